/*
 * Holds a success flag and data whose items each carry one URL string.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.util.List;

public class UPImageFileBean {
    public static class DataBean {
        public List<ItemsBean> items;

        public static class ItemsBean {

            public String URL;
        }
    }

    public boolean success;
    public DataBean data;
}
