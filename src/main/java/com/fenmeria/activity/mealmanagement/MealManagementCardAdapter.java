/*
 * Shows meals and menus as cards, turning each OrderProduct in the list into a card with a name, a
 * price, an optional discount price, and either a decoded image or a placeholder of up to two
 * letters. Rows of type 1 are meals: they can be ticked, and ticking keeps AppData.delOperations,
 * the stored selection flag and every AdminDelObserver in step. Other rows are menus, shown faded
 * with no checkbox. Tapping any card opens the matching detail modal in the
 * flAttachModalMealManage container. Selection state lives in shared statics
 * (AppData.delOperations and the MealManagementFragment check-all flags), so what a card shows
 * depends on their values at bind time.
 */
package com.fenmeria.activity.mealmanagement;

import static android.graphics.Paint.STRIKE_THRU_TEXT_FLAG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.activity.quickorder.OrderProductCardAdapter;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MealManagementCardAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(MealManagementListAdapter.class);
    /**
     * Holds the FragmentActivity passed to the constructor; the click handlers cast it back to
     * reach the support fragment manager and runOnUiThread.
     */
    public final Context mContext;
    /**
     * This is the list object the caller passed in, not a copy, so the constructor's rewrite and
     * any later changes by the caller both show up in getCount and getView. Its elements are cast
     * to OrderProduct.
     */
    public final List mealList;

    /**
     * Caches the view lookups for one card. They are found once when the layout is inflated and
     * stored as the view's tag, so recycled views skip findViewById.
     */
    public static final class Holder {
        public TextView tvName;
        public TextView tvDiscPrice;
        public TextView tvPrice;
        public LinearLayout imgPic;
        public TextView imgText;

        public CheckBox checkBox;
        public CardView llAdminMealListCell;

        public LinearLayout llMain;
        public ImageView imgData;
    }

    /**
     * If AppData.searchedOrderProductList is non-empty, the caller's list is emptied and refilled
     * from it, so the adapter starts on those entries. An empty search list leaves the list as
     * passed. For example, passing 10 meals while 2 search hits are pending gives getCount 2.
     */
    public MealManagementCardAdapter(FragmentActivity context, ArrayList mealList) {
        this.mContext = context;
        this.mealList = mealList;

        List<OrderProduct> searchedMealCardList = AppData.searchedOrderProductList;
        if (searchedMealCardList.size() > 0) {
            mealList.clear();
            mealList.addAll(searchedMealCardList);
        }

        new MealContainerFragment();
        ArrayList<Object> mAdminDisplayRefreshObserver = AppData.mAdminDisplayRefreshObserver;
        // The shared refresh observer list is cleared before this adapter is added, so it holds
        // only the most recently built adapter. MealManagementListAdapter does the same, so
        // building either one replaces the other.
        mAdminDisplayRefreshObserver.clear();
        mAdminDisplayRefreshObserver.add(this);

    }

    public int getCount() {
        return mealList.size();
    }

    public Object getItem(int position) {
        return mealList.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one card into a recycled or freshly inflated view. Recycled views keep whatever
     * visibility, paint flags, alpha, background and listeners the previous row set, so each
     * branch resets the properties it may change before applying row-specific state. Any Throwable
     * during binding is passed to Util.getErrorAndShowMsg and logged, and the view is returned as
     * it stands.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;
        try {
            if (convertView != null) {
                holder = (Holder) view.getTag();
            } else {
                LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is inflated with a null parent, so the root's layout attributes are
                // not resolved against a parent; the annotation above silences the lint warning
                // for that.
                view = inflator.inflate(R.layout.fragment_meal_fragment_card_item, null);
                holder = new Holder();
                holder.tvName = view.findViewById(R.id.tvMealNameCard);
                holder.tvPrice = view.findViewById(R.id.tvMealPriceCard);
                holder.tvDiscPrice = view.findViewById(R.id.tvMealDiscPriceCard);

                holder.checkBox = view.findViewById(R.id.chkCard);
                holder.llAdminMealListCell = view.findViewById(R.id.cardview_id);
                holder.imgPic = view.findViewById(R.id.imgMeal);
                holder.imgText = view.findViewById(R.id.imgText);

                holder.llMain = view.findViewById(R.id.llMain);
                holder.imgData = view.findViewById(R.id.imgData);

                view.setTag(holder);
            }

            // Type 1 means object holds a Meal; any other type is cast to Menu.
            final OrderProduct orderProduct = (OrderProduct) mealList.get(position);

            if (orderProduct.type == 1) {
                final Meal meal = (Meal) orderProduct.object;
                String mealName = meal.getMealName();
                String mealPrice = Util.FormatDecimal(meal.getPrice());
                // Symbol placement follows AppData.isSymbolOnLeft. With the flag set, symbol S and
                // formatted price P render as "S P"; otherwise they render as "P S".
                String mealPriceFormatted = AppData.isSymbolOnLeft ? (AppData.symbollocale + " " + mealPrice) : (mealPrice + " " + AppData.symbollocale);
                String mealDiscPrice = Util.FormatDecimal(meal.getDiscountPrice());
                String mealDiscPriceFormatted = AppData.isSymbolOnLeft ? (AppData.symbollocale + " " + mealDiscPrice) : (mealDiscPrice + " " + AppData.symbollocale);
                // A positive discount shows the discount price and strikes through the regular
                // price. Otherwise the discount text is hidden with INVISIBLE, which keeps its
                // space, and all paint flags are cleared, removing a strike-through left by a
                // recycled view.
                if (meal.getDiscountPrice() > 0) {
                    holder.tvDiscPrice.setVisibility(View.VISIBLE);
                    holder.tvDiscPrice.setText(mealDiscPriceFormatted);
                    holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
                    holder.tvPrice.setText(mealPriceFormatted);
                } else {
                    holder.tvDiscPrice.setVisibility(View.INVISIBLE);
                    holder.tvPrice.setPaintFlags(0);
                    holder.tvPrice.setText(mealPriceFormatted);
                }

                holder.tvName.setText(mealName);

                // The image slot is shown by default; the branches below switch to the text
                // placeholder when there is no image.
                holder.imgPic.setVisibility(View.VISIBLE);
                holder.imgText.setVisibility(View.GONE);

                if (meal.getMealImagesList() != null && meal.getMealImagesList().size() > 0) {
                    holder.imgPic.setVisibility(View.VISIBLE);
                    holder.imgText.setVisibility(View.GONE);

                    // Decoding takes two passes. The first pass, with inJustDecodeBounds, only
                    // reads the image size into options, which
                    // OrderProductCardAdapter.calculateInSampleSize turns into a sampling factor
                    // for a 300 by 200 target. The second pass decodes the sampled bitmap. Only
                    // the first image in the list is used.
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(meal.getMealImagesList().get(0).getImgData(), 0, meal.getMealImagesList().get(0).getImgData().length, options);
                    options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, 300, 200);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmapImage = BitmapFactory.decodeByteArray(meal.getMealImagesList().get(0).getImgData(), 0, meal.getMealImagesList().get(0).getImgData().length, options);

                    // Wide images fill the frame by cropping, and others fit inside it. For
                    // example, 1200 by 800 gives 1.5, which is at least 1.3, so CENTER_CROP is
                    // used; 800 by 800 gives 1.0, so CENTER_INSIDE is used.
                    double bitmapProportion = (double) options.outWidth / (double) options.outHeight;

                    if (bitmapProportion >= 1.3)
                        holder.imgData.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    else
                        holder.imgData.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    holder.imgData.setImageBitmap(bitmapImage);
                } else {
                    // Without an image, the placeholder is built from the name. Exactly two
                    // whitespace-separated words give their initials, so "green salad" gives "GS".
                    // Any other word count uses the first two characters: "Chicken Curry Rice"
                    // gives "CH" and "Soup" gives "SO". A one-character name is used whole.
                    // Leading whitespace adds an empty first element to the split, so " Green
                    // Salad" counts as three words and falls to the two-character rule.
                    String mealNameToDraw = meal.getMealName();
                    int mealNameWordsLength = 0;
                    if (mealNameToDraw != null && !mealNameToDraw.isEmpty()) {
                        mealNameWordsLength = mealNameToDraw.split("\\s+").length;
                    }
                    if (mealNameWordsLength == 2) {
                        String mealOneWordtoDraw = getWordatIndex(1, mealNameToDraw);
                        String mealSecWordtoDraw = getWordatIndex(2, mealNameToDraw);
                        String mealOneLetter;
                        String mealSecLetter;
                        if (mealOneWordtoDraw.length() > 1) {
                            mealOneLetter = mealOneWordtoDraw.substring(0, 1);
                        } else {
                            mealOneLetter = mealOneWordtoDraw;
                        }
                        if (mealSecWordtoDraw.length() > 1) {
                            mealSecLetter = mealSecWordtoDraw.substring(0, 1);
                        } else {
                            mealSecLetter = mealSecWordtoDraw;
                        }
                        holder.imgText.setText((mealOneLetter + mealSecLetter).toUpperCase());
                    } else {
                        if (mealNameToDraw.length() > 1) {
                            holder.imgText.setText(mealNameToDraw.substring(0, 2).toUpperCase());
                        } else {
                            holder.imgText.setText(mealNameToDraw.toUpperCase());
                        }
                    }
                    holder.imgText.setVisibility(View.VISIBLE);
                    holder.imgPic.setVisibility(View.GONE);
                }

                // The white border is restored on every bind, before the disabled check below,
                // because a recycled card may still carry the grey background of a disabled meal.
                holder.llMain.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_all_white, mContext.getTheme()));

                holder.llMain.setEnabled(true);
                holder.llMain.setAlpha(1f);
                holder.checkBox.setEnabled(true);
                holder.checkBox.setVisibility(View.VISIBLE);
                // A meal whose enabled value is 0 is faded to half alpha on a light grey
                // background and its checkbox is disabled, so it cannot be ticked here. The card
                // itself stays tappable.
                if (meal.getEnabled() == 0) {
                    holder.llMain.setAlpha(0.5f);
                    holder.llMain.setBackgroundColor(Color.LTGRAY);
                    holder.checkBox.setEnabled(false);
                }

                // Tapping the card adds the meal detail modal, in UPDATE mode, to
                // flAttachModalMealManage and puts that transaction on the back stack, so Back
                // removes it. A failure is logged and reported with a long toast on the UI thread.
                holder.llAdminMealListCell.setOnClickListener(read -> {

                    try {

                        MealDetailActionModalFragment mealDetailActionModal = MealDetailActionModalFragment.newInstance(meal, MealOperationType.UPDATE, true);

                        FragmentActivity fragmentActivity = (FragmentActivity) mContext;
                        FragmentManager ft = fragmentActivity.getSupportFragmentManager();
                        ft.beginTransaction()
                                .add(R.id.flAttachModalMealManage, mealDetailActionModal)
                                .addToBackStack(null)
                                .commit();
                    } catch (Exception e) {
                        log.error("cardview_id" + e.getMessage());
                        String errMessage = "Meal detail action popup is failed to load";
                        ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, errMessage, Toast.LENGTH_LONG).show());
                    }
                });

                // The initial tick comes from shared state. Every meal is ticked while
                // MealManagementFragment.checkAll is set; otherwise a meal is ticked when a meal
                // with the same name is in AppData.delOperations. Matching is by name, so two
                // meals with one name share a tick.
                holder.checkBox.setChecked(false);
                if (MealManagementFragment.checkAll)
                    holder.checkBox.setChecked(true);
                else {
                    for (Meal product : AppData.delOperations) {
                        if (meal.getMealName().equals(product.getMealName())) {
                            holder.checkBox.setChecked(true);
                        }
                    }
                }

                // Any individual tap ends a pending select-all: when checkAllClicked is set, both
                // check-all flags are cleared before anything else happens.
                holder.checkBox.setOnClickListener(v -> {
                    if(MealManagementFragment.checkAllClicked){
                        MealManagementFragment.checkAll = false;
                        MealManagementFragment.checkAllClicked = false;
                    }
                    // The box has already toggled by the time this runs. If it is now ticked and
                    // no listed meal has this name, the meal is added to delOperations and its
                    // selection flag is stored as true through DbOperation. If it is ticked but
                    // the name is already listed, the box is unticked again, the listed entry is
                    // removed and the flag is stored as false. In both cases observers are then
                    // told with isNeedToAdd true.
                    if (holder.checkBox.isChecked()) {
                        boolean found = false;
                        Meal deletedProduct = null;
                        if(AppData.delOperations.size() > 0) {
                            for (Meal product : AppData.delOperations) {
                                if(meal.getMealName().equals(product.getMealName())) {
                                    found = true;
                                    deletedProduct = product;
                                    break;
                                }
                            }
                        }

                        if(!found){
                            AppData.delOperations.add(meal);
                            DbOperation.updateSelectedProductClicked(mContext, true, meal);
                        }
                        else{
                            holder.checkBox.setChecked(false);
                            if(deletedProduct != null){
                                AppData.delOperations.remove(deletedProduct);
                                DbOperation.updateSelectedProductClicked(mContext, false, meal);
                            }
                        }
                        notifyObservers(true, meal, false);
                    } else {
                        // If the box is now unticked, a listed entry with the same name is removed
                        // and its flag is stored as false. An unlisted meal changes nothing here,
                        // but observers are still told, with isNeedToAdd false.
                        boolean found = false;
                        Meal deletedProduct = null;
                        for (Meal product : AppData.delOperations) {
                            if(meal.getMealName().equals(product.getMealName())){
                                found = true;
                                deletedProduct = product;
                                break;
                            }
                        }
                        if(found){
                            holder.checkBox.setChecked(false);
                            if(deletedProduct != null) {
                                AppData.delOperations.remove(deletedProduct);
                                DbOperation.updateSelectedProductClicked(mContext, false, meal);
                            }
                        }
                        notifyObservers(false, meal, false);
                    }
                });

                // The text size is reset to 12 on every bind and dropped to 9 for names longer
                // than 12 characters. For example, "Chicken Tikka Masala" has 20 characters and
                // shows at size 9.
                holder.tvName.setTextSize(12);

                if (mealName.length() > 12) {
                    holder.tvName.setTextSize(9);
                }
            } else {
                // Menu rows are shown faded with the checkbox hidden and disabled, so menus never
                // enter delOperations from this adapter. The card itself still opens the menu
                // modal.
                holder.llMain.setEnabled(false);
                holder.llMain.setAlpha(0.5f);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setVisibility(View.INVISIBLE);

                final Menu menu = (Menu) orderProduct.object;
                String menuName = menu.getMenuName();
                String menuPrice = Util.FormatDecimal(menu.getMenuPrice());
                String menuPriceFormatted = AppData.isSymbolOnLeft ? (AppData.symbollocale + " " + menuPrice) : (menuPrice + " " + AppData.symbollocale);
                String mealDiscPrice = Util.FormatDecimal(menu.getDiscountPrice());
                String menuDiscPriceFormatted = AppData.isSymbolOnLeft ? (AppData.symbollocale + " " + mealDiscPrice) : (mealDiscPrice + " " + AppData.symbollocale);
                if (menu.getDiscountPrice() > 0) {
                    holder.tvDiscPrice.setVisibility(View.VISIBLE);
                    holder.tvDiscPrice.setText(menuDiscPriceFormatted);
                    holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | STRIKE_THRU_TEXT_FLAG);
                    holder.tvPrice.setText(menuPriceFormatted);
                } else {
                    holder.tvDiscPrice.setVisibility(View.INVISIBLE);
                    holder.tvPrice.setPaintFlags(0);
                    holder.tvPrice.setText(menuPriceFormatted);
                }

                holder.tvName.setText(menuName);

                holder.imgPic.setVisibility(View.VISIBLE);
                holder.imgText.setVisibility(View.GONE);

                // A null image array selects the letter placeholder, built by the same rules as
                // for meals; a non-null array goes to the two-pass decode.
                if (menu.getImgData() == null) {
                    String menuNameToDraw = menu.getMenuName();
                    int menuNameWordsLength = 0;
                    if (menuNameToDraw != null && !menuNameToDraw.isEmpty()) {
                        menuNameWordsLength = menuNameToDraw.split("\\s+").length;
                    }
                    if (menuNameWordsLength == 2) {
                        String mealOneWordtoDraw = getWordatIndex(1, menuNameToDraw);
                        String mealSecWordtoDraw = getWordatIndex(2, menuNameToDraw);
                        String mealOneLetter;
                        String mealSecLetter;
                        if (mealOneWordtoDraw.length() > 1) {
                            mealOneLetter = mealOneWordtoDraw.substring(0, 1);
                        } else {
                            mealOneLetter = mealOneWordtoDraw;
                        }
                        if (mealSecWordtoDraw.length() > 1) {
                            mealSecLetter = mealSecWordtoDraw.substring(0, 1);
                        } else {
                            mealSecLetter = mealSecWordtoDraw;
                        }
                        holder.imgText.setText((mealOneLetter + mealSecLetter).toUpperCase());
                    } else {
                        if (menuNameToDraw.length() > 1) {
                            holder.imgText.setText(menuNameToDraw.substring(0, 2).toUpperCase());
                        } else {
                            holder.imgText.setText(menuNameToDraw.toUpperCase());
                        }
                    }
                    holder.imgText.setVisibility(View.VISIBLE);
                    holder.imgPic.setVisibility(View.GONE);
                } else {
                    holder.imgPic.setVisibility(View.VISIBLE);
                    holder.imgText.setVisibility(View.GONE);

                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(menu.getImgData(), 0, menu.getImgData().length, options);
                    options.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(options, 300, 200);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmapImage = BitmapFactory.decodeByteArray(menu.getImgData(), 0, menu.getImgData().length, options);

                    double bitmapProportion = (double) options.outWidth / (double) options.outHeight;

                    if (bitmapProportion >= 1.3)
                        holder.imgData.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    else
                        holder.imgData.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    holder.imgData.setImageBitmap(bitmapImage);
                }

                // This follows the same flow as the meal card, but opens
                // MenuDetailActionModalFragment in UPDATE mode.
                holder.llAdminMealListCell.setOnClickListener(read -> {

                    try {

                        MenuDetailActionModalFragment menuDetailActionModal = MenuDetailActionModalFragment.newInstance(menu, MenuOperationType.UPDATE, true);

                        FragmentActivity fragmentActivity = (FragmentActivity) mContext;
                        FragmentManager ft = fragmentActivity.getSupportFragmentManager();
                        ft.beginTransaction()
                                .add(R.id.flAttachModalMealManage, menuDetailActionModal)
                                .addToBackStack(null)
                                .commit();
                    } catch (Exception e) {
                        log.error("cardview_id" + e.getMessage());
                        String errMessage = "Meal detail action popup is failed to load";
                        ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, errMessage, Toast.LENGTH_LONG).show());
                    }
                });

                holder.tvName.setTextSize(12);
                if (menuName.length() > 12) {
                    holder.tvName.setTextSize(9);
                }
            }
        } catch (Throwable tr) {
            String errMsg = "getView error. " + Util.getErrorAndShowMsg(tr, (Activity) mContext);
            log.error(errMsg);
        }

        return view;

    }

    /**
     * Returns the word at 1-based position wordIndex after splitting on runs of whitespace. It
     * returns "" for a null or empty string, or for an index outside 1 to the word count. For
     * example, "Green Salad" with index 2 gives "Salad", and with index 3 gives "". The loop
     * continues after a match, but since each count value occurs once, only one word can match.
     */
    public static String getWordatIndex(int wordIndex, String stringName) {
        String name = "";
        if (stringName != null && !stringName.isEmpty()) {
            int count = 0;

            // split the string by whitespace
            String[] words = stringName.split("\\s+");

            // pick the word at the 1-based position wordIndex
            for (String s : words) {
                count++;

                if (wordIndex == count) {
                    name = s;
                }
            }
        }
        return name;
    }

    /**
     * Forwards one selection change to each AdminDelObserver in AppData.mAdminDelObservers, in
     * list order. This adapter always passes false for isNeedtoCreateNew.
     */
    public final void notifyObservers(boolean isNeedToAdd, final Meal deletedMeal, boolean isNeedtoCreateNew) {
        for (AdminDelObserver observer : AppData.mAdminDelObservers) {
            observer.onDataChanged(isNeedToAdd, deletedMeal, isNeedtoCreateNew);
        }
    }
}
