/*
 * Hosts two tab pages for an existing recite-word study plan, one to edit the plan and one to pick
 * another word book. The plan arrives as JSON in the intent, and the isFromChange flag picks which
 * tab opens first. Tab clicks afterwards switch to the page at the same position.
 */
package com.quanevan.tyty.inst.ui.memorizeWords;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.handler.Callback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.ReciteWordStudyPlan;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.proficient.EditWordBookPlanFragment;
import app.proficient.ChangeWordBookFragment;

import resource.SkinUtils;

import ui.subview.PageNavigator;

public class EditPlanToWordsActivity extends HeaderTopMenuActivity {

    private EditWordBookPlanFragment planInfoFragment;
    private ChangeWordBookFragment bookFragment;


    private ReciteWordStudyPlan plan;
    private boolean fromChange;

    /**
     * The plan is stored as JSON through IntentUtils and read back with getJsonExtraByClass in
     * onCreate.
     */
    public static void start(BaseActivity activity, ReciteWordStudyPlan plan,boolean fromChange) {
        Intent intent = new Intent(activity, EditPlanToWordsActivity.class);
        IntentUtils.putJsonExtra(intent, plan);
        intent.putExtra("isFromChange", fromChange);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTabTitles(SkinUtils.getString(R.string.description_edit_planning), SkinUtils.getString(R.string.description_change_word_book));

        //关闭本页面
        getHostActivity().registerCallback(169, new Callback() {
            @Override
            public void onMessage(int callbackId, Object data) {
                // CreatePlanToWordsActivity sends id 169 on the event bus after it applies a new
                // plan.
                getHostActivity().finish();
            }
        });

        plan = IntentUtils.getJsonExtraByClass(getIntent(), ReciteWordStudyPlan.class);
        // A missing flag defaults to false, which opens the edit plan tab.
        fromChange = getIntent().getBooleanExtra("isFromChange",false);

        PageNavigator navigator = new PageNavigator(EditPlanToWordsActivity.this);

        //修改计划页面
        planInfoFragment = new EditWordBookPlanFragment(getHostActivity(), plan.studyPlanId, plan.wordBook.wordsCount + "", plan.wordBook, plan.getStringLearnedWordNum(), plan.wordNum);
        new PageNavigator(EditPlanToWordsActivity.this).bindPage(planInfoFragment);
        // The edit page receives the book's total word count as a string, along with the plan's
        // learned count and wordNum, so both plan and plan.wordBook must be set.
        addPage(planInfoFragment);

        //更换词书
        bookFragment = new ChangeWordBookFragment(getHostActivity());
        navigator.bindPage(bookFragment);
        addPage(bookFragment);

        // Tab indexes follow the order of addPage and setTabTitles: 0 is edit plan, 1 is
        // change word book.
        if(fromChange ){
            switchToPage(1);
        }else{
            switchToPage(0);
        }

        getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                    // The position maps straight to a page index, relying on the tab order
                    // matching the order of addPage.
                    switchToPage(position);
            }
        });


    }

}
