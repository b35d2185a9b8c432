package com.quanevan.tyty.inst.activity.selectSubject;

import android.content.Context;
import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUserStatusInfoResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.TaskWaiter;
import auth.AuthView;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import resource.SkinUtils;

/**
 * The subject (course) choice of an account that has several: the list comes with the screen's
 * Parameter. Choosing a subject of another institution switches the session to it on the server;
 * the view then gets the new log-in (onAuthResult), which it completes. The subject chosen last is
 * kept per account name.
 */
public class SelectSubjectPresenter extends BasePresenter<AuthView> {

    /** What the screen is opened with (sent as a JSON extra). */
    public static class Parameter {
        /** The log-in whose subjects are listed; null when a signed-in user switches subject. */
        public AuthResponse authResponse;
        public List<SSubject> subjects;
        public String title;
        public String subtitle;
        public boolean hideBack;
        /** The screen is the first one after log-in: back asks twice and logs out. */
        public boolean confirmExit;
    }

    private static final String PREFS = "select_subject";

    private Parameter parameter = new Parameter();
    public List<SSubject> subjectList = new ArrayList<>();
    /** Switching the subject of the signed-in user (the current subject shows first), not choosing one at log-in. */
    public boolean selectMode;
    public boolean confirmExit;
    private SSubject selectedSubject;

    /** Keeps the subject an account chose last (its institution id), by account name. */
    public static void saveSelectedSubject(String userName, SSubject subject, BooleanFinishListener finishListener) {
        boolean saved = false;
        if (!TextUtils.isEmpty(userName) && subject != null && AppBootstrap.appContext != null) {
            AppBootstrap.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(userName, subject.instId).apply();
            saved = true;
        }
        if (finishListener != null) {
            finishListener.onFinish(saved);
        }
    }

    /** The institution id of the subject the account chose last, or null. */
    public static String getSelectedSubjectId(String userName) {
        if (TextUtils.isEmpty(userName) || AppBootstrap.appContext == null) {
            return null;
        }
        return AppBootstrap.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(userName, null);
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter == null ? new Parameter() : parameter;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void init() {
        subjectList = new ArrayList<>();
        if (parameter.subjects != null) {
            subjectList.addAll(parameter.subjects);
        } else if (parameter.authResponse != null && parameter.authResponse.courses != null) {
            subjectList.addAll(parameter.authResponse.courses);
        }
        selectMode = parameter.authResponse == null;
        confirmExit = parameter.confirmExit;
    }

    public boolean hasNoSubject() {
        return subjectList == null || subjectList.isEmpty();
    }

    public List<SSubject> getSubjects() {
        return subjectList;
    }

    /**
     * A subject of the institution the session is already on needs no switch: the view gets the
     * log-in it was opened with. Any other is switched to on the server first.
     */
    public void selectSubject(int position, SSubject subject) {
        if (subject == null) {
            return;
        }
        selectedSubject = subject;
        if (parameter.authResponse != null && subject.instId != null
                && subject.instId.equals(AppBootstrap.appSettings.userConfig.institutionCode)) {
            if (getView() != null) {
                getView().onAuthResult(parameter.authResponse);
            }
            return;
        }
        ServiceRegistry.userService.switchSubject(subject.domain, subject.instId, subject.serverId, (AuthResponse response, Exception ex) -> {
            if (getView() == null) {
                return;
            }
            if (ErrorHandler.handleErrorInActivity(response, ex, SkinUtils.getString(R.string.message_tst_switch_subject))) {
                if (!TextUtils.isEmpty(AppBootstrap.kidsSetting.adminToken)) {
                    AppBootstrap.kidsSetting.adminToken = response.token;
                    AppBootstrap.kidsSetting.save();
                }
                getView().onAuthResult(response);
            }
        });
    }

    /**
     * Asks the server about the account's status in each subject, all at once; the callback gets one
     * map by institution id once all have answered (null for no subjects). Failed answers are left out.
     */
    public void loadUserStatus(List<SSubject> subjects, ValueCallback2<HashMap> callback) {
        if (subjects == null || subjects.isEmpty()) {
            callback.onValue(null);
            return;
        }
        UserBean currentUser = AppBootstrap.accountManager.getCurrentUser();
        if (currentUser == null) {
            callback.onValue(new HashMap<String, SUserStatusInfoResponse>());
            return;
        }
        final HashMap<String, SUserStatusInfoResponse> statusMap = new HashMap<>();
        TaskWaiter waiter = new TaskWaiter("subjectStatus");
        for (SSubject subject : subjects) {
            BooleanFinishListener waitHandle = waiter.newWaitHandle("subject" + subject.instId);
            ServiceRegistry.userService.queryUserStatus(currentUser.name, subject, (SUserStatusInfoResponse status, Exception error) -> {
                if (status != null && status.isValidResponse()) {
                    statusMap.put(subject.instId, status);
                }
                waitHandle.onFinish(true);
            });
        }
        waiter.setFinishCallback(success -> callback.onValue(statusMap));
    }

    /** After the log-in into the chosen subject: keeps it as the account's last subject. */
    public void onLoginSuccess(BaseActivity activity) {
        UserBean currentUser = AppBootstrap.accountManager.getCurrentUser();
        if (currentUser != null && selectedSubject != null) {
            saveSelectedSubject(currentUser.name, selectedSubject, null);
        }
    }
}
