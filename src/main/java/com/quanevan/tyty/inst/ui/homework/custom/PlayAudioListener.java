/*
 * Callbacks through which a player reports start, end with its action type, stop, and messages.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public interface PlayAudioListener {

    public void onPlayStart();

    public void onPlayEnd(ePlayAudioActionType actionType);

    public void onPlayStop();

    public void onPlayMessage(String msg);

}//endinterface
