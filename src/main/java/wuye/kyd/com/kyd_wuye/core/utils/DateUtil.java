/*
 * Formats and parses dates with a fresh SimpleDateFormat built on each call, in the device's
 * default time zone. Most helpers catch every exception and return an empty string or null, so a
 * null date yields "". getBetweenTime turns two millisecond timestamps into a relative label by
 * calling convertDateToStr. The hour converters build Chinese day, hour and minute strings.
 */
package wuye.kyd.com.kyd_wuye.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String DATE_yyyy_MM_dd = "yyyy-MM-dd";  //年-月-日
    public static final String DATE_yyyy_MM_dd1 = "yyyy/MM/dd";  //年/月/日

    public static final String DATE_yyyy_MM_dd_HH = "yyyy-MM-dd HH";  //年-月-日 时

    public static final String DATE_yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";  //年-月-日 时分

    public static final String DATE_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";  //年-月-日 时分秒

    /**
     * 中国格式
     */
    public static final String DATE_yyyyMMdd_china = "yyyy年MM月dd日";  //年月日

    public static final String DATE_yyyyMMdd = "yyyyMMdd";

    public static final String DATE_yyyyMMddHHmm = "yyyyMMddHHmm";

    public static final String DATE_yyyyMMddHH = "yyyyMMddHH";

    public static final String DATE_yyyyMMddHHmmss = "yyyyMMddHHmmss";

    public static final String DATE_EEEE = "EEEE";

    public static final String DATE_yyyyMMdd_E_china = "yyyy年MM月dd日 E";


    /**
     * 时间格式
     */
    public static final String DATE_MMddHHmmss = "MM-dd HH:mm:ss";  //月-日 时分秒

    /**
     * This field is shared by all callers and is replaced on every getNowDate call; no other
     * method reads it.
     */
    private static SimpleDateFormat formatBuilder;

    /**
     * 格式化 年-月-日
     */
    public static String getDate(Date date) {
        String str = "";
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            str = fmt.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 格式化精确到分
     */
    public static String getDateWithHour(Date date) {
        String str = "";
        try {
            // The pattern has two spaces between the date and the time, and the output keeps both.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            str = fmt.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 格式化 年月日
     */
    public static String getDate1(Date date) {
        String str = "";
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
            str = fmt.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 格式化 时分秒
     */
    public static String getTime(Date date) {
        String str = "";
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
            str = fmt.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    public static String getNowDate(String dstDateFormat) {
        // This call has no try, so an invalid pattern throws IllegalArgumentException to the
        // caller.
        formatBuilder = new SimpleDateFormat(dstDateFormat);
        return formatBuilder.format(new Date());
    }

    public static Long TimeDiffMin(Date pBeginTime, Date pEndTime) {
        Long d = 1000 * 60L;
        Long beginL = pBeginTime.getTime();
        Long endL = pEndTime.getTime();
        // This returns only the minutes part of the gap, not the total minutes. For a gap of 90
        // minutes, 5,400,000 ms % 86,400,000 stays 5,400,000, then % 3,600,000 gives 1,800,000,
        // and / 60,000 gives 30.
        Long min = ((endL - beginL) % (d * 60 * 24) % (d * 60)) / d;
        return min;
    }

    /**
     * Both arguments must be numeric strings of milliseconds, or Long.valueOf throws
     * NumberFormatException. The thresholds apply to the difference s2 - s1 in seconds: up to 60
     * gives "刚刚", up to 3600 gives minutes (s/60), up to 86400 gives today or yesterday.
     */
    public static String getBetweenTime(String s1, String s2) {
        String sReturn = "";
        Date date1 = new Date(Long.valueOf(s1));
        Date date2 = new Date(Long.valueOf(s2));
        // For example, s1 = 0 and s2 = 150000 give s = 150, which falls in the minutes branch and
        // returns "2分钟前". A negative gap is at most 60, so it returns "刚刚".
        long s = (Long.valueOf(s2) - Long.valueOf(s1)) / 1000;
        if (s <= 60) {
            sReturn = "刚刚";
        } else if (s <= 60 * 60) {
            s = s / 60;
            sReturn = s + "分钟前";
        } else if (s <= 60 * 60 * 24) {
            String sDate1 = convertDateToStr(date1, DateUtil.DATE_yyyy_MM_dd);
            String sDate2 = convertDateToStr(date2, DateUtil.DATE_yyyy_MM_dd);
            String sTime1 = convertDateToStr(date1, "HH:mm");
            // Within 24 hours, a different calendar day can only be the day before, so that case
            // is labelled 昨天.
            if (sDate1.equals(sDate2)) {
                sReturn = "今天" + sTime1;
            } else {
                sReturn = "昨天" + sTime1;
            }
        } else {
            // Past one day, only the month and day are shown when both stamps share a year;
            // otherwise the full yyyy-MM-dd is shown.
            String sYear1 = convertDateToStr(date1, "yyyy");
            String sYear2 = convertDateToStr(date2, "yyyy");
            if (sYear1.equals(sYear2)) {
                String sDay1 = convertDateToStr(date1, "MM-dd");
                sReturn = sDay1;
            } else {
                sReturn = convertDateToStr(date1, "yyyy-MM-dd");
            }
        }
        return sReturn;
    }

    /**
     * 把日期转换为字符串
     *
     * @param date 需要转换的日期
     * @return 日期转成的字符串
     */
    public static String convertDateToStr(Date date) {
        String str = "";

        try {
            SimpleDateFormat fmt = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            str = fmt.format(date);
        } catch (Exception e) {

        }

        return str;
    }

    /**
     * 将日期转换为指定字符串
     *
     * @param date   需要转换的日期
     * @param format 转换格式
     * @return 转换后的指定字符串
     */
    public static String convertDateToStr(Date date, String format) {
        String str = "";

        try {
            SimpleDateFormat fmt = new SimpleDateFormat(format);
            str = fmt.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 将字符串转换为时间
     *
     * @param strTime 需要转换的字符串
     * @return 转换后的时间，失败时为 null
     */
    public static Date convertStrToDate(String strTime) {
        SimpleDateFormat sdf;
        Date date = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If the text does not match the pattern, parse throws, and null is returned.
            date = sdf.parse(strTime);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将字符串转换为时间
     *
     * @param strTime 需要转换的字符串
     * @param format  转换格式
     * @return 转换后的时间，失败时为 null
     */
    public static Date convertStrToDate(String strTime, String format) {
        SimpleDateFormat sdf;
        Date date = null;
        try {
            sdf = new SimpleDateFormat(format);
            date = sdf.parse(strTime);
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * 将小时数转换为 多少天小时
     */
    public static String convertHoursToDays(Integer hours) {
        // For example, 50 gives 2 days, so the result is "2天2小时", while 23 gives "23小时". A
        // negative value is never above 0 days, so -30 gives "-30小时". A null argument throws
        // NullPointerException on unboxing.
        int itempday = hours / 24;
        return itempday > 0 ? (itempday + "天" + hours % 24 + "小时") : hours + "小时";
    }

    /**
     * 将小时数转换为字符串
     */
    public static String convertHoursToStr(Float time) {
        String str;
        if (time == 0) {
            str = "0小时";
        } else {
            str = time.intValue() + "小时";
            // For example, 1.5 gives "1小时" and then Math.round(0.5 * 60) = 30, so the result is
            // "1小时30分钟". A whole number adds no minutes part.
            if (time - time.intValue() * 1.0 != 0) {
                str += Math.round((time - time.intValue()) * 60) + "分钟";
            }
        }

        return str;
    }
}
