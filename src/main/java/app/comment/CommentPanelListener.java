/*
 * Callback contract for a comment panel, covering submit outcomes, mode and visibility changes,
 * page selection, and voice doodle items being added or removed.
 */
package app.comment;

import com.quanevan.tyty.common.ui.doodle.VoiceDoodleItem;

import app.doodle.ScoreData;

public interface CommentPanelListener {
    void onSubmitResult(boolean success, boolean panelOpened);

    void onModeChanged(boolean panelOpened);

    void onPageSelected(ScoreData scoreData);

    void onItemAdded(VoiceDoodleItem voiceDoodleItem);

    void onVisibilityChanged(boolean visible);

    void onItemRemoved(VoiceDoodleItem voiceDoodleItem);
}
