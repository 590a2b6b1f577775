/*
 * Stand-in for AndEngine GLES2 (no GL): the game activity whose layout holds the
 * RenderSurfaceView. onCreate makes the engine from onCreateEngineOptions(), sets the layout and
 * finds the surface; no scene yet. The first scene is made once, in onPostResume after the first
 * onResume, and kept unless making it already switched scenes. onResumeGame starts the engine;
 * onPause pauses it if it runs. No wake lock, no sound.
 */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class LayoutGameActivity extends Activity {
	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private boolean mSceneCreated = false;

	public abstract EngineOptions onCreateEngineOptions();

	/**
	 * AndEngine's LayoutGameActivity passes a callback to onCreateScene after onCreateResources;
	 * this returning form is SimpleLayoutGameActivity's, and there is no resources or populate
	 * step here.
	 */
	protected abstract Scene onCreateScene();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		setContentView(getLayoutID());
		mRenderSurfaceView = (RenderSurfaceView) findViewById(getRenderSurfaceViewID());
		mRenderSurfaceView.setRenderer(mEngine);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (!mSceneCreated) {
			mSceneCreated = true;
			final Scene scene = onCreateScene();
			// runOnUiThread runs at once here, where the engine posts it from its update thread: a
			// scene the new scene switched to while it was being made comes later, so it stays.
			if (mEngine.getScene() == null) {
				mEngine.setScene(scene);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!isGamePaused()) {
			onPauseGame();
		}
	}

	public void onResumeGame() {
		mEngine.start();
	}

	public void onPauseGame() {
		mEngine.stop();
	}

	public boolean isGamePaused() {
		return !mEngine.isRunning();
	}

	public Engine getEngine() {
		return mEngine;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}
}
