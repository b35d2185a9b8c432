/*
 * Loads clue-related reference data into the shared AppBootstrap.appRuntime and offers helpers for
 * choosing a tracer. init stores the application context and, unless the session is offline or
 * read-only, starts asynchronous requests: introducers and sales rules on every call, and enroll
 * sources, deleted users and enum lists only while their runtime fields are still null. Each
 * callback writes its result into appRuntime on success and otherwise only logs, so readers such
 * as isPublicPondEnabled see null or default answers until responses arrive. showTracers can ask
 * for confirmation first, then fetches tracers, shows a UserSelectDialog and hands the picked item
 * to a caller callback.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.DeleteUserListResponse;
import com.quanevan.service.social.model.EnrollSourceResponse;
import com.quanevan.service.social.model.EnumListResponse;
import com.quanevan.service.social.model.IntendTracerResponse;
import com.quanevan.service.social.model.IntroducerResponse;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SalesRulesResponse;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.SClueRuleConfigs;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;

import app.dialog2.UserSelectDialog;
import app.galrodex.RuleSettingPopUtil;
import callback.BooleanFinishListener;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class CluePopUtil {

    /**
     * 默认跟进人（id 为 "0"）的名称。
     */
    public static final String defaultTracerName = SkinUtils.getString(R.string.description_fpzgyc);

    /**
     * Each of these label arrays begins with the same button_q_bu string, and callers pick entries
     * by position.
     */
    public static String[] levelNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_high), SkinUtils.getString(R.string.button_middle), SkinUtils.getString(R.string.button_lower), SkinUtils.getString(R.string.button_unknow)};
    public static String[] clueStatusNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.description_wfp), SkinUtils.getString(R.string.description_drl), SkinUtils.getString(R.string.button_dgj), SkinUtils.getString(R.string.button_gjz), SkinUtils.getString(R.string.description_yzz)};
    /**
     * Four entries: the shared first label plus the last three labels of clueStatusNames, leaving
     * out description_wfp and description_drl.
     */
    public static String[] shortStatusNames = new String[]{SkinUtils.getString(R.string.button_q_bu), SkinUtils.getString(R.string.button_dgj), SkinUtils.getString(R.string.button_gjz), SkinUtils.getString(R.string.description_yzz)};

    /**
     * Zero-based positions 0 to 6 for indexing the arrays in this class; they are public static
     * and not final, so any code can reassign them.
     */
    public static int firstIndex = 0;
    public static int secondIndex = 1;
    public static int thirdIndex = 2;
    public static int fourthIndex = 3;
    public static int fifthIndex = 4;
    public static int sixthIndex = 5;
    public static int seventhIndex = 6;

    /**
     * Like the other id arrays below, a static, non-final array of view ids that callers index by
     * position.
     */
    public static int[] statusViewIds = new int[]{R.id.cftvWks, R.id.cftvYwc, R.id.cftvYyq, R.id.cftvYqx};

    public static int[] tabViewIds = new int[]{R.id.cftvG, R.id.cftvZ, R.id.cftvD, R.id.cftvWz};

    public static int[] profileViewIds = new int[]{R.id.cftvJllx, R.id.cftvQryx, R.id.cftvCndf, R.id.cftvYyst, R.id.cftvWcst, R.id.cftvWcjf};

    public static int[] genderViewIds = new int[]{R.id.cftvGenderUnknown, R.id.cftvGenderNan, R.id.cftvGenderNv};

    public static int[] followUpViewIds = new int[]{R.id.cftvWfp, R.id.cftvDrlgyc, R.id.cftvDgj, R.id.cftvGjz, R.id.cftvYcj};


    /**
     * volatile makes a fully constructed instance visible to other threads once the reference is
     * published by the double-checked lock in getInstance.
     */
    private volatile static CluePopUtil instance = null; //声明成 volatile
    private CluePopUtil() {
    }

    public static CluePopUtil getInstance() {
        if (instance == null) {
            synchronized (CluePopUtil.class) {
                // Second null check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new CluePopUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Set only by init; the load callbacks pass it to ResponseChecker.handleError. The application
     * context is kept so this long-lived singleton does not hold on to an Activity.
     */
    private Context appContext;

    public void init(Context context) {
        this.appContext = context.getApplicationContext();

        // The context is still stored, but no request is made, so cached runtime data stays as it
        // was.
        if (AppBootstrap.userSession.isOffline() || AppBootstrap.userSession.isReadOnly()) {
            return;
        }
        // Introducers and sales rules are refetched on every init; the guarded loads below run
        // only while their cache is empty, so a failed load is retried on the next init.
        loadIntroducers();

        if (AppBootstrap.appRuntime.enrollSource == null) {
            loadEnrollSources();
        }
        if (AppBootstrap.appRuntime.deletedUsers == null) {
            loadDeleteUserList();
        }
        // If any one of the five enum caches is null, all five are requested again.
        if (AppBootstrap.appRuntime.readItems == null || AppBootstrap.appRuntime.areaItems == null ||
                AppBootstrap.appRuntime.teachingItems == null || AppBootstrap.appRuntime.roleItems == null || AppBootstrap.appRuntime.subjects == null) {
            loadEnums();
        }

        loadSalesRules();
    }

    private void loadDeleteUserList() {
        ServiceRegistry.workService.getDeleteUserList(new ResponseCallback<DeleteUserListResponse>() {
            @Override
            public void onResult(DeleteUserListResponse response, Exception error) {
                // A true result from handleError is treated as success. On failure only a debug
                // log is written and deletedUsers stays null.
                if (ResponseChecker.handleError(appContext, response, error)) {
                    AppBootstrap.appRuntime.deletedUsers = response.data;
                } else {
                    LSLogUtils.d("CluePopUtil : " + SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.button_delete_persion));
                }
            }
        });
    }

    private void loadEnrollSources() {
        ServiceRegistry.workService.getSourceList(new ResponseCallback<EnrollSourceResponse>() {
            @Override
            public void onResult(EnrollSourceResponse response, Exception error) {
                // Stores the whole response object, not a data field as the other loaders do.
                if (ResponseChecker.handleError(appContext, response, error)) {
                    AppBootstrap.appRuntime.enrollSource = response;
                } else {
                    LSLogUtils.d("CluePopUtil : " + SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.description_zsly));
                }
            }
        });
    }

    private void loadIntroducers() {
        ServiceRegistry.workService.getDefaultIntroducerList(new ResponseCallback<IntroducerResponse>() {
            @Override
            public void onResult(IntroducerResponse response, Exception error) {
                if (ResponseChecker.handleError(appContext, response, error)) {
                    AppBootstrap.appRuntime.introducers = response.data;
                } else {
                    LSLogUtils.d("CluePopUtil : " + SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.description_jsr));
                }
            }
        });
    }

    private void loadSalesRules(){
        ServiceRegistry.centerService.getSalesRules(new ResponseCallback<SalesRulesResponse>() {
            @Override
            public void onResult(SalesRulesResponse response, Exception error) {
                // For institutions where isInstToZhiHui is true, handleError is skipped: any
                // non-null response carrying configs is stored, even if error is set, and nothing
                // is logged otherwise.
                if (AppBootstrap.userSession.institution.isInstToZhiHui()) {
                    if (response != null && response.configs != null) {
                        AppBootstrap.appRuntime.clueRuleConfigs = response.configs;
                    }
                } else {
                    if (ResponseChecker.handleError(appContext, response, error)) {
                        AppBootstrap.appRuntime.clueRuleConfigs = response.configs;
                    } else {
                        LSLogUtils.d("CluePopUtil : " + SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.button_gzsz));
                    }
                }
            }
        });
    }

    /**
     * Matches the placeholder built in showTracerList only when both the id is "0" and the name
     * equals defaultTracerName; a null tracer gives false.
     */
    public static boolean isDefaultTracer(UserSelectDialog.UserItem tracer) {
        if (tracer == null) {
            return false;
        }
        return tracer.id.equals("0") && tracer.name.equals(defaultTracerName);
    }

    /**
     * 获取公海池的开关
     */
    public static boolean isPublicPondEnabled() {
        SClueRuleConfigs configs = AppBootstrap.appRuntime.clueRuleConfigs;
        // Before the sales rules response arrives clueRuleConfigs is null, so this returns false;
        // TextUtils.equals also treats a null switch value as not matching ON_VALUE.
        return configs != null && TextUtils.equals(configs.getPublicPondSwitch(), RuleSettingPopUtil.ON_VALUE);
    }

    /**
     * 线索数量开关打开时返回线索数量，否则返回 "0"
     */
    public static String getVisibleCluesNumber() {
        SClueRuleConfigs configs = AppBootstrap.appRuntime.clueRuleConfigs;
        // Example: with the switch off the result is "0" even if a clue number is configured; with
        // it on the configured string is returned unchanged.
        if (configs != null && TextUtils.equals(configs.getCluesNumberSwitch(), RuleSettingPopUtil.ON_VALUE)) {
            return configs.getCluesNumber();
        }
        return "0";
    }

    public interface TracerChooserCallback {
        void onTracerChosen(UserSelectDialog.UserItem tracer);
    }

    /**
     * With needConfirm the tracer list is fetched only after the confirm button; the cancel button
     * has no listener and only closes the dialog.
     */
    public void showTracers(boolean needConfirm, boolean isShowDefaultTracer, BaseActivity activity, TracerChooserCallback callback) {
        if (needConfirm){
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setMessage(SkinUtils.getString(R.string.description_xsygjrfphyydgjrjbthhqc));
            dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
            dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CluePopUtil.this.showTracerList(activity, isShowDefaultTracer, callback);
                }
            });
            // The dismiss listener calls dismiss again on the same dialog.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else{
            showTracerList(activity, isShowDefaultTracer, callback);
        }
    }

    /**
     * Each call makes a new network request; nothing from appRuntime is reused for the tracer
     * list.
     */
    private void showTracerList(BaseActivity activity, boolean isShowDefaultTracer, TracerChooserCallback callback) {
        ServiceRegistry.workService.getDefaultTracerList(new ResponseCallback<IntendTracerResponse>() {
            @Override
            public void onResult(IntendTracerResponse response, Exception error) {
                // Errors are handled against the activity; on failure the method returns without
                // showing a dialog, so the callback is never called.
                if (!ResponseChecker.handleError(activity, response, error)) {
                    LSLogUtils.d("CluePopUtil : " + SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.description_gjr));
                    return;
                }

                ArrayList<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();
                // A null data or list gives an empty list, which can still hold the placeholder
                // added below.
                if (response.data != null && response.data.list != null) {
                    tracers.addAll(response.data.list);
                }
                // The placeholder is added at index 0 only when the public pond is enabled and the
                // caller asked for it; for example [A, B] becomes [placeholder, A, B]. Its id "0"
                // and name are what isDefaultTracer checks.
                if (CluePopUtil.isPublicPondEnabled() && isShowDefaultTracer) {
                    SIntendTracers.SIntendTracer defaultTracer = new SIntendTracers.SIntendTracer();
                    defaultTracer.tracerId = "0";
                    defaultTracer.tracerAccount = "0";
                    defaultTracer.tracerName = defaultTracerName;
                    tracers.add(0, defaultTracer);
                }

                List<UserSelectDialog.UserItem> userItemList = new ArrayList<>();
                for (SIntendTracers.SIntendTracer tracer : tracers) {
                    userItemList.add(new UserSelectDialog.UserItem(tracer));
                }

                // The callback runs on each selection the dialog reports and must be non-null.
                UserSelectDialog userSelectDialog = new UserSelectDialog(activity, SkinUtils.getString(R.string.title_xzgjr), true, new UserSelectDialog.SelectListener() {
                    @Override
                    public void onSelect(UserSelectDialog dialog, UserSelectDialog.UserItem tracer) {
                        callback.onTracerChosen(tracer);
                    }
                });
                userSelectDialog.setUsers(userItemList);
                userSelectDialog.show();
            }
        });

    }

    /**
     * Same request as loadEnumList, with no listener to notify.
     */
    public void loadEnums() {
        loadEnumList(null);
    }

    public void loadEnumList(BooleanFinishListener listener) {
        ServiceRegistry.workService.getEnumList(new ResponseCallback<EnumListResponse>() {
            @Override
            public void onResult(EnumListResponse rs, Exception error) {
                // Any non-null response counts as success, even if error is set; each list
                // replaces its cache only when non-null, so a partial response keeps older cached
                // lists. The mapping is stageList to readItems, traceWayList to areaItems,
                // deleteReasonList to roleItems, gradeList to teachingItems and courses to
                // subjects.
                if (rs != null) {
                    List<EnumItemBean> stageList = rs.stageList;
                    if (stageList != null) {
                        AppBootstrap.appRuntime.readItems = stageList;
                    }
                    List<EnumItemBean> traceWayList = rs.traceWayList;
                    if (traceWayList != null) {
                        AppBootstrap.appRuntime.areaItems = traceWayList;
                    }
                    List<EnumItemBean> deleteReasonList = rs.deleteReasonList;
                    if (deleteReasonList != null) {
                        AppBootstrap.appRuntime.roleItems = deleteReasonList;
                    }
                    List<EnumItemBean> gradeList = rs.gradeList;
                    if (gradeList != null) {
                        AppBootstrap.appRuntime.teachingItems = gradeList;
                    }
                    List<SSubject> courses = rs.courses;
                    if (courses != null) {
                        AppBootstrap.appRuntime.subjects = courses;
                    }
                    // The listener gets true even if every list in the response was null.
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                } else {
                    // A null response reports false and leaves all five caches untouched.
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                    LSLogUtils.d("CluePopUtil : [getEnumList] 获取枚举空");
                }
            }
        });
    }
}
