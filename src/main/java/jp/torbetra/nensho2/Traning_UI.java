/*
 * Builds and then drives the on-screen overlay of a training scene. init_ui creates these as
 * tagged child sprites and texts, each scaled by base_per from its top-left corner: a header bar,
 * a course panel, remaining-distance, remaining-time, calorie and speed panels, a centred hold
 * notice and a bottom message window. Every other method finds its target again through
 * getChildByTag with the A_DF tag constants, first on this sprite and then on the panel that owns
 * the text, so init_ui must run before any of them. Setters take preformatted strings, or floats
 * and ints they format themselves. Beyond the child tree, the only shared state is clock_code,
 * which picks which of two overlapping countdown texts receives updates.
 */
package jp.torbetra.nensho2;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * Acts as the container for the whole overlay: every panel is attached as a child, so moving or
 * hiding this sprite moves or hides all of them with it.
 */
public class Traning_UI extends Sprite {
	
	
	/**
	 * Tag of the countdown text that set_nokori_clock writes to. It starts on the black text and
	 * only set_nokori_red_clock and set_nokori_black_clock change it, so it always holds one of
	 * the two countdown tags.
	 */
	private int clock_code = A_DF.UI_NOKORI_TIME_TEXT;
   
	public Traning_UI(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject);
	}

	
	/**
	 * Each call creates and loads new font textures and bitmap fonts and attaches another full set
	 * of children, and later lookups by tag return the first match. Text positions inside a panel
	 * are in that panel's unscaled coordinates, so they scale along with it.
	 */
	public void init_ui(MainActivity activity, TraningScene scene, float base_per, String title, String sub_title){
		
		Sprite ui_header = activity.getResourceUtil().getSprite("df_t_ui_001_005.png");
		ui_header.setScaleCenter(0,0);
		// Scaling around (0,0) keeps the header's top-left corner at the origin; getHeightScaled
		// then gives its screen height, e.g. a 40-pixel-high image at base_per 1.5 yields 60.
		ui_header.setScale(base_per);
		ui_header.setTag(A_DF.UI_HEAD);
		
        attachChild(ui_header);

        
        //フォント準備・普通の字フォント
        Texture normal_texture = new BitmapTextureAtlas(activity.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Font and texture are loaded at once so the texts built below can render with them.
        Font normal_font = new Font(activity.getFontManager(), normal_texture, A_PointSystem.g_typeface, 18, true, Color.WHITE);
        activity.getTextureManager().loadTexture(normal_texture);
        activity.getFontManager().loadFont(normal_font);
        
        
        //フォント準備・大きな字フォント
        Texture big_texture = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // The 26-point font gets a much larger atlas than the 18-point one; it serves the panel
        // titles, the unit labels and the message text.
        Font big_font = new Font(activity.getFontManager(), big_texture, A_PointSystem.g_typeface, 26, true, Color.WHITE);
        activity.getTextureManager().loadTexture(big_texture);
        activity.getFontManager().loadFont(big_font);
        
        
        //日付テキスト設定
        Text ui_day_text = new Text(10, 11, normal_font, "2013/01/10 Mon", 14, new TextOptions(AutoWrap.CJK, 200, HorizontalAlign.LEFT,0), activity.getVertexBufferObjectManager());
        // The int argument before TextOptions is the character capacity, fixed at construction, so
        // later setText strings must fit it; 14 here matches the placeholder date's length.
        ui_day_text.setTag(A_DF.UI_DAY_TEXT);
        ui_header.attachChild(ui_day_text);
        
        //時刻テキスト
        Text ui_time_text = new Text(0, 11, normal_font, "00:00", 5, new TextOptions(AutoWrap.CJK, 100, HorizontalAlign.CENTER,0), activity.getVertexBufferObjectManager());
        // Centres the clock within the header width less 26, then shifts it right by 10: for a
        // 640-wide header and a 50-wide text, x = (640 - 26 - 50) / 2 + 10 = 292. The width is
        // measured once on the "00:00" placeholder, so later strings of another width are not
        // recentred.
        ui_time_text.setX((ui_header.getWidth()-26 - ui_time_text.getWidth())/2f + 10);
        ui_time_text.setTag(A_DF.UI_TIME_TEXT);
        ui_header.attachChild(ui_time_text);

        //バッテリーテキスト
        Text ui_battery_text = new Text(ui_header.getWidth()-140, 11, normal_font, "Battery:   ", 13, new TextOptions(AutoWrap.CJK, 200, HorizontalAlign.LEFT,0), activity.getVertexBufferObjectManager());
        // Starts 140 pixels left of the header's right edge; its 13-character capacity bounds what
        // set_battery_text may write.
        ui_battery_text.setTag(A_DF.UI_BATTERY_TEXT);
        ui_header.attachChild(ui_battery_text);
        
        
        //充電中マーク
        Sprite ui_battery_mark = activity.getResourceUtil().getSprite("df_t_ui_001_006.png");
        // The mark is sized from the header height: for a 40-high header it is 32 wide and 26
        // high, 6 pixels from the right edge at y 6.8, so it spans 17% to 82% of the header
        // height. It stays hidden until set_battery_text receives exactly "Battery:".
        ui_battery_mark.setWidth(ui_header.getHeight()*0.8f);
        ui_battery_mark.setHeight(ui_header.getHeight()*0.65f);
        ui_battery_mark.setX(ui_header.getWidth() - ui_battery_mark.getWidth() -6);
        ui_battery_mark.setY(ui_header.getHeight()*0.17f);
        ui_battery_mark.setTag(A_DF.UI_BATTERY_MARK);
        ui_battery_mark.setVisible(false);
        ui_header.attachChild(ui_battery_mark);

		
		
		// 左上コース名背景
		Sprite ui_course = activity.getResourceUtil().getSprite("df_t_ui_001_000.png");
		ui_course.setScaleCenter(0,0);
		ui_course.setScale(base_per);
		// The 6*base_per margin is mirrored on the right by ui_nokori and ui_speed. The y places
		// the panel 10*base_per below the scaled header, e.g. 15 + 60 = 75 at base_per 1.5 with a
		// 40-high header.
		ui_course.setX(6*base_per);
		ui_course.setY(10*base_per+ ui_header.getHeightScaled());
		ui_course.setTag(A_DF.UI_COURSE);
        attachChild(ui_course);
        
        //ホールド中表示
        Sprite ui_holding = activity.getResourceUtil().getSprite("df_t_holding.png");
        // The hold notice is resized with setWidth and setHeight instead of setScale, so getWidth
        // already returns the scaled size and the centring below works in screen units:
        // camera_width 720 and a 200-wide image at base_per 1.5 give x = (720 - 300) / 2 = 210.
        ui_holding.setWidth(ui_holding.getWidth()*base_per);
        ui_holding.setHeight(ui_holding.getHeight()*base_per);
        ui_holding.setX((MainActivity.camera_width-ui_holding.getWidth())/2f);
        ui_holding.setY((MainActivity.camera_height-ui_holding.getHeight())/2f);
        ui_holding.setTag(A_DF.UI_HOLD);
        ui_holding.setVisible(false);
        attachChild(ui_holding);

        
        //タイトル表示文字列描画
        Text ui_course_text_0 = new Text(10, 14, normal_font, title, 24, new TextOptions(AutoWrap.CJK, ui_course.getWidth()-20, HorizontalAlign.CENTER,0), activity.getVertexBufferObjectManager());
        // Title and subtitle are centred and wrapped within the panel width less 20, and the
        // 24-character capacity limits the strings passed to init_ui.
        ui_course.attachChild(ui_course_text_0);

        //サブタイトル表示文字列描画
        Text ui_course_text_1 = new Text(10, 38, normal_font, sub_title, 24, new TextOptions(AutoWrap.CJK, ui_course.getWidth()-20, HorizontalAlign.CENTER, 0), activity.getVertexBufferObjectManager());
        ui_course.attachChild(ui_course_text_1);

        
        //カスタムフォント準備
        BitmapFont black_font = new BitmapFont(activity.getTextureManager(), activity.getAssets(), "font/fnt_black.fnt");
        // Each BitmapFont reads its glyph layout from the .fnt asset, and load() must run before
        // the texts below use it.
        black_font.load();
        BitmapFont red_font = new BitmapFont(activity.getTextureManager(), activity.getAssets(), "font/fnt_red.fnt");
        red_font.load();
        BitmapFont nokori_font = new BitmapFont(activity.getTextureManager(), activity.getAssets(), "font/fnt_nokori.fnt");
        nokori_font.load();
        BitmapFont blue_font = new BitmapFont(activity.getTextureManager(), activity.getAssets(), "font/fnt_blue.fnt");
        blue_font.load();
        BitmapFont count_font = new BitmapFont(activity.getTextureManager(), activity.getAssets(), "font/fnt_count.fnt");
        count_font.load();
        
        
        //クロックテキスト設定
        Text ui_clock_total_time_text = new Text(180, 69, black_font, "00:00:00", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT,0), activity.getVertexBufferObjectManager());
        // Capacity 10 holds an "HH:MM:SS" string with two characters to spare, and AutoWrap.NONE
        // keeps it on one line; set_clock replaces the placeholder.
        ui_clock_total_time_text.setTag(A_DF.UI_CLOCK_TOTAL_TIME_TEXT);
        ui_course.attachChild(ui_clock_total_time_text);

        //ベスト記録テキスト設定
        Text ui_best_record_text = new Text(180, 96, black_font, "00:00:00", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT,0), activity.getVertexBufferObjectManager());
        ui_best_record_text.setTag(A_DF.UI_BEST_RECORD_TEXT);
        ui_best_record_text.setScaleCenter(0, 0);
        ui_course.attachChild(ui_best_record_text);
        
        
        
		// 右上残距離表示
		Sprite ui_nokori = activity.getResourceUtil().getSprite("df_t_ui_001_001.png");
		ui_nokori.setTag(A_DF.UI_NOKORI);
		ui_nokori.setScaleCenter(0, 0);
		ui_nokori.setScale(base_per);
		// Right-aligns the panel by its scaled width with a 6*base_per margin: camera_width 720
		// and a 200-wide image at base_per 1.5 give x = 720 - 300 - 9 = 411.
		ui_nokori.setX(MainActivity.camera_width-ui_nokori.getWidthScaled()-6*base_per);
		ui_nokori.setY(10*base_per+ ui_header.getHeightScaled());
        attachChild(ui_nokori);
        
        //距離テキスト設定
        Text ui_nokori_text = new Text(20, 54, nokori_font, "0.0", 10, new TextOptions(AutoWrap.CJK, 160, HorizontalAlign.RIGHT, 0), activity.getVertexBufferObjectManager());
        // Right-aligned within 160 pixels, so the number ends just before the km label; set_nokori
        // writes one-decimal values here.
        ui_nokori_text.setTag(A_DF.UI_NOKORI_TEXT);
        ui_nokori_text.setScaleCenter(0,0);
        ui_nokori.attachChild(ui_nokori_text);

        //残距離タイトル
        Text ui_nokori_title_text = new Text(40, 2, big_font, "剩余", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_nokori_title_text.setScaleCenter(0,0);
        // set_free_mode retitles this text, and its 10-character capacity holds the four
        // characters written there.
        ui_nokori_title_text.setTag(A_DF.UI_NOKORI_TITLE_TEXT);
        ui_nokori.attachChild(ui_nokori_title_text);

        //kaisu eigo text
        Text ui_kaisu_text = new Text(196, 8, normal_font, "", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        // Starts empty and receives its label only in set_free_mode.
        ui_kaisu_text.setScaleCenter(0,0);
        ui_kaisu_text.setTag(A_DF.UI_KAISU);
        ui_nokori.attachChild(ui_kaisu_text);
        
        
        //kaisu countテキスト設定
        Text ui_kaisu_count_text = new Text(152, 6, normal_font, "  1", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_kaisu_count_text.setScaleCenter(0,0);
        // Zeroing red, green and blue tints the white font black, and scaling by 1.2 from the
        // top-left corner enlarges it without moving that corner. It stays hidden until
        // set_free_mode shows it and writes "001".
        ui_kaisu_count_text.setRed(0);
        ui_kaisu_count_text.setBlue(0);
        ui_kaisu_count_text.setGreen(0);
        ui_kaisu_count_text.setScale(1.2f);
        ui_kaisu_count_text.setTag(A_DF.UI_KAISU_COUNT);
        ui_kaisu_count_text.setVisible(false);
        ui_nokori.attachChild(ui_kaisu_count_text);
        
        
        //kmテキスト
        Text ui_nokori_km_text = new Text(ui_nokori_text.getX()+ui_nokori_text.getWidthScaled(), 74, big_font, "km", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        // The km label's x is the distance text's left edge plus its scaled width at construction,
        // and it is not moved when set_nokori changes the number.
        ui_nokori_km_text.setScaleCenter(0,0);
        ui_nokori.attachChild(ui_nokori_km_text);

        
        //残りタイム表示
		Sprite ui_time = activity.getResourceUtil().getSprite("df_t_ui_001_002.png");
		ui_time.setTag(A_DF.UI_TIME);
		ui_time.setScaleCenter(0,0);
		ui_time.setScale(base_per);
		// Aligns the time panel with ui_nokori and stacks it 10*base_per below that panel's scaled
		// bottom edge.
		ui_time.setX(ui_nokori.getX());
		ui_time.setY(ui_nokori.getY()+ui_nokori.getHeightScaled()+10*base_per);
        attachChild(ui_time);

        //残りタイムテキスト設定
        Text ui_nokori_time_text = new Text(34, 42, black_font, "00:00:00", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_nokori_time_text.setScaleCenter(0,0);
        ui_nokori_time_text.setScale(1.2f);
        // The black and red countdown texts share position, scale and capacity so they overlap
        // exactly; the two colour switches below only trade their alpha.
        ui_nokori_time_text.setTag(A_DF.UI_NOKORI_TIME_TEXT);
        // The black text starts hidden and appears on the first set_nokori_clock call, while the
        // red one stays visible but fully transparent until its alpha is raised.
        ui_nokori_time_text.setVisible(false);
        ui_time.attachChild(ui_nokori_time_text);

        Text ui_nokori_time_text_red = new Text(34, 42, red_font, "00:00:00", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_nokori_time_text_red.setScaleCenter(0,0);
        ui_nokori_time_text_red.setScale(1.2f);
        ui_nokori_time_text_red.setTag(A_DF.UI_NOKORI_TIME_TEXT_RED);
        ui_nokori_time_text_red.setAlpha(0f);
        ui_time.attachChild(ui_nokori_time_text_red);

        
        //剩余时间
        Text ui_time_title_text = new Text(40, 6, normal_font, "剩余时间", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_time_title_text.setScaleCenter(0,0);
        ui_time.attachChild(ui_time_title_text);
        
        
        //消費カロリー表示
		Sprite ui_calory = activity.getResourceUtil().getSprite("df_t_ui_001_003.png");
		ui_calory.setTag(A_DF.UI_CALORY);
		ui_calory.setScaleCenter(0, 0);
		ui_calory.setScale(base_per);
		ui_calory.setX(ui_course.getX());
		// The calorie panel uses a fixed y of 514*base_per, e.g. 771 at base_per 1.5, instead of
		// stacking on other panels; set_ui_calory_y can move it later.
		ui_calory.setY(514*base_per);
        attachChild(ui_calory);

        //カロリーテキスト設定
        Text ui_calory_text = new Text(4, 46, blue_font, "0.0", 10, new TextOptions(AutoWrap.CJK, 216, HorizontalAlign.RIGHT, 0), activity.getVertexBufferObjectManager());
        // Capacity 10 with one decimal place holds values up to 99999999.9.
        ui_calory_text.setTag(A_DF.UI_CALORY_TEXT);
        ui_calory_text.setScaleCenter(0,0);
        ui_calory.attachChild(ui_calory_text);

        //消耗卡路里
        Text ui_calory_title_text = new Text(40, 6, normal_font, "消耗卡路里", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_calory_title_text.setScaleCenter(0,0);
        ui_calory.attachChild(ui_calory_title_text);

        //kcalテキスト
        Text ui_kcal_text = new Text(ui_calory_text.getX()+ui_calory_text.getWidthScaled()-60, 74, big_font, "kcal", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        // Placed 60 pixels left of the calorie text's right edge as measured at construction.
        ui_kcal_text.setScaleCenter(0,0);
        ui_calory.attachChild(ui_kcal_text);

        
        
        //現在のスピード表示
		Sprite ui_speed = activity.getResourceUtil().getSprite("df_t_ui_001_004.png");
		ui_speed.setTag(A_DF.UI_SPEED);
		ui_speed.setScaleCenter(0,0);
		ui_speed.setScale(base_per);
		ui_speed.setX(MainActivity.camera_width-ui_speed.getWidthScaled()-6*base_per);
		// The speed panel starts level with the calorie panel, but set_ui_calory_y and
		// set_ui_speed_y move the two separately.
		ui_speed.setY(ui_calory.getY());
        attachChild(ui_speed);
      
        //スピードテキスト設定
        Text ui_speed_text = new Text(22, 48, blue_font, "0.0", 10, new TextOptions(AutoWrap.CJK, 160, HorizontalAlign.RIGHT, 0), activity.getVertexBufferObjectManager());
        ui_speed_text.setTag(A_DF.UI_SPEED_TEXT);
        ui_speed_text.setScaleCenter(0,0);
        ui_speed.attachChild(ui_speed_text);

        //スピードタイトル
        Text ui_speed_title_text = new Text(40, 6, normal_font, "Speed", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_speed_title_text.setScaleCenter(0,0);
        ui_speed.attachChild(ui_speed_title_text);

        //現在速度の単位
        Text ui_km_text = new Text(ui_speed_text.getX()+ui_speed_text.getWidthScaled()-40, 74, big_font, "km", 10, new TextOptions(AutoWrap.NONE, 100, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        // Placed 40 pixels left of the speed text's right edge as measured at construction.
        ui_km_text.setScaleCenter(0,0);
        ui_speed.attachChild(ui_km_text);

        
        
		// 下メッセージ表示
		Sprite ui_message_window = activity.getResourceUtil().getSprite("df_t_ui_000_000.png");
		ui_message_window.setTag(A_DF.UI_MESSAGE);
		ui_message_window.setVisible(false);
		ui_message_window.setScaleCenter(0,0);
		ui_message_window.setScale(base_per);
		// Anchors the window to the bottom of the camera, with x left at 0; it stays hidden until
		// get_message_text is called.
		ui_message_window.setY(MainActivity.camera_height-ui_message_window.getHeightScaled());
        attachChild(ui_message_window);

        // Capacity 512 and wrapping within the window width less 40 allow multi-line messages
        // inside the window's unscaled coordinates.
        Text ui_message_text = new Text(20, 10, big_font, "", 512, new TextOptions(AutoWrap.CJK, ui_message_window.getWidth()-40, HorizontalAlign.LEFT, 0), activity.getVertexBufferObjectManager());
        ui_message_text.setTag(A_DF.UI_MESSAGE_TEXT);
        ui_message_window.attachChild(ui_message_text);
	
	}

	
	public float get_ui_header_height(){
		// getChildByTag returns null before init_ui has attached the header, so this and the other
		// lookups fail with a NullPointerException if called too early.
		Sprite ui_header = (Sprite) getChildByTag(A_DF.UI_HEAD);
		return ui_header.getHeight();
	}
	
	public float get_ui_header_height_scaled(){
		Sprite ui_header = (Sprite) getChildByTag(A_DF.UI_HEAD);
		return ui_header.getHeightScaled();
	}
	
	public float get_ui_setting_panerl_height_scaled(){
		Sprite ui_part = (Sprite) getChildByTag(A_DF.UI_SETTING);
		// init_ui attaches no panel tagged 8016, so the height is 0 until one is attached.
		if (ui_part == null) return 0;
		return ui_part.getHeightScaled();
	}
	
	
	
	public Text get_message_text(){
		//メッセージ表示を出す
		Sprite msg = (Sprite) getChildByTag(A_DF.UI_MESSAGE);
		// Fetching the text also shows the window, so callers get a visible dialog to write into;
		// remove_dialog undoes both steps.
		msg.setVisible(true);
		
		
		Text txt = (Text) msg.getChildByTag(A_DF.UI_MESSAGE_TEXT);
		return txt;
	}
	
	
	public void remove_dialog(){

		Sprite msg = (Sprite) getChildByTag(A_DF.UI_MESSAGE);
		Text txt = (Text) msg.getChildByTag(A_DF.UI_MESSAGE_TEXT);
		// Clearing the text before hiding means the next get_message_text shows an empty window
		// until the caller sets new text.
		txt.setText("");
		msg.setVisible(false);
		
	}
	
	
	public boolean message_dialog_visible(){
		Sprite msg = (Sprite) getChildByTag(A_DF.UI_MESSAGE);

		return msg.isVisible();
	}
	
	
	public void set_message_dialog_set_y(float y){
		Sprite msg = (Sprite) getChildByTag(A_DF.UI_MESSAGE);
		msg.setY(y);
	}
	
	/**
	 * The charging mark shows only when str is exactly "Battery:". The comparison uses the
	 * original string, before spaces are swapped for full-width spaces. That swap keeps the
	 * length, so the 13 characters of "Battery: 100%" still fit.
	 */
	public void set_battery_text(String str){
		Sprite header = (Sprite) getChildByTag(A_DF.UI_HEAD);
        Text battery_text = (Text) header.getChildByTag(A_DF.UI_BATTERY_TEXT);
        battery_text.setText(str.replace(" ", "　"));
        Sprite battery_mark = (Sprite) header.getChildByTag(A_DF.UI_BATTERY_MARK);
		if(str.equals("Battery:")){
			battery_mark.setVisible(true);
		}else{
			battery_mark.setVisible(false);
		}
		
	}

	public void set_clock(String str){
		Sprite ui_course = (Sprite) getChildByTag(A_DF.UI_COURSE);
        Text clock_total = (Text) ui_course.getChildByTag(A_DF.UI_CLOCK_TOTAL_TIME_TEXT);
        clock_total.setText(str);
	}
	
	
	public void set_best_record(String str){
		Sprite ui_course = (Sprite) getChildByTag(A_DF.UI_COURSE);
        Text best_recoed = (Text) ui_course.getChildByTag(A_DF.UI_BEST_RECORD_TEXT);
        best_recoed.setText(str);
	}
	
	
	
	
	public void set_nokori_clock(String str){
		Sprite ui_time = (Sprite) getChildByTag(A_DF.UI_TIME);
        // Writes only to the text selected by clock_code, so the other countdown text keeps its
        // last string until the colour switches back and another call arrives.
        Text nokori_clock = (Text) ui_time.getChildByTag(clock_code);
        nokori_clock.setText(str);
        // This only turns the black text on at its first use; the red text is already visible and
        // is controlled by alpha instead.
        if(!nokori_clock.isVisible()){
        	nokori_clock.setVisible(true);
        }

	}
	
	public void set_nokori_red_clock(){
		// Does nothing while red is active. Otherwise it hides the black text by alpha, shows the
		// red one and leaves red's tag in clock_code, so later set_nokori_clock calls update the
		// red text.
		if(clock_code!=A_DF.UI_NOKORI_TIME_TEXT_RED){
			clock_code=A_DF.UI_NOKORI_TIME_TEXT;
			Sprite ui_time = (Sprite) getChildByTag(A_DF.UI_TIME);
			Text nokori_clock = (Text) ui_time.getChildByTag(clock_code);
        	nokori_clock.setAlpha(0f);
        	
        	clock_code=A_DF.UI_NOKORI_TIME_TEXT_RED;
			nokori_clock = (Text) ui_time.getChildByTag(clock_code);
        	nokori_clock.setAlpha(1f);
        	
		}
	}
	
	public void set_nokori_black_clock(){
		// Mirrors the red switch: it fades out the red text, raises the black one to full alpha
		// and stores black's tag. Alpha does not undo setVisible(false), so before the first
		// set_nokori_clock call the black text still does not draw.
		if(clock_code!=A_DF.UI_NOKORI_TIME_TEXT){
			Sprite ui_time = (Sprite) getChildByTag(A_DF.UI_TIME);
			clock_code=A_DF.UI_NOKORI_TIME_TEXT_RED;
			Text nokori_clock = (Text) ui_time.getChildByTag(clock_code);
        	nokori_clock.setAlpha(0f);
        	
        	clock_code=A_DF.UI_NOKORI_TIME_TEXT;
			nokori_clock = (Text) ui_time.getChildByTag(clock_code);
        	nokori_clock.setAlpha(1f);
        	
		}
	}
	
	
	public float get_ui_calory_height_scaled(){
		Sprite ui_calory = (Sprite) getChildByTag(A_DF.UI_CALORY);
		return ui_calory.getHeightScaled();
	}
	
	
	public void set_ui_calory_y(float y){
		Sprite ui_calory = (Sprite) getChildByTag(A_DF.UI_CALORY);
		ui_calory.setY(y);
	}
	
	public float get_ui_calory_y(){
		Sprite ui_calory = (Sprite) getChildByTag(A_DF.UI_CALORY);
		return ui_calory.getY();
	}
	
	public void set_ui_speed_y(float y){
		Sprite ui_speed = (Sprite) getChildByTag(A_DF.UI_SPEED);
		ui_speed.setY(y);
	}


	public void set_speed(float speed){
		Sprite ui_speed = (Sprite) getChildByTag(A_DF.UI_SPEED);
        Text ui_speed_text = (Text) ui_speed.getChildByTag(A_DF.UI_SPEED_TEXT);
        // "%.1f" rounds to one decimal place using the default locale, e.g. 7.26 gives "7.3", and
        // the decimal separator follows the device locale.
        ui_speed_text.setText(String.format("%.1f",speed));

	}
	
	
	public void set_nokori(float nokori){
		// Negative distances are clamped, so -0.4 shows "0.0" instead of "-0.4".
		if(nokori<0f){
			nokori = 0f;
		}
		String nokori_str=String.format("%.1f",nokori);
        Sprite ui_nokori = (Sprite) getChildByTag(A_DF.UI_NOKORI);
        Text ui_nokori_text = (Text) ui_nokori.getChildByTag(A_DF.UI_NOKORI_TEXT);
        ui_nokori_text.setText(nokori_str);

	}
	
	
	public void set_calory(float calory){
		// Unlike set_nokori, negative values are shown as they are, e.g. -2.0f gives "-2.0".
		String calory_str=String.format("%.1f",calory);
        Sprite ui_calory = (Sprite) getChildByTag(A_DF.UI_CALORY);
        Text ui_calory_text = (Text) ui_calory.getChildByTag(A_DF.UI_CALORY_TEXT);
        ui_calory_text.setText(calory_str);

	}


	public void set_ui_day(String str){
		Sprite ui_header = (Sprite) getChildByTag(A_DF.UI_HEAD);
        Text ui_day_text = (Text) ui_header.getChildByTag(A_DF.UI_DAY_TEXT);
        // The 14-character capacity set in init_ui bounds the date string.
        ui_day_text.setText(str);
	}

	public void set_ui_time(String str){
		Sprite ui_header = (Sprite) getChildByTag(A_DF.UI_HEAD);
        Text ui_time_text = (Text) ui_header.getChildByTag(A_DF.UI_TIME_TEXT);
        // The 5-character capacity set in init_ui allows only strings like "12:34" here.
        ui_time_text.setText(str);
	}
	
	
	
	public void set_holding_visible(boolean flg){
		Sprite ui_hold = (Sprite) getChildByTag(A_DF.UI_HOLD);
		ui_hold.setVisible(flg);
	}
	
	
	public void set_free_mode(){

		// ui_time 無効にする
		Sprite ui_time = (Sprite) getChildByTag(A_DF.UI_TIME);
		// Hiding the time panel also hides both countdown texts, whatever their own visibility or
		// alpha.
		ui_time.setVisible(false);
		
		//残り距離文字列を変更する
		Sprite ui_nokori = (Sprite) getChildByTag(A_DF.UI_NOKORI);
		Text ui_nokori_title_text = (Text) ui_nokori.getChildByTag(A_DF.UI_NOKORI_TITLE_TEXT);
		// In free mode the distance panel counts distance run and a lap count in place of the
		// remaining distance and remaining time.
		ui_nokori_title_text.setText("跑步距离");

		Text ui_kaisu_text = (Text) ui_nokori.getChildByTag(A_DF.UI_KAISU);
		ui_kaisu_text.setText("周目");
		
		
		//回数をセッテイングして表示
		Text ui_kaisu_count_text = (Text) ui_nokori.getChildByTag(A_DF.UI_KAISU_COUNT);
		ui_kaisu_count_text.setVisible(true);
		
		// Starts the counter at 1, which is shown as "001".
		set_kaisu_count(1);
	}
	
	
	
	/**
	 * "%03d" pads to three digits: 7 gives "007" and 42 gives "042", while 1234 gives "1234" and
	 * -5 gives "-05", all within the 10-character capacity.
	 */
	public void set_kaisu_count(int count){
		Sprite ui_nokori = (Sprite) getChildByTag(A_DF.UI_NOKORI);
		Text ui_kaisu_count_text = (Text) ui_nokori.getChildByTag(A_DF.UI_KAISU_COUNT);
		//3桁で表記
		ui_kaisu_count_text.setText(String.format("%03d",count));
	}
	
	
}
