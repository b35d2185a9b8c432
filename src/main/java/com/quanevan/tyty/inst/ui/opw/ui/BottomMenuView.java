/*
 * Builds and drives the bottom control bar of a lesson screen as an OpwView. The constructor
 * inflates the bar layout into the given parent and looks up the exit, listen and read buttons and
 * the containers. It then creates the flip, optional students, textbook, previous-page and
 * next-page buttons and a page index view in code, adds them with dividers to the left and right
 * containers, and wires click handlers. Clicks go to a MenuActionListener registered through
 * setState, which must be set before any button is tapped. Listen and read share a ToggleState
 * that their click handlers keep mutually exclusive, and the flip button moves the two button
 * groups between containers.
 */
package com.quanevan.tyty.inst.ui.opw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.ui.view.CourseImageTextButton;
import com.quanevan.tyty.inst.ui.opw.ui.view.PageIndexView;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import tracking.ClickTracker;
import resource.SkinUtils;

/**
 * 课程界面底部菜单视图组件
 * <p>
 * 该组件包含课程控制按钮和功能按钮，负责处理底部菜单的布局和交互。
 * 支持的功能包括：退出、左右翻转、查看学生、教材、听读切换、上一页、下一页等。
 * </p>
 */
public class BottomMenuView implements OpwView {

    /** 底部菜单主容器 */
    ViewGroup menuContainer;

    /** 退出按钮 */
    CourseImageTextButton exitButton;

    /** 翻转按钮（支持左右布局切换） */
    CourseImageTextButton flipButton;

    /** 查看学生按钮（可选） */
    @Nullable
    CourseImageTextButton studentsButton;

    /** 教材按钮 */
    CourseImageTextButton textbookButton;

    /** 听按钮 */
    CourseImageTextButton listenButton;

    /** 读按钮 */
    CourseImageTextButton readButton;

    /** 上一页按钮 */
    CourseImageTextButton lastPageButton;

    /** 下一页按钮 */
    CourseImageTextButton nextPageButton;

    /** 听读按钮之间的分隔线 */
    View readLine;

    /** 是否镜像模式 */
    boolean mirrored;

    /** 左侧按钮容器 */
    AutoLinearLayout leftContainer;

    /** 左侧完整容器 */
    AutoLinearLayout leftAllContainer;

    /** 右侧按钮容器 */
    AutoLinearLayout rightContainer;

    /** 右侧完整容器 */
    AutoLinearLayout rightAllContainer;

    /** 听读工具按钮容器 */
    AutoLinearLayout toolReadContainer;

    /** 分页索引视图 */
    @Nullable
    PageIndexView pageIndexView;

    /** 是否左侧为主要布局（默认左侧为主） */
    boolean leftPrimary = true;

    /** 用户界面上下文 */
    Context context;

    /** 菜单布局根视图 */
    View rootView;

    /** 读按钮是否可见 */
    private boolean readVisible;

    /** 听按钮是否可见 */
    private boolean listenVisible;

    /** 是否同时显示听读按钮 */
    private boolean bothVisible = false;

    /** 菜单交互监听器 */
    private MenuActionListener menuListener;

    /** 听读按钮状态管理 */
    private final ToggleState toggleState;

    /** 是否紧凑模式（隐藏左侧完整容器和听读工具容器） */
    boolean compactMode;

    /** 是否显示学生按钮 */
    boolean showStudents;

    /** 是否启用分页索引 */
    boolean pageIndexEnabled;

    /**
     * 构造底部控制按钮区域
     * <p>
     * 这是主要的构造方法，负责初始化整个底部菜单的UI组件和交互逻辑。
     * </p>
     * @param context 用户界面上下文
     * @param parentView 底部菜单的父容器
     * @param showStudents 是否显示学生按钮
     * @param pageIndexEnabled 是否启用分页索引
     * @param compactMode 是否使用紧凑模式
     */
    public BottomMenuView(Context context, ViewGroup parentView, boolean showStudents, boolean pageIndexEnabled, boolean compactMode) {
        // The flags are stored before inflation because bindViews, run at the end of the
        // constructor, reads showStudents, pageIndexEnabled and compactMode while building the
        // groups.
        this.compactMode = compactMode;
        this.showStudents = showStudents;
        this.pageIndexEnabled = pageIndexEnabled;
        this.toggleState = new ToggleState();
        this.context = context;
        // With a non-null root, LayoutInflater attaches the inflated layout to parentView and
        // returns parentView itself, so rootView is the parent and every later lookup searches the
        // whole parent tree.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.lesson_flow_bottom_menu_layout_new, parentView);

        bindViews();
    }

    /**
     * 构造底部控制按钮区域（非紧凑模式）
     */
    public BottomMenuView(Context context, ViewGroup parentView, boolean showStudents, boolean pageIndexEnabled) {
        // Delegates with compactMode false, so the left full container and the listen/read tool
        // container keep the visibility set in the layout.
        this(context, parentView, showStudents, pageIndexEnabled, false);
    }

    /**
     * 构造底部控制按钮区域（不显示学生按钮，不启用分页索引）
     */
    public BottomMenuView(Context context, ViewGroup parentView, boolean compactMode) {
        // Delegates with showStudents and pageIndexEnabled false, so no students button is created
        // and the page index view is built with false for its enabled flag.
        this(context, parentView, false, false, compactMode);
    }

    /**
     * 查找子视图
     */
    private <T extends View> T findView(@IdRes int id) {
        // The element type is inferred from the assignment target, so callers need no cast; a
        // wrong id or type shows up as a ClassCastException at the call site.
        return rootView.findViewById(id);
    }

    /**
     * 绑定所有需要的视图对象
     * <p>
     * 初始化XML布局中的所有组件引用，包括按钮、容器和分割线。
     * 这是构造方法的核心初始化方法。
     * </p>
     */
    private void bindViews() {
        // 绑定底部菜单容器
        menuContainer = rootView.findViewById(R.id.lesson_flow_bottom_menu);

        // 绑定基础功能按钮
        this.exitButton = findView(R.id.offline_button_exit);
        this.listenButton = findView(R.id.offline_button_listen);
        this.readButton = findView(R.id.offline_button_read);

        // 绑定左侧容器
        this.leftContainer = findView(R.id.offline_left_ll_container);
        this.leftAllContainer = findView(R.id.ll_left_all_container);

        // 绑定右侧容器
        this.rightContainer = findView(R.id.offline_ll_right_container);
        this.rightAllContainer = findView(R.id.offline_ll_all_right_container);

        // 绑定听读工具容器
        this.toolReadContainer = findView(R.id.ll_tool_read_container);

        // 绑定分割线
        this.readLine = findView(R.id.offline_read_line);

        // 初始化两侧按钮容器
        addLeftButtons(this.leftContainer);
        // These two calls create the flip, textbook, page buttons and index view; they must run
        // before bindClickListeners, which dereferences flipButton and textbookButton without null
        // checks.
        addRightButtons(this.rightContainer);

        // 绑定所有OnClick事件
        bindClickListeners();

        // 紧凑模式下隐藏左侧完整容器和听读工具容器
        if (this.compactMode) {
            // Compact mode makes the left full container INVISIBLE, so it still takes up space,
            // and removes the tool read container from layout with GONE.
            setExpanded(false);
            setVisible(false);
        }
    }

    /**
     * 绑定所有OnClick事件监听器
     */
    private void bindClickListeners() {
        // 退出按钮事件
        exitButton.setOnClickListener(this::onExitClick);
        // 翻转按钮事件
        flipButton.setOnClickListener(this::onFlipClick);
        // 学生按钮事件（如果存在）
        if (studentsButton != null) {
            // studentsButton exists only when showStudents was true at construction, hence the
            // null check.
            studentsButton.setOnClickListener(this::onStudentsClick);
        }
        // 教材按钮事件
        textbookButton.setOnClickListener(this::onTextbookClick);
        // 听按钮事件
        listenButton.setOnClickListener(this::onListenClick);
        // 读按钮事件
        readButton.setOnClickListener(this::onReadClick);
    }

    /**
     * 添加翻转、学生、教材按钮组
     * <p>
     * 按钮包括：翻转按钮、学生按钮（可选）、教材按钮。
     * 支持左右布局切换时的按钮重新排列和初始化。
     * </p>
     * @param parent 按钮的父容器
     */
    private void addLeftButtons(AutoLinearLayout parent) {
        // 初始化翻转按钮
        if (this.flipButton == null) {
            // Buttons are created once and reused: swapSides calls this method again after
            // emptying the containers, and the null checks keep the same instances, with their
            // click listeners, instead of building new ones.
            this.flipButton = new CourseImageTextButton(
                context,
                SkinUtils.getString(R.string.ls_course_btn_fanzhuan_str),
                SkinUtils.getDrawable(R.drawable.btn_course_fanzhuan_img_new)
            );
        }

        // 初始化学生按钮
        if (this.studentsButton == null && this.showStudents) {
            // This button also requires showStudents, so with showStudents false the field stays
            // null and the add calls below are skipped by the same flag.
            this.studentsButton = new CourseImageTextButton(
                context,
                SkinUtils.getString(R.string.live_students),
                SkinUtils.getDrawable(R.drawable.btn_course_students_img_nor_new)
            );
        }

        // 初始化教材按钮
        if (this.textbookButton == null) {
            this.textbookButton = new CourseImageTextButton(
                context,
                SkinUtils.getString(R.string.button_textbook),
                SkinUtils.getDrawable(R.drawable.btn_course_jiaocai_img_new)
            );
        }

        // 根据左侧主要状态决定按钮排列顺序
        if (this.leftPrimary) {
            // 左侧主要：翻转 → 分割线 → [学生 → 分割线] → 教材
            parent.addView(this.flipButton);
            // A fresh divider is made for each slot because a View can have only one parent;
            // adding one instance twice would make addView throw.
            parent.addView(createDivider());
            if (this.showStudents) {
                parent.addView(this.studentsButton);
                parent.addView(createDivider());
            }
            parent.addView(this.textbookButton);
        } else {
            // 右侧主要：教材 → 分割线 → [学生 → 分割线] → 翻转
            parent.addView(this.textbookButton);
            parent.addView(createDivider());
            if (this.showStudents) {
                parent.addView(this.studentsButton);
                parent.addView(createDivider());
            }
            parent.addView(this.flipButton);

        }
    }

    /**
     * 添加翻页按钮组
     * <p>
     * 按钮包括：上一页、页面索引视图、下一页。
     * </p>
     * @param parent 按钮的父容器
     */
    private void addRightButtons(AutoLinearLayout parent) {
        // 初始化页面索引视图
        if (this.pageIndexView == null) {
            // The index view gets the constructor's pageIndexEnabled value and reports taps to
            // onPageIndexClick.
            this.pageIndexView = new PageIndexView(context, pageIndexEnabled, this::onPageIndexClick);
        }

        // 初始化上一页按钮
        if (this.lastPageButton == null) {
            this.lastPageButton = new CourseImageTextButton(
                context,
                SkinUtils.getString(R.string.ls_course_btn_last_page_str),
                SkinUtils.getDrawable(R.drawable.btn_course_last_page_img_new)
            );
        }

        // 初始化下一页按钮
        if (this.nextPageButton == null) {
            this.nextPageButton = new CourseImageTextButton(
                context,
                SkinUtils.getString(R.string.ls_course_btn_next_page_str),
                SkinUtils.getDrawable(R.drawable.btn_course_next_page_img_new)
            );
        }

        // 添加按钮到容器：上一页 → 分割线 → 页面索引 → 分割线 → 下一页
        parent.addView(this.lastPageButton);
        // The resulting row is previous, divider, index, divider, next; unlike the left group,
        // this order does not depend on leftPrimary.
        parent.addView(createDivider());
        parent.addView(this.pageIndexView);
        parent.addView(createDivider());
        parent.addView(this.nextPageButton);
    }

    /**
     * 创建分割线
     * @return 分割线视图
     */
    private View createDivider() {
        // Each divider is 1 by 72 units, both scaled through SizeUtils.scaleWidth, so they scale
        // by the same width factor.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                SizeUtils.scaleWidth(1),
                SizeUtils.scaleWidth(72));

        View divider = new View(context);
        divider.setBackgroundColor(SkinUtils.getColor(R.color.offline_line_color));
        divider.setLayoutParams(dividerParams);

        return divider;
    }

    /**
     * 处理退出按钮点击事件
     * <p>
     * 通过menuListener回调处理具体的退出逻辑。
     * </p>
     */
    private void onExitClick(View clicked) {
        // Each click handler reports the click to ClickTracker before acting.
        ClickTracker.onClick(clicked);
        // The listener is called without a null check, so setState must have run before the bar is
        // used.
        this.menuListener.onExit();
    }

    /**
     * 处理翻转按钮点击事件
     * <p>
     * 切换左右布局的主要位置，重新排列按钮顺序。
     * </p>
     */
    private void onFlipClick(View clicked) {
        ClickTracker.onClick(clicked);
        // Flipping is handled locally; no listener callback is made.
        swapSides();
    }

    /**
     * 处理学生按钮点击事件
     * <p>
     * 通过menuListener回调处理。
     * </p>
     */
    private void onStudentsClick(View clicked) {
        ClickTracker.onClick(clicked);
        // This handler always reports true; the class keeps no students state to toggle.
        this.menuListener.onStudentsToggled(true);
    }

    /**
     * 处理教材按钮点击事件
     * <p>
     * 通过menuListener回调处理具体的教材逻辑。
     * </p>
     */
    private void onTextbookClick(View clicked) {
        ClickTracker.onClick(clicked);
        this.menuListener.onTextbookSelected();
    }

    /**
     * 处理听按钮点击事件
     * <p>
     * 切换听功能状态，与读功能互斥。通过menuListener回调处理。
     * </p>
     */
    private void onListenClick(View clicked) {
        ClickTracker.onClick(clicked);
        // `^= true` flips listenOn in place and yields the new value, so the listener receives the
        // state after the click: off becomes true, on becomes false.
        this.menuListener.onListenToggled(this.toggleState.listenOn ^= true);

        // 听读互斥逻辑：如果读功能处于开启状态，则关闭读功能
        if (this.toggleState.readOn) {
            // This keeps listen and read exclusive. Only the listen change is reported; the read
            // flag is cleared locally and its button redrawn.
            this.toggleState.readOn = false;
            updateReadButton();
        }
        // Listen is redrawn last so its toggle, text and icon match the flag just changed.
        updateListenButton();
    }

    /**
     * 处理读按钮点击事件
     * <p>
     * 切换读功能状态，与听功能互斥。通过menuListener回调处理。
     * </p>
     */
    private void onReadClick(View clicked) {
        ClickTracker.onClick(clicked);
        // This uses the same in-place toggle as onListenClick, applied to readOn.
        this.menuListener.onReadToggled(this.toggleState.readOn ^= true);

        // 读听互斥逻辑：如果听功能处于开启状态，则关闭听功能
        if (this.toggleState.listenOn) {
            // This mirrors the listen rule: a read click clears listen locally without calling
            // onListenToggled.
            this.toggleState.listenOn = false;
            updateListenButton();
        }
        updateReadButton();
    }

    /**
     * 处理页面索引点击事件
     * <p>
     * 通过menuListener回调处理。
     * </p>
     */
    private void onPageIndexClick(View clicked) {
        ClickTracker.onClick(clicked);
        this.menuListener.onPageIndexClick();
    }

    /**
     * 交换左右两侧布局
     * <p>
     * 切换主要侧边，重新组织按钮排列顺序。
     * </p>
     */
    private void swapSides() {
        // Flipping twice restores the original layout, because addLeftButtons orders by
        // leftPrimary and both containers are refilled from scratch.
        this.leftPrimary = !this.leftPrimary;
        // Both containers are emptied first because the reused buttons still have a parent, and
        // addView would otherwise throw; old dividers are discarded and new ones made.
        this.rightContainer.removeAllViews();
        this.leftContainer.removeAllViews();

        // 根据新的左侧主要状态重新添加按钮
        if (this.leftPrimary) {
            addLeftButtons(this.leftContainer);
            addRightButtons(this.rightContainer);
        } else {
            // With leftPrimary false, the flip/textbook group goes into the right container and
            // the page group into the left. For example, flip|textbook on the left and
            // previous|index|next on the right become previous|index|next on the left and
            // textbook|flip on the right.
            addLeftButtons(this.rightContainer);
            addRightButtons(this.leftContainer);
        }
    }

    /**
     * 更新听按钮的显示状态
     * <p>
     * 根据开启状态和显示模式更新听按钮的UI表现，
     * 包括按钮圆角样式、文本和图标。
     * </p>
     */
    private void updateListenButton() {
        // 听读按钮同时显示时只保留左侧圆角
        if (bothVisible) {
            // When both buttons show, they sit as a joined pair: listen keeps only its left
            // corners rounded and read only its right, with readLine between them. A lone button
            // gets all corners rounded.
            this.listenButton.setIsNeedRadius(false);
            this.listenButton.setIsNeedLeftRadius(true);
        } else {
            // With only one of the two visible, the button gets full rounding; the toggle, text
            // and icon below then switch to the pause label and icon while listening is on.
            this.listenButton.setIsNeedRadius(true);
        }

        // 更新按钮开启状态
        this.listenButton.setToggled(this.toggleState.listenOn);
        // 更新按钮文本和图标
        this.listenButton.setTextAndIcon(
            this.toggleState.listenOn ? R.string.button_z_ting : R.string.button_course_listen,
            this.toggleState.listenOn ? R.drawable.btn_course_puase_img_new : R.drawable.btn_course_listen_img_new
        );
    }

    /**
     * 更新读按钮的显示状态
     * <p>
     * 根据开启状态和显示模式更新读按钮的UI表现，
     * 包括按钮圆角样式和开启状态。
     * </p>
     */
    private void updateReadButton() {
        // Unlike listen, read changes only its corners and toggle state; its text and icon stay
        // fixed.
        if (bothVisible) {
            this.readButton.setIsNeedRadius(false);
            this.readButton.setIsNeedRightRadius(true);
        } else {
            this.readButton.setIsNeedRadius(true);
        }
        // 更新读按钮开启状态
        this.readButton.setToggled(this.toggleState.readOn);
    }

    /**
     * This sets only the toggled look, without touching corners, so setEnabled leaves the read
     * button's corner style as it was.
     */
    private void setButtonSelected(CourseImageTextButton button, boolean selected) {
        button.setToggled(selected);
    }

    // =============================================================================================
    // 状态管理和外部接口方法    这些方法提供对各种控制按钮状态的管理功能，用于外部控制和状态同步。
    // =============================================================================================

    /**
     * 设置听按钮的可见性
     * <p>
     * 控制听按钮是否显示，并调整分割线的可见性。
     * </p>
     * @param visible 是否显示听按钮，true-显示，false-隐藏
     */
    @Override
    public void setTitleVisible(boolean visible) {
        // Listen visibility feeds bothVisible, which later update calls use for corner styling.
        // The divider between listen and read appears only when both are visible, so listen true
        // with read false hides readLine.
        this.listenVisible = visible;
        this.bothVisible = this.readVisible && this.listenVisible;
        this.listenButton.setVisibility(visible?View.VISIBLE: View.GONE);
        this.readLine.setVisibility(this.bothVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置读按钮的开启状态
     * @param enabled 是否开启读功能
     */
    @Override
    public void setEnabled(boolean enabled) {
        // This writes readOn directly and leaves listenOn alone, so unlike a read click it neither
        // clears listen nor notifies the listener.
        this.toggleState.readOn = enabled;
        setButtonSelected(this.readButton, enabled);
    }

    /**
     * 设置听按钮的开启状态并刷新听按钮
     * @param visible 是否开启听功能
     */
    @Override
    public void setDividerVisible(boolean visible) {
        // This sets listenOn and fully redraws the listen button, including text and icon, without
        // touching readOn or calling the listener.
        this.toggleState.listenOn = visible;
        updateListenButton();
    }

    /**
     * 设置容器的可见性
     * <p>
     * 镜像模式下控制左侧按钮容器（隐藏时使用GONE），否则控制右侧按钮容器（隐藏时使用INVISIBLE）。
     * </p>
     * @param visible 是否显示容器，true-显示，false-隐藏
     */
    @Override
    public void setCompleted(boolean visible) {
        // In the mirrored branch, hiding uses GONE, which collapses the container; otherwise
        // INVISIBLE keeps its space, so neighbouring views do not shift.
        if (this.mirrored) {
            this.leftContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            this.rightContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置容器的可见性
     * <p>
     * 镜像模式下控制右侧按钮容器（隐藏时使用GONE），否则控制左侧按钮容器（隐藏时使用INVISIBLE）。
     * </p>
     * @param visible 是否显示容器，true-显示，false-隐藏
     */
    @Override
    public void setChecked(boolean visible) {
        // This works like setCompleted with the sides swapped: mirrored hides the right container
        // with GONE, otherwise the left container with INVISIBLE.
        if (this.mirrored) {
            this.rightContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            this.leftContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置读按钮的可见性
     * <p>
     * 控制读按钮是否显示，并调整分割线的可见性。
     * </p>
     * @param visible 是否显示读按钮，true-显示，false-隐藏
     */
    @Override
    public void setClickable(boolean visible) {
        // This is the read counterpart of setTitleVisible. Both setters recompute bothVisible from
        // the two stored flags, so the order of their calls does not change the final divider
        // state.
        this.readVisible = visible;
        this.bothVisible = visible && this.listenVisible;
        this.readButton.setVisibility(visible?View.VISIBLE: View.GONE);
        this.readLine.setVisibility(this.bothVisible?View.VISIBLE: View.GONE);
    }

    // =============================================================================================
    // 编排服务    这些方法提供更高层次的业务逻辑编排，用于统一控制界面状态和配置。
    // =============================================================================================

    /**
     * 重置分页索引
     */
    public void resetPageIndex() {
        // pageIndexView is built during construction by addRightButtons, so it is non-null here.
        pageIndexView.reset();
    }

    // =============================================================================================
    // OpwView接口实现    为外部提供统一的控制接口。
    // =============================================================================================

    /**
     * 获取主要按钮（上一页按钮）
     * <p>
     * 返回上一页按钮的实例，供外部处理页面导航。
     * </p>
     * @return CourseImageTextButton 上一页按钮实例
     */
    @Override
    public CourseImageTextButton getPrimaryButton() {
        // The same instance is returned across flips, because swapSides reuses it.
        return lastPageButton;
    }

    /**
     * 获取次要按钮（下一页按钮）
     * <p>
     * 返回下一页按钮的实例，供外部处理页面导航。
     * @return CourseImageTextButton 下一页按钮实例
     */
    @Override
    public CourseImageTextButton getSecondaryButton() {
        return nextPageButton;
    }

    /**
     * 获取标题视图（页面索引文本）
     * <p>
     * 返回页面索引的文本视图。
     * @return TextView 页面索引文本视图
     */
    @Override
    public TextView getTitleView() {
        return this.pageIndexView.getTextView();
    }

    /**
     * 设置分页索引视图的激活状态
     * @param visible 是否激活
     */
    @Override
    public void setPrimaryVisible(boolean visible) {
        pageIndexView.setIndexActive(visible);
    }

    /**
     * 获取退出按钮的文本内容
     * @return String 退出按钮文本
     */
    @Override
    public String getCurrentId() {
        return exitButton.getExitButtonText();
    }

    /**
     * 设置菜单监听器
     * <p>
     * 注册外部监听器，用于监听菜单交互事件。
     * @param listener 菜单监听器，用于处理菜单操作
     */
    @Override
    public void setState(MenuActionListener listener) {
        // This replaces any earlier listener. Click handlers read this field at click time, so a
        // listener set later still receives every subsequent click.
        this.menuListener = listener;
    }

    /**
     * 激活退出按钮状态
     */
    @Override
    public void refresh() {
        this.exitButton.setActive(true);
         }

    /**
     * 取消退出按钮的激活状态
     */
    @Override
    public void reset() {
        this.exitButton.setActive(false);
         }

    /**
     * 设置分页索引视图的选中状态
     * @param loading 是否选中
     */
    @Override
    public void setLoading(boolean loading) {
        // LessonFlowPopup calls setLoading on its OpwView with true before showing its window and
        // with false when the window is dismissed.
        pageIndexView.setSelectedPageIndexView(loading);
    }

    /**
     * 获取容器布局
     * <p>
     * 根据当前主要侧边返回相应的完整容器布局。
     * @return AutoLinearLayout 当前主要侧边对应的完整容器布局
     */
    @Override
    public AutoLinearLayout getContainer() {
        // This returns the full container opposite the primary side: rightAllContainer while
        // leftPrimary is true (the default), leftAllContainer after one flip.
        return leftPrimary ? this.rightAllContainer : this.leftAllContainer;
    }

    /**
     * 获取是否左侧为主要布局
     * @return boolean true-左侧为主要布局，false-右侧为主要布局
     */
    @Override
    public boolean isSelected() {
        // This is true until the first flip click, then alternates with each flip.
        return leftPrimary;
    }

    /**
     * 设置分页索引的三角标记
     * @param position 传给分页索引视图的值
     */
    @Override
    public void setProgress(int position) {
        // The int is passed unchanged to the page index view.
        pageIndexView.setTriangleTagVisible(position);
    }

    /**
     * 设置听读工具容器的可见性
     * @param visible 是否显示，true-显示，false-隐藏
     */
    @Override
    public void setVisible(boolean visible) {
        // GONE removes the tool read container from layout entirely.
        toolReadContainer.setVisibility(visible ? View.VISIBLE: View.GONE);
    }

    /**
     * 设置展开状态
     * <p>
     * 控制左侧完整容器的显示隐藏。
     * </p>
     * @param visible 是否展开，true-展开，false-收起（使用INVISIBLE隐藏）
     */
    @Override
    public void setExpanded(boolean visible) {
        // INVISIBLE keeps the left full container's space when collapsed, so surrounding views
        // keep their positions.
        leftAllContainer.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
    }


    /**
     * 听读按钮状态管理
     */
    private static class ToggleState {
        /**
         * After any read or listen click, at most one of these is true; setEnabled and
         * setDividerVisible set them independently.
         */
        boolean readOn;
        boolean listenOn;
    }

    /**
     * 菜单交互监听器接口
     * <p>
     * 定义底部菜单中各种按钮的事件回调方法，实现者需要处理具体的业务逻辑。
     * </p>
     */
    public interface MenuActionListener {
        // ==================== 基础功能回调 ====================

        /** 处理退出按钮点击事件 */
        void onExit();

        /** 处理学生按钮点击事件 */
        void onStudentsToggled(boolean exit);

        // ==================== 听读相关功能回调 ====================

        /** 处理听按钮点击事件，传入听功能的新状态 */
        void onListenToggled(boolean listenOn);

        /** 处理读按钮点击事件，传入读功能的新状态 */
        void onReadToggled(boolean readOn);

        // ==================== 教材和分页回调 ====================

        /** 处理教材按钮点击事件 */
        void onTextbookSelected();

        /** 处理页面索引点击事件 */
        void onPageIndexClick();


    }
}
