/*
 * Drives the complaint screens against the stub ApiServer started by AppTestBase. Each test logs
 * in as manager 1 of community 1 and opens a screen. It then runs the main looper until the
 * server's answers reach a list, and checks the rows, dialogs and started intents. Tests edit the
 * server's "complaints" table through table() to set up cases, and read it back afterwards to
 * confirm what the app wrote.
 */
package wuye.kyd.com.kyd_wuye;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import wuye.kyd.com.kyd_wuye.core.utils.SharedPreferencesUtils;
import wuye.kyd.com.kyd_wuye.moudle.main.ComplainDetailActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.MyServiceActivity;
import wuye.kyd.com.kyd_wuye.moudle.main.home.ComplainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComplaintTest extends AppTestBase {

    /**
     * Searches the complaints table linearly by complaint_id and returns the live JsonObject, so
     * edits change what the server serves next; if the id is missing, it fails with the id as the
     * message.
     */
    private JsonObject complaint(String id) {
        for (int i = 0; i < server.table("complaints").size(); i++) {
            JsonObject row = server.table("complaints").get(i).getAsJsonObject();
            if (row.get("complaint_id").getAsString().equals(id)) {
                return row;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void complaintsPageByTabAndHandleAPendingOne() {
        loggedIn();
        ComplainActivity screen = open(ComplainActivity.class);
        ListView list = screen.findViewById(R.id.lv_complian);
        // The first page of the pending tab holds six rows, and its top row offers the "进行处理"
        // action.
        waitUntil(() -> rows(list) == 6);
        assertTrue(row(list, 0).contains("进行处理"));

        // The second page adds two rows, for eight. A further load-more finds nothing, so the
        // "无更多数据！" dialog appears and the list stays at eight.
        loadMore(list);
        waitUntil(() -> rows(list) == 8);
        loadMore(list);
        idle();
        assertTrue(dialogText().contains("无更多数据！"));
        assertEquals(8, rows(list));

        // Pulling down reloads from the first page, so the count returns to six and isRefresh is
        // set.
        refresh(list);
        waitUntil(() -> screen.isRefresh && rows(list) == 6);

        // Clicking position 1 must start ComplainDetailActivity, carrying that complaint's id as
        // "id".
        list.performItemClick(null, 1, 1);
        Intent detail = started(screen);
        assertEquals(ComplainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(screen.datas.get(1).complaint_id, detail.getStringExtra("id"));

        // The id is read first because handling removes this complaint from the pending list.
        String handled = screen.datas.get(0).complaint_id;
        // Clicking the state label on a freshly built row opens the confirmation, and tv_right
        // confirms it. The server then records status "2" and manager_id "1", and the pending list
        // drops to five.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_state).performClick();
        assertTrue(dialogText().contains("确认处理"));
        shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOn(R.id.tv_right);
        waitUntil(() -> rows(list) == 5);
        assertEquals("2", complaint(handled).get("status").getAsString());
        assertEquals("1", complaint(handled).get("manager_id").getAsString());

        // This pending row is kept so it can be reused. After switching to the completed tab,
        // getView binds a completed complaint into it, and its state label must no longer carry
        // the pending row's click listener.
        View pendingRow = list.getAdapter().getView(0, null, list);
        screen.findViewById(R.id.bt_ywc).performClick();
        waitUntil(() -> rows(list) == 6 && row(list, 0).contains("已完成"));
        View reused = list.getAdapter().getView(0, pendingRow, list);
        assertFalse(reused.findViewById(R.id.tv_state).hasOnClickListeners());
    }

    @Test
    public void anEmptyTabOrRefreshShowsTheEmptyState() {
        loggedIn();
        // Community 2 has three pending complaints and no completed ones.
        SharedPreferencesUtils.saveString(app, "community_id", "2");
        ComplainActivity screen = open(ComplainActivity.class);
        ListView list = screen.findViewById(R.id.lv_complian);
        waitUntil(() -> rows(list) == 3);
        screen.findViewById(R.id.bt_ywc).performClick();
        // The empty completed tab must show stackview with the empty message and hide the refresh
        // view.
        waitUntil(() -> screen.stackview.getVisibility() == View.VISIBLE);
        assertEquals("暂无投诉信息!", texts(screen.stackview).trim());
        assertEquals(View.GONE, screen.findViewById(R.id.xrefreshview).getVisibility());

        screen.findViewById(R.id.bt_dcl).performClick();
        waitUntil(() -> rows(list) == 3 && screen.stackview.getVisibility() == View.GONE);
        // Setting every community-2 complaint to status "2" on the server makes the next refresh
        // return nothing. That must bring back the empty state and leave zero rows.
        for (JsonElement row : server.table("complaints")) {
            if (row.getAsJsonObject().get("community_id").getAsString().equals("2")) {
                row.getAsJsonObject().addProperty("status", "2");
            }
        }
        refresh(list);
        waitUntil(() -> screen.stackview.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));
    }

    @Test
    public void complaintRowShowsItsImagesFromTheFirst() {
        loggedIn();
        // Complaint 2's content becomes JSON with a description and one image URL. The asserts
        // show that the first row carries four images, c<id>_0 to c<id>_3.
        complaint("2").addProperty("content", "{\"describe\":\"门口积水\",\"img\":[\"" + server.baseUrl() + "/img/c2_0.jpg\"]}");
        ComplainActivity screen = open(ComplainActivity.class);
        ListView list = screen.findViewById(R.id.lv_complian);
        waitUntil(() -> rows(list) == 6);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_imgs).getVisibility());
        String id = screen.datas.get(0).complaint_id;
        assertEquals(server.baseUrl() + "/img/c" + id + "_0.jpg", glideModel(row.findViewById(R.id.tv_img1)));
        assertEquals(server.baseUrl() + "/img/c" + id + "_3.jpg", glideModel(row.findViewById(R.id.tv_img4)));
        // Rebinding row 1 into row 0's view must show its one image and leave slots 2 and 4 with
        // no Glide model, so no image from the earlier row remains.
        View oneImage = list.getAdapter().getView(1, row, list);
        assertEquals(server.baseUrl() + "/img/c2_0.jpg", glideModel(oneImage.findViewById(R.id.tv_img1)));
        assertNull(glideModel(oneImage.findViewById(R.id.tv_img2)));
        assertNull(glideModel(oneImage.findViewById(R.id.tv_img4)));
    }


    @Test
    public void detailShowsTheComplaintLikesAndReplies() {
        loggedIn();
        ComplainDetailActivity detail = open(ComplainDetailActivity.class,
                new Intent(app, ComplainDetailActivity.class).putExtra("id", "9"));
        // The test waits for the comment count "1" and one row in listview_wy. The detail must
        // then show the content, 4 likes, the ic_tsxq_clz status icon and one row in listview_yz.
        waitUntil(() -> text(detail, R.id.tv_pinglun).equals("1") && rows(detail.findViewById(R.id.listview_wy)) == 1);
        assertEquals("电梯经常停运", text(detail, R.id.tv_infos));
        assertEquals("4", text(detail, R.id.tv_dianzan));
        assertEquals(R.mipmap.ic_tsxq_clz, shadowOf(((ImageView) detail.findViewById(R.id.iv_status)).getDrawable()).getCreatedFromResId());
        assertEquals(1, rows(detail.findViewById(R.id.listview_yz)));

        // A like raises the count to 5, both on screen and in the server's row for complaint 9.
        click(detail, R.id.tv_dianzan);
        waitUntil(() -> text(detail, R.id.tv_dianzan).equals("5"));
        assertEquals("5", complaint("9").get("praise").getAsString());

        // Sending an empty comment only shows the "请输入评论信息！" prompt.
        click(detail, R.id.tv_send);
        assertTrue(dialogText().contains("请输入评论信息！"));
        type(detail, R.id.et_pinglun, "已派人维修");
        click(detail, R.id.tv_send);
        // After a real send, the new comment heads listview_wy with the logged-in manager's name,
        // and the input field is cleared.
        waitUntil(() -> rows(detail.findViewById(R.id.listview_wy)) == 2);
        assertEquals("", text(detail, R.id.et_pinglun));
        assertTrue(row(detail.findViewById(R.id.listview_wy), 0).contains("已派人维修"));
        assertTrue(row(detail.findViewById(R.id.listview_wy), 0).contains("张伟"));
    }

    @Test
    public void myServicesListTheComplaintsThisManagerHandles() {
        loggedIn();
        MyServiceActivity screen = open(MyServiceActivity.class);
        ListView list = screen.findViewById(R.id.lv_services);
        // My services shows six rows on the first page and seven after loading more.
        waitUntil(() -> rows(list) == 6);
        loadMore(list);
        waitUntil(() -> rows(list) == 7);
        for (int i = 0; i < 7; i++) {
            // All seven rows must carry the logged-in manager's name as manager_name.
            assertTrue(screen.datas.get(i).manager_name.equals("张伟"));
        }
        // Clicking the last row must start a screen with that complaint's id as "id".
        list.performItemClick(null, 6, 6);
        assertEquals(screen.datas.get(6).complaint_id, started(screen).getStringExtra("id"));
    }
}
