/*
 * Keeps one shared switcher that lets a screen change the user's current subject. attach records
 * the screen, its root view and action type, builds the campus of switchable subjects and points
 * the domain manager at the current subject. Bound text views show the current subject name and
 * open a campus popup on click. Choosing a different subject switches domain and subject model,
 * then either refreshes the labels and calls the listener or, with no listener, restarts the
 * screen. reset undoes the switch for the matching action type, and release drops the shared
 * instance.
 */
package com.quanevan.tyty.common.tools;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;

import app.helper.ClickThrottle;
import java.util.ArrayList;
import java.util.List;
import resource.SkinUtils;
import tracking.ClickTracker;

/**
 * do not execute {@link #attach(BaseActivity, View, eActionType)} twice time or when
 * execute method {@link #bindTextView(TextView)} way, never execute {@link #bindTextView(TextView)}
 * twice time with the same {@link TextView}.
 * please execute {@link #reset(eActionType)} when you finish the called attach in onDestroy or onFinish
 */

public class SwitchSubjectControl {
    public enum eActionType {
        SchoolMoment, MessageCenter, RecordShow, UserInfo
    }

    /**
     * Created on the first getInstance call and cleared by release, so the next call builds a
     * fresh instance.
     */
    private static SwitchSubjectControl instance;
    private final List<TextView> textViews = new ArrayList<>();
    private final List<SCampus> campuses = new ArrayList<>();
    /**
     * Captured when the instance is created, so it holds the subject model in force before any
     * switch; reset restores this model.
     */
    public SubjectModelConfig subjectConfig = AppBootstrap.subjectModelConfig;
    private BaseActivity activity;
    private View rootView;
    private SSubject currentSubject;
    private eActionType actionType;
    private CampusFilterPopup.OnItemSelectListener listener;
    /**
     * True only while restartActivity runs after a selection made without a listener; reset does
     * nothing while it is set.
     */
    private boolean switching = false;

    private SwitchSubjectControl() { }

    private void setWindowAlpha(float alpha) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    public static SwitchSubjectControl getInstance() {
        if (instance == null) {
            instance = new SwitchSubjectControl();
        }
        return instance;
    }

    private void onSubjectSelected(CampusFilterPopup.FilterItem item) {
        SSubject subject = item.campus.getSubject(item.instId);
        // Picking the subject already current does nothing; subjects are compared by instId.
        if (null == currentSubject || !currentSubject.instId.equals(subject.instId)) {
            currentSubject = subject;
            switchSubject(subject, actionType);
            if (null != listener) {
                refreshTextViews();
                listener.onItemSelected(item);
            } else {
                switching = true;
                restartActivity();
            }
        }
    }

    private void onViewClicked(View view) {
        ClickTracker.onClick(view);
        if (ClickThrottle.tryClick()) {
            showPopup();
        }
    }

    private void restartActivity() {
        if (null != activity) {
            // Starts a new instance of the same activity class with a bare intent, so extras of
            // the original intent are not carried over, then finishes the current one.
            Class<? extends BaseActivity> clazz = activity.getClass();
            Intent intent = new Intent(activity, clazz);
            activity.startActivity(intent);
            activity.finish();
        }
        // Clears the labels and campuses so the restarted screen can attach and bind afresh
        // without duplicates.
        textViews.clear();
        campuses.clear();
        switching = false;
    }

    private void refreshTextViews() {
        for (TextView tv : textViews) {
            updateTextView(tv);
        }
    }

    public SwitchSubjectControl attach(BaseActivity activity, View rootView, eActionType actionType) {
        this.activity = activity;
        this.rootView = rootView;
        this.actionType = actionType;
        // Record screens use the subject lists that leave out the work show; every other action
        // type uses the switchable ones.
        currentSubject = actionType == eActionType.RecordShow ?
                AppBootstrap.userSession.profile.getCurrentSubjectWithoutWorkShow() : AppBootstrap.userSession.profile.getCurrentSubjectCanSwitch();
        SCampus campus = new SCampus(activity, actionType == eActionType.RecordShow ?
                AppBootstrap.userSession.profile.getSubjectsWithoutWorkShow() : AppBootstrap.userSession.profile.getSubjectsCanSwitchForSale());
        DomainSwitchManager.getInstance().switchDomain(currentSubject);
        // Each attach adds another campus, which is why attaching twice duplicates popup entries.
        campuses.add(campus);
        // Returns the shared instance so bindTextView or setListener can follow in one expression.
        return instance;
    }

    public void showPopup() {
        CampusFilterPopup popup = new CampusFilterPopup(activity, campuses);
        popup.setListener(this::onSubjectSelected);
        popup.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
        popup.setOnDismissListener(this::restoreWindowAlpha);
        // Dims the window to half while the popup is open; the dismiss listener sets it back to
        // fully opaque.
        setWindowAlpha(0.5f);
    }

    public void release() {
        DomainSwitchManager.getInstance().clear();
        instance = null;
    }

    public void bindTextView(TextView textView) {
        updateTextView(textView);
        textView.setOnClickListener(this::onViewClicked);
        textViews.add(textView);
    }

    /** On logout: drops the state of whichever screen switched last. */
    public void reset() {
        // Passes the stored action type, so the type check always matches and only an ongoing
        // restart prevents the reset.
        reset(actionType);
    }

    public void reset(eActionType actionType) {
        if (!switching && this.actionType == actionType) {
            textViews.clear();
            campuses.clear();
            DomainSwitchManager.getInstance().restoreOriginalDomain();
            AppBootstrap.setSubjectModel(subjectConfig.subjectModel);
            currentSubject = AppBootstrap.userSession.profile.getCurrentSubject();
            rootView = null;
            activity = null;
            listener = null;
        }
    }

    public void switchSubject(SSubject subject, eActionType actionType) {
        // A subject whose course type has no eSubjectType is ignored entirely, leaving the action
        // type, domain and model unchanged.
        if (subject != null && eSubjectType.getSubjectTypeEnum(subject.courseType) != null) {
            this.actionType = actionType;
            DomainSwitchManager.getInstance().switchDomain(subject);
            AppBootstrap.setSubjectModel(eSubjectType.getSubjectTypeEnum(subject.courseType));
        }
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
    }

    private void updateTextView(TextView tv) {
        String originDesc = SkinUtils.getString(R.string.button_current_subject);
        // Shows an empty name when no current subject is known.
        tv.setText(String.format(originDesc, currentSubject == null ? "" : currentSubject.courseName));
    }

    public void setListener(CampusFilterPopup.OnItemSelectListener listener) {
        this.listener = listener;
    }
}
