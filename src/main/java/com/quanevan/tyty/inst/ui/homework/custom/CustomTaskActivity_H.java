/*
 * Screen for creating or editing a custom homework task, built as a header bar plus a
 * CustomAnswerPage placed in a frame container. The static starters pass a MediaItemInfo as JSON
 * to whichever of this class or CustomTaskActivity_V matches the version, and relay a returned
 * NameUrlPair to a TaskResultCallback. In onCreate, an empty title makes a blank page at once,
 * while a non-empty title first fetches AGC content and builds the page from the response. The
 * subjectModelConfig.hasNewCustomTask flag decides whether the page is kept in newTaskFragment or
 * oldTaskFragment. The save button reads the same flag to find the page again.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.homework.custom.CustomTaskActivity_V;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import app.helper.ClickThrottle;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class CustomTaskActivity_H extends ViewBaseActivity {

    /**
     * At most one of these two fields is set, chosen by hasNewCustomTask; both are released in
     * onDestroy.
     */
    private CustomAnswerPage oldTaskFragment;
    private CustomAnswerPage newTaskFragment;
    /**
     * Copied from mediaItemInfo.visible, it picks the header title and is passed to submitVerdict
     * on save.
     */
    boolean createVideo;

    public interface TaskResultCallback {
        void onResult(boolean success, String pptName, String pptUrl);
    }

    /** TaskResultCallback under the name the task creators use. */
    public interface ResultCallback extends TaskResultCallback {
    }

    /**
     * 打开自定义作业界面，createVideo 为 true 时以创作视频作业的标题显示
     */
    public static void start(final BaseActivity activity, boolean createVideo, TaskResultCallback callback) {
        // The same intent and callback are used whichever class the version switch selects.
        Class activityClass = VersionSwitch.pickClassByVersion(CustomTaskActivity_H.class, CustomTaskActivity_V.class);
        Intent intent = new Intent(activity, activityClass);
        AppUtils.putJsonExtra(intent, new MediaItemInfo(null, createVideo, true, eLocalAgcType.CustomTask));
        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // A cancel or a missing result does nothing, and success is always reported as
                // true.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    NameUrlPair nask = AppUtils.getJsonExtraByClass(data, NameUrlPair.class);
                    callback.onResult(true, nask.name, nask.url);
                }
            }
        });
    }

    /**
     * 带已有内容打开自定义作业界面；返回数据不为空即回调，不检查结果码
     */
    public static void startWithContent(final BaseActivity activity, boolean visible, String content, TaskResultCallback callback) {
        Class activityClass = VersionSwitch.pickClassByVersion(CustomTaskActivity_H.class, CustomTaskActivity_V.class);
        Intent intent = new Intent(activity, activityClass);
        AppUtils.putJsonExtra(intent, new MediaItemInfo(content, visible, true, eLocalAgcType.CustomTask));
        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data != null) {
                    // Even a non-OK result code with data reaches the callback as success.
                    NameUrlPair nask = AppUtils.getJsonExtraByClass(data, NameUrlPair.class);
                    callback.onResult(true, nask.name, nask.url);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header is turned off before super.onCreate runs, and a custom header is attached
        // afterwards.
        setHeaderEnabled(false);
        super.onCreate(savedInstanceState);
        MediaItemInfo mediaItemInfo = AppUtils.getJsonExtraByClass(getIntent(), MediaItemInfo.class);
        createVideo = mediaItemInfo.visible;
        String title = createVideo ? SkinUtils.getString(R.string.title_create_video_homework) : SkinUtils.getString(R.string.title_qywzyytphspdyclx);
        HeaderBaseView headerBaseView = new HeaderBarTitle(title);
        this.setHeaderWithBinder(headerBaseView);
        headerBaseView.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);

        // container
        ViewGroup container = createFrameContainer();
        if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
            // With no title the page is built at once; otherwise it waits for the request, and the
            // save button has nothing to act on until the response arrives.
            if (TextUtils.isEmpty(mediaItemInfo.title)) {
                newTaskFragment = CustomAnswerPage.newInstanceForType(activity, mediaItemInfo.visible, eContentType.CustomTask);
                newTaskFragment.createViewIn(container);
            } else {
                showLoadingOnUi();
                // eLocalAgcType.valueOf throws if typeName is null or matches no constant.
                CustomAnswerPage.requestAgcContent(eLocalAgcType.valueOf(mediaItemInfo.typeName), mediaItemInfo.title, eContentType.CustomTask, new ServiceCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        dismissLoading();
                        // The page is built only when the error handler returns true. If it
                        // returns false, newTaskFragment stays null and later saves are ignored.
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzdyzy))) {
                            // enabled picks newInstance, which also receives visible, over
                            // createWithContent; both are seeded with response.content.
                            newTaskFragment = mediaItemInfo.enabled ? CustomAnswerPage.newInstance(activity, mediaItemInfo.visible, response.content)
                                    : CustomAnswerPage.createWithContent(activity, response.content);
                            newTaskFragment.createViewIn(container);
                        }
                    }
                });
            }
        } else {
            if (TextUtils.isEmpty(mediaItemInfo.title)) {
                oldTaskFragment = CustomAnswerPage.newInstanceForType(activity, mediaItemInfo.visible, eContentType.CustomTask);
                oldTaskFragment.createViewIn(container);
            } else {
                showLoadingOnUi();
                CustomAnswerPage.requestAgcContent(eLocalAgcType.valueOf(mediaItemInfo.typeName), mediaItemInfo.title, eContentType.CustomTask, new ServiceCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse response, Exception e) {
                        dismissLoading();
                        // Same handling as the new-task branch, but the page is stored in
                        // oldTaskFragment.
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.description_hqzdyzy))) {
                            oldTaskFragment = mediaItemInfo.enabled ? CustomAnswerPage.newInstance(activity, mediaItemInfo.visible, response.content)
                                    : CustomAnswerPage.createWithContent(activity, response.content);
                            oldTaskFragment.createViewIn(container);
                        }
                    }
                });
            }
        }

        // 保存按钮
        if (mediaItemInfo.enabled) {
            headerBaseView.addStyledButton(SkinUtils.getString(R.string.button_b_cun), R.dimen.spinner_2_length_w)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // ClickThrottle drops rapid repeat taps before the page is asked to
                            // submit.
                            if (ClickThrottle.tryClick()) {
                                // Reads the flag again to pick the field that onCreate filled; a
                                // null page means the content is still loading or failed.
                                if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                                    if (newTaskFragment != null) {
                                        newTaskFragment.submitVerdict(createVideo);
                                    }
                                } else {
                                    if (oldTaskFragment != null) {
                                        oldTaskFragment.submitVerdict(createVideo);
                                    }
                                }
                            }
                        }
                    });

        }
    }

    @Override
    protected void onDestroy() {
        // Each page that was created is released before the activity is torn down.
        if (oldTaskFragment != null) {
            oldTaskFragment.release2();
        }
        if (newTaskFragment != null) {
            newTaskFragment.release2();
        }
        super.onDestroy();
    }
}
