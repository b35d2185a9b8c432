package com.zhy.autolayout;

import android.view.View;

import ho.a_2;
import ho.b_2;
import ho.e_2;
import layoutattr.ClassSelector;
import layoutattr.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the auto attributes parsed for one view. b applies each one in the order it was added.
 */
public class AutoLayoutInfo {

    private List<a_2> autoAttrs = new ArrayList<>();

    public void b(View view) {
        for (a_2 attr : autoAttrs) {
            attr.a(view);
        }
    }

    /**
     * c and f change only the first matching attribute, while d and e change every match.
     */
    public void c(int value) {
        for (a_2 attr : autoAttrs) {
            if (attr instanceof b_2) {
                attr.i(value);
                break;
            }
        }
    }

    public void d(int value) {
        for (a_2 attr : autoAttrs) {
            if (attr instanceof e_2) {
                attr.i(value);
            }
        }
    }

    public void e(int value) {
        for (a_2 attr : autoAttrs) {
            if (attr instanceof ClassSelector) {
                attr.i(value);
            }
        }
    }

    public void f(int value) {
        for (a_2 attr : autoAttrs) {
            if (attr instanceof ServiceCallback) {
                attr.i(value);
                break;
            }
        }
    }

    /**
     * Duplicates are not filtered, so an attribute added twice is applied twice.
     */
    public void a(a_2 attr) {
        autoAttrs.add(attr);
    }

    @Override
    public String toString() {
        return "AutoLayoutInfo{" +
                "autoAttrs=" + autoAttrs +
                '}';
    }

}
