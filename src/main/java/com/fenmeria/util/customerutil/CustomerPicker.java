/*
 * Builds a customer picker from dialog_customer_picker. It has a list of all customers filtered
 * live by a search field, a form to add a customer, and, when the type argument is 0, a second
 * list of the tapped customer's addresses. customerList holds every customer loaded from the
 * service, and selectedCustomerList holds the filtered rows shown by adapter. Taps are looked up
 * by position in selectedCustomerList, so that list and the rows on screen must stay in step. The
 * result goes to listener as the customer id plus an address or null; the dialog does not close
 * itself.
 */
package com.fenmeria.util.customerutil;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.AccountProfileDialogActionListener;
import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Customer;
import com.fenmeria.services.CustomerServiceImpl;
import com.fenmeria.util.ReviewRatingClickListener;
import com.fenmeria.util.currency.CurrencyListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Dialog to pick a customer: the customer list with a name/phone search, then (for type 0) the
 * customer's delivery addresses, or a form to add a new customer. The choice goes to listener.
 * Type 0 asks for an address when the customer has any; type 1 takes the customer alone.
 */
public class CustomerPicker extends DialogFragment {
    public static final String ARG_TYPE = "type";
    public static final String ARG_TITLE = "title";

    /**
     * Set by the caller. When it is null, both customer and address taps are ignored.
     */
    public CustomerPickerListener listener;
    /**
     * Every customer from the last load. filter reads this list and never changes it.
     */
    public ArrayList<Customer> customerList = new ArrayList<>();
    /**
     * The rows on screen. filter clears and refills this same list object rather than assigning a
     * new one, then notifies the adapter that was built with it.
     */
    public ArrayList<Customer> selectedCustomerList = new ArrayList<>();
    public CurrencyListAdapter adapter;
    public ListView mlistViewCustomer;
    public ListView mlistViewCustomerAddress;
    public CustomerServiceImpl customerService;
    public int type;

    public static CustomerPicker newInstance(int type, String title) {
        CustomerPicker picker = new CustomerPicker();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_TITLE, title);
        picker.setArguments(args);
        return picker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In onCustomerPicked, 0 means a tap shows the customer's addresses; any other value
        // returns the customer at once.
        type = requireArguments().getInt(ARG_TYPE);
        // The service comes from the application's component, so AppData.mainApplication must be
        // set before this dialog is created.
        customerService = (CustomerServiceImpl) ((DaggerAppComponent) AppData.mainApplication.component).getCustomerService();
        View view = inflater.inflate(R.layout.dialog_customer_picker, container, false);
        TextView txtSelectCustomer = view.findViewById(R.id.txtSelectCustomer);
        EditText edtSearch = view.findViewById(R.id.edtSearchCustomer);
        ImageButton imgBtnCustomerList = view.findViewById(R.id.imgBtnCustomerList);
        ImageButton imgBtnCustomerNew = view.findViewById(R.id.imgBtnCustomerNew);
        LinearLayout llNewCustomer = view.findViewById(R.id.llNewCustomer);
        EditText edtName = view.findViewById(R.id.edtNewCustomerName);
        EditText edtPhone = view.findViewById(R.id.edtNewCustomerPhone);
        EditText edtAddress = view.findViewById(R.id.edtNewCustomerAddress);
        Button btnSave = view.findViewById(R.id.btnSaveNewCustomer);
        mlistViewCustomer = view.findViewById(R.id.listViewCustomer);
        mlistViewCustomerAddress = view.findViewById(R.id.listViewCustomerAddress);

        txtSelectCustomer.setText(requireArguments().getString(ARG_TITLE));
        edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        // This must come after mlistViewCustomer is found, because loadCustomers sets that list's
        // adapter.
        loadCustomers();

        // position indexes the filtered list, so the right customer is picked while a search is
        // active.
        mlistViewCustomer.setOnItemClickListener((parent, row, position, id) ->
                onCustomerPicked(selectedCustomerList.get(position), txtSelectCustomer));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and filters the full list again from the start.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The list button goes back to the full list (and hides itself), the new button opens the
        // form (and hides itself, leaving the list button to come back).
        imgBtnCustomerList.setOnClickListener(new AccountProfileDialogActionListener(this, llNewCustomer,
                imgBtnCustomerList, imgBtnCustomerNew, edtSearch, txtSelectCustomer));
        ReviewRatingClickListener openForm = new ReviewRatingClickListener(this, edtSearch, imgBtnCustomerNew,
                llNewCustomer, txtSelectCustomer, 16);
        // After opening the form, the list button is shown so the user can get back from the form
        // to the list.
        imgBtnCustomerNew.setOnClickListener(v -> {
            openForm.onClick(v);
            imgBtnCustomerList.setVisibility(View.VISIBLE);
        });
        btnSave.setOnClickListener(v -> {
            String name = edtName.getText().toString().trim();
            String phone = edtPhone.getText().toString().trim();
            // Name and phone are both required. An empty field gets an error and nothing is saved.
            if (name.isEmpty()) {
                edtName.setError(LoginActivity.getStringResources().getString(R.string.customername));
                return;
            }
            if (phone.isEmpty()) {
                edtPhone.setError(LoginActivity.getStringResources().getString(R.string.PhoneError));
                return;
            }
            // Stored without its "+": the customer rows show the code as "( +" + code + phone + " )".
            String countryCode = AppData.phoneCode.replace("+", "");
            // Each new customer is built with a fresh random UUID string.
            Customer customer = new Customer(name, phone, "", "", countryCode, UUID.randomUUID().toString());
            String address = edtAddress.getText().toString().trim();
            List<Customer.CustomerAddress> addresses = new ArrayList<>();
            // The address is optional. With none typed, the customer gets an empty address list.
            if (!address.isEmpty()) {
                Customer.CustomerAddress customerAddress = new Customer.CustomerAddress();
                // The address copies the customer's phone and the same country code.
                customerAddress.setPhone(phone);
                customerAddress.setAddress(address);
                customerAddress.setCountryCode(countryCode);
                addresses.add(customerAddress);
            }
            customer.setCustomerAddressList(addresses);
            // Saved with the LOCALDB action.
            customerService.insertCustomer(customer, Constants.DataOperationAction.LOCALDB.getAction());
            edtName.setText("");
            edtPhone.setText("");
            edtAddress.setText("");
            // Reloading from the service makes the new customer show up. The click that follows
            // returns from the form to the list.
            loadCustomers();
            imgBtnCustomerList.performClick();
        });
        return view;
    }

    private void loadCustomers() {
        // Both lists become fresh copies and a new adapter is set. Search text typed earlier is
        // therefore not applied to the shown rows until the next keystroke.
        customerList = new ArrayList<>(customerService.getCustomerListInfo());
        selectedCustomerList = new ArrayList<>(customerList);
        adapter = new CurrencyListAdapter(requireActivity(), selectedCustomerList);
        mlistViewCustomer.setAdapter(adapter);
    }

    /**
     * Keeps the customers whose name or phone contains the text (case ignored).
     */
    private void filter(String text) {
        // Name matching ignores case and phone matching is plain substring. For example, " Ann"
        // becomes "ann" and matches the name "Joanna", and "55" matches the phone "0555123". An
        // empty query keeps everyone. A null name or phone counts as empty text.
        String query = text.trim().toLowerCase();
        selectedCustomerList.clear();
        for (Customer customer : customerList) {
            String name = customer.getName() == null ? "" : customer.getName().toLowerCase();
            String phone = customer.getPhone() == null ? "" : customer.getPhone();
            if (query.isEmpty() || name.contains(query) || phone.contains(query)) {
                selectedCustomerList.add(customer);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onCustomerPicked(Customer customer, TextView title) {
        List<Customer.CustomerAddress> addresses = customer.getCustomerAddressList();
        // Any type other than 0, or a null or empty address list, returns the customer at once
        // with a null address.
        if (type != 0 || addresses == null || addresses.isEmpty()) {
            if (listener != null) {
                listener.onSelectCustomer(customer.getId(), null);
            }
            return;
        }
        ArrayList<String> rows = new ArrayList<>();
        for (Customer.CustomerAddress address : addresses) {
            // A null title adds no prefix, giving just "12 Main St"; the title "Home" gives "Home:
            // 12 Main St".
            String addressTitle = address.getAddressTitle() == null ? "" : address.getAddressTitle() + ": ";
            rows.add(addressTitle + address.getAddress());
        }
        mlistViewCustomerAddress.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        // The row position indexes addresses directly, because rows was built from it in the same
        // order.
        mlistViewCustomerAddress.setOnItemClickListener((parent, row, position, id) -> {
            if (listener != null) {
                listener.onSelectCustomer(customer.getId(), addresses.get(position));
            }
        });
        // The title now shows the customer's name and the address list replaces the customer list.
        // Nothing in this class switches back.
        title.setText(customer.getName());
        mlistViewCustomer.setVisibility(View.GONE);
        mlistViewCustomerAddress.setVisibility(View.VISIBLE);
    }
}
