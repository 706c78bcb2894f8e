package com.oblera.scm.nextgenapp.utils;

/**
 * Joins URL parts with exactly one slash between them.
 */
public class UrlConstructor {

    public static String concatenate(String base, String part) {
        String start = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String end = part.startsWith("/") ? part.substring(1) : part;
        return start + "/" + end;
    }
}
