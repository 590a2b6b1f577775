/*
 * Runs a paged tutorial scene in AndEngine. A full-screen transparent layer holds a background, a
 * centred tutorial picture, a next button, and title and description text, all scaled by one
 * factor. Each button click swaps in the next numbered picture and string, both looked up by name
 * from the click counter. After the last page the scene fades a cover sprite in, disables the
 * button, and calls stop_bgm and s_traning_scene on the activity through the UI thread. The
 * constructor computes the scale before init runs, because every size and position in init depends
 * on it.
 */
package jp.torbetra.nensho2;

import android.view.KeyEvent;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class TutlialScene  extends KeyListenScene implements IOnSceneTouchListener, ButtonSprite.OnClickListener {

    /**
     * Common scale factor for every sprite, font size and text offset; it is set in the
     * constructor before init is called.
     */
    private float base_per=0;
    boolean failed=false;

	Text title=null;
	Text descript=null;
	Sprite tutlial = null;
	Sprite background = null;
	AnimatedSprite frontend = null;
	Sprite back_layer = null;
	/**
	 * Number of clicks so far; values 1 to 5 select page files and strings, and any value above 5
	 * ends the tutorial.
	 */
	private int counter=0;
	
	public TutlialScene(MultiSceneActivity baseActivity)
    {
    	super(baseActivity);
        // Stores this scene's name under the "active_scene" key through A_Data before the scene is
        // built.
        A_Data.saveStringData(baseActivity, "active_scene", "TutlialScene");

    	// Scale to the larger of the two ratios against the 640x1136 layout so art covers the
    	// whole screen. Example: 720x1280 gives 1.125 and about 1.127, so base_per is about 1.127.
    	float x_per = MainActivity.camera_width / 640.0f;
    	float y_per = MainActivity.camera_height / 1136.0f;
    	base_per = (x_per > y_per) ? x_per : y_per;
    	
    	this.init();
    }
    @Override
    public void init() {

        back_layer = getBaseActivity().getResourceUtil().getSprite("trans.png");
        back_layer.setWidth(MainActivity.camera_width);
        back_layer.setHeight(MainActivity.camera_height);
        this.attachChild(back_layer);

        //背景画像
        background = getBaseActivity().getResourceUtil().getSprite("tutlial_back.jpg");
        // Scaling from the top-left corner keeps the sprite anchored at 0,0, so getWidthScaled and
        // getHeightScaled can be used directly for the centring below.
        background.setScaleCenter(0, 0);
        background.setScale(base_per);
        back_layer.attachChild(background);

		//チュートリアル画像
		tutlial = getBaseActivity().getResourceUtil().getSprite("tutlial_0.png");
        tutlial.setScaleCenter(0, 0);
        tutlial.setScale(base_per);
        // Centres the page horizontally within the scaled background; for example, a background
        // 720 wide and an image 600 wide give x = 60.
        tutlial.setX((background.getWidthScaled()-tutlial.getWidthScaled())/2);

		tutlial.setY((background.getHeightScaled()-tutlial.getHeightScaled())/2);
		back_layer.attachChild(tutlial);

		 //次へボタン
        ButtonSprite button = getBaseActivity().getResourceUtil().getButtonSprite("h_002.png", "h_002_p.png");
        button.setScaleCenter(0, 0);
        button.setScale(base_per);

        button.setX((background.getWidthScaled()-button.getWidthScaled())/2);

        // Bottom-aligned with a 40-pixel gap that is not multiplied by base_per.
        button.setY(MainActivity.camera_height-button.getHeightScaled()-40);
        
        back_layer.attachChild(button);
        button.setOnClickListener(this);
        // The button only receives clicks once its touch area is registered with the scene.
        this.registerTouchArea(button);

        //タイトル
		Texture title_font_texture = new BitmapTextureAtlas(this.getBaseActivity().getTextureManager(), 1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		Font title_font = new Font(this.getBaseActivity().getFontManager(), title_font_texture, A_PointSystem.g_typeface, 26* base_per, true, Color.WHITE);
       
		this.getBaseActivity().getTextureManager().loadTexture(title_font_texture);
		this.getBaseActivity().getFontManager().loadFont(title_font);
		// The title has a capacity of 100 characters, wraps per character (CJK mode) across the
		// full camera width, and is centred.
		title = new Text(0, 20 * base_per, title_font, this.getBaseActivity().getString(R.string.tutlial_t), 100, new TextOptions(AutoWrap.CJK, MainActivity.camera_width,HorizontalAlign.CENTER, 0), this.getBaseActivity().getVertexBufferObjectManager());
        back_layer.attachChild(title);
		
        //フォント
	    this.getBaseActivity().getTextureManager().loadTexture(title_font_texture);
		this.getBaseActivity().getFontManager().loadFont(title_font);

        // The description reuses the title font and reserves 255 characters, so every later
        // tutlial_N string set in onClick has to fit that capacity; it is inset 20 scaled pixels
        // on each side.
        descript = new Text(20*base_per, 60*base_per, title_font, this.getBaseActivity().getString(R.string.tutlial_0), 255, new TextOptions(AutoWrap.CJK, MainActivity.camera_width-40*base_per,HorizontalAlign.LEFT, 0), this.getBaseActivity().getVertexBufferObjectManager());
        back_layer.attachChild(descript);

		frontend = getBaseActivity().getResourceUtil().getAnimatedSprite("frontend.png", 1, 2);
		frontend.setWidth(MainActivity.camera_width);
		frontend.setHeight(MainActivity.camera_height);
		// Attached after back_layer, so it draws over everything else in the scene.
		this.attachChild(frontend);
		frontend.setVisible(true);
		frontend.setCurrentTileIndex(1);
		// Starts fully transparent on tile 1 and only becomes visible when onClick fades it in at
		// the end.
		frontend.setAlpha(0.0f);

		init_start();
	}

    
	public void onClick(final ButtonSprite pButtonSprite, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {

		// Example: the first click makes counter 1 and loads page 1, and the sixth makes it 6 and
		// leaves, so pages 0 to 5 are shown.
		counter++;

		if(counter > 5){

			// Fades the cover from alpha 0 to 1 over one second while the scene switch is
			// requested.
			frontend.registerEntityModifier(new AlphaModifier(1.0f, 0.0f,1.0f));

			//ボタンを押せなくする
			pButtonSprite.setOnClickListener(null);
			
			// The activity calls are posted to the Android UI thread instead of being made
			// directly from the click handler.
			this.getBaseActivity().runOnUiThread(new Runnable(){
				public void run(){
					final MainActivity activity = (MainActivity) getBaseActivity();
					activity.stop_bgm(0);
					activity.s_traning_scene();
				}
			});
			
			
		}else{

			//画像の切り替え
			if(tutlial != null){
				//いらない物を外します
				tutlial.getParent().detachChild(tutlial);

				// The page file name comes from the counter; for example, counter 3 loads
				// tutlial_3.png, which is scaled and centred like page 0.
				tutlial = getBaseActivity().getResourceUtil().getSprite("tutlial_"+counter+".png");
				tutlial.setScaleCenter(0, 0);
				tutlial.setScale(base_per);
				tutlial.setX((background.getWidthScaled()-tutlial.getWidthScaled())/2);
				tutlial.setY((background.getHeightScaled()-tutlial.getHeightScaled())/2);

				back_layer.attachChild(tutlial);
			}
			
			//テキスト変更
			descript.setText(this.getBaseActivity().getString(this.getBaseActivity().getResources().getIdentifier("tutlial_"+counter, "string", this.getBaseActivity().getPackageName())));

		}
		return;
	}

	@Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent){
        // No touch action is handled, and returning false leaves scene touches unconsumed; button
        // clicks still arrive through the registered touch area.
        switch(pSceneTouchEvent.getAction()) {
        case TouchEvent.ACTION_DOWN:

            break;

        case TouchEvent.ACTION_MOVE:
        case TouchEvent.ACTION_UP:
            break;
        }
        return false;
		
	}

    @Override
    public void prepareSoundAndMusic() {

    }
    
    /**
     * Posts disappear_frontend to the activity's UI thread once the scene's children are built.
     */
    private void init_start(){

		this.getBaseActivity().runOnUiThread(new Runnable(){
			public void run(){
				final MainActivity activity = (MainActivity) getBaseActivity();
				activity.disappear_frontend();
			}
		});
    }
    /**
     * Returns false for every key, so this scene consumes no key events.
     */
    public boolean dispatchKeyEvent(final KeyEvent event) {

		return false;

	}
}
