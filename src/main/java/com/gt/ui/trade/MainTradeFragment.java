/*
 * Hosts the trade tab: a header with floating profit, a horizontally scrolling user-info bar with
 * edge arrows, and a two-button switch that swaps a positions list or a pending-orders list into a
 * child container. The static selectedTab remembers the chosen button across instances, and
 * onCreateView and onResume restore it through onSwitchToggled. Server pushes arrive here, refresh
 * the header and switch labels, and are then forwarded to the one listener held in pushListener,
 * which every switch clears first. View updates are routed through runOnUiThread.
 */
package com.gt.ui.trade;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.mode.cash.ui.CashPendingOrderListSubFragment;
import com.gt.mode.cash.ui.PositionListSubFragment;
import com.gt.trade.UserMgr;
import com.gt.ui.MainTabActivity;
import com.gt.ui.MainTabTitleBar;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientHorizontalScrollView;
import com.gt.ui.customUI.ToggleSwitchView;
import com.gt.ui.dialog.PositionDetailsDialog;
import com.gt.util.StringFormatter;

public class MainTradeFragment extends PushMsgTabFragment implements GTManager.ServerPushRegister, ToggleSwitchView.OnSwitchToggledListener, PositionDetailsDialog.OnDialogDismissListener {
    /**
     * Shared by all instances; -1 means no tab chosen, which onCreateView treats as tab 0.
     */
    private static int selectedTab = -1;
    private UserInfoHorizontalBar userInfoBar;
    private MainTabTitleBar.TitleBarController titleBarController;
    EfficientHorizontalScrollView scrollView;
    ToggleSwitchView switchView = null;
    TextView floatingProfitView;
    private View rootView;
    private FrameLayout subFragmentContainer;
    String floatingProfitFormat;
    String positionsFormat;
    String ordersFormat;
    private PositionListSubFragment positionListFragment = null;
    private CashPendingOrderListSubFragment cashPendingFragment = null;
    /**
     * At most one forwarding target; the newest registerPushListener call replaces it and null
     * stops forwarding.
     */
    private GTManager.OnServerPushMsgListener pushListener = null;
    private boolean initialized = false;
    private boolean refreshing = false;


    public static void resetSelectedTab() {
        selectedTab = -1;
    }

    public static void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    @Override
    public void registerPushListener(GTManager.OnServerPushMsgListener listener) {
        this.pushListener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Stores a reference to this fragment in the activity's extras bundle under the key
        // main_trade.
        getFragmentManager().putFragment(MainTabActivity.getInstance().getExtras(), "main_trade", this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root view is inflated once and reused; on later calls it is detached from its old
        // parent before being returned, because Android does not let a view be added to a second
        // parent.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.main_trade_fragment), viewGroup, false);
            switchView = (ToggleSwitchView) this.rootView.findViewById(R.id.main_trade_switch);
            if (switchView != null) {
                switchView.setOnSwitchToggledListener(this);
            }


            // Count formats load only for config index 1; otherwise they stay null and
            // refreshPositionCounts leaves the switch labels alone.
            if (UserMgr.getInstance().getConfigIndex() == 1) {
                positionsFormat = getResources().getString(R.string.main_trade_tab_position_tr);
                ordersFormat = getResources().getString(R.string.main_trade_tab_pending_order_tr);
                refreshPositionCounts();
            }
            floatingProfitView = (TextView) this.rootView.findViewById(R.id.main_trade_profit_value);
            floatingProfitFormat = getResources().getString(R.string.main_trade_profit_float);
            refreshFloatingProfit();
            rootView.findViewById(R.id.main_trade_header).setVisibility(View.VISIBLE);
            this.scrollView = (EfficientHorizontalScrollView) this.rootView.findViewById(R.id.horizontal_scroll_view);
            this.userInfoBar = new UserInfoHorizontalBar(this.getActivity(), this.scrollView);
            final ImageView leftArrow = (ImageView) this.rootView.findViewById(R.id.left_arrow);
            final ImageView rightArrow = (ImageView) this.rootView.findViewById(R.id.right_arrow);
            // The left arrow hides at the left edge (l at most 0), the right arrow hides at or
            // past the maximum scroll, and both show in between; the visibility checks avoid
            // setting a state that is already in place.
            this.scrollView.setOnScrollChangedListener(new EfficientHorizontalScrollView.OnScrollChangedListener() {
                @Override
                public void onScrolled(int l, int t, int oldl, int oldt) {
                    boolean leftHidden = leftArrow.getVisibility() != View.VISIBLE;
                    boolean rightHidden = rightArrow.getVisibility() != View.VISIBLE;
                    if (l <= 0) {
                        if (!leftHidden) {
                            leftArrow.setVisibility(View.INVISIBLE);
                        }
                        if (rightHidden) {
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                    } else if (l >= scrollView.getMaxScrollX()) {
                        if (leftHidden) {
                            leftArrow.setVisibility(View.VISIBLE);
                        }
                        if (!rightHidden) {
                            rightArrow.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (leftHidden) {
                            leftArrow.setVisibility(View.VISIBLE);
                        }
                        if (rightHidden) {
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // The bar starts at the left edge, so only the right arrow shows before the first
            // scroll event.
            leftArrow.setVisibility(View.INVISIBLE);
            this.subFragmentContainer = (FrameLayout) this.rootView.findViewById(R.id.main_trade_sub_fragment_container);
            if (this.subFragmentContainer != null) {
                // Restores the remembered tab, or tab 0 when none is remembered, so the container
                // holds a sub-fragment once the view is created; with no container found, no
                // sub-fragment is built here.
                if (MainTradeFragment.selectedTab >= 0) {
                    this.switchView.setSelectedIndex(MainTradeFragment.selectedTab);
                    this.onSwitchToggled(this.switchView, MainTradeFragment.selectedTab);
                } else {
                    this.switchView.setSelectedIndex(0);
                    this.onSwitchToggled(this.switchView, 0);
                }
            }
            this.userInfoBar.refresh();
            this.userInfoBar.refreshViews();
        } else {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }

        return this.rootView;
    }

    @Override
    public MainTabTitleBar.TitleBarController getTitleBarController() {
        // Built once and reused; the title depends on config index 1, and demo accounts get a
        // right-hand demo button whose text size is 9.5 for en_US and 14 otherwise.
        if (titleBarController == null) {
            titleBarController = new MainTabTitleBar.TitleBarController();
            titleBarController.setTitleVisible(true);
            if (UserMgr.getInstance().getConfigIndex() == 1) {
                titleBarController.setTitle(R.string.main_menu_item_trade);
            } else {
                titleBarController.setTitle(R.string.main_menu_item_portfolio);
            }
            if (GTConfig.getInstance().isDemoAccount()) {
                float textSize = 14;
                if (GTConfig.getInstance().getLanguage().equals("en_US")) {
                    textSize = 9.5f;
                }
                titleBarController.setRightButton(true, R.drawable.demo_icon_small_tabtitle, null);
                titleBarController.setRightButtonText(R.string.demo, textSize);
            }
        }
        return this.titleBarController;
    }

    @Override
    public void onDialogDismiss(DialogFragment fragment) {
    }

    /**
     * Server推送
     */
    @Override
    public void onPriceUpdate(String productCode) {
        // Price pushes leave the header alone and only go to the registered sub-fragment listener.
        if (this.pushListener != null) {
            this.pushListener.onPriceUpdate(productCode);
        }
    }

    /**
     * 用户信息推送接口
     */
    @Override
    public void onUserInfoUpdate() {
        // User-info pushes scroll the info bar back, refresh profit and counts, then forward to
        // the listener.
        this.userInfoBar.resetScroll();
        this.refreshFloatingProfit();
        this.refreshPositionCounts();
        if (this.pushListener != null) {
            this.pushListener.onUserInfoUpdate();
        }

    }

    /**
     * 部位推送接口
     */
    @Override
    public void onPositionUpdate() {
        // Same refresh and forwarding as onUserInfoUpdate.
        this.userInfoBar.resetScroll();
        this.refreshFloatingProfit();
        this.refreshPositionCounts();
        if (this.pushListener != null) {
            this.pushListener.onPositionUpdate();
        }

    }

    /**
     * 商品数据推送接口
     */
    @Override
    public synchronized void onProductUpdate(String productCode) {
        // Product and order pushes only refresh the switch counts before forwarding; these two
        // handlers are synchronized on this fragment.
        this.refreshPositionCounts();
        if (this.pushListener != null) {
            this.pushListener.onProductUpdate(productCode);
        }

    }

    /**
     * 订单资料推送接口
     */
    @Override
    public synchronized void onOrderUpdate() {
        this.refreshPositionCounts();
        if (this.pushListener != null) {
            this.pushListener.onOrderUpdate();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the remembered tab differs from the switch, for example after setSelectedTab was
        // called elsewhere, the switch and the sub-fragment are brought in line. After
        // resetSelectedTab the value is -1, which matches no case in onSwitchToggled, so only the
        // push listener is cleared.
        if (MainTradeFragment.selectedTab != this.switchView.getSelectedIndex()) {
            this.switchView.setSelectedIndex(MainTradeFragment.selectedTab);
            this.onSwitchToggled(this.switchView, MainTradeFragment.selectedTab);
        }
        this.userInfoBar.resetScroll();
        this.refreshFloatingProfit();
        this.refreshPositionCounts();
    }

    @Override
    public void onSwitchToggled(ToggleSwitchView toggleView, int whichButtonIndex) {
        // Clears the forwarding target first so the sub-fragment being replaced stops receiving
        // pushes; the new sub-fragment is handed this fragment as its push register.
        this.registerPushListener(null);


        // Index 0 shows the positions list and index 1 the pending orders; each toggle builds a
        // new sub-fragment and replaces the container's current one, while any other index leaves
        // the container unchanged.
        switch (whichButtonIndex) {
            case 0:
                MainTradeFragment.selectedTab = 0;
                FragmentTransaction positionTransaction = this.getChildFragmentManager().beginTransaction();
                UserMgr.getInstance().getConfigIndex();

                this.positionListFragment = new PositionListSubFragment();
                this.positionListFragment.setServerPushRegister(this);

                positionTransaction.replace(R.id.main_trade_sub_fragment_container, this.positionListFragment);
                positionTransaction.commit();
                break;
            case 1:
                MainTradeFragment.selectedTab = 1;

                FragmentTransaction orderTransaction = this.getChildFragmentManager().beginTransaction();
                UserMgr.getInstance().getConfigIndex();

                this.cashPendingFragment = new CashPendingOrderListSubFragment();
                this.cashPendingFragment.setPushRegister(this);

                orderTransaction.replace(R.id.main_trade_sub_fragment_container, this.cashPendingFragment);
                orderTransaction.commit();
                break;
        }
    }

    private void refreshFloatingProfit() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Does nothing until onCreateView has found the profit view.
                if (floatingProfitView != null) {
                    double floatingProfit = UserMgr.getInstance().getNativeFloatingProfit();
                    String text = String.format(floatingProfitFormat, StringFormatter.formatAmount(floatingProfit));
                    floatingProfitView.setText(text);
                    // Negative profit shows red, positive shows green, and exactly zero shows
                    // white.
                    if (floatingProfit < 0.0D) {
                        floatingProfitView.setTextColor(Color.RED);
                    } else if (floatingProfit > 0.0D) {
                        floatingProfitView.setTextColor(Color.argb(255, 56, 171, 49));
                    } else {
                        floatingProfitView.setTextColor(Color.WHITE);
                    }
                }
            }
        });
    }

    private void refreshPositionCounts() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Skipped until the switch view exists, and for config indexes other than 1,
                // whose count formats are not loaded.
                if (MainTradeFragment.this.switchView != null && positionsFormat != null) {
                    int count = UserMgr.getInstance().getNumOfPositions();
                    String text = String.format(positionsFormat, count);
                    MainTradeFragment.this.switchView.setLeftBtnText(text);
                    count = UserMgr.getInstance().getNumOfOrders();
                    text = String.format(ordersFormat, count);
                    MainTradeFragment.this.switchView.setRightBtnText(text);
                }

            }
        });
    }

    /**
     * A task that schedule() runs on the UI thread; a run still waiting is replaced, so several
     * schedules before it runs give one run.
     */
    public static abstract class SyncRunnable implements Runnable {
        public void schedule() {
            syncHandler.removeCallbacks(this);
            syncHandler.post(this);
        }
    }
}
