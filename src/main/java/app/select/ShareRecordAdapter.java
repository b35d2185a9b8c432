/*
 * Loads and renders the signed-in user's shares, ordered as latest, as PhotoRecordCell rows. Each
 * page request reads the session's story mode to pick the story or show media type, forwards the
 * offset and size to the share service, and passes the response through ErrorHandler. A failure
 * also shows a record-fetch message.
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
import com.quanevan.service.social.model.eUserShareRankType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.PhotoRecordCell;
import resource.SkinUtils;
import ui.paging.CellRenderer;

public class ShareRecordAdapter implements CellRenderer<SShare>, PagedLoader<SShare> {
    private Context context;

    public ShareRecordAdapter(Context context) {
        this.context = context;
    }

    private void loadShares(int from, int size, ResponseCallback<SharesResponse> callback) {
        // Story mode is checked on every call, so switching modes changes the type of later pages
        // only.
        if (AppBootstrap.userSession.isStoryMode()) {
            ServiceRegistry.shareService.getUserShares(AppBootstrap.userSession.profile.userId, eUserShareRankType.latest, eQueryMeidaType.story, from, size, callback);
        } else {
            ServiceRegistry.shareService.getUserShares(AppBootstrap.userSession.profile.userId, eUserShareRankType.latest, eQueryMeidaType.show, from, size, callback);
        }

    }

    @Override
    public void bindCell(int position, View cell, SShare item) {
        if (cell.getTag() instanceof PhotoRecordCell) {
            PhotoRecordCell viewBinder = (PhotoRecordCell) cell.getTag();
            viewBinder.bindShare(item, false);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return PhotoRecordCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // Inflates from the context given at construction.
        return PhotoRecordCell.inflateRecordView(LayoutInflater.from(context), parent, true);
    }

    @Override
    public void setCellVisible(View cellView, boolean isVisible) {

    }

    @Override
    public void loadPage(int offset, int desireSize, final ListCallback<SShare> callback) {
        loadShares(offset, desireSize, (result, ex) -> {
            // On success the shares are delivered with no error. On failure the list gets null
            // data and a ServiceResult wrapping the exception.
            if (ErrorHandler.handleErrorWithMessage(context, result, ex, SkinUtils.getString(R.string.message_tst_get_record))) {
                callback.onDataLoaded(result.shares, null);
            } else {
                callback.onDataLoaded(null, new ServiceResult(ex));
            }
        });
    }
}
