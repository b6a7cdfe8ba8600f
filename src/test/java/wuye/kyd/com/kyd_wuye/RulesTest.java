/*
 * Tests shared rules and helpers. They cover how HttpResponseListener turns each failure kind into
 * a message and what a screen shows with no server or a wrong path. They also cover mobile number
 * checks, DateUtil formats and relative times, Gson conversion, StatusView states, dialogs and
 * HUDs. The last test checks how FriendLogsAdapter lays out visitor rows by list type and status.
 * SettingActivity is opened in several tests only to supply an activity context for dialogs, views
 * and the adapter.
 */
package wuye.kyd.com.kyd_wuye;

import android.widget.ImageView;
import android.widget.ListView;
import android.view.View;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.NotFoundCacheError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.RestResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wuye.kyd.com.kyd_wuye.core.bean.ComeLogsBean;
import wuye.kyd.com.kyd_wuye.core.bean.NoticeDetBean;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpListener;
import wuye.kyd.com.kyd_wuye.core.nohttp.HttpResponseListener;
import wuye.kyd.com.kyd_wuye.core.nohttp.dialog.ProgressDialog;
import wuye.kyd.com.kyd_wuye.core.nohttp.dialog.WaitDialog;
import wuye.kyd.com.kyd_wuye.core.utils.DateUtil;
import wuye.kyd.com.kyd_wuye.core.utils.GsonUtils;
import wuye.kyd.com.kyd_wuye.core.utils.StringUtils;
import wuye.kyd.com.kyd_wuye.core.utils.UrlUtils;
import wuye.kyd.com.kyd_wuye.core.view.StatusView;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.SettingActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.adapter.FriendLogsAdapter;
import wuye.kyd.com.kyd_wuye.moudle.main.home.ComplainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestBase {

    @Test
    public void failedRequestShowsTheMessageForItsKind() {
        SettingActivity screen = open(SettingActivity.class);
        // The request is never sent; it only gives the listener and the built responses a request
        // to refer to.
        Request<String> request = NoHttp.createStringRequest(UrlUtils.getNoticeUrl(), RequestMethod.GET);
        List<Response<String>> handedOn = new ArrayList<>();
        // The callback records every response that the listener passes on, success or failure.
        HttpResponseListener<String> listener = new HttpResponseListener<>(screen, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                handedOn.add(response);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                handedOn.add(response);
            }
        }, "", "", false, false);
        // Each pair is an exception and the message expected for it. Any other exception type,
        // such as IllegalStateException here, gets the unknown-error text.
        Object[][] kinds = {
                {new NetworkError("x"), "请检查是否开通网络！"}, {new TimeoutError("x"), "请求超时！"},
                {new UnKnownHostError("x"), "找不到服务器！"}, {new URLError("x"), "URL是错的！"},
                {new NotFoundCacheError("x"), "没有找到缓存！"}, {new ProtocolException("x"), "系统不支持！"},
                {new ParseError("x"), "数据异常，解析失败！"}, {new IllegalStateException("x"), "未知错误！"},
        };
        for (Object[] kind : kinds) {
            // A failed RestResponse is built around each exception and handed straight to
            // onFailed.
            listener.onFailed(0, new RestResponse<>(request, false, null, null, 0, (Exception) kind[0]));
            assertTrue((String) kind[1], dialogText().contains((String) kind[1]));
        }
        // Showing the message does not swallow the failure: all 8 responses also reach the
        // callback.
        assertEquals(kinds.length, handedOn.size());
    }

    @Test
    public void noServerAndANon200StatusAreReported() throws Exception {
        // With no server listening, the connection fails and the network message is shown.
        server.stop();
        open(ComplainActivity.class);
        waitUntil(() -> dialogText().contains("请检查是否开通网络！"));

        // The server comes back, but baseUrl now points under an unknown path, so the reply does
        // not parse and screen.bean stays null.
        startServer();
        UrlUtils.baseUrl = server.baseUrl() + "/nowhere";
        ComplainActivity screen = open(ComplainActivity.class);
        waitUntil(() -> dialogText().contains("数据异常，解析失败！"));
        assertNull(screen.bean);
    }

    @Test
    public void mobileNumbersAre11DigitsFrom13To19() {
        // Valid numbers have 11 digits, a leading 1 and a second digit from 3 to 9. Five digits, a
        // leading 2, a second digit of 2 and 12 digits all fail.
        assertTrue(StringUtils.isMobileNo("13800000000"));
        assertTrue(StringUtils.isMobileNo("19912345678"));
        assertFalse(StringUtils.isMobileNo("12345"));
        assertFalse(StringUtils.isMobileNo("23800000000"));
        assertFalse(StringUtils.isMobileNo("12800000000"));
        assertFalse(StringUtils.isMobileNo("138000000001"));
    }

    @Test
    public void dateFormatsAndSpans() {
        // convertStrToDate reads the yyyy-MM-dd HH:mm:ss form. The getters below format the same
        // instant in other patterns, and getDateWithHour puts two spaces between date and time.
        Date date = DateUtil.convertStrToDate("2026-12-17 08:05:09");
        assertEquals("2026-12-17", DateUtil.getDate(date));
        assertEquals("2026-12-17  08:05", DateUtil.getDateWithHour(date));
        assertEquals("20261217", DateUtil.getDate1(date));
        assertEquals("08:05:09", DateUtil.getTime(date));
        assertEquals("2026-12-17 08:05:09", DateUtil.convertDateToStr(date));
        assertEquals("2026年12月17日", DateUtil.convertDateToStr(date, DateUtil.DATE_yyyyMMdd_china));
        // The compact yyyyMMddHHmm form parses to the same instant, with seconds at zero.
        assertEquals(DateUtil.convertStrToDate("2026-12-17 08:05:00"), DateUtil.convertStrToDate("202612170805", DateUtil.DATE_yyyyMMddHHmm));
        // Unparseable text gives null, and a null date formats as an empty string.
        assertNull(DateUtil.convertStrToDate("not a date"));
        assertEquals("", DateUtil.getDate(null));

        // Arguments are start and end in milliseconds, passed as strings. A gap of 61000-1000 =
        // 60000 ms, one minute, still reads as just now. A gap of 120000 ms reads as 2 minutes,
        // and 3600000 ms still reads as 60 minutes.
        assertEquals("刚刚", DateUtil.getBetweenTime("1000", "61000"));
        assertEquals("2分钟前", DateUtil.getBetweenTime("1000", "121000"));
        assertEquals("60分钟前", DateUtil.getBetweenTime("1000", "3601000"));
        // m is the epoch time of that parsed midnight and serves as the day boundary below.
        Calendar midnight = Calendar.getInstance();
        midnight.setTime(DateUtil.convertStrToDate("2026-12-17 00:00:00"));
        long m = midnight.getTimeInMillis();
        // The start is one second after midnight and the end two hours later, on the same day, so
        // the label is today plus the start time.
        assertEquals("今天00:00", DateUtil.getBetweenTime(String.valueOf(m + 1000), String.valueOf(m + 7200000)));
        // Ten seconds before midnight falls on the previous day, so the label is yesterday plus
        // 23:59.
        assertEquals("昨天23:59", DateUtil.getBetweenTime(String.valueOf(m - 10000), String.valueOf(m + 7200000)));
        // Two days later, the start is shown as month and day only.
        assertEquals("12-17", DateUtil.getBetweenTime(String.valueOf(m), String.valueOf(m + 86400L * 1000 * 2)));
        // After 366 days the label is the start's full date. The start is 100 seconds before
        // midnight, so that date is the previous day.
        assertEquals("2026-12-16", DateUtil.getBetweenTime(String.valueOf(m - 100000), String.valueOf(m - 100000 + 86400L * 1000 * 366)));

        Date begin = DateUtil.convertStrToDate("2026-12-17 08:00:00");
        // TimeDiffMin gives 30 for a span of 1h30 and 5 for a span of a day plus 1h05, so it
        // returns only the minutes part of the span.
        assertEquals(30L, (long) DateUtil.TimeDiffMin(begin, DateUtil.convertStrToDate("2026-12-17 09:30:00")));
        assertEquals(5L, (long) DateUtil.TimeDiffMin(begin, DateUtil.convertStrToDate("2026-12-18 09:05:00")));
        // 50 hours is 2*24+2, so it reads as 2 days 2 hours. Under 24 hours, only hours are shown.
        assertEquals("2天2小时", DateUtil.convertHoursToDays(50));
        assertEquals("5小时", DateUtil.convertHoursToDays(5));
        // Fractional hours become minutes, so 1.5 reads as 1 hour 30 minutes. Zero reads as 0
        // hours.
        assertEquals("1小时30分钟", DateUtil.convertHoursToStr(1.5f));
        assertEquals("0小时", DateUtil.convertHoursToStr(0f));
        // Only the year is compared, so the check cannot fail when the clock ticks between the two
        // calls, except across a year boundary.
        assertEquals(DateUtil.convertDateToStr(new Date(), "yyyy"), DateUtil.getNowDate("yyyy"));
    }

    @Test
    public void gsonTurnsJsonIntoBeansAndBack() {
        // jsonTobean fills the bean's fields from keys such as bulletin_id. Malformed JSON returns
        // null instead of throwing.
        NoticeDetBean bean = GsonUtils.jsonTobean("{\"success\":true,\"data\":{\"title\":\"停水\",\"bulletin_id\":\"3\"}}", NoticeDetBean.class);
        assertTrue(bean.success);
        assertEquals("停水", bean.data.title);
        assertNull(GsonUtils.jsonTobean("{not json", NoticeDetBean.class));
        // objectToJsonStr and jsonTobean round-trip, so the id survives.
        assertEquals("3", GsonUtils.jsonTobean(GsonUtils.objectToJsonStr(bean), NoticeDetBean.class).data.bulletin_id);
    }

    @Test
    public void statusViewShowsNoDataAndErrorStates() {
        // StatusView is built with a null attribute set.
        StatusView status = new StatusView(open(SettingActivity.class), null);
        ImageView image = status.findViewById(R.id.iv_img);
        // -1 and an empty string select the default no-data image and text.
        status.setStatusNoData(-1, "");
        assertEquals("未查询到相关数据!", texts(status).trim());
        assertEquals(R.mipmap.ic_def_nodata, shadowOf(image.getDrawable()).getCreatedFromResId());
        status.setStatusNoData(R.mipmap.ic_def_wy, "暂无公告");
        assertEquals("暂无公告", texts(status).trim());
        assertEquals(R.mipmap.ic_def_wy, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The error state has its own default image and text.
        status.setStatusError(-1, "");
        assertEquals("暂无数据!", texts(status).trim());
        assertEquals(R.mipmap.ic_def_error, shadowOf(image.getDrawable()).getCreatedFromResId());
        status.setStatusVisible(View.GONE);
        assertEquals(View.GONE, status.findViewById(R.id.ll_status).getVisibility());
    }

    @Test
    public void dialogsAndHuds() {
        SettingActivity screen = open(SettingActivity.class);
        // WaitDialog shows the wait_dialog_title string as its message, and ProgressDialog uses
        // the horizontal bar style.
        WaitDialog wait = new WaitDialog(screen);
        wait.show();
        assertEquals(app.getText(R.string.wait_dialog_title).toString(), shadowOf(wait).getMessage().toString());
        ProgressDialog progress = new ProgressDialog(screen);
        progress.show();
        assertEquals(android.app.ProgressDialog.STYLE_HORIZONTAL, shadowOf(progress).getProgressStyle());

        // showMessageDialog shows the title resource, the text and a single acknowledge button.
        screen.showMessageDialog(R.string.app_name, "网络已断开");
        assertTrue(dialogText().contains(app.getString(R.string.app_name)));
        assertTrue(dialogText().contains("网络已断开"));
        assertTrue(dialogText().contains("知道了"));

        screen.showSuccessHUD("保存成功");
        assertTrue(dialogText().contains("保存成功"));
        assertTrue(screen.hud.isShowing());
        // A success HUD closes itself and clears screen.hud within 800 ms. A loading HUD stays up
        // until it is replaced.
        later(800);
        assertNull(screen.hud);
        screen.showLoadingHUD("加载中");
        later(800);
        assertTrue(screen.hud.isShowing());
        // The failed HUD takes over from the loading one and shows its own text.
        screen.showFailedHUD("失败了");
        assertTrue(dialogText().contains("失败了"));
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
    }

    /**
     * Builds a visitor log item with fixed fields, where only status and remark vary. visitor is a
     * JSON string whose items' name values form the visitor list in register rows.
     */
    private static ComeLogsBean.DataBean.ItemsBean visit(String status, String remark) {
        ComeLogsBean.DataBean.ItemsBean item = new ComeLogsBean.DataBean.ItemsBean();
        item.status = status;
        item.remark = remark;
        item.visit_name = "小明";
        item.phone = "13600000001";
        item.user_name = "王先生";
        item.address = "1栋101";
        item.number = "2";
        item.manager_name = "王强";
        item.scan_time = "2026-12-17 09:00:00";
        item.create_time = "2026-12-17 08:00:00";
        item.visitor = "{\"items\":[{\"name\":\"甲\"},{\"name\":\"乙\"}]}";
        return item;
    }

    @Test
    public void visitorRowsFollowTheirTypeAndStatus() {
        SettingActivity screen = open(SettingActivity.class);
        ListView parent = new ListView(screen);
        List<ComeLogsBean.DataBean.ItemsBean> items = new ArrayList<>();
        items.add(visit("1", ""));
        items.add(visit("2", "已核对"));
        items.add(visit("3", ""));
        // Type 0 is the QR visit list.
        FriendLogsAdapter qr = new FriendLogsAdapter(screen, items, 0);
        // Status 1 is pending: the row has no verifier line, shows the QR icon, and has only the
        // visitor, host and count lines.
        View pending = qr.getView(0, null, parent);
        // Doubled line breaks are collapsed before the text is compared.
        assertEquals("访客：小明(13600000001)\n被访人：王先生(1栋101)\n来访人数：2人\n", texts(pending).replace("\n\n", "\n"));
        assertEquals(View.GONE, pending.findViewById(R.id.tv_yzr).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.iv_ewm).getVisibility());
        // Status 2 adds the visit time, the verifier and the remark.
        View letIn = qr.getView(1, null, parent);
        assertTrue(texts(letIn).contains("来访时间：2026-12-17 09:00:00\n验证人：王强\n备注：已核对"));
        // Status 3 shows the verifier but hides the remark when it is empty.
        View refused = qr.getView(2, null, parent);
        assertTrue(texts(refused).contains("验证人：王强"));
        assertEquals(View.GONE, refused.findViewById(R.id.tv_beizhu).getVisibility());
        // Reusing the status-3 view for the pending row clears the state image, so a recycled row
        // keeps no stale icon.
        assertNull(((ImageView) qr.getView(0, refused, parent).findViewById(R.id.iv_state)).getDrawable());

        // Type 1 is the register list. Its rows show visitor names joined by commas, the host's
        // address and the create time, with no count line. The QR icon is INVISIBLE rather than
        // GONE.
        FriendLogsAdapter registers = new FriendLogsAdapter(screen, items, 1);
        View register = registers.getView(1, null, parent);
        assertTrue(texts(register).startsWith("访客：甲,乙\n被访住户：1栋101\n来访时间：2026-12-17 08:00:00\n验证人：王强\n备注：已核对"));
        assertEquals(View.GONE, register.findViewById(R.id.tv_comesum).getVisibility());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.iv_ewm).getVisibility());
        // Pending rows hide the verifier in this list type too.
        assertEquals(View.GONE, registers.getView(0, null, parent).findViewById(R.id.tv_yzr).getVisibility());
        // An empty items array leaves the visitor line blank instead of failing.
        items.get(2).visitor = "{\"items\":[]}";
        assertTrue(texts(registers.getView(2, null, parent)).startsWith("访客：\n"));
    }
}
