/*
 * Base activity that runs A_DB.check_db on creation and again on every resume, each time after the
 * superclass call.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		A_DB.check_db(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		A_DB.check_db(this);
	}
	
}
