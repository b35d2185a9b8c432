/*
 * Shows the subjects from the launching Intent in portrait form and hands the user's pick to
 * SelectSubjectPresenter. It uses the same Parameter-in-Intent handoff, loadPage status merge and
 * two-press exit as the landscape activity. It differs in its fixed portrait layout, its
 * SelectSubjectCellPort rows, a top margin on the first row, and a back button that logs out in
 * the confirm-exit flow. userStatusMap is filled asynchronously and read on each bind.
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
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.qpinst.ui.adapter.cell.SelectSubjectCellPort;

import callback.ValueCallback2;

import java.util.HashMap;
import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import tracking.ClickTracker;

import auth.AuthView;

import ui.paging.ViewHolderBinder;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.util.ToastUtils;

/**
 * 选择科目
 */

public class SelectSubjectActivity_V extends ViewBaseActivityPort<AuthView, SelectSubjectPresenter> implements PagedLoader<SSubject>, ViewHolderBinder<SSubject, SelectSubjectCellPort>, AuthView {

    private TextView titleView;
    private RecyclerView recyclerView;
    private ColorFiltImageView backButton;
    private RecyclerViewBinder<SSubject, SelectSubjectCellPort> binder;
    private AccountSwitcher helper;

    public HashMap<String, SUserStatusInfoResponse> userStatusMap = new HashMap<>();
    private long lastBackPressTime = 0;

    @Override
    protected SelectSubjectPresenter createPresenter() {
        return new SelectSubjectPresenter();
    }

    /**
     * Always opens this class directly and sets no subtitle. isQuanPingActivity is stored as
     * confirmExit.
     */
    public static void start(BaseActivity parent, AuthResponse authResponse, List<SSubject> subjectList, String title, boolean hideBack, boolean isQuanPingActivity) {

        Intent intent = new Intent(parent, SelectSubjectActivity_V.class);
        SelectSubjectPresenter.Parameter parameter = new SelectSubjectPresenter.Parameter();
        parameter.authResponse = authResponse;
        parameter.hideBack = hideBack;
        parameter.confirmExit = isQuanPingActivity;
        parameter.subjects = subjectList;
        parameter.title = title;
        IntentUtils.putJsonExtraWithKey(intent, parameter,"key_Parameter");
        parent.startActivity(intent);
    }

    @Override
    public SelectSubjectCellPort createHolder(ViewGroup parent, int viewType) {
        // The cell gets only the view type and select mode, not the list size or screen size.
        return new SelectSubjectCellPort(parent, viewType, presenter.selectMode);
    }

    @Override
    public void bindHolder(SelectSubjectCellPort holder, int position, SSubject subject) {
        SSubject subjectCourse = binder.getItem(position);
        // The recommend badge shows only for the watermelon type. courseType must be non-null
        // because equals is called on it.
        if (subjectCourse.courseType.equals(eSubjectType.watermelon.toString())) {
            holder.recommendView.setVisibility(View.VISIBLE);
        } else {
            holder.recommendView.setVisibility(View.GONE);
        }

        // Lookups use instId. Until the status reply has been merged, the icon stays hidden.
        SUserStatusInfoResponse response = userStatusMap.get(subjectCourse.instId);
        if (response != null && response.isShowInvalidTag()) {
            holder.invalidIcon.setVisibility(View.VISIBLE);
        } else {
            holder.invalidIcon.setVisibility(View.GONE);
        }
        holder.labelView.setVisibility(AppBootstrap.subjectModelConfig.isQPSubject(eSubjectType.getSubjectTypeEnum(subjectCourse.courseType)) ? View.VISIBLE : View.GONE);

        holder.bindSubject(position, subjectCourse.photoUrl, false);

        // The margin is set on every bind because holders are recycled. Example: row 0 gets
        // scaleWidth(10) on top, and if that holder is later reused for row 5 the margin is reset
        // to 0.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.container.getLayoutParams();
        params.topMargin = position == 0 ? SizeUtils.scaleWidth(10) : 0;
        holder.container.setLayoutParams(params);

        // Both branches set selection and stroke width, so a recycled holder never keeps the
        // current-row outline. Here the whole container is clickable in both modes.
        if (presenter.selectMode) {
            if (position == 0 && !presenter.confirmExit) {
                holder.container.setSelected(true);
                holder.container.setStrokeWidth(2.0F);
            } else {
                holder.container.setSelected(false);
                holder.container.setStrokeWidth(0.0F);
            }
            holder.container.setOnClickListener(v -> onSelectClick(position, subject, v));
        } else {
            holder.container.setOnClickListener(v -> onItemClick(position, subject, v));
        }
        holder.nameView.setText(subject.courseName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectSubjectPresenter.Parameter parameter = IntentUtils.getJsonExtra(getIntent(),SelectSubjectPresenter.Parameter.class,"key_Parameter");

        presenter.setParameter(parameter);
        presenter.init();

        setContentView(R.layout.activity_select_subject_portrait);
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

        if (presenter.hasNoSubject()) {
            UserStatusDialogs.showNotDisciplineDialog(this);
            return;
        }

        backButton = findViewById(R.id.back_iv);
        // Visibility follows confirmExit rather than the hideBack parameter, so the button is
        // hidden in the confirm-exit flow.
        backButton.setVisibility(presenter.confirmExit ? View.GONE : View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The handler still branches on confirmExit. In that flow, a tap logs out and
                // relaunches instead of just closing.
                if (!presenter.confirmExit) {
                    finish();
                } else {
                    IntentUtils.logoutAndRelaunch(getHostActivity());
                }
            }
        });
        titleView = findViewById(R.id.title_select_subject);
        titleView.setText(SkinUtils.getString(R.string.title_xzxk));

        recyclerView = findViewById(R.id.subject_select_view);
        // If initView runs again, the existing binder is kept and only refreshed, so no second
        // binder is attached to the same RecyclerView.
        if (binder == null) {
            binder = new RecyclerViewBinder<>(getHostActivity(), recyclerView, null, 0, 1);
            binder.setup(this, this, -1);
            binder.refresh();
        } else {
            binder.refresh();
        }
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
        // The full list is returned at once whatever startIndex and count are. Invalid tags appear
        // when the status reply triggers notifyDataChanged.
        callback.onDataLoaded(presenter.getSubjects(), null);
        presenter.loadUserStatus(presenter.getSubjects(), new ValueCallback2<HashMap>() {
            @Override
            public void onValue(HashMap hashMap) {
                // Null or empty replies cause no rebind. The binder check drops replies that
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
        // Example: a first press shows the toast, since lastBackPressTime starts at 0. A second
        // press within 2000 ms logs out, and a slower one shows the toast again.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_one_more_exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            IntentUtils.logoutAndRelaunch(getHostActivity());
        }
    }

    @Override
    public void onAuthCleared() {
        // When the auth state is cleared, this screen closes.
        finish();
    }

    @Override
    public void onAuthResult(AuthResponse authResponse) {
        // The loading indicator is dismissed here only on failure. On success, the presenter and
        // AccountSwitcher.finishLogin take over.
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
