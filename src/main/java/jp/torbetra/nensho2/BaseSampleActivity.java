/*
 * Abstract FragmentActivity base that holds a preview fragment adapter, a ViewPager and a page
 * indicator for subclasses to assign and use.
 */
package jp.torbetra.nensho2;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.PageIndicator;

public abstract class BaseSampleActivity extends FragmentActivity {

    PreviewFragmentAdapter mAdapter;

    ViewPager mPager;

    PageIndicator mIndicator;

}
