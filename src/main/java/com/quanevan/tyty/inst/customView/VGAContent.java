/*
 * Builds an editor view where the user attaches a voice recording, pictures or one video to a
 * verdict, showing one of three panels at a time chosen by the radio tags "audio", "image" and
 * "video". Each constructor reads the min_layout attribute and picks one of two layouts. initView
 * then finds the child views, wires every click handler and creates a VerdictPresenter that
 * receives this view as its ReviewView. Click handlers forward to the presenter, while the
 * overridden ReviewView methods below update the widgets. Picked pictures and videos are appended
 * to the presenter's attachmentHelper lists, and the picture RecyclerView re-reads
 * presenter.getPictures() on every refresh.
 */
package com.quanevan.tyty.inst.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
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

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.SReview;
import com.quanevan.service.social.model.evaluatecenter.Verdict;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.LoadingDialog.DownProgress;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.MediaPickerUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.ui.course.remark.RemarkContentImageCell;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectMediaDialog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import classroom.DrawingResult;

import callback.ValueCallback2;
import callback.PairCallback;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

import app.dialog5.VerdictPresenter;
import app.dialog5.ReviewView;

import app.util.FileUtils;
import app.util.PermissionHelper;

import app.session.ListCallback;

import app.download.ProgressUpdater;

/**
 * Implements ReviewView so the presenter, which is handed this instance in initView, has a set of
 * methods for driving the audio, picture and video widgets.
 */
public class VGAContent extends FrameLayout implements ReviewView {


    /**
     * Kept for getActivity, which casts it to BaseActivity, so the view must be created with a
     * BaseActivity context rather than an application context.
     */
    private Context context;
    private RadioButton recordRadioBtn;
    /**
     * Links each panel button to a string tag; onRadioSelected receives the tag of the button that
     * was checked.
     */
    private RadioButtonGroup<String> radioGroup;

    private AutoLinearLayout recordContainer;

    private AutoRelativeLayout imageContainer;
    public ColorFiltImageView pictureAddImg;

    private AutoRelativeLayout videoContainer;
    public ColorFiltImageView videoAddImg;
    private ImageView videoTagImg;
    private ImageView videoThumbnailImg;
    public ColorFiltImageView videoDelImg;

    /**
     * Holds the audio, picture and video state; it is created in initView before any listener is
     * attached, so every handler can use it without a null check.
     */
    private VerdictPresenter presenter;
    /**
     * Created lazily by showRecordingUi and null until then, which is why refreshView and
     * getProgressListener test it first.
     */
    private ShowPercentProgress progressDialog;

    public VGAContent(@NonNull Context context) {
        super(context);

        // With no AttributeSet, only theme values can supply min_layout; when none is set, the
        // default false selects the full layout.
        TypedArray array = context.obtainStyledAttributes(R.styleable.VGAContent);
        this.minLayout = array.getBoolean(R.styleable.VGAContent_min_layout, false);

        // The TypedArray is a shared resource and must be recycled once the flag has been read.
        array.recycle();

        initView(context, minLayout);
    }

    public VGAContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VGAContent);
        this.minLayout = array.getBoolean(R.styleable.VGAContent_min_layout, false);

        array.recycle();

        initView(context, minLayout);
    }

    public VGAContent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing defStyleAttr lets a style referenced from the theme set min_layout as well.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VGAContent, defStyleAttr, 0);
        this.minLayout = array.getBoolean(R.styleable.VGAContent_min_layout, false);

        array.recycle();

        initView(context, minLayout);
    }

    /**
     * The field initializer runs right after super() returns, before the rest of the constructor
     * body, so the value read from the TypedArray overwrites this false and is then passed to
     * initView.
     */
    private boolean minLayout = false;

    private void initView(Context c, boolean min) {
        context = c;

        // min true inflates layout_vga_content_publish, otherwise layout_vga_content; the same
        // flag is later passed to every RemarkContentImageCell.
        int layout = min ? R.layout.layout_vga_content_publish : R.layout.layout_vga_content;
        LayoutInflater.from(c).inflate(layout, this, true);

        // Built before the seek bar and click listeners are attached, because those listeners call
        // into it.
        presenter = new VerdictPresenter(this);

        recordRadioBtn = (RadioButton) findViewById(R.id.remark_record_radio_btn);
        RadioButton imgRadioBtn = (RadioButton) findViewById(R.id.remark_image_radio_btn);
        RadioButton videoRadioBtn = (RadioButton) findViewById(R.id.remark_video_radio_btn);

        // Order of addButton calls doesn't matter; the tag strings must match the literals tested
        // in onRadioSelected and showAudioComment.
        radioGroup = new RadioButtonGroup<>();
        radioGroup.addButton(recordRadioBtn, "audio");
        radioGroup.addButton(imgRadioBtn, "image");
        radioGroup.addButton(videoRadioBtn, "video");
        radioGroup.setOnSelectedListener(this::onRadioSelected);

        recordContainer = (AutoLinearLayout) findViewById(R.id.remark_record_container);
        recordPreContainer = (AutoLinearLayout) findViewById(R.id.remark_record_pre_container);
        recordImg = (ImageView) findViewById(R.id.remark_record_img);
        // This animation becomes recordImg's background in resetAudioUi and is stopped in
        // pauseAudioUi.
        recordAnimation = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animation_record_remark);
        recordStateText = (TextView) findViewById(R.id.remark_record_state_tv);

        recordPlayContainer = (AutoLinearLayout) findViewById(R.id.remark_record_play_container);
        recordPlayBtn = (ColorFiltButton) findViewById(R.id.remark_record_play_btn);

        playSeekBar = (SeekBar) findViewById(R.id.remark_record_play_seek_bar);
        playSeekBar.setEnabled(true);
        playSeekBar.setProgress(0);
        // The range 0..100 lets the percent values from setAudioInfo and setAudioDuration be
        // applied directly as progress.
        playSeekBar.setMax(100);
        playSeekBar.setThumb(SkinUtils.getDrawable(R.drawable.ls_listen_thumb));
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTracker.onStopTrackingTouch(seekBar);
                presenter.onProgressChanged(seekBar, seekBar.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        playTimeText = (TextView) findViewById(R.id.remark_record_play_time_tv);
        totalTimeText = (TextView) findViewById(R.id.remark_record_total_time_tv);
        ColorFiltButton recordDelBtn = (ColorFiltButton) findViewById(R.id.remark_record_del_btn);

        recordImg.setOnClickListener(this::onRecordClick);
        recordPlayBtn.setOnClickListener(this::onPlayClick);
        recordDelBtn.setOnClickListener(this::onRecordDeleteClick);


        imageContainer = (AutoRelativeLayout) findViewById(R.id.remark_image_container);
        RecyclerView imageRecycle = (RecyclerView) findViewById(R.id.remark_img_recycle);

        pictureAddImg = (ColorFiltImageView) findViewById(R.id.remark_image_add_img);
        pictureAddImg.setOnClickListener(this::onPictureAddClick);

        // getActivity depends on context, which was assigned at the top of initView, so this call
        // must stay after that assignment.
        setupImageList(getActivity(), imageRecycle);

        videoContainer = (AutoRelativeLayout) findViewById(R.id.remark_video_container);

        videoAddImg = (ColorFiltImageView) findViewById(R.id.remark_video_add_img);
        videoAddImg.setOnClickListener(this::onVideoAddClick);

        videoTagImg = (ImageView) findViewById(R.id.remark_video_tag_img);

        videoThumbnailImg = (ImageView) findViewById(R.id.remark_video_thumbnail_img);
        videoThumbnailImg.setOnClickListener(this::onVideoThumbnailClick);
        DrawingResult.setCornerRadius(videoThumbnailImg, 10);

        videoDelImg = (ColorFiltImageView) findViewById(R.id.remark_video_del_img);
        videoDelImg.setOnClickListener(this::onVideoDelClick);
    }


    private void onRecordClick(View v) {
        ClickTracker.onClick(v);
        // Asks for the audio and storage permissions in one request; recording starts in
        // onPermissionResult only when granted is true.
        PermissionHelper.instance.request(getActivity(), new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE"}, this::onPermissionResult);
    }


    private void onPlayClick(View v) {
        ClickTracker.onClick(v);
        presenter.togglePlay(getActivity());
    }


    private void onRecordDeleteClick(View v) {
        ClickTracker.onClick(v);
        presenter.clearAudio();
    }

    private void onPictureAddClick(View v) {
        ClickTracker.onClick(v);
        // The dialog opens only when updatePictureVisibility returns true; the same call is used
        // elsewhere to show or hide the picture add entry.
        if (presenter.updatePictureVisibility()) {
            showSelectMediaDialog(getActivity(), false);
        }
    }

    private void onVideoAddClick(View v) {
        ClickTracker.onClick(v);
        if (presenter.updateVideoVisibility()) {
            showSelectMediaDialog(getActivity(), true);
        }
    }


    private void onVideoThumbnailClick(View v) {
        ClickTracker.onClick(v);
        presenter.previewVideo(getActivity());
    }

    private void onVideoDelClick(View v) {
        ClickTracker.onClick(v);

        // The presenter's videos are cleared first, then an empty thumbnail restores the add
        // button and hides the thumbnail, delete button and tag.
        presenter.clearVideos();
        showVideoThumbnail("");
    }


    private void onPermissionResult(boolean granted) {
        if (granted) {
            presenter.onAudioRecordClick(getActivity());
        }
    }

    ////////////////////////////////
    /////////   图片、视频 ///////////
    ////////////////////////////////
    protected void showSelectMediaDialog(BaseActivity activity, boolean isVideo) {
        // Video mode builds options with createLessonOptions, picture mode with
        // createEmptyOptions; the third description is passed as null.
        SelectMediaDialog dialog = new SelectMediaDialog(activity, isVideo ? SelectMediaDialog.createLessonOptions() : SelectMediaDialog.createEmptyOptions());
        dialog.setDescriptions(SkinUtils.getString(R.string.title_xzmslx), SkinUtils.getString(R.string.description_tplx), null, SkinUtils.getString(R.string.description_splx));

        dialog.setSelectListener(new SelectMediaDialog.MediaSelectListener() {
            @Override
            public void onClick(int options) {
                // Each case dismisses the dialog before starting its picker; any option code
                // without a case is ignored and the dialog stays open.
                switch (options) {
                    case 0: {
                        dialog.dismiss();
                        int allowCount = presenter.maxPictures;
                        int currentCount = presenter.attachmentHelper.getImageFiles().size();
                        // Hands the picker the presenter's limit, both as the allowed count and as
                        // the maximum, together with the number of pictures already attached, plus
                        // a limit message formatted with that same limit.
                        MediaPickerUtils.pickImages(activity, allowCount, currentCount, allowCount, String.format(SkinUtils.getString(R.string.mesage_tst_selected_img_limit_size_enq_s), allowCount), new ValueCallback2<List<String>>() {
                            @Override
                            public void onValue(List<String> list) {
                                // A null or empty result adds nothing; otherwise each path becomes
                                // an "image" VerdictImg with an empty first field, and the list is
                                // refreshed once after all of them are added.
                                if (list != null && list.size() > 0) {
                                    for (String s : list) {
                                        presenter.attachmentHelper.getImageFiles().add(new VerdictImg("", s, "image"));
                                    }
                                    refreshPictures();
                                }
                            }
                        });
                    }
                    break;
                    case 1: {
                        dialog.dismiss();
                        // Adds a single returned path as one picture and refreshes the list
                        // straight away.
                        MediaPickerUtils.pickImageWithSizeLimit(activity, presenter.maxPictures, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String v) {
                                presenter.attachmentHelper.getImageFiles().add(new VerdictImg("", v, "image"));
                                refreshPictures();
                            }
                        });
                    }
                    break;
                    case 5: {
                        dialog.dismiss();
                        // Captures in the camera's video mode; this::onCameraPhoto refers to the
                        // listener's own private method below, not to a VGAContent method.
                        MediaPickerUtils.takePhoto(activity, CameraActivity.videoCaptureMode(), this::onCameraPhoto);
                    }
                    break;
                    case 6: {
                        dialog.dismiss();
                        MediaPickerUtils.pickCameraPhoto(activity, new ValueCallback2<String>() {
                            @Override
                            public void onValue(String filePath) {
                                // The thumbnail arrives through a callback, so the video entry is
                                // only added once loadVideoThumb reports back.
                                presenter.verdictStore.loadVideoThumb(filePath, new PairCallback<Boolean, String>() {
                                    @Override
                                    public void onResult(Boolean aBoolean, String w) {
                                        addVideoVerdict(filePath, aBoolean, w);
                                    }
                                });
                            }
                        });
                    }
                    break;
                }
            }

            private void onCameraPhoto(String filePath) {
                // Same flow as the pick-from-camera case: load the thumbnail, then add the entry.
                presenter.verdictStore.loadVideoThumb(filePath, (aBoolean, w) -> addVideoVerdict(filePath, aBoolean, w));
            }

            private void addVideoVerdict(String filePath, Boolean t, String w) {
                // The second callback value w is stored as the VerdictImg's third field alongside
                // the file path, typed "video"; refreshVideo lets the presenter update the video
                // panel.
                presenter.attachmentHelper.getVideoFiles().add(new VerdictImg("", filePath, w, "video"));
                presenter.refreshVideo();
            }
        });

        dialog.show();
    }


    protected RecyclerViewBinder imageBinder;

    public void setupImageList(BaseActivity activity, RecyclerView recyclerView) {
        imageBinder = new RecyclerViewBinder<>(activity, recyclerView, null, 1, 1);
        // loadImageList serves as the data source and always returns the presenter's full picture
        // list whatever start and size are, so refresh() redraws from the presenter's current
        // state.
        imageBinder.setup(this::loadImageList, new ViewHolderBinder<VerdictImg, RemarkContentImageCell>() {
            @Override
            public RemarkContentImageCell createHolder(ViewGroup parent, int viewType) {
                return new RemarkContentImageCell(parent, viewType, minLayout);
            }

            @Override
            public void bindHolder(RemarkContentImageCell holder, int position, VerdictImg verdictImg) {
                // The default image is set before loading so a recycled holder doesn't keep
                // showing the previous picture while the new one loads.
                SkinUtils.setImageResource(holder.contentImage, R.drawable.ls_book_default);
                // Remote URLs go through the content observer's displayImage, anything else is
                // treated as a local file path.
                if (FileUtils.isUrl(verdictImg.mediaUrl))
                    AppBootstrap.contentObserver.displayImage(verdictImg.mediaUrl, holder.contentImage, false, false);
                else
                    AppBootstrap.contentObserver.displayLocalImage(verdictImg.mediaUrl, holder.contentImage);
                // The delete listener captures the VerdictImg object itself and removes it by
                // identity, so the current adapter position does not matter.
                holder.deleteView.setOnClickListener(v -> onDeleteImage(verdictImg, v));

                // The position is captured at bind time and passed to the presenter as the index
                // of the attachment to open.
                holder.contentImage.setOnClickListener(v -> onOpenAttachments(position, v));
            }

            private void onDeleteImage(VerdictImg image, View v) {
                ClickTracker.onClick(v);

                // Removes from the presenter's list, redraws, then updates visibility so the add
                // entry can reappear after a deletion.
                presenter.getPictures().remove(image);
                imageBinder.refresh();

                presenter.updatePictureVisibility();
            }

            private void onOpenAttachments(int index, View v) {
                ClickTracker.onClick(v);

                presenter.openAttachments(index);
            }
        }, -1);

        // Item clicks open the attachment viewer with every current picture, starting at the
        // clicked index.
        imageBinder.setOnItemClickListener((holder, index, item) -> openAttachPicker(activity, holder, index, item));
    }

    private void loadImageList(int start, int size, ListCallback<VerdictImg> listCallback) {
        listCallback.onDataLoaded(presenter.getPictures(), null);
    }

    private void openAttachPicker(BaseActivity activity, RecyclerView.ViewHolder selected, int index, Object item) {
        CustomAttachesActivity.AttachList list = new CustomAttachesActivity.AttachList();
        // Each loaded item is wrapped as a PagePhoto attachment carrying its mediaUrl; a null item
        // list yields an empty AttachList.
        if (imageBinder.getItems() != null) {
            for (int i = 0; i < imageBinder.getItems().size(); i++) {
                VerdictImg verdictImg = (VerdictImg) imageBinder.getItems().get(i);
                CustomAttachesActivity.AttachItem imageItem = new CustomAttachesActivity.AttachItem();
                imageItem.url = verdictImg.mediaUrl;
                imageItem.fileType = eFileType.PagePhoto;
                list.addItem(imageItem);
            }
        }
        CustomAttachesActivity.launch(activity, index, list, VGAContent::onAttachResult);
    }

    public void showAudioComment(String userId) {
        // Removes the audio button from the group and checks the "image" tag so a remaining panel
        // is selected; the audio button and panel are then hidden outright.
        radioGroup.removeButton(recordRadioBtn);
        radioGroup.checkTag("image");

        recordRadioBtn.setVisibility(View.GONE);
        recordContainer.setVisibility(View.GONE);
    }

    private ImageView speakImg;

    /**
     * stopAudioUi animates the view stored here and dereferences it without a null check, so this
     * must run before the presenter can stop audio; afterwards an empty verdict is loaded.
     */
    public void setSpeakImage(ImageView speakImg) {
        this.speakImg = speakImg;
        SkinUtils.setImageResource(speakImg, R.drawable.ls_icon_read_speak);
        setMediaContent();
    }

    private static void onAttachResult(int resultCode, Intent data) {
    }

    /**
     * Pauses any playback; the host calls this when the view goes away, and the null check covers
     * a presenter that was never created.
     */
    public void releasePresenter() {
        if (presenter != null) {
            presenter.pauseAudio();
        }
    }

    public void onRadioSelected(String tag) {
        // Playback is paused on every panel switch so audio doesn't keep playing behind a hidden
        // panel.
        presenter.pauseAudio();

        // Exactly one container is shown for a known tag; an unknown tag hides all three.
        recordContainer.setVisibility(tag.equals("audio") ? View.VISIBLE : View.GONE);
        imageContainer.setVisibility(tag.equals("image") ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(tag.equals("video") ? View.VISIBLE : View.GONE);
    }

    ////////////////////////////////
    /////////   音频布局 ///////////
    ////////////////////////////////
    private ImageView recordImg;
    private AnimationDrawable recordAnimation;
    private TextView recordStateText;
    private AutoLinearLayout recordPreContainer;
    private AutoLinearLayout recordPlayContainer;
    private ColorFiltButton recordPlayBtn;
    private SeekBar playSeekBar;
    private TextView playTimeText;
    private TextView totalTimeText;

    /**
     * 设置录音和播放部分的可见属性
     * 适用场景，录音时候不显示，播放显示
     */
    @Override
    public void setAudioVisible(boolean b) {
        // true shows the playback controls and hides the recording entry; false does the reverse.
        if (b) {
            recordPlayContainer.setVisibility(View.VISIBLE);
            recordPreContainer.setVisibility(View.GONE);
        } else {
            recordPreContainer.setVisibility(View.VISIBLE);
            recordPlayContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecordingUi() {
        if (progressDialog == null) {
            // Created once and reused; showDelayed is called on every request.
            progressDialog = new ShowPercentProgress(getActivity());
        }
        progressDialog.showDelayed();
    }

    @Override
    public void setAudioInfo(String totalTime, String startTime, int seek) {
        // Fills the total time, current time and seek position in one call, for example "01:20",
        // "00:00" and 0 when a recording is loaded.
        totalTimeText.setText(totalTime);
        playTimeText.setText(startTime);
        playSeekBar.setProgress(seek);
    }

    /**
     * 改变录音UI
     */
    @Override
    public void resetAudioUi() {
        // Despite its name this switches to the recording look: recording-state text, stroke
        // color, and the frame animation started as recordImg's background.
        recordStateText.setText(SkinUtils.getString(R.string.description_comment_record_ing));
        recordStateText.setTextColor(SkinUtils.getColor(R.color.ls_button_stroke));
        recordImg.setBackground(recordAnimation);
        recordAnimation.start();

        recording = true;
    }

    private boolean recording = false;

    @Override
    public void setAudioPlaying(boolean b) {
        // true selects the ls_comment_audio_play drawable, false selects ls_comment_audio_pause.
        recordPlayBtn.setBackground(SkinUtils.getDrawable(b ? R.drawable.ls_comment_audio_play : R.drawable.ls_comment_audio_pause));
    }

    @Override
    public void setAudioDuration(String text, int percent) {
        // percent must be within the seek bar's 0..100 range set in initView; 50 places the thumb
        // at the midpoint.
        playTimeText.setText(text);
        playSeekBar.setProgress(percent);
    }

    //////////////////////////////////
    /////////  公开方法和类  /////////////
    //////////////////////////////////

    /**
     * 设置图片最多可上传的数量
     *
     * @param length length
     */
    public void setMaxImageLength(int length) {
        // The limit is kept in the presenter, and the multi-picture picker reads it back as
        // maxPictures.
        presenter.setMaxPictures(length);
    }

    /**
     * 设置视频最多可上传的数量
     *
     * @param length length
     */
    public void setMaxVideoLength(int length) {
        presenter.setMaxVideos(length);
    }


    /**
     * 设置没有任何图片信息时，图片上传入口的显示和隐藏
     */
    @Override
    public void setEvaluationPictureVisibility(boolean b) {
        // true shows the add entry, false removes it from layout with GONE.
        pictureAddImg.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVideoAddImgVisibility(boolean b) {
        videoAddImg.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置显示视频的封面图片，或不显示
     */
    @Override
    public void showVideoThumbnail(String thumbnail) {
        // TextUtils.isEmpty treats null and "" alike, both switching back to the empty add state.
        if (TextUtils.isEmpty(thumbnail)) {
            videoAddImg.setVisibility(View.VISIBLE);
            videoThumbnailImg.setVisibility(View.GONE);
            videoDelImg.setVisibility(View.GONE);
            videoTagImg.setVisibility(View.GONE);
        } else {
            videoAddImg.setVisibility(View.GONE);
            videoThumbnailImg.setVisibility(View.VISIBLE);
            // URLs load through the content observer's displayThumbnail; a local path is loaded
            // with Glide using the stored context.
            if (FileUtils.isUrl(thumbnail))
                AppBootstrap.contentObserver.displayThumbnail(thumbnail, videoThumbnailImg, false, false);
            else
                com.bumptech.glide.Glide.with(context).load(thumbnail).into(videoThumbnailImg);
            videoDelImg.setVisibility(View.VISIBLE);
            videoTagImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshPictures() {
        //刷新图片列表
        imageBinder.refresh();
        //显示或隐藏图片编辑入口
        presenter.updatePictureVisibility();
    }

    @Override
    public void refreshView() {
        // Hides the progress dialog only if showRecordingUi has created one.
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    @Override
    public void stopAudioUi() {
        // Any running view animation on speakImg is cancelled before the fade starts.
        if (speakImg.getAnimation() != null) {
            speakImg.getAnimation().cancel();
        }

        // Fades alpha from 1 to 0 over 1000 ms, accelerating; the listener shows the view at start
        // and hides it with GONE on both end and cancel, so it ends hidden either way.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(speakImg, "alpha", 1f, 0f);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                speakImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                speakImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                speakImg.setVisibility(View.VISIBLE);
            }
        });

        objectAnimator.start();
    }

    @Override
    public ProgressUpdater getProgressListener() {
        // Returns null until showRecordingUi has created the dialog, so callers must handle a null
        // listener.
        if (progressDialog != null) {
            return progressDialog.getDownloader();
        }
        return null;
    }

    @Override
    public void pauseAudioUi() {
        // Restores the idle state that resetAudioUi replaced: idle text, theme color, stopped
        // animation and the static record background.
        recordStateText.setText(SkinUtils.getString(R.string.description_comment_record));
        recordStateText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        recordAnimation.stop();
        recording = false;

        recordImg.setBackground(SkinUtils.getDrawable(R.drawable.ls_comment_record));
    }

    @Override
    public void openAttachments(int index, CustomAttachesActivity.MaterialList list) {
        // Opens the attachment viewer at the given index; the result callback does nothing with
        // the returned data.
        CustomAttachesActivity.launch(getActivity(), index, list, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
            }
        });
    }


    /**
     * 图片缩放截至，最大长宽
     */
    public void setPictureWidthAndHeight(int width, int height) {
        // Caps the picture add entry's size in pixels; ImageView applies these limits only when
        // adjustViewBounds is enabled.
        pictureAddImg.setMaxWidth(width);
        pictureAddImg.setMaxHeight(height);
    }

    public BaseActivity getActivity() {
        // Throws ClassCastException if the view was created with a context that is not a
        // BaseActivity.
        return (BaseActivity) context;
    }

    public void submitVerdict(@NonNull ValueCallback2<Verdict> callback) {
        // The verdict is delivered through the callback rather than returned, so callers continue
        // inside onValue.
        presenter.fetchVerdict(getActivity(), callback);
    }

    public Verdict getVerdict() {
        // Returns the presenter's current verdict directly, without the fetch step that
        // submitVerdict goes through.
        return presenter.getVerdict();
    }


    /**
     * 设置评语内容
     *
     * @param verdict verdict
     */
    public void setMediaContent(Verdict verdict) {
        // Passing null, as setMediaContent() does, loads an empty verdict into the presenter.
        presenter.loadVerdict(verdict);
    }

    public void setMediaContentOfComment(SReview review) {
        // A null review loads an empty verdict; otherwise a new Verdict collects its media.
        if (review == null) {
            setMediaContent();
        } else {
            Verdict verdict = new Verdict();
            verdict.verdictImgs = new ArrayList<>();
            // Pictures, then audio, then videos are appended to one verdictImgs list in that
            // order; each list must be non-null because isEmpty is called on it.
            List<VerdictImg> list = review.getImagesOfVerdict();
            if (!list.isEmpty()) {
                verdict.verdictImgs.addAll(list);
            }
            List<VerdictImg> list2 = review.getAudiosOfVerdict();
            if (!list2.isEmpty()) {
                verdict.verdictImgs.addAll(list2);
            }
            List<VerdictImg> list3 = review.getVideosOfVerdict();
            if (!list3.isEmpty()) {
                verdict.verdictImgs.addAll(list3);
            }
            setMediaContent(verdict);
        }
    }

    public void setMediaContent() {
        // Shorthand used by setSpeakImage and setMediaContentOfComment to reset the editor with no
        // verdict.
        setMediaContent(null);
    }
}
