/*
 * Hosts one CustomTaskNewSubview for creating, editing or viewing a custom task described by a
 * MediaItemInfo read from the intent's JSON extra. With no title, a blank subview is attached at
 * once. With a title, the content is fetched first and the subview is attached in the callback:
 * editable when enabled is true, read-only otherwise. subjectModelConfig.hasNewCustomTask decides
 * which of the two fields holds the subview, and the save button tests the same flag. The save
 * button exists only when enabled is true.
 */
package com.quanevan.tyty.qpinst.ui.homework.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.homework.custom.MediaItemInfo;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskNewSubview;

import app.helper.ClickThrottle;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.header.HeaderBaseView;
import ui.header.TabHeader;

//自定义类型的任务
public class CustomTaskActivity_V extends ViewBaseActivityPort {

    /**
     * Only one of these two is ever assigned, chosen by hasNewCustomTask, and the other stays
     * null. The chosen one is also null while content is loading or after a failed load.
     */
    private CustomTaskNewSubview defaultFragment;
    private CustomTaskNewSubview customFragment;

    /**
     * Copied from mediaItemInfo.visible. It picks the title, and the same value is later passed to
     * saveTask.
     */
    boolean showDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentBackgroundColor(R.color.ls_new_color_bg);
        MediaItemInfo mediaItemInfo = IntentUtils.getJsonExtraByClass(getIntent(), MediaItemInfo.class);
        String title = SkinUtils.getString(mediaItemInfo.visible ? R.string.description_spzy : R.string.title_zdyzy);
        showDescription = mediaItemInfo.visible;
        HeaderBaseView header = new TabHeader(true, title);
        setHeaderWithBinder(header);
        findView2(R.id.header_base_container).setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        ViewGroup container = createFrameContainer();
        // Both branches do the same work and differ only in the field they fill. The save button
        // reads that field using the same flag test.
        if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
            // A null or empty title means a new task, so there is nothing to fetch.
            if (TextUtils.isEmpty(mediaItemInfo.title)) {
                customFragment = CustomTaskNewSubview.newInstance(activity, mediaItemInfo.visible, eContentType.CustomTask);
                customFragment.attachTo(container);
            } else {
                showLoadingOnUi();
                // typeName must equal the name of an eLocalAgcType constant. Enum.valueOf throws
                // IllegalArgumentException for any other name and NullPointerException for null.
                CustomTaskNewSubview.loadAgcContent(eLocalAgcType.valueOf(mediaItemInfo.typeName), mediaItemInfo.title, eContentType.CustomTask, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse agcResponse, Exception ex) {
                        dismissLoading();
                        // A subview is built only when this call returns true. Otherwise the
                        // container stays empty and customFragment stays null, so the save button
                        // skips it.
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), agcResponse, ex, SkinUtils.getString(R.string.description_hqzdyzy))) {
                            // enabled true gives an editable subview preloaded with the fetched
                            // content. false gives a read-only one.
                            customFragment = mediaItemInfo.enabled ?
                                    CustomTaskNewSubview.createWithContent(activity, mediaItemInfo.visible, agcResponse.content)
                                    :
                                    CustomTaskNewSubview.createReadOnly(activity, agcResponse.content);
                            customFragment.attachTo(container);
                        }
                    }
                });
            }
        } else {
            if (TextUtils.isEmpty(mediaItemInfo.title)) {
                defaultFragment = CustomTaskNewSubview.newInstance(activity, mediaItemInfo.visible, eContentType.CustomTask);
                defaultFragment.attachTo(container);
            } else {
                showLoadingOnUi();
                CustomTaskNewSubview.loadAgcContent(eLocalAgcType.valueOf(mediaItemInfo.typeName), mediaItemInfo.title, eContentType.CustomTask, new ResponseCallback<AgcResponse>() {
                    @Override
                    public void onResult(AgcResponse agcResponse, Exception ex) {
                        dismissLoading();
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), agcResponse, ex, SkinUtils.getString(R.string.description_hqzdyzy))) {
                            defaultFragment = mediaItemInfo.enabled ?
                                    CustomTaskNewSubview.createWithContent(activity, mediaItemInfo.visible, agcResponse.content)
                                    :
                                    CustomTaskNewSubview.createReadOnly(activity, agcResponse.content);
                            defaultFragment.attachTo(container);
                        }
                    }
                });
            }
        }
        // Read-only tasks get no save button.
        if (mediaItemInfo.enabled) {
            header.addTitleButtonWithMargin(SkinUtils.getString(R.string.button_b_cun), 0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The save goes ahead only when ClickThrottle.tryClick returns true.
                    if (ClickThrottle.tryClick()) {
                        if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                            // Null while content is still loading or after a failed load, so taps
                            // in that state do nothing.
                            if (customFragment != null) {
                                customFragment.saveTask(CustomTaskActivity_V.this.showDescription);
                            }
                        } else {
                            if (defaultFragment != null) {
                                defaultFragment.saveTask(CustomTaskActivity_V.this.showDescription);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields are checked, because only one of them is ever set and either may also be
        // null after a failed load.
        if (defaultFragment != null) {
            defaultFragment.release();
        }
        if (customFragment != null) {
            customFragment.release();
        }
        super.onDestroy();
    }
}
