/*
 * Shows a dialog-style split screen that lists a media item's chapters, with one selectable lesson
 * subview per chapter, and opens on the chapter named by the launching intent. onCreate reads the
 * intent extras and turns the listener creator's product into lesson and/or share callbacks. It
 * then asks the exercise service for chapters, and the response callback builds one
 * SelectLessonSubview2 per chapter and binds each to a dialog button. The activity is each
 * subview's selection state listener, and it reads and writes static flags on
 * SelectLessonsActivity and SelectBookActivity_H on create, close, new intent and destroy.
 */
package com.quanevan.tyty.inst.ui.select.media.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookCreateHomework;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonSubview2;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonsActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

public class SelectLessonsDialogActivity extends SubviewSplitActivity implements SelectLessonSubview2.SelectionStateListener {

    private NoticeScrollView scrollView;
    /**
     * One entry per chapter in response order, filled by loadChapters; until the request returns
     * it is empty, so isSelectable returns false and refreshSelection does nothing.
     */
    private List<SelectLessonSubview2> chapterViews;
    private eShowSelectType showSelectType;
    private eActiveOrigin activeOrigin;
    /**
     * From the kBackToSelect extra; when true the header close button sets result code 110 before
     * finishing.
     */
    private boolean backToSelect = false;
    /**
     * Both callbacks are set in onCreate from the object the listener creator builds, either may
     * stay null, and both are handed to every chapter subview.
     */
    public LessonCallback chapterListener;
    public ShareCallback bookListener;
    private eTaskType taskType;

    /**
     * The local closeButton declared below shadows the inherited field, so the two lines above
     * restyle the field's view while the right-side close view only finishes, without the result
     * code or refresh flag handling of the header close.
     */
    private void initDialogCloseButton() {
        if (null != closeText) closeText.setText(SkinUtils.getString(R.string.button_f_hui));
        if (null != closeButton) closeButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_offline_dialog_back));
        View closeButton = findView2(R.id.activity_right_close);
        if (null != closeButton)
            closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    /**
     * True as soon as one chapter view has a non-empty selection; false when there are no chapter
     * views.
     */
    @Override
    public boolean isSelectable() {
        boolean selectable = false;
        for (SelectLessonSubview2 chapterView : chapterViews) {
            if (!chapterView.isSelectionEmpty()) {
                selectable = true;
                break;
            }
        }
        return selectable;
    }

    /**
     * Clears the selection in every chapter view that holds one; empty views are skipped.
     */
    @Override
    public void refreshSelection() {
        for (SelectLessonSubview2 chapterView : chapterViews) {
            if (!chapterView.isSelectionEmpty()) {
                chapterView.clearSelection();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SelectBookDialogActivity.adjustWindowSize(getWindow(), activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSplitLayout(R.layout.activity_offline_split_base);
        super.onCreate(savedInstanceState);

        // Static flag reset on entry; the header close sets it only when wasFromLive is true, and
        // onDestroy resets it again.
        SelectLessonsActivity.needRefresh = false;
        inflateTitleStub();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        chapterViews = new ArrayList<>();

        backToSelect = getIntent().getBooleanExtra("kBackToSelect", false);
        // A missing extra falls back to eActiveOrigin.other, so the subviews are never given a
        // null origin.
        activeOrigin = (eActiveOrigin) getIntent().getSerializableExtra("kActiveOrigin");
        if (activeOrigin == null)
            activeOrigin = eActiveOrigin.other;
        setTitleText(SkinUtils.getString(R.string.title_xzkw));

        // This extra is required: it is dereferenced on the next line without a null check.
        iActivityListenerCreator activityListenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        // The created object may implement both interfaces, in which case both fields point to it;
        // if it implements neither, both stay null.
        Object bookListener = activityListenerCreator.create(activityResultHelper);
        if (null != bookListener) {
            if (bookListener instanceof LessonCallback) {
                chapterListener = (LessonCallback) bookListener;
            }
            if (bookListener instanceof ShareCallback) {
                this.bookListener = (ShareCallback) bookListener;
            }
        }

        // Only homework-creation parameters supply a task type; with any other creator taskType
        // stays null when passed to the chapter views.
        if (activityListenerCreator instanceof SelectBookCreateHomework.Parameter) {
            SelectBookCreateHomework.Parameter param = (SelectBookCreateHomework.Parameter) activityListenerCreator;

            taskType = param.taskSetting.taskType;

            // Warns when a serial, auto work cell has no start lesson chosen in its task setting.
            if (param.workCellType == eWorkcellType.serial && param.IsAuto && TextUtils.isEmpty(param.taskSetting.lessonId)) {
                ToastUtils.showLongResToast(activity, R.string.message_tst_select_start_book);
            }
        }

        String mediaId = getIntent().getStringExtra("mediaId");
        String chapterId = getIntent().getStringExtra("chapterId");
        eBookType bookType = null;
        String str = getIntent().getStringExtra("bookType");
        if (!TextUtils.isEmpty(str)) {
            // valueOf throws IllegalArgumentException for an unknown name, and unlike the show
            // select type below this is not caught.
            bookType = eBookType.valueOf(str);
        }

        String voiceAssessType = getIntent().getStringExtra("kVoiceAssessType");

        String showSelectTypeStr = getIntent().getStringExtra("kShowSelectTypes");
        // Unknown names are swallowed, leaving showSelectType null for every subview.
        if (null != showSelectTypeStr) {
            try {
                showSelectType = eShowSelectType.valueOf(showSelectTypeStr);
            } catch (Exception e) {
            }
        }

        // An absent voice assess extra maps to none; a present but unknown name throws from
        // valueOf.
        loadChapters(mediaId, bookType, voiceAssessType == null ? eVoiceAssessType.none : eVoiceAssessType.valueOf(voiceAssessType), taskType, chapterId);


        // Order on header close: optional result 110, then the refresh flag when the dialog came
        // from live, then finish.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (backToSelect) {
                    // signal the caller to return to the selection screen
                    setResult(110);
                }
                if (SelectBookActivity_H.wasFromLive) {
                    SelectLessonsActivity.needRefresh = true;
                }

                finish();
            }
        });

        initDialogCloseButton();
        registerFinishCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static state is cleared however the activity ends, whether by either close button or
        // callback 139.
        SelectBookActivity_H.redirectActivityName = "";
        SelectLessonsActivity.needRefresh = false;
        LSLogUtils.d(getClass().getName() + " onDestroy CLASS_NAME = null");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any re-delivered intent marks the flow as from live, so a later header close sets
        // needRefresh.
        SelectBookActivity_H.wasFromLive = true;
    }

    private void loadChapters(String mediaId, eBookType bookType, eVoiceAssessType voiceAssessType, eTaskType taskType, final String selectedChapterId) {

        // Requests chapters with the fixed arguments 0 and 100; everything below runs in the
        // response callback.
        ServiceRegistry.exerciseService.getChapters(mediaId, 0, 100, new ResponseCallback<ChaptersResponse>() {
            @Override
            public void onResult(ChaptersResponse r, Exception e) {
                // Proceeds only when handleErrorWithMessage returns true for this response and
                // exception; a null or empty chapter list adds no views.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.message_tst_hqnrzjlb))) {
                    if (null != r.chapters && r.chapters.size() !=0) {
                        int currentIndex = 0;
                        // newOffset counts the lessons in all earlier chapters: with lessonCounts
                        // 5, 3, 4 the offsets are 0, 5 and 8.
                        int newOffset = 0;
                        for (int i = 0; i < r.chapters.size(); i++) {
                            SChapter chapter = r.chapters.get(i);
                            if (i > 0) {
                                newOffset += (r.chapters.get(i - 1).lessonCount);
                            }
                            SelectLessonSubview2 chapterView = new SelectLessonSubview2(getHostActivity(), bookType, chapter.chapterId, newOffset, voiceAssessType, showSelectType, activeOrigin, chapterListener, bookListener, taskType, true);
                            chapterView.setSelectionStateListener(SelectLessonsDialogActivity.this);
                            chapterViews.add(chapterView);
                            bindDialogButton(scrollView.createNoticeItem(getHostActivity(), null), chapter.title, chapterView);

                            // With no match, index 0 is shown; if several chapters matched, the
                            // last one would win.
                            if (chapter.chapterId.equals(selectedChapterId)) {
                                currentIndex = i;
                            }
                        }

                        // Called once after every chapter button is bound.
                        setCurrentIndex(currentIndex);
                    }
                }
            }
        });
    }

    /**
     * Reached through callback id 139; the id and extra are ignored.
     */
    private void onFinishRequested(int id, Object extra) {
        // this closes the activity
        finish();
    }

    private void registerFinishCallback() {
        registerCallback(139, (id, extra) -> onFinishRequested(id, extra));
    }
}
