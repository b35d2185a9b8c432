/*
 * Empty class with no fields or methods.
 */
package com.quanevan.service.common;

public class ReservedStub {
}
