/*
 * Holds a list of items, each with gender, identity_card and name Strings.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.util.List;

public class ComFriNamesBean {
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String gender;
        public String identity_card;
        public String name;
    }
}
