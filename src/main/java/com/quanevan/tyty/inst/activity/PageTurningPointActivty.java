/*
 * Lets the user mark, while a song plays over a row of images, the time at which each image should
 * give way to the next, then preview those marks or return them to the caller. onCreate reads the
 * song, a JSON list of image paths, optional saved breakpoints and flags from the intent, and init
 * wires the pager, seekbar, buttons and player. The breakpoints list, lastPoint and the pointViews
 * label map are kept in step by setPoint and resetLastPoint. Playback callbacks in onStateChanged
 * move the seekbar and turn the page once the current page's breakpoint is reached. Once every
 * page boundary has a point, preview or finishWithTitle hands the points on, with the song
 * duration appended as the final one in the returned result.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.player.PlaybackInfo;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.Player;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.HackyViewPager;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.PhotoAudioPlayer;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.PageTurningPointSeekbar;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.PageTurningPointPreviewActivity;
import com.quanevan.tyty.qpinst.activity.PageTurningPointPortActivty;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import app.helper.TimeUtils;
import app.helper.ViewStyleHelper;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;

import app.util.ToastUtils;

import app.reflect2.TypeToken;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class PageTurningPointActivty extends ViewBaseActivity implements View.OnClickListener, CellViewFactory<String>, PlayerCore {
    private ColorFiltImageView backButton;
    private AutoRelativeLayout labelContainer;
    private List<String> imagePaths;
    private ColorFiltButton setPointButton;
    private ColorFiltButton resetLastButton;
    private ColorFiltButton previewButton;
    private HackyViewPager viewPager;
    private SongModel songModel;
    private String imagePathList;
    private PageTurningPointSeekbar pageSeekbar;
    private PhotoAudioPlayer audioPlayer;
    /**
     * Seekbar labels keyed by breakpoint time. When a song is present, init also stores a null
     * entry under the song duration, so the map's size is one more than the number of labels
     * drawn.
     */
    private HashMap<Integer, TextView> pointViews;
    /**
     * Times at which each page ends, in ascending order because setPoint only accepts values above
     * lastPoint. It holds at most one entry per page boundary, and the last page has no entry.
     */
    private List<Integer> breakpoints;
    /**
     * The newest breakpoint, or 0 when there is none. setPoint rejects anything not strictly above
     * it.
     */
    private int lastPoint;
    private int pageCount;
    private PagerBinder<String> pagerAdapter;
    private TextView pageNumText;
    private SAgcAudio savedAudio;
    private String formatHint;
    private String title = "";
    private boolean immediate;

    /**
     * One breakpoint is needed per gap between pages, so 4 images are complete at 3 breakpoints
     * and a single image is complete with none.
     */
    private boolean isComplete() {
        return breakpoints.size() == imagePaths.size() - 1;
    }

    /**
     * Values written by finishWithTitle end with the song duration, and this loop leaves that
     * final entry out. It copies at most pageCount - 1 points: for points [5000, 12000, 30000] and
     * 3 pages, max is 3 and 5000 and 12000 are kept. With 5 points and 3 pages, the extra ones are
     * dropped the same way.
     */
    private void loadBreakpoints(int[] points, int pageCount) {
        if (points == null) {
            return;
        }

        int max = Math.min(points.length, pageCount);

        for (int i = 0, count = max - 1; i < count; i++) {
            breakpoints.add(points[i]);
        }
    }

    /**
     * Leaves without asking when the saved string equals the current points formatted the same
     * way, duration included, since nothing has changed. Otherwise it asks for confirmation only
     * if at least one point exists.
     */
    private void confirmExit() {
        // A copy is passed because appendToIntArray adds the duration to whatever list it is
        // given.
        if (savedAudio != null && savedAudio.breakpoint.equals(IntentUtils.formatRecordTimes(appendToIntArray(new ArrayList<Integer>(breakpoints), songModel.getDuration())))) {
            finish();
            return;
        }

        if (breakpoints.size() > 0) {
            MessageDialog dialog = new MessageDialog(getHostActivity());
            dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog.setMessageText(SkinUtils.getString(R.string.description_the_setting_not_save_confirm_exit));
            dialog.setCancelable(true);
            dialog.setCancelButton(SkinUtils.getString(R.string.button_q_xiao));
            dialog.setConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    PageTurningPointActivty.this.finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    private int[] toIntArray(List<Integer> ints) {
        int[] array = new int[ints.size()];

        for (int i = 0; i < ints.size(); i++) {
            array[i] = ints.get(i);
        }

        return array;
    }

    /**
     * Adds end to the given list itself before copying, so callers that must keep their list
     * unchanged pass a copy.
     */
    private int[] appendToIntArray(List<Integer> ints, int end) {
        ints.add(end);

        int[] array = new int[ints.size()];

        for (int i = 0; i < ints.size(); i++) {
            array[i] = ints.get(i);
        }

        return array;
    }


    /**
     * Returns the page that should show at a given time: the index of the first breakpoint greater
     * than it, or the last page once it is past every breakpoint. With [5000, 12000], a time of
     * 3000 gives 0, 8000 gives 1, 12000 gives 2 and 20000 gives 2. An empty list gives -1, and the
     * caller then leaves the page alone.
     */
    private int findPageIndex(int duration) {
        for (int i = 0; i < breakpoints.size(); i++) {
            if (duration < breakpoints.get(i)) {
                return i;
            }

            if (i == breakpoints.size() - 1) {
                return i + 1;
            }
        }

        return -1;
    }

    /**
     * Used with the breakpoints list itself. setPoint only adds a time the list does not already
     * contain, so this call draws the labels and sets lastPoint without growing the list it
     * iterates.
     */
    private void applyPoints(List<Integer> points) {
        for (int i = 0; i < points.size(); i++) {
            setPoint(points.get(i));
        }
    }

    /**
     * Stops playback before handing the song to the preview screen. Unlike finishWithTitle, the
     * complete case sends the breakpoints without the duration appended.
     */
    private void previewAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        if (isComplete()) {
            SAgcAudio newSavedAudio = new SAgcAudio();
            newSavedAudio.breakpoint = IntentUtils.formatRecordTimes(toIntArray(breakpoints));
            newSavedAudio.audioUrl = songModel.getFileUrl();

            // A successful preview returns a title, and that title is passed on through
            // finishWithTitle so the result reaches this activity's caller.
            PageTurningPointPreviewActivity.start(this, songModel, imagePathList, newSavedAudio, title, formatHint, immediate, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        String title = data.getStringExtra("KTextTitle");

                        finishWithTitle(title);
                    }
                }
            });
        } else {
            int lastPageNum = imagePaths.size() - 1;

            if (lastPageNum == 0) {
                SAgcAudio newSavedAudio = new SAgcAudio();
                newSavedAudio.breakpoint = IntentUtils.formatRecordTimes(new int[]{songModel.getDuration()});
                newSavedAudio.audioUrl = songModel.getFileUrl();

                PageTurningPointPreviewActivity.start(this, songModel, imagePathList, newSavedAudio, title, formatHint, immediate, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String title = data.getStringExtra("KTextTitle");

                            finishWithTitle(title);
                        }
                    }
                });
            } else {
                // The count shown is the total number of page boundaries the images need.
                ToastUtils.showToast(this, String.format(SkinUtils.getString(R.string.message_alt_pls_set_page_point_first_enq_s), lastPageNum));
            }
        }


    }

    /**
     * Undoes the newest point by hiding its label and dropping it from the map and the list. It
     * then re-enables setting, dims preview and steps the pager back one page. When there are no
     * points, lastPoint is 0, no label is found, and nothing happens.
     */
    private void resetLastPoint() {
        if (pointViews.size() > 0) {
            TextView lastPointView = pointViews.get(lastPoint);

            if (lastPointView != null) {
                hideLabel(lastPointView);

                pointViews.remove(lastPoint);

                breakpoints.remove(breakpoints.size() - 1);

                ViewStyleHelper.setViewEnabledState(setPointButton, true);
                ViewStyleHelper.setAlphaByState(previewButton, false);

                // This mirrors the rule in init: at time zero no point can be set, because
                // setPoint requires a value above lastPoint, which is then 0.
                if (breakpoints.size() == 0 && pageSeekbar.getCurrentProgress() == 0) {
                    ViewStyleHelper.setViewEnabledState(setPointButton, false);
                }

                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                if (breakpoints.size() > 0) {
                    lastPoint = breakpoints.get(breakpoints.size() - 1);
                } else {
                    lastPoint = 0;
                }
            }
        }
    }

    /**
     * imagePaths must already be parsed by onCreate, since the page count and the pager cells are
     * taken from it.
     */
    private void init() {
        labelContainer = (AutoRelativeLayout) findView2(R.id.container);
        setPointButton = (ColorFiltButton) findViewById(R.id.set_point);
        resetLastButton = (ColorFiltButton) findViewById(R.id.reset_last_point);
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        pageSeekbar = (PageTurningPointSeekbar) findViewById(R.id.page_turning_seekbar);
        previewButton = (ColorFiltButton) findViewById(R.id.preview);
        backButton = (ColorFiltImageView) findViewById(R.id.back);
        pageNumText = (TextView) findView2(R.id.show_num);

        pointViews = new HashMap<Integer, TextView>();
        pageCount = imagePaths.size();
        breakpoints = new ArrayList<Integer>();

        pagerAdapter = new PagerBinder<String>(this, this, viewPager);
        // Pages move only from code (setting, resetting, seeking and playback), which keeps the
        // visible page tied to the breakpoints.
        viewPager.setCanScroll(false);
        pagerAdapter.bindCells(imagePaths);

        backButton.setOnClickListener(this);
        setPointButton.setOnClickListener(this);
        resetLastButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);

        if (songModel != null) {
            audioPlayer = new PhotoAudioPlayer(songModel.getFileUrl(), new int[]{songModel.getDuration()}, 0);
            // The activity is registered as the time listener, so playback progress arrives in
            // onStateChanged.
            audioPlayer.setTimeListener(this);

            pageSeekbar.setTotalTime(TimeUtils.formatDurationMs(songModel.getDuration()));
            pageSeekbar.setSeekbar(0, songModel.getDuration());
            pageSeekbar.getmPlayBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause2();
                        pageSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
                    } else {
                        audioPlayer.resume();
                        pageSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);
                    }
                }
            });

            if (pageSeekbar.getCurrentProgress() == 0) {
                ViewStyleHelper.setViewEnabledState(setPointButton, false);
            }

            // Setting a point is enabled only while the progress is above zero and boundaries
            // remain unset.
            pageSeekbar.getSeekbar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (pageSeekbar.getCurrentProgress() == 0) {
                        ViewStyleHelper.setViewEnabledState(setPointButton, false);
                    } else if (isComplete()) {
                        ViewStyleHelper.setViewEnabledState(setPointButton, false);
                    } else {
                        ViewStyleHelper.setViewEnabledState(setPointButton, true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    ClickTracker.onStopTrackingTouch(seekBar);
                    // After a drag, playback jumps to the chosen time and continues, and the pager
                    // moves to the page that covers that time.
                    audioPlayer.jumpTo(seekBar.getProgress());
                    audioPlayer.resume();
                    pageSeekbar.setStartTime(TimeUtils.formatDurationMs(seekBar.getProgress()));

                    // findPageIndex returns -1 when there are no breakpoints, so this line is what
                    // brings the pager back to the first page in that case.
                    if (seekBar.getProgress() == 0) {
                        viewPager.setCurrentItem(0);
                    }
                    int newPageIndex = findPageIndex(seekBar.getProgress());
                    if (newPageIndex != -1) {
                        viewPager.setCurrentItem(newPageIndex);
                    }
                }
            });

            // Because this entry counts toward the map's size, setPoint's size < pageCount check
            // allows exactly pageCount - 1 labels. With 3 images the map starts at size 1, labels
            // are added at sizes 1 and 2, and a third is refused.
            pointViews.put(songModel.getDuration(), null);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updatePageIndicator();

        if (savedAudio != null) { //if has breakpoints,show seekbar labels
            // Labels are placed using the seekbar's width and position on screen, so restoring
            // them waits until layout has run.
            pageSeekbar.getSeekbar().post(new Runnable() {
                @Override
                public void run() {
                    int[] points = IntentUtils.parseRecordTimes(savedAudio.breakpoint);
                    loadBreakpoints(points, imagePaths.size());
                    applyPoints(breakpoints);
                }
            });
        } else {
            // Without saved points nothing can be previewed yet, so the preview button starts
            // dimmed.
            previewButton.post(new Runnable() {
                @Override
                public void run() {
                    ViewStyleHelper.setAlphaByState(previewButton, false);
                }
            });
        }

        // Playback starts once after the first layout pass.
        previewButton.post(new Runnable() {
            @Override
            public void run() {
                if (audioPlayer != null) {
                    audioPlayer.resume();
                }
            }
        });
    }


    private void updatePageIndicator() {
        // The page number is shown 1-based, so the second of five images reads "2/5".
        pageNumText.setText((viewPager.getCurrentItem() + 1) + "/" + imagePaths.size());
    }


    /**
     * Returns the breakpoints with the song duration appended as the last point, for example
     * [5000, 12000] with a duration of 30000 gives [5000, 12000, 30000]. The title is added only
     * when it is not null. appendToIntArray adds the duration to the breakpoints field itself
     * here, just before the activity finishes.
     */
    private void finishWithTitle(String title) {
        if (isComplete()) {
            Intent intent = new Intent();
            SAgcAudio saved = new SAgcAudio();
            saved.breakpoint = IntentUtils.formatRecordTimes(appendToIntArray(breakpoints, songModel.getDuration()));
            saved.audioUrl = songModel.getFileUrl();
            IntentUtils.putJsonExtra(intent, saved);

            if (title != null) {
                intent.putExtra("KTextTitle", title);
            }

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            int lastPageNum = imagePaths.size() - 1;
            ToastUtils.showToast(PageTurningPointActivty.this, String.format(SkinUtils.getString(R.string.message_alt_pls_set_page_point_first_enq_s), lastPageNum));
        }
    }

    /**
     * A time that is not strictly after lastPoint is refused with a notice. A later time is
     * silently ignored once every boundary has a label. While saved audio is present, which also
     * covers later button presses, the page is not advanced here.
     */
    private void setPoint(int point) {
        if (point > lastPoint && pointViews.size() < pageCount) {
            lastPoint = point;

            if (!breakpoints.contains(point)) {
                breakpoints.add(lastPoint);
            }

            // The label index is the map's current size, taken before the new entry is put.
            TextView textView = createPointLabel(pointViews.size(), point);
            pointViews.put(point, textView);

            //viewpager, move to next page
            if (savedAudio == null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }

            if (isComplete()) {
                ViewStyleHelper.setViewEnabledState(setPointButton, false);
                ViewStyleHelper.setAlphaByState(previewButton, true);
            }
        } else if (point <= lastPoint) {
            ToastUtils.showToast(this, SkinUtils.getString(R.string.message_alt_current_page_pointed));
        }
    }

    /**
     * Chooses the landscape or portrait class by version. The song travels as JSON, and the image
     * paths are a JSON string of path strings that onCreate parses.
     */
    public static void start(BaseActivity activity, SongModel songModel,
                             String imagePaths, String formatHint, String title, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(PageTurningPointActivty.class, PageTurningPointPortActivty.class));
        if (songModel != null) {
            IntentUtils.putJsonExtra(intent, songModel);
        }

        intent.putExtra("KImagePathList", imagePaths);
        intent.putExtra("KFormatHintStr", formatHint);
        intent.putExtra("KTitle", title);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Same as start, but sends the immediate flag in place of a title and format hint.
     */
    public static void startImmediate(BaseActivity activity, SongModel songModel, String imagePathList, boolean b, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(PageTurningPointActivty.class, PageTurningPointPortActivty.class));
        if (songModel != null) {
            IntentUtils.putJsonExtra(intent, songModel);
        }

        intent.putExtra("KImagePathList", imagePathList);
        intent.putExtra("KImmediate", b);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Also carries the saved audio as JSON, so the screen opens with its earlier points restored.
     */
    public static void startWithAudio(BaseActivity activity, SongModel songModel, String imagePathList, boolean b, SAgcAudio savedAudio, String title, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(PageTurningPointActivty.class, PageTurningPointPortActivty.class));
        if (songModel != null) {
            IntentUtils.putJsonExtra(intent, songModel);
        }

        intent.putExtra("KImagePathList", imagePathList);
        intent.putExtra("KTitle", title);
        intent.putExtra("KImmediate", b);

        if (savedAudio != null) {
            IntentUtils.putJsonExtra(intent, savedAudio);
        }
        activity.startActivityWithCallback(intent, callback);
    }


    /**
     * While playing, the seekbar follows playback, and the breakpoint at the current page index
     * marks when that page ends. With [5000, 12000], page 1 turns to page 2 once the time reaches
     * 12000. On the last page the index equals the array length, so no turn is tried.
     */
    @Override
    public void onStateChanged(int duration, ePlayerStatus playerStatus, PlaybackInfo playerInfo) {
        if (playerStatus == ePlayerStatus.Playing) {
            pageSeekbar.getSeekbar().setProgress(duration);
            pageSeekbar.setStartTime(TimeUtils.formatDurationMs(duration));
            pageSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_suspended);

            //auto page
            int index = viewPager.getCurrentItem();
            int[] array = toIntArray(breakpoints);
            if (index <= array.length - 1) {
                int point = array[index];
                if (point != 0) {
                    if (duration >= point) {
                        viewPager.setCurrentItem(index + 1);
                    }
                }
            }
        } else if (playerStatus == ePlayerStatus.Pause || playerStatus == ePlayerStatus.Stop) {
            pageSeekbar.getmPlayBtn().setImageResource(R.drawable.progress_bar_icon_play);
        }
    }

    public void hideLabel(TextView textView) {
        textView.setVisibility(View.GONE);
    }

    /**
     * Places a time label above the seekbar at the point matching the given time, and returns it
     * so it can be hidden later.
     */
    public TextView createPointLabel(int index, int duration) {
        TextView label = new TextView(this);

        int[] seekbarPoint = new int[2];
        int[] labelPoint = new int[2];
        pageSeekbar.getSeekbar().getLocationOnScreen(seekbarPoint);
        pageSeekbar.getLocationOnScreen(labelPoint);

        //set label layout
        label.setBackground(SkinUtils.getDrawable(R.drawable.label_music_page_phone));
        label.setText(TimeUtils.formatDurationMs(duration));
        label.setGravity(Gravity.CENTER_HORIZONTAL);

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(getResources().getDimensionPixelOffset(R.dimen.font_text_t4)));
        label.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));

        // horizontal offset of the point along the seekbar
        float spaceLeft = (Float.valueOf(duration / 1000) / Float.valueOf(pageSeekbar.getSeekbar().getMax() / 1000)) * pageSeekbar.getSeekbar().getWidth();

        // Measuring with unspecified specs gives the label's natural width before layout, which
        // the centering below needs.
        label.measure(0, 0);

        // The offset is moved to the seekbar's screen x and then back by half the label width to
        // center it: 40 + 200 - 30 = 210 for a 60-pixel label.
        int left = (int) (seekbarPoint[0] + spaceLeft - label.getMeasuredWidth() / 2);

        Log.d("zxPage", "left  " + left + "  top" + (labelPoint[1] - label.getMeasuredHeight()));
        AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AutoRelativeLayout.LayoutParams.WRAP_CONTENT, AutoRelativeLayout.LayoutParams.WRAP_CONTENT);

        // The vertical position is a fixed scaled margin from the bottom, and only the horizontal
        // margin depends on the time.
        layoutParams.addRule(AutoRelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(170);
        layoutParams.leftMargin = left;
        label.setPadding(0, AppBootstrap.appRuntime.dimenScaler.scaleX(6), 0, 0);

        labelContainer.addView(label, layoutParams);

        return label;
    }

    @Override
    public void onBindData(int iPosition, View convertView, String strModel) {
        ImageView iv = (ImageView) convertView.findViewById(R.id.page_turning_iv);
        AppBootstrap.contentObserver.displayImage(strModel, iv, R.drawable.default_image);
    }

    @Override
    public void onBindView(int currentPosition, View view) {

    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v == setPointButton) {
            setPoint(pageSeekbar.getCurrentProgress());
        } else if (v == resetLastButton) {
            resetLastPoint();
        } else if (v == previewButton) {
            previewAudio();
        } else if (v == backButton) {
            confirmExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_page_turning_point_content, R.layout.activity_page_turning_point_content_port));
        songModel = IntentUtils.getJsonExtraByClass(getIntent(), SongModel.class);
        savedAudio = IntentUtils.getJsonExtraByClass(getIntent(), SAgcAudio.class);
        imagePathList = getIntent().getStringExtra("KImagePathList");
        formatHint = getIntent().getStringExtra("KFormatHintStr");
        title = getIntent().getStringExtra("KTitle");
        immediate = getIntent().getBooleanExtra("KImmediate", false);

        // The path list arrives as a JSON array of strings. When it is empty, imagePaths stays
        // unset.
        if (!TextUtils.isEmpty(imagePathList)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            imagePaths = gson.fromJson(imagePathList, listType);
        }
        init();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.cell_page_turning_point, parent, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public String getName2() {
        return null;
    }

    @Override
    public void onStop2() {

    }

    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }
}
