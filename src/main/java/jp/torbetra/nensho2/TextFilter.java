/*
 * Input filter that leaves every edit unchanged: returning null from filter tells Android to keep
 * the source text as entered.
 */
package jp.torbetra.nensho2;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

/**
 * CustomTextView の表示用フィルタ。文字はそのまま通す。
 */
public class TextFilter implements InputFilter {

	public TextFilter(TextView view) {
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return null;
	}
}
