/*
 * Shows the completion status of one shared homework, using four string extras read in onCreate.
 * The fields must be set before initViews, which fills the left title panel from them and skips
 * any view whose value is null. After that, tabs are added to the horizontal button strip. A "my
 * homework" list loaded through ShareAssignmentFetcher for shareId always comes first. A
 * whole-class HomeworkStatusFragment is added second, and only when
 * AppBootstrap.canViewClassSize() allows it. The first tab is then selected.
 */
package com.quanevan.tyty.qpinst.ui.group.homework;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.device.SizeUtils;
import app.homework.ShareAssignmentFetcher;
import app.homework5.HomeworkListPresenter;
import app.homework5.HomeworkStatusFragment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.HorizontalScrollButtonsView;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TextMoreView;
import resource.SkinUtils;
import tracking.ClickTracker;

public class GroupHomeworkStatusPortActivity extends SubviewSplitActivityPort {

    /**
     * Intent extra keys. The dataExtra key carries the work time string, which is formatted as a
     * date-only value.
     */
    public static String shareIdExtra = "ShareId";
    public static String workCellNameExtra = "workCellName";
    public static String dataExtra = "Data";
    public static String usernameExtra = "Username";

    private TextView nameTextView;
    private TextView timeTextView;
    private TextView userTextView;

    private String shareId;
    private String workCellName;
    private String workCellTime;
    private String teacherName;

    private void initViews() {
        setLeftLayout(R.layout.view_left_title_control_port);

        nameTextView = (TextView) findView2(R.id.sub_name_tv);
        timeTextView = (TextView) findView2(R.id.sub_time_tv);
        userTextView = (TextView) findView2(R.id.sub_user_tv);

        setSkinText(nameTextView, R.string.description_zymc_sub);
        setSkinText(timeTextView, R.string.description_bzsj_stx);
        setSkinText(userTextView, R.string.description_bzr_stx);

        // The name shows only when it was supplied. It is limited to two lines, and the full text
        // opens in a dialog on tap.
        if (workCellName != null) {
            TextMoreView textMoreView = (TextMoreView) findView2(R.id.name_more_tv);
            textMoreView.setVisibility(View.VISIBLE);
            textMoreView.setMaxLines(2);
            textMoreView.setTextAttrs(R.color.ls_new_color_main, R.dimen.text_content_title_font);
            textMoreView.setText(workCellName);
            textMoreView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textMoreView.setOnclick(v -> onNameMoreClick(textMoreView, v));
        }


        if (workCellTime != null) {
            TextView time = (TextView) findViewById(R.id.time_tv);
            // Uses the date-only formatter, so any time part of the extra is not shown.
            time.setText(DateUtils.dateOnlyFormatter.formatDateShort(workCellTime));
        }

        if (teacherName != null) {
            TextView user = (TextView) findViewById(R.id.user_tv);
            user.setText(teacherName);
        }
    }

    private void onNameMoreClick(TextMoreView nameMoreTextView, View v) {
        ClickTracker.onClick(v);
        // The dialog opens only when isExpandable() returns true. Short names do nothing on tap.
        if (nameMoreTextView.isExpandable()) {
            SimpleDialog dlg = new SimpleDialog(activity);
            dlg.setMessage(workCellName);
            dlg.setButtonText(R.string.button_q_ding);
            dlg.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras all four fields stay null. initViews then skips the optional views, and
        // null is passed as shareId to the fetcher and the fragment.
        if (extras != null) {
            shareId = extras.getString(shareIdExtra);
            workCellName = extras.getString(workCellNameExtra);
            workCellTime = extras.getString(dataExtra);
            teacherName = extras.getString(usernameExtra);
        }

        initViews();


        HorizontalScrollButtonsView scrollButtonsHost = (HorizontalScrollButtonsView) findView2(R.id.scrollview);
        HorizontalScrollButtonsView horizontalScrollButtonsView = (HorizontalScrollButtonsView) scrollButtonsHost;
        horizontalScrollButtonsView.setVisibility(View.VISIBLE);
        // A left inset of SizeUtils.scaleHeight(32) is set, with clipToPadding false so the
        // buttons can scroll through the padded area instead of being cut at it.
        horizontalScrollButtonsView.setPadding(SizeUtils.scaleHeight(32), 0, 0, 0);
        horizontalScrollButtonsView.setClipToPadding(false);

        getSubviewController().setContentPadding(0, 0, 0, 0);

        // Always added first, so it is tab 0. It lists the current user's homework with scores in
        // read-only mode, on a coloured background only when skinning is disabled.
        showStringResButton(scrollButtonsHost.createSpacerItem(this), R.string.button_wdzy, new HomeworkListPresenter(getHostActivity(), workCellName, new ShareAssignmentFetcher(shareId), AppBootstrap.userSession.profile.toSUser(),
                HomeworkListPresenter.HomeworkListOptions.of(SkinUtils.getString(R.string.title_my_homework_detail)).withScore().withReadOnly()
                        .setColoredBackground(!isSkinEnabled())));

        // The whole-class tab is added only when class size may be viewed. Otherwise the strip
        // holds a single tab.
        if (AppBootstrap.canViewClassSize()) {
            showLabelButton(scrollButtonsHost.createSpacerItem(this), SkinUtils.getString(R.string.button_all_situation_in_class),
                    new HomeworkStatusFragment(getHostActivity(), shareId, workCellName));
        }
        setClientBackground(R.color.ls_new_color_bg);
        // Selects the "my homework" tab, which always exists at index 0.
        setCurrentIndex(0);
        setPlainTitle(SkinUtils.getString(R.string.description_wcqk));
    }


}
