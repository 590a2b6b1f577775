/*
 * Plain holder for one add-on's display and state fields, with no behaviour of its own.
 */
package jp.torbetra.nensho2;

public class AddonItem {
    public String title;        //タイトル

    public String addon_code;

    public String sub_title;

    public int image_no;
    public int layout_no;

    public String price;

    public boolean enabled;

    public String etc;
}
