/*
 * Abstract AndEngine activity that holds the list of key-handling scenes and hands out this
 * activity's ResourceUtil. getSceneArray returns the list itself, not a copy, so a subclass's
 * appendScene and backToInitial change it in place. getResourceUtil keeps returning the same
 * instance while this activity is the last one passed to getInstance.
 */
package jp.torbetra.nensho2;

import java.util.ArrayList;

import org.andengine.ui.activity.LayoutGameActivity;

/**
 * エンジン画面の基底Activity。シーン一覧と画像リソースを持つ。
 * The scene list is owned here; the subclass decides how scenes are appended and cleared.
 */
public abstract class MultiSceneActivity extends LayoutGameActivity {

	private ArrayList<KeyListenScene> scene_array = new ArrayList<KeyListenScene>();

	public ResourceUtil getResourceUtil() {
		return ResourceUtil.getInstance(this);
	}

	public ArrayList<KeyListenScene> getSceneArray() {
		return scene_array;
	}

	public abstract void appendScene(KeyListenScene scene);

	public abstract void backToInitial();

	public abstract void refreshRunningScene(KeyListenScene scene);
}
