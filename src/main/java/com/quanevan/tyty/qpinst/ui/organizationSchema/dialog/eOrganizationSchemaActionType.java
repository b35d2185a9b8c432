package com.quanevan.tyty.qpinst.ui.organizationSchema.dialog;

/**
 * What a row of the organization schema's bottom sheet (OrganizationSchemaBottomDialogFragment) does; its name is
 * the row's throttle key. The files name no row of it yet.
 */
public enum eOrganizationSchemaActionType {
}
