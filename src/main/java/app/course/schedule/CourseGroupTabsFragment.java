/*
 * Tab page for picking students when a course is created. The close button finishes the activity.
 * Each tab name matching one of two resource strings gets a `CourseUserPickFragment`, with group
 * type "0" for the first string and "1" for the second, plus its own search button.
 */
package app.course.schedule;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import app.group.AgreementListFragment;

import tracking.ClickTracker;

import resource.SkinUtils;

import java.util.List;

/**
 * @Description:智慧课程:创建课程--选学员--选多个学生tab页面
 */
public class CourseGroupTabsFragment extends AgreementListFragment {
    private CourseUserPickFragment groupPageOne;
    private CourseUserPickFragment groupPageTwo;
    private SCourseArgu courseArgu;

    public CourseGroupTabsFragment(BaseActivity context, SCourseArgu courseArgu,List<String> tabNames,List<SUser> success){
        super(context,tabNames,null,success);
        this.courseArgu=courseArgu;
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        getContext2().finish();
    }

    @Override
    public void initPages(){
        View titleImageButton = getTitleImageButton();
        titleImageButton.setVisibility(View.VISIBLE);
        getTitleImageButton().setOnClickListener(this::onCloseClicked);

        // Tab names that match neither string produce no tab, so the number of tabs can be lower
        // than `tabNames.size()`.
        for (int i=0;i<tabNames.size();i++){
            String tabTitle=tabNames.get(i);
            if(SkinUtils.getString(R.string.description_zsxy).equals(tabTitle)){
                // Group type "0" makes the page list users visible for this course, and "1" lists
                // members of the logged-in user's group. The choice is made in
                // `CourseUserPickFragment.loadPage`.
                groupPageOne=new CourseUserPickFragment(getContext2(),courseArgu,"0");
                groupPageOne.setSearchButton(createTextButtonByText(SkinUtils.getString(R.string.button_s_suo),R.dimen.spinner_2_length_w));
                addTab(tabTitle,groupPageOne);
            }
            if(SkinUtils.getString(R.string.button_stxy).equals(tabTitle)){
                groupPageTwo=new CourseUserPickFragment(getContext2(),courseArgu,"1");
                groupPageTwo.setSearchButton(createTextButtonByText(SkinUtils.getString(R.string.button_s_suo),R.dimen.spinner_2_length_w));
                addTab(tabTitle,groupPageTwo);
            }
        }
    }
}
