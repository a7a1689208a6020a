package com.fenmeria.util.language;

/**
 * A language the app can be shown in, as a row of the language list: its name and its flag
 * (a drawable resource id).
 */
public class LanguageList {
    public final String name;
    public final int flag;

    public LanguageList(String name, int flag) {
        this.name = name;
        this.flag = flag;
    }
}
