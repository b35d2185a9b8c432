/*
 * Lazily created shared player settings: hardware decoding, autoplay, default quality level and
 * retry limit, all public and changeable.
 */
package app.player3;

public class PlayerConfig {
    public boolean hardwareDecode = true;

    public boolean autoPlay = true;

    public int defaultQuality = 1;

    public int retryLimit = 5;

    private static PlayerConfig instance;
    private PlayerConfig() {
    }

    public static PlayerConfig getInstance() {
        if (instance == null) {
            instance = new PlayerConfig();
        }
        return instance;
    }
}
