/*
 * Shows and edits the user's profile, stored as name/value rows in profile_data and listed in the
 * order of the profile table, through one dialog per row. It also has a second screen with a month
 * calendar that marks days with training records and a graph over a chosen range ending at a
 * chosen day. After any edit the list is rebuilt, and the return button is enabled once name, age
 * and weight are all set. The calendar methods share yyyy, MM (0-based month) and dd with
 * draw_graph, so make_calendar or cal_click must set them before a graph is drawn. On/off profile
 * values use 0 for on and -1 for off.
 */
package jp.torbetra.nensho2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Activity behind both the profile list screen and the calendar screen; which one is showing
 * depends on the last layout passed to setContentView.
 */
public class ProfileView extends BaseActivity{
	/**
	 * Replaced with a new instance each time readListItem runs.
	 */
	private ProfileItemAdapter adapter;

    /**
     * Assigned in makelistView; readListItem needs it set first.
     */
    private ListView listView = null;	
	
	/**
	 * Built in doOauth from the consumer key and secret resources.
	 */
	private CommonsHttpOAuthConsumer consumer;

	//calendar
	int day_mode =  0;
	/**
	 * day_mode indexes day_max and is set from a day button's tag; type_mode is passed unchanged
	 * to CaloryView.drawgraph.
	 */
	int type_mode =0;
	/**
	 * set_calendar fills rows 0 to 5 with a day number padded to two characters, or an empty
	 * string for blank cells.
	 */
	String[][] day_map  =  new String[7][7];
	/**
	 * Indexed by MM, which follows Calendar's 0-based months.
	 */
	String[] month_of_year = {"January",
			  "February",
			  "March",
			  "April",
			  "May",
			  "June",
			  "July",
			  "August",
			  "September",
			  "October",
			  "November",
			  "December"};
	/**
	 * Days covered by the graph for each day_mode; entry 4 is recomputed in draw_graph before each
	 * use.
	 */
	int[]  day_max =  {5, 10, 30, 180, 1};
	/**
	 * Selected year, 0-based month and day of month, shared by the calendar and graph methods.
	 */
	int yyyy;
	int MM;
	int dd;
	    
	
	// Twitterの認証画面からの情報
    public static final String USER_ID = "user_id";
    public static final String SCREEN_NAME = "screen_name";
    public static final String TOKEN = "token";
    public static final String TOKEN_SECRET = "token_secret";
    /**
     * Request code that onActivityResult matches for the OAuthActivity result.
     */
    public static final int REQUEST = 999;
    /**
     * Sent to OAuthActivity as the "callback" extra.
     */
    private final String CALLBACKURL = "http://nensho.example";

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    // Lets the volume keys adjust the music stream while this screen is shown.
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);   
    	//フルスクリーン化
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before content is set, so setContentView follows
        // requestWindowFeature.
        setContentView(R.layout.profile_layout);
 
		//フォント埋め込み
        View rootView = window.getDecorView();		
		// Applies the app font to every view under the decor view.
		A_PointSystem.overrideFonts(this, rootView);
	    
        //フリークリアアドオンが未導入なら未導入と表示
	    Button btn = (Button) findViewById(R.id.user_addon);
        // If purchase 1 has not been bought, the add-on tab button is made unclickable and
        // relabelled.
        if ( !(A_DB.check_system_purchase(this,1)) ) {
        	btn.setClickable(false);
        	btn.setText("未购入");
        }
        start_profile();  
    }
    
    /**
     * On first start the return button reads as a start button and stays disabled until check_data
     * finds name, age and weight filled in; otherwise it is a plain return button.
     */
    private void start_profile() {
    	Button button = (Button) findViewById(R.id.HomeReturn);
    	if ( A_DB.read_profile_boolean(this, "first_start") ) {
    		button.setText(R.string.profile_start);
    		button.setEnabled(false);
    		button.setClickable(false);
    	} else {
    		button.setText(R.string.list_return);
    	}
    	makelistView();
		
		if ( check_data() ) {
			button.setEnabled(true);
	    	button.setClickable(true);				
		}  
    }

    /**
     * On first start, stores -1 so first_start reads as off from then on, then moves on to
     * EpisodeView; later visits go back to the title screen.
     */
    public void push_return(View v) {
    	if ( A_DB.read_profile_boolean(this, "first_start") ) {
    		A_DB.execute_sql(this, "update profile_data set profile_value = '-1' where profile_name = 'first_start';");
    		goto_episode();
    	} else {
    		return_title();
    	}
	}
    
    /**
     * The toggle's tag holds its profile row index: 4 is the alarm switch, 5 the sensor switch; a
     * checked toggle stores 0 (on), unchecked stores -1.
     */
    public void toggle_push(View v) {
    	// フラグ変更
    	ToggleButton tg_bt = (ToggleButton)v;
    	String tg = (String) v.getTag();

    	int index = Integer.parseInt(tg);
    	if ( index == 4 ) {
    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
    			+(tg_bt.isChecked()? 0 : -1)
    			+"' where profile_name = 'alarm_flg';");
    		// アラーム設定
    		if ( tg_bt.isChecked() ) {
    			// Switching the alarm on schedules it and switching it off cancels it, keeping the
    			// schedule in step with the stored flag.
    			A_Alarm.timer_set(this);
    		} else {
    			A_Alarm.cancel_alerm(this);
    		}
    	}
    	
    	if ( index == 5 ) {
    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
        			+(tg_bt.isChecked()? 0 : -1)
        			+"' where profile_name = 'sensor_flg';");
    	}
    	
    }
  
    /**
     * Reads every profile value up front, then builds one list item per row of the profile table;
     * the row's profile_index chooses which value is shown and whether the on/off state comes from
     * a flag.
     */
    public void readListItem() {
    	List<ProfileItem> list = new ArrayList<ProfileItem>();
    	
		String name_str = A_DB.read_profile(this, "user_name");
		int age_val = A_DB.read_profile_int(this, "user_age");
		float weight_val = A_DB.read_profile_float(this, "user_weight");
		String twitter_id = A_DB.read_profile(this, "twitter_id");
		boolean alarm_flg = A_DB.read_profile_boolean(this, "alarm_flg");
		String alarm_time = A_DB.read_profile(this, "alarm_time");
		boolean sensor_flg = A_DB.read_profile_boolean(this, "sensor_flg");
		int sensor_level = A_DB.read_profile_int(this, "sensor_level");		
		
	    // Opens the shared helper's database and closes it once the cursor is done.
	    SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();	
		Cursor c = db.query("profile", new String[] {
				"profile_name", 
				"switch",
				"next", 
				"profile_index" },
				null, null, null, null, null);
		
		c.moveToFirst();
		while ( !c.isAfterLast() ) {
			ProfileItem item = new ProfileItem();			
			String name = c.getString(0);			
			// The switch and next columns use 0 to mean true.
			boolean switch_flg = (c.getInt(1) == 0)? true : false;
			boolean next_flg = (c.getInt(2) == 0)? true : false;

			// 必須チェック
			item.title = name;
			item.switch_flg = switch_flg;
			item.next_flg = next_flg;
			// Cleared for every row; only the sensor row turns it on.
			item.volume_flg = false;
			switch ( c.getInt(3) ){
			case 0:
				item.title += " "+getString(R.string.required);
				item.label_data = name_str;
				item.on_pff =false;
				break;
			case 1:
				item.title += " "+getString(R.string.required);
				// An age of 0 or less shows as blank, and on_pff keeps the item's default.
				if ( age_val > 0 ) {
					item.label_data = ""+age_val;
					item.on_pff =false;
				} else {
					item.label_data = "";
				}
				break;
			case 2:
				item.title += "[kg] "+getString(R.string.required);
				if ( weight_val > 0) {
					item.label_data = ""+weight_val;
					item.on_pff =false;
				} else {
					item.label_data = "";
				}
				break;
			case 3:
				item.label_data = twitter_id;
				item.on_pff =false;
				break;
			case 4:
				item.label_data = alarm_time;
				item.on_pff =alarm_flg;
				break;
			case 5:	
				String[] str_items = { "室内模式", "GPS模式", "GPS模式 V2"};
				// sensor_level is the index chosen in sensor_dialog (0 to 2) and picks one of
				// these three labels.
				item.label_data = str_items[sensor_level];
				item.on_pff =sensor_flg;
				item.volume_flg = true;
				break;				
			}
			// Only items whose label ended up non-null are listed.
			if ( item.label_data != null ) list.add(item);
			c.moveToNext();
		}
		c.close();
		db.close();	

		// A new adapter is built for each refresh rather than updating the old list.
		adapter = new ProfileItemAdapter(this, 0, list);	
        listView.setAdapter(adapter);
    }    
    
    /**
	 * ListViewの作成
	 */
    public void makelistView() {
        // A clicked row's position is passed to showDialog as the dialog id, which onCreateDialog
        // reads as the profile row index, so the rows must stay in index order with none left out.
        listView = (ListView)findViewById(R.id.profile_view);
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(0);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	 	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	 	    	// Activity.showDialog calls onCreateDialog only the first time an id is shown and
	 	    	// reuses that dialog later; when onCreateDialog returns null, as for row 3,
	 	    	// nothing is cached and the next click calls it again.
	 	    	showDialog(position);	 	    	
	 	    }	 	    
	 	});
		readListItem();
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       // The back key is always consumed; the confirm-and-return dialog opens only when the return
       // button is clickable, which start_profile and set_profile_data allow once the profile is
       // complete.
       switch (event.getAction()) {
       case KeyEvent.ACTION_DOWN:
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
	    	Button button = (Button) findViewById(R.id.HomeReturn);
	    	if ( button.isClickable() ) show_dialog();	
			return true;
		}
       }
       return super.dispatchKeyEvent(event);
    }    	
	
	/**
	 * Asks before leaving; Yes goes to the title screen, No just closes the dialog.
	 */
	private void show_dialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.nensho_dialog_kakunin)
			.setMessage(R.string.nensho_dialog_title_return)
			.setPositiveButton(R.string.nensho_dialog_yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						    dialog.dismiss();
						    return_title();	
					     }
			 }).setNegativeButton(R.string.nensho_dialog_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int whichButton) {
							    dialog.dismiss();
						}
			 }).create();
		(A_PointSystem.set_dialog_font(this, dialog)).show();			
	}
	
	/**
	 * Calls finish after startActivity so this screen is not left on the back stack.
	 */
	private void return_title() {
    	Intent intent = new Intent(this, TitleActivity.class);
    	startActivity(intent);
    	finish();
    }
	
	/**
	 * Same pattern as return_title, leading to EpisodeView.
	 */
	private void goto_episode() {
    	Intent intent = new Intent(this, EpisodeView.class);
    	startActivity(intent);
    	finish();
    }
    
	
    /**
     * Twitter用のOauth認証を実施する
     */
    private void doOauth(boolean setup) {
        // With setup true, authorisation always starts; otherwise it starts only when the stored
        // token or secret is empty. Any exception, including a null token failing the length
        // check, ends in a toast showing its message.
        try {
    		consumer = new CommonsHttpOAuthConsumer(
    				getString(R.string.consumer_key), getString(R.string.consumer_secret));
    		String token = A_DB.read_profile(this, "token");
    		String tokenSecret = A_DB.read_profile(this, "token_secret");
    		if ( setup || token.length() <= 0 || tokenSecret.length() <= 0 ) {
	        	ConnectivityManager manager = (ConnectivityManager) 
	    			getSystemService(Context.CONNECTIVITY_SERVICE);
	    		// A null active network means no connection, so a toast is shown instead of
	    		// opening the authorisation screen.
	    		NetworkInfo network = manager.getActiveNetworkInfo();
	        	if ( network != null ) {
	            	Intent intent = new Intent(this, OAuthActivity.class);
	            	intent.putExtra("consumer_key", getString(R.string.consumer_key));
	            	intent.putExtra("consumer_secret",getString(R.string.consumer_secret));
	            	intent.putExtra("callback", CALLBACKURL);
	    	        
	            	startActivityForResult(intent, REQUEST);	        		
	        	} else {
	        		Toast toast = Toast.makeText(this, R.string.netrowktrouble, 
					    Toast.LENGTH_LONG);
	    			toast.show();        		
	        	}       		
    		}
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /** 
     * onActivityResultメソッド 
     * 別Activityからの処理結果を受け取る 
     */  
    @Override
    protected void onActivityResult(
    		final int requestCode, 
    		final int resultCode, 
    		final Intent data) {
      
      // Only a RESULT_OK reply to REQUEST is handled; the token, secret and screen name are saved
      // and the list is rebuilt so the Twitter row shows the new id.
      if (requestCode == REQUEST) {
        if (resultCode == Activity.RESULT_OK) {
        	String token = data.getStringExtra("token");
	        String token_secret = data.getStringExtra("token_secret");
	        String twitter_id = data.getStringExtra("screen_name");
	        
	        update_profile_value("token", token);
	        update_profile_value("token_secret", token_secret);
	        update_profile_value("twitter_id", twitter_id);
	        readListItem();
	        // readListItem has just installed a new adapter, so this notifies that new one.
	        adapter.notifyDataSetChanged();
        }
      }
    }
	
    /**
     * Uses bound arguments, so the value needs no quote escaping; a null value is stored as the
     * text "null" because String.valueOf turns null into that string.
     */
    private void update_profile_value(String name, String value) {
	    SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
	    db.execSQL("update profile_data set profile_value = ? where profile_name = ?;",
	    		new Object[] { String.valueOf(value), name });
	    db.close();
    }
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override	
	protected Dialog onCreateDialog(int id) {
		// Maps the profile row index to a dialog: 0 to 2 text entry, 3 starts Twitter
		// authorisation and returns no dialog, 4 the alarm time, 5 the sensor mode.
		Dialog dialog = null;
		if ( id < 3 ) {
			dialog = name_age_weight_dialog(id);
		} else if ( id == 3 ) {
			doOauth(true);	
		} else if ( id == 4 ) {
			dialog = alarm_dialog();	
		} else if ( id == 5 ) {
			dialog = sensor_dialog();			
		} 
		
		return dialog;
	}
	
	private Dialog name_age_weight_dialog(int id) {
		// Both arrays are indexed by the row id; only ids 0 to 2 reach this method.
		int[] layout_type={R.layout.dialog_text_edit,R.layout.dialog_num_edit,R.layout.dialog_num_decimal_edit,0,R.layout.dialog_time_edit};
		int[] title_text={R.string.profile_name,R.string.profile_age,R.string.profile_weight,0,R.string.profile_time};
		
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(layout_type[id], null);
		// The id travels in the view's tag so the Yes handler can read it back.
		inputView.setTag(""+id);
		final EditText edit_text = (EditText)inputView.findViewById(R.id.dialog_edittext);		
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.icon)
		.setTitle(title_text[id])
		.setView(inputView)
		.create();
		 
		alertDialog.setButton(Dialog.BUTTON_POSITIVE, getText(R.string.yes), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	int id = Integer.parseInt((String) inputView.getTag());
		    	// Saves the trimmed text under the row id; set_profile_data ignores an empty
		    	// result.
		    	if ( id < 3) {
			    	String text_data = edit_text.getText().toString().trim();
			    	set_profile_data(text_data, id);
		    	}
		    }
		 });
		alertDialog.setButton(Dialog.BUTTON_NEGATIVE, getText(R.string.no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    }
		});
	 
		 edit_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus)  {
					// Keeps the soft keyboard open whenever the entry field has focus.
					alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		return  (A_PointSystem.set_dialog_font(this, alertDialog));
	}
	
	/**
	 * The time picker starts at the current time and is then moved to the stored alarm time, if
	 * there is one.
	 */
	private Dialog alarm_dialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View inputView = factory.inflate(R.layout.dialog_time_edit, null);	
        final TimePicker time = (TimePicker) inputView.findViewById(R.id.dialog_timer); 
        time.setIs24HourView(true);
        
        final Calendar calendar_alarm = Calendar.getInstance();
        calendar_alarm.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar_alarm.get(Calendar.HOUR_OF_DAY);
        int min_time = calendar_alarm.get(Calendar.MINUTE);
        time.setCurrentHour(hour);
        time.setCurrentMinute(min_time);
        
        String time_str = A_DB.read_profile(this, "alarm_time").trim();    
        if ( time_str.length() > 0 ) {
        	// The stored value is "HH:mm", so "07:30" splits into hour 7 and minute 30.
        	time.setCurrentHour(Integer.parseInt(time_str.split(":")[0]));
        	time.setCurrentMinute(Integer.parseInt(time_str.split(":")[1]));
        }
        
		AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.profile_time)
			.setView(inputView)
			.setPositiveButton(getText(R.string.yes),
				new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	 int hour = time.getCurrentHour();
			    	 int minute = time.getCurrentMinute();
			    	 // Zero-pads both parts, so hour 7 and minute 5 are saved as "07:05".
			    	 set_timer( String.format("%02d:%02d",hour,minute));
			    }
			})
			.setNegativeButton(getText(R.string.no),
				new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int whichButton) {
		    	}
			})
		.create();
		
		 return (A_PointSystem.set_dialog_font(this, alertDialog));
	}

	/**
	 * If the alarm is on, it is rescheduled here, and set_profile_data reschedules it again after
	 * storing the new time.
	 */
	private void set_timer(String time) {
    	if ( A_DB.read_profile_boolean(this, "alarm_flg") ) {
    		A_Alarm.timer_set(this);
    	}
		set_profile_data(time, 4);
	}
	
	/**
	 * Offers two level choices; the chosen index is saved as dificult_level through id 5.
	 */
	private Dialog level_dialog() {
		String[] str_items = {getString(R.string.profile_hard), getString(R.string.profile_soft)};
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.profile_level)
			.setItems(str_items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	set_profile_data(""+which, 5);
				}
			})
			.create();
		
		return (A_PointSystem.set_dialog_font(this, alertDialog));	
	}
	
	/**
	 * The chosen index 0, 1 or 2 goes to set_profile_data as id 6, which saves it as sensor_level.
	 */
	private Dialog sensor_dialog() {
		String[] str_items = {"室内", "GPS", "GPS(V2)"};
		final AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.sensor_level)
			.setItems(str_items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
			    	set_profile_data(""+which, 6);
				}
			})
			.create();
		
		return (A_PointSystem.set_dialog_font(this, alertDialog));			
	}
	
	/**
	 * Ignores empty input completely, so neither the list nor the return button changes. The id
	 * chooses which profile value is updated.
	 */
	private void set_profile_data(String text_data, int id){
	    if ( text_data.length()>=1 ) {
	    	// SQL文字列用にシングルクォートをエスケープ
	    	String sql_value = text_data.replace("'", "''");
	    	switch(id) {
	    	case 0:
	    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
	        			+sql_value
	        			+"' where profile_name = 'user_name';");
	    	break;
	    	case 1:
	    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
	        			+sql_value
	        			+"' where profile_name = 'user_age';");
	    	break;
	    	case 2:
	    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
	        			+sql_value
	        			+"' where profile_name = 'user_weight';");
	    	break;
	    	case 4:
	    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
	        			+sql_value
	        			+"' where profile_name = 'alarm_time';");
	    		boolean flg = A_DB.read_profile_boolean(this, "alarm_flg");
	    		if ( flg ) {
	    			// Cancels and reschedules the alarm so the time just stored is the one used.
	    			A_Alarm.cancel_alerm(this);
	    			A_Alarm.timer_set(this);
	    		}	    		
	    	break;
	    	case 5:
	    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
	        			+sql_value
	        			+"' where profile_name = 'dificult_level'; ");
	    	break;
	    	case 6:
	    		
	            // LOCATION_PROVIDERS_ALLOWED lists the enabled providers; if choice 1 is picked
	            // while "gps" is not among them, the user is sent to the GPS prompt and nothing is
	            // saved.
	            String gpsStatus = Settings.Secure.getString(getContentResolver(),
	                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	            
	    		if ( text_data.equals("1") && gpsStatus.indexOf("gps", 0) < 0 ) {
	    			gps_setting();	
	    		} else {	    		
		    		A_DB.execute_sql(this, "update profile_data set profile_value = '"
		        			+sql_value
		        			+"' where profile_name = 'sensor_level';");	    			
	    		}
	    	break;	    		
			case 7:
				A_DB.execute_sql(this, "update profile_data set profile_value = '"
	        			+sql_value
	        			+"' where profile_name = 'language_mode';");
				// Applies the new language, then restarts this activity so its layout is loaded
				// again.
				A_PointSystem.change_language_mode(this);
	            Intent intent = new Intent(this, ProfileView.class);
	        	startActivity(intent);
	        	finish();    			
					
				break;
	    	}
	    	// After any saved change the return button may become usable, and the list is rebuilt
	    	// to show the new value.
	    	if ( check_data() ) {
		    	Button button = (Button) findViewById(R.id.HomeReturn);
				button.setEnabled(true);
		    	button.setClickable(true);				
			}
			readListItem();
			adapter.notifyDataSetChanged();
	    	
	    }
	}
	
	/**
	 * True only when the name is non-empty, the age is at least 1 and the weight is not below 1.
	 */
	private boolean check_data() {
		boolean result = false;
		if ( A_DB.read_profile(this, "user_name").length() >= 1 ) {
			int age = A_DB.read_profile_int(this, "user_age");
			if ( age >= 1 ) {
				float weight = A_DB.read_profile_float(this, "user_weight");
				if ( !(weight < 1) ) {
					result = true;
				}
			}			
		}		
		return result;
	}
	
	/**
	 * Sets the tab buttons, then reloads the profile layout and runs start_profile so the list and
	 * return button are built again on the new views.
	 */
	public void click_user(View v) {
    	Button cl_bt = (Button) v;    	
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE);
		Button btn = (Button) findViewById(R.id.user_addon);
		btn.setEnabled(true);
		btn.setTextColor(Color.rgb(10, 123, 255));
		setContentView(R.layout.profile_layout);
		start_profile();
	}
	
	/**
	 * Switches to the calendar layout, sets dd to today, and has make_calendar set yyyy and MM
	 * from today's year and month before draw_graph reads all three.
	 */
	public void click_addon(View v) {
    	Button cl_bt = (Button) v;    	
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE);
		Button btn = (Button) findViewById(R.id.user_prof);
		btn.setEnabled(true);
		btn.setTextColor(Color.rgb(10, 123, 255));
		setContentView(R.layout.calendar_layout);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat ddf = new SimpleDateFormat("dd");
		Calendar calendar = Calendar.getInstance();
		String timegroup = sdf.format(calendar.getTime());
		dd = Integer.parseInt(ddf.format(calendar.getTime()));
		make_calendar(timegroup);
		draw_graph();
	}
	
	/**
	 * Re-enables all five range buttons, disables the pressed one and takes its tag (0 to 4) as
	 * day_mode, then redraws.
	 */
	public void click_day(View v) {
		int[] btn_dt = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4};
		Button btn;
		for(int i = 0; i < btn_dt.length; i++){
			btn = (Button) findViewById(btn_dt[i]);
			btn.setEnabled(true);
			btn.setTextColor(Color.rgb(10, 123, 255));
		}
		
		Button cl_bt = (Button) v;    	
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE);
		day_mode = Integer.parseInt(v.getTag().toString());
		draw_graph();
	}
	
	/**
	 * Covers day_max[day_mode] days ending at the selected date: the calendar is moved back by
	 * that count and each loop step adds one day first, so for mode 0 (5 days) the entries run
	 * from four days before the selected day up to that day.
	 */
	public void draw_graph() {
		Calendar before_calendar;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyyy, MM, dd);
		
		
		// 日付をずらす
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		if ( day_mode == 4 ) {
			before_calendar = Calendar.getInstance();
			before_calendar.clear();
			before_calendar.set(yyyy-1, MM, dd);
			long diff = calendar.getTimeInMillis() - before_calendar.getTimeInMillis();
			// For mode 4 the count is the days between the selected date and the same date a year
			// earlier, e.g. 365, or 366 when that span includes 29 February.
			day_max[day_mode] = (int)(diff / 1000 / 60 / 60 / 24);
			calendar.add(Calendar.DATE, -day_max[day_mode]);
		} else {
			calendar.add(Calendar.DATE, -day_max[day_mode]);
		}
	    
		
		
		String[] str = new String[day_max[day_mode]];
		int[] cal = new int[day_max[day_mode]];
		float[] distance = new float[day_max[day_mode]];
		int[] pace = new int[day_max[day_mode]];

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();		

		for ( int i = 0 ;  i < str.length ; i++ ){	
		    // 日付をずらす
			calendar.add(Calendar.DATE, 1);
		    str[i] = sdf.format(calendar.getTime());			
			// Grouping by time_group with a HAVING filter on this day's string gives at most one
			// row of totals for that day.
			Cursor c = db.query("traning_timestamp", 
		    		new String[] {"time_group", 
		    			"sum(traning_distance)",
		    			"sum(traning_cal)",
		    			"avg(traning_pace)",
		    			},
		    		null, null,
		    		"time_group", "time_group = '"+str[i]+"'",
		    		null);
		    c.moveToFirst();
		    cal[i] = 0;
		    distance[i] = 0;
		    pace[i] = 0;
		    if ( !c.isAfterLast() ) {
		    	// Rounds to the nearest whole number, e.g. 12.6 becomes 13.
		    	cal[i] = (int) (c.getFloat(2)+0.5f);	
		    	distance[i] = c.getFloat(1);
		    	pace[i] = (int) (c.getFloat(3)+0.5f);
		    	
		    	// These labels are overwritten for each day that has records, so they end up
		    	// showing the last such day in the range.
		    	TextView textview = (TextView) findViewById(R.id.shosai_distance);
		    	textview.setText(c.getString(1)+getString(R.string.km));
		    	textview = (TextView) findViewById(R.id.shosai_kaisu);
		    	textview.setText(c.getString(3)+getString(R.string.kmh));
		    	textview = (TextView) findViewById(R.id.shosai_cal);
		    	textview.setText(String.format("%.1f", c.getFloat(2)) +getString(R.string.kcal));
		    }
		    c.close();
		}	
		
		db.close();

		CaloryView calory = (CaloryView) findViewById(R.id.caloryview);
		calory.drawgraph(str, cal, pace, type_mode);

	}
	
	/**
	 * Same button handling as click_day, but the tag sets type_mode, which only changes how
	 * CaloryView draws.
	 */
	public void click_type(View v) {
		
		int[] btn_dt = {R.id.type0, R.id.type1, R.id.type2, R.id.type3, R.id.type4};
		Button btn;
		for(int i = 0; i < btn_dt.length; i++){
			btn = (Button) findViewById(btn_dt[i]);
			btn.setEnabled(true);
			btn.setTextColor(Color.rgb(10, 123, 255));
		}
		
		Button cl_bt = (Button) v;    	
		cl_bt.setEnabled(false);
		cl_bt.setTextColor(Color.WHITE); 
		type_mode = Integer.parseInt(v.getTag().toString());
		draw_graph();
	}
	
	/**
	 * Works from day 1 so moving a month never overflows a short month; December (MM 11) moves to
	 * MM 0 of the next year. Only the calendar is redrawn, and dd stays the same.
	 */
	public void right_click(View v) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyyy, MM, 1);
		calendar.add(Calendar.MONTH, 1);
		yyyy = calendar.get(Calendar.YEAR);
		MM = calendar.get(Calendar.MONTH);
		set_calendar();
	}
	
	public void left_click(View v) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyyy, MM, 1);
		calendar.add(Calendar.MONTH, -1);
		yyyy = calendar.get(Calendar.YEAR);
		MM = calendar.get(Calendar.MONTH);
		set_calendar();		
	}

	/**
	 * Blank cells carry the tag -1 and are ignored; any other tag becomes dd and the graph is
	 * redrawn for that day.
	 */
	public void cal_click(View v) {
	    int tag = Integer.parseInt(v.getTag().toString());
	    if ( tag != -1 ) {
	    	Log.v("Comment", yyyy+""+(MM+1)+String.format("%02d",tag));
		    dd = tag;
		    draw_graph();
	    }
	}
	
	/**
	 * Expects year digits then a two-digit month, and turns the month into Calendar's 0-based
	 * form.
	 */
	public void make_calendar(String yyyyMM) {		
	    yyyy = Integer.parseInt(yyyyMM.substring(0, 4));
	    MM =  (Integer.parseInt(yyyyMM.substring(4,6))-1);

		set_calendar();
	}
	
	/**
	 * True when training_timestamp has at least one row for the given yyyyMMdd day.
	 */
	private boolean check_hanamaru(String yyyyMMdd) {
		boolean result = false;
		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();		
		Cursor c = db.query("traning_timestamp", 
	    		new String[] {"time_group", 
	    			"traning_distance",
	    			"traning_cal",
	    			"traning_pace",
	    			},
	    		null, null,
	    		"time_group", "time_group = '"+yyyyMMdd+"'",
	    		null);
	    c.moveToFirst();

	    if ( !c.isAfterLast() ) {
	    	result = true;
	    	c.close();
	    	db.close();
	    } else {
	    	c.close();
	    	db.close();
	    }
		return result;		
	}
	
	/**
	 * Toggles the detail panel and swaps this button's background to match.
	 */
	public void  shosai_click(View v) {
		View view = findViewById(R.id.shosai);
		if ( view.getVisibility() == View.GONE ) {
			view.setVisibility(View.VISIBLE);
			v.setBackgroundResource(R.drawable.p_010);
		} else {
			view.setVisibility(View.GONE);
			v.setBackgroundResource(R.drawable.p_010_1);
		}
	}
	
	/**
	 * Fills the 6x7 grid of buttons cal0 to cal41, found by resource name, for the month in yyyy
	 * and MM.
	 */
	private void set_calendar() {
		Log.v("Comment", "calendar");
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yyyy, MM, 1);
		
	    TextView textview = (TextView) findViewById(R.id.year);
	    textview.setText(""+yyyy);
	    
	    textview = (TextView) findViewById(R.id.month);
	    textview.setText(""+(MM+1));
	    
	    textview = (TextView) findViewById(R.id.month_eng);
	    textview.setText(month_of_year[MM]);
	    
	    int week_day = calendar.get(Calendar.DAY_OF_WEEK);

	    // 週は月曜日始まり
	    int start = week_day-2;
	    // DAY_OF_WEEK gives Sunday 1 and Monday 2, so subtracting 2 makes Monday column 0 and
	    // Sunday (-1) column 6.
	    if ( start == -1 ) start = 6;
	    
	    int count = 1;
	    
		for ( int j = 0; j < 6; j++ ) {
 			for ( int i = 0; i < 7; i++ ){
 				day_map[j][i]="";
 				HanaButton bt = (HanaButton) findViewById(getResources().getIdentifier("cal" + (j*7+i), "id", getPackageName())); 
 				bt.setText("");
 				if ( (j*7+i) >= start ) {
 	 				// データベースに問い合わせてはなまるをつける	
 					String day = String.format("%04d%02d%02d", yyyy, (MM+1), count);
 					
 					// Days 1 to 28 exist in every month; later numbers are shown only if
 					// A_PointSystem.checkDate accepts the date string.
 					if ( count > 0 && count < 29 ){
 						day_map[j][i]=String.format("%2d", count);
 						bt.setText(""+count);
 						bt.setTag(""+count);
 						bt.set_hanamaru(check_hanamaru(day));
 					} else if ( A_PointSystem.checkDate(day) ) {
 						day_map[j][i]=String.format("%2d", count);
 						bt.setText(""+count);
 						bt.setTag(""+count);
 						bt.set_hanamaru(check_hanamaru(day));
 					} else {
 						// Numbers beyond the month's end still use up cells but get the -1 tag, so
 						// cal_click ignores them.
 						bt.setTag("-1");
 						bt.set_hanamaru(false);
 					}

 					// Counts only cells from the start column on, so count matches the day number
 					// of the current cell.
 					count++;
 				} else {
 					bt.setTag("-1");
 					bt.set_hanamaru(false);
 				}
 			}
 		} 		
	}	
	
	/**
	 * Shown when GPS mode is chosen while GPS is off; the enable button opens the system location
	 * settings.
	 */
	private void gps_setting() {
	new AlertDialog.Builder(this)
    .setTitle(getString(R.string.gps_disable_alert_title))
    .setMessage(getString(R.string.gps_disable_alert))
    .setPositiveButton(getString(R.string.gps_enable),
        new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
                    int whichButton) {
                dialog.dismiss();
                show_gps_setting();
            }
        })
    .setNegativeButton(getString(R.string.no),
    		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
			   	int whichButton) {
				dialog.dismiss();
		}
    })
    .show();
	}
	
	private void show_gps_setting() {
        // Opens the system's location source settings screen.
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
	}
}
