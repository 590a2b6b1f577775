/*
 * Commands identified by string names, with toCommand mapping a name back to its constant.
 */
package jp.torbetra.nensho2;

public enum MainCommand {
    TITLE_CALL("title_call"),

    TITLE_REMOVE("title_remove"),

    FRONTEND("frontend"),
    START_TRANING_SCENE("start_traning_scene"),

    NOT_COMMAND("");


    private final String name;

    private MainCommand(String name){
        this.name = name;
    }

    public String toString(){
        return this.name;
    }

    /**
     * Scans values in declaration order; an unmatched name, null included, yields NOT_COMMAND
     * rather than null.
     */
    public static MainCommand toCommand(String setname){
        MainCommand result = null;
        for (MainCommand one : MainCommand.values()) {
            if (one.toString().equals(setname)) {
                result = one;
                break;
            }
        }
        if (result == null) {
            result = MainCommand.NOT_COMMAND;
        }
        return result;
    }
}
