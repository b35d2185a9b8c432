/*
 * Offers a static bind method taking a PlayerCore and a Player.
 */
package app.player;

public final class PlayerBinder {
    public static void bind(PlayerCore core, Player player) {
    }
}
