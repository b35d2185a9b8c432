package com.quanevan.tyty.inst.ui.live.model;

/**
 * Coins (flowers) and stars a user is given during a live lesson, shown by the award animation
 * and added to the user's profile.
 */
public class LiveAward {

    public int flower;
    public int star;

    public LiveAward(int flower, int star) {
        this.flower = flower;
        this.star = star;
    }
}
