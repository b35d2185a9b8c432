/*
 * Shows a classroom list to pick from, with a header create button for users who may create and a
 * search button that switches between opening a name dialog and clearing the search. The two
 * static launchers start whichever activity class VersionSwitch picks, and pass a ClassRoomBean to
 * the callback when the result comes back with code 161 and an Intent. launchWithCourseType also
 * sends a schedule course type, which onCreate reads and hands to the list fragment.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.mars.model.ClassRoomResponse.ClassRoomBean;
import com.quanevan.service.social.model.course.eScheduleCourseType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.group.content.SelectClassRoomPortActivity;

import callback.ValueCallback2;
import app.classcontent.ClassRoomListFragment;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class SelectClassRoomActivity extends ViewBaseActivity {

    private ColorFiltButton createButton;
    private ColorFiltButton searchButton;

    /**
     * This is created in onCreate, and every button handler depends on it.
     */
    private ClassRoomListFragment classRoomPresenter;

    private void onCreateButtonClick ( View button ) {
        ClickTracker.onClick(button);
        classRoomPresenter.onAddClick();
    }

    private void onSearchButtonClick ( View button ) {
        ClickTracker.onClick(button);
        toggleSearchOrCreate();
    }

    /**
     * Runs a search for the entered name and sets the button text to button_q_xiao, so the next
     * press clears the search. Empty input is ignored, and the text then stays unchanged.
     */
    private void createClassRoom (String objectName){
        if(!TextUtils.isEmpty(objectName)) {
            SkinUtils.setText(searchButton, R.string.button_q_xiao);
            classRoomPresenter.search(objectName);
        }
    }

    public static void launchForClassRoom(BaseActivity activity, final ValueCallback2<ClassRoomBean> callback){
        // No course type extra is added here, so onCreate reads null for it.
        Intent intent = new Intent ( activity, VersionSwitch.pickClassByVersion(SelectClassRoomActivity.class,SelectClassRoomPortActivity.class) );

        activity.startActivityWithCallback ( intent, (resultCode, result) -> {

            deliverClassRoomResult ( callback,resultCode,result );
        } );
    }

    public static void launchWithCourseType(BaseActivity activity, eScheduleCourseType eScheduleCourseType, final ValueCallback2<ClassRoomBean> callback){
        Intent intent = new Intent ( activity, VersionSwitch.pickClassByVersion(SelectClassRoomActivity.class,SelectClassRoomPortActivity.class));
        intent.putExtra("K_SCHEDULE_COURSE_TYPE",eScheduleCourseType);
        activity.startActivityWithCallback ( intent, (resultCode, result) -> {
            returnClassRoomResult(callback,resultCode,result);
        } );
    }

    private  static void returnClassRoomResult(ValueCallback2<ClassRoomBean> callback, int resultCode, Intent result){
        // The callback runs only for result code 161 with a non-null Intent; any other result,
        // such as a cancel, leaves it uncalled. The bean is read from a JSON extra of the result.
        if ( resultCode == 161 && result != null ) {
            ClassRoomBean classRoomBean = IntentUtils.getJsonExtraByClass( result,ClassRoomBean.class);
            callback.onValue(classRoomBean);
        }
    }

    private static void deliverClassRoomResult(ValueCallback2<ClassRoomBean> callback, int resultCode, Intent result){
        if ( resultCode == 161 && result != null ) {
            ClassRoomBean classRoomBean = IntentUtils.getJsonExtraByClass(result,ClassRoomBean.class);
            callback.onValue(classRoomBean);
        }
    }

    private void toggleSearchOrCreate() {
        // The button's own text holds the state: while it reads button_s_suo a press opens the
        // dialog, and otherwise a press restores that text and clears the search.
        String text = searchButton.getText().toString();
        if (text.equals(SkinUtils.getString(R.string.button_s_suo))) {
            new InputDialog(mActivity, SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_classroom_name_placeholder),
                    objectName -> createClassRoom(objectName)).show();
        } else {
            SkinUtils.setText(searchButton, R.string.button_s_suo);
            classRoomPresenter.clearSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_selectroom));
        setHeaderWithBinder( headerBarTitle );

        // This is null when the activity is started without the extra, because
        // getSerializableExtra returns null for a missing key.
        eScheduleCourseType eScheduleCourseType = (eScheduleCourseType) getIntent().getSerializableExtra("K_SCHEDULE_COURSE_TYPE");

        // createButton stays null for users who cannot create, and the button is never shown to
        // them.
        if( AppBootstrap.userSession.canCreate() ) {
            createButton = headerBarTitle.addStringButton( R.string.button_c_jian );
            createButton.setOnClickListener(this::onCreateButtonClick);
        }
        searchButton = headerBarTitle.addStringButton( R.string.button_s_suo );
        searchButton.setOnClickListener(this::onSearchButtonClick);

        // The fragment receives the possibly null course type and is attached to a new frame
        // container inside this activity.
        classRoomPresenter = new ClassRoomListFragment(getHostActivity(),  eScheduleCourseType);
        classRoomPresenter.attachTo( createFrameContainer() );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
