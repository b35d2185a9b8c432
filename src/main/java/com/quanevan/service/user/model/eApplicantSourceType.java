package com.quanevan.service.user.model;

public enum eApplicantSourceType {
    tyty,
    yxt
}
