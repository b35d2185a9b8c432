package com.quanevan.service.user;

/** Where new or recycled clues go: into the list of all clues, or into the public pond. */
public enum eCluesType {
    allTheClues,
    publicPond
}
