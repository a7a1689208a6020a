package com.fenmeria.util.language;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder kept in a language row's tag.
 */
public final class LanguageListAdapter$Cell {
    public TextView name;
    public ImageView flag;
}
