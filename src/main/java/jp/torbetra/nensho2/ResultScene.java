/*
 * Shows the result screen after a run: it reads the run's stored figures and one-shot flags from
 * A_Data and records the run in traning_timestamp. It then draws time, distance, pace and calories
 * over a scaled background. Unless the run failed, a tweet dialog from A_Twitter follows; sending
 * or declining it leads, when point_on is set, to a points dialog. That dialog adds the run's
 * points to a per-type total in point_system and unlocks episodes whose threshold the new total
 * reaches. The frontend overlay stays visible until that chain ends, and its visibility decides
 * what a touch does.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class ResultScene extends KeyListenScene implements IOnSceneTouchListener  {
	/**
	 * Scale factor from the 640x1136 design size, taking the larger ratio so the layout covers the
	 * screen; e.g. 720x1280 gives 1.125 against about 1.127, so about 1.127 is used.
	 */
	private float base_per =  0;
	boolean failed = false;
	boolean complete = false;
	boolean best= false;
	boolean point_on = false;
	Text title = null;
	AnimatedSprite frontend = null;
	private String g_time_str = "";
	private int g_time = 0;
	private float g_distance = 0;
	private float g_sokudo = 0;
	private float g_calory = 0;
	private int g_type = 0;
	private int g_scene = 0;
	private String g_twitter_mode = "";
	private CommonsHttpOAuthConsumer g_consumer;
	private float g_traning_point = 0;
	/**
	 * Multiplier for the tweet bonus; push_twitter_cancel sets it to 0, so a declined tweet earns
	 * nothing in the later points dialog.
	 */
	private float g_twitter_point = (float) 0.5;
	/**
	 * Stored total for g_type plus this run's points, set in s_show_point_dialog and read by
	 * check_point_clear to pick episodes to unlock.
	 */
	private int g_all_pt = 0;
	public ResultScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		float x_per = MainActivity.camera_width / 640.0f;
		float y_per = MainActivity.camera_height / 1136.0f;
		// Records this scene as the active one in stored data.
		A_Data.saveStringData(baseActivity, "active_scene", "ResultScene");
		if(x_per > y_per)base_per = x_per;
		else base_per = y_per;
		// init builds the scene and reads all stored values; init_start then asks the activity on
		// the UI thread to hide its own frontend.
		init();
		init_start();
	}

	@Override
	public  void init() {
        Sprite back_layer = getBaseActivity().getResourceUtil().getSprite(
                "trans.png");
        back_layer.setWidth(MainActivity.camera_width);
        back_layer.setHeight(MainActivity.camera_height);
        this.attachChild(back_layer);
		
		final Sprite background = getBaseActivity().getResourceUtil().getSprite("df_t_ui_result_ip5.jpg");
		background.setScaleCenter(0 , 0);
		background.setScale(base_per*1.25f);
		background.setTag(0);
        back_layer.attachChild(background);

		BitmapFont count_font = new BitmapFont(getBaseActivity().getTextureManager(), getBaseActivity().getAssets(), "font/font_num.fnt");
        count_font.load();
		g_time = A_Data.loadIntData(getBaseActivity(), "total_time");
		// Seconds split into hours, minutes and seconds; e.g. 3725 becomes 01:02:05.
		g_time_str = String.format("%02d:%02d:%02d", g_time / 3600,
				(g_time / 60) % 60, g_time % 60);
		g_distance = A_Data.loadFloatData(getBaseActivity(), "distance", 0);
		g_sokudo = A_Data.loadFloatData(getBaseActivity(), "sokudo", 0);
		g_calory = A_Data.loadFloatData(getBaseActivity(), "calory", 0);
		g_scene = A_Data.loadIntData(getBaseActivity(), "story_no", -1);
		// The story number is reset after reading, so a later result screen does not count this
		// run as a scenario again.
		A_Data.saveIntData(getBaseActivity(), "story_no", -1);

		// Infinite pace or calories fall back to 0, so the display and the point math never get
		// Infinity.
		if(Float.isInfinite(g_sokudo))g_sokudo = 0;
		if(Float.isInfinite(g_calory))g_calory = 0;

		// A story number of 0 or more marks a scenario run. Otherwise g_type takes the number of
		// the stored "mode_<type>", g_scene takes g_type, and only "mode_1" selects "free_mode_";
		// every other value selects "traning_mode_".
		if (g_scene > -1) {
			g_twitter_mode = "scenario";
		} else {
			// Requires a stored traning_mode of the form "mode_<n>"; a null value or a non-number
			// after the first five characters throws here.
			g_type = Integer.parseInt(A_Data.loadStringData(getBaseActivity(), "traning_mode", null).substring(5));
			g_scene = g_type;
			g_twitter_mode = A_Data.loadStringData(getBaseActivity(),
					"traning_mode", null).equals("mode_1") ? "free_mode_"
					: "traning_mode_";
		}
		// Clears the mode after it has been read, like the other one-shot values below.
		A_Data.saveStringData(getBaseActivity(), "traning_mode", null);

		// 時間記録
		save_traning_result();


		// Positions are in design units times base_per; the four rows are 172 units apart,
		// starting at 280.
		Text ui_time = new Text(80*base_per, 280*base_per, count_font, g_time_str, 10,
				new TextOptions(AutoWrap.NONE, 100f, HorizontalAlign.LEFT,
						0.0f), getBaseActivity().getVertexBufferObjectManager());
		ui_time.setScaleCenter(0,0);
		ui_time.setScale(base_per*0.7f);
		back_layer.attachChild(ui_time);

		Text ui_kyori = new Text(80*base_per, 452*base_per, count_font, String.format("%.1f",g_distance), 10,
				new TextOptions(AutoWrap.CJK, 560f, HorizontalAlign.RIGHT,
						0.0f), getBaseActivity().getVertexBufferObjectManager());
		ui_kyori.setScaleCenter(0,0);
		ui_kyori.setScale(base_per*0.7f);
		back_layer.attachChild(ui_kyori);

		Text ui_pace = new Text(80*base_per, 624*base_per, count_font,  String.format("%.1f",g_sokudo), 10,
				new TextOptions(AutoWrap.CJK, 560f, HorizontalAlign.RIGHT,
						0.0f), getBaseActivity().getVertexBufferObjectManager());
		ui_pace.setScaleCenter(0,0);
		ui_pace.setScale(base_per*0.7f);
		back_layer.attachChild(ui_pace);

		Text ui_calory = new Text(80*base_per, 796*base_per, count_font,  String.format("%.1f",g_calory), 10,
				new TextOptions(AutoWrap.CJK, 560f, HorizontalAlign.RIGHT,
						0.0f), getBaseActivity().getVertexBufferObjectManager());
		ui_calory.setScaleCenter(0,0);
		ui_calory.setScale(base_per*0.7f);
		back_layer.attachChild(ui_calory);

		// Each flag below is read and then reset to false, so it applies to this result screen
		// only.
		point_on = A_Data.loadBooleanData(getBaseActivity(), "point_on",false);
		A_Data.saveBooleanData(getBaseActivity(), "point_on",false);
		
		
		failed = A_Data.loadBooleanData(getBaseActivity(), "failed");
		A_Data.saveBooleanData(getBaseActivity(),"failed", false);
		
		complete = A_Data.loadBooleanData(getBaseActivity(), "complete",false);
		A_Data.saveBooleanData(getBaseActivity(),"complete", false);
		
		best = A_Data.loadBooleanData(getBaseActivity(), "best",false);
		A_Data.saveBooleanData(getBaseActivity(),"best", false);
		
		// Full-screen overlay on tile 0; it is hidden only when the tweet and points chain
		// finishes.
		frontend = getBaseActivity().getResourceUtil().getAnimatedSprite("frontend.png", 1,2);
		frontend.setWidth(MainActivity.camera_width);
		frontend.setHeight(MainActivity.camera_height);
		this.attachChild(frontend);
	
		frontend.setVisible(true);
		frontend.setCurrentTileIndex(0);
	    
	    Log.v("Comment", "Result");
		if(failed){
			// Failure path: builds a font sized 26 times base_per in a 128x128 atlas for a centred
			// caption; no tweet dialog is offered.
			Texture title_font_texture = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			Font title_font = new org.andengine.opengl.font.Font(getBaseActivity().getFontManager(), title_font_texture, A_PointSystem.g_typeface, 26*base_per, true, Color.WHITE);
			getBaseActivity().getTextureManager().loadTexture(title_font_texture);
			getBaseActivity().getFontManager().loadFont(title_font);
			title = new Text(0, MainActivity.camera_height/2.0f-10, title_font, "失败", 100, new TextOptions(AutoWrap.CJK,
				        MainActivity.camera_width, HorizontalAlign.CENTER, 0.0f), getBaseActivity().getVertexBufferObjectManager());

			title.setTag(3);
			this.attachChild(title);
		}else{
			// Dialogs must be built on the UI thread, so the tweet flow is posted there.
			getBaseActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					s_show_traning_twitter();
				}
			});
		}
		setOnSceneTouchListener(this);
	}

	@Override
	public void prepareSoundAndMusic() {
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only a finger lift reacts; the touch is never consumed.
		if(pSceneTouchEvent.getAction() ==  TouchEvent.ACTION_UP ){
		    if(title != null)title.setVisible(false);
			// While the overlay shows and points are on, a touch reopens the tweet flow; in every
			// other case it asks whether to return to the title.
			if(frontend.isVisible()){
				if(point_on){
					getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							s_show_traning_twitter();
						}
					});
					
					
				}else{
					show_alert();
				}
				
			}else{
				show_alert();
			}
		}
		
		
		
		return false;
	}

    /**
     * Yes starts TitleActivity and finishes the current activity; No just closes the dialog.
     */
    private void show_alert(){
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // タイトルに戻るか確認
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        getBaseActivity())
                        .setTitle("确认")
                        .setMessage("要返回标题画面吗？")
                        .setCancelable(false)   // Backキーでアラートが消えないようにする
                        .setPositiveButton(R.string.nensho_dialog_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(
                                                getBaseActivity(),
                                                TitleActivity.class);
                                        getBaseActivity().startActivity(intent);
                                        getBaseActivity().finish();
                                    }
                                })
                        .setNegativeButton(R.string.nensho_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                dialog.create().show();
            }
        });

    }


	private void init_start(){
		getBaseActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        MainActivity activity = (MainActivity)getBaseActivity();
		        activity.disappear_frontend();
				
			}
		});
		
	}


	/*
	 * ツイートダイアログ呼び出し
	 */
	private void s_show_traning_twitter(){
		// The tweet bonus uses g_twitter_point still at 0.5 here. Example with 101.6 calories,
		// repeat factor 0.2, complete and best set and no ads: tweet 50, repeat 20, purchase 101,
		// complete 50, best 50, so floor(202.6)=202 plus 170 gives 372.
		this.setOnSceneTouchListener(this);
		g_traning_point = g_calory;
		float repeart = 0;
		repeart = A_PointSystem.get_day_traning_point(getBaseActivity(), "traning_day"); 
		
		int twitter_pt 	= (int) Math.floor(g_traning_point * g_twitter_point);
		int kinzoku_pt 	= (int) Math.floor(g_traning_point * repeart);
		int purchase_pt = 0;
		int comp_pt 	= 0;
		int best_pt 	= 0;
		int total_pt 	= 0;
		
		if(!A_DB.check_advertise_appear(getBaseActivity())){
			purchase_pt = (int) Math.floor(g_traning_point);
		}
		
		if(complete){
			comp_pt = (int) Math.floor(g_traning_point*0.5f);
		}
		
		if(best){
			best_pt = (int) Math.floor(g_traning_point*0.5f);
		}
		
		total_pt	=	(int) Math.floor(g_traning_point + purchase_pt)
						+ (int) Math.floor(kinzoku_pt + twitter_pt + best_pt + comp_pt);
		
		String google_japan_url = getBaseActivity().getString(R.string.google_japan_url);
		// A null consumer means no authorised account, so the flow goes straight to the decline
		// path.
		g_consumer = A_Twitter.doOauth(getBaseActivity(), false);
		
		if(g_consumer != null){
			// Distance is sent as a whole number times 1000 (5.25 gives 5250), and every "####" in
			// the template becomes the URL from resources.
			String msg =  A_PointSystem.use_twitter(getBaseActivity(), g_time_str, (int)(g_distance*1000), g_scene, g_twitter_mode, total_pt).replace("####",google_japan_url);
			show_twitter_dialog(msg);
		}else {
			push_twitter_cancel();
		}
	}
	
	/*
	 * ツイート編集ダイアログ表示
	 */
	private void show_twitter_dialog(String msg) {
		// The text field is prefilled with msg; Yes sends the trimmed edited text and the neutral
		// button declines.
		View inputView = LayoutInflater.from(getBaseActivity()).inflate(
				R.layout.twitter_dialog_edit, null);
		final EditText edit_text = (EditText) inputView
				.findViewById(R.id.twitter_edittext);
		AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
				.setIcon(R.drawable.icon).setTitle(R.string.twitter_title)
				.setView(inputView).setCancelable(false)
				.setPositiveButton(getBaseActivity().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String text = edit_text.getText().toString()
										.trim();
								push_twitter_send(text);
							}
						})
				.setNeutralButton(getBaseActivity().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								push_twitter_cancel();
							}
						}).create();
		edit_text.setText(msg);
		alertDialog.show();
	}

	/*
	 * ツイートする を押した時の処理
	 */
	private void push_twitter_send(String text) {
		// Points still follow after a send when point_on is set; otherwise the overlay is simply
		// hidden.
		A_Twitter.updateStatus(g_consumer, text);
		if(point_on)s_show_point_dialog();
		else frontend.setVisible(false);
	}

	/*
	 * しない を押した時の処理
	 */
	private void push_twitter_cancel() {
		// Zeroing the multiplier before the points dialog removes the tweet bonus from its figures
		// and total.
		g_twitter_point = 0;
		if(point_on)s_show_point_dialog();
		else frontend.setVisible(false);
	}
	

	private void save_traning_result() {
		// 時間記録
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf_short = new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		String timestamp = sdf.format(calendar.getTime());
		String timegroup = sdf_short.format(calendar.getTime());
		A_DB.execute_sql(
				getBaseActivity(),
				"insert into traning_timestamp"
						+ "(time_group,timestamp,traning_mode,traning_time,"
						+ "traning_distance,traning_cal,traning_pace)" + " values(" + ""
						+ timegroup + "," + timestamp + "," + g_type + ","
						+ g_time + "," + String.format(Locale.US, "%.1f", g_distance)
						+ "," + String.format(Locale.US, "%.1f", g_calory) + ","
						+ String.format(Locale.US, "%.1f", g_sokudo) + ");");
	}

	
	private void s_show_point_dialog(){
		// Points apply only to "traning_mode_" runs; scenario and free runs just hide the overlay.
		if(!g_twitter_mode.startsWith("traning_")){
			frontend.setVisible(false);
		}else{
		
			View text_layout = LayoutInflater.from(getBaseActivity()).inflate(
					R.layout.twitter_textview, null);
	
			TextView kakutoku_point	=	(TextView)text_layout.findViewById(R.id.kakutoku_point);
			TextView tweet_point	=	(TextView)text_layout.findViewById(R.id.tweet_point);
			TextView kinzoku_point	=	(TextView)text_layout.findViewById(R.id.kinzoku_point);
			TextView complete_point	=	(TextView)text_layout.findViewById(R.id.complete_point);
			TextView best_point		=	(TextView)text_layout.findViewById(R.id.best_point);
			TextView total_point	=	(TextView)text_layout.findViewById(R.id.total_point);
			TextView all_point	=	(TextView)text_layout.findViewById(R.id.all_point);
			TextView purchase_point	=	(TextView)text_layout.findViewById(R.id.purchase_point);
			
			AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
					.setIcon(R.drawable.icon).setTitle(R.string.point_title)
					.setView(text_layout).setCancelable(false)
					.setPositiveButton(getBaseActivity().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									check_point_clear();
								}
							}).create();
			
			// The same figures as in s_show_traning_twitter are recomputed, but with the possibly
			// zeroed tweet multiplier.
			float repeart = 0;
			repeart = A_PointSystem.get_day_traning_point(getBaseActivity(), "traning_day"); 
			
			int twitter_pt 	= (int) Math.floor(g_traning_point * g_twitter_point);
			int kinzoku_pt 	= (int) Math.floor(g_traning_point * repeart);
			int purchase_pt = 0;
			int comp_pt 	= 0;
			int best_pt 	= 0;
			
			if(!A_DB.check_advertise_appear(getBaseActivity())){
				purchase_pt = (int) Math.floor(g_traning_point);
			}
			
			if(complete){
				comp_pt = (int) Math.floor(g_traning_point*0.5f);
			}
			
			if(best){
				best_pt = (int) Math.floor(g_traning_point*0.5f);
			}
			
			kakutoku_point.setText((int)g_traning_point+"Pt");
			tweet_point.setText(twitter_pt+"Pt");
			kinzoku_point.setText(kinzoku_pt+"Pt");
			purchase_point.setText(purchase_pt+"Pt");
			complete_point.setText(comp_pt+"Pt");
			best_point.setText(best_pt+"Pt");
		
			int total_pt	=	(int) Math.floor(g_traning_point + purchase_pt)
					+ (int) Math.floor(kinzoku_pt + twitter_pt + comp_pt + best_pt);
			final SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
			// Reads the saved total for this mode; with no row, g_all_pt keeps its current value.
			Cursor tp = db.query("point_system", new String[]{"point"} , "point_system = "+g_type, null, null, null, null);
			tp.moveToFirst();
			if (!tp.isAfterLast()) {
				g_all_pt = tp.getInt(0);
			}
			tp.close();
			db.close();
			// The new total is this run's total plus the stored one and is written back below,
			// keyed by g_type.
			g_all_pt += total_pt;
			
			total_point.setText(total_pt+"Pt");
			all_point.setText(g_all_pt+"Pt");
			
			A_DB.execute_sql(getBaseActivity(), "insert or replace into point_system (point_system,point) values ("+g_type+","+g_all_pt+")");
			
			alertDialog.show();
		}
		
	}
	
	private void check_point_clear(){
		String episode = "";
		final SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
		// Finds the lowest-index episode still locked with -1 whose required points are at most
		// the new total.
		Cursor tp = db.query("episode", new String[]{"episode_index","title"} , "point_lock = -1 and point <="+g_all_pt, null, null, null, "episode_index");
		tp.moveToFirst();
		int index = -1;
		if (!tp.isAfterLast()) {
			index = tp.getInt(0);
			episode = tp.getString(1);
		}
		tp.close();
		db.close();
		
		if(index > -1){
			// Unlocks that episode and every lower index at once, then shows its title in a dialog
			// whose OK ends the chain.
			A_DB.execute_sql(getBaseActivity(), "update episode set point_lock = 0 where episode_index <= "+index);
			tiny_alert_dialog(getBaseActivity().getString(R.string.lock_free_title), episode);
		}else{
			// With nothing to unlock, the chain ends at once.
			appear_background();
		}
		
		
	}
	
	/**
	 * Posted to the UI thread; the non-cancellable dialog's OK hides the overlay and caption.
	 */
	private void tiny_alert_dialog(final String title, final String msg){
		getBaseActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.tiny_dialog_text, null);
				TextView text_view = (TextView)view.findViewById(R.id.tiny_text);
				
				AlertDialog alertDialog = new AlertDialog.Builder(getBaseActivity())
				.setIcon(R.drawable.icon).setTitle(title)
				.setView(view).setCancelable(false)
				.setPositiveButton(getBaseActivity().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								appear_background();
							}
							}).create();
				text_view.setText(msg);


				alertDialog.show();
			}
			
			
		});
		
	}
	
	
	/**
	 * Once the overlay is hidden, each later touch goes to show_alert.
	 */
	private void appear_background(){
		frontend.setVisible(false);
		if(title !=null)title.setVisible(false);
	}
}
