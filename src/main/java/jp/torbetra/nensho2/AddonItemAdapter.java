/*
 * Builds each row of the add-on list: it picks one of two row layouts from the item's layout
 * number and fills in the title, subtitle, icon and footnote in the language font. It then sets up
 * the purchase button according to whether the add-on is already enabled. For items that are not
 * yet enabled, the button's tag holds the item's add-on code, which is the form AddonView.on_click
 * expects from a clicked view's tag.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AddonItemAdapter extends ArrayAdapter<AddonItem> {
	private LayoutInflater inflater;
	/**
	 * Kept so that every row can look up the language font.
	 */
	private Context g_context;

	public AddonItemAdapter(Context context, int textViewResourceId, List<AddonItem> objects) {
		super(context, textViewResourceId, objects);
        
		this.g_context = context;
        // Fetched once here and reused for every row the list inflates.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


    public View getView(int position, View convertView, ViewGroup parent) {
    	Button purchase_button;
    	
    	View view = convertView;
        AddonItem item = getItem(position);
        
        if (view == null)
        {
        	// The layout is chosen only when nothing is recycled. A layout_no of 1 gives
        	// addon_item_1 and any other value gives addon_item_0; AddonView sets layout_no to the
        	// category number, so category 1 uses addon_item_1 and category 2 uses addon_item_0.
        	if (item.layout_no == 1)
        	{
        		view = inflater.inflate(R.layout.addon_item_1, null);
        	}
        	else
        	{
        		view = inflater.inflate(R.layout.addon_item_0, null);
        	}
        }

        if (item != null)
        {  
        	TextView title_name = (TextView) view.findViewById(R.id.addon_title); // TextViewを取得する      	        
        	TextView sub_title = (TextView) view.findViewById(R.id.addon_sub_title); // TextViewを取得する
        	purchase_button = (Button) view.findViewById(R.id.purchase_button);
        	// Reset on every call because purchased rows switch the background to trans below, and
        	// a recycled view would otherwise keep the transparent look.
        	purchase_button.setBackgroundResource(R.layout.buttonstyle);
        
        	Typeface typeface = A_PointSystem.get_language_font(g_context);
        	
        	title_name.setTypeface(typeface);
        	sub_title.setTypeface(typeface);

        	title_name.setTextColor(Color.BLACK);
        	sub_title.setTextColor(Color.BLACK);

        	if (title_name != null) // TextViewがnullでなければ
        	{
        		title_name.setText(item.title);
        		sub_title.setText(item.sub_title);

           		ImageView img = (ImageView) view.findViewById(R.id.image);
           		if (img != null)
           		{
           			img.setBackgroundResource(item.image_no);
           		}
        	}
        
        	// A false enabled marks an add-on not yet bought. Its button is clickable, blue,
        	// labelled now_purchase and tagged with the add-on code. Bought items get the
        	// already_purchase label, a transparent background, gray text and a disabled button.
        	if (item.enabled == false)
        	{
        		title_name.setTextColor(Color.BLACK);
        		sub_title.setTextColor(Color.BLACK);
       		
        		if (purchase_button != null)
        		{
        			purchase_button.setText(R.string.now_purchase);
        			purchase_button.setEnabled(true);
        			purchase_button.setTextColor(Color.rgb(10, 123, 255));
        			purchase_button.setTag(item.addon_code);
        		}
        	}
        	else
        	{
        		if (purchase_button != null)
        		{
        			purchase_button.setText(R.string.already_purchase);
           			purchase_button.setBackgroundResource(R.drawable.trans);
        			purchase_button.setEnabled(false);
        			purchase_button.setTextColor(Color.GRAY);
        		}
        	}
        }
    	// Set on every call, including to an empty string, so that a recycled row does not show
    	// the previous item's footnote.
    	TextView etc = (TextView) view.findViewById(R.id.addon_etc); // TextViewを取得する      	        
    	if (etc != null)
    	{
    		etc.setText(item.etc);
    	}
        
        return view;
    }
}
