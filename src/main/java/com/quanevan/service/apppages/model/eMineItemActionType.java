package com.quanevan.service.apppages.model;

public enum eMineItemActionType {
    FriendsSubview,
    MyBooksTabSubview,
    MyProductSubview
}
