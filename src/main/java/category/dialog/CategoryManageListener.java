package category.dialog;

import android.view.View;

import com.quanevan.service.social.model.LSCategory;

public interface CategoryManageListener {
    void onCategorySelected(LSCategory category);

    View.OnClickListener getAddListener();

    View.OnClickListener getEditListener();

    /**
     * CategoryManageDialog calls onClick(null) on this after a successful reorder, so it must
     * accept a null view.
     */
    View.OnClickListener getRefreshListener();

    View.OnClickListener getDeleteListener();

    // The names the category views and their listeners use for the four above.

    default View.OnClickListener getAddClickListener() {
        return getAddListener();
    }

    default View.OnClickListener getEditClickListener() {
        return getEditListener();
    }

    default View.OnClickListener getRenameClickListener() {
        return getEditListener();
    }

    default View.OnClickListener getDeleteClickListener() {
        return getDeleteListener();
    }

    /** Confirming a new order, like sorting and moving, refreshes the categories. */
    default View.OnClickListener getConfirmClickListener() {
        return getRefreshListener();
    }

    default View.OnClickListener getSortClickListener() {
        return getRefreshListener();
    }

    default View.OnClickListener getMoveClickListener() {
        return getRefreshListener();
    }
}
