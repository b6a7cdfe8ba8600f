/*
 * Screen that takes a door number and a car number, hands them to a SearchPresenter, and opens
 * SearchResultActivity with the item it returns. initPage binds the views and then builds the
 * presenter. The presenter reports back through the SearchContract.View methods below: show a
 * loading prompt, dismiss it, show a failure message, or deliver a result. This class only
 * forwards those calls to the base class's HUD helpers or starts the next screen.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.seachinfos;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.SearchInfosBean;
import wuye.kyd.com.kyd_wuye.moudle.main.home.SearchResultActivity;

public class InfoSearchActivity extends BaseActivity implements SearchContract.View {
    private LinearLayout activityInfoSearch;
    private EditText etDoornum;
    private EditText etCarnum;
    private TextView tvSearch;
    public SearchPresenter presenter;

    private void assignViews() {
        activityInfoSearch = (LinearLayout) findViewById(R.id.activity_info_search);
        etDoornum = (EditText) findViewById(R.id.et_doornum);
        etCarnum = (EditText) findViewById(R.id.et_carnum);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        // Only the search button is given a click listener, and that listener is this activity.
        tvSearch.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_info_search;
    }

    @Override
    protected String setOnTopTitle() {
        return "信息查询";
    }

    @Override
    protected void initPage() {
        assignViews();
        presenter = new SearchPresenter(this, this);
    }

    @Override
    protected void onClickEvent(View v) {
        super.onClickEvent(v);
        switch (v.getId()){
            case R.id.tv_search:
                // Both fields are trimmed, so input of only spaces counts as empty; the presenter
                // rejects the search only when both are empty.
                String carNum = etCarnum.getText().toString().trim();
                String doorNum = etDoornum.getText().toString().trim();
                //先查询是否有此信息
                presenter.searchInfos(doorNum,carNum);
                break;
        }
    }

    @Override
    public void showLoading(String msg) {
        showLoadingHUD(msg);
    }

    @Override
    public void dissmissHUD() {
        hudDismiss();
    }

    @Override
    public void searchFailed(String msg) {
        showFailedHUD(msg);
    }

    @Override
    public void searchSuccess(SearchInfosBean.DataBean.ItemsBean infos) {
        Intent intent = new Intent(this,SearchResultActivity.class);
        // The single item is passed under the key INFOS, which SearchResultActivity has to read
        // back with the same key.
        intent.putExtra("INFOS",infos);
        startActivity(intent);
    }
}
