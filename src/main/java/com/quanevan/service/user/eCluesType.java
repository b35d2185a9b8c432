package com.quanevan.service.user;

public enum eCluesType {

}
