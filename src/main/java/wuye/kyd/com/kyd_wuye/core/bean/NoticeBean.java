/*
 * Holds a paged list response: a success flag plus data with all five page links, paging counts
 * and items each carrying bulletin_id, title, content and create_time as Strings.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.util.List;

public class NoticeBean {

    public boolean success;
    public DataBean data;

    public static class DataBean {

        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;

        /**
         * Nested here, so inside this class LinksBean means this type and not the package-level
         * one, though both carry the same five links.
         */
        public static class LinksBean {

            public SelfBean self;
            public LastBean last;
            public NextBean next;
            public PrevBean prev;
            public FirstBean first;

            public static class SelfBean {

                public String href;
            }

            public static class LastBean {

                public String href;
            }

            public static class NextBean {

                public String href;
            }

            public static class PrevBean {

                public String href;
            }

            public static class FirstBean {

                public String href;
            }
        }

        public static class MetaBean {

            /**
             * Primitive ints, so unset counts read 0 rather than null.
             */
            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;
        }

        public static class ItemsBean {

            public String bulletin_id;
            public String title;
            public String content;
            public String create_time;
        }
    }
}
