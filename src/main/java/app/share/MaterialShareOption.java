/*
 * Share-sheet entry that sends a list of share parameters to the material area. share() validates
 * the list and its content types, then hands the whole list to the app-wide factory; in debbing
 * mode it asks for confirmation first. shareAllWithMessage instead posts each item, with a
 * message, one at a time to the share service. Each request is started from the previous one's
 * callback, and event code 50 is posted on the event bus once all items are done.
 */
package app.share;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

public class MaterialShareOption implements ShareItem {
    private boolean showPreview = false;
    private List<ShareParamter> shareParams;
    private boolean debbing =false;
    public MaterialShareOption(List<ShareParamter> shareParams) {
        this.shareParams = shareParams;
    }
    public MaterialShareOption(ShareParamter shareParams) {
        this.shareParams = new ArrayList<>();
        this.shareParams.add(shareParams);
    }

    public void setDebbing(boolean debbing) {
        this.debbing = debbing;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    @Override
    public String title() {
        return SkinUtils.getString(R.string.button_metrial_area);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ls_icon_content;
    }

    @Override
    public void share(BaseActivity activity) {
        if (shareParams != null && shareParams.size() > 0) {
            // In debbing mode the user must confirm in a dialog before the same factory send
            // happens. The content-type loop below is bypassed on that path.
            if(debbing){
                showConfirmDialog(SkinUtils.getString(R.string.message_tst_share_onlydebbing),activity);
                return;
            }
            // A single AgcShow, CoursewareGroup or Folder item blocks the whole batch with an
            // error dialog, so nothing is sent, not even the other items.
            for (int i=0;i<shareParams.size();i++){
                if (shareParams.get(i).mContentType == eContentType.AgcShow || shareParams.get(i).mContentType==eContentType.CoursewareGroup
                || shareParams.get(i).mContentType==eContentType.Folder){
                    showErrorDialog(SkinUtils.getString(R.string.message_dig_share_agc_to_read_area_limit),activity);
                    return;
                }
            }
            AppBootstrap.appHelper.factory.sendItems(activity, shareParams);

        } else {
            // A null or empty list shows the no-book error dialog instead.
            showErrorDialog(SkinUtils.getString(R.string.message_tst_share_no_read_book),activity);
        }
    }

    public void shareAllWithMessage(String message) {
        // Per-item results are ignored; only the final completion posts event code 50, with no
        // payload.
        shareNext(message, shareParams.iterator(), new BatchShareListener() {
            @Override
            public void onItemResult(boolean succ, ShareParamter item) {

            }

            @Override
            public void onFinish(boolean completed) {
                AppBootstrap.appRuntime.eventBus.post( 50,null);
            }
        });
    }

    /**
     * Sends one request at a time. Each response callback triggers the next item, so items go out
     * in iterator order and onFinish fires once, after the last response. An empty iterator
     * finishes immediately without showing the loading dialog.
     */
    public void shareNext(String message, Iterator<ShareParamter> iterator, BatchShareListener listener) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            ShareParamter item = iterator.next();
            eContentType contentType = item.mContentType;
            // EduBook and EduBookURL items are shared with type all; every other content type uses
            // product_category. For example, a Folder item goes out as product_category.
            ShareOption.eShareType shareType = contentType == eContentType.EduBook || contentType == eContentType.EduBookURL
                    ? ShareOption.eShareType.all
                    : ShareOption.eShareType.product_category;
            ServiceRegistry.shareService.shareToMaterial(item.mContentId, message, shareType,
                    "0", contentType, "0",
                    new ResponseCallback<ShareResponse>() {
                        @Override
                        public void onResult(ShareResponse shareResponse, Exception e) {
                            AppBootstrap.appSettings.loadingDialog.dismiss();
                            // A failed or null response still advances to the next item. The
                            // failure only shows up as false in onItemResult for that item.
                            listener.onItemResult(shareResponse != null && shareResponse.isSucess(), item);
                            shareNext(message, iterator, listener);
                        }
                    });
        } else {
            // Reports true even when some items failed.
            listener.onFinish(true);
        }
    }

    /**
     * Single-button dialog whose button only dismisses it.
     */
    public void showErrorDialog(String message, BaseActivity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Two-button dialog: cancel dismisses it, and confirm sends the full list through the factory.
     */
    public void showConfirmDialog(String message, BaseActivity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
            }
        });
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View button) {
                AppBootstrap.appHelper.factory.sendItems(activity, shareParams);
            }
        });
        dialog.show();
    }
}
