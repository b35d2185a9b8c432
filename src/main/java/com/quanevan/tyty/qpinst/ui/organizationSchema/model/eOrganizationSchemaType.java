/*
 * Maps the two organization row kinds to the integer view types that the multi-type list adapter
 * uses.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema.model;

//组织架构列表展示类型
public enum eOrganizationSchemaType {
    Department(1), User(2);
    private int itemType;

    eOrganizationSchemaType(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType(){
        return itemType;
    }
}
