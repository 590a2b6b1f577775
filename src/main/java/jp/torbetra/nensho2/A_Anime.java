package jp.torbetra.nensho2;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

/**
 * アニメーション集
 */
public class A_Anime {

	/**
	 * ビューを出現
	 * @param view アニメーションさせたいView
	 * @param duration アニメーションの速度（ミリ秒）
	 */
	public static void view_appear(View view,int duration){
		//viewが干渉しているAnimation設定をクリア
		view.setAnimation(null);
		// fillAfter keeps the final alpha. The alpha change alone does not alter the view's
		// visibility or touch handling.
		AlphaAnimation anim = new AlphaAnimation(0,1);
    	anim.setDuration(duration); // アニメーション時間.
    	anim.setFillAfter(true); // アニメーション後viewを有効に戻す.
    	view.setAnimation(anim);
	}

	/**
	 * ビューを消失
	 * @param view アニメーションさせたいView
	 * @param duration アニメーションの速度（ミリ秒）
	 */
	public static void view_disappear(View view,int duration){
		// After the fade the view stays at alpha 0 but remains VISIBLE.
		AlphaAnimation anim = new AlphaAnimation(1,0);
    	anim.setDuration(duration); // アニメーション時間.
    	anim.setFillAfter(true); // アニメーション後viewを無効に戻す.
    	view.setAnimation(anim);
	}

	/**
	 * ビューを出現して消失
	 * @param view アニメーションさせたいView
	 * @param appear_speed アニメーションの速度（ミリ秒）
	 * @param wait 表示を維持する時間（ミリ秒）
	 */
	public static void view_appear_disappear(View view,int appear_speed,int wait){
		AnimationSet anim_set = new AnimationSet(true);
		//完全透明から出現
		AlphaAnimation anim_app = new AlphaAnimation(0,1);
    	anim_app.setDuration(appear_speed); // アニメーション時間.
    	anim_app.setFillAfter(true); // アニメーション後viewを有効に戻す.
		anim_set.addAnimation(anim_app);
		//そのまま表示.
		AlphaAnimation anim_neutral = new AlphaAnimation(1,0);
    	anim_neutral.setDuration(0); // アニメーション時間.
    	anim_neutral.setFillAfter(true); // アニメーション後viewを無効に戻す.
    	anim_neutral.setStartOffset(wait);
		anim_set.addAnimation(anim_neutral);

	    // セットの長さは子のアニメーションから決まる（setDurationは子の時間を上書きするため使わない）.
	    anim_set.setFillAfter(true);
		view.setAnimation(anim_set);
	}
}
