package com.quanevan.service.apppages.model;

/**
 * One row of the home page that shows one or more areas side by side: the area types it binds,
 * and the area model of each once it has arrived.
 */
public class BindingAreasModel {
    public boolean isOpenCourse;
    public boolean isUndoTask;
    public boolean isShareStatistics;
    public boolean isNotice;
    public String itemPortTitle;
    public eAreaType[] eAreaTypes;
    public eAreaType areaType;
    private AreasModel[] areasModels;

    public BindingAreasModel() {
        this(new eAreaType[0]);
    }

    public BindingAreasModel(eAreaType[] eAreaTypes) {
        this.eAreaTypes = eAreaTypes;
        this.areasModels = new AreasModel[eAreaTypes.length];
    }

    public BindingAreasModel(eAreaType areaType) {
        this(new eAreaType[]{areaType});
        this.areaType = areaType;
    }

    public String getItemPortTitle() {
        return itemPortTitle;
    }

    /** Puts the model in the place of its type; a type the row does not bind takes the first free place. */
    public void setAreasModel(eAreaType type, AreasModel model) {
        int free = -1;
        for (int i = 0; i < eAreaTypes.length; i++) {
            if (eAreaTypes[i] == type) {
                areasModels[i] = model;
                return;
            }
            if (free < 0 && eAreaTypes[i] == null) {
                free = i;
            }
        }
        if (free >= 0) {
            eAreaTypes[free] = type;
            areasModels[free] = model;
        }
    }

    /** The model at the given place, or null when there is none (yet). */
    public AreasModel getAreasModel(int index) {
        return index >= 0 && index < areasModels.length ? areasModels[index] : null;
    }
}
