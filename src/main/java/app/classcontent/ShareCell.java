/*
 * Contract for a cell that renders SShare items of one media type. It gives its holder class and
 * title, creates, binds and updates views by index, takes a BooleanFinishListener callback, and
 * has a release hook.
 */
package app.classcontent;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

import callback.BooleanFinishListener;

public interface ShareCell {

    public abstract Class<?> getCellClass();

    public abstract eQueryMeidaType getMediaType();

    public abstract void release();

    public abstract View createView(ViewGroup parent);

    public abstract void bindShare(SShare share);

    public abstract void updateCell(int index, View view, SShare share);

    public abstract String getTitle();

    public abstract void setCallback(BooleanFinishListener callback);
}
