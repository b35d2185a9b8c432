package com.quanevan.service.apppages.model;

public enum eSubassemblyType {
    corner_of_the_frame,
    side_of_the_frame
}
