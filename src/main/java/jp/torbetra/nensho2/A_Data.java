/*
 * Wraps Android SharedPreferences so that every value the app persists goes through one private
 * preferences file named after the package. Each save method opens that file, writes one key
 * through an editor and calls commit, which writes to storage before it returns. Each load method
 * reads one key and returns a fallback when the key is absent. Lists are flattened into one size
 * key plus one key per element, and the list loaders use the stored size to rebuild them in order.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * データ記録クラス
 * 
 */
public class A_Data {
    /**
     * indexデータセーブ
     * @param index
     */
    public static void saveIntData(Context con, String index, int data){
        // Every method repeats this lookup with the same name and mode, so a value saved by any
        // save method here can be read by the matching load method.
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit(); //このインスタンスでデータの書き込みを行う
        editor.putInt(index, data);
        editor.commit(); //変更をファイルと保存
    }    
    
    /**
     * indexデータセーブ
     * @param index
     */
    public static void saveBooleanData(Context con, String index, boolean data){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit(); //このインスタンスでデータの書き込みを行う
        editor.putBoolean(index, data);
        editor.commit(); //変更をファイルと保存
    }    
    
    /**
     * indexデータロード
     * @param index
     */
    public static int loadIntData(Context con, String index){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        // If a key was written with another type, such as a boolean under the same name, getInt
        // throws ClassCastException instead of returning the fallback. Each key must therefore
        // keep one type across all save and load calls.
        return prefs.getInt(index, 0); //該当データが存在しなかったら0が返る
    }
    /**
     * boolean indexデータロード
     * @param index
     */
    public static boolean loadBooleanData(Context con, String index){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        return prefs.getBoolean(index, false); //該当データが存在しなかったらfalseが返る
    }
    /**
     * boolean indexデータロード
     * @param index
     */
    public static boolean loadBooleanData(Context con, String index, boolean defaultValue){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        return prefs.getBoolean(index, defaultValue); //該当データが存在しなかったらdefaultValueが返る
    }
    /**
     * indexデータロード
     * @param index
     */
    public static int loadIntData(Context con, String index, int defaultValue){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        return prefs.getInt(index, defaultValue); //該当データが存在しなかったらdefaultValueが返る
    }
    
    /**
     * indexデータセーブ
     * @param index
     */
    public static void saveFloatData(Context con, String index, float data){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit(); //このインスタンスでデータの書き込みを行う
        editor.putFloat(index, data);
        editor.commit(); //変更をファイルと保存
    }    
    /**
     * indexデータロード
     * @param index
     */
    public static float loadFloatData(Context con, String index){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        // With a zero default, a missing key and a stored 0f read the same. The overload with
        // defaultValue lets callers tell them apart by passing a value they never save.
        return prefs.getFloat(index, 0f); //該当データが存在しなかったら0が返る
    }    
    /**
     * indexデータロード
     * @param index
     */
    public static float loadFloatData(Context con, String index, float defaultValue){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        return prefs.getFloat(index, defaultValue); //該当データが存在しなかったらdefaultValueが返る
    }
    
    
    
    
    /**
     * indexデータセーブ
     * @param index
     */
    public static void saveLongData(Context con, String index, long data){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit(); //このインスタンスでデータの書き込みを行う
        editor.putLong(index, data);
        editor.commit(); //変更をファイルと保存
    }    
    /**
     * indexデータロード
     * @param index
     */
    public static long loadLongData(Context con, String index){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        return prefs.getLong(index, 0); //該当データが存在しなかったら0が返る
    }
    
    /**
     * indexデータセーブ
     * @param index
     */
    public static void saveStringData(Context con, String index, String data){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit(); //このインスタンスでデータの書き込みを行う
        editor.putString(index, data);
        editor.commit(); //変更をファイルと保存
    }    
    /**
     * indexデータロード
     * @param index
     */
    public static String loadStringData(Context con, String index){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        // Saving a null string through saveStringData removes the key, so this also returns ""
        // afterwards.
        return prefs.getString(index, ""); //該当データが存在しなかったら""が返る
    }    
    /**
     * Same lookup as the two-argument form, but the caller chooses the value returned for a
     * missing key, and that value may be null.
     */
    public static String loadStringData(Context con, String index, String defaultData){
        SharedPreferences prefs = con.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        return prefs.getString(index, defaultData); //該当データが存在しなかったらdefaultDataが返る
    }    
    
    
    
    
    /**
     * arraylistを保存
     */
    
    public static void save_arraylist(Context c, ArrayList<String> arr, String listname){        // listnameは一意な値
        // For listname "route" and a list of two strings, this writes sizeofdata_route = 2, route0
        // and route1 in one commit.
        SharedPreferences prefs = c.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saving a shorter list later lowers the size key but leaves the higher-numbered element
        // keys in place. The loaders only read indices below the stored size, so those leftover
        // keys are ignored.
        editor.putInt("sizeofdata_"+listname, arr.size());     //配列のサイズを保存
        for(int i=0; i<arr.size(); i++){
            editor.putString(listname + i, arr.get(i));   // 要素をlistname+番号という名前で保存
        }
        editor.commit(); //変更をファイルと保存
    }
    
    /**
     * boolean型のarraylistを保存
     */
    
    public static void save_boolean_arraylist(Context c, String listname, ArrayList<Boolean> arr){        // listnameは一意な値
        // A null list writes nothing, so any list saved earlier under this name stays as it was.
        if(arr != null){
            SharedPreferences prefs = c.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("sizeofdata_"+listname, arr.size());     //配列のサイズを保存
            for(int i=0; i<arr.size(); i++){
                editor.putBoolean(listname + i, arr.get(i));   // 要素をlistname+番号という名前で保存
            }
            editor.commit(); //変更をファイルと保存
        }
    }
    
    
    /**
     * arraylistをロード
     */
    public static ArrayList<String> load_arraylist(Context c, String listname){
        SharedPreferences prefs = c.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        // The size defaults to -1 when the key is absent, so a list that was never saved and a
        // list saved empty both take the null branch below.
        int size = prefs.getInt("sizeofdata_"+listname, -1 );     //arraysize by serial name. if can't read, return "-1".
        ArrayList<String> return_list = new ArrayList<String>();
        if(size<1){return_list = null;} else {
        for(int i=0; i<size; i++){
            // A missing element key yields "" and does not stop the loop, so the result always has
            // exactly size entries.
            return_list.add(prefs.getString(listname + i, ""));
         }
        }
        return return_list;
    }
    
    
    /**
     * boolean型のarraylistをロード
     */
    public static ArrayList<Boolean> load_boolean_arraylist(Context c, String listname){
        SharedPreferences prefs = c.getSharedPreferences("jp.torbetra.nensho2", Context.MODE_PRIVATE);
        int size = prefs.getInt("sizeofdata_"+listname, -1 );     //arraysize by serial name. if can't read, return "-1".
        ArrayList<Boolean> return_list = new ArrayList<Boolean>();
        if(size<1){return_list = null;} else {
        for(int i=0; i<size; i++){
            // Missing element keys read as false, which keeps the result length equal to the
            // stored size.
            return_list.add(prefs.getBoolean(listname + i, false));
         }
        }
        return return_list;
    }
}
