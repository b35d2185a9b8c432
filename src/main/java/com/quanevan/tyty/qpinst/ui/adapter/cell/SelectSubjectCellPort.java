package com.quanevan.tyty.qpinst.ui.adapter.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * One subject in the phone's subject list (SelectSubjectActivity_V): its icon, name and tags, in a card that, in
 * select mode, is outlined when it holds the current subject.
 */
public class SelectSubjectCellPort extends RecyclerView.ViewHolder {

    /** The cell's card: draws an outline of the given width while it is selected. */
    public static class SubjectCard extends FrameLayout {
        private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float strokeWidth;

        public SubjectCard(Context context) {
            super(context);
            setWillNotDraw(false);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(SkinUtils.getColor(R.color.ls_color_theme));
        }

        public void setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth * getResources().getDisplayMetrics().density;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (isSelected() && strokeWidth > 0) {
                strokePaint.setStrokeWidth(strokeWidth);
                float half = strokeWidth / 2;
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, strokePaint);
            }
        }
    }

    public final SubjectCard container;
    public final ImageView subjectIcon;
    public final TextView nameView;
    public final ImageView currentIcon;
    public final TextView recommendView;
    public final ImageView invalidIcon;
    public final TextView labelView;
    /** In select mode the current subject is marked by the card's outline, not by the current icon. */
    private final boolean selectMode;

    public SelectSubjectCellPort(ViewGroup parent, int viewType, boolean selectMode) {
        super(createCard(parent));
        this.selectMode = selectMode;
        container = (SubjectCard) itemView;
        subjectIcon = itemView.findViewById(R.id.subject);
        nameView = itemView.findViewById(R.id.subject_name);
        currentIcon = itemView.findViewById(R.id.subject_current);
        recommendView = itemView.findViewById(R.id.tv_recommend);
        invalidIcon = itemView.findViewById(R.id.img_subject_invalid);
        labelView = itemView.findViewById(R.id.subject_label);
        View marginLeft = itemView.findViewById(R.id.margin_left);
        if (marginLeft != null) {
            marginLeft.setVisibility(View.GONE);
        }
    }

    private static SubjectCard createCard(ViewGroup parent) {
        SubjectCard card = new SubjectCard(parent.getContext());
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_select_subject_portrait, card, true);
        return card;
    }

    public void bindSubject(int position, String subjectUrl, boolean isCurrent) {
        currentIcon.setVisibility(isCurrent && !selectMode ? View.VISIBLE : View.GONE);
        AppBootstrap.contentObserver.loadWithPlaceholder(subjectUrl, subjectIcon, R.drawable.ls_book_default);
    }
}
