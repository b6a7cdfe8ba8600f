/*
 * Holds a paged list response: a success flag plus data with page links, paging counts and items
 * with department, name, position, grade, phone, email and job number fields.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.io.Serializable;
import java.util.List;

public class ContactBean {
    public DataBean data;
    public boolean success;

    public static class DataBean {
        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;

        /**
         * Nested here, so LinksBean inside this class means this type with self, last and next
         * only, not the package-level LinksBean.
         */
        public static class LinksBean {
            public SelfBean self;
            public LastBean last;
            public NextBean next;

            public static class SelfBean {
                public String href;
            }

            public static class LastBean {
                public String href;
            }

            public static class NextBean {
                public String href;
            }
        }

        public static class MetaBean {
            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;
        }

        /**
         * Static and Serializable; all fields are Strings, including password and access_token, so
         * a serialized item carries them too.
         */
        public static class ItemsBean implements Serializable {
            public String department;
            public String create_time;
            public String update_time;
            public String manager_id;
            public String community_id;
            public String name;
            public String gender;
            public String avatar;
            public String grade;
            public String phone;
            public String password;
            public String position;
            public String email;
            public String access_token;
            public String job_number;
        }
    }
}
