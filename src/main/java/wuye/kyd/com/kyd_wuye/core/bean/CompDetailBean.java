/*
 * Holds a success flag and one data object of String fields such as content, status and
 * comment_count.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

public class CompDetailBean {
    public boolean success;
    public DataBean data;

    public static class DataBean {
        public String content;
        public String address;
        public String comment_count;
        public String complaint_id;
        public String status;
        public String create_time;
        public String avatar;
        /**
         * Starts as "0", so it reads "0" rather than null if nothing assigns it.
         */
        public String praise = "0";
        public String type;
        public String nick_name;
        public String phone;
    }
}
