/*
 * Helpers for files in the app's private storage and for zip archives. They check whether a path
 * exists, list or delete files whose names start or end with a string, delete recursively, copy
 * raw resources or assets into the files folder, copy through channels, and build zip archives,
 * optionally encrypted. All prefix and suffix matching goes through getFileExtensionFilter. ZipAll
 * writes the entries itself and, when a password is given, passes its intermediate archive in the
 * cache folder to setZipToPassWord for encryption into the destination.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

import jp.hishidama.zip.ZipCloak;
import jp.hishidama.zip.ZipEntry;
import jp.hishidama.zip.ZipOutputStream;

/**
 * フォルダ・ファイル削除チェック
 * 
 */
public class A_File {
    public static boolean returnFile(String path) {
        /**
         * ファイルの存在を確認する
         */
        boolean result = true;
        File file = new File(path);
        result = file.exists();
        
        return result;
    }
    /**
     * Only direct children of the app's files folder are matched, by name prefix through mode 0 of
     * the filter.
     */
    public static File[] returnFileName(Context con, String str) {
        /**
         * 名前がstrで始まるファイルを取得する
         */
        File file = new File(con.getFilesDir().toString());
        File[] fileList = file.listFiles(getFileExtensionFilter(str, 0));
        
        return fileList;
    }    
    public static boolean returnRemove(Context con, String str) {
        /**
         * 削除するファイルを格納する
         */
        boolean result = true;
        File file = new File(con.getFilesDir().toString());
        File[] fileList =
                file.listFiles(getFileExtensionFilter(str, 0));

        // Each file in the files folder whose name begins with str is deleted in turn; the loop
        // carries on past a file that fails to delete.
        for (int i = 0; i < fileList.length; i++) {
            fileList[i].delete();
        }
        return result;
    }
    public static boolean returnRemoveBack(Context con, String str) {
        /**
         * 削除するファイルを格納する
         */
        boolean result = true;
        File file = new File(con.getFilesDir().toString());
        File[] fileList =
                file.listFiles(getFileExtensionFilter(str, 1));

        for (int i = 0; i < fileList.length; i++) {
            fileList[i].delete();
        }
        return result;
    }
    
    public static FilenameFilter getFileExtensionFilter(String extension, int mode) {
        // The parameters are copied into finals so the anonymous filter can capture them. Mode 0
        // means startsWith, and any other mode means endsWith.
        final String _extension = extension;
        final int _mode = mode;
        return new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                boolean ret;
                if (_mode == 0){
                ret = name.startsWith(_extension);
                }else{
                    ret = name.endsWith(_extension); 
                }
                return ret;
            }
        };
    }
    
    
    /*
     * 指定したディレクトリ・ファイルを削除する
     */
    public static boolean deleteFile(File dirOrFile) {
        // Children are deleted first because File.delete removes a directory only when it is
        // empty. The first failure returns false at once and leaves the remaining children and the
        // directory in place.
        if (dirOrFile.isDirectory()) {
            String[] children = dirOrFile.list();
            for (int i = 0; i < children.length; i++) {
                boolean success =
                        deleteFile(new File(dirOrFile, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 削除対象が空のディレクトリの場合
        // もしくはファイルの場合、削除を実行
        return dirOrFile.delete();
    }
    
    public static void copyRawFile(Context con, int from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try{
            in = con.getResources().openRawResource(from);
            // MODE_PRIVATE replaces any existing file with this name. Data moves in 4096-byte
            // chunks until read returns -1. Any exception is caught and dropped, and the finally
            // block closes whichever streams were opened.
            out = con.openFileOutput(to, Context.MODE_PRIVATE);
            byte[] buff = new byte[4096] ;
            while (true) {
                int size = in.read(buff);
                if (size < 0) {
                    break;
                }
                out.write(buff, 0, size);
            }
            out.flush() ;
            out.close() ; 
            in.close() ;
        }
        catch (Exception e) {}
        finally {
            try{
                if(out != null){out.close();};
                if(in != null){in.close();};
            }
            catch (Exception e) {}
        }
    }
    
    public static void copyAssetFile(Context con, String to) {
        InputStream in = null;
        OutputStream out = null;
        try{
            try{
                in = con.getAssets().open(to, AssetManager.ACCESS_STREAMING);
                out = con.openFileOutput(to, Context.MODE_PRIVATE);
                byte[] buff = new byte[4096] ;
                while (true) {
                    int size = in.read(buff);
                    if (size < 0) {
                        break;
                    }
                    out.write(buff, 0, size);
                }
                out.flush() ;
                out.close() ; 
                in.close() ;
            }
            catch (Exception e) {}
        }
        catch (Exception e) {}
        finally {
            try{
                if(out != null){out.close();};
                if(in != null){in.close();};
            }
            catch (Exception e) {}
        }
    }
    
    /**
     * plistを書き込み・確認
     * @param con
     * @param plists
     */
    public static void copy_plist(Context con, String[] plists){
        for(int i=0; i<plists.length; i++){
            // Each name gets .plist appended, so "stage" copies the asset stage.plist into the
            // files folder.
            copyAssetFile(con, plists[i] + ".plist");
        }
    }

    
    public static String ZipAll(Activity activity, File dstFile, List<String> srcFileNames, String passWord) {

        String dstFileName = "";

        try {
            // With a password the archive is first written to the cache folder, and
            // setZipToPassWord reads it from there while it writes dstFile.
            File zipFile = (passWord == null || passWord.length() == 0)
                    ? dstFile : new File(activity.getCacheDir(), dstFile.getName());
            FileOutputStream fos = new FileOutputStream(zipFile);
            ZipOutputStream zos = new ZipOutputStream(fos);
            if (passWord != null && passWord.length() > 0) {
                // The password is encoded as MS932 bytes, and setZipToPassWord encodes it the same
                // way, so both steps use the same bytes.
                zos.setPassword(passWord.getBytes("MS932"));
            }
            byte[] buf = new byte[1024];

            for (String srcFileName : srcFileNames) {
                // Only the base name of each source path becomes the entry name, so the archive is
                // flat and has no folders.
                ZipEntry ze = new ZipEntry(new File(srcFileName).getName());
                InputStream fileIn = new FileInputStream(srcFileName);
                zos.putNextEntry(ze);
                int len;
                while ((len = fileIn.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                fileIn.close();
                zos.closeEntry();
            }
            // Closing writes the end of the archive, which must be complete before
            // setZipToPassWord reads it back.
            zos.close();

            // Without a password the plain zip is the result. With one, the cache copy is the
            // source and dstFile the destination; the cache copy is deleted afterwards.
            String nonPassFileName = zipFile.getPath();
            if (passWord == null || passWord.length() == 0) {
                dstFileName = nonPassFileName;
            } else {
                dstFileName = setZipToPassWord(nonPassFileName, dstFile.getAbsolutePath(), passWord);
                zipFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the path of the finished archive, or "" if anything above threw.
        return dstFileName;

    }

    /**
     * Opens the plain archive at srcName and has ZipCloak write an encrypted copy to dstName.
     * dstName is returned only when no exception occurs; otherwise the result is "".
     */
    private static String setZipToPassWord(String srcName, String dstName, String passWord) {
        String dstFileName = "";
        try {
            File src = new File(srcName);
            ZipCloak zip = new ZipCloak(src);
            File dst = new File(dstName);
            zip.encrypt(dst, passWord.getBytes("MS932"));
            dstFileName = dstName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dstFileName;
    }

    public static void copyTransfer(String fromFile, String toFile) throws IOException {
        // Unlike the other copy helpers, failures reach the caller as IOException. Both channels
        // are closed in finally, and the destination file is written from the start.
        FileChannel srcChannel = new FileInputStream(fromFile).getChannel();
        FileChannel destChannel = null;
        try {
            destChannel = new FileOutputStream(toFile).getChannel();
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
        } finally {
            srcChannel.close();
            if (destChannel != null) destChannel.close();
        }
    }
}
