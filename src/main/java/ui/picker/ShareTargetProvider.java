package ui.picker;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.user.model.SOpus;

import java.util.Set;

/**
 * Describes a share destination: whether it is enabled, how it opens, its title for a content
 * item, and the tag and share sets it collects while reporting selection changes to a
 * SelectionListener.
 */
public interface ShareTargetProvider {

    boolean isEnabled();

    void open(BaseActivity activity);

    String getTitle(String contentId, eContentType contentType);

    Set<String> collectTags(BaseActivity activity, SelectionListener listener, SOpus item);

    Set<String> collectShares(BaseActivity activity, SelectionListener listener, SOpus item);

}
