/*
 * Pairs a row label with the action type that the bottom dialog hands to its click handling.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema.dialog;

//组织架构列表功能item
public class OrganizationSchemaItem extends BottomDialogItemData {
    public eOrganizationSchemaActionType actionType;//点击事件类型

    public OrganizationSchemaItem(String itemName,eOrganizationSchemaActionType actionType) {
        this.itemName = itemName;
        this.actionType = actionType;
    }
}
