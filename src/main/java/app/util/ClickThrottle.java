/*
 * Throttles clicks per view by storing the time of the last accepted click in that view's own tag,
 * so each view is timed on its own and no static state is kept. isFastClick and isThrottled both
 * use a 1000 ms window through isFastClickWithin.
 */
package app.util;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.quanevan.common.R;

/**
 * 描述：用于控制点击按钮过快的问题
 */
public class ClickThrottle {

    /**
     * 判断设定间隔时间内view是否被点击两次(间隔时间可指定，默认1s)
     * 工作原理：每一次点击后都会记录本次点击时间currentTime, 保存在view的tag中;
     * 下一次点击时就会从view的tag中取刚刚保存的currentTime,作为prevTime,与本次clickTime作差,得到两次点击间隔时间,
     * 如果大于设定值，则返回false;如果小于设定值就返回true;
     * @param view
     * @return  固定时间内没有点击过，则返回false;点击过返回true;
     */
    public static boolean isFastClick(@NonNull View view){
        return isFastClickWithin(view, 1000);
    }

    /**
     * 判断设定间隔时间内view是否被点击两次(间隔时间可指定，默认1s)
     * 工作原理：每一次点击后都会记录本次点击时间currentTime, 保存在view的tag中;
     * 下一次点击时就会从view的tag中取刚刚保存的currentTime,作为prevTime,与本次clickTime作差,得到两次点击间隔时间,
     * 如果大于设定值，则返回false;如果小于设定值就返回true;
     * @param view
     * @return  固定时间内没有点击过，则返回false;点击过返回true;
     */
    public static boolean isFastClickWithin(@NonNull View view, @IntRange(from = 0) long fastClickDuration) {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        Object prevClickTimeObj = view.getTag(R.id.last_click_time);
        if (prevClickTimeObj == null){
            // The first click on a view is never fast; it only records the time.
            view.setTag(R.id.last_click_time, currentTime);
        } else {
            // The tag must hold a Long as stored here, or the cast fails.
            long prevClickTime = (long) prevClickTimeObj;
            isFastClick = currentTime - prevClickTime < fastClickDuration;

            // The time is stored only for accepted clicks, so rejected taps do not extend the
            // window. For example, after a click accepted at 0 ms, a tap at 600 ms is rejected and
            // a tap at 1100 ms is accepted.
            if (!isFastClick) {
                view.setTag(R.id.last_click_time, currentTime);
            }
        }

        return isFastClick;
    }

    public static boolean isThrottled(@NonNull View view) {
        return isFastClick(view);
    }
}
