/*
 * Acts as both cell renderer and page loader for SShare items in a paged list. createCellView
 * inflates a TeachingBigItemHolder, and bindCell fills it with snapshot, author and title.
 * loadPage fetches the newest show-type shares from the share service.
 */
package app.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.helper.NickNameDisplay;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.ui.cell.TeachingBigItemHolder;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.ShareService;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eMediaType;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;
import ui.paging.CellRenderer;

public class ShareCellAdapter implements CellRenderer<SShare>, PagedLoader<SShare> {
    private Context context;

    public ShareCellAdapter(Context context) {
        this.context = context;
    }


    @Override
    public void bindCell(final int n, final View view, final SShare sShare) {
        // The cast is unchecked, so the view must come from createCellView, whose holder is stored
        // as the view's tag. The reviewed badge is always set INVISIBLE, which keeps its space in
        // the layout.
        final TeachingBigItemHolder tag = (TeachingBigItemHolder) view.getTag();
        tag.setImageUrl(sShare.snapshotUrl);
        tag.toggleMargin();
        tag.author.setText(NickNameDisplay.userDisplayName(sShare.user));
        tag.title.setText(sShare.title);
        tag.reviewed.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setCellVisible(final View tag, final boolean selectable) {
        if (tag.getTag() instanceof TeachingBigItemHolder) {
            ((TeachingBigItemHolder) tag.getTag()).setSelectable(selectable);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return TeachingBigItemHolder.class;
    }

    @Override
    public View createCellView(final ViewGroup viewGroup) {
        LayoutInflater from = LayoutInflater.from(this.context);
        return TeachingBigItemHolder.inflateView(from, viewGroup);
    }

    @Override
    public void loadPage(final int n, final int n2, final ListCallback<SShare> listCallback) {
        // Both paging arguments are passed through unchanged. Success delivers the shares with a
        // null error. Failure delivers a null list and a ServiceResult built from the exception.
        ServiceRegistry.shareService.getShares(n, n2, eMediaType.show, ShareService.EStoryType.newest, new ServiceCallback<SharesResponse>() {
            @Override
            public void onResult(final SharesResponse sharesResponse, final Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(ShareCellAdapter.this.context, sharesResponse, ex, SkinUtils.getString(R.string.message_tst_hqlsjj))) {
                    listCallback.onDataLoaded(sharesResponse.shares, null);
                } else {
                    listCallback.onDataLoaded(null, new ServiceResult(ex));
                }
            }
        });
    }

}
