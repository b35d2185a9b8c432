/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.quanevan.tyty.common.customView;

public final class PlaceholderTwo
{
   // Placeholder.
}
