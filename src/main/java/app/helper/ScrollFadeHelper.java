/*
 * Measures how far a LinearLayoutManager list has scrolled and fades, shrinks and disables a view
 * as that distance grows. computeOffset adds up cached sizes of the positions before the first
 * visible item. applyScrollFade scales the distance against a width recorded on its first call.
 */
package app.helper;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScrollFadeHelper {

    private Map<Integer, Integer> positionSizes = new ConcurrentHashMap<>();//每个子view的高度或者宽度
    private int initialWidth;


    //计算滑动的距离
    public int computeOffset(LinearLayoutManager layoutManager, boolean isHorizontal) {
        int firstPostion = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(firstPostion);

        if (firstView == null) {
            return 0;
        }

        int size = isHorizontal ? firstView.getWidth() : firstView.getHeight();
        if (positionSizes.size() == 0) {
            positionSizes.put(firstPostion, size);
        } else if (!positionSizes.containsKey(firstPostion)) {
            positionSizes.put(firstPostion, size);
        }

        int i = 0;
        int offset = 0;
        while (i < firstPostion) {
            Integer size1 = positionSizes.get(i);
            if (size1 == null) {
                // -1 means an earlier position was never first in view, as after a jump scroll;
                // applyScrollFade ignores negative values.
                return -1;
            }
            offset += size1;
            i++;
        }

        int firstViewOffset = isHorizontal ? firstView.getRight() : firstView.getTop();
        // Vertically, items 0 and 1 of height 100 with item 2 at top -30 give 230; horizontally,
        // right minus size is the left edge, so widths 120 and right 80 give 240 - 80 + 120 = 280.
        offset = isHorizontal ? (offset - firstViewOffset + size) : (offset - firstViewOffset);

        return offset;
    }

    public void applyScrollFade(View itemView, int offsetX) {
        // If the width is still zero the next call records again, so the division never uses zero.
        if (initialWidth == 0) {
            initialWidth = itemView.getWidth();
            return;
        } else if (offsetX < 0) {
            Log.e("hy", "scrollDistance  " + offsetX);
            return;
        }

        //进行滑动距离到透明变化的换算
        float fraction = 1.0f - (float) offsetX / initialWidth;
        itemView.setAlpha(fraction);
        itemView.setScaleX(fraction);
        itemView.setScaleY(fraction);
        // Half the width gives 0.5, which already disables the view.
        itemView.setEnabled(fraction > 0.5);
        itemView.setClickable(fraction > 0.5);
    }
}
