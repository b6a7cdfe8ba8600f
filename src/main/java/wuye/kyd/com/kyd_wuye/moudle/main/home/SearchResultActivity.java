/*
 * Shows the details of one owner found by a search, passed in as a Serializable extra under
 * "INFOS". beforeOnCreate reads that extra into infos, and initPage binds the views and fills them
 * from it: the avatar via Glide and each text field behind a fixed label. No request is made;
 * everything shown comes from the passed item.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.SearchInfosBean;

public class SearchResultActivity extends BaseActivity {

    private LinearLayout activitySearchResult;
    private CircleImageView ivUserphoto;
    private TextView tvAdd;
    private TextView tvUsername;
    private TextView tvLouhao;
    private TextView tvDyhm;
    private TextView tvMph;
    private TextView tvCwhm;
    private TextView tvLchm;

    /**
     * Set from the intent in beforeOnCreate and read without a null check in initPage, so the
     * caller must put the "INFOS" extra.
     */
    public SearchInfosBean.DataBean.ItemsBean infos;

    private void assignViews() {
        activitySearchResult = (LinearLayout) findViewById(R.id.activity_search_result);
        ivUserphoto = (CircleImageView) findViewById(R.id.iv_userphoto);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvLouhao = (TextView) findViewById(R.id.tv_louhao);
        tvDyhm = (TextView) findViewById(R.id.tv_dyhm);
        tvMph = (TextView) findViewById(R.id.tv_mph);
        tvCwhm = (TextView) findViewById(R.id.tv_cwhm);
        tvLchm = (TextView) findViewById(R.id.tv_lchm);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // The extra is cast to ItemsBean, so the caller must store an object of that type under
        // "INFOS".
        infos = (SearchInfosBean.DataBean.ItemsBean) getIntent().getSerializableExtra("INFOS");
    }

    @Override
    protected String setOnTopTitle() {
        return "查询结果";
    }

    @Override
    protected void initPage() {
        assignViews();
        // dontAnimate skips Glide's fade into the circular view, and the placeholder image stays
        // in place while the avatar loads.
        Glide.with(this).load(infos.avatar).dontAnimate().placeholder(R.mipmap.ic_def_nouser_img).into(ivUserphoto);
        // Each value is shown after its own label; a null field would be shown as the text "null"
        // because of string concatenation.
        tvUsername.setText("业主：" + infos.name);
        tvAdd.setText("小区：" + infos.community_name);
        tvLouhao.setText("楼栋号码：" + infos.building_id);
        tvDyhm.setText("单元号码：" + infos.building_name);
        tvMph.setText("门牌号码：" + infos.number);
        tvCwhm.setText("车位号码：" + infos.parking_number);
        tvLchm.setText("留存号码：" + infos.phone);

    }
}
