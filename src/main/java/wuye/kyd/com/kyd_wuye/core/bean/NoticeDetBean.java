/*
 * Holds a success flag and one data object with bulletin, title, content, company and time
 * Strings.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

public class NoticeDetBean {

    public boolean success;
    public DataBean data;

    public static class DataBean {

        public String property_company;
        public String bulletin_id;
        public String content;
        public String create_time;
        public String title;
    }
}
