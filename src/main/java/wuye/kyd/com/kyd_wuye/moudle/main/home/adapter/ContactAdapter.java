/*
 * Binds contacts: avatar, name, department with position, and phone. The list is held by
 * reference, so changes made by the caller appear after notifyDataSetChanged; a null list fails in
 * getCount.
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
import wuye.kyd.com.kyd_wuye.core.bean.ContactBean;

/**
 * 通讯录列表：头像、姓名、部门-职位和电话
 */
public class ContactAdapter extends BaseAdapter {

    public List<ContactBean.DataBean.ItemsBean> datas;
    public Context ct;

    public ContactAdapter(Context ctt, List<ContactBean.DataBean.ItemsBean> data) {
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
        // A new row is inflated only when the ListView has none to recycle.
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_contact, null);
        }
        CircleImageView icPhoto = (CircleImageView) view.findViewById(R.id.ic_photo);
        TextView tvUsername = (TextView) view.findViewById(R.id.tv_username);
        TextView tvUserbumen = (TextView) view.findViewById(R.id.tv_userbumen);
        TextView tvTel = (TextView) view.findViewById(R.id.tv_tel);
        // Glide drops any earlier request on this view when loading into it, so a reused row
        // cannot show an old avatar; the placeholder shows while the load runs.
        Glide.with(ct).load(datas.get(i).avatar).dontAnimate().placeholder(R.mipmap.ic_def_nouser_img).into(icPhoto);
        tvUsername.setText(datas.get(i).name);
        // The department and position are joined with a hyphen, e.g. "Property-Manager"; a null
        // field prints as "null".
        tvUserbumen.setText(datas.get(i).department + "-" + datas.get(i).position);
        tvTel.setText(datas.get(i).phone);
        return view;
    }
}
