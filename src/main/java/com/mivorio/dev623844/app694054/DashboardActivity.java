package com.mivorio.dev623844.app694054;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A base activity with a dashboard, or main root fragment with list of dashboard items
 */

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView backgroundImage;

    int dashboardIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRootScreen()) {
            ActionBar ab = getSupportActionBar();
            if (ab != null)
                ab.setDisplayHomeAsUpEnabled(false);
        }
        else {
            // figure out where in the list of dashboard items this activity is
            if (dashboardIndex == -1) {
                String[] items = getDashboardItems();
                String className = getClass().getName();
                String pkg = getPackageName()+".";
                dashboardIndex = -1;
                for (int i = 0; i < items.length; i++) {
                    if (className.equals(pkg+items[i])) {
                        dashboardIndex = i;
                        break;
                    }
                }
            }
        }
        if (shouldShowContentAd()) {
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdBanner.load(this, contentAdLayout, AdConfig.Placement.CONTENT);
        }
        // Called on every screen creation, whether or not a content ad is shown.
        AdBanner.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
            inflater.inflate(R.menu.dashboard_options_menu, menu);

        // add a share button to the action bar
        MenuItem shareAppItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareAppItem != null) {
            shareAppItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareAppItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image drawables so they are not held after the activity is destroyed.
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share) {
            // Share is handled here first; other items go to MenuItemHandler, then to the
            // superclass.
            startActivity(ShareHelper.createShareIntent(this));
            return true;
        }
        if (MenuItemHandler.handleOptionsItem(this, item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns true if the current screen is the application's root screen
     * @return true if current screen is root screen
     */
    protected abstract boolean isRootScreen();

    /**
     * Returns true if we need a content ad
     * @return true if should show content ad
     */
    protected abstract boolean shouldShowContentAd();
}
