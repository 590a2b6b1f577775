/*
 * Fills addon_category_item rows from CategoryItem objects, reusing recycled row views. Each title
 * gets the font from A_PointSystem.get_language_font. An item with key_img true shows "????" and
 * the s_014 image; otherwise it shows its title and s_014_r. enable_next decides whether that
 * image is visible at all.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AddonCategoryItemAdapter extends ArrayAdapter<CategoryItem> {

    private LayoutInflater inflater;

    /**
     * Kept only for the font lookup in getView.
     */
    private Context g_context;


    public AddonCategoryItemAdapter(Context context, int textViewResourceId, List<CategoryItem> objects) {

        super(context, textViewResourceId, objects);

        g_context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Recycled views are reused as they are, so every field below is set on each call to
        // overwrite the previous item's values.
        if (view == null) {

            // 受け取ったビューがnullなら新しくビューを生成


            view = inflater.inflate(R.layout.addon_category_item, null);

        }

        CategoryItem item = getItem(position);

        if (item != null) {

            // Adapterに渡した値を取得

            TextView titleName = (TextView) view.findViewById(R.id.title);


            titleName.setTypeface(A_PointSystem.get_language_font(g_context));

            ImageView key_view = (ImageView) view.findViewById(R.id.episode_key);

            if( item.key_img == false) {
                titleName.setText(item.title);
                titleName.setGravity(Gravity.LEFT);

                key_view.setImageResource(R.drawable.s_014_r);
            }else{
                titleName.setText("????");
                titleName.setGravity(Gravity.LEFT);

                key_view.setImageResource(R.drawable.s_014);
            }

            // INVISIBLE keeps the image's space in the layout, so the title stays in place whether
            // or not the image shows.
            if( item.enable_next == false ) {
                key_view.setVisibility(View.INVISIBLE);
            }else{
                key_view.setVisibility(View.VISIBLE);
            }
        }

        return view;

    }

}
