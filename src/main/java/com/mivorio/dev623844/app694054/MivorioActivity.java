package com.mivorio.dev623844.app694054;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of the gallery screens: the theme, the layout, the title, the up arrow and, where the
 * screen asks for one, a navigation drawer of the app's screens.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether a screen's ads are on: they are when it names an ad network, not "none".
     */
    public static class AdSettings {
        public boolean isEnabled(Context context, String network) {
            // Null or "none" turns ads off; any other name turns them on. The context is not read.
            return network != null && !"none".equals(network);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, so that the window and every view made
        // afterwards use it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * Lays out the screen; the screen's views exist once this returns.
     */
    protected void initContentView() {
        // The layout comes first: the drawer moves the laid-out view, so that view must already
        // exist.
        setPhotoLayout();
        setTitle(getActivityTitle());
        ActionBar ab = getSupportActionBar();
        // A theme without an action bar gives null.
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(true);
        if (hasNavigationDrawer())
            addNavigationDrawer();
    }

    private void addNavigationDrawer() {
        // All labels are resolved at creation, so a class missing from the manifest throws here
        // rather than on a tap.
        final String[] classes = getActivityClasses();
        String[] labels = new String[classes.length];
        PackageManager pm = getPackageManager();
        for (int i = 0; i < classes.length; i++)
            labels[i] = IntentLauncher.findActivity(this, classes[i]).loadLabel(pm).toString();

        // The laid-out screen moves into a drawer layout, beside the list that slides in.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Only the first child of the content is moved; the screen's layout must be a single root.
        View screen = content.getChildAt(0);
        content.removeView(screen);
        final DrawerLayout drawer = new DrawerLayout(this);
        // A DrawerLayout takes its main content as the first child; the drawers follow it.
        drawer.addView(screen, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ListView list = new ListView(this);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the next screen starts.
                drawer.closeDrawers();
                IntentLauncher.start(MivorioActivity.this, classes[position]);
            }
        });
        // The drawer is 240dp wide, which is 720px at density 3.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
        // Gravity.START makes the list a drawer that slides in from the start edge.
        drawer.addView(list, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        content.addView(drawer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handling runs first; an item it doesn't take goes to AppCompat.
        return MenuItemHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The theme the screen is shown in: by default the one the manifest gives it. Public, as the
     * platform's own (hidden) ContextThemeWrapper.getThemeResId() that it overrides.
     */
    public int getThemeResId() {
        return MenuItemHandler.getThemeId(this);
    }

    /**
     * Fills the screen's ad container; the base has none.
     */
    public void loadAds() {
    }

    /**
     * Read by AdBanner.load to show or hide the ad container.
     */
    protected abstract boolean isAdEnabled();

    /**
     * When true, initContentView wraps the layout in a drawer listing getActivityClasses().
     */
    protected abstract boolean hasNavigationDrawer();

    /**
     * The screens that the navigation drawer offers, by class name relative to the package.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getTitleText();

    /**
     * Set as the screen's title once the layout is in place.
     */
    protected abstract String getActivityTitle();

    /**
     * Sets the screen's content view.
     */
    protected abstract void setPhotoLayout();
}
