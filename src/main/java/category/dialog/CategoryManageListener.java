/*
 * Host callbacks for category management; CategoryManageDialog calls the add and refresh handlers
 * itself and passes the listener on to its adapter.
 */
package category.dialog;

import android.view.View;

import com.quanevan.service.social.model.LSCategory;

public interface CategoryManageListener {
    void onCategorySelected(LSCategory category);

    View.OnClickListener getAddListener();

    View.OnClickListener getEditListener();

    View.OnClickListener getRefreshListener();

    View.OnClickListener getDeleteListener();
}
