/*
 * A screen section for composing a post (a class or school moment, or a notice) from text, an
 * optional title and either several images or one video, then uploading the media and publishing
 * it. Selected media live in `items`, and a trailing placeholder entry (viewType -1) is drawn as
 * the "add" cell. The list reaches the RecyclerViewBinder through loadPage, createHolder and
 * bindHolder, and every change ends in refreshList. On publish the placeholder is dropped and the
 * local files are uploaded through an UploadManager whose waits are grouped by a TaskWaiter.
 * Upload callbacks overwrite the item paths and video URLs in place. When the waiter finishes,
 * publishMoment runs once for the target, or once per selected group in sequence for class
 * notices.
 */
package app.publish;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.community.model.PublishContentResponse;
import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.community.model.eTargetType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.customView.widget.GridSpacingItemDecoration;
import com.quanevan.tyty.inst.ui.group.PublishContentCell;
import com.quanevan.tyty.inst.ui.group.PublishContentDocActivity;
import com.quanevan.tyty.inst.ui.group.list.Requseter.PublishContentGroupRequester;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.dialog.CommonGroupGridSelectDialog;
import com.quanevan.tyty.inst.ui.select.group.GroupList;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.select.group.SelectGroupQP;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.ValueCallback2;

import tracking.ClickTracker;

import download2.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import resource.SkinUtils;

import app.download.ProgressUpdater;

import ui.subview.LayoutSubview;

import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.device.SizeUtils;

import app.widget.ImageLoader;

import app.doodle.DoodleSession;

import app.session.ListCallback;
import app.session.PagedLoader;

import ui.paging.ViewHolderBinder;

import wrongbook.share.FailItemListDialog;

/**
 * 发布朋友圈
 */

public class PublishContentView extends LayoutSubview implements PagedLoader<PublishContentView.PublishItem>, ViewHolderBinder<PublishContentView.PublishItem, PublishContentCell>
{

    EditText contentEdit;
    EditText titleEdit;
    ColorFiltImageView addImageButton;
    TextView inputCountView;
    /**
     * Created in onRootViewReady after the first placeholder is added, and dropped in release2;
     * refreshList must not run after release.
     */
    RecyclerViewBinder<PublishItem, PublishContentCell> mediaBinder;
    RecyclerView recyclerView;
    /**
     * Loads video thumbnails for newly picked videos; release2 cancels its pending work.
     */
    ImageLoader contentFetcher;
    /**
     * Created fresh for each upload batch; the per-file progress callbacks and both post-upload
     * handlers go through it.
     */
    ShowPercentProgress progressDialog;

    /**
     * Media entries first, then at most one placeholder (viewType -1) at the end; several methods
     * remove the last entry assuming it is that placeholder.
     */
    private List<PublishItem> items = new ArrayList<>();
    /**
     * Starts at 0 and is not set anywhere in this class. While it stays 0, a non-empty list never
     * regains a placeholder, and any added item makes trimPlaceholder drop the last entry.
     */
    public int maxItems = 0;
    private EditTextLimiter textCounter;

    private String targetId;
    private eTargetType targetType;
    private eMomentType momentType;

    private AutoRelativeLayout titleLayout;
    private AutoRelativeLayout sensitiveWordContainer;
    private AutoRelativeLayout publishContentLayout;
    private TextView selectedGroupText;
    private Button publishButton;

    /**
     * Last result from the group picker; null after a cancelled pick. submitPublish requires it to
     * be non-empty for class notices.
     */
    protected GroupList selectedGroups;

    public PublishContentView(BaseActivity activity, String targetId, eTargetType targetType, eMomentType momentType)
    {
        super(activity, R.layout.publish_content_subview_port);
        this.targetId = targetId;
        this.targetType = targetType;
        this.momentType = momentType;

    }

    @Override
    public PublishContentCell createHolder(ViewGroup parentView, int viewType) {
        return new PublishContentCell(parentView, viewType);

    }

    /**
     * A placeholder cell shows only the add layout and opens the add menu. A media cell shows its
     * cover, a video badge when a video is attached, and delete and preview handlers.
     */
    @Override
    public void bindHolder(PublishContentCell viewHolder, int position, PublishItem cellData) {
        // 适配内容展示
        if (cellData.viewType == -1) {
            // 显示添加按钮
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.coverImage.setVisibility(View.GONE);
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.itemView.setOnClickListener(v -> onAddClick(v));
        } else {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.coverImage.setVisibility(View.VISIBLE);
            viewHolder.addLayout.setVisibility(View.GONE);
            SkinUtils.setImageResource(viewHolder.coverImage, R.drawable.ls_book_default_portrait);

            // Videos show their thumbnail URL; images use their path, which is either a local file
            // or the uploaded address after a finished upload.
            AppBootstrap.contentObserver.loadWithDefaultOptionsFlags(cellData.video != null ? cellData.video.thumbnailUrl : cellData.path,
                    viewHolder.coverImage, true, false);

            viewHolder.videoIcon.setVisibility(cellData.video == null ? View.GONE : View.VISIBLE);

            // 点击删除
            viewHolder.deleteButton.setOnClickListener(v -> onRemoveItemClick(position, v));
            // 查看大图
            viewHolder.coverImage.setOnClickListener(v -> onItemClick(cellData, position, v));
        }
    }

    /**
     * Looks up the views, adjusts the labels and visible rows for the moment type, and sets up the
     * media grid and the 2000-character text limit.
     */
    @Override
    protected void onRootViewReady() {
        contentFetcher = new ImageLoader();

        recyclerView = (RecyclerView) findView(R.id.publish_h_list);
        // 内容
        contentEdit = (EditText) findView(R.id.publish_et);

        titleEdit = (EditText) findView(R.id.publish_title_et);
        titleLayout = (AutoRelativeLayout) findView(R.id.publish_title_layout);

        publishContentLayout = (AutoRelativeLayout) findView(R.id.select_publish_content);
        sensitiveWordContainer = (AutoRelativeLayout) findView(R.id.publish_sensitive_word_container);
        selectedGroupText = (TextView) findView(R.id.publish_content);
        publishButton = (Button) findView(R.id.btn_publish);
        publishButton.setOnClickListener(v -> onPublishClick(v));

        TextView textView = (TextView) findView(R.id.notification_content);
        // Both moment types share the same label and differ only in the hint text. Every other
        // type is treated as a notice and shows the title row, and only class_notice also shows
        // the class selector row.
        if (momentType == eMomentType.class_moment) {
            textView.setText(String.format("%s%s", SkinUtils.getString(R.string.button_class_moment), SkinUtils.getString(R.string.button_n_rong)));
            contentEdit.setHint(SkinUtils.getString(R.string.description_input_class_moment_placeholder));
        } else if (momentType == eMomentType.inst_moment) {
            textView.setText(String.format("%s%s", SkinUtils.getString(R.string.button_class_moment), SkinUtils.getString(R.string.button_n_rong)));
            contentEdit.setHint(SkinUtils.getString(R.string.description_input_school_moment_placeholder));
        } else {
            textView.setText(SkinUtils.getString(R.string.description_notification_content));
            if (momentType == eMomentType.class_notice) {
                setViewShown(publishContentLayout, true);
                publishContentLayout.setOnClickListener(v -> onSelectClassClick(v));
            }
            setViewShown(titleLayout, true);
            contentEdit.setHint(SkinUtils.getString(R.string.description_input_notification_placeholder));
        }
        sensitiveWordContainer.setOnClickListener(v -> onDocClick(v));

        this.textCounter = EditTextLimiter.forEditText(this.contentEdit);
        inputCountView = (TextView) findView(R.id.publish_input_count);

        addImageButton = (ColorFiltImageView) findView(R.id.publish_content_add);
        // The placeholder is added before the binder is built, so the first refresh already shows
        // the add cell.
        ensurePlaceholder();
        mediaBinder = new RecyclerViewBinder<>(getContext2(), recyclerView, new GridSpacingItemDecoration(4, SizeUtils.scaleHeight(5), false), 2, 4);
        mediaBinder.setup(this, this, -1);
        mediaBinder.refresh();

        textCounter.setMaxLength(2000,  (left, count) -> onInputCountChanged(left, count));
    }

    /**
     * Cancels pending thumbnail loads and drops the grid references before the base class releases
     * the view.
     */
    @Override
    public void release2() {

        if (contentFetcher != null) {
            this.contentFetcher.cancelAll();
            this.contentFetcher = null;
        }
        if (mediaBinder != null) {
            mediaBinder = null;
        }
        if (recyclerView != null) {
            recyclerView = null;
        }
        super.release2();
    }

    /**
     * Waits on one handle per upload; its finish callback starts the actual publish. It is
     * replaced on every publish attempt.
     */
    TaskWaiter uploadSession;

    /**
     * Publishing path for moments and school notices. It checks sensitive words, removes the
     * placeholder, requires a title for notices and some text or media, then either publishes at
     * once or uploads first.
     */
    public void publishWithoutGroups() {
            String content = contentEdit.getText().toString();
            String title = titleEdit.getText().toString();

            if (containsSensitiveWord()) {
                showSensitiveWarning();
                return;
            }

            // The placeholder must go before counting and uploading, or it would be sent as an
            // image with a null path.
            if (items.size() > 0 && items.get(items.size() - 1).viewType == -1) {
                items.remove(items.size() - 1);
            }
            // 标题最少输入
            if (momentType == eMomentType.class_notice || momentType == eMomentType.inst_notice) {
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showResToast(getContext2(), R.string.message_tst_add_title_first);
                    return;
                }
            }

            // Media alone is enough; an empty text is rejected only when nothing is attached.
            if (items.size() == 0 && TextUtils.isEmpty(content)) {
                ToastUtils.showResToast(getContext2(), R.string.message_tst_add_contents_first);
                return;
            }

            if (items.size() == 0) {
                publishContent(content, title, null, null, null);
            } else {
                progressDialog = new ShowPercentProgress(getContext2());
                progressDialog.setMessages(SkinUtils.getString(R.string.description_scz_shang), "");
                progressDialog.showProgress();

                UploadManager uploadManager = new UploadManager();
                uploadSession = new TaskWaiter("publishContentVideo");
                // A single video entry uploads its source file and thumbnail; in every other case
                // each entry is uploaded as an image.
                if (items.size() == 1 && items.get(0).video != null) {
                    uploadVideo(items.get(0).video, uploadManager);
                } else {
                    uploadImages(uploadManager);
                }

                // Every task is queued on the manager before any upload starts, so the progress
                // dialog knows all files and sizes up front.
                startUploads(uploadManager);
                uploadSession.setFinishCallback((success) -> publishAfterUpload(content, title, success));
            }
    }

    /**
     * Group-notice path, reached from submitPublish after validation. The text is cut to 700
     * characters for the short form and the full text is still sent, then the post is published to
     * each group in turn, after uploading if media is attached.
     */
    public void publishToGroupsWithMedia(List<SGroupInfo> selectedClasses) {
            String s = contentEdit.getText().toString();
            String shortContent = s;
            if (shortContent.length() > 700) {
                shortContent = shortContent.substring(0, 700);
            }
            String title = titleEdit.getText().toString();

            if (items.size() > 0 && items.get(items.size() - 1).viewType == -1) {
                items.remove(items.size() - 1);
            }

            // 标题最少输入
            if (momentType == eMomentType.class_notice || momentType == eMomentType.inst_notice) {
                if (TextUtils.isEmpty(title)) {
                    ToastUtils.showResToast(getContext2(), R.string.message_tst_add_title_first);
                    return;
                }
            }

            if (items.isEmpty()) {
                publishToGroups(shortContent, s, title, null, null, null, selectedClasses);
            } else {
                progressDialog = new ShowPercentProgress(getContext2());
                progressDialog.setMessages(SkinUtils.getString(R.string.description_scz_shang), "");
                progressDialog.showProgress();

                UploadManager uploadManager = new UploadManager();
                uploadSession = new TaskWaiter("publishContentVideo");
                if (items.size() == 1 && items.get(0).video != null) {
                    uploadVideo(items.get(0).video, uploadManager);
                } else {
                    uploadImages(uploadManager);
                }

                // shortContent is reassigned above, so it is not effectively final and the lambda
                // needs this copy.
                String finalShortContent = shortContent;
                startUploads(uploadManager);
                uploadSession.setFinishCallback((b) -> publishAfterUploadWithGroups(finalShortContent, s, title, selectedClasses, b));
            }
    }

    /**
     * The return value is inverted: true means the input was rejected and a toast was shown. A
     * title is always required, plus text or at least one media entry.
     */
    public boolean validateInput() {
        String title = titleEdit.getText().toString();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_add_title_first);
            return true;
        }
        // items still holds the placeholder at this point, so its size is at least 1 whenever a
        // placeholder exists.
        if (items.size() == 0 && TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_add_contents_first);
            return true;
        }
        return false;
    }

    /**
     * Runs when every upload wait has finished. On failure it only closes the progress dialog and
     * publishes nothing, leaving the user on the screen.
     */
    private void publishAfterUpload(String content, String title, boolean success) {
        progressDialog.dismissProgress();
        LSLogUtils.dAli("上传结果回调成功, ShowPercentProgress Dismiss");
        //成功时，向services提交
        if (success) {
            List<String> lists = new ArrayList<>();
            String videoUrl = null;
            String videoThumb = null;
            // items is non-empty here because this callback is only set up when there was media. A
            // video post sends the video URL and thumbnail; an image post sends all paths as
            // attachments with the first path as the thumbnail.
            if (items.get(0).video != null) {
                videoUrl = items.get(0).video.getUrl();
                videoThumb = items.get(0).video.thumbnailUrl;
            } else {
                for (PublishItem item : items) {
                    lists.add(item.path);
                }
                if (lists.size() > 0) {
                    videoUrl = null;
                    videoThumb = lists.get(0);
                }
            }
            publishContent(content, title, videoUrl, videoThumb, lists);
        }
    }

    /**
     * The first pass registers each path with zero progress and its file size, and the second pass
     * starts the uploads with the manager's per-path completion callback.
     */
    private void startUploads(UploadManager uploadManager) {
        for (UploadManager.UploadTask uploadTask : uploadManager.getTaskList()) {
            progressDialog.getProgressTracker().update(uploadTask.path, 0L, FileUtils.getFileSize(new File(uploadTask.path)));
        }
        for (UploadManager.UploadTask uploadTask : uploadManager.getTaskList()) {
            uploadFile(uploadTask.uploadType, uploadTask.path, uploadManager.getCallback(uploadTask.path));
        }
    }

    /**
     * Only local files are uploaded; a source or thumbnail that is already remote keeps its URL
     * and gets no wait handle.
     */
    private void uploadVideo(SAgcVideo video, UploadManager uploadManager) {
        if (video != null) {
            String srcOssUrl = video.srcOssUrl;
            String thumbnailUrl = video.thumbnailUrl;
            // 上传视频源文件
            if (FileUtils.isLocalFile(srcOssUrl)) {
                uploadManager.addUpload(eUploadFileType.video, srcOssUrl, uploadSession.newWaitHandle("VIDEO_UPLOAD"), (b, result) -> setVideoSrcUrl(video, b, result));
            }
            // 上传视频缩略图
            if (FileUtils.isLocalFile(thumbnailUrl)) {
                uploadManager.addUpload(eUploadFileType.image, thumbnailUrl, uploadSession.newWaitHandle("IMAGE_UPLOAD"), (b, result) -> setVideoThumbnail(video, b, result));
            }
        }
    }

    /**
     * On success the local source path is replaced by the uploaded address, which getUrl later
     * reports to publishMoment. On failure the field is left unchanged.
     */
    private static void setVideoSrcUrl(SAgcVideo video, boolean success, String data) {
        if (success) {
            video.srcOssUrl = data;
        }
    }

    private static void setVideoThumbnail(SAgcVideo video, boolean success, String data) {
        if (success) {
            video.thumbnailUrl = data;
        }
    }

    /**
     * Every entry is queued even if its path is not a local file; uploadFile then reports failure
     * for missing files.
     */
    private void uploadImages(UploadManager uploadManager) {
        for (PublishItem item : items) {
            uploadManager.addUpload(eUploadFileType.image, item.path, uploadSession.newWaitHandle("uploadImgs"), (b, result) -> setItemImageUrl(item, b, result));
        }
    }

    /**
     * Rewrites the entry in place, so the attachment list built after upload contains uploaded
     * addresses instead of local paths.
     */
    private static void setItemImageUrl(PublishItem item, boolean success, String data) {
        if (success) {
            item.path = data;
        }
    }

    /**
     * Same result handling as publishAfterUpload, but it passes the already shortened text and the
     * group list to publishToGroups.
     */
    private void publishAfterUploadWithGroups(String finalShortContent, String content, String title, List list, boolean success) {
        progressDialog.dismissProgress();
        LSLogUtils.dAli("上传结果回调成功, ShowPercentProgress Dismiss");
        //成功时，向services提交
        if (success) {
            List<String> lists = new ArrayList<>();
            String videoUrl = null;
            String videoThumb = null;
            if (items.get(0).video != null) {
                videoUrl = items.get(0).video.getUrl();
                videoThumb = items.get(0).video.thumbnailUrl;
            } else {
                for (PublishItem item : items) {
                    lists.add(item.path);
                }
                if (lists.size() > 0) {
                    videoUrl = null;
                    videoThumb = lists.get(0);
                }
            }
            publishToGroups(finalShortContent, content, title, videoUrl, videoThumb, lists, list);
        }

    }

    /**
     * Single-target publish. The short text is the first 700 characters; for example, a
     * 1000-character post sends characters 0 to 699 as the short text and all 1000 as the content.
     */
    private void publishContent(String content, String title, String fileUrl, String thumbnail, List<String> attachList) {
        // 截取
        String shortContent = content;
        if (shortContent.length() > 700) {
            shortContent = shortContent.substring(0, 700);
        }
        ServiceRegistry.rankService.publishMoment(targetId, targetType, momentType, shortContent, content,
                title, attachList, fileUrl, thumbnail, true, (r, ex) -> onPublishResult(r, ex));
    }


    /**
     * The activity closes only when the response handler reports success; otherwise the screen
     * stays open.
     */
    private void onPublishResult(PublishContentResponse result, Exception e) {
        if (ErrorHandler.handleResponse(getContext2(), result, e, SkinUtils.getString(R.string.message_tst_release), true, true)) {
            getContext2().finish();
        }
    }


    /**
     * No groups gives the default label, one group gives its title, and several give a formatted
     * string of the first title and the count; for example, 3 groups yields the format applied to
     * the first title and 3.
     */
    protected String formatGroupNames(List<SGroupInfo> groups) {
        String s = SkinUtils.getString(R.string.description_x_ze);
        if (groups != null && groups.size() > 0) {
            s = groups.get(0).title;
            if (groups.size() > 1) {
                s = String.format(SkinUtils.getString(R.string.button_has_classes_learn_course_port_enq_s),
                        s, groups.size());
            }
        }
        return s;
    }


    /**
     * A cancelled pick clears the selection and resets the label. A confirmed empty pick is still
     * stored, so submitPublish later rejects it.
     */
    private void onGroupSelected(int code, Intent intent) {
        if (code == Activity.RESULT_OK && intent != null) {
            GroupList groupList = IntentUtils.getJsonExtraByClass(intent, GroupList.class);
            selectedGroups = groupList;
            int groupSelectedCount = groupList.groupInfoList.size();
            if (groupSelectedCount > 0) {
                selectedGroupText.setText(formatGroupNames(groupList.groupInfoList));
            } else {
                showLongToast(SkinUtils.getString(R.string.message_tst_no_select_class));
            }
        } else {
            selectedGroups = null;
            selectedGroupText.setText(SkinUtils.getString(R.string.message_select_member));
        }
    }

    /**
     * New media goes to the front, so the placeholder stays last. The placeholder is ensured first
     * and trimmed afterwards so the list never goes over maxItems.
     */
    private void addItem(String image, SAgcVideo video) {

        ensurePlaceholder();
        // 插入到第一位
        items.add(0, new PublishItem(image, video));

        trimPlaceholder();

        refreshList();
    }

    /**
     * Removes the last entry, expected to be the placeholder, when a video is first or the list is
     * over maxItems. For example, with maxItems 9, eight images plus the placeholder plus a new
     * image make 10 entries, so the placeholder goes; a video added to [placeholder] leaves just
     * [video].
     */
    private void trimPlaceholder() {
        if (items.get(0).video != null || items.size() > maxItems) {
            // 删除最后一个 placeholder
            items.remove(items.size() - 1);
        }
    }

    private static void onAttachResult(int code, Intent intent) {

    }

    /**
     * Rows in the failure dialog show only the group name; the reason view is hidden.
     */
    private static void bindFailItem(ViewHolderBase viewHolder, int position, FailItem item) {
        TextView classNameTextView = viewHolder.itemView.findViewById(R.id.text_name);
        classNameTextView.setText(item.mName);
        TextView reasonTextView = viewHolder.itemView.findViewById(R.id.text_reson);
        reasonTextView.setVisibility(View.GONE);
    }


    /**
     * Publishes to the groups one at a time and collects the failures, handing them to
     * onPublishFailures once the iterator runs out.
     */
    private void publishToGroups(String finalShortContent, String content, String title, String videoUrl, String videoCover, List<String> attachList, List<SGroupInfo> selectedClasses) {
        ArrayList<FailItem> failItems = new ArrayList<>();
        publishToNextGroup(finalShortContent, content, title, videoUrl, videoCover, attachList, selectedClasses.iterator(), failItems, (list) -> onPublishFailures(list));
    }

    /**
     * Each call sends one request, and its response callback makes the next call, so the requests
     * run strictly in sequence and share the same iterator and failure list.
     */
    private void publishToNextGroup(String finalShortContent, String content, String title, String videoUrl, String videoCover, List<String> attachList, Iterator<SGroupInfo> iterator, ArrayList<FailItem> failItems, ValueCallback2<List<FailItem>> listCallback) {
        if (!iterator.hasNext()) {
            listCallback.onValue(failItems);
            return;
        }
        SGroupInfo selectedClass = iterator.next();
        ServiceRegistry.rankService.publishMoment(selectedClass.id, targetType, momentType, finalShortContent, content,
                title, attachList, videoUrl, videoCover, true, (r, ex) -> onGroupPublishResult(failItems, selectedClass, finalShortContent, content, title, videoUrl, videoCover, attachList, iterator, listCallback, r, ex));
    }

    /**
     * A failed group is recorded with its title and the server message, or null when there is no
     * response; the chain continues either way, so one failure does not stop the others.
     */
    private void onGroupPublishResult(ArrayList<FailItem> failItems, SGroupInfo selectedClass, String finalShortContent, String content, String title, String videoUrl, String videoCover, List<String> attachList, Iterator<SGroupInfo> iterator, ValueCallback2<List<FailItem>> listCallback, PublishContentResponse result, Exception ex) {
        boolean isSuc = ErrorHandler.handleError(getContext2(), result, ex);
        if (!isSuc) {
            failItems.add(new FailItem(selectedClass.title, result != null ? result.message : null));
        }
        publishToNextGroup(finalShortContent, content, title, videoUrl, videoCover, attachList, iterator, failItems, listCallback);
    }

    /**
     * If every group succeeded the screen closes with a success toast; otherwise it stays open and
     * lists the failed groups.
     */
    private void onPublishFailures(List<FailItem> failItems) {
        if (failItems == null || failItems.size() == 0) {
            showLongToast(SkinUtils.getString(R.string.message_tst_published_successfully));
            getContext2().finish();
        } else {
            showFailDialog(failItems);
        }
    }

    private void onAddClick(View view){
        ClickTracker.onClick(view);
        showAddMenu();
    }

    private void onPublishClick(View view2){
        ClickTracker.onClick(view2);
        submitPublish();
    }

    private void onSelectClassClick(View view){
        ClickTracker.onClick(view);
        openGroupSelector();
    }

    /**
     * Deleting the last media entry leaves the list empty, and ensurePlaceholder then puts the add
     * cell back.
     */
    private void onRemoveItemClick(int position, View view2) {
        ClickTracker.onClick(view2);
        items.remove(position);
        ensurePlaceholder();

        refreshList();
    }

    /**
     * Videos play directly; images open the attachment viewer at this position, which matches the
     * viewer's index because the placeholder is always last.
     */
    private void onItemClick(PublishItem cellData, int position, View view2) {
        ClickTracker.onClick(view2);
        // 放大显示
        if (cellData.video != null) {
            // 播放视频
            CustomUtils.openContentSimple(getContext2(), cellData.video.getUrl(), true);
        } else {
            // 打开图片大图
            openAttachments(getContext2(), position);
        }
    }

    private void showFailDialog(List<FailItem> failItems) {
        String title = String.format(SkinUtils.getString(R.string.title_fail_send_class_notice), failItems.size());
        FailItemListDialog dialog = new FailItemListDialog(getContext2(), failItems, title, (PublishContentView::bindFailItem));
        dialog.show();
    }


    /**
     * Class notices get the full validation and group selection check here before publishing per
     * group; every other type goes to publishWithoutGroups, which does its own checks.
     */
    private void submitPublish() {

            if (momentType == eMomentType.class_notice) {
                // 校验是否包含敏感词
                if (containsSensitiveWord()) {
                    showSensitiveWarning();
                    return;
                }

                if (validateInput()) return;

                if (selectedGroups == null || selectedGroups.groupInfoList.size() <= 0) {
                    showLongToast(SkinUtils.getString(R.string.message_tst_no_select_class));
                    return;
                }
                publishToGroupsWithMedia(selectedGroups.groupInfoList);
            } else {
                // 发表班级圈/校园圈
                publishWithoutGroups();
            }
    }

    /**
     * Resets the binder and refreshes it, so it reloads the whole items list through loadPage.
     */
    private void refreshList() {
        mediaBinder.resetData();
        mediaBinder.refresh();
    }

    /**
     * An empty list always gets a placeholder. Otherwise one is appended only when no video is
     * first, the size is below maxItems and the last entry is not already a placeholder; for
     * example, with maxItems 9, eight images get a ninth, placeholder entry.
     */
    private void ensurePlaceholder() {

        if (items.isEmpty()) {
            items.add(new PublishItem(-1));
        } else {
            boolean needShowPlaceView = items.get(0).video == null && items.size() < maxItems;
            if (needShowPlaceView) {
                // 需要显示占位
                if (items.get(items.size() - 1).viewType != -1) {
                    items.add(new PublishItem(-1));
                }
            }
        }
    }

    /**
     * The add menu is opened from the placeholder cell, so size minus one is the number of media
     * entries.
     */
    private void showAddMenu() {

        int leftSize = items.size() - 1;
        // 展示视频选项
        boolean showVideoOption = momentType != eMomentType.class_notice && momentType != eMomentType.inst_notice && leftSize == 0;
        //弹出 app menu
        List<CommonGroupGridSelectDialog.GroupItem> roomItems = new ArrayList<>();
        if (showVideoOption) {
            List<CommonGroupGridSelectDialog.GridItem> gridItems1 = new ArrayList<>();
            gridItems1.add(new CommonGroupGridSelectDialog.GridItem(5, R.drawable.ls_icon_choose_shoot_portrait, SkinUtils.getString(R.string.description_p_she)));
            gridItems1.add(new CommonGroupGridSelectDialog.GridItem(6, R.drawable.ls_icon_choose_msvideo_portrait, SkinUtils.getString(R.string.button_s_pin)));
            roomItems.add(new CommonGroupGridSelectDialog.GroupItem(gridItems1, SkinUtils.getString(R.string.button_s_pin)));
        }
        List<CommonGroupGridSelectDialog.GridItem> gridItems2 = new ArrayList<>();
        gridItems2.add(new CommonGroupGridSelectDialog.GridItem(0, R.drawable.ls_icon_choose_picture_portrait, SkinUtils.getString(R.string.button_t_pian)));
        gridItems2.add(new CommonGroupGridSelectDialog.GridItem(1, R.drawable.ls_icon_choose_takephoto_portrait, SkinUtils.getString(R.string.button_p_zhao)));
        roomItems.add(new CommonGroupGridSelectDialog.GroupItem(gridItems2, SkinUtils.getString(R.string.button_t_pian)));
        CommonGroupGridSelectDialog dialog = new CommonGroupGridSelectDialog(getContext2(), roomItems, SkinUtils.getString(R.string.title_xzlx), true);
        dialog.setSelectListener((itemId) -> onAddMenuSelected(itemId));
        dialog.show();
    }

    /**
     * Ids 0 and 1 come from the image group and ids 5 and 6 from the video group built in
     * showAddMenu.
     */
    private void onAddMenuSelected(int index) {
        // 已选数量（不含占位）
        int selectedCount = this.items.size() - 1;
        switch (index) {
            case 0:
                //批量选取
                MediaPickerUtils.pickImages(getContext2(), maxItems, selectedCount, 5, String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s), 5), (result) -> onImagesSelected(result));
                break;
            case 1:
                //拍照
                MediaPickerUtils.pickImageWithSizeLimit(getContext2(), 5, (image) -> onPictureSelected(image));
                break;
            case 2:
                //画一画
                MediaPickerUtils.openDrawingBoard(getContext2(), (boardIndex, session) -> onDocumentResult(boardIndex, session));
                break;
            case 5:
                // 视频时，单选
                MediaPickerUtils.takePhotoDefault(getContext2(), (video) -> onVideoSelected(video));
                break;
            case 6:
                MediaPickerUtils.pickCameraPhoto(getContext2(), (video) -> onVideoUrlSelected(video));
                break;
            default:
                break;
        }
    }

    /**
     * The thumbnail is fetched before the item is added, because the grid cell and the upload both
     * use it.
     */
    private void onVideoUrlSelected(String video) {
        contentFetcher.loadVideoThumb(video, (b, thumbnail) -> onVideoFetched(video, b, thumbnail));
    }

    /**
     * The video is added whatever the boolean flag says.
     */
    private void onVideoFetched(String video, Boolean b, String thumbnail) {
        addItem(null, new SAgcVideo(video, thumbnail));
    }

    /**
     * Each path is inserted at index 0, so the picked images end up in reverse order in front of
     * the placeholder. ensurePlaceholder is not called here, and trimPlaceholder removes at most
     * one entry.
     */
    private void onImagesSelected(List result) {
        if (result != null && result.size() > 0) {
            for (Object o : result) {
                String path = (String) o;
                items.add(0, new PublishItem(path, null));
            }
            trimPlaceholder();
            refreshList();
        }
    }

    private void onVideoSelected(String video) {
        contentFetcher.loadVideoThumb(video, (b, thumbnail) -> onVideoLoaded(video, b, thumbnail));
    }

    private void onVideoLoaded(String video, Boolean b, String thumbnail) {
        addItem(null, new SAgcVideo(video, thumbnail));
    }

    /**
     * A null drawing result adds nothing.
     */
    private void onDocumentResult(int index, DoodleSession drawingResult) {
        if (drawingResult != null) {
            addItem(drawingResult.imagePath, null);
        }
    }

    private void onPictureSelected(String image) {
        addItem(image, null);
    }


    /**
     * Opens the group picker with the current selection pre-checked; the result comes back through
     * onGroupSelected.
     */
    private void openGroupSelector() {
        SelectClassConfig selectClassConfig = new SelectClassConfig(false, false, true, null, true, false);
        if (null != selectedGroups && selectedGroups.groupInfoList != null) {
            selectClassConfig.setDefSelectGroupList(selectedGroups.groupInfoList);
        }
        selectClassConfig.setPageDataRequesterCreator(PublishContentGroupRequester.listenerCreator());

        iActivityListenerCreator creatorCallback = SelectGroupQP.createCreator();
        GroupListActivityNewPort.startForPublish(getContext2(), creatorCallback, SkinUtils.getString(R.string.title_xzxy), Boolean.TRUE, selectClassConfig, (int code, Intent intent) -> onGroupSelected(code, intent));
    }

    /**
     * Checks only when the institution setting for the matching notice type is on, so it always
     * returns false for moments. The word list is a comma-separated string resource, and any
     * substring match in the title or the content returns true.
     */
    public boolean containsSensitiveWord() {
        String s = contentEdit.getText().toString();
        String title = titleEdit.getText().toString();
        String sensitiveWordStr = SkinUtils.getString(R.string.description_notice_content_sensitive_words);
        String[] sensitiveWords = sensitiveWordStr.split(",");
        boolean shouldWarn = (AppBootstrap.userSession.institution.instExtendConfig.classPush && momentType == eMomentType.class_notice)
                || (AppBootstrap.userSession.institution.instExtendConfig.schoolPush && momentType == eMomentType.inst_notice);
        if (shouldWarn) {
            if (!TextUtils.isEmpty(title)) {
                for (String sensitiveWord : sensitiveWords) {
                    if (title.contains(sensitiveWord)) {
                        return true;
                    }
                }
            }
            if (!TextUtils.isEmpty(s)) {
                for (String sensitiveWord : sensitiveWords) {
                    if (s.contains(sensitiveWord)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void onDocClick(View view) {
        ClickTracker.onClick(view);
        // 跳转doc
        PublishContentDocActivity.start(activity);
    }

    /**
     * Builds the viewer list from the media entries only, skipping the placeholder; videos carry
     * their thumbnail as the cover and the video file type.
     */
    public void openAttachments(BaseActivity context, int index) {
        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();
        if (items != null) {
            for (PublishItem item : items) {
                if (item.viewType == -1) {
                    continue;
                }
                CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
                materialItem.url = item.path;
                materialItem.coverUrl = item.video != null ? item.video.thumbnailUrl : null;
                materialItem.fileType = item.video != null ? eFileType.PageVideo : eFileType.PagePhoto;
                materialList.addItem(materialItem);
            }
        }
        CustomAttachesActivity.launchWithBackOption(context, index, true, materialList, (code, intent) -> onAttachResult(code, intent));
    }

    /**
     * A null or missing file is not uploaded; the callback gets failure with an empty string right
     * away, so the waiter still finishes.
     */
    private void uploadFile(eUploadFileType uploadFileType, String attach, ResultCallback<String> callback) {
        if (null != attach && new File(attach).exists()) {
            uploadToOss(uploadFileType, attach, (taskId, current, max) -> onUploadProgress(attach, taskId, current, max), callback);
        } else {
            callback.onResult(false, "");
        }
    }

    private void uploadToOss(eUploadFileType uploadFileType, String path, ProgressUpdater progressUpdater, ResultCallback<String> callback) {
        ServiceRegistry.uploadService.upload(uploadFileType, "dynamic", path, progressUpdater, callback);
    }

    /**
     * Progress is keyed by file path, matching the entries registered in startUploads.
     */
    private void onUploadProgress(String filePath, String taskId, long current, long max) {
        progressDialog.getProgressTracker().update(filePath, current, max);
    }

    /**
     * The label shows the count first and then the other value, separated by a slash.
     */
    private void onInputCountChanged(int left, int count) {
        inputCountView.setText(String.format("%d/%d", count, left));
    }

    public void showSensitiveWarning() {
        SimpleDialog dialog = new SimpleDialog(getContext2());
        dialog.setMessage(SkinUtils.getString(R.string.description_notice_content_warning_tip));
        dialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        dialog.setGravity(Gravity.LEFT);
        dialog.setConfirmListener((view) -> dialog.dismiss());
        dialog.setShowDontShow(false);
        dialog.show();
    }


    /**
     * There is no real paging: every request returns the whole in-memory items list, placeholder
     * included.
     */
    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<PublishItem> callback) {
        // 加载本地图片内容
        callback.onDataLoaded(items, null);
    }

    /**
     * One grid entry. Media entries keep the default viewType 0 and carry a path or a video; the
     * placeholder is built with -1 and has neither.
     */
    public static class PublishItem {
        public String path;
        public SAgcVideo video;
        // 占位类型
        public int viewType;

        public PublishItem(String path, SAgcVideo video) {
            this.path = path;
            this.video = video;
        }

        public PublishItem(int placeType) {
            this.viewType = placeType;
        }
    }
}
