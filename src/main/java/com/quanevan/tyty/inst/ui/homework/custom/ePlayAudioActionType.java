package com.quanevan.tyty.inst.ui.homework.custom;

/**
 * What happened to an audio player, as told to the item that started it.
 */
public enum ePlayAudioActionType {
    onFinishPlayItem,
    onPauseByOtherPlayer,
    pause,
    stop
}
