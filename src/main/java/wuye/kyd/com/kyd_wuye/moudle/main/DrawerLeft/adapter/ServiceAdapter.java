/*
 * Feeds a ListView with complaint rows and lets staff accept a pending one. getView fills each row
 * with the time, an indoor or outdoor label from the type code, the owner's phone and a status
 * badge. It also shows a description plus up to four thumbnails parsed from the item's JSON
 * content. Only a pending row's badge is clickable; it opens a confirm dialog whose confirm button
 * calls updataStatus. That method sends a PUT for the complaint and, when the server reports
 * success, removes the row from datas and refreshes the list.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.bean.ComplainImgListBean;
import wuye.kyd.com.kyd_wuye.core.bean.ComplainListBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.UIAlertView;
import wuye.kyd.com.kyd_wuye.moudle.main.home.ComplainActivity;

public class ServiceAdapter extends BaseAdapter {
    public Context ct;
    public List<ComplainListBean.DataBean.ItemsBean> datas;
    public int type = 0;

    /**
     * ct doubles as the Activity for HUD messages and request binding, so any Context that is not
     * a ComplainActivity fails with a ClassCastException once a row is accepted.
     */
    public ServiceAdapter(Context ct, List<ComplainListBean.DataBean.ItemsBean> datas, int type) {
        this.ct = ct;
        this.datas = datas;
        this.type = type;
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Views are recycled, so every status branch below resets the badge's drawable,
            // background, text and listener instead of trusting what the reused view holds.
            view = View.inflate(ct, R.layout.lv_service, null);
        }
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvType = (TextView) view.findViewById(R.id.tv_type);
        TextView tvInfos = (TextView) view.findViewById(R.id.tv_infos);
        LinearLayout llImgs = (LinearLayout) view.findViewById(R.id.ll_imgs);
        ImageView tvImg1 = (ImageView) view.findViewById(R.id.tv_img1);
        ImageView tvImg2 = (ImageView) view.findViewById(R.id.tv_img2);
        ImageView tvImg3 = (ImageView) view.findViewById(R.id.tv_img3);
        ImageView tvImg4 = (ImageView) view.findViewById(R.id.tv_img4);
        TextView tvTel = (TextView) view.findViewById(R.id.tv_tel);
        TextView tvState = (TextView) view.findViewById(R.id.tv_state);
        tvTime.setText(datas.get(i).create_time);
        // This local String shadows the int type field; the label depends only on the item's type
        // code, with "1" meaning indoor and any other value outdoor.
        String type = "";
        if (datas.get(i).type.equals("1")) {
            type = "室内";
        } else {
            type = "户外";
        }
        tvType.setText(type);
        tvTel.setText("联系业主：" + datas.get(i).phone);
        String content = datas.get(i).content;
        String status = datas.get(i).status;
        // The listener captures the row position i, which later locates the item to update and
        // remove.
        if (status.equals("1")) {//待处理
            tvState.setCompoundDrawables(null, null, null, null);
            tvState.setBackgroundResource(R.drawable.shape_apptheme_bg);
            tvState.setText(" 进行处理");
            tvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(i);
                }
            });
        } else if (status.equals("2")) {//处理中
            Drawable drawable = ct.getResources().getDrawable(R.mipmap.ic_service_clz);
            // Bounds must be set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvState.setCompoundDrawables(drawable, null, null, null);
            tvState.setBackgroundResource(R.drawable.shape_ff8847_bg);
            tvState.setText(" 处理中");
            // Clearing the listener stops a recycled view from keeping the accept action of a
            // pending row it showed before.
            tvState.setOnClickListener(null);
        } else if (status.equals("3")) {//已完成
            Drawable drawable = ct.getResources().getDrawable(R.mipmap.ic_lf_ok);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvState.setCompoundDrawables(drawable, null, null, null);
            tvState.setBackgroundResource(R.drawable.shape_dark_bg);
            tvState.setText(" 已完成");
            tvState.setOnClickListener(null);
        }
        try {
            // content is JSON holding the description and image URLs; a parse error is printed and
            // the row keeps whatever text and images the view already had.
            ComplainImgListBean bean = GsonUtils.jsonTobean(content, ComplainImgListBean.class);
            tvInfos.setText(bean.describe);
            if (bean.img != null && bean.img.size() != 0) {
                llImgs.setVisibility(View.VISIBLE);

                Glide.with(ct).load(bean.img.get(0)).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg1);
                // Missing slots load null, which shows the placeholder and replaces an image left
                // from a recycled row: with two URLs, slots 1 and 2 load them and slots 3 and 4
                // show the placeholder.
                Glide.with(ct).load(bean.img.size() > 1 ? bean.img.get(1) : null).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg2);
                Glide.with(ct).load(bean.img.size() > 2 ? bean.img.get(2) : null).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg3);
                Glide.with(ct).load(bean.img.size() > 3 ? bean.img.get(3) : null).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg4);
            } else {
                llImgs.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    private void showDialog(final int i) {
        final UIAlertView delDialog = new UIAlertView(ct, "", "确认处理", "取消", "确定");
        delDialog.show();
        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight() {
                delDialog.dismiss();
                updataStatus(i);
            }
        });
    }

    private void updataStatus(final int i) {
        ((ComplainActivity) ct).showLoadingHUD("处理中……");
        // The manager id comes from shared preferences under "userId", empty if absent; the URL is
        // the complaint list URL with the complaint id appended as a path segment.
        String comId = datas.get(i).complaint_id;
        String userId = SharedPreferencesUtils.getString(ct, "userId", "");
        String url = UrlUtils.getComplainListUrl() + "/" + comId;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.PUT);
        request.add("manager_id", userId);
        request.add("scenario", "updateReply");
        CallServer.getRequestInstance().add((ComplainActivity) ct, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                LogUtil.info(ServiceAdapter.class, response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        ((ComplainActivity) ct).showSuccessHUD("处理成功！");
                        // Removing by the captured position drops the accepted complaint from the
                        // list, and notifyDataSetChanged redraws the remaining rows.
                        datas.remove(i);
                        ServiceAdapter.this.notifyDataSetChanged();
                    } else {
                        ((ComplainActivity) ct).showFailedHUD("处理失败，稍后再试！");
                    }
                } catch (Exception e) {
                    // A body that is not JSON or lacks a boolean success lands here and gets the
                    // same failure message as a false success.
                    e.printStackTrace();
                    ((ComplainActivity) ct).showFailedHUD("处理失败，稍后再试！");
                }
            }

            // Network or server errors show the same failure message, and datas is left unchanged.
            @Override
            public void onFailed(int what, Response<String> response) {
                ((ComplainActivity) ct).showFailedHUD("处理失败，稍后再试！");
            }
        }, "", "", false, false);
    }
}
