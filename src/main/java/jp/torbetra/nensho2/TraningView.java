/*
 * Drives the training menu as a small state machine held in now_mode: category list, sub-category
 * list, course list, then a settings screen, with now_type and now_course recording what was
 * picked. readListItem fills the shared list from an SQLite table chosen by now_mode, and the
 * click listener built in makelistView advances the mode or swaps the layout. Settings for time
 * and pace are stored in preferences under keys built from now_type and now_course, and are copied
 * into the keys the running screen reads when traning_start launches MainActivity. The back key
 * and push_return step the mode back down, rebuilding the list whenever a layout was replaced.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class TraningView extends A_PurchaseActivity {

	private TraningItemAdapter adapter;
	private TraningCostumeItemAdapter costume_adapter;

	private ListView listView = null;
	private ListView costume_list = null;

	private AlertDialog costume_dialog;

	public int g_time = 0;
	public int g_count = 0;

	/**
	 * Scale factor taken from the display size against a 640x1136 reference; the larger axis ratio
	 * wins.
	 */
	private float base_per = 1.0f;

	/**
	 * Values 0 to 3 are the only ones set by the shown transitions; readListItem only has a branch
	 * for 0, 1 and 2.
	 */
	private int now_mode = 0; // 0:カテゴリ選択, 1:サブカテゴリ選択, 2:コース選択, 3:設定
	/**
	 * Position picked in the sub-category list; 0 leads to the course list, any other position
	 * except 2 leads straight to the free setting screen.
	 */
	private int now_type = 0;

	/**
	 * Position in the course list, or 99 when the free setting screen is used; it forms part of
	 * every per-setting preference key.
	 */
	private int now_course = 0;

	/**
	 * Highest total_index among episodes whose enabled column is 0, or 0 when there are none;
	 * courses with a higher level are locked.
	 */
	private int g_clear_level = 0;

	public void onCreate(Bundle savedInstanceState) {
         
		super.onCreate(savedInstanceState);

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.traning_layout);

	    // Example: a 720x1280 display gives x 1.125 and y about 1.127, so base_per becomes about
	    // 1.127.
	    float x_per = TitleActivity.g_disp_w / (float)640;
	    float y_per = TitleActivity.g_disp_h / (float)1136;
	    base_per = (x_per > y_per) ? x_per : y_per;

		A_PointSystem.overrideFonts(this, window.getDecorView());

		// Must run before makelistView, because the first course list read compares each course
		// level against g_clear_level.
		get_clear_level();
	    
	    this.makelistView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onDestroy() {
		super.onDestroy();
        // Undoes the keep-screen-on flag added at the end of onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * リストデータ読み込み.
	 */
	public void readListItem() {

		// The title and the table both depend on now_mode, so this is called again after every
		// mode change.
		TextView title = (TextView)findViewById(R.id.traning_title);

		List<TraningItem> list = new ArrayList<TraningItem>();
	    
	    String table_name = ""; // テーブル名.
	    String[] field = null; // 抽出フィールド名.
	    
	    if ( now_mode == 0 ) {
	    	 // カテゴリ選択.
             title.setText(R.string.traning_select);
	    	table_name = "traning_category";
	    	field = new String[]{"title", "enabled"};
	    } else if ( now_mode == 1 ) {
	    	 // サブカテゴリ選択.
             title.setText(R.string.traning_mode);
	    	table_name = "traning_sub_category";
	    	field = new String[]{"title", "enabled"};
	    } else if ( now_mode == 2 ) {
	    	 // コース選択.
             title.setText(R.string.traning_course);
	    	table_name = "course_info";
	    	field = new String[]{"course_title", "course_sub_title", "level"};
	    }
		// カーソル作成

	    A_DB.check_db(this);
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		
	    Cursor c = db.query(table_name, field, null, null, null, null, null);
	
	    c.moveToFirst();
	    while (!c.isAfterLast()) {
        	TraningItem item = new TraningItem();
        	// Only courses can be locked: a course whose level is above the clear level gets
        	// play_ok false, e.g. clear level 3 locks a level 4 course; categories are always
        	// playable.
        	if ( now_mode == 2 ) {
	            item.title = c.getString(0);
	            item.sub_title = c.getString(1);
	            item.play_ok = (c.getInt(2) <= g_clear_level);
	            list.add(item);
        	} else {
	            item.title = c.getString(0);
	            item.sub_title = null;
	            item.play_ok = true;
	        	list.add(item);
	        	
	        }
        	c.moveToNext();
	    }
		c.close();
		// A fresh adapter replaces the old one on each call, so the list always shows only the
		// current mode's rows.
		db.close();

		adapter = new TraningItemAdapter(this, 0, list);
	    listView.setAdapter(adapter);

	}
	
	/**
	 * Reads episodes with enabled = 0 sorted by total_index descending, so the first row holds the
	 * highest cleared index.
	 */
	private void get_clear_level() {
		g_clear_level = 0;

		A_DB.check_db(this);
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		
		Cursor ep = db.query("episode",
				new String[] {"total_index", "title"}, 
				"enabled = 0", null, null, null, "total_index desc ");
		
		ep.moveToFirst();
		if ( ep.isAfterLast() == false ) {
			g_clear_level = ep.getInt(0);
		}
		ep.close();

	}    
	/**
	 * リストビュー生成.
	 */
    public void makelistView() {

    	// Looked up again on every call because setContentView replaces the view tree and an
    	// earlier ListView reference would be stale.
    	listView = (ListView)findViewById(R.id.traning_view);

        // リストビューの項目をクリックしたときのイベントを追加.
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	// Handles one step forward per mode; mode 3 has no list, so clicks there fall to
            	// the default branch.
            	switch ( now_mode ) {
            	case 0: // カテゴリ.
            		now_mode++;
			    	readListItem();
            		break;
            	case 1: // シチュエーション.
            		// Position 2 of the sub-category list opens the costume picker instead of
            		// changing mode.
            		if (position == 2) {
            			show_costume_alert();
            		} else {
            			now_type = position;
            			if ( now_type == 0) {
            				// コース
            				now_mode++;
            				readListItem();
            			} else {
	            			now_mode++;
	            			// The free mode uses course number 99 so its settings are stored under
	            			// their own keys, separate from real courses.
	            			now_course = 99;

					        // Replacing the layout leaves now_mode at 2 while no list is shown;
					        // back handling uses now_type to tell this screen apart from the
					        // course list.
					        setContentView(R.layout.traning_free_setting);

						    Button start = (Button) findViewById(R.id.start_button);
						    button_size(start, TitleActivity.g_disp_w * 0.65f);
							
							// Needs now_type and now_course already set, since it builds the
							// preference keys from them.
							check_default_val();
            			}
            		}
            		break;
            	case 2: // コース
			    	TraningItem item = (TraningItem)listView.getItemAtPosition(position);
			    	// Locked courses ignore the click, so now_mode stays at 2.
			    	if ( item.play_ok == true ) {
            			now_course = position;
            			now_mode++;
				        // now_mode is now 3, the course setting screen; going back rebuilds the
				        // list layout.
				        setContentView(R.layout.traning_setting);
					    Button start = (Button) findViewById(R.id.start_button);
					    button_size(start, TitleActivity.g_disp_w * 0.65f);

						check_default_val();
			    	}
            		break;
           		default:
           			break;
            	}

            }

        });

        // Fills the list for the current now_mode, which lets this method also restore a list
        // after a settings layout.
        readListItem();
    }
    
    public void show_costume_alert() {
    	
    	costume_list = new ListView(this);
    	costume_list.setScrollingCacheEnabled(false);
    	costume_list.setCacheColorHint(Color.TRANSPARENT);
    	costume_list.setBackgroundColor(Color.WHITE);
    	costume_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	costume_list.setClickable(true);
    	costume_list.setFocusable(true);
    	costume_list.setFocusableInTouchMode(true);
    	costume_list.setSoundEffectsEnabled(false);
    	costume_list.setItemsCanFocus(true);
    	costume_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The dialog is closed before saving, so the confirmation from save_costume is
            	// shown on its own.
            	costume_dialog.dismiss();
            	TraningCostumeItem item = (TraningCostumeItem)costume_list.getItemAtPosition(position);
            	save_costume(position, item.enabled, item.title, item.image_no);
            }
    	});

    	// Must come before the dialog is built, since it creates the adapter the dialog's list
    	// view displays.
    	read_costume_list();

        costume_dialog = new AlertDialog.Builder(this)
        .setNegativeButton(R.string.traning_cancel, null)
        .setView(costume_list)
        .create();
    	
        costume_dialog = A_PointSystem.set_dialog_font(this, costume_dialog);
    	costume_dialog.show();
    
    }	
    
	/**
	 * Reads every addon_1 row into the costume list; relies on A_DB.mDbHelper already being set up
	 * by an earlier check_db call.
	 */
	public void read_costume_list() {
		
		List<TraningCostumeItem> list = new ArrayList<TraningCostumeItem>();
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();

		int count = 0;
		
		Cursor c = db.query("addon_1", 
				new String[] {"title", "description", "icon", "enabled", "total_index", "addon_code", "addon_type"}, 
				null, null, null, null, null);
		c.moveToFirst();
		// The saved default is a row position, matching what save_costume stores.
		int costume = A_Data.loadIntData(this, "default_costume_type", 0);
		while (!c.isAfterLast()) {
        	TraningCostumeItem item = new TraningCostumeItem();
            item.title = c.getString(0);
            item.subtitle = c.getString(1);
            item.image_no = getResources().getIdentifier(c.getString(2),"drawable", this.getPackageName());
            // The enabled column is a stored string that A_DB.decode_boolean reads together with
            // the row's total_index and addon_code.
            item.enabled = A_DB.decode_boolean(c.getString(3), c.getInt(4), c.getString(5));
            item.addon_type = c.getInt(6);
            item.addon_code = c.getString(5);
            item.selected = (costume == c.getInt(4));

            // Only locked rows get an extra note: position 1 gets the review text, position 2 the
            // follow text, positions above 3 a fixed message, and the rest none.
            if ( item.enabled == false && count == 1 ) {
                item.etc = getString(R.string.present_review);
            } else if (item.enabled == false && count == 2 ) {
                item.etc = getString(R.string.present_follow);
            } else if (item.enabled == false && count > 3 ) {
                item.etc = "※想要享受全程语音的乐趣的话，需要追加内容的支持。";
            } else {
            	item.etc = "";
            }

            // This overwrites the total_index comparison made above, so the final selection marks
            // the row whose position equals the saved index.
            if ( count == costume ) {
            	item.selected = true; // 選択中のコスチュームを保持
            } else {
            	item.selected = false;
            }

        	count++;
            list.add(item);
        	c.moveToNext();
		}
		c.close();
		db.close();
		
		costume_adapter = new TraningCostumeItemAdapter(this, 0, list);
		costume_list.setAdapter(costume_adapter);

	}
	
    /**
     * The view's tag picks the action: no tag opens the review link, tag "9999" opens the follow
     * link, any other tag is passed on as a purchase code.
     */
    public void on_click(View v) {
    	if ( v.getTag() == null ) {
    		push_google();
    	} else {
    		if ( v.getTag().toString().equals("9999")) {
    	        push_follow();
    		} else {
    			on_app_purchase(v.getTag().toString());
    		}
    	}
    }
    
    /**
     * After the parent class handles the refresh, the costume rows are reread so unlock states
     * match the database.
     */
    public void refresh(int mode) {

    	super.refresh(mode);
		read_costume_list();
		costume_adapter.notifyDataSetChanged();
    	
    }    
    /**
     * Stores the chosen position as the default costume even when flg is false; flg is not read
     * here.
     */
    private void save_costume(int index, boolean flg, String title, int icon) {
    	
    	A_Data.saveIntData(this, "default_costume_type", index);
    	show_select_alert(index, title, icon);
    	
    }    
    private void show_select_alert( int index, String title, int icon) {
    	
    	View costume_view = LayoutInflater.from(this).inflate(R.layout.traning_costume_change, null);

    	ImageView img = (ImageView)costume_view.findViewById(R.id.image);
    	TextView main_title = (TextView)costume_view.findViewById(R.id.title);
    	TextView sub_title = (TextView)costume_view.findViewById(R.id.sub_title);
    	img.setBackgroundResource(icon);
    	main_title.setText(R.string.costume_change);
    	// The costume title replaces each "#" in the message string.
    	sub_title.setText(getString(R.string.costume_mes).replace("#",title));    	
    	AlertDialog dialog = new AlertDialog.Builder(this)
    	.setView(costume_view)
    	.setCancelable(false)
    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
     		@Override
     		public void onClick(DialogInterface dialog, int whichButton) {
     			dialog.dismiss();
     		}
     	})
     	.create();
     	A_PointSystem.set_dialog_font(this, dialog).show();
    }
    

    public void traning_start(View v) {
    	// Blocks further list clicks while the next screen starts.
    	listView.setClickable(false);
    	listView.setEnabled(false);
    	
    	// Copies the per-course settings into the shared keys the running screen reads.
    	A_Data.saveIntData(this, "traning_time", A_Data.loadIntData(this, "traning_setting_"+now_type+"_"+now_course+"time"));
		A_Data.saveIntData(this, "traning_pace", A_Data.loadIntData(this, "traning_setting_"+now_type+"_"+now_course+"pace"));
    	A_Data.saveStringData(this, "story_scenario", "traning_running_start");
    	// Free mode again forces course 99 and a time of 359940 seconds, which is 99 hours 59
    	// minutes (359940 / 3600 = 99, remainder 3540 s = 59 min).
    	if ( now_type == 1) {
    		now_course = 99;
    		A_Data.saveIntData(this, "traning_time", 359940);
    	}
    	A_Data.saveIntData(this, "traning_course_no", now_course);
    	// The costume default chosen in the picker becomes the active costume for this run.
    	A_Data.saveIntData(this, "costume_type", A_Data.loadIntData(this, "default_costume_type", 0));
    	A_Data.saveBooleanData(this, "use_costume", true);
    	A_Data.saveStringData(this, "traning_mode", "mode_"+now_type);
    	A_Data.saveIntData(this, "story_no", -1);
		A_Data.saveStringData(this, "active_scene", "StoryScene");

    	Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing this activity means returning from the run does not come back to this menu.
		finish();
    }
    
    
    public boolean dispatchKeyEvent (KeyEvent event) {
    	
    	// Only the down action of the back key is intercepted; every other key falls through to
    	// the parent class.
    	if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
    	    switch ( event.getKeyCode()) {
    	    case KeyEvent.KEYCODE_BACK:
    	    	switch (now_mode) {
    	    	// At the top level the user must confirm before leaving for the title screen.
    	    	case 0:
    	    		show_dialog();
    	    		return true;
        	    case 1:
			    	now_mode--;
			    	readListItem();
        	    	return true;
        	    case 2:

        	    	// In mode 2 the list is still on screen only for courses; for other types the
        	    	// free setting layout must be replaced first.
        	    	if ( now_type == 0 ) {
        		    	now_mode--;
    			    	readListItem();
        	    	} else {
        		    	now_mode--;
				        setContentView(R.layout.traning_layout);
        		    	makelistView();
        	    	}
        	    	return true;
        	    // Leaving a course setting screen returns to mode 2, and makelistView reloads the
        	    // course list.
        	    case 3:
        	    	now_mode--;
			        setContentView(R.layout.traning_layout);
    		    	makelistView();
        	    	return true;
        	    // Any other mode still consumes the back key, so the activity never closes through
        	    // it here.
        	    default:
        	    	return true;
    	    	}
    	    default:
    	    	break;
    	    }
    	}

    	return super.dispatchKeyEvent(event);
    }
    
    private void show_dialog() {

		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.nensho_dialog_kakunin)
		.setMessage(R.string.nensho_dialog_title_return)
	    .setPositiveButton(R.string.nensho_dialog_yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			    dialog.dismiss();
			    return_title();
			}
	    })
	    .setNegativeButton(R.string.nensho_dialog_no, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		//Click Cancelボタン
	    		dialog.dismiss();
	    	}
	    })
	    .create();
		
		dialog.show();
    }

    private void return_title() {
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		finish();
    }
    
    /**
     * Mirrors the back key handling, except that at mode 0 it goes straight to the title screen
     * without a confirmation dialog.
     */
    public void push_return( View v ) {
	    switch (now_mode) {
    	case 0:
    		Intent intent = new Intent(this, TitleActivity.class);
    		startActivity(intent);
    		finish();
    		break;
	    case 1:
	    	now_mode--;
	    	readListItem();
	    	break;
	    case 2:
	    	if ( now_type == 0 ) {
		    	now_mode--;
		    	readListItem();
	    	} else {
		    	now_mode--;
		        setContentView(R.layout.traning_layout);
		    	makelistView();
	    	}
	    	break;
	    case 3:
	    	now_mode--;
	        setContentView(R.layout.traning_layout);
	    	makelistView();
	    	break;
   	    default:
   	    	break;
	    }

    }

    /**
     * The height is 15 percent of the width; e.g. a 720 pixel wide display gives a width of 468
     * and a height of 70.
     */
    private void button_size(Button bt, float size) {
		// The cast requires the button's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams bt_layout = (RelativeLayout.LayoutParams)bt.getLayoutParams();
		bt_layout.width = (int)size;
		bt_layout.height = (int)(size * 0.15f);
		bt.setLayoutParams(bt_layout);
    }

	private void _follow_present() {
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("addon_1", new String[]{"addon_code"}, "total_index = 2", null, null, null, null);
		c.moveToFirst();
		if ( !c.isAfterLast() ) {
			A_DB.execute_sql(this, "update addon_1 set enabled = '"+A_DB.encode_boolean(true, 2, "cos_0")+"' where total_index = 2");
		}
		c.close();
		db.close();

	}
    
	/**
	 * Marks the addon row with total_index 2 as enabled, reusing that row's own addon_code for the
	 * encoding, then opens the follow link.
	 */
	private void push_follow() {
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("addon_1", new String[]{"addon_code"}, "total_index = 2", null, null, null, null);
		c.moveToFirst();
		if ( !c.isAfterLast() ) {
			A_DB.execute_sql(this, "update addon_1 set enabled = '"+A_DB.encode_boolean(true, 2, c.getString(0))+"' where total_index = 2");
		}
		c.close();
		db.close();
		
		read_costume_list();
		adapter.notifyDataSetChanged();	
		
		String str = getString(R.string.follow_url);
		Uri uri = Uri.parse(str);
		Intent intent = new Intent( Intent.ACTION_VIEW,uri );
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Marks the addon row with total_index 1 as enabled before opening the review link, then
	 * reloads the costume list.
	 */
	public void push_google() {
		
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = db.query("addon_1", new String[]{"addon_code"}, "total_index = 1", null, null, null, null);
		c.moveToFirst();
		if ( !c.isAfterLast() ) {
			A_DB.execute_sql(this, "update addon_1 set enabled = '"+A_DB.encode_boolean(true, 1, c.getString(0))+"' where total_index = 1");
		}
		c.close();
		db.close();
		
		read_costume_list();
		adapter.notifyDataSetChanged();	
		
		String str = getString(R.string.google_japan_url);
		Uri uri = Uri.parse(str);
		Intent intent = new Intent( Intent.ACTION_VIEW,uri );
		startActivityForResult(intent, 0);
		
    }

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}


    /**
     * Fills the setting screen: a saved per-course value wins, and -1 means none saved, so the
     * course_info default is used instead. Example: a default time of 5400 seconds shows as 1 hour
     * 30 minutes.
     */
    private void check_default_val() {
		A_DB.check_db(this);
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// When no course_info row matches now_course, neither time nor pace is written or shown.
		Cursor c = db.query("course_info", new String[]{"time", "pace"}, "course_index = "+now_course, null, null, null, null);
		c.moveToFirst();
		if ( c.isAfterLast() == false ) {

			int time = A_Data.loadIntData(this, "traning_setting_"+now_type+"_"+now_course+"time", -1);
			
			if ( time == -1) {
				int hour = (c.getInt(0) / 3600);
				int min = ((c.getInt(0) % 3600) / 60);
				save_time(hour, min);
			} else {
				int hour = (time / 3600);
				int min = ((time % 3600) / 60);
				save_time(hour, min);				
			}
			int pace = A_Data.loadIntData(this, "traning_setting_"+now_type+"_"+now_course+"pace", -1);
			if ( pace == -1 ) {
				save_pace(c.getInt(1));
			} else {
				save_pace(pace);
			}
			
		}
		c.close();
		db.close();
		
		// The toggle exists only in some setting layouts, hence the null check; its state defaults
		// to on.
		ToggleButton goast_button = (ToggleButton)findViewById(R.id.goast_button);
		if (goast_button != null ) {
			goast_button.setChecked(A_Data.loadBooleanData(this, "traning_goast", true));
			// Writes the restored state straight back so the preference always exists after the
			// screen opens.
			goast_click(null);
		}

	}
    
    public void goast_click(View v) {

    	A_Data.saveBooleanData(this, "traning_goast", ((ToggleButton)findViewById(R.id.goast_button)).isChecked());

    }
    
    public void time_dialog(View v) {
    	
        View inputView = LayoutInflater.from(this).inflate(R.layout.traning_time_edit, null);
        final TimePicker time = (TimePicker)inputView.findViewById(R.id.dialog_timer);
        // 時計を２４時間表示に設定
        time.setIs24HourView(true);
        
		// The picker is only preset when a positive time is saved; otherwise it keeps its own
		// initial time.
		int time_val = A_Data.loadIntData(this, "traning_setting_"+now_type+"_"+now_course+"time", -1);
        if ( time_val > 0 ) {
        	int hour = (time_val / 3600);
        	int min = ((time_val % 3600) / 60);    
        	time.setCurrentHour(hour);
        	time.setCurrentMinute(min);    		
        }
        
    	
        new AlertDialog.Builder(this)
        .setIcon(R.drawable.icon)
        .setTitle(R.string.traning_pace)
        .setView(inputView)
        .setPositiveButton(this.getText(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	dialog.dismiss();

            	int hour = time.getCurrentHour();
                int min = time.getCurrentMinute();

                save_time(hour, min);
            
            }
        })
        .setNegativeButton(this.getText(R.string.no), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
        	   dialog.dismiss();
           }
        })
        .show();

    }
    
    private void save_time(int hour, int min) {
        // Stored in seconds: 1 hour 30 minutes becomes (60 + 30) * 60 = 5400, both for this course
        // and as the current run time.
        A_Data.saveIntData(this, "traning_setting_"+now_type+"_"+now_course+"time", ((hour * 60) + min)*60); 
   		A_Data.saveIntData(this, "traning_time", ((hour * 60) + min)*60); 
        
        TextView time_text = (TextView)findViewById(R.id.time_text);
        if ( time_text != null ) {
        	time_text.setText(String.format("%02d 时 %02d 分", hour, min));
        }

    }
    
    public void pace_click(View v) {
        
        // Only paces 1 to 20 are offered; the selected index is shifted up by one when saved.
        final String[] str_items = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
        
        AlertDialog alertDialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.icon)
        .setTitle(R.string.traning_pace)
        .setItems(str_items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	save_pace(which+1);
            }
        })
        .create();
        
        A_PointSystem.set_dialog_font(this, alertDialog).show();

    }    
    
    /**
     * Like save_time, writes both the per-course key and the shared key, so the last value chosen
     * is what traning_start sees.
     */
    private void save_pace( int val ) {
    	
       	A_Data.saveIntData(this, "traning_setting_"+now_type+"_"+now_course+"pace", val); 
   		A_Data.saveIntData(this, "traning_pace", val); 
       	
        TextView pace_text = (TextView)findViewById(R.id.pace_text);
       	// Requires a pace_text view in the current layout.
       	pace_text.setText(val+" km/h");

    }    
    
    
}
