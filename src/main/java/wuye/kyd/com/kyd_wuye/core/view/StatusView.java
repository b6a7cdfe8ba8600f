/*
 * A placeholder for empty or failed states. It inflates the statusview layout into itself and
 * offers setters for its inner container's visibility, image and text. setStatusNoData and
 * setStatusError fill in a default image when img is -1 and a default text when msg is null or
 * empty.
 */
package wuye.kyd.com.kyd_wuye.core.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wuye.kyd.com.kyd_wuye.R;

/**
 * ViewGroup 空状态
 */

public class StatusView extends FrameLayout {

    private LinearLayout llstatus;
    private ImageView ivimg;
    private TextView tvinfos;


    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation is skipped in the layout editor preview. There the child fields stay null, so
        // the setters would throw NullPointerException.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.statusview, this);
            llstatus = (LinearLayout) findViewById(R.id.ll_status);
            ivimg = (ImageView) findViewById(R.id.iv_img);
            tvinfos = (TextView) findViewById(R.id.tv_infos);
        }
    }

    //是否显示
    public void setStatusVisible(int visible) {
        // Only the inner ll_status container changes; the frame keeps its own visibility.
        llstatus.setVisibility(visible);
    }
    //设置图片
    public void setStatusImg(int img) {
        ivimg.setImageResource(img);
    }
    //设置提示文字
    public void setStatusInfos(String msg) {
        tvinfos.setText(msg);
    }
    //设置无数据的情况
    public void setStatusNoData(int img, String msg) {
        // -1 selects the default image. Any other value, including 0, goes straight to
        // setImageResource.
        if (img != -1) {
            setStatusImg(img);
        } else {
            setStatusImg(R.mipmap.ic_def_nodata);
        }
        // TextUtils.isEmpty treats null and "" alike, so both get the default text.
        if (!TextUtils.isEmpty(msg)) {
            setStatusInfos(msg);
        } else {
            setStatusInfos("未查询到相关数据!");
        }
    }
    //设置错误的情况
    public void setStatusError(int img, String msg) {
        if (img != -1) {
            setStatusImg(img);
        } else {
            setStatusImg(R.mipmap.ic_def_error);
        }
        if (!TextUtils.isEmpty(msg)) {
            setStatusInfos(msg);
        } else {
            // The error case reuses the image slot but uses a different default text from the
            // no-data case.
            setStatusInfos("暂无数据!");
        }
    }
}
