/*
 * Maps raw device angles to two screen codes, 6 for landscape and 7 for portrait, and tells weakly
 * held listeners when the code changes. start builds the sensor listener once and enables it on
 * every call; each reading goes through toOrientation, and a new code is stored and then pushed to
 * listeners.
 */
package app.playback;

import android.content.Context;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrientationTracker {
    /**
     * Rows are {low, high, code}, checked in order with inclusive bounds, and the first hit wins:
     * 90 gives 6, 130 passes the first three rows and lands in {30, 330} as 7, and 10 or 345 match
     * no row, so the current code is kept.
     */
    private  static int[][] angleRanges = new int[][]{{60, 120, 6}, {150, 210, 7}, {240, 300, 6}, {30, 330, 7}};
    private OrientationEventListener orientationListener;
    private int orientation = 6; // 当前屏幕方向（6:横向 7:竖向）
    /**
     * Set true after the first sensor reading, whether or not the code changed.
     */
    private boolean changed = false;
    private ArrayList<WeakReference<ItemToggleListener>> listeners = new ArrayList<WeakReference<ItemToggleListener>>();

    /**
     * 获取 6:横向 7:竖向
     */
    public int toOrientation(int deviceAngle) {
        // An unknown reading returns ORIENTATION_UNKNOWN, which the sensor callback stores and
        // reports like any other code.
        if (deviceAngle == OrientationEventListener.ORIENTATION_UNKNOWN) return OrientationEventListener.ORIENTATION_UNKNOWN;

        int result = orientation;
        for (int i = 0; i < angleRanges.length; i++) {
            if (deviceAngle >= angleRanges[i][0] && deviceAngle <= angleRanges[i][1]) {
                result = angleRanges[i][2];
                break;
            }
        }

        return result;
    }

    public void notifyListeners() {
        // Removing an entry shifts the next one into slot i, so i only advances past live
        // listeners; cleared references are pruned along the way.
        int i = 0;
        while (i < listeners.size()) {
            ItemToggleListener listener = listeners.get(i).get();
            if (listener != null) {
                listener.onItemToggled(orientation, changed);
                i += 1;
            } else {
                listeners.remove(i);
            }
        }
    }

    public void start(Context context) {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int angle) {
                    int result = toOrientation(angle);
                    if (result != orientation) {
                        orientation = result;
                        notifyListeners();
                    }
                    changed = true;
                }
            };
        }

        orientationListener.enable();
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isChanged() {
        return changed;
    }

    public void addListener(ItemToggleListener listener) {
        if (listener != null) {
            listeners.add(new WeakReference<ItemToggleListener>(listener));
        }
    }
}
