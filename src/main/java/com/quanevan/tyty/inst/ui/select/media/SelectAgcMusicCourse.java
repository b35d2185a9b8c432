/*
 * Acts as the selection callback for a lesson and media picker, checking each pick against the
 * current mode and collecting accepted picks into a shared Parameter object that is returned to
 * the caller. The Parameter records the mode: a listen-music flag, a "from" tag, a group to share
 * into, or a task setting. Static factories build a Parameter, and its create method binds a new
 * SelectAgcMusicCourse to the hosting activity. Picks are toggled into sharesList, paperList or
 * coursewaresList, or kept as a single share or lesson. When a group is set, the picks are sent to
 * the share service one at a time before the result is reported. Results travel as the Parameter
 * serialized to JSON in the result intent.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ChaptersResponse;
import com.quanevan.service.media.model.LessonAssets;
import com.quanevan.service.media.model.SChapter;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.media.model.SimpleLessonResponse;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.iListener.eShowSelectType;
import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.share.ShareOptionListener;

import app.util.ToastUtils;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;
import app.callbacks2.ShareItem;
import app.callbacks2.ShareSelectCallback;

import app.version.VersionSwitch;

import resource.SkinUtils;

/**
 * Uses the activity for toasts, dialogs, starting child screens and finishing with a result. Every
 * callback reads and mutates the single Parameter it holds.
 */
public class SelectAgcMusicCourse implements LessonCallback, ShareCallback, ShareSelectCallback {

    private BaseActivity activity;
    /**
     * Not final, because openLessonSelect swaps in the Parameter decoded from a nested picker's
     * result, so later callbacks and finishWithResult see the nested picks.
     */
    private Parameter parameter;

    public SelectAgcMusicCourse(BaseActivity activity, Parameter parameter) {
        this.parameter= parameter;
        this.activity = activity;
    }

    /**
     * Refuses dubbing content, AgcShow content, any share with hasDubbing set and dubbing_video
     * books, showing a long toast and returning false. A null share counts as supported, and every
     * call that refuses also shows its own toast.
     */
    private boolean checkShareSupported(SShare share) {
        if (null != share) {
            if (share.contentType == eContentType.Dubbing || share.contentType == eContentType.AgcShow
                    || share.hasDubbing || share.bookType == eBookType.dubbing_video) {
                ToastUtils.showLongResToast(activity, R.string.message_tst_not_support_this_type);

                return false;
            }
        }
        return true;
    }

    @Override
    public void onLessonSelected(SSimpleLesson lesson, int count, BooleanFinishListener finishListener) {
        if (lesson.getContentType() == eContentType.Agc) {
            if (parameter.mFromListenMusic) {
                if (lesson.hasAudio) {
                    finishListener.onFinish(true);
                } else {

                    // The toast wording follows the mode's mAgcType: one message for music_score
                    // and another for every other type.
                    if (parameter.mAgcType == eAgcType.music_score) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_checkmusic_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_checkcourse_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();

                    }
                    finishListener.onFinish(false);
                }

                // Returning here keeps the trailing onFinish(true) from running as a second
                // answer.
                return;

            } else {

                // For the "eFromZhibo" tag, lessons with dubbing are refused, and so are lessons
                // that have none of photo, audio or video. Any other non-empty tag passes without
                // checks.
                if (!TextUtils.isEmpty(parameter.from)) {
                    if (parameter.from.equals("eFromZhibo")) {

                        if (lesson.hasDubbing) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                            finishListener.onFinish(false);
                            return;
                        }

                        if (!lesson.hasPhoto && !lesson.hasAudio && !lesson.hasVideo) {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_support_this_type), Toast.LENGTH_SHORT).show();
                            finishListener.onFinish(false);
                            return;
                        }
                    }

                } else if (null != parameter.taskSetting) {
                    if (!lesson.hasVideo && parameter.taskSetting.taskType == eTaskType.watchVideo) {
                        ToastUtils.showLongResToast(activity, R.string.description_tip_wspnr);
                        return;
                    }
                    // A read task refuses video-only lessons unless the subject config allows
                    // them; for example hasVideo true, hasPhoto false, hasAudio false, taskType
                    // read and the config returning false gives the toast.
                    if (lesson.hasVideo && !lesson.hasPhoto && !lesson.hasAudio
                            && parameter.taskSetting.taskType == eTaskType.read
                            && !AppBootstrap.subjectModelConfig.enableVideoSelectForReadTask()) {
                        ToastUtils.showLongResToast(activity, R.string.description_tip_wkydnr);
                        return;
                    }
                }
            }
        } else if (lesson.getContentType() == eContentType.AgcShow) {
            // AgcShow lessons in listen-music mode need audio, and the course wording of the toast
            // is used whatever mAgcType is.
            if (parameter.mFromListenMusic) {
                if (lesson.hasAudio) {
                    finishListener.onFinish(true);
                } else {

                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_checkcourse_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();

                    finishListener.onFinish(false);
                }

                return;

            }
        }

        // Default acceptance for unchecked content types and for Agc lessons that passed the
        // checks above.
        finishListener.onFinish(true);
    }

    @Override
    public void onLessonRemoved(SSimpleLesson lesson, int groupIndex) {

        // A one-element array lets the anonymous listener write the flag. On the "eFromZhibo" path
        // onLessonSelected always answers before returning, so the flag is already set when it is
        // read below.
        final boolean enableConfirm[] = new boolean[1];
        enableConfirm[0] = true;
        if (groupIndex == -1) {
            parameter.coursewaresList.add(lesson.toScoursewares());
        } else if (parameter.mFromListenMusic) {
            SShare share = new SShare();
            share.contentType = lesson.getContentType();
            share.mediaId = lesson.mediaId;
            share.title = lesson.title;
            share.hasAudio = lesson.hasAudio;
            share.hasPhoto = lesson.hasPhoto;
            share.hasVideo = lesson.hasVideo;
            parameter.sharesList.add(share);
        } else if (!TextUtils.isEmpty(parameter.from) && parameter.from.equals("eFromZhibo")) {
            // Reuses the selection checks; a refused lesson is not added, and the flag stays
            // false, so the screen is not finished.
            onLessonSelected(lesson,0, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                        SShare share = new SShare();
                        share.contentType = lesson.getContentType();
                        share.mediaId = lesson.mediaId;
                        share.title = lesson.title;
                        share.hasAudio = lesson.hasAudio;
                        share.hasPhoto = lesson.hasPhoto;
                        share.hasVideo = lesson.hasVideo;
                        parameter.sharesList.add(share);
                    }
                    enableConfirm[0] = isSuccess;
                }
            });
        } else {
            parameter.paperList.add(lesson.toSimplePaper());
        }
        // With a group set, the confirmation dialog is shown even when the lesson was refused;
        // only the no-group path looks at enableConfirm.
        if (null != parameter.groupInfo) {
            showShareConfirm(lesson.getContentType(), lesson.title, parameter.groupInfo);
        } else {
            if (enableConfirm[0]) {
                finishWithResult();
            }
        }
    }

    @Override
    public void onLessonAdded(SSimpleLesson sSimpleLesson, int groupIndex) {
        toggleLesson(sSimpleLesson, groupIndex);
    }

    @Override
    public void onLessonSelectChanged(SSimpleLesson lesson, SelectType selectType, int groupIndex, int position, BooleanFinishListener finishListener) {
        if (parameter.mFromListenMusic) {
            SShare share = new SShare();
            share.contentType = lesson.getContentType();
            share.mediaId = lesson.mediaId;
            share.title = lesson.title;
            parameter.sharesList.add(share);
        } else if (!TextUtils.isEmpty(parameter.from) && parameter.from.equals("eFromZhibo")) {
            SShare share = new SShare();
            share.contentType = lesson.getContentType();
            share.mediaId = lesson.mediaId;
            share.lessonId = lesson.lessonId;
            share.title = lesson.title;
            parameter.sharesList.add(share);
        } else if (lesson.getContentType() == eContentType.EduLesson) {
            parameter.lesson = lesson;
        } else {
            parameter.paperList.add(lesson.toSimplePaper());
        }
        // With a group set, the answer is deferred until shareToGroup has sent every option;
        // otherwise success is reported at once.
        if (null != parameter.groupInfo) {
            shareToGroup(parameter, parameter.mAgcType, finishListener);
        } else {
            finishListener.onFinish(true);
        }
    }

    @Override
    public void onIntentResult(Intent intent) {
        AppUtils.putJsonExtra(intent, parameter);
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return this.parameter.multipleChoce;
    }

    @Override
    public void setMultiSelect(boolean isMultiSelect) {

    }

    @Override
    public boolean isLessonSelected() {
        return false;
    }

    @Override
    public eShowSelectType getSelectType() {
        return null;
    }

    @Override
    public void onLessonsCleared() {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        return null != parameter.groupInfo || parameter.mFromListenMusic
                || parameter.taskSetting != null || "eFromLetureBooks".equals(parameter.from) || "eFromArea".equals(parameter.from);
    }

    /**
     * Builds a two-button dialog. Only the confirm button has a listener, and it finishes the
     * screen with the result, so cancelling leaves the lesson already added to the lists and keeps
     * the picker open.
     */
    private void showShareConfirm(eContentType contentType, String title, SGroupInfo group) {
        MessageDialog dlg = MessageDialog.create(activity);
        String contentTypeString = SkinUtils.getString(com.quanevan.tyty.common.R.string.title_n_rong);

        dlg.setTitleText(SkinUtils.getString(R.string.message_tst_share_content));
        // The format gets three values: a generic content label from the common resources, the
        // lesson title, and the group title, with an empty string used when the group title is
        // null.
        dlg.setMessageText(String.format(SkinUtils.getString(R.string.message_dig_fxd_enq_s), contentTypeString, title, (null == group.title) ? "" : group.title));
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        dlg.show();
    }

    /**
     * Fills a fresh intent through fillResult, sets RESULT_OK and closes the activity; callers of
     * this method end the picker.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        fillResult(data);

        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Shares only the first non-empty list, checked in the order paperList, coursewaresList,
     * sharesList, so entries in later lists are not sent in that call. Each entry becomes a group
     * ShareOption, and the options are sent one by one. Failures are counted to choose the answer
     * and the toast.
     */
    private void shareToGroup(Parameter parameter, eAgcType agcType, BooleanFinishListener finishListener) {
        Iterator<ShareOption> iterator = null;
        int optionCount = 0;
        if (parameter.paperList.size() > 0) {
            List<ShareOption> options = buildPaperOptions(parameter.paperList, ShareOption.eShareType.group, parameter.groupInfo);
            iterator = options.iterator();
            optionCount = options.size();
        } else if (parameter.coursewaresList.size() > 0) {
            List<ShareOption> options = buildCoursewareOptions(parameter.coursewaresList, ShareOption.eShareType.group, parameter.groupInfo);
            iterator = options.iterator();
            optionCount = options.size();
        } else if (parameter.sharesList.size() > 0) {
            List<ShareOption> options = buildShareOptions(parameter.sharesList, ShareOption.eShareType.group, parameter.groupInfo);
            iterator = options.iterator();
            optionCount = options.size();
        }
        // Captured so the completion listener can compare the failure count with the number of
        // options sent.
        final int totalCount = optionCount;
        // A one-element array so the anonymous listener can increment it.
        final int[] share_fail_count = {0};
        if (iterator != null) {

            shareOneByOne(iterator, new ShareOptionListener() {
                @Override
                public void onItemResult(boolean isSuccess, ShareOption item) {
                    if (!isSuccess) {
                        share_fail_count[0]++;
                    }
                }

                @Override
                public void onFinish(boolean isAllSucceed) {

                    // The outcome comes from the failure count, not from isAllSucceed. Example
                    // with 3 options: 0 failures gives true and a success toast, 3 failures give
                    // false and a failure toast, and 1 or 2 failures give false and a
                    // partial-failure toast.
                    if (share_fail_count[0] == 0) {
                        finishListener.onFinish(true);
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add_success), Toast.LENGTH_SHORT).show();
                    } else if (share_fail_count[0] == totalCount) {
                        finishListener.onFinish(false);
                        ToastUtils.makeToast(activity, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_add_failed), Toast.LENGTH_SHORT).show();
                    } else {
                        finishListener.onFinish(false);
                        // The partial-failure toast names courses for tutorial and music for
                        // music_score; other types get no toast.
                        switch (agcType) {
                            case tutorial:
                                ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_add_part_fail), SkinUtils.getString(R.string.description_course)), Toast.LENGTH_SHORT).show();
                                break;

                            case music_score:
                                ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_add_part_fail), SkinUtils.getString(R.string.description_music)), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                    // Posts event 67 with a null payload after every batch, whatever the outcome.
                    AppBootstrap.appRuntime.eventBus.post(67, null);
                }
            });
        }
    }

    /**
     * Sends the options one after another: the next request starts only inside the previous
     * request's callback, so requests never overlap. The loading dialog is shown and dismissed
     * once per item. A null response or a response whose isSucess is false counts as a failed
     * item.
     */
    private void shareOneByOne(Iterator<ShareOption> iterator, ShareOptionListener listener) {
        if (iterator.hasNext()) {
            ShareOption option = iterator.next();

            AppBootstrap.appSettings.loadingDialog.show();

            ServiceRegistry.shareService.shareMedia(option, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse serviceResponse, Exception e) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();

                    listener.onItemResult(serviceResponse != null && serviceResponse.isSucess(), option);

                    // Recurses through the same iterator, which carries the position from one
                    // callback to the next.
                    shareOneByOne(iterator, listener);
                }
            });
        } else {
            // This branch runs only once the iterator is exhausted, so the flag passed is always
            // true.
            listener.onFinish(!iterator.hasNext());
        }
    }

    /**
     * Maps each courseware to a ShareOption aimed at the group id, taking the media id from
     * contentId.
     */
    private List<ShareOption> buildCoursewareOptions(List<SCoursewares> shares, ShareOption.eShareType shareType, SGroupInfo group) {
        List<ShareOption> options = new ArrayList<>();
        for (SCoursewares share : shares) {
            ShareOption option = new ShareOption();
            option.contentType = share.contentType;
            option.destId = group.id;
            option.mediaId = share.contentId;
            option.shareType = shareType;

            options.add(option);
        }

        return options;
    }

    /**
     * Same mapping for shares, except that the media id comes from the share's mediaId field.
     */
    private List<ShareOption> buildShareOptions(List<SShare> shares, ShareOption.eShareType shareType, SGroupInfo group) {
        List<ShareOption> options = new ArrayList<>();
        for (SShare share : shares) {
            ShareOption option = new ShareOption();
            option.contentType = share.contentType;
            option.destId = group.id;
            option.mediaId = share.mediaId;
            option.shareType = shareType;

            options.add(option);
        }

        return options;
    }

    /**
     * Same mapping for papers, taking the media id from contentId.
     */
    private List<ShareOption> buildPaperOptions(List<Paper> papers, ShareOption.eShareType shareType, SGroupInfo group) {
        List<ShareOption> options = new ArrayList<>();
        for (Paper paper : papers) {
            ShareOption option = new ShareOption();
            option.contentType = paper.contentType;
            option.destId = group.id;
            option.mediaId = paper.contentId;
            option.shareType = shareType;

            options.add(option);
        }

        return options;
    }

    @Override
    public boolean onShareToggled(SShare share, BooleanFinishListener finishListener) {
        if (checkShareSupported(share)) {
            parameter.share = share;
        }
        finishListener.onFinish(checkShareSupported(share));
        return false;
    }

    @Override
    public boolean onShareSelected(SShare share, BooleanFinishListener finishListener) {
        if (parameter.mFromListenMusic) {
            // AgcShow content is refused in listen-music mode with only a toast; finishListener is
            // not called.
            if (share.contentType == eContentType.AgcShow) {
                ToastUtils.showLongResToast(activity, R.string.message_tst_not_support_this_type);
                return false;
            }
            if (share.contentType == eContentType.Agc || share.contentType == eContentType.EduShow) {
                if (share.hasAudio) {
                    // Membership uses the list's contains and remove, so selecting the same share
                    // again removes it.
                    if (parameter.sharesList.contains(share)) {
                        parameter.sharesList.remove(share);
                    } else {
                        parameter.sharesList.add(share);
                    }
                } else {
                    // Unlike onLessonSelected, the wording here follows the share's own agcType,
                    // with a third message for shares of neither type.
                    if (share.agcType == eAgcType.music_score) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_checkmusic_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();

                    } else if (share.agcType == eAgcType.tutorial) {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_checkcourse_canselected_lessonnoaudiocannotadd), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_gkwbbhypbntjdb), Toast.LENGTH_SHORT).show();
                    }

                    return false;
                }
                finishListener.onFinish(true);
                return false;
            }
        } else if (null != parameter.groupInfo) {
            parameter.sharesList.add(share);
            shareToGroup(parameter, parameter.mAgcType, finishListener);
        } else {
            if (null != parameter.taskSetting) {
                // Applies the same watchVideo and read-task checks as onLessonSelected before
                // toggling.
                if (!share.hasVideo && parameter.taskSetting.taskType == eTaskType.watchVideo) {
                    ToastUtils.showLongResToast(activity, R.string.description_tip_wspnr);
                    return false;
                }
                if (share.hasVideo && !share.hasPhoto && !share.hasAudio
                        && parameter.taskSetting.taskType == eTaskType.read
                        && !AppBootstrap.subjectModelConfig.enableVideoSelectForReadTask()) {
                    ToastUtils.showLongResToast(activity, R.string.description_tip_wkydnr);
                    return false;
                }

                // Toggles a paper by media id and content type: the first selection of a share
                // adds its paper, and selecting it again removes that paper.
                Paper paper = findPaper(share.toAgcSimpleLesson().mediaId, share.toAgcSimpleLesson().getContentType());
                if (paper == null) {
                    parameter.paperList.add(share.toAgcSimpleLesson().toSimplePaper());
                } else {
                    parameter.paperList.remove(paper);
                }
                finishListener.onFinish(true);
            } else if ("eFromLetureBooks".equals(parameter.from)) {
                Paper paper = findPaper(share.toAgcSimpleLesson().mediaId, share.toAgcSimpleLesson().getContentType());
                if (paper == null) {
                    parameter.paperList.add(share.toAgcSimpleLesson().toSimplePaper());
                } else {
                    parameter.paperList.remove(paper);
                }
                finishListener.onFinish(true);
            } else if ("eFromArea".equals(parameter.from)) {
                Paper paper = findPaper(share.toAgcSimpleLesson().mediaId, share.toAgcSimpleLesson().getContentType());
                if (paper == null) {
                    parameter.paperList.add(share.toAgcSimpleLesson().toSimplePaper());
                } else {
                    parameter.paperList.remove(paper);
                }
                finishListener.onFinish(true);
            } else if ("eFromZhibo".equals(parameter.from)) {
                // A share with zero or one lesson skips the lesson screen and loads the first
                // lesson directly; larger counts open the lesson picker.
                if (share.lessonCount <= 1) {
                    // 只有一个lesson时，直接加载第一个lesson
                    loadFirstLesson(share.mediaId, finishListener);
                    return false;
                } else {
                    return openLessonSelect(ShareItem.fromShare(share), finishListener);
                }

            } else {
                // EduBook shares drill down the same way as in the "eFromZhibo" mode; other
                // content types fall through to the single-share handling below.
                if (share.contentType == eContentType.EduBook) {
                    if (share.lessonCount <= 1) {
                        // 只有一个lesson时，直接加载第一个lesson
                        loadFirstLesson(share.mediaId, finishListener);
                        return false;
                    } else {
                        return openLessonSelect(ShareItem.fromShare(share), finishListener);
                    }
                }

                if (checkShareSupported(share)) {
                    parameter.share = share;
                }
                finishListener.onFinish(checkShareSupported(share));
            }
        }
        return false;
    }

    /**
     * Carries both the mode and the picks. It is passed to child pickers as the listener creator,
     * and it is serialized to JSON to carry results back. Each constructor sets one mode:
     * listen-music with an optional "from" tag, a group through groupInfo, or a task through
     * taskSetting.
     */
    public static class Parameter implements iActivityListenerCreator {
        private eAgcType mAgcType;
        public boolean multipleChoce;
        private SGroupInfo groupInfo;
        public STaskSetting taskSetting;
        public boolean mFromListenMusic;
        public SShare share;
        /**
         * Compared only against literal tags such as "eFromZhibo", "eFromLetureBooks" and
         * "eFromArea"; null or empty means no tag mode.
         */
        private String from;
        /**
         * The three lists start empty and are never reassigned here, so callbacks can append to
         * them without null checks.
         */
        public List<Paper> paperList = new ArrayList<>();
        public List<SShare> sharesList = new ArrayList<>();
        public List<SCoursewares> coursewaresList = new ArrayList<>();
        public SSimpleLesson lesson;
        public CourseBookListResponse.Units.CourseLesson courseLesson;

        public Parameter() {
        }

        public Parameter(boolean mFromListenMusic, boolean multipleChoce) {
            this.mFromListenMusic = mFromListenMusic;
            this.multipleChoce = multipleChoce;
        }

        public Parameter(boolean mFromListenMusic, boolean multipleChoce, String from) {
            this.mFromListenMusic = mFromListenMusic;
            this.multipleChoce = multipleChoce;
            this.from = from;
        }

        public Parameter(eAgcType agcType, boolean multipleChoice, SGroupInfo info) {
            this.mAgcType = agcType;
            this.multipleChoce = multipleChoice;
            this.groupInfo = info;
        }

        public Parameter(eAgcType agcType, boolean multipleChoice, STaskSetting setting) {
            this.mAgcType = agcType;
            this.multipleChoce = multipleChoice;
            this.taskSetting = setting;
        }


        @Override
        public LessonCallback create(ActivityResultDispatcher activityResultDispatcher) {
            return new SelectAgcMusicCourse((BaseActivity) activityResultDispatcher.getActivity(), this);
        }


        /**
         * Appends a task entry that copies id, task type, period, count and end-lesson title from
         * taskSetting, and copies content type, id, snapshot and lesson id from the paper.
         * taskSetting must be non-null. The paper's lessonId becomes both the start and end
         * lesson, and its title fills the media, lesson and task titles.
         */
        public void addAgcLesson(List<STaskSetting> settingList, Paper paper) {
            STaskSetting stem = new STaskSetting();
            stem.id = taskSetting.id;
            stem.contentType = paper.contentType;
            stem.taskType = taskSetting.taskType;
            stem.contentId = paper.contentId;
            stem.mediaTitle = paper.title;
            stem.period = taskSetting.period;
            stem.taskCount = taskSetting.taskCount;
            stem.lessonId = paper.lessonId;
            stem.lessonTitle = paper.title;
            stem.taskTitle = paper.title;
            stem.endLessonId = paper.lessonId;
            stem.endLessonTitle = taskSetting.endLessonTitle;
            stem.taskSanpShotUrl = paper.snapshotUrl;
            stem.enabled = true;
            settingList.add(stem);
        }

        /**
         * Builds the same kind of task entry as addAgcLesson, but from a courseware.
         */
        public void addScourse(List<STaskSetting> settingList, SCoursewares paper) {
            STaskSetting stem = new STaskSetting();
            stem.id = taskSetting.id;
            stem.contentType = paper.contentType;
            stem.taskType = taskSetting.taskType;
            stem.contentId = paper.contentId;
            stem.mediaTitle = paper.title;
            stem.period = taskSetting.period;
            stem.taskCount = taskSetting.taskCount;
            stem.lessonId = paper.lessonId;
            stem.lessonTitle = paper.title;
            stem.taskTitle = paper.title;
            stem.endLessonId = paper.lessonId;
            stem.endLessonTitle = taskSetting.endLessonTitle;
            stem.taskSanpShotUrl = paper.snapshotUrl;
            stem.enabled = true;
            settingList.add(stem);
        }
    }

    /**
     * Each factory returns a Parameter in exactly one mode; the caller then uses its create method
     * to get the callback.
     */
    public static iActivityListenerCreator newTaskCreator(eAgcType agcType, boolean multipleChoice, STaskSetting setting) {
        return new Parameter(agcType, multipleChoice, setting);
    }

    public static iActivityListenerCreator newGroupCreator(eAgcType agcType, boolean multipleChoice, SGroupInfo info) {
        return new Parameter(agcType, multipleChoice, info);
    }

    public static iActivityListenerCreator newListenCreator(boolean fromListenMusic, boolean multipleChoice) {
        return new Parameter(fromListenMusic, multipleChoice);
    }

    public static iActivityListenerCreator newListenFromCreator(boolean fromListenMusic, boolean multipleChoice, String from) {
        return new Parameter(fromListenMusic, multipleChoice, from);
    }


    /**
     * Linear search that returns the first paper whose contentId equals the media id and whose
     * content type matches, or null when none does. Each paper's contentId must be non-null.
     */
    private Paper findPaper(String mediaId, eContentType contentType) {
        for (Paper paper : parameter.paperList) {
            if (paper.contentId.equals(mediaId) && paper.contentType == contentType) {
                return paper;
            }
        }

        return null;
    }

    /**
     * Same first-match search over coursewaresList.
     */
    private SCoursewares findCourseware(String mediaId, eContentType contentType) {
        for (SCoursewares scoursewares : parameter.coursewaresList) {
            if (scoursewares.contentId.equals(mediaId) && scoursewares.contentType == contentType) {
                return scoursewares;
            }
        }

        return null;
    }

    /**
     * Same first-match search over sharesList, keyed on the share's mediaId.
     */
    private SShare findShare(String mediaId, eContentType contentType) {
        for (SShare share : parameter.sharesList) {
            if (share.mediaId.equals(mediaId) && share.contentType == contentType) {
                return share;
            }
        }

        return null;
    }

    /**
     * Toggles the lesson in a list keyed by media id and content type. In listen-music mode both
     * branches use sharesList. Otherwise groupIndex -1 targets coursewaresList and any other index
     * targets paperList. For example, adding the same lesson twice with groupIndex 2 adds and then
     * removes its paper.
     */
    private void toggleLesson(SSimpleLesson sSimpleLesson, int groupIndex) {
        if (groupIndex == -1) {
            if (parameter.mFromListenMusic) {
                SShare share = findShare(sSimpleLesson.mediaId, sSimpleLesson.getContentType());
                if (share == null) {
                    SShare sShare = new SShare();
                    sShare.contentType = sSimpleLesson.getContentType();
                    sShare.mediaId = sSimpleLesson.mediaId;
                    sShare.title = sSimpleLesson.title;
                    parameter.sharesList.add(sShare);
                } else {
                    parameter.sharesList.remove(share);
                }
            } else {
                SCoursewares courseWares = findCourseware(sSimpleLesson.mediaId, sSimpleLesson.getContentType());
                if (courseWares == null) {
                    parameter.coursewaresList.add(sSimpleLesson.toScoursewares());
                } else {
                    parameter.coursewaresList.remove(courseWares);
                }
            }

        } else {
            if (parameter.mFromListenMusic) {
                SShare share = findShare(sSimpleLesson.mediaId, sSimpleLesson.getContentType());
                if (share == null) {
                    SShare sShare = new SShare();
                    sShare.contentType = sSimpleLesson.getContentType();
                    sShare.mediaId = sSimpleLesson.mediaId;
                    sShare.title = sSimpleLesson.title;
                    parameter.sharesList.add(sShare);
                } else {
                    parameter.sharesList.remove(share);
                }
            } else {
                Paper paper = findPaper(sSimpleLesson.mediaId, sSimpleLesson.getContentType());
                if (paper == null) {

                    parameter.paperList.add(sSimpleLesson.toSimplePaper());

                } else {
                    parameter.paperList.remove(paper);
                }
            }
        }
    }

    /**
     * Opens the lesson picker, choosing the class through VersionSwitch. It passes the media id,
     * the voice-assess type as a string when present, and this Parameter as the creator. On
     * RESULT_OK it adopts the returned Parameter. It reports whether the child returned RESULT_OK
     * and always returns false.
     */
    public boolean openLessonSelect(ShareItem item, final BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectLessonsActivity.class, SelectLessonsActivityPort.class));
        intent.putExtra("mediaId", item.mediaId);
        if (item.voiceAssess != null) {
            intent.putExtra("kVoiceAssessType", String.valueOf(item.voiceAssess));
        }
        intent.putExtra("kActivityLisstenerCreator", parameter);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Parameter param = AppUtils.getJsonExtraByClass(data, Parameter.class);
                    // Replaces the whole object, so picks made on this screen before the child
                    // opened survive only if the child carried them back.
                    parameter = param;
                }
                finishListener.onFinish(resultCode == Activity.RESULT_OK);
            }
        });
        return false;
    }

    /**
     * Chains two requests: up to 100 chapters of the media from offset 0, then up to 100 lessons
     * of the first chapter. The first lesson becomes parameter.lesson, followed by onFinish(true).
     * Each step continues only when handleErrorWithMessage returns true. An empty chapter or
     * lesson list ends the chain without calling finishListener.
     */
    private void loadFirstLesson(String shareMediaId, final BooleanFinishListener finishListener) {
        ServiceRegistry.exerciseService.getChapters(shareMediaId, 0, 100, new ResponseCallback<ChaptersResponse>() {
            @Override
            public void onResult(ChaptersResponse chaptersResponse, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(activity, chaptersResponse, e, SkinUtils.getString(R.string.message_tst_hqnrzjlb))) {

                    if (chaptersResponse.chapters == null || chaptersResponse.chapters.size() == 0)
                        return;

                    SChapter firstChapter = chaptersResponse.chapters.get(0);
                    String chapterId = firstChapter.chapterId;

                    ServiceRegistry.exerciseService.getChapterSimpleLessons(chapterId, null, 0, 100, new ResponseCallback<SimpleLessonResponse>() {
                        @Override
                        public void onResult(SimpleLessonResponse simpleLessonResponse, Exception e) {

                            if (ErrorHandler.handleErrorWithMessage(activity, simpleLessonResponse, e, SkinUtils.getString(R.string.message_tst_get_content))
                                    && simpleLessonResponse.simpleLessons.size() > 0) {
                                SSimpleLesson lesson = simpleLessonResponse.simpleLessons.get(0);
                                parameter.lesson = lesson;
                                finishListener.onFinish(true);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onAssetsLoaded(Map<String, List<LessonAssets>> map) {

    }
}
