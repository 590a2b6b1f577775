/*
 * Lists the story script commands, each paired with the string the script uses for it, and
 * toString returns that string. toCommand turns a script string back into a constant. It scans the
 * constants in declaration order and returns the first whose string is equal. Any string with no
 * match, including null, gives NOT_COMMAND.
 */
package jp.torbetra.nensho2;

/*
 * パラメータの定義
 */
public enum StoryCommand {
	
TITLE_CALL( "title_call" ),
TITLE_REMOVE( "title_remove" ),
TRANING_SCENE("traning_scene"),
DIALOG ("dialog" ),
FRONTEND( "frontend"),
PAUSE( "pause"),
WAIT("wait"),
MESSAGE("message"),
LOAD_VOICE("iLoadSound"),
LOAD_BGM("iLoadBgm" ),
BGM_START("bgm_start" ),
BGM_STOP( "bgm_stop" ),
SET_CHARA("set_chara" ),
BACKGROUND("set_background" ),
iExpEyeNormal("iExpEyeNormal" ),
iExpEyeSmile("iExpEyeSmile" ),
iExpEyeCharm("iExpEyeCharm" ),
iExpEyeFuel("iExpEyeFuel" ),
iExpEyeSurprise("iExpEyeSurprise" ),
iExpEyeSleep("iExpEyeSleep" ),
iExpEyeFear("iExpEyeFear" ),
iExpEyeCry("iExpEyeCry" ),
iExpMouthNormal("iExpMouthNormal" ),
iExpMouthShy("iExpMouthShy" ),
iExpMouthAnger("iExpMouthAnger" ),
iExpMouthCry("iExpMouthCry" ),
iExpCheekNormal("iExpCheekNormal" ),
iExpCheekShy("iExpCheekShy" ),
iExpCheekCharm("iExpCheekCharm" ),
iExpEyebrowNormal("iExpEyebrowNormal" ),
iExpEyebrowShy("iExpEyebrowShy" ),
iExpEyebrowAnger("iExpEyebrowAnger" ),
iExpEyebrowCharm("iExpEyebrowCharm" ),
iExpEyebrowSurprise("iExpEyebrowSurprise" ),
iExpEyebrowCry("iExpEyebrowCry" ),
BLINK_EYE("blink_eye" ),
INIT_MIDDLE_ANIME("init_middle_anime" ),
START_MIDDLE_ANIME("start_middle_anime" ),
STOP_MIDDLE_ANIME("stop_middle_anime" ),
INIT_BACKGROUND_SECOND_ANIME("init_background_second_anime" ),
START_BACKGROUND_SECOND_ANIME("start_background_second_anime" ),
STOP_BACKGROUND_SECOND_ANIME("stop_background_second_anime" ),
INIT_BACKGROUND_ANIME("init_background_anime" ),
START_BACKGROUND_ANIME("start_background_anime" ),
STOP_BACKGROUND_ANIME("stop_background_anime" ),
SQUAT_EFFECT_MODE("squat_effect_mode" ),
HIDE_KAI( "hide_kai" ),
DISABLE_CLOCK_COUNT("disable_clock_count" ),
EFEEDMASKWOUT( "eFeedMaskWOut" ),
EFEEDINW( "eFeedInW" ),
EFEEDMASKOUT( "eFeedMaskOut" ),
SHINE_START("shine_start" ),
SHINE_FIN("shine_finish" ),
NERVOUS("nervous" ),
TRANING_VOICE_MODE("traning_voice_mode" ),
STAFFROLLOFF( "staff_roll_off" ),
NOWTRANING("now_traning" ),
ALARMPlAY("alarm_play" ),
ALARMCLOSE("alarm_close" ),
REMOVE_DIALOG( "remove_dialog"),
BACKGROUND_SCROLL("background_scroll" ),
VIBRATE("vibrate"),
RESULT_SCENE("result_scene"),
REMOVE_CHARA("remove_chara"),
RANDOM_VOICE("random_voice"),
CLEAR_BONUS("clear_bonus"),
NEXT_TITLE("next_title"),
SCENARIO_CLEAR("scenario_clear"),
USE_COSTUME("use_costume"),
STAFF_ROLL("staff_roll"),
EXIT_TITLE("exit_title"),
/**
 * Its empty string is also what toCommand matches for an empty script command.
 */
NOT_COMMAND( "" )
;

/**
 * The script spelling, which need not match the constant name (LOAD_VOICE is "iLoadSound").
 */
private final String name;

StoryCommand(String name) {
	this.name = name;
}

@Override
public String toString() {
	return name;
}

/**
 * Linear search over values() comparing script strings, not constant names, so "shine_finish"
 * gives SHINE_FIN and "SHINE_FIN" gives NOT_COMMAND.
 */
public static StoryCommand toCommand(String name) {
	StoryCommand result = null;
	for (StoryCommand command : StoryCommand.values()) {
		if (command.toString().equals(name)) {
			result = command;
			break;
		}
	}
	if (result == null) {
		result = StoryCommand.NOT_COMMAND;
	}
	return result;
}
}
