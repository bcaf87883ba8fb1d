/*
 * Hosts the main screen with its five tabs. On creation it reads two launch flags from the intent,
 * attaches server-push handling and product setup, then installs a custom action bar, a navigation
 * drawer locked closed and a MainTabFragment that owns the tabs. A static instance lets other code
 * reach the most recently built activity, and the constructor resets shared static state in
 * QuoteMgr, ActionDialog and MainTradeFragment. Result codes from child activities
 * (onActivityResult) and from trade screens (onTradeResult) become a tab switch, and for the
 * history tab also a type selection. The connection listener is registered only between onResume
 * and onPause.
 */
package com.gt.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTConnectionChangeListener;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushDispatcher;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.mode.cash.ui.OrderSettingFragment.OnTradeResultListener;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.dialog.ConnectionFailureDialog;
import com.gt.ui.dialog.PopupExitDialog;
import com.gt.ui.history.CustomPeriodFragment.OnChangePeriodListener;
import com.gt.ui.history.MainHistFragment;
import com.gt.ui.symbols.MainQuoteFragment;
import com.gt.ui.trade.MainTradeFragment;
import com.gt.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class MainTabActivity extends FragmentStateControlActivity implements
        OnTradeResultListener, OnChangePeriodListener {
    private Thread mainThread;

    /**
     * Set to the most recently constructed activity and never cleared in this class, so
     * getInstance and the static selectTab act on that object.
     */
    private static MainTabActivity instance = null;

    /**
     * MainTabFragment stores fragment references in this bundle through
     * FragmentManager.putFragment and reads them back with getFragment, under keys such as
     * "main_tab" and "main_quote".
     */
    private Bundle extras = new Bundle();// 傳遞參數
    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    private PopupExitDialog exitDialog = null;

    private GTConnectionChangeListener connectionListener;
    /**
     * Launch flags read from the intent in onCreate. Either one makes setupContent open tab 4
     * instead of tab 0.
     */
    private boolean changeMode, newSettings;

    public static MainTabActivity getInstance() {
        return instance;
    }

    /**
     * Runs before onCreate. Each new activity object therefore resets the static state below, and
     * instance points at it before ProductMgr.init reads it in onCreate.
     */
    public MainTabActivity() {
        super();
        tabCache.clear();
        extraMap = new HashMap();
        extraMap.clear();
        tabFragment = new MainTabFragment();
        mainThread = Thread.currentThread();
        connectionListener = new GTConnectionChangeListener(this);
        changeMode = false;
        newSettings = false;
        QuoteMgr.resetAll();
        ActionDialog.clearState();
        MainTradeFragment.resetSelectedTab();

        // 儲存 instance
        instance = this;
    }

    public void setBackKeyHandler(Runnable handler) {
        backKeyHandler = handler;
    }

    /**
     * When set, the back key runs this handler instead of showing the exit dialog. Passing null to
     * setBackKeyHandler brings the dialog back.
     */
    private Runnable backKeyHandler = null;

    private Map tabCache = new HashMap();
    private Map extraMap;

    public TabHost getTabHost() {
        return tabFragment.getTabHost();
    }

    MainTabFragment tabFragment;

    @SuppressLint("InlinedApi")
	private void setupContent() {
        // Android requires requestFeature to be called before setContentView adds content, so this
        // order must be kept.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(GTLayoutMgr.resolveLayoutId(R.layout.main_tab_activity));
        // setup action bar for tabs
        /* setup left action bar state */
        LayoutInflater inflater = LayoutInflater.from(this);
        // The custom action bar view is inflated without a parent and then given MATCH_PARENT in
        // both directions by setCustomView.
        View view = inflater.inflate(R.layout.main_tab_action_bar, null, false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(view,
                new android.support.v7.app.ActionBar.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
        setupActionBar();

        // The drawer is locked closed, so user swipes cannot open it. closeDrawerPanel closes the
        // panel with id left_drawer.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 設定ActionBarDrawerToggle
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle = new ActionBarDrawerToggle(
        		this,  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // syncState is posted so that it runs after the drawer layout has been laid out, which
        // makes the toggle indicator match the drawer's settled state.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        // 設置綁定
        drawerLayout.setDrawerListener(drawerToggle);


        // commit is asynchronous, so tabFragment usually has no view yet when selectTab is called
        // next. MainTabFragment then keeps the index as pendingTab and applies it in onCreateView.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.tab_container, tabFragment);
        transaction.commit();

        // Example: launched with ChangeMode=true this gives 4, the system tab. With neither flag
        // it gives 0, the quote tab.
        int tabIndex = (changeMode || newSettings ? 4 : 0);
        tabFragment.selectTab(tabIndex);

        // The listener is added to GTManager here. onResume and onPause then switch it on and off
        // with register and unregister.
        GTManager.getInstance().addOnConnectionChangeListener(
                this.connectionListener);

        PushMsgTabFragment.setActivity(this);
    }

    // Configuration改變時觸發的函數
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.log("MainTab", "MainTabActivity onCreate\n");
        super.onCreate(savedInstanceState);
        // All setup below, including setupContent and therefore drawerToggle, runs only when
        // isManagerReady() returns true.
        if (this.isManagerReady()) {

            Intent intent = getIntent();
            if (intent != null) {
                changeMode = intent.getBooleanExtra("ChangeMode", false);
                DebugLog.log("MainTab", "ChangeBusinessMode:%s\n", changeMode);
                newSettings = intent.getBooleanExtra("NewSettings", false);
                DebugLog.log("MainTab", "NewSettings:%s\n", newSettings);
            }

            GTServerPushDispatcher.getInstance().attachListener();
            GTConfig.getInstance().applyLocale(this);

            // init product mgr
            ProductMgr.init(MainTabActivity.getInstance());

            // 掛上ActionBar
            setupContent();
        }
    }

    /**
     * Closes the panel with id left_drawer; the drawer layout itself is assigned in setupContent.
     */
    public void closeDrawerPanel() {
        drawerLayout.closeDrawer(findViewById(R.id.left_drawer));
    }

    /**
     * Can be called from a background thread: runOnUiThread posts the icon refresh to the UI
     * thread, or runs it at once when already on that thread.
     */
    public void refreshUnreadBadge() {
        this.runOnUiThread(this.refreshBadgeTask);
    }

    /**
     * One reusable task, so repeated badge refreshes always post the same Runnable.
     */
    private final Runnable refreshBadgeTask = new Runnable() {
        @Override
        public void run() {
            tabFragment.updateMailIcon();
        }
    };

    /**
     * index is a tab position from 0 to 4. Returns null when that tab's fragment doesn't exist yet
     * or isn't a PushMsgTabFragment.
     */
    public PushMsgTabFragment getFragment(int index) {
        return tabFragment.getFragmentAt(index);
    }

    public PushMsgTabFragment getCurrentFragment() {
        return tabFragment.getCurrentFragment();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is always consumed (true) on key-up. Any other key goes to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyHandler != null) {
                backKeyHandler.run();
            } else {
                // The dialog is built once and then reused. The isShowing check stops a second
                // show while it is already open.
                if (exitDialog == null) {
                    exitDialog = PopupExitDialog.create(this);
                }
                if (!exitDialog.isShowing()) {
                    exitDialog.showDialog(this, this.getSupportFragmentManager());
                }
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        DebugLog.log("MainTab", "MainTabActivity onPause\n");
        // The connection listener stays active only while the activity is in the foreground.
        connectionListener.unregister();
        super.onPause();
    }

    @Override
    protected void onResume() {
        DebugLog.log("MainTab", "MainTabActivity onResume\n");
        connectionListener.register();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The locale is reapplied to the base context before any dialog or tab switch for this
        // result.
        GTConfig.getInstance().applyLocale(this.getBaseContext());
        switch (requestCode) {
            // Request 20 shows ConnectionFailureDialog with argument 2, and only when the child
            // returned RESULT_OK.
            case 20:
                if (resultCode == RESULT_OK) {
                    ConnectionFailureDialog.show(this, getSupportFragmentManager(), 2);
                }
                break;
            case 21:
            case 22:
            case 23:
                // For requests 21–23 only non-OK results act. Results 3, 7 and 8 open tab 2
                // (trade), results 4, 5 and 6 open tab 3 (history), and any other code does
                // nothing.
                if (resultCode != RESULT_OK) {
                    if (resultCode == 3) {
                        getTabHost().setCurrentTab(2);
                    } else if (resultCode == 4) {
                        // Example: request 23 with result 4 selects history type 1. Requests 21
                        // and 22 with result 4 select type 0.
                        boolean currentCash = (requestCode == 23);
                        PushMsgTabFragment pmtf = getFragment(3);
                        // The type is set on the existing history fragment, if there is one,
                        // before the tab switch. If the fragment is not created yet, only the
                        // switch happens.
                        if (pmtf != null && pmtf instanceof MainHistFragment) {
                            ((MainHistFragment) pmtf)
                                    .selectType((currentCash ? 1 : 0));
                        }
                        getTabHost().setCurrentTab(3);
                    } else if (resultCode == 5) {
                        PushMsgTabFragment pmtf = getFragment(3);
                        if (pmtf != null && pmtf instanceof MainHistFragment) {
                            ((MainHistFragment) pmtf)
                                    .selectType(0);
                        }
                        getTabHost().setCurrentTab(3);
                    } else if (resultCode == 6) {
                        PushMsgTabFragment pmtf = getFragment(3);
                        if (pmtf != null && pmtf instanceof MainHistFragment) {
                            ((MainHistFragment) pmtf)
                                    .selectType(1);
                        }
                        getTabHost().setCurrentTab(3);
                    } else if (resultCode == 7) {
                        // The trade sub-tab is stored statically on MainTradeFragment before the
                        // switch to tab 2: 0 for result 7, 1 for result 8.
                        MainTradeFragment.setSelectedTab(0);
                        getTabHost().setCurrentTab(2);
                    } else if (resultCode == 8) {
                        MainTradeFragment.setSelectedTab(1);
                        getTabHost().setCurrentTab(2);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing before any activity exists, or for indexes outside 0–4, the five tabs that
     * MainTabFragment builds.
     */
    public static void selectTab(int index) {
        if (instance != null && (index >= 0 && index < 5)) {
            instance.getTabHost().setCurrentTab(index);
        }
    }

    @Override
    public void onTradeResult(int resultCode) {
        // First restores the action bar header for the visible tab. On tab 0 the symbol button is
        // shown again. On tab 2 the period title shows the alarm text when the config index is 1,
        // and the booking text otherwise.
        if (getTabHost().getCurrentTab() == 0) {
            PushMsgTabFragment pmtf = getFragment(0);
            if (pmtf != null && pmtf instanceof MainQuoteFragment) {
                View headView = getSupportActionBar().getCustomView();
                View layout = headView.findViewById(R.id.symbol_button);
                layout.setVisibility(View.VISIBLE);
            }
        } else if (getTabHost().getCurrentTab() == 2) {
            PushMsgTabFragment pmtf = getFragment(2);
            if (pmtf != null && pmtf instanceof MainTradeFragment) {
                View headView = getSupportActionBar().getCustomView();
                TextView bookingButton = (TextView) headView.findViewById(R.id.trade_period_title);
                if (UserMgr.getInstance().getConfigIndex() == 1) {
                    bookingButton.setText(R.string.check_alarm);
                } else {
                    bookingButton.setText(R.string.check_booking);
                }
            }
        }
        // Routing mirrors onActivityResult, with two differences. RESULT_OK and 2 both do nothing.
        // Result 4 takes the history type from UserMgr's config index instead of a request code:
        // config 1 gives type 1, anything else type 0.
        if (resultCode != RESULT_OK && resultCode != 2) {
            if (resultCode == 3) {
                getTabHost().setCurrentTab(2);
            } else if (resultCode == 4) {
                boolean currentCash = (UserMgr.getInstance().getConfigIndex() == 1);
                PushMsgTabFragment pmtf = getFragment(3);
                if (pmtf != null && pmtf instanceof MainHistFragment) {
                    ((MainHistFragment) pmtf)
                            .selectType((currentCash ? 1 : 0));
                }
                getTabHost().setCurrentTab(3);
            } else if (resultCode == 5) {
                PushMsgTabFragment pmtf = getFragment(3);
                if (pmtf != null && pmtf instanceof MainHistFragment) {
                    ((MainHistFragment) pmtf)
                            .selectType(0);
                }
                getTabHost().setCurrentTab(3);
            } else if (resultCode == 6) {
                PushMsgTabFragment pmtf = getFragment(3);
                if (pmtf != null && pmtf instanceof MainHistFragment) {
                    ((MainHistFragment) pmtf)
                            .selectType(1);
                }
                getTabHost().setCurrentTab(3);
            } else if (resultCode == 7) {
                MainTradeFragment.setSelectedTab(0);
                getTabHost().setCurrentTab(2);
            } else if (resultCode == 8) {
                MainTradeFragment.setSelectedTab(1);
                getTabHost().setCurrentTab(2);
            }
        }
    }

    // Handles date-period changes for the History tab.
    @Override
    public void onPeriodChanged(int resultCode, Bundle extras) {
        // The period title is reset to the history-period text on every call. The date range
        // itself reaches only a MainHistFragment that is the current tab.
        View headView = getSupportActionBar().getCustomView();
        TextView tv = (TextView) headView.findViewById(R.id.trade_period_title);
        tv.setText(R.string.hist_period);

        if (getCurrentFragment() instanceof MainHistFragment) {
            ((MainHistFragment) getCurrentFragment())
                    .applyDateRange(resultCode, extras);
        }
    }

    /**
     * Returns the same bundle object every time, so fragments that store references through
     * putFragment all share it.
     */
    public Bundle getExtras() {
        return extras;
    }

}
