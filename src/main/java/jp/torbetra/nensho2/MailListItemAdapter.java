/*
 * Binds chat rows to the mail_item layout, received text in one column and sent text in the other.
 * getView reuses a recycled row when given one, resets both sides, then hides any side whose text
 * is empty and narrows the opposite column's layout to weight 0.3. Only the last row animates, so
 * a newly appended message slides in while older rows stay still.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MailListItemAdapter extends ArrayAdapter<MailListItem> {

    private LayoutInflater inflater;

    private Context g_context;

    public MailListItemAdapter(Context context, int resourceId,
            List<MailListItem> objects) {
        super(context, resourceId, objects);
        g_context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            // 受け取ったビューがnullなら新しくビューを生成
            view = inflater.inflate(R.layout.mail_item, null);
        }

        // The last row is position getCount() minus 1; with five items, only position 4 gets the
        // slide-in animations below.
        int max = getCount()-1;
        boolean is_last = (max == position);

        MailListItem item = getItem(position);
        if (item != null) {

            TextView recive_mail = (TextView) view.findViewById(R.id.recive);
            TextView sent_mail = (TextView) view.findViewById(R.id.sent);

            // Both sides share the language font from A_PointSystem.
            recive_mail.setTypeface(A_PointSystem.get_language_font(g_context));
            sent_mail.setTypeface(recive_mail.getTypeface());

            // A recycled row may keep a hidden side and a 0.3 weight, so both sides start as
            // inflated: visible, weight 1.
            recive_mail.setVisibility(View.VISIBLE);
            sent_mail.setVisibility(View.VISIBLE);
            for (int id : new int[] {R.id.recive_layout, R.id.sent_layout}) {
                LinearLayout layout = (LinearLayout) view.findViewById(id);
                LinearLayout.LayoutParams layout_para = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layout_para.weight = 1f;
                layout.setLayoutParams(layout_para);
            }

            // recive and sent must be non-null, since equals is called on them; an empty string
            // marks a side with no message.
            if (recive_mail != null && !item.recive.equals("")) {
                recive_mail.setText(item.recive);

                // Slides the received text in from 400 pixels to the right over 100 ms, holding
                // the end position.
                TranslateAnimation animation = new TranslateAnimation(400, 0, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(100);
                if( is_last ) {
                    recive_mail.setAnimation(animation);
                }
            } else {
                // With no received text the hidden view keeps its space, and the sent column's
                // weight drops to 0.3.
                recive_mail.setVisibility(View.INVISIBLE);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.sent_layout);
                LinearLayout.LayoutParams layout_para = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layout_para.weight = 0.3f;
                layout.setLayoutParams(layout_para);
            }

            if (sent_mail != null && !item.sent.equals("")) {
                sent_mail.setText(item.sent);

                // Sent text slides in from 400 pixels to the left instead.
                TranslateAnimation animation = new TranslateAnimation(-400, 0, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(100);
                if( is_last ) {
                    sent_mail.setAnimation(animation);
                }

            } else {
                sent_mail.setVisibility(View.INVISIBLE);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.recive_layout);
                LinearLayout.LayoutParams layout_para = (LinearLayout.LayoutParams) layout.getLayoutParams();
                layout_para.weight = 0.3f;
                layout.setLayoutParams(layout_para);

            }
        }

        return view;
    }
}
