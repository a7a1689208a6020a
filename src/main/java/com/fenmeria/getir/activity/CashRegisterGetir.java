/*
 * Shows orders on two tabbed pages and a detail panel for a single order; the panel's buttons move
 * that order through its status workflow. onDataChangedFromGetir receives an order, fills the
 * panel, and picks the button group, label and tag that fit the order's status. Button handlers
 * open dialogs and call GetirUtil or getirService to change the status, with a shared progress
 * dialog shown while the request runs. Results return as action strings to
 * onDataChangedFromGetirAsync, which updates and stores getirOrder, clears the panel and dismisses
 * the progress dialog. onDataChangedFromGetirService only rebuilds the pages.
 */
package com.fenmeria.getir.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.R;
import com.fenmeria.activity.BaseActivity;
import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.getir.util.GetirUtil;
import com.fenmeria.getir.util.LoginGetir;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.RestaurantDataService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.SlidingTabLayout;
import com.fenmeria.util.Util;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.fenmeria.activity.LoginActivity.getStringResources;

/**
 * Acts as the observer for three callback kinds: a picked order, the result of an asynchronous
 * status request, and a page refresh. Most state is shared through public fields and the static
 * AppData holder. The handlers assume getirOrder has been set by a prior onDataChangedFromGetir
 * call. The view fields are only valid between onCreateView and the view's destruction.
 */
public class CashRegisterGetir extends Fragment implements IOnBackPressed, CashGetirObserver, CashGetirASyncObserver, CashRefreshGetirObserver {
    public static final Logger log = LoggerFactory.getLogger(CashRegisterGetir.class);

    /**
     * Assigned only when AppData.screenSize is below AppData.screenSizeLimit. Every use of it in
     * this class sits behind that same check, so on larger screens it stays null and is never
     * touched.
     */
    public SlidingUpPanelLayout mLayout;



    /**
     * The order currently shown in the panel. onDataChangedFromGetir replaces it, and every button
     * handler and async result case reads or mutates it. The async handler writes its new status
     * and persists it through insertOrUpdateOrder.
     */
    public GetirOrder getirOrder;

    public TextView txtOrderSate;
    public TextView txtOrderNo;
    public TextView txtOrderDate;
    public TextView txtOrderNote;
    public TextView txtDeliverType;
    public TextView txtPaymentMethod;
    public TextView txtPhone;
    public TextView txtAdress;
    public TextView txtName;
    public TextView txtSubTotalPrice;
    public TextView txtDiscountAmount;
    public TextView txtTotalPrice;
    public LinearLayout llDiscount;
    public CoordinatorLayout ll_active_visibility;
    public TextView txtInfo;
    public ListView layoutgoneListView;
    /**
     * One progress dialog shared by all requests. Each handler that starts a status request shows
     * a new one and stores it here. onDataChangedFromGetirAsync dismisses whatever is stored here
     * when a result arrives, so only the most recently shown dialog is dismissed by it.
     */
    public ProgressDialog progressDialog;
    public Button btnback;
    /**
     * Its text drives its click handler. onDataChangedFromGetir sets it to confirm for most
     * statuses and to preConfirm for scheduled orders awaiting approval. The handler compares the
     * text, not the tag.
     */
    public Button btnAcceptOrder;
    public Button btnCancelOrder;
    /**
     * Its tag selects the send action. onDataChangedFromGetir resets it to "RestKurye" and retags
     * it to "GetirKurye" or "GiveGetirKurye" for delivery type 1 in the PREPARING and PREPARED
     * statuses.
     */
    public Button btnSendOrder;
    public Button btnCancelOrder2;
    public Button btnPrint;

    /**
     * Button group shown for orders in progress (scheduled-approved, preparing, prepared).
     */
    public ConstraintLayout llstatebutttons;
    /**
     * Button group shown once the order has left with a courier (handed over or courier on the
     * way).
     */
    public ConstraintLayout llcompleteButtons;

    public LinearLayout llInfo;
    public LinearLayout llschOrder;
    public TextView txtSchDate;
    /**
     * Button group shown for orders waiting for approval, scheduled or not.
     */
    public ConstraintLayout llnewOrder;

    /**
     * Returns the panel to its empty state: it restores the default header, hides the detail area
     * and, on small screens, collapses the sliding panel and restores the header colours.
     * Notifying the pager adapter recreates both pages, because getItemPosition returns
     * POSITION_NONE, so the lists reload after every status change.
     */
    public final void clearScreen() {
        log.info("FragmentGetirOrders-> clearScreen");

        txtInfo.setText(getString(R.string.Order_Info));
        ll_active_visibility.setVisibility(View.GONE);
        // The sliding panel exists only on small screens; larger layouts keep the detail area
        // beside the list and only hide it.
        if (AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            txtInfo.setTextColor(getResources().getColor(R.color.White));
            llInfo.setBackgroundResource(R.color.login_text_color);

        }

        // adapter is created in onViewCreated, so this assumes the view exists. Every caller in
        // this class runs after that point.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info("FragmentGetirOrders-> OnCreate Started");
        // The fields are marked for injection but are filled by hand from the application
        // component here. Nothing in this class injects them, so this assignment is what makes
        // them non-null.
        settingsService = AppData.mainApplication.component.getSettingsService();
        getirService = AppData.mainApplication.component.getGetirService();
        restaurantDataService = AppData.mainApplication.component.getRestaurantDataService();
        userService = AppData.mainApplication.component.getUserService();
        try {
            final List<String> tabtexts = new ArrayList<>();
            tabtexts.add("Açık Siparişler");
            tabtexts.add("Tamamlanmış Siparişler");

            // Builds one SamplePagerItem per tab title, two in total, all with the same indicator
            // colour and a white divider. The pager count and the tab colours are read from mTabs.
            for (String tabText : tabtexts) {
                mTabs.add(new SamplePagerItem(tabText, Color.rgb(13, 95, 145), Color.WHITE));
            }
        } catch (Throwable t) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }

        // A retained fragment keeps this instance across configuration changes, so onCreate is not
        // rerun and mTabs is not filled a second time.
        setRetainInstance(true);

    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        return AnimationUtils.loadAnimation(getActivity(), enter ? android.R.anim.fade_in : android.R.anim.fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("FragmentGetirOrders-> onCreateView");
        View rootView = null;

        try {
            rootView = inflater.inflate(R.layout.fragment_getir_orders, container, false);

            ImageButton imgSettingsButton = rootView.findViewById(R.id.imgSettings);

            llInfo = rootView.findViewById(R.id.llInfo);
            txtInfo = rootView.findViewById(R.id.txtInfo);
            txtOrderSate = rootView.findViewById(R.id.txtOrderSate);
            txtOrderNo = rootView.findViewById(R.id.txtOrderNo);
            txtOrderDate = rootView.findViewById(R.id.txtOrderDate);
            txtOrderNote = rootView.findViewById(R.id.txtOrderNote);
            txtDeliverType = rootView.findViewById(R.id.txtDeliverType);
            txtPaymentMethod = rootView.findViewById(R.id.txtPaymentMethod);
            txtPhone = rootView.findViewById(R.id.txtPhone);
            txtAdress = rootView.findViewById(R.id.txtAdress);
            txtName = rootView.findViewById(R.id.txtName);
            txtSubTotalPrice = rootView.findViewById(R.id.txtSubTotalPrice);
            txtDiscountAmount = rootView.findViewById(R.id.txtDiscountAmount);
            txtTotalPrice = rootView.findViewById(R.id.txtTotalPrice);
            TextView txtPriceInfo = rootView.findViewById(R.id.txtPriceInfo);
            ll_active_visibility = rootView.findViewById(R.id.ll_active_visibility);
            llDiscount  = rootView.findViewById(R.id.llDiscount);

            layoutgoneListView = rootView.findViewById(R.id.layoutgoneListView);

            txtSchDate = rootView.findViewById(R.id.txtSchDate);
            llschOrder = rootView.findViewById(R.id.llschOrder);

            llnewOrder = rootView.findViewById(R.id.llnewOrder);
            llstatebutttons = rootView.findViewById(R.id.llstatebutttons);
            llcompleteButtons = rootView.findViewById(R.id.llcompleteButtons);

            btnback = rootView.findViewById(R.id.btnback);
            btnPrint = rootView.findViewById(R.id.btnPrint);
            Button btnRejectOrder = rootView.findViewById(R.id.btnRejectOrder);
            btnAcceptOrder = rootView.findViewById(R.id.btnAcceptOrder);
            btnCancelOrder = rootView.findViewById(R.id.btnCancelOrder);
            btnSendOrder = rootView.findViewById(R.id.btnSendOrder);
            btnCancelOrder2 = rootView.findViewById(R.id.btnCancelOrder2);
            Button btnCompleteOrder = rootView.findViewById(R.id.btnCompleteOrder);


            // Needs userService, which onCreate has already set.
            setPrintButtonState(btnPrint);


            // The sliding panel exists only in the small-screen layout, so the lookup and the
            // listener are limited to that case.
            if(AppData.screenSize < AppData.screenSizeLimit) {

                mLayout = rootView.findViewById(R.id.sliding_layout);
                // Keeps AppData.fragmentPos and the panel's enabled and touch state in step with
                // whether the panel is collapsed.
                mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

                    @Override
                    public void onPanelSlide(View panel, float slideOffset) {


                    }

                    @Override
                    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

                        // Collapsing, by swipe or by clearScreen, empties the panel and disables
                        // it until the next order expands it. Any other state sets the other
                        // fragmentPos value.
                        if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            AppData.fragmentPos = 20;
                            clearScreen();
                            mLayout.setEnabled(false);
                        } else
                            AppData.fragmentPos = 1000;

                        // Touch dragging is allowed only while collapsed, so an expanded panel can
                        // be closed only through the buttons or the back key.
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            mLayout.setTouchEnabled(true);
                        } else
                            mLayout.setTouchEnabled(false);


                    }


                });

                // Starts disabled. onDataChangedFromGetir enables it when an order is shown.
                mLayout.setEnabled(false);


            }

            // Registers this fragment as the observer for picked orders on the list adapter and
            // page classes, which is how onDataChangedFromGetir is reached.
            new GetirOrdersDisplayAdapter(getirService).registerObserver(this);
            new GetirSamplePagerItem().registerObserver(this);

            new GetirUtil(requireActivity());

            // Clearing before adding leaves this instance as the only receiver of async results
            // and refresh notices, so a fragment created earlier stops getting callbacks.
            AppData.mCashGetirAsyncObservers.clear();
            AppData.mCashGetirAsyncObservers.add(this);

            AppData.mCashRefreshGetirObservers.clear();
            AppData.mCashRefreshGetirObservers.add(this);

            // The handlers below capture this instance to start remote status changes.
            GetirUtil getirUtil = new GetirUtil(requireActivity());


            // Closes the order without changing its status.
            btnback.setOnClickListener(view -> {
                clearScreen();
            });

            // A confirm label opens the preparation-time dialog. Any other label (preConfirm, in
            // this class) acts at once based on delivery type and status.
            btnAcceptOrder.setOnClickListener(v -> {
                if (getStringResources().getString(R.string.confirm).equals(btnAcceptOrder.getText().toString())) {
                    showPreperationTimeDialog(getirOrder);
                } else {
                    if (!btnAcceptOrder.isEnabled()) return;
                    // The RESTAURANT delivery type is checked before status, so such an order is
                    // handed over even when it is awaiting approval.
                    if (getirOrder.deliveryType == Constants.GetirDeliveryType10Bis.RESTAURANT) {
                        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
                        getirUtil.setOrderStatusHandovered(getirOrder.id);
                    } else if (getirOrder.status == GetirConstants.OrderStatus.APPROVAL_PENDING.getCode()) {
                        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
                        getirUtil.setOrderStatusVerified(getirOrder.id);
                    } else if (getirOrder.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode()) {
                        progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
                        getirUtil.setScheduledOrderStatusVerified(getirOrder.id);
                    }
                }
            });

            // Both cancel buttons either fetch cancel reasons first (the answer arrives as "OK
            // getOrderCancelOptions") or go straight to a yes/no confirmation, depending on
            // AppData.getirRejectOptionExpected.
            btnCancelOrder.setOnClickListener(v -> {
                if (!btnCancelOrder.isEnabled()) return;
                if (AppData.getirRejectOptionExpected)
                    getirUtil.getOrderCancelOptions(getirOrder.id);
                else
                    showRejectAlert(false);

            });

            btnCancelOrder2.setOnClickListener(v1 -> {
                if (!btnCancelOrder2.isEnabled()) return;
                if (AppData.getirRejectOptionExpected)
                    getirUtil.getOrderCancelOptions(getirOrder.id);
                else
                    showRejectAlert(false);
            });

            // Same flow as the cancel buttons, but used from the new-order group and without an
            // enabled check.
            btnRejectOrder.setOnClickListener(view -> {
                if (AppData.getirRejectOptionExpected)
                    getirUtil.getOrderCancelOptions(getirOrder.id);
                else
                    showRejectAlert(false);
            });


            // Dispatches on the tag set by onDataChangedFromGetir. The givePreparedButton branch
            // is tried only when no tag matches, and it acts only on RESTAURANT delivery.
            btnSendOrder.setOnClickListener(v -> {
                if (!btnSendOrder.isEnabled()) return;
                // getTag() returns an Object, so equals compares it with the literal string values
                // set through setTag.
                if (btnSendOrder.getTag().equals("GetirKurye"))
                    showKuryeChoice2Dialog(getirOrder);
                else if (btnSendOrder.getTag().equals("Verify")) {
                    progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
                    getirUtil.setOrderStatusVerified(getirOrder.id);
                } else if (btnSendOrder.getTag().equals("RestKurye"))
                    showKuryeChoice1Dialog(getirOrder);
                else if (btnSendOrder.getTag().equals("GiveGetirKurye")) {

                    showDeliveriedDialog(getirOrder, getirUtil);
                } else if (btnSendOrder.getTag().equals("Delivery")) {

                    showDeliveriedDialog(getirOrder, getirUtil);

                }  else if (AppData.givePreparedButton) {

                if (getirOrder.deliveryType == Constants.GetirDeliveryType10Bis.RESTAURANT) {
                    progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
                    getirUtil.setOrderStatusPrepare(getirOrder.id);
                }

            }


            });

            // Both delivery types open the same delivered dialog. A click before any order is
            // shown is ignored.
            btnCompleteOrder.setOnClickListener(v -> {
                if (getirOrder == null) return;
                if (getirOrder.deliveryType == Constants.GetirDeliveryType10Bis.RESTAURANT)
                    showDeliveriedDialog(getirOrder, getirUtil);
                else
                    showDeliveriedDialog(getirOrder, getirUtil);

            });

            // CLEAR_TOP with SINGLE_TOP reuses an existing settings activity on the back stack
            // instead of stacking a new copy.
            imgSettingsButton.setOnClickListener(view -> {

                Intent intent = new Intent(getActivity(), GetirSettings.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);


            });

            // Manual print always targets the kitchen printer setting and prints the order
            // currently shown.
            btnPrint.setOnClickListener(view -> getirService.printOrder(AppData.printerTypeKitchen, getirOrder));



        } catch (Throwable t) {
            // Errors from wiring the view are logged and shown to the user instead of crashing, so
            // the view may be only partly wired.
            log.error("onCreateView error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }

        return rootView;
    }  //end onCreateView



    /**
     * Second step of cancelling with a reason: shows the picked reason as the title and asks for
     * free text. Confirming stores both on getirOrder and sends the cancel request, whose result
     * arrives as "OK setOrderStatusCanceled".
     */
    public final void showRejectAlertExp(GetirFootOrdersCancelOptionsRes selectedreason) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);



        final View layout = getLayoutInflater().inflate(R.layout.dialog_rejectreason, null);
        builder.setView(layout);

        final EditText txtReason = layout.findViewById(R.id.txtreason);
        final TextView txtTitle = layout.findViewById(R.id.txttitle);

        final Button confirmButton = layout.findViewById(R.id.confirm_button);
        final Button btncancel = layout.findViewById(R.id.btncancel);

        // selectedreason comes from the map built in the "OK getOrderCancelOptions" case, keyed by
        // list index.
        txtTitle.setText(selectedreason.getMessage());

        confirmButton.setText(getStringResources().getString(R.string.ok));
        btncancel.setText(getStringResources().getString(R.string.cancel));
        txtReason.setHint(getStringResources().getString(R.string.YSRejectReasonExp));
        // Not cancelable, so the only ways out are the two buttons, which keeps the flow from
        // ending with no choice made.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();

        confirmButton.setOnClickListener(view -> {

            // The reason id and note are written onto the shared order before the request reads
            // them. The note may be empty text.
            getirOrder.cancelReason = selectedreason.getId();
            getirOrder.cancelNote = txtReason.getText().toString();
            getirService.setOrderStatusCanceled(getirOrder);
            // The progress dialog is shown after the request has been started. A result that
            // arrived before it was shown would leave this dialog open.
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirorderrejected), true);
            progressDialog.setCancelable(false);
            alertDialog.hide();
            alertDialog.dismiss();


        });

        btncancel.setOnClickListener(view -> {

            alertDialog.hide();
            alertDialog.dismiss();
        });
        alertDialog.show();

    }

    /**
     * One-step cancel confirmation. With isExplanationRequired false, as in every call in this
     * class, OK sends the cancel request for getirOrder. With true, it shows the reject error list
     * instead.
     */
    private void showRejectAlert(final boolean isExplanationRequired) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),R.style.AlertDialogTheme);
        alert.setMessage(getString(R.string.getircancelorder));
        alert.setTitle(getStringResources().getString(R.string.confirm));
        alert.setCancelable(false);
        alert.setPositiveButton(getStringResources().getString(R.string.ok), (dialog, whichButton) -> {
            if(isExplanationRequired) {
                Util.showRejectErrorList(getActivity(), null, null);
            }
            else {

                getirService.setOrderStatusCanceled(getirOrder);
                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirorderrejected), true);
                progressDialog.setCancelable(false);
            }
        });
        // Cancelling the dialog leaves the order unchanged.
        alert.setNegativeButton(getStringResources().getString(R.string.cancel), (dialog, id) -> dialog.cancel());
        alert.show();
    }

    /**
     * Lets the user add preparation time before verifying an order. There are six slots, each 15
     * minutes apart. The chosen slot's total is written into order.preparationTimeout in
     * milliseconds, and then the scheduled or normal verify request is sent.
     */
    private void showPreperationTimeDialog(GetirOrder order) {

        final Dialog kuryeDialog = new Dialog(getContext(), R.style.AlertDialogTheme);
        kuryeDialog.setTitle("");
        kuryeDialog.setContentView(R.layout.dialog_time_picker);

        final RadioButton rbTime1 = kuryeDialog.findViewById(R.id.rb_dialog_time0);
        final RadioButton rbTime2 =kuryeDialog.findViewById(R.id.rb_dialog_time1);
        final RadioButton rbTime3 = kuryeDialog.findViewById(R.id.rb_dialog_time2);
        final RadioButton rbTime4 = kuryeDialog.findViewById(R.id.rb_dialog_time3);
        final RadioButton rbTime5 = kuryeDialog.findViewById(R.id.rb_dialog_time4);
        final RadioButton rbTime6 = kuryeDialog.findViewById(R.id.rb_dialog_time5);
        final TextView textView = kuryeDialog.findViewById(R.id.kuryeDialog_text1);
        final TextView textView2 = kuryeDialog.findViewById(R.id.KuryeDialog_text1);
        final TextView textView3 = kuryeDialog.findViewById(R.id.KuryeDialog_text2);
        final Button btnConfirm = kuryeDialog.findViewById(R.id.btn_kuryetimeOK);
        final Button btnCancel = kuryeDialog.findViewById(R.id.btn_kuryetimeCANCEL);


        textView.setText(getStringResources().getString(R.string.verifiedOrder));
        textView2.setText(getStringResources().getString(R.string.verifiedOrder2));
        textView3.setText(getStringResources().getString(R.string.verifiedOrder3));

        // With no stored timeout the labels show clock times. The first is 15 minutes from now and
        // each later one adds 15 more, up to 90 minutes.
        if (order.preparationTimeout == 0){
            // Each option is 15 minutes later than the previous one, starting from now
            Calendar mcurrentTime = Calendar.getInstance();

            mcurrentTime.add(Calendar.MINUTE, 15);
            rbTime1.setText(String.valueOf(mcurrentTime.getTime()));
            // Only the first slot is painted as highlighted. Whether it starts checked depends on
            // the layout.
            rbTime1.setBackgroundResource(R.drawable.custom_purplebtn2);
            rbTime1.setTextColor(Color.WHITE);
            mcurrentTime.add(Calendar.MINUTE, 15);
            rbTime2.setText(String.valueOf(mcurrentTime.getTime()));
            mcurrentTime.add(Calendar.MINUTE, 15);
            rbTime3.setText(String.valueOf(mcurrentTime.getTime()));
            mcurrentTime.add(Calendar.MINUTE, 15);
            rbTime4.setText(String.valueOf(mcurrentTime.getTime()));
            mcurrentTime.add(Calendar.MINUTE, 15);
            rbTime5.setText(String.valueOf(mcurrentTime.getTime()));
            mcurrentTime.add(Calendar.MINUTE, 15);
            rbTime6.setText(String.valueOf(mcurrentTime.getTime()));

        } else {

            // Integer division turns milliseconds into whole minutes, dropping seconds. For
            // example, 1,230,000 ms gives 20, so the labels read 35 dk through 110 dk.
            int tt = (order.preparationTimeout) / 1000 / 60;
            rbTime1.setText(tt + 15 + " dk");
            rbTime2.setText(tt + 30 + " dk");
            rbTime3.setText(tt + 45 + " dk");
            rbTime4.setText(tt + 60 + " dk");
            rbTime5.setText(tt + 75 + " dk");
            rbTime6.setText(tt + 90 + " dk");

        }

        // Not cancelable: the user must confirm or cancel, and both paths send a verify request.
        kuryeDialog.setCancelable(false);
        kuryeDialog.show();

        btnConfirm.setOnClickListener(view -> {


            // Shown before any slot check, so the no-slot case below has to dismiss it again.
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
            AppComponent component = AppData.mainApplication.component;
            UserService userService = component.getUserService();

            // Optional printing at accept time requires both the AppData flag and the manual-print
            // authorization. Each printer is skipped when its setting is the matching "NO
            // Printer_..." value.
            if(AppData.printOrdersAtOrderAccept  && userService.isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.getCode(), AppData.user.getId()))
            {
                if(!AppData.printerTypeCash.equals("NO Printer_Cash"))
                    getirService.printOrder(AppData.printerTypeCash, order);
                if(!AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))
                    getirService.printOrder(AppData.printerTypeKitchen, order);
            }

            // Each slot adds its own offset in minutes to the existing whole minutes and stores
            // the sum in milliseconds. For example, a stored 1,200,000 ms with the third slot
            // gives 20 + 45 = 65 minutes, stored as 3,900,000.
            if(rbTime1.isChecked()){
                Integer minuteValue = order.preparationTimeout / 1000 / 60 + 15;
                // The stored value is the slot's labelled minutes in milliseconds, for example 15 ×
                // 60000 = 900000 when no timeout was set before.
                minuteValue = minuteValue * 60000;
                order.preparationTimeout = minuteValue;
                // Scheduled orders awaiting approval need the scheduled verify call, whose success
                // sets APPROVED_SCHEDULED_ORDER. Other orders use the normal call, whose success
                // sets PREPARING.
                if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())
                    getirService.setScheduledOrderStatusVerified(order);
                else
                    getirService.setOrderStatusVerified(order);
            }

            else if(rbTime2.isChecked()){
                Integer minuteValue = order.preparationTimeout / 1000 / 60 + 30;
                minuteValue = minuteValue * 60000;
                order.preparationTimeout = minuteValue;
                if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())
                    getirService.setScheduledOrderStatusVerified(order);
                else
                    getirService.setOrderStatusVerified(order);

            }

            else if(rbTime3.isChecked()){
                Integer minuteValue = order.preparationTimeout / 1000 / 60 + 45;
                minuteValue = minuteValue * 60000;
                order.preparationTimeout = minuteValue;
                if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())
                    getirService.setScheduledOrderStatusVerified(order);
                else
                    getirService.setOrderStatusVerified(order);

            }

            else if(rbTime4.isChecked()){
                Integer minuteValue = order.preparationTimeout / 1000 / 60 + 60;
                minuteValue = minuteValue * 60000;
                order.preparationTimeout = minuteValue;
                if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())
                    getirService.setScheduledOrderStatusVerified(order);
                else
                    getirService.setOrderStatusVerified(order);

            }

            else if(rbTime5.isChecked()){
                Integer minuteValue = order.preparationTimeout / 1000 / 60 + 75;
                minuteValue = minuteValue * 60000;
                order.preparationTimeout = minuteValue;
                if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())
                    getirService.setScheduledOrderStatusVerified(order);
                else
                    getirService.setOrderStatusVerified(order);


            }

            else if(rbTime6.isChecked()){
                Integer minuteValue = order.preparationTimeout / 1000 / 60 + 90;
                minuteValue = minuteValue * 60000;
                order.preparationTimeout = minuteValue;
                if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())
                    getirService.setScheduledOrderStatusVerified(order);
                else
                    getirService.setOrderStatusVerified(order);

            }


            // With no slot checked nothing was sent, so the progress dialog just shown would never
            // be dismissed by a result. It is closed here.
            if (!rbTime1.isChecked() && !rbTime2.isChecked() && !rbTime3.isChecked()
                    && !rbTime4.isChecked() && !rbTime5.isChecked() && !rbTime6.isChecked())
                progressDialog.dismiss();
            kuryeDialog.hide();
            kuryeDialog.dismiss();
        });
        // Cancel still verifies the order and only leaves preparationTimeout unchanged. It is not
        // a way to back out of accepting.
        btnCancel.setOnClickListener(view -> {


            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
            if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode())
                getirService.setScheduledOrderStatusVerified(order);
            else
                getirService.setOrderStatusVerified(order);

            kuryeDialog.hide();
            kuryeDialog.dismiss();
        });
    }



    /**
     * Set in onViewCreated. onDataChangedFromGetirService posts onto it to reach the main thread.
     */
    public ViewPager mViewPager;
    /**
     * Final list filled once in onCreate. Its size is the page count, and each entry supplies a
     * page title and colours.
     */
    public final List<SamplePagerItem> mTabs = new ArrayList<>();
    @Inject
    public GetirService getirService;
    @Inject
    public RestaurantDataService restaurantDataService;
    @Inject
    public UserService userService;
    @Inject
    public SettingsService settingsService;


    /**
     * Created in onViewCreated with the child fragment manager, so the pages belong to this
     * fragment.
     */
    public GetirPagerAdapter adapter;

    @Override
    public void onDataChangedFromGetir(final GetirOrder order) {
        getirOrder = order;

        // On small screens, enables and expands the sliding panel and switches the header to the
        // light style that clearScreen reverses.
        if(AppData.screenSize < AppData.screenSizeLimit) {
            mLayout.setEnabled(true);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            llInfo.setBackground(getStringResources().getDrawable(R.drawable.white_rectangle, MainApplication.get().getTheme()));
            txtInfo.setTextColor(getResources().getColor(R.color.login_text_color));
        }
        ll_active_visibility.setVisibility(View.VISIBLE);

        txtInfo.setText(getString(R.string.Order) + " " + order.confirmationId + " " + getString(R.string.Info));
        txtOrderNo.setText(order.confirmationId);
        txtOrderDate.setText(order.checkoutDate);

        // Appends up to two extra notes according to the isEcoFriendly and doNotKnock flags, each
        // introduced by "\n**". For example, a note with only doNotKnock set becomes the client
        // note, a line break, "**", and the getirorderNote2 text.
        if (order.clientNote != null) {
            if (order.isEcoFriendly == 1 && order.doNotKnock == 1)
                txtOrderNote.setText(order.clientNote + "\n**" + getStringResources().getString(R.string.getirorderNote3) + "\n**" + getStringResources().getString(R.string.getirorderNote2));
            else if (order.isEcoFriendly != 1 && order.doNotKnock == 1)
                txtOrderNote.setText(order.clientNote + "\n**" + getStringResources().getString(R.string.getirorderNote2));
            else if (order.isEcoFriendly == 1 && order.doNotKnock != 1)
                txtOrderNote.setText(order.clientNote + "\n**" + getStringResources().getString(R.string.getirorderNote3));
            else
                txtOrderNote.setText(order.clientNote);
        }
        else {
            // Without a client note, the flag notes stand alone. When neither flag is 1 the field
            // shows "--" so no stale note remains.
            if (order.isEcoFriendly == 1 && order.doNotKnock == 1)
                txtOrderNote.setText(getStringResources().getString(R.string.getirorderNote3) + "\n**" +
                    getStringResources().getString(R.string.getirorderNote2));
            else if (order.isEcoFriendly != 1 && order.doNotKnock == 1)
                txtOrderNote.setText("**" + getStringResources().getString(R.string.getirorderNote2));
            else if (order.isEcoFriendly == 1 && order.doNotKnock != 1)
                txtOrderNote.setText("**" + getStringResources().getString(R.string.getirorderNote3));
            else
                txtOrderNote.setText("--");
        }

        // Any delivery type other than 1 shows the second label.
        if(order.deliveryType == 1)
            txtDeliverType.setText(R.string.deliverType1);
        else
            txtDeliverType.setText(R.string.deliverType2);
        txtPaymentMethod.setText(order.paymentMethodText);
        // Builds one line of address, apartment, floor and door number, each preceded by its label
        // and separated by spaces. Null parts are appended as the text "null".
        if (order.getirOrderClient.address != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(order.getirOrderClient.address).append(" ");
            sb.append(getResources().getString(R.string.aptNo)).append(" ");
            sb.append(order.getirOrderClient.aptno).append(" ");
            sb.append(getResources().getString(R.string.kat)).append(" ");
            sb.append(order.getirOrderClient.floor).append(" ");
            sb.append(getResources().getString(R.string.daireNo)).append(" ");
            sb.append(order.getirOrderClient.doorno);
            txtAdress.setText(sb.toString());
        }
        txtName.setText(order.getirOrderClient.name);
        txtPhone.setText(order.getirOrderClient.clientphonenumber);


        // Default state before the status chain: confirm label and enabled accept and cancel
        // buttons, plus the default tags.
        btnAcceptOrder.setText(R.string.confirm);
        btnAcceptOrder.setAlpha(1);
        btnAcceptOrder.setEnabled(true);
        btnAcceptOrder.setTag("Verify");
        btnCancelOrder.setAlpha(1);
        btnCancelOrder.setEnabled(true);
        btnCancelOrder2.setAlpha(1);
        btnCancelOrder2.setEnabled(true);
        btnSendOrder.setTag("RestKurye");
        btnSendOrder.setText(R.string.sentOrder);

        // Scheduled orders also show their scheduled date.
        if (order.isScheduled == 1) {
            llschOrder.setVisibility(View.VISIBLE);
            txtSchDate.setText(order.scheduledDate);
        } else
            llschOrder.setVisibility(View.GONE);

        // Only one branch runs. It sets the status text, shows at most one of the three button
        // groups, and disables or retags buttons where the status limits the actions.
        if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING_FOR_SCHEDULED_ORDER.getCode()){
            txtOrderSate.setText(R.string.getirOrderStatus325);
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
            // The preConfirm label sends the accept click straight to the scheduled verify
            // request, bypassing the preparation-time dialog.
            btnAcceptOrder.setText(R.string.preConfirm);
            btnAcceptOrder.setTag("PreVerify");

        } else if (order.status == GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode()){
            txtOrderSate.setText(R.string.getirOrderStatus350);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
            // A scheduled order that is already approved cannot be sent yet, so the send button is
            // dimmed and disabled.
            btnSendOrder.setAlpha(0.5f);
            btnSendOrder.setEnabled(false);
        } else if (order.status == GetirConstants.OrderStatus.APPROVAL_PENDING.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus400);
            llnewOrder.setVisibility(View.VISIBLE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.PREPARING.getCode()) {
            // For delivery type 1 the send button opens the second courier dialog instead of the
            // first.
            if(order.deliveryType == 1) {
                btnSendOrder.setTag("GetirKurye");
                btnSendOrder.setText(R.string.getirOrderStatus550);
            }
            txtOrderSate.setText(R.string.getirOrderStatus500);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.PREPARED.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus550);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.VISIBLE);
            llcompleteButtons.setVisibility(View.GONE);
            // For delivery type 1 a prepared order is handed to the courier through the delivered
            // dialog.
            if(order.deliveryType == 1) {
                btnSendOrder.setTag("GiveGetirKurye");
                btnSendOrder.setText(R.string.givegetircour);
            }
        } else if (order.status == GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode()) {
            // Once handed over, cancel and accept are dimmed and disabled, and only the completion
            // group stays visible.
            txtOrderSate.setText(R.string.getirOrderStatus600);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);

            btnCancelOrder.setAlpha(0.5f);
            btnCancelOrder.setEnabled(false);
            btnCancelOrder2.setAlpha(0.5f);
            btnCancelOrder2.setEnabled(false);
            btnAcceptOrder.setAlpha(0.5f);
            btnAcceptOrder.setEnabled(false);
        } else if (order.status == GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus700);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.VISIBLE);

            btnCancelOrder.setAlpha(0.5f);
            btnCancelOrder.setEnabled(false);
            btnCancelOrder2.setAlpha(0.5f);
            btnCancelOrder2.setEnabled(false);

            // Accept stays enabled for other delivery types while the courier is on the way.
            if(order.deliveryType == 1) {
                btnAcceptOrder.setAlpha(0.5f);
                btnAcceptOrder.setEnabled(false);
            }
        } else if (order.status == GetirConstants.OrderStatus.COURIER_REACHED_TO_CLIENT_ADDRESS.getCode()) {
            // The remaining final statuses hide all three button groups, so the panel becomes
            // read-only.
            txtOrderSate.setText(R.string.getirOrderStatus800);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.DELIVERED.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus900);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus1500);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        } else if (order.status == GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode()) {
            txtOrderSate.setText(R.string.getirOrderStatus1600);
            llnewOrder.setVisibility(View.GONE);
            llstatebutttons.setVisibility(View.GONE);
            llcompleteButtons.setVisibility(View.GONE);
        }


        // Subtotal is always the full price. A non-zero discounted price shows the difference as
        // the discount and the discounted price as the total. For example, 100 and 80 show a
        // discount of 20 and a total of 80.
        txtSubTotalPrice.setText(order.totalPrice + " " + AppData.symbollocale);
        if(order.totalDiscountedPrice != 0) {
            llDiscount.setVisibility(View.VISIBLE);
            txtDiscountAmount.setText((order.totalPrice - order.totalDiscountedPrice) + " " + AppData.symbollocale);
            txtTotalPrice.setText(order.totalDiscountedPrice + " " + AppData.symbollocale);
        } else {
            // INVISIBLE instead of GONE keeps the discount row's space, so the layout does not
            // shift between orders.
            llDiscount.setVisibility(View.INVISIBLE);
            txtTotalPrice.setText(order.totalPrice + " " + AppData.symbollocale);
        }

        // A new adapter per order lists the order's products in the panel.
        final GetirOrderDetailAdapter adapter2 = new GetirOrderDetailAdapter(getActivity(), order.getirOrderProducts);
        layoutgoneListView.setAdapter(adapter2);
    }

    /**
     * Sets the print button's label, alpha and enabled state from the user's manual-print
     * authorization and from which printers are configured. The label names the single printer in
     * use when only one is configured.
     */
    public final void setPrintButtonState(Button btnPrint){
        // Without authorization the button is always disabled and dimmed, and the label still
        // reflects the printer setup.
        if(!userService.isUserAuthorized(Constants.UserAuthorizations.MANUAL_PRINT.getCode(), AppData.user.getId()))
        {
            btnPrint.setEnabled(false);
            btnPrint.setAlpha(0.5f);

            if(AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))
                btnPrint.setText(R.string.Print);
            else if (AppData.printerTypeCash.equals("NO Printer_Cash"))
                btnPrint.setText(getStringResources().getString(R.string.Print) + "\n( " + getStringResources().getString(R.string.Printer_Kitchen) + " )");
            else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))
                btnPrint.setText(getStringResources().getString(R.string.Print) + "\n( " + getStringResources().getString(R.string.Printer_Cash) + " )");
            else
                btnPrint.setText(R.string.Print);
        }else{
            // With authorization the button is enabled unless both printer settings are the "NO
            // Printer_..." values.
            if(AppData.printerTypeCash.equals("NO Printer_Cash") && AppData.printerTypeKitchen.equals("NO Printer_Kitchen")){
                btnPrint.setText(R.string.Print);
                btnPrint.setEnabled(false);
                btnPrint.setAlpha(0.5f);
            } else if (AppData.printerTypeCash.equals("NO Printer_Cash")) {
                btnPrint.setText(getStringResources().getString(R.string.Print) + "\n( " + getStringResources().getString(R.string.Printer_Kitchen) + " )");
                btnPrint.setEnabled(true);
                btnPrint.setAlpha(1f);
            } else if (AppData.printerTypeKitchen.equals("NO Printer_Kitchen")) {
                btnPrint.setText(getStringResources().getString(R.string.Print) + "\n( " + getStringResources().getString(R.string.Printer_Cash) + " )");
                btnPrint.setEnabled(true);
                btnPrint.setAlpha(1f);
            } else {
                btnPrint.setText(R.string.Print);
                btnPrint.setEnabled(true);
                btnPrint.setAlpha(1f);
            }
        }
    }

    @Override
    public void onDataChangedFromGetirAsync(String action) {
        switch (action) {
            case "OK setOrderStatusVerified":
                // A successful verify moves the order to PREPARING locally, whether or not a
                // preparation time was chosen.
                getirOrder.status = GetirConstants.OrderStatus.PREPARING.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "ERROR":
                // Dismisses right away and shows the error alert. getirOrder keeps its old status
                // so the user can try again.
                if(progressDialog != null ) progressDialog.dismiss();

                BaseActivity.showAlert(requireActivity(), R.string.getirprocesserror, false);
                break;
            case "OK setOrderStatusHandovered":
                getirOrder.status = GetirConstants.OrderStatus.HANDED_OVER_TO_GETIR_COURIER.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK getOrderCancelOptions":
                // With reasons available, lists their messages and passes the picked option on to
                // showRejectAlertExp. An empty list just clears the panel, and no cancel request
                // is sent.
                if (AppData.getirFootOrdersCancelledResList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
                    builder.setTitle(getStringResources().getString(R.string.YSRejectReason));

                    // List and map are filled in the same loop, so list index i and map key i
                    // always refer to the same option.
                    List<String> reasonMessages = new ArrayList<>();
                    reasonMessages.clear();
                    Map<Integer, GetirFootOrdersCancelOptionsRes> map = new HashMap<>();
                    int i = 0;

                    for (GetirFootOrdersCancelOptionsRes cancelOptions : AppData.getirFootOrdersCancelledResList) {
                        reasonMessages.add(cancelOptions.getMessage());
                        map.put(i, cancelOptions);
                        i++;
                    }

                    // which is the tapped row's position, which is also the map key of that
                    // option.
                    builder.setItems(reasonMessages.toArray(new String[reasonMessages.size()]), (dialog, which) -> showRejectAlertExp(map.get(which)));
                    AlertDialog reasonDialog = builder.create();
                    reasonDialog.show();
                } else {
                    clearScreen();
                }
                break;
            case "OK setScheduledOrderStatusVerified":
                getirOrder.status = GetirConstants.OrderStatus.APPROVED_SCHEDULED_ORDER.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusCanceled":
                getirOrder.status = GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusPrepare":
                // After "prepare", delivery type 1 becomes PREPARED and any other type becomes
                // COURIER_ON_THE_WAY.
                if (getirOrder.deliveryType == 1)
                    getirOrder.status = GetirConstants.OrderStatus.PREPARED.getCode();
                else
                    getirOrder.status = GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;
            case "OK setOrderStatusDelivered":
                getirOrder.status = GetirConstants.OrderStatus.DELIVERED.getCode();
                getirService.insertOrUpdateOrder(getirOrder);
                clearScreen();
                break;

        }

        // Runs after every case, so each result closes the dialog left in progressDialog. This
        // includes the cancel-options case, where the reason list is already shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }


    /**
     * A new order stored by the polling service (off the main thread): the pages are rebuilt on the main thread.
     */
    @Override
    public void onDataChangedFromGetirService(String success) {
        // mViewPager.post moves the notification onto the main thread, because the adapter and
        // pages may only be changed there.
        mViewPager.post(() -> adapter.notifyDataSetChanged());
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!AppData.GetirRestaurantSecretKey.equals("")) {
            settingsService.insertOrUpdate("GetirRestaurantSecretKey", AppData.GetirRestaurantSecretKey);
        }

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        log.info("FragmentGetirOrders-> onViewCreated Started");
        try {
            mViewPager = view.findViewById(R.id.view_pager_active_orders);

            // The child fragment manager ties the page fragments to this fragment's lifecycle
            // instead of the activity's.
            adapter = new GetirPagerAdapter(getChildFragmentManager());
            mViewPager.setAdapter(adapter);
            // Remembers the selected tab in AppData and clears the panel whenever a swipe settles.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int i) {

                    // Stored globally so that other classes reading AppData.getirTabIndex can see
                    // which tab is selected.
                    AppData.getirTabIndex = i;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // State 0 is the pager's idle state. Clearing there empties the panel, because
                    // the shown order may not belong to the newly settled tab.
                    if (i == 0)
                        clearScreen();
                }
            });

            SlidingTabLayout mSlidingTabLayout = view.findViewById(R.id.sliding_tabs_active_orders);
            mSlidingTabLayout.setViewPager(mViewPager);
            // Tab colours come from the matching SamplePagerItem by position.
            mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
                @Override
                public int getIndicatorColor(int position) {
                    return mTabs.get(position).mIndicatorColor;
                }

                @Override
                public int getDividerColor(int position) {
                    return mTabs.get(position).mDividerColor;
                }
            });

        } catch (Throwable t) {

            // Pager or tab errors are logged and shown, and the key handling below still runs.
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(t, getActivity()));
        }


        // Back-key handling is set up only where the sliding panel exists.
        if (AppData.screenSize < AppData.screenSizeLimit) {

            // The root view has to be focusable and hold focus to receive key events through its
            // key listener.
            requireView().setFocusableInTouchMode(true);

            requireView().requestFocus();

            requireView().setOnKeyListener((v, keyCode, keyEvent) -> {
                // Acts only on key release, so each back press is handled once and not again for
                // the down event.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // A disabled panel means no order is open, so back is passed on. An expanded
                    // panel is collapsed and cleared, and the event is consumed.
                    if (!mLayout.isEnabled()) {
                        return false;
                    } else if (mLayout != null &&
                            (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)) {
                        AppData.fragmentPos = 20;
                        clearScreen();
                        mLayout.setEnabled(false);
                        return true;
                    }

                }
                return false;
            });

        }

        // Without a stored restaurant key the login screen is opened on top of this fragment.
        if (AppData.GetirRestaurantSecretKey.equals(""))
            startActivity(new Intent(getContext(), LoginGetir.class));

    }



    /**
     * Final step for an order. The confirm button reports delivery, the reject button fetches
     * cancel reasons, and the two payment buttons report collected or not collected. Each payment
     * button disables itself after one press.
     */
    private void showDeliveriedDialog(final GetirOrder order, final GetirUtil getirUtil) {


        final Dialog deliveriedDialog = new Dialog(getContext(), R.style.AlertDialogTheme);
        deliveriedDialog.setContentView(R.layout.dialog_order_delivered_choice);
        deliveriedDialog.setTitle("");
        final TextView textviewkurye1 = deliveriedDialog.findViewById(R.id.courierName);

        final Button onay = deliveriedDialog.findViewById(R.id.onay);
        final Button red = deliveriedDialog.findViewById(R.id.red);
        final Button odemeAlindi = deliveriedDialog.findViewById(R.id.odemeAlindi);
        final Button odemeAlinmadi = deliveriedDialog.findViewById(R.id.odemeAlinmadi);

        // TEN_BIS_COURIER orders take the first set of labels. The else branch adds an extra line
        // to the message and gives the payment buttons the completed and error labels.
        if (order.deliveryType == Constants.GetirDeliveryType10Bis.TEN_BIS_COURIER || btnSendOrder.getText().equals(R.string.getirOrderStatus600)) {
            textviewkurye1.setText(getStringResources().getString(R.string.deliveriedOrder) + " ");
            odemeAlindi.setText(getStringResources().getString(R.string.buttonOdemeAlindi));
            odemeAlinmadi.setText(getStringResources().getString(R.string.buttonOdemeAlinmadi));
        } else {
            textviewkurye1.setText(getStringResources().getString(R.string.deliveriedOrder) + " " + getString(R.string.YSDeliverError));
            odemeAlindi.setText(getStringResources().getString(R.string.BTN_Completed1));
            odemeAlinmadi.setText(getStringResources().getString(R.string.BTN_Error));
        }
        // Not cancelable, so the dialog stays until the confirm or reject button closes it.
        deliveriedDialog.setCancelable(false);
        deliveriedDialog.show();

        onay.setOnClickListener(view -> {


            // Both status branches send the same delivered request.
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
            if (order.status == GetirConstants.OrderStatus.PREPARING.getCode())
                getirUtil.setOrderStatusDelivered(order.id);
            else
                getirUtil.setOrderStatusDelivered(order.id);
            // The order is marked DELIVERED and stored at once, before the result arrives. The "OK
            // setOrderStatusDelivered" case later sets the same status again.
            getirOrder.status = GetirConstants.OrderStatus.DELIVERED.getCode();
            getirService.insertOrUpdateOrder(getirOrder);


            deliveriedDialog.hide();
            deliveriedDialog.dismiss();

        });

        // Reject here always fetches cancel reasons, whatever AppData.getirRejectOptionExpected
        // says. The result continues in the "OK getOrderCancelOptions" case.
        red.setOnClickListener(view -> {


            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
            getirUtil.getOrderCancelOptions(getirOrder.id);
            deliveriedDialog.hide();
            deliveriedDialog.dismiss();

        });

        // Payment buttons send their call without a progress dialog and do not close the dialog.
        // Disabling the pressed button stops the same report from being sent twice.
        odemeAlindi.setOnClickListener(view -> {

            getirService.setPaymentCollected(getirOrder);
            odemeAlindi.setEnabled(false);

        });
        odemeAlinmadi.setOnClickListener(view -> {

            getirService.setPaymentNotCollected(getirOrder);
            odemeAlinmadi.setEnabled(false);
        });

    }

    /**
     * Send path for the "RestKurye" tag. With courier choice active, the user picks in-store or
     * central courier through radio buttons before the handover. Without it, the handover and
     * prepare requests are sent at once, with optional receipt printing.
     */
    private void showKuryeChoice1Dialog(final GetirOrder order) {

        if (AppData.isCourierChoiceActive) {
            final Dialog kuryeDialog = new Dialog(getContext(), R.style.AlertDialogTheme);
            kuryeDialog.setTitle("");
            kuryeDialog.setContentView(R.layout.dialog_kurye_choice1);

            final RadioButton radiokurye1 = kuryeDialog.findViewById(R.id.radio1);
            final RadioButton radiokurye2 = kuryeDialog.findViewById(R.id.radio2);
            final TextView textviewkurye1 = kuryeDialog.findViewById(R.id.kuryeDialog_text1);
            final TextView textviewkurye2 = kuryeDialog.findViewById(R.id.KuryeDialog_text1);
            final TextView textviewkurye3 = kuryeDialog.findViewById(R.id.KuryeDialog_text2);
            final Button btnkuryeOK = kuryeDialog.findViewById(R.id.btn_kuryeOK);
            final Button btnkuryeCANCEL = kuryeDialog.findViewById(R.id.btn_kuryeCANCEL);

            textviewkurye1.setText(getStringResources().getString(R.string.kuryeDialog_text));
            textviewkurye2.setText(getStringResources().getString(R.string.KuryeDialog_text3));
            textviewkurye3.setText(getStringResources().getString(R.string.KuryeDialog_text4));
            radiokurye1.setText(getStringResources().getString(R.string.ys_courier_local));
            radiokurye2.setText(getStringResources().getString(R.string.ys_courier_central));
            // The two listeners keep AppData.inStoreCourier equal to whether the first option is
            // the chosen one.
            radiokurye1.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {


                AppData.inStoreCourier = isChecked;
            });
            radiokurye2.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {


                AppData.inStoreCourier = !isChecked;

            });
            kuryeDialog.setCancelable(false);
            kuryeDialog.show();

            // Only the handover request is sent here. The inStoreCourier choice is passed through
            // AppData, not as an argument.
            btnkuryeOK.setOnClickListener(view -> {


                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
                getirService.setOrderStatusHandovered(order);
                kuryeDialog.hide();
                kuryeDialog.dismiss();
            });
            btnkuryeCANCEL.setOnClickListener(view -> {

                kuryeDialog.hide();
                kuryeDialog.dismiss();
            });
        } else {
            // Two requests are started back to back under one progress dialog. Whichever result
            // arrives first dismisses it.
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
            getirService.setOrderStatusHandovered(order);
            getirService.setOrderStatusPrepare(order);
            // Prints at forwarding only for RESTAURANT delivery with the flag set, skipping any
            // printer set to its "NO Printer_..." value.
            if(AppData.printReceiptAtForwardingToCourier && order.deliveryType == Constants.GetirDeliveryType10Bis.RESTAURANT){
                if(!AppData.printerTypeCash.equals("NO Printer_Cash"))
                    getirService.printOrder(AppData.printerTypeCash, order);
                if(!AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))
                    getirService.printOrder(AppData.printerTypeKitchen, order);

            }

        }


    }

    /**
     * Send path for the "GetirKurye" tag. It always shows the courier choice and, on OK, marks the
     * order COURIER_ON_THE_WAY, sends the handover and prepare requests, stores the order and
     * optionally prints.
     */
    private void showKuryeChoice2Dialog(final GetirOrder order) {

        final Dialog kuryeDialog = new Dialog(getContext(), R.style.AlertDialogTheme);
        kuryeDialog.setContentView(R.layout.dialog_kurye_choice1);

        final RadioButton radiokurye1 = kuryeDialog.findViewById(R.id.radio1);
        final RadioButton radiokurye2 = kuryeDialog.findViewById(R.id.radio2);
        final TextView textviewkurye1 = kuryeDialog.findViewById(R.id.kuryeDialog_text1);
        final TextView textviewkurye2 = kuryeDialog.findViewById(R.id.KuryeDialog_text1);
        final TextView textviewkurye3 = kuryeDialog.findViewById(R.id.KuryeDialog_text2);
        final Button btnkuryeOK = kuryeDialog.findViewById(R.id.btn_kuryeOK);
        final Button btnkuryeCANCEL = kuryeDialog.findViewById(R.id.btn_kuryeCANCEL);

        textviewkurye1.setText(getStringResources().getString(R.string.kuryeDialog_text));
        textviewkurye2.setText(getStringResources().getString(R.string.KuryeDialog_text3));
        textviewkurye3.setText(getStringResources().getString(R.string.KuryeDialog_text4));
        radiokurye1.setText(getStringResources().getString(R.string.ys_courier_local));
        radiokurye2.setText(getStringResources().getString(R.string.ys_courier_central));
        // Same effect as in showKuryeChoice1Dialog: the first option means in-store courier, the
        // second means not.
        radiokurye1.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

            if (isChecked)
                AppData.inStoreCourier = true;
            else
                AppData.inStoreCourier = false;
        });
        radiokurye2.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

            if (isChecked)
                AppData.inStoreCourier = false;
            else
                AppData.inStoreCourier = true;
        });
        kuryeDialog.setCancelable(false);
        kuryeDialog.show();
        btnkuryeOK.setOnClickListener(view -> {


            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.lutfenbekleyin), getString(R.string.getirpushorder), true);
            // The status is set before the requests so that the stored copy shows the courier on
            // the way. The "OK setOrderStatusPrepare" result may set it again depending on
            // delivery type.
            order.status = GetirConstants.OrderStatus.COURIER_ON_THE_WAY.getCode();
            getirService.setOrderStatusHandovered(order);
            getirService.setOrderStatusPrepare(order);

            getirService.insertOrUpdateOrder(order);

            if(AppData.printReceiptAtForwardingToCourier && order.deliveryType == Constants.GetirDeliveryType10Bis.RESTAURANT){
                if(!AppData.printerTypeCash.equals("NO Printer_Cash"))
                    getirService.printOrder(AppData.printerTypeCash, order);
                if(!AppData.printerTypeKitchen.equals("NO Printer_Kitchen"))
                    getirService.printOrder(AppData.printerTypeKitchen, order);

            }

            // Cancel only closes the dialog, leaving the order and AppData.inStoreCourier as they
            // were.
            kuryeDialog.hide();
            kuryeDialog.dismiss();
        });
        btnkuryeCANCEL.setOnClickListener(view -> {

            kuryeDialog.hide();
            kuryeDialog.dismiss();
        });

    }

    /**
     * Supplies one page fragment per entry in mTabs and makes every refresh rebuild the pages.
     */
    public class GetirPagerAdapter extends FragmentStatePagerAdapter {

        public GetirPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int count = 0;
            try {
                count = mTabs.size();
            } catch (Throwable t) {
                log.error("GetirPagerAdapter getCount error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
            return count;
        }

        @NonNull
        @Override
        public Fragment getItem(final int i) {
            Fragment fragment = null;
            try {
                SamplePagerItem item_icin = mTabs.get(i);
                Objects.requireNonNull(item_icin);
                try {
                    fragment = GetirSamplePagerItem.newInstance(i, item_icin.mTitle, item_icin.mIndicatorColor, item_icin.mDividerColor);
                } catch (Throwable t) {
                    log.error("createFragment2 error. " + Util.getErrorMsg(t));
                }
            } catch (Throwable t) {

                log.error("GetirPagerAdapter getItem error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(final int position) {
            CharSequence title = null;
            try {
                title = mTabs.get(position).mTitle.toString();
            } catch (Throwable t) {
                log.error("GetirPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(t, getActivity()));
            }
            return title;
        }

    }

    /**
     * Immutable description of one tab: title, indicator colour and divider colour. It is used by
     * both the pager adapter and the tab colouriser.
     */
    public class SamplePagerItem {
        public final CharSequence mTitle;
        public final int mIndicatorColor;
        public final int mDividerColor;

        public SamplePagerItem(final CharSequence title, final int indicatorColor, final int dividerColor) {
            mTitle = title;
            mIndicatorColor = indicatorColor;
            mDividerColor = dividerColor;
        }

    }


}
