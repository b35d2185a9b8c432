/*
 * Builds and shows a choice dialog of ways to add material to a custom homework task, serving as a
 * MaterialSource. The options depend on whether the host view already has content. Empty content
 * gets four option groups: camera or video selection, gallery photo, camera photo or drawing page,
 * and recorded video. Non-empty content only gets the gallery, camera photo and drawing options,
 * and only when the host has no video and the first page is not audio-only. Each choice logs the
 * click, requests runtime permissions where the camera or microphone is used, then hands off to
 * the presenter.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.Manifest;
import android.app.Activity;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.MaterialSource;

import app.util.PermissionHelper;
import tracking.ClickTracker;

public class HomeworkTaskOptions implements MaterialSource {

    /**
     * Public collaborators: the view that supplies the context and content state, the controller
     * that performs each action, and the question handed to video recording.
     */
    public DoTaskContentView host;
    public CustomTaskController presenter;
    public Question question;

    /**
     * Passed only to the camera and video selector calls, never to the gallery, photo or drawing
     * calls.
     */
    private boolean editable;

    public HomeworkTaskOptions(DoTaskContentView host, CustomTaskController presenter,
                               Question question, boolean editable) {
        this.host = host;
        this.presenter = presenter;
        this.question = question;
        this.editable = editable;
    }

    @Override
    public boolean isAvailable() {
        // Always reports this source as available, so callers never filter it out.
        return true;
    }

    @Override
    public String getTitle() {
        // The title comes from the presenter's solution step description, so it follows the
        // controller's state.
        return presenter.getSolutionStepDesc();
    }

    @Override
    public void showOptions() {

        // A new dialog is built on every call, so its options reflect the content state at that
        // moment.
        final SelectTypeDialog dialog = new SelectTypeDialog(host.getContext2());

        // Captured once, before any choice is made; for example, if 2 pages exist when the dialog
        // opens, every later success callback reports 2 even after new pages are added.
        final int pageCount = presenter.getPageCount();

        // With no content yet, every way to start is offered; otherwise only ways to append pages.
        if (host.isContentEmpty()) {
            dialog.addOptionGroupRes(R.string.description_spms)
                    .addItem(R.string.description_p_she, R.drawable.kjlx_ps, v -> {
                        ClickTracker.onClick(v);
                        // Camera and microphone are requested together; if either is refused the
                        // callback gets false and nothing opens.
                        PermissionHelper.instance.requestPermissions(host.getContext2(),
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                                target -> {
                                    if (target) {
                                        presenter.openCameraDefault(HomeworkTaskOptions.this.editable);
                                    }
                                });
                    })
                    .addItem(R.string.description_s_pin, R.drawable.kjlx_sp, v -> {
                        ClickTracker.onClick(v);
                        presenter.openVideoSelector(HomeworkTaskOptions.this.editable);
                    });
            dialog.addOptionGroupRes(R.string.description_hbms)
                    .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, v -> {
                        ClickTracker.onClick(v);
                        // The host is told only when the presenter reports success; a cancelled
                        // pick leaves it untouched.
                        presenter.pickPhotosFromGallery(target -> {
                            if (target) host.onContentCleared(pageCount);
                        });
                    })
                    .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, v -> {
                        ClickTracker.onClick(v);
                        // Only the camera permission is needed here, and the photo is taken only
                        // after it is granted.
                        PermissionHelper.instance.requestPermissions(host.getContext2(),
                                new String[]{Manifest.permission.CAMERA},
                                target -> {
                                    if (target) {
                                        presenter.pickPhotoFromCamera(target2 -> {
                                            if (target2) host.onContentCleared(pageCount);
                                        });
                                    }
                                });
                    })
                    .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, v -> {
                        ClickTracker.onClick(v);
                        presenter.createDrawingPage(target -> {
                            if (target) host.onContentCleared(pageCount);
                        });
                    });
            dialog.addOptionGroupRes(R.string.description_lpms)
                    .addItem(R.string.button_bblz, R.drawable.kjlx_lp, v -> {
                        ClickTracker.onClick(v);
                        RecordingVideoActivity.startWithQuestion(
                                host.getContext2(), question, (resultCode, intent) -> {
                                    // Any result other than RESULT_OK is ignored, and the extras
                                    // are read only on success.
                                    if (resultCode == Activity.RESULT_OK) {
                                        String videoPath = intent.getStringExtra("kVideoPath");
                                        String thumbnail = intent.getStringExtra("kThumbnail");
                                        // The recorded video's path and thumbnail from the result
                                        // extras go to the presenter.
                                        presenter.setAudioAndText(videoPath, thumbnail);
                                    }
                                });
                    });
        } else {
            // Reading page 0 relies on the presenter holding at least one page whenever the host
            // has content.
            if (host.getAgcVideo() == null && !CustomUtils.isAudioOnlyPage(presenter.getPage(0))) {//如果是非视频类型的页面，允许添加更多的图片资料页
                // Offers the same three image options as the empty-content branch, with the same
                // success handling.
                dialog.addOptionGroupRes(R.string.description_hbms)
                        .addItem(R.string.description_t_pian, R.drawable.kjlx_tp, v -> {
                            ClickTracker.onClick(v);
                            presenter.pickPhotosFromGallery(target -> {
                                if (target) host.onContentCleared(pageCount);
                            });
                        })
                        .addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, v -> {
                            ClickTracker.onClick(v);
                            PermissionHelper.instance.requestPermissions(
                                    host.getContext2(), new String[]{Manifest.permission.CAMERA},
                                    target -> {
                                        if (target) {
                                            presenter.pickPhotoFromCamera(target2 -> {
                                                if (target2) host.onContentCleared(pageCount);
                                            });
                                        }
                                    });
                        })
                        .addItem(R.string.description_h_ban, R.drawable.kjlx_hb, v -> {
                            ClickTracker.onClick(v);
                            presenter.createDrawingPage(target -> {
                                if (target) host.onContentCleared(pageCount);
                            });
                        });
            }
        }

        // Shown in every case, including the non-empty branch where no group was added.
        dialog.show();
    }
}
