/*
 * Holds a paged list response: a success flag plus data with page links, paging counts and a list
 * of visit records. The links object has self, first, prev, next and last, each only an href
 * string, while meta holds total count, page count, current page and page size.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.io.Serializable;
import java.util.List;

public class ComeLogsBean {
    public DataBean data;
    public boolean success;

    public static class DataBean {
        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;

        public static class LinksBean {
            public SelfBean self;
            public FirstBean first;
            public PrevBean prev;
            public NextBean next;
            public LastBean last;

            public static class SelfBean {
                public String href;
            }

            public static class FirstBean {
                public String href;
            }

            public static class PrevBean {
                public String href;
            }

            public static class NextBean {
                public String href;
            }

            public static class LastBean {
                public String href;
            }
        }

        public static class MetaBean {
            /**
             * Primitive ints, so a count that is never set reads 0 rather than null.
             */
            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;
        }

        /**
         * Static and Serializable with only String fields, so one record can be serialized on its
         * own; a field of a non-serializable type would break that.
         */
        public static class ItemsBean implements Serializable {
            public String address;
            public String community_id;
            public String create_time;
            public String estimate_leave;
            public String manager_name;
            public String update_time;
            public String user_name;
            public String visit_id;
            public String scan_time;
            public String status;
            public String remark;
            public String phone;
            public String number;
            public String visit_name;
            public String visitor;
            public String register_id;
        }
    }
}
