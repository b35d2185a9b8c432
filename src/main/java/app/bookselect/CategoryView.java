/*
 * Contract for a view told of a picked category and able to reload.
 */
package app.bookselect;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.LSCategory;

public interface CategoryView extends BaseView {

    void onCategorySelected(LSCategory category);
    void reload();
}
