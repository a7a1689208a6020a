/*
 * Handles taps on a stock list row and on its checkbox, keeping the single-row highlight in the
 * adapter in step with the multi-selection in AppData.selectedStockOperations. One listener is
 * built for each row and target. The constructor's id says whether the listener serves the row or
 * the checkbox, while onClick checks the tapped view's own id. A row tap sets
 * adapter.selectedMealName and redraws, unless a checkbox selection is active. A checkbox tap adds
 * or removes a StockModel, then reports through the adapter whether the selection is now empty,
 * partial or the whole list.
 */
package com.fenmeria.activity.stockmanagement;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockModel;

import java.util.List;

public final class StockManagementAdapter$DynamicOnClickListener implements View.OnClickListener {

	public final StockManagementAdapter adapter;
	public final Meal meal;
	public final int viewId;
	/**
	 * Holds the whole row view, which is used to find the row's name text; the view passed to
	 * onClick is only the tapped child.
	 */
	public final View targetConvertView;

	public StockManagementAdapter$DynamicOnClickListener(final StockManagementAdapter adapter, final View convertView, final Meal meal, final int id) {
		this.adapter = adapter;
		this.viewId = id;
		this.meal = meal;
		this.targetConvertView = convertView;
	}

	@Override
	public void onClick(final View convertView) {
		final List mealList = adapter.mealList;
		StockManagementAdapter.log.info("AdminStockAdapter->  DynamicOnClickListener -> onClick");

		if (convertView.getId() == R.id.primary_target_stock) {

			try {

				final TextView tvMealName = targetConvertView.findViewById(R.id.tvMealName);

				if (this.viewId == R.id.primary_target_stock) {

					// While any row is ticked, a row tap only drops the single highlight and
					// redraws, so it never selects.
					if (AppData.selectedStockOperations.size() > 0) {
						adapter.selectedMealName = null;
						adapter.notifyDataSetChanged();
						return;
					}

					// Cash register users cannot select a single stock row
					if (AppData.roleCode != Constants.RoleCode.CASH_REGISTER.getDescription()) {
						adapter.selectedMealName = tvMealName.getText().toString();

						adapter.notifyDataSetChanged();
						adapter.notifyObservers(this.meal, adapter.selectedMealList, Constants.StockOperaiton.SELECTED.getDescription());
					}

				}

			} catch (final Throwable th) {
				StockManagementAdapter.log.error("onClick error. " + ((Activity) adapter.context).getString(R.string.err_msg_ex1, th.getMessage()), th);
			}
		} else {
			if (convertView.getId() == R.id.checkBoxSelectedItem) {

				if (!((CheckBox) convertView).isChecked()) {

					// Removes the first selected entry whose stock name matches this meal's name,
					// and the break stops the for-each loop right after the removal.
					for (final StockModel stockModel : AppData.selectedStockOperations) {

						if (stockModel.getStockName().equals(meal.getMealName())) {
							AppData.selectedStockOperations.remove(stockModel);
							break;
						}
					}

					// An emptied selection reports CLEAR with the delete flag off, and a remaining
					// one reports MULTI_SELECTED with the flag on.
					if (AppData.selectedStockOperations.size() == 0) {
						AppData.selectedStockCheckedDelete = false;
						adapter.notifyObservers(this.meal, AppData.selectedStockOperations, Constants.StockOperaiton.CLEAR.getDescription());
					} else {
						AppData.selectedStockCheckedDelete = true;
						adapter.notifyObservers(this.meal, AppData.selectedStockOperations, Constants.StockOperaiton.MULTI_SELECTED.getDescription());
					}

				} else {

					StockManagementAdapter.log.info("AdminStockAdapter->  mHolder.checkBox.setOnCheckedChangeListener -> Checked");
					final CheckBox checkBox = targetConvertView.findViewById(R.id.checkBoxSelectedItem);
					final LinearLayout rootlay = targetConvertView.findViewById(R.id.primary_target_stock);

					StockManagementAdapter.log.info("AdminStockAdapter->  mHolder.checkBox.setOnCheckedChangeListener -> Unchecked");

					if (this.meal.getStockNumber() == null) {
						this.meal.setStockNumber(0);
					}

					// A stock number of 0, including a null one reset just above, marks the entry
					// inactive, and any other value marks it active.
					boolean stockActive = this.meal.getStockNumber() == 0 ? false : true;
					AppData.selectedStockOperations.add(new StockModel(this.meal, this.meal.getMealName(), this.meal.getPurchasePrice(), this.meal.getMealQr(), stockActive, this.meal.getCriticalStockNumber(), this.meal.getStockNumber()));

					// Example: with 5 meals listed, the fifth tick reports ALL_MULTI_SELECTED with
					// the delete flag off, while ticks one to four report MULTI_SELECTED, clear
					// the single highlight and redraw.
					if (AppData.selectedStockOperations.size() == mealList.size()) {
						AppData.selectedStockCheckedDelete = false;
						adapter.notifyObservers(this.meal, AppData.selectedStockOperations, Constants.StockOperaiton.ALL_MULTI_SELECTED.getDescription());
						adapter.notifyDataSetChanged();
					} else if (AppData.selectedStockOperations.size() < mealList.size() && AppData.selectedStockOperations.size() != 0) {
						AppData.selectedStockCheckedDelete = true;
						adapter.notifyObservers(this.meal, AppData.selectedStockOperations, Constants.StockOperaiton.MULTI_SELECTED.getDescription());
						adapter.selectedMealName = null;
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
