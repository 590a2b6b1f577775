/*
 * Holds package-private compile-time constants shared by the app's classes: scene tags, line width
 * and colors, animation timings, cut body indices and face offsets, state codes with their speeds,
 * story layer indices and a setting group. Tags are laid out as a base plus an offset, so each
 * group owns its own block of numbers. For example, UI_TAG 8000 plus 21 gives UI_CALORY_TEXT 8021,
 * and SELECTOR_TAG 7000 plus 5 gives SELECTOR_TWEET_100M_TAG 7005. No field is public, so only
 * classes in this package can read them.
 */
package jp.torbetra.nensho2;

import org.andengine.util.color.Color;

/**
 * 固定値
 * 
 */
public class A_DF {
    /**ライントラッキング：線幅*/
    static final int LINE_WIDTH = 12;
    /**ライントラッキング：有効時の線色*/
    static final Color LINE_ENABLE_COLOR = Color.RED;
    /**ライントラッキング：無効時の線色*/
    static final Color LINE_DISABLE_COLOR = Color.YELLOW;
    /**ライントラッキング：有効時の線タグ*/
    static final int LINE_TAG = 9999;
    /**キャラクタ最大数のデフォルト値*/
    static final int DEFAULT_MAX_CHARA = 5;
    /**背景タグ*/
    static final int BACKGROUND = 3000;
    /**背景：スタート位置*/
    static final int START_POS = 3001;
    /**背景：ゴール位置*/
    static final int GOAL_POS = 3002;
    /**動画アニメ用：期間*/
    static final float ANIME_INTERVAL_BG = 1f;
    /**動画アニメ用：フレームレート*/
    static final float ANIME_INTERVAL_FR = 6f;
    /**動画アニメ用：シーンチェンジ*/
    static final float ANIME_INTERVAL_SC = 4f;
    /**動画アニメ用：キャラクタ画像幅*/
    static final float ANIME_CHARA_WIDTH = 32f;
    /**動画アニメ用：背景タグ*/
    static final int ANIME_BG_TAG = 10000;
    /**動画アニメ用：シーンチェンジ*/
    static final int ANIME_SC_TAG = 10010;
    /**動画アニメ用：フレーム*/
    static final int ANIME_FR_TAG = 10020;
    /**動画アニメ用：差分量*/
    static final int ANIME_DIFF = 20;

    //セレクタ用
    /**画面選択用*/
    static final int SELECTOR_TAG = 7000;
    /**音声ツイートタグ*/
    static final int SELECTOR_TWEET_VOICE_TAG = SELECTOR_TAG + 1;
    /**次の音声ツイートタグ*/
    static final int SELECTOR_TWEET_NEXT_TAG = SELECTOR_TAG + 2;
    /**kmツイートタグ*/
    static final int SELECTOR_TWEET_KM_TAG = SELECTOR_TAG + 3;
    /**一時停止・終了用タグ*/
    static final int SELECTOR_PAUSE_END_TAG = SELECTOR_TAG + 4;
    /**100mツイートタグ*/
    static final int SELECTOR_TWEET_100M_TAG = SELECTOR_TAG + 5;

    //カット判定用
    /**カットタグ*/
    static final int CUT = 6000;
    /**カット：モード*/
    static final int CUT_MODE = 5000;
    /**カット：基本*/
    static final int CUT_MODE_BASE = CUT_MODE + 9;
    /**カット：登場*/
    static final int CUT_MODE_KM = CUT_MODE + 2;
    /**カット：登場*/
    static final int CUT_MODE_250M = CUT_MODE + 3;
    /**カット：登場*/
    static final int CUT_MODE_STOP = CUT_MODE + 4;
    /**カット：徒歩*/
    static final int CUT_MODE_WALK = CUT_MODE + 5;
    /**カット：背面*/
    static final int CUT_MODE_CHASE = CUT_MODE + 6;
    /**カット：背面*/
    static final int CUT_MODE_PASSED = CUT_MODE + 7;
    /**カット：追い越し*/
    static final int CUT_MODE_OVERTAKE = CUT_MODE + 8;

    //カット画像
    /**カット：画像*/
    static final int CUT_IMAGE = CUT + 1;
    /**カット：顔*/
    static final int CUT_FACE = CUT + 2;
    /**カットボディ：通常０*/
    static final int CUT_BODY_NORMAL_0 = 0;
    /**カットボディ：通常１*/
    static final int CUT_BODY_NORMAL_1 = 1;
    /**カットボディ：通常EX1*/
    static final int CUT_BODY_NORMAL_EX1 = 2;
    /**カットボディ：通常EX2*/
    static final int CUT_BODY_NORMAL_EX2 = 3;
    /**カットボディ：横向き０*/
    static final int CUT_BODY_SIDE_0 = 4;
    /**カットボディ：横向き１*/
    static final int CUT_BODY_SIDE_1 = 5;
    /**カットボディ：正面０*/
    static final int CUT_BODY_FRONT_0 = 6;
    /**カットボディ：正面１*/
    static final int CUT_BODY_FRONT_1 = 7;
    /**カットモード*/
    static final int CUT_BODY_DF[] = { CUT_BODY_NORMAL_0, CUT_BODY_NORMAL_1,
            CUT_BODY_SIDE_0, CUT_BODY_SIDE_1, CUT_BODY_FRONT_0, CUT_BODY_FRONT_1 };

    /**カットの位置*/
    static final float CUT_FACE_DF_X[] = { 238f, 248f, 292f, 252f, 242f, 242f };
    /**カットの位置*/
    static final float CUT_FACE_DF_Y[] = { 32f, 32f, 33f, 44.5f, 32f, 32f };
    /**カット静止画*/
    static final int CUT_STILL_IMAGE = CUT + 50;
    
    /**全体コントロール*/
    static final int CONTROL_COUNT_TWEET = 10000;

    /**
     * State codes take consecutive values 0 to 5, and NOW_GOAL below continues at 6, so every
     * state code in this group is distinct.
     */
    static final int NOW_READY = 0;
    static final int NOW_RUNNING = 1;
    static final int NOW_STOP = 2;
    static final int NOW_WALKING = 3;
    static final int NOW_FAST_RUNNING = 4;
    static final int NOW_WAIT = 5;

    static final int NOW_GOAL = 6;

    /**
     * Speeds are plain floats with no unit given in the code. From smallest to largest they are
     * wait 0.1, stop 3.0, walk 6.0, run 12.0 and fast run 99.99, so the stop speed is above the
     * wait speed and is not zero.
     */
    static final float NOW_FAST_RUN_SPEED = 99.99f;
    static final float NOW_RUN_SPEED = 12.0f;
    static final float NOW_WALK_SPEED = 6.0f;
    static final float NOW_WAIT_SPEED = 0.1f;
    static final float NOW_STOP_SPEED = 3.0f;

    /**
     * Story layer indices count upward from the background at 0, through character body 1 and
     * front end 2, to the title at 3.
     */
    static final int STORY_TITLE = 3;
    static final int STORY_FRONTEND = 2;
    static final int STORY_CHARA_BODY = 1;
    static final int STORY_BACKGROUND = 0;
    
    
    /**
     * The array names SETTING_VOLUME and SETTING_SYSTEM before they are declared below. The
     * qualified A_DF. form makes that forward reference legal, and because both are compile-time
     * constants the array holds their values 8050 and 8053, not zero.
     */
    static final int SETTING_GROUP[] =
        new int[] {A_DF.SETTING_VOLUME, A_DF.SETTING_SYSTEM};
  //UI
    static final int UI_TAG = 8000;
    /**ＵＩ：DAY*/
    static final int UI_DAY_TEXT = UI_TAG+1;
    /**ＵＩ：TIME*/
    static final int UI_TIME_TEXT = UI_TAG+2;
    /**ＵＩ：バッテリー*/
    static final int UI_BATTERY_TEXT = UI_TAG+3;
    /**ＵＩ：経過時間*/
    static final int UI_CLOCK_TOTAL_TIME_TEXT = UI_TAG+4;
    /**ＵＩ：カウントダウン*/
    static final int UI_COUNTDOWN_TEXT = UI_TAG+5;
    /**ＵＩ：速度*/
    static final int UI_SPEED_TEXT = UI_TAG+6;
    /**
     * UI_NOKORI sits at offset 8, giving 8008, and its text tag is at 8009 just below.
     */
    static final int UI_NOKORI = UI_TAG+8;
    /**ＵＩ：残り*/
    static final int UI_NOKORI_TEXT = UI_TAG+9;
    /**ＵＩ:呼び出し*/
    static final int UI_CALL = UI_TAG+10;
    /**
     * Offsets 11 to 26 follow in order, so these tags run without gaps from 8011 (UI_CALORY) to
     * 8026 (UI_KAISU_COUNT).
     */
    static final int UI_CALORY =  UI_TAG+11;
    static final int UI_SPEED =  UI_TAG+12;
    static final int UI_MESSAGE =  UI_TAG+13;
    static final int UI_MESSAGE_TEXT =  UI_TAG+14;
    static final int UI_HEAD =  UI_TAG+15;
    static final int UI_SETTING =  UI_TAG+16;
    static final int UI_COURSE =  UI_TAG+17;
    static final int UI_TIME =  UI_TAG+18;
    static final int UI_NOKORI_TIME_TEXT =  UI_TAG+19;
    static final int UI_NOKORI_TIME_TEXT_RED =  UI_TAG+20;
    static final int UI_CALORY_TEXT =  UI_TAG+21;
    static final int UI_BEST_RECORD_TEXT =  UI_TAG+22;
    static final int UI_HOLD =  UI_TAG+23;
    static final int UI_NOKORI_TITLE_TEXT =  UI_TAG+24;
    static final int UI_KAISU =  UI_TAG+25;
    static final int UI_KAISU_COUNT =  UI_TAG+26;
    
    /**
     * The battery mark takes offset 35, giving 8035. That is one past the panel block 8030 to 8034
     * declared below, so the two never share a value.
     */
    static final int UI_BATTERY_MARK =  UI_TAG+35;
    /**ＵＩ設定：パネル*/
    static final int UI_PANEL_VOLUME =  UI_TAG+30;
    /**ＵＩ設定：パネル*/
    static final int UI_PANEL_WORKOUT =  UI_TAG+31;
    /**ＵＩ設定：パネル*/
    static final int PANEL_FINISH =  UI_TAG+32;
    /**ＵＩ設定：パネル*/
    static final int PANEL_RESUME =  UI_TAG+33;
    /**ＵＩ設定：パネル*/
    static final int PANEL_DONE =  UI_TAG+34;
    
    
    /**ＵＩ設定：音量*/
    static final int SETTING_VOLUME = UI_TAG + 50;
    /**ＵＩ設定：ミュート*/
    static final int SETTING_MUTE = UI_TAG + 51;
    /**ＵＩ設定：プレイリスト*/
    static final int SETTING_PLAYLIST = UI_TAG + 52;
    /**ＵＩ設定：システム*/
    static final int SETTING_SYSTEM = UI_TAG + 53;
    
    /**スタッフロール*/
    static final int STAFF_ROLL = 10000;
}
