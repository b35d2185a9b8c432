/*
 * Runs the drawing board's tool panels from inside an activity. It looks up each panel and control
 * by id, fills their lists, and turns confirmed choices into calls on the DoodleListener
 * controller. Panels are shown and hidden through toggleView and hideAllPanels: opening one hides
 * the others and restores that panel's last confirmed selection. Most panels keep a pending choice
 * (colors, pictureUrl, stickerUrl, currentColor, adapter selections), and the confirm button is
 * what hands it to the controller; the close buttons only hide the panel. Confirmed pen colours
 * build up a history list that saveColorHistory writes to shared preferences and the constructor
 * reads back.
 */
package app.doodle.listener;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.apps.brushes.ColorPickView;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.tools.SharedPrefsHelper;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.doodle.DoodleShape;
import com.quanevan.tyty.common.ui.doodle.DoodleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.brushes.adapter.BoardBgAdapter;
import com.quanevan.tyty.inst.ui.brushes.adapter.BoardBgPictureAdapter;
import com.quanevan.tyty.inst.ui.brushes.adapter.BoardBgTitleAdapter;
import com.quanevan.tyty.inst.ui.brushes.adapter.BoardColorAdapter;
import com.quanevan.tyty.inst.ui.brushes.adapter.BoardPictureAdapter;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;
import com.quanevan.tyty.inst.ui.opw.items.PenStyleAdapter;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.helper.StringUtils2;
import app.reflect2.TypeToken;
import app.util.FileUtils;
import callback.PairCallback;
import lecture.PenSetting;
import resource.SkinUtils;
import tracking.ClickTracker;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class extends nothing and creates no views of its own. Every control it manages is found in
 * the activity's own layout, so one instance serves the whole board screen.
 */
public class MessageDialog {


    /**
     * Used for every view lookup and for resources, the loading indicator and toasts. It is also
     * the context for Glide, the layout managers and the preference store.
     */
    private final BaseActivity activity;
    /**
     * Receives each applied result: background colours or bitmap, sticker path, shape, text, pen
     * colour, pen style, seek bar values, clear requests and onUndo notifications.
     */
    private final DoodleListener controller;

    private AutoRelativeLayout colorLayout;

    private AutoRelativeLayout bgLayout;

    private AutoRelativeLayout polygonLayout;

    private AutoRelativeLayout stickerLayout;

    private AutoRelativeLayout inputLayout;

    /**
     * Despite its name, this adapter shows the saved colour history (colorList) in colour tab 0.
     */
    private BoardColorAdapter colorAdapter;

    /**
     * Shows the 32 fixed colours in colour tab 1.
     */
    private BoardColorAdapter customColorAdapter;

    private RecyclerView bgTitleRecycler;
    private ColorFiltButton bgCloseBtn;
    private ColorFiltButton bgSureBtn;

    private RecyclerView stickerTitleRecycler;
    private ColorFiltButton stickerCloseBtn;
    private ColorFiltButton stickerSureBtn;

    private RecyclerView colorTitleRecycler;
    private RecyclerView colorRecycler;

    private RecyclerView polygonRecycler;
    private ColorFiltButton polygonCloseBtn;
    private ColorFiltButton polygonSureBtn;
    private ColorFiltButton colorCloseBtn;
    private ColorFiltButton colorSureBtn;

    private ColorPickView colorSelector;

    private ColorFiltButton inputCloseBtn;
    private ColorFiltButton inputSureBtn;

    /**
     * Preview swatch for the pending pen colour, filled by the picker and by the twelve fixed
     * swatches.
     */
    private View selectedColorView;
    private View colorSelectClosedView;

    private EditText inputEdit;

    /**
     * Opened and closed from btn_setting through toggleView with touch checking on, so a touch on
     * it while it is shown closes it.
     */
    private View settingLayout;

    private AutoLinearLayout boardBtnLayout;
    private ImageView revokeBtn;
    private ImageView redoBtn;

    private AppCompatSeekBar sizeSeekBar;
    private TextView sizeText;

    private AppCompatSeekBar alphaSeekBar;
    private TextView alphaText;

    private AutoConstraintLayout seekBarLayout;
    private AutoRelativeLayout penStyleLayout;

    private PenStyleAdapter penStyleAdapter;

    /**
     * Rows of the pen style list. Row order matches adapter positions, so penStyleIndex indexes
     * both this list and the adapter.
     */
    private final List<PenSetting> penStyleItemsList = new ArrayList<>();

    private RecyclerView bgRecycler;
    private BoardBgAdapter bgColorAdapter;
    private BoardBgAdapter bgGradientAdapter;
    private RecyclerView bgPictureRecycler;
    private BoardBgPictureAdapter bgPictureAdapter;
    private RecyclerView stickerRecycler;

    private RecyclerView penStyleRecycler;
    private ColorFiltButton penStyleCloseBtn;
    private ColorFiltButton penStyleSureBtn;
    private AutoLinearLayout colorSelectLayout;
    private ColorFiltButton resetBoardBtn;


    /**
     * Preference store holding the colour history JSON. It must exist before initColorPanel reads
     * from it.
     */
    private SharedPrefsHelper colorPrefs;
    private View addLayout;

    /**
     * After initToolIds runs it holds twelve button ids. getPanelIds returns this list.
     */
    private final ArrayList<Integer> toolIds = new ArrayList<>();
    /**
     * Holds the first six ids of toolIds. notifyToolChanged skips onUndo for ids found here, and
     * getToolIds returns this list.
     */
    private final ArrayList<Integer> panelIds = new ArrayList<>();
    /**
     * Pending background colours: one entry for a plain colour, two for a gradient. The
     * constructor replaces this starting value with the resolved colour int, and loadStickerBitmap
     * passes along whatever it holds together with the bitmap.
     */
    private int[] colors = {R.color.alivc_red};
    /**
     * Pen colour picked in the colour panel but not yet confirmed. It starts at 0, which
     * colorToHex turns into #000000.
     */
    private int currentColor;
    /**
     * Colour history, newest first, held as lower-case #rrggbb strings, at most 50 entries.
     */
    private ArrayList<String> colorList = new ArrayList<>();
    /**
     * Thumbnail urls for the background picture grid. Index 0 is an empty entry that sits under
     * the image picker tile, and index i lines up with index i of bgUrlsOrigin.
     */
    private final ArrayList<String> bgUrls = new ArrayList<>();
    /**
     * Full-size image urls, aligned index by index with bgUrls. These, not the thumbnails, are
     * what get loaded as the background.
     */
    private final ArrayList<String> bgUrlsOrigin = new ArrayList<>();
    /**
     * Passed to setSelectedColor when the colour panel reopens. After a confirm it holds the
     * confirmed colour int; after a btn_color click it holds the index argument of onToolClicked.
     */
    private int colorIndex;
    /**
     * Confirmed positions in the plain and gradient grids, -1 when none. restorePanelState
     * reapplies them, so picks that were never confirmed are dropped on reopen.
     */
    private int bgColorIndex = -1;
    private int bgGradientIndex = -1;
    /**
     * Full-size url of the pending background picture. It is emptied whenever a colour tab is
     * chosen.
     */
    private String pictureUrl;
    /**
     * Thumbnail url of the confirmed picture, empty when none. It is reselected in the grid when
     * the panel reopens.
     */
    private String bgPictureUrl = "";
    /**
     * Sticker picked in the grid, null until one is tapped; onStickerSureClicked resolves it to a
     * file.
     */
    private String stickerUrl;

    /**
     * Confirmed pen style row. It starts at 1 because row 0 cannot be selected.
     */
    private int penStyleIndex = 1;

    /**
     * The activity's layout must already be in place, because findViews looks up every view here
     * and calls methods on several of them at once. findViewById returns null for a view it cannot
     * find, so a missing one makes construction fail.
     */
    public MessageDialog(BaseActivity baseActivity, DoodleListener controller) {
        activity = baseActivity;
        this.controller = controller;
        colors = new int[]{activity.getResources().getColor(R.color.alivc_red)};
        findViews();
    }


    /**
     * Generic lookup in the activity's view tree, with TYPE inferred from the assignment. A view
     * of the wrong type fails with ClassCastException at the caller, and an id that is not present
     * gives null.
     */
    public <TYPE extends View> TYPE findView(@IdRes int id) {
        return activity.findViewById(id);
    }

    /**
     * The order matters. Every view field is assigned before the init methods that attach adapters
     * and listeners to those views, and colorPrefs is created before initColorPanel loads the
     * history from it.
     */
    private void findViews() {
        //顶部
        revokeBtn = findView(R.id.btn_chex);
        redoBtn = findView(R.id.btn_fanchex);
        //工具面板
        bgLayout = findView(R.id.layout_board_bg);
        stickerLayout = findView(R.id.layout_board_sticker);
        seekBarLayout = findView(R.id.layout_board_seekbar);
        polygonLayout = findView(R.id.layout_board_polygon);
        colorLayout = findView(R.id.layout_board_color);
        inputLayout = findView(R.id.layout_board_input);
        colorSelectLayout = findView(R.id.board_color_select);
        penStyleLayout = findView(R.id.layout_board_pen_style);
        settingLayout = findView(R.id.layout_board_setting);
        addLayout = findView(R.id.layout_board_add);
        //背景工具
        bgTitleRecycler = findView(R.id.board_title_recycler);
        bgRecycler = findView(R.id.board_bg_recycler);
        bgPictureRecycler = findView(R.id.board_bg_pic_recycler);
        //贴纸工具
        stickerTitleRecycler = findView(R.id.board_title_sticker_recycler);
        stickerRecycler = findView(R.id.board_sticker_recycler);
        //（多边形）
        polygonRecycler = findView(R.id.board_polygon_recycler);
        //颜色
        colorTitleRecycler = findView(R.id.color_title_recycler);
        colorRecycler = findView(R.id.board_color_recycler);

        //背景
        bgCloseBtn = findView(R.id.bg_btn_close);
        bgSureBtn = findView(R.id.bg_btn_sure);

        //贴纸
        stickerCloseBtn = findView(R.id.sticker_btn_close);
        stickerSureBtn = findView(R.id.sticker_btn_sure);


        sizeSeekBar = findView(R.id.board_size_seekBar);
        alphaSeekBar = findView(R.id.board_alpha_seekBar);
        sizeText = findView(R.id.board_tv_size_seek);
        alphaText = findView(R.id.board_tv_alpha_seek);
        polygonCloseBtn = findView(R.id.polygon_btn_close);
        polygonSureBtn = findView(R.id.polygon_btn_sure);
        colorCloseBtn = findView(R.id.color_btn_close);
        colorSureBtn = findView(R.id.color_btn_sure);
        colorSelector = findView(R.id.slate_color_selector);
        inputCloseBtn = findView(R.id.input_btn_close);
        inputSureBtn = findView(R.id.input_btn_sure);
        selectedColorView = findView(R.id.pen_color_selected_show);
        colorSelectClosedView = findView(R.id.color_select_closed);
        inputEdit = findView(R.id.board_input_edit);
        //辅助图形
        boardBtnLayout = findView(R.id.btn_huab);
        resetBoardBtn = findView(R.id.reset_board_btn);
        // The reset button is wired here rather than in an init method; whether it is visible is
        // decided by updateResetButton.
        resetBoardBtn.setOnClickListener(this::onResetClicked);
        //记录颜色Key
        colorPrefs = new SharedPrefsHelper(activity, "SpNameColor");

        //画笔样式
        penStyleRecycler = findView(R.id.pen_style_recycler);
        penStyleCloseBtn = findView(R.id.pen_style_btn_close);
        penStyleSureBtn = findView(R.id.pen_style_btn_sure);

        //调用方法
        initToolIds();
        initBgPanel();
        initStickerPanel();
        initPolygonPanel();
        initColorPanel();
        initSeekBars();
        initInputPanel();
        initPenStylePanel();
    }

    //------------------------------------------------点击事件处理--------------------------------------------------------------//


    /**
     * 增/减其他工具按钮点击事件
     */
    public void onToolClicked(int toolButtonId, int index) {

        // Maps a tool button id to its panel. Each panel branch goes through toggleView, so a
        // second tap on the same button hides that panel. The background and sticker branches also
        // call notifyBoardChanged after toggling. Any id not listed here hides every panel, which
        // also notifies the controller.
        if (toolButtonId == R.id.btn_bg) {                           //调出背景工具面板，点击事件
            showPanel(bgLayout);
            notifyBoardChanged();
        } else if (toolButtonId == R.id.btn_tiez) {                 //调出贴纸面板，点击事件
            showPanel(stickerLayout);
            notifyBoardChanged();
        } else if (toolButtonId == R.id.btn_tux) {                   //调出（多边形）图形面板，点击事件
            showPanel(polygonLayout);
        } else if (toolButtonId == R.id.btn_color) {                     //调出颜色面板，点击事件
            // The index is kept as colorIndex for restorePanelState; onToolClick always passes 0
            // here.
            colorIndex = index;
            showPanel(colorLayout);
        } else if (toolButtonId == R.id.btn_text) {                     //调出文字面板，点击事件
            showPanel(inputLayout);
        } else if (toolButtonId == R.id.btn_tiaoj) {                      //调出调节面板，点击事件
            // The adjust, setting and add panels turn touch checking on, so the first touch that
            // reaches them while they are shown closes them.
            toggleView(seekBarLayout, true);
        } else if (toolButtonId == R.id.btn_paint) {                      //画笔样式面板，点击事件
            showPanel(penStyleLayout);
        } else if (toolButtonId == R.id.btn_setting) {                      //“...”设置工具面板，点击事件
            toggleView(settingLayout, true);
        } else if (toolButtonId == R.id.btn_add) {                      //增加工具面板，点击事件
            toggleView(addLayout, true);
        } else {
            hideAllPanels(null);
        }

    }

    /**
     * 获取调节Bar=======滑块控件
     */
    private void initSeekBars() {

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeText.setText(String.valueOf(progress));
                // A progress of 0 is pushed back to 1. setProgress calls onProgressChanged again
                // with 1, which updates the text and reaches the controller, so the controller
                // never sees 0. Values of 1 and up go to controller.onColorChanged.
                if (progress <= 0) {
                    sizeSeekBar.setProgress(1);
                } else {
                    controller.onColorChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only reports the finished drag to ClickTracker; value updates happen in
                // onProgressChanged.
                ClickTracker.onStopTrackingTouch(seekBar);
            }
        });

        // Uses the same floor of 1 as the size bar, but its value goes to
        // controller.onStrokeWidthChanged.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alphaText.setText(String.valueOf(progress));
                if (progress <= 0) {
                    alphaSeekBar.setProgress(1);
                } else {
                    controller.onStrokeWidthChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTracker.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * 清除所有绘制的图案
     */

    private void onResetClicked(View view) {
        // Wired to resetBoardBtn, which updateResetButton shows only when the board has no pixels
        // and is zoomed or rotated.
        ClickTracker.onClick(view);
        controller.onClear();       //调用清除事件方法
    }

    /**
     * 画笔样式
     */
    private void initPenStylePanel() {
        penStyleRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        penStyleAdapter = new PenStyleAdapter(R.layout.item_pen_style_board);
        penStyleRecycler.setAdapter(penStyleAdapter);
        // Row 0 is an empty entry with no icon; onPenStyleSelected refuses it, so only rows 1 to 5
        // can be chosen.
        penStyleItemsList.add(new PenSetting(PenManager.ePaintType.empty, SkinUtils.getString(R.string.description_pencil_sub), 0));
        penStyleItemsList.add(new PenSetting(PenManager.ePaintType.normal, SkinUtils.getString(R.string.description_pencil_original), R.drawable.ls_pencil_original));
        penStyleItemsList.add(new PenSetting(PenManager.ePaintType.steel, SkinUtils.getString(R.string.description_pencil_pen), R.drawable.ls_pencil_pen_icon));
        penStyleItemsList.add(new PenSetting(PenManager.ePaintType.colorful, SkinUtils.getString(R.string.description_pencil_color), R.drawable.ls_pencil_color));
        penStyleItemsList.add(new PenSetting(PenManager.ePaintType.carbon, SkinUtils.getString(R.string.description_pencil_carbon), R.drawable.ls_pencil_carbon_icon));
        penStyleItemsList.add(new PenSetting(PenManager.ePaintType.hollow, SkinUtils.getString(R.string.description_pencil_doubleline), R.drawable.ls_pencil_double_line_icon));
        penStyleAdapter.setNewData(penStyleItemsList);
        penStyleAdapter.setOnItemClickListener((adapter, view, position) -> onPenStyleSelected(adapter, view, position));
        // Highlights penStyleIndex, row 1 by default, before any user choice.
        penStyleAdapter.setSelectedPosition(penStyleIndex);

        penStyleCloseBtn.setOnClickListener(this::onPenStyleCloseClicked);
        penStyleSureBtn.setOnClickListener(this::onPenStyleSureClicked);
    }


    /**
     * 添加工具按钮（source资源）
     */
    private void initToolIds() {
        // Both lists are cleared first so that a second call does not double the entries.
        toolIds.clear();
        panelIds.clear();
        //需要显示面板的工具
        toolIds.add(R.id.btn_xiangp);
        toolIds.add(R.id.btn_paint);
        toolIds.add(R.id.btn_tux);
        toolIds.add(R.id.btn_tianc);
        toolIds.add(R.id.btn_hand);
        toolIds.add(R.id.btn_select);

        // The copy is taken after six ids, so panelIds holds only those six while toolIds goes on
        // to twelve.
        panelIds.addAll(toolIds);


        toolIds.add(R.id.btn_setting);
        toolIds.add(R.id.btn_add);
        toolIds.add(R.id.btn_layer);
        toolIds.add(R.id.btn_color);
        toolIds.add(R.id.btn_text);
        toolIds.add(R.id.btn_tiaoj);
    }

    /**
     * A visible view is hidden and its id goes to notifyToolChanged. A hidden view is shown
     * through hideAllPanels, which hides every other panel first. The touch listener is set on
     * both paths and replaces any earlier one, so the latest shouldCheckTouch value wins.
     */
    private void toggleView(View view, boolean shouldCheckTouch) {
        if (view == null) {
            return;
        }
        boolean isVisible = view.getVisibility() == View.VISIBLE;

        if (isVisible) {
            notifyToolChanged(view.getId());
            view.setVisibility(View.GONE);
        } else {
            hideAllPanels(view);
        }

        // Runs even when the view was just hidden, so the listener is already in place the next
        // time the panel opens.
        attachTouchListener(view, shouldCheckTouch);
    }

    /**
     * 隐藏全部面板
     */
    private void hideAllPanels(View view) {
        // Nine panels are hidden every time, including the one about to be shown.
        bgLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        polygonLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        seekBarLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        penStyleLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        settingLayout.setVisibility(View.GONE);

        // With a target view, that view is shown and its confirmed selection restored. With null,
        // nothing is shown and the controller gets notifyBoardChanged instead.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            restorePanelState(view);
        } else {
            notifyBoardChanged();
        }
    }


    /**
     * 添加背景工具
     */


    private void initBgPanel() {
        //背景标题
        bgTitleRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bgTitleRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(15), SizeUtils.toPx(0)));
        BoardBgTitleAdapter bgTitleAdapter = new BoardBgTitleAdapter();
        bgTitleRecycler.setAdapter(bgTitleAdapter);

        //纯色
        bgRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
        bgRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(0), SizeUtils.toPx(10)));
        bgColorAdapter = new BoardBgAdapter();

        // Two adapters share bgRecycler. The plain colour one is attached now, and
        // onBgTitleSelected swaps in the gradient one for tab 1.
        bgGradientAdapter = new BoardBgAdapter();
        bgRecycler.setAdapter(bgColorAdapter);

        //图片
        bgPictureRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        bgPictureRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(0), SizeUtils.toPx(10)));
        bgPictureAdapter = new BoardBgPictureAdapter();
        bgPictureRecycler.setAdapter(bgPictureAdapter);


        // Three tabs. Positions 0, 1 and 2 select plain colours, gradients and pictures in
        // onBgTitleSelected and onBgTitleChanged.
        ArrayList<String> titleUrls = new ArrayList<>();
        titleUrls.add(SkinUtils.getString(R.string.description_chun_s));
        titleUrls.add(SkinUtils.getString(R.string.description_jian_b));
        titleUrls.add(SkinUtils.getString(R.string.description_tu_a));

        bgTitleAdapter.setNewData(titleUrls);

        ArrayList<int[]> gradientList = new ArrayList<>();
        ArrayList<int[]> bgList = new ArrayList<>();

        // Thirty-five plain colours. Each becomes a one-element int array, so plain and gradient
        // entries share the int[] shape that onPixelsReady takes.
        String[] strings = new String[]{"#FFF1F0", "#FFCCC7", "#FFA39E", "#FF7875", "#FF4D4F", "#FFF2E8", "#FFD8BF", "#FFBB96", "#FF9C6E", "#FF7A45", "#FCFFE6", "#F4FFB8", "#EAFF8F", "#D3F261", "#BAE637", "#F6FFED", "#D9F7BE", "#B7EB8F", "#95DE64", "#73D13D", "#E6FFFB", "#B5F5EC", "#87E8DE", "#5CDBD3", "#36CFC9", "#E6F7FF", "#BAE7FF", "#91D5FF", "#69C0FF", "#40A9FF", "#FFFFFF", "#EAEAEA", "#C2C2C2", "#878787", "#000000"};
        // Thirty-five colour pairs for the gradient grid.
        String[][] strings2 = new String[][]{{"#FFFFFF", "#FFF1F0"}, {"#FFE8E5", "#FFCCC7"}, {"#FFD0CD", "#FFA39E"}, {"#FFB0AD", "#FF7875"}, {"#FF8487", "#FF4D4F"}, {"#FFFFFF", "#FFF2E8"}, {"#FFD8BC", "#FFE1CE"}, {"#FFDFC7", "#FFBB96"}, {"#FFCBA7", "#FF9C6E"}, {"#FBD0B2", "#FF7A45"}, {"#FEFFF4", "#D8FEC4"}, {"#EEFF7F", "#FFE5B6"}, {"#C9FFC2", "#EAFF8F"}, {"#EBFA9A", "#D3F261"}, {"#ECFD91", "#BAE637"}, {"#FBFFF7", "#F6FFED"}, {"#EEFCE0", "#D9F7BE"}, {"#DCF7C2", "#B7EB8F"}, {"#BCF783", "#95DE64"}, {"#DBFBBD", "#73D13D"}, {"#F4FFFD", "#E6FFFB"}, {"#DBFBF7", "#B5F5EC"}, {"#D4FBF7", "#87E8DE"}, {"#95EFEB", "#5CDBD3"}, {"#D2FFFE", "#36CFC9"}, {"#F4FCFF", "#E6F7FF"}, {"#DEF5FF", "#BAE7FF"}, {"#C4ECFF", "#91D5FF"}, {"#A2E1FF", "#69C0FF"}, {"#74D4FF", "#40A9FF"}, {"#F9FBFF", "#F0F5FF"}, {"#EDF3FF", "#D6E4FF"}, {"#D6E5FF", "#ADC6FF"}, {"#BCD2FF", "#597EF7"}, {"#B2CAFF", "#2F54EB"}};
        // Both loops run exactly 35 times, so each array must keep at least 35 entries.
        // Color.parseColor throws IllegalArgumentException on a malformed entry.
        for (int i = 0; i < 35; i++) {
            bgList.add(new int[]{Color.parseColor(strings[i])});
        }
        for (int i = 0; i < 35; i++) {
            // The inner array is sized from the row rather than fixed at two, so a row with more
            // entries would be parsed in full.
            int[] parsedColors = new int[strings2[i].length];
            for (int j = 0; j < strings2[i].length; j++) {
                parsedColors[j] = Color.parseColor(strings2[i][j]);
            }
            gradientList.add(parsedColors);
        }


        // Fills bgUrls and bgUrlsOrigin before bgPictureAdapter receives bgUrls below.
        initPictureUrls();

        bgColorAdapter.setNewData(bgList);
        bgGradientAdapter.setNewData(gradientList);


        bgPictureAdapter.setNewData(bgUrls);

        bgTitleAdapter.setOnItemClickListener((adapter, view, position) -> onBgTitleSelected(bgTitleAdapter, adapter, view, position));
        bgGradientAdapter.setOnItemClickListener((adapter, view, position) -> onBgGradientSelected(adapter, view, position));
        bgColorAdapter.setOnItemClickListener((adapter, view, position) -> onBgColorSelected(adapter, view, position));
        bgPictureAdapter.setOnItemClickListener((adapter, view, position) -> onBgPictureClicked(adapter, view, position));

        bgCloseBtn.setOnClickListener(this::onBgCloseClicked);
        // Confirm asks titleAdapter for its selected tab at click time, so it always follows the
        // tab currently shown.
        bgSureBtn.setOnClickListener(view -> onBgTitleChanged(bgTitleAdapter, view));

    }

    /**
     * Pushes the last confirmed choices back into the panel's adapters, so picks that were made
     * and then closed without confirming are dropped from the grid. Panels other than background,
     * colour and pen style have nothing to restore.
     */
    private void restorePanelState(View panel) {
        if (panel == null) {
            return;
        }
        if (panel == bgLayout) {
            if (bgGradientAdapter != null) {
                bgGradientAdapter.setSelectedPosition(bgGradientIndex);
            }
            if (bgColorAdapter != null) {
                bgColorAdapter.setSelectedPosition(bgColorIndex);
            }
            if (bgPictureAdapter != null) {
                // Pictures are selected by thumbnail url; an empty bgPictureUrl means no confirmed
                // picture.
                bgPictureAdapter.setSelectedUrl(bgPictureUrl);
            }
        }
        if (panel == colorLayout) {
            if (colorAdapter != null) {
                // Both colour adapters get the same value, and each treats it as a colour rather
                // than a position.
                colorAdapter.setSelectedColor(colorIndex);
            }
            if (customColorAdapter != null) {
                customColorAdapter.setSelectedColor(colorIndex);
            }
        }
        if (panel == penStyleLayout) {
            penStyleAdapter.setSelectedPosition(penStyleIndex);
        }


    }

    /**
     * Switching tabs also changes the pending result. The colour tabs clear pictureUrl and reload
     * colors from that tab's current selection, while the picture tab recomputes pictureUrl from
     * the selected thumbnail.
     */
    private void onBgTitleSelected(BoardBgTitleAdapter titleAdapter, BaseQuickAdapter adapter, View view, int position) {
        titleAdapter.setSelectedPosition(position);
        switch (position) {
            case 0:
                bgPictureRecycler.setVisibility(View.GONE);
                bgRecycler.setVisibility(View.VISIBLE);
                bgRecycler.setAdapter(bgColorAdapter);
                pictureUrl = "";
                // A position of -1 means nothing is selected in this grid, and colors then keeps
                // its previous value.
                if (bgColorAdapter.getSelectedPosition() >= 0) {
                    colors = bgColorAdapter.getData().get(bgColorAdapter.getSelectedPosition());
                }
                break;
            case 1:
                bgPictureRecycler.setVisibility(View.GONE);
                bgRecycler.setVisibility(View.VISIBLE);
                bgRecycler.setAdapter(bgGradientAdapter);
                pictureUrl = "";
                if (bgGradientAdapter.getSelectedPosition() >= 0) {
                    colors = bgGradientAdapter.getData().get(bgGradientAdapter.getSelectedPosition());
                }
                break;
            case 2:
                bgPictureRecycler.setVisibility(View.VISIBLE);
                bgRecycler.setVisibility(View.GONE);
                String selectedUrl = bgPictureAdapter.getSelectedUrl();
                // Converts the thumbnail back to its full-size url; a thumbnail at index 3 gives
                // entry 3 of bgUrlsOrigin. A url not found in bgUrls is used as it stands.
                int selectedIndex = bgUrls.indexOf(selectedUrl);
                pictureUrl = selectedIndex >= 0 ? bgUrlsOrigin.get(selectedIndex) : selectedUrl;
                break;
            default:
                break;
        }
    }

    /**
     * Only records the pending pick; nothing reaches the controller until the confirm button.
     */
    private void onBgGradientSelected(BaseQuickAdapter adapter, View view, int position) {
        bgGradientAdapter.setSelectedPosition(position);
        colors = bgGradientAdapter.getData().get(position);
    }

    private void onBgColorSelected(BaseQuickAdapter adapter, View view, int position) {
        bgColorAdapter.setSelectedPosition(position);
        colors = bgColorAdapter.getData().get(position);
    }

    /**
     * Tile 0 opens the image picker, whose image is loaded and applied at once without the confirm
     * button. Any other tile makes its full-size url pending and marks its thumbnail as selected;
     * tapping tile 5, for example, gives entry 5 of bgUrlsOrigin.
     */
    private void onBgPictureClicked(BaseQuickAdapter adapter, View view, int position) {
        if (position == 0) {
            openImagePicker();
        } else {
            pictureUrl = bgUrlsOrigin.get(position);
            bgPictureAdapter.setSelectedUrl(bgUrls.get(position));
        }
    }

    /**
     * colors and pictureUrl keep their pending values. The grids show the confirmed selections
     * again only when restorePanelState runs on the next reopen.
     */
    private void onBgCloseClicked(View view) {
        ClickTracker.onClick(view);

        bgLayout.setVisibility(View.GONE);
    }

    /**
     * Confirm clears all three confirmed selections, then records only the one for the active tab,
     * so confirming from one tab wipes the saved selection of the others. The colour tabs apply at
     * once through onPixelsReady with no bitmap; the picture tab loads pictureUrl first.
     */
    private void onBgTitleChanged(BoardBgTitleAdapter titleAdapter, View view) {
        ClickTracker.onClick(view);
        bgColorIndex = -1;
        bgGradientIndex = -1;
        bgPictureUrl = "";
        switch (titleAdapter.getSelectedPosition()) {
            case 0:
                bgColorIndex = bgColorAdapter.getSelectedPosition();
                // If nothing is selected in this grid, bgColorIndex stays at -1 and nothing is
                // sent to the controller.
                if (bgColorIndex > -1) {
                    colors = bgColorAdapter.getData().get(bgColorIndex);
                    controller.onPixelsReady(colors, null);

                }

                break;
            case 1:
                bgGradientIndex = bgGradientAdapter.getSelectedPosition();
                if (bgGradientIndex > -1) {
                    colors = bgGradientAdapter.getData().get(bgGradientIndex);
                    controller.onPixelsReady(colors, null);
                }

                break;
            case 2:
                // Stores the thumbnail for restorePanelState, while the load below uses the
                // full-size pictureUrl set earlier.
                bgPictureUrl = bgPictureAdapter.getSelectedUrl();
                if (!TextUtils.isEmpty(pictureUrl)) {
                    loadStickerBitmap(pictureUrl);
                }
                break;
            default:
                break;
        }

        // The panel closes even when nothing was applied.
        bgLayout.setVisibility(View.GONE);
    }

    /**
     * 初始化图片地址===背景图ICON加载动态路径
     */
    private void initPictureUrls() {
        // Index 0 of both lists is an empty entry paired with the picker tile, so tile i and image
        // i line up for i from 1 to 16. This runs once from initBgPanel; a second call would
        // append the entries again.
        bgUrls.add("");
        bgUrlsOrigin.add("");
        for (int i = 1; i <= 16; i++) {
            bgUrls.add("https://res.example/download/appui/board/board_bg_icon" + i + ".png");
        }
        for (int i = 1; i <= 16; i++) {
            bgUrlsOrigin.add("https://res.example/download/appui/board/board_bg" + i + ".png");
        }
    }

    private void openImagePicker() {
        // The chosen url goes to onStickerPictureChosen, which loads it as the background.
        MediaSelector.getInstance().image().pickImage(activity, url -> onStickerPictureChosen(url));
    }

    private void onStickerPictureChosen(String url) {
        // Despite its name, this loads the picked image as the background bitmap and then closes
        // the background panel.
        loadStickerBitmap(url);
        bgLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the loading indicator, then loads url as a Bitmap with Glide; success and failure both
     * dismiss the indicator. On success the bitmap goes to onPixelsReady together with the current
     * colors array. On failure only the indicator is dismissed, and no message is shown.
     */
    private void loadStickerBitmap(String url) {
        activity.showLoadingOnUi();
        Glide.with(activity).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                activity.dismissLoading();
                // colors is whatever the background panel last held, so the bitmap arrives
                // together with the last plain or gradient pick.
                controller.onPixelsReady(colors, resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                activity.dismissLoading();
            }
        });
    }

    /**
     * 添加贴纸工具===数组处理<url>
     */
    private void initStickerPanel() {
        stickerTitleRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        stickerTitleRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(15), SizeUtils.toPx(0)));
        BoardBgTitleAdapter adapter = new BoardBgTitleAdapter();
        stickerTitleRecycler.setAdapter(adapter);

        // Eight columns. This grid has no picker tile: every position, including 0, is a sticker
        // handled by onBgPictureSelected.
        stickerRecycler.setLayoutManager(new GridLayoutManager(activity, 8));
        stickerRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(18), SizeUtils.toPx(10)));
        BoardBgPictureAdapter bgPictureAdapter = new BoardBgPictureAdapter();
        bgPictureAdapter.setShowPlaceholder(false);
        stickerRecycler.setAdapter(bgPictureAdapter);


        // Eight tabs, matched by position to the eight url lists in bindStickerList.
        ArrayList<String> titleUrls = new ArrayList<>();
        titleUrls.add(SkinUtils.getString(R.string.description_dong_w));
        titleUrls.add(SkinUtils.getString(R.string.description_zhi_w));
        titleUrls.add(SkinUtils.getString(R.string.description_jiao_t));
        titleUrls.add(SkinUtils.getString(R.string.description_chuan_d));
        titleUrls.add(SkinUtils.getString(R.string.description_shi_w));
        titleUrls.add(SkinUtils.getString(R.string.description_tian_q));
        titleUrls.add(SkinUtils.getString(R.string.description_jie_r));
        titleUrls.add(SkinUtils.getString(R.string.button_by_other_way));

        adapter.setNewData(titleUrls);


        ArrayList<String> animalUrls = new ArrayList<>();
        ArrayList<String> botanyUrls = new ArrayList<>();
        ArrayList<String> trafficUrls = new ArrayList<>();
        ArrayList<String> wearUrls = new ArrayList<>();
        ArrayList<String> foodUrls = new ArrayList<>();
        ArrayList<String> weatherUrls = new ArrayList<>();
        ArrayList<String> dayUrls = new ArrayList<>();
        ArrayList<String> otherUrls = new ArrayList<>();
        // List sizes, each numbered from 1, are 31, 33, 28, 28, 21, 18, 32 and 17.
        for (int i = 1; i <= 31; i++) {
            animalUrls.add("https://res.example/download/appui/board/ls_sticker_animal" + i + ".png");
        }
        for (int i = 1; i <= 33; i++) {
            botanyUrls.add("https://res.example/download/appui/board/ls_sticker_botany" + i + ".png");
        }
        for (int i = 1; i <= 28; i++) {
            trafficUrls.add("https://res.example/download/appui/board/ls_sticker_traffic" + i + ".png");
            wearUrls.add("https://res.example/download/appui/board/ls_sticker_wear" + i + ".png");
        }
        for (int i = 1; i <= 21; i++) {
            foodUrls.add("https://res.example/download/appui/board/ls_sticker_food" + i + ".png");
        }
        for (int i = 1; i <= 18; i++) {
            weatherUrls.add("https://res.example/download/appui/board/ls_sticker_wather" + i + ".png");
        }
        for (int i = 1; i <= 32; i++) {
            dayUrls.add("https://res.example/download/appui/board/ls_sticker_day" + i + ".png");
        }
        for (int i = 1; i <= 17; i++) {
            otherUrls.add("https://res.example/download/appui/board/ls_sticker_other" + i + ".png");
        }

        bgPictureAdapter.setNewData(animalUrls);

        // Every list is built once here and captured by the lambda, so switching tabs swaps the
        // lists without rebuilding them.
        adapter.setOnItemClickListener((adapter1, view, position) -> bindStickerList(adapter, bgPictureAdapter, animalUrls, botanyUrls, trafficUrls, wearUrls, foodUrls, weatherUrls, dayUrls, otherUrls, adapter1, view, position));
        bgPictureAdapter.setOnItemClickListener((adapter1, view, position) -> onBgPictureSelected(bgPictureAdapter, adapter1, view, position));

        stickerCloseBtn.setOnClickListener(this::onStickerCloseClicked);
        stickerSureBtn.setOnClickListener(this::onStickerSureClicked);

    }

    /**
     * Marks the tab and gives the grid the list at the same position; a position beyond 7 only
     * moves the tab highlight. A tab switch does not clear the pending stickerUrl.
     */
    private static void bindStickerList(BoardBgTitleAdapter adapter, BoardBgPictureAdapter bgPictureAdapter, ArrayList<String> animalUrls, ArrayList<String> botanyUrls, ArrayList<String> trafficUrls, ArrayList<String> wearUrls, ArrayList<String> foodUrls, ArrayList<String> weatherUrls, ArrayList<String> dayUrls, ArrayList<String> otherUrls, BaseQuickAdapter adapter1, View view, int position) {
        adapter.setSelectedPosition(position);

        switch (position) {
            case 0:
                bgPictureAdapter.setNewData(animalUrls);
                break;
            case 1:
                bgPictureAdapter.setNewData(botanyUrls);
                break;
            case 2:
                bgPictureAdapter.setNewData(trafficUrls);
                break;
            case 3:
                bgPictureAdapter.setNewData(wearUrls);
                break;
            case 4:
                bgPictureAdapter.setNewData(foodUrls);
                break;
            case 5:
                bgPictureAdapter.setNewData(weatherUrls);
                break;
            case 6:
                bgPictureAdapter.setNewData(dayUrls);
                break;
            case 7:
                bgPictureAdapter.setNewData(otherUrls);
                break;
            default:
                break;
        }
    }

    private void onBgPictureSelected(BoardBgPictureAdapter bgPictureAdapter, BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter's current list, so the url belongs to whichever tab is showing.
        stickerUrl = bgPictureAdapter.getData().get(position);
        bgPictureAdapter.setSelectedUrl(stickerUrl);
    }

    /**
     * Reads back the JSON that saveColorHistory wrote under ColorKey in the SpNameColor store.
     */
    private ArrayList<String> loadColorHistory() {
        // An empty stored value yields a new empty list. The anonymous TypeToken subclass keeps
        // the generic List<String> type for Gson.
        String historyJson = (String) colorPrefs.get("ColorKey", "");
        if (StringUtils2.isEmpty(historyJson)) {
            return new ArrayList<>();
        }
        ArrayList<String> parsedHistory = new Gson().fromJson(historyJson, new TypeToken<List<String>>() {
        }.getType());
        return parsedHistory;
    }

    private void onStickerCloseClicked(View view) {
        ClickTracker.onClick(view);
        stickerLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves the pending sticker to a local path, downloading it if needed, before
     * onStickerChosen runs.
     */
    private void onStickerSureClicked(View view) {
        ClickTracker.onClick(view);

        resolveImageUrl(stickerUrl, this::onStickerChosen);
    }

    /**
     * On success the panel closes and the local file path goes to controller.onNameChanged.
     * Otherwise the panel stays open and a toast asks for a sticker.
     */
    private void onStickerChosen(Boolean isResolved, String filePath) {
        if (isResolved) {
            stickerLayout.setVisibility(View.GONE);
            controller.onNameChanged(filePath);
        } else {
            activity.showLongToast(SkinUtils.getString(R.string.message_tst_select_tie_z_please));
        }
    }

    /**
     * 添加多边形工具===数组处理<image>
     */
    private void initPolygonPanel() {
        polygonRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        polygonRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(0), SizeUtils.toPx(20)));
        BoardPictureAdapter adapter = new BoardPictureAdapter();
        polygonRecycler.setAdapter(adapter);

        // Twenty-one icons in grid order; grid positions index this list.
        ArrayList<Integer> imageUrls = new ArrayList<>();
        imageUrls.add(R.drawable.board_polygon_1);
        imageUrls.add(R.drawable.board_polygon_2);
        imageUrls.add(R.drawable.board_polygon_2_1);
        imageUrls.add(R.drawable.board_polygon_3);
        imageUrls.add(R.drawable.board_polygon_3_1);
        imageUrls.add(R.drawable.board_polygon_4);
        imageUrls.add(R.drawable.board_polygon_4_1);
        imageUrls.add(R.drawable.board_polygon_5);
        imageUrls.add(R.drawable.board_polygon_5_1);
        imageUrls.add(R.drawable.board_polygon_6);
        imageUrls.add(R.drawable.board_polygon_6_1);
        imageUrls.add(R.drawable.board_polygon_7);
        imageUrls.add(R.drawable.board_polygon_7_1);
        imageUrls.add(R.drawable.board_polygon_8);
        imageUrls.add(R.drawable.board_polygon_8_1);
        imageUrls.add(R.drawable.board_polygon_9);
        imageUrls.add(R.drawable.board_polygon_9_1);
        imageUrls.add(R.drawable.board_polygon_10);
        imageUrls.add(R.drawable.board_polygon_10_1);
        imageUrls.add(R.drawable.board_polygon_11);
        imageUrls.add(R.drawable.board_polygon_11_1);

        // Maps each icon id to the shape it draws, and confirm goes from position to icon to
        // shape. For example, position 2 is board_polygon_2_1, which maps to FILL_SQUARE.
        Map<Integer, DoodleShape> shapeMap = new HashMap<>();
        shapeMap.put(R.drawable.board_polygon_1, DoodleShape.LINE);

        shapeMap.put(R.drawable.board_polygon_2, DoodleShape.HOLLOW_SQUARE);
        shapeMap.put(R.drawable.board_polygon_2_1, DoodleShape.FILL_SQUARE);

        shapeMap.put(R.drawable.board_polygon_3, DoodleShape.HOLLOW_CIRCLE);
        shapeMap.put(R.drawable.board_polygon_3_1, DoodleShape.FILL_CIRCLE);

        shapeMap.put(R.drawable.board_polygon_4, DoodleShape.HOLLOW_TRIANGLE);
        shapeMap.put(R.drawable.board_polygon_4_1, DoodleShape.FILL_TRIANGLE);

        shapeMap.put(R.drawable.board_polygon_5, DoodleShape.HOLLOW_PENTAGON);
        shapeMap.put(R.drawable.board_polygon_5_1, DoodleShape.FILL_PENTAGON);

        shapeMap.put(R.drawable.board_polygon_6, DoodleShape.HOLLOW_ELLIPSE);
        shapeMap.put(R.drawable.board_polygon_6_1, DoodleShape.FILL_ELLIPSE);

        shapeMap.put(R.drawable.board_polygon_7, DoodleShape.HOLLOW_ROUND_RECT);
        shapeMap.put(R.drawable.board_polygon_7_1, DoodleShape.FILL_ROUND_RECT);

        shapeMap.put(R.drawable.board_polygon_8, DoodleShape.HOLLOW_FAN);
        shapeMap.put(R.drawable.board_polygon_8_1, DoodleShape.FILL_FAN);

        shapeMap.put(R.drawable.board_polygon_9, DoodleShape.HOLLOW_RECT);
        shapeMap.put(R.drawable.board_polygon_9_1, DoodleShape.FILL_RECT);

        shapeMap.put(R.drawable.board_polygon_10, DoodleShape.HOLLOW_TRAPEZOID);
        shapeMap.put(R.drawable.board_polygon_10_1, DoodleShape.FILL_TRAPEZOID);

        shapeMap.put(R.drawable.board_polygon_11, DoodleShape.HOLLOW_FIVE_START);
        shapeMap.put(R.drawable.board_polygon_11_1, DoodleShape.FILL_FIVE_START);

        adapter.setNewData(imageUrls);
        adapter.setOnItemClickListener((adapter1, view, position) -> onPolygonSelected(adapter, adapter1, view, position));
        polygonCloseBtn.setOnClickListener(view -> onPolygonCloseClicked(adapter, view));
        // The lambdas capture the map, list and adapter built here, so those objects live as long
        // as the buttons.
        polygonSureBtn.setOnClickListener(view -> onPolygonSureClicked(shapeMap, imageUrls, adapter, view));
    }

    /**
     * Selecting a shape sends nothing to the controller; only confirm does.
     */
    private static void onPolygonSelected(BoardPictureAdapter adapter, BaseQuickAdapter regAdapter, View view, int position) {
        adapter.setSelectedPosition(position);
    }

    private void onPolygonCloseClicked(BoardPictureAdapter adapter, View view) {
        ClickTracker.onClick(view);
        polygonLayout.setVisibility(View.GONE);
        // Clearing the selection means each opening starts with no shape chosen.
        adapter.clearSelection();
    }

    /*
     *添加/取消 图形
     * */
    private void onPolygonSureClicked(Map<Integer, DoodleShape> shapeMap, ArrayList<Integer> imageUrls, BoardPictureAdapter adapter, View view) {
        ClickTracker.onClick(view);
        int selectedPosition = adapter.getSelectedPosition();
        // With no selection the panel just closes, and the controller is not called.
        if (selectedPosition >= 0) {
            controller.onShapeSelected(shapeMap.get(imageUrls.get(selectedPosition)));
        }
        polygonLayout.setVisibility(View.GONE);
        adapter.clearSelection();
    }

    /**
     * 添加颜色工具===数组处理<ColorList>
     */
    private void initColorPanel() {
        //记录
        colorList = loadColorHistory();

        // colorList now holds the saved history, which tab 0 shows first.
        colorTitleRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorTitleRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(15), SizeUtils.toPx(0)));
        BoardBgTitleAdapter adapter = new BoardBgTitleAdapter();
        colorTitleRecycler.setAdapter(adapter);

        colorRecycler.setLayoutManager(new GridLayoutManager(activity, 5));
        colorRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.toPx(0), SizeUtils.toPx(10)));

        // Both adapters share colorRecycler. onColorTitleSelected swaps between them, and the
        // history adapter is shown first.
        customColorAdapter = new BoardColorAdapter();
        colorAdapter = new BoardColorAdapter();
        colorRecycler.setAdapter(colorAdapter);


        // Three tabs: 0 shows the history, 1 the fixed colours, and 2 the picker and swatches in
        // colorSelectLayout.
        ArrayList<String> titleUrls = new ArrayList<>();
        titleUrls.add(SkinUtils.getString(R.string.title_zjsy));
        titleUrls.add(SkinUtils.getString(R.string.description_chang_g));
        titleUrls.add(SkinUtils.getString(R.string.title_zdy));

        adapter.setNewData(titleUrls);

        // Thirty-two fixed colours for tab 1, written in upper-case hex.
        String[] customColorArray = new String[]{"#FF7875", "#FFBB96", "#FF7A45", "#FFE7BA", "#FFA940", "#FEFFE6", "#F4FFB8", "#EAFF8F", "#D3F261", "#BAE637",
                "#FAAD14", "#FFC069", "#FF9C6E", "#FFD8BF", "#D9F7BE", "#73D13D", "#B5F5EC",
                "#5CDBD3", "#52C41A", "#FFF566", "#A0D911", "#5B8C00", "#237804",
                "#91D5FF", "#40A9FF", "#85A5FF", "#D3ADF7",
                "#FFFFFF", "#EAEAEA", "#C2C2C2", "#878787", "#000000"};

        customColorAdapter.setNewData(Arrays.asList(customColorArray));
        colorAdapter.setNewData(colorList);

        adapter.setOnItemClickListener((adapter1, view, position) -> onColorTitleSelected(adapter, adapter1, view, position));
        customColorAdapter.setOnItemClickListener((adapter1, view, position) -> onCustomColorSelected(adapter1, view, position));
        colorAdapter.setOnItemClickListener((adapter1, view, position) -> onPresetColorSelected(adapter1, view, position));

        initColorSwatches();
        // Each picker change becomes the pending colour and fills the preview.
        colorSelector.setOnColorChangedListener(color -> setPenColor(color));
        colorCloseBtn.setOnClickListener(view -> onColorPanelCloseClicked(view));
        colorSureBtn.setOnClickListener(view -> onColorPanelSureClicked(view));

    }

    /**
     * Tab 2 hides the grid and shows the picker layout; the grid keeps whichever adapter it last
     * had.
     */
    private void onColorTitleSelected(BoardBgTitleAdapter titleAdapter, BaseQuickAdapter adapter, View view, int position) {
        titleAdapter.setSelectedPosition(position);
        switch (position) {
            case 0:
                colorRecycler.setVisibility(View.VISIBLE);
                colorRecycler.setAdapter(colorAdapter);
                colorSelectLayout.setVisibility(View.GONE);
                break;
            case 1:
                colorRecycler.setVisibility(View.VISIBLE);
                colorSelectLayout.setVisibility(View.GONE);
                colorRecycler.setAdapter(customColorAdapter);
                break;
            case 2:
                colorSelectLayout.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The list holds hex strings. The parsed int becomes the pending colour, and the adapter marks
     * its entry by colour value.
     */
    private void onCustomColorSelected(BaseQuickAdapter adapter, View view, int position) {
        String colorValue = customColorAdapter.getData().get(position);
        currentColor = Color.parseColor(colorValue);
        customColorAdapter.setSelectedColor(currentColor);
    }

    /**
     * Same steps as onCustomColorSelected, applied to the history list.
     */
    private void onPresetColorSelected(BaseQuickAdapter adapter, View view, int position) {
        String colorValue = colorAdapter.getData().get(position);
        currentColor = Color.parseColor(colorValue);
        colorAdapter.setSelectedColor(currentColor);
    }

    /**
     * Called by the picker; the swatch handlers set the same two things inline.
     */
    private void setPenColor(int color) {
        currentColor = color;
        selectedColorView.setBackgroundColor(color);
    }

    /**
     * Closing keeps currentColor as it is; only the confirm button applies it.
     */
    private void onColorPanelCloseClicked(View view) {
        ClickTracker.onClick(view);
        colorLayout.setVisibility(View.GONE);
        notifyBoardChanged();

    }

    /**
     * Applies the pending colour. It becomes colorIndex for the next reopen, is added to the
     * history as #rrggbb, and is sent to controller.onSizeChanged. If nothing has been picked
     * since start, currentColor is still 0, so #000000 enters the history.
     */
    private void onColorPanelSureClicked(View view) {
        ClickTracker.onClick(view);
        colorIndex = currentColor;
        addColorHistory(colorToHex(currentColor));
        controller.onSizeChanged(currentColor);
        colorLayout.setVisibility(View.GONE);
        notifyBoardChanged();
    }


    /**
     * 添加文字工具
     */
    private void initInputPanel() {
        inputCloseBtn.setOnClickListener(view -> onInputCloseClicked(view));
        inputSureBtn.setOnClickListener(view -> onInputSureClicked(view));

    }

    /*
     * 添加/取消 文字
     * */
    private void onInputCloseClicked(View view) {
        ClickTracker.onClick(view);
        inputLayout.setVisibility(View.GONE);
        notifyBoardChanged();
    }

    /**
     * An empty field skips the controller. Any other text, including whitespace only since isEmpty
     * checks only the length, is sent and the field is cleared.
     */
    private void onInputSureClicked(View view) {
        ClickTracker.onClick(view);
        String text = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            controller.onTextChanged(text);
            inputEdit.setText("");
        }
        inputLayout.setVisibility(View.GONE);
        notifyBoardChanged();
    }

    /**
     * Twelve fixed swatches in two rows of six. Each click handler sets the preview and
     * currentColor to its own colour resource.
     */
    private void initColorSwatches() {
        colorSelectClosedView.setVisibility(View.GONE);

        View pen_color_11 = findView(R.id.color_white_1);
        View pen_color_12 = findView(R.id.color_white_2);
        View pen_color_13 = findView(R.id.color_white_3);
        View pen_color_14 = findView(R.id.color_white_4);
        View pen_color_15 = findView(R.id.color_white_5);
        View pen_color_16 = findView(R.id.color_white_6);
        View pen_color_21 = findView(R.id.color_black_1);
        View pen_color_22 = findView(R.id.color_black_2);
        View pen_color_23 = findView(R.id.color_black_3);
        View pen_color_24 = findView(R.id.color_black_4);
        View pen_color_25 = findView(R.id.color_black_5);
        View pen_color_26 = findView(R.id.color_black_6);


        pen_color_11.setOnClickListener(v -> onPenColor11Clicked(v));

        pen_color_12.setOnClickListener(v -> onPenColor12Clicked(v));

        pen_color_13.setOnClickListener(v -> onPenColor13Clicked(v));

        pen_color_14.setOnClickListener(v -> onPenColor14Clicked(v));

        pen_color_15.setOnClickListener(v -> onPenColor15Clicked(v));

        pen_color_16.setOnClickListener(v -> onPenColor16Clicked(v));

        pen_color_21.setOnClickListener(v -> onPenColor21Clicked(v));

        pen_color_22.setOnClickListener(v -> onPenColor22Clicked(v));

        pen_color_23.setOnClickListener(v -> onPenColor23Clicked(v));

        pen_color_24.setOnClickListener(v -> onPenColor24Clicked(v));

        pen_color_25.setOnClickListener(v -> onPenColor25Clicked(v));

        pen_color_26.setOnClickListener(v -> onPenColor26Clicked(v));
    }

    /**
     * The preview and currentColor receive the same resource colour, which is looked up separately
     * for each.
     */
    private void onPenColor11Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_11));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_11);
    }

    private void onPenColor12Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_12));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_12);
    }

    private void onPenColor13Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_13));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_13);
    }

    private void onPenColor14Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_14));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_14);
    }

    private void onPenColor15Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_15));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_15);
    }

    private void onPenColor16Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_16));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_16);
    }

    /**
     * The second row follows the same pattern as the first.
     */
    private void onPenColor21Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_21));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_21);
    }

    private void onPenColor22Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_22));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_22);
    }

    private void onPenColor23Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_23));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_23);
    }

    private void onPenColor24Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_24));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_24);
    }

    private void onPenColor25Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_25));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_25);
    }

    private void onPenColor26Clicked(View v) {
        ClickTracker.onClick(v);
        selectedColorView.setBackgroundColor(activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_26));
        currentColor = activity.getResources().getColor(com.quanevan.tyty.common.R.color.pen_color_26);
    }


    /**
     * Body of the touch listener that toggleView attaches. With checking on, the first touch that
     * reaches the visible panel hides it, notifies the controller, and is consumed. Otherwise a
     * touch is consumed exactly while the panel is visible, so it does not reach what lies
     * beneath.
     */
    private boolean handleTouchOutside(boolean checkTouch, View view, View touchedView, MotionEvent event) {
        if (checkTouch && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            notifyToolChanged(view.getId());

            return true;
        }
        return view.getVisibility() == View.VISIBLE;
    }


    /**
     * Calls controller.onUndo unless the id is one of the six in panelIds. Callers pass the id of
     * the view being hidden.
     */
    private void notifyToolChanged(@IdRes int id) {
        if (!panelIds.contains(id)) {
            controller.onUndo();
        }

    }

    /**
     * Builds #rrggbb from the red, green and blue channels and drops alpha. toHexString gives
     * lower case without a leading zero, hence the padding; 0xFF3A7B05 has blue 5, which pads to
     * 05 and gives #3a7b05.
     */
    private String colorToHex(int color) {
        StringBuilder sb = new StringBuilder();

        String strHex_r = Integer.toHexString(Color.red(color));   //获取十六进制的颜色字符串
        String strHex_g = Integer.toHexString(Color.green(color));
        String strHex_b = Integer.toHexString(Color.blue(color));

        if (strHex_r.length() == 1) {
            strHex_r = "0" + strHex_r;
        }
        if (strHex_g.length() == 1) {
            strHex_g = "0" + strHex_g;
        }
        if (strHex_b.length() == 1) {
            strHex_b = "0" + strHex_b;
        }

        sb.append("#").append(strHex_r).append(strHex_g).append(strHex_b);   //保存结果

        return sb.toString();
    }

    /**
     * A duplicate is found by exact string match and returns early, so choosing a colour already
     * in the list leaves its place unchanged instead of moving it to the front. This only changes
     * memory; saveColorHistory is what persists it.
     */
    private void addColorHistory(String newColor) {
        if (colorList.size() > 0) {
            for (String colorHistory : colorList) {
                if (colorHistory.equals(newColor)) {
                    return;
                }
            }
            // Caps the history at 50. Once it holds 50 entries, the oldest one, at the end, is
            // dropped before the new one is added.
            if (colorList.size() >= 50) {
                colorList.remove(colorList.size() - 1);
            }
        }
        // New colours go to the front, so the list runs newest first.
        // History [B, A] plus C becomes [C, B, A]. Adding D then gives [D, C, B, A].
        colorList.add(0, newColor);
        LSLogUtils.d("倒叙排列===" + colorList.toString());
    }


    /**
     * Only marks the row. penStyleIndex and the controller change on confirm.
     */
    private void onPenStyleSelected(BaseQuickAdapter adapter, View view, int position) {
        // 第0项不可选中
        if (position != 0) {
            penStyleAdapter.setSelectedPosition(position);
        }
    }

    /**
     * Leaves the adapter's selection as it is; restorePanelState resets it to penStyleIndex when
     * the panel next opens.
     */
    private void onPenStyleCloseClicked(View view) {
        ClickTracker.onClick(view);
        penStyleLayout.setVisibility(View.GONE);
    }

    /**
     * Saves the chosen row as penStyleIndex and sends that row's pen style to the controller.
     */
    private void onPenStyleSureClicked(View view) {
        ClickTracker.onClick(view);
        penStyleIndex = penStyleAdapter.getSelectedPosition();
        controller.setPenStyle(penStyleItemsList.get(penStyleAdapter.getSelectedPosition()).getPenStyle());
        penStyleLayout.setVisibility(View.GONE);
    }


    /**
     * Uses exact float comparison, so any scale other than exactly 1 or any rotation other than 0
     * counts as transformed.
     */
    public boolean isDefaultTransform(DoodleView doodleView) {
        return doodleView.getDoodleScale() == 1f && doodleView.getDoodleRotation() == 0;
    }

    /**
     * Shortcut for callers that have no index; for btn_color this sets colorIndex to 0.
     */
    public void onToolClick(int toolId) {
        onToolClicked(toolId, 0);
    }

    /**
     * Panels opened here consume touches on themselves while shown but do not close on them.
     */
    private void showPanel(View panel) {
        toggleView(panel, false);
    }


    /**
     * The listener captures view and checkTouch, and stays until the next toggleView call on the
     * same view replaces it.
     */
    private void attachTouchListener(View view, boolean checkTouch) {
        view.setOnTouchListener((v, event) -> handleTouchOutside(checkTouch, view, v, event));
    }

    /**
     * Shows the reset button only when hasPixels is false and the board is zoomed or rotated.
     * Scale 1.5 with no pixels shows it, while scale 1 and rotation 0 hide it. A null button or
     * view leaves it unchanged.
     */
    public void updateResetButton(boolean hasPixels, DoodleView doodleView) {
        if (resetBoardBtn != null && doodleView != null) {
            boolean shouldShow = !hasPixels && !isDefaultTransform(doodleView);
            resetBoardBtn.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Writes the in-memory history as JSON under ColorKey. Nothing else here saves it, so the
     * caller decides when the history persists.
     */
    public void saveColorHistory() {
        String colorListJson = new Gson().toJson(colorList);
        colorPrefs.put("ColorKey", colorListJson);
    }

    /**
     * Returns panelIds, the six-id list.
     */
    public ArrayList<Integer> getToolIds() {
        return panelIds;
    }

    /**
     * setProgress runs the bar's listener when the value changes, so the value reaches the
     * controller, with 0 raised to 1.
     */
    public void setAlphaProgress(int progress) {
        alphaSeekBar.setProgress(progress);
    }

    /**
     * Same path as setAlphaProgress, for the size bar.
     */
    public void setSizeProgress(int progress) {
        sizeSeekBar.setProgress(progress);
    }

    public void setHistoryVisible(boolean visible) {
        boardBtnLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns toolIds, all twelve ids.
     */
    public ArrayList<Integer> getPanelIds() {
        return toolIds;
    }

    /**
     * Any positive count shows the active icon; zero or a negative count shows the disabled one.
     */
    public void updateUndoRedoIcons(int undoSize, int redoSize) {
        if (undoSize > 0) {
            revokeBtn.setImageResource(R.drawable.revoke_icon);
        } else {
            revokeBtn.setImageResource(R.drawable.revoke_icon_unable);
        }
        if (redoSize > 0) {
            redoBtn.setImageResource(R.drawable.cancel_revoke_icon);
        } else {
            redoBtn.setImageResource(R.drawable.cancel_revoke_icon_unable);
        }
    }

    /**
     * Three outcomes. An existing local file returns at once with its own path. A non-empty url is
     * downloaded under the loading indicator and its result passed on. An empty url reports false
     * with the url unchanged. In the download case the callback runs later.
     */
    private void resolveImageUrl(String url, PairCallback<Boolean, String> callback) {
        if (FileUtils.exists(url)) {
            callback.onResult(true, url);
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            activity.showLoadingOnUi();
            // The result goes through onUploadResult so that the indicator is dismissed before the
            // callback runs.
            CustomUtils.downloadFileResolved(url, (isResolved, filePath) -> onUploadResult(callback, isResolved, filePath));
        } else {
            callback.onResult(false, url);
        }
    }

    /**
     * Dismisses the indicator shown in resolveImageUrl before the callback, whatever the result.
     */
    private void onUploadResult(PairCallback<Boolean, String> callback, Boolean isResolved, String filePath) {
        activity.dismissLoading();
        callback.onResult(isResolved, filePath);
    }

    /**
     * Each panel change that calls this reaches the controller as onUndo.
     */
    private void notifyBoardChanged() {
        controller.onUndo();
    }
}
