/*
 * Shows one gallery image, chosen by index mContent into GallaryView.image, filling a full-screen
 * page of the preview pager. onCreateView scales the asset to the display width at its design
 * aspect ratio, crops a display-sized window from its vertical middle and shows the crop, and
 * onStop recycles the scaled bitmap. The index survives recreation through the saved state bundle.
 */
package jp.torbetra.nensho2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public final class PreviewFragment extends Fragment {
	private static final String KEY_CONTENT = "PreviewFragment:Content";

	public static PreviewFragment newInstance(int no) {
	    PreviewFragment fragment = new PreviewFragment();
	    fragment.mContent = no;

		return fragment;
	}

    private Bitmap bmp = null;
    private ImageView img = null;

	public PreviewFragment() {
	}

	private int mContent = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getInt(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // Records this page as the last one built, in PreviewPage.last_page.
        PreviewPage.last_page = mContent;

        img = new ImageView(getActivity());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setAdjustViewBounds(true);

        int camera_width  = (int) TitleActivity.g_disp_w;
        int camera_height = (int) TitleActivity.g_disp_h;

        float width,height,per;
        width  = camera_width;
        // Design heights are 1136 for every page except index 1, which is 1433, against a 640
        // width; x_per is 1 for a nonzero width, so per only enlarges the image when its scaled
        // height falls short of the display. For a 640 by 1000 display, per is 1, giving a 640 by
        // 1136 bitmap cropped from y 68; page 1 starts at y 216.
        height = 1136.0f;

        if( mContent == 1 ){
            height = 1433.0f;
        }
        height = camera_width * (height / 640.0f);

        float x_per = camera_width / width;
        float y_per = camera_height / height;
        per = (x_per > y_per)?x_per:y_per;
        width *= per;
        height *= per;


        try (InputStream is = getResources().getAssets().open(GallaryView.image[mContent])) {

            bmp = Bitmap.createScaledBitmap(
                BitmapFactory.decodeStream(is),
                    (int)width,
                    (int)height,
                    false);
            // 切り出し範囲を画像サイズ以内に収める
            if (height < camera_height) {
                camera_height = (int)height;
            }
            if (width < camera_width) {
                camera_width = (int)width;
            }

            // The crop starts at x 0, so when the scaled width exceeds the display the left part
            // is shown.
            Bitmap cropped = Bitmap.createBitmap(bmp, 0, (int)((height - camera_height) / 2.0f),camera_width,camera_height);
            img.setImageBitmap(cropped);
        } catch (IOException e) {
        }

		RelativeLayout layout = new RelativeLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
	               LinearLayout.LayoutParams.MATCH_PARENT,
	               LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        layout.addView(img);
		return layout;
	}

	@Override
	public void onStop(){
		super.onStop();
		// Runs only if onCreateView got as far as scaling; bmp is nulled so a later stop does
		// nothing.
		if (bmp != null){
			img.setImageBitmap(null);
			bmp.recycle();
	        bmp = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTENT, mContent);
	}

    /**
     * Returns 1 when both dimensions fit the request, otherwise the shorter side's ratio to its
     * request, rounded: bounds 1000 wide by 2000 high against 500 by 500 give 1000 over 500, which
     * is 2.
     */
    public static int ImageResize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 画像の元サイズ
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // 横と縦の縮小比を計算する
            if(width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);
            }else{
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }
}
