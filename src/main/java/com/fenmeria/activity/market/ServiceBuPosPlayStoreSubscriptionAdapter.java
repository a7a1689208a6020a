/*
 * Binds Google Play subscription products to market rows. Each row is inflated from a phone or
 * tablet layout, its views are cached in a Holder, and its optional panels are reset.
 * SubscriptionManagementService is then asked whether the product is already subscribed; if so,
 * the time left until the next renewal is worked out from the purchase date held by
 * PlayStoreManagerServiceImpl. The price and per-day cost come from the first pricing phase of the
 * first offer. The monthly product id gets monthly art, and every other id is shown as yearly. No
 * constructor sets anything, so mContext, the product list and both services must be assigned
 * before the list is shown.
 */
package com.fenmeria.activity.market;

import android.app.Activity;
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

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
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

public final class ServiceBuPosPlayStoreSubscriptionAdapter extends BaseAdapter {
    public static final Logger log = LoggerFactory.getLogger(ServiceBuPosPlayStoreSubscriptionAdapter.class);
    public PlayStoreManagerServiceImpl playStoreManagerService;
    public SubscriptionManagementService subscriptionManagementService;
    public Context mContext;
    /**
     * Raw list; each element is cast to BillingProduct in getItemId and getView.
     */
    public List billingProductList;

    @Override
    public int getCount() {
        return billingProductList.size();
    }

    @Override
    public Object getItem(final int position) {
        return billingProductList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id comes from the product's offerIndexId rather than its position.
        return ((BillingProduct)billingProductList.get(position)).offerIndexId;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!ScreenOrientationManager.isScreenSetForTablet)
                convertView = inflater.inflate(R.layout.activity_service_bupos_market_fragment_item, null);
            else
                convertView = inflater.inflate(R.layout.activity_service_bupos_market_fragment_item_tablet, null);

            holder = new Holder();
            holder.tvProductName = convertView.findViewById(R.id.tvProductName);
            holder.tvProductPrice = convertView.findViewById(R.id.tvProductPrice);
            holder.tvProductDetail = convertView.findViewById(R.id.tvProductDetail);
            holder.btnstatus = convertView.findViewById(R.id.btnstatus);
            holder.btnHelp = convertView.findViewById(R.id.imgHelp);
            holder.imgpack = convertView.findViewById(R.id.imgpack);
            holder.llpromotion = convertView.findViewById(R.id.llpromotion);
            holder.llRemainInfo = convertView.findViewById(R.id.llRemainInfo);
            holder.llmostPref = convertView.findViewById(R.id.llmostPref);
            holder.txtremainInfo = convertView.findViewById(R.id.txtremainInfo);
            TextView txtpromotion = convertView.findViewById(R.id.txtpromotion);
            holder.txtFreeCancelText = convertView.findViewById(R.id.txtFreeCancelText);
            holder.llPurchasedEmail = convertView.findViewById(R.id.llPurchasedEmail);
            holder.llFreeCancel = convertView.findViewById(R.id.llFreeCancel);
            TextView txtPurchasedEmail = convertView.findViewById(R.id.txtPurchasedEmail);
            holder.row = convertView.findViewById(R.id.card);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Recycled rows may carry panels shown for another product, so every optional panel is
        // hidden again before this product's state decides what to show.
        holder.llpromotion.setVisibility(View.GONE);
        holder.llRemainInfo.setVisibility(View.INVISIBLE);
        holder.llmostPref.setVisibility(View.INVISIBLE);
        holder.llPurchasedEmail.setVisibility(View.INVISIBLE);
        holder.llFreeCancel.setVisibility(View.GONE);

        final BillingProduct product = (BillingProduct) billingProductList.get(position);
        // Subscription state is looked up by product id on every bind, so a purchase shows on the
        // next refresh of the list.
        final boolean isPurchased = subscriptionManagementService.isSubscriptionExist(product.productDetails.getProductId());

        if (isPurchased) {
            holder.llRemainInfo.setVisibility(View.VISIBLE);

            long remain;

            Calendar cTime = Calendar.getInstance();
            Calendar timeNow = Calendar.getInstance();
            // A subscribed product needs a play store manager record with a purchase date; a
            // missing record or a null date throws here, and nothing in this method catches it.
            Date mDate = new Date(playStoreManagerService.getPlayStoreManager(product.productDetails.getProductId()).getPurchasedDate().getTime());

            cTime.setTime(mDate);
            String desc = "";
            // move the purchase date forward period by period until the next renewal; developer accounts use minute periods
            while (cTime.compareTo(timeNow) < 0) {
                if (position == 0) {
                    if (AppData.isDevUser)
                        cTime.add(Calendar.MINUTE, 5);
                    else
                        cTime.add(Calendar.MONTH, 1);
                } else {
                    if (AppData.isDevUser)
                        cTime.add(Calendar.MINUTE, 5 * 6);
                    else
                        cTime.add(Calendar.MONTH, 12);
                }
            }

            long time = cTime.getTimeInMillis();
            long timenow = timeNow.getTimeInMillis();

            if (AppData.isDevUser) {
                // Dev users see whole minutes, truncated by integer division, so 3.9 minutes left
                // shows as 3.
                remain = (time - timenow) / (60 * 1000);
                desc = LoginActivity.getStringResources().getString(R.string.minute);
            } else {
                // half a day is added so the day count is rounded to the nearest day
                remain = (TimeUnit.HOURS.toMillis(12L) + (time - timenow)) / (1000 * 60 * 60 * 24);
                desc = LoginActivity.getStringResources().getString(R.string.marketremain2);
            }

            log.info("PlayStoreSubscription Kalan Gün -> time: " + time + " timenow: " + timenow + " diff: " + remain);
            log.info("PlayStoreSubscription SKU -> " + playStoreManagerService.getPlayStoreManager(product.productDetails.getProductId()).getPurchasedDate().getTime());

            // Zero remaining units shows the Last label instead of a number.
            if (remain == 0)
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" +
                        LoginActivity.getStringResources().getString(R.string.Last) + " " + desc);
            else
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1) + "\n" +
                        remain + " " + desc);
        }

        holder.llpromotion.setVisibility(View.INVISIBLE);

        // Everything from the first "(" onward is dropped; any space before it stays in the title.
        String title = product.productDetails.getTitle();
        if (title.contains("(")) {
            title = title.substring(0, title.indexOf("("));
        }

        // Products must be subscriptions with at least one offer and one pricing phase; otherwise
        // these calls throw. Only the first phase of the first offer is shown.
        final String billingPricePhase = product.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
        final String billingPricePhaseCurrencyCode = product.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
        final long billingPricePhaseAmountMicros = product.productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();

        String buttonText = "";

        // Only an exact match with the MONTHLY description gets monthly treatment; any other
        // product id is rendered as yearly.
        if (product.productDetails.getProductId().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())) {
            holder.imgpack.setBackgroundResource(R.drawable.monthlye2);
            holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1) + "\n\n" +
                    LoginActivity.getStringResources().getString(R.string.description_monthly));
            holder.llmostPref.setVisibility(View.VISIBLE);
            // Micros divided by 30,000,000 is price per 30-day month, e.g. 90,000,000 micros → 3.0
            // per day.
            holder.tvProductPrice.setText(billingPricePhase + "/" + LoginActivity.getStringResources().getString(R.string.month) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(billingPricePhaseAmountMicros)) / 30000000d) + " " + billingPricePhaseCurrencyCode + ")");
            buttonText = LoginActivity.getStringResources().getString(R.string.buy_monthly);
        } else {
            holder.imgpack.setBackgroundResource(R.drawable.yearly);
            holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4) + "\n\n" +
                    LoginActivity.getStringResources().getString(R.string.description_yearly));
            holder.llmostPref.setVisibility(View.INVISIBLE);
            // Micros divided by 365,000,000 is price per 365-day year, e.g. 365,000,000 micros →
            // 1.0 per day.
            holder.tvProductPrice.setText(billingPricePhase + "/" + LoginActivity.getStringResources().getString(R.string.year) + " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(billingPricePhaseAmountMicros)) / 365000000d) + " " + billingPricePhaseCurrencyCode + ")");
            buttonText = LoginActivity.getStringResources().getString(R.string.buy_yearly);
        }

        holder.tvProductName.setText(title);
        holder.txtFreeCancelText.setVisibility(View.GONE);

        // Both are re-enabled first because of recycling; each branch below then disables the row,
        // and only the purchase state decides whether the button stays enabled.
        holder.row.setEnabled(true);
        holder.btnstatus.setEnabled(true);

        // A purchased product gets a disabled grey button with the purchased label. Otherwise the
        // button stays enabled and its background is tinted through a color filter.
        if (isPurchased) {
            buttonText = LoginActivity.getStringResources().getString(R.string.purchased);
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(false);
            holder.btnstatus.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.shuttle_gray));
        } else {
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(true);
            holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.login_text_color), PorterDuff.Mode.SRC_ATOP);
        }

        holder.btnstatus.invalidate();
        holder.btnstatus.setText(buttonText);

        (holder.btnstatus).setOnClickListener(v -> {
            // The context must be a ServiceBuPosMarketActivity, which receives the product
            // captured for this row.
            Activity activity =(Activity) mContext;
            ((ServiceBuPosMarketActivity)activity).purchase(product);
        });

        (holder.row).setOnClickListener(v -> {
            // A row click only plays the press effect on the buy button.
            Util.buttonEffect(holder.btnstatus, 0);
        });

        (holder.btnHelp).setOnClickListener(v -> {
            openHelpCnter();
        });

        return convertView;
    }

    /**
     * Opens the subscription help page in a browser: a Turkish locale gets the Turkish page, and
     * other locales get the general page with their language code as a query parameter. If no app
     * can handle the intent, the error is logged and nothing else happens.
     */
    public void openHelpCnter() {
        String url = "";
        if (Locale.getDefault().getLanguage().equals("tr")) {
            url = "https://pos-vendor.example/tr/yardim-merkezi/profesyonel-ve-ucretsiz-plan-farklari/";
        } else {
            url = "https://pos-vendor.example/help-center/all-about-subscriptions/?lang=" + Locale.getDefault().getLanguage();
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mContext.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            log.error(e.getMessage());
        }
    }

    public static final class Holder {
        public TextView tvProductName;
        public TextView tvProductPrice;
        public TextView tvProductDetail;
        public CardView row;
        public Button btnstatus;
        public ImageButton btnHelp;
        public LinearLayout llpromotion;
        public LinearLayout llFreeCancel;
        public LinearLayout llRemainInfo;
        public LinearLayout llPurchasedEmail;
        public LinearLayout llmostPref;
        public TextView txtremainInfo;
        public TextView txtFreeCancelText;
        public ImageView imgpack;
    }
}
