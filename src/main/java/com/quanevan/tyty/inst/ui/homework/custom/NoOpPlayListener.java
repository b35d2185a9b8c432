/*
 * Implements every PlayAudioListener callback as an empty method, for callers that need a listener
 * but want no reaction.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public class NoOpPlayListener implements PlayAudioListener {
    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayEnd(ePlayAudioActionType e) {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayMessage(String msg) {

    }

}//endclass
