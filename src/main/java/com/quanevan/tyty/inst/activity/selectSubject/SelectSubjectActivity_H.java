/*
 * Shows the subjects carried in the launching Intent and hands the user's pick to
 * SelectSubjectPresenter. start and startWithTitle pack a Parameter as JSON under "key_Parameter"
 * and pick which activity class to open. onCreate unpacks it into the presenter before choosing a
 * layout. initView wires a RecyclerViewBinder to this activity, and loadPage hands it the
 * presenter's list, then fetches per-subject user status in the background. Replies are merged
 * into userStatusMap and trigger a rebind, so bindHolder can show invalid tags. When confirmExit
 * is set, Back needs a second press within two seconds and then logs out and relaunches.
 */
package com.quanevan.tyty.inst.activity.selectSubject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUserStatusInfoResponse;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.UserStatusDialogs;
import com.quanevan.tyty.inst.activity.AccountSwitcher;
import com.quanevan.tyty.inst.activity.SelectSubjectPortJPActivity;
import com.quanevan.tyty.inst.customView.widget.GridSpacingItemDecoration;
import com.quanevan.tyty.inst.ui.adapter.cell.SelectSubjectCell;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import callback.ValueCallback2;

import java.util.HashMap;
import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import auth.AuthView;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.util.ToastUtils;

import app.version.VersionSwitch;

/**
 * 选择科目
 */

public class SelectSubjectActivity_H extends ViewBaseActivity<AuthView, SelectSubjectPresenter> implements PagedLoader<SSubject>, ViewHolderBinder<SSubject, SelectSubjectCell>, AuthView {

    private TextView titleView;
    private RecyclerView recyclerView;
    private ColorFiltImageView backButton;
    /**
     * Set in initView and cleared in onDestroy. The status callback in loadPage checks it for
     * null, so a reply that arrives after destroy is dropped.
     */
    private RecyclerViewBinder<SSubject, SelectSubjectCell> binder;
    private AccountSwitcher helper;

    /**
     * Keyed by each subject's instId. Entries are only added with putAll and never removed, and
     * bindHolder reads it on every bind.
     */
    public HashMap<String, SUserStatusInfoResponse> userStatusMap = new HashMap<>();
    /**
     * Starts at 0, so the first Back press under confirmExit always shows the toast rather than
     * exiting.
     */
    private long lastBackPressTime = 0;

    @Override
    protected SelectSubjectPresenter createPresenter() {
        return new SelectSubjectPresenter();
    }

    /**
     * When the caller is not the confirm-exit flow and the screen is not large, it opens
     * SelectSubjectPortJPActivity or the _V activity. Otherwise it opens this class or _V, with
     * VersionSwitch choosing in both cases. isQuanPingActivity is stored as confirmExit.
     */
    public static void start(BaseActivity parent, AuthResponse authResponse, List<SSubject> subjectList, String title, boolean hideBack, boolean isQuanPingActivity) {

        Intent intent;
        if (!isQuanPingActivity && !ViewStyleHelper.isLargeScreen(parent)) {
            intent = new Intent(parent, VersionSwitch.pickClassByVersion(SelectSubjectPortJPActivity.class, SelectSubjectActivity_V.class));
        } else {
            intent = new Intent(parent, VersionSwitch.pickClassByVersion(SelectSubjectActivity_H.class, SelectSubjectActivity_V.class));
        }
        SelectSubjectPresenter.Parameter parameter = new SelectSubjectPresenter.Parameter();
        parameter.authResponse = authResponse;
        parameter.hideBack = hideBack;
        parameter.confirmExit = isQuanPingActivity;
        parameter.subjects = subjectList;
        parameter.title = title;
        IntentUtils.putJsonExtraWithKey(intent, parameter,"key_Parameter");
        parent.startActivity(intent);
    }

    /**
     * Does the same as start, but also stores subTitle, which onCreate passes to
     * AccountSwitcher.setLaunchInfo.
     */
    public static void startWithTitle(BaseActivity parent, AuthResponse authResponse, List<SSubject> subjectList, String title, String subTitle, boolean hideBack, boolean isQuanPingActivity) {
        SelectSubjectPresenter.Parameter parameter = new SelectSubjectPresenter.Parameter();
        Intent intent;
        if (!isQuanPingActivity && !ViewStyleHelper.isLargeScreen(parent)) {
            intent = new Intent(parent, VersionSwitch.pickClassByVersion(SelectSubjectPortJPActivity.class, SelectSubjectActivity_V.class));
        } else {
            intent = new Intent(parent, VersionSwitch.pickClassByVersion(SelectSubjectActivity_H.class, SelectSubjectActivity_V.class));
        }
        parameter.authResponse = authResponse;
        parameter.subtitle = subTitle;
        parameter.hideBack = hideBack;
        parameter.confirmExit = isQuanPingActivity;
        parameter.subjects = subjectList;
        parameter.title = title;
        IntentUtils.putJsonExtraWithKey(intent, parameter,"key_Parameter");
        parent.startActivity(intent);
    }

    @Override
    public SelectSubjectCell createHolder(ViewGroup parent, int viewType) {
        // Reads presenter.subjectList.size(), so the list must be non-null by the time the first
        // row is created.
        return new SelectSubjectCell(parent, viewType, presenter.subjectList.size(), presenter.selectMode, ViewStyleHelper.isLargeScreen(getHostActivity()));
    }

    @Override
    public void bindHolder(SelectSubjectCell holder, int position, SSubject subject) {
        // The row data is read from the binder, while the name further down comes from the subject
        // argument.
        SSubject subjectCourse = binder.getItem(position);
        // The recommend badge shows only for the watermelon course type. courseType must be
        // non-null because equals is called on it.
        if (subjectCourse.courseType.equals(eSubjectType.watermelon.toString())) {
            holder.recommendView.setVisibility(View.VISIBLE);
        } else {
            holder.recommendView.setVisibility(View.GONE);
        }

        // Before the status reply arrives the map is empty, so the invalid icon stays hidden. It
        // shows only when a response exists and isShowInvalidTag() is true.
        SUserStatusInfoResponse response = userStatusMap.get(subjectCourse.instId);
        if (response != null && response.isShowInvalidTag()) {
            holder.invalidIcon.setVisibility(View.VISIBLE);
        } else {
            holder.invalidIcon.setVisibility(View.GONE);
        }
        holder.labelView.setVisibility(AppBootstrap.subjectModelConfig.isQPSubject(eSubjectType.getSubjectTypeEnum(subjectCourse.courseType)) ? View.VISIBLE : View.GONE);

        holder.bindSubject(position, subjectCourse.photoUrl, false);
        // In select mode the first row is marked current unless confirmExit is set, and only the
        // subject icon takes taps. Outside select mode the whole container is the target.
        if (presenter.selectMode) {
            if (position == 0 && !presenter.confirmExit) {
                holder.currentIcon.setVisibility(View.VISIBLE);
                // VersionSwitch picks which drawable marks the current subject.
                holder.container.setBackgroundResource(VersionSwitch.pickIntByMode(R.drawable.round_corner_select, R.drawable.ls_qp_shape_stroke_radius_10dp));
            } else {
                holder.container.setBackgroundResource(R.drawable.round_corner);
                holder.currentIcon.setVisibility(View.GONE);
            }
            holder.subjectIcon.setOnClickListener(v -> onSelectClick(position, subject, v));
        } else {
            holder.container.setOnClickListener(v -> onItemClick(position, subject, v));
        }
        holder.nameView.setText(subject.courseName);
    }

    protected int getLayoutResId() {
        // The landscape layout is used only on a large screen in the confirm-exit flow. This reads
        // presenter state, so the parameter must be set before setContentView calls it.
        if (ViewStyleHelper.isLargeScreen(getHostActivity()) && presenter.confirmExit) {
            return R.layout.activity_select_subject_land;
        }
        return R.layout.activity_select_subject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must get its parameter and init before setContentView, because
        // getLayoutResId reads presenter.confirmExit.
        SelectSubjectPresenter.Parameter parameter = IntentUtils.getJsonExtra(getIntent(),SelectSubjectPresenter.Parameter.class,"key_Parameter");

        presenter.setParameter(parameter);
        presenter.init();

        setContentView(getLayoutResId());
        helper = new AccountSwitcher(this);
        helper.setLaunchInfo("", presenter.getParameter().subtitle);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binder = null;
        recyclerView = null;
    }

    public void initView() {

        // With no subjects, only the dialog is shown. The back button, title and binder are never
        // set up, so loadPage is not driven by a binder.
        if (presenter.hasNoSubject()) {
            UserStatusDialogs.showNotDisciplineDialog(this);
            return;
        }

        backButton = findViewById(R.id.back_iv);
        backButton.setVisibility(presenter.getParameter().hideBack ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
        titleView = findViewById(R.id.title_select_subject);
        titleView.setText(SkinUtils.getString(R.string.title_xzxk));

        recyclerView = findViewById(R.id.subject_select_view);

        // Portrait apps in select mode get a two-column grid with a GridSpacingItemDecoration of
        // span 2 and spacing scaled from 20. Every other case passes no decoration.
        if (AppBootstrap.isPortraitApp() && presenter.selectMode) {
            binder = new RecyclerViewBinder<>(this, recyclerView, AppBootstrap.isPortraitApp() ? new GridSpacingItemDecoration(2, SizeUtils.scaleHeight(20), true) : null, 2, 2);
        } else {
            binder = new RecyclerViewBinder<>(this, recyclerView, null, presenter.selectMode ? 1 : 0, 1);
        }
        // This activity is passed as both the page loader and the holder binder, so the binder
        // calls back into loadPage, createHolder and bindHolder.
        binder.setup(this, this, -1);
        binder.refresh();
    }

    private void onSelectClick(int position, SSubject subject, View view) {
        ClickTracker.onClick(view);
        presenter.selectSubject(position, subject);
    }

    private void onItemClick(int position, SSubject subject, View view) {
        ClickTracker.onClick(view);
        presenter.selectSubject(position, subject);
    }

    @Override
    public void loadPage(int startIndex, final int count, final ListCallback<SSubject> callback) {
        // The whole list is delivered in one call whatever startIndex and count are. The status
        // lookup runs after the rows are shown, so invalid tags appear only on the rebind that
        // follows.
        callback.onDataLoaded(presenter.getSubjects(), null);
        presenter.loadUserStatus(presenter.getSubjects(), new ValueCallback2<HashMap>() {
            @Override
            public void onValue(HashMap hashMap) {
                // Null or empty replies cause no rebind. The binder check covers replies that
                // arrive after onDestroy.
                if (hashMap != null && hashMap.size() > 0 && binder != null) {
                    userStatusMap.putAll(hashMap);
                    binder.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!presenter.confirmExit) {
            super.onBackPressed();
            return;
        }
        // Example: a press at t=0 shows the toast and records the time. A second press at t=1500
        // ms logs out, but one at t=2500 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            IntentUtils.logoutAndRelaunch(getHostActivity());
        }
    }

    @Override
    public void onAuthCleared() {
        finish();
    }

    @Override
    public void onAuthResult(AuthResponse authResponse) {
        // The loading indicator is dismissed here only on failure. On success, control passes to
        // the presenter and to AccountSwitcher.finishLogin.
        showLoading2();
        IntentUtils.onAuthLogin(this, authResponse, success -> {
            if (success) {
                presenter.onLoginSuccess(getHostActivity());
                helper.finishLogin(true, null);
            } else {
                dismissLoading2();
            }
        });
    }
}
