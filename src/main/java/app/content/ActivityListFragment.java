package app.content;

import com.quanevan.service.social.model.PluggableUnitBean;

import java.util.List;

/**
 * What the picture-mount editor hands back for a material item: the units mounted on the
 * picture, the picture's url and the scale it is shown at.
 */
public class ActivityListFragment {
    private final List<PluggableUnitBean> units;
    private final String url;
    private final float scale;

    public ActivityListFragment(List<PluggableUnitBean> units, String url, float scale) {
        this.units = units;
        this.url = url;
        this.scale = scale;
    }

    public List<PluggableUnitBean> getUnits() {
        return units;
    }

    public String getUrl() {
        return url;
    }

    public float getScale() {
        return scale;
    }
}
