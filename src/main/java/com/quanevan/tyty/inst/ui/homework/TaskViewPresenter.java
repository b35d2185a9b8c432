/*
 * Presenter with no members beyond BasePresenter, parameterized on Object.
 */
package com.quanevan.tyty.inst.ui.homework;

import com.quanevan.common.UI.base.BasePresenter;

public class TaskViewPresenter extends BasePresenter<Object> {
}
