/*
 * Runs a step-by-step editor for a student's evaluation report, showing one page at a time in a
 * shared container with back and next buttons. Page 0 chooses a template. buildPages then appends
 * a cover page, optional student-information pages, one page per visible module and a closing
 * conclusion page, while modules holds the matching Module objects starting at page moduleOffset.
 * Navigation goes through showPage, which skips module pages whose age limits exclude the report's
 * age, and a ReportHolder shares one ReportInfo with every page. start opens a new report, while
 * startFromId loads an existing one and reopens this screen in edit mode.
 */
package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.evaluatecenter.Module;
import com.quanevan.service.social.model.evaluatecenter.ReportDeploy;
import com.quanevan.service.social.model.evaluatecenter.ReportInfo;
import com.quanevan.service.social.model.evaluatecenter.ReportInfoResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.evaluate.BaseInfoInputView;
import app.evaluate.CorporeityTestSubview;
import app.evaluate.EvaluationConclusionView;
import app.evaluate.ExclusivePictureView;
import app.evaluate.PostureTestView;
import app.evaluate.ReportHolder;
import resource.SkinUtils;
import ui.header.TabHeader;

public class EvaluateCenterActivity extends ViewBaseActivity {

    private SUser user;
    /**
     * Index into pages of the page on screen. showPage compares each request against it to decide
     * which way to skip.
     */
    private int currentIndex = 0;
    /**
     * Module objects that have pages, in page order; entry k belongs to page moduleOffset + k.
     */
    private List<Module> modules;
    /**
     * All pages in navigation order. Index 0 is the template page, and once buildPages has run the
     * last entry is the conclusion page.
     */
    private List<EvaluateSubView> pages;

    private ViewGroup subviewContainer;
    private Button leftButton, rightButton;
    private TextView titleView, rightHelpText;
    private AutoLinearLayout rightContainer;
    private NestedScrollView scrollView;

    /**
     * The report being edited, shared with the pages through reportController.
     */
    private ReportInfo reportInfo;

    private boolean isEdit;
    /**
     * True once a report exists: it is set at start in edit mode, or when the first template is
     * chosen.
     */
    private boolean hasReport;
    private ReportHolder reportController;

    /**
     * Page index of the first module page; 0 means no deploy with modules has been reached yet.
     */
    private int moduleOffset;


    /**
     * Flattens the modules of every deploy into modules in deploy order, hidden ones included; a
     * deploy whose module list is null or empty adds nothing.
     */
    private void collectModules() {
        if (modules == null) {
            modules = new ArrayList<>();
        } else {
            modules.clear();
        }

        List<ReportDeploy> deploys = reportInfo.deploys;
        for (int i = 0; i < deploys.size(); i++) {
            List<Module> newModules = deploys.get(i).modules;
            if (newModules != null && newModules.size() > 0) {
                modules.addAll(newModules);
            }
        }
    }

    /**
     * Edit-mode setup. The template page must be added first so that buildPages keeps it at index
     * 0.
     */
    private void initPages() {
        addInfoPage();
        buildPages();
    }

    private void addInfoPage() {
        if (pages == null) {
            pages = new ArrayList<>();
        }

        EvaluateSubView baseInfoPage = new SelectTemplatePage(this, isEdit, SkinUtils.getString(R.string.description_xzcpmb), EvaluateCenterActivity.this::onTemplateSelected);
        baseInfoPage.setSubtitle(SkinUtils.getString(R.string.button_more_model));
        baseInfoPage.setClickListener(EvaluateCenterActivity.this::showMoreModelDialog);
        addPage(baseInfoPage);
    }

    /**
     * Rebuilds every page after index 0 from reportInfo.deploys, so reportInfo and the template
     * page must already exist.
     */
    private void buildPages() {
        if (modules == null) {
            modules = new ArrayList<>();
        }
        modules.clear();
        // Reset so that the first deploy with modules records a fresh offset.
        moduleOffset = 0;

        // Keeps only the template page; all later pages are recreated for the current template.
        if (pages != null && pages.size() > 0) {
            EvaluateSubView infoPage = pages.get(0);
            pages.clear();
            pages.add(infoPage);
        }

        addPage(new ExclusivePictureView(this, "专属封面", reportController));

        List<ReportDeploy> deploys = reportInfo.deploys;

        for (int i = 0; i < deploys.size(); i++) {
            // Each visible student-information deploy adds one input page ahead of its own
            // modules. deployType must not be null here, because equals is called on it.
            if (deploys.get(i).deployType.equals("studentInformation")) {
                if (!deploys.get(i).hasHide) {
                    addPage(new BaseInfoInputView(this, SkinUtils.getString(R.string.description_txjbxx), reportController));
                }
            }

            List<Module> deployModules = deploys.get(i).modules; //这个页面是根据test type 来决定显示什么页面
            if (deployModules != null && deployModules.size() > 0) {
                // Index of the first module page. It is set only while still 0, so later deploys
                // keep the first value. Example: template 0, cover 1, info 2 gives offset 3, so
                // page 3 shows modules[0].
                if (moduleOffset == 0 && pages != null) {
                    moduleOffset = pages.size();
                }

                for (int j = 0; j < deployModules.size(); j++) {
                    Module module = deployModules.get(j);
                    // Null and hidden modules get neither a page nor a modules entry, which keeps
                    // pages and modules in step.
                    if (module != null && !module.hasHide) {
                        switch (module.appraisalShowType) {
                            case nProgress:
                                addPage(new SoftOpenTestPage(this, module, module.moduleTitle, reportController));
                                break;

                            case descPercentile:
                            case percentileLevel:
                                addPage(new DanceQualityView(this, module, module.moduleTitle, reportController));
                                break;

                            case starLevel:
                                addPage(new PostureTestView(this, module, module.moduleTitle, reportController));
                                break;

                            case inputValue:
                                addPage(new CorporeityTestSubview(this, module, module.moduleTitle, reportController));
                                break;

                            // An unknown show type still takes a page slot (null) and a modules
                            // entry, so later module pages stay at moduleOffset + k.
                            default:
                                addPage(null);
                                break;
                        }

                        modules.add(module);
                    }
                }
            }
        }

        // The conclusion page is given rightButton in addition to the report holder.
        addPage(new EvaluationConclusionView(this, SkinUtils.getString(R.string.description_cpjl), user, reportController, rightButton));
    }

    /**
     * Called by the template page. If a report already exists, a different template replaces the
     * template fields but keeps the student fields, notifies the holder's listeners and rebuilds
     * the pages; choosing the same template changes nothing. Without a report, outside edit mode,
     * the chosen report becomes the current one and is filled in from the user. In every case the
     * cover page at index 1 is shown next.
     */
    private void onTemplateSelected(ReportInfo newReportInfo) {
        if (hasReport) {
            if (reportInfo != null && !TextUtils.equals(reportInfo.tmpId, newReportInfo.tmpId)) {
                reportInfo.deploys = newReportInfo.deploys;
                reportInfo.tmpId = newReportInfo.tmpId;
                reportInfo.hasGender = newReportInfo.hasGender;
                reportInfo.hasHeight = newReportInfo.hasHeight;
                reportInfo.hasWeight = newReportInfo.hasWeight;
                reportInfo.hasBirthday = newReportInfo.hasBirthday;
                reportInfo.coverImg = newReportInfo.coverImg;
                reportInfo.templateCoverTitle = newReportInfo.templateCoverTitle;
                reportInfo.tmpCoverTitle = newReportInfo.tmpCoverTitle;
                reportInfo.tmpTitle = newReportInfo.tmpTitle;
                // In a new report, the photo is reset to the user's photo; in edit mode, the saved
                // photo is kept.
                if (!isEdit) {
                    reportInfo.photoUrl = user.photourl;
                }

                collectModules();
                reportController.setReportInfo(reportInfo);
                reportController.notifyListeners();
                buildPages();
            }
        } else {
            if (!isEdit) {
                hasReport = true;
                reportInfo = newReportInfo;
                reportInfo.birthday = user.birthday;
                reportInfo.studentId = user.userId;
                reportInfo.studentName = user.nickname;
                reportInfo.gender = user.gender;
                reportInfo.photoUrl = user.photourl;

                reportController.setReportInfo(reportInfo);
                buildPages();
            }
        }
        showPage(1);
    }

    /**
     * Opened from the template page's subtitle. The highlight part of the message is tinted in the
     * theme colour, and the single button only dismisses the dialog.
     */
    private void showMoreModelDialog(View view) {
        ClickTracker.onClick(view);
        SpannableString messageText = SpanHelper.colorFirst(SkinUtils.getString(R.string.message_more_model_alert), SkinUtils.getString(R.string.message_more_model_alert_highlight), SkinUtils.getColor(R.color.ls_color_theme));
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessageSpan(messageText);
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_wzdl_le), buttonView -> dismissDialog(dialog, buttonView));
        dialog.show();
    }

    private static void dismissDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Appends without checks, so pages must already exist; addInfoPage creates the list.
     */
    public void addPage(EvaluateSubView view) {
        pages.add(view);
    }

    /**
     * Goes back one page only if the current page's isShowable returns true. The button is hidden
     * on page 0.
     */
    private void onLeftClick(View view) {
        ClickTracker.onClick(view);
        if (pages.get(currentIndex).isShowable()) {
            AppBootstrap.soundManager.playClick();
            showPage(currentIndex - 1);
        }
    }

    /**
     * Moves forward only when the current page passes isValid. On the last page, isValid is still
     * called, its result is not used, and the index does not change.
     */
    private void onRightClick(View view) {
        ClickTracker.onClick(view);
        if (currentIndex < pages.size() - 1 && pages.get(currentIndex).isValid()) {
            AppBootstrap.soundManager.playClick();
            showPage(currentIndex + 1);
        } else if (currentIndex == pages.size() - 1) {
            AppBootstrap.soundManager.playClick();
            pages.get(currentIndex).isValid();
        }
    }

    /**
     * Callback for startFromId. It hides the loading indicator, and only when ErrorHandler accepts
     * the response does it open this screen in edit mode, with the user and the loaded report as
     * JSON extras.
     */
    private static void onReportLoaded(BaseActivity activity, SUser user, ReportInfoResponse response, Exception error) {
        activity.dismissLoading();
        if (ErrorHandler.handleResponse(activity, response, error, SkinUtils.getString(R.string.description_hqcsbgxq), false, true)) {
            Intent intent = new Intent(activity, EvaluateCenterActivity.class);
            intent.putExtra("IS_EDIT", true);
            IntentUtils.putJsonExtra(intent, user);
            IntentUtils.putJsonExtra(intent, response.reportInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Before showing a page, skips module pages whose age range excludes reportInfo.age; -1 on
     * either bound means no limit. Skipping keeps the direction of travel: from page 3, a request
     * for page 4 whose module has a minimum age of 8, when the age is 6, becomes a request for
     * page 5. A backward request moves to index - 1 instead, and skipping repeats until an allowed
     * page is reached.
     */
    private void showPage(int index) {
        if (hasModule(index)) {
            Module module = modules.get(moduleIndex(index));
            if ((module.moduleMinAge != -1 && reportInfo.age < module.moduleMinAge) || (module.moduleMaxAge != -1 && reportInfo.age > module.moduleMaxAge)) {
                if (index > currentIndex) {
                    showPage(index + 1);
                } else {
                    showPage(index - 1);
                }
                return;
            }
        }
        EvaluateSubView page = pages.get(index);
        // Each page's view is built once, on its first showing, and reused afterwards.
        if (!page.hasRootView()) {
            page.createViewWithParent(subviewContainer);
        }
        subviewContainer.removeAllViews();
        subviewContainer.addView(page.getRootView());

        // Module pages receive their Module each time they are shown.
        if (hasModule(index)) {
            Module module = modules.get(moduleIndex(index));
            page.setModule(module);
        }

        scrollView.scrollTo(0, 0);

        titleView.setText(page.getTitle());
        if (TextUtils.isEmpty(page.getSubtitle())) {
            rightContainer.setVisibility(View.GONE);
        } else {
            rightHelpText.setText(page.getSubtitle());
            rightContainer.setVisibility(View.VISIBLE);
            rightContainer.setOnClickListener(page.getClickListener());
        }

        // Stored before the button updates below, which read it.
        currentIndex = index;
        // The template page has no navigation buttons; the user leaves it by choosing a template,
        // which calls showPage(1).
        if (index == 0) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            pages.get(0).onShown();
        } else {
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            // In edit mode, the back button is dimmed on page 1.
            if (isEdit && currentIndex == 1) {
                leftButton.setAlpha(0.6f);
            } else {
                leftButton.setAlpha(1f);
            }
        }
        if (currentIndex == pages.size() - 1) {
            rightButton.setText(SkinUtils.getString(R.string.button_sccpbg));
        } else {
            rightButton.setText(SkinUtils.getString(R.string.button_xyb));
        }
    }

    public static void start(Context context, SUser user) {
        Intent intent = new Intent(context, EvaluateCenterActivity.class);
        IntentUtils.putJsonExtra(intent, user);
        intent.putExtra("IS_EDIT", false);
        context.startActivity(intent);
    }

    /**
     * number is the report id passed to getReportInfo. The loading indicator shown here is hidden
     * again in onReportLoaded.
     */
    public static void startFromId(final BaseActivity activity, int number, final SUser user) {
        activity.showLoadingOnUi();
        ServiceRegistry.examService.getReportInfo(number, (response, exception) -> onReportLoaded(activity, user, response, exception));
    }

    private void initListener() {
        leftButton.setOnClickListener(EvaluateCenterActivity.this::onLeftClick);
        rightButton.setOnClickListener(EvaluateCenterActivity.this::onRightClick);
    }

    private void initView() {
        leftButton = (Button) findView2(R.id.evaluate_left_button);
        rightButton = (Button) findView2(R.id.evaluate_right_button);
        subviewContainer = (ViewGroup) findView2(R.id.subview_container);
        titleView = (TextView) findView2(R.id.evaluate_center_title);
        rightContainer = (AutoLinearLayout) findView2(R.id.evaluate_center_right_container);
        rightHelpText = (TextView) findView2(R.id.right_help_tv);
        scrollView = (NestedScrollView) findView2(R.id.scroll_view);
    }

    /**
     * Reads the mode and the user from the intent before building the header, views and listeners.
     * Edit mode takes the report from the intent, builds every page and opens the cover page; a
     * new report shows only the template page until a template is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        user = IntentUtils.getJsonExtraByClass(getIntent(), SUser.class);
        setHeaderWithBinder(new TabHeader(new String[] {String.format(SkinUtils.getString(R.string.title_evaluate_center_enq_s), NickNameDisplay.userDisplayName(user))}));
        setContentLayout(R.layout.container_evaluate_center);
        initView();
        initListener();
        reportController = new ReportHolder(isEdit);

        if (isEdit) {
            hasReport = true;
            reportInfo = IntentUtils.getJsonExtraByClass(getIntent(), ReportInfo.class);
            reportController.setReportInfo(reportInfo);
            initPages();
            showPage(1);
        } else {
            addInfoPage();
            showPage(0);
        }
    }

    /**
     * Maps a page index to a position in modules: with moduleOffset 3, page 5 maps to modules[2].
     */
    private int moduleIndex(int index){
        return index - moduleOffset;
    }

    /**
     * True only when modules exists and the mapped position lies inside it. Before any pages are
     * built, modules is null and the result is false.
     */
    private boolean hasModule(int index) {
        return modules != null && moduleIndex(index) >= 0 && modules.size() > moduleIndex(index);
    }

}
