package com.quanevan.tyty.inst.activity.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.tyty.common.model.cache.bitmap.eBitmapOrientation;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * The annotation toolbar of the comment screens, put into the container the screen gives: pen
 * colour and size, figure, eraser, check and cross marks, text, moving the page, turning the page,
 * recording a voice note, undo and clear. Each tool is reported to the screen's listener
 * (DoodleListener for homework comments, ToolListener for recording comments).
 */
public class CommentDoodleHelper {

    /** Pen sizes offered, in pixels. */
    public static final int[] brushSizes = {4, 6, 9, 13};
    /** Figures offered, free hand first. */
    public static final DoodleShape[] shapes = {
            DoodleShape.HAND_WRITE, DoodleShape.LINE, DoodleShape.HOLLOW_RECT,
            DoodleShape.HOLLOW_CIRCLE, DoodleShape.HOLLOW_TRIANGLE};
    /** Colours of pen and texts on the comment screens (colour resources). */
    public static final int[] COMMENT_COLORS = {
            android.R.color.holo_red_dark, android.R.color.holo_blue_dark,
            android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.black};

    /** Eraser sizes offered, in pixels. */
    private static final int[] ERASER_SIZES = {20, 30, 45};

    /** Hears the tools of a homework comment. */
    public interface DoodleListener {
        void onEnableChanged(Boolean enable);

        void onRotate(eBitmapOrientation orientation);

        void onBrushSizeChanged(int brushSize);

        void onClearAll();

        void onShapeChanged(DoodleShape shape);

        void onEraserSizeChanged(int eraserSize);

        /** The mark pen: true puts check marks, false crosses. */
        void onPenModeChanged(boolean mode);

        void onFingerMode();

        void onTextAdded(String text, int color);

        void onEditModeChanged(boolean editing);

        void onShowToolbar();

        void onUndo();

        void onBrushColorChanged(int color);
    }

    /** Hears the tools of a recording comment. */
    public interface ToolListener {
        /** The mark pen: true puts check marks, false crosses. */
        void onStrokeModeChanged(boolean isStroke);

        void onBrushColorChanged(int color);

        void onRecordStart();

        void onRecordFinish(boolean finish);

        void setShape(DoodleShape shape);

        void onEraserSizeChanged(int size);

        void onTextSizeChanged(int textSize);

        void onUndo();

        void onFingerMode();

        void onAddText(String text, int color);

        void setControlsEnabled(Boolean enabled);

        void onRotate(eBitmapOrientation orientation);

        void onClear();
    }

    private final Activity activity;
    private final ViewGroup container;
    private final LinearLayout toolbar;
    private final List<TextView> toolButtons = new ArrayList<>();
    private DoodleListener callback;
    private ToolListener toolListener;

    private int colorIndex;
    private int sizeIndex;
    private int shapeIndex;
    private int eraserIndex = 1;
    private boolean recording;
    private boolean editing;
    private boolean undoAllowed;
    private boolean clearAllowed = true;
    private TextView undoButton;
    private TextView clearButton;
    private TextView recordButton;

    public CommentDoodleHelper(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        toolbar = new LinearLayout(activity);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(0xEE333333);
        buildTools();
        HorizontalScrollView scroller = new HorizontalScrollView(activity);
        scroller.addView(toolbar);
        if (container != null) {
            container.addView(scroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        updateUndoRedo(false, false);
    }

    public void setCallback(DoodleListener callback) {
        this.callback = callback;
    }

    public void setToolListener(ToolListener toolListener) {
        this.toolListener = toolListener;
    }

    private void buildTools() {
        addTool("Pen", v -> {
            int color = currentColor();
            if (callback != null) {
                callback.onBrushColorChanged(color);
            }
            if (toolListener != null) {
                toolListener.onBrushColorChanged(color);
            }
        });
        addTool("Color", v -> {
            colorIndex = (colorIndex + 1) % COMMENT_COLORS.length;
            ((TextView) v).setTextColor(currentColor());
            int color = currentColor();
            if (callback != null) {
                callback.onBrushColorChanged(color);
            }
            if (toolListener != null) {
                toolListener.onBrushColorChanged(color);
            }
        });
        addTool("Size", v -> {
            sizeIndex = (sizeIndex + 1) % brushSizes.length;
            ((TextView) v).setText("Size " + (sizeIndex + 1));
            if (callback != null) {
                callback.onBrushSizeChanged(brushSizes[sizeIndex]);
            }
            if (toolListener != null) {
                toolListener.onTextSizeChanged(brushSizes[sizeIndex]);
            }
        });
        addTool("Shape", v -> {
            shapeIndex = (shapeIndex + 1) % shapes.length;
            DoodleShape shape = shapes[shapeIndex];
            if (callback != null) {
                callback.onShapeChanged(shape);
            }
            if (toolListener != null) {
                toolListener.setShape(shape);
            }
        });
        addTool("Eraser", v -> {
            eraserIndex = (eraserIndex + 1) % ERASER_SIZES.length;
            if (callback != null) {
                callback.onEraserSizeChanged(ERASER_SIZES[eraserIndex]);
            }
            if (toolListener != null) {
                toolListener.onEraserSizeChanged(ERASER_SIZES[eraserIndex]);
            }
        });
        addTool("\u2713", v -> markMode(true));
        addTool("\u2717", v -> markMode(false));
        addTool("Text", v -> askText());
        addTool("Move", v -> {
            if (callback != null) {
                callback.onFingerMode();
            }
            if (toolListener != null) {
                toolListener.onFingerMode();
            }
        });
        addTool("Rotate", v -> {
            if (callback != null) {
                callback.onRotate(eBitmapOrientation.Rotate90);
            }
            if (toolListener != null) {
                toolListener.onRotate(eBitmapOrientation.Rotate90);
            }
        });
        addTool("Edit", v -> {
            editing = !editing;
            v.setSelected(editing);
            if (callback != null) {
                callback.onEditModeChanged(editing);
            }
        });
        recordButton = addTool("Record", v -> toggleRecording());
        undoButton = addTool("Undo", v -> {
            if (callback != null) {
                callback.onUndo();
            }
            if (toolListener != null) {
                toolListener.onUndo();
            }
        });
        clearButton = addTool("Clear", v -> {
            if (callback != null) {
                callback.onClearAll();
            }
            if (toolListener != null) {
                toolListener.onClear();
            }
        });
    }

    private TextView addTool(String label, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(14);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        toolbar.addView(button);
        toolButtons.add(button);
        return button;
    }

    private int currentColor() {
        return SkinUtils.getColor(COMMENT_COLORS[colorIndex]);
    }

    private void markMode(boolean correct) {
        if (callback != null) {
            callback.onPenModeChanged(correct);
        }
        if (toolListener != null) {
            toolListener.onStrokeModeChanged(correct);
        }
    }

    private void askText() {
        final EditText input = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (text.isEmpty()) {
                        return;
                    }
                    if (callback != null) {
                        callback.onTextAdded(text, currentColor());
                    }
                    if (toolListener != null) {
                        toolListener.onAddText(text, currentColor());
                    }
                })
                .show();
    }

    /** While a voice note is recorded, every other tool and the screen's controls are off. */
    private void toggleRecording() {
        recording = !recording;
        recordButton.setText(recording ? "Stop" : "Record");
        for (TextView button : toolButtons) {
            if (button == undoButton) {
                button.setEnabled(!recording && undoAllowed);
            } else if (button == clearButton) {
                button.setEnabled(!recording && clearAllowed);
            } else if (button != recordButton) {
                button.setEnabled(!recording);
            }
        }
        if (callback != null) {
            callback.onEnableChanged(!recording);
        }
        if (toolListener != null) {
            toolListener.setControlsEnabled(!recording);
            if (recording) {
                toolListener.onRecordStart();
            } else {
                toolListener.onRecordFinish(true);
            }
        }
    }

    /**
     * Undo is offered while there is something to undo, clear while the page has marks: both while
     * the page has items (the pager reports whether it can undo and redo).
     */
    public void updateToolState(boolean canUndo, boolean canRedo) {
        undoAllowed = canUndo;
        clearAllowed = canUndo;
        clearButton.setEnabled(canUndo && !recording);
        clearButton.setAlpha(canUndo ? 1f : 0.4f);
        undoButton.setEnabled(canUndo && !recording);
        undoButton.setAlpha(canUndo ? 1f : 0.4f);
    }

    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        undoAllowed = canUndo;
        undoButton.setEnabled(canUndo && !recording);
        undoButton.setAlpha(canUndo ? 1f : 0.4f);
    }

    /** Ends a recording still running and takes the toolbar away. */
    public void release() {
        if (recording) {
            toggleRecording();
        }
        if (container != null) {
            container.removeAllViews();
        }
        callback = null;
        toolListener = null;
    }
}
