package com.quanevan.service.social.model;

public enum eFolderType {
    my_dubbing_folder;
}
