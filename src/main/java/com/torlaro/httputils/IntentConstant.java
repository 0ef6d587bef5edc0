/*
 * Defines three string key constants for a web URL, a book id and a font type.
 */
package com.torlaro.httputils;

public class IntentConstant {
    public static final String WEB_URL = "web_url";

    public static final String BOOK_ID = "book_id";

    public static final String HREADER_FONT_TYPE="hreader_font_type";
}
