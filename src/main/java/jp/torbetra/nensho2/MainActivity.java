/*
 * Runs a portrait AndEngine game that picks a start scene from saved flags, then switches among
 * story, training, result and tutorial scenes, with Android dialogs and panels over the training
 * scene. It estimates the user's speed in one of two ways. The accelerometer drives a three-stage
 * state machine that writes gSelfSpeed. Location fixes write g_speed, and g_use_sensor_speed and
 * oldtime record which of the two to trust. get_speed merges these according to the saved
 * sensor_level profile value. Two MediaPlayer slots play background and voice tracks, with volumes
 * set from saved preferences. onResume registers the battery receiver and takes a wake lock, and
 * onPause undoes both.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;

/**
 * The activity is itself the listener for its fade animation, the accelerometer, the volume
 * dialog's seek bars and location updates. So unregisterListener(this) or removeUpdates(this)
 * drops every registration of that kind at once.
 */
public class MainActivity extends MultiSceneActivity implements
        Animation.AnimationListener, SensorEventListener, SeekBar.OnSeekBarChangeListener, LocationListener {

    /**
     * Overwritten with the real display width in onCreateEngineOptions. It is static so other
     * classes can read it, and scrollview_size sizes the scroll view from it.
     */
    public static int camera_width = 640;

    /**
     * Overwritten with the display height in onCreateEngineOptions.
     */
    public static int camera_height = 1136;

    /**
     * Created once per engine setup in onCreateEngineOptions and shared statically.
     */
    public static SmoothCamera mCamera = null;

    /**
     * Holds the maps read from the plist's "scenario" array. scenario() reads each element's
     * "command" entry as a String.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList g_scenario;
    /**
     * Set to false only when onCreateScene chooses the LogoScene. While false, dispatchKeyEvent no
     * longer intercepts the back key.
     */
    private boolean key_enable = true;
    /**
     * True while the back-key confirmation dialog is open, so a second back press cannot stack
     * another dialog. The "no" button clears it, and the "yes" button leaves for the title screen.
     */
    private boolean alert_event = false;

    /**
     * Registered in onResume and unregistered in onPause, so battery updates only reach the scene
     * while the activity is in the foreground.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Both extras default to 0 when they are missing from the intent.
                int level = intent.getIntExtra("level", 0);
                int plugged = intent.getIntExtra("plugged", 0);

                // AC and USB charging report -1 instead of a percentage, which tells the scene the
                // device is charging. Any other plug value, including 0 for unplugged, passes the
                // raw level.
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    battery_change(-1);
                } else {
                    battery_change(level);
                }

            }

        }
    };
    

    /**
     * Loads "<scenario>.plist" and resets the index to the first entry. g_scenario_max is the last
     * valid index, so a 3-entry array gives 2.
     */
    @SuppressWarnings("rawtypes")
    public void read_scenario(String scenario) {
        g_scenario_count = 0;
        g_scenario = A_Plist.getArray(A_Plist.read_plist(this, scenario + ".plist", true), "scenario");
        if (g_scenario != null) {
            g_scenario_max = g_scenario.size() - 1;
        }
    }

    /**
     * Runs the entry at the current index without advancing it, so read_scenario must come first.
     */
    public void start_scenario() {
        scenario();
    }

    /**
     * Advances before running. With a maximum of 2, the call that moves the index to 3 runs
     * nothing, because scenario() returns early.
     */
    public void next_scenario() {
        g_scenario_count++;
        scenario();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void scenario() {
        // Past the end, calls are ignored and no state changes.
        if (g_scenario_count > g_scenario_max) {
            return;
        }
        String comm = (String) ((Map) g_scenario.get(g_scenario_count)).get("command");

        // FRONTEND is the only command recognised here, and it does nothing. Any other command
        // string is only logged.
        switch (MainCommand.toCommand(comm)) {
        case FRONTEND:
            break;
        default:
            Log.v("Comment", "command not found" + comm);
            break;
        }

    }

    /**
     * The back key is consumed while key_enable is true, even when no dialog appears. The dialog
     * opens only when none is already showing.
     */
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        if (key_enable && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (alert_event == false) {
                show_alert();
            }
            return true;
        }

        return false;
    };

    /**
     * The scene check uses the scene class's simple name. No confirmation appears on the training
     * or result scenes, or before any scene is set.
     */
    private void show_alert() {
        if (getEngine().getScene() == null)
            return;
        if (getEngine().getScene().getClass().getSimpleName().equals("TraningScene"))
            return;
        if (getEngine().getScene().getClass().getSimpleName().equals("ResultScene"))
            return;
        alert_event = true;

        // The dialog cannot be cancelled, so the only ways out are its two buttons, which keep
        // alert_event consistent.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setTitle(R.string.nensho_dialog_kakunin)
                .setMessage(R.string.nensho_dialog_title_return)
                .setPositiveButton(R.string.nensho_dialog_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                goto_title();
                            }
                        }).setNegativeButton(R.string.nensho_dialog_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        alert_event = false;
                    }
                }).create();
        alertDialog.show();
    }
    
    
    /**
     * Index into g_scenario of the entry scenario() runs next.
     */
    private int g_scenario_count = 0;
    /**
     * Last valid index, derived from the array size in read_scenario.
     */
    private int g_scenario_max = 0;

    @Override
    public EngineOptions onCreateEngineOptions() {
        // The camera matches the physical display exactly, so a 1080x1920 screen gives a 1080x1920
        // camera.
        Point size = A_Util.getDisplaySize(this);
        camera_width = size.x;
        camera_height = size.y;
        // AndEngine's SmoothCamera arguments after the size are the maximum x and y velocities and
        // the maximum zoom change. The bounds set next equal the visible area, so the camera
        // cannot move outside the scene.
        mCamera = new SmoothCamera(0, 0, camera_width, camera_height, 0, camera_height * 2.0f, 2);
        mCamera.setBoundsEnabled(true);
        mCamera.setBounds(0, 0, camera_width, camera_height);
        // RatioResolutionPolicy keeps the camera's aspect ratio when the surface is scaled.
        final EngineOptions engine_options = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
                new RatioResolutionPolicy(camera_width, camera_height), mCamera);
        engine_options.getAudioOptions().setNeedsSound(true);
        return engine_options;
    }

    @Override
    protected Scene onCreateScene() {
        // Textures are cleared before any scene for this launch is built.
        ResourceUtil.getInstance(this).resetAllTexture();

        // The saved "active_scene" decides whether a saved story position survives this launch.
        String active_scene = A_Data.loadStringData(this, "active_scene", "");
        KeyListenScene scene = null;
        // story_scenario is kept only when the last active scene was LogoScene or StoryScene. Any
        // other value, including an empty one, clears it.
        if (active_scene.equals("LogoScene") == false) {
            if (active_scene.equals("StoryScene") == false || active_scene.equals("")) {
                A_Data.saveStringData(this, "story_scenario", "");
            }
        }

        // Scene priority is fixed. The alarm_start flag wins first, then backup_data (a stored
        // interrupted training run), then a non-empty story_scenario. Only when none of these
        // apply is the LogoScene chosen.
        if (A_Data.loadBooleanData(this, "alarm_start", false)) {
            // Forces the story scene to play the "alarm_start" scenario, whatever story was saved
            // before.
            A_Data.saveStringData(this, "story_scenario", "alarm_start");
            scene = new StoryScene(this);
            scene.setBackground(new Background(1f, 1f, 1f, 1f));
            scene.setBackgroundEnabled(true);
            this.getSceneArray().add(scene);
        } else {
            if (A_Data.loadBooleanData(this, "backup_data")) {
                scene = new TraningScene(this);
                scene.setBackgroundEnabled(true);
                scene.setBackground(new Background(1f, 1f, 1f, 1f));
                this.getSceneArray().add(scene);
                // A resumed run starts its speed sources here, as s_traning_scene does for a new one.
                gps_enable(A_DB.read_profile_int(this, "sensor_level") != 0);
            } else {
                if (A_Data.loadStringData(this, "story_scenario", "").equals("")) {
                    Log.v("Comment", "empty");

                    // Unlike the other branches, the LogoScene is not added to the scene array.
                    scene = new LogoScene(this);
                    scene.setBackground(new Background(0.0f, 0.0f, 0.0f, 1.0f));
                    scene.setBackgroundEnabled(true);

                    // During the logo, the back key is left to the system.
                    key_enable = false;
                } else {
                    scene = new StoryScene(this);
                    scene.setBackground(new Background(1f, 1f, 1f, 1f));
                    scene.setBackgroundEnabled(true);

                    this.getSceneArray().add(scene);
                }
            }

        }
        // May return a scene that was not added to the scene array, as in the LogoScene case
        // above.
        return scene;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.main_layout;
    }

    @Override
    protected int getRenderSurfaceViewID() {
        return R.id.renderview;
    }

    /**
     * Each s_*_scene method calls this after setting the scene on the engine.
     */
    @Override
    public void appendScene(KeyListenScene scene) {

        this.getSceneArray().add(scene);
    }

    @Override
    public void backToInitial() {
        // Empties the list of tracked scenes.
        this.getSceneArray().clear();
    }

    @Override
    public void refreshRunningScene(KeyListenScene scene) {
    }
    
    /**
     * Set only by set_alarm_mode on devices below SDK 13, and re-enabled in release_alarm_mode.
     */
    protected KeyguardManager.KeyguardLock keyguardlock;
    protected KeyguardManager keyguardmanager;
    /**
     * A new lock is created and acquired on every resume, and it is released in onPause.
     */
    protected PowerManager.WakeLock wakelock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Background music and voice are switched back on at every launch, whatever was saved
        // before.
        A_Data.saveBooleanData(this, "bgm_flg", true);
        A_Data.saveBooleanData(this, "voice_flg", true);
        A_DB.setDatabase(this);
        A_Data.saveBooleanData(this, "Now_Traning", true);
        // Slot 0 plays background music. Slot 1 is the track whose volume follows the voice
        // setting and set_breath_volume.
        g_bgm_player[0] = new MediaPlayer();
        g_bgm_player[1] = new MediaPlayer();

       
        ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        // Sizes the scroll view from camera_width. onCreateEngineOptions must therefore already
        // have run for the display size to apply here.
        scrollview_size(scroll_view, TitleActivity.g_base_per);
        
        // The profile stores the position as a percentage (default 35), so 35 becomes 0.35.
        int value = A_DB.read_profile_int(this, "sensor_position", 35);
        g_sensor_position = ((float) value) / 100.0f;
        // Values below 0.1, such as a stored 5 (0.05), become exactly 0. gps_type_1 and
        // change_location treat 0 as "use GPS speed alone".
        if(g_sensor_position < 0.1){
            g_sensor_position = 0.0f;
        }
        
    }
    
    
    private void scrollview_size(ScrollView scroll_view, float size)
    {
        // The cast assumes the scroll view sits inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll_view.getLayoutParams();
        params.width = camera_width;
        // The height is 0.3656 of the width. For example, 1080 px gives (int) 394.85 = 394 px.
        params.height = (int) ((float) camera_width * 0.3656f);
        scroll_view.setLayoutParams(params);
    }


    public void disappear_frontend()
    {
        TextView front = (TextView) findViewById(R.id.front);
        // Fades the overlay from opaque to transparent over one second. setFillAfter keeps it
        // transparent once the animation ends.
        AlphaAnimation animation_front = new AlphaAnimation(1, 0);
        animation_front.setDuration(1000);
        animation_front.setFillAfter(true);
        animation_front.setAnimationListener(null);
        front.startAnimation(animation_front); 
        
    }


    /**
     * A color of -1 is 0xFFFFFFFF, opaque white, as the scene switchers pass it.
     */
    public void appear_frontend(int color)
    {
        TextView front = (TextView) findViewById(R.id.front);
        front.setBackgroundColor(color);
        AlphaAnimation animation_front = new AlphaAnimation(0, 1);
        animation_front.setDuration(1000);
        animation_front.setFillAfter(true);
        // The activity's animation callbacks are all empty, so the listener has no effect on this
        // fade.
        animation_front.setAnimationListener(this);
        front.startAnimation(animation_front);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registerReceiver in onResume. Without it, the next resume would register
        // the receiver a second time.
        unregisterReceiver(mBroadcastReceiver);
        A_Data.saveBooleanData(this, "onPause",true);
        A_Data.saveBooleanData(this, "Now_Traning", false);


        if (getEngine().getScene() != null) {
            // Pausing a training scene keeps the activity alive and stops only the speed sources
            // that are active. Any other scene clears the saved story and finishes the activity,
            // so leaving mid-story restarts from the title flow.
            if (getEngine().getScene().getClass().getSimpleName().equals("TraningScene")) {
                TraningScene traning_scene = (TraningScene) getEngine().getScene();
                if (traning_scene == null) {
                    return;
                }

                traning_scene.pause_start();
                // A non-zero sensor_level means GPS mode. stop_gps_method also stops the
                // accelerometer, so both modes end with no sensor listener.
                if( A_DB.read_profile_int(this, "sensor_level") != 0){
                    stop_gps_method();
                }else{
                    speed_check_stop();
                }
                
            } else {
                A_Data.saveStringData(this, "story_scenario", "");
                stop_bgm();
                finish();
            }
	
            // Pauses the GL surface first, then stops the engine. Stopping is skipped if the game
            // is already paused.
            mRenderSurfaceView.onPause();
            if (!isGamePaused()) {
                // This class overrides onPauseGame to stop mEngine directly.
                onPauseGame();
            }
            
            try {
                // Any failure here is only logged, so the rest of the pause still runs.
                Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                vibrator.cancel();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            
            // The locks taken on every resume are released here, and the alarm flag is then
            // cleared so the next launch is normal.
            release_alarm_mode();
            
            A_Data.saveBooleanData(this, "alarm_start", false);
            
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v("Comment", "onStop");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registered on every resume. A sticky ACTION_BATTERY_CHANGED broadcast usually reaches
        // the receiver right away, so the scene gets the current level.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
        
        // Takes the wake lock, and on old SDKs disables the keyguard, before the surface and
        // engine resume.
        set_alarm_mode();
        mRenderSurfaceView.onResume();
        onResumeGame();
        if (getEngine().getScene() != null) {
            if (getEngine().getScene().getClass().getSimpleName().equals("TraningScene")) {
                TraningScene traning_scene = (TraningScene) getEngine().getScene();
                if (traning_scene == null) {
                    return;
                }
                // Only a training scene clears the "onPause" flag. Other scenes do not reach here
                // after a pause, because onPause finished the activity.
                A_Data.saveBooleanData(this, "onPause", false);
                // set_oldtime runs before pause_end, so the scene's timing restarts from now
                // instead of counting the time spent paused.
                traning_scene.set_oldtime();
                traning_scene.pause_end();
                // Restarts the speed source that onPause stopped, chosen from the current
                // sensor_level.
                gps_enable(A_DB.read_profile_int(this, "sensor_level") != 0);
            }
        }

    }

    @Override
    public synchronized void onPauseGame() {
        mEngine.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    
    /**
     * -1 means charging, as set by the receiver. The level is forwarded only while the running
     * scene is the training scene.
     */
    private void battery_change(int level)
    {
        if (getEngine().getScene() == null)
            return;
        if (getEngine().getScene().getClass().getSimpleName().equals("TraningScene")) {
            TraningScene traning = (TraningScene) getEngine().getScene();
            traning.set_battery_state(level);
        }
    }
    
    
    /**
     * Builds a fresh training scene and starts speed tracking for it.
     */
    public void s_traning_scene()
    {
        // Calling gps_enable(false) first stops any location updates and registers the
        // accelerometer. With sensor_level non-zero, the second call stops that sensor again and
        // starts location plus accelerometer. Either way, exactly one accelerometer registration
        // remains.
        gps_enable(false);
        gps_enable(A_DB.read_profile_int(this, "sensor_level") != 0);
        // The array is cleared only when it holds more than one scene, and the new scene is
        // appended after it.
        if (getSceneArray() != null && getSceneArray().size() > 1) {
            getSceneArray().clear();
        }
        ResourceUtil.getInstance(this).resetAllTexture();
        Scene scene = new TraningScene(this);
        getEngine().setScene(scene);
        appendScene((KeyListenScene) scene);
    }

    public void s_story_scene()
    {
        // A white overlay fades in over the game view during the switch.
        appear_frontend(-1);
        if (getSceneArray() != null && getSceneArray().size() > 1) {
            getSceneArray().clear();
        }
        // Stops location updates. As gps_enable(false) always does, it also registers the
        // accelerometer.
        gps_enable(false);
        
        // Hides the training settings panel and drops the scroll view's bottom margin, which
        // setting_panel or appear_setting_panel set to make room for that panel.
        LinearLayout layout = (LinearLayout) findViewById(R.id.setting_panel);
        layout.setVisibility(View.INVISIBLE);
        ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll_view.getLayoutParams();
        params.bottomMargin = 0;
        scroll_view.setLayoutParams(params);

        ResourceUtil.getInstance(this).resetAllTexture();

        Scene scene = new StoryScene(this);
        scene.setBackground(new Background(1f, 1f, 1f, 1f));
        getEngine().setScene(scene);
        appendScene((KeyListenScene) scene);
    }

    public void s_result_scene()
    {
        // Same switch sequence as s_story_scene, but it builds a ResultScene.
        appear_frontend(-1);
        if (getSceneArray() != null && getSceneArray().size() > 1) {
            getSceneArray().clear();
        }
        gps_enable(false);

        LinearLayout layout = (LinearLayout) findViewById(R.id.setting_panel);
        layout.setVisibility(View.INVISIBLE);
        ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll_view.getLayoutParams();
        params.bottomMargin = 0;
        scroll_view.setLayoutParams(params);

        ResourceUtil.getInstance(this).resetAllTexture();

        Scene scene = new ResultScene(this);
        scene.setBackground(new Background(1f, 1f, 1f, 1f));
        getEngine().setScene(scene);
        appendScene((KeyListenScene) scene);

    }
    
    /**
     * Unlike the story and result switches, this shows no fade. It hides the scroll view entirely
     * instead of only resetting its margin.
     */
    public void s_tutlial_scene()
    {
        if (getSceneArray() != null && getSceneArray().size() > 1) {
            getSceneArray().clear();
        }
        gps_enable(false);
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.setting_panel);
        layout.setVisibility(View.INVISIBLE);
        ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        scroll_view.setVisibility(View.INVISIBLE);
        
        ResourceUtil.getInstance(this).resetAllTexture();

        Scene scene = new TutlialScene(this);
        scene.setBackground(new Background(1f, 1f, 1f, 1f));
        getEngine().setScene(scene);
        appendScene((KeyListenScene) scene);
        
    }

    /**
     * Low-pass filtered accelerometer output, used as the gravity estimate.
     */
    private float[] currentOrientationValues = {0.0f, 0.0f, 0.0f};
    /**
     * Raw reading minus the gravity estimate, which leaves only the motion part of the
     * acceleration.
     */
    private float[] currentAccelerationValues = {0.0f, 0.0f, 0.0f};
    /**
     * Result of the last registerListener call in init_sensor.
     */
    boolean is_sensor = false;
    
    /**
     * Cap applied to GPS speed in get_gps_speed.
     */
    public float g_limit = 3.6f;
    
    private SensorManager g_sensor_manager = null;
    private Sensor g_sensor =  null;
    /**
     * Y-axis motion samples with magnitude over 0.1. validateGravityDirectionMagnitude queues
     * them, and the next sensor_loop call drains them.
     */
    ArrayList<Double> cue = new ArrayList<Double>();
    
    /**
     * Speed estimated from the accelerometer. sensor_loop writes it, and get_speed, gps_type_1,
     * gps_type_2 and change_location read it.
     */
    double gSelfSpeed = 0.0f;
    boolean speed_check_flg = false;
    

    /**
     * State of the sensor_loop machine, 0 to 2, kept between sensor events.
     */
    int gSenserMode = 0;
    /**
     * Multiplier applied to the sensor speed, loaded from the profile in onCreate and set by
     * save_sensor_position.
     */
    float g_sensor_position = 0.7f;
    /**
     * Stage levels for modes 0, 1 and 2. Each is held between 0 and 1.
     */
    double gSenserThr = 0;
    double gSenserThr2 = 0;
    double gSenserThr3 = 0;
    /**
     * Runs on every accelerometer event. The first step is a low-pass filter with alpha 0.1. For
     * example, a gravity estimate of 0 and a reading of 9.8 give a new estimate of 0.98 and a
     * motion part of 8.82.
     */
    private void  check_sqwat(SensorEvent event){
        currentOrientationValues[0] = event.values[0] * 0.1f + currentOrientationValues[0] * (1.0f - 0.1f);
        currentOrientationValues[1] = event.values[1] * 0.1f + currentOrientationValues[1] * (1.0f - 0.1f);
        currentOrientationValues[2] = event.values[2] * 0.1f + currentOrientationValues[2] * (1.0f - 0.1f);
        
        currentAccelerationValues[0] = event.values[0] - currentOrientationValues[0];
        currentAccelerationValues[1] = event.values[1] - currentOrientationValues[1];
        currentAccelerationValues[2] = event.values[2] - currentOrientationValues[2];
        
        // Returns {projection, cosine, magnitude, y} for the motion vector against the gravity
        // estimate. The validator reads indices 1 to 3.
        double[] gravity_dir = gravityDirectionMagnitudeForMotion(
                currentAccelerationValues[0],
                currentAccelerationValues[1],
                currentAccelerationValues[2],
                currentOrientationValues[0], 
                currentOrientationValues[1],
                currentOrientationValues[2]
                );

        validateGravityDirectionMagnitude(gravity_dir);
    }



    final double cValueThr = 120;

    /**
     * magnitude is the length of the motion vector, and cosine is the angle between it and the
     * gravity estimate. Index 3 passes the raw motion y through unchanged.
     */
    private double[] gravityDirectionMagnitudeForMotion( double x, double y, double z, double gx, double gy, double gz) {

        double magnitude =  Math.sqrt( Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2) );
        // length_product is the product of the two vector lengths. When either vector is all
        // zeros, length_product is 0, and cosine becomes 0/0 = NaN.
        double length_product =  Math.sqrt((Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2)) *  (Math.pow(gx, 2) + Math.pow(gy, 2) + Math.pow(gz, 2)));
        double dot = x * gx + y * gy + z * gz;
        double cosine = dot/length_product;

        double  gravityDirectionMagnitude =  Math.round((magnitude * cosine)* 100) / 100;
        
        double ret_val[] = {gravityDirectionMagnitude, cosine, magnitude, y};
        
        return ret_val;
    }


    private float auto_mode = 0;
    
    private boolean speed_stop = false;
    
    /**
     * The speed_stop early return freezes everything: no samples are queued, sensor_loop does not
     * run, and gSelfSpeed keeps its last value.
     */
    private void validateGravityDirectionMagnitude( double [] value ) {
        if(speed_stop){
            return;
        }
        
        
        double m = 0;

        // sensor_loop runs before this event's sample is queued. It therefore uses samples from
        // earlier events, and this event's sample waits for the next one.
        sensor_loop();
        double  thr=0.5;
        double  thr2=1-thr;
        if(value[1] >thr){
            m = Math.abs( (Math.abs((float)value[1]) - thr)/thr2 );
            m = Math.abs(Math.round((value[2] * m)* 100) / 100);
        }
        else{
            m = 1-(Math.abs((float)value[1])/thr);
            m = Math.abs(Math.round((value[2] * m)* 100) / 100);
        }
        
        
        int flg = 1;
        // Only y-axis motion over 0.1 in magnitude counts as a step sample.
        if(Math.abs(value[3]) > 0.1 ){
            cue.add(value[3]);
        }
    }
   
    /**
     * Unregistering this removes every sensor registration the activity holds. Nulling the manager
     * makes init_sensor fetch it again.
     */
    public void speed_check_stop(){
        if (g_sensor_manager != null) {
            g_sensor_manager.unregisterListener(this);
            g_sensor_manager = null;
        }
        speed_check_flg = false;
    }
    
    
    /**
     * A three-stage machine. Each stage has a level that rises with queued samples and decays
     * without them. Reaching 1 moves up a stage, and falling below 0 moves down, with the lower
     * level preset to 0.98 so activity can climb back quickly.
     */
    private void sensor_loop() {
        double s;
        
        int flag;
        double val,val2,val3;
        
        
        flag = gSenserMode;
        s=val=gSenserThr;
        val2=gSenserThr2;
        val3=gSenserThr3;
        

        switch(flag) {
        // In mode 0, each sample adds 0.005, so about 200 samples reach 1 and switch to mode 1. An
        // event with no samples subtracts 0.02.
        case 0:
            if ( cue.size() > 0 ) {
                for (double v : cue ) {
                    s = v;
                    val += 0.005;
                }
                cue.clear();
            }
            else {
                
                val -= 0.02f;
            }
            if ( val >= 1 ) {
                val = 1;
                flag = 1;
            }
            if ( val < 0 )	{
                val = 0;
            }
            val2 = 0;
            val3 = 0;
            break;

        // In mode 1, each sample adds |y|/150, so a sample of 3 adds 0.02. No samples subtracts
        // 0.03. Dropping below 0 returns to mode 0 with val at 0.98, about four samples from mode
        // 1 again.
        case 1:
            
            if ( cue.size() > 0 ) {
                for (double v : cue ) {
                    s = v;
                    val2 += Math.abs(s)/150.0f;
                }
                cue.clear();
            }
            else {
                val2 -= 0.03f;
            }
            if ( val2 >= 1 ) {
                val2 = 1;
                flag = 2;
            }
            if ( val2 < 0 )				{
                val2 = 0;
                val = 0.98;
                flag = 0;
            }
            val3 = 0;
            break;
            
            
        // In mode 2, samples add |y|/600. While val3 is capped at 1, queued samples are discarded.
        // Below 1 it also decays by 0.0075 per event on top of the 0.03 drop when no samples
        // arrive. Below 0 it returns to mode 1 with val2 at 0.98.
        case 2:
            
            if ( val3 >= 1 ) {
                if ( cue.size() > 0 ) {
                    cue.clear();
                }
            }
            else {
                
                val3 -= 0.0075f;
            }
            if ( cue.size() > 0 ) {
                for (double v : cue ) {
                    s = v;
                    val3 += Math.abs(s)/600.0f;
                }
                cue.clear();
            }
            else {
                val3 -= 0.03f;
            }
            if ( val3 >= 1 ) {
                val3 = 1;
            }
            if ( val3 < 0 )				{
                val3 =  0;
                val2 = 0.98;
                flag = 1;
            }
            break;
        }

        s = 0.0f;



        
        double limit = g_limit;
        double wmax = limit/20;
        
        double lv=1;
        // Maps val from [1/60, 1] onto [0, 6], clamping negatives to 0, then adds 6·val2 and
        // 8·val3, for a total of up to 20. For example, val=1, val2=1, val3=0.5 gives 6+6+4=16.
        s += ( val - 0.016666666666666666 ) / 0.9833333333333333 * (6.0 * lv);
    
        if ( s < 0 ) {
        
            s = 0;
        }
        
        s += 6.0 * lv * val2;
    
        s += 8.0 * lv * val3;

        
        // Stores the updated stage state for the next event.
        gSenserMode = flag;
        gSenserThr = val;
        gSenserThr2 = val2;
        gSenserThr3 = val3;
      
        
        // Divides by 3.6, the km/h-to-m/s factor, then scales by the sensor position. Continuing
        // the example, 16/3.6 = 4.44, and 4.44 × 0.35 = 1.56 is stored in gSelfSpeed.
        s /= 3.6;
        gSelfSpeed = g_sensor_position * s;
        
        if(limit > 0){
            limit /= 3.6;
        }
        
    }
    
    
    /**
     * Registers the first accelerometer and the first proximity sensor, each at the fastest rate.
     * g_sensor ends up as the last one registered. onSensorChanged ignores proximity events.
     */
    private void init_sensor(){
        g_sensor_manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        ArrayList<List<Sensor>> ary = new ArrayList<List<Sensor>>();

        ary.add(g_sensor_manager.getSensorList(Sensor.TYPE_ACCELEROMETER));
        ary.add(g_sensor_manager.getSensorList(Sensor.TYPE_PROXIMITY));

        for (List<Sensor> list : ary) {
           if (list.size() > 0) {
                g_sensor = list.get(0);
                is_sensor  = g_sensor_manager.registerListener(this, g_sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }
    
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events feed the speed estimate.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            check_sqwat(event);
        }
        
    }
    
    // Hubeny distance in metres on the Bessel ellipsoid
    private double distance(double lat1, double lon1, double lat2, double lon2){
        
        double ido1, keido1, ido2, keido2;
        
        double r = 6377397;
        double mr = 6334834;
        double xi =  0.006674;
  
        
         // Degrees are converted to radians. The mean latitude sets the meridian radius m and the
         // prime-vertical radius n. The result is the hypotenuse of the north-south and east-west
         // arcs. For example, 0.001° of latitude near 35° gives about 111 m.
         ido1 = lat1 * Math.PI / 180;
         keido1 = lon1 * Math.PI / 180;
         ido2 = lat2 * Math.PI / 180;
         keido2 = lon2 * Math.PI / 180;

         double dy =  ido1 - ido2;
         double dx = keido1 - keido2;
         double lati = (ido1 + ido2) / 2;

         double w = 1 - xi * Math.sin(lati) * Math.sin(lati);
         double m = mr / Math.sqrt(Math.pow(w, 3));
         double n = r / Math.sqrt(w);
         double dym = m * dy;
         double dxn = Math.cos(lati) * n * dx;

         double dt = Math.sqrt(dym * dym + dxn * dxn);
        
        return dt;
    }
    
    /**
     * Clearing story_scenario makes the next onCreateScene start at the logo instead of resuming a
     * story.
     */
    public void goto_title() {
        A_Data.saveStringData(this, "story_scenario", "");
        Intent intent = new Intent(MainActivity.this, TitleActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Most recent fix from onLocationChanged. _gps_alert checks its accuracy.
     */
    private Location back_location = null;
    /**
     * Negative speeds become 0. The cap compares the speed divided by 3.6 to g_limit. With g_limit
     * 3.6, a g_speed of 20 (20/3.6 = 5.56) returns 3.6, while 10 (2.78) is returned unchanged.
     */
    private float get_gps_speed(){
        float real_speed = g_speed;
        
        if(real_speed < 0){
            real_speed = 0;
        }
        
        if( (real_speed/3.6) >  g_limit){
            real_speed = g_limit;
        }
        
        return real_speed;
    }
	
    public void set_auto(float val) {
    }
    
    /**
     * While true, accelerometer samples are ignored and GPS fixes no longer change g_speed,
     * although change_location still moves its reference point.
     */
    public void stop_speed(boolean flg){
        speed_stop = flg;
    }
    
    
    /**
     * A non-zero auto_mode overrides both sources. Otherwise the sensor_level profile value is
     * read on each call: 0 uses the accelerometer alone, 1 uses gps_type_1, and any other value
     * uses gps_type_2.
     */
    public float get_speed() {
        float real_speed = 0;
        
        if(auto_mode != 0 ){
           real_speed = auto_mode;
        
        }else{
            int gps_mode = A_DB.read_profile_int(this, "sensor_level");

            if(gps_mode == 0){
                real_speed = (float) gSelfSpeed;
                
            }else if(gps_mode == 1){
                real_speed = gps_type_1();
                
            }else{
                real_speed = gps_type_2();
                
            }
        }
        
        return real_speed;
    }

    /**
     * Starts from the sensor estimate, or from GPS when the sensor position is 0. GPS speed
     * replaces it when it is non-zero, no switch to the sensor has been made, and the last fix is
     * under 10 s old.
     */
    private float gps_type_1(){
        float gps_speed = get_gps_speed();
        float self_speed = (float) gSelfSpeed;
        if(g_sensor_position == 0){
            self_speed = gps_speed;
        }
        
        float real_speed = self_speed;
        
        if( gps_speed != 0.0 && g_use_sensor_speed == false){
            long nowtime = System.currentTimeMillis();
            
            // oldtime is the last fix's epoch-millisecond timestamp, so it is comparable to
            // currentTimeMillis. A fix 12 s old sets g_use_sensor_speed and keeps the sensor
            // value. The flag stays set until change_location clears it.
            if( (nowtime - oldtime) > (1000 * 10)){
                g_use_sensor_speed = true;
                
            }else{
                real_speed = get_gps_speed();
                
            }

        }
        return real_speed;
    }

    /**
     * When the sensor estimate exceeds 1.0, GPS speed is used instead, falling back to the sensor
     * if GPS reads 0. At 1.0 or below, the sensor value is used. The same 10-second rule then
     * applies as in gps_type_1.
     */
    private float gps_type_2(){
        float gps_speed = get_gps_speed();
        float self_speed = (float) gSelfSpeed;
        boolean gps_use_flg = false;
        if(gSelfSpeed > 1.0){
            self_speed = gps_speed;
            gps_use_flg = true;
        }
        
        float real_speed = self_speed;
        
        if(gps_use_flg){
            if( gps_speed == 0.0){
                real_speed = (float) gSelfSpeed;
                
            }
        }
        
        
        if( gps_speed != 0.0 && g_use_sensor_speed == false){
            long nowtime = System.currentTimeMillis();
            
            if( (nowtime - oldtime) > (1000 * 10)){
                g_use_sensor_speed = true;
                
            }else{
                real_speed = get_gps_speed();
                
            }

        }
        return real_speed;
    }
   
    /**
     * Index 0 is background music and index 1 the voice-linked track. Methods that index them
     * directly assume the slot is not null.
     */
    private MediaPlayer[] g_bgm_player = new MediaPlayer[2];
    /**
     * Only index 0 is written, by set_bgm_volume.
     */
    private float[] bgm_volume = new float[g_bgm_player.length + 1];
    /**
     * Raw resource ids per slot, set by set_bgm_no. -1 means none has been set.
     */
    private int story_bgm_no[] = { -1 , -1 };

    
    /**
     * Releases both players and nulls their slots. Afterwards, set_bgm_no must recreate a slot
     * before start_bgm or any volume call uses it.
     */
    public void stop_bgm(){
        for(int i = 0; i < g_bgm_player.length; i++){
            if(g_bgm_player[i] != null){
                g_bgm_player[i].stop();
                g_bgm_player[i].reset();
                g_bgm_player[i].release();
                g_bgm_player[i] = null;
            }
        }
    }
    
    /**
     * Records the resource id for the slot and creates a player only when the slot is empty.
     */
    public void set_bgm_no(int num, int res_id){
        story_bgm_no[num] = res_id;
        
        if(g_bgm_player[num] == null){
            g_bgm_player[num] = new MediaPlayer();
        }
    }
    
    
    /**
     * Builds an android.resource URI from the package name and the stored id. reset() first lets
     * an already-used player load a new source. prepare() is synchronous. Any failure is only
     * logged, and the track stays silent.
     */
    public void start_bgm(int num,float volume, boolean loop){
        Uri uri = null;
        uri = Uri.parse("android.resource://" + getPackageName() + "/" + story_bgm_no[num]);
        try {
            g_bgm_player[num].reset();
            g_bgm_player[num].setDataSource(this, uri);
            g_bgm_player[num].prepare();
            g_bgm_player[num].seekTo(0);
            g_bgm_player[num].setVolume(volume, volume);
            g_bgm_player[num].setLooping(loop);
            g_bgm_player[num].start();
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
    
    /**
     * Only stops playback. The player is kept, and the next start_bgm resets it.
     */
    public void stop_bgm(int num){
        if(g_bgm_player[num] != null){
            g_bgm_player[num].stop();
        }
    }
    
    public float get_bgm_volume(int num){
        return bgm_volume[num];
    }
    
    /**
     * Only slot 0 is processed. With bgm_flg off it is muted, and bgm_volume[0] keeps its previous
     * value.
     */
    public void set_bgm_volume(){
        
        for(int i = 0; i < 1; i++){
            float per = A_Data.loadFloatData(this, "bgm_volume_" + i, 1);
            
            
            
            boolean flg = A_Data.loadBooleanData(this, "bgm_flg", true);
            if(flg == false && i == 0){
                g_bgm_player[i].setVolume(0, 0);
            }else{
                bgm_volume[i] = per;
                g_bgm_player[i].setVolume(bgm_volume[i], bgm_volume[i]);
            }
            
        }
    }
    
    /**
     * len is taken as an absolute value. At 40 or more the volume is 0, and below 4 it counts as
     * 0, which gives full volume. Otherwise the volume is (40-len)/40 × voice_volume × 0.1. For
     * example, voice 0.5 and len 20 give 20 × 0.05 / 40 = 0.025.
     */
    public void set_breath_volume(float len) {
        float volume = 0;
        len = Math.abs(len);
        if( len < 40){
            
            float voice_val = A_Data.loadFloatData(this,  "voice_volume", 0.5f);
            voice_val *= 0.1f;
            
            if( len  < 4){
                len = 0;
            }
            volume =  ((40 - len) *  voice_val)/40;	
        }
        

        if(volume >= 0){
            if(g_bgm_player[1] != null){
                g_bgm_player[1].setVolume(volume, volume);
            }
        }
        
    }
    /**
     * Reapplies the saved background volume to slot 0, or 0 when background music is switched off.
     */
    public void set_bgm_on_off(){
        boolean flg = A_Data.loadBooleanData(this, "bgm_flg", true);
        float per = A_Data.loadFloatData(this, "bgm_volume_0", 0.1f);

        if(flg == false){
            per = 0;
        }
        g_bgm_player[0].setVolume(per, per);
        
    }
    

    /**
     * The settings dialog, which done() dismisses.
     */
    AlertDialog alert = null;
    /**
     * now_setting and now_volume stop the settings and volume dialogs from opening over each
     * other.
     */
    private boolean now_setting = false;
    /**
     * GPS level written by gps_click when the saved sensor_mode is 0.
     */
    int gps_mode = 2;
    
    /**
     * Assumes the running scene is the training scene. It does nothing during a cut-in. Without
     * purchase 0, it shows an info dialog whose DONE button re-enables the volume button and
     * resumes the scene.
     */
    public void switch_alert(View v){
        
        TraningScene scene = (TraningScene) getEngine().getScene();
        if (scene == null) {
            return;
        }
        if (scene.g_now_cut_in_appear == true) {
            return;
        }
        if(A_DB.check_system_purchase(this, 0) == false){
            new AlertDialog.Builder(this)
            .setTitle("通知")
            .setMessage("购入追加内容，装有Google Play Music时，可切换到Google Play Music。")
            .setPositiveButton("DONE",       new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    now_volume = false;
                    volume_done();
                }
            })
            .show();
        }else{
            move_google_play_music();
        }
    }
    
    /**
     * Scans every launcher activity and returns true on the first whose package name equals
     * findname.
     */
    private boolean check_kanon(String findname) {

        boolean flg = false;
        PackageManager manager = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
  
        List<ResolveInfo> resInfoList = manager.queryIntentActivities(mainIntent, 0);
        if (resInfoList == null)
            return flg;

        for (ResolveInfo resInfo : resInfoList) {
            
            String pkgName = resInfo.activityInfo.packageName;            
            if (pkgName.equals(findname)) {
                flg = true;
                break;
            }
        }

        return flg;
    }
    
    /**
     * Offers to launch the music app when its package is found. Otherwise it shows an install
     * notice whose DONE button re-enables the volume button and resumes the scene.
     */
    public void move_google_play_music(){
        if(check_kanon("com.google.android.music") == true){

            new AlertDialog.Builder(this)
            .setTitle("通知")
            .setMessage("移动到Google Play Music。锻炼中直到变更设定为止BGM一直保持无效。")
            .setPositiveButton("前往Google Play Music",       new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    google_play_music_start();
                }
            })
            .setNegativeButton("DONE",       new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            })
            .show();
            
        }else{

            new AlertDialog.Builder(this)
            .setTitle("通知")
            .setMessage("安装Google Play Music后执行命令。")
            .setPositiveButton("DONE",       new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    now_volume = false;
                    volume_done();
                }
            })
            .show();
            
        }
        
    }
    
    
    /**
     * Saves bgm_flg as false and mutes slot 0 before opening the music app by its explicit
     * activity class. In-game music then stays silent until the setting is changed.
     */
    private void google_play_music_start(){
        
        A_Data.saveBooleanData(this, "bgm_flg", false);
        set_bgm_on_off();
        
        Intent intent = new Intent();
        intent.setClassName("com.google.android.music", "com.android.music.activitymanagement.TopLevelActivity");
        startActivity(intent);

    }


    /**
     * The dialog layout depends on purchase 0. It returns without change during a cut-in or while
     * the volume dialog is open. Otherwise it pauses the scene and disables the button until
     * done() runs.
     */
    public void setting_alert(View v) {
        
        int layout_id = 0;
        if(A_DB.check_system_purchase(this, 0) == false){
            layout_id = 1;
        }else{
            layout_id = 0;
            
        }

        TraningScene scene = (TraningScene) getEngine().getScene();
        if (scene.g_now_cut_in_appear == true) {
            return;
        }
        if (now_volume == true) {
            return;
        }
        
        now_setting = true;

        
        scene.pause_start();

        v.setEnabled(false);
        LayoutInflater factory = LayoutInflater.from(this);
        int layout[] = { R.layout.dialog_setting ,  R.layout.dialog_setting_no_addon};
        final View inputView = factory.inflate(layout[layout_id], null);


        // Only the full layout has these controls. Each one is preset from its saved flag, and
        // free mode hides the ghost and resume controls.
        if(layout_id == 0){
            boolean goast_flg = A_Data.loadBooleanData(this, "traning_goast", true);
            ToggleButton goast = (ToggleButton) inputView.findViewById(R.id.goast_button);
            goast.setChecked(goast_flg);
            
            if(scene.free_mode == true){
                TextView g_title = (TextView) inputView.findViewById(R.id.setting_goast);
                g_title.setVisibility(View.INVISIBLE);
                goast.setVisibility(View.INVISIBLE);
                ImageButton ret = (ImageButton) inputView.findViewById(R.id.setting_resume);
                ret.setVisibility(View.INVISIBLE);
            }
            
            boolean bgm_flg = A_Data.loadBooleanData(this, "bgm_flg", true);
            
            Log.v("Comment", "bgm_flg" + bgm_flg);
            
            ToggleButton bgm = (ToggleButton) inputView.findViewById(R.id.bgm_button);
            bgm.setChecked(bgm_flg);
            
            boolean voice_flg = A_Data.loadBooleanData(this, "voice_flg", true);
            ToggleButton voice = (ToggleButton) inputView.findViewById(R.id.voice_button);
            voice.setChecked(voice_flg);
            
            // The GPS toggle shows on for any non-zero sensor_level.
            boolean gps_flg = true;
            if( A_DB.read_profile_int(this, "sensor_level") == 0){
                gps_flg = false;
            }
            ToggleButton gps = (ToggleButton) inputView.findViewById(R.id.gps_button);
            gps.setChecked(gps_flg);

            
            final SeekBar volume_seek = (SeekBar) inputView.findViewById(R.id.volume_seek);
            volume_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                 @Override
                 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                 }
                 @Override
                 public void onStartTrackingTouch(SeekBar seekBar) {
                 }
                 // The position is saved only when the drag ends, not on every step.
                 @Override
                 public void onStopTrackingTouch(SeekBar seekBar) {
                     int value = volume_seek.getProgress();
                     save_sensor_position(value);
                    
                 }
             });
            
            
            int value = A_DB.read_profile_int(this, "sensor_position", 35);
            
            volume_seek.setProgress(value);

        }


        
        // The dialog is not cancelable, so it closes only through an explicit dismiss on alert, as
        // done() does.
        alert = new AlertDialog.Builder(this)
        .setCancelable(false)
        .setView(inputView)
        .show();
        
        
        
    }
    /**
     * Writes the percentage to the profile, then mirrors it in g_sensor_position with the same
     * under-0.1-becomes-0 rule as onCreate. For example, 8 gives 0 and 50 gives 0.5.
     */
    private void save_sensor_position(int value){
        String row = "insert or replace into "
        + "profile_data"
        + " values('sensor_position','" + value + "','17');";
        A_DB.execute_sql(this, row);
        
        g_sensor_position = ((float) value) / 100.0f;
        if(g_sensor_position < 0.1){
            g_sensor_position = 0.0f;
        }
    }
    
    /**
     * Each toggle handler saves its flag first, then asks the scene or the players to apply it.
     */
    public void goast_click(View v) {
        TraningScene scene = (TraningScene) getEngine().getScene();
        ToggleButton goast = (ToggleButton) v;
        A_Data.saveBooleanData(this,  "traning_goast", goast.isChecked());
        scene.set_goast_visible();
    }
    
    public void voice_click(View v) {
        TraningScene scene = (TraningScene) getEngine().getScene();
        ToggleButton voice = (ToggleButton) v;
        A_Data.saveBooleanData(this,  "voice_flg", voice.isChecked());
        scene.set_voice_on_off();
        
    }
    public void bgm_click(View v) {
        ToggleButton bgm = (ToggleButton) v;
        A_Data.saveBooleanData(this,  "bgm_flg", bgm.isChecked());
        set_bgm_on_off();
    }
    /**
     * Turning on stores the saved sensor_mode, or 2 when that is 0, as sensor_level. Turning off
     * stores 0. Tracking then switches to match.
     */
    public void gps_click(View v) {
        ToggleButton gps = (ToggleButton) v;
        boolean gps_flg = gps.isChecked();

        

        int sensor_mode = A_DB.read_profile_int(this, "sensor_mode");
        if(sensor_mode != 0){
            gps_mode = sensor_mode;
        }
        
        A_DB.execute_sql(this, "update profile_data set profile_value = '" + ((gps_flg)?gps_mode:0) +"' where profile_name = 'sensor_level';");
        
        Log.v("Comment","gps_mode" + ((gps_flg)?gps_mode:0));
            
        
        gps_enable(gps_flg);
        


    }
    
    /**
     * When on, it stops the accelerometer and then starts location updates. start_gps_method
     * registers the accelerometer again, so GPS mode runs both. When off, it stops location and
     * the sensor, then registers the accelerometer alone.
     */
    private void  gps_enable(boolean gps_flg){
        if(gps_flg){
            speed_check_stop();
            start_gps_method();
        }else{
            stop_gps_method();
            init_sensor();
        }
    }
    
    
    
    /**
     * Training starts directly only when the GPS provider is on and the last fix is accurate to 20
     * m or better. Otherwise a warning dialog is shown. For example, an accuracy of 35.0 replaces
     * the marker with "35.0m".
     */
    public void _gps_alert(){
        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            if(back_location != null){
                float accuracy = back_location.getAccuracy();
                float time = back_location.getTime();
                
                
                if(accuracy > 20){
                    gps_not_use(getString(R.string.gps_alert_title),  getString(R.string.gps_alert).replace("####", accuracy + "m"));
                    return;
                }
                
            }else{
                gps_not_use(getString(R.string.gps_alert_title_none),  getString(R.string.gps_alert_none));
                return;
            }
            
        }else{
            gps_not_use(getString(R.string.gps_alert_title_network),  getString(R.string.gps_alert_network));
            return;
        }
        traning_start();
    }
    
    /**
     * The start button begins training anyway. Retry only restarts location updates and does not
     * start training from this dialog.
     */
    private void gps_not_use(String title , String body){

        new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(body)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.gps_start), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    traning_start();
                }
              })
            .setNeutralButton(getString(R.string.gps_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        reset_gps_data();
                    }
            })
            .show();
    }
    
    @SuppressWarnings("unused")
    private void gps_setting(){
        
        new AlertDialog.Builder(this)
        .setTitle(getString(R.string.gps_disable_alert_title))
        .setMessage(getString(R.string.gps_disable_alert))
        .setPositiveButton( getString(R.string.gps_enable) , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                show_gps_setting();
            }
        })
        .setNegativeButton( getString(R.string.gps_no) , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                set_sensor();
                traning_start();
            }
        })
        .show();
        
    }
    
    /**
     * Re-registers the location listener. is_location_first is not reset, so the next fix is
     * measured against the stored old position.
     */
    private void reset_gps_data(){
        stop_gps_method();
        start_gps_method();
    }
    
    private void show_gps_setting(){
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
        intent.addCategory(Intent.CATEGORY_DEFAULT); 
        // Request code 99 opens the system location settings.
        startActivityForResult(intent, 99);

    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity sets gps_alert, whatever the request or result code.
        A_Data.saveBooleanData(this,  "gps_alert", true);
    }
    
    private void traning_start(){
        TraningScene scene = (TraningScene) getEngine().getScene();
        scene.start_scenario();
    }
    
    /**
     * Stores sensor_level 0 and switches to the accelerometer alone.
     */
    private void set_sensor(){
    
        A_DB.execute_sql(this, "update profile_data set profile_value = '0' where profile_name = 'sensor_level';");

        gps_enable(false);
    }

    
    /**
     * v is not used, which lets exit_game call this with null.
     */
    public void done(View v){
        now_setting = false;
        alert.dismiss();
        ((ImageButton)findViewById(R.id.setting_alert)).setEnabled(true);
        
        TraningScene scene = (TraningScene) getEngine().getScene();
        scene.pause_end();

    }
    /**
     * Sets the scroll view's bottom margin to the panel's measured height, so the scroll view ends
     * above the panel. Before the panel has been measured, both are 0.
     */
    public float setting_panel(){
        LinearLayout view = (LinearLayout) findViewById(R.id.setting_panel);
        ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll_view.getLayoutParams();
        params.bottomMargin = view.getMeasuredHeight();
        scroll_view.setLayoutParams(params);
        return view.getMeasuredHeight();
    }
 
    public void finish_button(View v) {

        new AlertDialog.Builder(this)
            .setTitle("通知")
            .setMessage("可以结束吗？")
            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    exit_game();
                }
            })
            .setNegativeButton("否", new DialogInterface.OnClickListener() {
    
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            })
            .show();
        
        
    }
    /**
     * Clearing backup_data stops the next onCreateScene from resuming this run.
     */
    private void exit_game() {
        done(null);
        TraningScene scene = (TraningScene) getEngine().getScene();
        A_Data.saveBooleanData(this, "backup_data", false);
        scene.exit_game();
    }
    
    /**
     * The training data is saved before the dialog appears, so it is kept even if the dialog is
     * never confirmed.
     */
    public void resume_button(View v) {
        
        TraningScene scene = (TraningScene) getEngine().getScene();
        scene.save_traning_data();

        new AlertDialog.Builder(this)
        .setTitle("通知")
        .setMessage("保存了中断数据")
        .setPositiveButton("返回标题画面",        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                resume_game();
            }
        })
            .show();

    }
    /**
     * Stops the scene and releases both players before the title activity starts and this one
     * finishes.
     */
    private void resume_game(){
        TraningScene scene = (TraningScene) getEngine().getScene();
        scene.stop_all();
        stop_bgm();
        goto_title();
    }
    public void appear_setting_panel(){
        // Posted to the UI thread so the view changes run there whichever thread calls this.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                LinearLayout layout = (LinearLayout) findViewById(R.id.setting_panel);
                layout.setVisibility(View.VISIBLE);
  
                
                ScrollView scroll_view = (ScrollView) findViewById(R.id.scroll_view);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll_view.getLayoutParams();
                params.bottomMargin = layout.getMeasuredHeight();
                scroll_view.setLayoutParams(params);
                
                TextView front = (TextView) findViewById(R.id.front);
                // Keeps the fade overlay drawn above the newly shown panel.
                front.bringToFront();
                
            }
        });
    }
    AlertDialog volume_alert = null;
    SeekBar volume_bar = null;
    SeekBar voice_bar = null;
    private boolean now_volume = false;
    /**
     * Without purchase 0, it only shows a notice. Otherwise it checks for a cut-in and an open
     * settings dialog, pauses the scene, and opens seek bars preset from the saved volumes × 100,
     * with the activity as their listener.
     */
    public void volume_alert(View v){

        
        if(A_DB.check_system_purchase(this, 0) == false){
            new AlertDialog.Builder(this)
            .setTitle("通知")
            .setMessage("购入追加内容后，在锻炼中可以停止或变更BGM的音量，还可以进行存档。")
            .setPositiveButton("DONE",       new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    now_volume = false;
                    volume_done();
                }
            })
            .show();
        }else{
            
            TraningScene scene = (TraningScene) getEngine().getScene();
            if (scene.g_now_cut_in_appear == true) {
                return;
            }
            if (now_setting == true) {
                return;
            }
            now_volume = true;
            
            scene.pause_start();
            
            v.setEnabled(false);
            LayoutInflater factory = LayoutInflater.from(this);
            int layout[] = { R.layout.dialog_volume };
            final View inputView = factory.inflate(layout[0], null);
            
            float per = A_Data.loadFloatData(this, "bgm_volume_0", 0.1f);

         
             volume_bar = (SeekBar) inputView.findViewById(R.id.volume_seek);
             volume_bar.setProgress( (int) (per  * 100));
             volume_bar.setOnSeekBarChangeListener(this);

             per = A_Data.loadFloatData(this,  "voice_volume", 0.5f);
             voice_bar = (SeekBar) inputView.findViewById(R.id.voice_seek);
             voice_bar.setProgress( (int)( per * 100));
             voice_bar.setOnSeekBarChangeListener(this);
             
             volume_alert = new AlertDialog.Builder(this)
              .setCancelable(false)
              .setView(inputView)
              .setPositiveButton("DONE",       new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int whichButton) {
                          dialog.dismiss();
                          now_volume = false;
                          volume_done();
                  }
              })
            .show();
        }
        
    }

    
    /**
     * Re-enables the volume button and resumes the scene. It runs after every volume-related
     * notice or dialog.
     */
    private void volume_done(){
        
        ((ImageButton)findViewById(R.id.volume_alert)).setEnabled(true);
        
        TraningScene scene = (TraningScene) getEngine().getScene();
        scene.pause_end();

    }
    
    /**
     * Both bars save on every progress step. Any bar other than volume_seek is treated as the
     * voice bar, so this relies on volume_alert having set volume_bar and voice_bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(seekBar.getId() == R.id.volume_seek){
            float per = ((float)volume_bar.getProgress()) / 100.0f;
            
            A_Data.saveFloatData(this, "bgm_volume_0", per);
            set_bgm_volume();
        }else{
            float per = ((float)voice_bar.getProgress()) / 100.0f;
            A_Data.saveFloatData(this, "voice_volume", per);
            
            // Voice volume is 0.1 × the bar fraction, the same ceiling set_breath_volume uses. For
            // example, 60 gives 0.06.
            g_bgm_player[1].setVolume(0.1f * per, 0.1f * per);
            
            
            TraningScene scene = (TraningScene) getEngine().getScene();
            // The scene also gets the new fraction as its voice maximum.
            scene.g_max_voice_volume = per;
        }

    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    
    /**
     * SDK 13 and later use the show-when-locked window flag. Older versions disable the keyguard
     * instead. Both take a new dim wake lock that turns the screen on and stays on briefly after
     * release.
     */
    private void set_alarm_mode(){
        if (Build.VERSION.SDK_INT >= 13) {
            final Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakelock = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "disableLock");
            wakelock.acquire();
        } else {

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakelock = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "disableLock");
            wakelock.acquire();
            keyguardlock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("disableLock");
            keyguardlock.disableKeyguard();

        }

    }
    
    /**
     * The wake lock is released only if held. The keyguard is re-enabled only on SDKs below 13,
     * where set_alarm_mode disabled it.
     */
    private void release_alarm_mode() {
        if(wakelock != null){
            if (wakelock.isHeld()) {
                wakelock.release();
            }
        }
        if (Build.VERSION.SDK_INT < 13) {
            if(keyguardlock != null){
                keyguardlock.reenableKeyguard();
            }
        }
    }
    
    
    /**
     * Null whenever location tracking is off. _gps_alert dereferences it.
     */
    LocationManager locationManager = null;
    
    
    
    private double oldLatitude = 0.0;
    private double oldLongitude = 0.0;
    /**
     * Epoch-millisecond time of the last fix. change_location uses it for durations, and
     * gps_type_1 and gps_type_2 use it for the staleness check.
     */
    private long oldtime = 0;
    /**
     * True until the first fix has set the reference point.
     */
    private boolean is_location_first = true;
    /**
     * Latest accepted GPS speed, kept at 0 or above by change_location.
     */
    private float g_speed = 0.0f;
    
    
    /**
     * Set when GPS readings are judged unreliable or stale, which makes gps_type_1 and gps_type_2
     * keep the sensor value.
     */
    private boolean g_use_sensor_speed = false;
    
    private void start_gps_method(){
        
        // Location is set up before the accelerometer is registered.
        set_location();
        init_sensor();
        
    }
    
    private void stop_gps_method(){
    
        if(locationManager != null){
            locationManager.removeUpdates(this);
            locationManager = null;
        }
        speed_check_stop();
        
    }
    
    /**
     * Tries GPS first and falls back to the network provider, feeding any last-known fix in at
     * once. When GPS is enabled but has no last fix, both providers end up registered.
     */
    private void set_location(){
        if(locationManager == null){
            locationManager =  (LocationManager) getSystemService(LOCATION_SERVICE);
        }
        
        
        
        Location location = getLocationByGPS();

        if (location == null) {
            location = getLocationByNetwork();
        } 
        
        if (location != null) {
            onLocationChanged(location);
        }
        
    }
    
    private Location getLocationByGPS() {
        Location result = null;
        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Requests updates at most every 1000 ms and only after 1 m of movement.
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
            result = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return result;
    }

    private Location getLocationByNetwork() {
        Location result = null;
        if (this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);
            result = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return result;
    }

    @Override
    public void onLocationChanged(Location location) {
        back_location  = location;
        change_location(location);
    }

    private void change_location(Location location)
    {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        // An identical position is dropped without moving the reference time, so the next real
        // move spans the full interval.
        if (latitude == oldLatitude && longitude == oldLongitude) {
            return;
        }
        long time = location.getTime();
        // The first fix only sets the reference point. No speed can come from it.
        if ( is_location_first ) {
            is_location_first = false;
            oldLatitude = latitude;
            oldLongitude = longitude;
            oldtime = time;
            return;
        }
        // The long division truncates to whole seconds, so fixes 1.5 s apart count as 1 s. Gaps
        // under one second give 0 and are skipped with the reference unchanged.
        float dur = (time - oldtime) / 1000;
        if ( dur == 0 ) {
            return;
        }
        float acc = location.getAccuracy();
        double dlocate = distance(oldLatitude, oldLongitude, latitude, longitude);
        // Poor accuracy shrinks the distance proportionally. At 40 m accuracy, the distance is
        // halved.
        if ( acc > 20 ) {
            dlocate /= acc/20;
        }
        if ( ! speed_stop ) {
            // Tried in order: below 0.1 km/h, or under 0.5 m per second, counts as stopped. A
            // sensor position of 0 trusts GPS. A GPS speed over twice the sensor speed switches to
            // the sensor and keeps g_speed. Otherwise GPS is used. For example, 10 m in 2 s at 10
            // m accuracy gives 5 m/s, and with gSelfSpeed 2 that is over 4, so the sensor is
            // chosen.
            float now_speed = (float)(dlocate / (double) dur);
            
            if( now_speed  * 3.6f  < 0.1f){
                g_use_sensor_speed = true;
                g_speed = 0;

            }else if(dlocate < 0.5f * dur) {
                g_use_sensor_speed = true;
                g_speed = 0;
                
            }else if(g_sensor_position == 0.0f){
                g_use_sensor_speed = false;
                g_speed = now_speed;
                
            }else if(now_speed > (gSelfSpeed * 2)) {
                g_use_sensor_speed = true;

            }else {
                
                g_use_sensor_speed = false;
                g_speed = now_speed;
                
            }
        }
        // The reference point moves even while speed_stop is set.
        oldLatitude = latitude;
        oldLongitude = longitude;
        oldtime = time;
    }


    @Override
    public void onProviderDisabled(String provider) {
        
    }

    @Override
    public void onProviderEnabled(String provider) {
        
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        
    }
    
    /**
     * The HH pattern prints hours 00–23, so ten past midnight UTC prints as 0010xx.
     */
    public static String NMEAGPRMCTime(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        // The UTC zone makes the output independent of the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        String result = sdf.format(date);
        Log.d("NMEAGPRMCTime",result);
        return result;
    }
     
    /**
     * Formats the date part as two-digit year, month and day in UTC, for example 250103 for the
     * third of January of a year ending in 25.
     */
    public static String NMEAGPRMCDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        String result = sdf.format(date);
        Log.d("NMEAGPRMCDate",result);
        return result;
    }
    
    
}
