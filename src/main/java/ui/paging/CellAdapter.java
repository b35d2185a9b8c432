/*
 * A ListView BaseAdapter that lays out an optional header row, the data rows from ItemSource2 and
 * an optional footer row, and renders each through a CellRenderer. getView reuses the incoming
 * view only when its tagged cell class matches the renderer's; a mismatched view is parked in a
 * pool keyed by simple class name, and a parked view of the needed type is taken in its place.
 * Views shown since the last notify are tracked so that a repeat call for row 0 is not bound
 * again.
 */
package ui.paging;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.ui.events.ClickProxyInstaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class CellAdapter<DATATYPE> extends BaseAdapter {
    /**
     * 数据源中的数据
     */
    private ItemSource2<DATATYPE> dataSource;

    /**
     * 数据源中的数据如何处理display相关事务
     */
    private CellRenderer<DATATYPE> dataCell;

    /**
     * 自行设置Header的功能。处理同上
     */
    private CellRenderer<Object> headerCell;
    private Object headerData;
    /**
     * Either 0 or 1; headerType is the recycle-pool key taken from the renderer's cell class.
     */
    private int headerCount = 0;
    private String headerType = null;

    /**
     * 自行设置Footer的功能。处理同上
     */
    private CellRenderer<Object> footerCell;
    private Object footerData;
    private int footerCount = 0;
    private String footerType = null;

    /**
     * cell view的重用确保
     */
    private boolean recycleEnabled = true;
    private Map<String, LinkedList<View>> recycledViews = new HashMap<>();
    /**
     * Views bound since the last notify; clearing it makes every row bind again.
     */
    private ArrayList<View> shownViews = new ArrayList<>();

    public CellAdapter(ItemSource2<DATATYPE> source, CellRenderer<DATATYPE> renderer) {
        super();
        this.dataSource = source;
        this.dataCell = renderer;
    }

    /**
     * 回收一个View。注意API设计的时候，需要确保类型的唯一性
     *
     * @param type 外部设计的不同类型。可以通过上述headerType和footerType获取正确值
     * @param view 需要返回的view
     */
    public void recycleView(String type, View view) {
        if (type == null || view == null) {
            return;
        }
        LinkedList<View> recycle = recycledViews.get(type);
        if (recycle == null) {
            recycle = new LinkedList<>();
            recycledViews.put(type, recycle);
        }

        // A linear scan that stops the same view from being parked twice.
        if (!recycle.contains(view)) {
            recycle.add(view);
        }
    }

    /**
     * 从回收站里面获取View
     *
     * @param type 外部设计的不同类型。可以通过上述headerType和footerType获取正确值
     * @return 返回的view
     */
    public View obtainRecycledView(String type) {
        if (type == null) {
            return null;
        }
        LinkedList<View> recycle = recycledViews.get(type);
        if (recycle == null || recycle.isEmpty()) {
            return null;
        }

        // add appends at the tail and pop takes the head, so the oldest parked view is handed out
        // first.
        return recycle.pop();
    }

    /**
     * The footer count becomes 1 with a renderer and 0 without, which also resets any earlier
     * setFooterVisible(false). setHeader below follows the same rules.
     */
    public void setFooter(CellRenderer<Object> cellFactory, Object data) {
        this.footerCell = cellFactory;
        this.footerCount = cellFactory != null ? 1 : 0;
        this.footerData = data;
        if (cellFactory != null) {
            this.footerType = cellFactory.getCellClass().getSimpleName();
        } else {
            this.footerType = null;
        }
    }

    public void setHeader(CellRenderer<Object> cellFactory, Object data) {
        this.headerCell = cellFactory;
        this.headerCount = cellFactory != null ? 1 : 0;
        this.headerData = data;
        if (cellFactory != null) {
            this.headerType = cellFactory.getCellClass().getSimpleName();
        } else {
            this.headerType = null;
        }
    }

    @Override
    public int getCount() {
        // When the data renderer is a CellDataSource, its count is used as-is, without adding
        // header or footer rows.
        if (null != dataCell && dataCell instanceof CellDataSource) {
            CellDataSource cellDataSource = (CellDataSource) dataCell;
            return cellDataSource.getItemCount();
        } else {
            return dataSource.getCount() + headerCount + footerCount;
        }
    }

    @Override
    public DATATYPE getItem(int position) {
        // Example without CellDataSource: with 3 data rows, a header and a footer, the count is 5.
        // Position 0 is the header, position 4 is the footer, and positions 1 to 3 map to data
        // indexes 0 to 2.
        if (isFooterPosition(position)) {
            return null;
        }

        if (isHeaderPosition(position)) {
            return null;
        }

        if (null != dataCell && dataCell instanceof CellDataSource) {
            CellDataSource cellDataSource = (CellDataSource) dataCell;
            return (DATATYPE) cellDataSource.getItem(position - headerCount);
        } else {
            return dataSource.getData(position - headerCount);
        }
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids change when rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final CellRenderer cellRenderer;
        final int dataPosition;
        final Object data;

        // Header and footer rows pass the raw position, while data rows are shifted by
        // headerCount.
        if (isHeaderPosition(position)) {
            cellRenderer = headerCell;
            dataPosition = position;
            data = headerData;
        } else if (isFooterPosition(position)) {
            cellRenderer = footerCell;
            dataPosition = position;
            data = footerData;
        } else {
            cellRenderer = dataCell;
            dataPosition = position - headerCount;
            data = getItem(position);
        }

        // Every incoming view must carry its cell as its tag, as the cells' createView sets it.
        // Types are compared by simple class name, and the pool may return null, which leads to a
        // new view being created below.
        if (view != null) {
            Object oldCell = view.getTag();
            Class<?> cellClass = cellRenderer.getCellClass();
            String oldCellType = oldCell.getClass().getSimpleName();
            String newCellType = cellClass.getSimpleName();
            if (!newCellType.equals(oldCellType)) {
                recycleView(oldCellType, view);
                view = obtainRecycledView(newCellType);
            }
        }

        if (view == null) {
            // 这是创建View的唯一方式
            view = cellRenderer.createCellView(parent);
        }

        // Proxy tags are cleared before binding, and the view is hooked again after binding.
        ClickProxyInstaller.create().clearProxyTags(view);

        if (recycleEnabled) {
            // 确保同样position的数据不会重复bind
            Object positionTag = view.getTag(-110011);
            if (positionTag != null) {
                // Rebinding is skipped only when the view is already tagged 0, is asked for row 0,
                // and is in shownViews. Example: a view tagged 3 and asked for row 3 is still
                // bound again.
                if ((int) positionTag != position || position != 0 || !shownViews.contains(view)) {
                    view.setTag(-110011, position);
                    shownViews.add(view);
                    cellRenderer.bindCell(dataPosition, view, data);
                }
            } else {
                view.setTag(-110011, position);
                shownViews.add(view);
                cellRenderer.bindCell(dataPosition, view, data);
            }
        } else {
            // With recycling off, no data is bound; only setCellVisible(view, false) is called.
            cellRenderer.setCellVisible(view, false);
        }

        ClickProxyInstaller.create().hookViews(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        shownViews.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        shownViews.clear();
        super.notifyDataSetInvalidated();
    }

    /**
     * 设置footer的visibility
     */
    public void setFooterVisible(boolean visible) {
        // Recomputes from footerCell. Hiding sets the count to 0, and showing with no footer
        // renderer also leaves it at 0.
        footerCount = footerCell != null ? 1 : 0;
        if (footerCount == 1 && !visible) {
            --footerCount;
        }
    }

    public boolean isFooterPosition(int position) {
        if (footerCount > 0) {
            // Uses getCount, so with a CellDataSource the footer is the last row of that source's
            // count.
            int footerStartPosition = getCount() - footerCount;
            if (position > footerStartPosition - 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isHeaderPosition(int position) {
        // With a header set, only position 0 qualifies.
        return position < headerCount;
    }

    public void setRecycleEnabled(boolean recycleEnabled) {
        this.recycleEnabled = recycleEnabled;
    }

    /**
     * Alias of setFooter; setHeaderRender, isHeader, isFooter and setFlag below also just forward
     * their arguments.
     */
    public void setFooterRender(CellRenderer<Object> cellFactory, Object data) {
        setFooter(cellFactory, data);
    }

    public void setHeaderRender(CellRenderer<Object> cellFactory, Object data) {
        setHeader(cellFactory, data);
    }

    public boolean isHeader(int position) {
        return isHeaderPosition(position);
    }

    public boolean isFooter(int position) {
        return isFooterPosition(position);
    }

    /**
     * Shows or hides the footer row.
     */
    public void setFlag(boolean footerVisible) {
        setFooterVisible(footerVisible);
    }
}
