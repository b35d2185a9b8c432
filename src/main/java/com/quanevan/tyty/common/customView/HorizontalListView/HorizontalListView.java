/*
 * Lays out one adapter view per item in a horizontal scrolling row. Each item sits in a
 * FrameLayout whose first child is a placeholder sized like item 0 and whose second child, when
 * present, is the real item view. setAdapter rebuilds the row and calls populateItems, which waits
 * for item 0 to be measured and then builds the other frames, creating real views only for items
 * that start within the screen width. As the row scrolls, onScrollChanged compares each frame's
 * window position with this view's position. It then either fills the frame through fillItem,
 * reusing a pooled view, or moves its item view into recycledViews through recycleItem.
 */
package com.quanevan.tyty.common.customView.HorizontalListView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

@Deprecated
public class HorizontalListView extends HorizontalScrollView
{
    /**
     * Horizontal row holding one FrameLayout per adapter position; a new row replaces it on every
     * setAdapter call.
     */
    private LinearLayout itemContainer;
    /**
     * Item views detached by recycleItem, which fillItem hands back to the adapter as the
     * convertView argument.
     */
    private List<View> recycledViews = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Measured size of item 0, used as the size of every placeholder and as the visibility margin
     * in onScrollChanged; both are zero until the posted Runnable in populateItems runs.
     */
    private int itemWidth, itemHeight;
    private boolean needsRefresh;
    /**
     * This view's position in the window, refreshed by updateWindowLocation before each visibility
     * test.
     */
    private int[] location = null;

    public HorizontalListView(Context context)
    {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private int getScreenWidth()
    {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Builds frames for count items, and adds nothing when count is 0. Item 0 is added at once,
     * but its size is known only after layout, so a posted Runnable reads that size, puts a
     * placeholder under item 0 and then adds frames 1 to count-1. Frame i gets a real view only
     * when itemWidth * i is below the screen width. For example, with 300-pixel items on a
     * 1080-pixel screen, items 0 to 3 are filled (900 < 1080) and item 4 (1200) gets only a
     * placeholder.
     */
    private void populateItems(final int count)
    {
        if(count == 0)
            return;
        final View view = adapter.getView(0, null, itemContainer);
        final FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view);

        // Item 0 stays hidden until placeholders exist. It becomes visible when it is the only
        // item, when the last frame is built with a real view, or when the first placeholder-only
        // frame is added.
        view.setVisibility(View.INVISIBLE);
        itemContainer.addView(frame);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClickTracker.onClick(v);
            }
        });

        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                itemWidth = view.getMeasuredWidth();
                itemHeight = view.getMeasuredHeight();

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                View placeholderView = new View(getContext());
                placeholderView.setLayoutParams(layoutParams);

                // Inserting the placeholder at index 0 moves the item view to index 1, the slot
                // that recycleItem, fillItem and onScrollChanged check.
                frame.addView(placeholderView, 0);

                // With a single item the loop below does not run, so item 0 is made visible here.
                if(count == 1)
                    view.setVisibility(View.VISIBLE);

                for(int i = 1; i < count; i++)
                {
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    frameLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    // Items that start beyond the screen width only get a placeholder until scrolled into view
                    View itemView = null;
                    if(itemWidth * i < getScreenWidth())
                    {
                        itemView = adapter.getView(i, null, frameLayout);
                        itemView.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                ClickTracker.onClick(v);
                            }
                        });

                        placeholderView = new View(getContext());
                        placeholderView.setLayoutParams(layoutParams);
                        frameLayout.addView(placeholderView, 0);
                        frameLayout.addView(itemView, 1);

                        if(i == count - 1)
                            view.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        view.setVisibility(View.VISIBLE);
                        itemView = new View(getContext());
                        itemView.setLayoutParams(layoutParams);
                        frameLayout.addView(itemView, 0);
                    }
                    itemContainer.addView(frameLayout);

                    if(i == count - 1)
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                }
            }
        });
    }

    private void updateWindowLocation()
    {
        int[] loc = new int[2];
        getLocationInWindow(loc);
        location = loc;
    }

    /**
     * Moves the frame's item view at index 1 into recycledViews. The placeholder at index 0 stays,
     * so the frame keeps its width and the row's scroll range does not change. A frame with no
     * item view is left as it is.
     */
    private void recycleItem(final int index)
    {
        FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(index);
        View view = frameLayout.getChildAt(1);
        if(view != null)
        {
            recycledViews.add(view);
            frameLayout.removeView(view);
        }
    }

    /**
     * Gives an empty frame its item view from the adapter. The oldest recycled view is passed as
     * convertView when the pool has one, otherwise null, and that view is then removed from the
     * pool. An index with no frame, or a frame that already holds an item view, is left alone.
     */
    private void fillItem(final int index)
    {
        FrameLayout frame = (FrameLayout) itemContainer.getChildAt(index);
        if(frame != null && frame.getChildAt(1) == null)
        {
            if(recycledViews.size() == 0)
            {
                Log.e("HorizantalListView", "IF CODE ERROR, FIX ME LATER");
            }

            View view = adapter.getView(index, recycledViews.size() == 0 ? null : recycledViews.get(0), frame);
            frame.addView(view);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ClickTracker.onClick(v);
                }
            });

            if(recycledViews.size() != 0)
                recycledViews.remove(0);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Empties the pool of detached item views when this view leaves the window.
        recycledViews.clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // Only horizontal movement can change which items are visible.
        if(l == oldl)
            return;
        for(int i = 0; i < itemContainer.getChildCount(); i++)
        {
            updateWindowLocation();
            View view = itemContainer.getChildAt(i);
            int[] loc = new int[2];
            view.getLocationInWindow(loc);

            // A frame counts as visible when it lies within one itemWidth of either edge of this
            // view. For example, with this view at x=0, width 1080 and itemWidth 300, a frame at
            // x=-250 is kept (-250+300 = 50 > 0), while one at x=-350 is recycled (-50). On the
            // right side, frames are kept up to x=1380.
            if(loc[0] + itemWidth > location[0] && loc[0] - itemWidth <= location[0] + getWidth())
            {
                FrameLayout frame = (FrameLayout) itemContainer.getChildAt(i);
                if(frame.getChildAt(1) == null)
                    fillItem(i);
                continue;
            }
            recycleItem(i);
        }
    }

    /**
     * Resets the measured size and the pool, swaps the old row for a new centered horizontal
     * LinearLayout, and builds frames for every adapter position. Every existing item view is
     * discarded on each call.
     */
    public void setAdapter(BaseAdapter adapter)
    {
        needsRefresh = false;
        itemWidth = itemHeight = 0;
        recycledViews = new ArrayList<>();

        this.adapter = adapter;
        if(itemContainer != null)
            removeView(itemContainer);

        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemContainer.setLayoutParams(layoutParams);
        itemContainer.setGravity(Gravity.CENTER);

        addView(itemContainer);
        int count = adapter.getCount();
        populateItems(count);
    }

    /**
     * Returns at once before any adapter is set. Otherwise it walks the current frames and sets
     * click tracking on each item view at index 1, skipping frames that hold only a placeholder.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        if(itemContainer == null)
            return;
        for(int i = 0; i < itemContainer.getChildCount(); i++)
        {
            FrameLayout frameLayout = (FrameLayout) itemContainer.getChildAt(i);
            View view = frameLayout.getChildAt(1);
            if(view != null)
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ClickTracker.onClick(v);
                    }
                });
            }
        }
    }

    public interface OnItemClickListener
    {
    }

    public interface OnViewsAttachedListener
    {
    }

    public void setViewsAttachedListener(OnViewsAttachedListener onViewsAttachedListener)
    {

    }
}
