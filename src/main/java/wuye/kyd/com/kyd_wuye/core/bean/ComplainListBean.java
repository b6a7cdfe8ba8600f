/*
 * Holds a paged list response: a success flag plus data with self, next and last links, paging
 * counts and items of String fields such as complaint_id, status, type, content and phone.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.io.Serializable;
import java.util.List;

public class ComplainListBean {

    public boolean success;
    public DataBean data;

    public static class DataBean {

        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;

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

            /**
             * Unset counts read 0, not null, since these are primitive ints.
             */
            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;
        }

        /**
         * Static and Serializable with only String fields, so an item can be serialized without
         * its outer objects.
         */
        public static class ItemsBean implements Serializable {

            public String status;
            public String complaint_id;
            public String type;
            public String content;
            public String phone;
            public String manager_name;
            public String create_time;
        }
    }
}
