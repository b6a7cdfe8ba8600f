package wuye.kyd.com.kyd_wuye;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.ComeFriLogsActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.FriendCheckActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.FriendLogsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VisitorTest extends AppTestBase {

    private JsonObject row(String table, int index) {
        return server.table(table).get(index).getAsJsonObject();
    }

    /**
     * TYPE 0 opens the QR-code records and TYPE 1 the visit registrations, as the titles checked
     * below show.
     */
    private FriendLogsActivity logs(int type) {
        return open(FriendLogsActivity.class, new Intent(app, FriendLogsActivity.class).putExtra("TYPE", type));
    }

    @Test
    public void qrVisitIsLetInAndItsRowChanges() {
        loggedIn();
        FriendLogsActivity screen = logs(0);
        ListView list = screen.findViewById(R.id.lv_fri);
        waitUntil(() -> rows(list) == 6);
        assertEquals("二维码识别记录", text(screen, R.id.tv_top_mid));
        assertTrue(row(list, 2).contains("访客：老张(13600000003)"));
        // Asks the adapter for row 2 while passing row 0's view as the recycled view, so a time
        // line left over from row 0 would show up in it.
        View reused = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertFalse(texts(reused).contains("来访时间"));
        // Position 2 leads to the visit with id 3, and state 1 goes with the pending title 待放行.
        list.performItemClick(null, 2, 2);
        Intent intent = started(screen);
        assertEquals("3", intent.getStringExtra("visitedID"));
        assertEquals("1", intent.getStringExtra("state"));

        FriendCheckActivity check = open(FriendCheckActivity.class, intent);
        waitUntil(() -> text(check, R.id.tv_lfr_name).equals("来访人姓名：老张"));
        assertEquals("待放行", text(check, R.id.tv_top_mid));
        assertEquals("来访时间段：09:00~18:00", text(check, R.id.tv_lf_time));
        type(check, R.id.tv_lf_bz, "身份已核对");
        click(check, R.id.tv_yztg);
        waitUntil(() -> dialogText().contains("处理成功！"));
        // The detail closes only after a further 500 ms.
        later(500);
        assertTrue(check.isFinishing());
        // A pass stores status 2 together with the typed remark and the manager's name, and the
        // list's own datas changes to match.
        assertEquals("2", row("visits", 2).get("status").getAsString());
        assertEquals("身份已核对", row("visits", 2).get("remark").getAsString());
        assertEquals("张伟", row("visits", 2).get("manager_name").getAsString());
        assertEquals("2", screen.datas.get(2).status);
        assertTrue(row(list, 2).contains("验证人："));
    }

    @Test
    public void visitRegistrationFoldsItsVisitorsAndIsRefused() {
        loggedIn();
        FriendLogsActivity screen = logs(1);
        ListView list = screen.findViewById(R.id.lv_fri);
        waitUntil(() -> rows(list) == 6);
        assertEquals("到访登记", text(screen, R.id.tv_top_mid));
        assertTrue(row(list, 2).contains("访客：访客3,同行3"));
        list.performItemClick(null, 2, 2);
        Intent intent = started(screen);

        ComeFriLogsActivity detail = open(ComeFriLogsActivity.class, intent);
        assertEquals("待放行", text(detail, R.id.tv_top_mid));
        ListView visitors = detail.findViewById(R.id.lv_fkry);
        // The visitor list starts folded, and the header row toggles it open and shut.
        assertEquals(View.GONE, visitors.getVisibility());
        click(detail, R.id.ll_fkxx);
        assertEquals(View.VISIBLE, visitors.getVisibility());
        assertTrue(row(visitors, 1).contains("同行3"));
        click(detail, R.id.ll_fkxx);
        assertEquals(View.GONE, visitors.getVisibility());

        click(detail, R.id.tv_jjfx);
        waitUntil(() -> dialogText().contains("处理成功！"));
        later(500);
        assertTrue(detail.isFinishing());
        // A refusal stores status 3, and the list screen stays open with its copy updated.
        assertEquals("3", row("visit-registers", 2).get("status").getAsString());
        assertEquals("3", screen.datas.get(2).status);
        assertFalse(screen.isFinishing());

        // Row 5 is removed from the server after its intent is taken but before the detail opens,
        // so the pass request fails and the detail stays open.
        list.performItemClick(null, 5, 5);
        Intent gone = started(screen);
        server.table("visit-registers").remove(5);
        ComeFriLogsActivity goneDetail = open(ComeFriLogsActivity.class, gone);
        click(goneDetail, R.id.tv_yztg);
        waitUntil(() -> dialogText().contains("处理失败，稍后再试！"));
        assertFalse(goneDetail.isFinishing());
    }

    /**
     * Builds the intent a list row would give for a pending visit of the given id.
     */
    private static Intent check(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), FriendCheckActivity.class).putExtra("visitedID", id).putExtra("state", "1");
    }

    @Test
    public void aQrVisitIsCheckedAfterItsDetailFailedAndAGoneOneIsReported() throws Exception {
        loggedIn();
        // With the server down the detail load fails. Once the server is back, the pass button
        // still works, although the detail never loaded.
        server.stop();
        FriendCheckActivity offline = open(FriendCheckActivity.class, check("6"));
        waitUntil(() -> dialogText().contains("获取网络数据失败！"));
        startServer();
        click(offline, R.id.tv_yztg);
        waitUntil(() -> row("visits", 5).get("status").getAsString().equals("2"));

        FriendCheckActivity gone = open(FriendCheckActivity.class, check("9"));
        waitUntil(() -> text(gone, R.id.tv_lfr_name).startsWith("来访人姓名："));
        // Index 8 holds id 9. It is removed after the detail has loaded, so only the refusal
        // fails.
        server.table("visits").remove(8);
        click(gone, R.id.tv_jjfx);
        waitUntil(() -> dialogText().contains("处理失败，稍后再试！"));
        assertFalse(gone.isFinishing());
    }
}
