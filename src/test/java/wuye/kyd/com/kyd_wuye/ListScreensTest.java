/*
 * Tests the list screens that the test server feeds: notices, info search, recommended articles,
 * contacts and evaluations. A typical test waits for a row count, calls loadMore to fetch the next
 * page and checks that the count grows by the remaining items. It then taps a row and opens the
 * started intent to check the detail screen. One test stops the server and checks that a failed
 * load closes the dialog and hides the refresh child on four paging screens.
 */
package wuye.kyd.com.kyd_wuye;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;

import wuye.kyd.com.kyd_wuye.core.base.BaseWebActivity;
import wuye.kyd.com.kyd_wuye.core.bean.ContactBean;
import wuye.kyd.com.kyd_wuye.core.bean.SearchInfosBean;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.FriendLogsActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.ContactActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.ContactInfosActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.EvaluateActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.NoticeActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.NoticeDetActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.SearchResultActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.seachinfos.InfoSearchActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.todayrec.TodayRecommendActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ListScreensTest extends AppTestBase {

    @Test
    public void noticesPageAndOpenTheirDetail() {
        loggedIn();
        NoticeActivity screen = open(NoticeActivity.class);
        ListView list = screen.findViewById(R.id.lv_notice);
        // The first page shows 4 notices, and a second load adds the remaining 2, for 6.
        waitUntil(() -> rows(list) == 4);
        loadMore(list);
        waitUntil(() -> rows(list) == 6);
        assertTrue(row(list, 0).contains("停水通知"));
        list.performItemClick(null, 0, 0);
        Intent detail = started(screen);
        // The detail screen gets the notice id as a String extra.
        assertEquals("1", detail.getStringExtra("id"));

        NoticeDetActivity notice = open(NoticeDetActivity.class, detail);
        waitUntil(() -> text(notice, R.id.tv_title).equals("通知1：停水通知"));
        assertEquals("阳光物业服务有限公司", text(notice, R.id.tv_compname));
        assertTrue(text(notice, R.id.tv_noticeinfos).contains("停水"));
    }

    @Test
    public void searchNeedsAFieldReportsNoMatchAndOpensAMatch() {
        loggedIn();
        InfoSearchActivity search = open(InfoSearchActivity.class);
        click(search, R.id.tv_search);
        // A search with both fields empty is refused locally with a prompt.
        assertTrue(dialogText().contains("请输入门牌号或车牌号"));

        type(search, R.id.et_doornum, "999");
        click(search, R.id.tv_search);
        // A door number with no match shows the no-data message and starts nothing.
        waitUntil(() -> dialogText().contains("未查询到相关数据！"));
        assertNull(started(search));

        // The door number is cleared first, so the search runs on the car number alone.
        type(search, R.id.et_doornum, "");
        type(search, R.id.et_carnum, "京A12342");
        click(search, R.id.tv_search);
        // peekNextStartedActivity does not remove the intent, so waiting on it leaves the intent
        // for the next line.
        waitUntil(() -> shadowStarted(search) != null);
        Intent result = started(search);
        // The matched record travels as a Serializable ItemsBean under the INFOS key.
        assertEquals("202", ((SearchInfosBean.DataBean.ItemsBean) result.getSerializableExtra("INFOS")).number);

        SearchResultActivity shown = open(SearchResultActivity.class, result);
        assertEquals("业主：李女士", text(shown, R.id.tv_username));
        assertEquals("车位号码：京A12342", text(shown, R.id.tv_cwhm));
    }

    private static Intent shadowStarted(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void recommendedArticlesPageAndOpenInTheWebScreen() {
        loggedIn();
        TodayRecommendActivity screen = open(TodayRecommendActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        // The first page holds 10 articles, and loading more adds 2. The twelfth row (index 11) is
        // the article whose id is 1.
        waitUntil(() -> rows(list) == 10);
        assertTrue(row(list, 0).contains("美文推荐第12篇"));
        loadMore(list);
        waitUntil(() -> rows(list) == 12);
        list.performItemClick(null, 11, 11);
        Intent web = started(screen);
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // The web URL ends with the article id and the manager id as query parameters.
        assertTrue(web.getStringExtra("WEBURL").endsWith("?id=1&manager_id=1"));
    }

    @Test
    public void contactsFilterAsYouTypeAndShowTheirCard() {
        loggedIn();
        ContactActivity screen = open(ContactActivity.class);
        ListView list = screen.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 5);
        // Typing narrows the 5 loaded contacts to the single one in that department.
        type(screen, R.id.et_search, "工程");
        waitUntil(() -> rows(list) == 1);
        assertTrue(row(list, 0).contains("李娜"));
        list.performItemClick(null, 0, 0);
        Intent card = started(screen);

        ContactInfosActivity contact = open(ContactInfosActivity.class, card);
        assertEquals("工程部-维修工程师", text(contact, R.id.tv_userbumen));
        // The star row holds one child per star, 4 for this contact.
        assertEquals(4, ((LinearLayout) contact.findViewById(R.id.ll_star)).getChildCount());
        click(contact, R.id.tv_call);
        // The call and message buttons start intents with tel: and smsto: URIs for the contact's
        // number.
        assertEquals("tel:13800000002", started(contact).getDataString());
        click(contact, R.id.tv_sendmsg);
        assertEquals("smsto:13800000002", started(contact).getDataString());
        click(contact, R.id.ll_pingjia);
        // The evaluation row passes the contact id "2" to the next screen.
        assertEquals("2", started(contact).getStringExtra("id"));
    }

    @Test
    public void aFailedPageLoadEndsItsRefreshAndHud() {
        loggedIn();
        // With the server stopped, every page request fails.
        server.stop();
        List<Class<? extends Activity>> screens = Arrays.asList(NoticeActivity.class, EvaluateActivity.class,
                TodayRecommendActivity.class, FriendLogsActivity.class);
        for (Class<? extends Activity> type : screens) {
            // Resetting stops getLatestDialog from returning the previous screen's dialog.
            ShadowDialog.reset();
            Activity screen = open(type);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            // One second gives the failure handling time to close the dialog.
            later(1000);
            assertFalse(type.getName(), ShadowDialog.getLatestDialog().isShowing());
            // The first child of the xrefreshview layout must end up GONE after the failed
            // refresh.
            assertEquals(type.getName(), View.GONE, ((ViewGroup) screen.findViewById(R.id.xrefreshview)).getChildAt(0).getVisibility());
        }
    }

    @Test
    public void evaluationsPageWithTheirTotalInTheTitle() {
        EvaluateActivity screen = open(EvaluateActivity.class, new Intent(app, EvaluateActivity.class).putExtra("id", "1"));
        ListView list = screen.findViewById(R.id.listview);
        waitUntil(() -> rows(list) == 3);
        // The title shows the server's total of 5, though the first page holds only 3.
        assertEquals("全部评价(5)", text(screen, R.id.tv_top_mid));
        loadMore(list);
        waitUntil(() -> rows(list) == 5);
        loadMore(list);
        idle();
        // A third load with nothing left shows the no-more-data message and keeps the 5 rows.
        assertTrue(dialogText().contains("无更多数据！"));
        assertEquals(5, rows(list));
    }
}
