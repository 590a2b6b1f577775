package jp.torbetra.nensho2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DB処理のヘルパークラス
 */
public class DataBaseHelper extends SQLiteOpenHelper{
	/**
	 * The overridden getters open DB_NAME + ".db" in the app files directory directly, so the name
	 * given to the superclass is not the file they read.
	 */
	private static final String DB_NAME = "nensho_2";
	public static final String DATABASE_NAME = DB_NAME+".db";	//datbase name


	private SQLiteDatabase mDataBase; 
	private final Context mContext;

	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		super(context, DB_NAME, null, 1);
		this.mContext = context;
	}	

	/**
	 * Copies the bundled database from the assets if it does not exist yet.
	 * */
	public void copyDataBaseIfMissing() throws IOException{

		// An existing file is never replaced, so a changed bundled asset does not reach users who
		// already have a copy; version 1 and the empty onUpgrade do no migration.
		boolean dbExist = checkDataBaseExists();

		if(dbExist){
			//do nothing - database already exist
		}else{
			try {
				copyDataBaseFromAsset();

			} catch (IOException e) {
				// The IOException becomes an unchecked Error, so this path never throws the
				// declared IOException.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check if the database already exists to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBaseExists(){
		SQLiteDatabase checkDB = null;

		try{
			File fileObj = mContext.getFileStreamPath(DB_NAME+".db");
			String myPath = fileObj.getAbsolutePath();
			// Opening read-only serves as the existence test; a missing or unreadable file throws
			// SQLiteException and counts as absent.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		}catch(SQLiteException e){
			//database doesn't exist yet.
		}

		if(checkDB != null){
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the application's files folder,
	 * from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * */
	private void copyDataBaseFromAsset() throws IOException{

		//Open your local db as the input stream
		InputStream mInput = mContext.getAssets().open(DATABASE_NAME);

		//Open the destination file as the output stream
		OutputStream mOutput = mContext.openFileOutput(DATABASE_NAME, mContext.MODE_PRIVATE);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int size;
		try {
			// read returns -1 at end of stream, which ends the loop.
			while ((size = mInput.read(buffer)) > 0){
				mOutput.write(buffer, 0, size);
			}
			mOutput.flush();
		} catch (IOException e) {
			// A partial copy would pass checkDataBaseExists on the next start.
			mContext.deleteFile(DATABASE_NAME);
			throw e;
		} finally {
			//Close the streams
			mOutput.close();
			mInput.close();
		}
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		try{
			File fileObj = mContext.getFileStreamPath(DB_NAME+".db");
			String outFileName = fileObj.getAbsolutePath();
			
			// Each call opens a new connection that the caller must close; the helper's onCreate
			// and onUpgrade are not run.
			return SQLiteDatabase.openDatabase(outFileName, null,  SQLiteDatabase.OPEN_READWRITE);
		}catch(SQLiteException sqle){
			throw new Error("Error opening database");
		} 
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		try{
			File fileObj = mContext.getFileStreamPath(DB_NAME+".db");
			String outFileName = fileObj.getAbsolutePath();
			
			return SQLiteDatabase.openDatabase(outFileName, null,  SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException sqle){
			throw new Error("Error opening database");
		} 
	}

	@Override
	public synchronized void close() {
		if(mDataBase != null)
			mDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
