/*
 * Two-level add-on screen. It first lists categories from the addon_category table, then, when a
 * category is tapped, lists that category's items from the table addon_<number>. g_category_mode
 * records which level is showing: the back key and the return button go from the item level back
 * to the categories, and from the categories toward the title screen. Purchases start from
 * on_click, which hands a view's tag to the inherited on_app_purchase; refresh reloads an item
 * list afterwards. Every read opens the helper's writable database and closes it when done.
 */
package jp.torbetra.nensho2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AddonView extends A_PurchaseActivity {
    private ListView listView = null;
    private AddonItemAdapter adapter;
	public float disp_w;
	public float disp_h;
	public int   g_time = 0;
	public int   g_count = 0;
	/**
	 * True while categories are shown and false while a category's items are shown; it starts true
	 * because makelistView loads the categories first.
	 */
	private boolean g_category_mode = true;
	private String g_application_type = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.addon_layout);
        
        A_PointSystem.overrideFonts(this, window.getDecorView());

        g_application_type = A_PointSystem.check_application_type(this);
        // Runs after setContentView because it looks up R.id.addon_view in the inflated layout.
        makelistView();
    }
    
	/**
	 * Mirrors the back key, except that at the category level it goes straight to the title screen
	 * without the confirmation dialog.
	 */
	public void push_return(View v) {
		if (g_category_mode == false)
		{
			read_category_item();
		}
		else
		{
			return_title();
		}
    }
    

    /**
     * Loads the rows of table addon_<category_no> that have an add-on code other than cos_0,
     * ordered by total_index, and shows them with a new AddonItemAdapter. When the follow flag is
     * saved, follow_present runs first so that its update is already visible to this query.
     */
    public void readListItem(int category_no) {
    	
    	if (A_Data.loadBooleanData(this,"follow"))
    	{
    		follow_present();
    	}
    	
    	g_category_mode = false;
    	
        List<AddonItem> items = new ArrayList<AddonItem>();
      
        SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor c = db.query("addon_" + category_no
        					,new String[] {"title", "description", "total_index", "icon", "enabled", "addon_code"}
        					,"addon_code is not null and addon_code <> 'cos_0' "
        					, null, null, null, "total_index");
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the list is shown empty.
        c.moveToFirst(); 
        int i = 0;
        
        while(!c.isAfterLast()) // Cursor(リストデータ)の末尾まで繰り返す
        {
        	AddonItem item = new AddonItem();
            item.title = c.getString(0);
            item.sub_title = c.getString(1);
            // Tells AddonItemAdapter which row layout to inflate.
            item.layout_no = category_no;
            
            String icon_str;
            icon_str = c.getString(3);
            if (icon_str != null)
            {
            	// getIdentifier returns 0 when no drawable with that name exists.
            	item.image_no = getResources().getIdentifier(icon_str, "drawable", getPackageName());
            }
            // The stored enabled string is decoded together with the row's total_index and add-on
            // code.
            item.enabled = A_DB.decode_boolean(c.getString(4),c.getInt(2),c.getString(5));
            // The footnote goes only on not-enabled rows from the third row on, since i counts
            // rows from 0. If rows 0, 1 and 2 are all disabled, only row 2 gets the text.
            if ((item.enabled == false) && (i > 1))
            {
            	item.etc = "※想要享受全程语音的乐趣的话，需要追加内容的支持。";
            }
            else
            {
            	item.etc = "";
            }
            item.addon_code = c.getString(5);
            
            items.add(item);
            c.moveToNext(); // 次の行に進む
            i ++;
        }
        c.close();
        db.close();
        
        // Replaces the field adapter on every load; refresh relies on this field.
        adapter = new AddonItemAdapter(this, 0, items);
        listView.setAdapter(adapter); // リストビューにアダプタを設定する
    }

    public void read_category_item() {
    	
    	g_category_mode = true;

    	SQLiteDatabase db = A_DB.mDbHelper.getWritableDatabase();
        Cursor c = db.query("addon_category", new String[] {"category", "category_index"}, 
                null, null, null, null, null);  // カーソルを取得
        c.moveToFirst(); // 最初のデータに移す
        
        List<CategoryItem> items = new ArrayList<CategoryItem>();
                    
        while(!c.isAfterLast()) // Cursor(リストデータ)の末尾まで繰り返す
        {
            CategoryItem item = new CategoryItem();
            // A literal #n in a category name becomes a line break in the list.
            item.title = c.getString(0).replace("#n", "\n");
            item.no = c.getInt(1);
            item.key_img = false;
            item.enable_next = true;
            
            items.add(item);
            c.moveToNext(); // 次の行に進む
        }
        c.close();
        db.close();
        
        // アダプタのインスタンス化
        AddonCategoryItemAdapter adapter = new AddonCategoryItemAdapter(this, 0, items);
        // The category adapter is held only locally, so the adapter field keeps pointing at the
        // last item list.
        listView.setAdapter(adapter); // リストビューにアダプタを設定する
    }
    
    public void makelistView()
    {
        listView = (ListView) findViewById(R.id.addon_view);
        
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        listView.setSoundEffectsEnabled(false);
        listView.setItemsCanFocus(true);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    		// Row taps only navigate from the category level. At the item level nothing
		    		// happens here, and buying goes through on_click instead.
		    		if(g_category_mode == true)
		    		{
		    			// The cast holds because in category mode the list's adapter holds
		    			// CategoryItem objects.
		    			CategoryItem item = (CategoryItem) listView.getItemAtPosition(position); // クリックした位置のカテゴリを取り出す
		    			readListItem(item.no);
		    		}
				}
			}
		);

        read_category_item();
    }
    
    public void on_click(View v) {
    	// Expects the tag to be the add-on code that AddonItemAdapter sets on the buttons of items
    	// not yet enabled.
    	on_app_purchase(v.getTag().toString());
    }

    
    public void refresh(int mode)
    {
    	super.refresh(mode);
    	// mode is used as the category number, so the list is rebuilt from table addon_<mode> with
    	// a fresh adapter, which notifyDataSetChanged then redraws.
    	readListItem(mode);
    	adapter.notifyDataSetChanged(); // アップデート
    }
    
    /**
     * Marks the addon_1 row with total_index 2 as enabled, but only when such a row exists. The
     * stored value is the encoded form of true for index 2 and code cos_0.
     */
    private void follow_present() {
    	SQLiteDatabase db;
    	Cursor c;

        db = A_DB.mDbHelper.getWritableDatabase();
        c = db.query("addon_1", new String[] {"addon_code"}, 
                "total_index = 2"
                , null, null, null, null);
        c.moveToFirst();
        // isAfterLast right after moveToFirst means the query found no row, so the update is
        // skipped.
        if (c.isAfterLast() != true)
        {
        	A_DB.execute_sql(this, "update addon_1" +
        							" set enabled = '" + A_DB.encode_boolean(true, 2, "cos_0") + "'" +
        							" where total_index = 2");
        }
        c.close();
        db.close();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is handled. Returning true keeps that event from reaching
		// super.dispatchKeyEvent.
		if (event.getAction()==KeyEvent.ACTION_DOWN){
			switch (event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				if (g_category_mode == false)
				{
					read_category_item();
				}
				else
				{
					show_dialog();
				}
				return true;

			default:
 				break;
			}
		}
    	return super.dispatchKeyEvent(event);
    }

    private void show_dialog()
    {
		// Yes dismisses the dialog and goes to the title screen; No only dismisses it.
		AlertDialog alertDialog = new AlertDialog.Builder(this).
					setTitle(R.string.nensho_dialog_kakunin).
					setMessage(R.string.nensho_dialog_title_return).
					setPositiveButton(R.string.nensho_dialog_yes,
						new DialogInterface.OnClickListener()
						{
							// OK button pressed
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								return_title();
							}
						}
					).
					setNegativeButton(R.string.nensho_dialog_no,
						new DialogInterface.OnClickListener()
						{
							// Cancel button pressed
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}
					).create();
			
		A_PointSystem.set_dialog_font(this, alertDialog).show();    
    }
    
    private void return_title()
    {
		Intent intent = new Intent(this, TitleActivity.class);
   		startActivity(intent);
		// Finishing removes this screen, so back from the title does not return here.
		this.finish();
    }
}
