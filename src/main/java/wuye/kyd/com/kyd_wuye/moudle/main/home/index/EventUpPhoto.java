/*
 * Event carrying a photo URL; MainActivity loads it into the drawer avatar.
 */
package wuye.kyd.com.kyd_wuye.moudle.main.home.index;

public class EventUpPhoto {

    public String url;

    public EventUpPhoto(String url){
        this.url = url;
    }
    public String getUrl() {
        return url;
    }
}
