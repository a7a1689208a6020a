/*
 * Builds one tab of the stock screen: a fragment whose list shows the meals of the category named
 * in its arguments. onCreateView looks up the category id from the title argument, filters the
 * meals by role and enabled flag, binds them to a StockStatusAdapter and then tells each
 * registered stock reverse observer that data changed. It registers itself as the single admin
 * search observer, and search results are copied into the shared AppData list before the parent
 * pager is refreshed. The list view is a static field shared by all instances.
 */
package com.fenmeria.activity.stockmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenmeria.R;
import com.fenmeria.adminObservers.AdminSearchObserver;
import com.fenmeria.adminObservers.AdminStockReverseObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.services.MealCategoryServiceImpl;
import com.fenmeria.services.MealService;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.util.Util;
import com.fenmeria.util.weekview.WeekView$$ExternalSyntheticLambda0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StockContentFragment extends Fragment implements AdminSearchObserver {
	public static final Logger log = LoggerFactory.getLogger(StockContentFragment.class);
	public long categoryId;
	public MealService mealService;
	public MealCategoryServiceImpl mealCategoryService;
	public static ListView mListView;
	public ArrayList tempList = new ArrayList();
	public StockHistoryServiceImpl stockHistoryService;

	/**
	 * Packs the tab title, indicator color, a divider color of -1 and the tab index into the
	 * argument bundle; any failure is logged and null is returned.
	 */
	public static StockContentFragment newInstance(int num, int icolor, CharSequence categoryName) {
		StockContentFragment f = null;
		try {
			Bundle args = new Bundle();
			args.putCharSequence("title", categoryName);
			args.putInt("indicator_color", icolor);
			args.putInt("divider_color", -1);
			args.putInt("tabIndex", num);
			f = new StockContentFragment();
			f.setArguments(args);
		} catch (Throwable e) {
			log.error("newInstance2 error. ", e);
		}
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		log.info("AdminStockContentFragment -> onCreateView");

		mealService = AppData.mainApplication.component.getMealService();
		mealCategoryService = AppData.mainApplication.component.getMealCategoryService();
		stockHistoryService = AppData.mainApplication.component.getStockHistoryService();
		AppData.mainApplication.component.getOrderService();
		final View view = inflater.inflate(R.layout.fragment_stockmanagement1, container, false);
		mListView = view.findViewById(R.id.stockList);	
		
		new StockManagementFragment();
		// Clearing first leaves this newest fragment as the only search observer.
		AppData.mAdminSearchObserver.clear();
		AppData.mAdminSearchObserver.add(this);

		try {
			String categoryName = getArguments().getString("title");
			categoryId = mealCategoryService.getId(categoryName);
			// Cleared so a view recreated on the same instance does not append to the previous
			// list.
			tempList.clear();
			// Cash register users only see meals that have a stock number; other roles get the
			// whole category list.
			if(AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription())
			{
				for(Meal meal : mealService.getMealList(categoryId) )
					if(meal.getStockNumber() != null)
					tempList.add(meal);
			}
			else
				tempList = mealService.getMealList(categoryId);
			
			// Meals with enabled 0 are dropped through the iterator, so removing them does not
			// break the loop.
			for (ListIterator<Meal> it = tempList.listIterator(); it.hasNext();) {
				Meal meal = it.next();
				if (meal.getEnabled() == 0)
					it.remove();
			}
			
			if(AppData.roleCode == Constants.RoleCode.CASH_REGISTER.getDescription()){
				Collections.sort(tempList, new WeekView$$ExternalSyntheticLambda0(4));
			}

			StockStatusAdapter adapter = new StockStatusAdapter(getActivity(), tempList, stockHistoryService);
			mListView.setAdapter(adapter);
			
	 		// Each observer is called in its own try, so one failure does not stop the rest.
	 		for (AdminStockReverseObserver adminStockReverseObserver : AppData.mAdminStockReverseObservers) {
				try {
					adminStockReverseObserver.onDataChanged();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				log.info("AdminStockContentFragment -> onCreateView -> mListView.setOnItemClickListener");
				mListView.setSelector(R.drawable.selection_effect);
			}	
		});
		
		return view;
	}

	@Override
	public void onDestroyView() {
		AppData.mAdminSearchObserver.remove(this);
		View root = getView();
		// The static list is cleared only if it still belongs to this fragment's view, so the list
		// of another tab created later is not cut off.
		if (root != null && mListView != null && mListView == root.findViewById(R.id.stockList)) {
			mListView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDataChangedSearch(List objList) {
		// An empty result is ignored, leaving the previous search list and pager as they were.
		if (((ArrayList) objList).size() > 0) {
			AppData.searchedStockMealList.clear();
			AppData.searchedStockMealList.addAll(objList);
			
			StockManagementFragment.mViewPager.getAdapter().notifyDataSetChanged();
		}
	}
}
