/*
 * Picks a voice entry of a given type from voice_collection and returns its seven columns, with
 * serifu first and the voice name in lower case. Both methods take the active scenario number for
 * slot 0 and use slot 1 instead when slot 0 gives 8. They keep only rows with addon = 0, on_off =
 * 0 and a level not above that number, in voice_index order. get_random_voice returns a random row
 * and get_voice returns the row at a given offset. When no row matches, every element is an empty
 * string.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Random;

public class Get_Voice {

	public static String[] get_random_voice(Context context,String type) {

		A_DB.check_db(context);

		String ret[] = { "", "", "", "", "", "", "" };

		int senario_no = A_PointSystem.get_active_senario_no(context, 0);
		if (senario_no == 8) {
			senario_no = A_PointSystem.get_active_senario_no(context, 1);
		}



		// データベースをオープン（存在しない時は作成）
		SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();

		Cursor c = db.query("voice_collection", // テーブル名
				new String[] { "serifu", "voice", "face_type", "mayu", "eye",
                        "cheek", "mouth" }, // 取得する列
				"type = ?  and addon = 0 and on_off = 0 and level < "+(senario_no+1), // 行選択条件(null:全ての行)
				new String[] { String.valueOf(type) }, // 選択条件引数
				null, null, // Group by、Having句
				"voice_index"); // Order by句

		// カーソルインスタンスの先頭行に移動
		c.moveToFirst();

		if (!c.isAfterLast()) {

			// nextInt(count) gives 0 to count-1, and move is relative to the first row, so 2 lands
			// on the third row.
			int r_count = new Random().nextInt(c.getCount());
			c.move(r_count);

			ret[0] = c.getString(0);
			ret[1] = c.getString(1).toLowerCase();
			ret[2] = c.getString(2);
			ret[3] = c.getString(3);
			ret[4] = c.getString(4);
			ret[5] = c.getString(5);
			ret[6] = c.getString(6);

		}
		// カーソルの終了
		c.close();
		db.close();

		return ret;

	}

	public static String[] get_voice(Context context,String type,int id) {

		A_DB.check_db(context);
		
		String ret[] = { "", "", "", "", "", "", "" };

		int senario_no = A_PointSystem.get_active_senario_no(context, 0);
		if (senario_no == 8) {
			senario_no = A_PointSystem.get_active_senario_no(context, 1);
		}


		// データベースをオープン（存在しない時は作成）
		SQLiteDatabase db = A_DB.mDbHelper.getReadableDatabase();
		Cursor c = db.query("voice_collection", // テーブル名
				new String[] { "serifu", "voice", "face_type", "mayu", "eye",
                        "cheek", "mouth"}, // 取得する列
				"type = ?  and addon = 0 and on_off = 0 and level < "+(senario_no+1), // 行選択条件(null:全ての行)
				new String[] { String.valueOf(type) }, // 選択条件引数
				null, null, // Group by、Having句
				"voice_index"); // Order by句

		// カーソルインスタンスの先頭行に移動
		c.moveToFirst();


		if (!c.isAfterLast()) {


			// id is an offset from the first matching row, so 0 returns the first row in
			// voice_index order.
			c.move(id);

			ret[0] = c.getString(0);
			ret[1] = c.getString(1).toLowerCase();
			ret[2] = c.getString(2);
			ret[3] = c.getString(3);
			ret[4] = c.getString(4);
			ret[5] = c.getString(5);
			ret[6] = c.getString(6);

		}
		// カーソルの終了
		c.close();
		db.close();

		return ret;

	}

}
