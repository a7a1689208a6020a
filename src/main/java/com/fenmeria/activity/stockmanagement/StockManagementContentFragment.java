/*
 * Shows one category tab of the stock list. The fragment takes the tab title from its arguments,
 * looks up that category's id, loads its meals, drops the disabled ones and hands the rest to a
 * StockManagementAdapter in a ListView. It also acts as the search observer: a non-empty result is
 * stored in AppData and the pager adapter is told to rebuild, after which each new adapter swaps
 * the stored result in. mListView is static, so it refers to the list of whichever fragment
 * created its view last.
 */
package com.fenmeria.activity.stockmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.R;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockManagementContentFragment extends Fragment implements AdminSearchObserver {

public static final Logger log = LoggerFactory.getLogger(StockManagementContentFragment.class);

public MealService mealService;
public MealCategoryServiceImpl mealCategoryService;
public long categoryId;
public ArrayList tempList = new ArrayList();
public static ListView mListView;

public StockManagementContentFragment() {
}

/**
 * The title put here is what onCreateView uses as the category lookup key, alongside the indicator
 * colour, a divider colour of -1 and the tab index.
 */
public static StockManagementContentFragment newInstance(final int position, final int indicatorColor, final CharSequence title1) {
	StockManagementContentFragment fragment = null;
	try {
		final Bundle args = new Bundle();
		args.putCharSequence("title", title1);
		args.putInt("indicator_color", indicatorColor);
		args.putInt("divider_color", -1);
		args.putInt("tabIndex", position);
		
		fragment = new StockManagementContentFragment();
		
		fragment.setArguments(args);
		
	} catch (final Throwable th) {
		log.error("newInstance2 error. " + th.getMessage(), th);
	}
	return fragment;
}

@Override
public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
	log.info("AdminStockContentFragment -> onCreateView");

	mealService = AppData.mainApplication.component.getMealService();
	mealCategoryService = AppData.mainApplication.component.getMealCategoryService();
	AppData.mainApplication.component.getStockHistoryService();
	AppData.mainApplication.component.getOrderService();

	final View view = inflater.inflate(R.layout.fragment_stockmanagement1, container, false);
	mListView = view.findViewById(R.id.stockList);

	final StockManagementFragment stockManagementFragment = new StockManagementFragment();
	// Clearing before adding leaves this fragment as the only search observer until its view is
	// destroyed.
	AppData.mAdminSearchObserver.clear();
	AppData.mAdminSearchObserver.add(this);

	try {
		final String title = getArguments().getString("title");
		categoryId = mealCategoryService.getId(title);
		tempList.clear();

		tempList = mealService.getMealList(categoryId);

		final ListIterator litr = tempList.listIterator();

		// Only enabled meals are listed
		while (litr.hasNext()) {
			// Removal goes through the iterator, since removing through the list during the loop
			// would break the iteration.
			final Meal meal = (Meal) litr.next();
			if (meal.getEnabled() == 0)
				litr.remove();
		}

		final StockManagementAdapter adapter = new StockManagementAdapter(getActivity(), tempList);
		mListView.setAdapter(adapter);
		// Once the adapter is set, each registered reverse observer (getView keeps only the last
		// adapter that inflated a row) is asked to redraw, and errors are printed and skipped.
		for (final AdminStockReverseObserver observer : AppData.mAdminStockReverseObservers) {
			try {
				observer.onDataChanged();
			} catch (final Throwable e) {
				e.printStackTrace();
			}
		}

	} catch (final Throwable th) {
		log.error("onViewCreated error. " + Util.getErrorAndShowMsg(th, getActivity()));
	}

	mListView.setOnItemClickListener((parent, view1, position, id) -> {

	});
	return view;
}

@Override
public void onDestroyView() {
	AppData.mAdminSearchObserver.remove(this);
	super.onDestroyView();
}

@Override
public void onDataChangedSearch(List mMealList) {
	// An empty result is ignored, so the previously stored search stays in effect.
	if (((ArrayList) mMealList).size() > 0) {
		AppData.searchedStockMealList.clear();
		AppData.searchedStockMealList.addAll(mMealList);
		StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
	}
}
}
