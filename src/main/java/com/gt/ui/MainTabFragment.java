/*
 * Builds and drives the main screen's tab bar. A GTFragmentTabHost with its own widget hidden
 * holds five fragments (quote, chart, trade, history, system), while custom indicator views in
 * separate portrait and landscape containers act as the visible buttons. Each indicator is keyed
 * by its tab's title string resource, and the same id forms the tab tag "tab"+id, so
 * getTabTitleRes links a tab index to its indicator, its tag and its fragment. Clicks and tab
 * changes both go through selectTab, which highlights indicators, notifies the fragment and
 * updates the title bar; a selection made before onCreateView waits in pendingTab.
 */
package com.gt.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.BulletinMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.charts.MainChartFragment;
import com.gt.ui.history.MainHistFragment;
import com.gt.ui.symbols.MainQuoteFragment;
import com.gt.ui.system.MainSystemFragment;
import com.gt.ui.trade.MainTradeFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MainTabFragment extends Fragment implements View.OnClickListener {

    private MainTabTitleBar titleBar;
    GTFragmentTabHost tabHost;

    private LayoutInflater inflater;
    private ViewGroup headerContainer;
    private ViewGroup portraitTabContainer, landscapeTabContainer;

    /**
     * -1 means nothing is pending. Set when selectTab runs before onCreateView has created
     * tabHost.
     */
    private int pendingTab = -1;
    /**
     * Indicator views keyed by title string resource id. A key that is present means its view has
     * already been added to the container.
     */
    private Map portraitTabViews = new HashMap(), landscapeTabViews;

    public MainTabFragment() {
        super();
        portraitTabViews.clear();
        landscapeTabViews = new HashMap();
        landscapeTabViews.clear();
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    // 創造ActionBar 的 Tab css
    private void addPortraitTab(int titleRes, int res) {

        // The first call for a title inflates an indicator, tags it with titleRes for onClick and
        // adds it to the container. Later calls only replace the icon, which is how updateMailIcon
        // swaps the system icon.
        View view;
        if (portraitTabViews.get(titleRes) == null) {
            String tabTitle = getString(titleRes);
            // add
            view = this.inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.main_tab_portrait_indicator),
                                         portraitTabContainer, false);

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setTextColor(getResources().getColorStateList(R.color.main_tab_text_color));
            tv.setText(tabTitle);

            ImageView iv = (ImageView) view.findViewById(R.id.icon);
            iv.setImageResource(res);
            iv.setScaleType(ImageView.ScaleType.CENTER);

            portraitTabContainer.addView(view);
            view.setTag(titleRes);
            view.setOnClickListener(this);
            view.setClickable(true);
            portraitTabViews.put(titleRes, view);
        } else {
            view = (View) portraitTabViews.get(titleRes);
            ImageView iv = (ImageView) view.findViewById(R.id.icon);
            iv.setImageResource(res);
        }
    }


    // 在Landscape螢幕時所顯示的Layout
    private void addLandscapeTab(int titleRes, int res) {
        // Works like addPortraitTab but on the landscape container. It keeps its own map, so each
        // orientation has separate views.
        View view;
        if (landscapeTabViews.get(titleRes) == null) {
            String tabTitle = getString(titleRes);
            // add
            view = this.inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.main_tab_landscape_indicator),
                                         landscapeTabContainer, false);

            TextView tv = (TextView) view.findViewById(R.id.title);
            tv.setTextColor(getResources().getColorStateList(R.color.main_tab_text_color));
            tv.setText(tabTitle);

            ImageView iv = (ImageView) view.findViewById(R.id.icon);
            iv.setImageResource(res);
            iv.setScaleType(ImageView.ScaleType.CENTER);

            landscapeTabContainer.addView(view);
            view.setTag(titleRes);
            view.setOnClickListener(this);
            view.setClickable(true);
            landscapeTabViews.put(titleRes, view);
        } else {
            view = (View) landscapeTabViews.get(titleRes);
            ImageView iv = (ImageView) view.findViewById(R.id.icon);
            iv.setImageResource(res);
        }
    }

    private TabHost.TabSpec createTabSpec(int titleRes, int res) {
        String tabTitle = getString(titleRes);
        // createTabSpec sets the tag "tab"+titleRes, and getFragmentAt and selectTab rebuild this
        // tag to find a tab's fragment. The indicator text set here never shows, because
        // onCreateView hides the TabWidget.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + titleRes);
        tabSpec.setIndicator(tabTitle);

        addPortraitTab(titleRes, res);
        addLandscapeTab(titleRes, res);

        return tabSpec;
    }

    /**
     * Maps tab positions 0–4 to title resources. Tab 2 depends on UserMgr's config index: 1 gives
     * the cash title, anything else the margin title. Any other index returns 0.
     */
    public int getTabTitleRes(int tabIndex) {
        int titleRes = 0;
        switch (tabIndex) {
            // 市場動態
            case 0:
                titleRes = R.string.tab_title_quote;
                break;
            // 圖表
            case 1:
                titleRes = R.string.tab_title_chart;
                break;
            // 操盤
            case 2:
                if (UserMgr.getInstance().getConfigIndex() == 1) {
                    titleRes = R.string.tab_title_trade_cash;
                } else {
                    titleRes = R.string.tab_title_trade_margin;
                }
                break;
            // 報表
            case 3:
                titleRes = R.string.tab_title_hist;
                break;
            // 系統
            case 4:
                titleRes = R.string.tab_title_system;
                break;
            default:
                break;
        }
        return titleRes;
    }

    public void selectTab(int tabIndex) {
        // Before onCreateView the index is only remembered. Once the host exists, a negative index
        // is ignored.
        if (tabHost == null) {
            pendingTab = tabIndex;
        } else {
            if (tabIndex >= 0) {
                pendingTab = -1;
                tabHost.setCurrentTab(tabIndex);
                // Set up tab-styles for all tabs
                for (Map.Entry<Integer, View> entry : (Set<Map.Entry>) portraitTabViews.entrySet()) {
                    entry.getValue().setSelected(false);
                }
                for (Map.Entry<Integer, View> entry : (Set<Map.Entry>) landscapeTabViews.entrySet()) {
                    entry.getValue().setSelected(false);
                }
                int titleRes = getTabTitleRes(tabIndex);
                View v = (View) portraitTabViews.get(titleRes);
                if (v != null) {
                    v.setSelected(true);
                }
                v = (View) landscapeTabViews.get(titleRes);
                if (v != null) {
                    v.setSelected(true);
                }
                String tabTag = "tab" + titleRes;
                // The fragment is looked up by the tag used in createTabSpec. If the tab host has
                // not created it yet, the tab callback and title bar update are skipped.
                PushMsgTabFragment pmtf = (PushMsgTabFragment) tabHost.getTabFragment(tabTag);
                if (pmtf != null) {
                    pmtf.getTabHandler().onTabSelected();
                    titleBar.update(pmtf.getTitleBarController());
                }
            }
        }
    }

    private void initTitleBar() {
        titleBar = new MainTabTitleBar(getActivity(), R.id.action_bar_title,
                                       R.id.trade_period_title, R.id.trade_period_button,
                                       R.id.symbol_button, R.id.trade_records_button, R.id.trade_close_records_button);
    }

    public void updateMailIcon() {
        // Example: 2 unread mails and 0 unread bulletins give 2, so the system indicators switch
        // to the tab_bar_system_w icon. A count of 0 restores tab_bar_system.
        int count = UserMgr.getInstance().getNumOfUnreadMails() + BulletinMgr.instance().getNumOfUnreadBulletins();
        if (count > 0) {
            addPortraitTab(R.string.tab_title_system, R.drawable.tab_bar_system_w);
            addLandscapeTab(R.string.tab_title_system, R.drawable.tab_bar_system_w);
        } else {
            addPortraitTab(R.string.tab_title_system, R.drawable.tab_bar_system);
            addLandscapeTab(R.string.tab_title_system, R.drawable.tab_bar_system);
        }
    }

    public PushMsgTabFragment getFragmentAt(int index) {
        PushMsgTabFragment fragment = null;
        int titleRes = getTabTitleRes(index);
        String tabTag = "tab" + titleRes;
        // Tag example: index 3 gives "tab" followed by the tab_title_hist id, which is the tag
        // createTabSpec gave the history tab.
        Fragment f = ((GTFragmentTabHost) getTabHost()).getTabFragment(tabTag);
        if (f != null && (f instanceof PushMsgTabFragment)) {
            fragment = (PushMsgTabFragment) f;
        }
        return fragment;
    }

    public PushMsgTabFragment getCurrentFragment() {
        // Unlike getFragmentAt, this looks the fragment up in this fragment's FragmentManager by
        // the current tab tag. A null manager gives null.
        String tabTag = tabHost.getCurrentTabTag();
        PushMsgTabFragment fragment = null;
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            fragment = null;
        } else {
            Fragment f = fm.findFragmentByTag(tabTag);
            if (f != null && (f instanceof PushMsgTabFragment)) {
                fragment = (PushMsgTabFragment) f;
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stores a reference to this fragment in the activity's extras under "main_tab".
        // MainTabActivity.getInstance() must already be set, which the activity constructor does.
        getFragmentManager().putFragment(MainTabActivity.getInstance()
                .getExtras(), "main_tab", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.main_tab_fragment), container, false);
        headerContainer = (ViewGroup) view.findViewById(R.id.header_container);
        portraitTabContainer = (ViewGroup) view.findViewById(R.id.portrait_tab_container);
        landscapeTabContainer = (ViewGroup) view.findViewById(R.id.landscape_tab_container);
        initTitleBar();
        // Only the container for the current orientation is visible. createTabSpec fills both
        // containers below, so onConfigurationChanged mostly toggles visibility.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitTabContainer.setVisibility(View.GONE);
            landscapeTabContainer.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitTabContainer.setVisibility(View.VISIBLE);
            landscapeTabContainer.setVisibility(View.GONE);
        }


        tabHost = (GTFragmentTabHost) view.findViewById(R.id.tab_host);
        // Tab fragments go into the R.id.content view through the manager this fragment belongs
        // to. The built-in TabWidget is hidden because the indicator containers replace it.
        tabHost.setup(getActivity(), getFragmentManager(), R.id.content);
        tabHost.setFocusable(true);
        tabHost.getTabWidget()
                .setVisibility(View.GONE);

        // Specs are created in index order, so positions 0–4 match getTabTitleRes. Creating each
        // spec also adds its portrait and landscape indicators.
        final TabHost.TabSpec quoteTab = createTabSpec(getTabTitleRes(0), R.drawable.tab_bar_quote);
        TabHost.TabSpec chartTab = createTabSpec(getTabTitleRes(1), R.drawable.tab_bar_chart);
        TabHost.TabSpec tradeTab = createTabSpec(getTabTitleRes(2), R.drawable.tab_bar_order);
        TabHost.TabSpec historyTab = createTabSpec(getTabTitleRes(3), R.drawable.tab_bar_history);
        TabHost.TabSpec systemTab = createTabSpec(getTabTitleRes(4), R.drawable.tab_bar_system);
        tabHost.addTab(quoteTab, MainQuoteFragment.class, null);
        tabHost.addTab(chartTab, MainChartFragment.class, null);
        tabHost.addTab(tradeTab, MainTradeFragment.class, null);
        tabHost.addTab(historyTab, MainHistFragment.class, null);
        tabHost.addTab(systemTab, MainSystemFragment.class, null);
        // The unselected fragment is cast to PushMsgTabFragment, so every tab fragment class added
        // above must be one.
        tabHost.setOnTabUnselectListener(new GTFragmentTabHost.OnTabUnselectListener() {
            @Override
            public void onTabUnselected(Fragment f) {
                if (f != null) {
                    PushMsgTabFragment fragment = (PushMsgTabFragment) f;
                    fragment.getTabHandler()
                            .onTabUnselected();
                }
            }
        });
        // Every tab change, including setCurrentTab calls from onClick or MainTabActivity, is
        // routed through selectTab. This keeps highlighting, fragment callbacks and the title bar
        // in step.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                selectTab(tabHost.getCurrentTab());
            }
        });
        // Applies a selection requested before the view existed. When pendingTab is -1 nothing
        // changes.
        this.selectTab(pendingTab);

        // Runs after the indicators exist, so the system icon reflects the current unread counts.
        this.updateMailIcon();
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Indicators that already exist only get their icons reset here. Tab 4 is left out, so the
        // system icon chosen by updateMailIcon is kept.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portraitTabContainer.setVisibility(View.GONE);
            landscapeTabContainer.setVisibility(View.VISIBLE);
            this.addLandscapeTab(getTabTitleRes(0), R.drawable.tab_bar_quote);
            this.addLandscapeTab(getTabTitleRes(1), R.drawable.tab_bar_chart);
            this.addLandscapeTab(getTabTitleRes(2), R.drawable.tab_bar_order);
            this.addLandscapeTab(getTabTitleRes(3), R.drawable.tab_bar_history);
            this.titleBar.setPortrait(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitTabContainer.setVisibility(View.VISIBLE);
            landscapeTabContainer.setVisibility(View.GONE);
            this.addPortraitTab(getTabTitleRes(0), R.drawable.tab_bar_quote);
            this.addPortraitTab(getTabTitleRes(1), R.drawable.tab_bar_chart);
            this.addPortraitTab(getTabTitleRes(2), R.drawable.tab_bar_order);
            this.addPortraitTab(getTabTitleRes(3), R.drawable.tab_bar_history);
            this.titleBar.setPortrait(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // Only while tab 0 is current, the flag is forwarded to the fragment stored under
        // "main_quote" in the activity's extras, if one was stored.
        if (tabHost.getCurrentTab() == 0) {
            Fragment f = getFragmentManager().getFragment(MainTabActivity.getInstance().getExtras(), "main_quote");
            if (f != null) {
                f.onHiddenChanged(visible);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the title resource that addPortraitTab or addLandscapeTab set. Both trade
        // titles map to tab 2, because that tab's title depends on the config index.
        int tag = (Integer) view.getTag();

        {
            if (tag == R.string.tab_title_quote) {
                // 市場動態
                tabHost.setCurrentTab(0);
            } else if (tag == R.string.tab_title_chart) {
                // 圖表
                tabHost.setCurrentTab(1);
            } else if (tag == R.string.tab_title_trade_cash
                    || tag == R.string.tab_title_trade_margin) {
                // 操盤
                tabHost.setCurrentTab(2);
            } else if (tag == R.string.tab_title_hist) {
                // 報表
                tabHost.setCurrentTab(3);
            } else if (tag == R.string.tab_title_system) {
                // 系統
                tabHost.setCurrentTab(4);
            }
        }
    }

}
