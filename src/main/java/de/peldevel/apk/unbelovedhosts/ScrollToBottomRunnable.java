/*
 * Scrolls a ScrollView to the end of a TextView's text when run. It is posted after the text is
 * set so that the TextView's layout is ready.
 */
package de.peldevel.apk.unbelovedhosts;

import android.widget.ScrollView;
import android.widget.TextView;

class ScrollToBottomRunnable implements Runnable {
	ScrollToBottomRunnable(LogfileLoadTask logfileLoadTask, ScrollView scrollView, TextView textView){
		this.task = logfileLoadTask;
		this.scrollView = scrollView;
		this.textView = textView;
	}
	final LogfileLoadTask task;
	private final ScrollView scrollView;
	private final TextView textView;

	@Override
	public void run() {
		// getLineTop at index lineCount gives the bottom of the last line. ScrollView clamps an
		// offset past its maximum.
		scrollView.scrollTo(0, textView.getLayout().getLineTop(textView.getLayout().getLineCount()));
	}
}
