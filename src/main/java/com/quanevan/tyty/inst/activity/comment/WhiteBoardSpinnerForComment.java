/*
 * Builds a popup for a whiteboard comment tool in one of three layouts, chosen by eType: a paint
 * panel with horizontal shape, size and colour icon lists, an eraser-size list, or a recording
 * panel with a start/stop button, time text and animation. Icon lists are lists of drawable ids
 * shown through ImageAdapter, whose items read the popup's selected-index fields, report taps to
 * ItemListener and then update those fields. The recording panel requests permissions on each
 * button press, reports the change to RecordListener, and runs a PollRunner that shows elapsed
 * time and ends recording at five minutes. Callers set the listeners before the user interacts and
 * call showAt to refresh and display.
 */
package com.quanevan.tyty.inst.activity.comment;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import resource.SkinUtils;

import callback.BooleanFinishListener;

import app.util.PollRunner;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * <p>描述:画笔与橡皮擦的popupWindows</p>
 */
public class WhiteBoardSpinnerForComment extends PopupWindow {

    /**
     * Lists of drawable resource ids filled by loadIcons; each adapter keeps a reference to one of
     * them, so they must be filled before the adapters are built.
     */
    private List<Integer> shapes, sizes, colors, eraserSizes;
    private RecyclerView eraserListView, shapeListView, sizeListView, colorListView;
    private String TAG = "WhiteBoardSpinnerForComment";
    private Activity activity;
    private ImageAdapter sizeAdapter, colorAdapter, eraserSizeAdapter, shapeAdapter;
    private ItemListener itemListener;
    private boolean enabled = true;
    /**
     * Selected positions in the matching icon lists; the size starts from the app's stored paint
     * size index and the others from the first item.
     */
    private int selectedSize = AppBootstrap.appRuntime.paintSizeIndex, selectedColor = 0, selectedShape = 0, selectedEraserSize = 0;
    private boolean initialState;
    private RecordListener recordListener;
    private View rootView;
    private TextView recordTimeText;
    private SimpleDateFormat timeFormat;
    private long recordStartTime;
    private ImageView recordingIcon;
    private AnimationDrawable recordingAnimation;
    private Button commitButton;
    /**
     * Drives the on-screen timer while recording; null when no timer is running.
     */
    protected PollRunner pollRunner = null;
    /**
     * True when the next button press starts recording and false while recording is in progress;
     * it is flipped only after permission is granted.
     */
    private boolean isRecording;
    private eType type;

    public WhiteBoardSpinnerForComment(Activity activity, boolean initialStateEnabled, eType type) {
        super(activity, null, R.style.common_dialog_style);

        this.activity = activity;
        this.initialState = initialStateEnabled;
        this.type = type;

        setupView();
    }

    private void setupView() {
        // Only the ERASER_SIZE and RECORD types get their own layout; every other type builds the
        // combined paint panel with all three lists.
        if (type == eType.ERASER_SIZE) {
            rootView = activity.getLayoutInflater().inflate(R.layout.layout_popup_white_board_func_comment_eraser, null);
            setContentView(rootView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(AppBootstrap.appRuntime.dimenScaler.scaleX(110));

            // Must run before the adapter is created, because the adapter keeps the eraserSizes
            // list reference.
            loadIcons();

            eraserListView = rootView.findViewById(R.id.eraser_size_listview);
            eraserListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            eraserSizeAdapter = new ImageAdapter(eraserSizes, type);
            eraserListView.setAdapter(eraserSizeAdapter);

            // Measuring with 0 specs (UNSPECIFIED) gives the content its natural size before the
            // window is shown.
            this.rootView.measure(0, 0);

            // allow close on outside-touch
            this.setOutsideTouchable(true);
        } else if (type == eType.RECORD) {
            rootView = activity.getLayoutInflater().inflate(R.layout.layout_popup_white_board_func_comment_record, null);
            setContentView(rootView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(AppBootstrap.appRuntime.dimenScaler.scaleX(240));
            recordingIcon = rootView.findViewById(R.id.iv_recording);
            // The layout may leave the icon without a background, in which case the animation
            // drawable is loaded and attached here so start and stop always have a target.
            recordingAnimation = (AnimationDrawable) recordingIcon.getBackground();
            if (recordingAnimation == null) {
                recordingAnimation = (AnimationDrawable) SkinUtils.getDrawable(R.drawable.animate_audio_recording_oxford_letter);
                recordingIcon.setBackground(recordingAnimation);
            }
            recordTimeText = rootView.findViewById(R.id.tv_record_time);

            commitButton = rootView.findViewById(R.id.commit_btn);
            // Derives the initial state from the button label: if the label equals the
            // button_k_shi string, the next press starts recording.
            isRecording = SkinUtils.getString(R.string.button_k_shi).equals(commitButton.getText());
            commitButton.setOnClickListener(this::onRecordClick);

            this.rootView.measure(0, 0);
        } else {
            rootView = activity.getLayoutInflater().inflate(R.layout.layout_popup_white_board_func_comment, null);
            setContentView(rootView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(AppBootstrap.appRuntime.dimenScaler.scaleX(240));
            loadIcons();

            shapeListView = rootView.findViewById(R.id.paint_shape_listview);
            sizeListView = rootView.findViewById(R.id.paint_size_listview);
            colorListView = rootView.findViewById(R.id.paint_color_listview);
            shapeListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            sizeListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            colorListView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // Each adapter gets its own eType so binding highlights against the matching
            // selected-index field, even though the popup's type is one of the paint types.
            shapeAdapter = new ImageAdapter(shapes, eType.PAINT_SHAPE);
            sizeAdapter = new ImageAdapter(sizes, eType.PAINT_SIZE);
            colorAdapter = new ImageAdapter(colors, eType.PAINT_COLOR);
            shapeListView.setAdapter(shapeAdapter);
            sizeListView.setAdapter(sizeAdapter);
            colorListView.setAdapter(colorAdapter);

            this.setOutsideTouchable(true);
            this.rootView.measure(0, 0);
        }
    }

    /**
     * The time text is reset before permission is known, so it reads 00:00 even when permission is
     * refused.
     */
    private void onRecordClick(View view) {
        ClickTracker.onClick(view);
        recordTimeText.setText("00:00");
        // 请求音频录制和读取存储的权限
        PermissionHelper.instance.requestPermissions((BaseActivity) activity,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // The listener receives the pre-flip value, true meaning recording is
                            // starting; recordListener must be set before the first press.
                            recordListener.onRecordingChanged(isRecording);
                            if (isRecording) {
                                startRecordTimer();
                                recordingAnimation.start();
                                commitButton.setText(SkinUtils.getString(R.string.button_j_shu));
                            } else {
                                commitButton.setText(SkinUtils.getString(R.string.button_k_shi));
                                recordingAnimation.stop();
                                // pollRunner was created by startRecordTimer on the previous
                                // successful press, so it is non-null here in the normal
                                // start-then-stop order.
                                pollRunner.stop();
                                pollRunner = null;
                            }
                            isRecording = !isRecording;
                        } else {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_get_authority_of_micro_phone_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Records the start time and uses a minute:second format in UTC, so an elapsed duration
     * formats as elapsed time with no local offset; for example 65000 ms gives "01:05".
     */
    private void startRecordTimer() {
        recordStartTime = System.currentTimeMillis();
        recordTimeText.setText("00:00");
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        // Stops any earlier runner first, so only one runner updates the time text at a time.
        if (pollRunner != null) {
            pollRunner.stop();
            pollRunner = null;
        }
        pollRunner = new PollRunner();
        pollRunner.startDelayed(new Runnable() {
            @Override
            public void run() {
                // Elapsed milliseconds since the start; each run refreshes the displayed time.
                int duration = (int) (System.currentTimeMillis() - recordStartTime);
                recordTimeText.setText(formatTime(duration));
                // Limit of 1000 * 60 * 5 = 300000 ms, or five minutes. On reaching it the runner
                // resets the UI the same way a stop press does, flips the flag back to "next press
                // starts", and tells the listener recording is false.
                if (duration >= 1000 * 60 * 5) {
                    recordTimeText.setText("00:00");
                    commitButton.setText(SkinUtils.getString(R.string.button_k_shi));
                    recordingAnimation.stop();
                    pollRunner.stop();
                    pollRunner = null;
                    isRecording = !isRecording;
                    recordListener.onRecordingChanged(false);
                }
            }
        }, 500);
    }

    /**
     * Returns the inverse of the field, so it is true while recording is in progress and false
     * when the next press would start it.
     */
    public boolean isRecording() {
        return !isRecording;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedEraserSize() {
        return selectedEraserSize;
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    /**
     * colorAdapter exists only on a paint-panel popup, so call this and the size and shape setters
     * only on that type; setSelectedEraserSize needs an ERASER_SIZE popup.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        colorAdapter.notifyDataSetChanged();
    }

    public int getSelectedShape() {
        return selectedShape;
    }

    public void setSelectedEraserSize(int selectedEraserSize) {
        this.selectedEraserSize = selectedEraserSize;
        eraserSizeAdapter.notifyDataSetChanged();
    }

    public void setSelectedShape(int selectedShape) {
        this.selectedShape = selectedShape;
        shapeAdapter.notifyDataSetChanged();
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
        sizeAdapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the lists so pressed states match selections changed since the last showing, then
     * drops the popup below the anchor. dX centres it: an anchor 200 wide and width 120 give dX =
     * 40.
     */
    public void showAt(View anchor, int width) {
        if (rootView == null) {
            setupView();
        } else {
            if (type == eType.ERASER_SIZE) {
                eraserSizeAdapter.notifyDataSetChanged();
            } else if (type != eType.RECORD) {
                shapeAdapter.notifyDataSetChanged();
                sizeAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
            }
        }

        final int dX = (anchor.getWidth() - width) / 2;

        showAsDropDown(anchor, dX, AppBootstrap.appRuntime.dimenScaler.scaleX(10));
    }

    /**
     * Order matters: each list position is the index stored in the matching selected field, so
     * position 0 of sizes is the first size icon.
     */
    public void loadIcons() {
        if (type == eType.ERASER_SIZE) {
            eraserSizes = new ArrayList<>();
            eraserSizes.add(R.drawable.ls_icon_paint_size_1);
            eraserSizes.add(R.drawable.ls_icon_paint_size_3);
            eraserSizes.add(R.drawable.ls_icon_paint_size_5);
        } else {
            shapes = new ArrayList<>();
            sizes = new ArrayList<>();
            colors = new ArrayList<>();

            shapes.add(R.drawable.ls_icon_paint_shape_curve);
            shapes.add(R.drawable.ls_icon_paint_shape_line);
            shapes.add(R.drawable.ls_icon_paint_shape_rect);
            shapes.add(R.drawable.ls_icon_paint_shape_circle);
            shapes.add(R.drawable.ls_icon_paint_shape_arrow);

            sizes.add(R.drawable.ls_icon_paint_size_1);
            sizes.add(R.drawable.ls_icon_paint_size_2);
            sizes.add(R.drawable.ls_icon_paint_size_3);
            sizes.add(R.drawable.ls_icon_paint_size_4);
            sizes.add(R.drawable.ls_icon_paint_size_5);

            colors.add(R.drawable.ls_icon_paint_color_red);
            colors.add(R.drawable.ls_icon_paint_color_yellow);
            colors.add(R.drawable.ls_icon_paint_color_green);
            colors.add(R.drawable.ls_icon_paint_color_blue);
            colors.add(R.drawable.ls_icon_paint_color_black);
            colors.add(R.drawable.ls_icon_paint_color_white);
        }
    }

    /**
     * Picks the layout in setupView; PAINT_SIZE, PAINT_COLOR and PAINT_SHAPE also tag each
     * paint-panel adapter.
     */
    public enum eType {
        PAINT_SIZE,
        PAINT_COLOR,
        PAINT_SHAPE,
        ERASER_SIZE,
        RECORD,
    }

    public interface RecordListener {
        void onRecordingChanged(boolean isRecording);
    }

    public interface ItemListener {
        /**
         * Called with the tapped position before the popup's selected field is updated, so getters
         * read inside this callback still return the previous selection.
         */
        void onItemSelected(ImageAdapter.ViewHolder viewholder, int position, eType type);
    }

    /**
     * Takes a millisecond duration; timeFormat is set by startRecordTimer, so this only works once
     * a timer has been started.
     */
    private String formatTime(int mss) {
        return timeFormat.format(mss);
    }

    /**
     * Inner class that reads and writes the enclosing popup's selected-index fields directly.
     */
    public final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        private List<Integer> items;
        private eType adapterType;

        public ImageAdapter(List<Integer> items, eType adapterType) {
            this.items = items;
            this.adapterType = adapterType;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int imgId = items.get(position);

            holder.icon.setImageResource(imgId);
            if (adapterType == eType.PAINT_SIZE) {
                // The pressed state marks the selected item; a tap does not rebind, so the
                // highlight moves only on the next notify from a setter or showAt.
                holder.icon.setPressed(getSelectedSize() == position);
            } else if (adapterType == eType.PAINT_COLOR) {
                holder.icon.setPressed(getSelectedColor() == position);
            } else if (adapterType == eType.PAINT_SHAPE) {
                holder.icon.setPressed(getSelectedShape() == position);
            } else {
                holder.icon.setPressed(getSelectedEraserSize() == position);
            }

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The selection changes only when an ItemListener is set; without one, a tap
                    // is tracked but otherwise ignored.
                    if (itemListener != null) {
                        itemListener.onItemSelected(holder, position, adapterType);
                        if (adapterType == eType.ERASER_SIZE) {
                            selectedEraserSize = position;
                        } else if (adapterType == eType.PAINT_SIZE) {
                            selectedSize = position;
                        } else if (adapterType == eType.PAINT_SHAPE) {
                            selectedShape = position;
                        } else if (adapterType == eType.PAINT_COLOR) {
                            selectedColor = position;
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(parent, viewType);
        }

        /**
         * Inflates the single-icon item layout through ViewHolderBase and keeps its ImageView for
         * binding.
         */
        public final class ViewHolder extends ViewHolderBase {
            ImageView icon;

            public ViewHolder(ViewGroup parent, int viewType) {
                super(R.layout.layout_item_review_paint_selecte, parent, viewType);
                icon = (ImageView) findView4(R.id.item_review_paint_selecte);
            }
        }
    }
}
