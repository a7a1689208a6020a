/*
 * Binds waiter subscription products into list rows, one row per BillingProduct in the given list.
 * Each row is inflated once, in the phone or tablet layout, and its views are cached in a Holder
 * set as the row's tag; every getView call then refills that Holder for the product at the
 * requested position. During binding, SubscriptionManagementService is asked whether the product
 * id already has a subscription. If it does, the row shows the time left in the current period,
 * worked out from the purchase date that PlayStoreManagerServiceImpl holds, and the button is
 * marked as purchased. Clicking the button checks connectivity, then either calls
 * PlayStoreSubscriptionActions.startPurchasingProduct or first opens the contract dialog, and
 * tapping the card forwards to that button.
 */
package com.fenmeria.activity.market;

import android.content.Context;
import android.graphics.PorterDuff;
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
import com.fenmeria.cloud.services.SubscriptionManagementService;
import com.fenmeria.googlePlayBilling.model.BillingProduct;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("LogGuardChecker")
public final class ServiceRePosPlayStoreSubscriptionWaiterAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(ServiceRePosPlayStoreSubscriptionWaiterAdapter.class);

    public Context mContext;
    /**
     * Rows map one-to-one onto this list: getCount, getItem and getView all index it directly, so
     * it must be non-null before the adapter serves rows.
     */
    public ArrayList<BillingProduct> billingProductList;

    public PlayStoreManagerServiceImpl playStoreManagerService;

    /**
     * Queried twice on every bind, once for the remaining-time block and once for the button
     * state.
     */
    public SubscriptionManagementService subscriptionManagementService;

    /**
     * Takes the Play Store manager service from the application component and creates its own
     * SubscriptionManagementService; the list is kept by reference, not copied.
     */
    public ServiceRePosPlayStoreSubscriptionWaiterAdapter(Context context, ArrayList<BillingProduct> billingProductNameList) {
        AppData.mainApplication.getComponent().getSettingsService();
        playStoreManagerService = AppData.mainApplication.getComponent().getPlayStoreManagerService();
        subscriptionManagementService = new SubscriptionManagementService();
        mContext = context;
        billingProductList = billingProductNameList;
    }

    /**
     * Leaves every field null, so getCount or getView would throw NullPointerException until the
     * context, list and services are assigned.
     */
    public ServiceRePosPlayStoreSubscriptionWaiterAdapter() {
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
        // Goes through String.valueOf and Long.parseLong, so an offerIndexId of 3 gives id 3L,
        // while a non-numeric value throws NumberFormatException.
        return Long.parseLong(String.valueOf(billingProductList.get(position).offerIndexId));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        final Holder holder;
        // A null convertView means the row is new: it is inflated without a parent and its child
        // views are looked up once; recycled rows reuse the cached Holder instead.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!ScreenOrientationManager.isScreenSetForTablet) {
                row = inflater.inflate(R.layout.activity_service_waiter_subscription_fragment_item, null);
            } else {
                row = inflater.inflate(R.layout.activity_service_waiter_subscription_fragment_item_tablet, null);
            }


            // txtpromotion and txtPurchasedEmail are looked up here but not stored in the Holder,
            // so later binds cannot reach them.
            holder = new Holder();
            holder.tvProductName = (TextView) row.findViewById(R.id.tvProductName);
            holder.tvProductPrice = (TextView) row.findViewById(R.id.tvProductPrice);
            holder.tvProductDetail = (TextView) row.findViewById(R.id.tvProductDetail);
            holder.btnstatus = (Button) row.findViewById(R.id.btnstatus);
            holder.btnHelp = (ImageButton) row.findViewById(R.id.imgHelp);
            holder.imgpack = (ImageView) row.findViewById(R.id.imgpack);
            holder.llpromotion = (LinearLayout) row.findViewById(R.id.llpromotion);
            holder.llRemainInfo = (LinearLayout) row.findViewById(R.id.llRemainInfo);
            holder.llmostPref = (LinearLayout) row.findViewById(R.id.llmostPref);
            holder.txtremainInfo = (TextView) row.findViewById(R.id.txtremainInfo);
            TextView txtpromotion = (TextView) row.findViewById(R.id.txtpromotion);
            holder.txtFreeCancelText = (TextView) row.findViewById(R.id.txtFreeCancelText);
            holder.llPurchasedEmail = (LinearLayout) row.findViewById(R.id.llPurchasedEmail);
            holder.llFreeCancel = (LinearLayout) row.findViewById(R.id.llFreeCancel);
            TextView txtPurchasedEmail = (TextView) row.findViewById(R.id.txtPurchasedEmail);
            holder.row = (CardView) row.findViewById(R.id.card);


            // Storing the Holder as the tag is what lets the else branch below skip the
            // findViewById calls when a row is recycled.
            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        // Recycled rows keep the visibility set for their previous product, so every optional
        // block is reset before this product is bound.
        holder.llpromotion.setVisibility(View.GONE);
        holder.llRemainInfo.setVisibility(View.INVISIBLE);
        holder.llmostPref.setVisibility(View.INVISIBLE);
        holder.llPurchasedEmail.setVisibility(View.INVISIBLE);
        holder.llFreeCancel.setVisibility(View.GONE);

        BillingProduct billingProduct = billingProductList.get(position);
        String productId = billingProduct.productDetails.zzc;
        // The remaining-time block is shown only when a subscription for this product id already
        // exists.
        if (subscriptionManagementService.isSubscriptionExist(productId)) {
            holder.llRemainInfo.setVisibility(View.VISIBLE);

            Calendar purchasedDate = Calendar.getInstance();
            Calendar nowDate = Calendar.getInstance();
            String skuId = billingProduct.productDetails.zzc;
            // The purchase time is copied into a new Date before it is put into the Calendar that
            // the loop below moves forward.
            Date date = new Date(playStoreManagerService.getPlayStoreManager(skuId).getPurchasedDate().getTime());
            purchasedDate.setTime(date);
            // Advances the purchase date by whole periods until it is no longer before now, which
            // gives the next renewal point. Example: bought Jan 10, now Mar 20, so the date steps
            // to Feb 10, Mar 10, then Apr 10 and stops. A purchase date equal to now is not
            // advanced.
            while (purchasedDate.compareTo(nowDate) < 0) {
                if(AppData.isDevUser) {
                    purchasedDate.add(Calendar.MINUTE, 5);
                }else{
                    purchasedDate.add(Calendar.MONTH, 1);
                }
            }

            long purchased1 = purchasedDate.getTimeInMillis();
            long now = nowDate.getTimeInMillis();
            long diff;
            String timePeriod;
            if(AppData.isDevUser) {
                // Developer users get five-minute periods, counted in whole minutes with the
                // remainder truncated.
                diff = (purchased1 - now) / (1000 * 60);
                timePeriod = LoginActivity.getStringResources().getString(R.string.minute);
            }else{
                // Adding 12 hours before dividing by a day rounds to the nearest day. Example: 20
                // days 13 hours left becomes 21 days 1 hour, giving 21, while 20 days 11 hours
                // gives 20.
                long plusHours12 = (purchased1 - now) + TimeUnit.HOURS.toMillis(12);
                diff = plusHours12 / (1000 * 60 * 60 * 24);
                timePeriod = LoginActivity.getStringResources().getString(R.string.marketremain2);;
            }

            log.info("PlayStoreSubscription Kalan Gün -> time: " + purchased1 + " timenow: " + now + " diff: " + diff);
            String cancelledSKU = billingProduct.productDetails.zzc;
            log.info("PlayStoreSubscription SKU -> " + playStoreManagerService.getPlayStoreManager(cancelledSKU).getPurchasedDate().getTime());

            // A result of 0, for example less than 12 hours left, shows the Last label instead of
            // a number.
            if (diff == 0) {
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1)
                        + "\n" + LoginActivity.getStringResources().getString(R.string.Last) + " " + timePeriod);
            } else {
                holder.txtremainInfo.setText(LoginActivity.getStringResources().getString(R.string.marketremain1)
                        + "\n" + diff + " " + timePeriod);
            }

        }


        holder.llpromotion.setVisibility(View.INVISIBLE);
        // Cuts the title before its first parenthesis, so "Pack (App)" becomes "Pack " with the
        // trailing space kept; a title without one is used whole.
        String pdtTitle = billingProduct.productDetails.zze.contains("(")?billingProduct.productDetails.zze.substring(0,billingProduct.productDetails.zze.indexOf("(")):billingProduct.productDetails.zze;
        // requireNonNull throws if zzj is null, and each get(0) throws on an empty list, so every
        // product needs at least one entry in zzj and in fonts.
        String precent = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) Objects.requireNonNull(billingProduct.productDetails.zzj).get(0)).zzd.fonts.get(0)).zza;
        String currency = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) Objects.requireNonNull(billingProduct.productDetails.zzj).get(0)).zzd.fonts.get(0)).zzc;
        long priceAmount = ((ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) Objects.requireNonNull(billingProduct.productDetails.zzj).get(0)).zzd.fonts.get(0)).zzb;


        // The product id picks the image and usage text. The first three ids show counts 1 to 3,
        // any other id falls through to the unlimited text, and only WAITER_1 shows the llmostPref
        // block.
        if (billingProduct.productDetails.zzc.equals(Constants.ReposSubScriptions.WAITER_1.getDescription())) {
            holder.imgpack.setBackgroundResource(R.drawable.service_waiter_subscription_p1);
            holder.tvProductDetail.setText("1" + " " + LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage));
            holder.llmostPref.setVisibility(View.VISIBLE);
            // The per-day figure is priceAmount divided by 30000000 and passed to
            // Util.FormatDecimalSingle; for example, 90000000 gives 3.0 before formatting.
            holder.tvProductPrice.setText(precent + "/" + LoginActivity.getStringResources().getString(R.string.month) +
            " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceAmount)) / 30000000) + " " + currency + ")");
        } else if (billingProduct.productDetails.zzc.equals(Constants.ReposSubScriptions.WAITER_2.getDescription())) {
            holder.imgpack.setBackgroundResource(R.drawable.service_waiter_subscription_p2);
            holder.tvProductDetail.setText("2" + " " + LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage));
            holder.llmostPref.setVisibility(View.INVISIBLE);
            holder.tvProductPrice.setText(precent + "/" + LoginActivity.getStringResources().getString(R.string.month)+
            " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceAmount)) / 30000000) + " " + currency + ")");
        } else if (billingProduct.productDetails.zzc.equals(Constants.ReposSubScriptions.WAITER_3.getDescription())) {
            holder.imgpack.setBackgroundResource(R.drawable.service_waiter_subscription_p3);
            holder.tvProductDetail.setText("3" + " " + LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage));
            holder.llmostPref.setVisibility(View.INVISIBLE);
            holder.tvProductPrice.setText(precent + "/" + LoginActivity.getStringResources().getString(R.string.month)+
            " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceAmount)) / 30000000) + " " + currency + ")");
        } else {
            holder.imgpack.setBackgroundResource(R.drawable.service_waiter_subscription_px);
            holder.tvProductDetail.setText(LoginActivity.getStringResources().getString(R.string.waiter_subscription_usage_unlimited));
            holder.llmostPref.setVisibility(View.INVISIBLE);
            holder.tvProductPrice.setText(precent + "/" + LoginActivity.getStringResources().getString(R.string.month)+
            " (" + LoginActivity.getStringResources().getString(R.string.perDay) + " " + Util.FormatDecimalSingle(Double.parseDouble(String.valueOf(priceAmount)) / 30000000) + " " + currency + ")");

        }

        holder.tvProductName.setText(pdtTitle);

        // Enabled states are reset first because a recycled row may still carry the disabled state
        // of a purchased product.
        holder.txtFreeCancelText.setVisibility(View.GONE);
        holder.row.setEnabled(true);
        holder.btnstatus.setEnabled(true);
        String status;
        String productId2 = billingProduct.productDetails.zzc;
        // An existing subscription shows the purchased label, disables the button and paints it
        // gray; otherwise the button stays enabled and its background is tinted with a color
        // filter.
        if (subscriptionManagementService.isSubscriptionExist(productId2)) {
            status = LoginActivity.getStringResources().getString(R.string.purchased);
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(false);
            holder.btnstatus.setBackgroundColor(LoginActivity.getStringResources().getColor(R.color.shuttle_gray));

        } else {
            status = LoginActivity.getStringResources().getString(R.string.productstatus1);
            holder.row.setEnabled(false);
            holder.btnstatus.setEnabled(true);
            holder.btnstatus.getBackground().setColorFilter(LoginActivity.getStringResources().getColor(R.color.login_text_color),  PorterDuff.Mode.SRC_ATOP);

        }

        holder.btnstatus.invalidate();
        holder.btnstatus.setText(status);

        // A listener is attached on every bind, replacing the one from the row's previous product,
        // so each click acts on the product bound last.
        holder.btnstatus.setOnClickListener(view -> {
            // Failing either check, connected or connected fast, shows an error notification and
            // stops before any purchase or dialog.
            if (!Connectivity.isConnected(mContext) || !Connectivity.isConnectedFast(mContext)) {
                Util.generateNotificationError(LoginActivity.getStringResources().getString(R.string.internet_error1), null);
                return;
            }
            // With the contract already signed, the purchase starts straight away; otherwise the
            // contract dialog receives the product and the settings service so it can go on from
            // there.
            if(AppData.mainApplication.getComponent().getSettingsService().getWaiterSubscriptionContractSigned()){
                PlayStoreSubscriptionActions.startPurchasingProduct(Objects.requireNonNull(billingProduct.productDetails.zzc));
            }else {
                (new ConfirmServiceWaiterContractDialog(AppData.marketFragment,mContext, LoginActivity.getStringResources().getString(R.string.serviceWaiterContractInformationText)+"\n\n"+mContext.getString(R.string.signUpContractWithFirstSubscription), billingProduct, AppData.mainApplication.getComponent().getSettingsService())).openDialog();
            }
        });

        // The card has no action of its own; it calls the status button's performClick.
        holder.row.setOnClickListener(view -> holder.btnstatus.performClick());

        // The help button opens an info dialog with the market info text, tied to
        // AppData.marketFragment.
        holder.btnHelp.setOnClickListener(view -> (new WaiterSubscriptionInfoMessageDialog(AppData.marketFragment,mContext, LoginActivity.getStringResources().getString(R.string.posmarketInfoText), 2)).openDialog());

        return row;
    }

    /**
     * Holds the child views of one inflated row so binding avoids repeated lookups; one instance
     * lives in each row's tag.
     */
    public static final class Holder {
        public TextView tvProductName, tvProductPrice, tvProductDetail, txtremainInfo, txtFreeCancelText;
        public ImageButton btnHelp;
        public Button btnstatus;
        public ImageView imgpack;
        public CardView row;
        public LinearLayout llpromotion, llRemainInfo, llmostPref, llPurchasedEmail, llFreeCancel;
    }

}
