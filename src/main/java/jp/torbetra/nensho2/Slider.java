/*
 * Builds a horizontal or vertical slider out of six sprites, all hung under a body sprite that is
 * attached to this sprite, and keeps a 0..1 volume in the size of a fill sprite and the position
 * of a knob. set_volume_button must run first, because every other method reads the sprite array
 * it fills. Touch events passed to setTouchEvent move the knob and resize the fill. Each change is
 * then reported through change_method, which calls a method on the scene sprite by reflection,
 * using the name given to addChangeVolumeListener.
 */
package jp.torbetra.nensho2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Slider extends Sprite{
	private MultiSceneActivity baseActivity;
	private Sprite scene;
	/**
	 * slider[0] is the body that holds the other five as children; index 4 is the fill whose size
	 * tracks the volume, and index 5 is the draggable knob.
	 */
	private Sprite[] slider = new Sprite[6];
	/**
	 * true lays the slider out horizontally and false vertically; every size and touch calculation
	 * branches on it.
	 */
	private boolean type = true;
	/**
	 * Name of a public method on scene that takes one float and is called whenever the volume
	 * changes; null means no callback.
	 */
	private String func = null;

	public Slider(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pSpriteVertexBufferObject);
	}
	
	/**
	 * スライダーの設定
	 * @param baseActivity
	 */
	//define volume button
	public void set_volume_button(Sprite scene,MultiSceneActivity baseActivity,boolean type,float volume_size) {
		this.baseActivity = baseActivity;
		this.type = type;
		this.scene = scene;
		if( type ) {
			slider[0] = ResourceUtil.getInstance(this.baseActivity).getSprite("slider_body.png");
			slider[0].setX(0);
			slider[0].setY(0);
			slider[0].setWidth(volume_size);
			slider[0].setHeight(64);
			slider[1] = ResourceUtil.getInstance(this.baseActivity).getSprite("slider_cap_l.png");
			slider[1].setX(0);
			slider[1].setY(0);
			slider[0].attachChild(slider[1]);
			slider[2] = ResourceUtil.getInstance(this.baseActivity).getSprite("slider_cap_r.png");
			slider[2].setX(slider[0].getWidth()-32);
			slider[2].setY(0);
			slider[0].attachChild(slider[2]);
			slider[3] = ResourceUtil.getInstance(this.baseActivity).getSprite("slider_back.png");
			slider[3].setX(32);
			slider[3].setY(0);
			slider[3].setWidth(volume_size-64);
			slider[3].setHeight(64);
			slider[0].attachChild(slider[3]);
			slider[4] = ResourceUtil.getInstance(this.baseActivity).getSprite("slider_volume.png");
			slider[4].setX(32);
			// The fill starts empty and the knob starts at 0, so a new horizontal slider reads
			// volume 0.
			slider[4].setWidth(0);
			slider[4].setY(0);
			slider[0].attachChild(slider[4]);
			slider[5]= ResourceUtil.getInstance(this.baseActivity).getSprite("slider_cap.png");
			slider[5].setX(0);
			slider[5].setY(0);
			slider[0].attachChild(slider[5]);
		} else {
			slider[0] = ResourceUtil.getInstance(this.baseActivity).getSprite("slider_body.png");
			slider[0].setX(0);
			slider[0].setY(0);
			slider[0].setWidth(64);
			slider[0].setHeight(volume_size);
			slider[1] = ResourceUtil.getInstance(this.baseActivity).getSprite("v_slider_cap_l.png");
			slider[1].setX(0);
			slider[1].setY(slider[0].getHeight()-32);
			slider[0].attachChild(slider[1]);
			slider[2] = ResourceUtil.getInstance(this.baseActivity).getSprite("v_slider_cap_r.png");
			slider[2].setX(0);
			slider[2].setY(0);
			slider[0].attachChild(slider[2]);
			slider[3]= ResourceUtil.getInstance(this.baseActivity).getSprite("v_slider_volume.png");
			slider[3].setX(0);
			slider[3].setY(32);
			slider[3].setWidth(64);
			slider[3].setHeight(volume_size-64);
			slider[0].attachChild(slider[3]);
			slider[4] = ResourceUtil.getInstance(this.baseActivity).getSprite("v_slider_back.png");
			slider[4].setX(0);
			// In the vertical layout the back sprite grows down from the top over the full-height
			// volume strip, so an empty back with the knob at the top reads as volume 1.
			slider[4].setHeight(0);
			slider[4].setY(32);
			slider[0].attachChild(slider[4]);
			slider[5]= ResourceUtil.getInstance(this.baseActivity).getSprite("slider_cap.png");
			slider[5].setX(0);
			slider[5].setY(0);
			slider[0].attachChild(slider[5]);
		}
		this.attachChild(slider[0]);
	}
	
	public void setVolumeX(float x) {
		slider[0].setX(x);
	}

	public void setVolumeY(float y) {
		slider[0].setY(y);
	}
	
	public void addChangeVolumeListener(String func) {
		this.func = func;
	}
	
	/**
	 * Knob travel is the track length minus the knob's own size, e.g. a 400-wide body with a
	 * 64-wide knob gives 336.
	 */
	private float volume_size() {
		return type ? slider[0].getWidth()-slider[5].getWidth(): slider[0].getHeight()-slider[5].getHeight();
	}

	/**
	 * スライダーの音量
	 */
	public float get_volume() {
		// Horizontal volume is fill width over travel; vertical is inverted because the back grows
		// from the top, so a height of 84 on 336 of travel gives 1 - 0.25 = 0.75.
		return type? slider[4].getWidth() / volume_size(): 1-( slider[4].getHeight() / volume_size());
	}
	/**
	 * Clamps vol to 0..1, puts the knob at that fraction of the travel and sizes the fill to the
	 * knob offset, so get_volume returns the same value; 0.5 on 336 of travel puts the knob at
	 * 168. The listener is not called.
	 */
	public void set_volume(float vol) {
		if( vol > 1 ) {
			vol = 1;
		} else if ( vol < 0 ) {
			vol = 0;
		}
		if( type ) {
			slider[5].setX(volume_size() * vol);
			slider[4].setWidth(slider[5].getX());
		} else {
			// Vertical positions count down from the top, so volume 1 maps to knob y 0.
			vol = 1-vol;
			slider[5].setY(volume_size() * vol);
			slider[4].setHeight(slider[5].getY());
		}
	}
	
	/**
	 * スライダー用設定イベント
	 * @param pSceneTouchEvent
	 */
	public void setTouchEvent(TouchEvent pSceneTouchEvent) {
		if( !this.isVisible() ) return;
		if( !isVisible() ) return;
		/* 現在の位置を取得 */
		float x = ( pSceneTouchEvent.getX() - this.getX() ) / this.getScaleX();
		float y = ( pSceneTouchEvent.getY() - this.getY() ) / this.getScaleY();
		/* タッチの判定処理 */
		//指を上げた場合
        if( (!pSceneTouchEvent.isActionDown()&&!pSceneTouchEvent.isActionMove() )  ) {
        	// On release or a touch outside, the current volume is reported to the listener once
        	// more.
        	if( pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside() ) {
	        	if( type ) {    		
	        		float width = slider[5].getX();
	        	} else {
	        		float height = slider[5].getY();
	        	}
        		change_method( get_volume() );        		
        	}
        }
        //指がスプライトをタッチしたら反応
        else if ( pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) {
        	if( type ) {
	            // Only touches inside the body react; the point is made body-relative and clamped
	            // so the knob centre stays at least half a knob from each end.
	            if ((x > slider[0].getX() && x < slider[0].getX() + slider[0].getWidth()) && (y > slider[0].getY() && y < slider[0].getY() + slider[0].getHeight())) {
	            	x -= slider[0].getX();
	            	if( x < slider[5].getWidth()/2 ) {
	            		x = slider[5].getWidth()/2;
	            	} else if ( x > slider[0].getWidth()-slider[5].getWidth()/2 ) {
	            		x = slider[0].getWidth()-slider[5].getWidth()/2;            		
	            	}
	            	// Centres the knob on the touch: with body 400 and knob 64, a touch at 10
	            	// clamps to 32 and gives knob x 0 and fill 0 (volume 0), and a touch at 390
	            	// clamps to 368 and gives knob 336 and fill 336 (volume 1).
	            	slider[5].setX(x-slider[5].getWidth()/2);
            		slider[4].setWidth(x-32);
            		change_method( get_volume() );
	            }
        	} else {
                if ( (y > slider[0].getY() && y < slider[0].getY() + slider[0].getHeight()) && (x > slider[0].getX() && x < slider[0].getX() + slider[0].getWidth()) ) {
                	y -= slider[0].getY();
                	if( y < slider[5].getHeight()/2 ) {
                		y = slider[5].getHeight()/2;
                	} else if ( y > slider[0].getHeight()-slider[5].getHeight()/2 ) {
                		y = slider[0].getHeight()-slider[5].getHeight()/2;            		
                	}
                	slider[5].setY(y-slider[5].getHeight()/2);
                	// Same clamp as the horizontal case on the y axis; the back height then drives
                	// the inverted volume.
                	slider[4].setHeight(y-32);
                	change_method( get_volume() );
                }            		
        	}
        }
        return;
	}
	
	/**
	 * getMethod finds only public methods taking one float on scene's class; lookup or call
	 * failures print a stack trace and are otherwise ignored, and a null func skips the call.
	 */
	private void change_method( float percent ) {
		if( func != null ) {
			try {
				Method method = scene.getClass().getMethod(func,new Class[] {
						float.class });
				method.invoke(scene, percent );
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}
}
