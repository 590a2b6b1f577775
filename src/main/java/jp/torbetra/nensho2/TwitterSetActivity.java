/*
 * Lets the user post a prepared score message to Twitter and then leave for the title screen.
 * onCreate authorises through A_Twitter, reads the play results from the launching Intent, builds
 * the message with a store link and shows it in an editable dialog; if no consumer comes back it
 * takes the cancel path. Sending and cancelling both fade the layout out. When the fade ends the
 * activity returns to TitleActivity, or, for four specific scene values, first plays a voice line
 * and offers a review dialog. The MediaPlayer created for that voice is stopped and released in
 * return_title.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

import java.io.IOException;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public class TwitterSetActivity extends BaseActivity implements Animation.AnimationListener {

  /**
   * OAuth consumer from A_Twitter.doOauth; when it is null, the post dialog is skipped.
   */
  private CommonsHttpOAuthConsumer g_consumer;
  private int g_time = 0;
  private int g_count = 0;
  /**
   * Scene number from the Intent, which onAnimationEnd compares against 8, 11, 15 and 19.
   */
  private int g_scene = 0;
  /**
   * Becomes null if the Intent carries no "type" extra, since getStringExtra returns null for a
   * missing key.
   */
  private String g_type = "";
  private int g_point = 0;

  /**
   * Created only by speak_voice; return_title releases it and clears the field.
   */
  private MediaPlayer g_player = null;

  /* ////////////////////////////////////////////

   Activityイベントハンドラ

   */ ////////////////////////////////////////////
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // Window features have to be requested before setContentView, which is why this call comes
    // before the layout call.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.no_view);

    A_PointSystem.overrideFonts(this, getWindow().getDecorView());

    //認可
    g_consumer = A_Twitter.doOauth(this, false);

    Intent intent = getIntent();
    // Each missing int extra falls back to 0.
    g_time = intent.getIntExtra("time", 0);
    g_count = intent.getIntExtra("count", 0);
    g_scene = intent.getIntExtra("scene", 0);
    g_type = intent.getStringExtra("type");
    g_point = intent.getIntExtra("point", 0);

    if (g_consumer != null) {
      //ポイント計算
      String str = getString(R.string.google_japan_url);
      // The Amazon application type links to the Amazon URL; every other type keeps the Google
      // URL.
      if (A_PointSystem.check_application_type(this).equals("amazon")) {
        str = getString(R.string.amazon_url);
      }
      // A_PointSystem.use_twitter turns the results into message text, and its "####" placeholder
      // is replaced by the chosen store URL.
      String msg = A_PointSystem.use_twitter(this, g_time, g_count, g_scene, g_type, g_point).replace("####", str);
      this.show_dialog(msg);

    } else {
      // With no consumer nothing is posted, but the cancel path still runs the fade, so the
      // activity ends the same way.
      this.push_cancel();
    }
  }

  /* ////////////////////////////////////////////

   ダイアログ表示

   */ ////////////////////////////////////////////
  private void show_dialog(String msg) {
    View inputView = LayoutInflater.from(this).inflate(R.layout.twitter_dialog_edit, null);
    final EditText edit_text = (EditText) inputView.findViewById(R.id.twitter_edittext);

    //ダイアログビルダーの作成
    AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.twitter_title).setView(inputView).setCancelable(false).setPositiveButton(R.string.nensho_dialog_yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // The text is read from the edit field and trimmed, so any edits the user made to the
        // prefilled message are what gets posted.
        String str = edit_text.getText().toString().trim();
        push_send(str);
      }
    }).setNeutralButton(R.string.nensho_dialog_no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        push_cancel();

      }
    }).create();

    // Prefills the editable field with the composed message after the dialog is created and before
    // it is shown.
    edit_text.setText(msg);

    A_PointSystem.set_dialog_font(this, alertDialog).show();
  }

  /* ////////////////////////////////////////////

   Twitter送信

   */ ////////////////////////////////////////////
  public void push_send(String text) {
    // Posts the text with the stored consumer, then fades out exactly as cancel does.
    A_Twitter.updateStatus(g_consumer, text);
    View layout = findViewById(R.id.twitter_layout);
    animation_fade(layout);
  }

  public void push_cancel() {
    View layout = findViewById(R.id.twitter_layout);
    animation_fade(layout);
  }

  private void animation_fade(View v) {
    AlphaAnimation animation_fade = new AlphaAnimation(1, 0);
    animation_fade.setDuration(500);
    // Fill-after keeps the layout at alpha 0 after the 500 ms fade instead of snapping back while
    // the next screen opens.
    animation_fade.setFillAfter(true);
    // This activity is the listener, so onAnimationEnd decides the next step for both send and
    // cancel.
    animation_fade.setAnimationListener(this);

    v.startAnimation(animation_fade);
  }

  public void onAnimationEnd(Animation animation) {

    // Only these four scene values lead to the review prompt; every other value returns to the
    // title.
    if (g_scene == 8 || g_scene == 11 || g_scene == 15 || g_scene == 19) {
      show_review_dialog();
    } else {
      return_title();
    }

  }

  public void onAnimationRepeat(Animation animation) {
  }

  public void onAnimationStart(Animation animation) {
  }

  private void return_title() {
    // The player exists only if speak_voice ran; it is stopped and released before leaving.
    if (g_player != null) {
      g_player.stop();
      g_player.release();
      g_player = null;
    }
    // Starts TitleActivity and finishes this one, so it is not left on the back stack.
    Intent intent = new Intent(this, TitleActivity.class);
    startActivity(intent);
    finish();
  }

  /* ////////////////////////////////////////////

   レビュー表示

   */ ////////////////////////////////////////////
  private void show_review_dialog() {

    // The voice clip starts playing while the dialog is being built.
    speak_voice("cv_m_review");

    String str = getString(R.string.google_review);

    // The chosen review string serves as both the positive button text and the "####" replacement
    // in the message, and "#n" markers become line breaks.
    if (A_PointSystem.check_application_type(this).equals("amazon")) {
      str = getString(R.string.amazon_review);
    } else if (A_PointSystem.check_application_type(this).equals("us")) {
      str = getString(R.string.google_review);
    }

    //ダイアログビルダーの作成
    AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.review_title).setMessage(getString(R.string.review_message).replace("#n", "\n").replace("####", str)).setPositiveButton(str, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {

        dialog.dismiss();
        // Opens the store page; returning from it reaches onActivityResult.
        push_google();

      }
    }).setNegativeButton(R.string.episode_dialog_no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {

        dialog.dismiss();
        // Declining the review goes straight to the title screen.
        return_title();

      }
    }).create();

    A_PointSystem.set_dialog_font(this, alertDialog).show();
  }

  public void push_google() {
    String str = getString(R.string.google_japan_url);
    if (A_PointSystem.check_application_type(this).equals("amazon")) {
      str = getString(R.string.amazon_url);
    }

    Uri uri = Uri.parse(str);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // Uses request code 0; the result itself is never inspected.
    startActivityForResult(intent, 0);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Coming back from the store page returns to the title, whatever the request code or result.
    return_title();
  }/* ////////////////////////////////////////////

   Activityイベントハンドラ

   */ ////////////////////////////////////////////

  public boolean dispatchKeyEvent(final KeyEvent event) {
    int action = event.getAction();
    int keyCode = event.getKeyCode();
    // Back and Home presses are consumed on ACTION_DOWN; their ACTION_UP events and all other keys
    // go to the default dispatch.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (action == KeyEvent.ACTION_DOWN) {
          return true;
        }
        break;
      case KeyEvent.KEYCODE_HOME:
        if (action == KeyEvent.ACTION_DOWN) {
          return true;
        }
        break;
    }
    return super.dispatchKeyEvent(event);

  }

  private void speak_voice(String str) {

    // The raw resource name is the prefix from A_PointSystem.use_head followed by str, for example
    // that prefix plus "cv_m_review".
    String str_target = A_PointSystem.use_head(this) + str;

    // getIdentifier returns 0 when no raw resource has that name.
    int r_id = getResources().getIdentifier(str_target, "raw", getPackageName());
    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + r_id);

    try {
      g_player = new MediaPlayer();
      g_player.setDataSource(getApplicationContext(), uri);

      g_player.prepare();
      g_player.seekTo(0);
      g_player.setVolume(1, 1);
      g_player.setLooping(false);
      g_player.start();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (SecurityException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
