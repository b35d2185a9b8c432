/*
 * Declares the callbacks for dialogue playback events: start and stop of an item, binding a row, a
 * play action at a position, play-status changes, and the end of playback.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

public interface DialogueItemListener {
    void onItemStart(int position);

    void onItemStop(int position);

    void onItemBind(BaseViewHolder helper);

    void onPlayAction(int position, ePlayAudioActionType playAudioActionType);

    void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType status);

    void onPlayFinished();
}
