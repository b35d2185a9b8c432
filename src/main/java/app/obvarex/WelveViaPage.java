/*
 * Tab page for one lesson id. initPages adds a course list tab for that lesson and an icon button
 * that starts the lesson's activity, so both use the id given at construction.
 */
package app.obvarex;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;

import app.ui.fragment.TabMenuPageFragment;
import tracking.ClickTracker;

public class WelveViaPage extends TabMenuPageFragment {
    private String lessonId;
    private CourseListView welveViaView;
    private ColorFiltButton recordButton;

    public WelveViaPage(BaseActivity context, String lessonId) {
        super(context);
        this.lessonId = lessonId;
    }

    private void onRecordClicked(View v) {
        ClickTracker.onClick(v);
        WelveViaActivity.start(getContext2(), lessonId);
    }

    @Override
    public void initPages() {
        // The tab view is kept in a field as well as handed to the tab.
        addTab(R.string.title_skjd, welveViaView = new CourseListView(getContext2(), lessonId));
        recordButton = createIconButton(R.string.button_skjl);
        recordButton.setOnClickListener(v -> onRecordClicked(v));
    }
}
