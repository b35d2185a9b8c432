/*
 * Wraps a RegisterOption under a field of the same name. The no-argument constructor starts with a
 * new instance.
 */
package com.quanevan.service.user.model;

public class gson_RegisterOption {

    public gson_RegisterOption() {
        RegisterOption = new RegisterOption();
    }

    public gson_RegisterOption(RegisterOption info) {
        RegisterOption = new RegisterOption();
        RegisterOption = info;
    }

    public RegisterOption RegisterOption;

}
