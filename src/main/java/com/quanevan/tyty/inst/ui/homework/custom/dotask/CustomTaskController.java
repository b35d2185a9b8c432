/*
 * Turns editor actions on a homework page list into edits of one SAgcContent, which is shared with
 * the CustomTaskModel that performs every page change and server request. Pickers, cameras,
 * recorders, the drawing board, the text and photo editors and the frame picker all answer through
 * callbacks. These callbacks add or rewrite pages at an index taken from the view and then ask the
 * view to reload or refresh. Save, rename and submit methods set a loading listener on the model
 * before starting the request, so the result hides the loading state and then reaches the caller.
 * Lesson pictures for given attaches arrive later in pickedAttaches. hasNewPage and the single
 * recordDialog carry state between the recording calls.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.PictureBgResponse;
import com.quanevan.service.apppages.model.PictureFrameResponse;
import com.quanevan.service.apppages.model.ePictureContentType;
import com.quanevan.service.apppages.model.eSubassemblyType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.PluggableUnitBean;
import com.quanevan.service.social.model.SAgcAttach;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.SelectedClassOrStudentParam;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCreateAgcArouterType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.VoiceCoverConfig;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.RelatedInputDialog;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.MedialSelector.SmartCropImageActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.CustomTaskModel;
import com.quanevan.tyty.qpinst.ui.homework.custom.RecordDialog;
import com.quanevan.tyty.inst.ui.homework.custom.RecordDialogV2;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupUploadForStu;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.qpinst.ui.select.group.SelectMyClassPortActivity;

import app.content.PictureFrameResult;
import app.helper.StringUtils2;
import app.player.TrackItem;
import app.util.FileUtils;
import app.util.GsonUtils;
import app.util.PermissionHelper;
import app.util.TaskWaiter;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.widget.ImageLoader;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.IndexedCallback;
import callback.PairCallback;
import callback.ValueCallback2;

import app.doodle.DoodleSession;

import download2.ResultCallback;

import holder.Holder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import resource.SkinUtils;

/**
 * Drives the editing of one custom homework or work item. It keeps the page list of an SAgcContent
 * through a CustomTaskModel, opens pickers, recorders and editors, writes their results into
 * pages, and forwards create, rename and submit calls. UI refreshes go through the
 * DoTaskContentView. When the controller is built with createWithActivity, pageView stays null, so
 * any method that touches the view needs one of the view-based factories.
 */
public class CustomTaskController {

    /**
     * Player for the audio on screen. Each createAudioPlayer call replaces it, and resets the old
     * player first if it is still playing. release sets it to null.
     */
    private AudioPlayHelper audioPlayer;
    /**
     * Dialog from the latest non-works-list showClassSelectDialog call. Its listener reads this
     * field to fill in groups and users and to read the selected ids and mode, so the field is
     * assigned inside the expression that builds the dialog, before it is shown.
     */
    RelatedInputDialog selectClassDialog;
    /**
     * Created on the first video thumbnail load and reused after that. release cancels any loads
     * still pending.
     */
    private ImageLoader contentLoader;
    /**
     * Set when a blank page was added only so that audio could be recorded. The recorder callbacks
     * read it to remove that page again when it ends without audio. It stays set until
     * clearNewPage.
     */
    private boolean hasNewPage;
    /**
     * Holds the edited content and performs every page edit and request. It is package visible so
     * EditResultCallback can write through it.
     */
    CustomTaskModel pageManager;
    private DoTaskContentView pageView;
    /**
     * Created lazily by recordAudio or startAudioRecorder, whichever runs first, and then kept.
     * The record callback and record model set at that moment stay in place for all later calls
     * from either method.
     */
    private RecordDialogV2 recordDialog;
    /**
     * When true, onAddClicked on a page that has audio records again instead of removing the
     * audio. hasPageVideoReset and deletePage clear it.
     */
    private boolean videoPreferred;
    /**
     * Never null after construction. A null argument is replaced by an empty SAgcContent, and that
     * same object is handed to the model.
     */
    SAgcContent content;
    /**
     * Chooses between the practice wording and the homework wording in the step descriptions.
     */
    private boolean isPractice;
    private TrackItem mediaPlayer;
    private Callback listener;
    private boolean isPreview;
    /**
     * Attaches passed to createWithAttaches, and null for the other entries. Its photo-type
     * entries are offered as page sources.
     */
    private List<SAgcAttach> materialList;
    /**
     * Every constructor sets it, and createWithAttaches fixes it to CustomAnswer. resetContent
     * receives it whenever the content is emptied.
     */
    private eContentType contentType;
    /**
     * Set only by the activity-based constructor. When present, currentActivity takes the host
     * from it instead of from the view.
     */
    private BaseActivity activity;
    /**
     * Null unless attaches were given. downloadAttach later fills it on the main thread, with one
     * PagePhotoMix attach per lesson picture.
     */
    private List<SAgcAttach> pickedAttaches;
    /**
     * Id and name of the source work. The public entries pass null for both, so getPracticeId
     * returns null for them.
     */
    private String sourceId, sourceName;
    /**
     * Selects the video homework wording in getCreateStepDesc, together with contentType and
     * isPractice.
     */
    private boolean isCreate;
    /**
     * In simple mode the step descriptions use 5 videos and 5 * 60 = 300 seconds instead of
     * CameraActivity's limits.
     */
    private boolean isSimpleMode;

    /**
     * Passed to every create call of the model. Only createWithView stores a value; the other
     * entries leave it null.
     */
    private eCoursewareContentType coursewareType;
    private PictureFrameResult pictureFrameResult;
    /**
     * Frame and background catalogues copied from the app runtime by loadPluggableUnits and handed
     * to the frame picker. They stay null until that call.
     */
    private List<PictureFrameResponse.PictureFrameBean> frameList;
    private List<PictureBgResponse.PictureBgBean> bgList;

    /**
     * Told each time downloaded lesson pictures have been added to the picked attaches, which
     * changes the help text.
     */
    public interface Callback {
        void onHelpTextChanged();
    }

    /**
     * Used by createWithAttaches. The content type is always CustomAnswer here, and lesson
     * downloads for the attaches start at once.
     */
    private CustomTaskController(boolean isPreview, boolean isPractice, boolean isCreate, List<SAgcAttach> attaches, SAgcContent content, DoTaskContentView taskView, boolean isSimpleMode) {
        this.isPreview = isPreview;
        this.materialList = attaches;
        this.content = content;
        this.pageView = taskView;
        this.pageManager = new CustomTaskModel();

        // A null content is replaced before the model receives it, so the controller and the model
        // share one non-null object.
        if(content == null){
            this.content = new SAgcContent();
        }
        this.contentType = eContentType.CustomAnswer;
        this.isPractice = isPractice;
        pageManager.setContent(contentType, this.content);
        this.isCreate = isCreate;
        this.isSimpleMode = isSimpleMode;
        // Runs last, after pageView is set, because each download asks currentActivity, which
        // falls back to the view's activity.
        collectAttaches(attaches);
    }

    /**
     * Activity entry. It delegates with no source id or name and keeps no view.
     */
    public CustomTaskController(boolean isPreview, boolean isPractice, SAgcContent content, eContentType type, eCoursewareContentType coursewareType, BaseActivity activity) {
        this(null, null, isPreview, isPractice, type, content, activity);
    }

    /**
     * View entry used by createWithView, with no source id or name.
     */
    private CustomTaskController(boolean isPreview, boolean isPractice, SAgcContent content, eContentType type, eCoursewareContentType coursewareType, DoTaskContentView taskView) {
        this(null, null, isPreview, isPractice, type, content, coursewareType, taskView);
    }

    /**
     * Keeps the view and the courseware type. No attaches are collected, so pickedAttaches stays
     * null and hasPickedAttaches is false.
     */
    private CustomTaskController(String sourceId, String sourceName, boolean isPreview, boolean isPractice, eContentType contentType, SAgcContent content,
                                 eCoursewareContentType coursewareType, DoTaskContentView taskView) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.isPreview = isPreview;
        this.content = content;
        this.coursewareType = coursewareType;
        this.pageView = taskView;
        this.pageManager = new CustomTaskModel();
        if(content == null){
            this.content = new SAgcContent();
        }
        this.contentType = contentType;
        this.isPractice = isPractice;
        pageManager.setContent(contentType, this.content);
    }

    /**
     * Keeps the activity instead of a view, so pageView stays null and coursewareType is not set.
     */
    private CustomTaskController(String sourceId, String sourceName, boolean isPreview, boolean isPractice, eContentType contentType, SAgcContent content, BaseActivity activity) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.isPreview = isPreview;
        this.content = content;
        this.activity = activity;
        this.pageManager = new CustomTaskModel();
        if(content == null){
            this.content = new SAgcContent();
        }
        this.contentType = contentType;
        this.isPractice = isPractice;
        pageManager.setContent(contentType, this.content);
    }

    /**
     * isPreview is always true from this entry, so isPhotoEnabled returns true. Any method that
     * touches pageView cannot be used on the result.
     */
    public static CustomTaskController createWithActivity(boolean isPractice, SAgcContent content, eContentType type, BaseActivity activity) {
        return new CustomTaskController(true, isPractice, content, type, eCoursewareContentType.none, activity);
    }

    /**
     * isPreview is always true here. The view and courseware type are kept for later refreshes and
     * create calls.
     */
    public static CustomTaskController createWithView(boolean isPractice, SAgcContent content, eContentType type, eCoursewareContentType coursewareType, DoTaskContentView taskView) {
        return new CustomTaskController(true, isPractice, content, type, coursewareType, taskView);
    }

    /**
     * The only entry that sets isCreate, isSimpleMode and the attach list. It is also the only one
     * that starts lesson downloads.
     */
    public static CustomTaskController createWithAttaches(boolean isPreview, boolean isPractice, boolean isCreate, List<SAgcAttach> attaches, SAgcContent content,
                                                          DoTaskContentView taskView, boolean isSimpleMode) {
        return new CustomTaskController(isPreview, isPractice, isCreate, attaches, content, taskView, isSimpleMode);
    }

    /**
     * Decides for each attach whether its lesson is fetched. An attach with both a contentId and a
     * contentType is always fetched. Otherwise it is fetched when it has a file type other than
     * PageVideo and a contentId. Example: contentId set, contentType null and fileType PagePhoto
     * goes to downloadAttach, which matches no type and loads the latest edu lesson for contentId.
     */
    private void collectAttaches(List<SAgcAttach> attaches) {
        if (attaches == null) return;
        // Created before any download starts, so the posted results always have a list to add to.
        this.pickedAttaches = new ArrayList<>();
        for (SAgcAttach attach : attaches) {
            if(!TextUtils.isEmpty(attach.contentId) && attach.contentType != null){
                downloadAttach(attach);
            }else{
                if(attach.fileType != null && attach.fileType != eFileType.PageVideo
                        && !StringUtils2.isNullOrEmpty(attach.contentId)){
                    downloadAttach(attach);
                }
            }
        }
    }

    /**
     * False both when no attaches were given and when no lesson pictures have arrived yet.
     */
    public boolean hasPickedAttaches() {
        if (pickedAttaches == null) return false;
        return pickedAttaches.size() > 0;
    }

    /**
     * Creates the list on first use, so callers never get null. The list is the content's own, not
     * a copy.
     */
    public List<SContentPage> getPages() {
        if (content.pages == null) content.pages = new ArrayList<>();
        return content.pages;
    }

    public int getPageCount() {
        return getPages() == null ? 0 : getPages().size();
    }

    /**
     * Asks the model for a blank page and puts one item of the given type and url on it. The page
     * is returned so callers can add more items.
     */
    private SContentPage newPageWithItem(eFileType type, String url) {
        SContentPage newPage = pageManager.addBlankPage();
        SPageItem item = new SPageItem();
        item.contentUrl = url;
        item.fileType = type;
        newPage.items.add(item);
        return newPage;
    }

    /**
     * Throws for an index outside the page list. A missing item yields an empty SPageItem rather
     * than null.
     */
    public SPageItem getPageItem(int pageIndex, eFileType type) {
        SContentPage page = getPage(pageIndex);
        return findItem(page, type);
    }

    /**
     * Returns the first item of the type. When the page has no items, or none of that type, it
     * returns a new empty SPageItem, so the result is never null. Fields written on that empty
     * item are not stored on the page.
     */
    public SPageItem findItem(SContentPage page, eFileType type) {
        if(page.items == null) return new SPageItem();
        List<SPageItem> items = new ArrayList<>();
        for (SPageItem item : page.items) {
            if (item.fileType == type) {
                items.add(item);
            }
        }
        if (items.size() > 0) return items.get(0);
        else return new SPageItem();
    }


    // only the first page is checked, the recorded audio is kept there
    public boolean hasAudioPage(){
        Iterator<SContentPage> iterator = getPages().iterator();
        if (iterator.hasNext()) {
            SContentPage page = iterator.next();
            if(page != null && page.items != null && page.items.size() > 0){
                for (SPageItem item: page.items) {
                    if (item.fileType == eFileType.PageAudio && item.contentUrl != null) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    /**
     * Looks only at the page the view shows, so it needs a view. Any WritingText item counts, with
     * or without content.
     */
    public boolean hasWritingPage(){
        SContentPage page = currentPage();
        if(page != null && page.items != null && page.items.size() > 0){
            for (SPageItem item: page.items) {
                if (item.fileType == eFileType.WritingText) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Only PagePhoto, PagePhotoMix and PagePhotoDraw materials count. A list with only other types
     * gives false.
     */
    public boolean hasMaterialPhoto() {
        if(materialList != null){
            for (SAgcAttach material: materialList) {
                eFileType ft = material.fileType;
                if(ft == eFileType.PagePhoto || ft == eFileType.PagePhotoMix || ft == eFileType.PagePhotoDraw){
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * True only when a model exists and reports changes.
     */
    public boolean hasPageManager() {
        return pageManager != null && pageManager.isChanged();
    }

    /**
     * Prepares a page before recording. The blank page has its items cleared, and the view reloads
     * on every call while hasNewPage is set, which lasts until clearNewPage.
     */
    public void ensureFirstPage(){
        if (getPageCount() == 0) {  // 作业没有一页的时候，需要自动新建一页
            hasNewPage = true;
            pageManager.addBlankPage();
            pageManager.clearPageItems(0);
        }
        if(hasNewPage){
            pageView.reloadContent();
            pageView.refreshContentView();
        }

        stopPlayback();

    }

    /**
     * Sound is stopped first so no player keeps using a file from the removed page. Cached items
     * and videoPreferred are cleared before the branch, which looks at the whole content rather
     * than at pageIndex alone.
     */
    public void deletePage(int pageIndex){
        stopPlayback();
        pageManager.clearCachedItems(pageIndex);
        hasPageVideoReset();
        // Audio on the first page, or a page video, means the page at pageIndex is removed. In the
        // page video case agcVideo is dropped as well.
        if(hasAudioPage()){
            pageManager.removePage(pageIndex);
        }else if(pageManager.getContent().hasPageVideo()){
            pageManager.removePage(pageIndex);
            pageManager.getContent().agcVideo = null;
        }else if(pageManager.getContent().agcVideo != null){
            pageManager.getContent().agcVideo = null;
        }else{
            pageManager.removePage(pageIndex);
        }
        stopPlayback();
        // Once the last page is gone, the content is reset to its type and its audio is cleared.
        // onAudioSaved then lets the view rebuild.
        if(getPageCount() == 0){
            pageManager.resetContent(contentType);
            pageManager.setAgcAudio(null);
        }
        pageView.onAudioSaved();
    }

    /**
     * Clears videoPreferred, so onAddClicked removes page audio instead of recording again.
     */
    public void hasPageVideoReset() {
        videoPreferred = false;
    }

    public void enableVideoPreferred() {
        videoPreferred = true;
    }

    public void clearNewPage() {
        hasNewPage = false;
    }

    public boolean isNewPage() {
        return hasNewPage;
    }


    /**
     * Resets the record dialog's player to position 0. Nothing happens before a recorder exists.
     */
    public void stopRecordingPlayback() {
        if (recordDialog != null) {
            recordDialog.resetPlayer(0, false);
        }
    }

    /**
     * Drops the first page, not the shown one, and resets the content to the current type. With no
     * pages only the view is told.
     */
    public void onMaterialReset() {
        clearNewPage();
        if(getPageCount() != 0){
            pageManager.removePage(0);
            pageManager.resetContent(contentType);
        }
        pageView.onAudioSaved();
    }

    /**
     * Afterwards pageView is null, so methods that use the view must not be called again.
     * Thumbnail loads still pending are cancelled.
     */
    public void release(){
        stopPlayback();
        audioPlayer = null;
        if(contentLoader != null){
            contentLoader.cancelAll();
        }
        pageView = null;
    }

    /**
     * True for material photos or for lesson pictures, the two sources pickAttachFromList can
     * offer.
     */
    public boolean hasPickedPhotos() {
        return hasMaterialPhoto() || hasPickedAttaches();
    }

    /**
     * Photos can be added when the view that built this controller lets the work be edited (the
     * first flag of createWithAttaches; the view and activity entries always pass true).
     */
    public boolean isPhotoEnabled() {
        return isPreview;
    }

    /** Drawing needs an editable work and the palette of the subject. */
    public boolean isDrawEnabled() {
        return isPreview && AppBootstrap.subjectModelConfig.hasPalette;
    }

    /** The content type as its position in eContentType, the form the record stores keep; -1 when unset. */
    public int getContentType() {
        return contentType == null ? -1 : contentType.ordinal();
    }

    /** The id of the work this one was started from (the sourceId given at creation). */
    public String getPracticeId() {
        return sourceId;
    }

    /**
     * The page whose audio is the current one: the shown page when it holds an audio item with a
     * url, else the first such page; -1 when no page has audio.
     */
    public int getCurrentAudioIndex() {
        List<SContentPage> pages = getPages();
        int current = pageView != null ? currentPageIndex() : -1;
        if (current >= 0 && current < pages.size() && CustomUtils.hasAudioPage(pages.get(current))) {
            return current;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (CustomUtils.hasAudioPage(pages.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the order and size of the list, including null urls. A null list gives an empty list.
     */
    private List<String> getAttachUrls(List<SAgcAttach> attaches) {
        List<String> list = new ArrayList<>();
        if (attaches != null) {
            for (SAgcAttach attach : attaches) {
                list.add(attach.contentUrl);
            }
        }
        return list;
    }

    /**
     * The listener is set before the request so the library copy reports here. It hides the view's
     * loading indicator and then forwards the result.
     */
    public void loadQuestion(Question question, final BoolValueCallback<String> callback){
        pageManager.setLoadingListener(new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String value) {
                pageView.dismissLoading();
                callback.onResult(success, value);
            }
        });

        // The question title is the key the library copy is looked up by.
        pageManager.copyFromLibrary(question.title, currentActivity());
    }

    /**
     * Asks for the work name, then creates the work or, when it already has an id, submits or
     * renames it. courseString picks the wording of the teacher hint: no type gives the courseware
     * text, music_score the music text, and any other type the course text. The 50 in the hint
     * matches setMaxLength(50) below.
     */
    public void updateWorkNameAndShow(final boolean autoCorrect, final eWayCreationType way, final BoolValueCallback<String> callback, eAgcType type) {
        // Captured when the dialog opens. The confirm branch uses this value, not the id at
        // confirm time.
        final String id = pageManager.getContent().id;
        String courseString = SkinUtils.getString(R.string.description_k_jian);
        if (type != null){
            courseString = type == eAgcType.music_score ? SkinUtils.getString(R.string.description_music) : SkinUtils.getString(R.string.description_course);
        }
        InputDialog inputDialog = new InputDialog(pageView.getActivityContext(), SkinUtils.getString(R.string.title_t_shi),
                pageManager.getContent().title,
                AppBootstrap.userSession.isTeacher() ? String.format(SkinUtils.getString(R.string.description_pls_input_name),courseString,50)
                        : SkinUtils.getString(R.string.description_set_work_name_num_limit),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        // An empty name sends no request and only shows a toast.
                        if (TextUtils.isEmpty(text) == false) {
                            if(activity!=null){
                                activity.showLoadingOnUi();
                            }
                            // No id yet, so the work is created under the typed name with the
                            // given way, type and courseware type.
                            if (TextUtils.isEmpty(id)) {
                                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                                    @Override
                                    public void onResult(boolean success, String workId) {
                                        if(activity!=null){
                                            activity.showLoadingOnUi();
                                        }

                                        callback.onResult(success,workId);
                                    }
                                });
                                pageManager.createWithType(currentActivity(), text, autoCorrect, way, type, coursewareType);
                            } else {
                                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                                    @Override
                                    public void onResult(boolean success, String workId) {
                                        if(activity!=null){
                                            activity.showLoadingOnUi();
                                        }

                                        callback.onResult(success,workId);
                                    }
                                });
                                // An unchanged name submits the existing work as it is. A new name
                                // goes through updateTitle instead.
                                if (text.equals(pageManager.getContent().title)) {
                                    pageManager.submitOnly(currentActivity(), id);
                                } else {
                                    pageManager.updateTitle(currentActivity(), id, text);
                                }
                            }

                        } else {
                            ToastUtils.makeToast(currentActivity(), SkinUtils.getString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Input over 50 characters shows the length error.
        inputDialog.setMaxLength(50)
                .setLengthError(SkinUtils.getString(R.string.description_zpmcgcqkzz))
                .show();
    }

    /**
     * Same create, submit or rename choice as updateWorkNameAndShow, but it runs on the given host
     * activity and touches no view. It starts from the given title when that is not empty, always
     * creates with eWayCreationType.all, and shows and hides the optional loading dialog.
     */
    public void showWorkNameDialog(final boolean autoCorrect, final eAgcType type, final DotsLoadingDialog loadingDialog, final BaseActivity hostActivity,
                                   String title, final BoolValueCallback<String> callback, InputDialog.CancelListener cancelListener) {
        final String id = pageManager.getContent().id;
        String courseString = type != null
                ? SkinUtils.getString(type == eAgcType.music_score ? R.string.description_music : R.string.description_course)
                : SkinUtils.getString(R.string.description_k_jian);
        InputDialog inputDialog = new InputDialog(hostActivity, SkinUtils.getString(R.string.title_t_shi),
                TextUtils.isEmpty(title) ? pageManager.getContent().title : title,
                AppBootstrap.userSession.isTeacher() ? String.format(SkinUtils.getString(R.string.description_pls_input_name),courseString,50)
                        : SkinUtils.getString(R.string.description_set_work_name_num_limit),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (TextUtils.isEmpty(text) == false) {
                            if(loadingDialog != null){
                                loadingDialog.show();
                            }
                            if (TextUtils.isEmpty(id)) {
                                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                                    @Override
                                    public void onResult(boolean success, String workId) {
                                        if(loadingDialog != null){
                                            Log.i("devlog", "2");
                                            loadingDialog.dismiss();
                                        }
                                        callback.onResult(success, workId);
                                    }
                                });
                                pageManager.createWithType(hostActivity, text, autoCorrect, eWayCreationType.all, type, coursewareType);
                            } else {
                                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                                    @Override
                                    public void onResult(boolean success, String workId) {
                                        if(loadingDialog != null){
                                            loadingDialog.dismiss();
                                        }
                                        callback.onResult(success, workId);
                                    }
                                });
                                if (text.equals(pageManager.getContent().title)) {
                                    pageManager.submitOnly(hostActivity, id);
                                } else {
                                    pageManager.updateTitle(hostActivity, id, text);
                                }
                            }
                        } else {
                            ToastUtils.makeToast(hostActivity, SkinUtils.getString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        InputDialog limitedDialog = inputDialog.setMaxLength(50)
                .setLengthError(SkinUtils.getString(R.string.description_zpmcgcqkzz));
        // Attached before show, so a cancel at any time reaches the caller.
        limitedDialog.setCancelCallback(cancelListener);
        limitedDialog.show();
    }

    /**
     * Same create, submit or rename choice as the dialog flows, but the name is passed in
     * directly. The view is needed for the loading indicator.
     */
    public void saveWorkWithName(boolean autoCorrect, eWayCreationType way, eAgcType type, String text, final BoolValueCallback<String> callback) {
        String id = pageManager.getContent().id;
        if (TextUtils.isEmpty(text) == false) {
            pageView.showLoading();
            if (TextUtils.isEmpty(id)) {
                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                    @Override
                    public void onResult(boolean success, String workId) {
                        pageView.dismissLoading();
                        callback.onResult(success, workId);
                    }
                });
                pageManager.createWithType(currentActivity(), text, autoCorrect, way, type, coursewareType);
            } else {
                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                    @Override
                    public void onResult(boolean success, String workId) {
                        pageView.dismissLoading();
                        callback.onResult(success, workId);
                    }
                });
                if (text.equals(pageManager.getContent().title)) {
                    pageManager.submitOnly(currentActivity(), id);
                } else {
                    pageManager.updateTitle(currentActivity(), id, text);
                }
            }
        } else {
            ToastUtils.makeToast(currentActivity(), SkinUtils.getString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Two paths, chosen by param. For a works list the targets are fixed, the given ids taken as
     * students (type 1), and only a name is asked for. Otherwise a RelatedInputDialog lets the
     * user pick classes or students together with the name, and that choice is bound when the work
     * is created or submitted.
     */
    public void showClassSelectDialog(final boolean autoCorrect, final eWayCreationType way, final BoolValueCallback<String> callback, eAgcType type, eCreateAgcArouterType param, List<String> selectedGroupIdsForModify) {
        final String id = pageManager.getContent().id;
        if (eCreateAgcArouterType.isWorksList(param)){

            SelectedClassOrStudentParam selectedClassOrStudentParam = new SelectedClassOrStudentParam();
            selectedClassOrStudentParam.setIds(selectedGroupIdsForModify);
            selectedClassOrStudentParam.setSelectedType(1); //0 是班级 1 是学生
            selectedClassOrStudentParam.setCreateAgcArouterType(param);
            // Passes the typed name to createHomeworkWithName, which also handles the empty-name
            // toast.
            InputDialog.ConfirmListener okCallback =  s -> {
                createHomeworkWithName(id, callback, autoCorrect, way, type, selectedClassOrStudentParam, s);
            };
            InputDialog inputDialog = new InputDialog(pageView.getActivityContext(), SkinUtils.getString(R.string.title_t_shi),
                    pageManager.getContent().title,
                    SkinUtils.getString(R.string.description_set_work_name_num_limit),
                    okCallback
                    );
            inputDialog.setMaxLength(50)
                    .setLengthError(SkinUtils.getString(R.string.description_zpmcgcqkzz))
                    .show();

            // The related dialog below is not opened for works lists.
            return;
        }

        (selectClassDialog = new RelatedInputDialog(pageView.getActivityContext(), pageManager.getContent().title, SkinUtils.getString(R.string.description_set_work_name_num_limit), new RelatedInputDialog.RelatedSelectListener() {

            // Only the data is used; the result code is not checked. A missing or empty
            // kSelectClass extra leaves the dialog's groups as they were.
            private void onSelectClassResult(int resultCode, Intent data) {
                if (data == null) return;

                String json = data.getStringExtra("kSelectClass");
                if (TextUtils.isEmpty(json) == false) {
                    // The extra is parsed as a JSON list of SGroupInfo, which replaces the
                    // dialog's groups.
                    List<SGroupInfo> list = GsonUtils.fromJsonList(json, SGroupInfo.class);
                    selectClassDialog.setGroups(list);
                }
            }

            // Same handling for students: the kSelectedStudents extra is parsed as a JSON list of
            // SUser for the dialog.
            private void onSelectStudentResult(int resultCode, Intent data) {
                if (data == null) return;

                String json = data.getStringExtra("kSelectedStudents");
                if (TextUtils.isEmpty(json) == false) {
                    List<SUser> list = GsonUtils.fromJsonList(json, SUser.class);
                    selectClassDialog.setUsers(list);
                }
            }

            // Opens the class picker, in the activity chosen by app version, with multiple choice
            // and the upload listener made with parameter 0.
            @Override
            public void onItemsCleared() {
                Intent intent = new Intent(currentActivity(), VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, SelectMyClassPortActivity.class));

                SelectClassConfig config = new SelectClassConfig();
                config.setSelectGroupListenerCreator(SelectGroupUploadForStu.createParameter(0));
                config.setMultipleSelect(true);
                intent.putExtra("kSelectClassConfig", config);

                currentActivity().startActivityWithCallback(intent, (resultCode, data) -> {
                    onSelectClassResult(resultCode, data);
                });
            }

            // Opens the same picker with listener parameter 1 and no config. The chosen students
            // come back under kSelectedStudents.
            @Override
            public void onUsersCleared() {
                Intent intent  = new Intent(currentActivity(), VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, SelectMyClassPortActivity.class));
                intent.putExtra("kActivityLisstenerCreator", SelectGroupUploadForStu.createParameter(1));

                currentActivity().startActivityWithCallback(intent, (resultCode, data) -> {
                    onSelectStudentResult(resultCode, data);
                });
            }

            // The bind target is built from the dialog's ids and mode at confirm time, so it
            // reflects the last pick. No id creates the work with that target; an existing id
            // submits or renames and binds in the same request.
            @Override
            public void onSubmit(final String text) {
                if (TextUtils.isEmpty(text) == false) {
                    pageView.showLoading();
                    if (TextUtils.isEmpty(id)) {
                        pageManager.setLoadingListener(new BoolValueCallback<String>() {
                            @Override
                            public void onResult(boolean success, String workId) {
                                pageView.dismissLoading();
                                callback.onResult(success, workId);
                            }
                        });
                        SelectedClassOrStudentParam selectedClassOrStudentParam = new SelectedClassOrStudentParam();
                        selectedClassOrStudentParam.setIds(selectClassDialog.getSelectedIds());
                        selectedClassOrStudentParam.setSelectedType(selectClassDialog.getSelectionMode()); //0 是班级 1 是学生
                        selectedClassOrStudentParam.setCreateAgcArouterType(param);
                        pageManager.createWithParam(currentActivity(), text, autoCorrect, way, type, coursewareType, selectedClassOrStudentParam);
                    } else {
                        pageManager.setLoadingListener(new BoolValueCallback<String>() {
                            @Override
                            public void onResult(boolean success, String workId) {
                                pageView.dismissLoading();
                                callback.onResult(success, workId);
                            }
                        });
                        SelectedClassOrStudentParam selectedClassOrStudentParam = new SelectedClassOrStudentParam();
                        selectedClassOrStudentParam.setIds(selectClassDialog.getSelectedIds());
                        selectedClassOrStudentParam.setSelectedType(selectClassDialog.getSelectionMode()); //0 班级 1 学生
                        selectedClassOrStudentParam.setCreateAgcArouterType(param);
                        if (text.equals(pageManager.getContent().title)) {
                            pageManager.submitWithBind(currentActivity(), id, selectedClassOrStudentParam);
                        } else {
                            pageManager.updateTitleAndBind(currentActivity(), id, text, selectedClassOrStudentParam);
                        }
                    }

                } else {
                    ToastUtils.makeToast(currentActivity(), SkinUtils.getString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
                }
            }
        }).setMaxLength(50).setLengthError(SkinUtils.getString(R.string.description_zpmcgcqkzz))).show();
    }

    /**
     * With no id yet, the work is built from sourceValue with the given type, agc type and title.
     * Otherwise the existing work is submitted unchanged. The listener is set first so either
     * request reports back here.
     */
    public void saveContent(String title, eContentType type, eAgcType agcType, String sourceValue, final BoolValueCallback<String> callback) {
        pageManager.setLoadingListener(new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String value) {
                pageView.dismissLoading();
                callback.onResult(success, value);
            }
        });
        if (TextUtils.isEmpty(pageManager.getContent().id)) {
            pageManager.loadMaterial(currentActivity(), sourceValue, type, agcType, title);
        } else {
            pageManager.submitOnly(currentActivity(), pageManager.getContent().id);
        }
    }

    /**
     * Submits the work with the given id, which need not be the content's own id.
     */
    public void submitById(String id, final BoolValueCallback<String> callback) {
        pageManager.setLoadingListener(new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String value) {
                pageView.dismissLoading();
                callback.onResult(success, value);
            }
        });
        pageManager.submitOnly(currentActivity(), id);
    }

    /**
     * Renames by id and reports the model's result after hiding the view's loading.
     */
    public void renameWork(String id, String title, final BoolValueCallback<String> callback) {
        pageManager.setLoadingListener(new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String value) {
                pageView.dismissLoading();
                callback.onResult(success, value);
            }
        });
        pageManager.updateTitle(currentActivity(), id, title);
    }

    /**
     * Toggles recording of the shown page's audio. The callback below is only installed when this
     * method is the one that creates the dialog.
     */
    private void recordAudio() {
        stopPlayback();
        pageView.showRecordingRunning();
        if (recordDialog == null) {
            recordDialog = new RecordDialogV2(pageView.getActivityContext());
            recordDialog.setRecordCallback(new RecordDialogV2.RecordCallback() {
                @Override
                public void onSaved(String recordPath) {
                    if (!TextUtils.isEmpty(recordPath)){
                        pageView.setRecordButtonEnabled(true);
                        setPageRange(currentPageIndex(), AppUtils.getMediaDurationSafe(recordPath));
                        setPageItemUrl(currentPageIndex(), eFileType.PageAudio, recordPath);
                        pageView.setRecordingEnabled(true);
                    }
                    // The retry button is shown even when nothing was saved.
                    pageView.showRetryRecord(true);
                }

                @Override
                public void pause() {
                    pageView.showRecordingState();
                }

                @Override
                public void cancel() {
                }

                @Override
                public void finish() {
                    pageView.showRecordingState();
                }

                @Override
                public void onPlay() {
                    pageView.showPlayingState();
                }
            });
        }
        recordDialog.toggleRecording();
    }


    /**
     * Opens the full-screen text editor. A new text, or a content with no pages, starts empty in
     * the first colour. Otherwise the shown page's WritingText item is loaded.
     */
    public void showTextEditor(boolean isNew, BooleanFinishListener listener){
        final FullInputDialog textEditDialog = new FullInputDialog(currentActivity());
        final PhotoMixBuilder.PhotoMixCallback callback;
        String bgPath;
        if(isNew || getPageCount() <= 0){
            textEditDialog.setTextAndColor(null, Color.parseColor(FullInputDialog.COLORS[0]));
        }else{
            SPageItem item = getPageItem(currentPageIndex(), eFileType.WritingText);
            if(item.content != null){
                PositionText positionText;
                // The content is parsed as JSON first. A JSON object is read as a PositionText to
                // recover its colour; plain text throws JSONException and opens with the first
                // colour.
                try {
                    new JSONObject(item.content);
                    positionText = new Gson().fromJson(item.content, PositionText.class);
                    textEditDialog.setTextAndColor(item.content, positionText.getColorInt());
                } catch (JSONException e) {
                    textEditDialog.setTextAndColor(item.content, Color.parseColor(FullInputDialog.COLORS[0]));

                }
            }else{
                textEditDialog.setTextAndColor(null, Color.parseColor(FullInputDialog.COLORS[0]));
            }
        }
        // The editor allows at most 11 lines.
        textEditDialog.setMaxLines(11);
        // A 1280x720 white bitmap is saved to the temp dir as the text background. The file name
        // carries a unique suffix, so each text page gets its own file.
        bgPath = FileUtils.saveBitmap(FileUtils.createColorBitmap(currentActivity().getResources().getColor(R.color.ls_color_white), 1280, 720),
                AppBootstrap.appRuntime.tempDir + "layer" + AppBootstrap.appSettings.fileNaming.nextSuffix() + ".png");
        textEditDialog.setExtraTag(bgPath);
        callback = new PhotoMixBuilder.PhotoMixCallback() {
            @Override
            public void onResult(PhotoMixBuilder.PhotoMixItem mixItem) {
                // The listener learns whether any text was entered before the page is changed.
                if(listener != null){
                    listener.onFinish(!TextUtils.isEmpty(mixItem.path));
                }
                pageView.onTextEditFinished();
                // For a new text a page is appended first. It gets the white background as photo,
                // the cache key as mix, and mixItem.path as its WritingText.
                if(isNew){
                    savePageItems(bgPath, null, mixItem.cacheKey, mixItem.path);
                }
                // Read after any new page was added, so the text goes to whichever page the view
                // reports at this point.
                int pageIndex = currentPageIndex();
                // Non-empty text is stored as PositionText JSON with offsets, colour and alpha.
                // Empty text removes the page's WritingText items.
                if(!TextUtils.isEmpty(mixItem.path)){
                    String json = new Gson().toJson(new PositionText(mixItem.path, mixItem.offsetX, mixItem.offsetY, mixItem.color, mixItem.alpha));
                    pageManager.setTextItem(pageIndex, json);
                }else{
                    pageManager.clearItemsOfType(pageIndex, eFileType.WritingText);
                }
                // The cache key becomes the page's mix image, and both the cells and their views
                // refresh.
                setPageItemUrl(pageIndex, eFileType.PagePhotoMix, mixItem.cacheKey);

                textEditDialog.dismiss();
            }
        };
        textEditDialog.setCallback(callback);
        textEditDialog.show();
    }


    /**
     * Gets the page's photo and drawing as local files, then opens the photo editor with them and
     * the text. Each source is either already a local path, is downloaded to a resolved path, or
     * has no url and finishes with no path. The TaskWaiter waits for both handles and then runs
     * EditPhotoCallback.
     */
    public void addPhotoSource(BaseActivity hostActivity, final int pageIndex, final SPageItem rawUrl, final SPageItem drawUrl, final String text, final int color, final boolean isPageText){
        PhotoEditDialog dialog = new PhotoEditDialog(hostActivity);
        final TaskWaiter waiter = new TaskWaiter("editText");
        final BooleanFinishListener firstFinish = waiter.newWaitHandle("loadPhoto");
        final BooleanFinishListener secondFinish = waiter.newWaitHandle("loadPhotoDraw");
        // Slot 0 holds the photo and slot 1 the drawing. The array lets the anonymous callbacks
        // store results through a final reference.
        final String[] tempFilePaths = new String[2];
        if(FileUtils.isLocalFile(rawUrl.contentUrl)){
            tempFilePaths[0] = rawUrl.contentUrl;
            firstFinish.onFinish(true);
        }else if(rawUrl.contentUrl != null){
            CustomUtils.downloadFileResolved(rawUrl.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    if(success){
                        tempFilePaths[0] = second;
                    }
                    // A failed download finishes the handle with false and leaves the slot null.
                    firstFinish.onFinish(success);
                }
            });
        }else{
            // With no url there is nothing to fetch, so the handle finishes at once with success.
            firstFinish.onFinish(true);
        }

        if(FileUtils.isLocalFile(drawUrl.contentUrl)){
            tempFilePaths[1] = drawUrl.contentUrl;
            secondFinish.onFinish(true);
        }else if(drawUrl.contentUrl != null){
            CustomUtils.downloadFileResolved(drawUrl.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    if(success){
                        tempFilePaths[1] = second;
                    }
                    secondFinish.onFinish(success);
                }
            });
        }else{
            secondFinish.onFinish(true);
        }

        waiter.setFinishCallback(new EditPhotoCallback(this, dialog, tempFilePaths, text, color, isPageText, pageIndex));
    }

    /**
     * Rebuilds the frame and background urls of each page's renderings item from the page's
     * pluggable units and the catalogues in the app runtime. Pages without units are skipped.
     * loaded becomes true when at least one page had units, and the listener always receives that
     * flag.
     */
    public void loadPluggableUnits(BooleanFinishListener finishListener) {
        frameList = AppBootstrap.appRuntime.pictureFrames;
        bgList = AppBootstrap.appRuntime.pictureBgs;
        boolean loaded = false;
        for (SContentPage page : content.pages) {
            if(page.pluggableUnit != null && page.pluggableUnit.size() > 0){
                // When several mix items exist, the last one's url wins.
                String pageMixUrl = "";
                for (SPageItem item : page.items) {
                    if(item.fileType.equals(eFileType.PagePhotoMix)){
                        pageMixUrl = item.contentUrl;
                    }
                }
                // Only renderings items without a url take the mix url.
                for (SPageItem item : page.items) {
                    if(item.fileType.equals(eFileType.PagePhotoRenderings) && StringUtils2.isNullOrEmpty(item.contentUrl)){
                        item.contentUrl = pageMixUrl;
                    }
                }
                // When the page has no renderings item, this is a detached empty item, and the
                // urls set below are not stored on the page.
                SPageItem renderingsItem = getRenderingsItem(page);
                PluggableUnitBean frame = null;
                PluggableUnitBean bg = null;
                // The last frame unit and the last background unit are the ones used.
                for (PluggableUnitBean unitBean: page.pluggableUnit) {
                    if(unitBean.contentType == ePictureContentType.PictureFrame){
                        frame = unitBean;
                    }
                    if(unitBean.contentType == ePictureContentType.Background){
                        bg = unitBean;
                    }
                }
                // A missing catalogue is treated as empty. Example: a frame unit with contentId F,
                // and a catalogue bean with id F whose subassemblies are one corner and one side,
                // gives imgBianTop = corner url and imgBian = side url. The loop stops at the
                // first matching bean.
                for (PictureFrameResponse.PictureFrameBean bean: frameList != null ? frameList : new ArrayList<PictureFrameResponse.PictureFrameBean>()) {
                    if(frame != null && bean.id.equals(frame.contentId)){
                        for (PictureFrameResponse.PictureFrameBean.PictureFrameSubassembly subassembly: bean.pictureFrameSubassembly) {
                            if(subassembly.subassemblyType == eSubassemblyType.corner_of_the_frame){
                                renderingsItem.imgBianTop = subassembly.srcOssUrl;
                            }
                            if(subassembly.subassemblyType == eSubassemblyType.side_of_the_frame){
                                renderingsItem.imgBian = subassembly.srcOssUrl;
                            }
                        }
                        break;
                    }
                }
                // The background unit's contentId is matched against the bean ids, and the first
                // match sets imgBgUrl.
                for (PictureBgResponse.PictureBgBean bean: bgList != null ? bgList : new ArrayList<PictureBgResponse.PictureBgBean>()) {
                    if(bg != null && bg.contentId.equals(bean.id)){
                        renderingsItem.imgBgUrl = bean.srcOssUrl;
                        break;
                    }
                }
                loaded = true;
            }
        }
        finishListener.onFinish(loaded);

    }

    /**
     * Used by the works-list path of showClassSelectDialog. An empty name only shows a toast. No
     * id creates the work bound to param; an existing id submits with param, or renames and binds
     * when the name changed.
     */
    private void createHomeworkWithName(final String id, final BoolValueCallback<String> callback, boolean autoCorrect, eWayCreationType way, eAgcType type, SelectedClassOrStudentParam param, final String text) {
        if (TextUtils.isEmpty(text) == false) {
            pageView.showLoading();
            if (TextUtils.isEmpty(id)) {
                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                    @Override
                    public void onResult(boolean success, String workId) {
                        reportResult(callback, success, workId);
                    }
                });
                pageManager.createWithParam(currentActivity(), text,
                        autoCorrect, way, type, coursewareType, param);

            } else {
                pageManager.setLoadingListener(new BoolValueCallback<String>() {
                    @Override
                    public void onResult(boolean success, String workId) {
                        reportResult(callback, success, workId);
                    }
                });
                if (text.equals(pageManager.getContent().title)) {
                    pageManager.submitWithBind(currentActivity(), id, param);
                } else {
                    pageManager.updateTitleAndBind(currentActivity(), id, text, param);
                }
            }

        } else {
            ToastUtils.makeToast(currentActivity(), SkinUtils.getString(R.string.message_tst_input_name), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the loading that the caller showed, then passes on success and the work id.
     */
    private void reportResult(BoolValueCallback<String> callback, boolean success, String workId) {
        pageView.dismissLoading();

        callback.onResult(success,workId);
    }

    /**
     * Opens the drawing board on a photo and drawing path pair and writes the edited files back to
     * the page shown when the board returns.
     */
    private void openDrawingBoard(String photoPath, String drawPath) {
        DoodleSession doodleSession = new DoodleSession(photoPath, drawPath);
        DrawingBoardActivity.launchEdit(pageView.getActivityHelper(), doodleSession, new IndexedCallback<DoodleSession>() {
            @Override
            public void onResult(int resultCode, DoodleSession session) {

                if (resultCode == Activity.RESULT_OK && session != null) {
                    CustomTaskModel tmpPageManager = pageManager;

                    // The page text counts too, so a page with only text is still saved.
                    String showText = getPageItem(currentPageIndex(), eFileType.PageText).content;
                    if(TextUtils.isEmpty(session.photoPath) && TextUtils.isEmpty(session.drawPath) && TextUtils.isEmpty(showText)){
                        // nothing to save
                        return;
                    }
                    // The index is kept so the captured mix, which arrives later, goes to the page
                    // that was edited.
                    final int pageIndex = currentPageIndex();
                    SPageItem renderingsItem = getPageItem(currentPageIndex(), eFileType.PagePhotoRenderings);
                    // A framed page first gets its renderings item set again from the stored
                    // background and frame urls, with an empty content url.
                    if(renderingsItem != null && !StringUtils2.isNullOrEmpty(renderingsItem.contentUrl) && content.pages.get(pageIndex).pluggableUnit != null){
                        PictureFrameResult pictureFrameResult = new PictureFrameResult(renderingsItem.imgBgUrl, renderingsItem.imgBianTop,
                                renderingsItem.imgBian, "", content.pages.get(pageIndex).pluggableUnit);
                        pageManager.setRenderingItem(pageIndex, pictureFrameResult);
                    }
                    tmpPageManager.addDeprecatedItem(pageIndex, eFileType.PagePhoto, session.photoPath);
                    tmpPageManager.addDeprecatedItem(pageIndex, eFileType.PagePhotoDraw, session.drawPath);

                    pageView.refreshCellViews();
                    pageView.refreshCells();
                    // Without a frame, the page view is captured to an image and stored as the
                    // page's mix. Loading shows until the capture returns.
                    if(renderingsItem != null && !renderingsItem.hasFrame()){
                        pageView.showLoading();
                        pageView.captureCurrentPage(new ValueCallback2<String>() {
                            @Override
                            public void onValue(String mixPath) {
                                tmpPageManager.addDeprecatedItem(pageIndex, eFileType.PagePhotoMix, mixPath);
                                pageView.refreshCells();
                                pageView.dismissLoading();
                            }
                        });
                    }
                }
            }
        });

    }

    // loads the lesson behind an attach and offers its pictures as extra attaches
    private void downloadAttach(final SAgcAttach attach) {
        // Nothing happens when the permission is refused.
        PermissionHelper.instance.request(currentActivity(), new BooleanFinishListener() {
            @Override
            public void onFinish(boolean granted) {
                if (granted) {
                    // One wait handle, finished by whichever loader runs, gates the picture
                    // handling below.
                    TaskWaiter waiter = new TaskWaiter("downloadStory");
                    new Holder<>();
                    final Holder<Lesson> lessonHolder = new Holder<>();
                    // The download's progress is shown here and hidden in the waiter's finish
                    // callback.
                    final ShowPercentProgress progress = new ShowPercentProgress(currentActivity());
                    progress.show();
                    final BooleanFinishListener lessonFinish = waiter.newWaitHandle("waitLesson");
                    eContentType type = attach.contentType;
                    if (type == eContentType.Agc) {
                        AppBootstrap.userManager.loadAgcLessonById(attach.contentId, null, progress.getProgressListener(), new ResultCallback<Lesson>() {
                            @Override
                            public void onResult(boolean success, Lesson lesson) {
                                if (success) {
                                    lessonHolder.setValue(lesson);
                                }
                                lessonFinish.onFinish(success);
                            }
                        });
                    } else if (type == eContentType.AgcShow) {
                        // Attach type 1 finishes at once without a lesson, so no pictures are
                        // added.
                        if (attach.attachType == 1) {
                            lessonFinish.onFinish(true);
                        } else {
                            eContentType sourceContentType = attach.sourceContentType;
                            // The source type picks the loader. An EduLesson source loads the
                            // latest edu lesson by source id; any other source loads by source id
                            // and type.
                            if (sourceContentType == eContentType.EduLesson) {
                                AppBootstrap.userManager.loadEduLessonLatest(attach.sourceContentId, null, progress.getProgressListener(), new ResultCallback<Lesson>() {
                                    @Override
                                    public void onResult(boolean success, Lesson lesson) {
                                        if (success) {
                                            lessonHolder.setValue(lesson);
                                        }
                                        lessonFinish.onFinish(success);
                                    }
                                });
                            } else {
                                AppBootstrap.userManager.loadLessonOfType(attach.sourceContentId, sourceContentType, null,
                                        progress.getProgressListener(), new ResultCallback<Lesson>() {
                                    @Override
                                    public void onResult(boolean success, Lesson lesson) {
                                        if (success) {
                                            lessonHolder.setValue(lesson);
                                        }
                                        lessonFinish.onFinish(success);
                                    }
                                });
                            }
                        }
                    } else {
                        // All other types, null included, load the latest edu lesson: EduShow by
                        // its source id, the rest by contentId.
                        AppBootstrap.userManager.loadEduLessonLatest(type == eContentType.EduShow
                                ? attach.sourceContentId : attach.contentId, null, progress.getProgressListener(), new ResultCallback<Lesson>() {
                            @Override
                            public void onResult(boolean success, Lesson lesson) {
                                if (success) {
                                    lessonHolder.setValue(lesson);
                                }
                                lessonFinish.onFinish(success);
                            }
                        });
                    }
                    waiter.setFinishCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            progress.dismiss();
                            // Posted to the main handler so the list and the listener are touched
                            // on the main thread, whatever thread the waiter finishes on.
                            AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Lesson lesson = lessonHolder.value;
                                    // A failed load leaves the holder empty, so nothing is added
                                    // and the listener is not called.
                                    if (lesson != null && lesson.hasPictures()) {
                                        for (String pictureUrl : lesson.getPictures()) {
                                            SAgcAttach pictureAttach = new SAgcAttach();
                                            // Each picture becomes a PagePhotoMix attach holding
                                            // only a url, which pickAttachFromList and recordVideo
                                            // can then offer.
                                            pictureAttach.fileType = eFileType.PagePhotoMix;
                                            pictureAttach.contentUrl = pictureUrl;
                                            pickedAttaches.add(pictureAttach);
                                        }
                                        if (listener != null) {
                                            listener.onHelpTextChanged();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds a recorded or picked video as a new page and loads its thumbnail for that page. An
     * empty path does nothing.
     */
    private void replaceDrawingWithUrl(final String path){
        if(TextUtils.isEmpty(path)){
            return ;
        }
        if(currentActivity() != null){
            currentActivity().showLoadingOnUi();
        }
        // The page count before the model adds the video page. Below it serves as the new page's
        // index for the thumbnail and the page to show.
        final int pageIndex = getPageCount();
        pageView.setEditLayoutsVisibility(View.GONE, 0);
        pageManager.addVideoPage(path);
        pageView.onAudioSaved();
        // The path is flagged false while its thumbnail loads, and true when loading ends, whether
        // it succeeded or not.
        pageManager.addFlagFalse(path);
        if(contentLoader == null){
            contentLoader = new ImageLoader();
        }
        contentLoader.loadVideoThumb(path, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String second) {
                // Loading is hidden whether or not the thumbnail loaded. On failure the view is
                // not reloaded.
                if(currentActivity() != null){
                    currentActivity().dismissLoading();
                }
                pageManager.addFlagTrue(path);
                if(success){
                    pageManager.setPageThumbnail(pageIndex, second);
                    pageView.setPageCountVisible(false);
                    pageView.reloadContent();
                    pageView.refreshCellViews();
                    pageView.setCurrentPage(pageIndex);
                }
            }
        });
    }

    /**
     * Works like replaceDrawingWithUrl, with three differences. The video becomes the content's
     * own video source rather than a page, its thumbnail is stored as the content's video
     * thumbnail, and the page count stays visible.
     */
    private void replaceDrawingWithFile(final String path){
        if(TextUtils.isEmpty(path)){
            return ;
        }
        if(currentActivity() != null){
            currentActivity().showLoadingOnUi();
        }
        final int pageIndex = getPageCount();
        pageView.setEditLayoutsVisibility(View.GONE, 0);
        pageManager.setVideoSrcUrl(path);
        pageView.onAudioSaved();
        pageManager.addFlagFalse(path);
        if(contentLoader == null){
            contentLoader = new ImageLoader();
        }
        contentLoader.loadVideoThumb(path, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String second) {
                if(currentActivity() != null){
                    currentActivity().dismissLoading();
                }
                pageManager.addFlagTrue(path);
                if(success){
                    pageManager.setVideoThumbnail(second);
                    pageView.setPageCountVisible(true);
                    pageView.reloadContent();
                    pageView.refreshCellViews();
                    pageView.setCurrentPage(pageIndex);
                }
            }
        });
    }

    /**
     * Cancels the dialog's playback. Nothing happens before a recorder exists.
     */
    public void pauseRecording() {
        if (recordDialog != null) {
            recordDialog.cancelPlayback();
        }
    }

    /**
     * Toggles the dialog's playback. Nothing happens before a recorder exists.
     */
    public void resumeRecording() {
        if (recordDialog != null) {
            recordDialog.togglePlayback();
        }
    }

    /**
     * Plays the recording of the current page, or pauses it while it plays.
     */
    public void togglePlayback() {
        if (recordDialog != null) {
            recordDialog.playPage(currentPageIndex(), false);
        }
    }

    /**
     * Stores a video from the recording screen together with its ready thumbnail, so unlike the
     * replaceDrawing methods there is no loading step. isText chooses a new video page with a page
     * thumbnail and the page count hidden. Otherwise the video becomes the content's video with
     * its thumbnail, and the page count is shown.
     */
    private void replaceAudio(String path, String filePath, boolean isText) {
        if(TextUtils.isEmpty(path)) return;
        // Page count before the page is added, used as the new page's index.
        int pageIndex = getPageCount();
        pageView.setEditLayoutsVisibility(View.GONE, 0);
        if(isText){
            pageManager.addVideoPage(path);
        }else{
            pageManager.setVideoSrcUrl(path);
        }
        pageView.onAudioSaved();
        if(isText){
            pageManager.setPageThumbnail(pageIndex, filePath);
        }else{
            pageManager.setVideoThumbnail(filePath);
        }
        pageView.setPageCountVisible(!isText);
        pageView.reloadContent();
        pageView.refreshCellViews();
        pageView.setCurrentPage(pageIndex);
    }

    /**
     * Appends one page built from the given parts. Photo and drawing are added when not null, a
     * WritingText item when text is not empty, and the mix through the model at the new page's
     * index. Example: with 3 pages, pageIndex is 3 and the view moves to page 3 after reloading.
     */
    private void savePageItems(String photoUrl, String drawingUrl, String mixUrl, String text) {
        int pageIndex = getPageCount();
        SContentPage newPage = pageManager.addBlankPage();
        if (photoUrl != null) {
            SPageItem item = new SPageItem();
            item.contentUrl = photoUrl;
            item.fileType = eFileType.PagePhoto;
            newPage.items.add(item);
        }
        if (drawingUrl != null) {
            SPageItem item = new SPageItem();
            item.contentUrl = drawingUrl;
            item.fileType = eFileType.PagePhotoDraw;
            newPage.items.add(item);
        }
        if(!TextUtils.isEmpty(text)){
            SPageItem item = new SPageItem();
            item.content = text;
            item.fileType = eFileType.WritingText;
            newPage.items.add(item);
        }
        if (mixUrl != null) {
            pageManager.addDeprecatedItem(pageIndex, eFileType.PagePhotoMix, mixUrl);
        }

        // The indicator is updated from the old current index before the view jumps to the new
        // page.
        pageView.updatePageIndicator(currentPageIndex());
        pageView.reloadContent();
        pageView.refreshCellViews();
        pageView.setCurrentPage(pageIndex);
    }

    /**
     * Reads the page's photo and drawing again and opens the photo editor with the new text and
     * colour.
     */
    private void setPageText(int pageIndex, String text, int color, boolean isPageText) {
        SPageItem rawUrl = getPageItem(pageIndex, eFileType.PagePhoto);
        SPageItem drawUrl = getPageItem(pageIndex, eFileType.PagePhotoDraw);
        addPhotoSource(currentActivity(), pageIndex, rawUrl, drawUrl, text, color, isPageText);
    }


    /**
     * Same local-or-download step as addPhotoSource, except that an empty url counts as no source.
     * The drawing board then opens on the results.
     */
    public void editPhoto(){
        final SPageItem rawItem = getPageItem(currentPageIndex(), eFileType.PagePhoto);
        final SPageItem drawItem = getPageItem(currentPageIndex(), eFileType.PagePhotoDraw);
        final String[] tempFilePaths = new String[2];
        final TaskWaiter waiter = new TaskWaiter("editPhoto");
        final BooleanFinishListener firstFinish = waiter.newWaitHandle("loadPhoto");
        final BooleanFinishListener secondFinish = waiter.newWaitHandle("loadPhotoDraw");
        if(FileUtils.isLocalFile(rawItem.contentUrl)){
            tempFilePaths[0] = rawItem.contentUrl;
            firstFinish.onFinish(true);
        }else if(!TextUtils.isEmpty(rawItem.contentUrl)){
            CustomUtils.downloadFileResolved(rawItem.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    if(success){
                        tempFilePaths[0] = second;
                    }
                    firstFinish.onFinish(success);
                }
            });
        }else{
            firstFinish.onFinish(true);
        }

        if(FileUtils.isLocalFile(drawItem.contentUrl)){
            tempFilePaths[1] = drawItem.contentUrl;
            secondFinish.onFinish(true);
        }else if(!TextUtils.isEmpty(drawItem.contentUrl)){
            CustomUtils.downloadFileResolved(drawItem.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    if(success){
                        tempFilePaths[1] = second;
                    }
                    secondFinish.onFinish(success);
                }
            });
        }else{
            secondFinish.onFinish(true);
        }

        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The board opens only when the waiter reports success.
                if (success) {
                    openDrawingBoard(tempFilePaths[0], tempFilePaths[1]);
                }
            }
        });
    }

    /**
     * Edits the shown page's PageText. Stored JSON is read as PositionText for its text and
     * colour; plain text opens with the first colour.
     */
    public void editTextPage() {
        final SPageItem textItem = getPageItem(currentPageIndex(), eFileType.PageText);
        InputTextDialog inputTextDialog = new InputTextDialog(currentActivity());

        if(textItem.content != null){
            PositionText positionText;
            try {
                new JSONObject(textItem.content);
                positionText = new Gson().fromJson(textItem.content, PositionText.class);
                inputTextDialog.setInitialContent(positionText.toString(), positionText.getColorInt());
            } catch (JSONException e) {
                inputTextDialog.setInitialContent(textItem.content, Color.parseColor(InputTextDialog.COLOR_OPTIONS[0]));
            }

        }else{
            inputTextDialog.setInitialContent(null, Color.parseColor(InputTextDialog.COLOR_OPTIONS[0]));
        }
        inputTextDialog.setListener(new InputTextDialog.OnTextConfirmListener() {
            @Override
            public void onConfirm(String text, int color) {
                // Non-empty text goes through setPageText and the photo editor, which redraws the
                // page with it.
                if(!TextUtils.isEmpty(text)){
                    setPageText(currentPageIndex(), text, color, true);
                }else{
                    // Empty input removes existing text. When there was none, a toast asks for a
                    // description instead.
                    if(getPageItem(currentPageIndex(), eFileType.PageText).content != null){
                        pageManager.clearItemsOfType(currentPageIndex(), eFileType.PageText);
                        SPageItem item = getPageItem(currentPageIndex(),eFileType.PagePhotoRenderings);
                        // A framed page keeps its frame, because the renderings item is set again
                        // before the views refresh.
                        if(item != null && !StringUtils2.isNullOrEmpty(item.contentUrl) && content.pages.get(currentPageIndex()).pluggableUnit != null){
                            PictureFrameResult pictureFrameResult = new PictureFrameResult(item.imgBgUrl, item.imgBianTop,
                                    item.imgBian, "", content.pages.get(currentPageIndex()).pluggableUnit);
                            pageManager.setRenderingItem(currentPageIndex(), pictureFrameResult);
                        }
                        pageView.refreshCellViews();
                        // Without a frame, the page is captured again as its new mix image.
                        if(item != null && !item.hasFrame()){
                            pageView.showLoading();
                            pageView.captureCurrentPage(new ValueCallback2<String>() {
                                @Override
                                public void onValue(String mixPath) {
                                    setPageItemUrl(currentPageIndex(), eFileType.PagePhotoMix, mixPath);
                                    pageView.dismissLoading();
                                }
                            });
                        }

                    }else{
                        ToastUtils.makeToast(currentActivity(), SkinUtils.getString(R.string.message_tst_input_word_describe), Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog is dismissed in every case, the toast case included.
                inputTextDialog.dismiss();
            }
        });
        inputTextDialog.show();
    }



    /**
     * Same file step as editPhoto, but the frame picker opens, marked as coming from a photo.
     */
    public void editPhotoAndText(){
        final SPageItem rawItem = getPageItem(currentPageIndex(), eFileType.PagePhoto);
        final SPageItem drawItem = getPageItem(currentPageIndex(), eFileType.PagePhotoDraw);
        final String[] tempFilePaths = new String[2];
        final TaskWaiter waiter = new TaskWaiter("editPhoto");
        final BooleanFinishListener firstFinish = waiter.newWaitHandle("loadPhoto");
        final BooleanFinishListener secondFinish = waiter.newWaitHandle("loadPhotoDraw");
        if(FileUtils.isLocalFile(rawItem.contentUrl)){
            tempFilePaths[0] = rawItem.contentUrl;
            firstFinish.onFinish(true);
        }else if(!TextUtils.isEmpty(rawItem.contentUrl)){
            CustomUtils.downloadFileResolved(rawItem.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    if(success){
                        tempFilePaths[0] = second;
                    }
                    firstFinish.onFinish(success);
                }
            });
        }else{
            firstFinish.onFinish(true);
        }

        if(FileUtils.isLocalFile(drawItem.contentUrl)){
            tempFilePaths[1] = drawItem.contentUrl;
            secondFinish.onFinish(true);
        }else if(!TextUtils.isEmpty(drawItem.contentUrl)){
            CustomUtils.downloadFileResolved(drawItem.contentUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    if(success){
                        tempFilePaths[1] = second;
                    }
                    secondFinish.onFinish(success);
                }
            });
        }else{
            secondFinish.onFinish(true);
        }

        waiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    openPictureFrame(tempFilePaths[0], tempFilePaths[1], Boolean.TRUE);
                }
            }
        });
    }

    /**
     * Opens the frame picker with the page's pluggable units, or an empty list when there are
     * none. It also receives the page text and the frame and background catalogues loaded by
     * loadPluggableUnits.
     */
    private void openPictureFrame(String imagePath, String drawPath, Boolean fromPhoto) {
        ArrayList<PluggableUnitBean> emptyUnits = new ArrayList<>();
        List<PluggableUnitBean> pluggableUnit = content.pages.get(currentPageIndex()).pluggableUnit;
        List<PluggableUnitBean> units = pluggableUnit != null && pluggableUnit.size() > 0 ? pluggableUnit : emptyUnits;
        SPageItem textItem = getPageItem(currentPageIndex(), eFileType.PageText);
        PictureFrameActivity.launcher.start(pageView.getActivityHelper(), imagePath, drawPath, textItem.content, fromPhoto, units, frameList, bgList,
                new IndexedCallback<PictureFrameResult>() {
                    @Override
                    public void onResult(int resultCode, PictureFrameResult result) {
                        if (resultCode == Activity.RESULT_OK && result != null) {
                            int pageIndex = currentPageIndex();
                            // The picker's units replace the page's units, and its content url
                            // becomes the page's mix.
                            content.pages.get(currentPageIndex()).pluggableUnit = result.getPluggableUnit();
                            pageManager.addItem(pageIndex, eFileType.PagePhotoMix, result.getContentUrl());
                            // With no background and no frame parts, the rendering item is set and
                            // then every renderings item of the page is cleared, which leaves the
                            // page unframed. Otherwise the result is kept and becomes the page's
                            // rendering item.
                            if (StringUtils2.isNullOrEmpty(result.getImgBgUrl()) && StringUtils2.isNullOrEmpty(result.getImgBianTop())
                                    && StringUtils2.isNullOrEmpty(result.getImgBian())) {
                                pageManager.setRenderingItem(pageIndex, result);
                                pageManager.clearItemsOfType(currentPageIndex(), eFileType.PagePhotoRenderings);
                            } else {
                                pictureFrameResult = result;
                                pageManager.setRenderingItem(pageIndex, result);
                            }
                            pageView.refreshCellViews();
                            pageView.refreshCells();
                        }
                    }
                });
    }


    /**
     * Records audio for the first page. The dialog is made once, in audio-only mode. If the
     * content has no page, a blank page is created and hasNewPage is set. changeState starts
     * recording right away.
     */
    public void startAudioRecorder(final boolean changeState) {
        stopPlayback();
        if(recordDialog == null){
            recordDialog = new RecordDialogV2(pageView.getActivityContext());
            recordDialog.setRecordModel(RecordDialogV2.RecordModel.OnlyAudio);
            recordDialog.setRecordCallback(new RecordDialogV2.RecordCallback() {
                @Override
                public void onSaved(String recordPath) {
                    if(recordPath != null){
                        // Audio always goes to page 0, the page hasAudioPage checks. The duration,
                        // though, is set on the shown page.
                        pageManager.addItem(0, eFileType.PageAudio, recordPath);
                        pageManager.setCoverUrl(VoiceCoverConfig.voiceCoverUrl);
                        setPageRange(currentPageIndex(), AppUtils.getMediaDurationSafe(recordPath));
                        pageView.setRecordingEnabled(true);
                        pageView.reloadContent();
                        pageView.setCanEditContent(true);
                        pageView.onAudioSaved();
                    }
                    // Cleanup shared with cancel. If the shown page has audio, the add button is
                    // released. If it has none and the page was created for this recording, page 0
                    // is removed and the content reset.
                    final boolean wasNewPage = isNewPage();
                    clearNewPage();
                    pageView.resetAudioMode();
                    if(getPageCount()!= 0){
                        if(CustomUtils.hasAudioPage(currentPage())){
                            pageView.setAddAudioSelected(false);
                        }else if(wasNewPage){
                            pageManager.removePage(0);
                            pageManager.resetContent(contentType);
                            pageView.onAudioSaved();
                        }
                    }
                    pageView.showRetryRecord(true);
                }

                // Same cleanup as after saving, with nothing stored.
                @Override
                public void cancel() {
                    final boolean wasNewPage = isNewPage();
                    clearNewPage();
                    pageView.resetAudioMode();
                    if(getPageCount()!= 0){
                        if(CustomUtils.hasAudioPage(currentPage())){
                            pageView.setAddAudioSelected(false);
                        }else if(wasNewPage){
                            pageManager.removePage(0);
                            pageManager.resetContent(contentType);
                            pageView.onAudioSaved();
                        }
                    }
                }

                @Override
                public void onPlay() {
                    pageView.showPlayingState();
                }

                @Override
                public void finish() {
                    pageView.showRecordingState();
                }

                @Override
                public void pause() {
                    pageView.showRecordingState();
                }
            });
        }

        // Auto record and the selected add button apply only when pages already existed. The check
        // runs before a blank page may be added below.
        if(getPageCount()!= 0){
            recordDialog.setAutoRecord(true);
            pageView.setAddAudioSelected(true);
        }

        if (getPageCount() == 0) {  // 作业没有一页的时候，需要自动新建一页
            hasNewPage = true;
            pageManager.addBlankPage();
            pageManager.clearPageItems(0);
        }

        if(hasNewPage){
            pageView.reloadContent();
            pageView.refreshContentView();
        }
        // Without changeState the dialog is only prepared, and recording waits for a later toggle.
        if(changeState){
            pageView.showRecordingRunning();
            recordDialog.toggleRecording();
        }
    }


    /**
     * Adds a camera photo as a new page. With picture frames and cropping both on, the photo is
     * cropped first; an empty crop adds nothing and the listener is not called. Otherwise the
     * listener hears whether a photo came back.
     */
    public void pickPhotoFromCamera(final BooleanFinishListener listener){
        if(AppBootstrap.subjectModelConfig.hasPictureFrame() && AppBootstrap.userSession.isCropEnabled()){
            MediaSelector.getInstance().takePhoto(pageView.getActivityContext(), new ValueCallback2<String>() {
                @Override
                public void onValue(String s) {
                    SmartCropImageActivity.cropper.startCrop(pageView.getActivityContext().getHostActivity2(),
                            s, new IndexedCallback<String>() {
                                @Override
                                public void onResult(int resultCode, String path) {
                                    if (!StringUtils2.isNullOrEmpty(path)) {
                                        if(listener != null){
                                            listener.onFinish(!TextUtils.isEmpty(path));
                                        }
                                        pageView.setEditLayoutsVisibility(0, 0);
                                        // The new page's index. getPageCount() - 1 is read after
                                        // the page is added and points at the last page, where the
                                        // same path is also stored as the mix.
                                        final int pageIndex = getPageCount();
                                        newPageWithItem(eFileType.PagePhoto, path);

                                        pageManager.addItem(getPageCount() - 1, eFileType.PagePhotoMix, path);
                                        pageView.updatePageIndicator(currentPageIndex());
                                        pageView.reloadContent();
                                        pageView.refreshCellViews();
                                        pageView.setCurrentPage(pageIndex);
                                    }
                                }
                            });
                }
            });
            return;
        }
        MediaSelector.getInstance().takePhoto(pageView.getActivityContext(), new ValueCallback2<String>() {
            @Override
            public void onValue(String s) {
                if(listener != null){
                    listener.onFinish(!TextUtils.isEmpty(s));
                }
                // The listener is told before the empty check, so it also hears about a cancelled
                // capture.
                if(TextUtils.isEmpty(s)) return;
                pageView.setEditLayoutsVisibility(0, 0);
                final int pageIndex = getPageCount();
                newPageWithItem(eFileType.PagePhoto, s);
                pageManager.addItem(getPageCount() - 1, eFileType.PagePhotoMix, s);
                pageView.updatePageIndicator(currentPageIndex());
                pageView.reloadContent();
                pageView.refreshCellViews();
                pageView.setCurrentPage(pageIndex);
            }
        });
    }

    /**
     * Older record dialog flow. It prepares a page the way startAudioRecorder does, shows the
     * dialog, and on dismiss runs the same cleanup that removes a page made only for recording.
     */
    public void startAudioRecordDialog() {
        RecordDialog recordDialog = new RecordDialog(pageView.getActivityContext());
        recordDialog.setRecordModel(RecordDialog.RecordModel.OnlyAudio);
        if(getPageCount() != 0){
            // With pages present, the dialog offers saving and the add button shows as selected.
            recordDialog.setShowSaveOption(true);
            pageView.setAddAudioSelected(true);
        }
        if (getPageCount() == 0) {  // 作业没有一页的时候，需要自动新建一页
            hasNewPage = true;
            pageManager.addBlankPage();
            pageManager.clearPageItems(0);
        }

        if(hasNewPage){
            pageView.reloadContent();
            pageView.refreshContentView();
        }
        stopPlayback();
        recordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                final boolean wasNewPage = isNewPage();
                clearNewPage();
                pageView.resetAudioMode();
                if(getPageCount()!= 0){
                    if(CustomUtils.hasAudioPage(currentPage())){
                        pageView.setAddAudioSelected(false);
                    }else if(wasNewPage){
                        pageManager.removePage(0);
                        pageManager.resetContent(contentType);
                        pageView.onAudioSaved();
                    }
                }
            }
        });
        recordDialog.show();

        // Set after show. A saved file goes to page 0, and also sets the cover and the shown
        // page's duration.
        recordDialog.setListener(new RecordDialog.RecordListener() {
            @Override
            public void onRecordSaved(String savePath) {
                if(savePath != null){
                    pageManager.addItem(0, eFileType.PageAudio, savePath);
                    pageManager.setCoverUrl(VoiceCoverConfig.voiceCoverUrl);
                    setPageRange(currentPageIndex(), AppUtils.getMediaDurationSafe(savePath));
                    pageView.setRecordingEnabled(true);
                    pageView.reloadContent();
                    pageView.setCanEditContent(true);
                    pageView.onAudioSaved();
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Removes the shown page's audio. The recording and add states are then taken from the first
     * page, where recorded audio is kept.
     */
    public void saveAudioPage() {
        if(audioPlayer != null && audioPlayer.isPlaying()){
            audioPlayer.resetPlayback();
        }
        pageManager.clearItemsOfType(currentPageIndex(), eFileType.PageAudio);
        pageView.setRecordButtonEnabled(false);
        pageView.setRecordingEnabled(hasAudioPage());
        pageView.updateAddButtons(!hasAudioPage());
        pageView.refreshCells();
        pageView.refreshCellViews();
    }

    /**
     * Needs a view, and throws when the view's index lies outside the pages.
     */
    public SContentPage currentPage() {
        return getPage(currentPageIndex());
    }

    /**
     * isRecording is false while the camera is open and true once it returns a path. fromPhoto
     * puts the video on a new page; otherwise it becomes the content's video.
     */
    public void openCamera(int requestCode, int mediaType, String title, String tips, boolean fromPhoto) {
        pageView.isRecording = false;
        CameraActivity.startForResult(pageView.getActivityContext(), requestCode, mediaType, title, tips, new ValueCallback2<String>() {
            @Override
            public void onValue(String path) {
                pageView.isRecording = true;
                if(fromPhoto){
                    replaceDrawingWithUrl(path);
                }else{
                    replaceDrawingWithFile(path);
                }
            }
        });
    }

    public void openCameraWithTips(String title, String tips, boolean fromPhoto) {
        openCamera(CameraActivity.getMaxVideoCount(), CameraActivity.getMaxDurationSeconds(), title, tips, fromPhoto);
    }

    public void openCameraDefault(boolean fromPhoto) {
        openCamera(CameraActivity.getMaxVideoCount(), CameraActivity.getMaxDurationSeconds(), null, null, fromPhoto);
    }

    /**
     * Stores the audio on page 0 with the voice cover, and its duration on the shown page. change
     * tells the view whether the content can still be edited. A null path does nothing.
     */
    public void setAudioFromPath(String path, boolean change) {
        if(path == null) return;
        pageManager.addItem(0, eFileType.PageAudio, path);
        pageManager.setCoverUrl(VoiceCoverConfig.voiceCoverUrl);

        setPageRange(currentPageIndex(), AppUtils.getMediaDurationSafe(path));
        pageView.reloadContent();
        pageView.setCanEditContent(change);
        pageView.onAudioSaved();
        pageView.setRecordingEnabled(true);
        pageView.updateAddButtons(false);
    }

    /**
     * Adds picked gallery images, one new page each, with the same path as both photo and mix.
     * Example: with 2 pages and 3 images, pages 2 to 4 are added and the view shows page 2. With
     * frames and cropping on, each image given to the callback is cropped first, and only a
     * non-empty crop adds a page.
     */
    public void pickPhotosFromGallery(final BooleanFinishListener callback){
        if(AppBootstrap.subjectModelConfig.hasPictureFrame() && AppBootstrap.userSession.isCropEnabled()){
            MediaSelector.getInstance().pickMultiple(pageView.getActivityContext(), new ValueCallback2<String>() {
                @Override
                public void onValue(String s) {
                    SmartCropImageActivity.cropper.startCrop(pageView.getActivityContext().getHostActivity2(),
                            s, new IndexedCallback<String>() {
                                @Override
                                public void onResult(int resultCode, String croppedPath) {
                                    if (!StringUtils2.isNullOrEmpty(croppedPath)) {
                                        ArrayList<String> paths = new ArrayList<>();
                                        paths.add(croppedPath);
                                        pageView.setEditLayoutsVisibility(0, 0);
                                        if(callback != null){
                                            callback.onFinish(paths.size() > 0);
                                        }
                                        final int pageIndex = getPageCount();
                                        for(String path: paths) {
                                            newPageWithItem(eFileType.PagePhoto, path);
                                            pageManager.addItem(getPageCount() - 1, eFileType.PagePhotoMix, path);
                                        }
                                        pageView.updatePageIndicator(currentPageIndex());
                                        pageView.reloadContent();
                                        pageView.refreshCellViews();
                                        pageView.setCurrentPage(pageIndex);
                                    }
                                }
                            });
                }
            });
            return;
        }
        MediaSelector.getInstance().setMaxCount(MediaSelector.defaultMaxCount()).pickImages(pageView.getActivityContext(), new ValueCallback2<List<String>>() {
            @Override
            public void onValue(List<String> paths) {
                pageView.setEditLayoutsVisibility(0, 0);
                if(callback != null){
                    // The listener hears whether any image was picked before a null list ends the
                    // call.
                    callback.onFinish(paths != null && paths.size() > 0);
                }
                if(paths == null) return;
                final int pageIndex = getPageCount();
                for(String path: paths) {
                    newPageWithItem(eFileType.PagePhoto, path);
                    pageManager.addItem(getPageCount() - 1, eFileType.PagePhotoMix, path);
                }
                pageView.updatePageIndicator(currentPageIndex());
                pageView.reloadContent();
                pageView.refreshCellViews();
                pageView.setCurrentPage(pageIndex);
            }
        });


    }


    /**
     * Same result handling as openCamera. isRecording is off while the selector is open, and
     * fromPhoto chooses between a new page and the content's video.
     */
    public void openAudioSelector(int requestCode, final boolean fromPhoto) {
        pageView.isRecording = false;
        MediaSelector.getInstance().withRequestCode(requestCode).pickAudio(pageView.getActivityContext(), new ValueCallback2<String>() {
            @Override
            public void onValue(String path) {
                pageView.isRecording = true;
                if(fromPhoto){
                    replaceDrawingWithUrl(path);
                }else{
                    replaceDrawingWithFile(path);
                }
            }
        });
    }

    public void openVideoSelector(boolean fromPhoto) {
        openAudioSelector(CameraActivity.getMaxDurationSeconds(), fromPhoto);
    }


    /**
     * Takes the frame view's current mix image for the shown page. The stored background and frame
     * urls are applied again, with that image as content url.
     */
    public void applyPictureFrame(PictureFrameView view) {
        SPageItem item = getPageItem(currentPageIndex(), eFileType.PagePhotoRenderings);
        int pageIndex = currentPageIndex();
        String text = view.getMixPath();
        PictureFrameResult pictureFrameResult = new PictureFrameResult(item.imgBgUrl, item.imgBianTop,
                item.imgBian, text, content.pages.get(pageIndex).pluggableUnit);

        pageManager.addItem(pageIndex, eFileType.PagePhotoMix, text);
        pageManager.setRenderingItem(pageIndex, pictureFrameResult);
        pageView.refreshCells();
    }

    /**
     * Writes through addDeprecatedFlaggedItem with false, then refreshes both the cells and their
     * views.
     */
    public void setPageItemUrl(int pageIndex, eFileType type, String contentUrl) {
        pageManager.addDeprecatedFlaggedItem(pageIndex, type, contentUrl, false);
        pageView.refreshCells();
        pageView.refreshCellViews();
    }

    /**
     * Unlike setPageItemUrl, this does not refresh the view.
     */
    public void addPageItem(int pageIndex, eFileType type, String contentUrl) {
        pageManager.addItem(pageIndex, type, contentUrl);
    }

    /**
     * Shows the record dialog's play position on the view. Nothing happens before a recorder
     * exists.
     */
    public void showRecordDuration(){
        if(recordDialog != null){
            int duration = recordDialog.getPlayPosition();
            pageView.updateRecordDuration(duration);
        }
    }

    /**
     * Each call makes a new player for the range, then sets its start and end and whether the
     * shown time is reset.
     */
    public void playAudio(ImageView playBtn, TextView timeLabel, String audioUrl, int start, int end, boolean resetTime) {
        createAudioPlayerWithRange(playBtn, timeLabel, audioUrl, start, end);
        audioPlayer.configurePlayback(start, end, resetTime);
    }

    /**
     * With the add button selected, a page with audio is recorded again only when video is
     * preferred; otherwise its audio is removed. When the button is not selected, recording
     * starts.
     */
    public void onAddClicked(){
        if(pageView.isAddSelected()){
            if(CustomUtils.hasAudioPage(currentPage()) && videoPreferred){
                startAudioRecorder(true);
            }else{
                saveAudioPage();
            }
        }else{
            recordAudio();
        }
    }

    /**
     * Package visible for EditResultCallback. It needs a view.
     */
    int currentPageIndex(){
        return pageView.getCurrentPageIndex();
    }

    /**
     * Sets the content's video source and stores the second argument as its video thumbnail. The
     * view then shows the page at the page count taken before the call.
     */
    public void setAudioAndText(String recordPath, String text){
        int pageIndex = getPageCount();
        pageView.setEditLayoutsVisibility(View.GONE, 0);
        pageManager.setVideoSrcUrl(recordPath);
        pageManager.setVideoThumbnail(text);
        pageView.setPageCountVisible(true);
        pageView.onAudioSaved();
        pageView.setCurrentPage(pageIndex);

    }

    public int getPageCountOfManager() {
        return pageManager.getPageCount();
    }

    /**
     * These lookups return the first item of the type, or a detached empty item, never null.
     */
    public SPageItem getRenderingsItem(SContentPage page) {
        return findItem(page, eFileType.PagePhotoRenderings);
    }

    public SPageItem getAudioItem(SContentPage page) {
        return findItem(page, eFileType.PageAudio);
    }

    public SPageItem getPhotoItem(SContentPage page) {
        return findItem(page, eFileType.PagePhoto);
    }

    public SPageItem getDrawItem(SContentPage page) {
        return findItem(page, eFileType.PagePhotoDraw);
    }

    /**
     * Is told when lesson pictures arrive. Null means nobody is told.
     */
    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Throws for an index outside the list.
     */
    public SContentPage getPage(int pageIndex) {
        return getPages().get(pageIndex);
    }

    /**
     * Offers material and lesson pictures to make new pages. editting tells the selector that
     * there are no pages yet.
     */
    public void pickAttachFromList(BooleanFinishListener finishListener){
        boolean editting = getPageCount() == 0;

        // With nothing to offer, a toast shows and the listener hears false.
        if (!hasMaterialPhoto() && !hasPickedAttaches()) {
            ToastUtils.makeToast(currentActivity(), SkinUtils.getString(R.string.message_tst_no_task_material), Toast.LENGTH_SHORT).show();

            if (finishListener != null) {
                finishListener.onFinish(false);
            }
            return;
        }

        List<SAgcAttach> pickAttaches = new ArrayList<>();
        // Lesson pictures come first, followed by the photo-type materials only. Without lesson
        // pictures, all materials are offered. materialList is not null in that branch, because
        // the check above then needs a material photo.
        if(pickedAttaches != null && !pickedAttaches.isEmpty()){
            pickAttaches.addAll(pickedAttaches);
            if(materialList != null){
                for (SAgcAttach attach : materialList) {
                    eFileType ft = attach.fileType;
                    if (ft == eFileType.PagePhoto || ft == eFileType.PagePhotoMix
                            || ft == eFileType.PagePhotoDraw) {
                        pickAttaches.add(attach);
                    }
                }
            }
        }else{
            pickAttaches.addAll(materialList);
        }

        SelectAttachActivity.launchSelectAttach(pageView.getActivityHelper(), editting, pickAttaches,
                new ValueCallback2<List<SAgcAttach>>() {
                    @Override
                    public void onValue(List<SAgcAttach> uws) {
                        if (finishListener != null) {
                            finishListener.onFinish(uws != null && uws.size() > 0);
                        }
                        if(uws == null || uws.size() == 0) return;
                        pageView.setEditLayoutsVisibility(0, 0);
                        final int pageIndex = getPageCount();
                        // Each chosen attach becomes a new page, with its url as both photo and
                        // mix.
                        for(SAgcAttach uw: uws) {
                            newPageWithItem(eFileType.PagePhoto, uw.contentUrl);
                            pageManager.addItem(getPageCount() - 1, eFileType.PagePhotoMix, uw.contentUrl);
                        }

                        pageView.updatePageIndicator(currentPageIndex());
                        pageView.reloadContent();
                        pageView.refreshCellViews();
                        pageView.setCurrentPage(pageIndex);
                    }
                });
    }

    /**
     * Copies a library item by title. The view's loading is hidden when the result comes.
     */
    public void loadTitle(String title, final BoolValueCallback<String> callback) {
        pageManager.setLoadingListener(new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String value) {
                pageView.dismissLoading();
                callback.onResult(success, value);
            }
        });

        pageManager.copyFromLibrary(title, currentActivity());
    }

    /**
     * A practice with a bind type and value creates the practice with eWayCreationType.all.
     * Otherwise an existing id is submitted. With neither, no request is made and the callback is
     * not called.
     */
    public void submitPractice(String bindType, String bindValue, eAgcType sourceType, String sourceId, boolean autoCorrect, final BoolValueCallback<String> callback) {
        if(!TextUtils.isEmpty(bindType) && !TextUtils.isEmpty(bindValue) && sourceType == eAgcType.practice){
            pageManager.setLoadingListener(new BoolValueCallback<String>() {
                @Override
                public void onResult(boolean success, String value) {
                    pageView.dismissLoading();
                    callback.onResult(success, value);
                }
            });
            pageManager.createPractice(currentActivity(), bindType, bindValue, sourceType, sourceId, autoCorrect, eWayCreationType.all, coursewareType, null);
        }else if(pageManager.getContent().id != null){
            pageManager.setLoadingListener(new BoolValueCallback<String>() {
                @Override
                public void onResult(boolean success, String value) {
                    pageView.dismissLoading();
                    callback.onResult(success, value);
                }
            });
            pageManager.submitOnly(currentActivity(), pageManager.getContent().id);
        }
    }

    /**
     * Offers the lesson pictures when there are any, else the materials. replaceAudio
     * ignores an empty path.
     */
    public void recordVideo(boolean isText) {
        BaseActivity hostActivity = currentActivity();
        RecordingVideoActivity.startWithStrings(hostActivity, getAttachUrls(hasPickedAttaches() ? pickedAttaches : materialList), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    // The recording screen returns the video path and its thumbnail under these
                    // keys.
                    String videoPath = data.getStringExtra("kVideoPath");
                    String thumbnail = data.getStringExtra("kThumbnail");
                    Log.d("devtrace", "path" + videoPath + " thumbnail = " + thumbnail);
                    replaceAudio(videoPath, thumbnail, isText);
                }
            }
        });
    }

    /**
     * Opens an empty drawing board. A returned session becomes a new page from its photo, drawing
     * and image paths, with no text.
     */
    public void createDrawingPage(BooleanFinishListener finishListener) {
        DrawingBoardActivity.launch(pageView.getActivityContext(), new DoodleSession(null, null), new IndexedCallback<DoodleSession>() {
            @Override
            public void onResult(int resultCode, DoodleSession session) {
                if (finishListener != null) {
                    finishListener.onFinish(resultCode == Activity.RESULT_OK && session != null);
                }
                if (resultCode == Activity.RESULT_OK && session != null) {
                    pageView.setEditLayoutsVisibility(0, 0);
                    savePageItems(session.photoPath, session.drawPath, session.imagePath, null);
                }
            }
        });
    }

    /**
     * Fills the step text with a video count and a number of seconds. Simple mode uses 5 and 5 *
     * 60 = 300; otherwise CameraActivity's limits apply. The video homework wording is used for a
     * new CustomAnswer work that is not a practice.
     */
    public String getCreateStepDesc() {
        if (contentType == eContentType.CustomAnswer && isPractice == false && isCreate) {
            return String.format(SkinUtils.getString(R.string.description_do_video_homework_step_desc), !isSimpleMode ? CameraActivity.getMaxVideoCount() : 5, !isSimpleMode ? CameraActivity.getMaxDurationSeconds() : 5 * 60);
        } else {
            return String.format(SkinUtils.getString(R.string.description_do_create_homework_step_desc), !isSimpleMode ? CameraActivity.getMaxVideoCount() : 5, !isSimpleMode ? CameraActivity.getMaxDurationSeconds() : 5 * 60);
        }
    }

    /**
     * A non-practice CustomAnswer gets the video homework text with count and seconds. The
     * practice text takes only the count.
     */
    public String getPractiseStepDesc() {
        if (contentType == eContentType.CustomAnswer && isPractice == false) {
            return String.format(SkinUtils.getString(R.string.description_do_video_homework_step_desc), !isSimpleMode ? CameraActivity.getMaxVideoCount() : 5, isSimpleMode ? 5 * 60 : CameraActivity.getMaxDurationSeconds());
        } else {
            return String.format(SkinUtils.getString(R.string.description_do_practise_step_desc), !isSimpleMode ? CameraActivity.getMaxVideoCount() : 5);
        }
    }

    /**
     * Uses the wording that mentions screen recording when the subject allows it and there are
     * pictures to record over. Both texts take, in order, the subject's video maximum, the count,
     * the maximum again and the seconds.
     */
    public String getVideoStepDesc(){
        String desc;
        if(AppBootstrap.subjectModelConfig.hasSreenRecInCustomWork && (hasPickedAttaches() || hasMaterialPhoto())){
            desc = String.format(SkinUtils.getString(R.string.description_do_create_homework_multi_video_contain_record_step_desc),
                    AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(),
                    !isSimpleMode ? CameraActivity.getMaxVideoCount() : 5,
                    AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(),
                    !isSimpleMode ? CameraActivity.getMaxDurationSeconds() : 5 * 60
            );
        }else{
            desc = String.format(SkinUtils.getString(R.string.description_do_create_homework_multi_video_step_desc),
                    AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(),
                    !isSimpleMode ? CameraActivity.getMaxVideoCount() : 5,
                    AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(),
                    !isSimpleMode ? CameraActivity.getMaxDurationSeconds() : 5 * 60
            );
        }

        return desc;
    }

    /**
     * Same argument order as getVideoStepDesc, with 5 videos and 300 seconds in simple mode.
     */
    public String getVideoHomeworkStepDesc() {
        return String.format(SkinUtils.getString(R.string.description_do_video_homework_multi_video_step_desc),
                AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(),
                isSimpleMode ? 5 : CameraActivity.getMaxVideoCount(),
                AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount(),
                isSimpleMode ? 5 * 60 : CameraActivity.getMaxDurationSeconds());
    }

    /**
     * Takes the count and the seconds, which are 5 and 300 in simple mode.
     */
    public String getWritingStepDesc() {
        return String.format(SkinUtils.getString(R.string.description_do_creation_has_write_mode_step_desc),
                isSimpleMode ? 5 : CameraActivity.getMaxVideoCount(), isSimpleMode ? 5 * 60 : CameraActivity.getMaxDurationSeconds());
    }

    /**
     * Teachers and students get different wording. Both use CameraActivity's limits; the
     * simple-mode values do not apply here.
     */
    public String getSolutionStepDesc() {
        String desc;
        if(AppBootstrap.userSession.isTeacher()){
            desc = String.format(SkinUtils.getString(R.string.description_do_create_solution_teacher_step_desc),
                    CameraActivity.getMaxVideoCount(),
                    CameraActivity.getMaxDurationSeconds()
            );
        }else{
            desc = String.format(SkinUtils.getString(R.string.description_do_create_solution_student_step_desc),
                    CameraActivity.getMaxVideoCount(),
                    CameraActivity.getMaxDurationSeconds()
            );
        }
        return desc;
    }

    /**
     * For the same path, a playing player pauses, and otherwise rewind is called. For a new path,
     * or with no player yet, a fresh player is made for the path and rewind is called on it.
     */
    public void togglePlayAudio(ImageView imgAudio, TextView timeAudio, String path) {
        if(audioPlayer != null){
            if(audioPlayer.getPath().equals(path)){
                if(audioPlayer.isPlaying()){
                    audioPlayer.pausePlayback();
                }else{
                    audioPlayer.rewind();
                }
            }else{
                createAudioPlayer(imgAudio, timeAudio, path);
                audioPlayer.rewind();
            }
        }else{
            createAudioPlayer(imgAudio, timeAudio, path);
            audioPlayer.rewind();
        }
    }

    /**
     * Stores a duration in the model for the page. Callers pass the media length from
     * AppUtils.getMediaDurationSafe.
     */
    public void setPageRange(int pageIndex, int duration) {
        pageManager.setPageDuration(pageIndex, duration);
    }

    /**
     * An old player that is still playing is reset before it is replaced. The animated icon
     * depends on the app version.
     */
    public void createAudioPlayer(ImageView imgAudio, TextView timeAudio, String path) {
        if(audioPlayer != null && audioPlayer.isPlaying()){
            audioPlayer.resetPlayback();
        }
        audioPlayer = new AudioPlayHelper(imgAudio, timeAudio, path,
                R.drawable.ls_play_record_btn_three, VersionSwitch.pickResByVersion(R.drawable.animate_audio_play_circle, R.drawable.animate_audio_play_circle_portrait));
    }

    /**
     * Like createAudioPlayer, but playback is limited to start and end.
     */
    public void createAudioPlayerWithRange(ImageView playBtn, TextView timeLabel, String audioUrl, int start, int end) {
        if(audioPlayer != null && audioPlayer.isPlaying()){
            audioPlayer.resetPlayback();
        }
        audioPlayer = new AudioPlayHelper(playBtn, timeLabel, audioUrl,
                R.drawable.ls_play_record_btn_three, VersionSwitch.pickResByVersion(R.drawable.animate_audio_play_circle, R.drawable.animate_audio_play_circle_portrait),
                start, end);
    }

    /**
     * Both players are optional, and a null one is skipped.
     */
    public void stopPlayback() {
        if(audioPlayer != null){
            audioPlayer.resetPlayback();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

    }

    /**
     * Hands in an answer again: a non-empty contentId submits that existing answer content (its pages, then the
     * answer); otherwise a new answer content is created for the class and group and submitted.
     */
    public void updateTask(String classId, String groupId, eAgcType agcType, String contentId, String name, boolean canShare, final PairCallback<Boolean, String> callback) {
        stopPlayback();
        pageView.showLoading();
        // Hides the loading shown above before the caller sees the result. Both branches use it.
        PairCallback<Boolean, String> done = (success, value) -> {
            pageView.dismissLoading();
            callback.onResult(success, value);
        };
        if (!TextUtils.isEmpty(contentId)) {
            pageManager.submitThenCallback(currentActivity(), contentId, done);
        } else {
            pageManager.createAnswerContent(currentActivity(), classId, groupId, agcType, name, canShare, done);
        }
    }

    /**
     * A non-empty class activity id submits to that activity. Otherwise the answer is submitted
     * with its bind and source. Playback stops and loading shows first, and both paths hide the
     * loading before the caller's callback runs.
     */
    public void submitWork(String bindType, String bindValue, eAgcType sourceType, String classActivityId, String sourceId, boolean autoCorrect, final PairCallback<Boolean, String> callback) {
        stopPlayback();
        pageView.showLoading();
        if(!TextUtils.isEmpty(classActivityId)){
            pageManager.submitClassActivity(currentActivity(), classActivityId, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    pageView.dismissLoading();
                    callback.onResult(success, second);
                }
            });
        }else{
            pageManager.submitAnswer(currentActivity(), bindType, bindValue, sourceType, sourceId, autoCorrect, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String second) {
                    pageView.dismissLoading();
                    callback.onResult(success, second);
                }
            });
        }
    }

    /**
     * Stops recording. Nothing happens before a recorder exists.
     */
    public void pauseRecord() {
        if(recordDialog != null){
            recordDialog.stopRecording();
        }
    }

    public SAgcAudio getAgcAudio() {
        return content.agcAudio;
    }

    public String getTitle() {
        return content.title;
    }

    public CustomTaskModel getPageManager() {
        return pageManager;
    }

    public void setAgcAudio(SAgcAudio audio) {
        pageManager.setAgcAudio(audio);
    }

    public void applyCoverUrl() {
        pageManager.setCoverUrl(VoiceCoverConfig.voiceCoverUrl);
    }

    public String getDisplayText() {
        return pageManager.getDisplayText();
    }

    public SAgcVideo getAgcVideo() {
        return content.agcVideo;
    }

    public int getMediaCount() {
        return pageManager.getMediaCount();
    }

    /**
     * True when the page's audio item has a url. A page without audio yields an empty item, so the
     * result is false.
     */
    public boolean hasAudio(int pageIndex) {
        return !TextUtils.isEmpty(getPageItem(pageIndex, eFileType.PageAudio).contentUrl);
    }


    /**
     * An activity passed at creation takes precedence. Otherwise the view supplies the activity,
     * so one of the two must be present.
     */
    private BaseActivity currentActivity(){
        if(activity != null) {
            return activity.getHostActivity();
        }
        return pageView.getActivityContext();
    }

}
