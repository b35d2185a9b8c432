package com.quanevan.tyty.inst.ui.select;

import com.quanevan.common.UI.activity.BaseActivity;

import java.io.Serializable;

import app.bookselect.SelectListener;

/**
 * Carried to a selector screen (it is Serializable); makes there the listener that takes the
 * items picked.
 */
public interface iSelectCreatorListener<T> extends Serializable {
    SelectListener<T> creator(BaseActivity activity);
}
