package com.quanevan.tyty.inst.ui.opw.items;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.inst.ui.opw.ui.OpwHost;

import java.util.ArrayList;
import java.util.List;

import tools.WhiteboardManager;
import tracking.ClickTracker;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

/**
 * The classroom tool bar: mouse, pen, eraser, undo and clear, whiteboard, books, timer and side
 * switch. It builds one button per tool in the given container and reports each choice to its
 * ToolsListener (the teaching flow) or its Callback (the classroom, through ToolsMenuAdapter); the
 * host keeps the pen state (its WhiteboardManager) and applies the tools.
 */
public class ToolsMenuHelper {

    public enum eWhiteBoardTools {
        Mouse, Paint, Eraser
    }

    /**
     * What the host does for each button.
     */
    public interface ToolsListener {
        /** The menu was expanded. */
        void onOpen();

        /** The book menu is about to show; the host enables its entries. */
        void onMenuShown(boolean isSingleLesson);

        void onTeacherBook();

        void onStudentBook();

        void onTimer();

        void onPaint();

        /** true: the whiteboard is switched on; false: switched off again. */
        void onWhiteBoard(boolean isTeacher);

        void onWordChallenge();

        void onUndo(boolean moved);

        void onRedo(boolean reserve);

        void onEraser();

        void onPaintTypeChanged(PenManager.ePaintType type);

        void onPenColorChanged(int color);

        void onPenSizeChanged(int size);

        void onMouse();

        void onSwitchSide(boolean toTeacher);
    }

    /**
     * What the classroom hears from the menu: the tool picked, the pen settings, the board
     * actions, and the menu's own state. ToolsMenuAdapter gives the menu-state methods empty
     * bodies.
     */
    public interface Callback {
        /** The callback was set on the menu. */
        void onAttach();

        /** The menu went back to its start state. */
        void onRefresh();

        /** The book menu was enabled or disabled. */
        void onEnabledChanged(boolean enabled);

        void onVisibilityChanged(boolean visible);

        void onShow();

        void onHide();

        /** The tool selection was cleared: no tool is marked. */
        void onClear();

        void onExpandChanged(boolean expanded);

        /** The pen settings popup closed. */
        void onDismiss();

        /** The whiteboard button's state was set by the host. */
        void onSelectedChanged(boolean selected);

        default void onMouseSelected() {
        }

        void onPaintSelected();

        void onEraserSelected();

        void onPaintTypeChanged(PenManager.ePaintType type);

        void onPenColorChanged(int color);

        void onPenThinChanged(int thin);

        void onFullScreenChanged(boolean full);

        /** The undo button was tapped. */
        default void onClearDoodle(boolean selected) {
        }

        default void onWhiteBoardToggled(boolean selected) {
        }

        /** The clear button was tapped. */
        default void onClearSurface(boolean enabled) {
        }
    }

    private final BaseActivity activity;
    private final OpwHost host;
    private final LinearLayout toolsPanel;
    private final LinearLayout bookPanel;
    private final TextView menuButton;
    private final TextView mouseButton;
    private final TextView paintButton;
    private final TextView eraserButton;
    private final TextView whiteBoardButton;
    private final TextView bookButton;
    private final TextView studentBookButton;
    private final TextView teacherBookButton;
    private final TextView wordChallengeButton;
    private final TextView switchButton;
    private final TextView fullScreenButton;
    private final List<TextView> toolButtons = new ArrayList<>();

    private ToolsListener listener;
    private Callback callback;
    private eWhiteBoardTools selectedTool;
    private boolean expanded = true;
    private boolean whiteBoardActive;
    private boolean singleMode;
    private boolean teacherSide = true;
    private boolean fullScreen;
    private PenSettingsPopup penPopup;

    public ToolsMenuHelper(BaseActivity activity, ViewGroup container, OpwHost host) {
        this.activity = activity;
        this.host = host;

        menuButton = addButton(container, SkinUtils.getString(R.string.button_tools), this::onMenuClick);
        toolsPanel = new LinearLayout(activity);
        toolsPanel.setOrientation(LinearLayout.VERTICAL);
        toolsPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(toolsPanel);

        mouseButton = addButton(toolsPanel, SkinUtils.getString(R.string.button_mouse), v -> selectTool(eWhiteBoardTools.Mouse));
        paintButton = addButton(toolsPanel, SkinUtils.getString(R.string.description_pencil_pen), v -> onPaintClick());
        eraserButton = addButton(toolsPanel, SkinUtils.getString(R.string.button_eraser), v -> selectTool(eWhiteBoardTools.Eraser));
        toolButtons.add(mouseButton);
        toolButtons.add(paintButton);
        toolButtons.add(eraserButton);
        addButton(toolsPanel, SkinUtils.getString(R.string.button_undo), v -> {
            if (listener != null) {
                listener.onUndo(true);
            }
            if (callback != null) {
                callback.onClearDoodle(true);
            }
        });
        addButton(toolsPanel, SkinUtils.getString(R.string.button_clear), v -> {
            if (listener != null) {
                listener.onRedo(true);
            }
            if (callback != null) {
                callback.onClearSurface(true);
            }
        });
        whiteBoardButton = addButton(toolsPanel, SkinUtils.getString(R.string.button_whiteboard), v -> onWhiteBoardClick());
        bookButton = addButton(toolsPanel, SkinUtils.getString(R.string.button_k_ben), v -> onBookClick());
        bookPanel = new LinearLayout(activity);
        bookPanel.setOrientation(LinearLayout.VERTICAL);
        bookPanel.setVisibility(View.GONE);
        toolsPanel.addView(bookPanel);
        studentBookButton = addButton(bookPanel, SkinUtils.getString(R.string.button_student_book), v -> {
            hideBookMenu();
            if (listener != null) {
                listener.onStudentBook();
            }
        });
        teacherBookButton = addButton(bookPanel, SkinUtils.getString(R.string.button_teacher_book), v -> {
            hideBookMenu();
            if (listener != null) {
                listener.onTeacherBook();
            }
        });
        wordChallengeButton = addButton(bookPanel, SkinUtils.getString(R.string.button_word_challenge), v -> {
            hideBookMenu();
            if (listener != null) {
                listener.onWordChallenge();
            }
        });
        addButton(toolsPanel, SkinUtils.getString(R.string.button_course_timer), v -> {
            if (listener != null) {
                listener.onTimer();
            }
        });
        switchButton = addButton(toolsPanel, SkinUtils.getString(R.string.button_student_side), v -> onSwitchClick());
        fullScreenButton = addButton(toolsPanel, SkinUtils.getString(R.string.button_full_screen), v -> onFullScreenClick());
    }

    private TextView addButton(ViewGroup parent, String label, View.OnClickListener onClick) {
        TextView button = new TextView(activity);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            onClick.onClick(v);
        });
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setToolsListener(ToolsListener listener) {
        this.listener = listener;
    }

    public void setToolsListener(Callback callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onAttach();
        }
    }

    /** Shows or hides the full-screen button. */
    public void setFullScreenEnabled(boolean enabled) {
        fullScreenButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void onFullScreenClick() {
        fullScreen = !fullScreen;
        fullScreenButton.setSelected(fullScreen);
        if (callback != null) {
            callback.onFullScreenChanged(fullScreen);
        }
    }

    private void onMenuClick(View v) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        toolsPanel.setVisibility(View.VISIBLE);
        menuButton.setSelected(true);
        if (listener != null) {
            listener.onOpen();
        }
        if (callback != null) {
            callback.onExpandChanged(true);
        }
    }

    /**
     * Shows or hides the whole tools menu, its button included; an expanded panel comes back
     * expanded.
     */
    public void setMenuVisible(boolean visible) {
        menuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        toolsPanel.setVisibility(visible && expanded ? View.VISIBLE : View.GONE);
        if (callback != null) {
            callback.onVisibilityChanged(visible);
            if (visible) {
                callback.onShow();
            } else {
                callback.onHide();
            }
        }
    }

    private void collapse() {
        expanded = false;
        hideBookMenu();
        toolsPanel.setVisibility(View.GONE);
        menuButton.setSelected(false);
        if (callback != null) {
            callback.onExpandChanged(false);
        }
    }

    /**
     * Marks the tool and reports it, as a tap on its button does.
     */
    public void selectTool(eWhiteBoardTools tool) {
        selectedTool = tool;
        mouseButton.setSelected(tool == eWhiteBoardTools.Mouse);
        paintButton.setSelected(tool == eWhiteBoardTools.Paint);
        eraserButton.setSelected(tool == eWhiteBoardTools.Eraser);
        if (callback != null) {
            if (tool == null) {
                callback.onClear();
            } else {
                switch (tool) {
                    case Mouse:
                        callback.onMouseSelected();
                        break;
                    case Paint:
                        callback.onPaintSelected();
                        break;
                    case Eraser:
                        callback.onEraserSelected();
                        break;
                }
            }
        }
        if (listener == null || tool == null) {
            return;
        }
        switch (tool) {
            case Mouse:
                listener.onMouse();
                break;
            case Paint:
                listener.onPaint();
                break;
            case Eraser:
                listener.onEraser();
                break;
        }
    }

    public eWhiteBoardTools getSelectedTool() {
        return selectedTool;
    }

    /**
     * A second tap on the selected pen opens the pen settings (colour, style, size).
     */
    private void onPaintClick() {
        if (selectedTool == eWhiteBoardTools.Paint) {
            showPenSettings();
        } else {
            selectTool(eWhiteBoardTools.Paint);
        }
    }

    private void showPenSettings() {
        if (penPopup == null) {
            penPopup = new PenSettingsPopup(activity);
            penPopup.setListener(this::onPenChanged);
            penPopup.setOnDismissListener(() -> {
                if (callback != null) {
                    callback.onDismiss();
                }
            });
        }
        WhiteboardManager pen = host.getWhiteboardManager();
        if (pen != null) {
            penPopup.updateState(teacherSide ? 0 : 1, pen.getColor(), pen.getPaintType(), pen.getThin());
        }
        penPopup.showAsDropDown(paintButton);
    }

    private void onPenChanged(int color, PenManager.ePaintType paintType, int size) {
        if (callback != null) {
            callback.onPaintTypeChanged(paintType);
            callback.onPenColorChanged(color);
            callback.onPenThinChanged(size);
        }
        if (listener == null) {
            return;
        }
        listener.onPaintTypeChanged(paintType);
        listener.onPenColorChanged(color);
        listener.onPenSizeChanged(size);
    }

    private void onWhiteBoardClick() {
        whiteBoardActive = !whiteBoardActive;
        whiteBoardButton.setSelected(whiteBoardActive);
        if (listener != null) {
            listener.onWhiteBoard(whiteBoardActive);
        }
        if (callback != null) {
            callback.onWhiteBoardToggled(whiteBoardActive);
        }
    }

    /** Shows the whiteboard button's state without reporting it. */
    public void setWhiteBoardActive(boolean active) {
        whiteBoardActive = active;
        whiteBoardButton.setSelected(active);
        if (callback != null) {
            callback.onSelectedChanged(active);
        }
    }

    private void onBookClick() {
        if (bookPanel.getVisibility() == View.VISIBLE) {
            hideBookMenu();
            return;
        }
        if (listener != null) {
            listener.onMenuShown(singleMode);
        }
        if (bookButton.isEnabled()) {
            bookPanel.setVisibility(View.VISIBLE);
        }
    }

    private void hideBookMenu() {
        bookPanel.setVisibility(View.GONE);
    }

    public void setBookMenuEnabled(boolean enabled) {
        bookButton.setEnabled(enabled);
        bookButton.setAlpha(enabled ? 1f : 0.4f);
        if (!enabled) {
            hideBookMenu();
        }
        if (callback != null) {
            callback.onEnabledChanged(enabled);
        }
    }

    public void setStudentBookEnabled(boolean enabled) {
        studentBookButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTeacherBookEnabled(boolean enabled) {
        teacherBookButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setWordChallengeEnabled(boolean enabled) {
        wordChallengeButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    private void onSwitchClick() {
        teacherSide = !teacherSide;
        switchButton.setText(teacherSide ? SkinUtils.getString(R.string.button_student_side) : SkinUtils.getString(R.string.button_teacher_side));
        if (listener != null) {
            listener.onSwitchSide(teacherSide);
        }
    }

    /**
     * Back to the start state: sub menus and pen settings closed, the mouse marked.
     */
    public void resetMenu() {
        hideBookMenu();
        if (penPopup != null && penPopup.isShowing()) {
            penPopup.dismiss();
        }
        selectedTool = eWhiteBoardTools.Mouse;
        mouseButton.setSelected(true);
        paintButton.setSelected(false);
        eraserButton.setSelected(false);
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * A lecture that is only a whiteboard: no books, and the whiteboard can't be left.
     */
    public void enterSingleMode() {
        singleMode = true;
        whiteBoardButton.setVisibility(View.GONE);
        setBookMenuEnabled(false);
        bookButton.setVisibility(View.GONE);
    }
}
