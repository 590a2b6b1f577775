/*
 * Collects static helpers: a streak bonus, a piecewise-linear score curve, share-text building,
 * scenario and title lookups in the SQLite "episode" and "traning_timestamp" tables, and font and
 * language handling. The font calls share one cached Typeface in g_typeface, which
 * get_language_font fills on first use through set_typeface from font_normal.ttf in the app's
 * files directory; getFontFromZip extracts asset archives into that same directory. Language
 * choices combine the package-name suffix from check_application_type with the stored
 * "language_mode" profile value. Database helpers open A_DB.mDbHelper and close the database
 * before returning.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class A_PointSystem {

    //連続トレーニング日数によるボーナス計算（最大0.5）
    public static float get_day_traning_point(Context con, String sub_path){
        // Today is formatted as yyyymmdd, with the month shifted up from Calendar's zero-based
        // value. The same calendar object is then stepped back one day per loop pass below, so it
        // must not be reset in between.
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);//yyyy
        int m = calendar.get(Calendar.MONTH);//mm
        int d = calendar.get(Calendar.DAY_OF_MONTH);//dd
        String s_today = String.format("%04d%02d%02d",y ,m+1 ,d );//yyyymmdd


        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        // Groups timestamp rows by their time_group day key and keeps only days before today; the
        // single "?" in the HAVING clause is bound to s_today. Because the key is a zero-padded
        // yyyymmdd string, text comparison matches calendar order.
        Cursor c = db.query(
                "traning_timestamp",  // The table to query
                new String[] { "time_group" },                               // The columns to return
                null,                                // The columns for the WHERE clause
                new String[] { s_today },                            // The value for the HAVING clause
                "time_group",                                     // group by day
                "time_group < ?",                                     // every day before today
                null                                 // The sort order
        );
        ArrayList<String> arr = new ArrayList<String>();

        int streak_days = 0;
        c.moveToFirst();

        // Today is placed at index 0 so the backwards walk visits it last; it is never counted,
        // but it never ends the walk either.
        arr.add(s_today);

        while (c.isAfterLast() == false) {
            arr.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        db.close();

        // Walks from the newest day back, assuming the grouped rows arrive oldest first; each pass
        // moves the calendar one day earlier and counts a match. Example: rows for two days ago
        // and yesterday give arr = [today, two days ago, yesterday]. Pass one matches yesterday,
        // pass two matches two days ago, and pass three reaches today and finishes without
        // counting, so streak_days is 2.
        for( int i = arr.size()-1;i> -1 ;i--) {
            calendar.add(Calendar.DAY_OF_MONTH, (-1));

            int old_y = calendar.get(Calendar.YEAR);//yyyy
            int old_m = calendar.get(Calendar.MONTH);//mm
            int old_d = calendar.get(Calendar.DAY_OF_MONTH);//dd
            String s_old_today = String.format("%04d%02d%02d", old_y, old_m + 1, old_d);//yyyymmdd

            String s_run_day = arr.get(i);
            if (s_run_day.equals(s_old_today)) {
                streak_days ++;
            } else	if( !arr.get(i).equals(s_today)){
                    break;
            }
        }

        float gokei_point = 0.0f;

        // Each consecutive day is worth 0.1, so a streak of 5 or more reaches the 0.5 cap, and no
        // earlier training days give 0.
        gokei_point = (float)streak_days*0.1f;

        return Math.min( gokei_point,0.5f);
    }


    /**
     * Turns the time into text and defers to the String overload.
     */
    public static String use_twitter(Context con, int time,int cal, int sceme, String Addontitle, int point_data) {
        return use_twitter(con, "" + time, cal, sceme, Addontitle, point_data);
    }

    /**
     * Builds share text from string resources. Scenario add-ons get the scene template with the
     * episode title filled in. Other add-ons pick the free-mode or standard template, fill the
     * #count, #time and #point tokens, turn #n into line breaks and append the tag resource. With
     * sceme of 100 or more the template stays empty, so only the tag is returned.
     */
    public static String use_twitter(Context con, String time,int cal, int sceme, String Addontitle, int point_data) {
        String gokei = "";

        if (Addontitle.startsWith("scenario")) {
            gokei = con.getString(R.string.twitter_scene);

            gokei = gokei.replace("#scene", get_title(con, sceme));
        } else {

            if (Addontitle.startsWith("free_mode_")) {
                //フリーモード
                if (sceme < 100) {
                    gokei = (String) con.getText(R.string.twitter_free_running);
                }
            } else {
                if (sceme < 100) {
                    gokei = (String) con.getText(R.string.twitter_running);
                }
            }
            gokei = gokei.replace("#count", "" + cal);
            gokei = gokei.replace("#time", "" + time);
            gokei = gokei.replace("#point", "" + point_data);
            // With fewer than 1 point, the literal "MP earned!" text is cut from the filled
            // template; other wording stays.
            if (point_data <1) gokei = gokei.replace("MP earned!","");

            gokei = gokei.replace("#n","\n");

            gokei += (String) con.getText(R.string.twitter_tag);
        }
        return gokei;
    }

    /**
     * Returns the highest total_index among the category's entries whose enabled column equals 0.
     * The ordering is appended inside the WHERE string, so the first row holds the largest value.
     * With no such row, category 1 falls back to 8 and any other category to 0.
     */
    public static int get_active_senario_no(Context con,int category){
        //SQLiteを検索しに行く
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor c = db.query(
                "episode",  // The table to query
                new String[] { "total_index" },                               // The columns to return
                "category = "+category+" and enabled = 0 order by total_index desc ",                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                 // The sort order
        );
        c.moveToFirst();

        int clear_scenario_no = 0;

        if (c.isAfterLast() == false) {
            clear_scenario_no = c.getInt(0);
        }else{
            c.close();
            if( category == 1){
                clear_scenario_no = 8;
            }
        }


        c.close();
        db.close();

        return clear_scenario_no;
    }


    /**
     * Maps an average to a score. ave is scaled by 100: values up to 500 give -1, values below 700
     * give 0, and larger ones are interpolated linearly between neighbouring points of sec and
     * point_array. The two tables must stay the same length.
     */
    public static float calc_point(int ave){
        float point = ave * 100;


        float g_t_u;
        float g_t_d;
        float g_p_u;
        float g_p_d;

        if( point <= 500) return -1.0f;
        else
        if( point < 700) return 0f;
        else{

            float[] sec = {0,100,250,400,500,600,800,1000,2000,3000,4000,5000,6000,8000,10000,15000, 999900};
            float[] point_array = {0.0f,0.0f,0,0,0.1f,0.8f,0.9f,1.0f,1f,0.95f,0.9f,0.8f,0.6f,0.4f,0.01f,0,0};


            //pointが含まれる区間を探します
            int level = sec.length-1;
            // Scans down from the top of sec for the first lower bound not above point; because
            // point is at least 700 here, the scan stops at index 5 or higher.
            while (level > 0) {
                if (sec[level] <= point) {
                    break;
                }
                level--;
            }

            g_t_u = sec[level + 1];                //区間の上端
            g_t_d = sec[level];                //区間の下端
            g_p_u = point_array[level + 1];
            g_p_d = point_array[level];
        }

        //区間内で線形補間します
        float t0_y = (g_p_u - g_p_d);

        float t0_base_point = point - g_t_d;
        float t0_base_lengh = g_t_u - g_t_d;

        // Example: ave 9 gives point 900, which falls in level 6 (800 to 1000, values 0.9 to 1.0),
        // so ratio is 100/200 = 0.5 and the result is 0.95. ave 20 lands exactly on 2000 and gives
        // 1.0.
        float ratio = t0_base_point/t0_base_lengh;

        float dp=g_p_d+t0_y*ratio ;


        return dp;

    }

    /**
     * Returns the title of the episode whose total_index equals active, or an empty string when no
     * row matches; A_DB.check_db runs before the database is opened.
     */
    public static String get_title(Context con,int active){
        A_DB.check_db(con);
        //SQLiteを検索しに行く
        SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
        Cursor c = db.query(
                "episode",  // The table to query
                new String[] { "title" },                               // The columns to return
                "total_index = "+active,                                // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                 // The sort order
        );
        c.moveToFirst();
        String gokei = "";

        if (c.isAfterLast() == false) {
            gokei = c.getString(0);
        }
        c.close();
        db.close();

        return gokei;
    }

    /**
     * Typeface shared by the font helpers; set_typeface fills it, and it stays null until that
     * load succeeds.
     */
    public static Typeface g_typeface = null;

    /**
     * Walks the view tree depth-first and gives every TextView the font chosen by
     * get_language_font. EditText and Button are TextView subclasses, so the single cast covers
     * all three. An exception in one branch is printed and ends only that call, so siblings are
     * still visited.
     */
    public static void overrideFonts(final Context context, final View v) {

        try {

            if (v instanceof ViewGroup) {

                ViewGroup vg = (ViewGroup) v;

                for (int i = 0; i < vg.getChildCount(); i++) {

                    View child = vg.getChildAt(i);

                    overrideFonts(context, child);

                }

            } else if (v instanceof EditText  || v instanceof TextView || v instanceof Button) {
                ((TextView) v).setTypeface(get_language_font(context));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Returns the dialog it was given, unchanged.
     */
    public static AlertDialog set_dialog_font(final Context context, AlertDialog dialog) {
        return dialog;
    }


//ここから下はassetsのzipからフォントを取り出す

    public static Typeface getFontFromZip(final String fontFileName, Context context) {
        // Reads only the first entry of the zipped asset and extracts it into the files directory
        // under the entry's own name. A file already there is reused, so later calls skip
        // extraction. Returns null when the archive has no entries or anything fails.
        Typeface ret = null;
        File zipFile = null;
        try {

            InputStream is = context.getAssets().open(fontFileName, AssetManager.ACCESS_STREAMING);
            ZipInputStream zis = new ZipInputStream(is);

            ZipEntry ze;
            if ((ze  = zis.getNextEntry()) != null) {
                zipFile = new File(context.getFilesDir(), ze.getName());
                // 既に展開済みのフォントファイルがある場合そのデータを使用
                if (zipFile.exists()) {
                    ret = Typeface.createFromFile(zipFile.getPath());
                    zis.close();
                    return ret;
                }

                FileOutputStream fos = new FileOutputStream(zipFile, false);

                byte[] buf = new byte[1024];
                int size;
                // Copies the entry in 1024-byte chunks until read reports -1 at the entry's end.
                while ((size = zis.read(buf, 0, buf.length)) > -1) {
                    fos.write(buf, 0, size);
                }

                fos.close();
                zis.closeEntry();

                ret = Typeface.createFromFile(zipFile.getPath());
            }

            zis.close();
        } catch (Exception e) {
            Log.e("FontUtil", "font extract fail", e);
            // 展開に失敗した場合展開済みファイルは削除する
            if (zipFile != null && zipFile.exists()) {
                zipFile.delete();
            }
        }

        return ret;
    }



    /**
     * Derives the build from the package-name suffix: "eng" gives "us", "enga" gives "amazon", and
     * anything else gives "ja". A name ending in "enga" never ends in "eng", so the two checks
     * cannot overlap.
     */
    public static String check_application_type(Context con) {

        String App_Package_Name = con.getPackageName();

        String def_loc = "";
        if( App_Package_Name.endsWith("eng")){
            //英語版
            def_loc = "us";
        }else if(App_Package_Name.endsWith("enga")){
            def_loc = "amazon";
        }else{
            def_loc = "ja";
        }
        return def_loc;
    }

    /**
     * Maps the build to a language mode, 0 for Japanese and 2 for English. The "amazon" build
     * follows the device's default language and uses 0 only when that language ends in "ja".
     */
    public static int get_language_mode(Context con) {
        //まずは言語コードを設定しておく；
        String loc = check_application_type(con);

        int def_loc = 0;

        if( loc.equals("ja") ){
            //日本語で決定
            def_loc = 0;
        }else if( loc.equals("us")){
            //英語で決定
            def_loc = 2;
        }else {
            Locale locale = Locale.getDefault();

            String country = locale.getLanguage();

            if (country.endsWith("ja")) {
                def_loc = 0;
            } else {
                def_loc = 2;
            }
        }
        return def_loc;
    }

    /**
     * Chooses the typeface for text. The "ja" build, or a stored language_mode above 0, gets
     * Typeface.DEFAULT. Only other builds with language_mode 0 or less get the cached g_typeface,
     * which is filled on the first call; a failed load leaves it null, so null can be returned.
     */
    public static Typeface get_language_font(Context con) {
        //まずは言語コードを設定しておく；
        if( g_typeface == null){
            set_typeface(con);
        }

        String loc = check_application_type(con);

        int select_lng = A_DB.read_profile_int(con, "language_mode");

        int def_loc = 0;

        if( loc.equals("ja") ){
            //日本語で決定
            def_loc = 0;
        }else if( select_lng > 0){
            def_loc = 0;
        }else{
            def_loc = 1;
        }


        Typeface type_face = Typeface.DEFAULT;

        if( def_loc != 0) type_face = g_typeface;

        return 	type_face;
    }

    //フォントをアプリのファイル領域から読み込む

    public static void set_typeface(Context con){
        // Loads font_normal.ttf from the files directory; a RuntimeException is printed and leaves
        // g_typeface unchanged.
        try {
            g_typeface = Typeface.createFromFile( con.getFilesDir()+"/font_normal.ttf" );
      }catch( RuntimeException e){
            e.printStackTrace();
        }
    }
    /**
     * Returns the "en_" prefix only when the stored language_mode is exactly 2, and "ja_"
     * otherwise.
     */
    static public String use_head(Context con){
        String plus = "ja_";    //ここに識別字句を入れるようにします。

        int select_lng = A_DB.read_profile_int(con, "language_mode");

        if( select_lng == 2) plus = "en_";

        return plus;
    }

    /**
     * Returns ": " for any nonzero language_mode and an empty string for 0.
     */
    static public String use_mark(Context con){
        String plus = "";    //ここに識別字句を入れるようにします。
        int select_lng = A_DB.read_profile_int(con, "language_mode");

        if( select_lng != 0) plus = ": ";

        return plus;
    }


    /**
     * Detaches background drawables from every view in the tree, then empties each container once
     * its children are done. ListView is skipped because AdapterView subclasses throw on
     * removeAllViews.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            if( !(view instanceof ListView))((ViewGroup) view).removeAllViews();
        }
    }


    /**
     * Reads the stored language_mode with get_language_mode as its default and writes it back, so
     * the default is kept from then on. Mode 0 switches the app resources to Japanese and every
     * other value to English, but only mode 2 returns true.
     */
    public static boolean change_language_mode(Context con) {

        int select_lng = A_Data.loadIntData(con, "language_mode", get_language_mode(con));

        A_Data.saveIntData(con, "language_mode", select_lng);
        boolean english_mode = false;
        if( select_lng == 2) english_mode = true;


        //0＝日本語　それ以外＝英語
        if( select_lng == 0){
            Configuration config = new Configuration();
            config.locale = Locale.JAPANESE;
            con.getResources().updateConfiguration(config, null);
        }else{
            Configuration config = new Configuration();
            config.locale = Locale.ENGLISH;
            con.getResources().updateConfiguration(config, null);
        }



        return english_mode;//英語モードかどうかを戻します

    }


    /**
     * Sets clear_scenario0 through clear_scenario8 to 1 and stores 5000 under point_system_0.
     */
    public static void on_scenario0(Context con){
        for(int t=0;t<9;t++) {
            A_Data.saveIntData(con, "clear_scenario" + t, 1);
        }

        A_Data.saveIntData(con, "point_system_0", 5000);
    }

    /**
     * Reports whether the text parses as yyyyMMdd with lenient parsing off. An out-of-range field
     * such as month 13 or day 32 is rejected rather than rolled into the next month or year;
     * failures are printed and give false.
     */
    public static boolean checkDate(String strDate) {

        boolean checkFlg = false;

        //日付オブジェクト生成

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

        //SimpleDateFormatオブジェクトでチェックする日付を反映させるとsdfオブジェクトは自動的にカレンダーオブジェクトを生成します。
        //sdfオブジェクトで日付オブジェクトを生成すると、カレンダークラスを元にして作られるため厳密な日付チェックが成されません
        sdf.setLenient(false);

        try{

            sdf.parse(strDate);
            checkFlg = true;

        }catch(ParseException ex){

            ex.printStackTrace();

        }
        return checkFlg;

    }


}
