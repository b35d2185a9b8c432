package com.quanevan.tyty.inst.ui.prize.admin;

/**
 * What the prize editor is opened for; sent by name and read back with valueOf.
 */
public enum eEditPrizeStatus {
    publish,
    update,
    view,
    exchange
}
