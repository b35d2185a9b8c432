/*
 * Asks the user to confirm sharing content to one or more chosen groups, then sends the share
 * requests through ServiceRegistry.shareService and reports the outcome with toasts. Parameter
 * holds what is being shared and, as the creator, builds this listener for the host activity. A
 * single group goes through onSelectGroup and then shareToGroup; several groups go through
 * onSelectGroupList and its confirm handler. The batch helpers shareParameters, sendShareOptions
 * and shareNextGroup start the next request only from inside the previous response callback, so
 * requests run strictly one after another. The failedParameters and finishedCount fields are
 * filled by BatchShareListener callbacks and read in onFinish to pick the closing message.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.share.BatchShareListener;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;

/**
 * Listener for group selection; it is normally obtained from Parameter.create, which supplies the
 * host activity and the shared content description.
 */
public class SelectGroupShareContent implements GroupSelectListener {
    /**
     * Context for dialogs, toasts and error display; it is also finished after a fully successful
     * multi-group batch.
     */
    private BaseActivity activity;
    private Parameter parameter;
    /**
     * Replaced by a new MessageDialog on every selection callback, so it always refers to the most
     * recent confirmation.
     */
    private MessageDialog dialog;
    /**
     * Recreated as an empty list at the start of each batch; item callbacks append failed entries,
     * and onFinish compares its size with the batch size.
     */
    private List<ShareParamter> failedParameters;
    /**
     * Incremented once per item result by the multi-group listener and compared with the number of
     * built options before the final message is shown.
     */
    int finishedCount = 0;


    public SelectGroupShareContent(BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }


    /**
     * Packs the arguments into a Parameter, which is itself the creator; the list is stored as the
     * given reference, not copied.
     */
    public static iActivityListenerCreator<GroupSelectListener> createListenerCreator(eContentType contentType, eBookType bookType,
                                                                                     String contentId, String title, List<ShareParamter> paramter,
                                                                                     eAgcType agcType, eShareGroupType shareGroupType) {
        Parameter parameter = new Parameter();
        parameter.contentType = contentType;
        parameter.bookType = bookType;
        parameter.contentId = contentId;
        parameter.title = title;
        parameter.parameterList = paramter;
        parameter.mAgcType = agcType;
        parameter.shareGroupType = shareGroupType;
        return parameter;
    }

    /**
     * Carries the content description from the caller to the listener. create casts the
     * dispatcher's activity to BaseActivity, so it must be used only with a dispatcher wrapping a
     * BaseActivity.
     */
    public static class Parameter implements iActivityListenerCreator<GroupSelectListener> {
        public eContentType contentType;
        public eBookType bookType;
        public String contentId;
        public String title;

        /**
         * When non-empty, it selects the batch paths that share each entry; when null or empty, a
         * single item is shared using contentId, contentType and title.
         */
        public List<ShareParamter> parameterList;
        public eAgcType mAgcType;
        /**
         * Private, but read directly by the enclosing class; when null, the share requests fall
         * back to eShareGroupType.myFolder.
         */
        private eShareGroupType shareGroupType;

        @Override
        public GroupSelectListener create(ActivityResultDispatcher activity) {
            // Every call returns a new listener that shares this same Parameter instance.
            return new SelectGroupShareContent((BaseActivity) activity.getActivity(), this);
        }


    }

    /**
     * Runs after the single-group confirmation. A non-empty parameterList is shared item by item
     * through shareParameters with a toast summary at the end; otherwise one share request is sent
     * for contentId.
     */
    private void shareToGroup(final SGroupInfo groupInfo, final String typeName, View v) {
        if (parameter.parameterList != null && parameter.parameterList.size() > 0) {
            // A fresh list per batch keeps failures from an earlier confirmation out of this
            // count.
            failedParameters = new ArrayList<>();
            shareParameters(groupInfo.id, parameter.parameterList.iterator(), new BatchShareListener() {
                @Override
                public void onItemResult(boolean isSucc, ShareParamter paramter) {
                    if (!isSucc) {
                        failedParameters.add(paramter);
                    }
                }

                @Override
                public void onFinish(boolean isSucc) {
                    // shareParameters passes true whenever it reaches its final call, so this test
                    // only guards against other callers.
                    if (isSucc) {
                        // For the exam-paper label, any failure at all (even all items failing)
                        // gives the partial-failure message.
                        if (typeName.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_exampaper))) {
                            if (failedParameters.size() > 0) {
                                ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_has_some_exam_share_fail_enq_s), typeName), Toast.LENGTH_SHORT).show();
                            } else {
                                // Reached only with no failures, so the comparison is between 0
                                // and a non-empty list size; both arms show the same success
                                // toast.
                                if (failedParameters.size() == parameter.parameterList.size()) {
                                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_SHORT).show();
                                } else {
                                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Example with 3 items: 1 failed shows the partial message, 3 failed
                            // shows the failure toast, and 0 failed shows the success toast.
                            if (failedParameters.size() > 0 && failedParameters.size() < parameter.parameterList.size()) {
                                ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_has_some_book_shar_fail_enq_s), typeName), Toast.LENGTH_SHORT).show();
                            } else {
                                if (failedParameters.size() == parameter.parameterList.size()) {
                                    ToastUtils.showToastFor(activity, String.format(SkinUtils.getString(R.string.title_f_bu_enq_s), SkinUtils.getString(R.string.message_tst_fail)), Toast.LENGTH_SHORT);
                                } else {
                                    // Portrait builds format the title string with the success
                                    // text; other builds use the plain share-success message.
                                    if (AppBootstrap.isPortraitApp()) {
                                        ToastUtils.showToastFor(activity, String.format(SkinUtils.getString(R.string.title_f_bu_enq_s), SkinUtils.getString(R.string.message_tst_success)), Toast.LENGTH_SHORT);
                                    } else {
                                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_share_success), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Single-content path. The group type starts as myFolder and is replaced by the
            // caller's type when one was given.
            ShareOption shareOption = ShareOption.createShareOptionNotToReadingArea(parameter.contentId, ShareOption.eShareType.group, parameter.contentType, groupInfo.id);
            shareOption.shareGroupType = eShareGroupType.myFolder;
            if (parameter.shareGroupType != null) {
                shareOption.shareGroupType = parameter.shareGroupType;
            }
            ServiceRegistry.shareService.share(shareOption, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    // Success and error reporting are both left to ErrorHandler, with the
                    // share-to-class message as the text.
                    ErrorHandler.handleErrorAndShow(activity, data, e, SkinUtils.getString(R.string.message_tst_share_to_class), true);
                }
            });
        }
    }

    /**
     * Shares the single content item to each group from the iterator in turn. The parameter
     * argument shadows the field of the same name.
     */
    public void shareNextGroup(Parameter parameter, final Iterator<SGroupInfo> iterator) {
        if (iterator.hasNext()) {
            // Shown for each request and dismissed in its callback, so it stays up for the whole
            // chain.
            AppBootstrap.appSettings.progressDialog.show();
            SGroupInfo groupInfo = iterator.next();
            final ShareOption shareOption = new ShareOption();
            shareOption.mediaId = parameter.contentId;
            shareOption.shareType = ShareOption.eShareType.group;
            shareOption.destId = groupInfo.id;
            shareOption.contentType = parameter.contentType;
            // index is set to the fixed string "0" here, as in every other request built in this
            // class.
            shareOption.index = "0";
            if (parameter.shareGroupType != null) {
                shareOption.shareGroupType = parameter.shareGroupType;
            } else {
                shareOption.shareGroupType = eShareGroupType.myFolder;
            }
            ServiceRegistry.shareService.share(shareOption, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    AppBootstrap.appSettings.progressDialog.dismiss();
                    // The next group is started before this response is passed to ErrorHandler, so
                    // reporting does not hold up the chain.
                    shareNextGroup(parameter, iterator);
                    ErrorHandler.handleErrorAndShow(activity, data, e, SkinUtils.getString(R.string.message_tst_share_to_class), true);
                }
            });
        }
    }

    /**
     * Shares each ShareParamter to one group in sequence. The recursive call inside the callback
     * advances the shared iterator, and onFinish runs once after the last response.
     */
    public void shareParameters(final String groupId, final Iterator<ShareParamter> iterator, final BatchShareListener listener) {
        // Computed on entry from the same iterator tested below, so the else branch always passes
        // true; with an empty iterator, onFinish(true) is called at once with no request sent.
        boolean finished = !iterator.hasNext();
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.progressDialog.show();
            final ShareParamter shareParamter = iterator.next();
            final ShareOption shareOption = new ShareOption();
            shareOption.mediaId = shareParamter.mContentId;
            shareOption.shareType = ShareOption.eShareType.group;
            shareOption.destId = groupId;
            shareOption.contentType = shareParamter.mContentType;
            shareOption.index = "0";
            // An item's own group type wins; otherwise myFolder is used, as in the other request
            // builders.
            if (shareParamter.shareGroupType != null) {
                shareOption.shareGroupType = shareParamter.shareGroupType;
            } else {
                shareOption.shareGroupType = eShareGroupType.myFolder;
            }

            ServiceRegistry.shareService.share(shareOption, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    AppBootstrap.appSettings.progressDialog.dismiss();
                    // A null response counts as a failure; the exception argument is not consulted
                    // for this flag.
                    listener.onItemResult(data != null && data.isSucess(), shareParamter);
                    shareParameters(groupId, iterator, listener);
                }
            });
        } else {
            listener.onFinish(finished);
        }
    }

    //    for select multiple class share
    public void sendShareOptions(final Iterator<ShareOption> iterator, final BatchShareListener listener) {
        // Sends prebuilt ShareOptions one at a time for the multi-group path. It reports each
        // result to the listener and, as in shareParameters, ends with onFinish(true).
        boolean finished = !iterator.hasNext();
        if (iterator.hasNext()) {
            final ShareOption shareOption = iterator.next();
            // BatchShareListener reports items as ShareParamter, so a matching one is built from
            // the option; no book type is available, so that field is left null.
            final ShareParamter shareParamter = new ShareParamter();
            shareParamter.mContentId = shareOption.mediaId;
            shareParamter.mContentType = shareOption.contentType;
            shareParamter.mBookType = null;
            shareParamter.shareGroupType = shareOption.shareGroupType;
            AppBootstrap.appSettings.progressDialog.show();
            ServiceRegistry.shareService.share(shareOption, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse data, Exception e) {
                    // The item is counted before the next request starts, so onFinish sees every
                    // result when the iterator runs out.
                    listener.onItemResult(data != null && data.isSucess(), shareParamter);
                    AppBootstrap.appSettings.progressDialog.dismiss();
                    sendShareOptions(iterator, listener);
                    // Unlike the other two request paths, this call passes false as the last
                    // ErrorHandler argument.
                    ErrorHandler.handleErrorAndShow(activity, data, e, SkinUtils.getString(R.string.message_tst_share_to_class), false);
                }
            });
        } else {
            // Also reached right away for an empty iterator, which sends onFinish(true) without
            // any item results.
            listener.onFinish(finished);
        }
    }

    /**
     * Builds and shows the confirmation for one group. Its wording depends on whether a list or a
     * single item is shared, on the music type and on the content label; confirming calls
     * shareToGroup.
     */
    @Override
    public void onSelectGroup(SGroupInfo group) {
        dialog = new MessageDialog(activity);
        // The book-type label takes priority; the content-type label is used only when bookType is
        // null.
        String typeName = parameter.bookType == null ? AppUtils.getContentTypeLabel(parameter.contentType) : AppUtils.getBookTypeLabel(parameter.bookType);
        // Exam papers match by comparing the label text with the description_exampaper string, so
        // the check follows whatever that resource holds.
        if (typeName.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_exampaper))) {
            dialog.setTitleText(SkinUtils.getString(R.string.title_ffsj));
        } else {
            dialog.setTitleText(String.format(SkinUtils.getString(R.string.title_f_bu_enq_s), typeName));
        }
        String domain;
        if (parameter.parameterList != null && parameter.parameterList.size() > 0) {
            // Only the first list element's mAgcType is checked, so a mixed list is worded
            // according to its first item.
            if (parameter.parameterList.get(0).mAgcType != null) {
                dialog.setTitleText(SkinUtils.getString(R.string.title_f_xiang));
                domain = parameter.parameterList.get(0).mAgcType == eAgcType.music_score ? SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_class)
                        : SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_class);
            } else {
                // The count argument is the number of list entries. An empty label is replaced by
                // the message_dig_book_content text so the sentence is never left without a noun.
                domain = (typeName.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_exampaper)))
                        ? String.format(SkinUtils.getString(R.string.message_select_exam_share_to_class_enq_s), parameter.parameterList.size(), group.title)
                        : String.format(SkinUtils.getString(R.string.message_select_book_share_to_class_enq_s), parameter.parameterList.size(), TextUtils.isEmpty(typeName) ? SkinUtils.getString(R.string.message_dig_book_content) : typeName, group.title);
            }
        } else {
            // For a single item, a non-null mAgcType decides between the music-score and
            // music-course confirmations, much as for lists.
            if (parameter.mAgcType != null) {
                if (AppBootstrap.isPortraitApp()) {
                    dialog.setTitleText(SkinUtils.getString(R.string.button_f_bu));
                } else {
                    dialog.setTitleText(SkinUtils.getString(R.string.title_f_xiang));
                }
                domain = parameter.mAgcType == eAgcType.music_score ? SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_class)
                        : SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_class);
            } else {
                // Example: label "X", title "T", group "G" gives the prefix string, then X《T》,
                // then the message_dig_dbj text, then G?; only the prefix differs between portrait
                // and other builds.
                domain = AppBootstrap.isPortraitApp() ? SkinUtils.getString(R.string.button_f_bu) + typeName + "《" + parameter.title + "》" + SkinUtils.getString(R.string.message_dig_dbj) + group.title + "?" :
                        SkinUtils.getString(R.string.message_dig_share) + typeName + "《" + parameter.title + "》" + SkinUtils.getString(R.string.message_dig_dbj) + group.title + "?";


            }
        }

        dialog.setMessage(domain);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        // Cancel just closes the dialog; the default button runs the share with the label computed
        // above.
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> {
            shareToGroup(group, typeName, v);
        });
        dialog.show();
    }


    /**
     * Builds the confirmation for one or more groups. On confirm, a non-empty list is expanded
     * into one request per group and item; otherwise the single item goes to each group through
     * shareNextGroup.
     */
    @Override
    public void onSelectGroupList(List<SGroupInfo> groups) {
        dialog = new MessageDialog(activity);
        String typeName = parameter.bookType == null ? AppUtils.getContentTypeLabel(parameter.contentType) : AppUtils.getBookTypeLabel(parameter.bookType);
        if (typeName.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_exampaper))) {
            dialog.setTitleText(SkinUtils.getString(R.string.title_ffsj));
        } else {
            dialog.setTitleText(String.format(SkinUtils.getString(R.string.title_f_xiang_enq_s), typeName));
        }
        String domain;
        // The group name is used only when exactly one group is chosen; for several groups, counts
        // are used instead.
        String className = groups.size() == 1 ? groups.get(0).title : "";
        if (parameter.parameterList != null && parameter.parameterList.size() > 0) {
            if (parameter.parameterList.get(0).mAgcType != null) {
                dialog.setTitleText(SkinUtils.getString(R.string.title_f_xiang));
                if (groups.size() > 1) {
                    // For English and Japanese the multiple-class strings are used as they are;
                    // other languages format them with the group count.
                    domain = parameter.parameterList.get(0).mAgcType == eAgcType.music_score ?
                            ((AppBootstrap.appConfig.language == eLan.en || AppBootstrap.appConfig.language == eLan.jp)) ? SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_multiple_class) :
                                    String.format(SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_multiple_class), groups.size()) :
                            (AppBootstrap.appConfig.language == eLan.en || AppBootstrap.appConfig.language == eLan.jp) ? SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_multiple_class) :
                                    String.format(SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_multiple_class), groups.size());
                } else {
                    domain = parameter.parameterList.get(0).mAgcType == eAgcType.music_score ? SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_class) :
                            SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_class);
                }
            } else {
                // List wording with several groups: exam papers format item count and group count,
                // while other content also inserts the label or its fallback.
                if (groups.size() > 1) {
                    if (typeName.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_exampaper))) {
                        domain = ((AppBootstrap.appConfig.language == eLan.en || AppBootstrap.appConfig.language == eLan.jp)) ? SkinUtils.getString(R.string.message_select_exam_share_to_multiple_class_enq_s) :
                                String.format(SkinUtils.getString(R.string.message_select_exam_share_to_multiple_class_enq_s), parameter.parameterList.size(), groups.size());
                    } else {
                        domain = ((AppBootstrap.appConfig.language == eLan.en || AppBootstrap.appConfig.language == eLan.jp)) ? SkinUtils.getString(R.string.message_select_book_share_to_multiple_class_enq_s) :
                                String.format(SkinUtils.getString(R.string.message_select_book_share_to_multiple_class_enq_s), parameter.parameterList.size(), TextUtils.isEmpty(typeName) ? SkinUtils.getString(R.string.message_dig_book_content) : typeName, groups.size());
                    }
                } else {
                    domain = (typeName.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_exampaper)))
                            ? String.format(SkinUtils.getString(R.string.message_select_exam_share_to_class_enq_s), parameter.parameterList.size(), className)
                            : String.format(SkinUtils.getString(R.string.message_select_book_share_to_class_enq_s), parameter.parameterList.size(), TextUtils.isEmpty(typeName) ? SkinUtils.getString(R.string.message_dig_book_content) : typeName, className);
                }
            }
        } else {
            if (parameter.mAgcType != null) {
                dialog.setTitleText(SkinUtils.getString(R.string.title_f_xiang));
                if (groups.size() > 1) {
                    domain = parameter.mAgcType == eAgcType.music_score ?
                            ((AppBootstrap.appConfig.language == eLan.en || AppBootstrap.appConfig.language == eLan.jp)) ? SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_multiple_class) :
                                    String.format(SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_multiple_class), groups.size()) :
                            ((AppBootstrap.appConfig.language == eLan.en || AppBootstrap.appConfig.language == eLan.jp)) ? SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_multiple_class) :
                                    String.format(SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_multiple_class), groups.size());
                } else {
                    domain = parameter.mAgcType == eAgcType.music_score ? SkinUtils.getString(R.string.msg_sure_share_select_of_musicscore_to_class) :
                            SkinUtils.getString(R.string.msg_sure_share_select_of_musiccourse_to_class);
                }
            } else {
                // Single item to several groups, using the multiple-class suffix; it is formatted
                // with the group count except in English and Japanese.
                if (groups.size() > 1) {
                    domain = ((AppBootstrap.appConfig.language == eLan.en || AppBootstrap.appConfig.language == eLan.jp)) ? SkinUtils.getString(R.string.message_dig_share) + typeName + "《" + parameter.title + "》" +
                            SkinUtils.getString(R.string.message_multiple_dig_dbj) :
                            SkinUtils.getString(R.string.message_dig_share) + typeName + "《" + parameter.title + "》" + String.format(SkinUtils.getString(R.string.message_multiple_dig_dbj), groups.size());
                } else {
                    domain = SkinUtils.getString(R.string.message_dig_share) + typeName + "《" + parameter.title + "》" + SkinUtils.getString(R.string.message_dig_dbj) + className + "?";
                }
            }
        }

        dialog.setMessage(domain);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                // Batch path: failures are reset, every request is built first, and then all are
                // sent in sequence through sendShareOptions.
                if (parameter.parameterList != null && parameter.parameterList.size() > 0) {
                    failedParameters = new ArrayList<>();
                    List<ShareOption> shareOptions = new ArrayList<>();
                    // Options are ordered group by group, each with every list item; 2 groups with
                    // 3 items give 6 requests.
                    for (final SGroupInfo groupInfo : groups) {
                        for (ShareParamter s : parameter.parameterList) {
                            ShareOption shareOption = new ShareOption();
                            shareOption.mediaId = s.mContentId;
                            shareOption.shareType = ShareOption.eShareType.group;
                            shareOption.destId = groupInfo.id;
                            shareOption.contentType = s.mContentType;
                            shareOption.index = "0";
                            if (s.shareGroupType != null) {
                                shareOption.shareGroupType = s.shareGroupType;
                            } else {
                                shareOption.shareGroupType = eShareGroupType.myFolder;
                            }
                            shareOptions.add(shareOption);
                        }
                    }
                    // A list iterator is passed, and sendShareOptions advances it one request at a
                    // time.
                    sendShareOptions(shareOptions.listIterator(), new BatchShareListener() {
                        @Override
                        public void onItemResult(boolean isSucc, ShareParamter paramter) {
                            // Counts every result, successful or not, for the completeness check
                            // in onFinish.
                            finishedCount++;
                            if (!isSucc) {
                                failedParameters.add(paramter);
                            }
                        }

                        @Override
                        public void onFinish(boolean isSucc) {
                            // The message and finish happen only once every built option has
                            // reported a result.
                            if (finishedCount == shareOptions.size() && isSucc) {
                                if (typeName.equals(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_exampaper))) {
                                    // Any exam-paper failure shows the partial message and
                                    // returns, so the activity stays open.
                                    if (failedParameters.size() > 0) {
                                        ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_has_some_exam_share_fail_enq_s), typeName), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        // With no failures the sizes cannot match because the list
                                        // is non-empty, so the else arm runs, shows the success
                                        // toast and falls through to the event post and finish.
                                        if (failedParameters.size() == parameter.parameterList.size()) {
                                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_exam_share_success), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // Example with 6 requests: 1 to 5 failures show the partial
                                    // message and return; all 6 failing shows the failure toast
                                    // below and returns.
                                    if (failedParameters.size() > 0 && failedParameters.size() < shareOptions.size()) {
                                        ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_has_some_book_shar_fail_enq_s), typeName), Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        if (failedParameters.size() == shareOptions.size()) {
                                            // The all-failed text depends on the build variant;
                                            // either way the method returns without finishing the
                                            // activity.
                                            if (AppBootstrap.isPublishVariant()) {
                                                ToastUtils.showToast(activity, String.format(SkinUtils.getString(R.string.title_f_bu_enq_s), SkinUtils.getString(R.string.description_s_bai)));
                                            } else {
                                                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_share_fail), Toast.LENGTH_SHORT).show();
                                            }

                                            return;
                                        } else {
                                            // No failures: VersionSwitch picks between two success
                                            // strings, and execution continues to the event post
                                            // and finish.
                                            ToastUtils.showToast(activity, SkinUtils.getString(
                                                    VersionSwitch.pickIntByStage(R.string.message_tst_share_success, R.string.message_tst_published_successfully)
                                            ));
                                        }
                                    }
                                }
                                // notify listeners that sharing succeeded
                                AppBootstrap.appRuntime.eventBus.post(125, true);
                                // Closes the host activity only after a fully successful batch;
                                // every failure case has already returned above.
                                activity.finish();
                            }


                        }
                    });
                } else {
                    // Single-item path across groups: requests run in sequence, and no summary
                    // toast or activity finish follows.
                    shareNextGroup(parameter, groups.listIterator());
                }
            }
        });
        dialog.show();
    }

}
