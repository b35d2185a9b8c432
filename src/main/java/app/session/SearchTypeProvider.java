/*
 * Reports, through a single getter, which eSearchType the implementer uses.
 */
package app.session;

import com.quanevan.service.social.model.eSearchType;

public interface SearchTypeProvider {
    eSearchType getSearchType();
}
