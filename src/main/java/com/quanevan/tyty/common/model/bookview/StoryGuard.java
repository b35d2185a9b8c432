/*
 * canRecord returns false for every book view, and prepareStory does nothing.
 */
package com.quanevan.tyty.common.model.bookview;

public final class StoryGuard{
    public static boolean canRecord(PhotoShowBookView bookView){
        return false;
    }

    public static void prepareStory(PhotoShowBookView bookView){

    }
}
