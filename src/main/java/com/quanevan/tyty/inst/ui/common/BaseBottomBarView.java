/*
 * Sets how its children are aligned from the layout_subGravity XML attribute: 0 aligns left, 1
 * centers and 2 aligns right. The attribute is read once, in the three-argument constructor that
 * every other constructor leads to.
 */
package com.quanevan.tyty.inst.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

@Deprecated
public class BaseBottomBarView extends AutoLinearLayout {

    /**
     * The default of 2 means a bar with no attribute aligns its children to the right.
     */
    private int subGravity = 2;

    public BaseBottomBarView(Context context) {
        this(context, null);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Centering is applied first, and the switch below then always replaces it with the chosen
        // gravity.
        setGravity(Gravity.CENTER);

        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.BaseBottomBarView);

        int indexCount = R.styleable.BaseBottomBarView_layout_subGravity;
        if (typedArray.hasValue(indexCount)) {
            subGravity = typedArray.getInt(indexCount, 0);
        }
        // The array is recycled before the switch, which needs only the int already copied into
        // subGravity.
        typedArray.recycle();
        switch (subGravity) {
            case 0:
                setGravity(Gravity.LEFT);
                break;

            case 1:
                setGravity(Gravity.CENTER);
                break;

            case 2:
                setGravity(Gravity.RIGHT);
                break;

            // Any other number, for example 3 in XML, throws while the view is being created.
            default:
                throw new IllegalArgumentException("attrs error");
        }
    }


    public BaseBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }
}
