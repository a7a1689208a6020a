/*
 * Binds a list of payment packages to card rows in a list view. Each row is inflated from a phone
 * or tablet layout, depending on ScreenOrientationManager, and its views are cached in a Holder
 * stored as the view tag. Each bind fills the row from the PaymentPackage at that position and
 * from the global AppData flags for dev user, expiry, debtor, country code and exchange rate. The
 * buy button opens one of two MarketActivity dialogs, chosen by the button's current text. Any
 * failure while binding is logged and shown in an error dialog, so the context must be a
 * MarketActivity, which is also an Activity.
 */
package com.fenmeria.activity.market;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.PaymentPackage;
import com.fenmeria.util.AppUtilsKotlinKt;
import com.fenmeria.util.ScreenOrientationManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PaymentFragmentCardAdapter extends BaseAdapter {

    public static final Logger log = LoggerFactory.getLogger(PaymentFragmentCardAdapter.class);

    public Context mContext;
    /**
     * Raw list whose elements are cast to PaymentPackage in getView; any other element type throws
     * a ClassCastException there, which that method's catch handles.
     */
    public List paymentPackageList;

    /**
     * Leaves mContext and the list null, so getCount throws NullPointerException until both fields
     * are assigned.
     */
    public PaymentFragmentCardAdapter() {
    }

    /**
     * The list is held by reference, so later changes to it show up on the next bind. The context
     * is cast to MarketActivity on clicks and to Activity for the error dialog.
     */
    public PaymentFragmentCardAdapter(final Context context, final List paymentPackageList, ArrayList al) {

        this.mContext = context;
        this.paymentPackageList = paymentPackageList;
    }

    @Override
    public int getCount() {
        return paymentPackageList.size();
    }

    @Override
    public Object getItem(final int position) {
        return paymentPackageList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so ids follow list order and are not tied to a package.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        try {
            // Inflation and view lookup happen only for a fresh row; a recycled row reuses the
            // Holder kept in its tag.
            if (convertView == null) {
                final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (!ScreenOrientationManager.isScreenSetForTablet) {
                    convertView = inflater.inflate(R.layout.activity_admin_payment_cardview_item, null);
                } else {
                    convertView = inflater.inflate(R.layout.activity_admin_payment_cardview_item_big, null);
                }
                holder = new Holder();
                holder.imageView = convertView.findViewById(R.id.licence_image);

                holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                holder.tvPrice = convertView.findViewById(R.id.tvPrice);

                holder.llcancel = convertView.findViewById(R.id.llcancel);
                holder.txtRepair = convertView.findViewById(R.id.txtRepair);
                holder.tvUsage = convertView.findViewById(R.id.licence_usage);
                CardView row = convertView.findViewById(R.id.cardview_id);
                holder.btnBuy = convertView.findViewById(R.id.btnBuy);
                convertView.setTag(holder);

            } else {
                holder = (Holder) convertView.getTag();
            }

            // Recycled rows keep earlier state, so the button's visibility and its "Purchase" tag
            // are reset on every bind before the conditions below may change them.
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnBuy.setTag("Purchase");
            final PaymentPackage pp = (PaymentPackage) paymentPackageList.get(position);
            // Dev users get a price of 1 written into the shared PaymentPackage itself, so the
            // change stays in the list after this bind.
            if (AppData.isDevUser)
                pp.setPrice(1D);

            // An unexpired, known expiry switches the button to the addmarket text; the click
            // handler later branches on this text, not on the tag.
            if (!AppData.isExpired && AppData.expireDate != null) {
                holder.btnBuy.setTag("Refresh");
                holder.btnBuy.setText(LoginActivity.getStringResources().getString(R.string.addmarket));
            }

            // Both branches set alpha and enabled state, so a recycled row never keeps the
            // disabled look of a debtor row.
            if (AppData.isDebtor) {
                holder.btnBuy.setAlpha(.5f);
                holder.btnBuy.setEnabled(false);
            } else {
                holder.btnBuy.setAlpha(1);
                holder.btnBuy.setEnabled(true);
            }

            // Turkey, or a null country code, shows the raw price in lira. Any other country
            // divides by AppData.currencyExchange and rounds to two decimals half-up, e.g. 300 /
            // 30.5 = 9.836 → "$ 9.84". A zero rate gives Infinity, which makes BigDecimal.valueOf
            // throw; the catch below handles it.
            if (AppData.countryCode != null) {
                if (AppData.countryCode.equals("TR"))
                    holder.tvPrice.setText("₺ " + pp.getPrice());
                else
                    holder.tvPrice.setText("$ " + BigDecimal.valueOf(pp.getPrice() / AppData.currencyExchange).setScale(2, RoundingMode.HALF_UP).doubleValue());
            } else {
                holder.tvPrice.setText("₺ " + pp.getPrice());
            }

            // The package type picks the image and title. Any other type value leaves the image
            // and title from the recycled row. Only type 120 touches llcancel and the repair text.
            if (pp.getType() == 1) {
                holder.imageView.setBackgroundResource(R.drawable.monthlye2);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1));
            } else if (pp.getType() == 3) {
                holder.imageView.setBackgroundResource(R.drawable.pos);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack2));
            } else if (pp.getType() == 6) {
                holder.imageView.setBackgroundResource(R.drawable.backoffice);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack3));
            } else if (pp.getType() == 12) {
                holder.imageView.setBackgroundResource(R.drawable.yearly);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4));
            } else if (pp.getType() == 120) {
                holder.imageView.setBackgroundResource(R.drawable.yearly);
                holder.tvTitle.setText(LoginActivity.getStringResources().getString(R.string.marketpospack5));
                holder.llcancel.setVisibility(View.GONE);
                holder.txtRepair.setText(LoginActivity.getStringResources().getString(R.string.repairLimited));
            }

            // Usage text follows the row position, not the package type: positions 0–3 map to
            // packs 1–4, and every later position maps to pack 5.
            if (position == 0)
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack1));
            else if (position == 1)
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack2));
            else if (position == 2)
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack3));
            else if (position == 3)
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack4));
            else
                holder.tvUsage.setText(LoginActivity.getStringResources().getString(R.string.marketpospack5));


            // A new listener is attached on every bind and captures this row's position and
            // package. Text equal to addmarket opens addUserDialog; anything else opens
            // addMonthToBuyProductDialog. Both get the pack title and 5, 10, 20 or 50 for
            // positions 0–3, and 100 for any later position.
            holder.btnBuy.setOnClickListener(v -> {
                if (holder.btnBuy.getText().equals(LoginActivity.getStringResources().getString(R.string.addmarket))) {
                    if (position == 0) {
                        ((MarketActivity) mContext).addUserDialog(LoginActivity.getStringResources().getString(R.string.marketpospack1),
                                5, pp);
                    } else if (position == 1) {
                        ((MarketActivity) mContext).addUserDialog(LoginActivity.getStringResources().getString(R.string.marketpospack2),
                                10, pp);
                    } else if (position == 2) {
                        ((MarketActivity) mContext).addUserDialog(LoginActivity.getStringResources().getString(R.string.marketpospack3),
                                20, pp);
                    } else if (position == 3)
                        ((MarketActivity) mContext).addUserDialog(LoginActivity.getStringResources().getString(R.string.marketpospack4),
                                50, pp);
                    else
                        ((MarketActivity) mContext).addUserDialog(LoginActivity.getStringResources().getString(R.string.marketpospack5),
                                100, pp);
                } else {
                    if (position == 0) {
                        ((MarketActivity) mContext).addMonthToBuyProductDialog(LoginActivity.getStringResources().getString(R.string.marketpospack1),
                                5, pp);
                    } else if (position == 1) {
                        ((MarketActivity) mContext).addMonthToBuyProductDialog(LoginActivity.getStringResources().getString(R.string.marketpospack2),
                                10, pp);
                    } else if (position == 2) {
                        ((MarketActivity) mContext).addMonthToBuyProductDialog(LoginActivity.getStringResources().getString(R.string.marketpospack3),
                                20, pp);
                    } else if (position == 3) {
                        ((MarketActivity) mContext).addMonthToBuyProductDialog(LoginActivity.getStringResources().getString(R.string.marketpospack4),
                                50, pp);
                    } else {
                        ((MarketActivity) mContext).addMonthToBuyProductDialog(LoginActivity.getStringResources().getString(R.string.marketpospack5),
                                100, pp);
                    }
                }
            });

        } catch (Throwable t) {
            // Throwable is caught so that a failed bind shows a dialog instead of propagating;
            // whatever convertView holds at this point is still returned.
            log.error("getView error. " + t.getMessage(), t);
            AppUtilsKotlinKt.getShowSaveErrorDialog().show((Activity) mContext, t);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    public static final class Holder {
        public TextView txtRepair;
        public TextView tvTitle;
        public TextView tvPrice;
        public TextView tvUsage;
        public LinearLayout llcancel;
        public ImageView imageView;
        public Button btnBuy;
    }
}
