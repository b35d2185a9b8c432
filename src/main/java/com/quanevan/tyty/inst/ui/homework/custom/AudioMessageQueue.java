package com.quanevan.tyty.inst.ui.homework.custom;

import app.chat2.AudioActionCallback;

/**
 * The voice message queue player, under the name the chat adapters use. The queue itself (with
 * its AudioItem and ProgressListener) is written in AccountSwitcher.java, whose class carries
 * that other name.
 */
public class AudioMessageQueue extends AccountSwitcher {

    public AudioMessageQueue(AudioActionCallback audioActionCallback) {
        super(audioActionCallback);
    }

    public AudioMessageQueue(AudioActionCallback audioActionCallback, boolean reportProgressEnabled) {
        super(audioActionCallback, reportProgressEnabled);
    }
}
