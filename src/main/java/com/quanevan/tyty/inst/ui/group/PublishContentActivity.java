/*
 * Hosts the screen for writing a notice or moment and publishing it to a group or to the
 * institution. The start methods put the target id under PUBLISHGROUPID and the moment and target
 * types as JSON extras, launching either this class or the portrait variant. onCreate reads them
 * back, and initView builds a header with clear and publish buttons over a PublishContentSubview.
 * A class notice must pass a sensitive-word check, an input check and a group picker before
 * submitToGroups; every other type calls submit directly.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.group.PublishContentActivityPort;

import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import java.util.ArrayList;

public class PublishContentActivity extends ViewBaseActivity {
    /**
     * Created in initView, so it stays null until onCreate has run.
     */
    PublishContentSubview publishView;
    public String publishGroupId;
    private eMomentType momentType;
    private eTargetType targetType;

    private void onPublish() {
        if (momentType == eMomentType.class_notice){
            if (publishView.containsSensitiveWord()){
                publishView.showWarningDialog();
                return;
            }
            // A true result from validateInput stops publishing before the group picker opens.
            if (publishView.validateInput())
                return;

            new ShareCategoryDialog(getHostActivity(), SkinUtils.getString(R.string.title_publish_notification_sendto),
                    new ShareCategoryDialog.GroupSelectListener() {
                        @Override
                        public void onGroupsSelected(ArrayList<SGroupInfo> groups) {
                            // A null or empty selection only shows a toast; nothing is submitted.
                            if (groups != null && groups.size() > 0) {
                                publishView.submitToGroups(groups);
                            } else {
                                showLongToast(SkinUtils.getString(R.string.message_tst_no_select_class));
                            }
                        }
                    }).show();
        }
        else
            publishView.submit();
    }

    /**
     * The extras must match what onCreate reads: the id under PUBLISHGROUPID and each type stored
     * by its class.
     */
    public static void startForGroup(ActivityResultDispatcher activityResultDispatcher, String groupId, eTargetType targetType, eMomentType momentType, ActivityResultDispatcher.ResultCallback resultCallback) {
        final Intent intent = new Intent(activityResultDispatcher.getActivity(), VersionSwitch.pickClassByVersion(PublishContentActivity.class, PublishContentActivityPort.class));
        intent.putExtra("PUBLISHGROUPID", groupId);
        IntentUtils.putJsonExtra(intent, momentType);
        IntentUtils.putJsonExtra(intent, targetType);
        activityResultDispatcher.startForResult(intent, resultCallback);
    }

    public static void startForInst(ActivityResultDispatcher activityResultDispatcher, ActivityResultDispatcher.ResultCallback resultCallback, eTargetType targetType, eMomentType momentType) {
        final Intent intent = new Intent(activityResultDispatcher.getActivity(), VersionSwitch.pickClassByVersion(PublishContentActivity.class, PublishContentActivityPort.class));
        // The institution id serves as the target group id.
        intent.putExtra("PUBLISHGROUPID", AppBootstrap.userSession.institution.id);
        IntentUtils.putJsonExtra(intent, momentType);
        IntentUtils.putJsonExtra(intent, targetType);
        activityResultDispatcher.startForResult(intent, resultCallback);

    }

    private void initView(){
        String title = null;
        // Notices allow 1 media item and moments allow 9; any other moment type keeps a null title
        // and a limit of 0.
        int limitMaxCount = 0;
        if (momentType == eMomentType.inst_notice) {
            title = SkinUtils.getString(R.string.title_publish_notification);
            limitMaxCount = 1;
        } else if (momentType == eMomentType.class_notice) {
            title = SkinUtils.getString(R.string.title_publish_notification);
            limitMaxCount = 1;
        } else if (momentType == eMomentType.class_moment) {
            title = SkinUtils.getString(R.string.title_publish_class_moment);
            limitMaxCount = 9;
        } else if (momentType == eMomentType.inst_moment) {
            title = SkinUtils.getString(R.string.title_publish_school_moment);
            limitMaxCount = 9;
        }

        HeaderBaseView headerBarTitle = new HeaderBarTitle(title);
        this.setHeaderWithBinder(headerBarTitle);
        headerBarTitle.setTitlePaddingRemoved(true);

        View clearBtn =headerBarTitle.addStringButton(R.string.button_clear);
        View publishBtn =headerBarTitle.addStringButton(R.string.button_f_bu);

        publishView = new PublishContentSubview(this, this.publishGroupId, this.targetType, momentType);
        publishView.createViewIn(this.createFrameContainer());
        publishView.maxMediaCount = limitMaxCount;

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                publishView.reset();
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onPublish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView because the title, the media limit and the subview
        // all depend on them.
        this.publishGroupId = getIntent().getStringExtra("PUBLISHGROUPID");
        this.momentType = IntentUtils.getJsonExtraByClass(getIntent(), eMomentType.class);
        this.targetType = IntentUtils.getJsonExtraByClass(getIntent(), eTargetType.class);

        initView();
    }



}
