/*
 * Pairs a describe string with a list of image strings.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

import java.util.List;

public class ComplainImgListBean {
    public String describe;
    public List<String> img;
}
