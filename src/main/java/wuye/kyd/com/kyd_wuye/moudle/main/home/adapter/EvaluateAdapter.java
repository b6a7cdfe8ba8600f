/*
 * Binds a list of comment items to rows that show an avatar, nickname, content, time and a row of
 * star icons, reusing recycled row views. getCount, getItem and getView all read the datas list at
 * call time, and that list is the one passed to the constructor. So changes made to that list by
 * the caller are what the list view sees the next time it asks.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.bean.PingLunBean;

public class EvaluateAdapter extends BaseAdapter {

    /**
     * Kept as passed in, not copied. A null list makes getCount throw a NullPointerException.
     */
    public List<PingLunBean.ItemsBean> datas;
    public Context ct;

    public EvaluateAdapter(Context ctt, List<PingLunBean.ItemsBean> data) {
        ct = ctt;
        datas = data;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when the list view hands back no recycled row. A recycled row
        // still holds the previous item's children.
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_evaluate, null);
        }
        CircleImageView icUserphoto = (CircleImageView) view.findViewById(R.id.ic_userphoto);
        LinearLayout llStar = (LinearLayout) view.findViewById(R.id.ll_star);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvReviewinfos = (TextView) view.findViewById(R.id.tv_reviewinfos);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);

        // The placeholder shows while the avatar loads, and also stays when the URL fails to load.
        Glide.with(ct)
                .load(datas.get(i).avatar)
                .dontAnimate()
                .placeholder(R.mipmap.ic_def_nouser_img)
                .into(icUserphoto);
        tvName.setText(datas.get(i).nick_name);
        tvReviewinfos.setText(datas.get(i).content);
        tvTime.setText(datas.get(i).create_time);
        // 复用的item需先清除上一条的星级
        llStar.removeAllViews();
        // The star field is a string: "3" adds three star icons, while "0" or a negative value
        // adds none. A null or non-numeric value throws a NumberFormatException out of getView.
        int grade = Integer.parseInt(datas.get(i).star);
        for (int i1 = 0; i1 < grade; i1++) {
            ImageView iv = new ImageView(ct);
            iv.setPadding(5, 5, 5, 5);
            iv.setImageResource(R.mipmap.ic_contact_star);
            llStar.addView(iv);
        }
        return view;
    }
}
