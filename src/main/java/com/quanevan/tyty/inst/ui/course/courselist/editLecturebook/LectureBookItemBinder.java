/*
 * Binds lecture-book rows of a paged list to LectureBookViewHolder and forwards each row's clicks,
 * with the row index, to a LectureBookEditor. A null item binds as an "add" placeholder row,
 * except in the portrait app, where it is left untouched. Other items get their content label,
 * cover, title, index label and lock, video and related-course views, and then updateButtons
 * decides which buttons are shown or enabled from the user's role, the course type and the
 * editable flag. The hasAddItem field carries state across binds, so binding the placeholder row
 * changes the count shown on every row bound later.
 */
package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

import ui.paging.ViewHolderBinder;
import app.device.SizeUtils;
import app.permission.Permissions;
import resource.SkinUtils;
import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import tracking.ClickTracker;

public class LectureBookItemBinder implements ViewHolderBinder<SLectureBook, LectureBookViewHolder> {
    private BaseActivity activity;
    private LectureBookEditor listener;
    private eCourseOpenType courseOpenType;
    private boolean editable;

    /**
     * The editable flag is fixed for the binder's lifetime and gates deletion, the admin title
     * size and the student-readable control.
     */
    public LectureBookItemBinder(BaseActivity activity, boolean editable, eCourseOpenType courseOpenType, LectureBookEditor listener) {
        this.activity = activity;
        this.courseOpenType = courseOpenType;
        this.editable = editable;
        this.listener = listener;
    }

    //判断按钮的 可用性
    private void setButtonEnabled(Button button, boolean enalbe) {
        button.setEnabled(enalbe);
        // Enabled buttons use white text in the portrait app and the theme color otherwise.
        // Disabled buttons always use the disabled color, whatever the app mode.
        button.setTextColor(SkinUtils.getColor(enalbe ? (AppBootstrap.isPortraitApp() ? R.color.ls_color_white : R.color.ls_color_theme) : R.color.text_button_disable_color));
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        listener.refresh();
    }

    /**
     * Attached to the student-readable control. Smart-material books only show a toast.
     * Non-admins, or a binder that is not editable, do nothing. Only then does the listener's
     * deleteBook run with the row index.
     */
    private void onDeleteClick(SLectureBook intance, int index, View view) {
        ClickTracker.onClick(view);
        if (intance.papers.defSmartMaterial) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_set_opw_zhktspkcbzcxg));
            return;
        }
        if (!AppBootstrap.userSession.isAdmin() || !editable){
            return;
        }
        listener.deleteBook(index);
    }

    private void onPreviewClick(int index, View view) {
        ClickTracker.onClick(view);
        listener.removeLecture(index);
    }

    private void onSelectClick(int index, View view) {
        ClickTracker.onClick(view);
        listener.removeLecture(index);
    }

    private void onEditClick(int index, View view) {
        ClickTracker.onClick(view);
        listener.moveBook(index);
    }

    private void onRemoveClick(int index, View view) {
        ClickTracker.onClick(view);
        listener.setCurrentLecture(index);
    }

    private void onSortClick(int index, View view) {
        ClickTracker.onClick(view);
        listener.selectLecture(index);
    }

    private void onRelatedClick(SLectureBook intance, View view) {
        ClickTracker.onClick(view);
        listener.addPaper(intance.papers);
    }

    private boolean canManageBook(SLectureBook book) {
        // Admins always pass, and every role but a student passes for a book visible to students.
        // Otherwise a teacher passes only as the book's creator, and a null creator means no.
        // Everyone else fails.
        if (AppBootstrap.userSession.isAdmin() || (book.ableStuView && !AppBootstrap.userSession.isStudent())){
            return true;
        }
        else if (AppBootstrap.userSession.isTeacher()) {
             return book.creator != null && AppBootstrap.userSession.isCurrentUser(book.creator.userId);
        }
        return false;
    }


    /**
     * Runs after bindHolder has made both buttons visible, so each call starts from that reset
     * state rather than from whatever a recycled holder last showed.
     */
    private void updateButtons(LectureBookViewHolder holder, SLectureBook intance) {
        Paper papers = intance.papers;
        // Smart material is always marked student-readable and loses every action and flag view.
        if (papers.defSmartMaterial) {
            holder.setStuReadable(true);
            holder.checkButton.setVisibility(View.GONE);
            holder.doTaskButton.setVisibility(View.GONE);
            holder.contentFlagView.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.canReviewView.setVisibility(View.GONE);
            if (!(AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei())) {
                // In the portrait isQiPei app this container keeps whatever visibility it already
                // had. Elsewhere only admins see it. INVISIBLE keeps the row layout stable for
                // other users.
                holder.stuReadableContainer.setVisibility(AppBootstrap.userSession.isAdmin() ? View.VISIBLE : View.INVISIBLE);
            }
        } else {
            boolean isSeriesCourseLecture = (courseOpenType == eCourseOpenType.seriesCourses && papers.contentType == eContentType.SeriesCourseLecture);
            // The permission check uses the course template creator from the listener, not this
            // book's creator.
            boolean canModifyCourse = Permissions.canAccessFeatureWithUser(listener.getCourseTemplateCreatorId());

            //非系列课也要做内容权限控制
            if (!isSeriesCourseLecture && (canModifyCourse || listener.isEditing())) {
                boolean enable = canModifyCourse;
                if (!AppBootstrap.isQiPei()) {
                    // Outside isQiPei, the book's own creator may also use the buttons. For
                    // example, a teacher who created this book but cannot modify the course gets
                    // enabled buttons while editing.
                    enable = canModifyCourse || (intance.creator != null && AppBootstrap.userSession.isCurrentUser(intance.creator.userId));
                }
                setButtonEnabled(holder.checkButton, enable);
                setButtonEnabled(holder.doTaskButton, enable);
            } else {
                holder.checkButton.setVisibility(View.INVISIBLE);
                holder.doTaskButton.setVisibility(View.INVISIBLE);
            }

            if (!(AppBootstrap.isPortraitApp() && AppBootstrap.isQiPei())) {
                holder.stuReadableContainer.setVisibility(((!isSeriesCourseLecture && AppBootstrap.userSession.isAdmin() && editable)) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Becomes true once a placeholder row is bound and is never set back to false in this class.
     * Rows bound before the placeholder still show the uncorrected total.
     */
    boolean hasAddItem = false;

    @SuppressLint("SetTextI18n")
    @Override
    public void bindHolder(LectureBookViewHolder holder, int index, SLectureBook intance) {
        // The same holder may be reused for real rows, so this branch hides every real-row view it
        // touches and the real-row branch shows them again.
        if (intance == null) {
            if (AppBootstrap.isPortraitApp()) {
                return;
            }
            holder.contentFlagView.setVisibility(View.GONE);
            holder.containerView.setVisibility(View.GONE);
            holder.controllerContainer.setVisibility(View.GONE);
            holder.essentialCourseView.setVisibility(View.GONE);
            holder.addContainer.setVisibility(View.VISIBLE);
            holder.addContainer.setOnClickListener(v -> onAddClick(v));
            hasAddItem = true;
            holder.indexTextView.setVisibility(View.GONE);
        } else {
            holder.lockContainer.setVisibility(intance.papers.isLock ? View.VISIBLE : View.GONE);

            //内容类型的显示
            if (holder.contentFlagView != null) {
                Paper papers = intance.papers;
                if (papers.contentType == eContentType.Agc) {
                    holder.contentFlagView.setVisibility(View.GONE);
                } else {
                    String text = BookViewHelper.getContentLabel(papers.contentType, papers.bookType);
                    if (text != null) {
                        // On a pad the label is resized to 75 by 50 through the dimension scaler,
                        // with a left margin of 8 inside a SplitActivityBase and 5 elsewhere.
                        if (app.util2.ScreenUtils.isPad()){
                            int width = 75;
                            int height = 50;
                            AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(width), AppBootstrap.appRuntime.dimenScaler.scaleX(height));
                            if (holder.contentFlagView.getContext() instanceof SplitActivityBase){
                                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8),0,0,0);
                            }else {
                                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5),0,0,0);
                            }
                            holder.contentFlagView.setLayoutParams(layoutParams);
                        }
                        holder.contentFlagView.setText(text);
                        holder.contentFlagView.setVisibility(View.VISIBLE);
                    } else {
                        holder.contentFlagView.setVisibility(View.GONE);
                    }
                }
            }
            holder.updateReviewVisibility(intance.papers);
            holder.containerView.setVisibility(View.VISIBLE);
            if (holder.addContainer != null) {
                holder.addContainer.setVisibility(View.GONE);
            }
            holder.indexTextView.setVisibility(View.VISIBLE);

            // The placeholder row is counted in getLectureCount, so the total drops by one. For
            // example, with a count of 5 that includes the add row, the third book shows "3/4".
            if (hasAddItem){
                holder.indexTextView.setText((index + 1) + "/" + (listener.getLectureCount() - 1));
            }else {
                holder.indexTextView.setText((index + 1) + "/" + listener.getLectureCount());
            }
            AppBootstrap.contentObserver.loadImage(intance.papers.snapshotUrl, holder.coverView, R.drawable.ls_book_default);
            holder.titleView.setText(intance.papers.title);

            // Admins in editable mode get a smaller title (24 scaled dp instead of 30), which
            // leaves room for the extra controls.
            if (AppBootstrap.userSession.isAdmin() && editable) {
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(24));
            } else {
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(30));
            }

            // Both buttons are reset to visible with fixed labels before updateButtons may hide or
            // disable them.
            holder.checkButton.setVisibility(View.VISIBLE);
            holder.doTaskButton.setVisibility(View.VISIBLE);
            holder.checkButton.setText(SkinUtils.getString(R.string.button_x_gai));
            holder.doTaskButton.setText(SkinUtils.getString(R.string.button_s_chu));
            holder.setStuReadable(intance.ableStuView);
            // The lambda captures the index at bind time. If rows shift without a rebind, the
            // listener receives the position from the last bind.
            holder.stuReadableContainer.setOnClickListener(v -> onDeleteClick(intance, index, v));
            holder.videoLayout.setVisibility(intance.papers.hasVideo ? View.VISIBLE : View.GONE);

            // Whether the controller container shows depends only on canManageBook, which is
            // separate from the button rules in updateButtons.
            boolean staffAble = canManageBook(intance);

            if (staffAble) {
                holder.controllerContainer.setVisibility(View.VISIBLE);
            } else {
                holder.controllerContainer.setVisibility(View.GONE);
            }

            // Each handler records the click and then calls a single listener method with this
            // index. The lock container, the row body, the two buttons and the video text each
            // call a different one.
            holder.lockContainer.setOnClickListener(v -> onPreviewClick(index, v));
            holder.containerView.setOnClickListener(v -> onSelectClick(index, v));
            holder.checkButton.setOnClickListener(v -> onEditClick(index, v));
            holder.doTaskButton.setOnClickListener(v -> onRemoveClick(index, v));
            holder.videoTextView.setOnClickListener(v -> onSortClick(index, v));

            updateButtons(holder, intance);

            //是否显示 行课课必做课
            if (intance.papers.hasRelated) {
                holder.essentialCourseView.setVisibility(View.VISIBLE);
                holder.setEssentialLock(intance.papers.isRelatedLock);
                holder.essentialCourseView.setOnClickListener(v -> onRelatedClick(intance, v));
            } else {
                holder.essentialCourseView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public LectureBookViewHolder createHolder(ViewGroup parent, int viewType) {
        // The viewType is passed straight to the holder, which chooses its own layout from it.
        return new LectureBookViewHolder(parent, viewType);
    }

}
