/*
 * Gives PreviewPage one fragment per page index, built fresh by PreviewFragment.newInstance. The
 * page count comes from GallaryView.g_page: with g_page 3 there are 4 pages (0 to 3), and with 0
 * there is just one.
 */
package jp.torbetra.nensho2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * PreviewPage のページ: i ページ目はスチル i.
 * Only unlocked stills are paged (0..GallaryView.g_page). The State adapter lets departing
 * pages go, so PreviewFragment.onStop can recycle their bitmaps.
 */
public class PreviewFragmentAdapter extends FragmentStatePagerAdapter {

	public PreviewFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return PreviewFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return GallaryView.g_page + 1;
	}
}
