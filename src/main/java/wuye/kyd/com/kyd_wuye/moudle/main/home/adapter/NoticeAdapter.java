/*
 * Binds notices: title, creation time and content, one row each. The caller's list is kept by
 * reference; it must not be null and its changes take effect after notifyDataSetChanged.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.bean.NoticeBean;

/**
 * 公告列表：标题、时间和内容的开头
 */
public class NoticeAdapter extends BaseAdapter {

    public List<NoticeBean.DataBean.ItemsBean> datas;
    public Context ct;

    public NoticeAdapter(Context ctt, List<NoticeBean.DataBean.ItemsBean> data) {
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
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated only when no recycled one is passed; all three texts are reset
        // every time, so nothing carries over between items.
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_notice, null);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvInfos = (TextView) view.findViewById(R.id.tv_infos);
        tvTitle.setText(datas.get(i).title);
        tvTime.setText(datas.get(i).create_time);
        tvInfos.setText(datas.get(i).content);
        return view;
    }
}
