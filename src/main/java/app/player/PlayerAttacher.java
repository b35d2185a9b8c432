package app.player;

/**
 * Static-only helper that hands a player to the listener following it; the same step as
 * PlayerBinder.bind, under the name the page players use.
 */
public final class PlayerAttacher {
    private PlayerAttacher() {
    }

    public static void attach(PlayerCore core, Player player) {
        PlayerBinder.bind(core, player);
    }
}
