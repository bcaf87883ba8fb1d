/*
 * Drives a cash-mode order form that places, modifies or cancels one order for one symbol and
 * keeps its book prices live. setupOrder restores an OrderIntentHandler from the saved arguments,
 * looks up the product and binds the views. It then runs configureButtons, enableInputs,
 * resetOrderRows, refreshProductFields, refreshPrices and updateRangeLabels in that order, and
 * applies the modify or read-only close view last; a spinner selection reruns the same sequence.
 * Server pushes call updatePrice, which copies the book into the tier fields and posts a message
 * to uiHandler, so redraws go through handlerCallback and only while resumed. Button taps route by
 * view tag to submitNewOrder, submitModifyOrder or a cancel request, orderInFlight drops repeat
 * taps until orderReplyListener clears it, and exitToMainTab hides the form, shows the main tab
 * and reports to the host activity.
 */
package com.gt.mode.cash.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTConnectionChangeListener;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.mode.cash.CashPlaceOrderLogic;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.OrderPriceRangeConverter;
import com.gt.trade.PlaceOrderLogic;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.FragmentStateControlActivity;
import com.gt.ui.MainTabActivity;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.ui.customUI.EditTextCustomMenu;
import com.gt.ui.customUI.NumberInput;
import com.gt.ui.customUI.PriceIndicator;
import com.gt.ui.customUI.PricesContainerLinearLayout;
import com.gt.ui.dialog.PopupPendingOrderExistDialog;
import com.gt.ui.dialog.TradeResultDialog;
import com.gt.ui.symbols.QuoteListDataAdapter;
import com.gt.ui.trade.OrderDialogTitle;
import com.gt.ui.trade.PendingOrderExistAction;
import com.gt.util.DebugLog;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;
import com.gt.util.StringParser;

import java.util.ArrayList;

public class OrderSettingFragment extends Fragment implements GTManager.OnServerPushMsgListener {
    /**
     * View tags placed on backButton and submitButton by configureButtons, applyOrderToForm and
     * applyModifyOrderToForm; clickListener picks the action from whichever of these constants the
     * tapped button carries.
     */
    static final Integer TAG_BUY = 200;
    static final Integer TAG_SELL = 201;
    static final Integer TAG_DISMISS = 202;
    private static final Integer TAG_MODIFY = 203;
    private static final Integer TAG_CANCEL = 204;
    /**
     * Depth shown per side: index 0 is the top of book and indices 1 to 4 are dynamic tiers. It
     * sizes every tier array below and is also the layout count given to the price container in
     * bindViews.
     */
    private final int tierCount = 5;
    /**
     * Set just before a place, modify or cancel request is sent, and cleared by orderReplyListener
     * or by the catch blocks of the submit methods; clickListener ignores taps while it is set.
     */
    private boolean orderInFlight = false;
    String logTag = "OrderSettingFragment";
    /**
     * Bundle captured by setArguments; setupOrder restores the order intent from it on every call,
     * including each time the hidden fragment is shown again.
     */
    private Bundle savedArguments;
    FragmentStateControlActivity mainActivity;
    private GTConnectionChangeListener connectionListener;
    private OrderPriceRangeConverter priceRangeConverter;
    private PlaceOrderLogic placeOrderLogic;
    /**
     * Top-of-book snapshot copied from ProductMgr by updatePrice; the range converter and
     * checkOrder read askPrice and bidPrice from here rather than from the views.
     */
    private int askChangeDirection = 0;
    private int bidChangeDirection = 0;
    private double lastPrice = 0.0D;
    private double askPrice = 0.0D;
    private double bidPrice = 0.0D;

    /**
     * Per-tier book data filled by updatePrice and handed as one TierPrices bundle to the price
     * container in refreshPrices; askTierPrices[0] and bidTierPrices[0] also give the indicator
     * price and the price sent with a new order.
     */
    private double[] askTierPrices = new double[tierCount];
    private double[] bidTierPrices = new double[tierCount];
    private float[] askTierVolumes = new float[tierCount];
    private float[] bidTierVolumes = new float[tierCount];
    private boolean[] askTierNewlyAdded = new boolean[tierCount];
    private boolean[] bidTierNewlyAdded = new boolean[tierCount];
    private float[] askTierOrderVolumes = new float[tierCount];
    private float[] bidTierOrderVolumes = new float[tierCount];
    /**
     * Largest dynamic-tier volume over tiers 1 to tierCount-1 on each side, and the larger of the
     * two dynamic tier counts; all three are passed through to the price container unchanged.
     */
    private float askTierMaxVolume;
    private float bidTierMaxVolume;
    private int dynTierCount;

    OrderIntentHandler orderIntent;
    private String currencyUnit = "";
    private ActionBar actionBar;
    Product product = null;
    boolean productReady = false;
    /**
     * Prices of the order being modified, recorded by applyModifyOrderToForm; submitModifyOrder
     * refuses a modify whose typed prices still match these at the product's digits.
     */
    private double pendingLimitPrice = 0.0D;
    private double pendingStopPrice = 0.0D;
    /**
     * Created in setupOrder with handlerCallback and bound to the looper of the thread running
     * setupOrder; updatePrice posts what 0 or 1 to it, and it stays null until the first
     * setupOrder reaches that step.
     */
    Handler uiHandler;

    private PricesContainerLinearLayout priceContainer = null;
    View subTitleBackView;
    View limitPriceRow;
    View triggerPriceRow;
    private View trailingStopRow;
    View wagerRow;
    View rangeRow;
    private View directionRow;
    private View marginRow;
    private View commissionRow;
    private View gtcWarningRow;
    private TextView subtitleText;
    private TextView symbolText;
    private TextView headerText;
    private PriceIndicator priceIndicator;
    private TextView marketRangeText;
    private TextView limitRangeText;
    private TextView triggerRangeText;
    private TextView lotRangeText;
    private TextView valuePerPipText;
    private TextView marginText;
    private TextView commissionText;
    AdjustableNumericEdit lotEdit;
    private AdjustableNumericEdit limitPriceEdit;
    private AdjustableNumericEdit triggerPriceEdit;
    private NumberInput trailingStopInput;
    private AdjustableNumericEdit rangeEdit;
    private RadioGroup validityGroup;
    RadioButton gtcRadio;
    private RadioButton dayRadio;
    private TextView validityText;
    private Button backButton;
    Button submitButton;
    private Spinner directionSpinner;
    TextView titleText;
    FragmentManager fragmentManager;
    OrderSettingFragment.OnTradeResultListener tradeResultListener;
    boolean resumed = false;
    /**
     * Reply path for place, modify, cancel and pending-order-exists requests: it unblocks taps,
     * resumes pushes, leaves the form and only then shows the outcome dialog, so the dialog
     * appears over the main tab.
     */
    private final GTManager.OnServerReplyListener orderReplyListener = new GTManager.OnServerReplyListener() {
        @Override
        public void onServerReply(GTReqServerTask task, boolean success, GTServerMessage message, long arg) {
            orderInFlight = false;
            pushSubscriber.setSuspended(false);
            exitToMainTab();
            showReplyResult(success, message);
        }
    };
    final GTManager.OnServerReplyListener modifyReplyListener = new GTManager.OnServerReplyListener() {
        @Override
        public void onServerReply(GTReqServerTask task, boolean success, GTServerMessage message, long arg) {
            orderInFlight = false;
            pushSubscriber.setSuspended(false);
            exitToMainTab();
        }
    };
    /**
     * Attached to every numeric input but acts only on lot changes, since margin and commission
     * both scale with the lot; price, range and trailing-stop edits leave those figures alone.
     */
    private final NumberInput.OnTextChangedListener textChangeListener = new NumberInput.OnTextChangedListener() {
        @Override
        public void onTextChanged(AdjustableNumericEdit edit) {
            if (edit == lotEdit) {
                String lotText = edit.getText().toString();
                updateMarginFromText(lotText);
                updateCommissionFromText(lotText);
            }
        }
    };
    /**
     * Built with orderReplyListener, so a request sent from the pending-order-exists dialog ends
     * through the same reply path. For close orders setupOrder gives it the activity and target
     * order id; the submit methods give it the activity before showing that dialog.
     */
    private final PendingOrderExistAction pendingOrderAction = new PendingOrderExistAction(orderReplyListener);

    final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // setSelection in bindViews fires this listener with the index that already matches
            // the intent; returning early keeps that call and repeat selections of the same entry
            // from resetting the form.
            if (position == getOrderTypeIndex()) {
                return;
            }
            // Close orders keep their direction and only the type changes. Example: close position
            // 3 gives type 0; open position 5 gives type 5/2+1 = 3 with direction 5%2 = 1, which
            // getOrderTypeIndex maps back to 5.
            if (orderIntent.closeOrder) {
                // close list order: limit, stop, stop-limit, market
                orderIntent.orderType = position < 3 ? position + 1 : 0;
            } else {
                // entries come in buy/sell pairs: limit, stop, stop-limit, market
                orderIntent.orderType = position < 6 ? position / 2 + 1 : 0;
                orderIntent.tradeDirection = position % 2;
            }
            // Same sequence as setupOrder: enableInputs shows every row before resetOrderRows
            // hides those the new type does not use, and refreshProductFields(true) refills the
            // price and range inputs with defaults for the new type.
            configureButtons();
            enableInputs();
            resetOrderRows();
            refreshProductFields(true);
            refreshPrices();
            updateRangeLabels();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages come only from updatePrice. While paused, returning false drops the
            // message, so nothing is drawn into a form that is not resumed.
            if (!resumed) {
                return false;
            } else {
                switch (msg.what) {
                    // what 0 comes from price pushes and redraws prices only; what 1 comes from
                    // product, user, position and order pushes and also refreshes product-derived
                    // limits and range labels without resetting typed values.
                    case 0:
                        refreshPrices();
                        return true;
                    case 1:
                        refreshProductFields(false);
                        updateRangeLabels();
                        refreshPrices();
                        return true;
                    default:
                        return false;
                }
            }
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tags are boxed Integers, so they are compared with equals rather than ==. CANCEL
            // cancels the shown order; any other tag, DISMISS included, leaves the form.
            Object tag = v.getTag();
            if (TAG_BUY.equals(tag) || TAG_SELL.equals(tag)) {
                // orderInFlight is set while a request is out and cleared in the reply listener.
                // While it is set, further BUY/SELL/MODIFY/CANCEL taps are dropped.
                if (orderInFlight) {
                    DebugLog.log(logTag, "Request already sent. Abort.");
                    return;
                }
                // BUY gives direction 0 and SELL gives 1. Expiration is 4 when gtcRadio is checked
                // and 0 otherwise; the apply methods treat a valid type of 4 as GTC.
                int direction = TAG_BUY.equals(tag) ? 0 : 1;
                int expiration = gtcRadio.isChecked() ? 4 : 0;
                submitNewOrder(direction, expiration);
            } else if (TAG_MODIFY.equals(tag)) {
                if (orderInFlight) {
                    DebugLog.log(logTag, "Request already sent. Abort.");
                    return;
                }
                submitModifyOrder();
            } else if (TAG_CANCEL.equals(tag)) {
                if (orderInFlight) {
                    DebugLog.log(logTag, "Request already sent. Abort.");
                    return;
                }
                // Cancel sets the flag here because it is sent through orderIntent rather than a
                // submit method; orderReplyListener clears it when the reply arrives.
                orderInFlight = true;
                orderIntent.sendCancelOrder(mainActivity, orderIntent, orderReplyListener);
            } else {
                exitToMainTab();
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Limit or trigger edits refresh the trailing-stop suggestions from the current
            // product when pips are enabled; product is already set by setupOrder before bindViews
            // attaches this watcher.
            if (orderIntent.pipsEnabled) {
                trailingStopInput.setAutoCompleteList(product.getTsPipsList());
            }
        }
    };
    /**
     * Never blocks pushes; pausing them is done separately through pushSubscriber.setSuspended
     * during setup and while a request is out.
     */
    private final GTServerPushSubscriber.ServerPushController pushController = new GTServerPushSubscriber.ServerPushController() {
        @Override
        public boolean isPushBlocked() {
            return false;
        }
    };
    /**
     * Delivers server pushes to this fragment's listener methods once registered; register and
     * unregister are paired across setupOrder, onResume, onPause, exitToMainTab and the stale-form
     * checks.
     */
    GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);
    /**
     * Installed as the MainTabActivity back-key handler while the form is visible, so Back leaves
     * the form through exitToMainTab.
     */
    private final Runnable backKeyRunnable = new Runnable() {
        @Override
        public void run() {
            exitToMainTab();
        }
    };
    /**
     * Posted with runOnUiThread by onPositionUpdate and onOrderUpdate once the form has gone
     * stale.
     */
    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            exitToMainTab();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host activity must implement OnTradeResultListener because exitToMainTab reports
            // to it; a failing cast is rethrown naming the activity, so the mismatch shows at
            // attach time.
            this.tradeResultListener = ((OrderSettingFragment.OnTradeResultListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTradeResultListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this fragment in the MainTabActivity extras bundle under "placeorder" through
        // putFragment, the same way exitToMainTab later looks up the main tab under "main_tab".
        this.getFragmentManager().putFragment(MainTabActivity.getInstance().getExtras(), "placeorder", this);
    }

    @Override
    public void setArguments(Bundle savedInstanceState) {
        // Each argument bundle is also kept in savedArguments, which setupOrder reads instead of
        // getArguments.
        super.setArguments(savedInstanceState);
        this.setSavedArguments(savedInstanceState);
    }

    public void setSavedArguments(Bundle savedArguments) {
        this.savedArguments = savedArguments;
    }

    /**
     * Initialize and check if the product was available
     */
    public boolean setupOrder(View view) {
        // Pushes stay suspended while the form is rebuilt and are resumed only at the end of the
        // success path; on failure exitToMainTab unregisters the subscriber instead.
        pushSubscriber.setSuspended(true);
        pushSubscriber.register();
        GTConfig.getInstance().applyLocale(mainActivity.getBaseContext());
        orderIntent.restoreFromBundle(savedArguments);
        // A modify of a close order takes its target position id and lot from the current order,
        // overriding what the arguments held; every close order then hands the target id to
        // pendingOrderAction.
        if (orderIntent.closeOrder) {
            if (orderIntent.modifyOrder) {
                orderIntent.targetOid = orderIntent.currentOrder.getTargetOid();
                orderIntent.requestedVolume = orderIntent.currentOrder.getLot();
            }
            pendingOrderAction.setActivity(mainActivity);
            pendingOrderAction.setOrderId(orderIntent.targetOid);
            DebugLog.log(this.logTag, "m_TargetOid=" + this.orderIntent.targetOid);
        }

        // A missing product aborts setup: exitToMainTab hides the fragment and onCreateView
        // returns a null view.
        this.product = ProductMgr.getInstance().getProduct(orderIntent.symbol);
        boolean success;
        if (product == null) {
            DebugLog.log("Error", "Product not ready:" + orderIntent.symbol);
            exitToMainTab();
            success = false;
        } else {
            currencyUnit = this.getString(R.string.text_currency);
            priceRangeConverter = new OrderPriceRangeConverter();
            // updatePrice only copies prices into fields, so it can run before bindViews; notify
            // is false, so no redraw message is posted here.
            updatePrice(orderIntent.symbol, false, 0);
            if (null != subtitleText) {
                subtitleText.setText(buildTitle());
            }
            if (null != symbolText) {
                symbolText.setText(orderIntent.symbolName);
            }
            // bindViews must run before every call below, all of which read or write the bound
            // view fields.
            bindViews(view);
            updateStopLossVisibility(view);
            configureButtons();
            // enableInputs makes every row visible and every input editable, so it runs before
            // resetOrderRows hides the rows of other order types. The modify and close-requested
            // calls below run after both, because they disable inputs and hide rows again.
            enableInputs();
            resetOrderRows();
            refreshProductFields(true);
            refreshPrices();
            // The handler exists only from here on, so updatePrice calls made earlier in setup
            // fill fields without posting redraws.
            uiHandler = new Handler(handlerCallback);
            if (orderIntent.modifyOrder) {
                applyModifyOrderToForm(orderIntent.currentOrder, orderIntent.pendingOrder);
            } else if (orderIntent.closeOrderRequested) {
                applyOrderToForm(orderIntent.currentOrder, orderIntent.pendingOrder);
            }
            // Close orders size the order logic from the requested volume, open orders from the
            // intent's volume.
            double volume = orderIntent.closeOrder ? orderIntent.requestedVolume : orderIntent.volume;

            placeOrderLogic = new CashPlaceOrderLogic();
            placeOrderLogic.setProduct(product);
            placeOrderLogic.setCloseOrder(orderIntent.closeOrder);
            placeOrderLogic.setVolume(volume);
            updateRangeLabels();
            // The connection listener is added here; onPause and onResume unregister and register
            // it afterwards.
            GTManager.getInstance().addOnConnectionChangeListener(this.connectionListener);
            this.pushSubscriber.setSuspended(false);
            // Requests book prices for the symbol; exitToMainTab sends the same request with true
            // when the form closes.
            ProductMgr.sendBookPriceRequest(this.orderIntent.symbol, false);

            success = true;
        }
        return success;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to MainTabActivity. The title text and order-type spinner live in the
        // action bar's custom view, which the activity shares, so exitToMainTab has to put them
        // back.
        mainActivity = (MainTabActivity) getActivity();
        actionBar = mainActivity.getSupportActionBar();
        View actionView = actionBar.getCustomView();
        titleText = (TextView) actionView.findViewById(R.id.orderSettingTitleText);
        directionSpinner = (Spinner) actionView.findViewById(R.id.directionSpinner);
        fragmentManager = mainActivity.getSupportFragmentManager();
        connectionListener = new GTConnectionChangeListener(mainActivity);
        orderIntent = new OrderIntentHandler(mainActivity);

        View view = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.orderform_cash),
                container, false);
        subtitleText = (TextView) view.findViewById(R.id.orderSettingSubTitleText);
        symbolText = (TextView) view.findViewById(R.id.orderSymbolText);

        // On success, touching the scroll view hides the soft keyboard, and onTouch returns false
        // so the scroll view still handles the gesture. On failure the view is null and no form is
        // shown.
        if (setupOrder(view)) {
            view.findViewById(R.id.orderscrollview).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }

                    return false;
                }
            });
        } else {
            view = null;
        }


        return view;
    }

    private int getTradeDirection() {
        return this.orderIntent.tradeDirection;
    }

    private String buildTitle() {
        String title = "";
        int orderType = this.orderIntent.orderType;
        // findTitle returns 0 when no title matches, leaving an empty title; the direction suffix
        // is still added, for example " - " and the buy label for direction 0. Any other direction
        // adds nothing.
        int titleRes = OrderDialogTitle.findTitle(false, this.orderIntent.closeOrderRequested, this.orderIntent.modifyOrder, this.orderIntent.closeOrder, orderType);
        if (titleRes != 0) {
            title = this.getString(titleRes);
        }

        switch (this.getTradeDirection()) {
            case 0:
                title = title + " - " + this.getString(R.string.alert_buy);
                break;
            case 1:
                title = title + " - " + this.getString(R.string.alert_sell);
        }
        return title;
    }

    /**
     * For direction 0 or 1 the submit button carries TAG_BUY or TAG_SELL, while the back button
     * carries TAG_DISMISS and only leaves the form. Only a non-close order without a direction
     * gets BUY on back and SELL on submit.
     */
    final void configureButtons() {
        // The price indicator gets a fixed text style and no price-change background whatever
        // branch follows.
        this.priceIndicator.setTextAppearance(this.mainActivity.getBaseContext(), R.style.PriceTextAppearance);
        this.priceIndicator.setBackgroundChangeable(false);
        if (this.orderIntent.closeOrder) {
            switch (this.orderIntent.tradeDirection) {
                case 0:
                    this.backButton.setText(this.getString(R.string.confirm_trade_btn));
                    this.submitButton.setText(this.getString(R.string.close_by_market_btn));
                    this.backButton.setTag(TAG_DISMISS);
                    this.submitButton.setTag(TAG_BUY);
                    break;
                case 1:
                    this.backButton.setText(this.getString(R.string.confirm_trade_btn));
                    this.submitButton.setText(this.getString(R.string.close_by_market_btn));
                    this.backButton.setTag(TAG_DISMISS);
                    this.submitButton.setTag(TAG_SELL);
                    break;
                // A close order must carry a direction; without one the form is left at once.
                default:
                    DebugLog.log(this.logTag, "No trade direction for Close order");
                    this.exitToMainTab();
            }
        } else {
            switch (this.orderIntent.tradeDirection) {
                case 0:
                    this.backButton.setText(this.getString(R.string.confirm_trade_btn));
                    this.submitButton.setText(this.getString(R.string.close_by_market_btn));
                    this.backButton.setTag(TAG_DISMISS);
                    this.submitButton.setTag(TAG_BUY);
                    break;
                case 1:
                    this.backButton.setText(this.getString(R.string.confirm_trade_btn));
                    this.submitButton.setText(this.getString(R.string.close_by_market_btn));
                    this.backButton.setTag(TAG_DISMISS);
                    this.submitButton.setTag(TAG_SELL);
                    break;
                default:
                    this.backButton.setTag(TAG_BUY);
                    this.submitButton.setTag(TAG_SELL);
            }
        }
        rangeEdit.setLongClickable(false);
        lotEdit.setLongClickable(false);
        // With pips enabled the trailing-stop row is shown, starts at 0 with a floor of 0, and
        // suggests the product's pips list.
        if (this.orderIntent.pipsEnabled) {
            this.trailingStopInput.setMin(0.0D);
            this.trailingStopInput.setText("0");
            this.trailingStopInput.setAutoCompleteList(this.product.getTsPipsList());
            trailingStopRow.setVisibility(View.VISIBLE);
        }

    }

    private void refreshProductFields(boolean resetValues) {
        // A missing product leaves the form; the last product stays for the callers' redraw.
        Product latest = ProductMgr.getInstance().getProduct(this.orderIntent.symbol);
        if (latest == null) {
            DebugLog.log("Error", "Product not ready:" + this.orderIntent.symbol);
            this.exitToMainTab();
        } else {
            this.product = latest;
            // Price inputs use the product's digits while lot and trailing stop use two decimals;
            // the range input's decimals are set again below from the pips-to-digits offset.
            int digits = this.product.getDigits();
            this.orderIntent.precision = ProductMgr.getPrecision(this.orderIntent.symbol);
            this.priceIndicator.setDigits(digits);
            // Only calculation type 5 shows a value-per-pip hint, built from the product's pips
            // value and the currency unit; every other type hides it.
            switch (this.product.getCalculation()) {
                case 5: {
                    double pipsValue = this.product.getNativePipsValue();
                    String pipValueLabel = String.format("%s$/%s", new Object[]{this.product.valuePerPips(pipsValue), this.currencyUnit});
                    this.valuePerPipText.setText(pipValueLabel);
                    this.valuePerPipText.setVisibility(View.VISIBLE);
                    break;
                }
                default:
                    this.valuePerPipText.setVisibility(View.GONE);
            }

            this.lotEdit.setDecimalDigits(2);
            this.limitPriceEdit.setDecimalDigits(digits);
            this.triggerPriceEdit.setDecimalDigits(digits);
            this.trailingStopInput.setDecimalDigits(2);
            this.rangeEdit.setDecimalDigits(2);
            // The tick size is scaled to the product's digits and becomes the step of both price
            // inputs.
            double tickStep = DoubleConverter.toPrecisionValue(digits, this.product.getNativeTickSize());
            this.limitPriceEdit.setMinSteps(tickStep);
            this.triggerPriceEdit.setMinSteps(tickStep);
            // The market range runs from toPriceRange(0) to toPriceRange of the product's maximum;
            // these bounds feed both the label and rangeEdit.
            double minRange = this.product.toPriceRange(0.0D);
            double maxRange = this.product.toPriceRange(this.product.getNativeMaxMarketPriceRange());
            int pipsDigitsToDigits = this.product.getPipsDigitsToDigits();
            String rangeLabel = String.format("(%s - %s)", new Object[]{this.product.convertMarketPriceRange(minRange), this.product.convertMarketPriceRange(maxRange)});
            this.marketRangeText.setText(rangeLabel);
            // A positive offset gives whole numbers; otherwise the decimals are its negation, so
            // an offset of -1 gives one decimal.
            this.rangeEdit.setDecimalDigits(pipsDigitsToDigits > 0 ? 0 : -pipsDigitsToDigits);
            this.rangeEdit.setMin(minRange);
            this.rangeEdit.setMax(maxRange);
            this.rangeEdit.setMinSteps(this.product.getMinMarketPriceStep());
            if (resetValues) {
                // minRange is reused to hold the default clamped into the bounds. With bounds 0 to
                // 50, a default of 80 becomes 50, a default of 20 stays 20 and a default below 0
                // leaves 0.
                double defaultRange = this.product.toPriceRange(this.product.getNativeDefMarketPriceRange());
                if (!(defaultRange < minRange)) {
                    if (defaultRange > maxRange) {
                        minRange = maxRange;
                    } else {
                        minRange = defaultRange;
                    }
                }

                this.rangeEdit.setText(this.product.convertMarketPriceRange(minRange));
            }

            // Open orders bound the lot by the product's min, max and unit lot, and show margin
            // and commission for the intent's volume.
            if (!this.orderIntent.closeOrder) {
                double minLot = this.product.getNativeMinLot();
                double maxLot = this.product.getNativeMaxLot();
                double unitLot = this.product.getNativeUnitLot();
                this.lotEdit.setMin(minLot);
                this.lotEdit.setMax(maxLot);
                this.lotEdit.setMinSteps(unitLot);
                if (resetValues) {
                    this.lotEdit.setText(StringFormatter.formatDecimal(this.orderIntent.volume));
                }

                this.lotRangeText.setText(String.format("(%.2f-%.2f)", new Object[]{minLot, maxLot}));
                // For modify and close-requested forms the converter is refreshed with the current
                // ask, bid, direction and type.
                if (this.orderIntent.modifyOrder || this.orderIntent.closeOrderRequested) {
                    this.priceRangeConverter.updatePriceRange(this.product, this.askPrice, this.bidPrice, this.getTradeDirection(), this.orderIntent.orderType);
                }

                this.updateMargin(this.orderIntent.volume);
                this.updateCommission(this.orderIntent.volume);
            } else {
                // Close orders bound the lot by the open position, and a missing position counts
                // as 0 lots. Example: a 0.3 lot position with product limits 0.5 to 10 gives 0.3
                // to 0.3; a 20 lot position with the same limits caps at 10.
                Position position = UserMgr.getInstance().getPosition(this.orderIntent.targetOid);
                double positionLot;
                if (position != null) {
                    positionLot = position.getNativeLot();
                } else {
                    positionLot = 0.0D;
                }

                double minLot = this.product.getNativeMinLot();
                double maxLot = this.product.getNativeMaxLot();
                if (minLot > positionLot) {
                    minLot = positionLot;
                }

                if (positionLot > maxLot) {
                    positionLot = maxLot;
                }

                this.lotEdit.setMax(positionLot);
                this.lotEdit.setMin(minLot);
                this.lotEdit.setMinSteps(this.product.getNativeUnitLot());
                if (resetValues) {
                    this.lotEdit.setText(StringFormatter.formatDecimal(this.orderIntent.volume));
                }

                this.lotRangeText.setText(String.format("(%.2f-%.2f)", new Object[]{minLot, positionLot}));
                this.priceRangeConverter.updatePriceRange(this.product, this.askPrice, this.bidPrice, this.getTradeDirection(), this.orderIntent.orderType);
            }
            // Price-range inputs are refreshed last, once product, digits and precision above are
            // in place.
            this.updatePriceRangeFields(resetValues);
        }
    }

    private void resetOrderRows() {
        // Direction, wager and sub-title rows stay hidden for every type, and the margin row is
        // shown only for open orders. Validity is shown as fixed day text with both radios and
        // their group hidden.
        this.directionRow.setVisibility(View.GONE);
        this.wagerRow.setVisibility(View.GONE);
        this.subTitleBackView.setVisibility(View.GONE);
        if (!this.orderIntent.closeOrder) {
            this.marginRow.setVisibility(View.VISIBLE);
        }

        this.dayRadio.setVisibility(View.GONE);
        this.gtcRadio.setVisibility(View.GONE);
        this.validityGroup.setVisibility(View.GONE);
        this.validityText.setText(this.getString(R.string.day_hint));
        this.validityText.setVisibility(View.VISIBLE);
        // limitPriceRow holds limitPriceEdit and triggerPriceRow holds triggerPriceEdit. Type 1 keeps
        // only the limit input, type 2 only the trigger and type 3 both, matching the fields read
        // at submit. Type 0 hides both and the range row.
        switch (this.orderIntent.orderType) {
            case 0: {
                this.limitPriceRow.setVisibility(View.GONE);
                this.triggerPriceRow.setVisibility(View.GONE);
                this.rangeRow.setVisibility(View.GONE);
                // Market orders make the commission row the last row. Setting a background
                // drawable can replace a view's padding with the drawable's own, so the padding
                // read first is put back afterwards.
                int paddingTop = this.commissionRow.getPaddingTop();
                int paddingBottom = this.commissionRow.getPaddingBottom();
                int paddingLeft = this.commissionRow.getPaddingLeft();
                int paddingRight = this.commissionRow.getPaddingRight();
                this.commissionRow.setVisibility(View.VISIBLE);
                this.commissionRow.setBackgroundResource(R.drawable.orderform_row_last_bg);
                this.commissionRow.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                break;
            }
            case 1:
                this.triggerPriceRow.setVisibility(View.GONE);
                this.commissionRow.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.limitPriceRow.setVisibility(View.GONE);
                this.commissionRow.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.commissionRow.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void updatePrice(String symbol, boolean notify, int what) {
        // Reads one Price snapshot for the symbol and copies it field by field; nothing here
        // touches views, so it runs on whichever thread calls it.
        Price price = ProductMgr.getInstance().getPrice(symbol);
        this.askChangeDirection = price.getAskChangeDirection();
        this.bidChangeDirection = price.getBidChangeDirection();
        this.lastPrice = price.getLastPrice();
        this.bidPrice = price.getBidPrice();
        this.askPrice = price.getAskPrice();

        // Tier 0 comes from the top-of-book getters and tiers 1 to 4 from the dynamic-tier
        // getters; the newly-added flags and order volumes use the same per-tier getters for every
        // tier.
        for (int tier = 0; tier < this.tierCount; ++tier) {
            if (tier == 0) {
                this.askTierPrices[tier] = price.getAskTierPrice(tier);
                this.bidTierPrices[tier] = price.getBidTierPrice(tier);
                this.askTierVolumes[tier] = price.getAskTierVolume(tier);
                this.bidTierVolumes[tier] = price.getBidTierVolume(tier);
            } else {
                this.askTierPrices[tier] = price.GetDynAskTierPrice(tier);
                this.bidTierPrices[tier] = price.GetDynBidTierPrice(tier);
                this.askTierVolumes[tier] = price.GetDynAskTierVolume(tier);
                this.bidTierVolumes[tier] = price.GetDynBidTierVolume(tier);
            }

            this.askTierNewlyAdded[tier] = price.isDynAskTierNewlyAdded(tier);
            this.bidTierNewlyAdded[tier] = price.isDynBidTierNewlyAdded(tier);
            this.askTierOrderVolumes[tier] = price.GetAskTierOrderVolume(tier);
            this.bidTierOrderVolumes[tier] = price.GetBidTierOrderVolume(tier);
        }

        this.askTierMaxVolume = price.getDynAskTierMaxVolume(1, this.tierCount - 1);
        this.bidTierMaxVolume = price.getDynBidTierMaxVolume(1, this.tierCount - 1);
        this.dynTierCount = Math.max(price.numOfDynAskTiers(), price.numOfDynBidTiers());
        // A redraw is posted only when asked for and once uiHandler exists; handlerCallback then
        // decides by what and by resumed.
        if (notify && uiHandler != null) {
            uiHandler.sendEmptyMessage(what);
        }

    }

    private void updateMargin(double lot) {
        // Computed only while the margin row is visible. A zero lot shows "---"; otherwise margin
        // is lot times the product's initial margin, so 2 lots at 500 give 1000 before formatting.
        if (marginRow.getVisibility() == View.VISIBLE) {
            if (DoubleConverter.isZero(lot)) {
                this.marginText.setText("---");
            } else {
                lot *= ProductMgr.getProductInitialMargin(this.product.getProductCode());
                this.marginText.setText(StringFormatter.formatAmount(lot));
            }
        }
    }

    private void updateMarginFromText(String lotText) {
        if (marginRow.getVisibility() == View.VISIBLE) {
            double lot = 0.0D;
            // Null or empty lot text counts as a zero lot and so shows "---".
            if (lotText != null && !lotText.isEmpty()) {
                lot = StringParser.parseDouble(lotText);
            }

            this.updateMargin(lot);
        }
    }

    private void updateCommission(double lot) {
        // Mode 0 is always free, mode 1 is free on close orders and mode 2 is free on open orders;
        // any other mode is charged. A charged commission is lot times the product commission,
        // raised to the product minimum: 0.5 lots at 3 gives 1.5, lifted to 5 if the minimum is 5.
        if (commissionRow.getVisibility() == View.VISIBLE) {
            int commissionMode = ProductMgr.getProductCommissionMode(this.product.getProductCode());
            boolean free = false;
            if (this.orderIntent.closeOrder) {
                if (commissionMode == 1) {
                    free = true;
                }
            } else if (commissionMode == 2) {
                free = true;
            }

            if (commissionMode == 0) {
                free = true;
            }

            // The zero-lot check comes before the free check, so a free order with no lot still
            // shows "---" rather than 0.
            if (DoubleConverter.isZero(lot)) {
                this.commissionText.setText("---");
            } else {
                double commission = lot * this.product.getNativeCommission();
                double minCommission = ProductMgr.getProductMinCommission(this.product.getNativeProductCode());
                if (free) {
                    commission = 0.0D;
                } else if (commission < minCommission) {
                    commission = minCommission;
                }

                this.commissionText.setText(StringFormatter.formatAmount(commission));
            }
        }

    }

    private void updateCommissionFromText(String lotText) {
        if (commissionRow.getVisibility() == View.VISIBLE) {
            double lot = 0.0D;
            // Null or empty lot text counts as a zero lot, giving "---" when the row is visible.
            if (lotText != null && !lotText.isEmpty()) {
                lot = StringParser.parseDouble(lotText);
            }

            this.updateCommission(lot);
        }
    }

    final void refreshPrices() {
        double indicatorPrice;
        // The indicator shows the top ask for a buy, the top bid for a sell and the last trade
        // price for any other direction.
        switch (this.getTradeDirection()) {
            case 0:
                indicatorPrice = this.askTierPrices[0];
                break;
            case 1:
                indicatorPrice = this.bidTierPrices[0];
                break;
            default:
                indicatorPrice = this.lastPrice;
        }

        QuoteListDataAdapter.TierPrices tierPrices = new QuoteListDataAdapter.TierPrices(this.askTierPrices, this.bidTierPrices, this.askTierVolumes, this.bidTierVolumes, this.askTierNewlyAdded, this.bidTierNewlyAdded, this.askTierOrderVolumes, this.bidTierOrderVolumes, this.askTierMaxVolume, this.bidTierMaxVolume, this.dynTierCount);
        // Besides the tiers, the container receives the product spread converted to pips from the
        // product's digits and pips digits.
        this.priceContainer.setPrices(tierPrices, this.askChangeDirection, this.bidChangeDirection, this.orderIntent.precision, this.product.getDigits(), Product.valueToPips(this.product.getDigits(), ProductMgr.getProductPipsDigits(this.product.getProductCode()), ProductMgr.getPriceSpread(this.product.getProductCode())));
        this.priceIndicator.updateText(this.orderIntent.precision, indicatorPrice, 0);
        // Margin and commission are recomputed from the lot text as typed rather than from the
        // intent's volume, so a price redraw keeps them matched to the input.
        String lotText = this.lotEdit.getText().toString();
        this.updateMarginFromText(lotText);
        this.updateCommissionFromText(lotText);
    }

    private int getOrderTypeIndex() {
        // Inverse of the spinner decoding in itemSelectedListener. Open orders: type 1 gives 0 or
        // 1, type 2 gives 2 or 3, type 3 gives 4 or 5 and type 0 gives 6 or 7, the odd index being
        // sell. Close orders: type 2 gives 1, type 3 gives 2, type 0 gives 3, and type 1 falls to
        // the default 0.
        int index = 0;
        if (!this.orderIntent.closeOrder) {
            switch (this.orderIntent.orderType) {
                case 0:
                    index = this.orderIntent.tradeDirection == 0 ? 6 : 7;
                    break;
                case 1:
                    if (this.orderIntent.tradeDirection != 0) {
                        index = 1;
                    }
                    break;
                case 2:
                    index = this.orderIntent.tradeDirection == 0 ? 2 : 3;
                    break;
                case 3:
                    index = this.orderIntent.tradeDirection == 0 ? 4 : 5;
            }
        } else {
            switch (this.orderIntent.orderType) {
                case 0:
                    index = 3;
                    break;
                case 2:
                    index = 1;
                    break;
                case 3:
                    index = 2;
            }
        }
        return index;
    }

    private View bindViews(View view) {
        valuePerPipText = (TextView) view.findViewById(R.id.morder_hint_pips_value);
        headerText = (TextView) view.findViewById(R.id.headerText);
        subTitleBackView = view.findViewById(R.id.orderSettingSubTitleBackView);
        directionRow = view.findViewById(R.id.direction);
        limitPriceRow = view.findViewById(R.id.stoplimit);
        triggerPriceRow = view.findViewById(R.id.takeprofit);
        trailingStopRow = view.findViewById(R.id.trailing_stop_row);
        wagerRow = view.findViewById(R.id.wager_row);
        rangeRow = view.findViewById(R.id.orderform_range_row);
        marginRow = view.findViewById(R.id.margin_requirement_row);
        commissionRow = view.findViewById(R.id.commission_row);
        priceContainer = (PricesContainerLinearLayout) view.findViewById(R.id.card_inner_scrollview);
        gtcWarningRow = view.findViewById(R.id.gtc_warning_row);
        priceIndicator = (PriceIndicator) view.findViewById(R.id.price_indicator);
        limitRangeText = (TextView) view.findViewById(R.id.label_stoplimit_range);
        triggerRangeText = (TextView) view.findViewById(R.id.label_takeprofit_range);
        marketRangeText = (TextView) view.findViewById(R.id.label_order_range);
        lotRangeText = (TextView) view.findViewById(R.id.label_volume_range);
        marginText = (TextView) view.findViewById(R.id.margin_requirement);
        commissionText = (TextView) view.findViewById(R.id.commission);
        lotEdit = (AdjustableNumericEdit) view.findViewById(R.id.input_volume);
        limitPriceEdit = (AdjustableNumericEdit) view.findViewById(R.id.input_stoplimit);
        triggerPriceEdit = (AdjustableNumericEdit) view.findViewById(R.id.input_takeprofit);
        trailingStopInput = (NumberInput) view.findViewById(R.id.input_trailing_stop);
        rangeEdit = (AdjustableNumericEdit) view.findViewById(R.id.input_order_range);
        backButton = (Button) view.findViewById(R.id.button_gt);
        submitButton = (Button) view.findViewById(R.id.button_top);
        validityGroup = (RadioGroup) view.findViewById(R.id.radio_group_expiration);
        dayRadio = (RadioButton) view.findViewById(R.id.radio_day);
        validityText = (TextView) view.findViewById(R.id.txt_validity);
        gtcRadio = (RadioButton) view.findViewById(R.id.radio_GTC);
        OrderSettingFragment.ComboboxItem[] shortItems = new OrderSettingFragment.ComboboxItem[]{
                new OrderSettingFragment.ComboboxItem(1, getString(R.string.take_profit_title)),
                new OrderSettingFragment.ComboboxItem(2, getString(R.string.stop_order_title))
        };
        OrderSettingFragment.ComboboxItem[] fullItems = new OrderSettingFragment.ComboboxItem[]{
                new OrderSettingFragment.ComboboxItem(1, getString(R.string.take_profit_title)),
                new OrderSettingFragment.ComboboxItem(2, getString(R.string.stop_order_title)),
                new OrderSettingFragment.ComboboxItem(3, getString(R.string.stoplimit_order_title))
        };
        // The home icon is turned off in the shared action bar while the form is shown;
        // exitToMainTab calls setupActionBar on the activity to restore it.
        mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Modify and close-requested orders show a fixed title instead of the order type spinner
        if (!(this.orderIntent.modifyOrder || this.orderIntent.closeOrderRequested)) {
            // The chart shortcuts in the shared action bar are hidden and the spinner takes the
            // title's place.
            actionBar.getCustomView().findViewById(R.id.tapToViewPendingChart).setVisibility(View.GONE);
            actionBar.getCustomView().findViewById(R.id.tapToViewSpotChart).setVisibility(View.GONE);
            directionSpinner.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ArrayList<String> closeOrderLabels = new ArrayList<String>();
            ArrayList<String> openOrderLabels = new ArrayList<String>();
            // Close orders list one label per entry of upper_order_array, each followed by the
            // order word and the fixed direction; language index 2 puts a space between the entry
            // and the order word.
            for (int i = 0; i < getResources().getStringArray(R.array.upper_order_array).length; i++) {
                String direction = "";
                if (this.orderIntent.tradeDirection == 0) {
                    direction = getResources().getString(R.string.alert_buy);
                } else {
                    direction = getResources().getString(R.string.alert_sell);
                }
                if (GTConfig.getInstance().getLanguageIndex() == 2) {
                    closeOrderLabels.add(String.format("%s %s - %s", getResources().getStringArray(R.array.upper_order_array)[i], getResources().getString(R.string.order), direction));
                } else {

                    closeOrderLabels.add(String.format("%s%s - %s", getResources().getStringArray(R.array.upper_order_array)[i], getResources().getString(R.string.order), direction));
                }
            }

            // Type labels are listed as 1, 2, 3, 0 so that index i/2 matches the type order
            // onItemSelected decodes, with even indices buy and odd ones sell. With eight entries,
            // positions 0 to 7 carry types 1, 1, 2, 2, 3, 3, 0, 0.
            ArrayList<String> sessions = new ArrayList<String>();
            sessions.add(ProductMgr.getOrderTypeLabel(1));
            sessions.add(ProductMgr.getOrderTypeLabel(2));
            sessions.add(ProductMgr.getOrderTypeLabel(3));
            sessions.add(ProductMgr.getOrderTypeLabel(0));

            for (int i = 0; i < getResources().getStringArray(R.array.upper_order_array_up).length; i++) {
                openOrderLabels.add(String.format("%s - %s", sessions.get(i / 2), i % 2 == 0 ? getResources().getString(R.string.alert_buy) :
                        getResources().getString(R.string.alert_sell)));
            }

            ArrayAdapter<String> adapter ;
            // Close and open forms get different lists, matching the two decodings in
            // onItemSelected.
            if(orderIntent.closeOrder){
                adapter = new ArrayAdapter<String>(mainActivity, R.layout.direction_spinner_layout, closeOrderLabels);
            }else{
                adapter = new ArrayAdapter<String>(mainActivity, R.layout.direction_spinner_layout, openOrderLabels);
            }

            adapter.setDropDownViewResource(R.layout.drop_down_item);
            directionSpinner.setAdapter(adapter);
            this.directionSpinner.setOnItemSelectedListener(itemSelectedListener);
            // Selecting the current index fires onItemSelected, which returns at once because the
            // index already matches the intent.
            this.directionSpinner.setSelection(getOrderTypeIndex());
        } else {
            directionSpinner.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(buildTitle());
        }

        // Only lot edits change the figures, but every numeric input gets the listener; limit and
        // trigger edits also get textWatcher for the trailing-stop suggestions.
        this.lotEdit.setAfterTextChangedListener(this.textChangeListener);
        this.limitPriceEdit.setAfterTextChangedListener(this.textChangeListener);
        this.triggerPriceEdit.setAfterTextChangedListener(this.textChangeListener);
        this.trailingStopInput.setAfterTextChangedListener(this.textChangeListener);
        this.rangeEdit.setAfterTextChangedListener(this.textChangeListener);
        this.limitPriceEdit.addTextWatcher(this.textWatcher);
        this.triggerPriceEdit.addTextWatcher(this.textWatcher);
        this.backButton.setOnClickListener(this.clickListener);
        this.submitButton.setOnClickListener(this.clickListener);
        // The lower price section gets one layout slot per tier.
        this.priceContainer.getOtherPricesContainer().setLayoutCount(tierCount);
        return view;
    }

    private View updateStopLossVisibility(View view) {
        // The advance stop-loss hint shows only for demo accounts, at 9.5 in en_US and 14
        // otherwise; a layout lacking either view is left alone.
        View stopLossLabel = view.findViewById(R.id.stop_loss_advance_label);
        TextView stopLossValue = (TextView) view.findViewById(R.id.stop_loss_advance_txt);
        if (null != stopLossLabel && null != stopLossValue) {
            if (GTConfig.getInstance().isDemoAccount()) {
                float textSize = 14.0F;
                if (GTConfig.getInstance().getLanguage().equals("en_US")) {
                    textSize = 9.5F;
                }

                stopLossLabel.setVisibility(View.VISIBLE);
                stopLossValue.setVisibility(View.VISIBLE);
                stopLossValue.setTextSize(textSize);
            } else {
                stopLossLabel.setVisibility(View.GONE);
                stopLossValue.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * The whole form becomes read-only. The back button carries DISMISS and leaves the form;
     * the submit button carries CANCEL and cancels the order.
     */
    public void applyOrderToForm(Order order, Order pendingOrder) {
        // A null order leaves the form at once; otherwise every input is disabled and all range
        // labels, margin and commission rows are hidden.
        if (order == null) {
            exitToMainTab();
        } else {
            this.lotEdit.setEnabled(false);
            this.trailingStopInput.setEnabled(false);
            this.rangeEdit.setEnabled(false);
            this.validityGroup.setEnabled(false);
            this.limitPriceEdit.setEnabled(false);
            this.triggerPriceEdit.setEnabled(false);
            this.limitRangeText.setVisibility(View.GONE);
            this.triggerRangeText.setVisibility(View.GONE);
            this.marketRangeText.setVisibility(View.GONE);
            this.rangeEdit.setVisibility(View.GONE);
            this.lotRangeText.setVisibility(View.GONE);
            this.gtcWarningRow.setVisibility(View.GONE);
            this.marginRow.setVisibility(View.GONE);
            this.commissionRow.setVisibility(View.GONE);
            if (null != order) {
                this.lotEdit.setValueAndDisable(StringFormatter.formatDecimal(order.getLot()));
                // Type 1 shows the limit price, type 2 the trigger price read from getPrice, type
                // 3 both, and any other type hides both price rows and the range row.
                if (order.getOrderType() == 1) {
                    this.limitPriceEdit.setText(this.orderIntent.precision.format(order.getLimitPrice()));
                    this.triggerPriceRow.setVisibility(View.GONE);
                } else if (order.getOrderType() == 2) {
                    this.limitPriceRow.setVisibility(View.GONE);
                    this.triggerPriceEdit.setText(this.orderIntent.precision.format(order.getPrice()));
                } else if (order.getOrderType() == 3) {
                    this.limitPriceEdit.setText(this.orderIntent.precision.format(order.getLimitPrice()));
                    this.triggerPriceEdit.setText(this.orderIntent.precision.format(order.getPrice()));
                } else {
                    this.limitPriceRow.setVisibility(View.GONE);
                    this.triggerPriceRow.setVisibility(View.GONE);
                    this.rangeRow.setVisibility(View.GONE);
                }
            }

            // Valid type 4 is shown as GTC text with gtcRadio checked; anything else is shown as
            // day with dayRadio checked. Both radios and their group are hidden in either case.
            if (order != null && order.getValidType() == 4) {
                this.gtcRadio.setChecked(true);
                this.gtcRadio.setEnabled(false);
                this.gtcRadio.setVisibility(View.GONE);
                this.dayRadio.setVisibility(View.GONE);
                this.validityGroup.setVisibility(View.GONE);
                this.validityText.setText(this.getString(R.string.gtc_hint));
                this.validityText.setVisibility(View.VISIBLE);
            } else {
                this.dayRadio.setChecked(true);
                this.dayRadio.setEnabled(false);
                this.dayRadio.setVisibility(View.GONE);
                this.gtcRadio.setVisibility(View.GONE);
                this.validityGroup.setVisibility(View.GONE);
                this.validityText.setText(this.getString(R.string.day_hint));
                this.validityText.setVisibility(View.VISIBLE);
            }

            this.backButton.setText(this.getString(R.string.confirm_trade_btn));
            this.submitButton.setText(this.getString(R.string.generic_cancel));
            this.backButton.setTag(TAG_DISMISS);
            this.submitButton.setTag(TAG_CANCEL);
        }
    }

    /**
     * Lot, range and validity are locked, while the limit and trigger inputs stay editable. The
     * submit button carries TAG_MODIFY and submits, and the back button carries TAG_DISMISS.
     * The original prices are recorded for the unchanged-price check in submitModifyOrder.
     */
    public void applyModifyOrderToForm(Order order, Order pendingOrder) {
        if (order == null) {
            exitToMainTab();
        } else {
            // Unlike applyOrderToForm, the price inputs and their range labels keep the enabled
            // state set by enableInputs.
            this.lotEdit.setEnabled(false);

            this.rangeEdit.setEnabled(false);
            this.validityGroup.setEnabled(false);

            this.marketRangeText.setVisibility(View.GONE);
            this.rangeEdit.setVisibility(View.GONE);
            this.lotRangeText.setVisibility(View.GONE);
            this.gtcWarningRow.setVisibility(View.GONE);
            this.marginRow.setVisibility(View.GONE);
            this.commissionRow.setVisibility(View.GONE);
            if (null != order) {
                this.lotEdit.setValueAndDisable(StringFormatter.formatDecimal(order.getLot()));
                // The recorded price matches the field each type shows. Type 0 records nothing, so
                // both recorded prices keep their earlier values.
                if (order.getOrderType() == 1) {
                    this.limitPriceEdit.setText(this.orderIntent.precision.format(order.getLimitPrice()));
                    this.pendingLimitPrice = order.getLimitPrice();
                    this.triggerPriceRow.setVisibility(View.GONE);
                } else if (order.getOrderType() == 2) {
                    this.limitPriceRow.setVisibility(View.GONE);
                    this.triggerPriceEdit.setText(this.orderIntent.precision.format(order.getPrice()));
                    this.pendingStopPrice = order.getPrice();
                } else if (order.getOrderType() == 3) {
                    this.limitPriceEdit.setText(this.orderIntent.precision.format(order.getLimitPrice()));
                    this.triggerPriceEdit.setText(this.orderIntent.precision.format(order.getPrice()));
                    this.pendingLimitPrice = order.getLimitPrice();
                    this.pendingStopPrice = order.getPrice();
                }
            }

            if (order != null && order.getValidType() == 4) {
                this.gtcRadio.setChecked(true);
                this.gtcRadio.setEnabled(false);
                this.dayRadio.setVisibility(View.GONE);
                this.gtcRadio.setVisibility(View.GONE);
                this.validityGroup.setVisibility(View.GONE);
                this.validityText.setText(this.getString(R.string.gtc_hint));
                this.validityText.setVisibility(View.VISIBLE);
            } else {
                this.dayRadio.setChecked(true);
                this.dayRadio.setEnabled(false);
                this.dayRadio.setVisibility(View.GONE);
                this.gtcRadio.setVisibility(View.GONE);
                this.validityGroup.setVisibility(View.GONE);
                this.validityText.setText(this.getString(R.string.day_hint));
                this.validityText.setVisibility(View.VISIBLE);
            }

            this.validityGroup.setEnabled(false);
            this.backButton.setText(this.getString(R.string.generic_cancel));
            this.submitButton.setText(this.getString(R.string.generic_modify));
            this.backButton.setTag(TAG_DISMISS);
            this.submitButton.setTag(TAG_MODIFY);
        }
    }

    public void enableInputs() {
        // Returns the form to its fully editable state, undoing what the apply methods disabled
        // and hid; both callers run resetOrderRows right after it to hide the rows of other types.
        this.lotEdit.setEnabled(true);
        this.validityGroup.setEnabled(true);
        this.limitPriceEdit.setEnabled(true);
        this.triggerPriceEdit.setEnabled(true);
        this.lotEdit.setLocked(false);
        this.limitPriceEdit.setLocked(false);
        this.triggerPriceEdit.setLocked(false);

        this.limitRangeText.setVisibility(View.VISIBLE);
        this.triggerRangeText.setVisibility(View.VISIBLE);
        this.lotRangeText.setVisibility(View.VISIBLE);
        this.gtcWarningRow.setVisibility(View.VISIBLE);
        this.marginRow.setVisibility(View.VISIBLE);
        this.commissionRow.setVisibility(View.VISIBLE);
        this.limitPriceRow.setVisibility(View.VISIBLE);
        this.triggerPriceRow.setVisibility(View.VISIBLE);
        this.rangeRow.setVisibility(View.VISIBLE);
    }

    private void updatePriceRangeFields(boolean resetValues) {
        // Both price inputs get a floor of 0 and the product tick as step; updateRangeLabels,
        // which every caller runs afterwards, sets their real bounds. With resetValues, the limit
        // input gets the converter's basePrice and the trigger input its nextPrice.
        this.priceRangeConverter.updatePriceRange(this.product, this.askPrice, this.bidPrice, this.getTradeDirection(), this.orderIntent.orderType);
        double tickStep = DoubleConverter.toPrecisionValue(this.product.getDigits(), this.product.getNativeTickSize());
        this.limitPriceEdit.setMinSteps(tickStep);
        this.limitPriceEdit.setMin(0.0D);
        this.triggerPriceEdit.setMinSteps(tickStep);
        this.triggerPriceEdit.setMin(0.0D);
        if (resetValues) {
            ProductPrecision precision = this.orderIntent.precision;
            this.limitPriceEdit.setText(precision.format(this.priceRangeConverter.basePrice));
            this.triggerPriceEdit.setText(precision.format(this.priceRangeConverter.nextPrice));
        }

    }

    final void updateRangeLabels() {
        // Bounds are parsed back from the formatted strings, so each edit limit equals the number
        // shown in its label. The limit input takes the converter's stop range and the trigger
        // input its limit range.
        this.priceRangeConverter.updatePriceRange(this.product, this.askPrice, this.bidPrice, this.getTradeDirection(), this.orderIntent.orderType);
        ProductPrecision precision = this.orderIntent.precision;
        String rangeLabel = String.format("(%s-%s)", new Object[]{precision.format(this.priceRangeConverter.lowerStopRange.reference), precision.format(this.priceRangeConverter.upperStopRange.reference)});
        this.limitRangeText.setText(rangeLabel);
        this.limitPriceEdit.setMin(Double.valueOf(precision.format(this.priceRangeConverter.lowerStopRange.reference)));
        this.limitPriceEdit.setMax(Double.valueOf(precision.format(this.priceRangeConverter.upperStopRange.reference)));
        rangeLabel = String.format("(%s-%s)", new Object[]{precision.format(this.priceRangeConverter.lowerLimitRange.reference), precision.format(this.priceRangeConverter.upperLimitRange.reference)});
        this.triggerRangeText.setText(rangeLabel);
        this.triggerPriceEdit.setMin(Double.valueOf(precision.format(this.priceRangeConverter.lowerLimitRange.reference)));
        this.triggerPriceEdit.setMax(Double.valueOf(precision.format(this.priceRangeConverter.upperLimitRange.reference)));
    }

    private int validateOrder(GTServerMessage.PlaceOrderMsg request) {
        // Re-reads the product so the check uses its latest settings, then maps checkOrder's
        // result to an error dialog. Results 0 and 8 and any unmapped code show nothing and go
        // back to the caller, where 0 sends the request and 8 opens the pending-order-exists
        // dialog.
        this.product = ProductMgr.getInstance().getProduct(this.product.getProductCode());
        this.placeOrderLogic.setProduct(this.product);
        int result = this.placeOrderLogic.checkOrder(request, this.askPrice, this.bidPrice);
        switch (result) {
            case 1:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10209));
                break;
            case 2:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10209));
                break;
            case 3:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10209));
                break;
            case 4:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10209));
                break;
            case 5:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10207));
                break;
            case 6:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10221));
                break;
            case 7:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10220));
                break;
            case 10:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10210));
                break;
            case 11:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10235));
                break;
            case 12: {
                // The message quotes the market range bounds the request carries in rangeMinStr
                // and rangeMaxStr.
                String range = String.format("%s - %s", new Object[]{request.rangeMinStr, request.rangeMaxStr});
                this.showOrderError(request, String.format(GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10208), new Object[]{range}));
                break;
            }
            case 13: {
                // Available credit is the account's available credit minus this order's
                // commission, plus the product's minimum invested credit when a portfolio is
                // active or product orders exist. Example: 1000 available, 10 commission and 200
                // invested give 1190.
                double requiredCredit = UserMgr.getInstance().calculateCommission(request.symbol, request.tradeDirection, request.volume);
                double availableCredit = UserMgr.getInstance().getNativeAvailCredit() - requiredCredit;
                boolean portfolioActive = UserMgr.getInstance().isPortfolioActive(request.symbol);
                boolean hasOrders = UserMgr.getInstance().getNumOfProductOrders(request.symbol) > 0;
                if (portfolioActive || hasOrders) {
                    availableCredit += UserMgr.getInstance().getProductInvestedCreditMin(request.symbol);
                }

                // When the minimum stop distance exceeds that credit at two decimals a generic
                // error shows; otherwise a cancellable dialog reports the available amount with
                // the order details.
                if (DoubleConverter.isGreaterAtPrecision(this.priceRangeConverter.minStopDistance, availableCredit, 2)) {
                    this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10235));
                    break;
                }
                String message = String.format(this.getString(R.string.abort_msg_insufficient_avail_credit), new Object[]{StringFormatter.formatDecimal(availableCredit)});
                TradeResultDialog dialog = CashTradeResultDialog.newInstance(this.mainActivity, false, message);
                dialog.setPositiveButton(this.getString(R.string.btn_cancel), true);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setButtonClickListener(new TradeResultDialog.OnButtonClickListener() {
                    @Override
                    public void onLeftBtnClick(TradeResultDialog clickedDialog) {
                        clickedDialog.dismiss();
                    }
                });
                dialog.showPlaceOrder(request);
                dialog.showDialog(mainActivity, this.fragmentManager);
                break;
            }
            case 14:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10235));
                break;
            case 15:
                this.showOrderError(request, this.getResources().getString(R.string.text_error_order_exist));
                break;
            case 16:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10239));
                break;
            case 17:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10235));
                break;
            case 18:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10241));
                break;
            case 19:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10217));
                break;
            case 20:
                this.showOrderError(request, GTErrorCode.getInstance().getErrorMessage(this.getResources(), 10216));
                break;
            default:
                break;
        }

        return result;
    }

    @SuppressLint({"DefaultLocale"})
    private boolean checkWager(GTServerMessage.PlaceOrderMsg request) {
        // Only orders without a target id are checked. offsetsPortfolio is true when the order
        // runs against the portfolio's direction for no more than its lot, for instance 1 lot
        // against a 2 lot portfolio held the other way. On failure the error quotes the min and
        // max stop distances as the range.
        boolean valid = true;
        if (request.targetoid == null || request.targetoid.isEmpty()) {
            boolean offsetsPortfolio = request.tradeDirection != UserMgr.getInstance().getPortfolioDirection(request.symbol) && request.volume <= UserMgr.getInstance().getPortfolioLot(request.symbol);
            if (!this.placeOrderLogic.isWagerValid(request.wager, request.orderType, offsetsPortfolio)) {
                String range = String.format("(%.2f-%.2f)", new Object[]{this.priceRangeConverter.minStopDistance, this.priceRangeConverter.maxStopDistance});
                this.showOrderError(request, String.format(this.getString(R.string.cash_error_insufficient_trade_credit_formatted), new Object[]{range}));
                valid = false;
            }
        }
        return valid;
    }

    final void submitModifyOrder() {
        // Message 314 carries a ModifyOrderMsg, which is usable wherever a PlaceOrderMsg is, so
        // validateOrder and showOrderError take it unchanged.
        GTServerMessage message = GTServerMessage.create(314);
        GTServerMessage.ModifyOrderMsg request = (GTServerMessage.ModifyOrderMsg) message.request;
        try {
            Order order = orderIntent.currentOrder;
            request.OrderID = order.getOrderId();
            int orderType = order.getOrderType();
            String limitText = this.limitPriceEdit.getText().toString();
            String triggerText = this.triggerPriceEdit.getText().toString();
            int productDigits = ProductMgr.getProductDigits(this.orderIntent.symbol);
            // An empty price field is sent as -1 for validation to reject, and the field a type
            // does not use is sent as 0.
            if (orderType == 1) {
                if (limitText != null && !limitText.isEmpty()) {
                    request.limitprice = StringParser.parseDouble(limitText);
                } else {
                    request.limitprice = -1.0D;
                }
                request.triggerprice = 0.0D;
            } else if (orderType == 2) {
                request.limitprice = 0.0D;
                if (triggerText != null && !triggerText.isEmpty()) {
                    request.triggerprice = StringParser.parseDouble(triggerText);
                } else {
                    request.triggerprice = -1.0D;
                }
            } else if (orderType == 3) {
                if (limitText != null && !limitText.isEmpty()) {
                    request.limitprice = StringParser.parseDouble(limitText);
                } else {
                    request.limitprice = -1.0D;
                }
                if (triggerText != null && !triggerText.isEmpty()) {
                    request.triggerprice = StringParser.parseDouble(triggerText);
                } else {
                    request.triggerprice = -1.0D;
                }
            }

            DebugLog.log(this.logTag, "Limit Price = " + request.limitprice);
            request.price = 0.0D;
            // A trailing stop is sent only when pips are enabled and the typed value truncates to
            // more than 0, so 2.7 becomes 2 and 0.5 is dropped.
            if (this.orderIntent.pipsEnabled) {
                int tsPips = (int) StringParser.parseDouble(this.trailingStopInput.getText().toString());
                if (tsPips > 0) {
                    request.tspips = tsPips;
                }
            }

            // Everything but the prices and trailing stop comes from the existing order, so
            // volume, direction and validity cannot change here.
            request.isCloseOrder = orderIntent.closeOrder;
            request.isModifyOrder = orderIntent.modifyOrder;
            request.volume = order.getLot();
            request.range = 0.0D;
            request.tradeDirection = order.getTradeDirection();
            request.targetoid = "";
            request.symbol = orderIntent.symbol;
            request.expiration = order.getValidType();
            request.isAdvOrder = 0;
            request.orderType = orderType;
            request.positionDir = order.getPositionDirection();
            request.wager = 0.0D;
            // Example: a pending limit of 1.2345 and a typed 1.23450 at four digits are equal, so
            // the modify is refused. A stop-limit order is refused only when both prices are
            // unchanged.
            if ((orderType == 1) && DoubleConverter.isEqualAtPrecision(StringParser.parseDouble(limitText), this.pendingLimitPrice, productDigits)) {
                this.showOrderError(request, this.getString(R.string.amend_order_fail));
            } else if ((orderType == 2) && DoubleConverter.isEqualAtPrecision(StringParser.parseDouble(triggerText), this.pendingStopPrice, productDigits)) {
                this.showOrderError(request, this.getString(R.string.amend_order_fail));
            } else if ((orderType == 3) && DoubleConverter.isEqualAtPrecision(StringParser.parseDouble(limitText), this.pendingLimitPrice, productDigits) && DoubleConverter.isEqualAtPrecision(StringParser.parseDouble(triggerText), this.pendingStopPrice, productDigits)) {
                this.showOrderError(request, this.getString(R.string.amend_order_fail));
            } else {
                int result = this.validateOrder(request);
                if (result == 8) {
                    this.pendingOrderAction.setActivity(this.mainActivity);
                    PopupPendingOrderExistDialog dialog = PopupPendingOrderExistDialog.newInstance(this.mainActivity, this.pendingOrderAction, message);
                    dialog.showDialog(this.mainActivity, this.fragmentManager);
                } else if (result != 0) {
                    DebugLog.log(this.logTag, "checkOrderVaild false");
                } else {
                    // Sent as request type 300 with a progress message the user cannot cancel;
                    // three server error codes are remapped before display.
                    GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig.createDefault();
                    config.setRequestType(300);
                    config.setProgressMessage(this.getString(R.string.place_order_alert));
                    config.setCancelable(false);
                    config.addErrorMapping(10004, 10215);
                    config.addErrorMapping(10003, 10215);
                    config.addErrorMapping(10001, 10237);
                    // Set while the request is out; the reply listener clears it.
                    this.orderInFlight = true;
                    GTManager.getInstance().sendRequest(this.mainActivity, this.orderReplyListener, message, config);
                    // Pushes stay suspended until orderReplyListener resumes them.
                    this.pushSubscriber.setSuspended(true);
                }
            }
        } catch (Exception e) {
            // Any exception while building or checking, such as a null current order, ends here
            // with an invalid-data dialog.
            DebugLog.log(this.logTag, "Invalid Parameter for Placing Order");
            // No request went out, so no reply will clear the flag.
            this.orderInFlight = false;
            this.showOrderError(null, this.getString(R.string.gt_errorstr_invalidcmddata));
        }
    }

    private void submitNewOrder(int tradeDirection, int expiration) {
        // Builds a PlaceOrderMsg from the form, runs the wager check and then validateOrder, and
        // sends only when validation returns 0.
        GTServerMessage message = GTServerMessage.create(488);
        GTServerMessage.PlaceOrderMsg request = (GTServerMessage.PlaceOrderMsg) message.request;
        String limitText = this.limitPriceEdit.getText().toString();
        String triggerText = this.triggerPriceEdit.getText().toString();
        try {
            // Market type 0 sends both prices as 0; for the other types an empty used field is
            // sent as -1 and an unused one as 0.
            switch (this.orderIntent.orderType) {
                case 0:
                    request.limitprice = 0.0D;
                    request.triggerprice = 0.0D;
                    break;
                case 1:
                    if (limitText != null && !limitText.isEmpty()) {
                        request.limitprice = StringParser.parseDouble(limitText);
                    } else {
                        request.limitprice = -1.0D;
                    }
                    request.triggerprice = 0.0D;
                    break;
                case 2:
                    request.limitprice = 0.0D;
                    if (triggerText != null && !triggerText.isEmpty()) {
                        request.triggerprice = StringParser.parseDouble(triggerText);
                    } else {
                        request.triggerprice = -1.0D;
                    }
                    break;
                case 3:
                    if (limitText != null && !limitText.isEmpty()) {
                        request.limitprice = StringParser.parseDouble(limitText);
                    } else {
                        request.limitprice = -1.0D;
                    }
                    if (triggerText != null && !triggerText.isEmpty()) {
                        request.triggerprice = StringParser.parseDouble(triggerText);
                    } else {
                        request.triggerprice = -1.0D;
                    }
                    break;
                default:
                    break;
            }

            // The reference price is the top ask for a buy and the top bid for a sell, as last
            // copied by updatePrice.
            if (tradeDirection == 0) {
                request.price = this.askTierPrices[0];
            } else {
                request.price = this.bidTierPrices[0];
            }

            DebugLog.log(this.logTag, "Price:%.2f Limit:%s Stop:%s\n", new Object[]{request.price, request.limitprice, request.triggerprice});
            if (this.orderIntent.pipsEnabled) {
                int tsPips = (int) StringParser.parseDouble(this.trailingStopInput.getText().toString());
                if (tsPips > 0) {
                    request.tspips = tsPips;
                }
            }

            String orderOid = this.orderIntent.targetOid;
            String lotValue = this.lotEdit.getText().toString();
            String rangeValue = this.rangeEdit.getText().toString();
            // An empty lot is sent as -1 for validation to reject.
            if (lotValue != null && !lotValue.isEmpty()) {
                request.volume = StringParser.parseDouble(lotValue);
            } else {
                request.volume = -1.00d;
            }

            // A lone "." counts as empty. Otherwise the typed range is converted to its native
            // value and rangeStr is that value converted back, so the string shows the normalized
            // range.
            if (rangeValue != null && !rangeValue.isEmpty() && !rangeValue.equalsIgnoreCase(".")) {
                request.range = this.product.convertMarketPriceRange(rangeValue);
                request.rangeStr = this.product.convertMarketPriceRange(this.product.toPriceRange(request.range));
            } else {
                request.range = -1.0D;
                request.rangeStr = "";
            }

            // The same bounds refreshProductFields shows; validateOrder quotes them in the
            // out-of-range error.
            double minRange = this.product.toPriceRange(0.0D);
            double maxRange = this.product.toPriceRange(this.product.getNativeMaxMarketPriceRange());
            request.rangeMinStr = this.product.convertMarketPriceRange(minRange);
            request.rangeMaxStr = this.product.convertMarketPriceRange(maxRange);
            request.isCloseOrder = this.orderIntent.closeOrder;
            request.tradeDirection = tradeDirection;
            request.targetoid = orderOid;
            request.symbol = this.orderIntent.symbol;
            request.expiration = expiration;
            request.isAdvOrder = 0;
            request.orderType = this.orderIntent.orderType;
            request.wager = 0.0D;
            // positionDir is 0 for an order with no target id and 1 when it targets a position.
            if (this.orderIntent.targetOid == null || this.orderIntent.targetOid.isEmpty()) {
                request.positionDir = 0;
            } else {
                request.positionDir = 1;
            }

            // The product is re-read and checkOrder runs on the request before checkWager reads
            // it.
            this.product = ProductMgr.getInstance().getProduct(this.product.getProductCode());
            this.placeOrderLogic.setProduct(this.product);
            this.placeOrderLogic.checkOrder(request, this.askPrice, this.bidPrice);
            if (!this.checkWager(request)) {
                DebugLog.log(this.logTag, "checkCreditVaild false");
                return;
            }

            int result = this.validateOrder(request);
            if (result == 8) {
                this.pendingOrderAction.setActivity(this.mainActivity);
                PopupPendingOrderExistDialog dialog = PopupPendingOrderExistDialog.newInstance(this.mainActivity, this.pendingOrderAction, message);
                dialog.showDialog(this.mainActivity, this.fragmentManager);
            } else if (result != 0) {
                DebugLog.log(this.logTag, "checkOrderVaild false");
            } else {
                GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig.createDefault();
                config.setRequestType(300);
                config.setProgressMessage(this.getString(R.string.place_order_alert));
                config.setCancelable(false);
                config.addErrorMapping(10004, 10215);
                config.addErrorMapping(10003, 10215);
                config.addErrorMapping(10001, 10237);
                this.orderInFlight = true;
                GTManager.getInstance().sendRequest(this.mainActivity, this.orderReplyListener, message, config);
                this.pushSubscriber.setSuspended(true);
            }
        } catch (Exception e) {
            DebugLog.log(this.logTag, "Invalid Parameter for Placing Order");
            // No request went out, so no reply will clear the flag.
            this.orderInFlight = false;
            this.showOrderError(null, this.getString(R.string.gt_errorstr_invalidcmddata));
        }
    }

    /**
     * A placed or modified order shows its result; a failed request shows the server's error.
     */
    private void showReplyResult(boolean success, GTServerMessage message) {
        boolean placeOrder = message.request instanceof GTServerMessage.PlaceOrderMsg;
        // Every PlaceOrderMsg request, modify requests included, shows a dialog with the order
        // details; other requests show nothing on success. A failure maps the response status to
        // an error message.
        if (success && !placeOrder) {
            return;
        }
        String error = success ? null : GTErrorCode.getInstance().getErrorMessage(this.mainActivity.getResources(), message.response.status);
        TradeResultDialog dialog = CashTradeResultDialog.newInstance(this.mainActivity, success, error);
        if (placeOrder) {
            dialog.showPlaceOrder((GTServerMessage.PlaceOrderMsg) message.request);
        }
        dialog.showDialog(this.mainActivity, this.fragmentManager);
    }

    private void showOrderError(GTServerMessage.PlaceOrderMsg request, String message) {
        // Error dialogs use the fragment's own activity and fragment manager and carry the
        // order-error title; request may be null, as from the submit catch blocks.
        TradeResultDialog dialog = CashTradeResultDialog.newInstance(this.getActivity(), false, message);
        dialog.showPlaceOrder(request);
        dialog.setTitle(this.getString(R.string.order_error));
        dialog.showDialog(this.getActivity(), this.getFragmentManager());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again rebuilds the form from the latest arguments and makes Back
        // leave it; hiding clears the back-key handler.
        if (!hidden) {
            this.setupOrder(this.getView());
        }

        Runnable backKeyHandler = hidden ? null : this.backKeyRunnable;
        MainTabActivity.getInstance().setBackKeyHandler(backKeyHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumed gates handlerCallback. Push and connection registrations and the back-key
        // handler are released only while the form is visible.
        resumed = false;
        if (!isHidden()) {
            this.pushSubscriber.unregister();
            this.connectionListener.unregister();
            MainTabActivity.getInstance().setBackKeyHandler((Runnable) null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible form re-registers, re-requests book prices and takes the back key; a hidden
        // one waits for onHiddenChanged, which runs setupOrder.
        resumed = true;
        if (!isHidden()) {
            this.pushSubscriber.register();
            this.connectionListener.register();
            ProductMgr.sendBookPriceRequest(this.orderIntent.symbol, false);
            MainTabActivity.getInstance().setBackKeyHandler(this.backKeyRunnable);
        }
    }

    private void adjustStopPrice(TextView view, boolean useAsk) {
        // The offset is the product's minimum stop-loss range scaled by 10 to the minus native
        // digits, so 30 at five digits gives 0.0003. For the stop-loss field it is added to an ask
        // and subtracted from a bid; any other field gets the reverse.
        double scale = Math.pow(10.0D, this.product.getNativeDigits() * -1);
        double stopLossOffset = this.product.getNativeMinSLRange() * scale;
        double takeProfitOffset = this.product.getNativeMinSLRange() * scale;
        double price = this.readMarketPrice(useAsk);
        if (view.getId() == R.id.txt_stop_loss) {
            price = useAsk ? price + stopLossOffset : price - stopLossOffset;
        } else {
            price = useAsk ? price - takeProfitOffset : price + takeProfitOffset;
        }

        view.setText(this.orderIntent.precision.format(price));
    }

    private double readMarketPrice(boolean useAsk) {
        // Reads the ask or bid text shown in the activity and drops grouping commas, so "1,234.5"
        // parses as 1234.5.
        String priceText = useAsk ? ((TextView) this.getActivity().findViewById(R.id.textViewAskPrice)).getText().toString() : ((TextView) this.getActivity().findViewById(R.id.textViewBidPrice)).getText().toString();
        return StringParser.parseDouble(priceText.replace(",", ""));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The copy-ask item uses the ask and every other item the bid; the menu info must be an
        // EditTextContextMenuInfo naming the target field.
        boolean useAsk = item.getItemId() == R.id.copy_ask_price;
        EditTextCustomMenu.EditTextContextMenuInfo menuInfo = (EditTextCustomMenu.EditTextContextMenuInfo) item.getMenuInfo();
        if (menuInfo != null) {
            this.adjustStopPrice(menuInfo.targetView, useAsk);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        this.getActivity().getMenuInflater().inflate(R.menu.stop_loss_price_menu, menu);
    }

    private boolean isFormStale() {
        boolean stale;
        // A plain open order is never stale. A plain close order goes stale once its target
        // position is gone; modify and close-requested forms go stale once their order id no
        // longer exists.
        if (!this.orderIntent.closeOrderRequested && !this.orderIntent.modifyOrder) {
            stale = this.orderIntent.closeOrder && UserMgr.getInstance().getPosition(this.orderIntent.targetOid) == null;
        } else {
            stale = !UserMgr.getInstance().isOrderExist(this.orderIntent.orderId);
        }

        return stale;
    }

    @Override
    public void onPriceUpdate(String symbol) {
        // A "*" anywhere in the pushed symbol matches every product, so wildcard pushes also
        // trigger a price-only redraw.
        if (symbol.compareTo(this.orderIntent.symbol) == 0 || symbol.contains("*")) {
            this.updatePrice(this.orderIntent.symbol, true, 0);
        }
    }

    @Override
    public void onProductUpdate(String symbol) {
        // A null symbol, "*" or the form's symbol triggers a product refresh. A missing product is
        // only logged and the form stays open on the last product it had.
        if (symbol == null || symbol.equals("*") || this.orderIntent.symbol.equals(symbol)) {
            Product latest = ProductMgr.getInstance().getProduct(this.orderIntent.symbol);
            if (latest == null) {
                DebugLog.log("Error", "Product not ready:" + this.orderIntent.symbol);
            } else {
                this.product = latest;
                this.updatePrice(this.orderIntent.symbol, true, 1);
            }
        }

    }

    @Override
    public void onUserInfoUpdate() {
        // Posts what 1, the full refresh, rather than a price-only redraw.
        this.updatePrice(this.orderIntent.symbol, true, 1);
    }

    @Override
    public void onPositionUpdate() {
        // Unregistering first stops further pushes before the exit runs on the UI thread; a form
        // that is still valid gets a full refresh instead.
        if (this.isFormStale()) {
            this.pushSubscriber.unregister();
            this.getActivity().runOnUiThread(this.exitRunnable);
        } else {
            this.updatePrice(this.orderIntent.symbol, true, 1);
        }
    }

    @Override
    public void onOrderUpdate() {
        // Same handling as onPositionUpdate: a stale form unregisters and exits on the UI thread,
        // a valid one gets a full refresh.
        if (this.isFormStale()) {
            this.pushSubscriber.unregister();
            this.getActivity().runOnUiThread(this.exitRunnable);
        } else {
            this.updatePrice(this.orderIntent.symbol, true, 1);
        }
    }

    @Override
    public void onBulletinUpdate() {
    }

    final void exitToMainTab() {
        // Restores the shared action bar first: the spinner is hidden, the title shown and the
        // activity sets up its action bar again.
        ProductMgr.sendBookPriceRequest(this.orderIntent.symbol, true);
        this.directionSpinner.setVisibility(View.GONE);
        this.titleText.setVisibility(View.VISIBLE);
        mainActivity.setupActionBar();
        try {
            this.pushSubscriber.unregister();
            // The form is hidden rather than removed, so showing it later runs onHiddenChanged and
            // setupOrder; the main tab is looked up in the activity extras under "main_tab" and
            // shown if present.
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.hide(this);
            Fragment mainTab = this.fragmentManager.getFragment(MainTabActivity.getInstance().getExtras(), "main_tab");
            if (mainTab != null) {
                transaction.show(mainTab);
            }

            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        this.tradeResultListener.onTradeResult(Activity.RESULT_OK);
    }


    /**
     * Pairs an id with a label; toString returns the label, so an ArrayAdapter of these items
     * shows the text.
     */
    public static class ComboboxItem {
        final int id;
        public String text;

        ComboboxItem(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public String toString() {
            return this.text;
        }
    }

    /**
     * Implemented by the host activity, as onAttach enforces; exitToMainTab calls it with
     * RESULT_OK each time the form is left.
     */
    public interface OnTradeResultListener {
        void onTradeResult(int resultCode);
    }
}
