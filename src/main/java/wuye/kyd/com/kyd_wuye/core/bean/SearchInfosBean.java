/*
 * Holds a paged list response: a success flag plus data with only a self link, paging counts and
 * items with name, phone, house, building, community and parking fields.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.io.Serializable;
import java.util.List;

public class SearchInfosBean {

    public boolean success;
    public DataBean data;

    public static class DataBean {

        public LinksBean _links;
        public MetaBean _meta;
        public List<ItemsBean> items;

        public static class LinksBean {

            public SelfBean self;

            public static class SelfBean {

                public String href;
            }
        }

        public static class MetaBean {

            /**
             * Primitive ints, so unset counts read 0, not null.
             */
            public int totalCount;
            public int pageCount;
            public int currentPage;
            public int perPage;
        }

        /**
         * Static and Serializable with only String fields, so an item can be serialized on its
         * own.
         */
        public static class ItemsBean implements Serializable {

            public String identification_number;
            public String name;
            public String number;
            public String parking_number;
            public String avatar;
            public String phone;
            public String building_name;
            public String house_id;
            public String community_name;
            public String content;
            public String building_id;
        }
    }
}
