/*
 * Binds each lecture-book row of a course's lecture list to a LectureBookViewHolderQP and sends
 * the row's clicks to the shared LectureBookEditor. The paging list calls createHolder, then
 * bindHolder per index. bindHolder fills the cover, title, tags and position text, then calls
 * bindOperationButtons to decide which edit and delete buttons appear. The editor supplies the
 * lecture count, the course creator and the editing state, and receives move, remove and add-paper
 * actions. A null item marks a placeholder tail row, which is hidden and shifts the position
 * numbering of rows bound after it.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import tracking.ClickTracker;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.util.ToastUtils;
import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

public class LectureBookAdapter implements ViewHolderBinder<SLectureBook, LectureBookViewHolderQP> {
    private LectureBookEditor editor;
    private boolean canEdit;
    private BaseActivity activity;
    private eCourseOpenType openType;
    /**
     * Set once a null item is bound and never cleared here; from then on the lecture count from
     * the editor is treated as one larger than the real number of books.
     */
    boolean hasPlaceholderTail = false; //最后一个是占位的, 不需要显示

    public LectureBookAdapter(BaseActivity activity, boolean canEdit, eCourseOpenType openType, LectureBookEditor editor) {
        this.activity = activity;
        this.openType = openType;
        this.canEdit = canEdit;
        this.editor = editor;
    }

    /**
     * Smart-material books cannot be moved and show a toast instead; other books are moved only
     * for a teacher in an editable adapter.
     */
    private void onCoverClick(final SLectureBook book, final int index, View view) {
        ClickTracker.onClick(view);
        if (book.papers.defSmartMaterial) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_set_opw_zhktspkcbzcxg));
        } else {
            if (AppBootstrap.userSession.isTeacher() && canEdit) {
                editor.moveBook(index);
            }
        }
    }

    private void onIndexClick(final int index, View view) {
        ClickTracker.onClick(view);
        editor.removeLecture(index);
    }

    private void onMaskClick(final int index, View view) {
        ClickTracker.onClick(view);
        editor.removeLecture(index);
    }

    private void onRelatedClick(final SLectureBook book, View view) {
        ClickTracker.onClick(view);
        editor.addPaper(book.papers);
    }

    /**
     * Decides edit and delete button visibility from the paper type, the course and book creators,
     * and the editor state. Example: a non-QiPei app, a user who is not the course creator, editor
     * in editing mode, and the user is the book's creator gives both buttons; the same case with
     * another creator gives neither.
     */
    private void bindOperationButtons(final LectureBookViewHolderQP h, final SLectureBook book, final int index) {
        boolean canEditButton = false;
        boolean canDeleteButton = false;
        Paper papers = book.papers;
        // Smart-material papers force the student-readable state on and hide the content tag and
        // review views. bindHolder calls this method after setting those views, so this override
        // wins.
        if(papers.defSmartMaterial){
            h.setStuReadable(true);
            if (null != h.contentTagView) {
                h.contentTagView.setVisibility(View.GONE);
            }
            h.canReviewView.setVisibility(View.GONE);
            canDeleteButton = false;
            canEditButton = false;
        }else {
            //系列课的正课封面不显示操作按钮
            boolean isSieres = openType == eCourseOpenType.seriesCourses && papers.contentType == eContentType.SeriesCourseLecture;
            //课程的创建者
            canEditButton = Permissions.canAccessFeatureWithUser(editor.getCourseTemplateCreatorId());
            // Buttons stay hidden for a series lecture inside a series course, or when the user is
            // not the course creator and the editor is not editing.
            if (isSieres || (!canEditButton && !editor.isEditing())) {
                canDeleteButton = false;
                canEditButton = false;
            } else {
                //七陪课特殊处理, 不做多余判断
                if (AppBootstrap.isQiPei()) {
                    // In QiPei builds, delete follows the course-creator check alone and the book
                    // author is not considered.
                    canDeleteButton = canEditButton;
                } else if (canEditButton) {
                    canDeleteButton = true;
                } else {
                    //判断下是否为作者, 只有作者才可以编辑和删除
                    if (book.creator != null && AppBootstrap.userSession.isCurrentUser(book.creator.userId)) {
                        canEditButton = true;
                        canDeleteButton = true;
                    }
                }
            }
        }


        if (!canEditButton) {
            h.editButton.setVisibility(View.GONE);
        } else {
            h.editButton.setVisibility(View.VISIBLE);
            // The listener is reattached on every bind so that it captures the current index of a
            // reused holder.
            h.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // getListener reads the adapter's editor field, so this check is false only
                    // when the adapter was built with a null editor.
                    if (null != getListener(LectureBookAdapter.this)) {
                        getListener(LectureBookAdapter.this).deleteBook(index);
                    }
                }
            });
        }

        if (!canDeleteButton) {
            h.deleteButton.setVisibility(View.GONE);
        } else {
            h.deleteButton.setVisibility(View.VISIBLE);
            h.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (null != getListener(LectureBookAdapter.this)) {
                        getListener(LectureBookAdapter.this).setCurrentLecture(index);
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindHolder(final LectureBookViewHolderQP h, final int index, final SLectureBook book) {
        // A null book is the placeholder tail: its row is hidden and nothing else is bound for it.
        if (null == book) {
            h.containerView.setVisibility(View.GONE);
            h.totalTextView.setVisibility(View.GONE);
            hasPlaceholderTail = true;
            return;
        }

        h.lockContainer.setVisibility(book.papers.isLock ? View.VISIBLE : View.GONE);

        if (null != h.contentTagView) {
            if (book.papers.contentType == eContentType.Agc) {
                h.contentTagView.setVisibility(View.GONE);
            } else {
                int tagIcon = BookViewHelper.getContentTagIcon(book.papers.contentType, book.papers.bookType);
                // A zero icon id means there is no tag for this content and book type, so the tag
                // view is hidden.
                if (tagIcon != 0) {
                    if (SizeUtils.isSpecialScreen()){
                        // On special screens the tag gets a fixed 75 by 50 size scaled by the
                        // dimension scaler, with a left margin of 8 inside a SplitActivityBase and
                        // 5 elsewhere.
                        AutoRelativeLayout.LayoutParams autoLayoutParams = new AutoRelativeLayout.LayoutParams(
                                AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                                AppBootstrap.appRuntime.dimenScaler.scaleX(50));
                        if (h.contentTagView.getContext() instanceof SplitActivityBase) {
                            autoLayoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
                        }else{
                            autoLayoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
                        }
                        h.contentTagView.setLayoutParams(autoLayoutParams);
                    }
                    SkinUtils.setViewBackground(h.contentTagView, tagIcon);
                    h.contentTagView.setVisibility(View.VISIBLE);
                } else {
                    h.contentTagView.setVisibility(View.GONE);
                }
            }
        }
        h.updateReviewVisibility(book.papers);

        h.containerView.setVisibility(View.VISIBLE);
        if (null != h.optionalView) {
            h.optionalView.setVisibility(View.GONE);
        }
        h.durationTextView.setVisibility(View.GONE);//时长

        // With a placeholder tail the real total is count minus one. Example: a count of 5 means 4
        // books, so index 3 shows "4/4" and the total label; without a tail, index 4 shows "5/5".
        if (hasPlaceholderTail) {
            h.totalTextView.setVisibility((index == editor.getLectureCount() - 2) ? View.VISIBLE : View.GONE);
            h.indexTextView.setText((index + 1) + "/" + (editor.getLectureCount() - 1));
        } else {
            h.totalTextView.setVisibility((index == editor.getLectureCount() - 1) ? View.VISIBLE : View.GONE);
            h.indexTextView.setText((index + 1) + "/" + (editor.getLectureCount()));
        }

        // The total label, for example "共4项", is filled only on the row where it is visible, which
        // is the last real row.
        if (h.totalTextView.getVisibility() == View.VISIBLE) {
            h.totalTextView.setText("共" + (index + 1) + "项");
        }


        AppBootstrap.contentObserver.loadImage(book.papers.snapshotUrl, h.coverView,R.drawable.ls_book_default_portrait);
        h.titleView.setText(book.papers.title);
        // Editable teacher views use the smaller scaled title size of 24 dp, and other views use
        // 30 dp.
        if (AppBootstrap.userSession.isTeacher() && canEdit) {
            h.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(24));
        } else {
            h.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(30));
        }


        // This must run before bindOperationButtons, which forces the state to true for smart
        // materials.
        h.setStuReadable(book.ableStuView);
        h.stuReadableContainer.setOnClickListener(v -> onCoverClick(book, index, v));

        if (h.optionalExtraView != null) {
            h.optionalExtraView.setVisibility(View.GONE);
        }
        h.lockContainer.setOnClickListener(v -> onIndexClick(index, v));

        h.containerView.setOnClickListener(v -> {
            onMaskClick(index, v);
        });


        bindOperationButtons(h, book, index);

        // The related-course entry appears only for papers with related content, and its lock
        // state comes from isRelatedLock.
        if (book.papers.hasRelated) {
            h.essentialCourseView.setVisibility(View.VISIBLE);
            h.setEssentialLock(book.papers.isRelatedLock);
            h.essentialCourseView.setOnClickListener(v -> onRelatedClick(book, v));
        } else {
            h.essentialCourseView.setVisibility(View.GONE);
        }

    }

    /**
     * Static accessor used by the anonymous button listeners to reach the editor.
     */
    static LectureBookEditor getListener(LectureBookAdapter lectureBookAdapter) {
        return lectureBookAdapter.editor;
    }

    @Override
    public LectureBookViewHolderQP createHolder(ViewGroup parent, int index) {
        return new LectureBookViewHolderQP(parent, index);
    }
}
