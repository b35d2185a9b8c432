/*
 * Lets a ViewPager scroll pages at a chosen speed. attachTo puts this Scroller into the pager's
 * private mScroller field by reflection. Both startScroll overloads then ignore the requested
 * duration and use scrollDuration, which is 300 ms unless setScrollDuration changes it.
 */
package app.viewpager;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerScroller extends Scroller {
	
	private int scrollDuration = 300;           // 滑动时长

	public ViewPagerScroller(Context context) {
		super(context);
	}
	
	public void attachTo(ViewPager viewPager){
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			mScroller.set(viewPager, this);
		} catch (Exception e) {
			// On failure the pager keeps its own scroller, and durations set here have no effect
			// on it.
			e.printStackTrace();
		}
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	/**
	 * 设置滑动时长
	 * @param duration 滑动时长
	 */
	public void setScrollDuration(int duration){
		scrollDuration = duration;
	}
}
