/*
 * Callback that receives the Menu object once a selection finishes.
 */
package com.fenmeria.activity.menumanagement;

import com.fenmeria.model.Menu;

public interface MenuContentListener {
    void onSelectionComplete(Menu menuMastObject);
}
