/*
 * Opens the class-wide completion screen for one shared homework, choosing its content view by
 * workcell type. start packs the share id, workcell type, request date and group id into extras,
 * and onCreate reads them back under the same keys. Serial work gets a SerialDetailView, which
 * uses the request date. Every other type, including a missing one, gets a HomeworkStatusFragment,
 * which takes no date.
 */
package com.quanevan.tyty.inst.ui.group.homework.status;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import app.booktask.SerialDetailView;
import app.homework5.HomeworkStatusFragment;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

public class ClassmatesCompletionActivity_V extends ViewBaseActivityPort {

    public static String EXTRA_SHARE_ID = "ShareId";
    public static String EXTRA_WORKCELL_TYPE = "WorkcellType";

    public static String EXTRA_REQUEST_DATE = "RequestDate";

    public static String EXTRA_GROUP_ID = "GroupId";

    public static void start(BaseActivity context, String shareId, eWorkcellType workcellType, String requestDate, String groupId) {
        Intent intent = new Intent(context, ClassmatesCompletionActivity_V.class);
        intent.putExtra(EXTRA_SHARE_ID, shareId);
        // The enum travels as a Serializable extra and is read back with getSerializableExtra, so
        // a missing extra yields null.
        intent.putExtra(EXTRA_WORKCELL_TYPE, workcellType);
        intent.putExtra(EXTRA_REQUEST_DATE, requestDate);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.title_all_finished_situation_in_class), true));

        String shareId = getIntent().getStringExtra(EXTRA_SHARE_ID);
        eWorkcellType workcellType = (eWorkcellType) getIntent().getSerializableExtra(EXTRA_WORKCELL_TYPE);
        String requestDate = getIntent().getStringExtra(EXTRA_REQUEST_DATE);
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);

        if (workcellType == eWorkcellType.serial) {
            new SerialDetailView(getHostActivity(), shareId, requestDate, groupId).createViewIn(createFrameContainerWeighted());
        } else {
            new HomeworkStatusFragment(groupId, getHostActivity(), shareId).createViewIn(createFrameContainerWeighted());
        }
    }
}
