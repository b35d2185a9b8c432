/*
 * Pairs an image's name (its source URL where ImageSaveFragment builds it) with a local file path;
 * both are fixed at construction.
 */
package app.assets;

public class AssetItem {
    private String path;
    private String name;

    public AssetItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
