/*
 * Plays the opening splash: a centered picture under a full-screen cover that fades out while a
 * voice clip plays. The scene advances through onCustomCompletion, which the player calls when the
 * clip ends, or which the first fade's end calls when the player reports no playback. That method
 * fades the cover back in and then asks MainActivity, on the UI thread, to open the title. Setup
 * also records state flags, opens the database and loads the font.
 */
package jp.torbetra.nensho2;

import android.net.Uri;
import android.view.KeyEvent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class LogoScene extends KeyListenScene implements A_OnCompletionListener{
    /**
     * Uniform scale from the 640 by 1136 design size, taken as the larger axis ratio so the
     * picture covers the screen. For a 720 by 1280 camera, x_per is 1.125 and y_per about 1.127,
     * so base_per is about 1.127.
     */
    private float base_per = 0;
    AnimatedSprite frontend = null;

    private A_CustomPlayer g_voice_player = new A_CustomPlayer();

    public LogoScene(MultiSceneActivity baseActivity) {
        super(baseActivity);
        A_Data.saveStringData(baseActivity,"active_scene","LogoScene");

        float x_per = MainActivity.camera_width / 640f;
        float y_per = MainActivity.camera_height / 1136f;
        base_per = (x_per > y_per) ? x_per : y_per;

        init();
    }

    @Override
    public void init() {
        //--back background

        Sprite back_layer = getBaseActivity().getResourceUtil().getSprite("white.png");
        back_layer.setWidth(MainActivity.camera_width);
        back_layer.setHeight(MainActivity.camera_height);
        this.attachChild(back_layer);

        Sprite background = getBaseActivity().getResourceUtil().getSprite("r_002.jpg");
        background.setWidth(background.getWidth() * base_per);
        background.setHeight(background.getHeight() * base_per);
        background.setX((MainActivity.camera_width - background.getWidth()) / 2f);
        // Centers the picture in the height left after reserving 24 scaled pixels, which lifts it
        // 12 scaled pixels above true center.
        background.setY((MainActivity.camera_height - 24f * base_per - background.getHeight()) / 2f);
        back_layer.attachChild(background);

        speak_voice(g_voice_player, R.raw.cv_y_sys_00_001, true, 2, 0);

        frontend = getBaseActivity().getResourceUtil().getAnimatedSprite("frontend.png", 1, 2);
        frontend.setWidth(MainActivity.camera_width);
        frontend.setHeight(MainActivity.camera_height);
        this.attachChild(frontend);
        frontend.setVisible(true);
        frontend.setCurrentTileIndex(1);
        // Fades the cover from opaque to clear over 2 seconds, revealing the picture beneath.
        frontend.registerEntityModifier(new AlphaModifier(2, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // A voice that failed to prepare never completes, so the splash moves on here.
                if (!g_voice_player.getAlreadyPlay()) {
                    onCustomCompletion(0);
                }
            }
        }));

        A_Data.saveBooleanData(getBaseActivity(), "start_voice", true);

        A_DB.setDatabase(getBaseActivity());

        A_PointSystem.getFontFromZip("rmm.zip", getBaseActivity());
        A_PointSystem.set_typeface(getBaseActivity());
    }

    @Override
    public void prepareSoundAndMusic() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false for every key, so this scene reports no key event as handled.
        return false;
    }

    // --------------------------------------------------
    // basic function
    // --------------------------------------------------
    public void speak_voice(A_CustomPlayer player, int res_no, boolean mode,int delay_time,int tag) {
        // Prepares and starts the player synchronously: from a file when A_File.returnFile accepts
        // the path, otherwise from raw resource res_no through an android.resource URI built from
        // the package name. A caught exception is only printed and skips both the listener and
        // start, a case the fallback in init covers.
        try {
            String path = "";

            if (A_File.returnFile(path)) {
                FileInputStream fis = new FileInputStream(path);
                player.reset();
                player.setDataSource(fis.getFD());
                player.prepare();
                fis.close();
            } else {
                // Raw
                Uri uri = Uri.parse("android.resource://"
                        + getBaseActivity().getPackageName() + "/" + res_no);
                player.reset();
                player.setDataSource(getBaseActivity(), uri);
                player.prepare();
            }

            player.seekTo(0);
            player.setVolume(1.0f, 1.0f);
            player.setLooping(false);
            player.setTag(tag);
            player.setDelayTime(delay_time);

            // Only with mode true does the end of playback call onCustomCompletion; with false the
            // clip plays without advancing the scene.
            if( mode ) {
                player.setListener(this);
            }else{
                player.setListener(null);
            }
            player.start();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomCompletion(int tag) {
        // Fades the cover back to opaque over 2 seconds; the title opens only after this fade
        // ends.
        frontend.registerEntityModifier(new AlphaModifier(2, 0.0f,1.0f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }
            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                init_start();
            }
        }));
    }

    private void init_start(){
        // Modifier callbacks run on the engine's update thread, so the switch to the title is
        // posted to the Android UI thread.
        this.getBaseActivity().runOnUiThread(new Runnable() {
            public void run() {
                MainActivity activity = (MainActivity) getBaseActivity();
                activity.goto_title();
            }
        });
    }
}
