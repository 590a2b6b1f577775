/*
 * Wraps MediaPlayer so that a completion can call an A_OnCompletionListener with an int tag,
 * optionally after a delay. start() registers this object as the completion listener only when a
 * custom listener is set. onCompletion then calls CustomCompletion at once, or after delay_time
 * milliseconds through a Handler.
 */
package jp.torbetra.nensho2;

import android.media.MediaPlayer;
import android.os.Handler;

public class A_CustomPlayer extends MediaPlayer implements  MediaPlayer.OnCompletionListener{
	private int delay_time = 0;//待ち時間（ミリ秒）.
	private A_OnCompletionListener listener = null;
	private int player_tag = -1;
	private boolean g_now_playing = false;
	private boolean g_already_play = false;

	@Override
	public void start(){
		g_already_play = true;
		if(listener != null){
			setOnCompletionListener(this);
			g_now_playing = true;
		}else{
			setOnCompletionListener(null);
			g_now_playing = false;
		}
		super.start();
	}

	@Override
	public void pause(){
		super.pause();
		this.g_now_playing = false;
	}

	@Override
	public void stop(){
		super.stop();
		this.g_now_playing = false;
	}

	@Override
	public void reset(){
		super.reset();
		// reset returns every custom field to its default, so the tag passed to the listener is -1
		// unless setTag is called again.
		this.player_tag = -1;
		this.delay_time = 0;
		this.listener = null;
		this.g_now_playing = false;
		this.g_already_play = false;
	}

	/**
	 * 完了時に遅らせる時間を設定する.
	 * @param milliTime ミリ秒.
	 */
	public void setDelayTime(int milliTime){
		delay_time = milliTime;
	}

	/**
	 * プレーヤー識別用タグを設定.
	 * @param tag 識別用タグの値.
	 */
	public void setTag(int tag){
		player_tag = tag;
	}

	/**
	 * カスタムリスナーを登録.
     * @param listener ミリ秒後、呼ばれる関数.
	 */
	public void setListener(A_OnCompletionListener listener) {
		this.listener = listener;
	}

	/**
	 * カスタムリスナーを解除.
	 */
	public void removeListener(){
		this.listener = null;
	}

	/**
	 * MediaPlayer自身を破棄
	 */
	public void self_remove(){
		this.stop();
		this.release();
	}

	@Override
	public boolean isPlaying(){
		// While g_now_playing is true this reports true without asking MediaPlayer. During a
		// completion delay the player therefore still counts as playing until the listener has
		// run.
		if(!g_now_playing){
			return super.isPlaying();
		}
		return g_now_playing;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		//特定の時間がある場合は特定の秒数待ってから呼ぶ.
		if(delay_time > 0){
			// new Handler() binds to the Looper of the thread running onCompletion, so the delayed
			// CustomCompletion runs on that same thread.
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable(){
				@Override
				public void run(){
					handler.removeCallbacks(this);
					CustomCompletion();
				}
			};
			handler.postDelayed(runnable, delay_time);
		}else{
			CustomCompletion();
		}
	}

	/**
	 * OnCompletion時に呼ばれる.
	 */
	public void CustomCompletion(){
		// If the listener is removed between start and completion, g_now_playing stays true until
		// pause(), stop() or reset().
		if(listener != null){
			listener.onCustomCompletion(player_tag);
			g_now_playing = false;
		}
	}

	public boolean getAlreadyPlay()
	{
		return g_already_play;
	}
}
