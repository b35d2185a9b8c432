package com.quanevan.service.apppages.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The rows of the home page by area type: the row an area goes in, made on first use and kept
 * until reset (a new home page).
 */
public class BindingAreasHelper {
    private static final BindingAreasHelper instance = new BindingAreasHelper();

    private final Map<eAreaType, BindingAreasModel> models = new HashMap<>();

    public static BindingAreasHelper getInstance() {
        return instance;
    }

    public BindingAreasModel getBindingAreasModel(eAreaType areaType) {
        BindingAreasModel model = models.get(areaType);
        if (model == null) {
            model = new BindingAreasModel(areaType);
            models.put(areaType, model);
        }
        return model;
    }

    public void reset() {
        models.clear();
    }
}
