/*
 * Share entry that adds each item of a list to the institution's public course, one server call at
 * a time, then shows a single toast. share starts the chain. shareNext takes the next item from a
 * shared iterator, calls addToPublicCourse, and recurses from each reply until the iterator is
 * exhausted. The listener collects failed items so that the final toast reports success or
 * failure.
 */
package app.share;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;

import app.util.ToastUtils;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicBatchShare implements ShareItem {
    private List<ShareParamter> shareList;
    /**
     * Collects the items whose server call failed. It is cleared at the start of each share so
     * that failures from an earlier run do not change the toast.
     */
    private List<ShareParamter> selectedItems = new ArrayList<>();

    public MusicBatchShare(List<ShareParamter> shareList) {
        this.shareList = shareList;
    }

    @Override
    public void share(BaseActivity activity) {
        // An empty list does nothing: no loading dialog, no server call and no toast.
        if (shareList.size() > 0) {
            selectedItems.clear();
            shareNext(activity, shareList.iterator(), new BatchShareListener() {
                @Override
                public void onItemResult(boolean result, ShareParamter shareParamter) {
                    // A successful item is not recorded; only a failure affects the final message.
                    if (!result) selectedItems.add(shareParamter);
                }

                @Override
                public void onFinish(boolean result) {
                    // The success toast appears only if no item failed; a single failure switches
                    // the whole batch to the fail message.
                    ToastUtils.makeToast(activity, SkinUtils.getString(selectedItems.isEmpty() ? R.string.message_tst_share_success : R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each call consumes at most one item, and the next item is requested only from the reply
     * callback. Calls therefore never overlap, and the loading dialog is shown and dismissed once
     * per item.
     */
    public void shareNext(BaseActivity activity, Iterator<ShareParamter> iterator, BatchShareListener shareListener) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final ShareParamter shareParamter = iterator.next();

            ServiceRegistry.lessonService.addToPublicCourse(AppBootstrap.userSession.institution.id, AppBootstrap.userSession.profile.userId, shareParamter.mContentType, shareParamter.mContentId, shareParamter.categoryType, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse result, Exception ex) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    // A null result counts as a failure, as when only ex is set; the exception
                    // itself is never inspected.
                    shareListener.onItemResult(result != null && result.isSucess(), shareParamter);
                    shareNext(activity, iterator, shareListener);
                }
            });
        } else {
            // Reached only once hasNext is false, so onFinish always receives true here.
            shareListener.onFinish(!iterator.hasNext());
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ls_share_to_lesson;
    }

    @Override
    public String title() {
        return SkinUtils.getString(R.string.button_school_muisc);
    }
}
