/*
 * Mutable scenario tile data; the constructor sets only image and title, leaving checked false and
 * subtitle null.
 */
package scenario;

public class ScenarioInfo {
    public boolean checked;
    public String title;
    public String subtitle;
    public String imageUrl;
    public ScenarioInfo(String imageUrl, String title) {
        this.title = title;
        this.imageUrl = imageUrl;
    }
}
