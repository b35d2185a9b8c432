/*
 * Adds each item of a list to the institution's public course, one request after another, then
 * shows one summary toast. share clears the failure list and starts shareNext. shareNext pulls the
 * next item from a shared iterator, calls addToPublicCourse, and continues from the reply until
 * the iterator runs out. The flow matches MusicBatchShare; only the title resource differs.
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

public class SchoolCourseBatchShare implements ShareItem {
    private List<ShareParamter> shareList;
    /**
     * Holds the items whose call failed; it is reset at each share so that a prior run cannot turn
     * a clean batch into a failure toast.
     */
    private List<ShareParamter> selectedItems = new ArrayList<>();

    public SchoolCourseBatchShare(List<ShareParamter> shareList) {
        this.shareList = shareList;
    }

    @Override
    public void share(BaseActivity activity) {
        // With an empty list, share returns without showing a dialog, calling the service or
        // showing a toast.
        if (shareList.size() > 0) {
            selectedItems.clear();
            shareNext(activity, shareList.iterator(), new BatchShareListener() {
                @Override
                public void onItemResult(boolean result, ShareParamter shareParamter) {
                    // Successful items are ignored; one failed item is enough to make the final
                    // toast the fail message.
                    if (!result) selectedItems.add(shareParamter);
                }

                @Override
                public void onFinish(boolean result) {
                    // E.g. with three items where the second fails, the failure list holds one
                    // entry and the fail string is shown.
                    ToastUtils.makeToast(activity, SkinUtils.getString(selectedItems.isEmpty() ? R.string.message_tst_share_success : R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Recursion happens only inside the service callback, so items are sent strictly in list order
     * and the loading dialog wraps each request in turn.
     */
    public void shareNext(BaseActivity activity, Iterator<ShareParamter> iterator, BatchShareListener shareListener) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final ShareParamter shareParamter = iterator.next();

            ServiceRegistry.lessonService.addToPublicCourse(AppBootstrap.userSession.institution.id, AppBootstrap.userSession.profile.userId, shareParamter.mContentType, shareParamter.mContentId, shareParamter.categoryType, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse result, Exception ex) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    // A null response or a response that is not successful is reported as a
                    // failure; ex is not examined.
                    shareListener.onItemResult(result != null && result.isSucess(), shareParamter);
                    shareNext(activity, iterator, shareListener);
                }
            });
        } else {
            // This branch runs only when the iterator is exhausted, so the listener always gets
            // true.
            shareListener.onFinish(!iterator.hasNext());
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ls_share_to_lesson;
    }

    @Override
    public String title() {
        return SkinUtils.getString(R.string.title_school_common_course);
    }
}
