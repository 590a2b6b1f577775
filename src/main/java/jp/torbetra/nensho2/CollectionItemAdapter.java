/*
 * Fills collection_item rows from CollectionItem objects for CollectionView's list. Each row shows
 * the title, or a placeholder when locked, plus a new badge and an on/off toggle. The toggle's tag
 * carries the voice number that CollectionView.toggle_push reads back.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public class CollectionItemAdapter extends ArrayAdapter<CollectionItem> {
    private LayoutInflater inflater;
    private Context g_context = null;

    public CollectionItemAdapter(Context context, int rid, List<CollectionItem> list) {
        super(context, rid, list);
        this.g_context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // A row is inflated only when no recycled view is offered, so each branch below sets every
        // widget's state explicitly; otherwise values from an earlier row would carry over.
        if (null == view) {
            view = inflater.inflate(R.layout.collection_item, null);
        }

        CollectionItem item = getItem(position);

        if (item != null) {
        	TextView title_name = (TextView) view.findViewById(R.id.title);
  		  	ImageView new_view = (ImageView) view.findViewById(R.id.collection_new);
  		  	title_name.setTypeface(A_PointSystem.get_language_font(this.g_context));
            if (title_name != null) {
            	if (item.enabled) {
	            	title_name.setText(item.title);
	            	if (item.new_img) {
	                	new_view.setVisibility(View.VISIBLE);

	        		} else {
	        			new_view.setVisibility(View.INVISIBLE);
	        		}
            	} else {
            		// Locked rows hide their real title and never show the new badge.
            		title_name.setText("？？？？");
            		new_view.setVisibility(View.INVISIBLE);
            	}
            }
            ToggleButton on_off = (ToggleButton) view.findViewById(R.id.on_off);
            on_off.setChecked(item.on_off);
            // Stored as a string because toggle_push casts the tag to String and parses it.
            on_off.setTag(""+item.voice_total_num);
            // Hidden for locked rows, and for level-0 rows whose type does not start with "sp_".
            // Category rows have level -1 and never show it.
            if (item.level<0 || (item.level==0&&!item.type.startsWith("sp_")) || item.enabled==false) {
	            on_off.setVisibility(View.INVISIBLE);
            } else {
            	on_off.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
