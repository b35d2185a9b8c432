/*
 * Supplies story shares to a paged list. It loads pages of shares of the story media type and
 * renders each one as a ShareGridCell. The stored context is used both to inflate cells and to
 * show error messages. The paged list calls loadPage for data, and createCellView, bindCell and
 * setCellVisible for display.
 */
package app.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.cell.ShareGridCell;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import resource.SkinUtils;
import ui.paging.CellRenderer;

public class StoryShareSource implements CellRenderer<SShare>, PagedLoader<SShare> {
    private Context context;

    public StoryShareSource(Context context) {
        this.context = context;
    }

    @Override
    public Class<?> getCellClass() {
        return ShareGridCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return ShareGridCell.createView5(LayoutInflater.from(context), parent);
    }

    @Override
    public void bindCell(int position, final View cellView, final SShare item) {
        if (cellView.getTag() instanceof ShareGridCell) {
            final ShareGridCell cell = (ShareGridCell) cellView.getTag();
            // Every story is bound with both display flags false.
            cell.bindContent(item, false, false);
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Visibility is mapped onto the cell's selectable state, not onto view visibility.
        if (cellView.getTag() instanceof ShareGridCell) {
            ShareGridCell cell = (ShareGridCell) cellView.getTag();
            cell.setSelectable(visible);
        }
    }

    @Override
    public void loadPage(int startIndex, int PageSize, ListCallback<SShare> callback) {
        ServiceRegistry.shareService.queryShares(eQueryMeidaType.story, startIndex, PageSize
                , new ResponseCallback<SharesResponse>() {
                    @Override
                    public void onResult(SharesResponse response, Exception ex) {
                        // On success the response's share list is passed on as it is. On failure
                        // only the exception goes into the ServiceResult, not the response.
                        if (ErrorHandler.handleErrorWithMessage(context, response, ex, SkinUtils.getString(R.string.message_tst_hqlsjj))) {
                            callback.onDataLoaded(response.shares, null);
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(ex));
                        }
                    }
                });
    }
}
