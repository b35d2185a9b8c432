/*
 * Shows a finished evaluation report's image and offers three actions: preview the report in a web
 * page, reopen it for editing, or share it. initView binds the buttons and the image, and onClick
 * dispatches on the tapped view's id. The report id, user and image URL come in through the
 * constructor and never change.
 */
package app.evaluate;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateCenterActivity;
import com.quanevan.tyty.inst.ui.evaluatecenter.PreviewReportWebActivity;
import com.quanevan.tyty.inst.ui.manage.BaseSubview;

import app.share.ShareUtils;

import tracking.ClickTracker;

public class EvaluationReportView extends BaseSubview implements View.OnClickListener {
    private ColorFilterTextView wechatText;
    private final String reportId;
    private final SUser user;
    private final String imageUrl;

    public EvaluationReportView(BaseActivity activity, String reportId, SUser user, String imageUrl) {
        super(activity, R.layout.subview_evaluation_report);
        this.reportId = reportId;
        this.user = user;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void initView() {
        ColorFiltButton previewButton = (ColorFiltButton) findView(R.id.btn_preview_report);
        ColorFiltButton editButton = (ColorFiltButton) findView(R.id.btn_edit_report);
        ColorFiltImageView wechatImg = (ColorFiltImageView) findView(R.id.img_wechat);
        wechatText = (ColorFilterTextView) findView(R.id.tv_wechat);
        ColorFiltImageView reportImg = (ColorFiltImageView) findView(R.id.img_evaluation_report);
        previewButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        wechatImg.setOnClickListener(this);
        wechatText.setOnClickListener(this);
        // Loads the report image from the URL given to the constructor.
        AppBootstrap.contentObserver.displayImage(imageUrl, reportImg);
    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_preview_report) {
            BaseActivity activity = getActivity();
            SUser reportUser = user;
            // Preview needs the user's nickname and userId along with reportId. user must be
            // non-null.
            PreviewReportWebActivity.start(activity, reportUser.nickname, reportId, reportUser.userId);
        } else if (id == R.id.btn_edit_report) {
            // reportId must be a decimal integer string; Integer.parseInt throws on something like
            // "12a". This screen closes after the evaluation center opens with that id.
            int parsedId = Integer.parseInt(reportId);
            EvaluateCenterActivity.startFromId(getActivity(), parsedId, user);
            getActivity().finish();
        } else if (id == R.id.img_wechat || id == R.id.tv_wechat) {
            BaseActivity activity = getActivity();
            SUser reportUser = user;
            ShareUtils.shareEvaluateReport(activity, reportUser.nickname, reportId, reportUser.userId);
        }
    }
}
