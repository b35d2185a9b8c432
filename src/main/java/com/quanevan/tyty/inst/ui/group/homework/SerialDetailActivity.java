/*
 * Shows a serial homework's detail under a week-control header with two header tabs: the user's
 * own task list and the class-wide serial works list. initData, overridden from the base class,
 * reads the share id, group id, name, time, initial date and a JSON SUser from the intent. It then
 * builds both fragments, fills the inherited header views (headerView, nameMoreTv, timeTv, userTv)
 * and selects tab 0. onBackAction refreshes only the fragment whose root is visible.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.view.View;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.homework.WeekControlActivity;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.homework.ShareAssignmentFetcher;

import app.helper.NickNameDisplay;

import app.booktask.SerialWorksFragment;

import app.homework5.HomeworkTaskListFragment;

public class SerialDetailActivity extends WeekControlActivity implements ValueCallback2<String> {

    /**
     * Same "GroupID" key as GroupHomeworkStatusActivity; the other extras here use literal keys.
     */
    public static String groupIdKey = "GroupID";

    private String shareId;
    private String groupId;
    private String nameId;
    private String timeId;
    private SUser sUser;
    private String initDate;

    private SerialWorksFragment workListFragment;
    private HomeworkTaskListFragment situationFragment;

    private TextView singleLineNameView;
    private TextView checkDetailView;

    @Override
    public void initData() {
        shareId = getIntent().getStringExtra("shareId");
        groupId = getIntent().getStringExtra(groupIdKey);
        nameId = getIntent().getStringExtra("nameId");
        timeId = getIntent().getStringExtra("timeId");
        // The user is passed as a JSON extra and used only for the user label below.
        sUser = AppUtils.getJsonExtraByClass(getIntent(), SUser.class);
        initDate = getIntent().getStringExtra("initDate");

        workListFragment = new SerialWorksFragment(this);
        workListFragment.setArguments(shareId, nameId, initDate, groupId, this);

        // The own-list fragment shows status and a calendar, starts from initDate and hides its
        // footer.
        situationFragment = new HomeworkTaskListFragment(getHostActivity(), nameId, new ShareAssignmentFetcher(shareId), AppBootstrap.userSession.profile.toSUser(),
                HomeworkTaskListFragment.FilterOptions.create().setShowStatus(true).setShowCalendar(true).setTextE(initDate).setShowFooter(false));

        // Adding order fixes the indices: 0 is the own list and 1 is the class-wide list, which
        // setCurrentIndex(0) relies on.
        addHeaderButton(R.string.button_wdzy, situationFragment);
        addHeaderButton(R.string.button_all_situation_in_class, workListFragment);

        // The single-line name view shows the name. The "check details" link next to it opens the
        // workcell detail for shareId.
        singleLineNameView = headerView.findViewById(R.id.name_single_line_tv);
        singleLineNameView.setText(nameId);
        singleLineNameView.setVisibility(View.VISIBLE);

        checkDetailView = headerView.findViewById(R.id.name_tv);
        checkDetailView.setText(SkinUtils.getString(R.string.button_ckxq));
        checkDetailView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        checkDetailView.setVisibility(View.VISIBLE);
        checkDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                WorkcellDialogHelper.showWorkcellDetail(SerialDetailActivity.this.getHostActivity(), shareId, false);
            }
        });

        // Set up as one line with a tap-for-full-name dialog, then hidden with GONE, so the
        // single-line view above carries the name.
        nameMoreTv.setText(nameId);
        nameMoreTv.setMaxLines(1);
        nameMoreTv.setmIsShowMore(false);
        nameMoreTv.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (nameMoreTv.hasMore()) {
                    MessageDialog dialog = new MessageDialog(activity);
                    dialog.setMessage(nameId);
                    dialog.addConfirmRes(R.string.button_q_ding, null);
                    dialog.show();
                }
            }
        });
        nameMoreTv.setVisibility(View.GONE);
        // timeId is reformatted to a date-only string.
        timeTv.setText(DateUtils.dateOnlyFormatter.formatDate(timeId));
        // The label comes from the display name of the passed SUser, not the signed-in profile.
        userTv.setText(NickNameDisplay.userDisplayName(sUser));

        setCurrentIndex(0);
    }

    @Override
    public void onBackAction() {
        // Only visible fragments react: the class list reloads its data, and the own list resets
        // its calendar.
        if (workListFragment != null && workListFragment.isRootVisible()) {
            workListFragment.refreshData();
        }
        if (situationFragment != null && situationFragment.isRootVisible()) {
            situationFragment.resetCalendar();
        }
    }

    @Override
    public void onValue(String value) {
    }
}
