package com.quanevan.videocache;

public final class R {
    private R() {
    }
}
