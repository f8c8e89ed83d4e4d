/*
 * Answers a tap on a row of the collected-host list. It vibrates if enabled and clears the shared
 * highlight index. Then, only while AppConstants.enabled is set, it builds a dialog for the host
 * at the tapped position. A host whose mode is 3 or 4 is already listed and gets a remove question
 * with a single neutral button. Any other host gets an add question with black and white buttons.
 * Every button goes to one CollectedChoiceListener, and cancelling goes to a
 * CollectedCancelListener.
 */
package de.peldevel.apk.unbelovedhosts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.unbelovedhosts.adapter.CollectedHost;
import de.peldevel.apk.unbelovedhosts.system.AppConstants;
import de.peldevel.apk.unbelovedhosts.system.SystemUtils;

class CollectedItemClickListener implements AdapterView.OnItemClickListener {
    final CollectedLoadTask task;
    
    CollectedItemClickListener(final CollectedLoadTask task) {
        this.task = task;
    }
    
    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        SystemUtils.vibrateIfEnabled(this.task.collected.context);
        // Writes the same -1 value the scroll listener writes, so a tap also ends any highlight
        // left by the last load.
        AppConstants.highlightedRow = -1;
        if (AppConstants.enabled) {
            // The position indexes hosts directly, which holds because the load task builds the
            // adapter over this same list.
            final CollectedHost item = this.task.collected.hosts.get(position);
            // Mode 3 marks a black-listed host and mode 4 a white-listed one; isBlack is then true
            // only for 3.
            final boolean isListed = (item.mode == 3) || (item.mode == 4);
            final boolean isBlack = item.mode == 3;
            final DialogInterface.OnClickListener choiceListener = new CollectedChoiceListener(
                    this, isBlack, item);
            final DialogInterface.OnCancelListener cancelListener = new CollectedCancelListener(
                    this);
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    this.task.collected.context);
            builder.setTitle(this.task.collected.context
                    .getString(R.string.app_name));
            if (isListed) {
                // The remove message fills two format slots: the host in single quotes, and the
                // name of the list it is currently on.
                builder.setMessage(String.format(
                        this.task.collected
                                .getString(R.string.collected_question_remove),
                        "'" + item.host + "'",
                        this.task.collected
                                .getString(isBlack ? R.string.collected_question_black
                                        : R.string.collected_question_white)));
                builder.setNeutralButton(this.task.collected.context
                        .getString(R.string.yes), choiceListener);
            } else {
                // The add message has one slot, the quoted host; the black and white answers below
                // become the positive and negative buttons.
                builder.setMessage(String.format(
                        this.task.collected.context
                                .getString(R.string.collected_question_add),
                        "'" + item.host + "'"));
                builder.setPositiveButton(this.task.collected.context
                        .getString(R.string.collected_answer_black), choiceListener);
                builder.setNegativeButton(this.task.collected.context
                        .getString(R.string.collected_answer_white), choiceListener);
            }
            // Being cancelable lets back or an outside touch dismiss the dialog, and that runs the
            // cancel listener instead of a choice.
            builder.setCancelable(true);
            builder.setOnCancelListener(cancelListener);
            builder.create().show();
        }
    }
}
