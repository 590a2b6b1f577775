/*
 * Runs a zip extraction or a zip creation on a worker thread while a non-cancelable progress
 * dialog is shown, then reports the result on the thread that built the object. The full
 * constructor stores its arguments, shows the dialog and starts a Thread on this object's run().
 * run() picks unzip or A_File.ZipAll by mode and sends message 1 for success or 0 for failure to
 * handler. The handler shows a toast, dismisses the dialog and, on success, invokes the given
 * Method on the Activity.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.hishidama.zip.ZipEntry;
import jp.hishidama.zip.ZipFile;

/**
 * バックアップ関係の補助.
 */
public class A_BackupAssist implements Runnable {

	/**
	 * Set by onCancelClick and checked by unzip before each entry, so cancelling stops after the
	 * current file and unzip still returns true.
	 */
	private boolean g_cancel = false;
	private Activity p_context;
	private File p_srcFile;
	private File p_dstDir;
	private String p_password;
	private Dialog dialog;
	private int p_mode = 0; //0解凍、1圧縮
	private Method p_method;

	/**
	 * コンストラクタ.
     * @param context アクティビティ.
     * @param method 完了時に呼び出すメソッド.
     * @param srcFile ソースファイル.
     * @param dstDir 出力ファイルパス.
     * @param password パスワード（復号用・暗号化用）
     * @param mode 0解凍、1圧縮
	 */
	public A_BackupAssist(Activity context,Method method, File srcFile, File dstDir, String password,int mode){
		// All fields are assigned before startDialog, because startDialog starts the worker thread
		// that reads them.
		p_context = context;
		p_srcFile = srcFile;
		p_dstDir = dstDir;
		p_password = password;
		p_mode=mode;
		p_method=method;
		startDialog();
	}

	/**
	 * Sets only the password. dialog stays null, so unzip on this instance throws when it looks up
	 * the progress bar and returns false.
	 */
	public A_BackupAssist(String pass){
		p_password = pass;
	}
	/**
	 * ダイアログ開始
	 */
	public void startDialog(){
        // カスタムプログレスバーのViewを作成.
		View download_view = LayoutInflater.from(p_context).inflate(R.layout.custom_progress_dialog, null);
		TextView message = (TextView)download_view.findViewById(R.id.download_message_id);
		message.setText(p_context.getString(R.string.menu_process));
		dialog = new Dialog(p_context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(download_view);
		dialog.setCancelable(false);
		dialog.show();
		Thread p_thread = new Thread(this);
		p_thread.start();
	}

	public void onCancelClick() {
		g_cancel = true;
	}

	@Override
	public void run() {
		switch(p_mode){
			case 0: {//解凍.
				// unzip catches its own exceptions and returns false when one was thrown.
				if(unzip(p_srcFile,p_dstDir)){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}
				break;
			}
			case 1:{//圧縮.
				List<String> paths = new ArrayList<String>();
				paths.add(p_srcFile.getPath());
				// An empty file name from ZipAll is taken as failure; any other result counts as
				// success.
				String dstFileName =  A_File.ZipAll(p_context, p_dstDir, paths, p_password);
				if(!dstFileName.equals("")){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(0);
				}
			};
		}
	}

	/**
	 * Handler() with no Looper argument binds to the thread that constructs this object, and that
	 * is where the toasts and the dismiss run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://エラー時.
				error_progress();
				break;
			case 1://正常時.
				normaprogress();
				break;
			case 2://返信エラー時.
				networkerror_progress();
				break;

			case 3://展開時.
				setextract_progress();
				break;

			case 4://キャンセル時.
				cancel_error_progress();
				break;
			}
		}

	};

	private void cancel_error_progress() {
		Toast.makeText(p_context, R.string.dl_canceled, Toast.LENGTH_SHORT)
				.show();
		dialog.dismiss();
	}

	private void error_progress() {
		Toast.makeText(p_context, R.string.dl_error, Toast.LENGTH_SHORT)
				.show();
		dialog.dismiss();
	}

	private void normaprogress() {
		Toast.makeText(p_context, R.string.dl_downloadok,
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		if(p_method != null){
			try {
				// p_method must be a no-argument method callable on the Activity. Its errors are
				// only printed, after the dialog has already been dismissed.
				p_method.invoke(p_context);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	private void networkerror_progress() {
		Toast.makeText(p_context, R.string.dl_networkerror,
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	private void setextract_progress() {
		TextView message = (TextView) dialog
				.findViewById(R.id.download_message_id);
		message.setText(p_context.getString(R.string.dl_extracting));
	}

	/**
	 * ZIPを解凍.
	 */
	public boolean unzip(File src,File outdirectory){
		try{
	        // Entry names and the password are both handled as MS932, and CRC checking is on for
	        // each entry read.
	        ZipFile zf = new ZipFile(src, "MS932");
	        zf.setPassword(p_password.getBytes("MS932"));
	        zf.setCheckCrc(true);
	        Iterator<ZipEntry> entries = zf.getEntriesIterator();
	        ZipEntry ze;
	        int entryNum = zf.size();
	        int count = 0;
			ProgressBar pr = (ProgressBar) dialog.findViewById(R.id.custom_progress_bar);
			pr.setMax(entryNum);
	        while (entries.hasNext() && !g_cancel) {
	            ze = entries.next();

				// プログレスをセット.
				pr.setProgress(count);

	            InputStream is = zf.getInputStream(ze);

	            String outputFile = ze.getName();

	            // 出力先フォルダの外を指すエントリは書き出さない.
	            File target = new File(outdirectory.getPath() + "/" + outputFile);
	            // An entry such as "../x" resolves outside outdirectory and is skipped, but it
	            // still counts toward the progress bar.
	            if (!target.getCanonicalPath().startsWith(outdirectory.getCanonicalPath() + File.separator)) {
	                is.close();
	                count++;
	                continue;
	            }

	            // Each entry is read byte by byte into memory and then written in one go.
	            // FileOutputStream does not create missing parent folders, so an entry inside a
	            // subfolder that does not yet exist throws, and the whole unzip returns false.
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            OutputStream os = new FileOutputStream(outdirectory.getPath() + "/" + outputFile);

	            while (true) {
	                int c = is.read();
	                if (c == -1) break;
	                bos.write(c);
	            }

	            bos.writeTo(os);
	            bos.close();
	            bos.flush();
	            os.flush();
	            os.close();
	            is.close();
				count++;
	        }
	        zf.close();
		}catch (Exception e) {
			e.printStackTrace();
			return false;
        }
		return true;
	}
}
