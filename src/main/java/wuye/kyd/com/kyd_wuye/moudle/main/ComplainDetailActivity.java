/*
 * Shows one complaint's detail page, lets the user like it, and lets them post a reply. initPage
 * first calls assignViews, which binds the views and reads the complaint id from the launching
 * Intent. It then measures an inflated row template and fires three GET requests: the complaint
 * itself, its complaint-replies and its complaint-comments. Each success callback parses the JSON
 * with GsonUtils and fills the header or one of the two NoListViews. The like and reply handlers
 * send write requests that reuse the shared fields id, praiseSum, pageSize and measuredHeight.
 * Posting a reply reloads only the replies list.
 */
package wuye.kyd.com.kyd_wuye.moudle.main;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONObject;

import wuye.kyd.com.kyd_wuye.R;
import wuye.kyd.com.kyd_wuye.core.base.BaseActivity;
import wuye.kyd.com.kyd_wuye.core.bean.CompDetailBean;
import wuye.kyd.com.kyd_wuye.core.bean.ComplainImgListBean;
import wuye.kyd.com.kyd_wuye.core.bean.WYHFBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.CallServer;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.LogUtil;
import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.NoListView;
import wuye.kyd.com.kyd_wuye.core.view.refresh.AnimationHeader;
import wuye.kyd.com.kyd_wuye.moudle.main.home.adapter.ComplainDetAdapter;

public class ComplainDetailActivity extends BaseActivity
{
    /**
     * Pull-to-refresh and load-more are both switched off in assignViews, so this view is only
     * configured here and never triggers a reload.
     */
    private XRefreshView xrefreshview;
    private CircleImageView cvUserphoto;
    private ImageView ivStatus;
    private TextView tvUsername;
    private TextView tvTime;
    private LinearLayout llImgs;
    private TextView tvDianzan;
    private TextView tvPinglun;
    private NoListView listviewWy;
    private NoListView listviewYz;
    private EditText etPinglun;
    private TextView tvSend;
    private TextView tv_infos;
    private TextView tv_wywpl;
    private TextView tv_yzwpl;
    /**
     * The four image slots are filled in setDetail from at most the first four URLs of the
     * complaint's img list.
     */
    public ImageView tvImg1;
    public ImageView tvImg2;
    public ImageView tvImg3;
    public ImageView tvImg4;

    @Override
    protected int setLayout()
    {
        return R.layout.activity_complain_detail;
    }

    @Override
    protected String setOnTopTitle()
    {
        return "投诉详情";
    }

    /**
     * Empty until assignViews copies the "id" Intent extra into it. Every URL and form parameter
     * below uses it; if the extra is absent, getStringExtra returns null and the URLs contain the
     * text "null".
     */
    public String id = "";

    @Override
    protected void initPage()
    {
        // This must come before the requests below, because it sets id and the views that the
        // callbacks write into.
        assignViews();
        // The row layout is inflated without a parent and never attached. It exists only so its
        // content can be measured.
        view = View.inflate(ComplainDetailActivity.this, R.layout.lv_compdetail, null);
        content = (LinearLayout) view.findViewById(R.id.ll_content);
        // measure(0, 0) passes a zero spec, which is MeasureSpec.UNSPECIFIED, so the measured
        // height is the row's natural height. processWYHF and processYZHF use it as a fixed
        // per-row height.
        content.measure(0, 0);
        measuredHeight = content.getMeasuredHeight();
        // For id "12" this requests getComplainListUrl() + "/12?id=12", sending the id both in the
        // path and as a query parameter.
        requestData(UrlUtils.getComplainListUrl() + "/" + id + "?id=" + id);
        // The minus sign in sort=-create_time asks for newest first, and per-page carries pageSize
        // (60).
        requestWyPl(UrlUtils.baseUrl + "/v1/complaint-replies?complaint_id=" + id + "&per-page=" + pageSize + "&sort=-create_time");
        requestYZPl(UrlUtils.baseUrl + "/v1/complaint-comments?complaint_id=" + id + "&per-page=" + pageSize + "&sort=-create_time");
    }

    private void requestYZPl(String url)
    {
        // Both list requests are queued with what = 1, the detail request with 0, and the like and
        // reply writes with 4.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(ComplainDetailActivity.this, 1, request, new HttpListener<String>()
        {
            @Override
            public void onSucceed(int what, Response<String> response)
            {
                LogUtil.info(ComplainDetailActivity.class, response.get());
                try
                {
                    // A parse error, or a null data object dereferenced in processYZHF, is caught
                    // here and only printed. In that case the list keeps its layout defaults.
                    WYHFBean bean = GsonUtils.jsonTobean(response.get(), WYHFBean.class);
                    processYZHF(bean);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Network failure is ignored, and no message is shown for this list.
            @Override
            public void onFailed(int what, Response<String> response)
            {

            }
        }, "", "", false, false);
    }

    private void processYZHF(WYHFBean bean)
    {
        // A null or empty items list shows the placeholder text view and hides the list.
        if (bean.data.items == null || bean.data.items.size() == 0)
        {
            tv_yzwpl.setVisibility(View.VISIBLE);
            listviewYz.setVisibility(View.GONE);
        }
        else
        {
            tv_yzwpl.setVisibility(View.GONE);
            listviewYz.setVisibility(View.VISIBLE);
            listviewYz.setAdapter(new ComplainDetAdapter(ComplainDetailActivity.this, bean.data.items));
            // The list height is fixed at row height times item count, since the list cannot size
            // itself here. For example, a measured row of 120 px with 3 items gives 360 px. The 30
            // px left margin is in raw pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight * bean.data.items.size());
            layoutParams.setMargins(30, 0, 0, 0);
            listviewYz.setLayoutParams(layoutParams);
        }
    }

    private void requestWyPl(String url)
    {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(ComplainDetailActivity.this, 1, request, new HttpListener<String>()
        {
            @Override
            public void onSucceed(int what, Response<String> response)
            {
                LogUtil.info(ComplainDetailActivity.class, response.get());
                try
                {
                    WYHFBean bean = GsonUtils.jsonTobean(response.get(), WYHFBean.class);
                    processWYHF(bean);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {

            }
        }, "", "", false, false);
    }

    private void processWYHF(WYHFBean bean)
    {
        // Mirrors processYZHF, but drives the list loaded from complaint-replies and its own
        // placeholder text.
        if (bean.data.items == null || bean.data.items.size() == 0)
        {
            tv_wywpl.setVisibility(View.VISIBLE);
            listviewWy.setVisibility(View.GONE);
        }
        else
        {
            tv_wywpl.setVisibility(View.GONE);
            listviewWy.setVisibility(View.VISIBLE);
            listviewWy.setAdapter(new ComplainDetAdapter(ComplainDetailActivity.this, bean.data.items));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight * bean.data.items.size());
            layoutParams.setMargins(30, 0, 0, 0);
            listviewWy.setLayoutParams(layoutParams);
        }
    }

    private void requestData(String url)
    {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(ComplainDetailActivity.this, 0, request, new HttpListener<String>()
        {
            @Override
            public void onSucceed(int what, Response<String> response)
            {
                LogUtil.info(ComplainDetailActivity.class, response.get());
                try
                {
                    // A malformed response or a missing data object makes setDetail throw, and the
                    // exception is swallowed here. The header is then left partly filled.
                    CompDetailBean bean = GsonUtils.jsonTobean(response.get(), CompDetailBean.class);
                    setDetail(bean);
                }
                catch (Exception e)

                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {

            }
        }, "", "", false, false);
    }

    private void setDetail(CompDetailBean bean)
    {
        //头像
        Glide.with(ComplainDetailActivity.this).load(bean.data.avatar).dontAnimate().placeholder(R.mipmap.ic_def_nouser_img).into(cvUserphoto);
        tvUsername.setText(bean.data.nick_name);
        tvTime.setText(bean.data.create_time);
        // status arrives as a string. Values "1", "2" and "3" pick one of three icons; any other
        // value leaves ivStatus showing whatever the layout set.
        switch (bean.data.status)
        {
            case "1":
                ivStatus.setImageResource(R.mipmap.ic_tsxq_dcl);
                break;
            case "2":
                ivStatus.setImageResource(R.mipmap.ic_tsxq_clz);
                break;
            case "3":
                ivStatus.setImageResource(R.mipmap.ic_tsxq_ywc);
                break;
        }
        try
        {
            // bean.data.content is itself a JSON string, parsed a second time into describe and
            // img. Its own try block means a bad content string does not stop the comment count
            // and praise lines below.
            ComplainImgListBean content = GsonUtils.jsonTobean(bean.data.content, ComplainImgListBean.class);
            tv_infos.setText(content.describe);
            if (content.img == null || content.img.size() == 0)
            {
                llImgs.setVisibility(View.GONE);
            }
            else
            {
                llImgs.setVisibility(View.VISIBLE);
                Glide.with(ComplainDetailActivity.this).load(content.img.get(0)).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg1);
                // Slots past the end of the list get a null model instead of an out-of-range
                // get(). For example, two URLs fill tvImg1 and tvImg2 and pass null for tvImg3 and
                // tvImg4; a fifth or later URL is never shown.
                Glide.with(ComplainDetailActivity.this).load(content.img.size() > 1 ? content.img.get(1) : null).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg2);
                Glide.with(ComplainDetailActivity.this).load(content.img.size() > 2 ? content.img.get(2) : null).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg3);
                Glide.with(ComplainDetailActivity.this).load(content.img.size() > 3 ? content.img.get(3) : null).dontAnimate().placeholder(R.mipmap.ic_def_lv_small).into(tvImg4);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        tvPinglun.setText(bean.data.comment_count);
        // The string praise is kept as an int so dianzan can raise the shown count locally without
        // refetching the detail.
        praiseSum = Integer.parseInt(bean.data.praise);
        tvDianzan.setText(bean.data.praise);
    }

    /**
     * Page size sent in both list URLs, including the reload after a successful reply.
     */
    public int pageSize = 60;

    @Override
    protected void onClickEvent(View v)
    {
        super.onClickEvent(v);
        switch (v.getId())
        {
            case R.id.tv_dianzan:
                dianzan();
                break;
            case R.id.tv_send:

                // Trimming means input made only of whitespace counts as empty and is rejected
                // with a message rather than sent.
                String infos = etPinglun.getText().toString().trim();
                if (!TextUtils.isEmpty(infos))
                {
                    send(infos);
                }
                else
                {
                    showFailedHUD("请输入评论信息！");
                }
                break;
        }
    }

    private void dianzan()
    {
        // The like is a PUT to the complaint's own URL. It sends id and scenario=updatePraise as
        // form parameters.
        Request<String> request = NoHttp.createStringRequest(UrlUtils.getComplainListUrl() + "/" + id, RequestMethod.PUT);
        request.add("id", id);
        request.add("scenario", "updatePraise");
        CallServer.getRequestInstance().add(ComplainDetailActivity.this, 4, request, new HttpListener<String>()
        {
            @Override
            public void onSucceed(int what, Response<String> response)
            {
                LogUtil.info(ComplainDetailActivity.class, response.get());
                try
                {
                    // Success is read from a top-level boolean "success". A missing key or
                    // non-JSON body throws JSONException, which the catch below reports as a
                    // failed like.
                    boolean success = new JSONObject(response.get()).getBoolean("success");
                    if (success)
                    {
                        showSuccessHUD("点赞成功！");
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set from its minimum size first.
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_tsjy_ydz);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvDianzan.setCompoundDrawables(drawable, null, null, null);
                        // Pre-increment shows the new total. For example, praise "5" becomes "6".
                        // Each further successful tap adds one more, because nothing here blocks
                        // repeat likes.
                        tvDianzan.setText("" + (++praiseSum));
                    }
                    else
                    {
                        showFailedHUD("点赞失败");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showFailedHUD("点赞失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {
                // The network-failure path only dismisses the HUD and shows no failure message.
                hudDismiss();
            }
        }, "", "", false, false);
    }

    private void send(String infos)
    {
        // The loading HUD stays up until a success or failure HUD is shown, or until onFailed
        // dismisses it.
        showLoadingHUD("回复中……");
        Request<String> request = NoHttp.createStringRequest(UrlUtils.baseUrl + "/v1/complaint-replies", RequestMethod.POST);
        request.add("complaint_id", id);
        request.add("content", infos);
        // The reply is attributed to the "userId" saved in SharedPreferences, with an empty string
        // sent when none is stored.
        request.add("manager_id", SharedPreferencesUtils.getString(ComplainDetailActivity.this, "userId", ""));
        CallServer.getRequestInstance().add(ComplainDetailActivity.this, 4, request, new HttpListener<String>()
        {
            @Override
            public void onSucceed(int what, Response<String> response)
            {
                LogUtil.info(ComplainDetailActivity.class, response.get());
                try
                {
                    boolean success = new JSONObject(response.get()).getBoolean("success");
                    if (success)
                    {
                        showSuccessHUD("回复成功！");
                        // Clearing the input and re-requesting complaint-replies makes the new
                        // reply appear. The complaint-comments list is not reloaded.
                        etPinglun.setText(null);
                        requestWyPl(UrlUtils.baseUrl + "/v1/complaint-replies?complaint_id=" + id + "&per-page=" + pageSize + "&sort=-create_time");
                    }
                    else
                    {
                        showFailedHUD("回复失败");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    showFailedHUD("回复失败");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {
                hudDismiss();
            }
        }, "", "", false, false);
    }

    public ArrayList<String> datas = new ArrayList<>();

    /**
     * content and view hold the detached row template from initPage, used only to obtain
     * measuredHeight.
     */
    public LinearLayout content;
    public View view;
    /**
     * Stays 0 until initPage measures the template. Any list laid out with 0 would get zero
     * height.
     */
    public int measuredHeight = 0;
    /**
     * Local like count, seeded from the server in setDetail and raised by one on each successful
     * like.
     */
    public int praiseSum = 0;
    public ArrayList<String> datas2 = new ArrayList<>();

    private void assignViews()
    {
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        cvUserphoto = (CircleImageView) findViewById(R.id.cv_userphoto);
        ivStatus = (ImageView) findViewById(R.id.iv_status);
        tvUsername = (TextView) findViewById(R.id.tv_username);
        tvTime = (TextView) findViewById(R.id.tv_time);
        llImgs = (LinearLayout) findViewById(R.id.ll_imgs);
        tvDianzan = (TextView) findViewById(R.id.tv_dianzan);
        // tvDianzan and tvSend are the only views given this listener, matching the two cases
        // handled in onClickEvent.
        tvDianzan.setOnClickListener(this);
        tvPinglun = (TextView) findViewById(R.id.tv_pinglun);
        listviewWy = (NoListView) findViewById(R.id.listview_wy);
        listviewYz = (NoListView) findViewById(R.id.listview_yz);
        etPinglun = (EditText) findViewById(R.id.et_pinglun);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tv_infos = (TextView) findViewById(R.id.tv_infos);
        tv_wywpl = (TextView) findViewById(R.id.tv_wywpl);
        tv_yzwpl = (TextView) findViewById(R.id.tv_yzwpl);
        tvImg1 = (ImageView) findViewById(R.id.tv_img1);
        tvImg2 = (ImageView) findViewById(R.id.tv_img2);
        tvImg3 = (ImageView) findViewById(R.id.tv_img3);
        tvImg4 = (ImageView) findViewById(R.id.tv_img4);
        //设置下拉刷新和上拉加载是否可用
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.setPullRefreshEnable(false);
        //设置是否可以自动刷新
        xrefreshview.setAutoRefresh(false);
        // The custom header and the 500 ms pinned time are set even though refreshing is disabled
        // above.
        xrefreshview.setCustomHeaderView(new AnimationHeader(ComplainDetailActivity.this));
        xrefreshview.setPinnedTime(500);
        tvSend.setOnClickListener(this);
        // ADJUST_PAN shifts the window so the focused reply box stays visible above the keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Read last in view setup but before initPage builds any URL, so all requests see the same
        // id.
        id = getIntent().getStringExtra("id");
    }
}
