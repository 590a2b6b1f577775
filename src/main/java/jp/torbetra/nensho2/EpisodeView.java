/*
 * Activity that shows episode categories and then the episodes of a chosen category in one
 * ListView, both read from the SQLite database behind A_DB.mDbHelper. g_category_mode records
 * which list is showing, and it decides what a tap, the return button and the back key do. Tapping
 * a playable episode opens a dialog that compares the player's points with the episode's required
 * points, and offers start, cancel or the add-on screen. Starting stores the scenario choice with
 * A_Data and moves on to MainActivity.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * エピソード選択ビュー
 */
public  class EpisodeView extends BaseActivity  {
	
	/**
	 * Screen size in pixels, read once in onCreate from the default display.
	 */
	public float disp_w;
	public float disp_h;

	private ListView listView = null;
	/**
	 * Set when an episode row is tapped and read later by nensho_start, so the start button always
	 * uses the last tapped episode.
	 */
	private int	g_episode_no = 0;
	/**
	 * true while the list holds CategoryItem rows and false while it holds EpisodeItem rows; each
	 * list builder sets it before filling the adapter.
	 */
	private boolean g_category_mode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	Window window = getWindow();

    	//アプリタイトル及び画面上部の情報を削除

    	window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	WindowManager wm = window.getWindowManager();
    	Display disp = wm.getDefaultDisplay();
    	disp_w = disp.getWidth();
    	disp_h = disp.getHeight();
        
        setContentView(R.layout.episode_layout);
        A_PointSystem.overrideFonts(this,window.getDecorView());
        // Builds the list and loads the categories, so the layout must already be set above.
        makelistView();
        
        //画面スリープ対策
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override  
      public void onDestroy(){
          super.onDestroy();
    	//画面スリープ対策
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    
    
    /**
     * リターンを選択した場合の処理
     */
    public void push_return(View v){
    	//エピソード一覧を表示しているならカテゴリー一覧に戻す
    	if (!g_category_mode) {
    		// The return button first steps back from episodes to categories; only from the
    		// category list does it leave for the title screen.
    		read_category_item();
        }else{
        	return_title();
        }

    }
    
    
    /**
     * カテゴリーリストを作成
     */
    public void read_category_item() {
    	g_category_mode = true;
    	List<CategoryItem> list = new ArrayList<CategoryItem>();

        // Every row of episode_category is loaded, in the order the query returns them, with no
        // filter.
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = null;
		c = db.query(
				"episode_category",
				new String[] { "category", "category_index", "addon"},
				null, null, null, null, null);

		c.moveToFirst();
		while (!c.isAfterLast())
		{
			CategoryItem item = new CategoryItem();
			item.title = c.getString(0);
			item.no = c.getInt(1);
			// A nonzero addon column marks the category with a key image.
			item.key_img = c.getInt(2)!=0 ? true : false;
			list.add(item);
			c.moveToNext();

		}
		c.close();
		db.close();
		
		// Replacing the adapter swaps the whole list, which is how the view switches between
		// categories and episodes.
		CategoryItemAdapter adapter = new CategoryItemAdapter(this, 0, list);
		listView.setAdapter(adapter);
    	
    }
    
    /**
     * エピソードリストを作成
     */
    public void readListItem(int category_no) {
    	g_category_mode = false;
    	List<EpisodeItem> list = new ArrayList<EpisodeItem>();

        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = null;
		c = db.query(
				"episode",
				new String[] { "title", "descriptions", "total_index",
						"enabled", "clear","new"},
						"category = " + category_no, null, null, null, null);

		c.moveToFirst();
		while (!c.isAfterLast())
		{
			EpisodeItem item = new EpisodeItem();
			item.key_img = false;
			// NEW shows only while the "new" column is 0; showAlert writes -1 there, so a row
			// opened once loses its badge.
			item.new_img = (c.getInt(5)==0)? true : false;
			item.title = c.getString(0);
			item.episode = c.getString(1);
			item.no = c.getInt(2);
			// The enabled column is compared as a string, and only the exact value "0" counts as
			// playable.
			item.play_ok = c.getString(3).equals("0");
			list.add(item);
			c.moveToNext();

		}
		c.close();
		db.close();
		
		EpisodeItemAdapter adapter = new EpisodeItemAdapter(this, 0, list);
		
		listView.setAdapter(adapter);
    }
    /**
     * リスト作成
     */
    public void makelistView() {

   	//カスタムリストビューを生成して表示
	    //リストビューを取得

        listView = (ListView) findViewById(R.id.episode_view);
        // The transparent cache hint stops the list from drawing a solid colour behind rows while
        // scrolling.
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        
 		
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	    public void onItemClick(AdapterView<?> parent, View view,
    	            int position, long id) {
    	    	
    	    	//クリックされたItemを取得
    	    	if (g_category_mode) {
    	    		// The cast matches g_category_mode, which is set at the same time the adapter
    	    		// is replaced.
    	    		CategoryItem item = (CategoryItem) listView.getItemAtPosition(position);
    	    		
    	    		//対応する番号のエピソードを作成
    	    		readListItem(item.no);
        			
        		} else {
        			EpisodeItem item = (EpisodeItem) listView.getItemAtPosition(position);
        			// Kept in a field so that nensho_start can read it after the dialog's button
        			// is pressed.
        			g_episode_no = item.no;
        			//再生可能を確認
            		if (item.play_ok) {
            			//アラートを出す
            			showAlert(item.title,item.episode,g_episode_no,item);
            		}
        		}
    	        
    	    }
        });
        
        // The list opens on the categories.
        read_category_item();

    	}

    /**
     * create dialog
     */
	public void showAlert(String title, String description, int episode_no, EpisodeItem item) {

		SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		Cursor c = null;
		// point is the player's total in the episode's point system, and ok_point is what the
		// episode requires; both stay 0 if no row is found.
		int point = 0;
		int p_category = 0;
		int ok_point = 0;

		//df_row.pointをゲットする
		c = db.query("episode",new String[] { "category","point"},
				"total_index = " + episode_no, null, null, null, null);
		c.moveToFirst();
		//df_rowのポイントシステムを確認
		if(!c.isAfterLast())
		{
			p_category = c.getInt(0);
			ok_point = c.getInt(1);
			// Category 1 shares point system 0. For example, an episode in category 1 reads its
			// points from the point_system row whose key is 0.
			if(p_category == 1) p_category = 0;
		}
		
		c.close();
		//ポイントをゲット
		c = db.query("point_system",new String[] { "point"},
				"point_system = "+p_category, null, null, null, null);
		c.moveToFirst();

		//df_rowのポイントシステムが確認できたら
		if(!c.isAfterLast())
		{
			// If no point_system row matches, point stays 0.
			point = c.getInt(0);
		}

		// Episode 1 with fewer than 1 point replaces the stored description with the first-play
		// guide string.
		if (episode_no ==1) {	
			if (point < 1) {
				description = getString(R.string.first_guide).replace("#n", "\n");
			}else {}
		}
		
		
		// Opening the dialog clears the NEW mark in three places: the stored flag, the database
		// column and the in-memory item, so the list is current without a reload.
		A_Data.saveBooleanData(this, "episode_new_"+item.no,false);
		A_DB.execute_sql(this, "update episode set new = -1 where total_index = " + episode_no);
		item.new_img = false;
		
		
		ViewGroup alart_layout = (ViewGroup) findViewById(R.id.episode_aleart_layout);
		// The alert layout is inflated into the activity's episode_aleart_layout group and then
		// used as the dialog's view.
		View custom_alert = getLayoutInflater().inflate(R.layout.episode_alert,
		alart_layout);
		
		//カスタムアラートレイアウト内のTextView設定
		TextView episode_message = (TextView) custom_alert.findViewById(R.id.episode_message);
		TextView episode_appendix1 = (TextView) custom_alert.findViewById(R.id.episode_appendix1);
		TextView episode_appendix2 = (TextView) custom_alert.findViewById(R.id.episode_appendix2);

		Typeface typeface= A_PointSystem.get_language_font(this);
		episode_message.setTypeface(typeface);
		episode_appendix1.setTypeface(typeface);
		episode_appendix2.setTypeface(typeface);
		
		// "#n" in stored text marks a line break.
		description = description.replace("#n", "\n");
		c.close();
		db.close();
		
		// pay_check false adds the neutral add-on button further down.
		boolean pay_check = true;
		String key_str = (String)getText(R.string.episode_dialog_yes);
		// Asks A_DB whether voice content for this episode has been bought.
		boolean flg = A_DB.check_voice_purchase(this, item.no);
		
		
		// Enough points makes the episode startable. Without the voice purchase, episodes after
		// number 1 show two fixed notice lines and get the add-on button.
		if (point >= ok_point) {
			//プレイ可能な時
			episode_message.setText(description);
			
			if (flg){
				episode_appendix1.setText("");
				episode_appendix2.setText("");
				pay_check = true;
			} else {
				if (item.no > 1) {
					episode_appendix1.setText("※想要享受全程语音的乐趣的话，");
					episode_appendix2.setText("需要购入追加内容。");
					pay_check = false;
				} else {
					episode_appendix1.setText("");
					episode_appendix2.setText("");
					pay_check = true;		
				}
			}
			
			
		} 
		else {
			//プレイ不可能な時
			episode_message.setText(description);
			episode_appendix1.setText(getText(R.string.episode_start));
			// Shows how many points are still missing. For example, ok_point 30 and point 12 give
			// 18.
			episode_appendix2.setText(getText(R.string.episode_ato).toString() + (ok_point - point) + getText(R.string.episode_point).toString());
			// An empty key_str means no positive button is added, so a locked episode can only be
			// cancelled.
			key_str = "";
			pay_check = true;
		}
		
		

		
		// The dialog is not cancelable, so it closes only through one of its buttons.
		AlertDialog dialog 
			= new AlertDialog.Builder(
	        EpisodeView.this).create();

	        /* アイコンを設定 */
	        dialog.setIcon(R.drawable.icon);

	        /* タイトル設定 */
	        dialog.setTitle(title);

	        /* メッセージを設定 */
	        dialog.setView(custom_alert);


	        /*背景タッチ、戻るボタンでキャンセルさせない*/
	        dialog.setCancelable(false);
	        /* 進行ボタンの設定 */
	        if (!key_str.equals(""))
	        dialog.setButton(
	          DialogInterface.BUTTON_POSITIVE,
	          key_str,
	          new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog,
	                                int whichButton) {
	            	/* クリック時の動作 */
	            	dialog.dismiss();
	            	nensho_start();
	            }
	          }
	        );

	        /* 取消ボタンの設定 */
	        dialog.setButton(
	          DialogInterface.BUTTON_NEGATIVE,
	          getText(R.string.episode_dialog_no),
	          new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog,
	                                int whichButton) {
	            	/* クリック時の動作 */
	            	dialog.dismiss();
	            }
	          }
	        );
	        
	        // The neutral button appears only for a playable episode after number 1 whose voice
	        // content has not been bought.
	        if(!pay_check){
	        dialog.setButton(
	                DialogInterface.BUTTON_NEUTRAL,
	                getText(R.string.episode_dialog_addon),
	                new DialogInterface.OnClickListener() {

	                  public void onClick(DialogInterface dialog,
	                                      int whichButton) {
	                  	/* クリック時の動作 */
	                  	dialog.dismiss();
	                  	addon_view();
	                  }
	                }
	              );
	        }
	        // set_dialog_font returns the dialog, which is then shown.
	        A_PointSystem.set_dialog_font(getApplicationContext(), dialog).show();
	}
	
	private void addon_view(){
 		Intent intent = new Intent(this, AddonView.class);
 		startActivity(intent);
 		// Finishes this screen after starting the add-on screen.
 		finish();
 	}
	
		
    
//シナリオプレイ
public void nensho_start(){

	//二度押し防止
	listView.setClickable(false);
	// Turning off clicks and the whole list blocks a second tap from starting another episode
	// while MainActivity launches.
	listView.setEnabled(false);
	
	// The episode number is padded to two digits. For example, 7 gives "scenario_07_story" and 12
	// gives "scenario_12_story".
	String story_title = String.format("scenario_%02d_story", g_episode_no);
	A_Data.saveStringData(this, "story_scenario", story_title);
	
	A_Data.saveIntData(this, "story_no", g_episode_no);

	//画面遷移

	A_Data.saveBooleanData(this, "use_costume", false);
	// These stored values tell the next screen to open the story scene without the costume option.
	A_Data.saveStringData(this, "active_scene", "StoryScene");
	Intent intent = new Intent(this, MainActivity.class);
	startActivity(intent);
	finish();

}


 //-------------------------------------------------------------------
 // 戻るキーを押した時の処理・ホームキーは設定不可
 //-------------------------------------------------------------------

 @Override
 public boolean dispatchKeyEvent(KeyEvent event) {

     // Only the key-down event is handled here; every other action passes to the default dispatch.
     if (event.getAction() == KeyEvent.ACTION_DOWN) {
     // 押されたキーを判定します
     switch (event.getKeyCode()) {

     // 「戻る」キーが押された場合の処理です
     case KeyEvent.KEYCODE_BACK:
       //エピソード一覧を表示しているならカテゴリー一覧に戻す
     	if (!g_category_mode) {
     		read_category_item();
         }else{
     		show_dialog();
         }
     	// Returning true consumes the back press, so the activity is not closed by the default
     	// handling.
     	return true;

     }
     }

     // 通常のキーイベント処理メソッドを呼び出します 
     return super.dispatchKeyEvent(event);
 }
 
 /**
  * ダイアログ呼び出し
  */
 private void show_dialog(){
		//ダイアログの呼び出し
  		AlertDialog dialog = new AlertDialog.Builder(this)
         .setTitle(R.string.nensho_dialog_kakunin)
         .setMessage(R.string.nensho_dialog_title_return)
         .setPositiveButton(R.string.nensho_dialog_yes, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                 // positive button was clicked
                 dialog.dismiss();
                 return_title();
             }
         })
         .setNegativeButton(R.string.nensho_dialog_no, new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int whichButton) {
                 // negative button was clicked
                 dialog.dismiss();
             }
         })
         .create();
         // A "yes" in this confirmation leads to return_title, which leaves for the title screen.
         A_PointSystem.set_dialog_font(this, dialog).show();
 }
 
 private void return_title(){
		//画面遷移
		Intent intent = new Intent(this, TitleActivity.class);
		startActivity(intent);
		// Finishing means the back key on the title screen does not come back here.
		finish();
 		}
    
}
