/*
 * Combines paged loading and item selection with setters for crowd and time scope, plus
 * loadShares, which either reloads from scratch or appends and then reports success to a listener.
 */
package app.share4;

import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eTimeScope;

import callback.BooleanFinishListener;

import app.session.PagedLoader;

import ui.cell.ItemSelectListener;

public interface ShareFilterListener<T> extends PagedLoader<T>, ItemSelectListener<T> {
    void setCrowdScope(eCrowdScope crowdScope, String crowdName);

    void setTimeScope(eTimeScope timeScope);

    void loadShares(boolean removeAllAndReload, BooleanFinishListener finishListener);
}
