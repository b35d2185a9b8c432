/*
 * Same cell contract as ShareCell without getTitle and setCallback: holder class, media type, view
 * creation, binding, per-index update and release.
 */
package app.classcontent;

import android.view.View;
import android.view.ViewGroup;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;

public interface ShareCellBase {

    Class<?> getCellClass();

    eQueryMeidaType getMediaType();

    void release();

    View createView(ViewGroup parent);

    void bindShare(SShare share);

    void updateCell(int index, View view, SShare share);

}
