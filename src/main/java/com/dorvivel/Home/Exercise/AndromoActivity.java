package com.dorvivel.Home.Exercise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen. Subclasses give their layout through setContentView(), and say whether
 * they are a detail screen, whether they have a toolbar and which screens are their parents.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    /** How long after the screen has started onDelayedAdLoad runs. */
    static final long DELAYED_AD_LOAD_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean delayedAdLoadPosted = false;
    private final Runnable delayedAdLoad = new Runnable() {
        public void run() {
            onDelayedAdLoad();
        }
    };

    /**
     * Opens parent screens by the class names that getParentClassNamesArray() gives.
     */
    public static class NavigationHelper {
        /**
         * True when one of the activity's parent class names names a screen of this app that can
         * be opened. The navigation style is the one the screen shows Up with ("material": the
         * toolbar's Up arrow).
         */
        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            return getParentIntent(activity) != null;
        }

        static Intent getParentIntent(AndromoActivity activity) {
            String[] classNames = activity.getParentClassNamesArray();
            if (classNames == null) {
                return null;
            }
            for (String className : classNames) {
                Intent intent = new Intent().setClassName(activity, className);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    return intent;
                }
            }
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!delayedAdLoadPosted) {
            delayedAdLoadPosted = true;
            handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent parent = NavigationHelper.getParentIntent(this);
            if (parent != null) {
                startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setToolbarTitle(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    /** Sets this screen's layout. */
    protected abstract void setContentView();

    protected boolean isDetailActivity() {
        return false;
    }

    /** The style applied over the theme of a detail screen: here one with no background image. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isParentReachable() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return null;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTypeForAnalytics() {
        return null;
    }

    protected String getActivityTitleForAnalytics() {
        return null;
    }

    /** Runs once, a short while after the screen has started. */
    public void onDelayedAdLoad() {
    }
}
