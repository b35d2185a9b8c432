/*
 * Builds one home-page area as a titled block whose tiles sit in a non-scrolling horizontal grid,
 * each tile sized from its shape type. The constructor wires the views and a 12-span
 * GridLayoutManager whose span lookup and item insets both read the subassemblys field, so bind
 * must run before the grid lays out. bind reshapes runs of consecutive horizontalMinRectangle
 * tiles shorter than eight so that they fill whole columns, writes those shapes back to the area
 * model, takes the list returned by ConfigManager.fillShapeGaps and hands it to a new
 * ModuleShapeTypeAdapter. runIndex gives each tile's offset inside its run of equal shapes for the
 * inset rules.
 */
package com.quanevan.tyty.inst.activity.main.adapter.viewHolder;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eModuleShapeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.VerticalTextView;
import com.quanevan.tyty.inst.activity.main.adapter.ModuleShapeTypeAdapter;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import app.callbacks.ItemActionListener;

public class CommonContentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used as the Context for inflating and for the layout manager, and passed on to the adapter
     * built in bind.
     */
    private BaseActivity activity;

    private AutoRelativeLayout tagContainer;
    private RecyclerView recycleView;
    private VerticalTextView tagText;
    private ModuleShapeTypeAdapter moduleAdapter;

    /**
     * Passed unchanged to each ModuleShapeTypeAdapter that bind creates, together with
     * parentLayout and listener.
     */
    private HashMap<eMainItemActionType, TextView> actionViews;
    private ItemActionListener listener;
    private AutoFrameLayout parentLayout;
    private boolean loading;
    private int verticalCount;//是长条的个数

    /**
     * The achievement callback is kept and only attached to the adapter in bind, because no
     * adapter exists yet here.
     */
    public CommonContentViewHolder(BaseActivity activity, ViewGroup parent, HashMap<eMainItemActionType, TextView> actionViews, ItemActionListener listener, AchievementViewHolder.OnAchievementClickListener callback) {
        // attachToRoot is false because the RecyclerView adds the item view to its parent itself.
        super(LayoutInflater.from(activity).inflate(com.quanevan.tyty.inst.R.layout.item_main_four_home_page_common_content, parent, false));
        this.activity = activity;
        loading = false;
        tagText = itemView.findViewById(com.quanevan.tyty.inst.R.id.tv_tag_name);
        tagContainer = itemView.findViewById(com.quanevan.tyty.inst.R.id.iv_tag_container);
        recycleView = itemView.findViewById(com.quanevan.tyty.inst.R.id.recycleView);
        parentLayout = (AutoFrameLayout) itemView.findViewById(com.quanevan.tyty.inst.R.id.layout_parent);
        this.listener = listener;
        this.actionViews = actionViews;
        this.callback = callback;
        // Horizontal, so the 12 spans divide the height of each column and items
        // fill each column top to bottom. The grid never scrolls sideways.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 12, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Maps each tile's shape to how many of the column's 12 spans it takes. For example,
        // square takes 4, so three squares stack in one column, and horizontalMinRectangle takes
        // 3, so four fit.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // subassemblys is only set in bind, so this lookup relies on bind having run
                // before the grid is measured.
                if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalRectangle) {
                    return 6;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.verticalMinRectangle) {
                    return 6;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.verticalRectangle) {
                    return 12;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.square) {
                    return 4;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.verticalBigRectangle) {
                    return 12;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.bigSquare) {
                    return 6;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalMinRectangle) {
                    return 3;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.achievement) {
                    return 12;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.verticalTableRectangle) {
                    return 12;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalMinRectangle2) {
                    return 6;
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalMinRectangle3) {
                    return 4;
                } else {
                    // Unlisted shapes take the whole column, like the vertical shapes and
                    // achievement.
                    return 12;
                }
            }
        });

        // Insets are in scaled units from dimenScaler.scaleX. Every tile gets a right gap of 20
        // between columns, and most shapes also get top and bottom gaps of 10 that vary with their
        // place in the run.
        recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The position indexes the whole flat list, so the modulo checks below use the
                // index within each run of the same shape.
                int position = parent.getChildAdapterPosition(view);
                // For these three shapes, all tiles get the same inset: 10 top, 20 right, 10
                // bottom.
                if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalRectangle) {
                    outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.verticalMinRectangle) {
                    outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalMinRectangle2) {
                    outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.square) {
                    // Every third item of a run (0, 3, 6...) gets no bottom inset, and the other
                    // two get 10 at the bottom. Top and right insets are the same for all.
                    int item = runIndex(position) % 3;
                    if (item == 0) {
                        outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
                    } else if (item == 2) {
                        outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                    } else {
                        outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                    }
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalMinRectangle3) {
                    // Same rule as square. Example: a run of six horizontalMinRectangle3 tiles
                    // gives run indexes 0 to 5, so indexes 0 and 3, the first tile of each column,
                    // get no bottom inset.
                    int item = runIndex(position) % 3;
                    if (item == 0) {
                        outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
                    } else if (item == 2) {
                        outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                    } else {
                        outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                    }
                } else if (subassemblys.get(position).getModuleShapeType() == eModuleShapeType.horizontalMinRectangle) {
                    // Material-manager areas choose the cycle length from the size of the whole
                    // list rather than the size of the run.
                    if (areasModel.areaType == eAreaType.tea_materialManager || areasModel.areaType == eAreaType.manage_materialManager) {
                        // With six or more tiles in the list, tiles are counted in cycles of four,
                        // matching four span-3 tiles per column. Otherwise they are counted in
                        // cycles of three.
                        if (subassemblys.size() >= 6) {
                            int item = runIndex(position) % 4;
                            if (item == 0) {
                                outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
                            } else if (item == 3) {
                                outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                            } else {
                                outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                            }
                        } else {
                            int item = runIndex(position) % 3;
                            if (item == 0) {
                                outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
                            } else if (item == 2) {
                                outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                            } else {
                                outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                            }
                        }

                    } else {
                        // Other areas always count in cycles of four. For example, run index 4
                        // gives 4 % 4 = 0, which opens the second column and gets no bottom inset.
                        int item = runIndex(position) % 4;
                        if (item == 0) {
                            outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
                        } else if (item == 3) {
                            outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                        } else {
                            outRect.set(0, AppBootstrap.appRuntime.dimenScaler.scaleX(10), AppBootstrap.appRuntime.dimenScaler.scaleX(20), AppBootstrap.appRuntime.dimenScaler.scaleX(10));
                        }
                    }

                } else {
                    // Full-column shapes and any other shape get only the right gap between
                    // columns.
                    outRect.set(0, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0);
                }
            }
        });
        recycleView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Key for the current run of horizontalMinRectangle tiles. It is a field, so its value carries
     * over from one bind call to the next; only the grouping of the tiles depends on it.
     */
    int groupIndex = 1;

    /**
     * Kept so the item decoration can read areaType when it computes insets.
     */
    private AreasModel areasModel;

    /**
     * The list that the span lookup, the decoration and the adapter all index by adapter position.
     */
    private List<SubassemblyBean> subassemblys;
    private AchievementViewHolder.OnAchievementClickListener callback;

    /**
     * Must be called before the grid lays out, since the constructor's lookup and decoration read
     * the fields set here. Each call builds a new adapter.
     */
    public void bind(AreasModel areasModel) {
        this.areasModel = areasModel;
        //悬浮式排序
        HashMap<Integer, List<SubassemblyBean>> integerListHashMap = new HashMap<>();
        for (int i = 0; i < areasModel.subassemblys.size(); i++) {
            if (areasModel.subassemblys.get(i).getModuleShapeType() == eModuleShapeType.horizontalMinRectangle) {
                List<SubassemblyBean> subassemblyBeans;
                if (integerListHashMap.get(groupIndex) == null) {
                    subassemblyBeans = new ArrayList<>();
                } else {
                    subassemblyBeans = integerListHashMap.get(groupIndex);
                }
                subassemblyBeans.add(areasModel.subassemblys.get(i));
                integerListHashMap.put(groupIndex, subassemblyBeans);
            } else {
                // Several non-matching tiles in a row bump the key more than once, which only
                // leaves unused keys between runs.
                groupIndex++;
            }
        }
        List<SubassemblyBean> subassemblyBeans = new ArrayList<>();
        for (Integer integer : integerListHashMap.keySet()) {
            List<SubassemblyBean> data = integerListHashMap.get(integer);
            // Rewrites the shape of every tile in a run so that the run fills whole columns of 12
            // spans.
            for (int k = 0; k < data.size(); k++) {
                // Runs of eight or more tiles keep horizontalMinRectangle, which takes span 3, so
                // four tiles fit in a column.
                if (data.size() < 8) {
                    // One or two tiles become horizontalMinRectangle2 (span 6), so two fill a
                    // column.
                    if (data.size() <= 2) {
                        data.get(k).setModuleShapeType(eModuleShapeType.horizontalMinRectangle2);
                    }
                    // Three or six tiles become horizontalMinRectangle3 (span 4): 3 × 4 = 12 for
                    // one column, and six tiles make two columns.
                    if (data.size() == 3 || data.size() == 6) {
                        data.get(k).setModuleShapeType(eModuleShapeType.horizontalMinRectangle3);
                    }

                    // Four tiles keep the span-3 shape: 4 × 3 = 12.
                    if (data.size() == 4) {
                        data.get(k).setModuleShapeType(eModuleShapeType.horizontalMinRectangle);
                    }
                    // Five tiles become 2 × span 6 and then 3 × span 4, which gives two full
                    // columns of 12.
                    if (data.size() == 5) {
                        if (!(k == 0 || k == 1)) {
                            data.get(k).setModuleShapeType(eModuleShapeType.horizontalMinRectangle3);
                        } else {
                            data.get(k).setModuleShapeType(eModuleShapeType.horizontalMinRectangle2);

                        }
                    }

                    // Seven tiles become 3 × span 4 and then 4 × span 3, which gives two full
                    // columns of 12.
                    if (data.size() == 7) {
                        if (k == 0 || k == 1 || k == 2) {
                            data.get(k).setModuleShapeType(eModuleShapeType.horizontalMinRectangle3);
                        } else {
                            data.get(k).setModuleShapeType(eModuleShapeType.horizontalMinRectangle);
                        }
                    }
                }
                // Collects every grouped tile, including those left unchanged in runs of eight or
                // more, for the write-back below.
                subassemblyBeans.add(data.get(k));
            }
        }
        // Copies each grouped tile's shape onto every entry of the area list with the same
        // non-null id. Entries with a null id are skipped.
        for (int j = 0; j < areasModel.subassemblys.size(); j++) {
            for (SubassemblyBean subassemblyBean : subassemblyBeans) {
                if (areasModel.subassemblys.get(j).id != null && subassemblyBean.id != null
                        && areasModel.subassemblys.get(j).id.equals(subassemblyBean.id)) {
                    areasModel.subassemblys.get(j).setModuleShapeType(subassemblyBean.getModuleShapeType());
                }
            }
        }
        //悬浮式排序
        subassemblys = ConfigManager.fillShapeGaps(areasModel.subassemblys);
        // Counts the tiles whose shape takes a whole column (span 12), adding to the value
        // verticalCount already holds.
        for (SubassemblyBean subassemblyBean : subassemblys) {
            if (subassemblyBean.getModuleShapeType() == eModuleShapeType.verticalRectangle || subassemblyBean.getModuleShapeType() == eModuleShapeType.verticalBigRectangle ||
                    subassemblyBean.getModuleShapeType() == eModuleShapeType.achievement || subassemblyBean.getModuleShapeType() == eModuleShapeType.verticalTableRectangle
            ) {
                verticalCount++;
            }
        }

        tagText.setText(areasModel.getName());
        // The text size is scaled by dimenScaler like the insets, so it follows the screen scale.
        tagText.setTextSize(AppBootstrap.appRuntime.dimenScaler.scaleX(24));
        SkinUtils.setViewBackground(tagContainer, R.drawable.ls_main_icon_tag_style2_nine);
        // A new adapter is created on each bind over the current subassemblys. It replaces any
        // earlier adapter on the RecyclerView.
        moduleAdapter = new ModuleShapeTypeAdapter(subassemblys, activity, actionViews, parentLayout, listener);
        moduleAdapter.setAchievementClickListener(callback);
        recycleView.setAdapter(moduleAdapter);
    }

    /**
     * Walks back from position while the previous tile has the same shape and returns the
     * distance. For example, with shapes [bigSquare, square, square, square, square], position 4
     * walks back to 1 and returns 3.
     */
    private int runIndex(int position) {
        int start = position;
        while (start > 0 && subassemblys.get(start - 1).getModuleShapeType() == subassemblys.get(position).getModuleShapeType()) {
            start--;
        }
        return position - start;
    }

}
