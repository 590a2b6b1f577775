/*
 * Loads plist files through xmlwise and reads typed values from the resulting Map. read_plist
 * refreshes a copy of the asset in the app's files folder, optionally prefixed with "ja_", and
 * parses it. The getters then cast entries; the string-based ones parse the text and substitute a
 * default when a key is absent.
 */
package jp.torbetra.nensho2;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import xmlwise.Plist;
import xmlwise.XmlParseException;

/**
 * plist読み込み
 * 
 */
public class A_Plist {
    public static Map read_plist(Context con, String src_name, boolean lang) {
        String code_str = "ja_";
        String plist_trans;
        if (lang) {
            plist_trans = code_str;
        } else {
            plist_trans = "";
        }

        // plist読み込み
        Map ret_plist = null;
        // With lang true, src_name "stage.plist" resolves to ja_stage.plist in the files folder;
        // otherwise the name is used unchanged.
        String dst = con.getFilesDir() + "/" + plist_trans + src_name;
        File file = new File(dst);
        // Deleting first makes the existence check pass whenever the delete succeeds, so the asset
        // is copied again on every call and the parse reads a fresh copy.
        file.delete();
        if (!file.exists()) {
            //copyAssetFileでplistをコピー
            A_File.copyAssetFile(con, plist_trans + src_name);
        }
        // plist読み込み
        try {
            ret_plist = Plist.load(dst);
        } catch (XmlParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when reading or parsing failed.
        return ret_plist;
    }

    public static ArrayList getArray(Map plist, String key) {
        return (ArrayList) plist.get(key);
    }

    public static ArrayList getArray(Map plist, int index) {
        // Dictionary keys are strings, so the index is looked up as its decimal text ("0").
        return (ArrayList) plist.get(String.valueOf(index));
    }

    public static String getString(Map plist, String key) {
        String p_str = (String) plist.get(key);
        if (p_str == null) {
            p_str = "";
        }
        return p_str;
    }
    
    public static String getString(Map plist, String key, String default_str) {
        String p_str = (String) plist.get(key);
        if (p_str == null) {
            p_str = default_str;
        }
        return p_str;
    }

    public static Integer getInteger(Map plist, String key) {
        Integer ret_int = 0;
        String p_str = (String) plist.get(key);
        if (p_str == null) {
            ret_int = 0;
        } else {
            // Entries read here must be strings; non-numeric text makes parseInt throw
            // NumberFormatException.
            ret_int = Integer.parseInt(p_str);
        }
        return ret_int;
    }

    public static Integer getInteger(Map plist, String key, int defaultValue) {
        Integer ret_int = 0;
        String p_str = (String) plist.get(key);
        if (p_str == null) {
            ret_int = defaultValue;
        } else {
            ret_int = Integer.parseInt(p_str);
        }
        return ret_int;
    }

    public static Float getFloat(Map plist, String key, float defaultValue) {
        Float ret_float = 0.0f;
        String p_str = (String) plist.get(key);
        if (p_str == null) {
            ret_float = defaultValue;
        } else {
            ret_float = Float.parseFloat(p_str);
        }
        return ret_float;
    }

    public static Boolean getBoolean(Map plist, String key) {
        Boolean ret_boolean = false;
        String p_str = (String) plist.get(key);
        if (p_str == null) {
            ret_boolean = false;
        } else {
            // parseBoolean gives true only for "true" in any letter case; any other text gives
            // false.
            ret_boolean = Boolean.parseBoolean(p_str);
        }
        return ret_boolean;
    }

    public static Number getNumber(Map plist, String key) {
        Number ret_number;
        // Unlike getInteger, this casts the entry itself to Number, so it suits numeric plist
        // values. It returns null for a missing key.
        ret_number = (Number) plist.get(key);
        return ret_number;
    }
}
