/*
 * Static state shared across the app, grouped into regions. Each field starts at the default shown
 * here. initializeVariables records the starting activity and the screen size, and resetVariables
 * returns account, cloud-sync and cart state to empty. Plain static fields have no locking, so the
 * flags and counters shared across threads use Atomic types or a CopyOnWriteArrayList, and cloud
 * work can be serialized on cloudExecutorService. Several yes/no settings are Strings holding
 * "true" or "false" and must be compared as text.
 */
package com.fenmeria.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderCartItem;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.adminObservers.AdminMealItemObserver;
import com.fenmeria.adminObservers.AdminMenuItemObserver;
import com.fenmeria.adminObservers.AdminMenuObserver;
import com.fenmeria.adminObservers.AdminObserver;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.AdminStockObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.adminObservers.AdminTableObserver;
import com.fenmeria.adminObservers.ServiceBillingObserver;
import com.fenmeria.adminObservers.ServiceMarketObserver;
import com.fenmeria.adminObservers.ServiceWaiterSubsObserver;
import com.fenmeria.cashObserver.CashExpenseObserver;
import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.cashObserver.CashGetirSettingsASyncObserver;
import com.fenmeria.cashObserver.CashKeyboardObserver;
import com.fenmeria.cashObserver.CashOnlineObserver;
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver;
import com.fenmeria.cashObserver.CashOrderProductObserver;
import com.fenmeria.cashObserver.CashPartialObserver;
import com.fenmeria.cashObserver.CashRefreshDataYSObserver;
import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.cashObserver.CashTableObserver;
import com.fenmeria.cashObserver.CashYSObserver;
import com.fenmeria.cashObserver.ChangeTableObserver;
import com.fenmeria.cashObserver.CloudAdmonitionObserver;
import com.fenmeria.cashObserver.CloudSyncActivityObserver;
import com.fenmeria.cashObserver.CloudSyncObserver;
import com.fenmeria.cashObserver.CloudUserRefreshObserver;
import com.fenmeria.cashObserver.InternetConnectionObserver;
import com.fenmeria.cashObserver.KitchenActionObserver;
import com.fenmeria.cashObserver.MenuOptionDeleteObserver;
import com.fenmeria.cashObserver.MergeTableObserver;
import com.fenmeria.cashObserver.NotificationWarnObserver;
import com.fenmeria.cashObserver.PrinterConObserver;
import com.fenmeria.cashObserver.PrinterObserver;
import com.fenmeria.cashObserver.PrinterPlugObserver;
import com.fenmeria.cashObserver.ScaleObserver;
import com.fenmeria.cashObserver.SettingsObserver;
import com.fenmeria.cashObserver.WaiterActionObserver;
import com.fenmeria.chat.FriendlyMessage;
import com.fenmeria.cloud.dagger.MainApplication;
import com.fenmeria.cloud.models.ConnectedUserBuilder;
import com.fenmeria.dao.DatabaseHelper;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.kitchenObserver.KitchenDetailObserver;
import com.fenmeria.kitchenObserver.KitchenObserver;
import com.fenmeria.loginObservers.CarouselPickerObserver;
import com.fenmeria.util.printer.Printer;
import com.fenmeria.util.scale.ScaleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * App-wide state shared by every screen and service: the database, the logged-in user, the
 * settings loaded at login, the current cart and the observer lists. Everything is static, so
 * Java and Kotlin read and write it as AppData.x. Settings start at the defaults a fresh install
 * uses until LoginInteractor loads the stored values.
 */
public final class AppData {

    /**
     * Private constructor: the class is never instantiated, and every member is static.
     */
    private AppData() {
    }

    // region Application and database
    public static MainApplication mainApplication;
    /**
     * context and activity are both set to the same Activity by initializeVariables, not to the
     * application context. Both are null until that runs.
     */
    public static Context context;
    public static Activity activity;
    /**
     * Must be set before any query. CustomerDaoImpl.getCustomerAddressList calls
     * getWritableDatabase on it directly.
     */
    public static DatabaseHelper dbHelper;
    /**
     * File name of the local database and its schema version; DatabaseHelper.onUpgrade steps an
     * older file up to this version.
     */
    public static String dbName = Constants.Database_Name.REPOS.getDescription();
    public static int dbVersion = 82;
    public static File databasePath;
    public static String databaseChangedString;
    public static int syncVersion = 27;
    public static String compileTime;
    public static String installTime;
    public static Date compileTime_v2;
    public static Date installTime_v2;
    /**
     * Empty until some code sets it, so test for "" rather than null.
     */
    public static String currentDeviceId = "";
    public static Typeface typeface;
    /**
     * 0.0 until initializeVariables computes the diagonal in inches.
     */
    public static double screenSize;
    /**
     * Screens with a diagonal below this many inches are treated as phones.
     */
    public static double screenSizeLimit = 7.0;
    public static boolean isTabletMode;
    public static boolean isImmerseModeEnable;
    public static boolean isApplictionInBackground;
    public static boolean isActivityActive;
    public static boolean isNotification;
    public static boolean isPOSMachine;
    public static boolean isKDSMachine;
    public static boolean isKDSMachineV2;
    /**
     * A single worker thread runs submitted tasks one at a time in submission order, so two cloud
     * tasks queued here never overlap.
     */
    public static final ExecutorService cloudExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Up to four scheduled or delayed tasks can run at once on this pool.
     */
    public static final ScheduledExecutorService reposExecuterScheduled = Executors.newScheduledThreadPool(4);
    /**
     * With a count of 0, await() returns at once. A CountDownLatch cannot be rearmed, so making
     * code wait again means replacing this field with a new latch of higher count.
     */
    public static CountDownLatch latch = new CountDownLatch(0);
    // endregion

    // region User and account
    public static User user;
    public static int roleCode;
    public static String RoleName;
    public static boolean isCashReg;
    public static boolean isDevUser;
    public static boolean isDevTimeoutActive;
    /**
     * Held as the string "false", not a boolean.
     */
    public static String isSuperUser = "false";
    public static boolean changeUser;
    public static boolean isLogoutForAdmin;
    /**
     * Final HashMap with no locking; its contents change, but the map itself is never replaced.
     */
    public static final HashMap<String, User> activeUsers = new HashMap<>();
    public static ArrayList<User> selectedUserOperations = new ArrayList<>();
    public static String masterMail = "";
    /**
     * The default is the four-letter string "null", not a null reference. resetVariables restores
     * the same string, so a check for "no account" must compare text.
     */
    public static String googleAccount = "null";
    public static String userMail;
    public static String debugMail = "";
    public static String GeneralChatMessageUserMail = "";
    /**
     * Company id held as the string "1", not a number.
     */
    public static String currentCompany = "1";
    public static RestaurantData restaurantData;
    public static String businessTypeName;
    public static int businessType;
    public static String country;
    public static String countryCode = "";
    public static String city;
    public static String phoneCode;
    public static String phoneUpdate;
    /**
     * kvkkaccepted (a String) and isKvkkAccepted (a boolean) are separate fields; setting one does
     * not change the other.
     */
    public static String kvkkaccepted = "false";
    public static boolean isKvkkAccepted;
    public static boolean enableLogin;
    public static boolean enableScreenSaver;
    // endregion

    // region Licence, subscription and review
    public static Date expireDate;
    public static Date expireDateOnlineOrder;
    public static Date debtEndDate;
    public static Date lastAlertDate;
    public static boolean isExpired;
    public static boolean isDebtor;
    public static boolean isAlerted;
    public static boolean isAlertedOnlineOrderExpired;
    public static boolean hasShownSubscriptionWarning;
    public static int purchasetrialcount;
    public static String premiumcurrencycode = "TRY";
    /**
     * Starts at 1.0, paired with the premium currency code "TRY" above.
     */
    public static double currencyExchange = 1.0;
    public static int subcomshowordercount;
    public static int subcom1showordercount;
    public static int subcom2showordercount;
    public static int subcom3showordercount;
    public static int subcom4showordercount;
    public static int subcom5showordercount;
    public static int subcom6showordercount;
    public static int subcom7showordercount;
    public static int reviewState;
    public static int nextreviewcount;
    public static boolean isVoteHelperPlayStoreProcessing;
    public static boolean isVoteSystemTrigger;
    public static Fragment marketFragment;
    /**
     * AtomicBoolean, so compareAndSet(false, true) lets one thread at a time claim the flag
     * without extra locking.
     */
    public static final AtomicBoolean isPlayStoreServiceRuning = new AtomicBoolean(false);
    public static final AtomicBoolean waiterSubscriptionState = new AtomicBoolean(false);
    /**
     * String flags holding "false" or "0" as text.
     */
    public static String isServiceEnable = "false";
    public static String isInitialLogSent = "0";
    // endregion

    // region Currency and number format
    public static Currency currencylocale;
    public static String symbollocale = "";
    public static String currencyCode = "";
    public static boolean isSymbolOnLeft;
    /**
     * Two decimal digits by default, with the decimal part shown.
     */
    public static int decimalDigits = 2;
    public static boolean useDecimalPart = true;
    public static boolean isCustomKeybordAmountDecimalEnable;
    public static boolean useDefaultAndroidKeyboard;
    // endregion

    // region Quick order and cart
    public static final LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST = new LinkedList<>();
    public static final LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST_PARTIAL = new LinkedList<>();
    public static final LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST_PARTIAL_PAID = new LinkedList<>();
    public static final LinkedList<OrderCartItem> ORDER_CART_ITEM_LIST_FOR_PRINT = new LinkedList<>();
    public static final ArrayList<Order.OrderItem> ORDER_ITEMS_LIST = new ArrayList<>();
    public static OrderCartItem selectedItemFromCart;
    public static OrderCartItem selectedItemToAddCart;
    public static final List<OrderProduct> searchedOrderProductList = new ArrayList<>();
    public static final ArrayList<Order> orderStack = new ArrayList<>();
    /**
     * order, updatedOrder and finalUpdatedOrder are separate references. Replacing one leaves the
     * others pointing at whatever they held.
     */
    public static Order order;
    public static Order updatedOrder;
    public static Order finalUpdatedOrder;
    public static final ArrayList<Order.OrderItem.OrderItemOption> finalUpdatedPropertiesList = new ArrayList<>();
    public static double price;
    public static double partialprice;
    public static double remainingAmount;
    public static double currentSelectedProductPrice;
    public static double selectedNumCount;
    public static double profit;
    public static double taxAmount;
    public static double taxAmounttoShow;
    public static double taxAmounttoDB;
    public static Order.Tax tax;
    public static SaleTax saleTax;
    public static boolean isSaleTaxEnable;
    /**
     * Sales tax is automatic and deletable by default, while isSaleTaxEnable starts false.
     */
    public static boolean isSaleTaxAutomatic = true;
    public static boolean isSaleTaxDeletable = true;
    public static boolean isSaleTaxSelected;
    public static boolean isSaleTaxCanceled;
    public static double discountAmount;
    public static double discountPerc;
    /**
     * Empty string rather than null when no discount reference is set.
     */
    public static String discountRef = "";
    public static Order.Discount discount;
    public static boolean silentDiscountReset;
    public static int cashRegisterDiscountLevel;
    public static Customer customer;
    public static Customer.CustomerAddress customerAddress;
    public static Customer.CustomerAddress updatedCustomerAddress;
    /**
     * Unlike the final lists around it, this list and paymentTypeList can be replaced by a new
     * list, so a reference kept elsewhere may go stale.
     */
    public static ArrayList<Customer.CustomerAddress> updatedCustomerAddressList = new ArrayList<>();
    public static final ArrayList<Customer> selectedCustomerOperations = new ArrayList<>();
    public static String payment_type;
    public static long payment_code;
    public static ArrayList<Payment_Type> paymentTypeList = new ArrayList<>();
    /**
     * Cash, credit card and ticket are all enabled on a fresh install.
     */
    public static boolean isCashEnable = true;
    public static boolean isCreditCardEnable = true;
    public static boolean isTicketEnable = true;
    public static boolean isPaymentTypeLending;
    public static boolean isLendingOrder;
    public static int orderType;
    /**
     * Defaults to one person.
     */
    public static int personCount = 1;
    /**
     * Starts at -1, while most other numeric fields start at 0.
     */
    public static long courierid = -1;
    public static boolean inStoreCourier;
    public static boolean isPocketOrderEnable;
    public static boolean isTableOrder;
    public static long lastClickedMealId;
    /**
     * Starts at -1, while lastClickedMealId above starts at 0.
     */
    public static int lastClickedMealType = -1;
    public static final ArrayList<MenuContentShow> menuContentShowList = new ArrayList<>();
    public static final ArrayList<MealContentShow> mealContentShowList = new ArrayList<>();
    public static final ArrayList<Menu.Menu_Item> menuContentMinCheckList = new ArrayList<>();
    public static final ArrayList<Menu.Menu_Item> menuContentMinErrorList = new ArrayList<>();
    public static final ArrayList<Menu.Menu_Item> menuContentMaxErrorList = new ArrayList<>();
    public static long orderStartedTime;
    public static long orderCompletedTime;
    public static long statcurrentOrderTime;
    public static long statFastOrderTime;
    public static long statavgOrderTime;
    /**
     * Both view modes start as the description of Constants.ListType.CARD.
     */
    public static String listOrCardQuickOrder = Constants.ListType.CARD.getDescription();
    public static boolean reverseListOrGrid;
    /**
     * Three columns in the cash grid by default.
     */
    public static int cashGridSize = 3;
    public static int defaultMenu;
    public static int orderSummarySelectionVal;
    public static int screenState;
    public static int fragmentPos;
    public static int sortingType;
    public static boolean isFlashOpen;
    public static boolean isSingleScan;
    /**
     * Barcode timer defaults to 3.
     */
    public static int barcodeTimer = 3;
    public static ScaleHelper scaleHelper;
    public static boolean isScaleEnabled;
    /**
     * True until the scale has been set up once.
     */
    public static boolean isScaleFirstInit = true;
    public static UsbDevice usbScale;
    public static int usbScaleVendorId;
    public static int usbScaleProductId;
    public static final ArrayList<Fragment> fragment_tables_list = new ArrayList<>();
    // endregion

    // region Tables
    public static int tableSize = 5;
    public static String listOrCard = Constants.ListType.CARD.getDescription();
    public static String lastTableName = "";
    public static String masterTableName = "";
    public static String linkedTableName = "";
    public static String vtd_chosenTableName = "";
    public static Fragment controlRezerveTable;
    public static Handler tableRefreshHandler;
    public static int tableprintselectionCash;
    public static int tableprintselectionKitchen;
    // endregion

    // region Menu, meal and stock management
    public static Menu menu = new Menu();
    public static Meal meal = new Meal();
    public static Menu.Menu_Item updateMenuItem = new Menu.Menu_Item();
    public static PropertyItem updatePropertyItem;
    public static final ArrayList<Menu.Menu_Item> menuItems = new ArrayList<>();
    public static List<Menu.Menu_Item.Menu_Products> menuProducts = new ArrayList<>();
    public static final ArrayList<Menu.Menu_Item.Menu_Options> menuOptionsSelected = new ArrayList<>();
    public static long selectedMenuId;
    public static long selectedMenuItemId;
    public static final ArrayList<Meal> delOperations = new ArrayList<>();
    public static final ArrayList<StockModel> selectedStockOperations = new ArrayList<>();
    public static final ArrayList<Object> searchedStockMealList = new ArrayList<>();
    public static boolean selectedStockCheckedDelete;
    public static boolean selectedCheckedDelete;
    public static boolean minusStokState;
    // endregion

    // region Expenses and history filters
    public static Date dateForStartHistory;
    public static Date dateForEndHistory;
    public static Integer selectedDateForHistory;
    public static Integer selectedPaymentCheckedId;
    public static String selectedPaymentState;
    public static final ArrayList<String> filteredPaymentMethodList = new ArrayList<>();
    public static boolean expenseFilterActive;
    // endregion

    // region Cash register printer
    public static Printer printerCash;
    /**
     * The cash and kitchen printers use different "no printer" strings ("NO Printer_Cash" and "NO
     * Printer_Kitchen"), so each must be compared with its own value.
     */
    public static String printerTypeCash = "NO Printer_Cash";
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothDevice mBluetoothDeviceCash;
    public static BluetoothSocket mBluetoothSocketCash;
    public static String bluetoothprinterdiviceaddressCash = "";
    public static String bluetoothprinterdiviceNameCash = "";
    public static UsbDevice usbPrinterCash;
    public static int usbCashVendorId;
    public static int usbCashProductId;
    public static String EthPrinterIpAddressCash = "";
    /**
     * The port and code page are kept as Strings ("9100", "39"), so they must be parsed wherever a
     * number is needed.
     */
    public static String EthPrinterIpPortCash = "9100";
    public static String EthPrinterCodePageCash = "39";
    public static String charsetOptionCash = Constants.PrinterCharsetOptionCode.LATIN.getDescription();
    public static String printFontSizeCash = "TXT_NORMAL";
    /**
     * Defaults to 33, the same as printLenghtKitchen.
     */
    public static int printLenghtCash = 33;
    public static boolean printCutEnableCash = true;
    public static boolean printEngCharsCash = true;
    public static boolean isPrintBusinessInfoCash;
    public static boolean allowOrderNoteCash = true;
    public static boolean isPrintEnableWhenOrderCash;
    public static boolean isPrintEnableWhenPaymentCash;
    /**
     * Defaults differ by printer: the cash printer prints on request, while the kitchen printer
     * prints when an order is placed.
     */
    public static boolean isPrintEnableWhenRequestedCash = true;
    public static boolean isDoublePrintCash;
    public static boolean isDoublePrintCashWait;
    public static OrderDataForPrint secondPrintDataCash;
    public static String cashDrawerOption = "Cash Drawer Disable";
    public static String printerMsg = "";
    public static boolean isPrinterMessageCentered = true;
    /**
     * Another "true"/"false" setting kept as a String.
     */
    public static String printerUseSingleLine = "true";
    public static boolean showNonPrinterProductInfoOnReceipt;
    /**
     * A boxed Boolean that starts null, so unboxing it before it is set throws a
     * NullPointerException. The kitchen counterpart is a primitive that starts false.
     */
    public static Boolean checkBoxAsDefaultPrinter;
    // endregion

    // region Kitchen printer
    public static Printer printerKitchen;
    public static String printerTypeKitchen = "NO Printer_Kitchen";
    public static BluetoothDevice mBluetoothDeviceKitchen;
    public static BluetoothSocket mBluetoothSocketKitchen;
    public static String bluetoothprinterdiviceaddressKitchen = "";
    public static String bluetoothprinterdiviceNameKitchen = "";
    public static UsbDevice usbPrinterKitchen;
    public static int usbKitchenVendorId;
    public static int usbKitchenProductId;
    public static String EthPrinterIpAddressKitchen = "";
    public static String EthPrinterIpPortKitchen = "9100";
    public static String EthPrinterCodePageKitchen = "39";
    public static String charsetOptionKitchen = Constants.PrinterCharsetOptionCode.LATIN.getDescription();
    public static String printFontSizeKitchen = "TXT_NORMAL";
    public static int printLenghtKitchen = 33;
    public static boolean printCutEnableKitchen = true;
    public static boolean printEngCharsKitchen = true;
    public static boolean isPrintBusinessInfoKitchen;
    public static boolean allowOrderNoteKitchen = true;
    public static boolean isPrintEnableWhenOrderKitchen = true;
    public static boolean isPrintEnableWhenPaymentKitchen;
    public static boolean isPrintEnableWhenRequestedKitchen;
    public static boolean isDoublePrintKitchen;
    public static boolean isDoublePrintKitchenWait;
    public static OrderDataForPrint secondPrintDataKitchen;
    public static boolean checkBoxAsDefaultPrinterKitchen;
    // endregion

    // region Printing shared
    public static final UUID PRINTER_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static OrderDataForPrint orderDataForPrint;
    public static int selectedPrinter;
    public static long printerOrderNumberInitialValue;
    /**
     * A final map with no locking; entries are added and removed, but the map is never replaced.
     */
    public static final HashMap<String, String> printerOptionsMap = new HashMap<>();
    public static boolean isConnectedBluetooth;
    public static String bluetoothAdrConnecting = "";
    public static String localIPAddress = "";
    /**
     * Kitchen order cards default to a size of 2.
     */
    public static int kitchenOrderCardSize = 2;
    // endregion

    // region Notifications
    public static boolean notificationWithSound = true;
    public static boolean notificationWithVibration = true;
    public static boolean notificationWithDetail = true;
    public static boolean notificationOnInsertKitchen = true;
    public static boolean notificationOnUpdateKitchen = true;
    public static boolean notificationOnCompleteKitchen;
    public static boolean notificationOnInsertWaiter;
    public static boolean notificationOnUpdateWaiter;
    public static boolean notificationOnRequestWaiter;
    public static boolean notificationOnReadyPartial = true;
    public static boolean notificationOnReadyAll = true;
    public static boolean notificationWaiterAll;
    public static boolean notificationWaiterRelated;
    public static boolean callReceiverState;
    public static String callerIdNumber;
    public static String mLastState;
    // endregion

    // region SMS
    public static int selectedSmsOption;
    /**
     * SMS option for pocket orders starts at 1, while selectedSmsOption starts at 0.
     */
    public static int pocketOrdersmsselection = 1;
    public static boolean isCashRegisterSMSVerified;
    public static boolean isSmsWaiting;
    public static int smsVerificationCode;
    public static int smsCount;
    /**
     * Starts at 0 until a value is loaded.
     */
    public static int SMS_LIMIT;
    public static boolean issupportsms;
    public static boolean sendMessageEnable;
    /**
     * All four customer SMS triggers are on by default.
     */
    public static boolean isSendSMSWhenCustomerAdded = true;
    public static boolean isSendSMSWhenOrderAccepted = true;
    public static boolean isSendSMSWhenOrderOnDelivery = true;
    public static boolean isSendSMSWhenOrderCanceled = true;
    public static boolean useOrderContentCourierSMS;
    public static boolean useOrderContentCustomerSMS;
    // endregion

    // region Online orders, QR, Getir and Yemeksepeti
    public static String isOnlineOrderActive = "false";
    public static String isOnlineOrderInit;
    public static boolean isOnlineTraceOrderEnable;
    public static boolean isEndofDayActiveOrderWarn;
    public static int OnlineOrderCount;
    public static String onlinerestaurantDomain = "";
    /**
     * The online restaurant starts in the "Closed" state.
     */
    public static String onlinerestaurantState = "Closed";
    public static String checkDomain;
    /**
     * QR printout defaults are the string constants shown: "A5" size, show-menu order type, table
     * name hidden.
     */
    public static String qrSize = "A5";
    public static String qrOrderType = "ONLINE_TABLE_ORDER_SHOW_MENU";
    public static String qrTableName = "QR_DONT_SHOW_TABLE_NAME";
    public static String isUseRestLogo;
    public static String GetirToken;
    public static String GetirRestaurantId;
    /**
     * Starts as "" while GetirToken and GetirRestaurantId start null. LoginGetir sets this to the
     * typed key and resets it to "" when the login fails.
     */
    public static String GetirRestaurantSecretKey = "";
    /**
     * Both token times start at 0.
     */
    public static long lastTokenDate;
    public static long nextTokenDate;
    public static int getirTabIndex;
    public static boolean getirRejectOptionExpected;
    public static boolean givePreparedButton;
    public static boolean printOrdersAtOrderAccept;
    public static boolean printReceiptAtForwardingToCourier;
    public static boolean isCourierChoiceActive;
    public static String isSaveGetirCustomer = "false";
    /**
     * A final list of cancel options; it is filled and cleared in place, never replaced.
     */
    public static final ArrayList<GetirFootOrdersCancelOptionsRes> getirFootOrdersCancelledResList = new ArrayList<>();
    public static String YSUserName = "";
    public static String YSPassword = "";
    public static String isSaveYSCustomer = "false";
    public static int yemekSepetiTabIndex;
    // endregion

    // region Tutorials
    public static String isLoginTutorial = "false";
    public static String isQuickOrderTutorial = "false";
    public static String isActiveOrderTutorial = "false";
    public static String isStockTutorial = "false";
    public static String isReportTutorial = "false";
    public static String isTableOrderTutorial = "false";
    public static String isCashTutorial = "false";
    public static String isBeforeQuickTutorial = "false";
    public static String isSecondLogin = "false";
    public static boolean isComingFromPaymenTypesEdit;
    public static boolean isWaiterKitchenEnabled;
    // endregion

    // region Cloud sync
    public static String cloudstatus;
    /**
     * resetVariables returns this to INIT.
     */
    public static Constants.SynchorizedActionState synchorizedActionState = Constants.SynchorizedActionState.INIT;
    public static ConnectedUserBuilder deviceCloudUserData;
    public static boolean isDayEndOnMaster;
    public static boolean firebaseAuthentication;
    public static boolean isLoginUserCloud;
    public static boolean isAppOnline;
    public static Date lastSyncDate;
    /**
     * lastSyncDateMillis is kept apart from the Date lastSyncDate. resetVariables zeroes this one
     * and nulls lastSyncDate, so both must be read together.
     */
    public static final AtomicLong lastSyncDateMillis = new AtomicLong(0);
    public static final AtomicLong lastSyncDateForPlayBeep = new AtomicLong(0);
    public static final AtomicLong lastSyncDateForVibrate = new AtomicLong(0);
    /**
     * resetVariables forces both locks back to false, releasing them even if a task still held
     * one.
     */
    public static final AtomicBoolean uploadWaitingDataToCloudLock = new AtomicBoolean(false);
    public static final AtomicBoolean clearCloudOperationFromCloudLock = new AtomicBoolean(false);
    public static final AtomicBoolean isShowingCloudOperationInternetConnectionAdmonition = new AtomicBoolean(false);
    public static final AtomicBoolean isRemoteLogInProgress = new AtomicBoolean(false);
    public static final AtomicBoolean inProgressGetOrderFromCloud = new AtomicBoolean(false);
    public static final AtomicBoolean isLastSyncDateMillisOperationStarted = new AtomicBoolean(false);
    public static final AtomicBoolean isOnlineSystemWorking = new AtomicBoolean(false);
    /**
     * Counters start at 0, except checkCloudOperationInternetConnectionAdmonition, which starts at
     * 1.
     */
    public static final AtomicInteger forDeleteCloudOperationCount = new AtomicInteger(0);
    public static final AtomicInteger cloudActiveDeviceCount = new AtomicInteger(0);
    public static final AtomicInteger checkCloudOperationInternetConnectionAdmonition = new AtomicInteger(1);
    public static final AtomicInteger authTypeValue = new AtomicInteger(0);
    /**
     * Both status values are strings holding "0" and can be swapped atomically with set or
     * compareAndSet.
     */
    public static final AtomicReference<String> cloudsyncstatus = new AtomicReference<>("0");
    public static final AtomicReference<String> cloudsyncrealtimestatus = new AtomicReference<>("0");
    /**
     * Iterators see a snapshot, so adds from another thread do not throw
     * ConcurrentModificationException during a loop. Each write copies the whole array.
     */
    public static final List<Long> uploadWaitingDataToCloudCount = new CopyOnWriteArrayList<>();
    /**
     * A plain ArrayList with no locking, unlike uploadWaitingDataToCloudCount above.
     */
    public static final ArrayList<FriendlyMessage> notReadMessageList = new ArrayList<>();
    public static LinearLayoutManager layoutManager;
    public static HashMap<CharSequence, Integer> mapIndex = new HashMap<>();
    // endregion

    // region Observers
    public static final ArrayList<PrinterConObserver> M_PRINTER_CON_OBSERVERS = new ArrayList<>();
    public static final ArrayList<PrinterObserver> mPrinterObserver = new ArrayList<>();
    public static final ArrayList<PrinterPlugObserver> mPrinterPlugObserver = new ArrayList<>();
    public static final ArrayList<ScaleObserver> mScaleObserver = new ArrayList<>();
    public static final ArrayList<SettingsObserver> mSettingsObservers = new ArrayList<>();
    public static final ArrayList<CashKeyboardObserver> mCashKeyboardObservers = new ArrayList<>();
    public static final ArrayList<CashOrderProductObserver> mCashOrderProductObservers = new ArrayList<>();
    public static final ArrayList<CashOrderProductNoPropObserver> mCashOrderProductNoPropObservers = new ArrayList<>();
    public static final ArrayList<CashPartialObserver> mCashPartialObserver = new ArrayList<>();
    public static final ArrayList<CashTableObserver> mCashTableObserver = new ArrayList<>();
    public static final ArrayList<CashOnlineObserver> mCashOnlineObservers = new ArrayList<>();
    public static final ArrayList<CashExpenseObserver> mCashExpenseObservers = new ArrayList<>();
    public static final ArrayList<CashRefreshObserver> mCashRefreshObservers = new ArrayList<>();
    public static final ArrayList<Object> mCashAddressObservers = new ArrayList<>();
    public static final ArrayList<Object> mCashAddressReverseObservers = new ArrayList<>();
    public static final ArrayList<Object> mCashCustomerAddressObservers = new ArrayList<>();
    public static final ArrayList<CashGetirObserver> mCashGetirObservers = new ArrayList<>();
    public static final ArrayList<CashGetirASyncObserver> mCashGetirAsyncObservers = new ArrayList<>();
    public static final ArrayList<CashGetirSettingsASyncObserver> mCashGetirSettingsAsyncObservers = new ArrayList<>();
    public static final ArrayList<CashRefreshGetirObserver> mCashRefreshGetirObservers = new ArrayList<>();
    public static final ArrayList<CashYSObserver> mCashYSObservers = new ArrayList<>();
    public static final ArrayList<CashRefreshYSObserver> mCashRefreshYSObservers = new ArrayList<>();
    public static final ArrayList<CashRefreshDataYSObserver> mCashRefreshDataYSObservers = new ArrayList<>();
    public static final ArrayList<ChangeTableObserver> mChangeTableObserver = new ArrayList<>();
    public static final ArrayList<MergeTableObserver> mMergeTableObserver = new ArrayList<>();
    public static final ArrayList<Object> mReverseMergeTableObserver = new ArrayList<>();
    public static final ArrayList<InternetConnectionObserver> mInternetConnectionObservers = new ArrayList<>();
    public static final ArrayList<CloudSyncObserver> mCloudSyncObservers = new ArrayList<>();
    public static final ArrayList<CloudSyncActivityObserver> mCloudSyncActivityObservers = new ArrayList<>();
    public static final ArrayList<CloudUserRefreshObserver> mCloudUserRefreshObservers = new ArrayList<>();
    public static final ArrayList<CloudAdmonitionObserver> mCloudAdmonitionObservers = new ArrayList<>();
    public static final ArrayList<NotificationWarnObserver> mNotificationWarnObservers = new ArrayList<>();
    public static final ArrayList<WaiterActionObserver> mWaiterActionObservers = new ArrayList<>();
    public static final ArrayList<KitchenActionObserver> mKitchenActionObservers = new ArrayList<>();
    public static final ArrayList<KitchenObserver> mKitchenObservers = new ArrayList<>();
    public static final ArrayList<KitchenDetailObserver> mKitchenDetailObservers = new ArrayList<>();
    public static final ArrayList<MenuOptionDeleteObserver> mMenuOptionDeleteObservers = new ArrayList<>();
    public static final ArrayList<AdminObserver> mAdminObservers = new ArrayList<>();
    public static final ArrayList<AdminDelObserver> mAdminDelObservers = new ArrayList<>();
    public static final ArrayList<Object> mAdminDisplayRefreshObserver = new ArrayList<>();
    public static final ArrayList<AdminMenuObserver> mAdminMenuObservers = new ArrayList<>();
    public static final ArrayList<AdminMenuItemObserver> mAdminMenuItemObservers = new ArrayList<>();
    public static final ArrayList<AdminMealItemObserver> mAdminMealItemObservers = new ArrayList<>();
    public static final ArrayList<AdminSearchObserver> mAdminSearchObserver = new ArrayList<>();
    public static final ArrayList<AdminStockObserver> mAdminStockObservers = new ArrayList<>();
    public static final ArrayList<AdminStockReverseObserver> mAdminStockReverseObservers = new ArrayList<>();
    public static final ArrayList<AdminTableObserver> mAdminTableObserver = new ArrayList<>();
    public static final ArrayList<ServiceBillingObserver> mServiceBillingObservers = new ArrayList<>();
    public static final ArrayList<ServiceMarketObserver> mServiceMarketObserver = new ArrayList<>();
    public static final ArrayList<ServiceWaiterSubsObserver> mServiceWaiterObserver = new ArrayList<>();
    public static final ArrayList<CarouselPickerObserver> mCarouselObserver = new ArrayList<>();
    // endregion

    /**
     * Text of a string resource in the current app language.
     */
    public static String getStringRes(int resId) {
        // Resolves through LoginActivity's resources, so the text follows whatever language those
        // resources use.
        return LoginActivity.getStringResources().getString(resId);
    }

    /**
     * Called at login once the stored settings are loaded: keeps the starting activity and works
     * out the screen diagonal in inches, which screenSizeLimit compares against.
     */
    public static void initializeVariables(Activity activity) {
        AppData.activity = activity;
        AppData.context = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The casts force floating-point division. xdpi and ydpi are the physical pixels per inch
        // on each axis, so the results are real inches.
        double widthInches = metrics.widthPixels / (double) metrics.xdpi;
        double heightInches = metrics.heightPixels / (double) metrics.ydpi;
        // Example: a 1080x1920 screen at 420 dpi on both axes gives 2.571 and 4.571 inches, and
        // sqrt(6.612 + 20.898) is about 5.25 inches, which is below the 7.0 limit.
        screenSize = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    /**
     * Forgets the signed-in account and the cloud sync state after the stored keys have been
     * cleared, so the next login starts from a fresh state.
     */
    public static void resetVariables() {
        user = null;
        masterMail = "";
        // Restores the string "null", matching the field's starting value, not a null reference.
        googleAccount = "null";
        deviceCloudUserData = null;
        synchorizedActionState = Constants.SynchorizedActionState.INIT;
        lastSyncDate = null;
        // Zeroes the millisecond copy as well as nulling lastSyncDate just above, so the two do
        // not disagree.
        lastSyncDateMillis.set(0);
        uploadWaitingDataToCloudCount.clear();
        // Releases both cloud locks and clears the waiting list and delete counter, so the next
        // account does not inherit pending cloud work.
        uploadWaitingDataToCloudLock.set(false);
        clearCloudOperationFromCloudLock.set(false);
        forDeleteCloudOperationCount.set(0);
        // Only these three cart lists are cleared. The print list, order items, order, price,
        // discount and tax fields keep their values.
        ORDER_CART_ITEM_LIST.clear();
        ORDER_CART_ITEM_LIST_PARTIAL.clear();
        ORDER_CART_ITEM_LIST_PARTIAL_PAID.clear();
        // Clears the selected customer and address, but not updatedCustomerAddressList.
        customer = null;
        customerAddress = null;
    }
}
