/*
 * Loads the log file off the UI thread and shows its tail as coloured HTML in the Logfile screen.
 * onPreExecute sets loading and shows a progress dialog. doInBackground reads and formats the
 * lines. onPostExecute sets the text, posts a scroll to the bottom, calls dismissProgress and
 * clears loading. The loading flag and progressDialog are fields of Logfile that this task shares
 * with the screen.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class LogfileLoadTask extends AsyncTask {
	LogfileLoadTask(Logfile logfile){
		this.logfile = logfile;
	}
	final Logfile logfile;

	protected StringBuilder readLogLines(Void[] voids) {
		StringBuilder stringBuilder = new StringBuilder();
		String appTag = "[" + logfile.appLabel + "]";
		int appTagLength = appTag.length();
		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			File logFile = new File(logfile.logFilePath);
			fileInputStream = new FileInputStream(logFile);
			inputStreamReader = new InputStreamReader(fileInputStream);
			reader = new BufferedReader(inputStreamReader);
			// The file is read twice: the first pass only counts lines, and the reopened second
			// pass keeps the tail.
			int lineNumber = 0;
			while(reader.readLine() != null) lineNumber++;
			reader.close();
			inputStreamReader.close();
			fileInputStream = new FileInputStream(logFile);
			inputStreamReader = new InputStreamReader(fileInputStream);
			reader = new BufferedReader(inputStreamReader);
			String line;
			while((line = reader.readLine()) != null){
				lineNumber--;
				// only the last 320 lines are shown
				if(lineNumber < 320){
					// Leading spaces are stripped first, so the app tag is recognised even when
					// the line is indented.
					while(line.startsWith(" ")){
						line = line.substring(1);
					}
					// The "[" + appLabel + "]" prefix is removed only when it starts the line.
					if(line.startsWith(appTag)){
						line = line.substring(appTagLength);
					}
					// Blank lines are dropped, so fewer than 320 lines may appear.
					if(! (line.trim().length() <= 0)){
						// Angle brackets are escaped before the font tags are inserted. Log text
						// therefore shows as literal characters, while the added tags are still
						// read as markup.
						line = line.replace("<", "&lt;").replace(">", "&gt;")
								.replace("[TIMER] ", "<font color='#E0E000'>TIMER</font>: ")
								.replace("{black}", "<font color='#E0E000'>{black}</font>")
								.replace("{white}", "<font color='#E0E000'>{white}</font>")
								.replace("{regex}", "<font color='#E0E000'>{regex}</font>")
								.replace("allows: ", " <font color='#00AF00'>allows</font>: ")
								.replace("denies: ", " <font color='#EF0000'>denies</font>: ");
						// Html.fromHtml does not treat newlines as breaks, so each kept line ends
						// with a br tag.
						stringBuilder.append(line + "<br>");
					}
				}
			}
		} catch(Exception e){
		} finally {
			// Each close has its own try, so a failure in one does not skip the other.
			try {
				reader.close();
			} catch(Exception e1){
			}
			try {
				inputStreamReader.close();
			} catch(Exception e1){
			}
		}
		return stringBuilder;
	}

	protected void showLogText(StringBuilder stringBuilder) {
		TextView logView = (TextView) logfile.findViewById(R.id.tv1);
		// An empty result, including one from a failed read, clears the text and skips scrolling.
		if(stringBuilder.length() <= 0){
			logView.setText("");
		} else {
			ScrollView scrollView = (ScrollView) logfile.findViewById(R.id.vscroll);
			logView.setText(Html.fromHtml(stringBuilder.toString()));
			// The scroll is posted to the view's queue so it runs after the new text has been laid
			// out.
			scrollView.post(new ScrollToBottomRunnable(this, scrollView, logView));
		}
		logfile.dismissProgress();
		logfile.loading = false;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return readLogLines((Void[]) objects);
	}

	@Override
	protected void onPostExecute(Object object) {
		showLogText((StringBuilder) object);
	}

	@Override
	protected void onPreExecute() {
		logfile.loading = true;
		try {
			// The dialog is indeterminate and not cancelable. A failure to show it is ignored,
			// which leaves progressDialog unchanged.
			logfile.progressDialog = ProgressDialog.show(logfile.context, "", logfile.getString(R.string.logfile__loading_data), true, false);
		} catch(Exception e){
		}
	}
}
