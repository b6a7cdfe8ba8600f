/*
 * Holds a paged list response whose items carry comment_id, content, star, nick_name and avatar as
 * Strings.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.util.List;

public class PingLunBean {

    public boolean success;
    public DataBean data;

    public static class DataBean {

        /**
         * No LinksBean is nested in this class, so this resolves to the package-level LinksBean;
         * renaming that class breaks this field.
         */
        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;
    }

    public static class MetaBean {

        public int totalCount;
        public int pageCount;
        public int currentPage;
        public int perPage;
    }

    public static class ItemsBean {
        public String avatar;
        public String comment_id;
        public String nick_name;
        public String manager_id;
        public String content;
        public String create_time;
        public String star;
    }
}
