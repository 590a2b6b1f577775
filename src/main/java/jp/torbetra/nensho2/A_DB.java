/*
 * Reads and writes the app's SQLite database. Every method first runs check_db, which rebuilds the
 * shared helper and copies the database when the helper is missing or the file under the app's
 * files directory is gone. It then opens a connection, runs one statement or query, and closes the
 * cursor and connection before returning. Profile values are strings in profile_data, which the
 * typed readers parse with a fallback. Purchase flags in addon_0 and addon_2 are stored as
 * row-bound hashes made by encode_boolean and checked by decode_boolean.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * データベース処理クラス
 * Every call opens its own connection through DataBaseHelper and closes it again, so no connection
 * is held between calls (TitleActivity copies the raw file for backup and restore).
 */
public class A_DB {

	/**
	 * Shared by all methods; null until the first check_db or setDatabase.
	 */
	public static DataBaseHelper mDbHelper;

	/**
	 * データベースの準備（assetsからコピー）
	 */
	public static void setDatabase(Context con) {
		mDbHelper = new DataBaseHelper(con.getApplicationContext());
		try {
			mDbHelper.copyDataBaseIfMissing();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * データベースが使える状態か確認し、なければ準備する
	 */
	public static void check_db(Context con) {
		// Either condition triggers a rebuild, so deleting the database file (as a fresh install
		// does) makes the next call copy it again.
		if (mDbHelper == null || !con.getFileStreamPath(DataBaseHelper.DATABASE_NAME).exists()) {
			setDatabase(con);
		}
	}

	public static void execute_sql(Context con, String sql) {
		check_db(con);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// The statement runs exactly as given, with no bound arguments, so callers build the whole
		// SQL text.
		db.execSQL(sql);
		db.close();
	}

	/**
	 * プロフィール値の読み込み（なければ空文字）
	 */
	public static String read_profile(Context con, String key) {
		check_db(con);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select profile_value from profile_data where profile_name = ?", new String[] { key });
		// A missing row and a NULL value both yield the empty string, which the typed readers
		// below treat as unparsable.
		String value = "";
		if (c.moveToFirst() && !c.isNull(0)) {
			value = c.getString(0);
		}
		c.close();
		db.close();
		return value;
	}

	public static int read_profile_int(Context con, String key) {
		return read_profile_int(con, key, 0);
	}

	public static int read_profile_int(Context con, String key, int def) {
		try {
			// Trimmed so padded numbers still parse; the empty string from a missing key throws
			// and gives def, e.g. a missing key with def 5 returns 5.
			return Integer.parseInt(read_profile(con, key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float read_profile_float(Context con, String key) {
		try {
			return Float.parseFloat(read_profile(con, key).trim());
		} catch (NumberFormatException e) {
			// Missing, empty or non-numeric values read as 0.
			return 0f;
		}
	}

	/**
	 * 0 = on, -1 = off
	 */
	public static boolean read_profile_boolean(Context con, String key) {
		// Any value other than 0 reads as false, including a missing or unparsable one, which
		// falls back to -1.
		return read_profile_int(con, key, -1) == 0;
	}

	/**
	 * 購入状態の符号化。値は行（total_index と addon_code）に結び付いているので、
	 * 他の行の値をコピーしても購入済みにはならない。
	 */
	public static String encode_boolean(boolean flg, int total_index, String addon_code) {
		// The index and code are part of the hashed text: total_index 1 with addon_code system_1
		// turned on hashes nensho2:1:system_1:on, so the same stored value checked under another
		// row fails.
		String src = "nensho2:" + total_index + ":" + addon_code + ":" + (flg ? "on" : "off");
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(src.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			// Only the first 8 digest bytes are kept, giving 16 lowercase hex digits; %02x keeps
			// leading zeros so the length is always 16.
			for (int i = 0; i < 8; i++) {
				sb.append(String.format("%02x", hash[i]));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// SHA-256 is an algorithm every Java platform must provide, so this is not expected to
			// be reached.
			throw new IllegalStateException(e);
		}
	}

	public static boolean decode_boolean(String stored, int total_index, String addon_code) {
		// Only the exact on-hash for this index and code counts as owned; the off-hash, an empty
		// value or NULL all compare unequal and read as not purchased.
		return encode_boolean(true, total_index, addon_code).equals(stored);
	}

	/**
	 * addon_&lt;mode&gt; の total_index の行が購入済みか
	 */
	private static boolean check_addon(Context con, int mode, int total_index) {
		check_db(con);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// The mode becomes part of the table name, so the callers below choose addon_0 or addon_2;
		// only the first matching row is checked, and no row means not purchased.
		Cursor c = db.rawQuery("select enabled, addon_code from addon_" + mode + " where total_index = ?",
				new String[] { String.valueOf(total_index) });
		boolean flg = c.moveToFirst() && decode_boolean(c.getString(0), total_index, c.getString(1));
		c.close();
		db.close();
		return flg;
	}

	/**
	 * システム追加機能（addon_2）の購入確認
	 */
	public static boolean check_system_purchase(Context con, int no) {
		return check_addon(con, 2, no);
	}

	/**
	 * エピソードのボイス追加（addon_0）の購入確認
	 */
	public static boolean check_voice_purchase(Context con, int no) {
		return check_addon(con, 0, no);
	}

	/**
	 * 有料の追加コンテンツ（addon_0, addon_2）をひとつも持っていなければ広告を出す
	 */
	public static boolean check_advertise_appear(Context con) {
		check_db(con);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select enabled, total_index, addon_code from addon_0 where addon_code is not null "
				+ "union all select enabled, total_index, addon_code from addon_2 where addon_code is not null", null);
		boolean appear = true;
		// Every owned row clears the flag; with no rows at all, ads stay on.
		while (c.moveToNext()) {
			if (decode_boolean(c.getString(0), c.getInt(1), c.getString(2))) {
				appear = false;
			}
		}
		c.close();
		db.close();
		return appear;
	}

	public static boolean check_table(Context con, String table) {
		check_db(con);
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor c = db.rawQuery("select name from sqlite_master where type = 'table' and name = ?", new String[] { table });
		// True when sqlite_master lists a table with exactly that name.
		boolean exists = c.moveToFirst();
		c.close();
		db.close();
		return exists;
	}

	/**
	 * 接続はその都度閉じているので、ヘルパーが持つ接続を閉じるだけ
	 */
	public static void close_db() {
		// Before the first check_db there is no helper to close.
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}
}
