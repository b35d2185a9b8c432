/*
 * Hosts two tabs, a StudentLessonCollectView and the arranged course list, each with its own
 * search text button in the tab menu. initPages creates both tabs before addFilterButtons, because
 * the buttons attach to those tab objects and forward clicks to them. Each click is tracked and
 * then passed to the tab's toggle method along with the button, so the tab can change the button's
 * selection and label.
 */
package course.arranged;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.StudentLessonCollectView;

import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;
import tracking.ClickTracker;

public class CourseTabFragment extends TabMenuPageFragment {

    private StudentLessonCollectView firstTab;
    private ArrangedCourseListFragment secondTab;

    public CourseTabFragment(BaseActivity context) {
        super(context);
    }

    private void addFilterButtons() {
        final ColorFiltButton studentFilterButton = addTextButton(firstTab, R.string.button_s_suo, R.dimen.spinner_2_length_w);
        studentFilterButton.setOnClickListener(v -> {
            onFirstFilterClicked(studentFilterButton, v);
        });
        // This button drives ArrangedCourseListFragment.toggleFilterButton, which switches the
        // list between a keyword search and no search.
        final ColorFiltButton courseFilterButton = addTextButton(secondTab, R.string.button_s_suo, R.dimen.spinner_2_length_w);
        courseFilterButton.setOnClickListener(v -> {
            onSecondFilterClicked(courseFilterButton, v);
        });

    }

    private void onFirstFilterClicked(ColorFiltButton button, View view) {
        ClickTracker.onClick(view);

        this.firstTab.toggleButtonSearch(button);
    }

    private void onSecondFilterClicked(ColorFiltButton button, View view) {
        ClickTracker.onClick(view);

        this.secondTab.toggleFilterButton(button);
    }

    @Override
    public void initPages() {
        this.firstTab = new StudentLessonCollectView(getContext2());
        addTab(SkinUtils.getString(R.string.title_khhz), this.firstTab);
        this.secondTab = new ArrangedCourseListFragment(getContext2());
        addTab(SkinUtils.getString(R.string.title_xykc), secondTab);
        addFilterButtons();
    }

}
