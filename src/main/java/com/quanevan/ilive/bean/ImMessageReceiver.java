/*
 * Forwards incoming course IM messages to a listener until release clears it, so messages that
 * arrive after release are dropped.
 */
package com.quanevan.ilive.bean;

import app.im.callback.MessageReceiver;

public class ImMessageReceiver implements iReceiveImMessageHolder, MessageReceiver {
    private MessageReceiver mListener;

    public ImMessageReceiver(MessageReceiver listener){
        mListener = listener;
    }

    @Override
    public void onReceive(CourseIMRecData data) {
        // Covers both a listener that was null from the start and one removed by release.
        if (mListener != null) {
            mListener.onReceive(data);
        }
    }

    @Override
    public void release() {
        mListener = null;
    }
}
