/*
 * Holds shared constants: a platform flag, user-facing error and empty-result messages, the API
 * and weather page addresses, a cache log path and a database file name, plus a lookup of the
 * stored community id.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

import android.content.Context;

public class ConstUtils {

    /**
     * 基本常量设置
     */
    public static final int PLATFORM = 1;  //平台标识
    public static final String GETDATAERROR = "获取网络数据失败，请稍后再试！";
    public static final String NOMOREDATA = "无更多数据！";
    public static final String PROCESSERROR = "数据解析失败！";
    public static final String BASEURL = "http://192.168.1.210:8085/llm_api/api/";
    /**
     * 天气接口配置
     */
    public static final String weatherApi = "http://m.service.example/Tenement/weather.html";


    /**
     * 基本的文件路径
     */
    public static final String Cache_Log_Path = "/Cache/xhf/Log/";
    public static final String DB_CITY = "xhf_db.db";


    /**
     * The community id is read under the key community_id, with an empty string passed as the
     * default for a value never saved.
     */
    public static String getCommunityId(Context ct) {
        return SharedPreferencesUtils.getString(ct, "community_id", "");
    }

    public static final String NODATA = "未查询到相关数据";
}
