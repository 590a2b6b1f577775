/*
 * Builds list rows for training entries, choosing a two-line layout when the entry has a subtitle
 * and a one-line layout otherwise. Entries whose play_ok is false are shown only as the secret
 * string. Each non-null entry gets a newly inflated view, so the layout always matches the current
 * entry.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class TraningItemAdapter extends ArrayAdapter<TraningItem> {
	private LayoutInflater inflater;

	private Context g_context= null;

	public TraningItemAdapter(final Context context,final int rid,
			final List<TraningItem> items) {
		super(context, rid, items);
		g_context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, final View view,
			final ViewGroup parent) {

		final TraningItem item = getItem(position);

		View computedView = view;
		if (computedView == null) {
			// The layout is picked by whether sub_title is present, but this view is replaced
			// below whenever the entry is non-null.
			if(item.sub_title != null){
				computedView = inflater.inflate(R.layout.traning_course_item, null);				
			}
			else{
				computedView = inflater.inflate(R.layout.traning_item, null);
			}
		}

		if (item != null) {
			// Only playable entries show their own text; sub_title decides between the two-line
			// and one-line layouts.
			if(item.play_ok == true){
				if(item.sub_title != null){
					computedView = inflater.inflate(R.layout.traning_course_item, null);
					
					final TextView title = (TextView) computedView.findViewById(R.id.title);
					title.setText(item.title);
					title.setTypeface(A_PointSystem.get_language_font(g_context));
	
					final TextView sub_title = (TextView) computedView.findViewById(R.id.sub_title);
					if(sub_title != null){
						sub_title.setText(item.sub_title);
						sub_title.setTypeface(A_PointSystem.get_language_font(g_context));
					}
				}
				else{
					computedView = inflater.inflate(R.layout.traning_item, null);
					final TextView title = (TextView) computedView.findViewById(R.id.title);
					title.setText(item.title);
					title.setTypeface(A_PointSystem.get_language_font(g_context));
				}
			}
			else{
				// Locked entries always use the one-line layout and ignore both title and
				// sub_title, showing only the secret string.
				computedView = inflater.inflate(R.layout.traning_item, null);

				// 秘密アイテム
				final TextView title = (TextView) computedView.findViewById(R.id.title);
				title.setText(g_context.getString(R.string.secret));
				title.setTypeface(A_PointSystem.get_language_font(g_context));
			}
		}

		return computedView;
	}
}
