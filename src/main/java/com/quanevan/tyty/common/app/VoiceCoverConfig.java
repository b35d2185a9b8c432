/*
 * Picks the voice cover image address once, when the class loads, by whether AppBootstrap reports
 * a portrait app.
 */
package com.quanevan.tyty.common.app;

public final class VoiceCoverConfig {
    public static String voiceCoverUrl = AppBootstrap.isPortraitApp()
            ? "https://cdn.example/downloads/voice_cover_portrait.png"
            : "https://res.example/image/voice_cover.png";
}
