/*
 * Holds a success flag and one data object of mostly String fields.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

public class FKJLFLYZBean {

    public boolean success;
    public DataBean data;


    public static class DataBean {

        public String scan_time;
        public String create_time;
        public String user_avatar;
        public String end_time;
        public String address;
        public String begin_time;
        /**
         * Declared Object unlike the other fields, so it takes any value and needs a cast or
         * conversion to be read as text.
         */
        public Object manager_name;
        public String visit_id;
        public String remark;
        public String status;
        public String visit_name;
        public String number;
        public String phone;
        public String user_name;
    }
}
