/*
 * Shows a full-screen credits dialog built from localized labels and a list of translation
 * credits. The whole credits text is assembled here as inline HTML and handed to DialogFactory,
 * and CreditsClickListener closes the dialog.
 */
package de.peldevel.apk.unbelovedhosts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import de.peldevel.apk.unbelovedhosts.R;

public class CreditsDialog {
	Context context;
	
	
	public CreditsDialog(Context ctx) {
		context = ctx;
	}
	
	
	public void show() {
		// The content contains "<", so DialogFactory loads it as inline UTF-8 HTML; the "\n"
		// header is non-empty, so the header view keeps its height instead of collapsing. The
		// trailing breaks add blank space below the list.
		AlertDialog dialog = DialogFactory.createDialog(
			context,
			new CreditsClickListener(this),
			"<br>"+context.getString(R.string.dialoge_credits_html_thanks)+" helper_dev<br>"+
			"<br>"+context.getString(R.string.dialoge_credits_html_translations)+":<br>"+
			"英语<br>"+
			"俄语"+context.getString(R.string.dialoge_credits_html_by)+" translator_ru<br>"+
			"日语"+context.getString(R.string.dialoge_credits_html_by)+" translator_ja<br>"+
			"法语"+context.getString(R.string.dialoge_credits_html_by)+" translator_fr<br>"+
			"希腊语"+context.getString(R.string.dialoge_credits_html_by)+" translator_el<br>"+
			"印度尼西亚语"+context.getString(R.string.dialoge_credits_html_by)+" translator_id<br>"+
			"葡萄牙语"+context.getString(R.string.dialoge_credits_html_by)+" translator_pt<br>"+
			"<br><br><br><br><br><br>",
			"\n",
			context.getString(R.string.dialoge_credits_title)
		);
		
		//set dimension
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// The current attributes are copied first so only width and height change, and the same
		// params are set again after show.
		window.setAttributes(lp);
		
		//show it
		try {
			dialog.show();
			dialog.getWindow().setAttributes(lp); //maximize dialog
		} catch(Exception e) {}
	}
	
}
