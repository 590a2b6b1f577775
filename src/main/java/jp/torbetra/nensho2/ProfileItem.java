/*
 * Holds one settings row's title, label text and flags picking its controls.
 */
package jp.torbetra.nensho2;

public class ProfileItem {
    public String  title;
    public String  label_data;
    public boolean switch_flg;
    public boolean volume_flg;
    public boolean next_flg;
    public boolean on_pff;
}
