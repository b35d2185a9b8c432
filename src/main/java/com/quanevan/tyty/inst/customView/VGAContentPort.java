/*
 * Builds a review-entry panel where the user attaches an audio recording, pictures or a video. The
 * attachment data lives in a VerdictPresenter, and the widgets reflect its state through the
 * ReviewView callbacks. init inflates the layout, creates the presenter, wires the radio group and
 * the click listeners, and sets up the picture list, so the view works as soon as it is
 * constructed. User actions are forwarded to the presenter, which calls back into methods such as
 * setAudioVisible, showVideoThumbnail or refreshPictures. Pictures and videos chosen through
 * showAddMediaDialog are appended straight to the lists of presenter.attachmentHelper and then
 * refreshed.
 */
package com.quanevan.tyty.inst.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.CommonGroupGridSelectDialog;
import com.quanevan.tyty.qpinst.ui.course.remark.RemarkContentImageCellPort;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.dialog5.VerdictPresenter;
import app.dialog5.ReviewView;
import app.download.ProgressUpdater;
import app.session.ListCallback;
import app.util.FileUtils;
import app.util.PermissionHelper;

import callback.PairCallback;
import callback.ValueCallback2;

import classroom.DrawingResult;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

/**
 * Custom view that inflates its own layout and serves as the ReviewView for a VerdictPresenter. It
 * shows one of three media panels (audio, image, video), chosen by the radio buttons.
 */
public class VGAContentPort extends FrameLayout implements ReviewView {

    /**
     * Kept from construction; getActivity casts it to BaseActivity, so the view must be created
     * with an activity context or every call that needs the activity throws ClassCastException.
     */
    private Context context;
    /**
     * Created in init with this view as its callback target; it holds the verdict, the picture and
     * video lists and the audio state that the widgets display.
     */
    private VerdictPresenter presenter;
    /**
     * Maps each radio button to a tag string; onMediaTypeSelected compares against the same three
     * tags, so a renamed tag has to change in both places.
     */
    private RadioButtonGroup<String> radioGroup;

    private AutoLinearLayout recordContainer;
    private View recordPreContainer;
    private ImageView recordImg;
    private AnimationDrawable recordAnimation;
    private TextView recordStateText;
    private AutoLinearLayout recordPlayContainer;
    private ColorFiltButton recordPlayButton;
    private SeekBar recordSeekBar;
    private TextView playTimeText;
    private TextView totalTimeText;

    private AutoRelativeLayout imageContainer;
    public ColorFiltImageView pictureAddImg;

    private AutoRelativeLayout videoContainer;
    public ColorFiltImageView videoAddImg;
    private ImageView videoTagImg;
    private ImageView videoThumbnailImg;
    public ColorFiltImageView videoDelImg;
    /**
     * Set true by resetAudioUi and false by pauseAudioUi.
     */
    private boolean recording;
    /**
     * Supplied by setSpeakImage; stopAudioUi dereferences it, so setSpeakImage must run before the
     * presenter can call stopAudioUi.
     */
    private ImageView readSpeakImg;
    /**
     * Drives the picture RecyclerView; its rows come from presenter.getPictures() through
     * bindImageCell.
     */
    protected RecyclerViewBinder<VerdictImg, RemarkContentImageCellPort> imageBinder;

    /**
     * Created lazily by the first showRecordingUi and reused afterwards; it is null until then,
     * which getProgressListener and refreshView both allow for.
     */
    private ShowPercentProgress progressDialog;

    /**
     * All three constructors end in init, so the layout and presenter exist whichever constructor
     * the framework or the code uses.
     */
    public VGAContentPort(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VGAContentPort(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VGAContentPort(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated first because every findViewById below searches it, and the presenter
     * is created before any listener that forwards to it is attached.
     */
    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_vga_content_port, this, true);

        presenter = new VerdictPresenter(this);

        RadioButton recordRadioBtn = (RadioButton) findViewById(R.id.remark_record_radio_btn);
        RadioButton imageRadioBtn = (RadioButton) findViewById(R.id.remark_image_radio_btn);
        RadioButton videoRadioBtn = (RadioButton) findViewById(R.id.remark_video_radio_btn);

        radioGroup = new RadioButtonGroup<>();
        radioGroup.addButton(recordRadioBtn, "audio");
        radioGroup.addButton(imageRadioBtn, "image");
        radioGroup.addButton(videoRadioBtn, "video");
        radioGroup.setOnSelectedListener(this::onMediaTypeSelected);

        recordContainer = (AutoLinearLayout) findViewById(R.id.remark_record_container);
        recordPreContainer = findViewById(R.id.remark_record_pre_container);
        recordImg = (ImageView) findViewById(R.id.remark_record_img);
        recordAnimation = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_record_remark);
        recordStateText = (TextView) findViewById(R.id.remark_record_state_tv);
        recordPlayContainer = (AutoLinearLayout) findViewById(R.id.remark_record_play_container);
        recordPlayButton = (ColorFiltButton) findViewById(R.id.remark_record_play_btn);
        recordSeekBar = (SeekBar) findViewById(R.id.remark_record_play_seek_bar);
        recordSeekBar.setEnabled(true);
        recordSeekBar.setProgress(0);
        // The seek bar range is 0..100. Any seekProgress passed to setAudioDuration or
        // setAudioInfo, and the value given to presenter.onProgressChanged, is on that scale.
        recordSeekBar.setMax(100);
        recordSeekBar.setThumb(SkinUtils.getDrawable(R.drawable.ls_listen_thumb));
        // Only onStopTrackingTouch forwards the position, so dragging does not seek until the
        // thumb is released; the other two callbacks do nothing.
        recordSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTracker.onStopTrackingTouch(seekBar);
                presenter.onProgressChanged(seekBar, seekBar.getProgress());
            }
        });
        playTimeText = (TextView) findViewById(R.id.remark_record_play_time_tv);
        totalTimeText = (TextView) findViewById(R.id.remark_record_total_time_tv);
        View recordDeleteBtn = findViewById(R.id.remark_record_del_btn);

        recordPreContainer.setOnClickListener(this::onRecordAddClick);
        recordPlayButton.setOnClickListener(this::onRecordPlayClick);
        recordDeleteBtn.setOnClickListener(this::onRecordDeleteClick);

        imageContainer = (AutoRelativeLayout) findViewById(R.id.remark_image_container);
        RecyclerView imageRecyclerView = (RecyclerView) findViewById(R.id.remark_img_recycle);
        pictureAddImg = (ColorFiltImageView) findViewById(R.id.remark_image_add_img);
        pictureAddImg.setOnClickListener(this::onImageAddClick);
        // Runs after the presenter exists, because the binder built here reads its picture list
        // and the cell handlers call into it.
        initImageList(imageRecyclerView);

        videoContainer = (AutoRelativeLayout) findViewById(R.id.remark_video_container);
        videoAddImg = (ColorFiltImageView) findViewById(R.id.remark_video_add_img);
        videoAddImg.setOnClickListener(this::onVideoAddClick);
        videoTagImg = (ImageView) findViewById(R.id.remark_video_tag_img);
        videoThumbnailImg = (ImageView) findViewById(R.id.remark_video_thumbnail_img);
        videoThumbnailImg.setOnClickListener(this::onVideoThumbnailClick);
        DrawingResult.setCornerRadius(videoThumbnailImg, 10);
        videoDelImg = (ColorFiltImageView) findViewById(R.id.remark_video_del_img);
        videoDelImg.setOnClickListener(this::onVideoDeleteClick);
    }

    /**
     * Binds the picture list: bindImageCell supplies the data, the anonymous ViewHolderBinder
     * creates and fills each cell, and a tap on the item opens the attachment editor at that
     * position.
     */
    public void initImageList(RecyclerView imgRecycle) {
        imageBinder = new RecyclerViewBinder<>(getActivity(), imgRecycle, null, 1, 1);
        imageBinder.setup(this::bindImageCell, new ViewHolderBinder<VerdictImg, RemarkContentImageCellPort>() {

            @Override
            public RemarkContentImageCellPort createHolder(ViewGroup parent, int viewType) {
                return new RemarkContentImageCellPort(parent, viewType);
            }

            @Override
            public void bindHolder(RemarkContentImageCellPort cell, int position, VerdictImg data) {
                // The default portrait is set before loading so that a recycled cell does not keep
                // showing the picture of the item it held before.
                SkinUtils.setImageResource(cell.image, R.drawable.ls_book_default_portrait);
                // Paths on the device go through displayLocalImage; any other value is loaded as a
                // remote URL.
                if (FileUtils.isLocalPath(data.mediaUrl)) {
                    AppBootstrap.contentObserver.displayLocalImage(data.mediaUrl, cell.image, false, false);
                } else {
                    AppBootstrap.contentObserver.displayImage(data.mediaUrl, cell.image);
                }

                // Removes the item from the presenter's list itself, the same list bindImageCell
                // hands to the binder, then refreshes so the row disappears and lets the presenter
                // update the add button.
                cell.deleteButton.setOnClickListener((view) -> {
                    ClickTracker.onClick(view);
                    presenter.getPictures().remove(data);
                    imageBinder.refresh();
                    presenter.updatePictureVisibility();
                });
                cell.image.setOnClickListener((view) -> {
                    ClickTracker.onClick(view);
                    presenter.openAttachments(position);
                });
            }
        }, -1);
        imageBinder.setOnItemClickListener(this::editImageAttaches);
    }

    /**
     * Builds a MaterialList with one PagePhoto entry per current picture, in list order, and opens
     * the editor at the tapped position; with three pictures and a tap on the second, the editor
     * gets three items and position 1. The result goes to onAttachResult.
     */
    private void editImageAttaches(RemarkContentImageCellPort cell, int position, VerdictImg data) {
        CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();

        String url;
        // If the binder has no item list yet, the editor opens with an empty MaterialList.
        if (imageBinder.getItems() != null) {
            for (int i = 0; i < imageBinder.getItems().size(); i++) {
                VerdictImg verdictImg = (VerdictImg) imageBinder.getItems().get(i);
                url = verdictImg.mediaUrl;
                CustomAttachesActivity.MaterialItem materialItem = new CustomAttachesActivity.MaterialItem();
                materialItem.url = url;
                materialItem.fileType = eFileType.PagePhoto;
                materialList.addItem(materialItem);
            }
        }

        CustomAttachesActivity.launch(getActivity(), position, materialList, (requestCode, intent) -> onAttachResult(requestCode, intent));
    }

    /**
     * Asks for microphone and storage access first; recording starts only when the request reports
     * granted, and a denial leaves the UI as it was.
     */
    private void onRecordAddClick(View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.request(getActivity(), new String[]{
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        }, isGranted -> {
            if (isGranted) {
                presenter.onAudioRecordClick(getActivity());
            }
        });
    }

    private void onRecordPlayClick(View view) {
        ClickTracker.onClick(view);
        presenter.togglePlay(getActivity());
    }

    private void onRecordDeleteClick(View view) {
        ClickTracker.onClick(view);
        presenter.clearAudio();
    }

    private void onImageAddClick(View view) {
        ClickTracker.onClick(view);
        // The dialog opens only when updatePictureVisibility returns true; refreshPictures and the
        // cell delete button use the same call to update the add button.
        if (presenter.updatePictureVisibility()) {
            showAddMediaDialog(getActivity(), false);
        }
    }

    private void onVideoAddClick(View view) {
        ClickTracker.onClick(view);
        // Same gate as for pictures, using the presenter's video check.
        if (presenter.updateVideoVisibility()) {
            showAddMediaDialog(getActivity(), true);
        }
    }

    private void onVideoThumbnailClick(View view) {
        ClickTracker.onClick(view);
        presenter.previewVideo(getActivity());
    }

    private void onVideoDeleteClick(View view) {
        ClickTracker.onClick(view);
        presenter.clearVideos();
        // An empty URL returns the video panel to its empty state: the add button shows, and the
        // thumbnail, delete button and tag are hidden.
        showVideoThumbnail("");
    }

    /**
     * Returns whatever verdict the presenter holds at the moment; the view keeps no verdict field
     * of its own.
     */
    public Verdict getVerdict() {
        return presenter.getVerdict();
    }

    /**
     * Besides storing and skinning the speaker image, this calls setMediaContent(), which passes a
     * null verdict to presenter.loadVerdict.
     */
    public void setSpeakImage(ImageView speak) {
        readSpeakImg = speak;
        SkinUtils.setImageResource(speak, R.drawable.ls_icon_read_speak);

        setMediaContent();
    }

    @Override
    public void setEvaluationPictureVisibility(boolean visible) {
        pictureAddImg.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setVideoAddImgVisibility(boolean visible) {
        videoAddImg.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setAudioPlaying(boolean playing) {
        recordPlayButton.setBackground(SkinUtils.getDrawable(playing ? R.drawable.ls_comment_audio_play : R.drawable.ls_comment_audio_pause));
    }

    @Override
    public void setAudioDuration(String audioDuration, int seekProgress) {
        playTimeText.setText(audioDuration);
        recordSeekBar.setProgress(seekProgress);
    }

    @Override
    public void setAudioInfo(String audioInfo, String progress, int seekProgress) {
        totalTimeText.setText(audioInfo);
        playTimeText.setText(progress);
        recordSeekBar.setProgress(seekProgress);
    }

    @Override
    public void refreshPictures() {
        imageBinder.refresh();
        presenter.updatePictureVisibility();
    }

    /**
     * Casts on every call; it throws ClassCastException if the view was built with a context that
     * is not a BaseActivity.
     */
    public BaseActivity getActivity() {
        return ((BaseActivity) context);
    }

    @Override
    public ProgressUpdater getProgressListener() {
        // Null until showRecordingUi has created the dialog, so callers must accept a missing
        // listener.
        return progressDialog != null ? progressDialog.getDownloader() : null;
    }

    @Override
    public void setAudioVisible(boolean visible) {
        // Exactly one of the two audio rows is visible: the playback row when visible is true, the
        // record prompt otherwise.
        if (visible) {
            recordPlayContainer.setVisibility(VISIBLE);
            recordPreContainer.setVisibility(GONE);
        } else {
            recordPreContainer.setVisibility(VISIBLE);
            recordPlayContainer.setVisibility(GONE);
        }
    }

    @Override
    public void openAttachments(int position, CustomAttachesActivity.MaterialList materials) {
        CustomAttachesActivity.launch(getActivity(), position, materials, (requestCode, data) -> {

        });
    }

    @Override
    public void resetAudioUi() {
        recordStateText.setText(SkinUtils.getString(R.string.description_comment_record_ing));
        recordImg.setBackground(SkinUtils.getDrawable(R.drawable.ls_comment_record_portrait));
        recordImg.setVisibility(View.VISIBLE);
        recording = true;
    }

    @Override
    public void showVideoThumbnail(String url) {
        if (TextUtils.isEmpty(url)) {
            videoAddImg.setVisibility(VISIBLE);
            videoThumbnailImg.setVisibility(GONE);
            videoDelImg.setVisibility(View.GONE);
            videoTagImg.setVisibility(View.GONE);
        } else {
            videoAddImg.setVisibility(View.GONE);
            videoThumbnailImg.setVisibility(View.VISIBLE);
            if (FileUtils.isLocalPath(url)) {
                AppBootstrap.contentObserver.displayLocalVideo(url, videoThumbnailImg, false, false);
            } else {
                AppBootstrap.contentObserver.displayImage(url, videoThumbnailImg);
            }
            videoDelImg.setVisibility(View.VISIBLE);
            videoTagImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshView() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    public void showRecordingUi() {
        if (progressDialog == null) {
            progressDialog = new ShowPercentProgress(getActivity());
        }
        progressDialog.showProgress();
    }

    @Override
    public void pauseAudioUi() {
        recordStateText.setText(SkinUtils.getString(R.string.button_add_record));
        recordImg.setVisibility(View.GONE);
        recording = false;
    }

    @Override
    public void stopAudioUi() {
        if (readSpeakImg.getAnimation() != null) {
            readSpeakImg.getAnimation().cancel();
        }
        ObjectAnimator alpha = ObjectAnimator.ofFloat(readSpeakImg, "alpha", 1f, 0f);
        alpha.setDuration(1000);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                readSpeakImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                readSpeakImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                readSpeakImg.setVisibility(View.VISIBLE);
            }
        });
        alpha.start();
    }

    public void onMediaTypeSelected(String tag) {
        // show one and hide others
        presenter.pauseAudio();
        recordContainer.setVisibility(tag.equals("audio") ? View.VISIBLE : View.GONE);
        imageContainer.setVisibility(tag.equals("image") ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(tag.equals("video") ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignores position and extra and delivers the whole picture list in one call, with null as the
     * second argument, so the list is never paged.
     */
    private void bindImageCell(int position, int extra, ListCallback callback) {
        List<VerdictImg> lists = presenter.getPictures();
        callback.onDataLoaded(lists, null);
    }

    /**
     * withVideo decides whether picture sources or video sources are offered. The switch cases
     * match the ids given to each GridItem in createSelectGroups, so 0 and 1 only appear for
     * pictures and 5 and 6 only for videos. Each picker appends its result straight to the
     * presenter's attachment lists.
     */
    protected void showAddMediaDialog(BaseActivity activity, boolean withVideo) {
        List<CommonGroupGridSelectDialog.GroupItem> groups = createSelectGroups(withVideo);
        CommonGroupGridSelectDialog dialog = new CommonGroupGridSelectDialog(getActivity(), groups, SkinUtils.getString(R.string.title_xzmslx), true);
        dialog.setSelectListener(new CommonGroupGridSelectDialog.OnItemSelectListener() {
            @Override
            public void onSelected(int resourceId) {
                switch (resourceId) {
                    case 0:
                        // Passes the limit, the count of pictures already attached and the limit
                        // again, plus a message formatted with the limit; with a limit of 9 and 4
                        // pictures attached, the picker receives 9, 4 and 9.
                        MediaPickerUtils.pickImages(activity, presenter.maxPictures, presenter.attachmentHelper.getImageFiles().size(), presenter.maxPictures, String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s), presenter.maxPictures), new ValueCallback2<List<String>>() {
                            @Override
                            public void onValue(List<String> urls) {
                                // A null or empty result refreshes nothing; each chosen path
                                // becomes a VerdictImg with an empty first field and type image.
                                if (urls != null && urls.size() > 0) {
                                    for (String item : urls) {
                                        presenter.attachmentHelper.getImageFiles().add(new VerdictImg("", item, "image"));
                                    }
                                    refreshPictures();
                                }
                            }
                        });
                        break;
                    case 1:
                        // Appends the single returned path as an image entry and refreshes, with
                        // no check on the path.
                        MediaPickerUtils.pickImageWithSizeLimit(activity, presenter.maxPictures, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String path) {
                                presenter.attachmentHelper.getImageFiles().add(new VerdictImg("", path, "image"));
                                refreshPictures();
                            }
                        });
                        break;
                    case 5:
                        MediaPickerUtils.takePhotoDefault(activity, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String path) {
                                // The string returned by loadVideoThumb becomes the third VerdictImg
                                // argument. refreshVideo runs only after the video has been
                                // appended.
                                presenter.verdictStore.loadVideoThumb(path, new PairCallback<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean success, String data) {
                                        // The success flag is not consulted, so the entry is
                                        // appended whatever loadVideoThumb reports.
                                        presenter.attachmentHelper.getVideoFiles().add(new VerdictImg("", path, data, "video"));
                                        presenter.refreshVideo();
                                    }
                                });
                            }
                        });
                        break;

                    case 6:
                        // Handled like case 5, but the path comes from pickCameraPhoto.
                        MediaPickerUtils.pickCameraPhoto(activity, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String path) {
                                presenter.verdictStore.loadVideoThumb(path, new PairCallback<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean success, String data) {
                                        presenter.attachmentHelper.getVideoFiles().add(new VerdictImg("", path, data, "video"));
                                        presenter.refreshVideo();
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns exactly one group of two items in both branches; the first GridItem argument is the
     * id that showAddMediaDialog switches on.
     */
    private List<CommonGroupGridSelectDialog.GroupItem> createSelectGroups(boolean withVideo) {
        List<CommonGroupGridSelectDialog.GroupItem> groupItems = new ArrayList<>();
        List<CommonGroupGridSelectDialog.GridItem> items = new ArrayList<>();
        CommonGroupGridSelectDialog.GroupItem groupItem;
        if (withVideo) {
            items.add(new CommonGroupGridSelectDialog.GridItem(5, R.drawable.ls_icon_choose_shoot_portrait, SkinUtils.getString(R.string.description_p_she)));
            items.add(new CommonGroupGridSelectDialog.GridItem(6, R.drawable.ls_icon_choose_msvideo_portrait, SkinUtils.getString(R.string.description_s_pin)));
            groupItem = new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_spms));
            groupItems.add(groupItem);
        } else {
            items.add(new CommonGroupGridSelectDialog.GridItem(0, R.drawable.ls_icon_choose_picture_portrait, SkinUtils.getString(R.string.button_t_pian)));
            items.add(new CommonGroupGridSelectDialog.GridItem(1, R.drawable.ls_icon_choose_takephoto_portrait, SkinUtils.getString(R.string.button_p_zhao)));
            groupItem = new CommonGroupGridSelectDialog.GroupItem(items, SkinUtils.getString(R.string.description_tplx));
            groupItems.add(groupItem);
        }

        return groupItems;
    }

    /**
     * Shorthand for loading a null verdict; setSpeakImage uses it.
     */
    public void setMediaContent() {
        setMediaContent(null);
    }

    public void setMediaContent(Verdict verdict) {
        presenter.loadVerdict(verdict);
    }

    /**
     * Forwarded to the presenter; showAddMediaDialog reads presenter.maxPictures when picking
     * pictures and when formatting the limit message.
     */
    public void setMaxImageLength(int maxImageLength) {
        presenter.setMaxPictures(maxImageLength);
    }

    /**
     * Forwarded to the presenter, which owns the video limit; this view does not read it back.
     */
    public void setMaxVideoLength(int maxVideoLength) {
        presenter.setMaxVideos(maxVideoLength);
    }

    // the edited attachments are not read back
    private static void onAttachResult(int requestCode, Intent data) {
    }

}
