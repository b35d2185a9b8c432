// Stand-in for SmartRefreshLayout 1.x: the base of its classic header and footer: a title, an arrow and a spinner.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import ln.i_2;
import mn.b_2;
import on.a_2;
import on.c_2;

/**
 * Subclasses make (or inflate) the views and set d (title), e (arrow) and f (spinner). A refresh
 * or load shows the spinner in place of the arrow until it ends.
 */
public abstract class InternalClassics<T extends InternalClassics> extends RelativeLayout {

    /** How the view moves with the content. */
    protected b_2 b = b_2.c;
    protected TextView d;
    protected ImageView e;
    protected ImageView f;
    protected a_2 h;
    protected c_2 i;
    /** How long, in ms, the result stays shown after the end. */
    protected int m = 500;
    protected int backgroundColor;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The row that a subclass made in code shows: the arrow (e, h) and the hidden spinner (f, i),
     * each 20dp square, before the title views that the subclass adds; then addCentred.
     */
    protected LinearLayout newIconRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int size = qn.b_2.d(20);
        e = new ImageView(context);
        e.setImageDrawable(h = new a_2());
        row.addView(e, new LinearLayout.LayoutParams(size, size));
        f = new ImageView(context);
        f.setImageDrawable(i = new c_2());
        f.setVisibility(View.GONE);
        row.addView(f, new LinearLayout.LayoutParams(size, size));
        return row;
    }

    /** Puts the row in the middle of this view, which is at least 60dp high. */
    protected void addCentred(LinearLayout row) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(row, lp);
        setMinimumHeight(qn.b_2.d(60));
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    /** The layout's state changed; subclasses set the title. */
    public void a(i_2 refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    /** A refresh or load started: the spinner replaces the arrow. */
    public void f(i_2 refreshLayout, int height, int maxDragHeight) {
        if (f != null) {
            f.setVisibility(View.VISIBLE);
        }
        if (e != null) {
            e.setVisibility(View.GONE);
        }
    }

    /** The refresh or load ended: the spinner goes and the arrow comes back. */
    public int g(i_2 refreshLayout, boolean success) {
        if (f != null) {
            f.setVisibility(View.GONE);
        }
        if (e != null) {
            e.setVisibility(View.VISIBLE);
        }
        return m;
    }

    /** Sets the background color. */
    public T n(int color) {
        backgroundColor = color;
        setBackgroundColor(color);
        return self();
    }

    /** Sets the color of the title, the arrow and the spinner. */
    public T k(int color) {
        if (d != null) {
            d.setTextColor(color);
        }
        if (h != null) {
            h.a(color);
        }
        if (i != null) {
            i.a(color);
        }
        return self();
    }

    /** Sets the color of the title, the arrow and the spinner from a color resource. */
    public T l(int colorRes) {
        return k(getContext().getColor(colorRes));
    }

    /** Sets the title's text size, in sp. */
    public T o(float size) {
        if (d != null) {
            d.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        return self();
    }

    /** Sets the arrow's drawable; null leaves the arrow empty. */
    public T m(Drawable drawable) {
        h = null;
        if (e != null) {
            e.setImageDrawable(drawable);
        }
        return self();
    }

    /** The first color is the background, the second the title's. */
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            n(colors[0]);
        }
        if (colors.length > 1) {
            k(colors[1]);
        }
    }
}
