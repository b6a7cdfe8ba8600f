/*
 * Shows visitors with name, gender and ID card number, one row each. The adapter keeps the
 * caller's list reference, so the caller changes that list and then calls notifyDataSetChanged.
 * data must not be null, because getCount calls size() on it.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.bean.ComFriNamesBean;

/**
 * 来访人员列表：姓名、性别和身份证号
 */
public class ComeFriAdapter extends BaseAdapter {

    public List<ComFriNamesBean.ItemsBean> datas;
    public Context ct;

    public ComeFriAdapter(Context ctt, List<ComFriNamesBean.ItemsBean> data) {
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
        // The position serves as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only inflated when none is passed; the child views are
        // looked up on every call.
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_comefri, null);
        }
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        TextView tvSex = (TextView) view.findViewById(R.id.tv_sex);
        TextView tvInfos = (TextView) view.findViewById(R.id.tv_infos);
        tvName.setText(datas.get(i).name);
        tvSex.setText(datas.get(i).gender);
        tvInfos.setText(datas.get(i).identity_card);
        return view;
    }
}
