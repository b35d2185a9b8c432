/*
 * Empty-state panel for a course list, built on the no-data category layout with its add-category
 * button hidden. The title, the button label and the click action all come from the
 * CourseInfoProvider; a tap on the add-course button calls the provider's onRefresh. The panel can
 * inflate its own layout or wrap an existing root view. As a VisibilityListener it shows itself
 * when the flag is false and hides itself when it is true.
 */
package app.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.permission.Permissions;

import category.dialog.CourseInfoProvider;

import ui.subview.LayoutSubview;

import ui.paging.VisibilityListener;

public class EmptyCourseView extends LayoutSubview implements VisibilityListener {

    CourseInfoProvider listener;
    public EmptyCourseView(BaseActivity context,@NonNull CourseInfoProvider l) {
        super(context, R.layout.fragment_no_data_category);
        listener = l;
    }
    /**
     * Takes an existing root view instead of a layout id, so that view must contain every id
     * onRootViewReady looks up.
     */
    public EmptyCourseView(BaseActivity context,View rootView,@NonNull CourseInfoProvider l){
        super(context, 0);
        listener = l;
        setRootView(rootView);
    }
    @Override
    public void setVisibleFlag(boolean visible) {
        setRootVisibility(visible ? View.GONE : View.VISIBLE);
    }
    @Override
    public void onRootViewReady() {
        ImageView bgImageView = getRootView().findViewById(R.id.bg_iv);
        ColorFiltButton addCourseBtn = getRootView().findViewById(R.id.add_course_btn);
        addCourseBtn.setText(listener.getSubtitle());
        TextView title = getRootView().findViewById(R.id.title);
        getRootView().findViewById(R.id.add_category_btn).setVisibility(View.GONE);

        SkinUtils.setImageResource(bgImageView, R.drawable.bg_default_book_portrait);
        SkinUtils.setViewBackground(addCourseBtn, R.drawable.dialog_add_blue_btn);
        addCourseBtn.setOnClickListener(this::onAddCourseClick);
        title.setText(listener.getTitle());
        if (listener.getCount() != 0) {
            title.setTextColor(listener.getCount());
        }
        // Without add-course permission the button stays hidden, even though its click handler is
        // set above.
        if (Permissions.canAddCourse()) {
            addCourseBtn.setVisibility(View.VISIBLE);
        } else {
            addCourseBtn.setVisibility(View.GONE);
        }
    }

    private void onAddCourseClick(View view) {
        ClickTracker.onClick(view);
        listener.onRefresh();

    }
}
