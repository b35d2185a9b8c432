/*
 * Callbacks from OrganizationSelectDialog for confirm and for each item the user removes.
 */
package ui.dialog;

import app.organization.OrganizationItem;

import java.util.List;

public interface OrganizationSelectListener {
    void onConfirm();
    void onItemRemoved(List<OrganizationItem> items, OrganizationItem organizationItem);
}
