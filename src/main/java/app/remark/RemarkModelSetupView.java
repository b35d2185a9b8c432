/*
 * Paged list page for managing remark templates. It requests templates from the remark service
 * with a null first argument, where the select view passes "1", and binds each one to a
 * RemarkTemplateCell2. The page passes itself to every cell as its finish, refresh and
 * data-changed listener. Each of those three callbacks simply reloads the list, so any change
 * reported by a cell shows up through a fresh load.
 */
package app.remark;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.service.social.model.course.SRemarkTemplateResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BooleanFinishListener;

import app.session.ListCallback;
import app.ui.cell.RemarkTemplateCell2;
import app.util.DefaultIconRes;
import app.version.VersionSwitch;

import resource.SkinUtils;

public class RemarkModelSetupView extends PullListPage<SRemarkTemplate> implements BooleanFinishListener, RemarkRefreshListener, RemarkDataListener {
    /**
     * Kept so each new cell can be given the activity.
     */
    private final BaseActivity activity;

    public RemarkModelSetupView(BaseActivity baseActivity) {
        super(baseActivity, VersionSwitch.pickIntByFlag(R.layout.subview_setup_remark_model, R.layout.subview_setup_remark_model_port));
        this.activity = baseActivity;
    }

    @Override
    protected void requestPage(int offset, int limit, final ListCallback callback) {
        ServiceRegistry.remarkService.getRemarkTemplates(null, offset, limit, (response, ex) -> onTemplatesLoaded(callback, response, ex));
    }

    private void onTemplatesLoaded(ListCallback callback, SRemarkTemplateResponse response, Exception ex) {
        // Templates reach the list only on success; unlike the select view, no loading indicator
        // is dismissed here.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, ex, SkinUtils.getString(R.string.description_hqkc)))
            callback.onDataLoaded(response.templates, null);
    }

    @Override
    protected void loadSearchPage(String keyword, int offset, int pageSize, final ListCallback callback) {
    }

    @Override
    public Class<?> getCellClass() {
        return RemarkTemplateCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // The same object fills all three listener slots of the cell.
        return new RemarkTemplateCell2(activity, this, this, this).createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View view, SRemarkTemplate item) {
        // Views whose tag is not a RemarkTemplateCell2 are left unbound.
        if (view.getTag() instanceof RemarkTemplateCell2) {
            RemarkTemplateCell2 cell = (RemarkTemplateCell2) view.getTag();
            cell.bindTemplate(item);
        }
    }

    @Override
    public void setCellVisible(View view, boolean canBeSelected) {

    }

    @Override
    protected void onRootViewReady() {
        AutoLinearLayout titleLayout = (AutoLinearLayout) findView3(R.id.manager_user_header);
        initListView(R.id.setup_remark_model_listview, 20);
        listAdapter.reload();
        // With no templates, the empty view shows an icon, one message string and an empty second
        // line.
        listAdapter.setNoDataText(DefaultIconRes.getDefaultIconRes(101),
                SkinUtils.getString(R.string.description_zwpfmb), "");
    }

    @Override
    public void onFinish(boolean v) {
        listAdapter.reload();
    }

    @Override
    public void onRefresh() {
        listAdapter.reload();
    }

    @Override
    public void onDataChanged() {
        listAdapter.reload();
    }
}
