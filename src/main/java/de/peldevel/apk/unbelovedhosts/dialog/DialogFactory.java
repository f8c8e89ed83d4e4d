package de.peldevel.apk.unbelovedhosts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import de.peldevel.apk.unbelovedhosts.R;
import de.peldevel.apk.unbelovedhosts.system.ThemeUtils.IconManager;

import java.io.IOException;

/**
 * Builds the app's WebView-based dialogs, each with a single OK button.
 */
public final class DialogFactory {	
	public static AlertDialog createDialog(Context ctx, DialogInterface.OnClickListener btnOkListener, String content, String title) {
		return createDialog(ctx, btnOkListener, content, "", title, "", "");
	}
	
	public static AlertDialog createDialog(Context ctx, DialogInterface.OnClickListener btnOkListener, String content, String header, String title) {
		return createDialog(ctx, btnOkListener, content, header, title, "", "");
	}
	
	public static AlertDialog createDialog(Context ctx, DialogInterface.OnClickListener btnOkListener, String content, String title, String mark, String data) {
		return createDialog(ctx, btnOkListener, content, "", title, mark, data);
	}

	/**
	 * content containing "://" is loaded as a URL, containing "<" it is inline
	 * HTML, otherwise it names a raw resource. An empty or null header collapses the header view
	 * to zero height.
	 */
	public static AlertDialog createDialog(Context ctx, DialogInterface.OnClickListener btnOkListener, String content, String header, String title, String mark, String data) {
		LayoutInflater factory = LayoutInflater.from(ctx);
		//inflate layout 
		final View dialogView = factory.inflate(R.layout.dialoge, null);
		//set up webview specific stuff
		WebView webview = (WebView)dialogView.findViewById(R.id.dialoge_content);
		TextView hdr = (TextView)dialogView.findViewById(R.id.dialoge_header);
		//set header
		if(header!=null && header.length()>0) {
			hdr.setText(header);
		} else {
			hdr.setHeight(0);
		}
		
		
		//check and load content
		if(content.contains("://")) { //type url
			webview.loadUrl(content);
		} else {
			if(content.contains("<")) { //type html
				webview.getSettings().setDefaultTextEncodingName("utf-8");
				webview.loadDataWithBaseURL(null, "<HINT: Restriced WebView? />"+"<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /></head><body>"+content+"</body></html>", "text/html", "UTF-8", null); 
			} else { //type raw resource
				// A failed read leaves the WebView empty, but the dialog is still returned.
				try {
					// mark and data must not be null on this path. Substitution runs only when
					// both are non-empty; otherwise the resource is shown as it is.
					if((mark.length()==0 || data.length()==0)) { //normal text
						webview.getSettings().setDefaultTextEncodingName("utf-8");
						webview.loadDataWithBaseURL("http://www.example.com", "<HINT: Restriced WebView? />"+"<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /></head><body>"+RawResourceReader.readRawResource(ctx, content)+"</body></html>", "text/html", "UTF-8", null);
					} else { //special text
						//replace mark with data
						String text = RawResourceReader.readRawResource(ctx, content);
						//and load it
						text = text.replace(mark, data);
						// String.replace swaps every occurrence of mark, and data goes in
						// verbatim, so it may carry HTML.
						webview.loadData(text, "text/html", "UTF-8");
					}
				} catch(IOException e) {
				}
			}
		}
		
		
		return new AlertDialog.Builder(ctx)
            .setTitle(title)
            .setIcon(IconManager.getActiveIconResource(ctx))
            .setView(dialogView)
			.setPositiveButton(android.R.string.ok, btnOkListener)
			.create();
	}
	
}
