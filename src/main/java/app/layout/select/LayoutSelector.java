/*
 * Picks the media selection dialog layout from the global subject model config. Art layouts are
 * used when writing mode is off and video mode comes first. Otherwise the plain layout or a
 * stage-dependent portrait variant is used, with VersionSwitch choosing by flag.
 */
package app.layout.select;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.inst.R;
import app.version.VersionSwitch;

public class LayoutSelector {

    public static int getDialogLayout() {
        SubjectModelConfig sm = AppBootstrap.subjectModelConfig;

        if (!sm.hasWritingMode && sm.isVideoModeFirst) {
            return VersionSwitch.pickIntByFlag(R.layout.dialog_select_media_art, R.layout.dialog_select_media_art_port);
        } else {
            return VersionSwitch.pickIntByFlag(R.layout.dialog_select_media,
                    VersionSwitch.pickIntByStage(R.layout.dialog_select_media_port,R.layout.dialog_select_media_art_port)
            );
        }
    }

}
