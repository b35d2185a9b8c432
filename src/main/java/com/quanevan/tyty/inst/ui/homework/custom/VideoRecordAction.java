/*
 * Builds the material option dialog for a task page. It always offers a photo item, which asks for
 * camera permission first, and a second item that opens the controller's selector. When the
 * subject config enables video explanation, it also adds a screen-recording item that starts
 * RecordingVideoActivity with the given VideoShow. The source counts as available when the config
 * has a material library, and its title is the controller's step description.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.Manifest;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.CustomTaskController;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskContentView;

import callback.BooleanFinishListener;
import tracking.ClickTracker;
import app.util.PermissionHelper;

/**
 * 拍照、选择视频、录屏讲解的选项弹窗
 */
public class VideoRecordAction implements MaterialSource {

    public DoTaskContentView host;
    public CustomTaskController taskHandler;
    private VideoShow videoShow ;

    /**
     * Passed unchanged to both the camera call and the selector call.
     */
    private boolean allowMultiple ;

    public VideoRecordAction(DoTaskContentView contentView, CustomTaskController taskHandler, VideoShow videoShow ,boolean allowMultiple) {
        host = contentView;
        this.taskHandler = taskHandler;
        this.videoShow = videoShow;
        this.allowMultiple = allowMultiple;
    }//endfunc

    @Override
    public void showOptions() {
        OptionDialog dialog = new OptionDialog(host.getContext2());
        dialog.addOptionGroupRes(R.string.description_spms).addItem(R.string.description_p_she, R.drawable.kjlx_ps, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The camera opens only when the permission request reports success; when it
                // fails, nothing happens.
                PermissionHelper.instance.requestPermissions(host.getContext2(),
                        new String[] {Manifest.permission.CAMERA}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean succeed) {
                                if (succeed) {
                                    taskHandler.openCameraDefault(allowMultiple);
                                }//endif
                            }
                        });
            }
        }).addItem(R.string.description_s_pin, R.drawable.kjlx_sp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // This item asks for no permission before calling the selector.
                taskHandler.openAudioSelector(-1, allowMultiple);
            }
        });
        // The recording group is added only when this config flag is set, so without it the dialog
        // shows just the first group.
        if (AppBootstrap.subjectModelConfig.hasVideoExplain) {
            dialog.addOptionGroupRes(R.string.description_lpms).addItem(R.string.button_bbjj, R.drawable.kjlx_lp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Event 63 is posted with no payload before the recording activity starts.
                    AppBootstrap.appRuntime.eventBus.post(63, null);
                    RecordingVideoActivity.startWithVideo(host.getContext2(), videoShow);
                }
            });
        }
        dialog.show();

    }

    @Override
    public boolean isAvailable() {
        return AppBootstrap.subjectModelConfig.myMaterialLibrary != null;
    }

    @Override
    public String getTitle() {
        return taskHandler.getSolutionStepDesc();
    }


}//endclass
