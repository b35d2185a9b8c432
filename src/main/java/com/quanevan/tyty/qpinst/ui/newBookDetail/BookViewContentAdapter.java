package com.quanevan.tyty.qpinst.ui.newBookDetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonGroup;
import com.quanevan.tyty.common.model.bookview.task.BookTask;
import com.quanevan.tyty.inst.R;

import java.util.List;

import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * A book's lessons for the phone's book screen: category rows (LessonGroup, view type 0) that open and close, and
 * lesson rows (BVStoryBook, view type 1). Tapping a lesson selects it and previews it; an exam copy of a lesson
 * opens its exercise.
 */
public class BookViewContentAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /** What the book screen does with a lesson the list hands it. */
    public interface BookItemClickListener {
        void onBookPreview(BVStoryBook bVStoryBook);

        void onBookExercise(BVStoryBook bVStoryBook);

        /** A task's lessons were counted: how many are done and how many are not. */
        void onCompleteProgress(int finished, int unfinished);
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_LESSON = 1;

    private final eBookType bookType;
    /** The task the book is read for, or null outside a task. */
    private final BookTask taskInfo;
    private final BookItemClickListener listener;
    private String selectedLessonId;
    private int selectedPosition = -1;

    public BookViewContentAdapter(List<MultiItemEntity> data, eBookType bookType, BookItemClickListener listener) {
        this(data, bookType, null, listener);
    }

    public BookViewContentAdapter(List<MultiItemEntity> data, eBookType bookType, BookTask taskInfo, BookItemClickListener listener) {
        super(data);
        this.bookType = bookType;
        this.taskInfo = taskInfo;
        this.listener = listener;
        addItemType(TYPE_GROUP, R.layout.item_course_outline_unit_layout);
        addItemType(TYPE_LESSON, R.layout.item_course_outline_lesson_layout);
    }

    public void setSelectedLessonId(String lessonId) {
        this.selectedLessonId = lessonId;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        if (holder.getItemViewType() == TYPE_GROUP) {
            final LessonGroup group = (LessonGroup) item;
            ((TextView) holder.getView(R.id.tv_unit_title)).setText(group.getTitle());
            holder.getView(R.id.iv_arrow_switch).setRotation(group.isExpanded() ? 180 : 0);
            holder.itemView.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                if (group.isExpanded()) {
                    collapse(holder.getLayoutPosition());
                } else {
                    expand(holder.getLayoutPosition());
                }
            });
        } else {
            final BVStoryBook book = (BVStoryBook) item;
            TextView titleView = holder.getView(R.id.tv_lesson_title);
            titleView.setText(book.getTitle());
            boolean selected = !book.isExamine() && isSelected(book, holder.getLayoutPosition());
            titleView.setTextColor(SkinUtils.getColor(selected ? R.color.ls_color_theme : R.color.ls_color_black));
            holder.getView(R.id.btn_attend_class).setVisibility(View.GONE);
            holder.getView(R.id.btn_lesson_preparation).setVisibility(View.GONE);
            holder.getView(R.id.iv_course_lock).setVisibility(View.GONE);
            holder.getView(R.id.tv_course_lock).setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> onLessonClick(v, book, holder.getLayoutPosition()));
        }
    }

    private boolean isSelected(BVStoryBook book, int position) {
        if (!TextUtils.isEmpty(selectedLessonId)) {
            return selectedLessonId.equals(book.getLessonId());
        }
        return position == selectedPosition;
    }

    private void onLessonClick(View v, BVStoryBook book, int position) {
        ClickTracker.onClick(v);
        if (listener == null) {
            return;
        }
        if (book.isExamine()) {
            listener.onBookExercise(book);
            return;
        }
        selectedLessonId = book.getLessonId();
        selectedPosition = position;
        notifyDataSetChanged();
        listener.onBookPreview(book);
    }
}
