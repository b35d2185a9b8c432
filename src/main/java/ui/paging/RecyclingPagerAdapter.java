/*
 * Builds each pager page from one of two factories and reuses views the ViewPager has destroyed.
 * Destroyed views go into a pool: one list for the plain factory, or one list per type keyed by
 * the typed factory's getCellType. instantiateItem takes a view from a pool before asking a
 * factory for a new one, then binds the item into it. The view itself is the page key, and
 * setPrimaryItem records the page being shown.
 */
package ui.paging;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quanevan.tyty.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

class RecyclingPagerAdapter<T> extends PagerAdapter {

    /**
     * Never null: a null list from either constructor is replaced by an empty one.
     */
    private List<T> items;
    private CellViewFactory<T> cellListener;
    private TypedCellFactory<T> typedCellListener;

    /**
     * Pools for the typed factory, one list per cell type, filled in destroyItem; add appends and
     * pop takes from the head, so views are reused first in, first out.
     */
    private Map<Object, LinkedList<View>> recycledViewsByType = new HashMap<Object, LinkedList<View>>();

    // used to recycle the views that are removed from the view
    @Deprecated
    private LinkedList<View> recycledViews = new LinkedList<View>();
    /**
     * Maps each position to the last view instantiated for it.
     */
    private SparseArray<View> itemViews = new SparseArray<>();

    private View currentView;

    private Context context;

    public RecyclingPagerAdapter(Context context, List<T> items, CellViewFactory<T> cellListener) {
        super();
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        this.cellListener = cellListener;
    }

    public List<T> getItems() {
        return items;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public int getItemPosition(Object obj) {
        // always POSITION_NONE, so every page is recreated on notifyDataSetChanged
        int result = -2;
        return result;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pools the view before detaching it from the container. In typed mode the pool is chosen by
     * the cell type of the position being destroyed: if page 2 of type "A" is destroyed, its view
     * joins the "A" list and a later page of type "A" can reuse it. The factory's onBindView is
     * then called with the outgoing view and its position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            View view = (View) object;
            if (this.cellListener != null) {
                recycledViews.add(view);
            } else if (typedCellListener != null) {
                LinkedList<View> viewLinkedList = this.recycledViewsByType.get(typedCellListener.getCellType(position));
                if (viewLinkedList == null) {
                    viewLinkedList = new LinkedList<>();
                    this.recycledViewsByType.put(typedCellListener.getCellType(position), viewLinkedList);
                }
                viewLinkedList.add(view);
            }
            if (this.cellListener != null) {
                cellListener.onBindView(position, view);
            } else if (typedCellListener != null) {
                typedCellListener.onBindView(position, view);
            }

            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (this.items == null || this.items.size() <= 0) {
            Log.e("ViewPagerAdapter",SkinUtils.getString(R.string.message_tst_has_no_data));
            return null;
        }
        T item = items.get(position);
        View view = null;

        // The plain pool is checked first, and only plain mode fills it in destroyItem, so in
        // typed mode the lookup falls through to the pool for this position's type; a new view is
        // made only when that pool is empty.
        if (recycledViews.size() > 0) {
            view = recycledViews.pop();
        } else if (typedCellListener != null && recycledViewsByType.get(typedCellListener.getCellType(position)) != null && recycledViewsByType.get(typedCellListener.getCellType(position)).size() > 0) {
            view = recycledViewsByType.get(typedCellListener.getCellType(position)).pop();
        } else {
            if (cellListener != null) {
                view = cellListener.createView(LayoutInflater.from(context), container);
            } else if (typedCellListener != null) {
                view = typedCellListener.createCellView(position, LayoutInflater.from(context), container);
            }
        }

        itemViews.put(position, view);

        // Attached before binding, so the factory binds into a view that is already in the
        // container.
        container.addView(view);
        if (this.cellListener != null) {
            cellListener.onBindData(position, view, item);
        } else if (typedCellListener != null) {
            typedCellListener.onBindData(position, view, item);
        }
        // Returning the view makes it the page key, which isViewFromObject matches by identity.
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Null objects are skipped, so currentView keeps the last non-null page; it stays null
        // until the pager first sets a primary item.
        if (object != null) {
            currentView = (View) object;
        }
    }

    public RecyclingPagerAdapter(Context context, List<T> items, TypedCellFactory<T> typedCellListener) {
        super();
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<T>();
        }
        this.typedCellListener = typedCellListener;
    }
}
