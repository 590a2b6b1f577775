/*
 * Logo screen that sets up the database helper and font, then runs three animations on the front
 * TextView before opening TitleActivity. The first fades the view out over one second, and the
 * second keeps it transparent for one second while a start voice plays. The third fades it back in
 * over one second. Each animation reports to this activity, and onAnimationEnd uses g_animation_no
 * to choose the next step.
 */
package jp.torbetra.nensho2;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import java.io.IOException;

public class LogoActivity extends BaseActivity implements Animation.AnimationListener{



    public float r_width = 640;
    public float r_height = 960;
    public float g_disp_h;
    public float g_disp_w;

    int g_item_no = 0;
    /**
     * Step counter for onAnimationEnd: 0 after the first fade, 1 after the wait, 2 after the
     * fade-in.
     */
    int g_animation_no = 0;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The volume keys then adjust the media stream, which is the stream MediaPlayer plays on
        // here.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);//音量調整をメディアに設定

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logo);

        //開始ボイスをONにする。
        A_Data.saveBooleanData(LogoActivity.this, "start_voice", true);
        A_DB.setDatabase(this);
        A_PointSystem.getFontFromZip("rmm.zip", LogoActivity.this);
        A_PointSystem.set_typeface(LogoActivity.this);
        database_convert();

        System.gc();

        TextView front = (TextView)findViewById(R.id.front);
        AlphaAnimation animation_front=new AlphaAnimation(1,0);  //一秒かけて非透明から透明へ変化させるAnimationオブジェクトを生成
        animation_front.setDuration(1000);       //アニメーションの時間を設定する。
        animation_front.setFillAfter(true);   //アニメーションを完了した状態に設定する。
        // Registering this activity as listener starts the chain in onAnimationEnd.
        animation_front.setAnimationListener(this);
        front.startAnimation(animation_front);


    }



    /**
     * Alpha 0 to 0 changes nothing visible, so the animation only acts as a timer of duration
     * milliseconds while the voice plays.
     */
    private void wait_animation(int duration){
        speak_voice("cv_y_sys_00_001");

        TextView front = (TextView)findViewById(R.id.front);
        AlphaAnimation animation_front=new AlphaAnimation(0,0);  //透明のまま指定時間待つAnimationオブジェクトを生成
        animation_front.setDuration(duration);       //アニメーションの時間を設定する。
        animation_front.setFillAfter(true);   //アニメーションを完了した状態に設定する。
        animation_front.setAnimationListener(this);
        front.startAnimation(animation_front);

    }

    private void title_activity(){

        TextView front = (TextView)findViewById(R.id.front);
        AlphaAnimation animation_front=new AlphaAnimation(0,1);  //一秒かけて透明から非透明へ変化させるAnimationオブジェクトを生成
        animation_front.setDuration(1000);       //アニメーションの時間を設定する。
        animation_front.setFillAfter(true);   //アニメーションを完了した状態に設定する。
        animation_front.setAnimationListener(this);
        front.startAnimation(animation_front);

    }

    private void disappear_activity(){

        TextView front = (TextView)findViewById(R.id.front);
        AlphaAnimation animation_front=new AlphaAnimation(1,0);  //一秒かけて非透明から透明へ変化させるAnimationオブジェクトを生成
        animation_front.setDuration(1000);       //アニメーションの時間を設定する。
        animation_front.setFillAfter(true);   //アニメーションを完了した状態に設定する。
        animation_front.setAnimationListener(this);
        front.startAnimation(animation_front);

    }

    @Override
    public void onAnimationEnd(Animation animation) {


        A_PointSystem.getFontFromZip("rmm.zip", LogoActivity.this);

        // Trace: the first end calls wait_animation, the second calls title_activity, and the
        // third opens TitleActivity and finishes.
        if (g_animation_no == 0) {
            wait_animation(1000);
            g_animation_no++;
        } else if (g_animation_no == 1) {
            title_activity();
            g_animation_no++;
        }



        else {
            final Intent intent = new Intent(this, TitleActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    private void speak_voice(String file_name){


        // getIdentifier returns 0 when there is no raw resource with that name.
        int id = this.getResources().getIdentifier(file_name, "raw", this.getPackageName());
        Uri data = Uri.parse("android.resource://" + this.getPackageName()+ "/"+ id);

        try {
            // MediaPlayerのインスタンスを生成
            MediaPlayer mediaPlayer = null;
            // MediaPlayerのインスタンスを生成
            mediaPlayer = new MediaPlayer();

            // 再生音源のセット
            mediaPlayer.setDataSource(this.getApplicationContext(), data);

            // 再生準備
            mediaPlayer.prepare();

            // 再生位置を指定
            mediaPlayer.seekTo(0);

            // 左チャネルの音量を設定(0.0～1.0)
            // 右チャネルの音量を設定(0.0～1.0)、両方0.0にするとミュートになる
            mediaPlayer.setVolume(1.0f, 0.0f);

            // ループ再生設定
            mediaPlayer.setLooping(false);

            // Released once the voice has played.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // The player is released only after playback completes.
                    mp.release();
                }
            });

            //再生開始
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            // Each failure is only printed; the animation chain goes on without the voice.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void database_convert(){
	}
}
