/*
 * Declares an empty helper class with no fields or methods.
 */
package com.solnevel.conductor.utils;

public class GmsHmsHelper {
}
