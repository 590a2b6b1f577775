package jp.torbetra.nensho2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

public class GallaryAdapter extends ArrayAdapter<GallaryItem> {

	private LayoutInflater inflater;
	private Context g_activity;
	private int g_position = 0;
	
	public GallaryAdapter(Context context, int rid, List<GallaryItem> list) {
		super(context, rid, list);
		g_activity = context;
		inflater = (LayoutInflater)	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = inflater.inflate(R.layout.gallary_item, null);
		}
		// Holds only the latest position and is read only within this call.
		g_position = position;

		GallaryItem item = getItem(position);
		if (item != null) {
			//画像の設定
			ImageView ImageView0 = (ImageView) view.findViewById(R.id.image0);
			// Each row shows three images; the tag is the flat index row*3+k, so row 4 gives 12,
			// 13 and 14.
			ImageView0.setTag(g_position*3);	//配列の番号を設定
			parameter(ImageView0, item.image[0]);
			
			ImageView ImageView1 = (ImageView) view.findViewById(R.id.image1);
			ImageView1.setTag(g_position*3+1);	//配列の番号を設定
			parameter(ImageView1, item.image[1]);

			ImageView ImageView2 = (ImageView) view.findViewById(R.id.image2);
			ImageView2.setTag(g_position*3+2);	//配列の番号を設定
			parameter(ImageView2, item.image[2]);
		}
		return view;
	}
	
	private ImageView parameter(ImageView image,Bitmap bmp){
		
		if (bmp != null) {
			image.setImageBitmap(bmp);
			// A recycled row's slot may have lost its handler as an empty slot, so it gets one that
			// calls on_photo_click, as the layout's onClick does.
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((GallaryView) g_activity).on_photo_click(v);
				}
			});

		} else {
			// An empty slot shows no image, loses its click handlers, and its index tag is replaced
			// with 999999.
			image.setImageDrawable(null);
			image.setOnClickListener(null);
			image.setOnLongClickListener(null);
			image.setTag(999999);

		}
		// The cast requires the image's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params =
			   (RelativeLayout.LayoutParams)image.getLayoutParams();
		// Each slot is a square one third of TitleActivity.g_disp_w wide; 1080 gives 360.
		params.width = (int) TitleActivity.g_disp_w/3;
		params.height = (int) TitleActivity.g_disp_w/3;
		image.setLayoutParams(params);
	return image;

	}
}
