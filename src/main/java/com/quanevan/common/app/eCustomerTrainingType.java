package com.quanevan.common.app;

/**
 * Whether an institution's business school trains its own staff (internal) or outside learners
 * (external), as the institution's extended config gives it.
 */
public enum eCustomerTrainingType {
    internal, external;

    public boolean isExternalTraining() {
        return this == external;
    }
}
