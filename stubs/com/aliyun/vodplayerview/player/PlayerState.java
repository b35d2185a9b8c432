// Stand-in for Aliyun's VOD player-view demo module: the player states, from the numbers the player reports.
package com.aliyun.vodplayerview.player;

public enum PlayerState {
    idle(0),
    initalized(1),
    prepared(2),
    started(3),
    paused(4),
    stopped(5),
    completion(6),
    error(7);

    private final int value;

    PlayerState(int value) {
        this.value = value;
    }

    /** The state a number names; idle for an unknown number. */
    public static PlayerState valueof(int value) {
        for (PlayerState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return idle;
    }
}
