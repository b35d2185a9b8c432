/*
 * Provides a popup for choosing pen colour, pen style and stroke size. The selection lives in
 * selectedColor, paintType and strokeSize. Grid clicks, the colour picker and the seek bar update
 * these fields, and updateState sets them from outside. The colour panel has three tabs: recent
 * colours, preset colours and a custom picker. When the popup is dismissed, the chosen colour is
 * added to the recent list, which is stored as JSON in shared preferences, and the listener
 * receives the three final values.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;
import app.helper.StringUtils2;
import app.reflect2.TypeToken;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.apps.brushes.ColorPickView;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.pen.PenManager;
import com.quanevan.tyty.common.tools.SharedPrefsHelper;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.brushes.adapter.BoardBgTitleAdapter;
import com.quanevan.tyty.inst.ui.brushes.adapter.BoardColorAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecture.PenSetting;
import resource.SkinUtils;
import tracking.ClickTracker;

public class PenSettingsPopup extends PopupWindow {
    /**
     * Receives the final colour, paint type and size once on each dismiss, if a listener is set.
     */
    interface PenSettingsListener{
        void onPenChanged(int color, PenManager.ePaintType paintMode, int size);
    }

    private View contentView;

    private ViewGroup boardColorSelect;
    private ImageView bgImage;
    //color
    private RecyclerView colorTitleRecycler, boardColorRecycler;
    private BoardColorAdapter presetColorAdapter, recentColorAdapter;
    private ColorPickView colorPicker;
    private RoundImageView selectedColorView;

    //多种笔样式
    private RecyclerView penStyleRecycler;
    /**
     * The list order is the adapter position order that indexOfPaintType searches.
     */
    private ArrayList<PenSetting> penStyles= new ArrayList<>();
    private PenStyleAdapter penStyleAdapter;

    //画笔粗细
    private AppCompatSeekBar sizeSeekBar;
    private CircleImageView sizeTag;

    /**
     * Holds "#rrggbb" strings ordered newest first, loaded from and saved to preferences.
     */
    private ArrayList<String> recentColors=new ArrayList<>();
    private SharedPrefsHelper prefs;

    private BaseActivity activity;
    private PenSettingsListener listener;

    //用于记录当前选中的
    private int selectedColor= Color.parseColor("#1D2129");
    private PenManager.ePaintType paintType= PenManager.ePaintType.normal;
    private int strokeSize=DoodleView.A;

    /**
     * The order matters. initViews must run first because the other init methods use the views it
     * finds, and initColorPanel creates prefs before loading saved colours.
     */
    public PenSettingsPopup(BaseActivity activity){
        super(activity,null,R.style.common_dialog_style);

        this.activity=activity;

        initViews();
        initColorPanel();
        initPenStyles();
        initSizeSeekBar();
    }


    //将颜色转换为6位16进制
    private String colorToHex(int color) {
        // Alpha is dropped and each channel is padded to two lowercase hex digits. For example,
        // red 10, green 200, blue 5 gives "0a", "c8", "05", so the result is "#0ac805".
        StringBuilder builder = new StringBuilder();
        String red = Integer.toHexString(Color.red(color));
        String green = Integer.toHexString(Color.green(color));
        String blue = Integer.toHexString(Color.blue(color));

        if (red.length() == 1) {
            red = "0" + red;
        }
        if (green.length() == 1) {
            green = "0" + green;
        }
        if (blue.length() == 1) {
            blue = "0" + blue;
        }
        builder.append("#");
        builder.append(red);
        builder.append(green);
        builder.append(blue);
        return builder.toString();
    }

    private void updateSizeTag(int size){
        if(sizeTag!=null){
            ViewGroup.LayoutParams params=sizeTag.getLayoutParams();
            // The same scaled size is used for both width and height, so the tag previews the
            // stroke as a square-bounded circle.
            params.width=AppBootstrap.appRuntime.dimenScaler.scaleX(size);
            params.height=AppBootstrap.appRuntime.dimenScaler.scaleX(size);
            sizeTag.setLayoutParams(params);
        }
    }

    //获取之前保存的颜色列表
    private ArrayList<String> loadRecentColors() {
        // An empty or missing value yields a fresh empty list. Otherwise the JSON array is parsed
        // back into strings.
        String json = (String) prefs.get("ZhiHui_ColorKey", "");
        if (StringUtils2.isEmpty(json)) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    /********************颜色处理*********************/
    private void initColorPanel(){
        prefs=new SharedPrefsHelper(activity, "ZhiHui_SpNameColor");
        //恢复获取颜色历史记录
        recentColors=loadRecentColors();

        //颜色title选择
        colorTitleRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        // Adds a 10-unit scaled gap between the horizontal title tabs.
        colorTitleRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(10), SizeUtils.scaleWidth(0)));

        final BoardBgTitleAdapter colorTitleAdapter=new BoardBgTitleAdapter(R.layout.item_pen_color_bg_title);
        colorTitleRecycler.setAdapter(colorTitleAdapter);

        //画笔颜色选择
        boardColorRecycler.setLayoutManager(new GridLayoutManager(activity,4));
        boardColorRecycler.addItemDecoration(new CommonItemDivider(0, SizeUtils.scaleWidth(10)));

        //填充预设颜色与最近使用颜色
        presetColorAdapter=new BoardColorAdapter(R.layout.item_pen_color_bg);
        recentColorAdapter=new BoardColorAdapter(R.layout.item_pen_color_bg);

        // The preset grid is shown first, matching the title highlighted at position 1 further
        // down.
        boardColorRecycler.setAdapter(presetColorAdapter);

        ArrayList<String> colorNames = new ArrayList<>();
        colorNames.add(SkinUtils.getString(R.string.title_zjsy));
        colorNames.add(SkinUtils.getString(R.string.description_chang_g));
        colorNames.add(SkinUtils.getString(R.string.title_zdy));

        colorTitleAdapter.setNewData(colorNames);

        String[] mCustomerColors = new String[]{"#FF7875", "#FFBB96", "#FF7A45", "#FFE7BA", "#FFA940", "#FEFFE6",
                "#F4FFB8","#EAFF8F", "#D3F261", "#BAE637", "#FAAD14", "#FFC069", "#FF9C6E", "#FFD8BF",  "#D9F7BE",
                "#73D13D", "#B5F5EC", "#5CDBD3","#52C41A", "#FFF566", "#A0D911", "#5B8C00", "#237804", "#91D5FF",
                "#40A9FF", "#85A5FF", "#D3ADF7", "#FFFFFF", "#EAEAEA", "#C2C2C2", "#878787", "#1D2129"};

        // Arrays.asList gives a fixed-size list backed by the array, so the preset data cannot
        // grow or shrink.
        presetColorAdapter.setNewData(Arrays.asList(mCustomerColors));
        recentColorAdapter.setNewData(recentColors);

        // Tab 0 shows recent colours and tab 1 shows presets, both in the shared grid. Tab 2 hides
        // the grid and shows the custom picker.
        colorTitleAdapter.setOnItemClickListener((adapter, view, position) -> {
            colorTitleAdapter.setSelectedPosition(position);
            switch (position){
                case 0:
                    boardColorRecycler.setVisibility(View.VISIBLE);
                    boardColorRecycler.setAdapter(recentColorAdapter);
                    boardColorSelect.setVisibility(View.GONE);
                    break;
                case 1:
                    boardColorRecycler.setVisibility(View.VISIBLE);
                    boardColorSelect.setVisibility(View.GONE);
                    boardColorRecycler.setAdapter(presetColorAdapter);
                    break;
                case 2:
                    boardColorSelect.setVisibility(View.VISIBLE);
                    boardColorRecycler.setVisibility(View.GONE);
                    break;
            }
        });

        // This only highlights the preset tab. The grid content comes from the adapter attached
        // earlier.
        colorTitleAdapter.setSelectedPosition(1);

        presetColorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String colorHex= presetColorAdapter.getData().get(position);

                // Color.parseColor throws on a malformed string, so every grid entry must be a
                // valid colour string.
                selectedColor= Color.parseColor(colorHex);
                refreshColors();
            }
        });
        recentColorAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedColor = Color.parseColor(recentColorAdapter.getData().get(position));
            refreshColors();
        });

        // Highlights the default colour in both grids before any user choice.
        refreshColors();

        colorPicker.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // A picked colour updates the preview and the selection, but the grid highlights
                // are not refreshed.
                selectedColor=color;
                selectedColorView.setBackgroundAndStokeColor(color,color,1);
            }
        });

    }

    private void initPenStyles(){
        penStyleRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        penStyleRecycler.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(6)));

        penStyleAdapter=new PenStyleAdapter();
        penStyleRecycler.setAdapter(penStyleAdapter);

        // Adapter positions 0 to 4 follow this insertion order: normal, steel, colorful, carbon,
        // hollow.
        penStyles.add(new PenSetting(PenManager.ePaintType.normal, SkinUtils.getString(R.string.description_pencil_original), R.drawable.ls_pencil_original));
        penStyles.add(new PenSetting(PenManager.ePaintType.steel, SkinUtils.getString(R.string.description_pencil_pen), R.drawable.ls_pencil_pen_icon));
        penStyles.add(new PenSetting(PenManager.ePaintType.colorful, SkinUtils.getString(R.string.description_pencil_color), R.drawable.ls_pencil_color));
        penStyles.add(new PenSetting(PenManager.ePaintType.carbon, SkinUtils.getString(R.string.description_pencil_carbon), R.drawable.ls_pencil_carbon_icon));
        penStyles.add(new PenSetting(PenManager.ePaintType.hollow, SkinUtils.getString(R.string.description_pencil_doubleline), R.drawable.ls_pencil_double_line_icon));
        penStyleAdapter.setNewData(penStyles);
        penStyleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Updates the highlight first, then records the style at the same position.
                refreshPenStyleAdapter(position);
                paintType=penStyles.get(position).getPenStyle();
            }
        });
    }

    private void initSizeSeekBar(){
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress 0 is stored as 1, so dragging to the minimum never gives a zero stroke.
                // For example, 0 becomes 1 and 12 stays 12.
                strokeSize=progress==0?1:progress;
                updateSizeTag(strokeSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ClickTracker.onStopTrackingTouch(seekBar);
            }
        });

        updateSizeTag(strokeSize);
    }

    private void initViews(){
        // Inflated with no parent because the popup window itself hosts the view.
        contentView=activity.getLayoutInflater().inflate(R.layout.suspend_course_tools_pens,null);
        this.setContentView(contentView);

        this.setWidth(SizeUtils.scaleWidth(480));
        this.setHeight(SizeUtils.scaleWidth(290));

        // Focusable and outside-touchable lets a tap outside close the popup, which runs the
        // overridden dismiss and its save and notify steps.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        bgImage=findView(R.id.iv_bg);

        //color部分
        boardColorSelect=findView(R.id.board_color_select);
        colorTitleRecycler=findView(R.id.color_title_recycler);
        boardColorRecycler=findView(R.id.board_color_recycler);
        colorPicker=findView(R.id.slate_color_selector);
        selectedColorView=findView(R.id.pen_color_selected_show);

        //笔样式
        penStyleRecycler=findView(R.id.pen_style_recycler);

        //粗细
        sizeSeekBar=findView(R.id.size_seekBar);
        sizeTag = findView(R.id.size_tag);
    }

    private void refreshPenStyleAdapter(int position){
        if(penStyleAdapter!=null){
            penStyleAdapter.setSelectedPosition(position);
        }
    }

    private void refreshColors(){
        if(presetColorAdapter!=null){
            presetColorAdapter.setSelectedColor(selectedColor);
        }
        if(recentColorAdapter!=null){
            recentColorAdapter.setSelectedColor(selectedColor);
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public void setListener(PenSettingsListener listener) {
        this.listener = listener;
    }

    /**
     * Syncs every control to an external pen state. penIndex 0 keeps the background unrotated, and
     * any other value rotates it 180 degrees.
     */
    public void updateState(int penIndex,int selectColor, PenManager.ePaintType penPaintType, int size){

        if(null != bgImage) {
            bgImage.setRotation(penIndex==0?0:180);
        }

        selectedColor=selectColor;
        refreshColors();

        paintType=penPaintType;
        // A paint type not found in penStyles falls back to highlighting position 0.
        refreshPenStyleAdapter(indexOfPaintType(penPaintType));

        // Setting progress can trigger the seek bar listener, but strokeSize is then assigned the
        // given size directly.
        sizeSeekBar.setProgress(size);
        strokeSize=size;
        updateSizeTag(strokeSize);
    }

    private int  indexOfPaintType(PenManager.ePaintType paintType){
        for(int i=0;i<penStyles.size();i++){
            if(penStyles.get(i).getPenStyle()==paintType){
                return i;
            }
        }

        // Reached only when no entry matches, so the first style is the fallback.
        return 0;
    }

    @Override
    public void dismiss() {
        // The colour is added before the list is written, so the stored JSON already includes it.
        // The listener is notified last.
        super.dismiss();
        saveRecentColor(colorToHex(selectedColor));
        saveRecentColors();

        if(listener!=null){
            listener.onPenChanged(selectedColor,paintType,strokeSize);
        }
    }

    /**
     * 保存最近使用的颜色
     */
    private void saveRecentColor(String hex) {
        // A colour already in the list is ignored. Once the list holds 50 or more entries, the last
        // (oldest) entry is removed before the add.
        if (recentColors.size() > 0) {
            for (String color : recentColors) {//判断集合中是否有重复的颜色
                if (color.equals(hex)) {
                    return;
                }
            }
            // With 50 entries, one is removed to leave 49 and the add below brings it back to 50,
            // so the list never grows past 50 this way.
            if (recentColors.size() >= 50) {//如果最近颜色超过这个值，删除之前的
                recentColors.remove(recentColors.size() - 1);
            }
        }
        // The new colour is inserted at index 0, so the list runs from newest to oldest. For
        // example, [b,a] plus c gives [c,b,a].
        recentColors.add(0, hex);
        // The adapter was given this same list object, so notifying it is enough to show the new
        // entry.
        if (recentColorAdapter != null) {
            recentColorAdapter.notifyDataSetChanged();
        }
        LSLogUtils.d("倒叙排列==="+recentColors.toString());
    }

    /**
     * 保存到本地
     */
    public void saveRecentColors(){
        // Overwrites the stored value with the whole current list under the same key that
        // loadRecentColors reads.
        Gson gson = new Gson();
        String json = gson.toJson(recentColors);
        prefs.put("ZhiHui_ColorKey", json);
    }

    private <T extends View> T findView(@IdRes int viewId){
        // The unchecked cast only fails at the caller's assignment if the view found there is not
        // of the expected type.
        return (T)contentView.findViewById(viewId);
    }
}
