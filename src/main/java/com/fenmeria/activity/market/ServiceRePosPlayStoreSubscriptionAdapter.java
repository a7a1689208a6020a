/*
 * Binds a list of billing products to card rows, one BillingProduct per row. Each bind reuses
 * cached views and resets visibility. It then asks the subscription service whether the product's
 * zzc key is owned; if so, it steps forward from the stored purchase date to show the time left
 * until the next renewal. Next it fills the name, the price with a per-day figure and the icon
 * from the first pricing phase, and sets the buy button's label, state and click handler. The help
 * icon opens a help page in the browser, chosen by device language.
 */
package com.fenmeria.activity.market;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.ProductDetails;
import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.cloud.LoginRemoteUserLambda15;
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRePosPlayStoreSubscriptionAdapter extends BaseAdapter {

    public static final Logger log= LoggerFactory.getLogger(ServiceRePosPlayStoreSubscriptionAdapter.class);

    public Context mContext;
    /**
     * This is a raw list read by index, and every element must be a BillingProduct because
     * getItemId and getView cast each one.
     */
    public List billingProductList;
    public SubscriptionManagementService subscriptionManagementService;
    public PlayStoreManagerServiceImpl playStoreManagerService;

    /**
     * Caches a row's child views and is stored as the row's tag, so a recycled convertView skips
     * the findViewById lookups.
     */
    static final public class Holder {
        public TextView tvProductName,tvProductPrice, tvProductDetail, txtremainInfo, txtFreeCancelText;
        public Button btnstatus;
        public ImageButton btnHelp;
        public ImageView imgpack;
        public LinearLayout llpromotion, llRemainInfo, llmostPref, llPurchasedEmail, llFreeCancel;
        public CardView row;
    };

    public ServiceRePosPlayStoreSubscriptionAdapter(Context context, List psBillingProductList,SubscriptionManagementService subscriptionManagementService, PlayStoreManagerServiceImpl playStoreManagerService) {
        this.mContext=context;
        this.billingProductList=psBillingProductList;
        this.subscriptionManagementService =subscriptionManagementService;
        this.playStoreManagerService =playStoreManagerService;
    }

    @Override
    public int getCount() {
        return billingProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return billingProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product's offerIndexId rather than the position.
        return ((BillingProduct)billingProductList.get(position)).offerIndexId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        View rowView = convertView;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // Holder built; otherwise the Holder comes from the tag.
        if (convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int resource;
            if(!ScreenOrientationManager.isScreenSetForTablet)
                resource = R.layout.activity_service_bupos_market_fragment_item;
            else
                resource = R.layout.activity_service_bupos_market_fragment_item;

            rowView = mInflater.inflate(resource, null);

            holder = new Holder();

            holder.tvProductName = (TextView)rowView.findViewById(R.id.tvProductName);
            holder.tvProductPrice = (TextView)rowView.findViewById(R.id.tvProductPrice);
            holder.tvProductDetail = (TextView)rowView.findViewById(R.id.tvProductDetail);
            holder.btnstatus= (Button)rowView.findViewById(R.id.btnstatus);
            holder.btnHelp = (ImageButton) rowView.findViewById(R.id.imgHelp);
            holder.imgpack=(ImageView)rowView.findViewById(R.id.imgpack);
            holder.llpromotion = (LinearLayout) rowView.findViewById(R.id.llpromotion);
            holder.llRemainInfo = (LinearLayout) rowView.findViewById(R.id.llRemainInfo);
            holder.llmostPref = (LinearLayout) rowView.findViewById(R.id.llmostPref);
            holder.txtremainInfo = (TextView) rowView.findViewById(R.id.txtremainInfo);
            TextView txtpromotion = (TextView) rowView.findViewById(R.id.txtpromotion);
            holder.txtFreeCancelText = (TextView) rowView.findViewById(R.id.txtFreeCancelText);
            holder.llPurchasedEmail = (LinearLayout) rowView.findViewById(R.id.llPurchasedEmail);
            holder.llFreeCancel = (LinearLayout) rowView.findViewById(R.id.llFreeCancel);
            TextView txtPurchasedEmail = (TextView) rowView.findViewById(R.id.txtPurchasedEmail);
            holder.row = (CardView)rowView.findViewById(R.id.card);
            rowView.setTag(holder);
        }
        else
            holder=(Holder)rowView.getTag();

        // Recycled rows keep the previous product's visibility, so every optional section is reset
        // here before this product sets its own.
        holder.llpromotion.setVisibility(View.GONE);
        holder.llRemainInfo.setVisibility(View.INVISIBLE);
        holder.llmostPref.setVisibility(View.INVISIBLE);
        holder.llPurchasedEmail.setVisibility(View.INVISIBLE);
        holder.llFreeCancel.setVisibility(View.GONE);

        BillingProduct bProduct= (BillingProduct)billingProductList.get(position);
        // The remaining-time block runs only when the subscription service reports this product's
        // zzc key as existing. The purchase date is then read from the play store manager for the
        // same key.
        if(subscriptionManagementService.isSubscriptionExist(bProduct.productDetails.zzc)) {

            holder.llRemainInfo.setVisibility(View.VISIBLE);
            Calendar expiry = Calendar.getInstance();
            Calendar timenow = Calendar.getInstance();
            expiry.setTime(new Date(playStoreManagerService.getPlayStoreManager(bProduct.productDetails.zzc).getPurchasedDate().getTime()));

            // Advance from the purchase date by whole periods until the next renewal is in the future
            while (expiry.compareTo(timenow) < 0) {
                // The period is chosen by row position, not by product. Row 0 steps one month
                // (five minutes for dev users) and any other row steps twelve months (thirty
                // minutes). For example, a purchase 40 days ago on row 0 moves one month, still in
                // the past, then another, ending about 20 days ahead. A purchase date already in
                // the future skips the loop.
                if (position == 0)
                    if (AppData.isDevUser)
                        expiry.add(Calendar.MINUTE, 5);
                    else
                        expiry.add(Calendar.MONTH, 1);
                else
                if (AppData.isDevUser)
                    expiry.add(Calendar.MINUTE, 30);
                else
                    expiry.add(Calendar.MONTH, 12);
            }

            long time = expiry.getTimeInMillis();
            long timeNow = timenow.getTimeInMillis();
            long diff;
            String pieceName;
            if (AppData.isDevUser) {
                // Dev users see whole minutes, truncated, so less than a minute left gives 0.
                diff = (time - timeNow) / 60000;
                pieceName = LoginActivity.getStringResources().getString(R.string.minute);
            } else {
                // Adding twelve hours before dividing by a day rounds to the nearest day. With 2
                // days 13 hours left, 73 hours / 24 gives 3; with 5 hours left, 17 / 24 gives 0.
                diff = (TimeUnit.HOURS.toMillis(12) + (time - timeNow)) / TimeUnit.DAYS.toMillis(1);
                pieceName = LoginActivity.getStringResources().getString(R.string.marketremain2);
            }
            log.info("PlayStoreSubscription Kalan Gün -> time: "+time+ " timenow: "+timeNow+" diff: "+diff);
            log.info("PlayStoreSubscription SKU -> "+playStoreManagerService.getPlayStoreManager(bProduct.productDetails.zzc).getPurchasedDate().getTime());
            // A zero count, including when expiry equals now, shows the last-unit text instead of
            // a number.
            if (diff == 0) {
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + LoginActivity.getStringResources().getString(R.string.Last) + " " + pieceName);
            } else {
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" + diff + " " + pieceName);
            }
        }

        // The promotion area ends up invisible but still takes space, replacing the GONE set
        // above.
        holder.llpromotion.setVisibility(View.INVISIBLE);
        String productName = bProduct.productDetails.zze;
        // Text from the first '(' onward is dropped, so the name keeps only what precedes it,
        // including any trailing space.
        if(productName.contains("("))
            productName = productName.substring(0, productName.indexOf("("));

        // Price text, currency code and amount all come from the first pricing phase of the first
        // offer in zzj. An empty offer or phase list throws IndexOutOfBoundsException here.
        final String priceText = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) bProduct.productDetails.zzj.get(0)).zzd.fonts.get(0)).zza;
        final String priceCurrencyCode = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) bProduct.productDetails.zzj.get(0)).zzd.fonts.get(0)).zzc;
        final long priceAmount = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) bProduct.productDetails.zzj.get(0)).zzd.fonts.get(0)).zzb;
        String buttonName;
        // Only the product whose zzc equals the MONTHLY description gets the gold icon, the
        // most-preferred banner and a monthly price. Every other product is shown as yearly.
        if(bProduct.productDetails.zzc.equals(Constants.ReposSubScriptions.MONTHLY.getDescription())) {
            holder.imgpack.setBackgroundResource(R.drawable.ic_gold);
            holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1) + "\n\n" + LoginActivity.getStringResources().getString(R.string.description_yearly));
            holder.llmostPref.setVisibility(View.VISIBLE);
            // The monthly per-day figure is the amount divided by 30,000,000, so an amount of
            // 90,000,000 gives 3 before formatting.
            holder.tvProductPrice.setText(priceText+"/"+LoginActivity.getStringResources().getString(R.string.month)+" ("+LoginActivity.getStringResources().getString(R.string.perDay)+" "+ Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceAmount)) / 30000000)+" "+priceCurrencyCode+")");
            buttonName = LoginActivity.getStringResources().getString(R.string.buy_monthly);
        }else {
            holder.imgpack.setBackgroundResource(R.drawable.ic_blue);
            holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4) + "\n\n" + LoginActivity.getStringResources().getString(R.string.description_yearly));
            holder.llmostPref.setVisibility(View.INVISIBLE);
            // The yearly per-day figure divides by 365,000,000, so 730,000,000 gives 2 before
            // formatting.
            holder.tvProductPrice.setText(priceText+"/"+LoginActivity.getStringResources().getString(R.string.year)+" ("+LoginActivity.getStringResources().getString(R.string.perDay)+" "+ Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceAmount)) / 365000000)+" "+priceCurrencyCode+")");
            buttonName = LoginActivity.getStringResources().getString(R.string.buy_yearly);
        }

        holder.tvProductName.setText(productName);

        holder.txtFreeCancelText.setVisibility(View.GONE);

        holder.row.setEnabled(true);
        holder.btnstatus.setEnabled(true);
        // The same ownership check sets up the button. Owned products get the purchased label, a
        // disabled button and a gray background; others stay clickable with a tinted background.
        // The card itself is disabled in both cases.
        if(subscriptionManagementService.isSubscriptionExist(bProduct.productDetails.zzc)) {
            buttonName = LoginActivity.getStringResources().getString(R.string.purchased);
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(false);
            holder.btnstatus.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.shuttle_gray));
        }else{
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(true);
            holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.login_text_color), PorterDuff.Mode.SRC_ATOP);
        }

        holder.btnstatus.invalidate();
        holder.btnstatus.setText(buttonName);
        // A click hands code 12, this adapter and the row's product to LoginRemoteUserLambda15. A
        // new listener is set on every bind, so a recycled row points at its current product.
        holder.btnstatus.setOnClickListener(new LoginRemoteUserLambda15(12, this, bProduct));

        holder.row.setOnClickListener(v -> {

        });

        holder.btnHelp.setOnClickListener(v -> openHelpCnter());
        return rowView;
    }

    /**
     * Picks a Turkish help page when the default locale language is tr, or else an English page
     * that carries the language code as a query parameter, and opens it with an ACTION_VIEW
     * intent.
     */
    public void openHelpCnter() {
        String url ="";

        if (Locale.getDefault().getLanguage().equals("tr")){
            url = "https://help.example/tr/yardim-merkezi/profesyonel-plan/";
        }
        else{
            url = "https://help.example/en-help-center/differences-between-professional-and-free-plan/?lang=" + Locale.getDefault().getLanguage();
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app can handle the link, the error is only logged and the user sees nothing.
        try {
            mContext.startActivity(i);
        } catch (ActivityNotFoundException e) {
            log.error(e.getMessage());
        }
    }
}
