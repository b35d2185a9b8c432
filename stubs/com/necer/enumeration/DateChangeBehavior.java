// Stand-in for NCalendar (com.necer): why the selected date changed.
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** The calendar was just set up. */
    INITIALIZE,
    /** The program moved it (to today, to the next page, ...). */
    API,
    /** The user tapped a date on the page. */
    CLICK,
    /** The page was turned. */
    PAGE,
    /** The user tapped a date of another page, which turned to it. */
    CLICK_PAGE
}
