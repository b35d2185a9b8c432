/*
 * Shows the completion status of one group homework as a split screen. onCreate copies the share
 * id, name, date, user name and group id from the intent extras, and initViews fills the left
 * header from them. Tabs are then bound on the scroll host: a personal homework list always, and a
 * class-wide status view only in special mode. The fields must be set before initViews runs
 * because it reads workCellName, date and username, and tab 0 is selected only after all tabs are
 * bound.
 */
package com.quanevan.tyty.inst.ui.group.homework;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.HorizontalScrollButtonsView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TextMoreView;

import app.version.VersionSwitch;

import app.device.SizeUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.homework.ShareAssignmentFetcher;

import app.helper.ViewStyleHelper;

import app.homework5.HomeworkListPresenter;
import app.homework5.HomeworkStatusFragment;

public class GroupHomeworkStatusActivity extends SubviewSplitActivity {
    /**
     * Extra keys read in onCreate; callers must put their values under these names. dataKey
     * ("Data") carries the date string.
     */
    public static String groupIdKey = "GroupID";
    public static String shareIdKey = "ShareId";
    public static String workCellNameKey = "workCellName";
    public static String dataKey = "Data";
    public static String usernameKey = "Username";
    private String shareId;
    private String workCellName;
    private String date;
    private String username;
    private String groupId;

    private TextView subNameView;
    private TextView subTimeView;
    private TextView subUserView;

    private void initViews() {
        // pickIntByFlag picks one of the two left layouts by a version flag.
        setLeftLayout(VersionSwitch.pickIntByFlag(R.layout.view_left_button_list, R.layout.view_left_title_control_port));

        // Non-portrait builds inflate the title control into the snapShot_auto stub; a ViewStub
        // can be inflated only once, so this must not be repeated.
        if (!AppBootstrap.isPortraitApp()) {
            ViewStub stub = findView2(R.id.snapShot_auto);
            stub.setLayoutResource(R.layout.view_left_title_control);
            stub.inflate();
        }

        subNameView = (TextView) findView2(R.id.sub_name_tv);
        subTimeView = (TextView) findView2(R.id.sub_time_tv);
        subUserView = (TextView) findView2(R.id.sub_user_tv);


        // Setting the labels through setSkinText lets skin resources override them.
        setSkinText(subNameView, R.string.description_zymc_sub);
        setSkinText(subTimeView, R.string.description_bzsj_stx);
        setSkinText(subUserView, R.string.description_bzr_stx);

        //作业名称
        if (workCellName != null) {
            // Limited to two lines. Tapping shows the full name in a dialog, but only when the
            // text was cut off (see showFullNameDialog).
            TextMoreView nameMoreTv= findView2(R.id.name_more_tv);
            nameMoreTv.setVisibility(View.VISIBLE);
            nameMoreTv.setMaxLines(2);
            nameMoreTv.setTextAttrs(VersionSwitch.pickIntByMode(R.color.ls_color_gray, R.color.ls_new_color_main), R.dimen.text_content_title_font);
            nameMoreTv.setText(workCellName);
            nameMoreTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            nameMoreTv.setOnclick(v -> showFullNameDialog(nameMoreTv, v));
        }

        //时间
        if (date != null) {
            TextView timeTv = findViewById(R.id.time_tv);
            // The raw date extra is reformatted to a date-only string.
            timeTv.setText(DateUtils.dateOnlyFormatter.formatDate(date));
        }

        //用户
        if (username != null) {
            TextView userTv = findViewById(R.id.user_tv);
            userTv.setText(username);
        }

    }

    /**
     * Records the click, then shows the full workCellName in a message dialog only if the view
     * reports hidden text. The confirm button has no listener.
     */
    private void showFullNameDialog(TextMoreView nameMoreTv, View v) {
        ClickTracker.onClick(v);
        if (nameMoreTv.hasMore()) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(workCellName);
            dialog.addConfirmRes(R.string.button_q_ding, null);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras returns null when the activity is started without extras. The fields then stay
        // null, and initViews skips the name, time and user rows.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shareId = bundle.getString(shareIdKey);
            workCellName = bundle.getString(workCellNameKey);
            date = bundle.getString(dataKey);
            username = bundle.getString(usernameKey);
            groupId = bundle.getString(groupIdKey);
        }

        initViews();

        ScrollDialogHost v = findView2(R.id.scrollview);

        boolean isPortraitApp = AppBootstrap.isPortraitApp();
        if (isPortraitApp) {
            // Only portrait builds cast the host to HorizontalScrollButtonsView. A left padding of
            // 32 scaled units with clipToPadding off lets the buttons scroll through the padded
            // area.
            HorizontalScrollButtonsView mrlButtonList = (HorizontalScrollButtonsView) v;
            mrlButtonList.setVisibility(View.VISIBLE);
            mrlButtonList.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
            mrlButtonList.setClipToPadding(false);

            getHelper().setMargins(0, 0, 0, 0);

        }


        // Tab 0 lists the homework for shareId and the current user with score and remark columns.
        // The background is colored only when skins are disabled.
        bindStringResButton((TabViewHolderBase) v.createSpacerItem(this), R.string.button_wdzy,
                new HomeworkListPresenter(getHostActivity(), workCellName, new ShareAssignmentFetcher(shareId), AppBootstrap.userSession.profile.toSUser(), HomeworkListPresenter.HomeworkListOptions.of(SkinUtils.getString(R.string.title_my_homework_detail)).withScore().withRemark().setColoredBackground(!isSkinEnabled())));


        // The class-wide status tab exists only in special mode, so the tab count is one or two.
        if (AppBootstrap.isSpecialMode()) {
            bindTextStyled((TabViewHolderBase) v.createSpacerItem(this), SkinUtils.getString(R.string.button_all_situation_in_class),
                    new HomeworkStatusFragment(getHostActivity(), shareId, workCellName, groupId));
        }


        // Applied after all tabs are bound, so the views they added get the typeface too.
        ViewStyleHelper.applyTypefaceRecursive(this, leftLayout);
        ViewStyleHelper.applyTypefaceRecursive(this, clientLayout);

        if (!isSkinEnabled()) {
            setClientBackground(R.color.ls_new_color_bg);
        }

        // Index 0 always exists because the first tab is bound unconditionally.
        setCurrentIndex(0);

        setTitleText(SkinUtils.getString(R.string.description_wcqk));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
