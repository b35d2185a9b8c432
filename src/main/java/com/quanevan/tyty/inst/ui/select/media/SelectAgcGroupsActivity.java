/*
 * Hosts a PaperPickerPage for picking papers of an agc type, with a header title, a first header
 * button forwarded to the page's edit handler, and a confirm button. The static starters put the
 * iActivityListenerCreator and optional type, ownership and folder flags into the intent and
 * launch through ActivityResultDispatcher, so the caller's ResultCallback receives the result.
 * onCreate reads those extras and builds the PaperCallback from the creator. That callback's
 * isPaperBusy decides both whether the confirm button shows and how the page is configured.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import sharing.ListCallback;

import app.select.PaperPickerPage;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import app.callbacks2.PaperCallback;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import tracking.ClickTracker;

import java.util.List;

public class SelectAgcGroupsActivity extends ViewBaseActivity {

    private PaperPickerPage paperPickerPage;

    /**
     * Built from the intent's creator in onCreate; it stays null when the creator extra is
     * missing.
     */
    PaperCallback listener = null;

    private eAgcType agcType = null;
    private boolean isMine = false;

    private boolean canAddFolder = false;

    /**
     * Without type or folder extras, onCreate sees agcType null and both flags false, so the
     * default title is used.
     */
    public static void start(ActivityResultDispatcher activityResultDispatcher, iActivityListenerCreator listenerCreator, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activityResultDispatcher.getActivity(), SelectAgcGroupsActivity.class);
        intent.putExtra("kActivityListenerCreator", listenerCreator);
        activityResultDispatcher.startForResult(intent,callback);
    }

    // 通过type跳转agc
    public static void startWithType(ActivityResultDispatcher activityResultDispatcher, iActivityListenerCreator listenerCreator, ActivityResultDispatcher.ResultCallback callback,eAgcType eAgcType, boolean isMine){
        Intent intent = new Intent(activityResultDispatcher.getActivity(), SelectAgcGroupsActivity.class);
        intent.putExtra("kActivityListenerCreator", listenerCreator);
        intent.putExtra("kAgcType",eAgcType);
        intent.putExtra("kIsMine", isMine);
        activityResultDispatcher.startForResult(intent,callback);
    }

    // 通过type跳转agc
    public static void startWithFolder(ActivityResultDispatcher activityResultDispatcher, iActivityListenerCreator listenerCreator, ActivityResultDispatcher.ResultCallback callback,eAgcType eAgcType, boolean isMine, boolean canAddFolder){
        Intent intent = new Intent(activityResultDispatcher.getActivity(), SelectAgcGroupsActivity.class);
        intent.putExtra("kActivityListenerCreator", listenerCreator);
        intent.putExtra("kAgcType",eAgcType);
        intent.putExtra("kIsMine", isMine);
        intent.putExtra("kCanAddFolder",canAddFolder);
        activityResultDispatcher.startForResult(intent,callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");
        this.isMine = getIntent().getBooleanExtra("kIsMine", false);
        this.canAddFolder = getIntent().getBooleanExtra("kCanAddFolder",false);

        // Title rule: a null type keeps this default; tutorial and music_score choose a mine or
        // school-common string by isMine; any other type clears the title to null. For example,
        // music_score with isMine false gives title_school_common_music.
        String title = SkinUtils.getString(R.string.title_creation_courseware);
        if(this.agcType != null){
            switch (this.agcType){
                case tutorial:{
                    title = this.isMine ? SkinUtils.getString(R.string.button_course) : SkinUtils.getString(R.string.title_school_common_course);
                }break;
                case music_score:{
                    title = this.isMine ? SkinUtils.getString(R.string.button_music) : SkinUtils.getString(R.string.title_school_common_music);
                }break;
                default:{
                    title = null;
                }break;
            }
        }
        final HeaderBaseView header = new HeaderBarTitle(title);
        setHeaderWithBinder(header);

        // paperPickerPage is only assigned further down in onCreate, hence the null check in the
        // handler.
        final ColorFiltButton btn = header.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (paperPickerPage != null) {
                    paperPickerPage.onEditButtonClick(btn);
                }
            }
        });

        final ColorFiltButton button = header.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        // Confirm starts disabled and is then enabled or disabled each time the page's select
        // listener reports onLoaded with its success flag.
        ViewStyleHelper.setViewEnabledState(button,false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if(paperPickerPage != null){
                    paperPickerPage.onConfirmClick();
                }
            }
        });

        // The callback is created with the host's result dispatcher, so it can start further
        // pickers and set this activity's result.
        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityListenerCreator");
        if (creator != null) {
            listener = (PaperCallback) creator.create(getHostActivity2());
        }
        // A callback that reports not busy hides the confirm button, as SelectAgcToBgm does;
        // SelectAgc2CoursewareStore and SelectAgcToSchoolCommon keep it.
        if (listener != null && !listener.isPaperBusy()) {
            setViewVisible(button, false);
        }

        // The page receives the same busy flag that decided the confirm button's visibility, plus
        // agcType, isMine and canAddFolder from the intent.
        paperPickerPage = new PaperPickerPage(getHostActivity(), listener, listener.isPaperBusy(),true,this.agcType,this.isMine,canAddFolder);
        paperPickerPage.setSelectListener(new ListCallback() {
            @Override
            public void onLoaded(boolean success, List list) {
                ViewStyleHelper.setViewEnabledState(button,success);
            }
        });

        // The page's views are placed in a frame container supplied by the base activity.
        paperPickerPage.attachTo(createFrameContainer());

    }
}
