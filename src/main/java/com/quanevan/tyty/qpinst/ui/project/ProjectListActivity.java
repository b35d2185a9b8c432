/*
 * Lists study projects. onCreate sets a titled header and fills a weighted frame container with a
 * ProjectListSubview. The subview's query scope depends on the signed-in session.
 */
package com.quanevan.tyty.qpinst.ui.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import ui.header.HeaderBarTitle;

import projectui.ProjectListSubview;

import resource.SkinUtils;

public class ProjectListActivity extends ViewBaseActivityPort {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ProjectListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.description_study_project),true,true));

        // Sessions with class scope query projects of the same class; all others query only their
        // own.
        new ProjectListSubview(getHostActivity(), AppBootstrap.userSession.hasClassScope() ? eQueryScope.sameClass : eQueryScope.onlyMyself).createViewIn(createFrameContainerWeighted());
    }
}
