/*
 * Lists meals and menus as text rows, one per OrderProduct, showing the name with its price on a
 * second line, plus two indicator dots for the enabled and printable flags. Meal rows (type 1)
 * carry a checkbox that updates AppData.delOperations, the stored selection flag and the
 * AdminDelObserver list the same way the card adapter does. Other rows are menus, which are faded
 * and have no checkbox and no click handler. Tapping a meal row highlights it through
 * selectedMealpos and shows the meal detail modal as a dialog.
 */
package com.fenmeria.activity.mealmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderProduct;
import com.fenmeria.adminObservers.AdminDelObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.ArrayList;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MealManagementListAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(MealManagementListAdapter.class);
    /**
     * Neither constructor sets mContext or mealList. Both are public and must be assigned before
     * the list is drawn, because getCount and getView use them directly.
     */
    public FragmentActivity mContext;
    public ArrayList mealList;
    /**
     * Holds the position of the highlighted row; the no-argument constructor sets it to -1,
     * meaning no row is highlighted.
     */
    public int selectedMealpos;

    public static final class Holder {
        public TextView tvName;
        public ImageView imgEnabled, imgPrintable;
        public CheckBox checkBox;
        public LinearLayout llAdminMealListCell;
    }

    /**
     * Registers this adapter as the only entry in AppData.mAdminDisplayRefreshObserver, clearing
     * whatever was there, including a card adapter registered earlier.
     */
    public MealManagementListAdapter() {
        new MealContainerFragment();
        ArrayList<Object> mAdminDisplayRefreshObserver = AppData.mAdminDisplayRefreshObserver;
        mAdminDisplayRefreshObserver.clear();
        mAdminDisplayRefreshObserver.add(this);
        selectedMealpos = -1;
    }

    public int getCount() {
        return mealList.size();
    }

    public Object getItem(int position) {
        return mealList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row into a recycled or freshly inflated view. Each branch resets the enabled
     * state, alpha and checkbox visibility, so a recycled menu row does not stay faded when it
     * shows a meal. A Throwable during binding goes through Util.getErrorAndShowMsg and the log,
     * and the view is returned as it stands.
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
                view = inflator.inflate(R.layout.fragment_meal_fragment_list_item, null);

                holder = new Holder();
                holder.tvName = view.findViewById(R.id.txtMealName);
                holder.imgEnabled = view.findViewById(R.id.imgEnabled);
                holder.imgPrintable = view.findViewById(R.id.imgPrintable);
                holder.checkBox = view.findViewById(R.id.chx);
                holder.llAdminMealListCell = view.findViewById(R.id.llAdminMealListCell);

                view.setTag(holder);
            }

            final OrderProduct orderProduct = (OrderProduct) mealList.get(position);

            if (orderProduct.type == 1) {
                holder.llAdminMealListCell.setEnabled(true);
                holder.llAdminMealListCell.setAlpha(1f);
                holder.checkBox.setEnabled(true);
                holder.checkBox.setVisibility(View.VISIBLE);
                final Meal meal = (Meal) orderProduct.object;
                String mealPrice = Util.FormatDecimal(meal.getPrice());
                // The price goes on a second line in parentheses. With the symbol on the left,
                // name N, symbol S and price P give "N", then " (S P )"; otherwise they give " (P
                // S )".
                String mealName = AppData.isSymbolOnLeft ? (meal.getMealName() + "\n" + " (" + AppData.symbollocale + " " + mealPrice + " " + ")") : (meal.getMealName() + "\n" + " (" + mealPrice + " " + AppData.symbollocale + " " + ")");
                holder.tvName.setText(mealName);
                // A flag value of 1 shows the green dot; any other value shows the blue dot.
                if (meal.getEnabled() == 1) {
                    holder.imgEnabled.setImageResource(R.drawable.circle_green_7dp);
                } else {
                    holder.imgEnabled.setImageResource(R.drawable.a_blue_dot);
                }
                if (meal.getPrintable() == 1) {
                    holder.imgPrintable.setImageResource(R.drawable.circle_green_7dp);
                } else {
                    holder.imgPrintable.setImageResource(R.drawable.a_blue_dot);
                }
                // The selected row gets the blue-bordered rectangle. On tablet layouts every other
                // row gets the same drawable, whatever its position; otherwise this method does
                // not set the background.
                if (selectedMealpos == position)
                    holder.llAdminMealListCell.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, mContext.getTheme()));
                else if (ScreenOrientationManager.isScreenSetForTablet) {
                    if (position % 2 == 0)
                        holder.llAdminMealListCell.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, mContext.getTheme()));
                    else
                        holder.llAdminMealListCell.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_main_white_rect, mContext.getTheme()));
                }
                // Recording the position and calling notifyDataSetChanged rebinds the visible
                // rows, so only the tapped row keeps the highlight. The modal is then shown as a
                // dialog through show with the activity's fragment manager, with false as its
                // third argument.
                holder.llAdminMealListCell.setOnClickListener(read -> {
                    selectedMealpos = position;
                    notifyDataSetChanged();
                    MealDetailActionModalFragment mealDetailActionModal = MealDetailActionModalFragment.newInstance(meal, MealOperationType.UPDATE, false);
                    FragmentActivity fragmentActivity = (FragmentActivity) mContext;
                    mealDetailActionModal.show(fragmentActivity.getSupportFragmentManager(), "Meal Detail Modal");
                });
                // Uses the same rules as the card adapter: the row is ticked while checkAll is
                // set, and otherwise ticked when a meal with the same name is in delOperations.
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
                // Toggle handling matches the card adapter. A tap first ends a pending select-all.
                // Ticking an unlisted meal adds it and stores true; ticking a listed one unticks
                // it, removes it and stores false; unticking removes a listed one. Observers
                // receive isNeedToAdd matching the direction of the tick.
                holder.checkBox.setOnClickListener((View v) -> {
                    if(MealManagementFragment.checkAllClicked){
                        MealManagementFragment.checkAll = false;
                        MealManagementFragment.checkAllClicked = false;
                    }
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
                            if(deletedProduct != null){
                                AppData.delOperations.remove(deletedProduct);
                                DbOperation.updateSelectedProductClicked(mContext, false, meal);
                            }
                        }
                        notifyObservers(false, meal, false);
                    }
                });
            } else {
                // Menu rows are faded and lose their checkbox, so menus cannot be selected for
                // deletion from this list.
                holder.llAdminMealListCell.setEnabled(false);
                holder.llAdminMealListCell.setAlpha(0.5f);
                holder.checkBox.setEnabled(false);
                holder.checkBox.setVisibility(View.INVISIBLE);
                final Menu menu = (Menu) orderProduct.object;
                String menuPrice = Util.FormatDecimal(menu.getMenuPrice());
                String menuName = AppData.isSymbolOnLeft ? (menu.getMenuName() + "\n" + " (" + AppData.symbollocale + " " + menuPrice + " " + ")") : (menu.getMenuName() + "\n" + " (" + menuPrice + " " + AppData.symbollocale + " " + ")");
                holder.tvName.setText(menuName);
                if (menu.getEnabled() == 1) {
                    holder.imgEnabled.setImageResource(R.drawable.circle_green_7dp);
                } else {
                    holder.imgEnabled.setImageResource(R.drawable.a_blue_dot);
                }
                // No printable flag is read for menus, so their printable dot is always green.
                holder.imgPrintable.setImageResource(R.drawable.circle_green_7dp);
            }
        } catch (Throwable tr) {
            String errMsg = "getView error. " + Util.getErrorAndShowMsg(tr, mContext);
            log.error(errMsg);
        }

        return view;
    }

    /**
     * Uses the same fan-out as the card adapter: each AdminDelObserver is called in list order,
     * and this class always passes false for isNeedtoCreateNew.
     */
    public final void notifyObservers(boolean isNeedToAdd, final Meal deletedMeal, boolean isNeedtoCreateNew) {
        for (AdminDelObserver observer : AppData.mAdminDelObservers) {
            observer.onDataChanged(isNeedToAdd, deletedMeal, isNeedtoCreateNew);
        }
    }

    /**
     * Builds an adapter without registering it in the refresh observer list, leaving
     * selectedMealpos at 0 rather than -1.
     */
    public MealManagementListAdapter(int unused) {}
}
