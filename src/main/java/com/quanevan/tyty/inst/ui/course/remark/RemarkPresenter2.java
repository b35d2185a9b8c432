/*
 * Fragment for a lecture's remark screen. It builds one or two ClassRemarkPage tabs from the
 * kShowRemarkType intent extra, then adds a header status bar and a bottom batch bar around them.
 * initPages creates the pages first, so initStatusView and initBottomBar can check which pages
 * exist before adding views and listeners. The pages report counts back through stats listeners,
 * which update the bottom totals and, in the two-tab mode, the tab titles. Batch mode is a flag
 * held here and pushed into the unevaluated page; leaving batch mode clears that page's selection
 * and refreshes its buttons.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eRemarkType;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.ruffian.library.widget.RCheckBox;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;
import resource.SkinUtils;
import app.ui.fragment.TabMenuPageFragment;
import app.util.ToastUtils;

public class RemarkPresenter2 extends TabMenuPageFragment {


    private SLecture lecture;

    /**
     * Either page may stay null: mode 1 builds only evaluatedPage and mode 2 only unevaluatedPage,
     * so each use checks for null or sits behind such a check.
     */
    private ClassRemarkPage unevaluatedPage, evaluatedPage;

    /**
     * Starts true, so switching to tab 1 keeps the status bar hidden until the evaluated page's
     * callback passes false to setStatusHidden.
     */
    private boolean statusHiddenInit = true;

    private BatchButton batchButton;
    private Button checkAllButton;
    private Button checkUsersButton;

    private TextView shouldArriveText;
    private TextView actualArrivalText;

    /**
     * 1 shows only the evaluated page, 2 only the unevaluated page, and any other value shows both
     * as tabs 0 and 1.
     */
    private int remarkType;     // kShowRemarkType, 默认为0

    /**
     * Index of the last tab clicked; it stays 0 until a click, and setStatusHidden uses it to
     * decide whether to apply visibility at once.
     */
    private int selectedTab;
    private boolean batchMode;
    private ColorFiltImageView batchCloseButton;
    private AutoLinearLayout operationLayout;


    public RemarkPresenter2(BaseActivity activity, SLecture lecture) {
        super(activity);

        this.lecture = lecture;

    }

    @Override
    public void initPages() {

        remarkType = getActivity().getIntent().getIntExtra("kShowRemarkType", 0);
        switch (remarkType) {
            case 1:
                addTab(lecture.courseTitle, evaluatedPage = new ClassRemarkPage(getActivity(), lecture, eRemarkType.evaluated, statusListener));
                break;

            case 2:
                addTab(lecture.courseTitle, unevaluatedPage = new ClassRemarkPage(getActivity(), lecture, eRemarkType.unevaluate));
                break;

            default:
                // Order matters: the unevaluated page is tab 0 and the evaluated page tab 1, the
                // indices that updateTabTitles and the tab listener assume.
                addTab(SkinUtils.getString(R.string.title_not_comment), unevaluatedPage = new ClassRemarkPage(getActivity(), lecture, eRemarkType.unevaluate));
                addTab(SkinUtils.getString(R.string.title_has_comment), evaluatedPage = new ClassRemarkPage(getActivity(), lecture, eRemarkType.evaluated, statusListener));
                break;
        }

        if (unevaluatedPage != null) {
            unevaluatedPage.setStatsListener((total, remark, actualTotal, userCount) -> {
                onUnevaluatedCountChanged(total, remark, actualTotal, userCount);
            });
        }

        if (evaluatedPage != null) {
            evaluatedPage.setStatsListener((total, remark, actualTotal, userCount) -> {
                onEvaluatedCountChanged(total, remark, actualTotal, userCount);
            });
        }

        View titleImageButton = getTitleImageButton();
        titleImageButton.setVisibility(View.VISIBLE);
        titleImageButton.setOnClickListener(v -> onBackClick(v));

        setTabClickListener(new TabClickListener() {
            @Override
            public void onTabClick(View view, int index) {
                selectedTab = index;
                if (statusLayout != null) {
                    // The status bar shows only on tab 1, and only while the page has not asked
                    // for it to be hidden.
                    statusLayout.setVisibility(selectedTab == 1 && !statusHiddenInit ? View.VISIBLE : View.GONE);
                }
                operationLayout.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Both helpers must run after the pages are created, since they inspect unevaluatedPage
        // and evaluatedPage.
        initStatusView();

        initBottomBar();
    }

    private void initBottomBar() {
        inflateBottomStub(R.layout.subview_batch_remark_bottom);

        operationLayout = (AutoLinearLayout) findView(R.id.ll_operation);
        // Modes 1 and 2 force the bar's visibility; in the two-tab mode it keeps the layout's own
        // setting until a tab is clicked.
        switch (remarkType) {
            case 1:
                operationLayout.setVisibility(View.GONE);
                break;
            case 2:
                operationLayout.setVisibility(View.VISIBLE);
                break;
        }
        actualArrivalText = (TextView) findView(R.id.tv_actual_arrival_total);
        shouldArriveText = (TextView) findView(R.id.tv_should_arrive_total);
        batchButton = (BatchButton) findView(R.id.remark_batch_btn);
        batchButton.setOnClickListener(v -> onBatchClick(v));

        batchCloseButton = (ColorFiltImageView) findView(R.id.remark_batch_btn_close);
        SkinUtils.setImageRes(batchCloseButton, R.drawable.btn_take_back);
        batchCloseButton.setOnClickListener(v -> onBatchCloseClick(v));

        checkAllButton = (Button) findView(R.id.remark_checked_all);
        checkAllButton.setText(SkinUtils.getString(R.string.button_comment_all_stu));

        checkUsersButton = (Button) findView(R.id.remark_checked_users);
        checkUsersButton.setText(SkinUtils.getString(R.string.button_comment_select_stu));

        // The check-all listener is attached only when an unevaluated page exists, which keeps
        // onCheckAllClick from using a null page. The select button gets no listener here and is
        // handed to the page instead.
        if (unevaluatedPage != null) {
            unevaluatedPage.setCheckAllBtn(checkAllButton);
            checkAllButton.setOnClickListener(v -> onCheckAllClick(v));
            unevaluatedPage.setCheckUsersBtn(checkUsersButton);
        }
    }

    private void initStatusView() {

        // One-to-one live lectures get no status bar, which leaves statusLayout null; the null
        // checks elsewhere cover that case.
        if (evaluatedPage != null && lecture.lectureType != eLectureType.one_to_one_live) {
            statusLayout = (AutoFrameLayout) inflateTopView(R.layout.head_top_read_status);
            // In mode 1 the evaluated page is the only tab, so the bar shows at once; in the
            // two-tab mode it waits for a click on tab 1.
            statusLayout.setVisibility(remarkType == 1 ? View.VISIBLE : View.GONE);

            RCheckBox checkBox = (RCheckBox) statusLayout.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onStatusChecked(buttonView, isChecked);
            });
        }
    }

    /**
     * Inflates layoutRes into the stub under the tab header and returns the inflated view. The
     * stub inflates once, so this is called once for each page.
     */
    private View inflateTopView(int layoutRes) {
        ViewStub stub = findView3(R.id.other_header_stub);
        stub.setLayoutResource(layoutRes);
        return stub.inflate();
    }

    private AutoFrameLayout statusLayout;
    /**
     * Passes the evaluated page's flag straight to setStatusHidden; true hides the bar.
     */
    private ClassRemarkPage.Callback statusListener = enable -> setStatusHidden(enable);

    /**
     * Whichever page reports last rewrites both titles with its own numbers: tab 0 gets total and
     * tab 1 gets remark. For example, total 12 and remark 5 give the suffixes (12) and (5). Widths
     * switch to WRAP_CONTENT so the longer text fits.
     */
    private void updateTabTitles(int remarkType, eRemarkType type, int total, int remark, int actualTotal, int userCount) {
        if (remarkType == 1 || remarkType == 2) {
            return;
        }

        TextView tab0 = (TextView) getTabMenuView().getTabView(0);
        tab0.setText(SkinUtils.getString(R.string.title_not_comment) + "(" + total + ")");
        ViewGroup.LayoutParams tempParam = tab0.getLayoutParams();
        tempParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tab0.setLayoutParams(tempParam);

        TextView tab1 = (TextView) getTabMenuView().getTabView(1);
        tab1.setText(SkinUtils.getString(R.string.title_has_comment) + "(" + remark + ")");
        tempParam = tab1.getLayoutParams();
        tempParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        tab1.setLayoutParams(tempParam);
    }

    private void setStatusHidden(boolean enable) {
        statusHiddenInit = enable;
        // Off tab 1 only the flag is stored; the tab click listener applies it when tab 1 is
        // chosen.
        if (statusLayout != null && selectedTab == 1) {
            statusLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
        }
    }

    private void onUnevaluatedCountChanged(int total, int remark, int actualTotal, int userCount) {
        setCounts(actualTotal, userCount);
        updateTabTitles(remarkType, eRemarkType.unevaluate, total, remark, actualTotal, userCount);
    }

    private void onEvaluatedCountChanged(int total, int remark, int actualTotal, int userCount) {
        setCounts(actualTotal, userCount);
        updateTabTitles(remarkType, eRemarkType.evaluated, total, remark, actualTotal, userCount);
    }

    /**
     * The views are found in initBottomBar, after the stats listeners are set, so the null checks
     * drop any report that arrives earlier. The actual-arrival view shows the second argument and
     * the should-arrive view the first; from the stats listeners these are userCount and
     * actualTotal.
     */
    public void setCounts(int actualArrival, int shouldArrive) {
        if (actualArrivalText != null) {
            actualArrivalText.setText(String.valueOf(shouldArrive));
        }
        if (shouldArriveText != null) {
            shouldArriveText.setText(String.valueOf(actualArrival));
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        getActivity().finish();
    }

    private void onBatchClick(View v) {
        ClickTracker.onClick(v);
        toggleBatchMode();
    }

    private void onBatchCloseClick(View v) {
        // Shares toggleBatchMode with the batch button, so the close button flips the flag back.
        ClickTracker.onClick(v);
        toggleBatchMode();
    }

    private void toggleBatchMode() {
        batchMode = !batchMode;

        batchButton.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps these buttons' space in the bar while batch mode is
        // off.
        batchCloseButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        checkAllButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        checkUsersButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

        if (unevaluatedPage != null) {
            unevaluatedPage.setBatchMode(batchMode);
            unevaluatedPage.tipView.setVisibility(batchMode ? View.VISIBLE : View.GONE);

            // Leaving batch mode empties the selection, so the next batch session starts with
            // nothing checked.
            if (!batchMode) {
                unevaluatedPage.checkedUserIds.clear();
            }

            // Buttons and rows are refreshed last so they reflect both the new mode and any
            // cleared selection.
            unevaluatedPage.updateButtons();
            unevaluatedPage.listView.refresh();
        }
    }

    private void onCheckAllClick(View v) {
        ClickTracker.onClick(v);
        // An empty list shows a toast instead of opening the remark detail.
        if (unevaluatedPage.listView.getCount() == 0) {
            ToastUtils.showResToast(getActivity(), R.string.description_need_comment_stu_nodata);
            return;
        }
        unevaluatedPage.openRemarkDetail(true);
    }

    private void onStatusChecked(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        // evaluatedPage is non-null here because the checkbox exists only when initStatusView
        // found an evaluated page.
        evaluatedPage.setUnreadOnly(isChecked);
    }
}
