/*
 * isMobileNo accepts only a whole string of 11 digits that starts with 1 and has 3–9 as its second
 * digit; null gives false.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

/**
 * 字符串校验
 */
public class StringUtils {

    /**
     * 是否为手机号：11位，1开头，第二位为3~9
     */
    public static boolean isMobileNo(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }
}
