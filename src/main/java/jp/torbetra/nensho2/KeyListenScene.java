/*
 * Abstract AndEngine scene base that holds its owning MultiSceneActivity, which subclasses reach
 * through getBaseActivity. Setup, sound preparation and key handling are left to each subclass,
 * which must call init itself once its own fields are assigned.
 */
package jp.torbetra.nensho2;

import android.view.KeyEvent;

import org.andengine.entity.scene.Scene;

/**
 * キー入力を受けるシーンの基底クラス。
 * The constructor only stores the activity: each subclass calls init() itself once its own fields
 * are set.
 */
public abstract class KeyListenScene extends Scene {

	private MultiSceneActivity baseActivity;

	public KeyListenScene(MultiSceneActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}

	public MultiSceneActivity getBaseActivity() {
		return baseActivity;
	}

	public abstract void init();

	public abstract void prepareSoundAndMusic();

	public abstract boolean dispatchKeyEvent(KeyEvent event);
}
