/*
 * Shares one or more courseware contents to the school store one at a time and reports the
 * combined outcome with a single toast. Both constructors fill the paramters list. share turns
 * each entry into a store share option and hands an iterator over the options to shareNext, which
 * sends a request, waits for its callback, records that item's result and then recurses for the
 * next one. Failed options collect in the shareOptions field. Once the iterator runs dry, the
 * failure count against the total picks the all-failed, partly-failed or all-succeeded message,
 * and shareOnly switches between share wording and add wording.
 */
package app.share;

import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import app.util.ToastUtils;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CoursewareShareItem implements ShareItem {

    /**
     * Initialised at declaration, so the null checks in both constructors never find it null; each
     * constructor clears it before filling it.
     */
    private List<ShareParamter> paramters=new ArrayList<>();
    private boolean shareOnly;

    /**
     * Wraps a single content id and type; the second ShareParamter argument is always an empty
     * string here.
     */
    public CoursewareShareItem(String parentContentId,eContentType type,boolean shareOnly) {
        ShareParamter shareParamter=new ShareParamter(parentContentId,"",type);
        if (paramters==null){
            paramters=new ArrayList<>();
        }
        paramters.clear();
        paramters.add(shareParamter);
        this.shareOnly = shareOnly;
    }

    /**
     * Copies the given list into the field. A null or empty list returns early, which leaves
     * paramters empty and shareOnly false, so a later share call does nothing.
     */
    public CoursewareShareItem(List<ShareParamter> paramters, boolean shareOnly) {
        if (paramters==null||paramters.size()==0){
            return;
        }
        if (this.paramters==null){
            this.paramters=new ArrayList<>();
        }
        this.paramters.clear();
        this.paramters.addAll(paramters);
        this.shareOnly = shareOnly;
    }

    /**
     * Holds the options whose request failed during the current share run. It is cleared at the
     * start of each run and compared with the total to choose the toast.
     */
    private List<ShareOption> shareOptions=new ArrayList<>();

    @Override
    public int getIconRes() {
        return R.drawable.ls_icon_content;
    }

    @Override
    public String title() {
        return SkinUtils.getString(R.string.button_school_courseware_store);
    }

    @Override
    public void share(final BaseActivity activity) {
        if (paramters==null||paramters.size()==0){
            return;
        }
        // Cleared here so that failures from an earlier run are not counted again.
        shareOptions.clear();
        final List<ShareOption> options=new ArrayList<>();
        for (ShareParamter shareParamter:paramters){
            options.add(ShareOption.createOptionShare2SchoolStore(shareParamter.mContentId, shareParamter.mContentType));
        }
        shareNext(options.iterator(), new ShareOptionListener() {
            @Override
            public void onFinish(boolean isContinue) {
                if (isContinue) {
                    // For example, with 3 options, 3 failures give the all-failed toast, 1 failure
                    // gives the partial toast naming courseware, and 0 failures give the success
                    // toast.
                    if (shareOptions.size() == options.size()) {
                        // 全部失败
                        ToastUtils.makeToast(activity, SkinUtils.getString(shareOnly ? R.string.message_tst_share_fail : R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                    } else if (shareOptions.size() > 0) {
                        // 部分失败
                        ToastUtils.makeToast(activity, String.format(SkinUtils.getString(shareOnly ? R.string.message_has_some_book_shar_fail_enq_s : R.string.message_tst_add_part_fail), SkinUtils.getString(R.string.message_tst_courseware)), Toast.LENGTH_SHORT).show();
                    } else {
                        // 全部成功
                        ToastUtils.makeToast(activity, SkinUtils.getString(shareOnly ? R.string.message_tst_share_success : R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onItemResult(boolean isSuccess, ShareOption option) {
                if (!isSuccess) {
                    shareOptions.add(option);
                }
            }
        });
    }

    /**
     * Processes options strictly one after another: the next request starts only from inside the
     * previous callback, so the loading dialog is shown and dismissed once per option.
     */
    private void shareNext(final Iterator<ShareOption> shareOptions,final ShareOptionListener listener){
        boolean iteratorNext=shareOptions.hasNext();
        if (iteratorNext) {
            AppBootstrap.appSettings.loadingDialog.show();
            final ShareOption option = shareOptions.next();
            ServiceRegistry.shareService.share(option, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception ex) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    // A null response counts as a failure, just like an unsuccessful one; the
                    // exception is not inspected.
                    listener.onItemResult(response != null && response.isSucess(), option);
                    shareNext(shareOptions, listener);
                }
            });
        }else {
            // Reached only when hasNext is false, so isContinue is always true and the toast logic
            // in share always runs.
            listener.onFinish(!iteratorNext);
        }

    }
}
