/*
 * Binds the replies and comments under a complaint: avatar, name, content and time. The caller's
 * list is held by reference and must not be null, since getCount reads its size.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.bean.WYHFBean;

/**
 * 投诉详情中的回复和评论：头像、姓名、内容和时间
 */
public class ComplainDetAdapter extends BaseAdapter {

    public List<WYHFBean.ItemsBean> datas;
    public Context ct;

    public ComplainDetAdapter(Context ctt, List<WYHFBean.ItemsBean> data) {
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
        // A row is inflated only when no recycled view is passed; every field is set again on each
        // call, so a reused row shows no stale text.
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_compdetail, null);
        }
        CircleImageView cvUserphoto = (CircleImageView) view.findViewById(R.id.cv_userphoto);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvInfos = (TextView) view.findViewById(R.id.tv_infos);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        // into() on a view replaces any earlier Glide request for it, so a recycled row does not
        // get the previous item's avatar. The placeholder shows until the load ends, and
        // dontAnimate sets the image without a transition.
        Glide.with(ct).load(datas.get(i).avatar).dontAnimate().placeholder(R.mipmap.ic_def_nouser_img).into(cvUserphoto);
        tvName.setText(datas.get(i).name);
        tvInfos.setText(datas.get(i).content);
        tvTime.setText(datas.get(i).create_time);
        return view;
    }
}
