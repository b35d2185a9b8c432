/*
 * Finds space inside a bounding rectangle that an item can occupy without overlapping obstacle
 * items, and the offset that moves it there. findFreeRects copies the registered items on the
 * calling thread, carves free rectangles on the shared executor and posts them back through the
 * main handler. snapTo passes the smallest fitting offset, or null, to its callback, so neither
 * callback runs before the call returns.
 */
package snap;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import app.graphics.util.RectUtils;

import callback.ValueCallback2;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.doodle.BaseDoodleItem;

import doodle.Boundable;

import java.util.ArrayList;
import java.util.List;

public class SnapHelper
{
	public RectF rect;

	private List<BaseDoodleItem> items;

	public SnapHelper(RectF rect)
	{
		this.rect = rect;
		items = new ArrayList<>();
	}

	/**
	 * True when rect lies inside another entry; an equal entry is skipped, so identical pieces
	 * both survive.
	 */
	private boolean containedInAny(List<RectF> rects, RectF rect)
	{
		for (RectF freeRect : rects)
		{
			if (!freeRect.equals(rect) && freeRect.contains(rect))
				return true;
		}
		return false;
	}

	public void snapTo(BaseDoodleItem item, @NonNull ValueCallback2<PointF> callback)
	{
		findFreeRects(item, freeRects -> {
			// 检查是否有吸附位置
			if (freeRects != null && freeRects.size() > 0)
			{
				PointF offset = null;
				// If offsetToFit returns null for every free rect, offset stays null and the
				// callback receives null.
				float distance = Integer.MAX_VALUE;

				// 找到离自己最近的一个边界进行吸附
				for (RectF freeRect : freeRects)
				{
					PointF snapPoint = RectUtils.offsetToFit(item.getBounds(), freeRect);
					if (snapPoint == null) continue;
					float curDst = RectUtils.vectorLength(snapPoint);
					if (curDst < distance)
					{
						distance = curDst;
						offset = snapPoint;
					}
				}

				// 吸附
				if (distance >= 0)
				{
					callback.onValue(offset);
					return;
				}
			}
			else
			{
				// 检查是否有吸附位置
				PointF offset = RectUtils.offsetToFit(item.getBounds(), getRect());
				if (offset == null)
				{
					callback.onValue(null);// 没有吸附位置
					return;
				}
				else
				{
					float distance = RectUtils.vectorLength(offset);
					if (distance >= 0)
					{
						callback.onValue(offset);
						return;
					}
				}
			}
			callback.onValue(null);
		});
	}

	public void addItem(BaseDoodleItem item)
	{
		items.add(item);
	}

	public void removeItem(BaseDoodleItem item)
	{
		items.remove(item);
	}

	public void findFreeRects(BaseDoodleItem item, ResultCallback<List<RectF>> callback)
	{
		final RectF base = getRect();
		final float minWidth = item.getBaseRect().width();
		final float minHeight = item.getBaseRect().height();
		// Copied before going off-thread, so later addItem or removeItem calls do not affect this
		// result.
		final List<BaseDoodleItem> itemsSnapshot = new ArrayList<>(items);

		AppBootstrap.appRuntime.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				List<RectF> freeRects = new ArrayList<>();
				freeRects.add(base);
				// 把所有item计算一遍整个BOUND减去item的空格
				for (BaseDoodleItem otherItem : itemsSnapshot)
				{
					if (otherItem == item) continue;
					if (!otherItem.isObstacle()) continue;

					RectF itemBound = otherItem.getBounds();
					List<RectF> map = new ArrayList<>();
					for (RectF space : freeRects)
					{
						map.addAll(RectUtils.subtractRect(space, itemBound));
					}
					freeRects.clear();
					for (RectF free : map)
					{
						// Drops pieces smaller than the item's base rect; for a 30x20 base, a
						// 25x100 piece is discarded.
						if (free.width() < minWidth || free.height() < minHeight)
						{
							continue;
						}
						// Keeps only pieces not nested in another piece, so the list stays small.
						if (containedInAny(map, free))
						{
							continue;
						}
						freeRects.add(free);
					}
				}

				// Posted back as a fresh copy of the list.
				AppBootstrap.appRuntime.mainHandler.post(() -> callback.onResult(new ArrayList<>(freeRects)));
			}
		});
	}

	public boolean intersectsOthers(Boundable boundable)
	{
		for (BaseDoodleItem otherItem : items)
		{
			if (otherItem == boundable) continue;
			if (RectF.intersects(otherItem.getBounds(), boundable.getBounds()))
			{
				return true;
			}
		}

		return false;
	}

	public void setRect(float left, float top, float right, float bottom)
	{
		if (null != rect)
			rect.set(left, top, right, bottom);
	}

	private RectF getRect()
	{
		return rect;
	}
}
