/*
 * Shows a dialog where the user picks a courier and one of four order actions for a given customer
 * and address. The constructor loads every courier-role user once. onCreateView then fills the
 * customer and address texts from the customer service's history records, publishing them as
 * AppData.customer and AppData.customerAddress. It also chooses how couriers are shown: none, a
 * fixed label or a spinner. Each button reports an action code and the current courier through the
 * listener, which the caller must set before the view is created.
 */
package com.fenmeria.util.courierutil;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.R;
import com.fenmeria.activity.quickorder.QuickOrderFragmentCourierStateListener;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.model.User;
import com.fenmeria.services.CustomerService;
import com.fenmeria.services.UserService;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CourierStatePicker extends DialogFragment {

    public static final Logger log = LoggerFactory.getLogger(CourierStatePicker.class);

    public TextView title, phone, name, address, addressdesc;

    /**
     * Filled once at construction and never changed afterwards; its order is the spinner order, so
     * a spinner position indexes straight into it.
     */
    public final ArrayList<User> courierList = new ArrayList<>();

    /**
     * Must be assigned by the caller before onCreateView runs; otherwise the dialog dismisses
     * itself and builds no view.
     */
    public QuickOrderFragmentCourierStateListener listener;

    public UserService userService;
    public CustomerService customerService;

    /**
     * Used for the history lookups and copied into the AppData customer objects; both are -1 when
     * the no-argument constructor is used.
     */
    public final long customerId, customerAddressId;

    /**
     * Stays null when there are no couriers, so in that case the action buttons report a null
     * courier.
     */
    public User selectedCourier;

    public LinearLayout lledit, lldelete;
    public ImageView imgedit, imgdelete;

    /**
     * Services are injected first because the courier list is read from userService in the next
     * statements.
     */
    public CourierStatePicker(long customerId, long customerAddressId) {
        injectDependencies();
        courierList.clear();
        // The list reflects the users present when the picker is constructed, not when it is
        // shown.
        courierList.addAll(userService.getUserList(Constants.RoleCode.COURIER.getDescription()));
        this.customerId = customerId;
        this.customerAddressId = customerAddressId;
    }

    /**
     * The framework recreates the dialog (after a rotation) with this constructor; see onCreateView.
     */
    public CourierStatePicker() {
        this(-1L, -1L);
    }

    /**
     * Reads both services from the application's component; any method that uses them must run
     * after this.
     */
    public final void injectDependencies() {
        this.userService = AppData.mainApplication.component.getUserService();
        this.customerService = AppData.mainApplication.component.getCustomerService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the framework the picker has no listener, as the quick order screen is
        // built anew: it closes, and the delivery customer is picked again.
        if (listener == null) {
            dismiss();
            return null;
        }
        View view = inflater.inflate(R.layout.courier_state_picker, null);

        injectDependencies();

       Button btnCancel = view.findViewById(R.id.btnCancel);
       Button btnPrepareOrder = view.findViewById(R.id.btnPrepareOrder);
       Button btnSendDistribution = view.findViewById(R.id.btnSendDistribution);
       Button btnCopleteOrder = view.findViewById(R.id.btnComplateOrder);

       Spinner spnCourier = view.findViewById(R.id.spnCourier);
       TextView txtCourier = view.findViewById(R.id.txtCourier);
       
       title = view.findViewById(R.id.title);
       address = view.findViewById(R.id.address);
       addressdesc = view.findViewById(R.id.addressdesc);
       phone = view.findViewById(R.id.phone);
       name = view.findViewById(R.id.name);
       lledit = view.findViewById(R.id.lledit);
       lldelete = view.findViewById(R.id.lldelete);
       imgedit = view.findViewById(R.id.imgedit);
       imgdelete = view.findViewById(R.id.imgdelete);

       LinearLayout llcourier = view.findViewById(R.id.llcourier);
       // The courier row llcourier stays hidden in every branch below; only the spinner or the
       // label inside the view toggles.
       lledit.setVisibility(View.GONE);
        lldelete.setVisibility(View.GONE);
        llcourier.setVisibility(View.GONE);
       // Only when both history records are found are the texts filled and the AppData globals
       // replaced; otherwise the texts keep their layout defaults and AppData keeps its previous
       // customer.
       CustomerHistory lastCustomerDataFromHistory = customerService.getLastCustomerDataFromHistory(customerId);
        CustomerHistory.CustomerAddressHistory lastCustomerAddresDataFromHistory = customerService.getLastCustomerAddresDataFromHistory(customerAddressId);
        log.info("CourierStatePicker -> setCustomerInfo()");
        if (lastCustomerDataFromHistory != null && lastCustomerAddresDataFromHistory != null) {

            name.setText(lastCustomerDataFromHistory.getName());
            title.setText(lastCustomerAddresDataFromHistory.getAddressTitle());
            address.setText(lastCustomerAddresDataFromHistory.getAddress());
            addressdesc.setText(lastCustomerAddresDataFromHistory.getAddressDescription());
            // Country code and phone are joined with no space, e.g. 44 and 1234 give "( +441234
            // )".
            phone.setText("( +"+ lastCustomerAddresDataFromHistory.getCountryCode() + lastCustomerAddresDataFromHistory.getPhone()+ " )");
            // The customer's phone comes from the customer history, while the address object and
            // the shown text use the address history's phone.
            AppData.customer = new Customer(customerId, lastCustomerDataFromHistory.getName(), lastCustomerDataFromHistory.getPhone(), lastCustomerDataFromHistory.getEmail(), lastCustomerDataFromHistory.getNote(), lastCustomerDataFromHistory.getCountryCode(), "");
            AppData.customerAddress = new Customer.CustomerAddress(customerAddressId, customerId, lastCustomerAddresDataFromHistory.getPhone(), lastCustomerAddresDataFromHistory.getAddressType(), lastCustomerAddresDataFromHistory.getAddressTitle(), lastCustomerAddresDataFromHistory.getAddress(), "", lastCustomerAddresDataFromHistory.getCountryCode());

             }

       // With no couriers, CANCEL is reported at once while the view is still being built; the
       // dialog is not dismissed here.
       if (courierList.size() == 0) {
           listener.onStateSelected(Constants.CourierStateActionType.CANCEL.getCode(), null);
       }

       else if (courierList.size() == 1) {
           spnCourier.setVisibility(View.GONE);
           txtCourier.setVisibility(View.VISIBLE);
           txtCourier.setText(courierList.get(0).getUsername());
           selectedCourier = courierList.get(0);
           // AppData.courierid is set from getMaxUserHistroyId for the same courier each time
           // selectedCourier changes.
           AppData.courierid=userService.getMaxUserHistroyId(courierList.get(0).getId());
       }

       else {
           spnCourier.setVisibility(View.VISIBLE);
           txtCourier.setVisibility(View.GONE);
           ArrayList<String> courierNameList = new ArrayList<>();
           for (User courier : courierList) {
               courierNameList.add(courier.getUsername());
           }
           ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(requireActivity(),
                   android.R.layout.simple_spinner_item, courierNameList);
           dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
           spnCourier.setAdapter(dataAdapter);
           // The first courier is set directly here, so a button pressed before any spinner
           // callback still reports a courier.
           spnCourier.setSelection(0);
           selectedCourier = courierList.get(0);
           AppData.courierid=userService.getMaxUserHistroyId(courierList.get(0).getId());

           spnCourier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                   // The position matches courierList because the name list was built from it in
                   // the same order.
                   selectedCourier = courierList.get(position);
                   AppData.courierid=userService.getMaxUserHistroyId(courierList.get(position).getId());
               }
               @Override
               public void onNothingSelected(AdapterView<?> arg0) {
               }
           });
       }

       btnCancel.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
              // Cancel reports a null courier whatever is selected; none of these handlers
              // dismisses the dialog itself.
              listener.onStateSelected(Constants.CourierStateActionType.CANCEL.getCode(), null);
           }
       });

       btnPrepareOrder.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
              listener.onStateSelected(Constants.CourierStateActionType.PREPARE_ORDER.getCode(), selectedCourier);
           }
       });

       btnSendDistribution.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
              listener.onStateSelected(Constants.CourierStateActionType.SEND_TO_DISTRIBUTION.getCode(), selectedCourier);
           }
       });

       btnCopleteOrder.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
               listener.onStateSelected(Constants.CourierStateActionType.COMPLETE_ORDER.getCode(), selectedCourier);
           }
       });

        return view;
    }

    @Override
    public void onStart() {
        // Runs after super.onStart so the dialog window exists; it widens the window to full width
        // and keeps the height at its content.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

}
