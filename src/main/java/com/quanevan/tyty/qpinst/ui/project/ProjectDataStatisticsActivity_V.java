/*
 * Opens the data statistics for one project. The start method puts an SProjectDetail into the
 * intent under project_data. onCreate reads it back, sets a titled header, and renders a
 * DataStatisticsTaskSubview in a weighted frame container with the themed background.
 */
package com.quanevan.tyty.qpinst.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.service.social.model.SProjectDetail;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import ui.header.HeaderBarTitle;

import ui.homework.stats.DataStatisticsTaskSubview;

import resource.SkinUtils;

import ui.subview.UISubviewBase;

public class ProjectDataStatisticsActivity_V extends ViewBaseActivityPort {
    public static void start(Context context, SProjectDetail taskDetail) {
        Intent intent = new Intent(context, ProjectDataStatisticsActivity_V.class);
        // The key must match the one read in onCreate. There the object comes back through
        // getSerializableExtra, so it round-trips only as a Serializable.
        intent.putExtra("project_data", taskDetail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_sjtj), true,true));

        // A missing extra yields null, and the cast passes that null on to the subview.
        SProjectDetail detail = (SProjectDetail) getIntent().getSerializableExtra("project_data");
        UISubviewBase subview = new DataStatisticsTaskSubview(getHostActivity(), detail);
        FrameLayout layout = createFrameContainerWeighted();
        layout.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
        subview.createViewIn(layout);
    }
}
