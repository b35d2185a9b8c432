/*
 * Dialog button handler that, when tapped, runs the show-based share of the lesson option held by
 * its owning ShowDetailsCallback, using that callback's activity.
 */
package app.share;

import android.view.View;

import com.quanevan.tyty.common.customView.MessageDialog;

class ConfirmClickListener implements MessageDialog.ClickListener {
    final ShowDetailsCallback owner;

    @Override
    public void onClick(View button) {
        LessonShareOption.runShareShow(this.owner.option, this.owner.activity);
    }

    ConfirmClickListener(ShowDetailsCallback owner) {
        this.owner = owner;
    }
}
