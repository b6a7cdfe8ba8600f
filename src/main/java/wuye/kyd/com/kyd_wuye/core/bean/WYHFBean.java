/*
 * Holds a paged list response whose items carry reply_id, complaint_id, content, name, avatar and
 * create_time.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.util.List;

public class WYHFBean {

    public boolean success;
    public DataBean data;

    public static class DataBean {
        /**
         * Resolves to the package-level LinksBean, since none is nested here; MetaBean and
         * ItemsBean are this class's own nested types.
         */
        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;
    }

    public static class ItemsBean {

        public String content;
        public String reply_id;
        public String complaint_id;
        public String name;
        public String avatar;
        public String create_time;
    }

    public static class MetaBean {

        public int totalCount;
        public int pageCount;
        public int currentPage;
        public int perPage;
    }
}
