package com.quanevan.service.user.model;

import java.io.Serializable;

/** What every content item has: its id. */
public class SBaseContent implements Serializable {
    public String id;
}
