/*
 * Assembles a story character's face from four animated sprites (eye, eyebrow, cheek and mouth),
 * attached as children at positions read from a plist. init_chara_parts must run before the
 * setters and start_blink_eye, which use the sprites without null checks. Each expression setter
 * reads an image name from the same plist, turns it into a tile index through StoryEvriNo.pattern
 * and shows that tile. Blinking loops a fixed frame pattern, and speaking alternates the chosen
 * mouth tile with the one after it.
 */
package jp.torbetra.nensho2;

import EvriNo.StoryEvriNo;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.opengl.texture.region.ITextureRegion;

public class StoryChara extends Sprite{
	/**
	 * Parsed plist holding part positions, tile counts and image names; get_parts reads it again
	 * after init.
	 */
	private Map plist = null;
	private int[] blink_pattern;
	private long[] eye_duration;
	
	private long[] mouth_dutation;
	private int default_eye = 0;
	private int default_mouth = 0;
	private int default_eyebrow = 0;
	private int default_cheek = 0;
	
	private AnimatedSprite mouth_sprite = null;
	private AnimatedSprite eye_sprite = null;
	private AnimatedSprite cheek_sprite = null;
	private AnimatedSprite eyebrow_sprite = null;
	
	public StoryChara(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pSpriteVertexBufferObject);
		// Frames 0-1-2-1 form one blink; the durations sum to 18900 ms per loop, and because the
		// loop wraps, the last and first 3000 ms join into the same 6000 ms gap used between the
		// inner blinks.
		blink_pattern = new int[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
		eye_duration = new long[]{3000,100,100,100,6000,100,100,100,6000,100,100,100,3000};
		// Each mouth frame lasts 200 ms while speaking.
		mouth_dutation = new long[]{ 200,200 };
			
	}
	
	/**
	 * Values are parsed via string concatenation, so plist numbers and numeric strings both work,
	 * and the first two entries of each *_count array are passed as the tile counts. activity must
	 * be a MainActivity or the cast throws.
	 */
	public void init_chara_parts( Activity activity, String plist_file ) {
		plist = A_Plist.read_plist(activity, plist_file, false);
		Map eye = (Map)plist.get("eyePoint");
		ArrayList eye_count = A_Plist.getArray(plist,"eye_count");
		String eye_image = A_Plist.getString(plist,"eye_image");
		Map mouth = (Map)plist.get("mouthPoint");
		ArrayList mouth_count = A_Plist.getArray(plist,"mouth_count");
		String mouth_image = A_Plist.getString(plist,"mouth_image");
		Map eyebrow = (Map)plist.get("eyebrowPoint");
		ArrayList eyebrow_count = A_Plist.getArray(plist,"eyebrow_count");
		String eyebrow_image = A_Plist.getString(plist,"eyebrow_image");
		Map cheek = (Map)plist.get("cheekPoint");
		MainActivity mainactivity = (MainActivity)activity;
		ArrayList cheek_count = A_Plist.getArray(plist, "cheek_count");
		String cheek_image = A_Plist.getString(plist,"cheek_image");
		// Every part is shifted down by 86, and the eye by 2 more, so an eye at plist y 40 lands
		// at 128.
		float parts_offset = 86;
		float eye_offset = 2;
		//目
		eye_sprite = mainactivity.getResourceUtil().getAnimatedSprite(eye_image, Integer.parseInt(""+eye_count.get(0)),Integer.parseInt(""+eye_count.get(1)));
		eye_sprite.setX(Float.parseFloat(""+eye.get("x")));
		eye_sprite.setY(Float.parseFloat(""+eye.get("y"))+parts_offset+eye_offset);
		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending for the overlaid
		// parts.
		eye_sprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(eye_sprite);
		eyebrow_sprite = mainactivity.getResourceUtil().getAnimatedSprite(eyebrow_image, Integer.parseInt(""+eyebrow_count.get(0)),Integer.parseInt(""+eyebrow_count.get(1)));
		eyebrow_sprite.setX(Float.parseFloat(""+eyebrow.get("x")));
		eyebrow_sprite.setY(Float.parseFloat(""+eyebrow.get("y"))+parts_offset);
		eyebrow_sprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(eyebrow_sprite);
		cheek_sprite = mainactivity.getResourceUtil().getAnimatedSprite(cheek_image, Integer.parseInt(""+cheek_count.get(0)),Integer.parseInt(""+cheek_count.get(1)));
		cheek_sprite.setX(Float.parseFloat(""+cheek.get("x")));
		cheek_sprite.setY(Float.parseFloat(""+cheek.get("y"))+parts_offset);
		cheek_sprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(cheek_sprite);
		//口
		mouth_sprite = mainactivity.getResourceUtil().getAnimatedSprite(mouth_image, Integer.parseInt(""+mouth_count.get(0)),Integer.parseInt(""+mouth_count.get(1)));
		mouth_sprite.setX(Float.parseFloat(""+mouth.get("x")));
		mouth_sprite.setY(Float.parseFloat(""+mouth.get("y"))+parts_offset);
		mouth_sprite.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(mouth_sprite);
	}
	
	/**
	 * Maps the plist image name for partsname, minus .png or .jpg, to a tile index through
	 * StoryEvriNo.pattern. The result is 0 when either lookup misses.
	 */
	private int get_parts(String partsname) {
		int parts_index = 0;
		String parts_image = A_Plist.getString(plist, partsname );
		if( parts_image == null ) {
			Log.v("Comment","No Parts");
		} else {
			// Strips the extension so that, say, "a.png" is looked up as "a".
			parts_image = parts_image.replace(".png", "").replace(".jpg", "");
			String chara_parts_no = StoryEvriNo.pattern.get(parts_image);
			if( chara_parts_no != null ) parts_index = Integer.parseInt(chara_parts_no);
		}
		return parts_index;
	}
	
	/**
	 * Choosing an eye stops any blinking; it resumes only when start_blink_eye is called again.
	 */
	public void set_eye( String type ){
		default_eye = get_parts(type);
		//目の点滅を止める
		if( eye_sprite.isAnimationRunning() ) {
			 eye_sprite.stopAnimation();
		}
		eye_sprite.setCurrentTileIndex(default_eye);
	}
	
	public void set_mouth( String type ){
		if( mouth_sprite.isAnimationRunning() ) {
			mouth_sprite.stopAnimation();
		}
		default_mouth = get_parts(type);
		mouth_sprite.setCurrentTileIndex(default_mouth);
	}
	
	public void set_eyebrow( String type ){
		default_eyebrow = get_parts(type);
		eyebrow_sprite.setCurrentTileIndex(default_eyebrow);
	}
	
	public void set_cheek( String type ){
		default_cheek = get_parts(type);	
		cheek_sprite.setCurrentTileIndex(default_cheek);
	}
	
	public void start_blink_eye() {
		eye_sprite.animate(eye_duration, blink_pattern, true);
	}
	
	/**
	 * With default_mouth 4 this loops tiles 5 and 4 every 200 ms, and stop_speak_mouth returns to
	 * tile 4.
	 */
	public void start_speak_mouth() {
		if( mouth_sprite != null ) {
			int[] mouth_pattern = new int[]{default_mouth+1, default_mouth};
			mouth_sprite.animate(mouth_dutation, mouth_pattern, true);
		}
	}
	
	public void stop_speak_mouth() {
		if( mouth_sprite != null ) {
			if( mouth_sprite.isAnimationRunning() ) {
				mouth_sprite.stopAnimation();
			}
			mouth_sprite.setCurrentTileIndex(default_mouth);
		}
	}
	
	public boolean is_speak() {
		return mouth_sprite == null ? false: mouth_sprite.isAnimationRunning();
	}
	
}
