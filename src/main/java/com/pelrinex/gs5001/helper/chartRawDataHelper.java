/*
 * Declares an empty public class in the helper package that has no members.
 */
package com.pelrinex.gs5001.helper;

public class chartRawDataHelper {
}
