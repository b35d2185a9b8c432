/*
 * Lets a user add students to one group through an AgreementListFragment whose tab titles depend
 * on caller flags and the app variant. The caller passes the group and its current members as JSON
 * extras via start, and onCreate decodes them and builds the fragment. On finish, if the fragment
 * reports changes, the group is refetched after a delay and broadcast on the event bus when found,
 * and the activity then closes with RESULT_OK. Otherwise it closes with no result set.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.qpinst.ui.group.addUser.AddStudentsNewPortActivity;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import review.EventCodes;

import app.group.AgreementListFragment;
import app.version.VersionSwitch;

import callback.ValueCallback2;

/**
 * 给班级新增学员
 */
public class AddStudentsNewActivity extends HeaderTopMenuActivity {
    private List<String> buttonTitles = new ArrayList<>();
    private SGroupInfo groupInfo;
    private AgreementListFragment adapter;
    private boolean showBuyStu;

    /**
     * The "groupId" extra carries the whole group serialized by Gson, not only its id.
     * VersionSwitch picks the target class, either this one or AddStudentsNewPortActivity.
     */
    public static void start(BaseActivity activity, SGroupInfo groupInfo, boolean showBuyStu, ActivityResultDispatcher.ResultCallback callback, List<SUser> groupUserList) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(AddStudentsNewActivity.class, AddStudentsNewPortActivity.class));
        intent.putExtra("groupUsers", new Gson().toJson(groupUserList));
        intent.putExtra("groupId", new Gson().toJson(groupInfo));
        intent.putExtra("isShowBuyStu", showBuyStu);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    public void finish() {
        if (adapter != null && adapter.isDirty()) {
            // adapter is only created after groupInfo was decoded, so groupInfo.id is set here.
            // The activity stays open until the delayed reload calls back.
            loadGroup(groupInfo.id, this::finishWithGroup);
        } else {
            super.finish();
        }
    }

    private void finishWithGroup(SGroupInfo newGroup) {
        if (newGroup != null) {
            AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.GROUP_INFO_UPDATED, newGroup);
        }
        // This line runs on every reload outcome, so the caller gets RESULT_OK even when the
        // reload failed and no update event was sent.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String groupJson = getIntent().getStringExtra("groupId");
        if (!TextUtils.isEmpty(groupJson)) {
            groupInfo = new Gson().fromJson(groupJson, new com.google.gson.reflect.TypeToken<SGroupInfo>() {
            }.getType());
        }
        // A missing extra defaults to true, so the first optional tab is offered unless the caller
        // turned it off.
        showBuyStu = getIntent().getBooleanExtra("isShowBuyStu",true);
        if (groupInfo == null) {
            return;
        }

        String groupUserListJson = getIntent().getStringExtra("groupUsers");
        List<SUser> groupUserList = new ArrayList<>();
        if (!TextUtils.isEmpty(groupUserListJson)) {
            groupUserList = new Gson().fromJson(groupUserListJson, new com.google.gson.reflect.TypeToken<List<SUser>>() {
            }.getType());
        }

        // Tab order is fixed: the optional button_gkxy tab first, then button_syxy, then
        // button_stxy unless isQiPei. With showBuyStu true on a non-portrait, non-QiPei app that
        // gives three titles, while a portrait QiPei app gets only one.
        if (showBuyStu&&!AppBootstrap.isPortraitApp()) {
            buttonTitles.add(SkinUtils.getString(R.string.button_gkxy));
        }
        buttonTitles.add(SkinUtils.getString(R.string.button_syxy));
        if (!AppBootstrap.isQiPei()) {
            buttonTitles.add(SkinUtils.getString(R.string.button_stxy));
        }

        String[] newValues = new String[buttonTitles.size()];
        for (int i = 0; i < buttonTitles.size(); i++) {
            newValues[i] = buttonTitles.get(i);
        }

        adapter = new AgreementListFragment(hostActivity, buttonTitles, groupInfo, groupUserList);
        adapter.createViewIn(this.createFrameContainer());
    }

    // Reloads the group after a short delay so the server reflects the added students
    private void loadGroup(String groupId, ValueCallback2<SGroupInfo> callbackValue) {
        AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceRegistry.bannerService.getGroupsInfo(groupId, new ResponseCallback<GroupsResponse>() {
                    @Override
                    public void onResult(GroupsResponse response, Exception error) {
                        // When handleErrorWithMessage returns true, the first group in the
                        // response is passed on. An empty list or a false result passes null
                        // instead, so the callback runs in every case and finish always completes.
                        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, error, SkinUtils.getString(R.string.description_b_ding))) {
                            if (response.groups != null && response.groups.size() > 0) {
                                callbackValue.onValue(response.groups.get(0));
                            } else {
                                callbackValue.onValue(null);
                            }
                        } else {
                            callbackValue.onValue(null);
                        }
                    }
                });
            }
        }, 1000);
    }

}
