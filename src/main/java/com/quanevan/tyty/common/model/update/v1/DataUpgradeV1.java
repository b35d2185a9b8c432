package com.quanevan.tyty.common.model.update.v1;

/**
 * The step of the local-data upgrade to data version 1, the version DataUpgrader records; DataUpgrader lists it.
 */
public class DataUpgradeV1 {
}
