/*
 * Static date and time helpers built on Calendar and SimpleDateFormat, using the device's default
 * time zone and locale. They format the current date, derive a weekday or a time-of-day zone,
 * produce a random future clock time, and measure whole days or hours between two moments. The
 * string overloads parse with a fixed pattern and pass the results to the Date overloads, which
 * divide the millisecond difference.
 */
package jp.torbetra.nensho2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 時間クラス
 * 
 */
public class A_DateTime {

    /**
     * 現在の日付（年月日）をString型で取得
     * 
     * @return
     */
    public static String yyyymmdd() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date_str = sdf.format(cal.getTime());
        return date_str;
    }

    /**
     * 曜日計算
     * 0:日曜、1:月曜、2:火曜、3:水曜、4:木曜、5:金曜、6:土曜
     * @param yyyymmdd
     * @return
     */
    public static int week_day(String yyyymmdd){
        // clear() zeroes every field so that only the parsed year, month and day count. The month
        // is reduced by one because Calendar months start at 0, and DAY_OF_WEEK runs from 1 for
        // Sunday, so subtracting one gives 0 to 6.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(yyyymmdd.substring(0,4)),
        Integer.parseInt(yyyymmdd.substring(4,6))-1,
                Integer.parseInt(yyyymmdd.substring(6,8)));
            return calendar.get(Calendar.DAY_OF_WEEK)-1 ;
    }
    /**
     * 現在の時間帯でゾーン各時間を返す
     * zone0=朝、zone1=昼、zone2=晩、zone3=深夜
     * @return
     */
    public static int time_area(){
        int return_val = 3;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String date_str = sdf.format(cal.getTime());
        // The clock is read as an HHmm number, so 07:45 becomes 745 and takes the morning branch,
        // returning 0. 23:45 becomes 2345, matches no branch and keeps the late-night value 3, as
        // do times before 05:00.
        int time = Integer.parseInt(date_str);
        
        if ((time >= 0) && (time < 500)) {
            //深夜
        } else if (time < 1100){
            //朝
           return_val = 0;
        } else if (time < 1730){
            //昼
           return_val = 1;
        } else if (time < 2330){
            //晩
           return_val = 2;
        }
        return return_val;
    }
    
    /**
     * ランダムに時間を取得
     * @return
     */
   public static String[] get_random_time_str(){
        Random random = new Random();
        // The bound 60*60*60 is 216000 seconds, so the offset can reach just under 60 hours. Only
        // the hour and minute survive the format, returned as two strings such as {"09", "05"};
        // the date is dropped.
        int add_val = random.nextInt(60*60*60);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, add_val);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String[] return_array = sdf.format(cal.getTime()).split(":");
        return return_array;
    }
    
    /**
     * ２つの日付の間の日数を計算する
     * @param strDate1
     * @param strDate2
     * @return
     */
    public static int differenceDays(String strDate1,String strDate2){
        int differenceDays = 0;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date1 = sdf.parse(strDate1);
            Date date2 = sdf.parse(strDate2);
            // If either input cannot be parsed, the trace is printed and 0 is returned, the same
            // result as for two equal dates.
            differenceDays = differenceDays(date1,date2);
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return differenceDays;
    }
    /**
     * ２つの日付の間の日数を計算する
     * @param date1
     * @param date2
     * @return
     */
    public static int differenceDays(Date date1,Date date2){
        long diffDays= 0;
        long datetime1 = date1.getTime();
        long datetime2 = date2.getTime();
        // 86,400,000 fits in an int, so computing it before widening to long does not overflow.
        // The long division truncates toward zero: date1 36 hours after date2 gives 1, and 36
        // hours before gives -1.
        long one_date_time = 1000 * 60 * 60 * 24;//１日のﾐﾘ単位
        diffDays = (datetime1 - datetime2) / one_date_time  ;
        return (int)diffDays;
    }
    /**
     * ２つの日付の間の時間を計算する
     * @param strDate1
     * @param strDate2
     * @return
     */
    public static int differenceTimes(String strDate1,String strDate2){
        int differenceTimes = 0;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Date date1 = sdf.parse(strDate1);
            Date date2 = sdf.parse(strDate2);
            differenceTimes = differenceTimes(date1,date2);
        }catch (ParseException e) {
            e.printStackTrace();
        }
        return differenceTimes;
    }
    /**
     * ２つの日付の間の時間を計算する
     * @param date1
     * @param date2
     * @return
     */
    public static int differenceTimes(Date date1,Date date2){
        long diffTimes= 0;
        long datetime1 = date1.getTime();
        long datetime2 = date2.getTime();
        long one_hour_time = 1000 * 60 * 60;//１時間のﾐﾘ単位
        // The same truncation applies to hours, so a 90-minute gap gives 1.
        diffTimes = (datetime1 - datetime2) / one_hour_time  ;
        return (int)diffTimes;
    }
    
    /**
     * 現在の時間にplus_minutes後の時間を足して返す
     * @param plus_minutes
     * @return
     */
    public static String get_added_time(int plus_minutes){
        String date_str = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.add(Calendar.MINUTE, plus_minutes);
        // HOUR_OF_DAY gives 24-hour form. A result past midnight wraps to 00 with no date shown,
        // and a negative plus_minutes moves the time back.
        date_str = String.format("%02d:%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        return date_str;
    }
}
