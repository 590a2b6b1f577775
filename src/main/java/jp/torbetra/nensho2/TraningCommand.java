/*
 * Maps the command strings of the training scripts to enum constants. Each constant keeps its
 * script string, and toString returns that string instead of the constant's name. toCommand looks
 * up a string and returns NOT_COMMAND when nothing matches, so callers never receive null.
 */
package jp.torbetra.nensho2;

public enum TraningCommand {
	TITLE_CALL("title_call"),
	TITLE_REMOVE("title_remove"),
	DIALOG("dialog"),
	FRONTEND("frontend"),
	LOOKCHARA("look_chara"),
	WAIT("wait"),
	MESSAGE("message"),
	LOAD_VOICE("iLoadSound"),
	LOAD_BGM("iLoadBgm"),
	BGM_START("bgm_start"),
	BGM_STOP("bgm_stop"),
	KEEP_START("keep_start"),
	PAUSE_START("pause_start"),
	PAUSE_END("pause_end"),
	START_CHARACTER("start_character"),
	STOP_CHARACTER("stop_character"),
	FORCE_GOAL("force_goal"),
	BLINK_TARGET("blink_target"),
	CUT_STILL_IN("cut_in"),
	CUT_STILL_OUT("cut_out"),
	BETWEEN_CHECK("between_check"),
	PAST_CHECK("past_check"),
	SAVE_BETWEEN_POINT("save_between_point"),
	REMOVE_DIALOG("remove_dialog"),
	SETCOURSENO("set_course_no"),
	SETBATTLEDATA("set_battle_data"),
	START_TRANING_SCENE("start_traning_scene"),
	TRANING_START("traning_start"),
	CHARA_VISIBLE("chara_init"),
	CHIBI_VISIBLE("chibi_visible"),
	MAP_CHARA_VISIBLE("map_chara_visible"),
	SET_BATTLE("set_battle"),
	SAVE_STORY_SCENE("save_story_scene"),
	SET_NOKORI_SEC("set_nokori_sec"),
	SET_PARTS_DISTANCE("parts_distance"),
	SET_MOKUHYO_SPEED("set_mokuhyo_speed"),
	SET_LIMIT_SPEED("set_limit"),
	RESUME_SKIP("resume_skip"),
	SET_MUSI("set_musi"),
	GET_NOKORI_SEC("get_nokori_sec"),
	GET_MOKUHYO_SPEED("get_mokuhyo_speed"),
	SET_FAILD_OK("set_faild_ok"),
	CUTIN_START("cutin_start"),
	CUTIN_END("cutin_end"),
	MIN_BODYTYPE("min_bodytype"),
	NOT_COMMAND("");

	private final String name;

	/**
	 * Stores the script keyword; Enum.name() still gives the constant name, so LOAD_VOICE.name()
	 * is "LOAD_VOICE" while toString() is "iLoadSound".
	 */
	private TraningCommand(String s) {
		name = s;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Linear search over values() in declaration order, using the first equal string; a null or
	 * unknown input matches nothing and yields NOT_COMMAND.
	 */
	public static TraningCommand toCommand(String str) {
		TraningCommand result = null;

		TraningCommand[] values = TraningCommand.values();
		for (TraningCommand val : values) {
			if (val.toString().equals(str)) {
				result = val;
				break;
			}
		}
		if(result == null){
			result = NOT_COMMAND;
		}
		return result;
	}
}
