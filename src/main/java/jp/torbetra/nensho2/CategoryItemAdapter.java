/*
 * Builds category rows from the episode_category_item layout in the language font. When key_img is
 * false, a row shows its title with the s_014_r image and is set not clickable. When key_img is
 * true, it shows ???? with the s_014 image and is set clickable. Recycled views are reused, and
 * both branches set the text, the image and the clickable state on each call, so no state is
 * carried over from a previous row.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CategoryItemAdapter extends ArrayAdapter<CategoryItem> {
	private LayoutInflater inflater;
	private Context g_context;
	
	public CategoryItemAdapter(Context context, int textViewResourceId, List<CategoryItem> objects) {
		super(context, textViewResourceId, objects);
		g_context = context;
		// Fetched once here and reused for every row the list inflates.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.episode_category_item, null);
        }
        
        CategoryItem item = getItem(position);
        if (item != null)
        {

        	TextView titleName = (TextView) view.findViewById(R.id.title); // TextViewを取得する

        	// Looked up on every call, so each row uses the language font.
        	Typeface typeface = A_PointSystem.get_language_font(g_context);
        	
        	titleName.setTypeface(typeface);
       	
        	ImageView key_view = (ImageView) view.findViewById(R.id.episode_key); // ImageViewを取得する

    		if (item.key_img == false) {
            	titleName.setText(item.title); // テキストを変更
            	key_view.setImageResource(R.drawable.s_014_r); // 画像を変更
            	view.setClickable(false);
            } else {
            	titleName.setText("????"); // テキストを変更
           		key_view.setImageResource(R.drawable.s_014); // 画像を変更
           		view.setClickable(true);
            }
         }
        return view;
   }
}
