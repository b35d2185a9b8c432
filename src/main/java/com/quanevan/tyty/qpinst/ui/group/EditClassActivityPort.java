/*
 * Creates a class, or edits an existing class's name and cover photo. start opens it in create
 * mode, and startForEdit passes a flag and the group. onCreate reads those extras before initView
 * fills the form. The save button checks that the name is not empty, then either creates the group
 * or runs saveGroup. saveGroup sends only the changed fields: name, photo, or both in parallel. A
 * creation returns result code 100 with the server's group, and an edit returns 101 with the
 * updated groupInfo. Any failure leaves the screen open.
 */
package com.quanevan.tyty.qpinst.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.group.GroupManager;
import com.zhy.autolayout.AutoFrameLayout;

import callback.BooleanFinishListener;

import resource.SkinUtils;

import review.EventCodes;

import tracking.ClickTracker;

import app.util.TaskWaiter;
import app.util.ToastUtils;

public class EditClassActivityPort extends ViewBaseActivityPort implements View.OnClickListener {
    private ImageView iconView;
    private EditText titleInput;
    private TextView iconLabel;
    private TextView titleView;
    private TextView titleLabel;
    private TextView iconHint;

    /**
     * Chooses between saveGroup and createGroup in onClick. The heading and prefill in initView
     * depend instead on whether groupInfo is null.
     */
    boolean isFromEdit;

    SGroupInfo groupInfo;
    private TextView addButton;
    private View cancelView;

    /**
     * Local path of a picked cover. It stays empty until a pick succeeds, and saveGroup and
     * createGroup treat empty as no new photo.
     */
    private String photoPath = "";

    /**
     * The flag and the group travel as intent extras that onCreate reads back, and callback
     * receives the result codes set on success.
     */
    public static void startForEdit(BaseActivity activity, boolean fromEdit, SGroupInfo groupInfo, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditClassActivityPort.class);
        intent.putExtra("fromEdit", fromEdit);
        intent.putExtra(GroupMainActivityQP.EXTRA_GROUP_INFO, groupInfo);
        activity.startActivityWithCallback(intent, callback);
    }

    private void initView(){
        findViewById(R.id.common_dialog_close)
                .setOnClickListener((v)->{
                    onCloseClick(v);
                });

        iconView    = (ImageView) findViewById(R.id.category_icon);
        iconLabel   = (TextView)findViewById(R.id.category_icon_tv);
        titleView   = (TextView) findViewById(R.id.title);
        titleInput  = (EditText) findViewById(R.id.category_title);
        titleLabel = (TextView) findViewById(R.id.title_tv);
        iconHint = (TextView)findViewById(R.id.icon_tv);

        titleLabel.setText(SkinUtils.getString(R.string.description_bjmc));
        iconHint.setText(SkinUtils.getString(R.string.description_class_bjfm));
        titleInput.setHint(SkinUtils.getString(R.string.description_qsrbjmc));

        cancelView = findViewById(R.id.cancel_btn);
        addButton  = (TextView) findViewById(R.id.add_btn);

        cancelView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        findViewById(R.id.btn_add_icon).setOnClickListener(this);
        SkinUtils.setText(addButton,  R.string.button_b_cun);

        iconLabel.setVisibility(View.VISIBLE);
        SkinUtils.setText(iconLabel,  R.string.description_class_ghfm);
        iconView.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_class_placeholder_img_portrait));
        // Width and height of -1 are MATCH_PARENT, so the preview fills its parent with no
        // margins.
        AutoFrameLayout.LayoutParams layoutParams = new AutoFrameLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(0, 0, 0, 0);
        iconView.setLayoutParams(layoutParams);

        // With a group given, the name field is prefilled and the heading shows the edit title.
        // Otherwise the heading shows the new-class title and the fields keep their hints.
        if(groupInfo!=null){
            titleInput.setText(groupInfo.title);
            SkinUtils.setText(titleView,R.string.title_bjbj);
            // A photo URL containing "logo.png" is sent to loadLocalImage instead of being loaded
            // as a remote image.
            if(!TextUtils.isEmpty(groupInfo.photoUrl) && groupInfo.photoUrl.contains("logo.png")){
                AppBootstrap.contentObserver.loadLocalImage( "", iconView);

            }else {
                AppBootstrap.contentObserver.loadImage( groupInfo.photoUrl, iconView);
            }
        }else {
            SkinUtils.setText(titleView,R.string.description_xjbj);

        }

    }

    /**
     * Callback of the create request. It dismisses the host's loading indicator, and only when
     * ErrorHandler.handleResponse accepts the response does it return code 100 with response.group
     * and close.
     */
    private void onGroupCreated(GetGroupResponse response, Exception e){
        getHostActivity().dismissLoading();

        if(ErrorHandler.handleResponse( getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_create_class), true, true )){
            setResult(100, new Intent().putExtra(GroupMainActivityQP.EXTRA_GROUP_INFO, response.group));
            finish();
        }
    }

    /**
     * Receives the combined outcome of the parallel name and photo requests. On success it posts
     * GROUP_UPDATED after a 1000 ms delay and returns 101 with groupInfo. On failure it only hides
     * the loading indicator.
     */
    private void onGroupUpdated(boolean success){
        dismissLoading2();

        if(success){
            AppBootstrap.appRuntime.eventBus.postDelayed(EventCodes.GROUP_UPDATED, groupInfo,1000);
            setResult(101, new Intent().putExtra(GroupMainActivityQP.EXTRA_GROUP_INFO, groupInfo));
            finish();
        }
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick((View)v);
        finish();
    }

    /**
     * The preview and the stored path change only when the pick succeeded, so a failed or
     * cancelled pick keeps any earlier choice.
     */
    private void onPhotoChosen(boolean success, String localPath){
        if(success){
            AppBootstrap.contentObserver.loadLocalImage( localPath, iconView);

            photoPath = localPath;
        }
    }
    /**
     * GroupManager.create receives a null last argument here, and the picked file comes back
     * through onPhotoChosen.
     */
    private void openPhotoChooser(){
        GroupManager.create(getHostActivity(), SkinUtils.getString(R.string.description_b_ji_ban), null)
                .pickGroupPhoto((success, localFilePath) ->   onPhotoChosen( success, localFilePath)
                );
    }

    /**
     * Passes no extras, so onCreate sees isFromEdit as false and groupInfo as null, which puts the
     * screen in create mode.
     */
    public static void start(BaseActivity baseActivity, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, EditClassActivityPort.class);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }


    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            finish();

        } else if (id == R.id.add_btn) {
            // String.valueOf turns the editor text into a String. An empty name shows the same
            // prompt as the field's hint and sends nothing.
            final String value = String.valueOf(titleInput.getText());
            if (TextUtils.isEmpty(value)) {
                ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.description_qsrbjmc), Toast.LENGTH_SHORT).show();
                return;
            }

            if (this.isFromEdit) {
                saveGroup(value);
            } else {
                createGroup(value);
            }

        } else if (id == R.id.btn_add_icon) {
            openPhotoChooser();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_category_dialog);
        // A missing flag defaults to false, so any launch without it creates rather than edits.
        isFromEdit = getIntent().getBooleanExtra("fromEdit", false);
         groupInfo = (SGroupInfo) getIntent().getSerializableExtra(GroupMainActivityQP.EXTRA_GROUP_INFO);

        initView();
    }



    /**
     * Sends the name, the photo path (empty when none was picked) and the signed-in user's
     * institution code. The response goes to onGroupCreated.
     */
    public void createGroup(final String className) {
        ServiceRegistry.bannerService.updateGroupTitlePhoto(className, photoPath, AppBootstrap.userSession.institution.code, this::onGroupCreated);
    }

    /**
     * Relies on groupInfo from the intent extra being non-null. It compares the typed name with
     * the stored title and checks whether a photo was picked, then takes one of four routes.
     */
    public void saveGroup(final String className) {
        // Nothing changed, so the screen closes without a request or a result.
        if(groupInfo.title.equals(className) && photoPath.isEmpty()){
            finish();
            return;
        }

        // Only the photo changed. On success the update event is posted with a 1000 ms delay,
        // photoUrl is set to the local path, and code 101 is returned.
        if(groupInfo.title.equals(className)){
            showLoading2();
            ServiceRegistry.bannerService.setGroupPhotoUrl(groupInfo.id, photoPath, new ResponseCallback<GetGroupResponse>() {

                @Override
                public void onResult(GetGroupResponse response, Exception exception) {
                    dismissLoading2();

                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_upload_picture))) {
                        AppBootstrap.appRuntime.eventBus.postDelayed(EventCodes.GROUP_UPDATED, groupInfo,1000);

                        groupInfo.photoUrl = photoPath;
                        setResult(101, new Intent()
                                .putExtra(GroupMainActivityQP.EXTRA_GROUP_INFO, groupInfo));
                        finish();
                    }
                }
            });
            return;
        }

        // Only the name changed. Here the event is posted at once, before groupInfo.title is set
        // to the new name.
        if(photoPath.isEmpty()){
            showLoading2();

            ServiceRegistry.bannerService.updateGroupInfo(groupInfo.id, className, className, new ResponseCallback<GetGroupResponse>() {

                @Override
                public void onResult(GetGroupResponse response, Exception exception) {
                    dismissLoading2();

                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_modify_name))) {
                        AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_UPDATED, groupInfo);

                        groupInfo.title = className;
                        setResult(101, new Intent()
                                .putExtra(GroupMainActivityQP.EXTRA_GROUP_INFO, groupInfo));
                        finish();
                    }

                }
            });

            return;

        }

        // Both changed: both requests go out together under one loading indicator.
        showLoading2();

        // Name and photo are updated in parallel; the result is reported once both have finished.
        TaskWaiter taskWaiter = new TaskWaiter("");
        // Each request gets its own wait handle, and each handle must report before the finish
        // callback fires.
        BooleanFinishListener lsNameListener = taskWaiter.newWaitHandle("setGroupName");
        BooleanFinishListener lsPictureListener = taskWaiter.newWaitHandle("setGroupPhoto");
        taskWaiter.setFinishCallback((success)->{onGroupUpdated(success);});

        // A successful rename updates groupInfo.title immediately, even if the photo request later
        // fails.
        ServiceRegistry.bannerService.updateGroupInfo(groupInfo.id, className, className, new ResponseCallback<GetGroupResponse>() {
            @Override
            public void onResult(GetGroupResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_modify_name))) {
                    groupInfo.title = className;
                    lsNameListener.onFinish(true);

                }else {
                    lsNameListener.onFinish(false);

                }
            }
        });

        // A successful upload sets photoUrl to the local path and marks its handle. A failure
        // marks it false, which reaches onGroupUpdated as the combined result.
        ServiceRegistry.bannerService.setGroupPhotoUrl(groupInfo.id, photoPath, new ResponseCallback<GetGroupResponse>() {
            @Override
            public void onResult(GetGroupResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_upload_picture))) {
                    groupInfo.photoUrl = photoPath;
                    lsPictureListener.onFinish(true);

                }else {
                    lsPictureListener.onFinish(false);

                }
            }
        });
    }
}
