/*
 * Collects post text, an optional title and either several images or one video, uploads any media,
 * then publishes it as a moment or notice to one group or to several groups in turn. The list in
 * mediaItems is the state everything shares: the picker dialog adds to it, each cell's delete
 * button removes from it, and every change is followed by mediaBinder.refresh() and
 * updateAddButtonVisibility() so the list and the add button stay in step. On submit, each file is
 * queued on an UploadManager with its own wait handle on a fresh TaskWaiter, uploadAll starts the
 * uploads, and the waiter's finish callback reads the uploaded URLs back out of mediaItems to
 * publish. onRootViewReady must run before the edit fields, the binder or the add button are used.
 */
package com.quanevan.tyty.inst.ui.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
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
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.activity.SchoolMomentActivity;
import com.quanevan.tyty.inst.activity.SchoolMomentNewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.quanevan.tyty.inst.ui.homework.custom.UploadManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;
import callback.IndexedCallback;
import callback.PairCallback;
import callback.ValueCallback2;

import app.doodle.DoodleSession;

import wrongbook.share.FailItemListDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.widget.ImageLoader;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.download.ProgressUpdater;

import download2.ResultCallback;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

import app.util.FileUtils;
import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.version.VersionSwitch;

import ui.paging.ViewHolderBinder;

/**
 * Acts as both the page loader and the cell binder for its own media list, so the recycler always
 * shows mediaItems.
 */
public class PublishContentSubview extends LayoutSubview implements PagedLoader<PublishContentSubview.MediaItem2>,
        ViewHolderBinder<PublishContentSubview.MediaItem2, PublishContentCell> {
    private AutoLinearLayout contentLayout;
    ColorFiltImageView addButton;

    EditText contentEdit;
    EditText titleEdit;
    private EditTextLimiter textCounter;
    TextView inputCount;
    private AutoLinearLayout titleLayout;

    RecyclerView mediaList;
    RecyclerViewBinder mediaBinder;
    /**
     * Each entry is either an image (source set, video null) or a video (source null, video set);
     * a video at index 0 hides the add button, so it stays the only item.
     */
    private List<MediaItem2> mediaItems = new ArrayList<>();
    /**
     * Caps how many images may be added and is passed on to the image picker; with the default of
     * 0 the add button hides as soon as one item exists, so callers set it after construction.
     */
    public int maxMediaCount = 0;

    private ImageLoader contentManager;

    private String groupId;
    private eTargetType targetType;
    private eMomentType momentType;

    /**
     * Replaced on every submit; each queued upload takes one wait handle, and the finish callback
     * fires once the handles have reported.
     */
    TaskWaiter uploadTask;
    ShowPercentProgress progressDialog;
    private TextView notificationContent;
    private TextView notificationTitle;
    private AutoRelativeLayout sensitiveWordContainer;

    /**
     * The layout resource is picked by a VersionSwitch flag; groupId is used only by the
     * single-group publish, while targetType and momentType go into every publish request.
     */
    public PublishContentSubview(BaseActivity activity, String groupId, eTargetType targetType, eMomentType momentType) {
        super(activity, VersionSwitch.pickIntByFlag(R.layout.publish_content_subview, R.layout.publish_content_subview_port));
        this.groupId = groupId;
        this.targetType = targetType;
        this.momentType = momentType;
    }

    /**
     * 依次向每个群组发布, 收集失败项
     */
    private void publishToNextGroup(String shortDescription, String description, String title, String videoUrl,
            String thumbnail, List<String> photos, Iterator<SGroupInfo> groups, ArrayList<FailItem> failItems,
            ValueCallback2<List<FailItem>> callback) {
        // Ends the chain by returning the collected failures, which is an empty list when every
        // group succeeded.
        if (!groups.hasNext()) {
            callback.onValue(failItems);
            return;
        }
        // Only one request is in flight at a time; the next group is taken inside the callback, so
        // groups are published in iterator order.
        SGroupInfo group = groups.next();
        ServiceRegistry.rankService.publishMoment(group.id, targetType, momentType,
                shortDescription,
                description,
                title,
                photos,
                videoUrl,
                thumbnail,
                true,
                new ResponseCallback<PublishContentResponse>() {
                    @Override
                    public void onResult(PublishContentResponse result, Exception e) {
                        // A false result from handleError counts as a failure, recorded with the
                        // server message, else the exception message, else an empty string; a
                        // failure does not stop the remaining groups.
                        if (!ErrorHandler.handleError(getContext2(), result, e)) {
                            failItems.add(new FailItem(group.title, result != null ? result.message : (e != null ? e.getMessage() : "")));
                        }
                        publishToNextGroup(shortDescription, description, title, videoUrl, thumbnail, photos,
                                groups, failItems, callback);
                    }
                });
    }

    /**
     * Used for single additions (capture, drawing, video); appends, redraws the list and
     * re-evaluates the add button.
     */
    private void addMediaItem(String url, SAgcVideo video) {
        mediaItems.add(new PublishContentSubview.MediaItem2(url, video));
        mediaBinder.refresh();

        updateAddButtonVisibility();
    }

    /**
     * Queues every current item as an image upload, each under its own wait handle.
     */
    private void uploadImages(UploadManager uploadManager) {
        for (MediaItem2 item : mediaItems) {
            uploadManager.addUpload(eUploadFileType.image, item.source, uploadTask.newWaitHandle("uploadImgs"), new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String result) {
                    if (success) {
                        // Overwrites the item in place, so the finish callback later reads the
                        // remote URL from mediaItems; on failure the old value stays.
                        item.source = result;
                    }
                }
            });
        }
    }

    /**
     * Only paths that FileUtils.isLocalPath reports as local are queued, so an already-remote
     * video or thumbnail is published as it is; a null video queues nothing.
     */
    private void uploadVideo(SAgcVideo video, UploadManager uploadManager) {
        if (video != null) {
            String videoPath = video.srcOssUrl;
            String thumbnail = video.thumbnailUrl;

            if (FileUtils.isLocalPath(videoPath)) {
                uploadManager.addUpload(eUploadFileType.video, videoPath,
                        uploadTask.newWaitHandle("VIDEO_UPLOAD"), new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean success, String result) {
                                if (success) {
                                    // Stores the uploaded location on the same SAgcVideo object
                                    // that the finish callback reads through getUrl().
                                    video.srcOssUrl = result;
                                }
                            }
                        });
            }

            if (FileUtils.isLocalPath(thumbnail)) {
                uploadManager.addUpload(eUploadFileType.image, thumbnail,
                        uploadTask.newWaitHandle("IMAGE_UPLOAD"), new ResultCallback<String>() {
                            @Override
                            public void onResult(boolean success, String result) {
                                if (success) {
                                    video.thumbnailUrl = result;
                                }
                            }
                        });
            }
        }
    }

    /**
     * 展示媒体选择类型,弹出框
     */
    private void showMediaPicker() {
        // The flag is true only when the type is neither a class notice nor an institution notice
        // and no media has been added yet; for example class_moment with an empty list gives true,
        // and after one image gives false.
        SelectMediaDialog dialog = new SelectMediaDialog(getContext2(),
                SelectMediaDialog.createAudioOptions(momentType != eMomentType.class_notice && momentType != eMomentType.inst_notice && mediaItems.size() == 0));

        dialog.setDescriptions(SkinUtils.getString(R.string.title_xzmslx),
                SkinUtils.getString(R.string.description_tplx),
                null,
                SkinUtils.getString(R.string.description_splx));

        dialog.setSelectListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onClick(int select) {
                // Selections 0, 1, 2, 5 and 6 are handled and anything else does nothing; only 5
                // and 6 dismiss the dialog before opening the picker.
                switch (select) {
                    // 选择多张照片
                    case 0:
                        // The picker gets the cap and the current count so it can limit the new
                        // selection; the literal 5 appears both as an argument and in the
                        // formatted toast text, so the two must change together.
                        MediaPickerUtils.pickImages(getContext2(), maxMediaCount, mediaItems.size(), 5,
                                String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s), 5), new ValueCallback2<List<String>>() {
                                    @Override
                                    public void onValue(List<String> value) {
                                        // A null or empty selection leaves the list untouched;
                                        // otherwise all paths are added before a single refresh.
                                        if (value != null && value.size() > 0) {
                                            for (String path : value) {
                                                mediaItems.add(new PublishContentSubview.MediaItem2(path, null));
                                            }
                                            mediaBinder.refresh();

                                            updateAddButtonVisibility();
                                        }
                                    }
                                });
                        break;
                    // 添加单张图片
                    case 1:
                        MediaPickerUtils.captureImage(getContext2(), 5, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String path) {
                                addMediaItem(path, null);
                            }
                        });
                        break;
                    // 绘画
                    case 2:
                        MediaPickerUtils.openDrawingBoard(getContext2(), new IndexedCallback<DoodleSession>() {
                            @Override
                            public void onResult(int index, DoodleSession result) {
                                // A null session adds nothing.
                                if (result != null)
                                    addMediaItem(result.imagePath, null);
                            }
                        });
                        break;
                    // 添加视频
                    case 6:
                        dialog.dismiss();
                        MediaPickerUtils.takePhotoDefault(getContext2(), new ValueCallback2<String>() {
                            @Override
                            public void onValue(final String localPath) {
                                // The thumbnail is produced from the local video before the item
                                // is added, and the item is created with a null source and both
                                // paths stored in SAgcVideo.
                                contentManager.loadVideoThumb(localPath, new PairCallback<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean aBoolean, final String predefinedString) {
                                        addMediaItem(null, new SAgcVideo(localPath, predefinedString));
                                    }
                                });
                            }
                        });
                        break;
                    // 添加视频
                    case 5:
                        dialog.dismiss();
                        MediaPickerUtils.pickCameraPhoto(getContext2(), new ValueCallback2<String>() {
                            @Override
                            public void onValue(final String localPath) {
                                contentManager.loadVideoThumb(localPath, new PairCallback<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean aBoolean, final String predefinedString) {
                                        addMediaItem(null, new SAgcVideo(localPath, predefinedString));
                                    }
                                });
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 控制添加数据 图片按钮和视频的展示
     *
     * @return 是否可以继续添加
     */
    private boolean updateAddButtonVisibility() {
        boolean visible = false;

        // Visible when the list is empty, or when the first item is an image and the count is
        // below maxMediaCount; with a cap of 9, three images show the button, nine images hide it,
        // and one video hides it.
        if (mediaItems.size() == 0 || (mediaItems.get(0).video == null && mediaItems.size() < maxMediaCount)) {
            visible = true;
        }

        addButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        return visible;
    }

    /**
     * 在群组发布失败的 Dialog
     */
    private void showFailDialog(List<FailItem> reasons) {

        // The title is formatted with the number of failed groups; each row shows only the group
        // name, and the reason view is hidden.
        FailItemListDialog dialog = new FailItemListDialog(getContext2(), reasons,
                String.format(SkinUtils.getString(R.string.title_fail_send_class_notice), reasons.size()), new FailItemListDialog.ItemRenderer() {
            @Override
            public void bind(ViewHolderBase holder, int position, FailItem item) {
                TextView textView = holder.itemView.findViewById(R.id.text_name);
                textView.setText(item.mName);

                textView = holder.itemView.findViewById(R.id.text_reson);
                textView.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }

    @Override
    protected void onRootViewReady() {
        // Created here and used for video thumbnails; release2 cancels its pending work.
        contentManager = new ImageLoader();

        //android:id="@+id/publish_content_view"
        contentLayout = (AutoLinearLayout) findView(R.id.publish_content_view);
        mediaList = (RecyclerView) findView(R.id.publish_h_list);
        contentEdit = (EditText) findView(R.id.publish_et);
        titleEdit = (EditText) findView(R.id.publish_title_et);
        titleLayout = (AutoLinearLayout) findView(R.id.publish_title_layout);

        //小标题
        notificationContent = (TextView) findView(R.id.notification_content);
        notificationTitle = (TextView) findView(R.id.notification_title);
        // 添加敏感词描述
        sensitiveWordContainer = (AutoRelativeLayout) findView(R.id.publish_sensitive_word_container);

        //班级动态
        if (momentType == eMomentType.class_moment)
            contentEdit.setHint(SkinUtils.getString(R.string.description_input_class_moment_placeholder));

        //学校动态
        else if (momentType == eMomentType.inst_moment)
            contentEdit.setHint(SkinUtils.getString(R.string.description_input_school_moment_placeholder));

            //班级通知 或者学校通知
        else {
            // Any type other than class or institution moment shows the title row; the extra
            // notification label is shown only outside the portrait app.
            setViewShown(titleLayout, true);
            setViewShown(notificationContent, !AppBootstrap.isPortraitApp());
            contentEdit.setHint(SkinUtils.getString(R.string.description_input_notification_placeholder));
        }

        // The sensitive-word link stays visible only for notice types when AppBootstrap.isQiPei()
        // is false.
        if (AppBootstrap.isQiPei() || momentType == eMomentType.class_moment || momentType == eMomentType.inst_moment) {
            setViewShown(sensitiveWordContainer, false);
        }
        sensitiveWordContainer.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            PublishContentDocActivity.start(activity);
        });

        // Wraps contentEdit; the 2000-character limit and the counter callback are attached
        // further down.
        textCounter = EditTextLimiter.forEditText(contentEdit);
        inputCount = (TextView) findView(R.id.publish_input_count);

        addButton = (ColorFiltImageView) findView(R.id.publish_content_add);

        // The binder pulls from loadPage and binds through bindHolder on this object, so
        // refresh() redraws straight from mediaItems.
        mediaBinder = new RecyclerViewBinder(getContext2(), mediaList, null, 1, 1);
        mediaBinder.setup(this, this, -1);
        mediaBinder.refresh();

        //监听输入
        textCounter.setMaxLength(2000, (max, length) -> updateCount(max, length));

        //添加点击
        addButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // Visibility is checked again on click, so the picker opens only while more media may
            // still be added.
            boolean show = updateAddButtonVisibility();
            if (show) {
                showMediaPicker();
            }
        });

        // Runs after the notification views are found, because it posts work against both of them.
        alignTitleWidths();
    }

    /**
     * Returns true only when the institution config enables class push for a class_notice or
     * school push for an inst_notice, and the title or content contains any entry of the
     * comma-separated word resource; matching is plain substring, title first, then content.
     */
    public boolean containsSensitiveWord() {
        String content = contentEdit.getText().toString();
        String title = titleEdit.getText().toString();

        String[] strArray = SkinUtils.getString(R.string.description_notice_content_sensitive_words).split(",");
        if ((AppBootstrap.userSession.institution.instExtendConfig.classPush && momentType == eMomentType.class_notice) ||
                (AppBootstrap.userSession.institution.instExtendConfig.schoolPush && momentType == eMomentType.inst_notice)) {
            if (!TextUtils.isEmpty(title) && strArray != null) {
                for (String s : strArray) {
                    if (title.contains(s)) {
                        return true;
                    }
                }
            }
            if (!TextUtils.isEmpty(content) && strArray != null) {
                for (String s : strArray) {
                    if (content.contains(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 点击发布
     */
    public void submit() {
        // Checks run in order: sensitive words, title for notices, non-empty post; a post with no
        // media publishes at once, otherwise it uploads first and publishes from the finish
        // callback.
        String description = contentEdit.getText().toString();
        String title = titleEdit.getText().toString();

        // 不允许发送含敏感词的通知
        if (containsSensitiveWord()) {
            showWarningDialog();
            return;
        }

        if ((momentType == eMomentType.class_notice || momentType == eMomentType.inst_notice) && TextUtils.isEmpty(title)) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_add_title_first);
            return;
        }

        // A post needs at least one media item or some text; a title alone is not enough.
        if (mediaItems.size() == 0 && TextUtils.isEmpty(description)) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_add_contents_first);
            return;
        }

        // 没有添加资源
        if (mediaItems.size() == 0) {
            publishMoment(description, title, null, null, null);
            return;
        }

        //进度框
        progressDialog = new ShowPercentProgress(getContext2());
        progressDialog.setMessages(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.showProgress();

        UploadManager uploadManager = new UploadManager();
        uploadTask = new TaskWaiter("publishContentVideo");

        // A lone video goes through uploadVideo; any other list is treated as images.
        if (mediaItems.size() == 1 && mediaItems.get(0).video != null) {
            uploadVideo(mediaItems.get(0).video, uploadManager);
        } else {
            uploadImages(uploadManager);
        }

        uploadAll(uploadManager);

        // all uploaded
        uploadTask.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                // The dialog closes on both outcomes, but only a successful upload publishes; on
                // failure nothing is sent and the form stays as it was.
                progressDialog.dismissProgress();
                LSLogUtils.dAli("上传结果回调成功, ShowPercentProgress Dismiss");
                if (success) {
                    String videoUrl = null;
                    String thumbnail = null;
                    List<String> photos = new ArrayList<>();

                    // A video post sends the video URL and its thumbnail with an empty photo list;
                    // an image post sends every source, and the first one doubles as the
                    // thumbnail.
                    if (mediaItems.get(0).video != null) {
                        videoUrl = mediaItems.get(0).video.getUrl();
                        thumbnail = mediaItems.get(0).video.thumbnailUrl;
                    } else {
                        for (MediaItem2 item : mediaItems) {
                            photos.add(item.source);
                        }

                        if (photos.size() > 0) {
                            thumbnail = photos.get(0);
                        }
                    }

                    publishMoment(description, title, videoUrl, thumbnail, photos);
                }
            }
        });
    }

    /**
     * 监听输入的条数
     *
     * @param max   最大长度
     * @param count 输入的字数
     */
    private void updateCount(int max, int count) {
        // Shown as count over max, for example "12/2000".
        inputCount.setText(String.format("%d/%d", count, max));
    }

    /**
     * 发布消息
     */
    private void publishMoment(String description, final String title, String videoUrl, String thumbnail, List<String> photos) {
        // The short form keeps the first 700 characters; a 1000-character post sends 700 as the
        // short description and all 1000 as the full description.
        String shortDescription = description.length() > 700 ?
                description.substring(0, 700) : description;

        ServiceRegistry.rankService.publishMoment(groupId, targetType, momentType,
                shortDescription,
                description,
                title,
                photos,
                videoUrl,
                thumbnail,
                true,
                new ResponseCallback<PublishContentResponse>() {
                    @Override
                    public void onResult(PublishContentResponse result, Exception e) {
                        // On success the hosting activity finishes; a failure leaves the form
                        // open.
                        if (ErrorHandler.handleResponse(getContext2(), result, e, SkinUtils.getString(R.string.message_tst_release), true, true)) {
                            // 发送成功
                            getContext2().finish();

                            // After a text-only institution moment, opens the newer moment screen
                            // when the session is valid, activityCount is above zero and the
                            // activity center is open, and the older screen otherwise, both with
                            // clear-top.
                            if (mediaItems.size() == 0 && momentType == eMomentType.inst_moment) {
                                if (AppBootstrap.userSession.isValid() && AppBootstrap.appRuntime.activityCount > 0 && AppBootstrap.userSession.institution.isOpenActivityCenter()){
                                    SchoolMomentNewActivity.launchClearTop(getContext2());
                                }else{
                                    SchoolMomentActivity.launchClearTop(getContext2());
                                }
                            }
                        }
                    }
                });
    }

    private void publishToGroups(String shortDescription, String description, String title, String videoUrl,
            String thumbnail, List<String> photos, ArrayList<SGroupInfo> groups) {
        // Shared by every step of the chain and handed back to the final callback.
        ArrayList<FailItem> failItems = new ArrayList<>();
        publishToNextGroup(shortDescription, description, title, videoUrl, thumbnail, photos, groups.iterator(),
                failItems, new ValueCallback2<List<FailItem>>() {
                    @Override
                    public void onValue(List<FailItem> value) {
                        // Any failure, even with some groups published, shows the failure dialog
                        // and keeps the screen open; only a fully successful run toasts and
                        // finishes.
                        if (value != null && value.size() != 0) {
                            showFailDialog(value);
                        } else {
                            showToast(SkinUtils.getString(R.string.message_tst_published_successfully));
                            getContext2().finish();
                        }
                    }
                });
    }

    /**
     * Follows the same upload flow as submit but publishes to each given group; unlike submit it
     * checks only the notice title, not sensitive words or empty content.
     */
    public void submitToGroups(ArrayList<SGroupInfo> groups) {
        String description = contentEdit.getText().toString();
        String shortDescription = description.length() > 700 ?
                description.substring(0, 700) : description;

        String title = titleEdit.getText().toString();

        if ((momentType == eMomentType.class_notice || momentType == eMomentType.inst_notice)
                && TextUtils.isEmpty(title)) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_add_title_first);
            return;
        }

        // 没有添加媒体内容
        if (mediaItems.size() == 0) {
            publishToGroups(shortDescription, description, title, null, null, null, groups);
            return;
        }

        //进度框
        progressDialog = new ShowPercentProgress(getContext2());
        progressDialog.setMessages(SkinUtils.getString(R.string.description_scz_shang), "");
        progressDialog.showProgress();

        UploadManager uploadManager = new UploadManager();  //上传的Task
        uploadTask = new TaskWaiter("publishContentVideo");

        if (mediaItems.size() == 1 && mediaItems.get(0).video != null) {
            uploadVideo(mediaItems.get(0).video, uploadManager);
        } else {
            uploadImages(uploadManager);
        }

        uploadAll(uploadManager);

        // all uploaded
        uploadTask.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                progressDialog.dismissProgress();
                LSLogUtils.dAli("上传结果回调成功, ShowPercentProgress Dismiss");
                if (success) {
                    String videoUrl = null;
                    String thumbnail = null;
                    List<String> photos = new ArrayList<String>();

                    if (mediaItems.get(0).video != null) {
                        videoUrl = mediaItems.get(0).video.getUrl();
                        thumbnail = mediaItems.get(0).video.thumbnailUrl;
                    } else {
                        for (MediaItem2 item : mediaItems) {
                            photos.add(item.source);
                        }

                        if (photos.size() > 0) {
                            thumbnail = photos.get(0);
                        }
                    }

                    publishToGroups(shortDescription, description, title, videoUrl, thumbnail, photos, groups);
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param uploadManager 管理的任务
     */
    private void uploadAll(UploadManager uploadManager) {
        // The first pass registers every path with zero progress and its file size so the dialog
        // knows the full total before any bytes are reported; the second pass starts the uploads.
        for (final UploadManager.UploadTask task : uploadManager.getTaskList()) {
            progressDialog.getProgressUpdater().update(task.path, 0, FileUtils.getFileSize(new File(task.path)));
        }

        for (final UploadManager.UploadTask task : uploadManager.getTaskList()) {
            // The completion callback is looked up by path from the manager, which ties each
            // result back to the callback that rewrites its item.
            uploadFile(task.uploadType, task.path, uploadManager.getCallback(task.path));
        }
    }

    /**
     * 上传单个文件
     */
    private void uploadFile(eUploadFileType uploadType, final String path, final ResultCallback<String> callback) {
        // A null or missing file reports failure straight away, without calling the upload
        // service.
        if (path == null || !new File(path).exists()) {
            callback.onResult(false, "");
            return;
        }

        uploadSingleFile(uploadType, path, new ProgressUpdater() {
            @Override
            public void update(String action, long progress, long total) {
                // Progress is keyed by path, matching the entries registered in uploadAll.
                progressDialog.getProgressUpdater().update(path, progress, total);
            }
        }, new ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                callback.onResult(success, result);
            }
        });
    }

    @Override
    public PublishContentCell createHolder(ViewGroup parent, int viewType) {
        return new PublishContentCell(parent, viewType);
    }

    @Override
    public void loadPage(final int index, final int count, final ListCallback<MediaItem2> callback) {
        // index and count are ignored; the whole list is handed over as one page, so each refresh
        // redraws every item.
        callback.onDataLoaded(mediaItems, null);
    }

    @Override
    public void bindHolder(PublishContentCell holder, final int position, final PublishContentSubview.MediaItem2 item) {
        // Sets the placeholder first so a recycled cell does not briefly show its previous image.
        SkinUtils.setImageResource(holder.coverImage, R.drawable.ls_book_default_portrait);

        // Videos show their thumbnail and images show their source, which may be a local path or
        // an uploaded URL.
        AppBootstrap.contentObserver.loadWithDefaultOptionsFlags(item.video != null ? item.video.thumbnailUrl : item.source, holder.coverImage, true, false);

        holder.videoTag.setVisibility(item.video != null ? View.VISIBLE : View.GONE);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Removes by the position captured when the cell was bound; the refresh that
                // follows rebinds every cell with fresh positions.
                mediaItems.remove(position);
                mediaBinder.refresh();

                updateAddButtonVisibility();
            }
        });

        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A video opens through CustomUtils with its URL; an image opens the attachment
                // viewer at this position.
                if (item.video != null) {
                    CustomUtils.openContentSimple(getContext2(), item.video.getUrl(), true);
                } else {
                    openAttachments(getContext2(), position);
                }
            }
        });
    }

    /**
     * Returns true when input is invalid, after showing a toast, and false when it may be sent;
     * unlike submit it requires a title for every type.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(titleEdit.getText().toString())) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_add_title_first);
            return true;
        }

        if (mediaItems.size() == 0 && TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showResToast(getContext2(), R.string.message_tst_add_contents_first);
            return true;
        }

        return false;
    }

    public void reset() {

        // Clears media and both fields, then redraws and shows the add button again.
        mediaItems.clear();
        titleEdit.setText("");
        contentEdit.setText("");

        mediaBinder.refresh();

        updateAddButtonVisibility();
    }

    @Override
    public void release2() {
        // Cancels pending thumbnail loads and drops the view references after the base release.
        super.release2();

        if (contentManager != null) {
            contentManager.cancelAll();
            contentManager = null;
        }

        if (mediaBinder != null) {
            mediaBinder = null;
        }

        if (mediaList != null) {
            mediaList = null;
        }
    }

    /**
     * The attachment viewer's result is discarded.
     */
    private static void ignoreAttachResult(int resultCode, Intent data) {

    }

    /**
     * Builds one material per item, marking videos as PageVideo with their thumbnail as cover and
     * images as PagePhoto, then opens the viewer at curIndex.
     */
    public void openAttachments(BaseActivity activity, int curIndex) {

        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();
        if (mediaItems != null) {
            for (MediaItem2 item : mediaItems) {
                CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
                materialItem.url = item.source;
                materialItem.coverUrl = item.video != null ? item.video.thumbnailUrl : null;
                materialItem.fileType = item.video != null ? eFileType.PageVideo : eFileType.PagePhoto;
                materialList.addItem(materialItem);
            }
        }

        CustomAttachesActivity.launchWithBackOption(activity, curIndex, true, materialList,
                (resultCode, data) -> ignoreAttachResult(resultCode, data));
    }

    /**
     * A single-button dialog whose button only closes it, with the do-not-show option turned off.
     */
    public void showWarningDialog() {

        final SimpleDialog dialog = new SimpleDialog(getContext2());
        dialog.setMessage(SkinUtils.getString(R.string.description_notice_content_warning_tip));
        dialog.setButtonText(SkinUtils.getString(R.string.button_wzdl_le));
        dialog.setGravity(Gravity.LEFT);
        dialog.setConfirmListener(new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setShowDontShow(false);
        dialog.show();
    }

    //数据源
    public static class MediaItem2 {
        /**
         * Local path or uploaded URL for an image; null for a video item.
         */
        public String source;
        /**
         * Non-null marks the item as a video.
         */
        public SAgcVideo video;

        public MediaItem2(String source, SAgcVideo video) {
            this.source = source;
            this.video = video;
        }
    }

    private void uploadSingleFile(eUploadFileType uploadType, String path, ProgressUpdater progressUpdater, ResultCallback<String> result) {
        // Every upload goes through the upload service with the same fixed category string.
        ServiceRegistry.uploadService.upload(uploadType, "dynamic", path, progressUpdater, result);
    }

    private void alignTitleWidths() {
        // Posted so both views have been laid out and report real widths; the title is then
        // widened to the larger of the two, so a 120-pixel title next to a 180-pixel label becomes
        // 180 pixels.
        notificationContent.post(new Runnable() {
            @Override
            public void run() {
                int leftW = notificationTitle.getWidth();
                int rightW = notificationContent.getWidth();
                int width = rightW > leftW ? rightW : leftW;

                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) notificationTitle.getLayoutParams();
                l.width = width;
                notificationTitle.setLayoutParams(l);
                RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) notificationContent.getLayoutParams();
                notificationContent.setLayoutParams(r);
            }
        });
    }
}
