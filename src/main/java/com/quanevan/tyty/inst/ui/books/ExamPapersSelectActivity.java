/*
 * Lists exam paper categories as tabs, each backed by an ExamPaperSubview, and serves as the
 * ShareCallback and ShareSource for all of them. Launch extras set the mode: when a listener
 * creator is present, selection is single choice, and it becomes multiple choice if the homework
 * selector's parameter asks for it. onShareToggled routes a tapped paper to the homework selector,
 * then the share selector, and otherwise opens it in ExerciseActivity. refresh ends the activity
 * with RESULT_OK and, when homework is being picked, puts its parameter into the result as JSON.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import sharing.ShareSource;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectExamPaperShareToGroup;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import callback.BooleanFinishListener;

import java.util.HashMap;
import java.util.Map;

import resource.SkinUtils;

import app.callbacks2.ShareCallback;

import tracking.ClickTracker;

public class ExamPapersSelectActivity extends SubviewSplitActivity implements ShareCallback, ShareSource {

    private NoticeScrollView scrollView;
    /**
     * Set when the exam_inst_all tab is skipped, which makes later tab clicks select one index
     * lower.
     */
    private boolean showAllCategory;
    /**
     * From kShowDonetn; passed to every subview as its multiSelect flag, which controls whether
     * confirm starts out visible.
     */
    private boolean showDone;
    iActivityListenerCreator listenerCreator;
    private boolean multiSelectEnabled;
    SelectExamPaperShareToGroup shareSelector;
    SelectBookCreateHomework homeworkSelector;

    /**
     * Papers chosen for homework, keyed by mediaId; getShares returns this live map, which the
     * subviews read to draw collect markers.
     */
    private HashMap<String, SShare> selectedShares = new HashMap<>();

    /**
     * Homework picks are toggled in the map before being forwarded; when the homework parameter is
     * single choice, finishing ends the activity through refresh. This method returns false on
     * every path.
     */
    @Override
    public boolean onShareToggled(SShare share, final BooleanFinishListener callback) {
        if (homeworkSelector != null) {
            toggleSelection(share);
            homeworkSelector.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean r) {
                    callback.onFinish(homeworkSelector.getParameter().multipleChoce);

                    if (homeworkSelector.getParameter().multipleChoce == false) {
                        refresh();
                    }
                }
            });
            return false;
        }

        if (shareSelector != null) {
            shareSelector.onShareToggled(share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean r) {
                    callback.onFinish(r);
                }
            });
            return false;
        }

        // Teachers open a preview URL and everyone else opens the exam URL; both result callbacks
        // ignore the result.
        if (AppBootstrap.userSession.isTeacher() == true) {
            ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildPreviewUrl(share.examUrl, true), eContentType.ExaminationPaper),
                    new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        } else {
            ExerciseActivity.launch(getBaseActivity().getHostActivity2(), new ExerciseActivity.Parameter(ExamUrlUtils.buildExamUrl(share.examUrl), eContentType.ExaminationPaper),
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                        }
                    });
        }
        return false;

    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {
        return false;
    }

    @Override
    public Map<String, SShare> getShares() {
        return selectedShares;
    }

    @Override
    public boolean isMultiSelect() {
        return multiSelectEnabled;
    }

    /**
     * Toggling the same mediaId twice leaves it out of the map.
     */
    private void toggleSelection(SShare share) {
        if (selectedShares.containsKey(share.mediaId)) {
            selectedShares.remove(share.mediaId);
        } else {
            selectedShares.put(share.mediaId, share);
        }
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    @Override
    public void refresh() {
        Intent result = new Intent();

        if (homeworkSelector != null) {
            IntentUtils.putJsonExtra(result, homeworkSelector.getParameter());
        }

        setResult(RESULT_OK, result);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupHeader();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        // The extra keys are read exactly as spelled; a missing boolean defaults to false.
        listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        showDone = getIntent().getBooleanExtra("kShowDonetn", false);
        multiSelectEnabled = getIntent().getBooleanExtra("kcanMultiSelect", false);

        ExamPaperSubview.eSelectType selectType = ExamPaperSubview.eSelectType.normal;

        // A listener creator switches selection on. Both instanceof checks run, so the created
        // listener may set shareSelector, homeworkSelector, or neither.
        if (listenerCreator != null) {
            selectType = ExamPaperSubview.eSelectType.singleChoice;
            ShareCallback listener = (ShareCallback) listenerCreator.create(getHostActivity2());
            if (listener instanceof SelectExamPaperShareToGroup) {
                shareSelector = (SelectExamPaperShareToGroup) listener;
            }

            if (listener instanceof SelectBookCreateHomework) {
                homeworkSelector = (SelectBookCreateHomework) listener;
                if (homeworkSelector.getParameter().multipleChoce == true) {
                    selectType = ExamPaperSubview.eSelectType.multipleChoice;
                }
            }
        }
        loadCategories(selectType);
    }

    /**
     * Always true when isQiPei; otherwise true for every user who is not a student.
     */
    private boolean isLibraryVisible() {
        if(AppBootstrap.isQiPei()){
            return true;
        }
        return AppBootstrap.userSession.isStudent() != true;
    }

    /**
     * Does nothing unless noData is true; otherwise it adds a transparent, disabled tab whose
     * content is a PaperGridFragment with a no-paper message.
     */
    private void showEmptyView(boolean noData) {
        if (noData) {
            String name = SkinUtils.getString(AppBootstrap.userSession.isStudent() ? R.string.description_exampaper_library_stu : R.string.description_exampaper_library);
            final PaperGridFragment subview = new PaperGridFragment(getBaseActivity(), name, SkinUtils.getString(R.string.nodata_message_header_no_paper_yet));
            TabViewHolderBase holder = scrollView.addTab(getBaseActivity());

            holder.tabButton.setAlpha(0);
            holder.tabButton.setEnabled(false);

            bindTextButtonClick(holder, " ", subview, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                }
            });
        }
    }

    private void loadCategories(final ExamPaperSubview.eSelectType selectType) {
        // If the error handler rejects the response, this returns without adding any tabs.
        ServiceRegistry.shareService.getCategories(eCategoryType.exam_inst, 0, 0, new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception e) {
                if (!ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_hqfl)))
                    return;

                if (response.categories == null || response.categories.size() == 0) {
                    showEmptyView(true);
                } else {

                    for (int i = 0; i < response.categories.size(); i++) {
                        final int tabIndex = i;
                        final LSCategory category = response.categories.get(i);

                        // When the library is hidden, the exam_inst_all category gets no tab; if
                        // it was the only category, the empty placeholder is shown instead. For
                        // example, with [all, A, B] for a student, A (i=1) maps to index 0 and B
                        // (i=2) to index 1.
                        if (category.categoryType == eCategoryType.exam_inst_all && isLibraryVisible() == false) {
                            showAllCategory = true;
                            boolean noData = response.categories.size() == 1;
                            showEmptyView(noData);
                            continue;
                        }

                        // The activity passes itself as both listener and host, so every tab
                        // shares one selection map.
                        final ExamPaperSubview subview = new ExamPaperSubview(getBaseActivity(), category, selectType, ExamPapersSelectActivity.this, ExamPapersSelectActivity.this, showDone);
                        if(listenerCreator!=null){
                            //题目选择不显示HowToUse功能按钮
                            subview.setShowHelp(false);
                        }
                        TabViewHolderBase holder = scrollView.addTab(getBaseActivity());
                        bindTextButtonClick(holder, category.title, subview, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                if (showAllCategory) {
                                    setCurrentIndex(tabIndex - 1);
                                } else {
                                    setCurrentIndex(tabIndex);
                                }
                                subview.reload();
                            }
                        });
                    }

                    // Selects the first tab once all tabs are built.
                    setCurrentIndex(0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
