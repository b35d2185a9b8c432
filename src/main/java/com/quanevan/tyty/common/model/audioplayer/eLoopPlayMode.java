package com.quanevan.tyty.common.model.audioplayer;

public enum eLoopPlayMode {
    LoopAll, loopPlaySingle
}
