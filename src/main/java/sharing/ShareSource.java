/*
 * Source of SShare values keyed by string, with a refresh method.
 */
package sharing;

import com.quanevan.service.social.model.SShare;

import java.util.Map;

public interface ShareSource {

    void refresh();

    Map<String, SShare> getShares();
}
