/*
 * Shows a modal for choosing one meal or menu, with its prices, images and grouped options, then
 * builds an OrderCartItem from the choices and passes it to the quick-order cart. newInstance
 * packs the item id, the type (1 for a meal, anything else for a menu) and a cart position (-1 for
 * a new line) into the arguments. onCreateView reads them, fills the view through openDetailMeal
 * or openDetailMenu and, when a cart line is being edited, seeds the stored choices into shared
 * AppData selection lists. The OK handler reads those same lists, checks menu choices against
 * their minimum and maximum counts, and then hands the item to notifyObservers to add it or
 * replace the edited line. dismiss empties the shared lists, so nothing carries over to the next
 * dialog.
 */
package com.fenmeria.activity.quickorder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.R;
import com.fenmeria.cashObserver.CashOrderProductObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealContentShow;
import com.fenmeria.model.Menu;
import com.fenmeria.model.MenuContentShow;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.services.MealService;
import com.fenmeria.services.MenuService;
import com.fenmeria.services.PropertyService;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderProductDialog extends DialogFragment {

    private static final Logger log = LoggerFactory.getLogger(OrderProductDialog.class);
    /**
     * Sorts menu items by ascending position; openDetailMenu applies it after giving every rebuilt
     * item a new sequential position.
     */
    private static final Comparator<Menu.Menu_Item> ORDER_SMART = (s1, s2) -> s1.getPosition() - s2.getPosition();
    /**
     * Catalog id of the meal or menu being shown; it stays -1 until it is read from the arguments
     * in onCreateView.
     */
    private long itemid = -1;
    /**
     * A value of 1 takes the meal path everywhere in this class; every other value is treated as a
     * menu.
     */
    private int itemtype = -1;
    /**
     * Index into AppData.ORDER_CART_ITEM_LIST of the line being edited, or -1 for a new line; it
     * decides the preselection, the OK button label and whether notifyObservers adds or replaces.
     */
    private int itempos = -1;
    private TextView txtDesc;
    private EditText txtquantity;
    private TextView txtPrice;
    private TextView txtDiscPrice;
    private TextView txtName;
    private ConstraintLayout llImageList;
    private LinearLayout llimgdecrease;
    private LinearLayout llimgincrease;
    private ImageView imgdecrease;
    private ImageView imgincrease;
    private ImageView imgProduct;
    private ExpandableListView contentList;
    private Button btnCancel;
    private Button btnOk;
    private ViewPager viewPager;
    private SpringDotsIndicator springDotsIndicator;
    private OrderProductMealDialogAdapter orderProductMealDialogAdapter;
    private OrderProductMenuDialogAdapter orderProductMenuDialogAdapter;
    private ArrayList<byte[]> listImage = new ArrayList<>();
    MealService mealService;
    MenuService menuService;
    PropertyService propertyService;

    /**
     * Counts the entries in menuContentShowList that belong to menuItem's id. With entries for ids
     * 7, 7 and 9, an item with id 7 gives 2 and an item with id 3 gives 0, because ids never seen
     * in the list return 0 instead of a null lookup.
     */
    public static int checkCountOfMenuItem(Menu.Menu_Item menuItem, List<MenuContentShow> menuContentShowList) {

        Map<Long, Integer> checkedMenuItems = new HashMap<>();

        for (MenuContentShow menuContentShow : menuContentShowList) {
            if (!checkedMenuItems.containsKey(menuContentShow.getMenuItemId())) {
                checkedMenuItems.put(menuContentShow.getMenuItemId(), 1);
            } else {
                checkedMenuItems.put(menuContentShow.getMenuItemId(), checkedMenuItems.get(menuContentShow.getMenuItemId()) + 1);
            }
        }

        if (!checkedMenuItems.containsKey(menuItem.getMenuItemId())) {
            return 0;
        }

        return checkedMenuItems.get(menuItem.getMenuItemId());
    }

    /**
     * Builds the dialog with its three values stored as arguments; onCreateView reads them back
     * under the same keys.
     */
    public static OrderProductDialog newInstance(long itemId, int itemType, int itemPos) {
        OrderProductDialog frag = new OrderProductDialog();
        Bundle args = new Bundle();
        args.putLong("itemid", itemId);
        args.putInt("itemtype", itemType);
        args.putInt("itempos", itemPos);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Sends a built cart item to every registered observer. "new" appends it through the
     * presenter. "update" replaces the line at position and refreshes the cart views. Any other
     * operation string does nothing.
     */
    public static void notifyObservers(OrderCartItem orderCartItem, String operation, int position) {
        for (CashOrderProductObserver observer : AppData.mCashOrderProductObservers) {
            // Every registered observer must be a QuickOrderFragment, otherwise this cast throws
            // ClassCastException.
            QuickOrderFragment fragment = (QuickOrderFragment) observer;
            if (operation.equals("new")) {
                fragment.quickOrderCartPresenter.addItem(orderCartItem);
            } else if (operation.equals("update")) {
                // Drops the stored line at position before the rebuilt item is merged back through
                // mergeSameItems.
                AppData.ORDER_CART_ITEM_LIST.remove(position);
                OrderProduct orderProduct = orderCartItem.orderProduct;
                // Type 1 records the meal id with last-clicked type 1; any other type records the
                // menu id with type 0.
                if (orderProduct.type == 1) {
                    AppData.lastClickedMealId = ((Meal) orderProduct.object).getId();
                    AppData.lastClickedMealType = 1;
                    AppData.selectedItemFromCart = orderCartItem;
                } else {
                    AppData.lastClickedMealId = ((Menu) orderProduct.object).getMenuId();
                    AppData.lastClickedMealType = 0;
                    AppData.selectedItemFromCart = orderCartItem;
                }
                // The merged result is stored as selectedItemToAddCart and is also the item handed
                // to refreshOrderInfo below.
                OrderCartItem mergedItem = AppData.selectedItemToAddCart = QuickOrderCartInteractor.mergeSameItems(orderCartItem);
                QuickOrderCartInteractor.getTotalPrice();
                QuickOrderFragment cartView = (QuickOrderFragment) fragment.quickOrderCartPresenter.quickOrderCartview;
                cartView.refreshSummaryAdapter();
                cartView.refreshOrderInfo(mergedItem);
            }
        }
    }

    /**
     * Writes a quantity without a zero fraction. "2.0" becomes "2", "2.5" stays "2.5" and "3" is
     * written unchanged.
     */
    public static void setQuantityText(EditText editText, String text) {

        if (text.contains(".")) {
            String[] textWithoutDot = text.split("[.]");
            // The fraction is read as an integer, so "05" counts as 5 and is kept, while "0" or
            // "00" is dropped. Text ending in a dot, such as "3.", splits into one part and
            // becomes "3".
            if (textWithoutDot.length > 1 && Integer.parseInt(textWithoutDot[1]) > 0) {
                editText.setText(textWithoutDot[0] + "." + textWithoutDot[1]);
            } else {
                editText.setText(textWithoutDot[0]);
            }
        } else {
            editText.setText(text);
        }
    }

    /**
     * Empties the shared selection and error lists and lowers both adapters' open flags, so
     * another dialog starts with no leftover choices.
     */
    @Override
    public void dismiss() {
        AppData.menuContentShowList.clear();
        AppData.mealContentShowList.clear();
        AppData.menuContentMinCheckList.clear();
        AppData.menuContentMinErrorList.clear();
        AppData.menuContentMaxErrorList.clear();
        OrderProductCardAdapter.isDialogOpened = false;
        OrderProductListAdapter.isDialogOpened = false;
        // When the fragment is shown without a dialog window, it is removed by popping the back
        // stack instead.
        if (getDialog() != null)
            super.dismiss();
        else
            getFragmentManager().popBackStack();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super.onCreateDialog builds the window, or it would not
        // apply to this dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogTheme);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppData.mainApplication.component.getMealCategoryService();
        mealService = AppData.mainApplication.component.getMealService();
        menuService = AppData.mainApplication.component.getMenuService();
        propertyService = AppData.mainApplication.component.getPropertyService();
        View view;
        // Tablet screens get the larger layout; both layouts must provide every view id looked up
        // below.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            view = inflater.inflate(R.layout.dialog_orderproductdialog, null);
        } else {
            view = inflater.inflate(R.layout.dialog_orderproductdialog_big, null);
        }

        final Bundle mArgs = getArguments();
        // The arguments are read only when a dialog window exists; otherwise the three fields keep
        // their -1 defaults.
        if (mArgs != null && getDialog() != null) {
            itemid = mArgs.getLong("itemid");
            itemtype = mArgs.getInt("itemtype");
            itempos = mArgs.getInt("itempos");
        }
        // Back presses and touches outside the dialog are ignored, so it closes only through the
        // Cancel or OK buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        imgProduct = view.findViewById(R.id.imgProduct);
        txtDesc = view.findViewById(R.id.txtDesc);
        txtName = view.findViewById(R.id.txtName);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtDiscPrice = view.findViewById(R.id.txtDiscPrice);
        contentList = view.findViewById(R.id.contentList);
        llimgdecrease = view.findViewById(R.id.llimgdecrease);
        imgdecrease = view.findViewById(R.id.imgdecrease);
        llimgincrease = view.findViewById(R.id.llimgincrease);
        imgincrease = view.findViewById(R.id.imgincrease);
        txtquantity = view.findViewById(R.id.txtquantity);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnOk = view.findViewById(R.id.btnOk);
        LinearLayout llImg = view.findViewById(R.id.llimg);
        llImageList = view.findViewById(R.id.llImageList);
        viewPager = view.findViewById(R.id.view_pager);
        springDotsIndicator = view.findViewById(R.id.spring_dots_indicator);

        // Position -1 loads a fresh product from its service by id. Any other position reopens the
        // product object stored in that cart line, so earlier choices can be preselected.
        if (itempos == -1) {
            if (itemtype == 1) {
                openDetailMeal(mealService.getMeal(itemid));
            } else {
                openDetailMenu(menuService.getMenu(itemid));
            }
            // New items start at one, and "1.0" is shown as "1".
            setQuantityText(txtquantity, "1.0");

        } else {
            OrderCartItem item = AppData.ORDER_CART_ITEM_LIST.get(itempos);
            if (item.orderProduct.type == 1) {
                openDetailMeal((Meal) item.orderProduct.object);
            } else {
                openDetailMenu((Menu) item.orderProduct.object);
            }
            // The stored quantity keeps its fraction, so 2.5 is shown as 2.5 and 2.0 as 2.
            String quantity = String.valueOf(item.quantity);
            setQuantityText(txtquantity, quantity);
        }
        btnCancel.setOnClickListener(v -> dismiss());
        // Lowers the whole-number part by one and keeps any non-zero fraction, so "3.5" becomes
        // "2.5". Empty text, or a whole part of 0 such as "0.5", is left as it is.
        llimgdecrease.setOnClickListener(v -> {
            String qunatityText = txtquantity.getText().toString();
            if (!qunatityText.equalsIgnoreCase("")) {
                String[] textWithoutDot = qunatityText.split("[.]");
                if (Integer.parseInt(textWithoutDot[0]) > 0) {
                    int quantity = Integer.parseInt(textWithoutDot[0]);
                    quantity--;
                    // A step that would reach zero is skipped, so this button never takes the
                    // quantity below 1, and "1.5" stays "1.5".
                    if (quantity != 0) {
                        if (textWithoutDot.length > 1 && Integer.parseInt(textWithoutDot[1]) > 0) {
                            txtquantity.setText(quantity + "." + textWithoutDot[1]);
                        } else {
                            txtquantity.setText(String.valueOf(quantity));
                        }
                    }
                }
            }
        });
        // Raises the whole-number part by one and keeps a non-zero fraction: "2" becomes "3" and
        // "2.5" becomes "3.5". An empty field becomes "1.0".
        llimgincrease.setOnClickListener(v -> {
            if (txtquantity.getText().toString().equalsIgnoreCase("")) {
                txtquantity.setText("1.0");
            } else {
                String text = txtquantity.getText().toString();
                String[] textWithoutDot = text.split("[.]");

                int quantity = Integer.parseInt(textWithoutDot[0]);
                quantity++;
                if (textWithoutDot.length > 1 && Integer.parseInt(textWithoutDot[1]) > 0) {
                    txtquantity.setText(quantity + "." + textWithoutDot[1]);
                } else {
                    txtquantity.setText(String.valueOf(quantity));
                }
            }
        });
        // Taps on the icons are forwarded to their surrounding layouts, so both targets run the
        // same step logic.
        imgdecrease.setOnClickListener(v -> llimgdecrease.performClick());
        imgincrease.setOnClickListener(v -> llimgincrease.performClick());
        // When an existing cart line is being edited, the confirm button reads Update.
        if (itempos != -1) {
            btnOk.setText(R.string.update);
        }

        // Builds the cart item from the product, the quantity field and the shared selection
        // lists. Meals are always accepted, while menus must first pass their selection-count
        // checks. On success the dialog closes and the observers are notified; on failure an alert
        // lists the offending menu items.
        btnOk.setOnClickListener(v -> {
            OrderCartItem item = new OrderCartItem();

            // Starts as an error. The meal path clears it unconditionally, and the menu path
            // clears it only when every checked item passes.
            boolean menuContentError = true;

            // The meal is reloaded from the service by itemid, including when a cart line is being
            // edited.
            if (itemtype == 1) {
                Meal meal = mealService.getMeal(itemid);
                // The shared current price is the discount price when one is set above zero,
                // otherwise the list price.
                if (meal.getDiscountPrice() > 0) {
                    AppData.currentSelectedProductPrice = meal.getDiscountPrice();
                } else {
                    AppData.currentSelectedProductPrice = meal.getPrice();
                }
                OrderProduct orderProduct = new OrderProduct();
                orderProduct.object = meal;
                orderProduct.type = 1;
                item.orderProduct = orderProduct;
                item.ikramquantity = 0;
                item.zayiquantity = 0;
                item.paidquantity = 0;
                item.readyquantity = 0;
                item.quantity = Double.parseDouble(txtquantity.getText().toString());
                item.mainquantity = Double.parseDouble(txtquantity.getText().toString());
                // Both totals are the typed quantity times a unit price. For example, 2.5 at price
                // 10 with discount 8 gives a totalPrice of 25 and a totaldiscountPrice of 20.
                item.totalPrice = Double.parseDouble(txtquantity.getText().toString()) * meal.getPrice();
                item.totaldiscountPrice = Double.parseDouble(txtquantity.getText().toString()) * meal.getDiscountPrice();
                item.unitPrice = meal.getPrice();
                item.unitdiscountPrice = meal.getDiscountPrice();
                OrderContentDetail orderContentDetail = new OrderContentDetail();
                ArrayList<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
                // Makes one ContentItem per property group, in the order its first selection
                // appears; later selections from the same group are skipped here and are attached
                // as options in the next loop.
                for (MealContentShow m : AppData.mealContentShowList) {
                    OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                    long itemId = propertyService.getPropItem(m.getPropItemId()).getId();
                    contentItem.itemId = itemId;

                    boolean isExist = false;
                    for (OrderContentDetail.ContentItem contentItemCheck : contentItems) {
                        if (contentItemCheck.itemId == contentItem.itemId) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        contentItems.add(contentItem);
                    }
                }
                // Collects the option surcharge for one unit. Each selected option adds its
                // extraPrice divided by 100, so extra prices of 150 and 50 give 2.0.
                double unitoptionPrice = 0;
                for (OrderContentDetail.ContentItem contentItem : contentItems) {
                    ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptions = new ArrayList<>();
                    for (MealContentShow m : AppData.mealContentShowList) {
                        if (contentItem.itemId == m.getPropItemId()) {
                            unitoptionPrice += (m.getExtraPrice() / 100.0);
                            OrderContentDetail.ContentItem.ContentOptions contentItemOptions = new OrderContentDetail.ContentItem.ContentOptions();
                            long mealId = meal.getId();
                            contentItemOptions.propName = m.getName();
                            // propPrice keeps the raw extraPrice, not the divided value added to
                            // unitoptionPrice.
                            contentItemOptions.propPrice = m.getExtraPrice();
                            contentItemOptions.propType = m.getContentType();
                            contentOptions.add(contentItemOptions);
                        }
                    }
                    contentItem.contentOptions = contentOptions;
                }
                orderContentDetail.contentItems = contentItems;
                item.orderContentDetail = orderContentDetail;
                long quantity = (long) Double.parseDouble(txtquantity.getText().toString());
                item.unitoptionPrice = unitoptionPrice;
                // Meals have no minimum or maximum selection rules, so building one always
                // succeeds.
                menuContentError = false;
            } else {
                // Stops at the first invalid selection; an empty check list counts as an error
                for (Menu.Menu_Item menuItem : AppData.menuContentMinCheckList) {
                    // Checks each menu item for three failures: no selection while a minimum is
                    // set, more selections than its maximum, or fewer than its minimum. With min 1
                    // and max 2, three selections hit the maximum check and one selection passes.
                    // Only the first failing item is recorded.
                    if (checkCountOfMenuItem(menuItem, AppData.menuContentShowList) == 0 && menuItem.getMinSelection() != 0) {
                        AppData.menuContentMinErrorList.add(menuItem);
                        menuContentError = true;
                        break;
                    } else if (checkCountOfMenuItem(menuItem, AppData.menuContentShowList) > menuItem.getMaxSelection()) {
                        AppData.menuContentMaxErrorList.add(menuItem);
                        menuContentError = true;
                        break;
                    } else if (checkCountOfMenuItem(menuItem, AppData.menuContentShowList) < menuItem.getMinSelection()) {
                        AppData.menuContentMinErrorList.add(menuItem);
                        menuContentError = true;
                        break;
                    }
                    menuContentError = false;
                }
                // Builds the menu item only after validation, using the same discount-else-price
                // rule for the shared current price as meals.
                if (!menuContentError) {
                    Menu menu = menuService.getMenu(itemid);
                    if (menu.getDiscountPrice() > 0) {
                        AppData.currentSelectedProductPrice = menu.getDiscountPrice();
                    } else {
                        AppData.currentSelectedProductPrice = menu.getPrice();
                    }
                    OrderProduct orderProduct = new OrderProduct();
                    orderProduct.object = menu;
                    orderProduct.type = 0;
                    item.orderProduct = orderProduct;
                    item.ikramquantity = 0;
                    item.zayiquantity = 0;
                    item.paidquantity = 0;
                    item.readyquantity = 0;
                    item.quantity = Double.parseDouble(txtquantity.getText().toString());
                    item.mainquantity = Double.parseDouble(txtquantity.getText().toString());
                    // Menu totals use getMenuPrice for the list price, while the shared current
                    // price above comes from getPrice.
                    item.totalPrice = Double.parseDouble(txtquantity.getText().toString()) * menu.getMenuPrice();
                    item.totaldiscountPrice = Double.parseDouble(txtquantity.getText().toString()) * menu.getDiscountPrice();
                    item.unitPrice = menu.getMenuPrice();
                    item.unitdiscountPrice = menu.getDiscountPrice();
                    OrderContentDetail orderContentDetail = new OrderContentDetail();
                    ArrayList<OrderContentDetail.ContentItem> contentItems = new ArrayList<>();
                    // Makes one ContentItem per menu item that has at least one selection, keyed
                    // by the id returned from the menu service.
                    for (MenuContentShow m : AppData.menuContentShowList) {
                        OrderContentDetail.ContentItem contentItem = new OrderContentDetail.ContentItem();
                        long itemId = menuService.getMenuItem(m.getMenuItemId()).getMenuItemId();
                        contentItem.itemId = itemId;
                        boolean isExist = false;
                        for (OrderContentDetail.ContentItem contentItemCheck : contentItems) {
                            if (contentItemCheck.itemId == contentItem.itemId) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            contentItems.add(contentItem);
                        }
                    }
                    double unitoptionPrice = 0;
                    for (OrderContentDetail.ContentItem contentItem : contentItems) {
                        ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptions = new ArrayList<>();
                        ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProducts = new ArrayList<>();
                        for (MenuContentShow m : AppData.menuContentShowList) {
                            if (contentItem.itemId == m.getMenuItemId()) {
                                // An option id of -1 marks a product entry, as set in
                                // openDetailMenu. Such an entry is stored as a ContentProducts
                                // holding the looked-up meal; every other entry becomes a named
                                // ContentOptions. Both kinds add their extraPrice divided by 100
                                // to the unit surcharge.
                                if (m.getMenuOptionId() != -1) {
                                    unitoptionPrice += (m.getExtraPrice() / 100.0);
                                    OrderContentDetail.ContentItem.ContentOptions contentItemOptions = new OrderContentDetail.ContentItem.ContentOptions();
                                    long mealId = m.getMealId();
                                    contentItemOptions.propName = m.getName();
                                    contentItemOptions.propPrice = m.getExtraPrice();
                                    contentItemOptions.propType = m.getContentType();
                                    contentOptions.add(contentItemOptions);
                                } else {
                                    unitoptionPrice += (m.getExtraPrice() / 100.0);
                                    OrderContentDetail.ContentItem.ContentProducts contentItemProducts = new OrderContentDetail.ContentItem.ContentProducts();
                                    contentItemProducts.meal = mealService.getMeal(m.getMealId());
                                    contentItemProducts.extraPrice = m.getExtraPrice();
                                    contentProducts.add(contentItemProducts);
                                }
                            }
                        }
                        contentItem.contentOptions = contentOptions;
                        contentItem.contentProducts = contentProducts;
                    }
                    long quantity = (long) Double.parseDouble(txtquantity.getText().toString());
                    item.unitoptionPrice = unitoptionPrice;
                    orderContentDetail.contentItems = contentItems;
                    item.orderContentDetail = orderContentDetail;
                }

            }
            // Minimum errors take priority in the message, then maximum errors. Only one group is
            // shown per tap.
            if (menuContentError) {
                StringBuilder stringBuilder = new StringBuilder();
                if (AppData.menuContentMinErrorList.size() != 0) {
                    stringBuilder.append(getString(R.string.menuMinSelectionWarn) + "\n");
                    for (Menu.Menu_Item menuItem : AppData.menuContentMinErrorList) {
                        stringBuilder.append("->").append(menuItem.getName()).append(" " + getString(R.string.menuMin) + " (").append(menuItem.getMinSelection()).append(") \n");
                    }
                    GuiUtil.showAlert(requireActivity(), stringBuilder.toString());
                } else if (AppData.menuContentMaxErrorList.size() != 0) {
                    stringBuilder.append(getString(R.string.menuMaxSelectionWarn) + "\n");
                    for (Menu.Menu_Item menuItem : AppData.menuContentMaxErrorList) {
                        stringBuilder.append("->").append(menuItem.getName()).append(" " + getString(R.string.menuMax) + " (").append(menuItem.getMaxSelection()).append(") \n");
                    }
                    GuiUtil.showAlert(requireActivity(), stringBuilder.toString());
                } else {
                    // Reached when neither error list has entries, as with an empty check list; it
                    // names every item in the check list.
                    stringBuilder.append(getString(R.string.menuSelectionWarn) + "\n");
                    for (Menu.Menu_Item menuItem : AppData.menuContentMinCheckList) {
                        stringBuilder.append("->").append(menuItem.getName()).append("\n");
                    }
                    GuiUtil.showAlert(requireActivity(), stringBuilder.toString());
                }
                // Only the error lists are emptied here. The check list is filled once per open by
                // openDetailMenu, so it must survive for the next tap of OK.
                AppData.menuContentMinErrorList.clear();
                AppData.menuContentMaxErrorList.clear();
            } else {
                AppData.menuContentMinCheckList.clear();
                AppData.menuContentMinErrorList.clear();
                AppData.menuContentMaxErrorList.clear();
                // The item is fully built before dismiss empties the shared lists, and
                // notifyObservers reads only the item, so this order is safe to keep.
                dismiss();
                if (itempos == -1) {
                    notifyObservers(item, "new", -1);
                } else {
                    notifyObservers(item, "update", itempos);
                }
                // The order start time is stamped only on the first successful add, while it is
                // still 0.
                if (AppData.orderStartedTime == 0) {
                    AppData.orderStartedTime = System.currentTimeMillis();
                }
            }
        });
        return view;
    }

    /**
     * Fills the view for a meal: its name, its prices, an image pager and one expandable group per
     * property item. When a cart line is being edited, any property whose name matches a stored
     * option of the same group is added to AppData.mealContentShowList, so that choice starts out
     * selected.
     */
    private void openDetailMeal(Meal meal) {
        txtName.setText(meal.getMealName());
        // The currency symbol goes before or after the formatted amount, depending on
        // AppData.isSymbolOnLeft.
        if (AppData.isSymbolOnLeft) {
            txtPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(meal.getPrice()));
        } else {
            txtPrice.setText(Util.FormatDecimal(meal.getPrice()) + " " + AppData.symbollocale);
        }

        txtDesc.setText(meal.getDescription());
        // When there is a discount, the discount price is shown and the list price is struck
        // through in gray; otherwise the discount label is hidden.
        if (meal.getDiscountPrice() > 0) {
            if (AppData.isSymbolOnLeft) {
                txtDiscPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(meal.getDiscountPrice()));
            } else {
                txtDiscPrice.setText(Util.FormatDecimal(meal.getDiscountPrice()) + " " + AppData.symbollocale);
            }
            txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtPrice.setTextColor(getResources().getColor(R.color.Gray));
        } else {
            txtDiscPrice.setVisibility(View.GONE);
            // Setting the flags to 0 clears every paint flag on the price text, not only
            // strike-through.
            txtPrice.setPaintFlags(0);
            txtPrice.setTextColor(getResources().getColor(R.color.login_text_color));
        }

        // The image area is hidden when the meal has no image list or an empty one; otherwise each
        // image's bytes become one page, with the dot indicator tied to the pager.
        if (meal.getMealImagesList() == null || meal.getMealImagesList().size() <= 0) {
            llImageList.setVisibility(View.GONE);
        } else {
            ArrayList<byte[]> listImage = new ArrayList<>();
            for (Meal.MealImage mealImage : meal.getMealImagesList()) {
                listImage.add(mealImage.getImgData());
            }
            if (listImage.size() > 0) {
                OrderProductImagePagerAdapter mAdapter = new OrderProductImagePagerAdapter(listImage);
                viewPager.setAdapter(mAdapter);
                viewPager.setCurrentItem(0);
                springDotsIndicator.setViewPager(viewPager);
            } else {
                llImageList.setVisibility(View.GONE);
            }
        }

        // Each property item of the meal becomes a group header, and its properties become the
        // children. Each child carries the group id, type and position, plus the property's own
        // price and name.
        List<PropertyItem> propertyItemList = propertyService.getPropertyItemList(meal.getId());
        HashMap<PropertyItem, List<MealContentShow>> listDataChild = new HashMap<>();

        for (PropertyItem propertyItem : propertyItemList) {

            List<MealContentShow> propList = new ArrayList<>();
            List<Property> propertyList = propertyService.getPropertyListWithItem(propertyItem.getId());

            for (Property prop : propertyList) {

                MealContentShow mealContentShow = new MealContentShow();
                mealContentShow.setMealId(meal.getId());
                mealContentShow.setContentType(propertyItem.getType());
                mealContentShow.setPos(propertyItem.getPosition());
                mealContentShow.setExtraPrice(prop.getPrice());
                mealContentShow.setName(prop.getPropName());
                mealContentShow.setPropId(prop.getId());
                mealContentShow.setPropItemId(propertyItem.getId());
                propList.add(mealContentShow);

                // Editing only: finds the stored content item for this property group and counts
                // its option names.
                if (itempos != -1) {
                    OrderCartItem item = AppData.ORDER_CART_ITEM_LIST.get(itempos);
                    ArrayList<OrderContentDetail.ContentItem> contentItems = item.orderContentDetail.contentItems;
                    for (OrderContentDetail.ContentItem contentItem : contentItems) {
                        if (contentItem.itemId == propertyItem.getId()) {
                            ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptionsList = contentItem.contentOptions;
                            if (contentOptionsList != null && contentOptionsList.size() != 0) {
                                Map<String, Integer> checkedMealOptions = new HashMap<>();
                                for (OrderContentDetail.ContentItem.ContentOptions contentOptions : contentOptionsList) {
                                    if (checkedMealOptions.get(contentOptions.propName) == null) {
                                        checkedMealOptions.put(contentOptions.propName, 1);
                                    } else {
                                        checkedMealOptions.put(contentOptions.propName, checkedMealOptions.get(contentOptions.propName) + 1);
                                    }
                                }
                                // Properties are matched by name, not by id. Only whether the name
                                // is present matters, not its count, so each property sharing a
                                // stored name is preselected.
                                if (checkedMealOptions.get(prop.getPropName()) != null) {
                                    AppData.mealContentShowList.add(mealContentShow);
                                }
                            }
                        }
                    }
                }
            }
            listDataChild.put(propertyItem, propList);
        }
        Context context = requireContext();
        OrderProductMealDialogAdapter adapter = new OrderProductMealDialogAdapter();
        AppData.mainApplication.component.getMealService();
        AppData.mainApplication.component.getMenuService();
        adapter.propertyService = AppData.mainApplication.component.getPropertyService();
        adapter._context = context;
        // The header list is a copy of propertyItemList in service order, which is the group order
        // the list shows.
        adapter._listDataHeader = new ArrayList(propertyItemList);
        adapter._listDataChild = listDataChild;
        orderProductMealDialogAdapter = adapter;
        contentList.setAdapter(orderProductMealDialogAdapter);

        // Expands every group so all choices are visible without tapping headers.
        for (int i = 0; i < orderProductMealDialogAdapter._listDataHeader.size(); i++) {
            contentList.expandGroup(i);
        }
    }

    /**
     * Fills the view for a menu and rebuilds its item list. Each top-level item is followed by its
     * connected sub-items, with promo meal-selection items moved to the end. Each item's products
     * and options then become children, and its menu item is added to the min-check list. When a
     * cart line is being edited, stored products are matched by meal id and options by name, and
     * the matches go into AppData.menuContentShowList.
     */
    private void openDetailMenu(Menu menu) {
        txtName.setText(menu.getMenuName());


        if (AppData.isSymbolOnLeft) {
            txtPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(menu.getMenuPrice()));
        } else {
            txtPrice.setText(Util.FormatDecimal(menu.getMenuPrice()) + " " + AppData.symbollocale);
        }
        txtDesc.setText(menu.getDescription());
        if (menu.getDiscountPrice() > 0) {
            if (AppData.isSymbolOnLeft) {
                txtDiscPrice.setText(AppData.symbollocale + " " + Util.FormatDecimal(menu.getDiscountPrice()));
            } else {
                txtDiscPrice.setText(Util.FormatDecimal(menu.getDiscountPrice()) + " " + AppData.symbollocale);
            }
            txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtPrice.setTextColor(getResources().getColor(R.color.Gray));
        } else {
            txtDiscPrice.setVisibility(View.GONE);
            txtPrice.setPaintFlags(0);
            txtPrice.setTextColor(getResources().getColor(R.color.login_text_color));
        }

        // A menu has at most one image, so the pager gets a single page or the image area is
        // hidden.
        if (menu.getImgData() != null) {
            ArrayList<byte[]> listImage = new ArrayList<>();
            listImage.add(menu.getImgData());
            OrderProductImagePagerAdapter mAdapter = new OrderProductImagePagerAdapter(listImage);
            viewPager.setAdapter(mAdapter);
            viewPager.setCurrentItem(0);
            springDotsIndicator.setViewPager(viewPager);
        } else {
            llImageList.setVisibility(View.GONE);
        }
        HashMap<Menu.Menu_Item, List<MenuContentShow>> listDataChild = new HashMap<>();

        List<Menu.Menu_Item> items = menu.getMenuItemList();
        List<Menu.Menu_Item> newMenuItems = new ArrayList<>();
        List<Menu.Menu_Item> menuItemList = menu.getMenuItemList();
        List<Menu.Menu_Item> itemSelectionItems = new ArrayList<>();


        // Gives each kept item a new position in the order it is appended. The sort below
        // therefore keeps that order.
        int position = 0;
        for (Menu.Menu_Item menuItem : items) {
            // Only items not connected to another item start a group. PROMO_MEAL_SELECTION items
            // are held back, and the others are cloned and numbered.
            if (menuItem.getConnectedItemPos() == -1) {
                if (menuItem.getType() == Constants.MenuItemType.PROMO_MEAL_SELECTION.getCode()) {
                    itemSelectionItems.add(menuItem);
                } else {
                    Menu.Menu_Item item = null;
                    try {
                        item = menuItem.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    item.setPosition(position++);
                    newMenuItems.add(item);

                    // Sub-items are found by matching their connected position to the parent's
                    // original position, and only those with an options list are kept. Each is
                    // cloned and placed right after its parent.
                    for (Menu.Menu_Item subMenuItem : menuItemList) {
                        if (menuItem.getMenuItemId() != -1) {
                            if (menuItem.getPosition() == subMenuItem.getConnectedItemPos()) {
                                if (subMenuItem.getMenuOptionsList() != null) {
                                    Menu.Menu_Item subItem = null;
                                    try {
                                        subItem = subMenuItem.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                    subItem.setPosition(position++);
                                    // The sub-item is relinked to the parent's new position. For
                                    // example, a parent at original 0 with a sub-item connected to
                                    // 0, followed by a top-level item at 2, becomes positions 0, 1
                                    // (connected to 0) and 2.
                                    subItem.setConnectedItemPos(item.getPosition());
                                    newMenuItems.add(subItem);
                                }
                            }
                        } else {
                            if (menuItem.getPosition() == subMenuItem.getConnectedItemPos()) {
                                if (subMenuItem.getMenuOptionsList() != null) {
                                    Menu.Menu_Item subItem = null;
                                    try {
                                        subItem = subMenuItem.clone();
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                    subItem.setPosition(position++);
                                    subItem.setConnectedItemPos(item.getPosition());
                                    newMenuItems.add(subItem);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Held-back promo meal-selection items are numbered after every other item, so they always
        // sort last.
        for (Menu.Menu_Item itemSelectionItem : itemSelectionItems) {
            Menu.Menu_Item item = null;
            try {
                item = itemSelectionItem.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            item.setPosition(position++);
            newMenuItems.add(item);
        }
        // Replaces the item list of the passed Menu object in place. For an edited cart line, that
        // is the object stored in the line.
        menu.setMenuItemList(newMenuItems);
        Collections.sort(menu.getMenuItemList(), ORDER_SMART);

        for (Menu.Menu_Item menuItem : menu.getMenuItemList()) {
            List<MenuContentShow> productList = new ArrayList<>();
            if (menuItem.getMenuProductsList() != null) {
                for (Menu.Menu_Item.Menu_Products menuProduct : menuItem.getMenuProductsList()) {

                    MenuContentShow mealContentShow = new MenuContentShow();
                    mealContentShow.setMenuProductId(menuProduct.getMenuProductId());
                    mealContentShow.setMenuItemId(menuProduct.getMenuItemId());
                    mealContentShow.setMenuId(menuProduct.getMenuId());
                    mealContentShow.setMealId(menuProduct.getMealId());
                    mealContentShow.setExtraPrice(menuProduct.getExtraPrice());
                    // An option id of -1 marks this entry as a product; the OK handler uses that
                    // mark to store it as ContentProducts.
                    mealContentShow.setMenuOptionId(-1L);
                    mealContentShow.setName("");
                    mealContentShow.setContentType(menuItem.getType());
                    productList.add(mealContentShow);
                    Menu.Menu_Item menuItemCheck = menuService.getMenuItem(menuProduct.getMenuItemId());
                    // The owning menu item is added once per product and once per option, so an
                    // item can appear several times in the min-check list and is checked that many
                    // times on OK.
                    AppData.menuContentMinCheckList.add(menuItemCheck);

                    if (itempos != -1) {
                        OrderCartItem item = AppData.ORDER_CART_ITEM_LIST.get(itempos);
                        ArrayList<OrderContentDetail.ContentItem> contentItems = item.orderContentDetail.contentItems;
                        for (OrderContentDetail.ContentItem contentItem : contentItems) {
                            if (contentItem.itemId == menuProduct.getMenuItemId()) {
                                ArrayList<OrderContentDetail.ContentItem.ContentProducts> contentProductsList = contentItem.contentProducts;
                                if (contentProductsList != null && contentProductsList.size() != 0) {
                                    Map<Long, Integer> checkedMealProducts = new HashMap<>();
                                    for (OrderContentDetail.ContentItem.ContentProducts contentProducts : contentProductsList) {
                                        if (checkedMealProducts.get(contentProducts.meal.getId()) == null) {
                                            checkedMealProducts.put(contentProducts.meal.getId(), 1);
                                        } else {
                                            checkedMealProducts.put(contentProducts.meal.getId(), checkedMealProducts.get(contentProducts.meal.getId()) + 1);
                                        }
                                    }
                                    // Products are preselected when the stored line holds any
                                    // product with the same meal id for this menu item.
                                    if (checkedMealProducts.get(menuProduct.getMealId()) != null) {
                                        AppData.menuContentShowList.add(mealContentShow);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Options become children with no product or meal id, carrying their own name, type
            // and extra price.
            if (menuItem.getMenuOptionsList() != null) {
                for (Menu.Menu_Item.Menu_Options menuOption : menuItem.getMenuOptionsList()) {
                    MenuContentShow mealContentShow = new MenuContentShow();
                    mealContentShow.setMenuProductId(-1L);
                    mealContentShow.setMenuItemId(menuOption.getMenuItemId());
                    mealContentShow.setMenuId(menuOption.getMenuId());
                    mealContentShow.setMealId(-1L);
                    mealContentShow.setExtraPrice(menuOption.getExtraPrice());
                    mealContentShow.setMenuOptionId(menuOption.getMenuOptionId());
                    mealContentShow.setName(menuOption.getName());
                    mealContentShow.setContentType(menuOption.getType());
                    productList.add(mealContentShow);
                    Menu.Menu_Item menuItemCheck = menuService.getMenuItem(menuOption.getMenuItemId());
                    AppData.menuContentMinCheckList.add(menuItemCheck);
                    if (itempos != -1) {
                        OrderCartItem item = AppData.ORDER_CART_ITEM_LIST.get(itempos);
                        ArrayList<OrderContentDetail.ContentItem> contentItems = item.orderContentDetail.contentItems;
                        for (OrderContentDetail.ContentItem contentItem : contentItems) {
                            if (contentItem.itemId == menuOption.getMenuItemId()) {
                                ArrayList<OrderContentDetail.ContentItem.ContentOptions> contentOptionsList = contentItem.contentOptions;
                                if (contentOptionsList != null && contentOptionsList.size() != 0) {
                                    Map<String, Integer> checkedMealOptions = new HashMap<>();
                                    for (OrderContentDetail.ContentItem.ContentOptions contentOptions : contentOptionsList) {
                                        if (checkedMealOptions.get(contentOptions.propName) == null) {
                                            checkedMealOptions.put(contentOptions.propName, 1);
                                        } else {
                                            checkedMealOptions.put(contentOptions.propName, checkedMealOptions.get(contentOptions.propName) + 1);
                                        }
                                    }
                                    // Options are preselected by name match against the stored
                                    // options of the same menu item.
                                    if (checkedMealOptions.get(menuOption.getName()) != null) {
                                        AppData.menuContentShowList.add(mealContentShow);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            listDataChild.put(menuItem, productList);
        }
        Context context = requireContext();
        OrderProductMenuDialogAdapter adapter = new OrderProductMenuDialogAdapter();
        adapter.mealService = AppData.mainApplication.component.getMealService();
        adapter.menuService = AppData.mainApplication.component.getMenuService();
        adapter._context = context;
        // The adapter gets the rebuilt and sorted item list as its groups, and the child map keyed
        // by those same item objects.
        adapter.menuItemList = menu.getMenuItemList();
        adapter.menuItemChild = listDataChild;
        orderProductMenuDialogAdapter = adapter;
        contentList.setAdapter(orderProductMenuDialogAdapter);

        // Expands every group so all products and options are visible when the dialog opens.
        for (int i = 0; i < orderProductMenuDialogAdapter.menuItemList.size(); i++) {
            contentList.expandGroup(i);
        }
    }
}
