/*
 * Builds endpoint addresses by appending versioned paths to the static baseUrl, which is read on
 * every call. Changing baseUrl at runtime therefore redirects every method except getWeatherUrl,
 * which returns the fixed ConstUtils.weatherApi. Several getters return the same path.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

/**
 * Url 接口
 */
public class UrlUtils {

    /**
     * This field is public and not final, so any code can repoint all the derived endpoints.
     */
    public static String baseUrl = "https://api.service.example";


    public static String getLoginUrl() {
        return baseUrl + "/v1/manager-authentications";
    }

    public static String getWeatherUrl() {
        return ConstUtils.weatherApi;
    }

    public static String getMainUrl() {
        // This ends with a slash, unlike getResetPwdUrl, so a segment can be appended without
        // adding one.
        return baseUrl + "/v1/managers/";
    }

    public static String getTodayRec() {
        return baseUrl + "/v1/posts";
    }

    public static String getFangkeLogs() {
        return baseUrl + "/v1/visits";
    }

    public static String getComeLogs() {
        return baseUrl + "/v1/visit-registers";
    }

    public static String getFkYZ() {
        // This is the same path as getFangkeLogs.
        return baseUrl + "/v1/visits";
    }

    public static String getNoticeUrl() {
        return baseUrl + "/v1/bulletins";
    }

    public static String getComplainListUrl() {
        return baseUrl + "/v1/complaints";
    }

    public static String getSearchInfos() {
        return baseUrl + "/v1/houses";
    }

    public static String getResetPwdUrl() {
        return baseUrl + "/v1/managers";
    }

    public static String getContactUrl() {
        return baseUrl + "/v1/managers";
    }
    public static String getPList() {
        return baseUrl + "/v1/manager-comments";
    }
    public static String getFeedback() {
        return baseUrl + "/v1/feedbacks";
    }
}
