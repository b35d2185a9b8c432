/*
 * Methods c and f change only the first HeightAttr or WidthAttr they find, while d and e change
 * every MarginLeftAttr or MarginTopAttr. None of them adds an attribute, so a value given for a
 * type that was never added is dropped.
 */
package com.zhy.autolayout;

import android.view.View;

import ho.AutoAttr;
import ho.HeightAttr;
import ho.MarginLeftAttr;
import ho.MarginTopAttr;
import ho.WidthAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the auto attributes parsed for one view. fillAttrs applies each one in the order it was added.
 */
public class AutoLayoutInfo {

    private List<AutoAttr> autoAttrs = new ArrayList<>();

    public void fillAttrs(View view) {
        for (AutoAttr attr : autoAttrs) {
            attr.apply(view);
        }
    }

    public void c(int value) {
        for (AutoAttr attr : autoAttrs) {
            // The break stops at the first match; a second HeightAttr keeps its old value.
            if (attr instanceof HeightAttr) {
                attr.setPxVal(value);
                break;
            }
        }
    }

    public void d(int value) {
        for (AutoAttr attr : autoAttrs) {
            // No break here: every margin-left entry gets the value.
            if (attr instanceof MarginLeftAttr) {
                attr.setPxVal(value);
            }
        }
    }

    public void e(int value) {
        for (AutoAttr attr : autoAttrs) {
            if (attr instanceof MarginTopAttr) {
                attr.setPxVal(value);
            }
        }
    }

    public void f(int value) {
        for (AutoAttr attr : autoAttrs) {
            if (attr instanceof WidthAttr) {
                attr.setPxVal(value);
                break;
            }
        }
    }

    public void addAttr(AutoAttr attr) {
        // No duplicate check; two attrs of the same type are both kept and both applied by
        // fillAttrs.
        autoAttrs.add(attr);
    }

    @Override
    public String toString() {
        return "AutoLayoutInfo{" +
                "autoAttrs=" + autoAttrs +
                '}';
    }

}
