/*
 * Serializable model of one blocker entry: three candidate names, a description built from a
 * localized template, and two icon flags that EntryAdapter reads.
 */
package de.peldevel.apk.unbelovedhosts.adapter;

import android.content.Context;

import de.peldevel.apk.unbelovedhosts.R;

import java.io.Serializable;

public class HostEntry implements Serializable {
	public String primaryText = "";
	public String secondaryText = "";
	public String fallbackText = "";
	public String description = "";
	public boolean leftIconEnabled = false;
	public boolean rightIconEnabled = false;
	
	/*
	 * Returns the first non-empty of {primary, secondary, fallback} for display name
	 */
	public String getDisplayName() {
		// Whitespace-only names count as empty; if all three are blank the result is the empty
		// string.
		String result = primaryText.trim();
		if(result.length() <= 0) result = secondaryText.trim();
		if(result.length() <= 0) result = fallbackText.trim();
		
		return result;
	}
	
	
	public void buildDescription(Context ctx, int hostCount, String size) {
		buildDescriptionWithNote(ctx, hostCount, size, "");
	}
	
	
	public void buildDescriptionWithNote(Context ctx, int hostCount, String size, String note) {
		// hostCount is grouped by the default locale, e.g. 12345 becomes "12,345" in English.
		description = String.format(ctx.getString(R.string.blocker_file), String.format("%,d", hostCount), size);
		// The note goes on its own line, so getFirstLine still returns only the formatted template
		// text.
		if(note.trim().length() > 0) description += "\n" + note;
	}
	
	
	public String getFirstLine() {
		// E.g. "  abc\nnote " trims to "abc\nnote" and yields "abc"; with no newline the whole
		// trimmed text is returned.
		String result = description.trim();
		int p = result.indexOf('\n');
		if(p>=0) result = result.substring(0, p);
		return result;
	}
	
}
