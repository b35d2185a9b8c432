/*
 * Declares an empty final class with no fields or methods.
 */
package com.quanevan.tyty.inst.ui.books;

public final class BookPlaceholder {
}
