/*
 * Builds and shows the attachment menu for a custom homework task and routes each choice to the
 * task controller. showOptions checks whether the host view has content. With no content and a
 * selected config it opens the camera with tips directly. With no content otherwise it offers
 * camera and video, optional audio recording and local audio, then photo and drawing entries. With
 * content it offers only the photo and drawing group. Camera and microphone entries request the
 * runtime permission first, and photo and drawing results call back into the host with the page
 * count read when the menu opened.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.Manifest;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.MaterialSource;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import callback.BooleanFinishListener;

import app.content.ContentItem;

import material.MaterialLibrary;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.PermissionHelper;

/**
 * Acts as the MaterialSource for the task screen. It holds the content view it updates, the
 * controller that performs capture and picking, and an optional config whose selected flag
 * switches both the title and the menu flow.
 */
public class AttachMenuPresenter implements MaterialSource {
    public DoTaskContentView host;
    public CustomTaskController callback;
    public ContentItem config;
    /**
     * Passed through to each camera and video call on the controller; it does not change which
     * options are listed.
     */
    private boolean captureEnabled;

    /**
     * config may be null; every read of it below checks for null first, and a null config behaves
     * like an unselected one.
     */
    public AttachMenuPresenter(DoTaskContentView host, CustomTaskController callback, ContentItem config, String rotation, String baseW, boolean captureEnabled) {
        this.host = host;
        this.callback = callback;
        this.config = config;
        this.captureEnabled = captureEnabled;
    }

    @Override
    public String getTitle() {
        // Both templates are formatted with the same two numbers, 5 and 300; only the selected
        // flag picks the template.
        if (this.config != null && this.config.selected)
            return String.format(SkinUtils.getString(R.string.description_do_video_homework_step_desc), 5, 300);
        else
            return String.format(SkinUtils.getString(R.string.description_do_create_homework_step_desc), 5, 300);
    }

    @Override
    public boolean isAvailable() {
        // Returns true unconditionally, whatever the config or content state.
        return true;
    }

    @Override
    public void showOptions() {
        SelectTypeDialog dialog = new SelectTypeDialog(host.getContext2());
        // Read once when the menu is built and captured by the listeners below. onContentCleared
        // therefore receives this count even if the controller changes it before a callback fires.
        final int pageCount = callback.getPageCount();
        if (host.isContentEmpty()) {
            // A selected config skips the menu entirely. The camera opens with the config's remark
            // and tag as tips, and the return means dialog.show() is never reached.
            if (config != null && config.selected) {
                callback.openCameraWithTips(config.remark, config.tag, captureEnabled);
                return;
            }
            SelectTypeDialog.OptionGroup form = dialog.addOptionGroupRes(R.string.description_spms);
            form.addItem(R.string.description_p_she, R.drawable.kjlx_ps, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The camera opens only if the CAMERA permission request reports success; a
                    // false result leaves the tap with no effect.
                    PermissionHelper.instance.requestPermissions(host.getContext2(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                callback.openCameraDefault(captureEnabled);
                            }
                        }
                    });
                }
            }).addItem(R.string.description_s_pin, R.drawable.kjlx_tp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    callback.openVideoSelector(captureEnabled);
                }
            });
            MaterialLibrary library = AppBootstrap.subjectModelConfig.myMaterialLibrary;
            // The audio group is added when no material library is configured or when the
            // configured one is enabled. Only a library that is present but disabled hides it.
            if (library == null || library.isEnabled()) {
                dialog.addOptionGroupRes(R.string.description_ypms).addItem(R.string.description_l_yin, R.drawable.kjlx_ly, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        PermissionHelper.instance.requestPermissions(host.getContext2(), new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // The host's media mode is set to audio before recording
                                    // starts, so code in the host reading it afterwards sees audio
                                    // rather than the previous mode.
                                    host.mediaMode = SelectMediaDialog.eSelectMediaMode.audio;
                                    callback.enableVideoPreferred();
                                    callback.startAudioRecordDialog();
                                }
                            }
                        });
                    }
                }).

                    addItem(R.string.description_y_pin, R.drawable.kjlx_yp, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Sets the local-audio mode on the host before its picker opens;
                            // unlike recording, no permission is requested.
                            host.mediaMode = SelectMediaDialog.eSelectMediaMode.local_audio;
                            host.showLocalAudioPickerStatic();
                        }
                    });
            }
            // This photo and drawing group comes last in the empty-content menu.
            dialog.addOptionGroupRes(R.string.description_hbms).addItem(R.string.description_t_pian, R.drawable.kjlx_tp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    callback.pickPhotosFromGallery(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                // Notifies the host only on success, passing the page count
                                // captured at menu time; a false result changes nothing.
                                host.onContentCleared(pageCount);
                            }
                        }
                    });
                }
            }).addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    PermissionHelper.instance.requestPermissions(host.getContext2(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                // Two stages must both succeed before the host is notified: the
                                // CAMERA permission is granted, then the capture itself succeeds.
                                callback.pickPhotoFromCamera(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            host.onContentCleared(pageCount);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }).addItem(R.string.description_h_ban, R.drawable.kjlx_hb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    callback.createDrawingPage(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                host.onContentCleared(pageCount);
                            }
                        }
                    });
                }
            });
        } else {
            // With content present, only the photo and drawing group is offered, with the same
            // three actions and callbacks as above. Camera-tip, video and audio entries cannot be
            // started from here.
            dialog.addOptionGroupRes(R.string.description_hbms).addItem(R.string.description_t_pian, R.drawable.kjlx_tp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    callback.pickPhotosFromGallery(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                host.onContentCleared(pageCount);
                            }
                        }
                    });
                }
            }).addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    PermissionHelper.instance.requestPermissions(host.getContext2(), new String[]{Manifest.permission.CAMERA}, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                callback.pickPhotoFromCamera(new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            host.onContentCleared(pageCount);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }).addItem(R.string.description_h_ban, R.drawable.kjlx_hb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    callback.createDrawingPage(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                host.onContentCleared(pageCount);
                            }
                        }
                    });
                }
            });
        }
        // Reached on both non-returning paths; only the selected-config shortcut returns without
        // showing the dialog.
        dialog.show();
    }
}
