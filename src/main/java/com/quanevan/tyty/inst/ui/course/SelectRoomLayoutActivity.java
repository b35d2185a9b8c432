/*
 * Lets the user pick either a classroom layout type or a class colour type, and hands the choice
 * back through the caller's ActivityResultDispatcher callback. Which of the two is edited depends
 * only on which extra the starter put in the intent. initView reads both extras, titles the header
 * to match, and passes both values to a SelectRoomLayoutDialog that draws the picker and returns
 * the result. Each start method launches this class or the portrait variant through VersionSwitch
 * and puts the same extra for either.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.course.SelectRoomLayoutActivityPort;

import app.version.VersionSwitch;

import resource.SkinUtils;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;
import ui.header.TabbarCallback;

import tracking.ClickTracker;

public class SelectRoomLayoutActivity extends ViewBaseActivity {
    /**
     * Extra keys for the two modes; each start method puts exactly one of them.
     */
    public static String EXTRA_CLASS_LAYOUT_TYPE = "classLayoutType";
    public static String EXTRA_COLOR_TYPE = "colorType";
    // The same result extras under the names the schedule screens read.
    public static final String EXTRA_CLASS_LAYOUT = EXTRA_CLASS_LAYOUT_TYPE;
    public static final String KEY_LAYOUT_TYPE = EXTRA_CLASS_LAYOUT_TYPE;
    public static final String EXTRA_CLASS_COLOR = EXTRA_COLOR_TYPE;
    public static final String KEY_COLOR_TYPE = EXTRA_COLOR_TYPE;
    /**
     * Created in initView and cleared in onDestroy; the back key relies on it to deliver the
     * result.
     */
    SelectRoomLayoutDialog presenter;

    public static void startForColorType(BaseActivity activity, eClassColorType colorType , ActivityResultDispatcher.ResultCallback callback) {
        Intent starter = new Intent(activity, VersionSwitch.pickClassByVersion(SelectRoomLayoutActivity.class,SelectRoomLayoutActivityPort.class));
        starter.putExtra(EXTRA_COLOR_TYPE, colorType);
        activity.getResultDispatcher().startForResult(starter, callback);
    }

    public static void startForLayoutType(BaseActivity activity, eClassLayoutType classLayoutType, ActivityResultDispatcher.ResultCallback callback) {
        Intent starter = new Intent(activity, VersionSwitch.pickClassByVersion(SelectRoomLayoutActivity.class,SelectRoomLayoutActivityPort.class));
        starter.putExtra(EXTRA_CLASS_LAYOUT_TYPE, classLayoutType);
        activity.getResultDispatcher().startForResult(starter, callback);
    }

    private void initView() {
        eClassLayoutType classLayoutType = (eClassLayoutType) getIntent().getSerializableExtra(EXTRA_CLASS_LAYOUT_TYPE);
        eClassColorType colorType = (eClassColorType) getIntent().getSerializableExtra(EXTRA_COLOR_TYPE);

        // A present layout extra selects layout mode; otherwise the screen runs in colour mode and
        // the layout value passed on is null.
        boolean changeLayout = null != classLayoutType;

        HeaderBaseView header = new HeaderBarTitle(SkinUtils.getString(changeLayout ? R.string.description_select_classlayout_mode : R.string.description_select_classcolor_mode));
        setHeaderWithBinder(header);
        if (changeLayout) {
            // Only layout mode gets the help button.
            header.addStringButton(R.string.button_layout_bjtj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // 3 shows the classroom layout help picture
                    ShowHelpPicActivity.startFromCourse(getHostActivity(), 3);
                }
            });

        }

        header.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);
        // The header's close button finishes without calling returnResult, unlike the back key
        // below.
        header.setClickListener(new TabbarCallback() {
            @Override
            public void onDismiss2() {
                finish();
            }
        });


        presenter = new SelectRoomLayoutDialog(getHostActivity(), classLayoutType, colorType);
        // The picker's views go into a new frame container inside this activity.
        presenter.createViewIn(createFrameContainer());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so that the presenter can return the selection; all other keys keep the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
