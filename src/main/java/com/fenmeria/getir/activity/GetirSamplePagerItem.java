/*
 * Shows one tab of Getir orders as a list. newInstance stores the tab index with a title and two
 * colors in the arguments. onCreateView fetches GetirService from the app component, loads open
 * orders for tab 0 or completed ones for tab 1, and binds them to a GetirOrdersDisplayAdapter. A
 * click stores the row position in the static selectedActiveOrderId, redraws the list so the
 * adapter highlights it, and passes the clicked order to every observer in
 * AppData.mCashGetirObservers.
 */
package com.fenmeria.getir.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.fenmeria.R;
import com.fenmeria.cashObserver.CashGetirObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetirSamplePagerItem extends Fragment {
    public static final Logger log = LoggerFactory.getLogger(GetirSamplePagerItem.class);
    /**
     * Position of the clicked row, -1 when none; being static, it is shared by every page and read
     * by GetirOrdersDisplayAdapter.
     */
    public static int selectedActiveOrderId;

    @Inject
    public GetirService getirService;

    /**
     * Of the stored arguments, only tabIndex is read in onCreateView; title and the two colors are
     * kept in the bundle.
     */
    public static GetirSamplePagerItem newInstance(int receivedTabIndex, CharSequence title, int indicatorColor, int dividerColor) {
        GetirSamplePagerItem item = null;
        try {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", title);
            bundle.putInt("indicator_color", indicatorColor);
            bundle.putInt("divider_color", dividerColor);
            bundle.putInt("tabIndex", receivedTabIndex);
            item = new GetirSamplePagerItem();
            item.setArguments(bundle);
            return item;
        } catch (Throwable e) {
            GeneratedOutlineSupport.logError(e, GeneratedOutlineSupport.newStringBuilder("newInstance2 error. "), log);
            return item;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.info("GetirSamplePagerItem-> onCreateView");
        AppComponent component = AppData.mainApplication.component;
        Objects.requireNonNull(component);
        // The service is taken straight from the application component; requireNonNull above fails
        // fast when the component is missing.
        this.getirService = component.getGetirService();
        View rootView = inflater.inflate(R.layout.fragment_getir_yemeksepeti_container, container, false);
        ListView lvActiveOrders = (ListView) rootView.findViewById(R.id.active_order_list);
        TextView txtNoOrder = (TextView) rootView.findViewById(R.id.txtnoorder);
        rootView.findViewById(R.id.imgNoOrder);
        // On screens larger than the limit, the empty-state text is set to 12sp.
        if (AppData.screenSize > AppData.screenSizeLimit) {
            txtNoOrder.setTextSize(12.0f);
        }
        // llnoorder is shown in place of the list whenever the adapter reports zero orders.
        lvActiveOrders.setEmptyView(rootView.findViewById(R.id.llnoorder));
        try {
            int tabIndex = getArguments().getInt("tabIndex");
            // Reset before the adapter is built so a new page starts with no highlighted row;
            // being static, this also clears a selection made on another page.
            selectedActiveOrderId = -1;
            List<GetirOrder> arrActive = new ArrayList<>();
            // Any other tab index keeps the empty list.
            if (tabIndex == 0) {
                arrActive = this.getirService.getOpenOrderList();
            } else if (tabIndex == 1) {
                arrActive = this.getirService.getCompletedOrderList();
            }
            GetirOrdersDisplayAdapter adapterSelOrder = new GetirOrdersDisplayAdapter(getActivity(), arrActive, this.getirService);
            lvActiveOrders.setAdapter(adapterSelOrder);
            // Highlights the clicked order in the list and shows it in the orders screen's detail
            lvActiveOrders.setOnItemClickListener((parent, clickedView, position, id) -> {
                selectedActiveOrderId = position;
                adapterSelOrder.notifyDataSetChanged();
                for (CashGetirObserver cashGetirObserver : AppData.mCashGetirObservers) {
                    // Each observer gets the order object at the clicked position from the
                    // adapter's list.
                    cashGetirObserver.onDataChangedFromGetir(adapterSelOrder.orderList.get(position));
                }
            });
        } catch (Throwable error) {
            log.error("onViewCreated error. " + Util.getErrorAndShowMsg(error, getActivity()));
        }
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Same replacement as the adapter's registerObserver: the shared list ends up holding only
     * this observer.
     */
    public void registerObserver(CashGetirObserver cashGetirObserver) {
        AppData.mCashGetirObservers.clear();
        AppData.mCashGetirObservers.add(cashGetirObserver);
    }
}
