/*
 * Hosts the editor for creating or editing a plan or serial task template. It picks one of two
 * subviews from the launch extras, mounts it in a frame with margins, and forwards the header's
 * save, publish and close buttons to it. When a workcell extra is present, checkIsPlanTask decides
 * which subview to use. Without one, the "workcellType" string must equal the plan or serial
 * enum's toString, or the screen finishes at once. The launchers differ only in which extras they
 * set: a workcell or a type string, group info as JSON when present, the clock-in flag and an
 * optional collection id.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.device.SizeUtils;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import ui.subview.LayoutSubview;

public class EditTaskModelActivity_H extends ViewBaseActivity {

    private LayoutSubview editTaskView;
    private SGroupInfo groupInfo;
    private boolean clockInInlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SWorkcell workcell = (SWorkcell) getIntent().getSerializableExtra("workcell");
        String workcellTypeString = getIntent().getStringExtra("workcellType");
        // When "kFrom" is true, the header uses the copy-template title in place of the create or
        // edit title.
        boolean from = (boolean) getIntent().getBooleanExtra("kFrom",false);
        groupInfo = AppUtils.getJsonExtraByClass(getIntent(),SGroupInfo.class);
        clockInInlet = (boolean)getIntent().getBooleanExtra("clockInActivitiesInlet",false);
        // Only launchForType sets "collectionId". The plan subview gets it through setSourceId and
        // the serial subview through setTitle, and it is null for the other launchers.
        String sourceOrId = getIntent().getStringExtra("collectionId");

        String title = "";

        // An existing workcell gets an "edit" title. Without one, a "create" title is used and a
        // null workcell is passed to the subview.
        if(workcell != null){
            if(workcell.checkIsPlanTask()){
                title = SkinUtils.getString(R.string.title_edit_plan_task_template);
                editTaskView = new EditPlanTaskActivity(getHostActivity(),workcell,title,from).setSourceId(sourceOrId);
            }else{
                title = SkinUtils.getString(R.string.title_edit_serial_task_template);
                editTaskView = new EditSerialTaskActivity(getHostActivity(),workcell,title,from).setTitle(sourceOrId);
            }
        }else{

            // Compared with the enum's toString because launchForType and launchForGroup store the
            // type as a string, not as the enum.
            if(eWorkcellType.plan.toString().equals(workcellTypeString)){
                title = SkinUtils.getString(R.string.title_create_plan_task_template);
                editTaskView = new EditPlanTaskActivity(getHostActivity(),workcell,title,from).setSourceId(sourceOrId);

            }else if(eWorkcellType.serial.toString().equals(workcellTypeString)){
                title = SkinUtils.getString(R.string.title_create_serial_task_template);
                editTaskView = new EditSerialTaskActivity(getHostActivity(),workcell,title,from).setTitle(sourceOrId);

            }else {
                // Returns before the header is built, because editTaskView is still null and
                // createViewIn would fail on it.
                finish();
                return;
            }

        }

        HeaderBaseView headerBar = buildToolbar(from?SkinUtils.getString(R.string.button_copy_template):title,from);
        // The subview frame has a scaled margin of 20 on the left, right and bottom, and none on
        // top.
        int margin = SizeUtils.scaleWidth(20);
        int topMargin = 0;
        editTaskView.createViewIn(createFrameContainerWithMargins(margin,topMargin,margin,margin));

        // Closing goes through handleBack, so the subview decides whether to finish.
        headerBar.closeButton.setOnClickListener(this::onCloseClick);
    }

    private HeaderBarTitle buildToolbar(String s, boolean from) {
        final HeaderBarTitle headerBar = new HeaderBarTitle(s,true);
        setHeaderWithBinder(headerBar);
        // Save and save-and-publish each dispatch on the subview's concrete type, since the two
        // subview classes are cast one by one and share no method that is called here.
        headerBar.addStringButton(R.string.button_b_cun).setOnClickListener(this::onSaveClick);
        headerBar.addStringButton(R.string.button_save_and_publish).setOnClickListener(this::onPublishClick);

        return headerBar;
    }

    private void onSaveClick(View view) {
        ClickTracker.onClick(view);
        if(editTaskView instanceof EditPlanTaskActivity){
            ((EditPlanTaskActivity) editTaskView).saveTask();
        }else if(editTaskView instanceof EditSerialTaskActivity){
            ((EditSerialTaskActivity) editTaskView).saveTask();
        }
    }
    private void onPublishClick(View view) {
        ClickTracker.onClick(view);
        if(editTaskView instanceof EditPlanTaskActivity){
            ((EditPlanTaskActivity) editTaskView).assignTask(groupInfo,clockInInlet);
        }else if(editTaskView instanceof EditSerialTaskActivity){
            ((EditSerialTaskActivity) editTaskView).assignTask(groupInfo,clockInInlet);
        }
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        handleBack();
    }


    /**
     * The workcell is stored under "workcell", so onCreate takes the edit path. The group JSON is
     * written only when groupInfo is non-null.
     */
    public static void launchForWorkcell(BaseActivity contextBaseActivity, SWorkcellArgu workcell, boolean from, SGroupInfo groupInfo,boolean clockInInlet,
                                         ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(contextBaseActivity, EditTaskModelActivity_H.class);
        intent.putExtra("workcell",workcell);
        intent.putExtra("kFrom",from);
        if(groupInfo != null)
            AppUtils.putJsonExtra(intent,groupInfo);
        intent.putExtra("clockInActivitiesInlet",clockInInlet);
        contextBaseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Stores the type as a string so onCreate takes the create path, and it is the only launcher
     * that passes "collectionId".
     */
    public static void launchForType(BaseActivity contextBaseActivity, eWorkcellType workcellType,SGroupInfo groupInfo,String collectionId ,boolean clockInInlet,
                                         ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(contextBaseActivity, EditTaskModelActivity_H.class);
        intent.putExtra("workcellType",workcellType.toString());
        if(groupInfo != null)
            AppUtils.putJsonExtra(intent,groupInfo);
        intent.putExtra("clockInActivitiesInlet",clockInInlet);
        intent.putExtra("collectionId",collectionId);
        contextBaseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Same as launchForType, but without a collection id.
     */
    public static void launchForGroup(BaseActivity contextBaseActivity, eWorkcellType workcellType,SGroupInfo groupInfo,boolean clockInInlet,
                                     ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(contextBaseActivity, EditTaskModelActivity_H.class);
        intent.putExtra("workcellType",workcellType.toString());
        if(groupInfo != null)
            AppUtils.putJsonExtra(intent,groupInfo);
        intent.putExtra("clockInActivitiesInlet",clockInInlet);
        contextBaseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Hands back handling to whichever subview is mounted. finish runs only if editTaskView is
     * neither of the two known types.
     */
    public void handleBack() {
        if(editTaskView instanceof EditPlanTaskActivity){
            ((EditPlanTaskActivity) editTaskView).handleBack();
        }else if(editTaskView instanceof EditSerialTaskActivity){
            ((EditSerialTaskActivity) editTaskView).handleBack();
        }else {
            finish();
        }
    }

    public static void launchForGroupArgu(BaseActivity contextBaseActivity,SWorkcellArgu workcell,SGroupInfo groupInfo,boolean clockInInlet,
                                          ActivityResultDispatcher.ResultCallback resultCallback) {

        // Delegates to launchForWorkcell with from set to false, so the header keeps the edit
        // title.
        EditTaskModelActivity_H.launchForWorkcell(contextBaseActivity,workcell,false,groupInfo,clockInInlet,resultCallback);
    }
}
