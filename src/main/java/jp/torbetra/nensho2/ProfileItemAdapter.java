/*
 * Builds settings rows from ProfileItem entries, inflating a fresh view on every getView call. A
 * row with volume_flg gets a seek bar bound to the sensor_position value in the profile_data
 * table; other rows use the plain layout. Every row fills its title and label and shows or hides
 * its toggle by switch_flg.
 */
package jp.torbetra.nensho2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public class ProfileItemAdapter extends ArrayAdapter<ProfileItem> {
    private LayoutInflater inflater;
    private Context g_context;

    public ProfileItemAdapter(Context context, int resourceId,
                              List<ProfileItem> objects) {
        super(context, resourceId, objects);
        g_context     = context;
        inflater      = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfileItem item = getItem(position);

        View view;
        // convertView is not reused; each call inflates the layout its item's flag picks.
        if( item.volume_flg ){
            view = inflater.inflate(R.layout.profile_volume_item, null);
            final SeekBar volume_seek = (SeekBar) view.findViewById(R.id.volume_seek);
            volume_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Saves only when the user releases the thumb, writing the progress to
                // profile_data under sensor_position with insert or replace.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //データベースにシークバーの位置を格納
                    int value = volume_seek.getProgress();
                    A_DB.execute_sql(g_context,"insert or replace into profile_data values('sensor_position','"+value+"','17');");
                    Log.v("Comment", "sensor_position" + value);
                }
            });
            // Restores the bar from the sensor_position value read back from the database, with 35
            // passed to the read.
            int value = A_DB.read_profile_int(g_context,"sensor_position",35);
            volume_seek.setProgress(value);
        }else {
            view = inflater.inflate(R.layout.profile_item, null);
        }

        if (item != null) {
            TextView titleName = (TextView) view.findViewById(R.id.title);
            if (titleName != null) {
                titleName.setText(item.title);
            }

            TextView label_data = (TextView) view.findViewById(R.id.label);
            if (label_data != null) {
                label_data.setText(item.label_data);
            }

            ToggleButton on_off = (ToggleButton)view.findViewById(R.id.on_off);
            on_off.setChecked(item.on_pff);
            // The tag carries the row position as a string, tying the button to its item.
            on_off.setTag(""+position);

            if( item.switch_flg ){
                on_off.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the toggle's space, so rows align whether or not it shows.
                on_off.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
}
