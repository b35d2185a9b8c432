package com.quanevan.tyty.inst.ui.realdialogue.model.match.entity;

/**
 * Kinds of message on the match socket, used as keys of the response handlers.
 */
public enum eSocketType {
    HB,
    Join,
    Ready,
    Start,
    Question,
    Complete,
    Retry,
    Stop
}
