/*
 * Hosts a WordBookChooseFragment in a frame container under a header whose title depends on how
 * the screen was launched. Both static launchers start it with startActivityWithCallback, so the
 * caller's ResultCallback receives the outcome, and both store the kFrom entrance.
 * startWithListener may also attach a listener creator, while startForSelect adds the
 * kShowSelectTitle flag. onCreate runs initView, which reads these extras back.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import resource.SkinUtils;
import ui.header.HeaderBarTitle;

public class ChangeWordBookActivity extends ViewBaseActivity {

    WordBookChooseFragment wordBookChooseFragment;

    /**
     * The listener creator extra is added only when it is non-null. kFrom is always added, even
     * when it is null.
     */
    public static void startWithListener(BaseActivity creator, iActivityListenerCreator activityListenersCreator,String entrance, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(creator, ChangeWordBookActivity.class);
        if(activityListenersCreator != null){
            intent.putExtra("kActivityLisstenerCreator", activityListenersCreator);
        }
        intent.putExtra("kFrom", entrance);
        creator.startActivityWithCallback(intent, callback);
    }

    public static void startForSelect(BaseActivity creator,String entrance, boolean showSelectTitle, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(creator, ChangeWordBookActivity.class);
        intent.putExtra("kFrom", entrance);
        intent.putExtra("kShowSelectTitle", showSelectTitle);
        creator.startActivityWithCallback(intent, callback);
    }

    /**
     * The vAssignTask entrance takes priority, then the kShowSelectTitle flag (false when absent),
     * and otherwise the replace-word-book title is used. The header is set before the fragment is
     * built into the frame container.
     */
    private  void initView(){
        String from = getIntent().getStringExtra("kFrom");
        if("vAssignTask".equals(from)){
            HeaderBarTitle headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_assign_wordbook));
            setHeaderWithBinder(headerBar);
        }else if(this.getHostActivity().getIntent().getBooleanExtra("kShowSelectTitle",false)){
            HeaderBarTitle headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_select_wordbook));
            setHeaderWithBinder(headerBar);
        }else{
            HeaderBarTitle headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.button_replace_word_book));
            setHeaderWithBinder(headerBar);
        }

        wordBookChooseFragment = new WordBookChooseFragment(this.getHostActivity());
        wordBookChooseFragment.createViewIn(createFrameContainer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }



}
