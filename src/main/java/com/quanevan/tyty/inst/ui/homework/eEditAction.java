package com.quanevan.tyty.inst.ui.homework;

/**
 * What a practice-card editor is opened for: create a card, add to one, update it or edit its
 * information.
 */
public enum eEditAction {
    eCreate,
    eAdd,
    eUpdate,
    eEditInfo
}
