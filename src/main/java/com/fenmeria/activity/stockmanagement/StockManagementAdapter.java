/*
 * Supplies the rows of the stock management list, each showing a meal's name, image, sale and
 * purchase price, barcode, stock and critical counts, and a status icon. getView inflates or
 * reuses a row through its holder, fills it from the meal and attaches click listeners. Those
 * listeners feed selection changes back through selectedMealName and
 * AppData.selectedStockOperations. notifyObservers passes those changes on to the registered stock
 * observers, and onDataChanged lets other code ask for a redraw. Both constructors make this
 * instance the only entry in AppData.mAdminDisplayRefreshObserver.
 */
package com.fenmeria.activity.stockmanagement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.quickorder.OrderProductCardAdapter;
import com.fenmeria.adminObservers.AdminStockObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.StockModel;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StockManagementAdapter extends BaseAdapter implements AdminStockReverseObserver {

	public static final Logger log = LoggerFactory.getLogger(StockManagementAdapter.class);

	/**
	 * Backing list for the rows; the click listener also reads its size to tell whether every meal
	 * is ticked.
	 */
	public List mealList;
	public final ArrayList selectedMealList = new ArrayList();
	/**
	 * Name of the single highlighted row, or null for none; getView compares by name, so meals
	 * sharing a name are highlighted together.
	 */
	public String selectedMealName;
	public Context context;

	public StockManagementAdapter() {
		final StockContentFragment stockContentFragment = new StockContentFragment();
		AppData.mAdminDisplayRefreshObserver.clear();
		AppData.mAdminDisplayRefreshObserver.add(this);
	}

	/**
	 * When a search result is stored in AppData.searchedStockMealList, the caller's list is
	 * emptied and refilled with it in place, so the caller's reference sees the search results
	 * too; an empty stored result keeps the given meals.
	 */
	public StockManagementAdapter(final FragmentActivity context, final ArrayList mealList) {
		this.mealList =  mealList;
		this.context = context;
		if (AppData.searchedStockMealList.size() > 0) {
			mealList.clear();
			mealList.addAll(AppData.searchedStockMealList);
		}

		final StockContentFragment stockContentFragment = new StockContentFragment();
		AppData.mAdminDisplayRefreshObserver.clear();
		AppData.mAdminDisplayRefreshObserver.add(this);
	}

	@Override
	public int getCount() {
		return mealList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mealList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return ((Meal) mealList.get(position)).getId();
	}

	@Override
	public View getView(final int position, final View convertView1, final ViewGroup parent) {
		View view = convertView1;
		StockManagementAdapter$Holder mHolder = null;
		// A row is inflated and its holder built only when no recycled view is given; otherwise
		// the holder is read back from the view's tag.
		if (view == null) {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.fragment_stock_management_item, null);
			mHolder = new StockManagementAdapter$Holder();
			mHolder.tvMealName = (TextView) view.findViewById(R.id.tvMealName);
			mHolder.imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
			mHolder.tvPrice = (TextView) view.findViewById(R.id.tvMealPrice);
			mHolder.tvMealSize = (TextView) view.findViewById(R.id.text_number_of_meal);
			mHolder.tvCriticalStock = (TextView) view.findViewById(R.id.text_critical_number_of_meal);
			mHolder.tvPurchasePrice = (TextView) view.findViewById(R.id.tvPurchasePrice);
			mHolder.tvBarcode = (TextView) view.findViewById(R.id.tvBarcode);
			mHolder.imgEnabled = (ImageView) view.findViewById(R.id.imgEnabled);
			mHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSelectedItem);
			final TextView txtRemain = (TextView) view.findViewById(R.id.txtRemain);
			final LinearLayout llChart = (LinearLayout) view.findViewById(R.id.llChart);
			mHolder.row = (LinearLayout) view.findViewById(R.id.primary_target_stock);
			final LinearLayout templlchart = (LinearLayout) view.findViewById(R.id.primary_target_stockCash);
			final ImageButton imgChart = (ImageButton) view.findViewById(R.id.imgchart);
			final LineChart chart = (LineChart) view.findViewById(R.id.chart);
			final LinearLayout llimgchart = (LinearLayout) view.findViewById(R.id.llimgchart);

			final StockContentFragment stockContentFragment = new StockContentFragment();
			// Registering clears the reverse observer list first, so only the adapter that last
			// inflated a row receives onDataChanged calls.
			AppData.mAdminStockReverseObservers.clear();
			AppData.mAdminStockReverseObservers.add(this);

			view.setTag(mHolder);
		} else {
			mHolder = (StockManagementAdapter$Holder) view.getTag();
		}

		Meal mMeal = (Meal) mealList.get(position);

		try {
			// The row whose meal name equals selectedMealName gets the selection background, and
			// every other row gets the plain border, as do all rows when nothing is selected.
			if (selectedMealName != null) {
				if (selectedMealName.equals(mMeal.getMealName())) {
					if(!ScreenOrientationManager.isScreenSetForTablet) {
						mHolder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_selection, context.getTheme()));
					} else {
						mHolder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big_selection, context.getTheme()));
					}
				} else {
					if(!ScreenOrientationManager.isScreenSetForTablet) {
						mHolder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, context.getTheme()));
					} else {
						mHolder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, context.getTheme()));
					}
				}
			}else{
				if(!ScreenOrientationManager.isScreenSetForTablet) {
					mHolder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, context.getTheme()));
				} else {
					mHolder.row.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.border_blue_checkbox_big, context.getTheme()));
				}
			}
			
			mHolder.tvMealName.setText(mMeal.getMealName());

			if (mMeal.getMealImagesList() != null && mMeal.getMealImagesList().size() > 0) {
				final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				// This first decode reads only the image bounds into bmOptions, so the size and
				// aspect ratio are known before any pixels are loaded.
				bmOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(mMeal.getMealImagesList().get(0).getImgData(), 0, mMeal.getMealImagesList().get(0).getImgData().length, bmOptions);
				bmOptions.inSampleSize = OrderProductCardAdapter.calculateInSampleSize(bmOptions, 300, 200);
				bmOptions.inJustDecodeBounds = false;
				// The ratio uses the full-size bounds from the first pass. Example: 400x300 gives
				// 1.33 and is cropped to fill, while 300x300 gives 1.0 and is fitted inside.
				final double aspectRatio = (double) bmOptions.outWidth / (double) bmOptions.outHeight;

				if (aspectRatio >= 1.3)
					mHolder.imgProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
				else {
					mHolder.imgProduct.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				// The second decode loads pixels, subsampled by the factor chosen for a 300x200
				// target.
				final Bitmap evBitmapImage = BitmapFactory.decodeByteArray(mMeal.getMealImagesList().get(0).getImgData(), 0, mMeal.getMealImagesList().get(0).getImgData().length, bmOptions);
				mHolder.imgProduct.setImageBitmap(evBitmapImage);
			} else {
				if ("reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()))
					mHolder.imgProduct.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.logo2, context.getTheme()));
				else {
					mHolder.imgProduct.setImageDrawable(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.default_img2, context.getTheme()));
				}
			}

			final double price = mMeal.getPrice();
			final double purchasePrice = mMeal.getPurchasePrice();

			// Null and empty barcodes both show a dash.
			if (mMeal.getMealQr() != null) {
				if (mMeal.getMealQr().equals("")) {
					mHolder.tvBarcode.setText("-");
				} else
					mHolder.tvBarcode.setText(mMeal.getMealQr());
			} else
				mHolder.tvBarcode.setText("-");
			
			final ImageView imgEnabled = mHolder.imgEnabled;
			// With minusStokState on, only a null stock number shows the enabled icon; otherwise a
			// null or non-positive count does, so 0 shows enabled and 4 shows disabled.
			if (AppData.minusStokState) {
				if (mMeal.getStockNumber() == null) {
					imgEnabled.setImageResource(R.drawable.enabled);
				} else {
					imgEnabled.setImageResource(R.drawable.disabled);
				}
			}

			else {

				if (mMeal.getStockNumber() == null || mMeal.getStockNumber() <= 0) {
					imgEnabled.setImageResource(R.drawable.enabled);
				} else {
					imgEnabled.setImageResource(R.drawable.disabled);
				}

			}

			mHolder.tvPrice.setText(Util.formatPriceWithCurrencySymbol(price));
			mHolder.tvPurchasePrice.setText(Util.formatPriceWithCurrencySymbol(purchasePrice));

			mHolder.row.setTag(Integer.valueOf(position));

			// Reset first because rows are recycled and a reused view would otherwise keep the
			// previous meal's tick. The box is then ticked when checkAll is set or when any
			// selected entry's meal has this meal's name.
			mHolder.checkBox.setChecked(false);

			if (StockManagementFragment.checkAll)
				mHolder.checkBox.setChecked(true);
			else {

				for (StockModel stockModel : AppData.selectedStockOperations) {
					if (mMeal.getMealName().equals(stockModel.getMeal().getMealName())) {
						mHolder.checkBox.setChecked(true);
					}
				}

			}
			if (mMeal.getStockNumber() == null) {
				mHolder.tvMealSize.setText(String.valueOf(0));
			} else {
				mHolder.tvMealSize.setText(String.valueOf(mMeal.getStockNumber()));

				// The count turns red only when the critical level is set, exceeds the stock and
				// alerts are on: critical 5, stock 3 and alert 1 give red, while stock 5 or alert
				// 0 give the normal colour.
				if (mMeal.getCriticalStockNumber() != null && mMeal.getCriticalStockNumber() > mMeal.getStockNumber() && mMeal.getStockAlert() == 1) {
					mHolder.tvMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.reposred));
				} else {
					mHolder.tvMealSize.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				}
			}
			
			if (mMeal.getCriticalStockNumber() == null) {
				mHolder.tvCriticalStock.setText(String.valueOf(0));
			} else {
				mHolder.tvCriticalStock.setText(String.valueOf(mMeal.getCriticalStockNumber()));
			}
			
			// Listeners are rebuilt on every bind so they carry this position's meal, not the meal
			// the recycled view showed before.
			mHolder.row.setOnClickListener(new StockManagementAdapter$DynamicOnClickListener(this, view, mMeal, R.id.primary_target_stock));
			mHolder.checkBox.setOnClickListener(new StockManagementAdapter$DynamicOnClickListener(this, view, mMeal, R.id.checkBoxSelectedItem));
			view.findViewById(R.id.imgchart).setOnClickListener(v -> new StockStatusAdapter(context, mealList, AppData.mainApplication.component.getStockHistoryService()).showHistory(mMeal));
		} catch (final Throwable th) {
			// Any failure while filling the row is logged, and the partly filled view is still
			// returned.
			log.error("getView error. " + ((Activity)context).getString(R.string.err_msg_ex1, th.getMessage()), th);
		}
		return view;
	}

	/**
	 * Each observer is cast to StockManagementFragment, and a failure in one, including a failed
	 * cast, is printed while the remaining observers are still called.
	 */
	public void notifyObservers(final Meal meal, final AbstractList selectedMealList, final String stockOperation) {
		for (final AdminStockObserver observer : AppData.mAdminStockObservers) {
			try {
				((StockManagementFragment) observer).onDataChanged(meal, selectedMealList, stockOperation);
			} catch (final Throwable th) {
				th.printStackTrace();
			}
		}
	}

	@Override
	public void onDataChanged() {
		this.notifyDataSetChanged();
	}

}
