/*
 * Wires the whiteboard toolbar buttons found under a root view to a WhiteBoardActionListener and
 * tracks the active tool in currentMode: 0 cursor, 1 pen, 2 rubber, 11 text, 12 zoom, and -1 for
 * none yet. The pen and text tools build their option popups lazily, each holding size entries, a
 * header row and colour entries. The first click on one of these tools switches to that mode and
 * pushes the popup's current picks to the listener. A further click while the mode is unchanged
 * toggles the popup. The other buttons either switch mode once or fire a single listener action.
 * The root view must contain every button id, because initViews dereferences each one.
 */
package com.quanevan.tyty.inst.ui.live.whiteboard.manager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.tyty.common.customView.DrawableFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;
import com.quanevan.tyty.inst.ui.live.whiteboard.view.WhiteBoardFunctionSpinnerStyle2;
import icon.DrawableHolder;
import resource.SkinViewHelper;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板工具面板控制器
 * 负责管理工具栏按钮的显示/隐藏/交互，以及子功能 Spinner（画笔/文字）的弹出和选择
 */
public class WhiteBoardToolController {

    // ---- 控件引用 ----

    /** 缩放模式按钮 */
    private ImageView zoomButton;
    /** 光标模式按钮 */
    private ImageView mouseButton;
    /** 橡皮擦按钮 */
    private ImageView rubberButton;
    /** 画笔按钮 */
    public ImageView penButton;
    /** 文字按钮 */
    public ImageView textButton;
    /** 撤销按钮 */
    public DrawableFiltImageView backButton;
    /** 清空画布按钮 */
    public DrawableFiltImageView eraserButton;
    /** 刷新白板按钮 */
    private ImageView refreshButton;
    /** 根布局容器 */
    public View rootView;
    /** RTC 相关 View（外部注入） */
    private View liteRtcView;

    // 图标资源ID数组
    /** 画笔/文字可选颜色图标数组 */
    public static int[] brushColors = {
        R.drawable.bg_live_colour_black,
        R.drawable.bg_live_colour_blue,
        R.drawable.bg_live_colour_red,
        R.drawable.bg_live_colour_green,
        R.drawable.bg_live_colour_purple,
        R.drawable.bg_live_colour_yellow,
        R.drawable.bg_live_colour_white
    };
    // 画笔粗细图标（粗/中/细）
    public static int[] brushSizes = {
        R.drawable.live_bg_live_size_big, R.drawable.live_bg_live_size_narmol,
        R.drawable.live_bg_live_size_small
    };
    // 文字大小图标
    public static int[] textSizes = {
        R.drawable.bg_live_text_size_big,
        R.drawable.bg_live_text_size_narmol,
        R.drawable.bg_live_text_size_small
    };

    /** 画笔粗细 Spinner（包含子大小选项和颜色选项） */
    private WhiteBoardFunctionSpinnerStyle2 brushSpinner;
    /** 文字大小+颜色 Spinner */
    private WhiteBoardFunctionSpinnerStyle2 textSpinner;
    // RTC 切换视频按钮
    private ImageView rtcSwitchButton;

    // ---- Activity 引用 ----
    /** 当前 Activity */
    private final Activity activity;
    /** 白板操作回调监听器 */
    private final WhiteBoardActionListener listener;
    /** 是否启用高级工具 */
    private final boolean enableAdvancedTools;
    /** 是否启用额外工具按钮 */
    private final boolean enableExtraTools;

    // ---- 状态 ----

    /** 为 true 时用 showAsRightOf 弹出面板，否则用 showAbove */
    private boolean inlinePopup;
    /** 当前选中的工具模式，-1 表示未选择 */
    private int currentMode = -1;
    /** 子功能区容器 */
    private View subFuncContainer;

    /**
     * 传给 Spinner 的启用标志
     */
    private boolean spinnerEnabled = true;

    /** 默认选中的颜色索引 */
    private int defaultColorIndex = 0;
    /** 默认选中的大小索引 */
    private int defaultSizeIndex = 1;

    // ---- 对外回调 ----

    /**
     * 白板操作回调接口
     */
    public interface WhiteBoardActionListener {
        // 工具模式切换
        void setPenMode(int mode);
        /**
         * Each needClose flag below is false when the controller replays stored picks. When a tool
         * is switched on, only the last call of the pair passes true. It is also true for every
         * pick made in a popup.
         */
        void enableEraser();
        void enableSelectMode();
        void enableZoomMode();
        // 颜色/大小/字号设置
        void setBrushColor(int colorIndex, boolean needClose);
        void setBrushSize(int sizeIndex, boolean needClose);
        void setTextColor(int colorIndex, boolean needClose);
        void setTextSize(int sizeIndex, boolean needClose);
        // 操作动作
        void undo();
        void eraseAll();
        void refreshBoard();
    }

    /** 标志：光标模式 */
    private final int modeNone = 0;
    /** 标志：画笔模式 */
    private final int modePen = 1;

    /**
     * 构造函数
     *
     * @param activity           当前 Activity（用于创建 WhiteBoardFunctionSpinnerStyle2）
     * @param listener           工具栏事件回调接口
     * @param root               根布局
     * @param isAdvancedMode     是否启用高级工具
     * @param isSimplifiedMode   是否启用额外工具（缩放/刷新/文字按钮）
     */
    public WhiteBoardToolController(Activity activity,
                                     WhiteBoardActionListener listener,
                                     View root,
                                     boolean isAdvancedMode,
                                     boolean isSimplifiedMode) {
        this.listener = listener;
        this.rootView = root;
        this.activity = activity;
        this.enableAdvancedTools = isAdvancedMode;
        this.enableExtraTools = isSimplifiedMode;
        // Runs last because it reads rootView and both feature flags, which must already be
        // assigned.
        initViews();
    }

    /**
     * 初始化所有控件引用和事件监听
     */
    private void initViews() {
        subFuncContainer = rootView.findViewById(R.id.white_board_sub_func_container);

        // 获取各按钮引用
        zoomButton = (ImageView) rootView.findViewById(R.id.live_push_white_board_hand_scale);
        mouseButton = (ImageView) rootView.findViewById(R.id.live_push_white_board_mouse_btn);
        rubberButton = (ImageView) rootView.findViewById(R.id.live_push_white_board_rubber);
        textButton = (ImageView) rootView.findViewById(R.id.live_push_white_board_size_btn);
        penButton = (ImageView) rootView.findViewById(R.id.live_push_white_board_pen_btn);
        refreshButton = (ImageView) rootView.findViewById(R.id.live_push_white_board_refresh_btn);
        backButton = (DrawableFiltImageView) rootView.findViewById(R.id.live_push_white_board_back_btn);
        eraserButton = (DrawableFiltImageView) rootView.findViewById(R.id.live_push_white_board_erasure_btn);

        // 设置按下状态的 Drawable
        eraserButton.setActionDownDrawable(SkinViewHelper.getDrawable(R.drawable.btn_live_tool_delete_s));
        backButton.setActionDownDrawable(SkinViewHelper.getDrawable(R.drawable.btn_live_tool_withdraw_s));

        // 画笔默认选中图标
        SkinViewHelper.setImageResource(penButton, R.drawable.btn_live_tool_brush_s);

        // 根据模式配置按钮可见性
        if (enableAdvancedTools || enableExtraTools) {
            // 显示缩放和刷新按钮
            zoomButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
        } else {
            // 隐藏缩放和刷新按钮
            refreshButton.setVisibility(View.GONE);
            zoomButton.setVisibility(View.GONE);
        }
        mouseButton.setVisibility(View.VISIBLE);
        rubberButton.setVisibility(View.VISIBLE);
        // The text button follows the same rule: it is hidden only when both flags are false.
        if (!enableAdvancedTools && !enableExtraTools) {
            textButton.setVisibility(View.GONE);
        } else {
            textButton.setVisibility(View.VISIBLE);
        }

        // 绑定点击事件回调
        textButton.setOnClickListener(v -> onTextClick(v));      // 文字工具
        penButton.setOnClickListener(v -> onBrushClick(v));      // 画笔工具
        eraserButton.setOnClickListener(v -> onErasureClick(v));  // 清空画布
        backButton.setOnClickListener(v -> onWithdrawClick(v));   // 撤销
        zoomButton.setOnClickListener(v -> onZoomClick(v));       // 缩放
        mouseButton.setOnClickListener(v -> onMouseClick(v));     // 光标选择
        rubberButton.setOnClickListener(v -> onEraserClick(v));   // 橡皮擦
        refreshButton.setOnClickListener(v -> onRefreshClick(v)); // 刷新
    }

    // ======================================================================
    // 按钮点击事件处理
    // ======================================================================

    /**
     * 橡皮擦点击：切换为擦除模式并高亮图标
     */
    private void onEraserClick(View v) {
        ClickTracker.onClick(v);
        // Repeated rubber clicks while already in mode 2 do nothing.
        if (currentMode != 2) {
            resetToolIcons();
            SkinViewHelper.setImageResource(rubberButton, R.drawable.btn_live_tool_eraser_s);
            listener.enableEraser();
            currentMode = 2;
        }
    }

    /**
     * 刷新白板点击：触发 listener 的刷新回调
     */
    private void onRefreshClick(View v) {
        ClickTracker.onClick(v);
        listener.refreshBoard();
    }

    /**
     * 文字工具点击：弹出文字大小和颜色选择 Spinner
     * 首次点击时创建 Spinner，之后为切换显示/隐藏
     */
    private void onTextClick(View v) {
        ClickTracker.onClick(v);

        // Built once and reused. The list holds the 3 text-size entries at positions 0–2, the
        // header at 3 and the 7 colour entries at positions 4–10.
        if (textSpinner == null) {
            // 构建文字 Spinner：大小选项 + 粗细标签 + 颜色选项
            List<WhiteBoardFunctionEntity> list = new ArrayList<>();
            // 字号大小（height=3）
            for (int i = 0; i < textSizes.length; i++) {
                list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinViewHelper.getDrawable(textSizes[i]), i, 3)));
            }
            // "粗细"区域标题行
            list.add(new WhiteBoardFunctionEntity(true, "粗细"));
            // 文字颜色选项（height=1，复用画笔颜色）
            for (int i = 0; i < brushColors.length; i++) {
                list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinViewHelper.getDrawable(brushColors[i]), i, 1)));
            }
            WhiteBoardFunctionAdapter.OnFunctionSelectListener listener = (v1, height, width) -> onTextSelected(v1, height, width);
            textSpinner = new WhiteBoardFunctionSpinnerStyle2(this.activity, list, listener, spinnerEnabled);
            // 设置默认选中项
            textSpinner.swapItems(1, 0); // 默认黑色文字（index=0）
            textSpinner.swapItems(3, 1); // 默认中等字号（index=1）
            textSpinner.setOnDismissListener(() -> onTextPopupDismiss());
        }

        // Entering text mode from another tool never opens the popup. For example, clicking text
        // in pen mode sets mode 11, and only the next text click shows the panel.
        if (currentMode != 11) {
            // 切换到文字模式：初始化当前设置并高亮文字图标
            currentMode = 11;
            // Pushes the popup's stored colour and size so the listener matches the popup's marks;
            // the size call passes true as the last of the pair.
            listener.setTextColor(textSpinner.getSelectedPosition(1), false);
            listener.setTextSize(textSpinner.getSelectedPosition(3), true);
            resetToolIcons();
            SkinViewHelper.setImageResource(textButton, R.drawable.btn_live_tool_text_s);
        } else {
            // 已在文字模式：切换弹出面板的显示/隐藏
            if (textSpinner.isShowing()) {
                textSpinner.dismiss();
            } else {
                // The inlinePopup flag, set through setInlinePopup, decides where the panel is
                // placed.
                if (inlinePopup) {
                    textSpinner.showAsRightOf(v);
                } else {
                    textSpinner.showAbove(v,enableAdvancedTools);
                }
            }
        }
    }

    /**
     * 文字大小/颜色变更回调
     * height=1: 颜色变更；height=3: 字号变更
     */
    private void onTextSelected(View v, int height, int width) {
        // Type 2 entries never appear in the text list, so only colour (1) and text size (3) are
        // handled here.
        switch (height) {
            case 1:
                listener.setTextColor(width, true);
                break;
            case 3:
                listener.setTextSize(width, true);
                break;
        }
        // 选择后关闭面板
        if (textSpinner.isShowing()) {
            textSpinner.dismiss();
        }
    }

    /**
     * 画笔粗细/颜色变更回调
     * height=1: 颜色变更；height=2: 粗细变更
     */
    private void onBrushSelected(View v, int height, int width) {
        // Used only when showBrushPicker built the brush popup; it behaves the same as
        // onBrushPicked.
        switch (height) {
            case 1:
                listener.setBrushColor(width, true);
                break;
            case 2:
                listener.setBrushSize(width, true);
                break;
        }
        // Any pick closes the panel after the listener is told.
        if (brushSpinner.isShowing()) {
            brushSpinner.dismiss();
        }
    }

    /**
     * 撤销按钮点击：触发 listener 的撤销回调
     */
    private void onWithdrawClick(View v) {
        ClickTracker.onClick(v);
        listener.undo();
    }

    /**
     * 画笔按钮点击：
     * 1. 首次点击创建 Spinner（包含粗细和颜色选项）
     * 2. 切换到画笔模式（currentMode != 1）
     * 3. 已在画笔模式再次点击：切换弹出面板的显示/隐藏
     */
    private void onBrushClick(View v) {
        ClickTracker.onClick(v);

        // Whichever of this method or showBrushPicker creates the popup first fixes its pick
        // callback for the rest of the controller's life. The list holds 3 sizes at positions 0–2,
        // the header at 3 and 7 colours after it.
        if (brushSpinner == null) {
            // 构建画笔 Spinner：粗细选项 + "粗细"标题 + 颜色选项
            List<WhiteBoardFunctionEntity> list = new ArrayList<>();
            // 画笔粗细（height=2）
            for (int i = 0; i < brushSizes.length; i++) {
                list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinViewHelper.getDrawable(brushSizes[i]), i, 2)));
            }
            // "粗细"区域标题行（文字用于UI显示在画笔粗细和颜色之间）
            list.add(new WhiteBoardFunctionEntity(true, "粗细"));
            // 画笔颜色选项（height=1）
            for (int i = 0; i < brushColors.length; i++) {
                list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinViewHelper.getDrawable(brushColors[i]), i, 1)));
            }
            WhiteBoardFunctionAdapter.OnFunctionSelectListener listener = (v1, height, width) -> onBrushPicked(v1, height, width);
            brushSpinner = new WhiteBoardFunctionSpinnerStyle2(this.activity, list, listener, spinnerEnabled);
            // 设置默认选中项
            brushSpinner.swapItems(1, defaultColorIndex);
            brushSpinner.swapItems(2, defaultSizeIndex);
            brushSpinner.setOnDismissListener(() -> onBrushPopupDismiss());
        }

        // As with text, a switch from another tool only applies the stored picks, and the popup
        // needs a second click while in mode 1.
        if (currentMode != 1) {
            // 切换到画笔模式
            currentMode = 1;
            listener.setBrushColor(brushSpinner.getSelectedPosition(1), false);
            listener.setBrushSize(brushSpinner.getSelectedPosition(2), true);
            resetToolIcons();
            SkinViewHelper.setImageResource(penButton, R.drawable.btn_live_tool_brush_s);
        } else {
            // 已在画笔模式：切换弹出面板显示/隐藏
            if (brushSpinner.isShowing()) {
                brushSpinner.dismiss();
            } else {
                if (inlinePopup) {
                    brushSpinner.showAsRightOf(v);
                } else {
                    brushSpinner.showAbove(v,enableAdvancedTools);
                }
            }
        }
    }

    /**
     * 光标按钮点击：切换到选择模式
     */
    private void onMouseClick(View v) {
        ClickTracker.onClick(v);
        selectMouseMode();
    }

    /**
     * 缩放按钮点击：切换到缩放模式并高亮图标
     */
    private void onZoomClick(View v) {
        ClickTracker.onClick(v);
        // Mode 12 is set only after the listener call, so a repeat click while zoomed is ignored.
        if (currentMode != 12) {
            resetToolIcons();
            SkinViewHelper.setImageResource(zoomButton, R.drawable.btn_live_tool_zoom_s);
            listener.enableZoomMode();
            currentMode = 12;
        }
    }

    /**
     * 清空画布按钮点击：触发 listener 的清空回调
     */
    private void onErasureClick(View v) {
        ClickTracker.onClick(v);
        listener.eraseAll();
    }

    /**
     * 画笔粗细/颜色变更回调（由 brushSpinner 触发）
     * 与 onBrushSelected 功能相同
     */
    private void onBrushPicked(View v, int height, int width) {
        // Handles only colour (1) and brush size (2), matching the entry types built for the brush
        // list.
        switch (height) {
            case 1:
                listener.setBrushColor(width, true);
                break;
            case 2:
                listener.setBrushSize(width, true);
                break;
        }
        if (brushSpinner.isShowing()) {
            brushSpinner.dismiss();
        }
    }

    // ======================================================================
    // 外部调用方法
    // ======================================================================

    /**
     * 选择画笔模式
     */
    public void selectPenMode() {
        // Sets mode 1 without pushing stored colour or size picks, unlike the pen-button path.
        currentMode = modePen;
        listener.setPenMode(modePen);
        if (rootView != null) {
            // Uses resetAllIcons so the pen ends up highlighted and every other button shows its
            // normal icon.
            resetAllIcons();
        }
    }

    /**
     * 重置所有工具按钮图标（画笔为选中状态，其余为未选中状态）
     */
    public void resetAllIcons() {
        // Unlike resetToolIcons, this leaves the pen selected and also resets the undo and
        // clear-all icons.
        SkinViewHelper.setImageResource(penButton, R.drawable.btn_live_tool_brush_s);
        SkinViewHelper.setImageResource(textButton, R.drawable.btn_live_tool_text_n);
        SkinViewHelper.setImageResource(backButton, R.drawable.btn_live_tool_withdraw_n);
        SkinViewHelper.setImageResource(eraserButton, R.drawable.btn_live_tool_delete_n);
        SkinViewHelper.setImageResource(zoomButton, R.drawable.btn_live_tool_zoom_n);
        SkinViewHelper.setImageResource(mouseButton, R.drawable.btn_live_tool_mouse_n);
        SkinViewHelper.setImageResource(rubberButton, R.drawable.btn_live_tool_eraser_n);
    }

    /** 设置是否使用内联弹出模式（true 时用 showAsRightOf，false 时用 showAbove） */
    public WhiteBoardToolController setInlinePopup(boolean inlinePopup) {
        // Returns this so it can be chained after construction; it affects only popups shown after
        // the call.
        this.inlinePopup = inlinePopup;
        return this;
    }

    /**
     * 重置所有工具图标为未选中状态
     */
    public void resetToolIcons() {
        // Clears all five mode buttons to their normal icons; each mode switch calls this before
        // highlighting its own button.
        SkinViewHelper.setImageResource(this.mouseButton, R.drawable.btn_live_tool_mouse_n);
        SkinViewHelper.setImageResource(this.zoomButton, R.drawable.btn_live_tool_zoom_n);
        SkinViewHelper.setImageResource(this.rubberButton, R.drawable.btn_live_tool_eraser_n);
        SkinViewHelper.setImageResource(this.textButton, R.drawable.btn_live_tool_text_n);
        SkinViewHelper.setImageResource(this.penButton, R.drawable.btn_live_tool_brush_n);
    }

    /** 控制光标按钮可见性 */
    public void setMouseVisible(boolean visible) {
        // The call is ignored unless advanced tools are enabled.
        if (mouseButton != null && enableAdvancedTools) {
            mouseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 控制整个根布局可见性 */
    public void setRootVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                // Hiding the root leaves the sub-function container as it was, while showing the
                // root always makes the container visible.
                subFuncContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /** 控制橡皮擦按钮可见性 */
    public void setEraserVisible(boolean visible) {
        // As with the cursor button, the call is ignored unless advanced tools are enabled.
        if (rubberButton != null && enableAdvancedTools) {
            rubberButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 控制 RTC 视图可见性 */
    public void setLiteRtcVisible(boolean visible) {
        if (liteRtcView != null) {
            liteRtcView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 绑定外部 RTC 视图
     */
    public void bindRtcView(View liteRtcView) {
        // A null argument is ignored and any previously bound view is kept.
        if (liteRtcView != null) {
            this.liteRtcView = liteRtcView;
            rtcSwitchButton = (ImageView) liteRtcView.findViewById(R.id.lite_rtc_switch2video);
        }
    }

    /**
     * 从 spinner 中读取当前的大小和颜色索引并通知 listener，再恢复当前工具模式
     */
    public void resetSpinners() {
        // Replays picks only for popups that have already been built, all with needClose false, so
        // nothing is closed.
        if (textSpinner != null) {
            listener.setTextSize(textSpinner.getSelectedPosition(3), false);
            listener.setTextColor(textSpinner.getSelectedPosition(1), false);
        }
        if (brushSpinner != null) {
            listener.setBrushSize(brushSpinner.getSelectedPosition(2), false);
            listener.setBrushColor(brushSpinner.getSelectedPosition(1), false);
        }
        // Passes the raw mode value, so text mode is reported to setPenMode as 11 and rubber mode
        // as 2.
        if (currentMode != -1) {
            listener.setPenMode(currentMode);
        }
    }

    /**
     * 切换到光标（选择）模式
     */
    public void selectMouseMode() {
        // Does nothing while already in cursor mode 0, so the select callback fires once per
        // switch.
        if (currentMode != 0) {
            resetToolIcons();
            SkinViewHelper.setImageResource(mouseButton, R.drawable.btn_live_tool_mouse_s);
            listener.enableSelectMode();
            currentMode = 0;
        }
    }

    /**
     * 切换到画笔模式（首次调用时创建 Spinner），不弹出面板
     */
    public void showBrushPicker() {
        // Builds the same brush list as onBrushClick, but routes picks to onBrushSelected.
        if (brushSpinner == null) {
            List<WhiteBoardFunctionEntity> list = new ArrayList<>();
            // 画笔粗细（height=2）
            for (int i = 0; i < brushSizes.length; i++) {
                list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinViewHelper.getDrawable(brushSizes[i]), i, 2)));
            }
            // "粗细"区域标题行
            list.add(new WhiteBoardFunctionEntity(true, "粗细"));
            // 画笔颜色选项（height=1）
            for (int i = 0; i < brushColors.length; i++) {
                list.add(new WhiteBoardFunctionEntity(new DrawableHolder(SkinViewHelper.getDrawable(brushColors[i]), i, 1)));
            }
            WhiteBoardFunctionAdapter.OnFunctionSelectListener listener = (v1, height, width) -> onBrushSelected(v1, height, width);
            brushSpinner = new WhiteBoardFunctionSpinnerStyle2(this.activity, list, listener, spinnerEnabled);
            brushSpinner.swapItems(1, defaultColorIndex);
            brushSpinner.swapItems(2, defaultSizeIndex);
            brushSpinner.setOnDismissListener(() -> onBrushPanelDismiss());
        }

        // Has no toggle branch, so this path switches to pen mode at most once and never shows the
        // popup.
        if (currentMode != 1) {
            // 切换到画笔模式
            currentMode = 1;
            listener.setBrushColor(brushSpinner.getSelectedPosition(1), false);
            listener.setBrushSize(brushSpinner.getSelectedPosition(2), true);
            resetToolIcons();
            SkinViewHelper.setImageResource(penButton, R.drawable.btn_live_tool_brush_s);
        }
    }

    private static void onBrushPopupDismiss() {
    }

    private static void onTextPopupDismiss() {
    }

    private static void onBrushPanelDismiss() {
    }

    /**
     * 更新缩放按钮可见性（根据 enableAdvancedTools / enableExtraTools 决定显示）
     */
    public void updateZoomVisibility() {
        // Applies the same flag rule as initViews, so it reverses hideZoomButton when either flag
        // is set.
        if (zoomButton == null) return;
        if (enableAdvancedTools || enableExtraTools) {
            zoomButton.setVisibility(View.VISIBLE);
        } else {
            zoomButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获取根布局当前可见性
     */
    public int getRootVisibility() {
        if (rootView != null) {
            return rootView.getVisibility();
        }
        // -1 differs from every View visibility constant, so callers can tell a missing root apart
        // from VISIBLE, INVISIBLE or GONE.
        return -1;
    }

    /**
     * 隐藏缩放按钮
     */
    public void hideZoomButton() {
        // Hides the button whatever the feature flags are; updateZoomVisibility can show it again.
        if (zoomButton != null) {
            zoomButton.setVisibility(View.GONE);
        }
    }
}
