package com.quanevan.tyty.inst.ui.books;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.select.media.iListener;

import java.io.Serializable;

/**
 * Handed to a generic selector through its intent; makes the source of its items there.
 */
public interface iLoadBooksCreaterListener extends Serializable {
    iListener.iGetSelectDataListener createFactory(BaseActivity activity);
}
