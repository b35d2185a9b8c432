/*
 * Hosts an AddMemberInfoView form built from an AddToQPInst helper, read from CacheManager2 under
 * "user_key", plus a department and an applicant taken from the launching intent. onCreate gathers
 * these before initView, since the view receives them at construction. initView attaches the form
 * below a scaled 32-unit top margin and adds a footer button whose click saves the member.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.user.model.SInstApplicant;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.CacheManager2;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;

import app.footer.FooterBar;

import app.device.SizeUtils;

import app.addmember.AddMemberInfoView;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import tracking.ClickTracker;

public class AddUserInfoActivity_V extends ViewBaseActivityPort {
    private AddMemberInfoView memberInfoView;
    TextView statusView;
    private ColorFiltButton submitButton;
    private Department department;
    private SInstApplicant applicant;
    private AddToQPInst addToQPInst;

    private void initView() {
        memberInfoView = new AddMemberInfoView(getHostActivity(), statusView,addToQPInst, applicant, department);
        memberInfoView.attachTo(createFrameContainerWithMargins(SizeUtils.scaleHeight(32), 0, 0, 0));

        FooterBar footer = new FooterBar();
        setBottomWithProvider(footer);
        submitButton = footer.addTextButton(SkinUtils.getString(R.string.button_w_cheng));
        submitButton.setOnClickListener(AddUserInfoActivity_V.this::onSubmitClick);
    }
    /**
     * The click is logged, then all validation and saving is left to memberInfoView.saveMember.
     */
    private void onSubmitClick(View v) {
        ClickTracker.onClick(v);
        memberInfoView.saveMember();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cached object is cast to AddToQPInst, so an object of another type throws
        // ClassCastException, while a missing entry passes through as null.
        addToQPInst=(AddToQPInst) CacheManager2.getInstance().get("user_key");
        setHeaderWithBinder(new HeaderBarTitle(SkinUtils.getString(R.string.button_tjyh), true, true));
        department = AppUtils.getJsonExtraByClass(getIntent(), Department.class);
        // The applicant is read as a Serializable under "kInstApplicant", the same key
        // AddUserInfoActivityNew_V uses for its result.
        applicant = (SInstApplicant) getIntent().getSerializableExtra("kInstApplicant");
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
