/*
 * Shows a caller-supplied list of courses in a RecyclerView by acting as both the loader and the
 * holder binder of a RecyclerViewBinder. loadPage ignores paging, returns the whole list in one
 * call and updates the title with the course count. The list is shared with the caller:
 * removeCourse changes it in place and refreshes the binder. Row buttons and the bottom button act
 * only when the user may manage courses or finance and the dialog is purchasable; otherwise the
 * bottom button just closes the dialog.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;

import java.util.List;

import app.helper.ViewStyleHelper;
import ui.paging.ViewHolderBinder;
import app.permission.Permissions;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;

public class RelatedCoursesDialog extends CommonDialog implements PagedLoader<SCourseArgu>, ViewHolderBinder<SCourseArgu, RelatedCoursesViewHolder> {
    private RecyclerViewBinder binder;
    private BaseActivity activity;
    private List<SCourseArgu> courses;
    private TextView titleView3;
    private ImageView closeButton4;
    private RecyclerView recyclerView;
    private ColorFiltButton actionButton;
    /**
     * True in the two-argument constructor; the three-argument one lets the caller turn off the
     * purchase actions.
     */
    private boolean purchasable;

    /**
     * Receives taps on a row's action button and on the dialog's bottom button.
     */
    public interface OnCourseActionListener {

        void onCourseClick(SCourseArgu course);

        void onActionClick();
    }

    private OnCourseActionListener listener;


    public RelatedCoursesDialog(BaseActivity context, List<SCourseArgu> courses) {
        super(context);
        setOwnerActivity(context);
        activity = context;
        this.courses = courses;
        this.purchasable = true;
    }

    private void bindClickListeners() {
        closeButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onClose();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // When permitted and purchasable, the dialog stays open and only the listener
                // reacts, so without a listener the tap does nothing.
                if ((Permissions.canManageCourses() || Permissions.canManageFinance()) && purchasable) {
                    if (listener != null) {
                        listener.onActionClick();
                    }
                } else {
                    dismiss();
                }
            }
        });

    }

    private void initViews() {
        titleView3 = findViewById(R.id.mdialog_title_tv);
        closeButton4 = findViewById(R.id.dialog_class_sn_close_btn);
        recyclerView = findViewById(R.id.recycleView);
        actionButton = findViewById(R.id.dialog_association_btn);
        // Shows the link label only when permitted and purchasable; every other case shows the
        // acknowledge label, matching the dismiss branch of the click handler.
        actionButton.setText(SkinUtils.getString((Permissions.canManageCourses() || Permissions.canManageFinance()) ? (purchasable ? R.string.button_financial_tolink : R.string.button_i_see) : R.string.button_i_see));

        binder = new RecyclerViewBinder(getActivity(), recyclerView, null, 0, 1);
        // This dialog is passed both as the data loader and as the holder binder before the first
        // refresh.
        binder.setup(this, this, -1);
        binder.refresh();

    }

    public void setListener(OnCourseActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadPage(int itemsPerPage, int pageNumber, ListCallback<SCourseArgu> callback) {
        // The count is written between full-width parentheses, so three courses give the course
        // title followed by （ the formatted count for 3 ）.
        String title = SkinUtils.getString(R.string.title_glkc) + "（" + String.format(SkinUtils.getString(R.string.description_pricing_standard_count), courses.size()) + "）";
        titleView3.setText(title);
        // The same full list is returned whatever itemsPerPage and pageNumber are.
        callback.onDataLoaded(courses, null);

    }

    @Override
    public RelatedCoursesViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RelatedCoursesViewHolder(parent, viewType);
    }

    @Override
    public void bindHolder(RelatedCoursesViewHolder holder, int position, SCourseArgu course) {

        String typeName;
        // 线下课属于某个系列时按智慧课堂显示
        if (course.lectureType == eLectureType.offline && course.seriesId != null && !course.seriesId.equals("0")) {
            typeName = CourseTextUtils.getLectureTypeText(eLectureType.smartClassroom);
        } else {
            typeName = CourseTextUtils.getLectureTypeText(course.lectureType);
        }

        holder.titleText.setText("【" + typeName + "】" + course.title);
        holder.actionButton.setText(SkinUtils.getString(R.string.btn_jc));
        // Uses the same permission-and-purchasable rule as the bottom button, so rows show their
        // button only when the bottom button links.
        holder.actionButton.setVisibility((Permissions.canManageCourses() || Permissions.canManageFinance()) && purchasable ? View.VISIBLE : View.GONE);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    // Each bind captures its own course, so a recycled holder reports the course
                    // it currently shows.
                    listener.onCourseClick(course);
                }
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_related_courses);
        ViewStyleHelper.setupDialogWindowDefault(this);
        initViews();
        bindClickListeners();
    }


    /**
     * Removes by equals from the shared list, so an unmodifiable list throws
     * UnsupportedOperationException; the refresh runs even when the list is null or empty, and
     * binder exists only after onCreate.
     */
    public void removeCourse(SCourseArgu e) {
        if (courses != null && courses.size() > 0) {
            courses.remove(e);
        }
        binder.refresh();
    }

    public RelatedCoursesDialog(BaseActivity context, List<SCourseArgu> courses, boolean purchasable) {
        super(context);
        setOwnerActivity(context);
        activity = context;
        this.courses = courses;
        this.purchasable = purchasable;
    }

    /**
     * Returns the same list instance the dialog uses, including any removals.
     */
    public List<SCourseArgu> getCourses() {
        return courses;
    }
}
