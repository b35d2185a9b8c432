/*
 * Paged list page for choosing one remark template. Pages come from the remark service with a
 * fixed "1" argument. On success the loading indicator is dismissed and the templates go to the
 * list callback. The highlighted row follows selectedTemplateId, which starts from the constructor
 * argument and changes on tap. The chosen template is kept in a static field, so the static
 * showUnsavedDialog can return it on confirm.
 */
package app.remark;

import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.service.social.model.course.SRemarkTemplateResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import app.helper.SpanHelper;
import app.helper.StringUtils2;
import app.session.ListCallback;
import app.ui.cell.RemarkTemplateCell;
import app.util.DefaultIconRes;
import app.version.VersionSwitch;

import resource.SkinUtils;

public class RemarkModelSelectView extends PullListPage<SRemarkTemplate> {

    /**
     * Id of the highlighted template; when StringUtils2.isEmpty reports it empty, row 0 is treated
     * as the choice.
     */
    private String selectedTemplateId;
    /**
     * Static so the static dialog handlers can reach it, which means it is shared by all instances
     * and keeps its value beyond this page. When an id is given and nothing is tapped, it is left
     * as it was.
     */
    private static SRemarkTemplate selectedTemplate;


    public RemarkModelSelectView(BaseActivity baseActivity, String currentTemplateId) {
        // The portrait layout in the portrait app, the other layout otherwise.
        super(baseActivity, VersionSwitch.pickIntByFlag(R.layout.subview_select_remark_model, R.layout.subview_select_remark_model_port));
        this.selectedTemplateId = currentTemplateId;
    }

    @Override
    protected void requestPage(int offset, int limit, final ListCallback<SRemarkTemplate> callback) {
        // The first argument is a fixed "1", where RemarkModelSetupView passes null.
        ServiceRegistry.remarkService.getRemarkTemplates("1", offset, limit, (response, ex) -> onTemplatesLoaded(callback, response, ex));
    }

    private void onTemplatesLoaded(ListCallback<SRemarkTemplate> callback, SRemarkTemplateResponse response, Exception ex) {
        // Loading is dismissed and data delivered only when the handler reports success; on
        // failure the list callback is not called.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_hqkc))) {
            dismissLoading();
            callback.onDataLoaded(response.templates, null);
        }
    }

    @Override
    public boolean onItemSelected(int position, SRemarkTemplate item) {
        // Storing the id and notifying the adapter re-binds the rows, so the highlight moves to
        // the tapped item.
        this.selectedTemplateId = item.templateId;
        selectedTemplate = item;
        listAdapter.notifyDataChanged();
        return super.onItemSelected(position, item);
    }

    @Override
    protected void loadSearchPage(String keyword, int offset, int pageSize, final ListCallback<SRemarkTemplate> callback) {

    }

    @Override
    public Class<?> getCellClass() {
        return RemarkTemplateCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new RemarkTemplateCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View view, SRemarkTemplate item) {
        // Views whose tag is not a RemarkTemplateCell are left unbound.
        if (view.getTag() instanceof RemarkTemplateCell) {
            RemarkTemplateCell cell = (RemarkTemplateCell) view.getTag();
            // without a current template the first item is preselected
            if (StringUtils2.isEmpty(selectedTemplateId)) {
                cell.bindTemplate(item, (position == 0));
                // Binding row 0 also records it as the default choice, so confirming without a tap
                // returns the first template once row 0 has been bound.
                if (position == 0) {
                    selectedTemplate = item;
                }
            } else {
                // Only an exact id match is highlighted; every other row is bound unhighlighted.
                cell.bindTemplate(item, (this.selectedTemplateId.equals(item.templateId)));
            }
        }
    }

    @Override
    public void setCellVisible(View view, boolean canBeSelected) {

    }

    @Override
    protected void onRootViewReady() {
        initListView(R.id.remark_model_listview, 20);
        listAdapter.reload();
        // Managers get 0 in place of the second message resource.
        listAdapter.setNoDataView(DefaultIconRes.getDefaultIconRes(101),
                R.string.nodata_message_header_no_user_yet,
                AppBootstrap.userSession.isManager() ? 0 : R.string.nodata_message_content_no_user_yet, R.string.nodata_message_content_add_stx);
    }

    public static void showUnsavedDialog(BaseActivity activity) {
        // A second reference to the same activity, captured by the confirm lambda.
        BaseActivity activity2 = activity;
        String title = SkinUtils.getString(R.string.description_qdyqhmbm);
        String unselectText = SkinUtils.getString(R.string.description_zqhmbhdqdpdnrjbqkxycxdp);
        SpannableString msg = SpanHelper.getClassLikeString(title, "", SkinUtils.getColor(R.color.text_stress_color));
        SpannableString detailMsg = SpanHelper.getClassLikeString(unselectText, unselectText, SkinUtils.getColor(R.color.ls_color_light));

        MessageDialog.showSpanDialog(activity, SkinUtils.getString(R.string.title_t_shi), msg, detailMsg, SkinUtils.getString(R.string.button_q_xiao), view -> onCancelClicked(view),
                SkinUtils.getString(R.string.button_q_ding), view -> onSelectConfirmed(activity2, view));
    }

    private static void onSelectConfirmed(BaseActivity activity, View view) {
        Intent intent = new Intent();
        IntentUtils.putJsonExtra(intent, selectedTemplate);
        // Sets result code 43970, with selectedTemplate written into the intent as a JSON extra by
        // IntentUtils.
        activity.setResult(43970, intent);
        activity.finish();
    }

    private static void onCancelClicked(View view) {
    }
}
