/*
 * Placeholder panel for an empty category list, inflated from the no-data category layout. When
 * its root view is ready it sets the background, shows each add button only when the matching
 * permission allows it, and picks the title according to whether the user can manage categories.
 * Add-category taps are delegated to the listener given at construction; add-course taps only show
 * a hint toast.
 */
package app.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import app.permission.Permissions;

import category.dialog.CategoryManageListener;

import resource.SkinUtils;

import app.util.ToastUtils;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

public class EmptyCategoryView extends LayoutSubview implements View.OnClickListener {
    CategoryManageListener callback;
    public EmptyCategoryView(BaseActivity context, CategoryManageListener callback) {
        super(context, R.layout.fragment_no_data_category);
        this.callback = callback;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onRootViewReady() {
        ImageView bgImageView = getRootView().findViewById(R.id.bg_iv);
        TextView title = getRootView().findViewById(R.id.title);
        ColorFiltButton addCategoryBtn = getRootView().findViewById(R.id.add_category_btn);
        ColorFiltButton addCourseBtn = getRootView().findViewById(R.id.add_course_btn);
        // Both buttons share onClick, which tells them apart by view id.
        addCategoryBtn.setOnClickListener(this);
        addCourseBtn.setOnClickListener(this);

        SkinUtils.setImageResource(bgImageView, R.drawable.bg_default_book_portrait);

        if (Permissions.canAddCourse()) {
            addCourseBtn.setVisibility(View.VISIBLE);
        } else {
            addCourseBtn.setVisibility(View.GONE);
        }
        // Users who can manage categories get the category title; everyone else gets the no-course
        // message.
        if (Permissions.canManageCategory()) {
            addCategoryBtn.setVisibility(View.VISIBLE);
            title.setText(SkinUtils.getString(R.string.title_category));
        } else {
            addCategoryBtn.setVisibility(View.GONE);
            title.setText(SkinUtils.getString(R.string.nodata_message_header_no_course_today));
        }
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        if (view.getId() == R.id.add_course_btn) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_add_category_tip));
        }
        else if (view.getId() == R.id.add_category_btn) {
            // The add listener is fetched from the callback at click time, so the callback must be
            // non-null.
            callback.getAddListener().onClick(view);
        }
    }
}
