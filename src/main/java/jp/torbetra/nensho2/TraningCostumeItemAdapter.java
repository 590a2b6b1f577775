/*
 * Binds each costume/add-on entry to a list row, reusing the row view when one is given and
 * filling its title, image, subtitle and extra text. Each row also gets one action button whose
 * label, look and tag depend on the row position and on whether the entry is already enabled. Row
 * 0 never shows the button, row 1 offers review, row 2 offers follow, and every later row offers
 * purchase or shows the entry as already bought. Row clickability is decided from the same enabled
 * flag together with addon_type.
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

public class TraningCostumeItemAdapter extends ArrayAdapter<TraningCostumeItem> {
	/**
	 * Obtained once from the context in the constructor and used to inflate every new row.
	 */
	private LayoutInflater inflater;

	/**
	 * Kept only for loading the language font in getView.
	 */
	private Context g_context= null;
	
	public TraningCostumeItemAdapter(final Context context,final int rid,
			final List<TraningCostumeItem> items) {
		super(context, rid, items);
		g_context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, final View view,
			final ViewGroup parent) {
		View computedView = view;
		if (computedView == null) {
			// A new row is inflated only when no recycled view is passed in; otherwise every field
			// below is rewritten on the recycled view, which is why each button branch sets
			// visibility explicitly.
			computedView = inflater.inflate(R.layout.traning_costume_item, null);
		}

		final TraningCostumeItem item = getItem(position);

		// An enabled entry is never clickable; a not-enabled entry is clickable only when
		// addon_type is 2.
		if(item.enabled){
			computedView.setClickable(false);
		}
		else {
			if(item.addon_type == 2){
				// 　アイテムの場合は無条件にクリックできる
				computedView.setClickable(true);
			}
			else{
				computedView.setClickable(false);
			}
		}
		
		if (item != null) {
			{
				final TextView title = (TextView) computedView.findViewById(R.id.addon_title);
				
				// Fetched once per row and shared by the title and the subtitle.
				final Typeface typeface = A_PointSystem.get_language_font(g_context);

				if(title != null){
					title.setText(item.title);
					title.setTypeface(typeface);
					title.setTextColor(Color.BLACK);
				}
				
				final ImageView image = (ImageView) computedView.findViewById(R.id.image);
				
				if(image != null){
					image.setBackgroundResource(item.image_no);
				}
				
				final TextView sub_title = (TextView) computedView.findViewById(R.id.addon_sub_title);
				if(sub_title != null){
					sub_title.setText(item.subtitle);
					sub_title.setTypeface(typeface);
					sub_title.setTextColor(Color.BLACK);
				}
				
				// 先頭行はボタンなし、1行目はレビュー、2行目はフォロー、以降は購入ボタン
				final Button purchase_button = (Button)computedView.findViewById(R.id.purchase_button);
				
				if(position == 0){
					if(purchase_button != null){
						purchase_button.setVisibility(View.INVISIBLE);
					}
				}
				else{
					if(position == 1){
						if(purchase_button != null){
							if(item.enabled == false){
								purchase_button.setVisibility(View.VISIBLE);
								purchase_button.setText(R.string.review);
								purchase_button
											.setBackgroundResource(R.layout.buttonstyle);
								purchase_button.setEnabled(true);
								purchase_button.setTextColor(Color.rgb(10, 123,255));
								// The tag tells the three button kinds apart: null for review
								// here, a fixed string for follow, and addon_code for purchase.
								purchase_button.setTag(null);
							}
							else{
								purchase_button.setVisibility(View.INVISIBLE);
							}
						}
					}
					else{
						if(position == 2){
							if(purchase_button != null){
								if(item.enabled == false){
									purchase_button.setVisibility(View.VISIBLE);
									purchase_button.setText(R.string.follow);
									purchase_button
												.setBackgroundResource(R.layout.buttonstyle);
									purchase_button.setEnabled(true);
									purchase_button.setTextColor(Color.rgb(10, 123,255));
									purchase_button.setTag("9999");
								}
								else{
									purchase_button.setVisibility(View.INVISIBLE);
								}
							}
						}
						else{
							// Example: position 5 with enabled false shows the now_purchase label
							// with tag addon_code, while enabled true shows already_purchase,
							// disabled and grey on the trans background.
							if(purchase_button != null){
								if(item.enabled == false){
									purchase_button.setVisibility(View.VISIBLE);
									purchase_button.setText(R.string.now_purchase);
									purchase_button
												.setBackgroundResource(R.layout.buttonstyle);
									purchase_button.setEnabled(true);
									
									purchase_button.setTextColor(Color.rgb(10, 123,255));
									purchase_button.setTag(item.addon_code);
								}
								else{
									purchase_button.setVisibility(View.VISIBLE);
									purchase_button.setText(R.string.already_purchase);
									purchase_button.setBackgroundResource(R.drawable.trans);
									purchase_button.setEnabled(false);
									
									purchase_button.setTextColor(Color.GRAY);
								}
							}
						}
					}
				}
			}
		}
		
		
		// Extra text is set for every row, outside the position-based handling.
		final TextView addon_etc = (TextView)computedView.findViewById(R.id.addon_etc);
		if(addon_etc != null){
			addon_etc.setText(item.etc);
		}
		return computedView;
	}
}
