/*
 * Tab page for the user's exam results. It always has a papers tab and adds a words tab only when
 * word memorizing is allowed. Each tab is an ExamResultsFragment of the matching content type.
 */
package app.obvarex;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;
import app.ui.fragment.TabMenuPageFragment;

/**
 * 我的试卷
 *
 */
public class ExamTabsFragment extends TabMenuPageFragment {
    public ExamTabsFragment(BaseActivity context) {
        super(context);
    }

    @Override
    public void initPages() {
        addTab(SkinUtils.getString(R.string.title_my_paper), new ExamResultsFragment(getContext2(), eContentType.ExaminationPaper));
        if(AppBootstrap.canMemorizeWords()){
            addTab(SkinUtils.getString(R.string.title_my_word), new ExamResultsFragment(getContext2(), eContentType.WordPractice));
        }
    }
}
