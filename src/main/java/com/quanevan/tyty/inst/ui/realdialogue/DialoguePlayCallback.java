/*
 * Callback contract for dialogue playback status changes and playback stops.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

public interface DialoguePlayCallback {
    void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType status);
    void onPlayStopped();
}
