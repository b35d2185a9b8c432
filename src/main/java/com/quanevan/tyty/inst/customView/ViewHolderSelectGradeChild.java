/*
 * Row holder for one course item in the grade list. It shifts the title by one of two margins,
 * shows a check icon when the item's title matches the selected key, and reports clicks to the
 * listener.
 */
package com.quanevan.tyty.inst.customView;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.coursemodel.CourseItem;
import app.device.SizeUtils;

import tracking.ClickTracker;

public class ViewHolderSelectGradeChild extends RecyclerView.ViewHolder {

    private TextView titleText;
    private ImageView selectIcon;
    private boolean selected = false;

    public ViewHolderSelectGradeChild(@NonNull View itemView, boolean indent) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tvChildTitle);
        selectIcon = (ImageView) itemView.findViewById(R.id.ivChildSelect);

        // The margin is changed on the existing params object in place; indented rows get 150
        // scaled units and the others get 60.
        RelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) titleText.getLayoutParams();
        if (indent) {
            layoutParams.leftMargin = SizeUtils.scaleHeight(150);
        } else {
            layoutParams.leftMargin = SizeUtils.scaleHeight(60);
        }
    }

    public void bind(CourseItem course, String selectedKey, GradeSelectDialog.GradeSelectListener listener) {
        titleText.setText(course.getSubtitle());

        // Check if selected
        selected = !TextUtils.isEmpty(selectedKey) && TextUtils.equals(course.getTitle(), selectedKey);

        updateSelectIcon();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                listener.onGradeSelected(course);
                // Update selection state
                selected = !selected;
                updateSelectIcon();
            }
        });
    }

    private void updateSelectIcon() {
        selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
