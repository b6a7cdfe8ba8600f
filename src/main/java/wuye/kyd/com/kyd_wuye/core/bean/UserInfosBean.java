/*
 * Holds a success flag and one data object of String profile fields, from name, position and
 * department to access_token, community_id and the property company name and logo.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

public class UserInfosBean {

    public boolean success;
    public DataBean data;

    public static class DataBean {

        public String avatar;
        public String grade;
        public String manager_id;
        public String access_token;
        public String phone;
        public String job_number;
        public String community_id;
        public String department;
        public String create_time;
        public String position;
        public String property_company;
        public String name;
        public String password;
        public String email;
        public String update_time;
        public String gender;
        public String property_logo;
    }
}
