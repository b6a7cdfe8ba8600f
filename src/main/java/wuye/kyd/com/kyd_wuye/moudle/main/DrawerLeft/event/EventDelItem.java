/*
 * Carries a list position and a status string as one event payload.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.DrawerLeft.event;

public class EventDelItem {
    public int position;
    public String status;
    public EventDelItem(int position,String status) {
        this.position = position;
        this.status = status;
    }
}
