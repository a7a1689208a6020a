/*
 * Holds five public static mutable strings, each initially empty, shared across the whole process.
 */
package com.fenmeria.cloud.services;

public class Config {
    public static String content = "";
    public static String imageUrl = "";
    public static String title = "";
    public static String type = "";
    public static String website = "";
}
