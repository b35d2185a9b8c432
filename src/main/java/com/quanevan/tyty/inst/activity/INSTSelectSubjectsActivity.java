/*
 * Lets the user pick one to three subjects from a list passed in the launch intent, then registers
 * with those subjects and the phone and password from the same intent. loadIntentData fills
 * allSubjects with the subjects not flagged deleted. The adapter draws allSubjects, and each tap
 * toggles a subject's isSelected flag and its membership in selectedSubjects. On submit the count
 * is checked and registerAutonomously is called. The response leads to a dialog listing failed
 * subjects, a login attempt, or finishing with result code 703506. pendingResult keeps the login
 * outcome for resetState.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.AutonomouslyRegisterResponse;
import com.quanevan.service.social.model.InstSubject;
import com.quanevan.service.social.model.InstSubjectsInfoRes;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.FlowLayoutManager;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

public class INSTSelectSubjectsActivity extends BaseActivity {
    /**
     * Holds only the subjects whose deleted flag is false; indexes in this list are the adapter
     * positions.
     */
    private List<InstSubject> allSubjects;
    /**
     * Filled and emptied by the tap handler, which always adds and removes the same objects taken
     * from allSubjects.
     */
    private List<InstSubject> selectedSubjects;
    private String phone;
    private String password;
    private AutoLinearLayout mainView;
    private ColorFiltImageView backButton;
    private TextView titleView;
    private RecyclerView subjectsList;
    private ColorFiltButton submitButton;
    private SubjectAdapter subjectAdapter;

    public int getLayoutId() {
        return R.layout.activity_inst_select_subjects;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Both lists must exist before loadIntentData runs, because it appends to allSubjects.
        allSubjects = new ArrayList<>();
        selectedSubjects = new ArrayList<>();
        loadIntentData();
        initView();
        bindClickListeners();
        setupRecyclerView();
    }

    private void loadIntentData() {
        // subjectsInfoRes is dereferenced without a check, so the launching intent must carry this
        // extra; a null subjects field just leaves the list empty.
        InstSubjectsInfoRes subjectsInfoRes = (InstSubjectsInfoRes) getIntent().getSerializableExtra("InstSubjectsInfoRes");
        if (subjectsInfoRes.subjects != null) {
            for (InstSubject instSubject : subjectsInfoRes.subjects) {
                if (!instSubject.deleted) {
                    allSubjects.add(instSubject);
                }
            }
        }
        // phone and password are kept for registerAutonomously and for the later login in reLogin.
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("pwd");
    }

    private void initView() {
        mainView = findViewById(R.id.retrieve_main_view);
        backButton = findViewById(R.id.cfivBack);
        titleView = findViewById(R.id.tvTitle);
        subjectsList = findViewById(R.id.rvSubjectsList);
        submitButton = findViewById(R.id.cfbtnSubmit);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void setupRecyclerView() {
        // A tap on a subject already in selectedSubjects removes it and clears its flag; otherwise
        // it adds it and sets the flag. notifyDataSetChanged then rebinds every item so the
        // colours follow the flags.
        subjectAdapter = new SubjectAdapter(new OnSubjectClickListener() {
            @Override
            public void onItemClick(int position, InstSubject instSubject) {
                if (isSubjectSelected(instSubject)) {
                    selectedSubjects.remove(instSubject);
                    allSubjects.get(position).isSelected = false;
                } else {
                    selectedSubjects.add(instSubject);
                    allSubjects.get(position).isSelected = true;
                }
                subjectAdapter.notifyDataSetChanged();
            }
        });
        subjectsList.setAdapter(subjectAdapter);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        subjectsList.setLayoutManager(layoutManager);
    }

    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void onSubmitClicked(View view) {
        ClickTracker.onClick(view);
        // Only one to three subjects may be sent; with zero or four selected, a toast is shown and
        // nothing is sent.
        if (selectedSubjects.size() <= 0) {
            ToastUtils.showLongToast(getHostActivity(), SkinUtils.getString(R.string.description_qzsxzygyxxko));
            return;
        }
        if (selectedSubjects.size() > 3) {
            ToastUtils.showLongToast(getHostActivity(), SkinUtils.getString(R.string.description_zdkyxzsgxko));
            return;
        }
        ServiceRegistry.workService.registerAutonomously(phone, password, selectedSubjects, new ResponseCallback<AutonomouslyRegisterResponse>() {
            @Override
            public void onResult(AutonomouslyRegisterResponse autonomouslyRegisterResponse, Exception e) {
                // When handleResponse returns true and failures are listed, a dialog shows them,
                // and reLogin runs from it only if some subject also succeeded. With no failures,
                // reLogin runs at once. When handleResponse returns false, the activity sets
                // result 703506 and finishes.
                if (ErrorHandler.handleResponse(getHostActivity(), autonomouslyRegisterResponse, e,
                        SkinUtils.getString(R.string.message_tst_register), false, true)) {
                    if (autonomouslyRegisterResponse.failedList != null && autonomouslyRegisterResponse.failedList.size() > 0) {
                        String errorMessage = buildFailedMessage(autonomouslyRegisterResponse.failedList);
                        if (autonomouslyRegisterResponse.successList != null && autonomouslyRegisterResponse.successList.size() > 0) {
                            showErrorDialog(errorMessage, true);
                        } else {
                            showErrorDialog(errorMessage, false);
                        }

                    } else {
                        reLogin();
                    }

                } else {
                    Intent intent = new Intent();
                    INSTSelectSubjectsActivity.this.setResult(703506, intent);
                    finish();

                }

            }
        });
    }

    /**
     * Set by the login progress callback; if it is still false when resetState runs, including
     * when no login was started, the user config is reloaded and the session reset.
     */
    boolean pendingResult;

    private void reLogin() {
        // Logs in with the intent's phone and password; the callback only records the boolean
        // outcome in pendingResult.
        AccountSwitcher accountSwitcher = new AccountSwitcher(getHostActivity());
        accountSwitcher.setProgressCallback(new LoginController.ProgressCallback() {
            @Override
            public void onResult(boolean result) {
                pendingResult = result;
            }
        });
        accountSwitcher.login(phone, password);


    }


    /**
     * reLogin is true only when some subjects registered; the dialog's button then starts a login,
     * otherwise it only closes the dialog.
     */
    private void showErrorDialog(String errorMessage, boolean reLogin) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.setMessage(errorMessage);
        dialog.addDefaultButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_wzdl_le), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                if (reLogin)
                    reLogin();
            }
        });
        dialog.show();

    }

    /**
     * Builds one line per failed subject by formatting description_xkzcsb with its show name and a
     * reason. The reason carries over between items: if A has message "x" and B has an empty one,
     * both lines use "x". Before any non-empty message, description_qcs is used.
     */
    private String buildFailedMessage(List<InstSubject> autonomouslyRegisterResponse) {
        String errorMessage = "";

        String error = SkinUtils.getString(R.string.description_xkzcsb);
        String errorReason = SkinUtils.getString(R.string.description_qcs);
        for (int i = 0; i < autonomouslyRegisterResponse.size(); i++) {
            if (!TextUtils.isEmpty(autonomouslyRegisterResponse.get(i).message))
                errorReason = autonomouslyRegisterResponse.get(i).message;
            errorMessage += String.format(error, autonomouslyRegisterResponse.get(i).getShowName(), errorReason) + "\n";

        }


        return errorMessage;
    }

    public interface OnSubjectClickListener {
        void onItemClick(int position, InstSubject instSubject);
    }

    /**
     * Reads allSubjects straight from the activity; the click listener gets both the position and
     * the subject.
     */
    private class SubjectAdapter extends RecyclerView.Adapter<SubjectViewHolder> {
        private OnSubjectClickListener listener;

        public SubjectAdapter(OnSubjectClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public SubjectViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new SubjectViewHolder(LayoutInflater.from(getHostActivity()).inflate(R.layout.item_select_subjects, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SubjectViewHolder subjectViewHolder, int position) {
            subjectViewHolder.bind(allSubjects.get(position));
            // The position is captured at bind time, which holds because allSubjects is not
            // reordered or resized after loading.
            subjectViewHolder.subjectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    listener.onItemClick(position, allSubjects.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return allSubjects == null ? 0 : allSubjects.size();
        }
    }

    private static class SubjectViewHolder extends RecyclerView.ViewHolder {
        private ColorFilterTextView subjectView;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            subjectView = itemView.findViewById(R.id.cftvSubject);
        }

        public void bind(InstSubject instSubject) {
            subjectView.setText(instSubject.getShowName());
            // isSelected picks both the text colour and the background, so the two always switch
            // together.
            subjectView.setTextColor(SkinUtils.getColor(instSubject.isSelected ? R.color.ls_color_white : R.color.ls_select_role_text_color));
            subjectView.setBackgroundDrawable(SkinUtils.getDrawable(instSubject.isSelected ? R.drawable.edit_box_bg_selected : R.drawable.edit_box_bg4));
        }
    }

    /**
     * Matches by enumSubjectType with TextUtils.equals, so two subjects with null types also count
     * as the same.
     */
    private boolean isSubjectSelected(InstSubject instSubject) {
        if (selectedSubjects.size() > 0) {
            for (int i = 0; i < selectedSubjects.size(); i++) {
                if (TextUtils.equals(selectedSubjects.get(i).enumSubjectType, instSubject.enumSubjectType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void resetState() {

        // The config reload and session reset run before the base class reset.
        if (!pendingResult) {
            LoginController.reloadUserConfig();
            LoginController.resetUserSession();
        }
        super.resetState();
    }
}
