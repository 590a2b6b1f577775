/*
 * Browses voice clips on two levels held in mode_no: 0 lists categories from voice_category, and 1
 * lists one category's clips from voice_collection, filtered by mode_type and the static g_mode.
 * Choosing a category swaps in the voice layout and rebuilds the list through makelistView.
 * Choosing an unlocked clip plays it through one shared MediaPlayer and clears its new flag, and
 * the row toggle flips its on_off value. Clips unlock against g_clear_level, read once in
 * onCreate. Back from clips returns to the categories; from the categories it asks before opening
 * the title screen.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollectionView extends BaseActivity implements MediaPlayer.OnCompletionListener {
	
	private CollectionItemAdapter adapter;
	
	private ListView listView = null;
	
	private MediaPlayer g_voice_player = null;

	public float disp_w;
	public float disp_h;
	
	/**
	 * Highest total_index among episode rows with clear = 0, or -1 if there are none. Voice rows
	 * whose level is at most this value are enabled, so with -1 every level from 0 up stays
	 * locked.
	 */
	private int g_clear_level = -1;
	
	/**
	 * Static, so it keeps its value across instances of this activity in the same process;
	 * click_voicelist(View) sets it from a button tag.
	 */
	public static int g_mode = 0;
	
	private int mode_no = 0;
	/**
	 * Category type of the open clip list, bound as a query argument in every voice_collection
	 * query.
	 */
	private String mode_type = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //画面タイトルを非表示
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //ステータスバー非表示
        WindowManager wm = window.getWindowManager();
        Display disp = wm.getDefaultDisplay();
        disp_w = disp.getWidth();        disp_h = disp.getHeight();

        setContentView(R.layout.collection_layout);
        
        A_PointSystem.overrideFonts(this, window.getDecorView());
        
        g_voice_player = new MediaPlayer();
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor c = db.query("episode", new String[] {"total_index", "title"}, "clear = 0", null, null, null, "total_index desc ");
        c.moveToFirst();// 次の行は最後に来たらヌル
        if (!c.isAfterLast()) {
        	this.g_clear_level = c.getInt(0);
        }
        c.close();
        db.close();
        db = null;

        click_voicelist();
        makelistView();

    }
    
    public void push_return(View v) {
        switch (this.mode_no) {
        case 0:
        	return_title();
        	break;
        case 1:
        	mode_no = 0;
        	mode_type = "";
            // setContentView replaces the views, so makelistView must look the ListView up again
            // and rebuild the adapter.
            setContentView(R.layout.collection_layout);
            makelistView();
            break;
        }

    }
    
    /**
     * The tag is the clip's total_index, set by the adapter. on_off flips from 0 (on) to -1, and
     * any other stored value becomes 0; the list is then rebuilt with its scroll position saved
     * and restored.
     */
    public void toggle_push(View v) {
    	
    	String tg = (String) v.getTag();
    	int index = Integer.parseInt(tg);
    	
    	SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
    	Cursor c = db.query("voice_collection", new String[] {"on_off"}, "total_index = "+index+" and mode = "+g_mode+" and type = ?", new String[] {this.mode_type}, null, null, null);
    	c.moveToFirst();
		if (!c.isAfterLast()) {
			db.execSQL("update voice_collection set on_off = "+(c.getInt(0)==0?-1:0)+" where total_index = "+index+" and mode = "+g_mode+" and type = ?", new Object[] {this.mode_type});
		}
		c.close();
		db.close();
		
		int topPosition =listView.getFirstVisiblePosition();
		
        // Pixel offset of the top visible row, negative when it is partly scrolled off, so
        // setSelectionFromTop restores the exact scroll.
        int topPositionY =listView.getChildAt(0).getTop();
        
        // read_list_item creates and sets a new adapter, so the list is reloaded from the
        // database, not patched in place.
        read_list_item();
        adapter.notifyDataSetChanged();
 
        listView.setSelectionFromTop(topPosition,topPositionY);
    }
    
    /**
     * Reads the rows for the current mode_no into a fresh adapter; mode 1 keeps only clips below
     * level 12 for the current g_mode and mode_type.
     */
    public void read_list_item() {
        List<CollectionItem> list = new ArrayList<CollectionItem>();
        
        // ユーザーネーム
        String user_name = A_DB.read_profile(this, "user_name");
        
        String[] field = null;
        String selection = null;
        String[] args = null;
        String orderby = "";
        String table_name = "";
        
        switch (this.mode_no) {
        case 0:
        	table_name = "voice_category";
        	field = new String[] {"category_title", "category_type"};
        	orderby ="category_index";
        	break;
        case 1:
        	table_name = "voice_collection";
        	field = new String[] {"serifu",  "voice", "type", "voice_index", "total_index", "level", "new", "on_off"};
        	selection = "level < 12 and mode = "+g_mode+" and type = ?";
        	args = new String[] {this.mode_type};
        	orderby = "voice_index";
        	break;
        }
        
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        
        Cursor c = db.query(table_name, field, selection, args, null, null, orderby);
        c.moveToFirst();// 次の行は最後に来たらヌル
        while (!c.isAfterLast()) {
        	CollectionItem item = new CollectionItem();
        	switch (this.mode_no) {
        	case 0:
        		// -1 marks a category row, which has no on_off of its own and so shows no toggle.
        		item.level = -1;
        		item.enabled = true;
        		item.new_img = false;
        		item.title = c.getString(0);
	        	item.type = c.getString(1);
            	break;
        	case 1:
        		item.level = c.getInt(5);
        		// $$$$ in a line is replaced by the user_name from the profile.
        		item.title = c.getString(0).replace("$$$$", user_name);
        		item.type = c.getString(2);
        		item.voice_total_num = c.getInt(4);
            	// Example: with g_clear_level 3, clips of levels 0 to 3 are enabled and level 4
            	// shows as locked.
            	item.enabled = c.getInt(5)<=this.g_clear_level;
            	// A stored new of 0 shows the badge; playing the clip writes -1 to clear it.
            	item.new_img = c.getInt(6)==0;
            	item.on_off = c.getInt(7)==0;
            	break;
        	}
        	list.add(item);
        	c.moveToNext();
        }
        c.close();
        db.close();
        
        adapter = new CollectionItemAdapter(this, 0, list);
        listView.setAdapter(adapter);
    }
    
    /**
     * Looks up the ListView in the current layout, so it must run after each setContentView. The
     * listener reads mode_no at click time, so one listener serves both levels.
     */
    public void makelistView() {
        // ListView
        listView = (ListView) findViewById(R.id.collection_view);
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
            	CollectionItem item = (CollectionItem)listView.getItemAtPosition(position);
            	switch (mode_no) {
            	case 0:
            		mode_no = 1;
            		mode_type = item.type;
            		
                    // Switches to the clip layout, whose ListView and title are looked up afresh.
                    setContentView(R.layout.collection_voice_layout);
                    
                    TextView title = (TextView) findViewById(R.id.title);
                    title.setText(item.title);
                    
                    makelistView();
                    break;
            	case 1:
                	if (item.enabled) {
                		// Stops any clip still playing before the next one is loaded.
                		voice_stop();
	                	SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
	                	Cursor c = db.query("voice_collection", new String[] {"voice"}, "total_index = "+item.voice_total_num+" and mode = "+g_mode+" and type = ?", new String[] {mode_type}, null, null, null);
	                	c.moveToFirst();
	                	if (!c.isAfterLast()) {
	                		speak_voice(c.getString(0).toLowerCase());
	                		// The item is cleared in memory as well as in the table, so
	                		// notifyDataSetChanged hides the badge without a reload.
	                		item.new_img = false;
	                		db.execSQL("update voice_collection set new = -1 where total_index = "+item.voice_total_num+" and mode = "+g_mode+" and type = ?", new Object[] {mode_type});
	                        adapter.notifyDataSetChanged();
	                	}
	                	c.close();
	                	db.close();
                	}
            		break;
            	}
            }
        });
        read_list_item();
    }
    
    /**
     * Back is consumed on key down at both levels, so the default back handling never runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                switch (this.mode_no) {
                case 0:
                	show_dialog();
                	break;
                case 1:
                	mode_no = 0;
                	mode_type = "";
                    setContentView(R.layout.collection_layout);
                    makelistView();
                    break;
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    private void show_dialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                // タイトルの指定
                .setTitle(R.string.nensho_dialog_kakunin)
                // メッセージの指定
                .setMessage(R.string.nensho_dialog_title_return)
                // YESボタンの定義
                .setPositiveButton(R.string.nensho_dialog_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // YESがクリックされた時の処理
               			dialog.dismiss();
                		return_title();
                		}
                	})
                // NOボタンの定義
                .setNegativeButton(R.string.nensho_dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // NOがクリックされた時の処理
                   		dialog.dismiss();                        
                    }
                })
                .create();
        dialog.show();
    }
    
    // タイトル画面へ
	private void return_title() {
		Intent intent = new Intent(CollectionView.this, TitleActivity.class);
		this.startActivity(intent);
		finish();
	}
	
    /**
     * A value starting with STORAGE: names a file in the app's files directory; any other value is
     * looked up by name as a raw resource and played through an android.resource URI. prepare
     * blocks until the player is ready, and a failure is only printed, leaving the clip silent.
     */
    private void speak_voice(String voice) {
        try {
        	if (voice.startsWith("STORAGE:")) {
        		String file_name = voice.replace("STORAGE:", "");
        		try (FileInputStream fis = new FileInputStream (getFilesDir()+"/"+file_name)) {
     
                	// reset returns the player to idle, so setDataSource is allowed after an
                	// earlier clip.
                	this.g_voice_player.reset();
                	this.g_voice_player.setDataSource(fis.getFD()); 
         
                }
        	} else {
            	int res = 0;
            	res = this.getResources().getIdentifier(voice, "raw", getPackageName());
			
    			Uri uri = Uri.parse("android.resource://"+ getPackageName() +"/" + res);
    			
            	this.g_voice_player.reset();
                this.g_voice_player.setDataSource(getApplicationContext(), uri);
        	}
			this.g_voice_player.prepare();
			this.g_voice_player.seekTo(0);
			this.g_voice_player.setVolume(1.0f, 1.0f);
			this.g_voice_player.setLooping(false);
			this.g_voice_player.setOnCompletionListener(this);

			this.g_voice_player.start();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Only a playing clip is stopped; speak_voice resets the player before its next use either
     * way.
     */
    private void voice_stop() {
    	if (this.g_voice_player.isPlaying()) {
    		this.g_voice_player.stop();
    		this.g_voice_player.setOnCompletionListener(null);
    	}
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		mp.setOnCompletionListener(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the single player created in onCreate.
		this.g_voice_player.release();
	}
	
    /**
     * The button tag holds the new g_mode; the list is rebuilt at the current level.
     */
    public void click_voicelist(View v) {
    	g_mode = Integer.parseInt(v.getTag().toString());
    	this.click_voicelist();
    }
    
    public void click_voicelist () {
    	this.makelistView();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Opens GallaryView and finishes this activity.
     */
    public void click_event(View v) {
		Intent intent = new Intent(this, GallaryView.class);
		this.startActivity(intent);
		this.finish();
    }
}
