/*
 * Base activity that subclasses configure through abstract hooks. onCreate lays the detail style
 * over the theme, has the subclass set its layout, installs the toolbar as the action bar when
 * enabled, and turns on the up arrow when a parent is reachable. Pressing home resolves the first
 * parent class name that loads, starts that class with CLEAR_TOP and finishes this activity.
 * ReachabilityChecker uses the same lookup to decide reachability.
 */
package com.mivorio.dev230101.app312299;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isToolbarEnabled();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overlay goes on before super.onCreate and setContentView, so the views inflated
        // afterwards take the detail style.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // This must follow setContentView, because R.id.toolbar exists only once the subclass
            // has set its layout.
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when no toolbar was installed and the theme supplies none; then
        // no up arrow is set.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }
    }

    /** Called when ads are ready to be displayed; screens add their banners here. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = findParentClass();
            if (parent != null) {
                // CLEAR_TOP returns to an existing parent instance in the task and drops the
                // activities above it, instead of stacking a new copy; finish also removes this
                // screen.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        // Other items, and home when no parent class loads, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** The first class named by getParentClassNamesArray() that loads, or null. */
    Class<?> findParentClass() {
        // Names are tried in array order, and a name that fails to load is skipped. For example,
        // with {"x.Missing", "x.Home"} the class x.Home is returned. An empty array gives null.
        for (String name : getParentClassNamesArray()) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException e) {
                // try the next name
            }
        }
        return null;
    }

    public static class ReachabilityChecker {

        /** True when the activity names a parent class that loads and is not its own class. */
        public boolean isParentReachable(MivorioActivity activity, String type) {
            Class<?> parent = activity.findParentClass();
            // An activity that names its own class counts as unreachable, so a screen is never
            // offered as its own parent.
            return parent != null && parent != activity.getClass();
        }
    }
}
