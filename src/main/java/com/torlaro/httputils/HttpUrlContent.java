/*
 * Declares an empty public class with no fields or methods.
 */
package com.torlaro.httputils;

public class HttpUrlContent {
}
