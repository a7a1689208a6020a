/*
 * Shows a form for entering or editing one customer address and hands the finished address to a
 * listener rather than storing it. newInstance packs the ids, action and default phone into the
 * arguments, which onCreateView copies into fields before wiring the views. The phone is prefilled
 * and locked from the stored customer or from the default phone, and an update action then
 * overwrites the form from a database row or from AppData.updatedCustomerAddress. Pressing OK
 * validates the form, builds a Customer.CustomerAddress, passes it to the listener and closes.
 */
package com.fenmeria.activity.customermanagement;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.hbb20.CountryCodePicker;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.dao.CustomerDaoImpl;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.services.CustomerService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

public class CustomerAddressesFragment extends DialogFragment {

    /**
     * -1 means there is no stored customer, so the phone is not loaded from the customer service.
     */
    public long customerId;
    /**
     * -1 means the address has no stored row; it is copied unchanged into the id of the address
     * built on OK.
     */
    public long customerAddressId;
    /**
     * Compared with the UPDATE_ADDRESS description to decide whether the form is prefilled with an
     * existing address.
     */
    public String action;
    public String defaultPhone;
    /**
     * Must hold only digits when defaultPhone is non-empty, because it goes straight to
     * Integer.parseInt.
     */
    public String defaultPhoneCode;
    // views
    public Spinner spnAdressType;
    public EditText txtAddressTitle;
    public EditText txtAddress;
    public EditText txtAddressDesc;
    public EditText txtPhone;
    public CountryCodePicker ccp;

    /**
     * Receives the address built on OK; if it is null, the result is dropped but the form still
     * closes.
     */
    public CustomerAddressListener customerAddressListener;
    public CustomerService customerService;

    /**
     * Sets the same sentinels that onCreateView keeps when no arguments are read, so later checks
     * against -1 and "" still work.
     */
    public CustomerAddressesFragment() {
        this.customerId = -1;
        this.customerAddressId = -1;
        this.action = "";
        this.defaultPhone = "";
        this.defaultPhoneCode="";
    }

    /**
     * Arguments are kept in a Bundle rather than only in fields, so the framework can restore them
     * when it recreates the fragment.
     */
    public static CustomerAddressesFragment newInstance(long customerId, String action, String defaultPhone,long customerAddressId,String defaultPhoneCode) {
        CustomerAddressesFragment customerAddressesFragment = new CustomerAddressesFragment();
        Bundle args = new Bundle();
        args.putLong("customerId", customerId);
        args.putLong("customerAddressId", customerAddressId);
        args.putString("action", action);
        args.putString("defaultPhone", defaultPhone);
        args.putString("defaultPhoneCode", defaultPhoneCode);
        customerAddressesFragment.setArguments(args);
        return customerAddressesFragment;
    }

    @Override
    public void dismiss() {
        if (this.getDialog() != null){
            super.dismiss();
            return;
        }
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a theme with no title bar; this has to happen in onCreate, before the dialog is
        // built.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomAlertDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customerService = AppData.mainApplication.component.getCustomerService();
        View rootView = inflater.inflate(R.layout.dialog_customer_address, null);
        Bundle args = getArguments();
        // Missing strings become "", so the later equals and isEmpty checks on action and the
        // phone values never see null.
        if (args!=null && getDialog()!=null){
            this.customerId = args.getLong("customerId");
            this.customerAddressId = args.getLong("customerAddressId");
            this.action = args.getString("action");
            this.defaultPhone = args.getString("defaultPhone");
            this.defaultPhoneCode = args.getString("defaultPhoneCode");
            if(this.action==null){
                this.action = "";
            }
            if(this.defaultPhone==null){
                this.defaultPhone= "";
            }
            if(this.defaultPhoneCode==null){
                this.defaultPhoneCode= "";
            }
        }

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        spnAdressType = rootView.findViewById(R.id.spnAdressType);
        txtAddressTitle = rootView.findViewById(R.id.txtAddressTitle);
        txtAddress = rootView.findViewById(R.id.txtAddress);
        txtAddressDesc = rootView.findViewById(R.id.txtAddressDesc);
        CheckBox cbxSelect = rootView.findViewById(R.id.cbxSelect);
        ccp =  rootView.findViewById(R.id.ccp);
        txtPhone = rootView.findViewById(R.id.txtPhone);
        // Links the phone field to the picker so the picker formats and checks the typed number
        // for the selected country.
        ccp.registerCarrierNumberEditText(txtPhone);
        // The app-wide country is applied first, so it stays in effect whenever none of the
        // branches below chooses a country.
        if (!AppData.countryCode.equals(""))
            ccp.setCountryForNameCode(AppData.countryCode);
        // For an existing customer, the stored phone is shown and locked. Its country code is stored
        // as digits, with or without a leading "+"; an empty one leaves the picker's country as it is.
        if (this.customerId != -1) {
            Customer customer = this.customerService.getCustomer(this.customerId);
            txtPhone.setText(customer.getPhone());
            if (!customer.getCountryCode().isEmpty())
                ccp.setCountryForPhoneCode(Integer.parseInt(customer.getCountryCode().replaceFirst("^\\+", "")));
            txtPhone.setEnabled(false);
            txtPhone.setAlpha(0.5f);
        } else if(this.defaultPhone != null && !this.defaultPhone.equals("")){
            txtPhone.setText(this.defaultPhone);
            ccp.setCountryForPhoneCode(Integer.parseInt(this.defaultPhoneCode));
            txtPhone.setEnabled(false);
            txtPhone.setAlpha(0.5f);
        }else {
            // With neither a customer nor a default phone, the box is cleared, which triggers no
            // listener yet because it is attached below.
            cbxSelect.setChecked(false);
        }
        // The checkbox only toggles whether the phone can be edited; checked greys the field out
        // at half opacity.
        cbxSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                txtPhone.setEnabled(false);
                txtPhone.setAlpha(0.5f);
            }else {
                txtPhone.setEnabled(true);
                txtPhone.setAlpha(1f);
            }
        });
        Button btnCancel = rootView.findViewById(R.id.btnCancel);
        Button btnOk = rootView.findViewById(R.id.btnOk);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without calling the listener, so nothing is reported.
                UIUtil.hideKeyboard(requireActivity());
                getDialog().dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.hideKeyboard(requireActivity());
                boolean isValidForm = true;
                // Every required field is checked before deciding, so each empty one shows its own
                // error at the same time instead of stopping at the first.
                if (txtAddress.getText().toString().equals("")) {
                    txtAddress.setError(getString(R.string.AddressError2));
                    isValidForm = false;
                }
                if (txtAddressTitle.getText().toString().equals("")) {
                    txtAddressTitle.setError(getString(R.string.addressTitleHint));
                    isValidForm = false;
                }
                if (txtPhone.getText().toString().equals("")) {
                    txtPhone.setError(getString(R.string.AddressError3));
                    isValidForm = false;
                }
                // everything is ok
                if(isValidForm) {
                    Customer.CustomerAddress customerAddress = new Customer.CustomerAddress();
                    customerAddress.setId(customerAddressId);
                    customerAddress.setCustomerId(customerId);
                    // The type is stored as the spinner's position, so it depends on the order of
                    // customer_address_type_list.
                    customerAddress.setAddressType(spnAdressType.getSelectedItemPosition());
                    customerAddress.setAddressTitle(txtAddressTitle.getText().toString());
                    customerAddress.setAddress(txtAddress.getText().toString());
                    customerAddress.setAddressDescription(txtAddressDesc.getText().toString());
                    // Spaces added by the picker's formatting are stripped, so "555 123 4567" is
                    // stored as "5551234567".
                    customerAddress.setPhone(txtPhone.getText().toString().replace(" ", ""));
                    customerAddress.setCountryCode(ccp.getSelectedCountryCode());
                    if (customerAddressListener != null)
                        customerAddressListener.onSelectionComplete(customerAddress);
                    // The listener runs before the form closes, so it can still read the fragment
                    // state while handling the address.
                    dismiss();
                }
            }
        });

        ArrayAdapter<String> adapter;
        // Tablet screens use the larger spinner text layout; both variants show the same address
        // type list.
        if (!ScreenOrientationManager.isScreenSetForTablet)
            adapter = new ArrayAdapter<>(requireActivity(),
                    R.layout.spinner_textview, LoginActivity.getStringResources()
                    .getStringArray(R.array.customer_address_type_list));
        else
            adapter = new ArrayAdapter<>(requireActivity(),
                    R.layout.spinner_textview_big, LoginActivity.getStringResources()
                    .getStringArray(R.array.customer_address_type_list));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnAdressType.setAdapter(adapter);
        spnAdressType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // This prefill runs after the phone setup and the adapter are in place, so it overwrites
        // the phone and country chosen above and setSelection has items to select.
        if (action.equals(Constants.CustomerOperation.UPDATE_ADDRESS.getDescription())) {
            Customer.CustomerAddress address = null;
            // A stored address is read straight from CUSTOMER_ADDRESSES by its ID; an unsaved one
            // is taken from AppData.updatedCustomerAddress instead.
            if (customerAddressId != -1) {
                // load the stored address from the database
                LoggerUtil logger = CustomerDaoImpl.logger;
                logger.method("getCustomerAddressWithId", "start", Boolean.FALSE);
                SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
                // The id is passed as a bound argument, and try-with-resources closes the cursor
                // on both success and failure.
                try (Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER_ADDRESSES WHERE ID=?",
                        new String[]{String.valueOf(customerAddressId)})) {
                    // Only the first matching row is used, since ID identifies a single address.
                    if (cursor.moveToNext()) {
                        long addressCustomerId = cursor.getLong(cursor.getColumnIndex("CUSTOMER_ID"));
                        String phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                        int addressType = cursor.getInt(cursor.getColumnIndex("ADDRESS_TYPE"));
                        String addressTitle = cursor.getString(cursor.getColumnIndex("ADDRESS_TITLE"));
                        String addressText = cursor.getString(cursor.getColumnIndex("ADDRESS"));
                        String addressDesc = cursor.getString(cursor.getColumnIndex("ADDRESS_DESC"));
                        String countryCode = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
                        address = new Customer.CustomerAddress(customerAddressId, addressCustomerId, phone,
                                addressType, addressTitle, addressText, addressDesc, countryCode);
                    }
                } catch (Throwable e) {
                    // Logs under CustomerDaoImpl's logger with the DAO-style method name, then
                    // rethrows so the error is not swallowed.
                    logger.recordException("getCustomerAddressWithId", Util.getErrorMsg(e), e);
                    throw e;
                }
                spnAdressType.setSelection(address.getAddressType());
                txtAddressTitle.setText(address.getAddressTitle());
                txtAddress.setText(address.getAddress());
                txtAddressDesc.setText(address.getAddressDescription() != null ? address.getAddressDescription() : "");
                // The stored country code is parsed as a plain integer here, without the leading
                // "+" removal used for the customer's code.
                ccp.setCountryForPhoneCode(Integer.parseInt(address.getCountryCode()));
                txtPhone.setText(address.getPhone());
            } else {
                spnAdressType.setSelection(AppData.updatedCustomerAddress.getAddressType());
                txtAddressTitle.setText(AppData.updatedCustomerAddress.getAddressTitle());
                txtAddress.setText(AppData.updatedCustomerAddress.getAddress());
                txtAddressDesc.setText(AppData.updatedCustomerAddress.getAddressDescription() != null ? AppData.updatedCustomerAddress.getAddressDescription() : "");
                ccp.setCountryForPhoneCode(Integer.parseInt(AppData.updatedCustomerAddress.getCountryCode()));
                txtPhone.setText(AppData.updatedCustomerAddress.getPhone());
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        // The window size is set here because the dialog window exists by onStart; this makes it
        // fill the screen width and wrap its content height.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null)
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
