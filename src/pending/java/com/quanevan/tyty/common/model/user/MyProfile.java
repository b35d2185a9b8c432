package com.quanevan.tyty.common.model.user;

public class MyProfile {
}
