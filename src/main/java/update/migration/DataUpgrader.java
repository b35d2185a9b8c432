/*
 * Records app data as upgraded to version 1. upgradeData reports success to the listener first,
 * then writes the version into KidsSetting and saves it.
 */
package update.migration;

import android.content.Context;

import callback.BooleanFinishListener;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.KidsSetting;
import com.quanevan.tyty.common.model.update.v1.DataUpgradeV1;

import java.util.ArrayList;

public class DataUpgrader {

    /**
     * The value written to KidsSetting.dataVersion.
     */
    private final int version = 1;

    private ArrayList<Object> steps;

    public DataUpgrader() {
        steps = new ArrayList<Object>();
        // Holds a DataUpgradeV1 instance in a list of plain Objects.
        steps.add(new DataUpgradeV1());
    }

    public void upgradeData(Context context, BooleanFinishListener listener) {
        // The listener runs before dataVersion is updated and saved, so anything it does
        // synchronously still sees the old version.
        listener.onFinish(true);

        KidsSetting kidsSetting = AppBootstrap.kidsSetting;
        kidsSetting.dataVersion = version;
        kidsSetting.save();
    }
}
