/*
 * Maps activity class names and view resource entry names to readable page and view names, read
 * from an XML resource. The mapping list is parsed on first use and kept for the instance's
 * lifetime. findMapping caches each activity it matches, so later lookups for it skip the list
 * scan. getPageName returns a page's title and getViewName the value of one of its id entries;
 * both fall back to an empty string.
 */
package analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import app.skin.loader.ResourceLookup;

import com.quanevan.common.R;

import model.catalog.Catalog;
import model.catalog.CatalogItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ViewMapper {

    private Context context;
    /**
     * Only successful matches are cached, so a name with no mapping rescans the whole list on
     * every call.
     */
    private Map<String, Catalog> cache = new HashMap<>();
    /**
     * Null until getMappings first loads it, and never reloaded after that, even if parsing
     * stopped part way.
     */
    private List<Catalog> mappings;

    public ViewMapper(Context context) {
        this.context = context;
    }

    public String getPageName(String activityName) {
        String pageName = "";
        // An empty or null name returns an empty string without touching the mappings.
        if (!TextUtils.isEmpty(activityName)) {
            Catalog pagePath = findMapping(activityName);
            if (pagePath != null) {
                pageName = pagePath.getTitle();
            }
        }
        return pageName;
    }

    public String getViewName(String activityName, String viewName) {

        String viewName2 = "";
        if (!TextUtils.isEmpty(activityName)) {
            // 兼容切换同一个 activity 多个scene 界面 多个打点id 的情况
            if (activityName.contains("_scene_")) {
                // A name such as MainActivity_scene_home is cut to MainActivity, so every scene of
                // one activity shares its id mappings. getPageName does no such trimming.
                activityName = activityName.split("_scene_")[0];
            }
            Catalog pagePath = findMapping(activityName);
            if (pagePath != null) {
                // Returns the matching item's value, or an empty string when the page or the item
                // is missing.
                CatalogItem catalogItem = pagePath.findItemByName(viewName);
                if (catalogItem != null) {
                    viewName2 = catalogItem.getValue();
                }
            }
        }
        return viewName2;
    }

    public List<Catalog> getMappings() {
        if (mappings == null) {
            mappings = loadMappings();
        }
        return mappings;
    }

    public Catalog findMapping(String activityName) {
        // On a cache miss with a non-empty list, equals is called on activityName, so it must be
        // non-null.
        Catalog result = cache.get(activityName);
        if (result == null) {
            List<Catalog> mappings = getMappings();
            if (mappings != null) {
                for (Catalog catalog : mappings) {
                    if (activityName.equals(catalog.getName())) {
                        cache.put(activityName, catalog);
                        result = catalog;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * xml里定义的路径映射表
     **/
    public List<Catalog> loadMappings() {
        // Expects activity elements that hold id elements, each with name and value attributes.
        List<Catalog> catalogs = new ArrayList<>();
        XmlResourceParser parser = null;
        try {
            Resources resources = ResourceLookup.getInstance().getResources();
            // Resources from ResourceLookup take priority; the context's own resources are used
            // only when it returns null.
            parser = (resources == null ? context.getResources() : resources).getXml(R.xml.android_id_mapping);
            int eventType = parser.getEventType();
            Catalog currentCatalog = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if ("activity".equals(tagName) || "id".equals(tagName)) {
                            String name = parser.getAttributeValue(null, "name");
                            String value = parser.getAttributeValue(null, "value");
                            if ("activity".equals(tagName)) {
                                // currentCatalog is not reset at an end tag, so an id element
                                // after an activity closes joins that activity. Ids before the
                                // first activity are dropped.
                                currentCatalog = new Catalog(name, value);
                            }
                            if ("id".equals(tagName)) {
                                CatalogItem catalogItem = new CatalogItem(name, value);
                                if (currentCatalog != null) {
                                    currentCatalog.items.add(catalogItem);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("activity".equals(parser.getName())) {
                            // An activity is added to the list only when its end tag is reached.
                            catalogs.add(currentCatalog);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Resources.NotFoundException e1) {
            // Parse errors are printed, and the catalogs completed so far are returned.
            e1.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed on every path, including after an exception.
            if (parser != null) {
                parser.close();
            }
        }
        return catalogs;
    }
}
