package com.quanevan.common.UI.base;

import java.io.Serializable;

/**
 * A presenter that is handed what it works on: the parameters its screen is opened with (setParams, then the
 * subclass's bindParameters copies them into its fields), or a saved state S it restores itself from.
 */
public class ParameterPresenter<V, S> extends BasePresenter<V> {

    /** The base of a presenter's parameters. */
    public static class Parameter implements Serializable {
    }

    /** The base of a presenter's saved state. */
    public static class BaseState implements Serializable {
    }

    protected Parameter params;
    protected S savedState;

    public void setParams(Parameter params) {
        this.params = params;
    }

    public void setSavedState(S savedState) {
        this.savedState = savedState;
    }
}
