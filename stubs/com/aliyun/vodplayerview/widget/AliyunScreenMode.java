// Stand-in for Aliyun's VOD player-view demo module: how the player fills the screen.
package com.aliyun.vodplayerview.widget;

public enum AliyunScreenMode {
    Small,
    Full,
    FullLandscape,
    FullPortrait
}
