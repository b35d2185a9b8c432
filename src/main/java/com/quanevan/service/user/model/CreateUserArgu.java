/*
 * Holds the arguments for creating a user account. The two constructors fill the same identity
 * fields and differ only in the source they record. Both copy the password into repassword, so the
 * confirmation always matches. Every other field keeps its initial value, such as an end date of
 * 2099-12-31, audit enabled, validation off, "mobile" as the register type and SMS sending on.
 */
package com.quanevan.service.user.model;

import com.quanevan.service.social.model.eGroupRole;

public class CreateUserArgu {

    private int duration;
    private eTimeDurType timeDurType;
    private String endDate = "2099-12-31";
    private long reqUserId;
    private String instId;
    private String nickname;
    private String username;
    private String password;
    private String repassword;
    private int userType;
    private eGroupRole role;
    private String registerOrigin;
    private eTimeType timeType;
    private boolean enableAudit = true;
    private boolean isValidate = false;
    private String registerType = "mobile";
    private boolean callByCreateUser = false;
    private boolean needSendSMS = true;
    private boolean needChangePassword = false;
    private int gender = 0;
    private String regCode;
    private String smsCode;
    private int studentOrigin;

    /**
     * Registration-code path: it stores regCode and sets registerOrigin to "regCode", while instId
     * stays null.
     */
    public CreateUserArgu(String nickname, String username, String password,
                          int userType, eGroupRole role, eTimeType timeType, String regCode) {
        this.nickname = nickname;
        this.username = username;
        this.password = password;
        this.repassword = password;
        this.userType = userType;
        this.role = role;
        this.timeType = timeType;
        this.regCode = regCode;
        this.registerOrigin = "regCode";
    }


    /**
     * Self-registration path: it takes an institution id instead of a code and sets registerOrigin
     * to "regAutonomous", while regCode stays null.
     */
    public CreateUserArgu(String nickname, String username, String password, String instId
            , int userType
            , eGroupRole role
            , eTimeType timeType) {
        this.registerOrigin = "regAutonomous";
        this.nickname = nickname;
        this.username = username;
        this.password = password;
        this.repassword = password;
        this.instId = instId;
        this.userType = userType;
        this.role = role;
        this.timeType = timeType;
    }

}
