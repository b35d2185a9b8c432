package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAgcVideo;

/**
 * The content editor that the picker menus (homework.dialog) serve: the screen they open their
 * dialogs and permission requests on, whether video content is allowed, the content's video (null
 * while there is none), and the local audio picker.
 */
public interface ContentEditPort {

    BaseActivity getHostActivity();

    boolean isVideoEnabled();

    SAgcVideo getVideoInfo();

    void openAudioPicker();
}
