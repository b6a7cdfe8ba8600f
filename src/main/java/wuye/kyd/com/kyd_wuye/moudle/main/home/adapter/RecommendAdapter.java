/*
 * Binds recommended articles: cover image, title, like count and comment count. The caller's list
 * is held by reference, must not be null, and updates take effect after notifyDataSetChanged.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.bean.TodayRecomBean;

/**
 * 美文推荐列表：封面、标题、点赞数和评论数
 */
public class RecommendAdapter extends BaseAdapter {

    public List<TodayRecomBean.DataBean.ItemsBean> datas;
    public Context ct;

    public RecommendAdapter(Context ctt, List<TodayRecomBean.DataBean.ItemsBean> data) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new row is inflated only when none is recycled; each field is set again every
            // time.
            view = View.inflate(ct, R.layout.lv_recommend, null);
        }
        ImageView ivCover = (ImageView) view.findViewById(R.id.iv_img);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDianzan = (TextView) view.findViewById(R.id.tv_dianzan);
        TextView tvPinglun = (TextView) view.findViewById(R.id.tv_pinglun);
        // into() cancels any earlier cover request on this view, so a recycled row does not show
        // an old cover; the small placeholder shows until the load ends.
        Glide.with(ct).load(datas.get(i).cover).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(ivCover);
        tvTitle.setText(datas.get(i).title);
        // The numbers are appended to fixed labels; for example, praise 12 gives "点赞 12". The
        // comment label starts with two spaces.
        tvDianzan.setText("点赞 " + datas.get(i).praise);
        tvPinglun.setText("  评论 " + datas.get(i).comment_count);
        return view;
    }
}
