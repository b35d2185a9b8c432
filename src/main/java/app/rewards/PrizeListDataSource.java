/*
 * Loads a user's prizes page by page and renders each one as a PrizeCell. Each cell's action
 * button opens a share dialog built from the prize snapshot and the user's name and photo.
 */
package app.rewards;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.PrizeListResponse;
import com.quanevan.service.social.model.SPrize;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.prize.dialog.SharePrizeDialog;

import tracking.ClickTracker;

import ui.paging.CellRenderer;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.points.cell.PrizeCell;

public class PrizeListDataSource implements PagedLoader<SPrize>, CellRenderer<SPrize> {

    /**
     * loadPage dereferences this user, so loading needs a non-null user. The share handler alone
     * falls back to placeholders when it is null.
     */
    private SUser user;
    private BaseActivity activity;

    public PrizeListDataSource(BaseActivity activity, SUser user) {
        this.activity = activity;

        this.user = user;
    }

    @Override
    public void bindCell(int row, View cell, SPrize item) {
        // The cast expects each view's tag to hold a PrizeCell.
        PrizeCell cellHolder = (PrizeCell) cell.getTag();
        cellHolder.bind(row, item, false);

        // The listener is reassigned on every bind, so a recycled view always shares the prize it
        // currently shows.
        cellHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SharePrizeDialog.PrizeShareInfo shareInfo = new SharePrizeDialog.PrizeShareInfo(item.snapshotUrl, item.title);
                // A null user gives "-" as the name and a single-space photo URL.
                shareInfo.setUserName(user != null ? user.nickname : "-");
                shareInfo.setUserPhotoUrl(user != null ? user.photourl : " ");
                SharePrizeDialog shareDialog = new SharePrizeDialog(activity, shareInfo);
                shareDialog.show();
            }
        });
    }

    @Override
    public Class<?> getCellClass() {
        return PrizeCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        PrizeCell cell = new PrizeCell();

        return cell.createView(activity.getLayoutInflater(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
    }

    public void release() {
        // Drops the activity reference. Later load results pass it on to the error handler as
        // null.
        activity = null;
    }

    @Override
    public void loadPage(int position, int pageSize, final ListCallback<SPrize> listCallback) {
        ServiceRegistry.albumService.getPrizes(user.userId, position, pageSize, new ResponseCallback<PrizeListResponse>() {
            @Override
            public void onResult(PrizeListResponse prizeListResponse, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(activity, prizeListResponse, ex, SkinUtils.getString(R.string.message_tst_get_cover_award))) {
                    // On success the server's prize list goes to the callback as is. A failure
                    // reports null with a ServiceResult built from the exception alone.
                    listCallback.onDataLoaded(prizeListResponse.prizes, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });
    }
}
