/*
 * Account kinds offered for display. getName maps each one to a skin string, and standardAccount
 * takes the default branch. isHomeschoolAccount checks for the homeschool kind only.
 */
package com.quanevan.tyty.inst.ui.manage.model;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 显示账号的类型
 */
public enum eAccountType {
    all,
    standardAccount,// 标准账号
    homeschoolAccount;// 宅在家账号

    public String getName() {
        switch (this) {
            case homeschoolAccount:
                return SkinUtils.getString(R.string.title_homeschool_account);
            case all:
                return SkinUtils.getString(R.string.button_q_bu);
            default: {
                return SkinUtils.getString(R.string.title_standard_account);
            }
        }
    }

    public boolean isHomeschoolAccount() {
        return this == homeschoolAccount;
    }
}
