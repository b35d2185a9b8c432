/*
 * Screen for publishing a notice or moment to a group. onCreate reads the group id from the
 * "PUBLISHGROUPID" extra and the moment and target types from JSON extras. initView then picks a
 * header title by moment type and attaches a PublishContentView built from the group, target and
 * moment.
 */
package com.quanevan.tyty.qpinst.ui.group;

import android.os.Bundle;

import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.publish.PublishContentView;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

/**
 * 发布通知或动态
 */
public class PublishContentActivityPort extends ViewBaseActivity {

    private eTargetType targetType;
    private eMomentType momentType;
    public String publishGroupId;
    PublishContentView publishView;

    private void initView() {
        String title = null;
        // The four known moment types all allow 9 items and differ only in title; any other type
        // leaves the title null and the limit 0.
        int maxCount = 0;
        if (momentType == eMomentType.inst_notice)
        {
            title = SkinUtils.getString(R.string.title_publish_notification);
            maxCount = 9;
        } else if (momentType == eMomentType.class_notice) {
            title = SkinUtils.getString(R.string.title_publish_notification);
            maxCount = 9;
        } else if (momentType == eMomentType.class_moment) {
            title = SkinUtils.getString(R.string.title_publish_class_moment);
            maxCount = 9;
        } else if (momentType == eMomentType.inst_moment) {
            title = SkinUtils.getString(R.string.title_publish_school_moment);
            maxCount = 9;
        }

        HeaderBarTitle headerStyle = new HeaderBarTitle(title, true);
        setHeaderWithBinder(headerStyle);

        publishView = new PublishContentView(this, publishGroupId, targetType, momentType);
        publishView.attachTo(createFrameContainer());
        // The item limit is set on the view after it has been attached.
        publishView.maxItems = maxCount;
    }

    @Override
    protected boolean usePortLayout() {
        // Returns false, so this screen does not use the port layout.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publishGroupId = getIntent().getStringExtra("PUBLISHGROUPID");
        momentType = AppUtils.getJsonExtraByClass(getIntent(), eMomentType.class);
        targetType = AppUtils.getJsonExtraByClass(getIntent(), eTargetType.class);
        initView();
    }
}
