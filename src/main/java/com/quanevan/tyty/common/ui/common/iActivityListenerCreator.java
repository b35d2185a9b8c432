/*
 * Makes a value of type RETURN_TYPE from an ActivityResultDispatcher; implementations must be
 * Serializable.
 */
package com.quanevan.tyty.common.ui.common;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

import java.io.Serializable;

public interface iActivityListenerCreator<RETURN_TYPE> extends Serializable {

    RETURN_TYPE create(ActivityResultDispatcher dispatcher);
}
