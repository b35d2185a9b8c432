/*
 * Hands the bundled InstConfig.properties resource path to the institution config base class.
 */
package com.quanevan.tyty.inst.app;

import com.quanevan.tyty.common.app.InstitutionConfigBase;

public class InstAppConfig extends InstitutionConfigBase {

    public InstAppConfig() {
        super("/assets/InstConfig.properties");
    }
}
