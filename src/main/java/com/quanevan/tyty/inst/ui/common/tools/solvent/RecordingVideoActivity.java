/*
 * Records the screen area under contentLayout, with microphone audio, while the user draws over a
 * question shown in a web view or on a paged whiteboard, then gives the video and its thumbnail to
 * a SolutionMethodCallback delegate. The static start methods ask for RECORD_AUDIO, put a
 * ServiceResponse (or a serializable parameter) in the intent, and launch this class or
 * RecordingVideoPortActivity, as VersionSwitch.pickClassByVersion picks. onCreate reads that
 * payload, picks the delegate from whichever field is set, and builds the toolbar and whiteboard
 * pager. Toolbar callbacks apply pen colour and size to every doodle view and tell the delegate.
 * The record button starts, pauses and resumes one ScreenRecorder, and the finish button stops it
 * and submits. The static resultCallback is set by two start methods, read by onCreate and cleared
 * in onDestroy.
 */
package com.quanevan.tyty.inst.ui.common.tools.solvent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SystemUiHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.agc.iVideoRecordParam;
import com.quanevan.tyty.qpinst.ui.common.tools.solvent.RecordingVideoPortActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.fragment.CountdownTimer;

import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;

import app.solution.SolutionMethodCallback;
import app.solution.SolutionMethodPanel;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import app.lesson2.WhiteBoardToolbar;

import ui.paging.CellViewFactory;
import ui.paging.PagerBinder;

import app.dialog5.OrientationHandler;

import app.util.PermissionHelper;

import app.recorder.ScreenCapture;
import app.recorder.ScreenRecorder;

import app.widget.ImageLoader;
import app.widget.X5WebHelper;

import app.device.SizeUtils;

import app.version.VersionSwitch;

import tracking.ClickTracker;

/**
 * Acts as its own toolbar listener, click listener and pager cell factory for the whiteboard
 * pages, and as a receiver of a finished video path through onValue.
 */
public class RecordingVideoActivity extends ViewBaseActivity implements WhiteBoardToolbar.WhiteBoardListener, View.OnClickListener, CellViewFactory<DoodleView>,
         ValueCallback2<String> {

     /**
      * Indexed by the toolbar's pen size index in onPenSizeChanged: index 0 is the thickest (6
      * scaled), 1 is the default (4) and 2 is the thinnest (2).
      */
     public static int[] paintSizes = {SizeUtils.scaleWidth(6), SizeUtils.scaleWidth(4), SizeUtils.scaleWidth(2)};
     /**
      * Wraps the video_record_content view. It is handed to the AudioRecordHelper and
      * ActivityListFragment delegates and hidden in question mode.
      */
     public ContentPage contentPage;
     private WhiteBoardToolbar toolbar;
     private ColorFiltImageView backBtn;
     private View recordBtn;
     private ImageView recordingIcon;
     private TextView recordingTime;
     private TextView statusText;
     private ColorFiltImageView finishBtn;
     private ColorFiltImageView whiteboardBtn;
     private ImageView originalQuestionView;
     private DoodleView questionDoodle;
     /**
      * Its pager shows one DoodleView per page from doodleViews, and whiteboardBtn shows or hides
      * its container.
      */
     private ContentPage whiteboardPage;
     private PagerBinder<DoodleView> pagerBinder;
     private CountdownTimer countdown;
     private ServiceResponse serviceResponse;
     private SolutionMethodCallback delegate;
     private AnimationDrawable recordAnimation;
     /**
      * Set by the whiteboard button. Undo and clear go to the current whiteboard page when true
      * and to the delegate when false.
      */
     private boolean whiteboardVisible;
     /**
      * Stays null until the first start in toggleRecording and is never reset. A non-null value is
      * what makes back and the back button ask for confirmation instead of leaving.
      */
     private ScreenRecorder recorder;
     /**
      * Set once when the recorder is created. Pausing and resuming keep writing to the same file.
      */
     private String videoPath;
     private View contentLayout;
     private OrientationHandler orientationHandler;
     /**
      * Orientation to reapply when recording starts outside question mode. It is updated by the
      * orientation handler callbacks.
      */
     private int originalOrientation;
     private X5WebHelper webHelper;
     private ScrollView scrollView;

     private AutoLinearLayout webviewParent;
     private View bgView;

     /**
      * Pager position i shows doodleViews.get(i). The list starts with one page in onCreate and
      * only grows, in showNextPage.
      */
     private List<DoodleView> doodleViews = new ArrayList<>();
     private ImageLoader imageLoader = new ImageLoader();

     /**
      * Indexed by the toolbar's marker colour index. Index 0 (black) is also the starting colour
      * of the question doodle.
      */
     private int[] paintColors = {Color.BLACK,
               SkinUtils.getColor(R.color.text_blue1), Color.RED,
               SkinUtils.getColor(R.color.ls_color_paint_green),
               SkinUtils.getColor(R.color.ls_color_paint_purple),
               SkinUtils.getColor(R.color.ls_color_paint_yellow),
               SkinUtils.getColor(R.color.ls_color_paint_white),};
     /**
      * Current pen colour and size, kept so that whiteboard pages created later start with the
      * same pen.
      */
     private int paintColor = Color.BLACK;
     private int paintSize = paintSizes[1];

     private void setupClicks() {
          whiteboardPage.prevBtn.setOnClickListener(v -> {
               ClickTracker.onClick(v);
               showPrevPage();
          });
          whiteboardPage.nextBtn.setOnClickListener(v -> {
               ClickTracker.onClick(v);
               showNextPage();
          });

          backBtn.setOnClickListener(this);
          recordBtn.setOnClickListener(this);
          finishBtn.setOnClickListener(this);
          // Finishing is blocked until toggleRecording has started a recording and makes the
          // button clickable.
          finishBtn.setClickable(false);
          whiteboardBtn.setOnClickListener(this);
          whiteboardBtn.setHasAudio(false);
     }

     /**
      * The thumbnail is loaded only after the recorder reports it has stopped, so the file is
      * complete. Only when the thumbnail succeeds is the result submitted and the screen closed.
      * On failure the activity stays open and the recorder stays set. isSuccess from stop is not
      * checked.
      */
     private void finishRecording() {
          showLoadingOnUi();
          this.recorder.stop(new BooleanFinishListener() {
               @Override
               public void onFinish(boolean isSuccess) {
                    dismissLoading();

                    imageLoader.loadVideoThumb(videoPath, new PairCallback<Boolean, String>() {
                         @Override
                         public void onResult(Boolean isSuccess, String thumbPath) {
                              if (isSuccess) {
                                   delegate.onSubmit(videoPath, thumbPath);
                                   finish();
                              }
                         }
                    });
               }
          });
          // Switches the status text and icon back to the idle state and stops the record
          // animation.
          updateRecordingUi(false);
     }

     private void initToolbar() {
          ViewGroup container = (ViewGroup) findView2(R.id.ls_push_white_board_func_container);
          // Both toolbar callbacks come back to this activity. Zoom and marker are hidden because
          // their callbacks here do nothing.
          toolbar = new WhiteBoardToolbar(this, this, container, false, false);
          toolbar.show();
          toolbar.setVisible(true, true);
          toolbar.setZoomVisible(false);
          toolbar.setMarkerVisible(false);
     }

     /**
      * Recorder and countdown are paused together so the shown time matches the recorded length. A
      * later tap on record resumes both through toggleRecording.
      */
     private void pauseRecording() {
          this.recorder.pause();
          this.countdown.pause();
          updateRecordingUi(false);
     }


     /**
      * Example: on page 2 of 3 (index 1) the target is index 0, so the prev button is hidden and
      * the label reads "1/3". On the first page the target is -1 and nothing happens.
      */
     private void showPrevPage() {
          int currentPageIndex = this.whiteboardPage.pager.getCurrentItem();
          int targetPageIndex = currentPageIndex - 1;
          if (targetPageIndex >= 0) {
               this.whiteboardPage.pager.setCurrentItem(targetPageIndex);

               if (targetPageIndex == 0) {
                    this.whiteboardPage.prevBtn.setVisibility(View.INVISIBLE);
               } else {
                    this.whiteboardPage.prevBtn.setVisibility(View.VISIBLE);
               }
               this.whiteboardPage.pageLabel.setText(String.format("%d/%d", targetPageIndex + 1, this.pagerBinder.getItems().size()));
          }
     }

     /**
      * Applies the colour to the question doodle and to every whiteboard page, so switching
      * between them keeps the same pen.
      */
     private void setDoodlePaintColor(int paintColor) {
          questionDoodle.setPaintColor(paintColor);
          if (doodleViews != null && doodleViews.size() > 0) {
               for (DoodleView doodleView : doodleViews) {
                    doodleView.setPaintColor(paintColor);
               }
          }
     }

     private void setDoodlePaintSize(int paintSize) {
          questionDoodle.setPaintSize(paintSize);
          if (doodleViews != null && doodleViews.size() > 0) {
               for (DoodleView doodleView : doodleViews) {
                    doodleView.setPaintSize(paintSize);
               }
          }
     }

     /**
      * Runs only in question mode. With a URL, the web view loads while transparent (alpha 0) and
      * is sized and shown by adjustWebViewHeight when the page finishes. The question doodle is
      * enabled even when there is no URL.
      */
     private void loadQuestion() {
          if (!TextUtils.isEmpty(serviceResponse.question.questionOriUrl)) {
               scrollView = (ScrollView) findView2(R.id.exercise_scrollview);
               webHelper = new X5WebHelper(getHostActivity(), R.id.webview_parent, R.id.exercise_webview, false);
               webHelper.getWebView().setAlpha(0);
               ClickTracker.loadUrl(webHelper, serviceResponse.question.questionOriUrl);

               webHelper.setFinishListener(() -> {
                    adjustWebViewHeight();
               });
          }
          questionDoodle.setVisibility(View.VISIBLE);
          questionDoodle.setEnable(true);
          questionDoodle.setReloadEnable(true);
          questionDoodle.setPaintColor(paintColors[0]);
     }

     private void updateRecordingUi(boolean isRecording) {
          if (isRecording) {
               SkinUtils.setText(this.statusText, R.string.description_recording_tip);
               SkinUtils.setImageResource(this.recordingIcon, R.drawable.icon_stop);

               // The animation is started only when the button background is an AnimationDrawable.
               // It is kept in recordAnimation so the idle branch can stop it.
               if (this.recordBtn.getBackground() instanceof AnimationDrawable) {
                    this.recordAnimation = (AnimationDrawable) this.recordBtn.getBackground();
                    this.recordAnimation.start();
               }
          } else {
               SkinUtils.setText(this.statusText, R.string.description_record_tip);
               SkinUtils.setImageResource(this.recordingIcon, R.drawable.icon_record);

               if (this.recordAnimation != null) {
                    this.recordAnimation.stop();
               }
          }
     }


     /**
      * Opens the screen in question mode. The callback is stored statically before the permission
      * request so onCreate can hand it to SolutionMethodPanel. It is also registered with
      * startActivityWithCallback. If the permission is refused, nothing is launched.
      */
     public static void startWithQuestion(BaseActivity activity, Question question, ActivityResultDispatcher.ResultCallback callback) {

          resultCallback = callback;

          PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission
                    .RECORD_AUDIO}, new BooleanFinishListener() {
               @Override
               public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                         Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RecordingVideoActivity.class,
                                   RecordingVideoPortActivity.class));
                         ServiceResponse response = new ServiceResponse();
                         response.question = question;
                         IntentUtils.putJsonExtraWithKey(intent, response, ServiceResponse.class.getSimpleName());
                         activity.startActivityWithCallback(intent, callback);
                    }
               }
          });
     }

     /**
      * Static, so only one pending callback exists at a time. A later start call overwrites it,
      * and onDestroy clears it.
      */
     private static ActivityResultDispatcher.ResultCallback resultCallback;

     /**
      * Opens the screen in list mode. The strings travel inside the JSON payload and onCreate
      * gives them to ActivityListFragment together with the stored callback.
      */
     public static void startWithStrings(BaseActivity activity, List<String> strings, ActivityResultDispatcher.ResultCallback callback) {

          resultCallback = callback;

          PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission
                    .RECORD_AUDIO}, new BooleanFinishListener() {
               @Override
               public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                         Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RecordingVideoActivity.class,
                                   RecordingVideoPortActivity.class));
                         ServiceResponse response = new ServiceResponse();
                         response.strings = strings;
                         IntentUtils.putJsonExtraWithKey(intent, response, ServiceResponse.class.getSimpleName());
                         activity.startActivityWithCallback(intent, callback);
                    }
               }
          });
     }


     private void initView() {
          this.contentPage = new ContentPage(findView2(R.id.video_record_content));
          this.whiteboardPage = new ContentPage(findView2(R.id.video_record_whiteboard));

          this.backBtn = (ColorFiltImageView) findView2(R.id.back_btn);
          this.recordingIcon = (ImageView) findView2(R.id.video_recording);
          this.bgView = findView2(R.id.view_bg);
          this.recordBtn = findView2(R.id.video_record);
          this.recordingTime = (TextView) findView2(R.id.video_recording_time);
          this.finishBtn = (ColorFiltImageView) findView2(R.id.finish_recording);
          this.whiteboardBtn = (ColorFiltImageView) findView2(R.id.open_whiteboard);
          this.originalQuestionView = (ImageView) findView2(R.id.original_question);
          this.statusText = (TextView) findView2(R.id.status_video_recording);
          this.questionDoodle = (DoodleView) findView2(R.id.original_question_doodle);
          this.contentLayout = findView2(R.id.contentLayout);
          this.webviewParent = (AutoLinearLayout) findView2(R.id.webview_parent);

          // Gives the background view its overlay, with the value 40 scaled to the screen width by
          // the app's dimension scaler.
          ViewStyleHelper.applyOverlay(bgView, AppBootstrap.appRuntime.dimenScaler.scaleX(40));
     }

     /**
      * Starts or resumes recording. When detectSupport returns non-zero, a dialog explains why,
      * its confirm button closes the screen, and nothing is recorded. The recorder is built and
      * prepared only on the first call. Later calls resume the same recorder, file and countdown.
      */
     private void toggleRecording() {
          // 先检测当前设备是否支持录屏
          int result = ScreenCapture.detectSupport(contentLayout);
          if (result != 0) {
               MessageDialog dialogConfirm = new MessageDialog(getHostActivity());
               dialogConfirm.setMessage(ScreenCapture.getNotSupportedMessage(result));
               dialogConfirm.addCancelRes(R.string.button_q_xiao);
               dialogConfirm.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                         finish();
                    }
               });
               dialogConfirm.show();
               return;
          }

          // Question mode is fixed to landscape in onCreate, so only the other modes reapply the
          // orientation tracked by the orientation handler.
          if (serviceResponse == null || serviceResponse.question == null) {
               setRequestedOrientation(originalOrientation);
          }

          if (orientationHandler.isUnregistered()) {
               orientationHandler.resume();
          }

          if (this.recorder == null) {
               // Only portrait and reverse portrait count as portrait. Landscape, reverse
               // landscape and unspecified all record as landscape.
               int requestedOrientation = getRequestedOrientation();
               boolean isPortrait = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                         requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
               // Example file name: cameraDir followed by the current epoch milliseconds and
               // ".mp4".
               videoPath = AppBootstrap.appRuntime.cameraDir + System.currentTimeMillis() + ".mp4";
               this.recorder = new ScreenRecorder(isPortrait, this.contentLayout, videoPath);
               this.recorder.prepare();
          }

          this.recorder.start();
          this.countdown.start();

          updateRecordingUi(true);
          // From here on the finish button works, even while the recording is paused.
          this.finishBtn.setClickable(true);
     }

     /**
      * Example: with one page, at index 0, the target is index 1 and page number 2, which is more
      * than 1, so a new DoodleView with the current pen is appended, the pager is refreshed and
      * the label reads "2/2". The next button stays visible, so each tap on the last page adds
      * another page.
      */
     private void showNextPage() {
          int pageCount = this.pagerBinder.getItems().size();
          int currentPageIndex = this.whiteboardPage.pager.getCurrentItem();
          int targetPageIndex = currentPageIndex + 1;

          int targetPageNumber = targetPageIndex + 1;
          if (targetPageNumber > pageCount) {
               DoodleView pageView = new DoodleView(getHostActivity());
               pageView.setReloadEnable(true);
               pageView.setPaintColor(paintColor);
               pageView.setPaintSize(paintSize);
               doodleViews.add(pageView);
               this.pagerBinder.refresh();
          }
          this.whiteboardPage.pager.setCurrentItem(targetPageIndex);
          this.whiteboardPage.prevBtn.setVisibility(View.VISIBLE);
          this.whiteboardPage.nextBtn.setVisibility(View.VISIBLE);
          this.whiteboardPage.pageLabel.setText(String.format("%d/%d", targetPageNumber, this.pagerBinder.getItems().size()));
     }

     @Override
     public void onBindView(int position, View rootView) {
          if (rootView instanceof ViewGroup) {
               ((ViewGroup) rootView).removeView(doodleViews.get(position));
          }
     }

     @Override
     public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
          FrameLayout frameLayout = new FrameLayout(getHostActivity());
          frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          frameLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
          return frameLayout;
     }

     @Override
     public void onRepeal() {
          if (!whiteboardVisible && delegate != null) {
               delegate.onClearRequested();
          }

          if (whiteboardVisible && doodleViews.get(whiteboardPage.pager.getCurrentItem()) != null) {
               if (doodleViews.get(whiteboardPage.pager.getCurrentItem()).canUndo()) {
                    doodleViews.get(whiteboardPage.pager.getCurrentItem()).undo();
               }
          }
     }

     @Override
     public void onBindData(int position, View itemView, DoodleView data) {
          if (data.getLayoutParams() == null) {
               data.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
               data.setEnable(true);
               data.setReloadEnable(true);
          }
          if (itemView instanceof ViewGroup) {
               ((ViewGroup) itemView).addView(data);
          }
     }

     @Override
     public void onValue(final String videoPath) {
          dismissLoading();
          imageLoader.loadVideoThumb(videoPath, new PairCallback<Boolean, String>() {
               @Override
               public void onResult(Boolean isSuccess, String thumbPath) {
                    if (isSuccess) {
                         delegate.onSubmit(videoPath, thumbPath);
                         finish();
                    }
               }
          });
     }

     @Override
     public void onMarkerColorChanged(int newColorIndex, boolean isUsed) {
          if (delegate != null) {
               delegate.onStepStart(paintColors[newColorIndex]);
          }

          paintColor = paintColors[newColorIndex];
          setDoodlePaintColor(paintColors[newColorIndex]);
     }

     @Override
     public void onDelete() {
          if (!whiteboardVisible && delegate != null) {
               delegate.resetDoodle();
          }
          if (whiteboardVisible && doodleViews.get(whiteboardPage.pager.getCurrentItem()) != null) {
               doodleViews.get(whiteboardPage.pager.getCurrentItem()).clear();
          }
     }

     @Override
     public void onBackPressed() {
          if (this.recorder != null) {
               MessageDialog.showConfirm(getHostActivity(), this.delegate.getNotDoneMessage());
          } else {
               super.onBackPressed();
          }
     }

     @Override
     public void onClick(View v) {
          ClickTracker.onClick(v);
          if (v == this.backBtn) {
               if (this.recorder != null) {
                    MessageDialog.showConfirm(getHostActivity(), this.delegate.getNotDoneMessage());
               } else {
                    finish();
               }
          } else if (v == this.recordBtn) {
               if (this.recorder != null && this.recorder.isRecording()) {
                    pauseRecording();
               } else {
                    toggleRecording();
               }
          } else if (v == this.finishBtn) {
               countdown.stop();
               finishRecording();
          } else if (v == this.whiteboardBtn) {
               if (this.whiteboardPage.container.getVisibility() == View.VISIBLE) {
                    this.whiteboardPage.container.setVisibility(View.GONE);
                    this.whiteboardVisible = false;
                    SkinUtils.setImageResource(this.whiteboardBtn, R.drawable.btn_open_whiteboard_n);
               } else {
                    this.whiteboardPage.container.setVisibility(View.VISIBLE);
                    this.whiteboardVisible = true;
                    // The button image shows what a tap will return to: the original text for
                    // teachers and the question for others.
                    SkinUtils.setImageResource(this.whiteboardBtn, AppBootstrap.userSession.isTeacher() ? R.drawable.btn_read_original_text_n : R.drawable.btn_read_question_n);

                    // The return value is not used here.
                    delegate.isSubmitEnabled();
               }
          }
     }


     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          SystemUiHelper.hideSystemUi(getWindow().getDecorView());

          setContentView(R.layout.activity_solvent_video);
          initView();
          getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
               @Override
               public void onSystemUiVisibilityChange(int visibility) {
                    SystemUiHelper.hideSystemUi(getWindow().getDecorView());
               }
          });

          serviceResponse = IntentUtils.getJsonExtra(getIntent(), ServiceResponse.class, ServiceResponse.class.getSimpleName());

          iVideoRecordParam recordParam = (iVideoRecordParam) getIntent().getSerializableExtra("kParamDelegate");

          if (serviceResponse != null) {
               if (serviceResponse.question != null) {
                    // Question mode is locked to landscape before originalOrientation is read
                    // below, so it records LANDSCAPE there.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    this.delegate = new SolutionMethodPanel(this, serviceResponse.question, this.questionDoodle, resultCallback);
                    loadQuestion();
                    contentPage.container.setVisibility(View.GONE);
               } else if (serviceResponse.videoShow != null) {
                    this.delegate = new AudioRecordHelper(this, contentPage, serviceResponse.videoShow);
                    originalQuestionView.setVisibility(View.GONE);
                    webviewParent.setVisibility(View.GONE);
               } else if (serviceResponse.strings != null) {
                    this.delegate = new ActivityListFragment(this, contentPage, serviceResponse.strings, resultCallback);

                    originalQuestionView.setVisibility(View.GONE);
                    webviewParent.setVisibility(View.GONE);
               }
          } else if (recordParam != null) {
               this.delegate = recordParam.createDelegate(this);
          }

          initToolbar();

          // This activity serves as both the cell factory and the binder callback for the
          // whiteboard pager.
          this.pagerBinder = new PagerBinder<>(this, this, this.whiteboardPage.pager);
          this.whiteboardPage.pager.setConsumeTouch(true);

          // 白板默认有一页
          DoodleView pageView = new DoodleView(getHostActivity());
          pageView.setEnable(true);
          pageView.setReloadEnable(true);
          pageView.setPaintColor(paintColor);
          pageView.setPaintSize(paintSize);
          doodleViews.add(pageView);
          this.pagerBinder.setData(doodleViews);

          setupClicks();
          initExtras();

          // Shows elapsed recording time in recordingTime. It is started, paused and stopped
          // together with the recorder.
          countdown = new CountdownTimer(recordingTime, "ms");

          originalOrientation = getRequestedOrientation();

          // Each callback stores the orientation it requests in originalOrientation, so that
          // toggleRecording can reapply it in the modes without a question.
          orientationHandler = new OrientationHandler(this, new OrientationHandler.OrientationListener() {
               @Override
               public void onLandscape() {
                    originalOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    setRequestedOrientation(originalOrientation);
               }

               @Override
               public void onPortrait() {
                    originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    setRequestedOrientation(originalOrientation);
               }

               @Override
               public void onReverseLandscape() {
                    originalOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    setRequestedOrientation(originalOrientation);
               }
          });
     }

     @Override
     protected void onDestroy() {
          // A recording that was started, running or paused, is stopped on the way out; its result
          // is ignored because the screen is closing.
          if (this.recorder != null) {
               this.recorder.stop(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean isSuccess) {

                    }
               });
          }

          // Dropping the static callback keeps a closed screen from handing results to a caller
          // that started it earlier.
          resultCallback = null;

          if (webHelper != null) {
               webHelper.destroyWebView();
          }

          super.onDestroy();
     }

     @Override
     protected void onStop() {
          super.onStop();
          if (this.recorder != null && this.recorder.isRecording()) {
               this.pauseRecording();
          }
     }

     private void initExtras() {
     }

     @Override
     public void onEraserSelected() {
     }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
     }

     @Override
     public void onPenSizeChanged(int newSizeIndex, boolean isUsed) {
          if (delegate != null) {
               delegate.onStepEnd(paintSizes[newSizeIndex]);
          }

          paintSize = paintSizes[newSizeIndex];
          setDoodlePaintSize(paintSize);
     }

     @Override
     public void onMarkerSizeChanged(int newSizeIndex, boolean isUsed) {

     }

     @Override
     public void onPenColorChanged(int newColorIndex, boolean isUsed) {

     }

     @Override
     public void onZoom() {

     }

     /**
      * JSON payload carried in the intent under its simple class name. Each start method sets one
      * field, and onCreate checks them in a fixed order.
      */
     private static class ServiceResponse {
          Question question;
          VideoShow videoShow;
          private List<String> strings;
     }

     /**
      * Runs after the question page finishes loading, once the script call has returned. The web
      * view's height is raised to at least the real screen height. For example, with a screen
      * height of 1080, a content height of 1500 stays 1500 and 800 becomes 1080. The doodle gets
      * the same height so drawing covers the whole question. The view becomes visible 100 ms
      * later.
      */
     private void adjustWebViewHeight() {
          webHelper.getWebView().evaluateJavascript("javascript:$('#app').ready()", new ValueCallback<String>() {
               @Override
               public void onReceiveValue(String s) {

                    RelativeLayout.LayoutParams rl;
                    ViewGroup.LayoutParams params = webHelper.getWebView().getLayoutParams();
                    if (params == null) {
                         rl = new AutoRelativeLayout.LayoutParams(webHelper.getWebView().getWidth(), webHelper.getWebView().getHeight());
                    } else {
                         // This cast needs the web view's parent to give it AutoRelativeLayout
                         // params.
                         rl = (AutoRelativeLayout.LayoutParams) params;
                    }

                    rl.width = webHelper.getWebView().getWidth();
                    rl.height = webHelper.getWebView().getHeight();

                    int[] size = ViewStyleHelper.getRealScreenSize(getHostActivity());
                    if (rl.height < size[1]) {
                         rl.height = size[1];
                    }

                    webHelper.getWebView().setLayoutParams(rl);
                    questionDoodle.setContentHeight(rl.height);
                    new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                              webHelper.getWebView().setAlpha(1);
                         }
                    }, 100);

               }
          });
     }

     /**
      * Opens the video show mode with a plain startActivity. It passes no result callback and
      * leaves resultCallback as it is.
      */
     public static void startWithVideo(BaseActivity activity, VideoShow videoInfo) {

          PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission
                    .RECORD_AUDIO}, new BooleanFinishListener() {
               @Override
               public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                         Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RecordingVideoActivity.class,
                                   RecordingVideoPortActivity.class));
                         ServiceResponse response = new ServiceResponse();
                         response.videoShow = videoInfo;
                         IntentUtils.putJsonExtraWithKey(intent, response, ServiceResponse.class.getSimpleName());
                         activity.startActivity(intent);
                    }
               }
          });
     }

     /**
      * The parameter is passed as a Serializable extra under "kParamDelegate", with no JSON
      * payload, so onCreate takes the recordParam branch and lets it create the delegate.
      */
     public static void startWithParam(BaseActivity activity, iVideoRecordParam param) {
          PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission
                    .RECORD_AUDIO}, new BooleanFinishListener() {
               @Override
               public void onFinish(boolean isSuccess) {
                    if (isSuccess) {
                         Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RecordingVideoActivity.class,
                                   RecordingVideoPortActivity.class));
                         intent.putExtra("kParamDelegate", param);
                         activity.startActivity(intent);
                    }
               }
          });
     }

}
