/*
 * Shows the service market screen. It inflates the layout, applies the shared orientation setting,
 * installs the toolbar as the action bar, then fills the frame container with one of two splash
 * fragments and sets a matching title. The fragment used depends on which flavor constant's
 * description equals the literal "reposPlay". If neither does, the frame stays empty and the bar
 * keeps its defaults. The home arrow closes the activity.
 */
package com.fenmeria.activity.market;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.util.ScreenOrientationManager;

public class ServiceMarketActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_market);
        ScreenOrientationManager.setScreenOrientaion(ServiceMarketActivity.this);

        Toolbar toolBar = findViewById(R.id.toolbar);
        // This must run before the getSupportActionBar calls below, which would return null
        // without it.
        setSupportActionBar(toolBar);

        if("reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())){ //REPOS
            ServiceMarketSplashFragmentRepos fragment = new ServiceMarketSplashFragmentRepos();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replace removes any fragment already in the container. Commit is asynchronous, so
            // the fragment attaches after onCreate returns.
            fragmentTransaction.replace(R.id.frame_container, fragment, null);
            fragmentTransaction.commit();

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(LoginActivity.getStringResources().getString(R.string.repossub));
            // Passing null falls back to the theme's default up indicator.
            getSupportActionBar().setHomeAsUpIndicator((android.graphics.drawable.Drawable) null);
        } else if("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())){ // BUPOS
            ServiceMarketSplashFragmentBuPos fragment = new ServiceMarketSplashFragmentBuPos();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment, null);
            fragmentTransaction.commit();

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(LoginActivity.getStringResources().getString(R.string.marketpossub));
            getSupportActionBar().setHomeAsUpIndicator((android.graphics.drawable.Drawable) null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows a menu with no items of its own; the up arrow comes from the action
        // bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this activity, and any other item goes to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
