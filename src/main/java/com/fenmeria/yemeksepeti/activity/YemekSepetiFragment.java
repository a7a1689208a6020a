/*
 * Shows online delivery orders in two pager tabs and a detail panel for the selected order, and
 * moves that order through its states on the remote order service. A selection arrives through
 * onDataChanged, which stores the order in ys_order, fills the detail views and shows only the
 * button group that fits the order's state. On narrow screens (screenSize below screenSizeLimit)
 * the detail sits in a sliding-up panel that onDataChanged expands and clearScreen collapses. Each
 * state button asks for confirmation, and cancel and reject also ask for a reason through
 * showRejectAlert. A YemekSepetiAysnc task then sends the update off the main thread, saves the
 * new state locally on success and clears the screen, which rebuilds the pager pages. The fragment
 * adds itself to the AppData refresh observer lists in onCreateView and removes itself in
 * onDestroyView.
 */
package com.fenmeria.yemeksepeti.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cashObserver.CashRefreshDataYSObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.cashObserver.CashYSObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.services.OnlineSystemServiceForeground;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.MealCategoryService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.PocketOrderService;
import com.fenmeria.services.RecordDbOperationService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.services.YemekSepetiService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.SlidingTabLayout;
import com.fenmeria.util.Util;
import com.fenmeria.yemeksepeti.LoginYS;
import com.fenmeria.yemeksepeti.YemekSepetiUtil;
import com.fenmeria.yemeksepeti.models.YS_Constants;
import com.fenmeria.yemeksepeti.models.YS_Message;
import com.fenmeria.yemeksepeti.models.YS_PaymentType;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrder;
import com.fenmeria.yemeksepeti.models.YS_UpdateOrderResult;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the observer interfaces so the order adapter, the page item and the AppData refresh
 * lists can call back into it. Back-key handling on narrow screens is done by a key listener set
 * in onViewCreated, not by onBackPressed.
 */
public class YemekSepetiFragment extends Fragment implements IOnBackPressed, CashYSObserver, CashRefreshDataYSObserver, CashRefreshYSObserver {

    private static final Logger log = LoggerFactory.getLogger(YemekSepetiFragment.class);
    // Injected Services
    @Inject
    UserService userService;
    /**
     * Like userService above, each service field is assigned in onCreate from
     * AppData.mainApplication.component, so none of them can be used before onCreate has run.
     */
    @Inject
    MealService mealService;
    @Inject
    SettingsService settingsService;
    @Inject
    OrderService orderService;
    @Inject
    TableService tableService;
    @Inject
    MealCategoryService mealCategoryService;
    @Inject
    StockHistoryService stockHistoryService;
    @Inject
    PocketOrderService pocketOrderService;
    @Inject
    RecordDbOperationService recordDbOperationService;
    @Inject
    YemekSepetiService yemekSepetiService;
    @Inject
    RestaurantDataService restaurantDataService;
    // View components
    TextView txtInfo;
    /**
     * View fields are bound in onCreateView. The fragment keeps them after onDestroyView, and
     * onCreateView binds them again when the view is rebuilt.
     */
    Button btnback;
    Button btnPrint;
    /**
     * Assigned only on narrow screens, so it stays null when screenSize is at or above
     * screenSizeLimit; every use in this class sits behind the same screen-size check.
     */
    SlidingUpPanelLayout mLayout;
    /**
     * At most one of these three groups is visible at a time: onDataChanged shows llnewOrder for
     * New orders, llstatebutttons for Accepted ones and llcompleteButtons for orders on delivery.
     */
    ConstraintLayout llnewOrder, llstatebutttons, llcompleteButtons;
    TextView txtOrderSate, txtOrderNo, txtOrderDate, txtOrderNote, txtPaymentMethod, txtPhone, txtAdress, txtName,
            txtSubTotalPrice, txtDiscountAmount, txtTotalPrice;
    // Order Info Menu
    LinearLayout llDiscount, llInfo;
    // Tab Vars
    private ViewPager mViewPager;
    private ListView layoutgoneListView;
    /**
     * One entry per pager tab, filled once in onCreate. getCount, getItem, getPageTitle and the
     * tab colorizer all index into it, so its size sets how many pages and tabs exist.
     */
    private final List<SamplePagerItem> mTabs = new ArrayList<>();
    private CoordinatorLayout ll_active_visibility;
    private YemekSepetiPagerAdapter adapter;
    /**
     * Order currently shown in the detail panel. onDataChanged sets it on the main thread; the
     * print button and YemekSepetiAysnc.doInBackground read it, the latter on a worker thread. It
     * is null until the first selection.
     */
    private YS_Message.Orders ys_order;
    /**
     * Shared by every YemekSepetiAysnc task: each onPreExecute replaces it with a new dialog, and
     * onPostExecute dismisses whichever dialog the field holds at that moment.
     */
    public ProgressDialog progressDialog;
    private Handler handler = new Handler();

    /**
     * Returns the screen to its no-selection look. It resets the header text and hides the detail
     * container. On narrow screens it also collapses the panel and swaps back the header colors
     * that onDataChanged set. notifyDataSetChanged makes the pager build new pages because
     * getItemPosition answers POSITION_NONE. Callers are the back button, the back key, a
     * successful state change, the panel collapse listener and a settled page swipe.
     */
    void clearScreen() {
        log.info("CashRegisterYemekSepeti-> clearScreen");
        txtInfo.setText(R.string.Order_Info);
        ll_active_visibility.setVisibility(View.GONE);
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            txtInfo.setTextColor(MainApplication.get().getResources().getColor(R.color.White));
            llInfo.setBackgroundResource(R.color.login_text_color);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("CashRegisterYemekSepeti-> OnCreate Started");
        // Get the application component
        AppComponent appComponent = AppData.mainApplication.component;

        // Initialize Services
        userService = appComponent.getUserService();
        mealService = appComponent.getMealService();
        settingsService = appComponent.getSettingsService();
        orderService = appComponent.getOrderService();
        tableService = appComponent.getTableService();
        mealCategoryService = appComponent.getMealCategoryService();
        stockHistoryService = appComponent.getStockHistoryService();
        pocketOrderService = appComponent.getPocketOrderService();
        recordDbOperationService = appComponent.getRecordDbOperationService();
        yemekSepetiService = appComponent.getYemekSepetiService();
        restaurantDataService = appComponent.getRestaurantDataService();

        // setRetainInstance(true) at the end keeps this instance across configuration changes, so
        // onCreate does not run again and mTabs is filled only once instead of gaining duplicate
        // tabs.
        try {

            Context context = getActivity();
            List<String> stringList = new ArrayList<>();
            // The two tab titles, in pager order: position 0 first, position 1 second.
            // onPageSelected stores the selected position in AppData.yemekSepetiTabIndex.
            stringList.add("Açık Siparişler"); stringList.add("Tamamlanmış Siparişler");

            for (String string : stringList) {
                // Both tabs get the same indicator color, RGB 13, 95, 145, and a white divider.
                // The tab colorizer in onViewCreated reads them back by position.
                mTabs.add(new SamplePagerItem(string, Color.rgb(13, 95, 145), Color.WHITE));
            }


        } catch (Throwable ex) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(ex, getActivity()));

        }
        // Retain this fragment across configuration changes.
        setRetainInstance(true);

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Apply the fade animation to the root of the main fragment layout
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);

        return loadAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("CashRegisterYemekSepeti-> onCreateView");
        View v = null;

        try {
            // Initiating COMPONENTS

            // Inflate the layout for this fragment
            v = inflater.inflate(R.layout.fragment_yemeksepeti_orders, container, false);
            ImageButton imgSettings = (ImageButton) v.findViewById(R.id.imgSettings);
            llInfo = (LinearLayout) v.findViewById(R.id.llInfo);
            txtInfo = (TextView) v.findViewById(R.id.txtInfo);
            txtOrderSate = (TextView) v.findViewById(R.id.txtOrderSate);
            txtOrderNo = (TextView) v.findViewById(R.id.txtOrderNo);
            txtOrderDate = (TextView) v.findViewById(R.id.txtOrderDate);
            txtOrderNote = (TextView) v.findViewById(R.id.txtOrderNote);
            txtPaymentMethod = (TextView) v.findViewById(R.id.txtPaymentMethod);
            txtPhone = (TextView) v.findViewById(R.id.txtPhone);
            txtAdress = (TextView) v.findViewById(R.id.txtAdress);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtSubTotalPrice = (TextView) v.findViewById(R.id.txtSubTotalPrice);
            txtDiscountAmount = (TextView) v.findViewById(R.id.txtDiscountAmount);
            txtTotalPrice = (TextView) v.findViewById(R.id.txtTotalPrice);
            TextView txtPriceInfo = (TextView) v.findViewById(R.id.txtPriceInfo);
            ll_active_visibility = (CoordinatorLayout) v.findViewById(R.id.ll_active_visibility);
            llDiscount = (LinearLayout) v.findViewById(R.id.llDiscount);
            layoutgoneListView = (ListView) v.findViewById(R.id.layoutgoneListView);
            llnewOrder = (ConstraintLayout) v.findViewById(R.id.llnewOrder);
            llstatebutttons = (ConstraintLayout) v.findViewById(R.id.llstatebutttons);
            llcompleteButtons = (ConstraintLayout) v.findViewById(R.id.llcompleteButtons);
            btnback = (Button) v.findViewById(R.id.btnback);
            btnPrint = (Button) v.findViewById(R.id.btnPrint);
            Button btnRejectOrder = (Button) v.findViewById(R.id.btnRejectOrder);
            Button btnAcceptOrder = (Button) v.findViewById(R.id.btnAcceptOrder);
            Button btnCancelOrder = (Button) v.findViewById(R.id.btnCancelOrder);
            Button btnSendOrder = (Button) v.findViewById(R.id.btnSendOrder);
            Button btnCancelOrder2 = (Button) v.findViewById(R.id.btnCancelOrder2);
            Button btnCompleteOrder = (Button) v.findViewById(R.id.btnCompleteOrder);
            // Runs before any order is selected, so the print button already matches the user's
            // print right and the configured printers when the screen first appears.
            setPrintButtonState(btnPrint);

            if (AppData.screenSize < AppData.screenSizeLimit) {
                mLayout = (SlidingUpPanelLayout) v.findViewById(R.id.sliding_layout);
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {
                    }

                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                        // Collapsing sets fragmentPos to 18, clears the screen and disables
                        // dragging, so the panel cannot be pulled up again without a new
                        // selection. Every other panel state sets fragmentPos to 1000.
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            AppData.fragmentPos = 18;
                            clearScreen();
                            mLayout.setEnabled(false);

                        } else {
                            AppData.fragmentPos = 1000;
                        }
                    }
                });
                // Dragging starts disabled; onDataChanged enables it when an order is shown.
                mLayout.setEnabled(false);
            }
            final YemekSepetiOrdersAdapter yemekSepetiOrdersAdapter = new YemekSepetiOrdersAdapter(yemekSepetiService);
            yemekSepetiOrdersAdapter.registerObserver(this);
            final YemekSepetiSamplePagerItem yemekSepetiSamplePagerItem = new YemekSepetiSamplePagerItem();
            yemekSepetiSamplePagerItem.registerObserver(this);
            new OnlineSystemServiceForeground();
            // Each global refresh list is emptied before this fragment is added, so after this
            // step it holds this instance alone. onDestroyView removes it again.
            AppData.mCashRefreshDataYSObservers.clear();
            AppData.mCashRefreshDataYSObservers.add(this);
            AppData.mCashRefreshYSObservers.clear();
            AppData.mCashRefreshYSObservers.add(this);

            // set button listener
            btnback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clearScreen();
                }
            });

            // Accept needs one confirmation and then starts the task directly, with no reason text
            // and without disabling the button.
            btnAcceptOrder.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Util.getStringResource(R.string.YSAcceptDialog)).setCancelable(false).setPositiveButton(Util.getStringResource(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnAcceptOrder");
                            yemekSepetiAysnc.execute("");
                        }
                    }).setNegativeButton(Util.getStringResource(R.string.No), null).show();

                }
            });

            // Cancel takes two steps: this confirmation and then the reason list in
            // showRejectAlert, whose chosen text becomes the note of the Cancelled update.
            btnCancelOrder.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Util.getStringResource(R.string.YSCancelDialog)).setCancelable(false).setPositiveButton(Util.getStringResource(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRejectAlert("btnCancelOrder");
                        }
                    }).setNegativeButton(Util.getStringResource(R.string.No), null).show();
                }
            });

            // Second cancel button in another button group. It starts the same flow under the same
            // "btnCancelOrder" tag, so doInBackground handles both buttons alike.
            btnCancelOrder2.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Util.getStringResource(R.string.YSCancelDialog)).setCancelable(false).setPositiveButton(Util.getStringResource(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRejectAlert("btnCancelOrder");

                        }
                    }).setNegativeButton(Util.getStringResource(R.string.No), null).show();
                }
            });

            // The button is disabled on confirmation, before the task starts. Only onDataChanged
            // enables it again, on the next selection.
            btnSendOrder.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Util.getStringResource(R.string.YSSendDialog)).setCancelable(false).setPositiveButton(Util.getStringResource(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            v.setEnabled(false);
                            YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnSendOrder");
                            yemekSepetiAysnc.execute("");
                        }
                    }).setNegativeButton(Util.getStringResource(R.string.No), null).show();

                }
            });

            // Same two-step flow as cancel, but the "btnRejectOrder" tag makes doInBackground send
            // the Rejected state.
            btnRejectOrder.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Util.getStringResource(R.string.YSRejectDialog)).setCancelable(false)
                            .setPositiveButton(Util.getStringResource(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showRejectAlert("btnRejectOrder");
                        }
                    }).setNegativeButton(Util.getStringResource(R.string.No), null).show();

                }
            });

            // Disabled on confirmation like the send button, and enabled again only by the next
            // onDataChanged.
            btnCompleteOrder.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Util.getStringResource(R.string.YSCompleteDialog)).setCancelable(false)
                            .setPositiveButton(Util.getStringResource(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            v.setEnabled(false);
                            YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc("btnCompleteOrder");
                            yemekSepetiAysnc.execute("");
                        }
                    }).setNegativeButton(Util.getStringResource(R.string.No), null).show();

                }
            });

            // Opens the LoginYS screen, where the service user name and password are entered.
            imgSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), LoginYS.class));
                }
            });


            // Prints the order held in ys_order at confirmation time by calling
            // yemekSepetiService.printYS_Order on the main thread. The button stays disabled until
            // setPrintButtonState runs again in the next onDataChanged.
            btnPrint.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(Util.getStringResource(R.string.PrintRequest)).setCancelable(false)
                            .setPositiveButton(Util.getStringResource(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            v.setEnabled(false);
                            YS_Message.Orders order = ys_order;
                            yemekSepetiService.printYS_Order(order);
                        }
                    }).setNegativeButton(Util.getStringResource(R.string.No), null).show();

                }
            });



        } catch (Throwable ex) {
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(ex, getActivity()));


        }
        return v;

    }

    @Override
    public void onDataChanged(YS_Message.Orders ys_orders) {
        ys_order = ys_orders;
        requireView().findViewById(R.id.btnSendOrder).setEnabled(true);
        requireView().findViewById(R.id.btnCompleteOrder).setEnabled(true);
        setPrintButtonState(btnPrint);
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setEnabled(true);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            llInfo.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.white_rectangle, MainApplication.get().getTheme()));
            txtInfo.setTextColor(MainApplication.get().getResources().getColor(R.color.login_text_color));
        }
        ll_active_visibility.setVisibility(View.VISIBLE);
        // The header text is built from the Order and Info strings with the order Id between them.
        txtInfo.setText(getResources().getString(R.string.Order) + " " + ys_orders.Id + " " + getResources().getString(R.string.Info));
        txtOrderNo.setText(ys_orders.Id);
        txtOrderDate.setText(ys_orders.DeliveryTime);
        txtOrderNote.setText(ys_orders.OrderNote);

        // The payment name is looked up by PaymentMethodId, and only its Name field is shown.
        YS_PaymentType paymentBody = yemekSepetiService.getPaymentMethod(ys_orders.PaymentMethodId);

        txtPaymentMethod.setText(paymentBody.Name);
        txtName.setText(ys_orders.CustomerName);
        txtPhone.setText(ys_orders.CustomerPhone);
        txtAdress.setText(ys_orders.Address + " " + ys_orders.Region + "/" + ys_orders.City);

        // The state is matched by its description string. New, Accepted and OnDelivery each show
        // their own button group; Rejected, Cancelled and Delivered show none. A state that
        // matches none of the six leaves the state text and the three groups as the previous order
        // left them.
        if (ys_orders.state.equals(YS_Constants.OrderState.New.getDescription())) {
            txtOrderSate.setText(R.string.orderStateNew);
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_orders.state.equals(YS_Constants.OrderState.Accepted.getDescription())) {
            txtOrderSate.setText(R.string.orderStateAccepted);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_orders.state.equals(YS_Constants.OrderState.Rejected.getDescription())) {
            txtOrderSate.setText(R.string.orderStateRejected);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_orders.state.equals(YS_Constants.OrderState.Cancelled.getDescription())) {
            txtOrderSate.setText(R.string.orderStateCancelled);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (ys_orders.state.equals(YS_Constants.OrderState.OnDelivery.getDescription())) {
            txtOrderSate.setText(R.string.orderStateOnDelivery);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);
        } else if (ys_orders.state.equals(YS_Constants.OrderState.Delivered.getDescription())) {
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
            txtOrderSate.setText(R.string.orderStateDelivered);

        }
        // Compute Totals
        txtSubTotalPrice.setText(ys_orders.OrderTotal + " " + AppData.symbollocale);
        // Any ChangeInTotal other than the exact string "0" shows the discount row and is
        // subtracted from the total. For example, OrderTotal 50.0 with ChangeInTotal "7.5" shows
        // 7.5 as the discount and 42.5 as the total. A value such as "0.00" also takes this branch
        // and leaves the total unchanged, and a non-numeric value makes parseDouble throw.
        if (!ys_orders.ChangeInTotal.equals("0")) {
            llDiscount.setVisibility(View.VISIBLE);
            txtDiscountAmount.setText(ys_orders.ChangeInTotal + " " + AppData.symbollocale);
            double calculatedTotal  = ys_orders.OrderTotal-Double.parseDouble(ys_orders.ChangeInTotal);
            txtTotalPrice.setText(calculatedTotal+ " " +AppData.symbollocale);
        } else {
            // INVISIBLE hides the discount row but keeps its space in the layout, unlike GONE, so
            // the total line stays in the same place.
            llDiscount.setVisibility(View.INVISIBLE);
            txtTotalPrice.setText(ys_orders.OrderTotal + " " + AppData.symbollocale);


        }
        // Split products into top-level items and their sub-items
        ArrayList<YS_Message.Orders.Products> productsArrayList = new ArrayList<>();
        ArrayList<YS_Message.Orders.Products> productsArrayListNotParents = new ArrayList<>();
        // Products with ParentIndex "0" are top-level lines; all others are sub-items and go to
        // the detail adapter as a separate list. Within each list, the products keep their order
        // from productsArrayList.
        for (YS_Message.Orders.Products p: ys_orders.productsArrayList)
        {
            if (p.ParentIndex.equals("0")){
                productsArrayList.add(p);
            }else{
                productsArrayListNotParents.add(p);
            }
        }

        // A new adapter is set on every selection, so the list never shows lines left over from
        // the previous order.
        YemekSepetiOrderDetailAdapter orderAdapter = new YemekSepetiOrderDetailAdapter(getActivity(), productsArrayList, productsArrayListNotParents);
        layoutgoneListView.setAdapter(orderAdapter);
    }

    /**
     * The button is enabled only when the user holds MANUAL_PRINT and at least one printer is
     * configured; in every other case it is disabled at half opacity. The label logic is the same
     * in both branches. When exactly one printer type is "NO ...", the label adds the printer that
     * remains on a second line: a cash value of "NO Printer_Cash" with a kitchen printer set gives
     * Print plus the Printer_Kitchen text. When both printers are set, or both are missing, it
     * reads just Print.
     */
    private void setPrintButtonState(Button btnPrint) {

        if (!userService.isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.getCode(), AppData.user.getId())) {
            btnPrint.setEnabled(false);
            btnPrint.setAlpha(.5f);
            if (AppData.printerTypeCash.equals("NO Printer_Cash") &&
                    AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                btnPrint.setText(R.string.Print);
            } else {
                if (AppData.printerTypeCash.equals("NO Printer_Cash")) {
                    btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
                } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                    btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
                } else {
                    btnPrint.setText(R.string.Print);
                }
            }
        } else {
            if (AppData.printerTypeCash.equals("NO Printer_Cash") &&
                    AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                btnPrint.setText(R.string.Print);
                btnPrint.setEnabled(false);
                btnPrint.setAlpha(0.5f);
            } else {
                if (AppData.printerTypeCash.equals("NO Printer_Cash")) {
                    btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Kitchen) + " )");
                    btnPrint.setEnabled(true);
                    btnPrint.setAlpha(1.0f);
                } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                    btnPrint.setText(LoginActivity.getStringResources().getString(R.string.Print) + "\n( " + LoginActivity.getStringResources().getString(R.string.Printer_Cash) + " )");
                    btnPrint.setEnabled(true);
                    btnPrint.setAlpha(1.0f);
                } else {
                    btnPrint.setText(R.string.Print);
                    btnPrint.setEnabled(true);
                    btnPrint.setAlpha(1.0f);
                }
            }
        }
    }


    @Override
    public boolean onBackPressed() {
        return false;

    }

    @Override
    public void onDataChangedFromServiceYS(String messageId) {
        log.info("onDataChangedFromServiceYS");
        if (mViewPager.getAdapter() != null)
            mViewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * This class represents a tab to be displayed by {@link ViewPager} and it's associated
     * {@link SlidingTabLayout}.
     */
    private class SamplePagerItem {
        private final CharSequence mTitle;
        private final int mIndicatorColor;
        private final int mDividerColor;

        SamplePagerItem(CharSequence title, int indicatorColor, int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

    }

    /**
     * The pager adapter that supplies one {@link YemekSepetiSamplePagerItem} page per tab.
     */
    private class YemekSepetiPagerAdapter extends FragmentStatePagerAdapter {

        YemekSepetiPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            try {
                return mTabs.size();
            } catch (Throwable ex) {
                log.error("YemekSecFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(ex, getActivity()));
                return 0;
            }
        }

        /**
         * Builds a new page fragment for tab i from the title and colors in mTabs. A failure in
         * newInstance is logged, and null is then returned as the page.
         */
        @Override
        public Fragment getItem(int i) {
            try {
                SamplePagerItem samplePagerItem = mTabs.get(i);
                YemekSepetiSamplePagerItem item = null;
                try {
                    item = YemekSepetiSamplePagerItem.newInstance(i, samplePagerItem.mTitle, samplePagerItem.mIndicatorColor, samplePagerItem.mDividerColor);
                } catch (Throwable ex) {
                    log.error("createFragment2 error. " + Util.getErrorMsg(ex));
                }
                return item;
            } catch (Throwable ex) {
                log.error("YemekSecFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(ex, getActivity()));
                return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that no existing page keeps its place, so every
            // notifyDataSetChanged destroys the pages and calls getItem again. This is how
            // clearScreen and the refresh callbacks get new page fragments.
            return YemekSepetiPagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                return mTabs.get(position).mTitle.toString();
            } catch (Throwable ex) {
                log.error("YemekSecFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(ex, getActivity()));
                return null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!AppData.YSPassword.equals("")) {
            settingsService.insertOrUpdate("YSPassword", AppData.YSPassword);
        }
        if (!AppData.YSUserName.equals("")) {
            settingsService.insertOrUpdate("YSUserName", AppData.YSUserName);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppData.mCashRefreshDataYSObservers.remove(this);
        AppData.mCashRefreshYSObservers.remove(this);
        AppData.mCashYSObservers.remove(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.info("CashRegisterYemekSepeti-> onViewCreated Started");

        try {

            mViewPager = (ViewPager) view.findViewById(R.id.view_pager_active_orders);
            // Create the pager adapter for the order tabs
            adapter = new YemekSepetiPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int i) {
                    // The selected tab position is kept in AppData.yemekSepetiTabIndex, where
                    // other code can read which tab is showing.
                    AppData.yemekSepetiTabIndex = i;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // 0 - stop
                    // 1 - scroll start
                    if (state == 0) {
                        // When a swipe settles, the detail panel is cleared, so it no longer shows
                        // the order that was selected on the previous tab.
                        clearScreen();
                    }
                }
            });
            final SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs_active_orders);
            slidingTabLayout.setViewPager(mViewPager);
            // Customize tab colors
            slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }

                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }
            });
        } catch (Throwable ex) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(ex, getActivity()));
        }

        if (AppData.screenSize < AppData.screenSizeLimit) {
            // The root view must be focusable in touch mode and hold focus, or it receives no key
            // events.
            this.requireView().setFocusableInTouchMode(true);
            this.requireView().requestFocus();
            this.requireView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int i, KeyEvent keyEvent) {
                    // Back is acted on at key-up only. If the panel is already collapsed, the
                    // listener returns false and back goes on as usual; otherwise clearScreen
                    // collapses the panel and the key is consumed.
                    if( keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK ) {
                        if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED){
                            return false;
                        }
                        clearScreen();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Either empty credential opens LoginYS over this screen. startActivity does not block, so
        // the pager and listeners above are already set up when login shows.
        if (AppData.YSPassword.equals("") || AppData.YSUserName.equals("")){
            startActivity(new Intent(getContext(), LoginYS.class));
        }

    }

    /**
     * Runs one order-state change, chosen by tag. Five tags are handled: "btnAcceptOrder",
     * "btnCancelOrder", "btnRejectOrder", "btnSendOrder" and "btnCompleteOrder". Any other tag
     * returns "ERROR", which leads to the error alert. The one-argument constructor leaves action
     * null. Cancel and reject are started only through the two-argument form from showRejectAlert,
     * which supplies the reason text.
     */
    public class YemekSepetiAysnc extends AsyncTask<String, Void, String>
    {
        private final String tag;
        private String action;
        YemekSepetiAysnc(String tag){
            this.tag = tag;
        }
        YemekSepetiAysnc(String tag, String action){
            this.tag = tag;
            this.action = action;
        }
        @Override
        protected void onPreExecute()
        {
            // Runs on the main thread before the work starts. It shows a spinner that cannot be
            // cancelled and keeps it in the fragment field so onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getResources().getString(R.string.serviceMarketProgressDialog));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        // Acknowledges the given message to the Yemeksepeti messaging service
        private void messageSuccessful(String messageId) {
            // Builds a SOAP 1.1 envelope in .NET style with implicit types and the auth header
            // from YemekSepetiUtil.buildAuthHeader. It posts a MessageSuccessful request with
            // messageId to YemekSepetiUtil.getServiceURL.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.xsd = "http://www.w3.org/2001/XMLSchema";
            envelope.enc = "http://schemas.xmlsoap.org/soap/encoding/";
            envelope.xsi = "http://www.w3.org/2001/XMLSchema-instance";
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            HttpTransportSE transport = new HttpTransportSE(YemekSepetiUtil.getServiceURL());
            // The HTTP header list is empty; the auth element travels in the SOAP header set
            // below.
            List<HeaderProperty> headers = new ArrayList<>();
            SoapObject request = new SoapObject("http://tempuri.org/", "MessageSuccessful");
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = YemekSepetiUtil.buildAuthHeader();
            request.addProperty("messageId", messageId);
            envelope.setOutputSoapObject(request);
            // Any exception, including a reply body that is not a SoapObject, is logged and
            // swallowed. The caller therefore goes on to UpdateOrder whether the acknowledgement
            // worked or not.
            try {
                transport.call("http://tempuri.org/MessageSuccessful", envelope, headers);
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                YemekSepetiUtil.log.info(bodyIn.toString());
            } catch (Exception e) {
                YemekSepetiUtil.log.info(e.toString());
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String response = "ERROR";
            YS_UpdateOrderResult result;
            switch(tag)
            {
                case "btnAcceptOrder":
                    // MessageSuccessful
                    String messageId = ys_order.MessageId;
                    messageSuccessful(messageId);
                    // The update carries the Accepted state description and a fixed note text.
                    YS_UpdateOrder ys_updateOrder = new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Accepted.getDescription(), "Kabul Edildi");
                    result = YemekSepetiUtil.UpdateOrder(ys_updateOrder);
                    // The local state is written and saved only when updateOrderResult is "OK". The
                    // result also decides, in onPostExecute, whether the screen is cleared or an
                    // error alert is shown. The same holds for every case below.
                    if ("OK".equals(result.updateOrderResult)) {
                    ys_order.state = YS_Constants.OrderState.Accepted.getDescription();
                    yemekSepetiService.updateOrderState(ys_order);
                    }
                    response = result.updateOrderResult;
                    break;
                case "btnCancelOrder":
                    // MessageSuccessful
                    String messageId4 = ys_order.MessageId;
                    messageSuccessful(messageId4);
                    // action holds the reason chosen in showRejectAlert and becomes the note of
                    // the Cancelled update.
                    String reasonText = action;
                    YS_UpdateOrder ys_updateOrder4 = new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Cancelled.getDescription(), reasonText);
                    result = YemekSepetiUtil.UpdateOrder(ys_updateOrder4);
                    if ("OK".equals(result.updateOrderResult)) {
                    ys_order.state = YS_Constants.OrderState.Cancelled.getDescription();
                    yemekSepetiService.updateOrderState(ys_order);
                    }
                    response = result.updateOrderResult;
                    break;
                case "btnRejectOrder":
                    // MessageSuccessful
                    String messageId2 = ys_order.MessageId;
                    messageSuccessful(messageId2);
                    // As in the cancel case, the chosen reason becomes the note, here of the
                    // Rejected update.
                    String reasonText2 = action;
                    YS_UpdateOrder ys_updateOrder2 = new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Rejected.getDescription(), reasonText2);
                    result = YemekSepetiUtil.UpdateOrder(ys_updateOrder2);
                    if ("OK".equals(result.updateOrderResult)) {
                    ys_order.state = YS_Constants.OrderState.Rejected.getDescription();
                    yemekSepetiService.updateOrderState(ys_order);
                    }
                    response = result.updateOrderResult;
                    break;
                case "btnSendOrder":
                    // Moves the order to OnDelivery with a fixed note. No acknowledgement is sent
                    // for this step.
                    YS_UpdateOrder ys_updateOrder3 = new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.OnDelivery.getDescription(), "Yolda");
                    result = YemekSepetiUtil.UpdateOrder(ys_updateOrder3);
                    if ("OK".equals(result.updateOrderResult)) {
                    ys_order.state = YS_Constants.OrderState.OnDelivery.getDescription();
                    yemekSepetiService.updateOrderState(ys_order);
                    }
                    response = result.updateOrderResult;
                    break;
                case "btnCompleteOrder":
                    // Moves the order to Delivered with a fixed note, also without an
                    // acknowledgement.
                    YS_UpdateOrder ys_updateOrder6 = new YS_UpdateOrder(ys_order.Id, YS_Constants.OrderState.Delivered.getDescription(), "Tamamlandı");
                    result = YemekSepetiUtil.UpdateOrder(ys_updateOrder6);
                    if ("OK".equals(result.updateOrderResult)) {
                    ys_order.state = YS_Constants.OrderState.Delivered.getDescription();
                    yemekSepetiService.updateOrderState(ys_order);
                    }
                    response = result.updateOrderResult;
                    break;
                default:
                    break;
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Back on the main thread, the spinner is dismissed first. On "OK", the pager
            // refreshes and the detail is cleared. Any other value shows the YSErrorProcess alert
            // and leaves the detail as it was; the send and complete buttons stay disabled until
            // the next onDataChanged.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if(result.equals("OK")){
                adapter.notifyDataSetChanged();
                clearScreen();
            }else{
                Util.showErrorAlert(getResources().getString(R.string.YSErrorProcess), getContext());
            }

        }

        @Override
        protected void onCancelled(String result)
        {
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }

    }

    /**
     * Shows the twelve reason strings as a list. Picking one starts YemekSepetiAysnc with
     * callersTag and that reason, so the caller decides whether the update is a cancel or a
     * reject. Closing the list without picking starts nothing.
     */
    private void showRejectAlert(String callersTag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        builder.setTitle(R.string.YSRejectReason);
        List<String> reasons = new ArrayList<>();
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason1));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason2));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason3));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason4));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason5));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason6));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason7));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason8));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason9));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason10));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason11));
        reasons.add(LoginActivity.getStringResources().getString(R.string.YSRejectReason12));
        // Keyed by the position of the reason in the dialog list
        HashMap<Integer, String> reasonsMap = new HashMap<Integer, String>();
        // The entries must stay in the same order as in reasons above, because the map key is the
        // list position passed to onClick: 0 gives YSRejectReason1 and 11 gives YSRejectReason12.
        reasonsMap.put(0, LoginActivity.getStringResources().getString(R.string.YSRejectReason1));
        reasonsMap.put(1, LoginActivity.getStringResources().getString(R.string.YSRejectReason2));
        reasonsMap.put(2, LoginActivity.getStringResources().getString(R.string.YSRejectReason3));
        reasonsMap.put(3, LoginActivity.getStringResources().getString(R.string.YSRejectReason4));
        reasonsMap.put(4, LoginActivity.getStringResources().getString(R.string.YSRejectReason5));
        reasonsMap.put(5, LoginActivity.getStringResources().getString(R.string.YSRejectReason6));
        reasonsMap.put(6, LoginActivity.getStringResources().getString(R.string.YSRejectReason7));
        reasonsMap.put(7, LoginActivity.getStringResources().getString(R.string.YSRejectReason8));
        reasonsMap.put(8, LoginActivity.getStringResources().getString(R.string.YSRejectReason9));
        reasonsMap.put(9, LoginActivity.getStringResources().getString(R.string.YSRejectReason10));
        reasonsMap.put(10, LoginActivity.getStringResources().getString(R.string.YSRejectReason11));
        reasonsMap.put(11, LoginActivity.getStringResources().getString(R.string.YSRejectReason12));


        builder.setItems(reasons.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position of the tapped row; reasonsMap.get(which) turns it into the
                // reason text that is sent as the update's note.
                YemekSepetiAysnc yemekSepetiAysnc = new YemekSepetiAysnc(callersTag, reasonsMap.get(which));
                yemekSepetiAysnc.execute("");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
