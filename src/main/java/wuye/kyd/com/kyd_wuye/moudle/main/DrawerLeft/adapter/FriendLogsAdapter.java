/*
 * Feeds a ListView with visitor log rows, rendering each item in one of two modes chosen by the
 * type passed to the constructor. Mode 0 shows a single visitor with phone, host, head count and a
 * QR icon. Mode 1 parses a JSON list of visitor names from the item and joins them, hiding the
 * head count. In both modes the status string "1", "2" or "3" picks the state icon and whether the
 * verifier row shows, and a final remark check decides the remark row.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.bean.ComFriNamesBean;
import wuye.kyd.com.kyd_wuye.core.bean.ComeLogsBean;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;

public class FriendLogsAdapter extends BaseAdapter {
    public int type;
    public Context ct;
    public List<ComeLogsBean.DataBean.ItemsBean> datas;

    /**
     * type is read on every getView call; any value other than 0 or 1 leaves the row's text as
     * inflated or recycled and fills in only the remark.
     */
    public FriendLogsAdapter(Context ct, List<ComeLogsBean.DataBean.ItemsBean> datas, int type) {
        this.ct = ct;
        this.datas = datas;
        this.type = type;
    }

    @Override
    public int getCount() {
        // datas is held by reference, so a caller that changes the list must call
        // notifyDataSetChanged itself.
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
        // Rows are recycled: a reused view still carries the previous item's visibility and text,
        // which is why each branch sets visibility explicitly instead of relying on layout
        // defaults.
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_friendlogs, null);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvBfrname = (TextView) view.findViewById(R.id.tv_bfrname);
        TextView tvComeSum = (TextView) view.findViewById(R.id.tv_comesum);
        TextView tvCometime = (TextView) view.findViewById(R.id.tv_cometime);
        TextView tvYzr = (TextView) view.findViewById(R.id.tv_yzr);
        TextView tvBeizhu = (TextView) view.findViewById(R.id.tv_beizhu);
        ImageView ivState = (ImageView) view.findViewById(R.id.iv_state);
        ImageView ivEwm = (ImageView) view.findViewById(R.id.iv_ewm);
        if (type == 0) {
            ivEwm.setVisibility(View.VISIBLE);
            tvTitle.setText("访客：" + datas.get(i).visit_name + "(" + datas.get(i).phone + ")");
            tvBfrname.setText("被访人：" + datas.get(i).user_name + "(" + datas.get(i).address + ")");
            tvComeSum.setVisibility(View.VISIBLE);
            tvComeSum.setText("来访人数：" + datas.get(i).number + "人");
            // Status "1" hides the verifier and remark rows and blanks the visit time; "2" and "3"
            // show scan_time and manager_name and differ only in the state icon.
            if (datas.get(i).status.equals("1")) {
                tvYzr.setVisibility(View.GONE);
                tvBeizhu.setVisibility(View.GONE);
                ivState.setBackgroundResource(R.mipmap.ic_fri_dfx);
                tvCometime.setText("");
            } else if (datas.get(i).status.equals("2")) {
                tvYzr.setVisibility(View.VISIBLE);
                tvBeizhu.setVisibility(View.VISIBLE);
                ivState.setBackgroundResource(R.mipmap.ic_fri_etg);
                tvCometime.setText("来访时间：" + datas.get(i).scan_time);
                tvYzr.setText("验证人：" + datas.get(i).manager_name);
            } else if (datas.get(i).status.equals("3")) {
                tvYzr.setVisibility(View.VISIBLE);
                tvBeizhu.setVisibility(View.VISIBLE);
                ivState.setBackgroundResource(R.mipmap.ic_fri_wtg);
                tvCometime.setText("来访时间：" + datas.get(i).scan_time);
                tvYzr.setText("验证人：" + datas.get(i).manager_name);
            }
        } else if (type == 1) {
            // INVISIBLE, unlike GONE, keeps the QR icon's space in the row.
            ivEwm.setVisibility(View.INVISIBLE);
            ComFriNamesBean comFriNamesBean = GsonUtils.jsonTobean(datas.get(i).visitor, ComFriNamesBean.class);
            StringBuffer str = new StringBuffer();
            for (int j = 0; j < comFriNamesBean.items.size(); j++) {
                str.append(comFriNamesBean.items.get(j).name + ",");
            }
            // Each name gets a trailing comma and the substring drops the last one: names A and B
            // build "A,B," (length 4), cut to "A,B". With no names the buffer is empty and
            // Math.max keeps the end index at 0, giving "".
            tvTitle.setText("访客：" + str.toString().substring(0, Math.max(0, str.toString().length() - 1)));
            tvBfrname.setText("被访住户：" + datas.get(i).address);
            tvComeSum.setVisibility(View.GONE);
            tvCometime.setText("来访时间：" + datas.get(i).create_time);
            // The verifier text is set for every status, but status "1" hides the row just below.
            tvYzr.setText("验证人：" + datas.get(i).manager_name);
            if (datas.get(i).status.equals("1")) {
                tvYzr.setVisibility(View.GONE);
                tvBeizhu.setVisibility(View.GONE);
                ivState.setBackgroundResource(R.mipmap.ic_fri_dfx);
            } else if (datas.get(i).status.equals("2")) {
                tvYzr.setVisibility(View.VISIBLE);
                tvBeizhu.setVisibility(View.VISIBLE);
                ivState.setBackgroundResource(R.mipmap.ic_fri_etg);
            } else if (datas.get(i).status.equals("3")) {
                tvYzr.setVisibility(View.VISIBLE);
                tvBeizhu.setVisibility(View.VISIBLE);
                ivState.setBackgroundResource(R.mipmap.ic_fri_wtg);
            }
        }
        // Runs after the status branches and overrides their remark-row visibility: an empty or
        // null remark always hides the row, and any text shows it with the remark label in front.
        if (TextUtils.isEmpty(datas.get(i).remark)) {
            tvBeizhu.setVisibility(View.GONE);
        } else {
            tvBeizhu.setVisibility(View.VISIBLE);
            tvBeizhu.setText("备注：" + datas.get(i).remark);
        }
        return view;
    }
}
