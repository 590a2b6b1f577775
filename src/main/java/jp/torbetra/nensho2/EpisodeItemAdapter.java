/*
 * Turns each EpisodeItem into a row of the episode_item layout, reusing the recycled row when one
 * is passed in, and sets the title text, the NEW badge and the key badge from the item's flags.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * エピソード選択ビューのカスタムアダプター
 */
public class EpisodeItemAdapter extends ArrayAdapter<EpisodeItem> {
	 private LayoutInflater inflater;
	 private Context g_context;
	
	 public EpisodeItemAdapter(Context context, int rid, List<EpisodeItem> list) {
	   super(context, rid, list);
	   g_context = context;
	   inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	   View view = convertView;
	   // A recycled row still shows the previous item's text and badge states, so each branch
	   // below sets them again.
	   if (view == null) {
	     view = inflater.inflate(R.layout.episode_item, null);
	   }
	
	   EpisodeItem item = getItem(position);
	   
	   if (item != null)
	   {
		   TextView titleName = (TextView)view.findViewById(R.id.title);
		   ImageView new_view = (ImageView)view.findViewById(R.id.episode_new);
		    
		   titleName.setTypeface(A_PointSystem.get_language_font(g_context));
		   if (titleName != null)
		   {
			   
			   // A locked episode hides its real title behind "????" and never shows NEW, whatever
			   // new_img holds.
			   if(item.play_ok) {
				   //プレイOK
				   titleName.setText(item.title);
				   // Both visibilities are set explicitly, because a recycled row may still show
				   // the previous item's badge.
				   if(item.new_img)new_view.setVisibility(View.VISIBLE);
				   else new_view.setVisibility(View.INVISIBLE);
		   
			   } else {
				   //プレイできない時
				   titleName.setText("????");
				   new_view.setVisibility(View.INVISIBLE);
			   }
		   }
		   ImageView key_view = (ImageView)view.findViewById(R.id.episode_key);
		   // The key badge depends only on key_img, whether or not the episode is playable.
		   if(item.key_img)key_view.setVisibility(View.VISIBLE);
		   else key_view.setVisibility(View.INVISIBLE);
	   }
	   
	   return view;
	 }
	}
