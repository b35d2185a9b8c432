/*
 * Share-sheet item that posts a batch of content items into the first category returned for
 * dubbing_inst, one request at a time. share first checks that there is something to share and, if
 * noDubbing is set, asks the user to confirm. fetchCategories then loads the categories, and
 * shareToCategory walks an iterator over shareList through shareNext. shareNext sends one
 * shareContent call and recurses from its callback for the next item. Failed items are collected
 * in failedShares, and one toast at the end reports full failure, partial failure or success.
 */
package app.obvarex;

import android.view.View;
import android.widget.Toast;

import app.share.BatchShareListener;
import app.share.ShareItem;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.ShareResponse;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

public class ShareDubbingOption implements ShareItem {

    /**
     * Items to share. A null or empty list makes share show an error dialog and makes
     * shareToCategory return without sending anything.
     */
    private List<ShareParamter> shareList;
    /**
     * When true, share shows a confirmation dialog before fetching categories; set through
     * setNoDubbing.
     */
    private boolean noDubbing = false;
    private eBookType bookType;
    private boolean extraFlag = false;
    /**
     * Recreated for each batch in shareToCategory and compared with shareList's size for the final
     * toast.
     */
    private List<ShareParamter> failedShares;


    public ShareDubbingOption(eBookType bookType, List<ShareParamter> parameters) {
        this.bookType = bookType;
        this.shareList = parameters;
    }

    private void shareToCategory(final BaseActivity activity, LSCategory category) {

        if (null==shareList|| shareList.size()<=0)
            return;

        // A new list per run, so failures from an earlier batch do not count toward this one's
        // result.
        failedShares = new ArrayList<>();
        Iterator<ShareParamter> iterator = shareList.iterator();
        shareNext(category.id, iterator, new BatchShareListener() {


            @Override
            public void onItemResult(boolean status, ShareParamter parameter) {
                if (!status){
                    failedShares.add(parameter);
                }

            }

            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // Every item failed, e.g. 3 of 3, gives the failure toast. Some failed, e.g. 1
                    // of 3, gives the partial toast. No failures gives the success toast.
                    if (failedShares.size()==shareList.size()) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                    } else if (failedShares.size()>0){
                        ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_has_some_book_shar_fail_enq_s), SkinUtils.getString(R.string.title_k_ben)), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeToast(activity,SkinUtils.getString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    @Override
    public int getIconRes() {
        return R.drawable.ls_icon_share_voicedub;
    }

    @Override
    public String title() {
        return SkinUtils.getString(R.string.button_sppyq);
    }

    @Override
    public void share(final BaseActivity activity) {
        if (null==shareList|| shareList.size()<=0) {
            showErrorDialog(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_share_no_dubbing_book),activity);
            return;
        }


        // Checked after the empty-list test, so an empty list shows the error dialog even when
        // noDubbing is set.
        if (noDubbing) {
            showNoDubbingDialog(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_share_nodebbing) ,activity);
            return;
        }

        fetchCategories(activity);
    }

    /**
     * Requests run strictly in sequence: the next call is made only from the previous response's
     * callback. The iterator is shared across those calls, so nothing else should advance it
     * meanwhile.
     */
    public void shareNext(final String categoryId, final Iterator<ShareParamter> iterator, final BatchShareListener listener) {
        final boolean hasNext = iterator.hasNext();
        if (hasNext) {
            // The loading dialog is shown and dismissed once per item, not once for the whole
            // batch.
            AppBootstrap.appSettings.loadingDialog.show();
            final ShareParamter parameter = iterator.next();
            eContentType contentType = parameter.mContentType;
            // EduBook and EduBookURL content is shared with type all; any other content type uses
            // product_category.
            ShareOption.eShareType shareType = (contentType == eContentType.EduBook || contentType == eContentType.EduBookURL) ? ShareOption.eShareType.all : ShareOption.eShareType.product_category;
            ServiceRegistry.shareService.shareContent(parameter.mContentId,
                    categoryId,
                    shareType,
                    "0",
                    contentType,
                    "0",
                    new ResponseCallback<ShareResponse>() {
                        @Override
                        public void onResult(ShareResponse response, Exception e) {
                            AppBootstrap.appSettings.loadingDialog.dismiss();
                            // An item counts as shared only with no exception, a non-null response
                            // and isSucess() true.
                            listener.onItemResult(e == null && response != null && response.isSucess(), parameter);
                                shareNext(categoryId, iterator, listener);
                        }
                    });
        } else {
            // Reached once the iterator is exhausted; hasNext is false here, so onFinish gets
            // true.
            listener.onFinish(!hasNext);
        }
    }

    /**
     * Single-button dialog whose button only dismisses it.
     */
    public void showErrorDialog(String message, BaseActivity activity) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_qxdj));
        dialog.addDefaultButton(SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The confirm button dismisses the dialog and continues to fetchCategories. The cancel button
     * only dismisses the dialog.
     */
    public void showNoDubbingDialog(String message,final BaseActivity activity) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.setTitleText(SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_qxdj));
        dialog.addDefaultButton(SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                fetchCategories(activity);
            }
        });
        dialog.addButton(SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Categories are requested with 0, 0, true and dubbing_inst. Only the first category is used,
     * and a null or empty list ends the flow without any message.
     */
    private void fetchCategories(final BaseActivity activity) {
        ServiceRegistry
                .shareService
                .getCategories(0, 0, true, "dubbing_inst", new ResponseCallback<CategoriesResponse>() {
                    @Override
                    public void onResult(CategoriesResponse response, Exception e) {
                        // The handler gets message_tst_hqfl for the failure case; sharing
                        // continues only when it returns true.
                        if (ErrorHandler.handleErrorInActivity(response, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
                            if (response.categories != null && response.categories.size() > 0) {
                                shareToCategory(activity, response.categories.get(0));
                            }
                        }
                    }
                });

    }

    public void setNoDubbing(boolean noDubbing) {
        this.noDubbing = noDubbing;
    }

    public void setExtraFlag(boolean extraFlag) {
        this.extraFlag = extraFlag;
    }
}
