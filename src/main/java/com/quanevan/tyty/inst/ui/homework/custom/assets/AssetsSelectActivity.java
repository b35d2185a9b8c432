package com.quanevan.tyty.inst.ui.homework.custom.assets;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import resource.SkinUtils;
import app.util.ToastUtils;

/**
 * Lets the user pick lessons from the chapters of one shared book. `onCreate` reads the previously
 * chosen attachments and the `SShare` from the intent, then requests the chapters.
 * `onChaptersLoaded` builds one `LessonSelectPage` and one tab per chapter, and every page
 * receives the same attachment list. When a page calls `onFinish`, the choices of all pages are
 * merged and deduplicated, then returned to the host activity with result code 101 before it
 * finishes.
 */
public class AssetsSelectActivity extends SubviewSplitActivity implements LessonSelectPage.FinishListener {
    /**
     * Passed to `setResult` in place of `RESULT_OK`, so callers must check for this value.
     */
    private static final int RESULT_CODE = 101;

    private ScrollDialogHost splitView;
    private List<LessonSelectPage> chapterPages;
    private ArrayList<SAgcAttach> selectedAttaches;

    private void loadChapters(String lessonId, String chapterId) {
        ServiceRegistry.exerciseService.getChapters(lessonId, 0, 100,
                (chaptersResponse, ex) -> this.onChaptersLoaded(chapterId, chaptersResponse, ex));
    }

    private void onChaptersLoaded(final String chapterId, ChaptersResponse response, Exception exception) {
        if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_hqnrzjlb))) {
            return;
        }

        // With no chapters nothing is built: there are no tabs, and `onFinish` would see an empty
        // page list.
        if (response.chapters == null || response.chapters.size() == 0) {
            return;
        }

        // Stays at 0 when no chapter id matches; if ids repeat, the last match wins.
        int selectIndex = 0;
        for (int index = 0; index < response.chapters.size(); index++) {
            SChapter chapter = response.chapters.get(index);
            // Every page gets the same `selectedAttaches` reference, which may be null when the
            // starter passed no list.
            final LessonSelectPage lessonSelectPage = new LessonSelectPage(getHostActivity(), this, selectedAttaches);
            lessonSelectPage.setGroupId(response.chapters.get(index).chapterId);
            // `chapterPages` keeps tab order, and `onFinish` walks it in that order.
            chapterPages.add(lessonSelectPage);
            bindTextStyled((TabViewHolderBase) splitView.createSpacerItem(getHostActivity()), chapter.title, lessonSelectPage);
            if (chapter.chapterId.equals(chapterId)) {
                selectIndex = index;
            }
        }
        // Called after every tab exists, so the index is valid for the tabs just created.
        setCurrentIndex(selectIndex);
    }

    public static void startSelect(BaseActivity activity, SShare paper, ArrayList<SAgcAttach> attaches, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, AssetsSelectActivity.class);
        IntentUtils.putJsonExtra(intent, paper);
        // "KEY_SELECT_LIST" is only written for a non-null list, while "selected_list" is always
        // written; `onCreate` reads only "KEY_SELECT_LIST".
        if (attaches != null)
            intent.putExtra("KEY_SELECT_LIST", attaches);

        intent.putExtra("selected_list", attaches);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    public void onFinish() {
        ArrayList<SSimpleLesson> selectedExercises = new ArrayList<>();
        ArrayList<SAgcAttach> selectedPapers = new ArrayList<>();
        for (LessonSelectPage chapterPage : chapterPages) {
            List<SSimpleLesson> simpleLessons = chapterPage.getSelectedLessons();
            selectedExercises.addAll(simpleLessons);
            List<SAgcAttach> attachments = chapterPage.getAttachments();
            selectedPapers.addAll(attachments);
        }

        // Checked before duplicates and matching lessons are removed. If every chosen lesson
        // matches an attachment, the result still goes out with an empty "selected_list".
        if (selectedExercises.isEmpty()) {
            ToastUtils.showResToast(getHostActivity(), R.string.title_qxzxzzy);
            return;
        }

        // 去除重复的item
        LinkedHashSet<SAgcAttach> remove = new LinkedHashSet<>(selectedPapers);
        // `LinkedHashSet` keeps the first-seen order and drops entries that are equal by
        // `SAgcAttach` `equals` and `hashCode`.
        selectedPapers.clear();
        selectedPapers.addAll(remove);

        // Drops each lesson whose ID equals an attachment's `contentId`. For example, attachments
        // {"a"} and lessons {"a","b"} return "selected_list" = ["b"] and "KEY_SELECT_LIST" =
        // ["a"].
        for (SAgcAttach attach : selectedPapers) {
            // An explicit iterator is used so that removing during the walk does not throw
            // `ConcurrentModificationException`.
            for (Iterator<SSimpleLesson> iterator = selectedExercises.iterator(); iterator.hasNext(); ) {
                if (attach.contentId.equals(iterator.next().getID())) {
                    iterator.remove();
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra("selected_list", selectedExercises);
        intent.putExtra("KEY_SELECT_LIST", selectedPapers);

        // The result and the finish go through the host activity, since this class works inside a
        // split view.
        getHostActivity().setResult(RESULT_CODE, intent);
        getHostActivity().finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the starter passed no attachments.
        selectedAttaches = (ArrayList<SAgcAttach>) getIntent().getSerializableExtra("KEY_SELECT_LIST");
        chapterPages = new ArrayList<>();
        setupHeader();

        splitView = (ScrollDialogHost) findView2(R.id.scrollview);

        SShare share = IntentUtils.getJsonExtraByClass(getIntent(), SShare.class);
        // `mediaId` is sent as the lesson id of the chapter request, and `lessonId` names the
        // chapter whose tab opens first.
        loadChapters(share.mediaId, share.lessonId);
    }

}
