/*
 * Dispatches list-dialog clicks from several screens to the action each one needs: kitchen USB
 * printer choice, courier assignment for active and online orders, barcode timer choice, currency
 * placement, and opening a table order for editing. The owner supplies the services and views a
 * branch uses. The argument holds the data shown in the dialog, usually a HashMap keyed by list
 * position, so the clicked index which finds the chosen item directly. Branches write to AppData
 * statics, the owner's fields and services, and the local settings and order tables, then dismiss
 * the dialog or replace the visible fragment.
 */
package com.fenmeria.activity.kitchen;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

import com.fenmeria.R;
import com.fenmeria.activity.activeorders.ActiveOrdersFragment;
import com.fenmeria.activity.onlineorders.OnlineOrdersFragment;
import com.fenmeria.activity.quickorder.QuickOrderFragment;
import com.fenmeria.activity.settings.CashUserSettingsFragment;
import com.fenmeria.activity.tableorders.TableOrdersFragment;
import com.fenmeria.activity.tableorders.TableOrdersInteractor;
import com.fenmeria.activity.tableorders.TableOrdersPresenter;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.Customer;
import com.fenmeria.model.CustomerHistory;
import com.fenmeria.model.Order;
import com.fenmeria.model.User;
import com.fenmeria.services.CloudOperationServiceImpl;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.TableService;
import com.fenmeria.services.TableServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.courierutil.SmsUtil;
import com.fenmeria.util.printer.USBPrinter;
import com.fenmeria.util.printer.UsbRecieverKitchen;

import java.util.Date;
import java.util.HashMap;

/**
 * One dialog click listener shared by several screens. $r8$classId selects the branch, and owner and
 * argument are cast to different types in each branch.
 */
public final /* synthetic */ class KitchenSettingsFragment$$ExternalSyntheticLambda2 implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; 9, set only by the map-and-listener constructor, has no case of its
     * own and reaches the default branch.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Cast to KitchenSettingsFragment, ActiveOrdersFragment, OnlineOrdersFragment,
     * QuickOrderFragment, CashUserSettingsFragment or TableOrdersPresenter depending on the
     * branch, so it must match the id it was built with or a ClassCastException follows.
     */
    public final /* synthetic */ Object owner;
    /**
     * A HashMap keyed by list index in branches 0, 1, 2 and the default, a String array in branch
     * 3 and a Preference in branch 6; unused in the empty branches.
     */
    public final /* synthetic */ Object argument;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.$r8$classId) {
            // Branch 0 matches the click in showUSBDialogKitchen. which is the list index used as the
            // key in the device map.
            case 0: {
                KitchenSettingsFragment kitchenSettingsFragment = (KitchenSettingsFragment) this.owner;
                HashMap deviceMap = (HashMap) this.argument;
                // Every shown index needs a key in the map; a missing key gives null here and the
                // getProductId call below throws.
                UsbDevice usbDevice = (UsbDevice) deviceMap.get(which);
                // Fetched again here so initPrinter at the end of this branch gets a manager from
                // the current activity.
                kitchenSettingsFragment.mUsbManager = (UsbManager) kitchenSettingsFragment.getActivity().getSystemService(Context.USB_SERVICE);
                // The in-memory copy is set first and then persisted: product and vendor ids are
                // saved as decimal strings, so an id of 1234 is stored as "1234".
                AppData.usbPrinterKitchen = usbDevice;
                AppData.usbKitchenProductId = usbDevice.getProductId();
                AppData.usbKitchenVendorId = usbDevice.getVendorId();
                ((SettingsServiceImpl) kitchenSettingsFragment.settingsService).insertOrUpdate("usbKitchenProductId", String.valueOf(AppData.usbKitchenProductId));
                ((SettingsServiceImpl) kitchenSettingsFragment.settingsService).insertOrUpdate("usbKitchenVendorId", String.valueOf(AppData.usbKitchenVendorId));
                UsbRecieverKitchen usbRecieverKitchen = new UsbRecieverKitchen();
                // The same device is also kept in the activity's shared preferences through
                // UsbRecieverKitchen.
                usbRecieverKitchen.saveToSharedPreferences(usbDevice, kitchenSettingsFragment.getActivity());
                try {
                    // A receiver left waiting for a device to be plugged in is no longer needed
                    // once one is chosen; it is nulled so onDestroy and later calls do not
                    // unregister it twice, and a failed unregister is only logged.
                    if (kitchenSettingsFragment.mUsbKitchenReceiver != null) {
                        AppData.mainApplication.unregisterReceiver(kitchenSettingsFragment.mUsbKitchenReceiver);
                        kitchenSettingsFragment.mUsbKitchenReceiver = null;
                    }
                } catch (Exception e) {
                    KitchenSettingsFragment.log.error("WaiterUserSettingsFragment -> showUSBDialogKitchen -> " + e.getMessage());
                }
                // Runs last, after the ids are stored, and initialises the printer with the
                // "Kitchen" argument.
                USBPrinter.getInstance(kitchenSettingsFragment.mUsbManager, kitchenSettingsFragment.getActivity()).initPrinter(kitchenSettingsFragment.getActivity(), "Kitchen");
                return;
            }
            // Branch 1 assigns the courier selected at index which to the current order.
            case 1: {
                ActiveOrdersFragment activeOrdersFragment = (ActiveOrdersFragment) this.owner;
                HashMap userMap = (HashMap) this.argument;
                // The dialog closes before any database work, so a failure below does not leave it
                // open.
                dialogInterface.dismiss();
                User user = (User) userMap.get(which);
                UserService userService = activeOrdersFragment.userService;
                long id = user.getId();
                UserServiceImpl userServiceImpl = (UserServiceImpl) userService;
                // The courier's own latest user-history id goes into the CourierOrder below, while
                // the edit history built next uses the logged-in AppData.user's id.
                long maxUserHistroyId = userServiceImpl.getMaxUserHistroyId(id);
                Date date = new Date(System.currentTimeMillis());
                // Edit-history entry for the state change: id -1, the ONDELIVERY detail code, the
                // UPDATE action and the current time.
                Order.EditHistoryBuilder historyBuilder = new Order.EditHistoryBuilder().id(-1L).orderId(activeOrdersFragment.orderId).userHistoryId(((UserServiceImpl) activeOrdersFragment.userService).getMaxUserHistroyId(AppData.user.getId())).detailCode(Constants.OrderDetailCode.ONDELIVERY.getCode()).completed(date).actionId(Constants.Action.UPDATE.getCode());
                OrderService orderService = activeOrdersFragment.orderService;
                long orderId = activeOrdersFragment.orderId;
                OrderServiceImpl orderServiceImpl = (OrderServiceImpl) orderService;
                // Moves the order to ONDELIVERY with the history entry, writing only through the
                // LOCALDB action.
                orderServiceImpl.updateOrderState(orderId, Constants.OrderState.ONDELIVERY.getCode(), historyBuilder.build(), Constants.DataOperationAction.LOCALDB.getAction());
                OrderServiceImpl courierOrderService = (OrderServiceImpl) activeOrdersFragment.orderService;
                // Links the order to the courier's user-history id, also through the LOCALDB
                // action.
                CourierOrder courierOrder = new CourierOrder(-1L, activeOrdersFragment.orderId, maxUserHistroyId);
                courierOrderService.insertCourierOrder(courierOrder, Constants.DataOperationAction.LOCALDB.getAction());
                // Cleared before the SMS step, so the screen is reset even when that step fails.
                activeOrdersFragment.clearScreen();
                try {
                    // Customer lookup and SMS are wrapped together: a missing pocket order or any
                    // other Throwable is logged with its cause and ignored, leaving the state
                    // change and courier link already written.
                    CustomerHistory customerHistory = activeOrdersFragment.pocketOrderService.getPocketOrderFromOrderId(activeOrdersFragment.orderId).getCustomerHistory();
                    Customer customer = new Customer(customerHistory.getCustomerId(), customerHistory.getName(), customerHistory.getPhone(), customerHistory.getEmail(), customerHistory.getNote(), customerHistory.getCountryCode(), "");
                    // Only 1 sends a message here, and it goes to the courier; 0, 2 and any other
                    // value return without sending.
                    int smsSelection = AppData.pocketOrdersmsselection;
                    if (smsSelection == 0) {
                        return;
                    }
                    if (smsSelection != 1) {
                        if (smsSelection != 2) {
                            return;
                        }
                        customer.getPhone();
                        return;
                    }
                    SmsUtil smsUtil = new SmsUtil();
                    smsUtil.inject();
                    // A courier whose phone is null or empty gets no SMS.
                    if (user.getPhone() == null || user.getPhone().isEmpty()) {
                        return;
                    }
                    smsUtil.sendSMSCourier(activeOrdersFragment.requireActivity(), user, activeOrdersFragment.orderId);
                    return;
                } catch (Throwable e) {
                    ActiveOrdersFragment.log.error("ActiveOrdersFragment -> ERROR -> btnSelectPackageState.setOnClickListener -> " + e.getCause());
                    return;
                }
            }
            // Online-order courier choice: the selected courier's latest user-history id is handed
            // to SendOrder.
            case 2: {
                OnlineOrdersFragment onlineOrdersFragment = (OnlineOrdersFragment) this.owner;
                HashMap userMap = (HashMap) this.argument;
                dialogInterface.dismiss();
                // Same index-to-user lookup as branch 1; a missing key gives null and getId
                // throws.
                User user = (User) userMap.get(which);
                UserService userService = onlineOrdersFragment.userService;
                long id = user.getId();
                UserServiceImpl userServiceImpl = (UserServiceImpl) userService;
                onlineOrdersFragment.SendOrder(userServiceImpl.getMaxUserHistroyId(id));
                return;
            }
            // Barcode timer choice: the option text at index which is turned into the timer value.
            case 3: {
                QuickOrderFragment quickOrderFragment = (QuickOrderFragment) this.owner;
                String[] timerOptions = (String[]) this.argument;
                // The first two characters are taken and spaces removed before parsing, so an
                // option starting "5 " gives 5 and one starting "15" gives 15; an option shorter
                // than two characters or starting with a non-digit throws.
                int barcodeTimer = Integer.parseInt(timerOptions[which].substring(0, 2).replace(" ", ""));
                // Stored globally and shown on the fragment's label before the dialog closes.
                AppData.barcodeTimer = barcodeTimer;
                quickOrderFragment.txtbarcodeTimer.setText(String.valueOf(barcodeTimer));
                dialogInterface.dismiss();
                return;
            }
            // Ids 4, 5, 7 and 8 were the printer list dialogs of the cash and kitchen printer
            // settings, which now handle those clicks in their own fragments. Nothing builds this
            // listener with those ids any more, so they do nothing.
            case 4:
            case 5:
                return;
            // Currency placement: refreshes the preference summary and records the setting for
            // cloud sync.
            case 6: {
                CashUserSettingsFragment cashUserSettingsFragment = (CashUserSettingsFragment) this.owner;
                Preference preference = (Preference) this.argument;
                // Reads AppData.isSymbolOnLeft as it stands; this branch does not change it, only
                // shows the left or right string after the placement summary text.
                preference.setSummary(cashUserSettingsFragment.getContext().getString(R.string.currency_placement_summary) + " " + (AppData.isSymbolOnLeft ? cashUserSettingsFragment.getContext().getString(R.string.currency_on_the_left) : cashUserSettingsFragment.getContext().getString(R.string.currency_on_the_right)));

                // Queues a SETTINGS update for isSymbolOnLeft in WAITING state, stamped with the
                // current time; the returned row id is needed by the next step.
                long insert = ((CloudOperationServiceImpl) cashUserSettingsFragment.cloudOperationService).insert(new CloudOperation(-1L, Constants.TableName.SETTINGS.getDescription(), Constants.GlobalSettings.isSymbolOnLeft.getCode(), Constants.CloudOperationType.UPDATE.getCode(), Constants.CloudOperationState.WAITING.getCode(), new Date(System.currentTimeMillis()), System.currentTimeMillis()));

                // Saves the value as "true" or "false" together with the cloud-operation id just
                // inserted, so the two records stay linked.
                cashUserSettingsFragment.cloudDataOperationRepository.insertUpdateGlobalSettings(Constants.GlobalSettingsName.isSymbolOnLeft.getName(), String.valueOf(AppData.isSymbolOnLeft), insert);
                return;
            }
            case 7:
            case 8:
                return;
            // Reached with id 9: opens the order chosen from the table's order list for editing.
            default: {
                HashMap orderMap = (HashMap) this.argument;
                // The listener must be a TableOrdersPresenter; its view supplies the table
                // service, the last selected table and the activity.
                TableOrdersInteractor.OnProcessFinishedListener onProcessFinishedListener = (TableOrdersInteractor.OnProcessFinishedListener) this.owner;
                Order order = (Order) orderMap.get(which);
                TableOrdersPresenter tableOrdersPresenter = (TableOrdersPresenter) onProcessFinishedListener;
                try {
                    TableService tableService = tableOrdersPresenter.tableOrdersView.tableService;
                    TableOrdersFragment tableOrdersFragment = tableOrdersPresenter.tableOrdersView;
                    ((TableServiceImpl) tableService).getTable(tableOrdersFragment.lastTableModel.getTableId());
                    TableOrdersFragment tableOrdersView = tableOrdersPresenter.tableOrdersView;
                    // Built in TABLE_UPDATE mode for the last selected table and the chosen
                    // order's id and type.
                    QuickOrderFragment quickOrderFragment = QuickOrderFragment.newInstance(order.getOrderType(), Constants.OrderActionType.TABLE_UPDATE.getCode(), tableOrdersView.lastTableModel.getTableId(), order.getId());
                    FragmentManager supportFragmentManager = tableOrdersView.requireActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    // Added to the back stack so back returns to the table orders screen; the new
                    // fragment replaces whatever occupies frame_container.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.replace(R.id.frame_container, quickOrderFragment, null);
                    fragmentTransaction.commit();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * owner is the owning fragment, argument is the data its branch reads, and classId selects the
     * branch.
     */
    public /* synthetic */ KitchenSettingsFragment$$ExternalSyntheticLambda2(Fragment fragment, Object argument, int classId) {
        this.$r8$classId = classId;
        this.owner = fragment;
        this.argument = argument;
    }

    /**
     * Takes the order map and the listener; the id is always 9, which the default branch handles.
     */
    public /* synthetic */ KitchenSettingsFragment$$ExternalSyntheticLambda2(HashMap hashMap, TableOrdersInteractor.OnProcessFinishedListener onProcessFinishedListener) {
        this.$r8$classId = 9;
        this.argument = hashMap;
        this.owner = onProcessFinishedListener;
    }
}
