/*
 * Previews a sequence of images as pages synchronised with one audio track, then hands a title
 * back to the launching screen. The launcher packs the song, audio, image list, title and hint
 * into the Intent. initView reads them and starts playback, and the audio's breakpoints split the
 * track into page ranges. Player progress, seekbar drags and manual swipes each move the other two
 * into line, sharing the autoTurning flag so a programmatic page change does not seek the audio
 * again. Saving either returns an empty title at once or asks for one in a dialog before
 * finishing.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.player.PlaybackInfo;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCore;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.homework.custom.PageTurningPointPreviewPortActivity;

import java.util.ArrayList;
import java.util.List;

import app.reflect2.TypeToken;
import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;

public class PageTurningPointPreviewActivity extends ViewBaseActivity implements View.OnClickListener, CellViewFactory<String>, PlayerCore {

    private ColorFiltImageView backView;
    private PageTurningPointSeekbar seekbar;
    private HackyViewPager viewPager;
    private PagerBinder<String> pagerBinder;
    private List<String> imageUrls;
    private SongModel songModel;
    private SAgcAudio audio;
    private String  imagePathList;
    private TextView pageNumView;
    private PhotoAudioPlayer audioPlayer;
    /**
     * Page end times in milliseconds. Page i covers the span from breakPoints[i-1], or 0 for page
     * 0, up to breakPoints[i], so n breakpoints describe n+1 pages.
     */
    private int[] breakPoints;
    private ColorFiltButton saveButton;
    private String breakPointStr;
    /**
     * Set just before the code itself changes page, so onPageSelected leaves the audio position
     * alone; onPageSelected clears it again.
     */
    private boolean autoTurning;
    private String formatHint; // 自定义作业格式描述
    /**
     * When true, saving skips the title dialog and finishes with an empty title.
     */
    private boolean finishImmediate;

    private String title = "";

    // 返回进度所在页的下标，超过最后一个断点时为最后一页
    private int findPageIndex(int value) {
        // With breakPoints {3000, 7000}, a value of 5000 passes index 0 and returns 1, and 8000
        // reaches the last index and returns 2. An empty array skips the loop and returns -1.
        for (int i = 0; i < breakPoints.length; i++) {
            if (value < breakPoints[i]) return i;
            else {
                if (i != breakPoints.length - 1) {
                    continue;
                } else {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    private void onTitleEntered(String input) {
        // Empty input leaves the activity open, so only a non-empty title is returned.
        if (!TextUtils.isEmpty(input)) {
            finishWithTitle(input);
        }
    }

    private void finishWithTitle(String title) {
        Intent intent = new Intent();
        // The result reuses the launch key, so the caller's callback reads the title under the
        // same name it sent.
        intent.putExtra(KTextTitle, title);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private static final String KImagePathList = "KImagePathList"; // 图片路径List
    private static final String KBreakPoint = "KBreakPoint"; //断点
    private static final String KTextTitle = "KTextTitle";
    private static final String KFormatHintStr= "KFormatHintStr"; //作业格式
    private static final String KFinishImmediate= "KFinishImmediate";

    public static void start(final BaseActivity activity, SongModel songModel, String imagePathList, SAgcAudio audio, String textTitle, String formatHintStr, boolean finishImmediate, ActivityResultDispatcher.ResultCallback callback) {
        // Either activity class is launched with the same extras, which IntentUtils stores as JSON
        // keyed by model class, so both can read them back by type.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(PageTurningPointPreviewActivity.class, PageTurningPointPreviewPortActivity.class));
        if(songModel != null) {
            IntentUtils.putJsonExtra(intent, songModel);
        }
        if(audio != null) {
            IntentUtils.putJsonExtra(intent, audio);
        }
        intent.putExtra(KImagePathList, imagePathList);
        intent.putExtra(KTextTitle, textTitle);
        intent.putExtra(KFormatHintStr, formatHintStr);
        intent.putExtra(KFinishImmediate, finishImmediate);

        activity.startActivityWithCallback(intent, callback);
    }

    private void initView() {

        backView = (ColorFiltImageView) findView2(R.id.back);
        seekbar = (PageTurningPointSeekbar) findView2(R.id.page_turning_seekbar);
        viewPager = (HackyViewPager) findView2(R.id.view_pager);
        saveButton = (ColorFiltButton) this.findViewById(R.id.save_setting);

        pageNumView = (TextView) findView2(R.id.show_num);

        // The breakpoints are taken from the audio model rather than from the KBreakPoint extra.
        songModel = IntentUtils.getJsonExtraByClass(getIntent(), SongModel.class);
        audio = IntentUtils.getJsonExtraByClass(getIntent(), SAgcAudio.class);
        breakPointStr = getIntent().getStringExtra(KBreakPoint);
        imagePathList = getIntent().getStringExtra(KImagePathList);
        title = getIntent().getStringExtra(KTextTitle);
        formatHint = getIntent().getStringExtra(KFormatHintStr);
        finishImmediate = getIntent().getBooleanExtra(KFinishImmediate, false);

        // Parsed before any listener is attached, because every page-sync path below indexes this
        // array.
        breakPoints = parseBreakPoints(audio);

        if(!TextUtils.isEmpty(imagePathList)) {
            imageUrls = new Gson().fromJson(imagePathList, new TypeToken<List<String>>() {
            }.getType());
        }
        // An empty list keeps the size-based page label and the pager binding working when no
        // image JSON was passed.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }


        backView.setOnClickListener(this);

        pagerBinder = new PagerBinder<>(this, this, viewPager);
        pagerBinder.bindCells(imageUrls);

        pageNumView.setText((viewPager.getCurrentItem() + 1) + "/" + imageUrls.size());

        // Without a song no player is created, and the page listener's null check then turns
        // swiping into plain paging.
        if (songModel != null) {
            audioPlayer = new PhotoAudioPlayer(songModel.getFileUrl(), new int[]{songModel.getDuration()}, 0);
            audioPlayer.setTimeListener(this);
            seekbar.setTotalTime(TimeUtils.formatDurationMs(songModel.getDuration()));
            seekbar.setSeekbar(0, songModel.getDuration());

            seekbar.getmPlayBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause2();
                        // The icon shows the action the next tap will perform, so pausing shows
                        // play.
                        seekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
                    } else {
                        audioPlayer.resume();
                        seekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
                    }
                }
            });

            seekbar.getSeekbar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ClickTracker.onStopTrackingTouch(seekBar);
                    audioPlayer.jumpTo(seekBar.getProgress());
                    seekbar.setStartTime(TimeUtils.formatDurationMs(seekBar.getProgress()));

                    if (seekBar.getProgress() == 0) {
                        viewPager.setCurrentItem(0);
                    }

                    // The flag stops onPageSelected from rewinding the audio to the new page's
                    // start, which would undo the position the user just dragged to.
                    int index = findPageIndex(seekBar.getProgress());
                    autoTurning = true;
                    viewPager.setCurrentItem(index);
                    autoTurning = false;
                }
            });

            // Playback starts as soon as the view is set up, without a tap on play.
            audioPlayer.resume();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // A swipe by the user moves the audio to the new page's start time: with
                // breakPoints {3000, 7000}, selecting page 2 seeks to 7000 ms.
                if (!autoTurning && audioPlayer != null) {
                    if (i == 0) {
                        seekbar.getSeekbar().setProgress(0);
                        audioPlayer.jumpTo(0);
                    } else {
                        seekbar.getSeekbar().setProgress(breakPoints[i - 1]);
                        audioPlayer.jumpTo(breakPoints[i - 1]);
                    }
                }
                autoTurning = false;
                // The label is refreshed for every selection, whether the user or the code turned
                // the page.
                updatePageNumber();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ViewStyleHelper.setAlphaByState(saveButton, true);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onBindView(int position, View view) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.cell_page_turning_point, viewGroup, false);
    }

    @Override
    public void onBindData(int position, View view, String s) {
        ImageView imageView = (ImageView) view.findViewById(R.id.page_turning_iv);
        // Each cell's image is loaded from its URL, with a default drawable shown until the load
        // completes.
        AppBootstrap.contentObserver.displayImage(s, imageView, R.drawable.default_image);
    }


    @Override
    public void onStateChanged(int playedMSecond, ePlayerStatus status, PlaybackInfo msgStr) {
        if (status == ePlayerStatus.Playing) {
            seekbar.getSeekbar().setProgress(playedMSecond);
            seekbar.setStartTime(TimeUtils.formatDurationMs(playedMSecond));

            int pageIndex = viewPager.getCurrentItem();
            // Audio drives paging. On page 0 with breakPoints[0] = 3000, a report of 3050 ms moves
            // to page 1. At most one page is advanced per callback, and the last page has no
            // breakpoint, so the length check stops it.
            if (pageIndex < breakPoints.length && playedMSecond >= breakPoints[pageIndex]) {
                autoTurning = true;
                viewPager.setCurrentItem(pageIndex + 1);
            }
            seekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
        } else if (status == ePlayerStatus.Stop) {
            seekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
        }
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onClick(View view) {  ClickTracker.onClick(view);
        if (view == backView) {
            finish();
        } else if (view == saveButton) {
            // Both message branches keep the 50 that the dialog enforces as its maximum length.
            if(!finishImmediate) {
                String message;
                if(AppBootstrap.isQiPei()) {
                    message = SkinUtils.getString(R.string.description_set_work_name_num_limit);
                } else {
                    if(AppBootstrap.userSession.showsFormatHint()) {
                        String zpmccqkzz = SkinUtils.getString(R.string.description_pls_input_name);
                        // Without a caller-supplied hint, a default resource string fills the
                        // format's first placeholder.
                        String format = formatHint == null ? SkinUtils.getString(R.string.description_k_jian) : formatHint;
                        message = String.format(zpmccqkzz, format, 50);
                    } else {
                        message = SkinUtils.getString(R.string.description_set_work_name_num_limit);
                    }
                }

                // The dialog opens with the title passed in at launch, so the user edits the
                // existing name instead of typing a new one.
                InputDialog dialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.title_t_shi), title, message, text -> onTitleEntered(text));
                dialog.setMaxLength(50)
                        .setLengthError(SkinUtils.getString(R.string.description_zpmcgcqkzz))
                        .show();
            } else {
                finishWithTitle("");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because initView looks up its views in it.
        setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_page_turning_point_preview, R.layout.activity_page_turning_point_preview_port));

        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops whenever the activity leaves the foreground. audioPlayer stays null when
        // no song was passed, hence the check.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    private int[] parseBreakPoints(SAgcAudio audio) {
       if (audio == null) {
           // No audio means no breakpoints. The seekbar drag then computes page -1, and playback
           // never turns a page.
           return new int[0];
       }
       return IntentUtils.parseRecordTimes(audio.breakpoint);
    }

    private void updatePageNumber() {
        // The page number is shown 1-based, for example "2/5" when the second of five images is
        // visible.
        pageNumView.setText((viewPager.getCurrentItem() + 1) + "/" + imageUrls.size());
    }

    @Override
    public String getName2() {
        return null;
    }

    @Override
    public void attach(Player player) {
        // Hands the player to PlayerBinder together with this activity, which implements
        // PlayerCore.
        PlayerBinder.bind(this, player);
    }
}
