/*
 * Turns a tapped user into a share of every queued ShareParamter to that user as a friend.
 * createParameter returns a Parameter whose create method builds this listener, bound to the
 * dispatcher's activity. toggleUserSelection then starts shareToUser, which refuses batches
 * holding certain content types, asks for confirmation and, on confirm, runs shareEach. shareEach
 * sends the items one after another, each request starting only from the previous response.
 * Failures are gathered in failedShares until a single summary toast is shown.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.helper.NickNameDisplay;

import resource.SkinUtils;

import app.share.BatchShareListener;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectUserToShareMedia implements UserSelectListener {

    private BaseActivity activity;
    private Parameter parameter;
    /**
     * Recreated on each confirm and filled by onItemResult, so it describes only the most recent
     * batch.
     */
    private List<ShareParamter> failedShares;


    private SelectUserToShareMedia(BaseActivity activity, Parameter parameter) {
        this.parameter = parameter;
        this.activity = activity;
    }


    //分享到好友
    private void shareToUser(final SUser user, final BooleanFinishListener finishListener) {
        // Without a Parameter or an item list nothing happens: no dialog, no toast, and the finish
        // listener is not called.
        if (parameter == null || parameter.paramters == null) {
            return;
        }

        final MessageDialog dialog = MessageDialog.create(activity);
        // A single item of type AgcShow, CoursewareGroup or Folder stops the whole batch with an
        // alert, before the confirmation dialog is ever shown.
        for (int i = 0; i < parameter.paramters.size(); i++) {
            if (parameter.paramters.get(i).mContentType == eContentType.AgcShow
                    || parameter.paramters.get(i).mContentType == eContentType.CoursewareGroup
                    || parameter.paramters.get(i).mContentType == eContentType.Folder) {
                String string = SkinUtils.getString(R.string.message_dig_share_agc_to_friend_teacher_limit);
                showAlert(string, activity);
                return;
            }
        }

        String title;
        String message;
        List<ShareParamter> paramters = parameter.paramters;

        // For a non-empty list, the title is the book type label, or empty when bookType is null.
        // The message carries the item count and the user's display name, so three items put 3
        // into the formatted string.
        if (paramters != null && paramters.size() > 0) {
            String tName = "";
            if (parameter.bookType == null) {
                tName = "";
            } else {
                tName = IntentUtils.getBookTypeLabel(parameter.bookType);
            }
            title = tName;
            message = String.format(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_alt_teacher_share_all_avaliable_enq), parameter.paramters.size(), NickNameDisplay.userDisplayName(user));
        } else {
            // 单个
            title = SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_k_ben);
            // An empty list takes this branch. The dialog still appears, but its confirm handler
            // returns at once because it finds no items.
            message = SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_dig_fxkbg) +
                    NickNameDisplay.userDisplayName(user) + "\"?";
        }

        dialog.setTitleText(String.format(SkinUtils.getString(com.quanevan.tyty.inst.R.string.title_f_xiang_enq_s), title));
        dialog.setMessage(message);
        dialog.addButtonNoListener(SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_q_xiao));
        // Carries the dialog title into the partial-failure message built inside the nested
        // listener.
        String finalTitle = title;
        dialog.addDefaultButton(SkinUtils.getString(com.quanevan.tyty.inst.R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                if (parameter.paramters == null || parameter.paramters.size() <= 0) {
                    return;
                }
                // 分享多个
                failedShares = new ArrayList<>();
                Iterator<ShareParamter> iterator = parameter.paramters.iterator();
                // The iterator is shared across the whole chain. shareEach advances it once per
                // response, so items go out strictly one at a time.
                shareEach(user.userId, iterator, new BatchShareListener() {
                    @Override
                    public void onItemResult(boolean success, ShareParamter share) {
                        if (!success) {
                            failedShares.add(share);
                        }
                    }

                    @Override
                    public void onFinish(boolean success) {
                        // This is always true here, since shareEach calls onFinish only once the
                        // iterator is exhausted.
                        if (success) {
                            // With 3 items, 3 failures give the full-failure toast, 1 failure
                            // gives the partial toast naming the title, and 0 failures call
                            // finishListener.onFinish(true) and show the success toast. Both
                            // failure toasts quote the first failed item's message, and the finish
                            // listener is called only on full success.
                            if (failedShares.size() == parameter.paramters.size()) {
                                String message = SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_share_fail) + "\n" + SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_failed_reason_sub) + failedShares.get(0).mMessage;
                                ToastUtils.makeToast(activity, message, Toast.LENGTH_SHORT).show();
                            } else if (failedShares.size() > 0) {
                                String message = String.format(SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_has_some_book_shar_fail_enq_s), finalTitle) + "\n" + SkinUtils.getString(com.quanevan.tyty.inst.R.string.description_failed_reason_sub) + failedShares.get(0).mMessage;
                                ToastUtils.makeToast(activity, message, Toast.LENGTH_SHORT).show();
                            } else {
                                finishListener.onFinish(true);
                                ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.inst.R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        dialog.show();

    }


    /**
     * Shares one item to a single friend without adding it to the reading area. When no response
     * arrives, the exception's message is stored on the item; the callback gets only the
     * response, which may be null.
     */
    private void shareToFriend(ShareParamter paramter, String userId, final ValueCallback2<ServiceResponse> callback) {
        ShareOption shareOption = ShareOption.createShareOptionNotToReadingArea(paramter.mContentId, ShareOption.eShareType.friend, paramter.mContentType, userId);
        ServiceRegistry.shareService.shareOption(shareOption, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception e) {
                if (resp == null && e != null) {
                    paramter.mMessage = e.getMessage();
                }
                callback.onValue(resp);
            }
        });
    }


    /**
     * Works as a recursive send loop. It takes one item and shows the progress dialog; only inside
     * that item's response does it dismiss the dialog, report onItemResult and call itself for the
     * next item. When no items remain it calls onFinish. hasNext is false there, so the value
     * passed is always true, and an empty iterator reports onFinish at once without showing
     * progress.
     */
    public void shareEach(final String userId, final Iterator<ShareParamter> iterator, final BatchShareListener listener) {
        boolean hasNext = iterator.hasNext();
        if (hasNext) {
            final ShareParamter paramter = iterator.next();

            AppBootstrap.appSettings.progressDialog.show();

            shareToFriend(paramter, userId, new ValueCallback2<ServiceResponse>() {
                @Override
                public void onValue(ServiceResponse value) {

                    AppBootstrap.appSettings.progressDialog.dismiss();

                    // A null response counts as a failure. mMessage is overwritten only when a
                    // response arrived, so after a null response the item keeps the message
                    // taken from the exception in shareToFriend.
                    boolean success = value != null && value.isSucess();
                    if (!success && value != null) {
                        paramter.mMessage = value.message;
                    }

                    listener.onItemResult(success, paramter);
                    shareEach(userId, iterator, listener);
                }
            });

        } else {
            listener.onFinish(!hasNext);
        }
    }


    /**
     * Shows a one-button dialog whose button only dismisses it. Here it explains why a batch was
     * refused.
     */
    public void showAlert(String message, final BaseActivity mActivity) {

        MessageDialog dialog = new MessageDialog(mActivity);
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

    @Override
    public boolean toggleUserSelection(SUser user, BooleanFinishListener finishListener) {
        shareToUser(user, finishListener);
        return false;
    }

    /**
     * isUserSelection is stored in the Parameter as toUser.
     */
    public static iActivityListenerCreator<UserSelectListener> createParameter(String bookId, String bookTitle, eBookType bookType, List<ShareParamter> paramters, boolean isUserSelection) {
        return new Parameter(bookId, bookTitle, bookType, paramters, isUserSelection);
    }

    /**
     * The created listener keeps this very object, so later changes to its fields or to the shared
     * item list are seen by shareToUser.
     */
    private static class Parameter implements iActivityListenerCreator<UserSelectListener> {
        public String mediaId;
        public String title;
        public eBookType bookType;
        public List<ShareParamter> paramters;

        public boolean toUser;

        public Parameter(String mediaId, String title, eBookType bookType, List<ShareParamter> paramters) {
            super();
            this.mediaId = mediaId;
            this.title = title;
            this.paramters = paramters;
            this.bookType = bookType;

        }

        public Parameter(String mediaId, String title, eBookType bookType, List<ShareParamter> paramters,
                         boolean toUser) {
            // Delegates to the four-argument constructor, which leaves toUser false, then sets it.
            this(mediaId, title, bookType, paramters);
            this.toUser = toUser;
        }

        @Override
        public UserSelectListener create(ActivityResultDispatcher activityResultDispatcher) {
            // The dispatcher's activity is cast to BaseActivity, so any other Activity type throws
            // ClassCastException.
            SelectUserToShareMedia result = new SelectUserToShareMedia((BaseActivity) activityResultDispatcher.getActivity(), this);
            return result;
        }
    }
}
