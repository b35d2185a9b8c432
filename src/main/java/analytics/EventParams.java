/*
 * Supplies the base event properties and app id used when tracking.
 */
package analytics;

import org.json.JSONObject;

public abstract class EventParams {
  public abstract JSONObject getBaseProperties();

  public abstract String getAppId();
}
