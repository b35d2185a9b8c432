/*
 * Holder for one collapsible course group in the grade list. It shows the group title with an
 * arrow, and it holds a nested RecyclerView of child rows built by AdapterSelectGradeChild. bind
 * opens the group when one of its children matches the selected key. Tapping the header shows or
 * hides the children.
 */
package com.quanevan.tyty.inst.customView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;
import app.device.SizeUtils;

import tracking.ClickTracker;

import java.util.ArrayList;

public class ViewHolderSelectGradeGroup extends RecyclerView.ViewHolder {

    private TextView titleText;
    private ImageView arrowImg;
    private RecyclerView childList;
    private boolean expanded = false;
    private boolean indented;

    public ViewHolderSelectGradeGroup(@NonNull View itemView, boolean indent) {
        super(itemView);
        this.indented = indent;
        titleText = (TextView) itemView.findViewById(R.id.tvGroupTitle);
        arrowImg = (ImageView) itemView.findViewById(R.id.ivGroupArrow);
        childList = (RecyclerView) itemView.findViewById(R.id.rvSelectGradeChild);

        // Only indented groups change the margin, to 90 scaled units; other groups keep the
        // layout's margin.
        if (indent) {
            AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) titleText.getLayoutParams();
            layoutParams.leftMargin = SizeUtils.scaleHeight(90);
        }

        setupClick();
    }

    public void bind(Activity activity, CourseData data, String selectedKey, GradeSelectDialog.GradeSelectListener listener) {
        // Reset on each bind because holders are reused; otherwise a group could stay open from an
        // earlier item.
        expanded = false;

        titleText.setText(data.getTitle());

        ArrayList<CourseItem> items = data.getItems();

        // Check if any child is selected
        for (int i = 0; i < items.size(); i++) {
            CourseItem item = items.get(i);
            if (!TextUtils.isEmpty(selectedKey) && TextUtils.equals(item.getTitle(), selectedKey)) {
                expanded = true;
            }
        }

        // A new adapter and layout manager are built on every bind, and indented is passed on so
        // the child rows use the wider margin.
        AdapterSelectGradeChild adapterSelectGradeChild =
                new AdapterSelectGradeChild(activity, items, selectedKey, listener, indented);
        childList.setAdapter(adapterSelectGradeChild);
        childList.setLayoutManager(new LinearLayoutManager(activity));
        updateExpandState();
    }

    private void updateExpandState() {
        childList.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Turning the arrow 180 degrees flips it while the group is open.
        arrowImg.setRotation(expanded ? 180 : 0);
    }

    /**
     * Registered once in the constructor; a tap flips only the visibility, without rebuilding the
     * child adapter.
     */
    private void setupClick() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                expanded = !expanded;
                updateExpandState();
            }
        });
    }
}
