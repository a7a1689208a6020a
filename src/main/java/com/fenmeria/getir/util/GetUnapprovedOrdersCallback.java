/*
 * Turns the gateway's list of orders that wait for approval into local GetirOrder records and
 * upserts each one through util.getirService. onResponse parses the JSON array with the
 * GetirUtil's shared Gson. It copies each order's fields, its client and address, its products and
 * their option categories into the nested GetirOrder types, then stores that order before moving
 * to the next. The GetirUtil passed in supplies gson, getirService and the optional activity used
 * for the failure toast. Transport failures and any error while parsing or mapping are only
 * logged.
 */
package com.fenmeria.getir.util;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.orders.GetirFootOrdersUnapprovedRes;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetUnapprovedOrdersCallback implements Callback {

    /**
     * Shared GetirUtil that supplies the Gson instance, the database service and the Activity,
     * which may be null, for toasts.
     */
    public final GetirUtil util;
    public GetUnapprovedOrdersCallback(GetirUtil util) {

        this.util = util;
    }

    /**
     * Only logs. Nothing is stored and no toast is shown, so the order list keeps its previous
     * contents.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        GetirUtil.log.info("Error -> GetUnapprovedOrders() -> " + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        List<GetirFootOrdersUnapprovedRes> getirFootOrdersUnapprovedResListList;
        // Both checks must pass. A 2xx answer other than 200, such as 204, falls to the inner else
        // and shows the same failure toast as a non-2xx answer. The body is not read on either
        // failure path.
        if (response.isSuccessful()){
            if (response.code() == 200) {
                try {

                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds GetirFootOrdersUnapprovedRes objects instead of plain maps.
                    Type listType = new TypeToken<List<GetirFootOrdersUnapprovedRes>>() {
                    }.getType();
                    // string() reads the whole body, and it can be read only once. If the JSON is
                    // the literal null, the list is null, the toString below throws, and the catch
                    // only logs it.
                    getirFootOrdersUnapprovedResListList = util.gson.fromJson(Objects.requireNonNull(response.body()).string(), listType);

                    GetirUtil.log.info("getUnapprovedOrders Response ->" + getirFootOrdersUnapprovedResListList.toString());

                    // An empty array stores nothing and causes no other change.
                    if (getirFootOrdersUnapprovedResListList.size() > 0)
                        for (GetirFootOrdersUnapprovedRes getirFootOrdersUnapprovedRes : getirFootOrdersUnapprovedResListList){

                            // A fresh record is built for each item and upserted on its own. If
                            // one item throws midway, for example on a missing client or name, the
                            // orders before it are already stored and the rest are skipped.
                            GetirOrder getirOrder = new GetirOrder();

                            getirOrder.setId(getirFootOrdersUnapprovedRes.getId());
                            getirOrder.setStatus(getirFootOrdersUnapprovedRes.getStatus());
                            // Boolean flags are stored as 1 or 0 ints. The eco-friendly and
                            // do-not-knock flags below use the same rule.
                            if (getirFootOrdersUnapprovedRes.isScheduled()) getirOrder.setIsScheduled(1);
                            else getirOrder.setIsScheduled(0);
                            getirOrder.setConfirmationId(getirFootOrdersUnapprovedRes.getConfirmationId());
                            getirOrder.setClientNote(getirFootOrdersUnapprovedRes.getClientNote());
                            getirOrder.setTotalPrice(getirFootOrdersUnapprovedRes.getTotalPrice());
                            getirOrder.setTotalDiscountedPrice(getirFootOrdersUnapprovedRes.getTotalDiscountedPrice());
                            // formatDate turns the gateway's UTC timestamp into "dd-MM-yyyy
                            // HH:mm:ss" in the device's zone. A null date stays null and an
                            // unparseable one becomes "". The seven dates below go through the
                            // same conversion.
                            getirOrder.setCheckoutDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getCheckoutDate()));
                            getirOrder.setScheduledDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getScheduledDate()));
                            getirOrder.setVerifyDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getVerifyDate()));
                            getirOrder.setScheduleVerifiedDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getScheduleVerifiedDate()));
                            getirOrder.setPrepareDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getPrepareDate()));
                            getirOrder.setHandoverDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getHandoverDate()));
                            getirOrder.setReachDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getReachDate()));
                            getirOrder.setDeliverDate(GetirUtil.formatDate(getirFootOrdersUnapprovedRes.getDeliverDate()));
                            getirOrder.setDeliveryType(getirFootOrdersUnapprovedRes.getDeliveryType());
                            if (getirFootOrdersUnapprovedRes.isEcoFriendly()) getirOrder.setIsEcoFriendly(1);
                            else getirOrder.setIsEcoFriendly(0);
                            if (getirFootOrdersUnapprovedRes.isDoNotKnock()) getirOrder.setDoNotKnock(1);
                            else getirOrder.setDoNotKnock(0);
                            getirOrder.setPaymentMethod(getirFootOrdersUnapprovedRes.getPaymentMethod());
                            // Only the getTr() value of the payment method text is kept.
                            getirOrder.setPaymentMethodText(getirFootOrdersUnapprovedRes.getPaymentMethodText().getTr());


                            // Client data goes into its own nested record, which is attached to
                            // the order after the address step.
                            GetirOrder.GetirOrderClient getirOrderClient = new GetirOrder.GetirOrderClient();

                            getirOrderClient.setId(getirFootOrdersUnapprovedRes.getClient().getId());
                            getirOrderClient.setName(getirFootOrdersUnapprovedRes.getClient().getName());
                            getirOrderClient.setClientphonenumber(getirFootOrdersUnapprovedRes.getClient().getClientPhoneNumber());
                            getirOrderClient.setClientunmaskedphonenumber(getirFootOrdersUnapprovedRes.getClient().getClientUnmaskedPhoneNumber());
                            getirOrderClient.setContactphonenumber(getirFootOrdersUnapprovedRes.getClient().getContactPhoneNumber());
                            // The location is read without a null check, unlike the delivery
                            // address below. An order without a location therefore throws and ends
                            // the loop through the catch.
                            getirOrderClient.setLat(getirFootOrdersUnapprovedRes.getClient().getLocation().getLat());
                            getirOrderClient.setLon(getirFootOrdersUnapprovedRes.getClient().getLocation().getLon());

                            // The address fields are copied only when a delivery address is
                            // present; otherwise they are left unset on the client record.
                            if (getirFootOrdersUnapprovedRes.getClient().getDeliveryAddress() != null) {
                                getirOrderClient.setAddress(getirFootOrdersUnapprovedRes.getClient().getDeliveryAddress().getAddress());
                                getirOrderClient.setAptno(getirFootOrdersUnapprovedRes.getClient().getDeliveryAddress().getAptNo());
                                getirOrderClient.setFloor(getirFootOrdersUnapprovedRes.getClient().getDeliveryAddress().getFloor());
                                getirOrderClient.setDoorno(getirFootOrdersUnapprovedRes.getClient().getDeliveryAddress().getDoorNo());
                                getirOrderClient.setDescription(getirFootOrdersUnapprovedRes.getClient().getDeliveryAddress().getDescription());
                            }

                            getirOrder.setGetirOrderClient(getirOrderClient);

                            // The product list is built in full before it is attached to the order
                            // at the end of this item.
                            ArrayList<GetirOrder.GetirOrderProduct> getirOrderProducts = new ArrayList<>();

                            for (GetirFootOrdersUnapprovedRes.Products products : getirFootOrdersUnapprovedRes.getProducts()) {

                                // One flat category list per product. It holds the product's
                                // top-level option categories first, followed by the categories
                                // nested inside their options.
                                ArrayList<GetirOrder.GetirOrderProduct.GetirOrderProductCategory> getirOrderProductCategories = new ArrayList<>();

                                GetirOrder.GetirOrderProduct getirOrderProduct = new GetirOrder.GetirOrderProduct();

                                getirOrderProduct.setId(products.getId());
                                getirOrderProduct.setCount(products.getCount());
                                getirOrderProduct.setProduct(products.getProduct());
                                getirOrderProduct.setChainproduct(products.getChainProduct());
                                getirOrderProduct.setName(products.getName().getTr());
                                getirOrderProduct.setPrice(products.getPrice());
                                getirOrderProduct.setOptionprice(products.getOptionPrice());
                                getirOrderProduct.setPricewithoption(products.getPriceWithOption());
                                getirOrderProduct.setTotalprice(products.getTotalPrice());
                                getirOrderProduct.setTotaloptionprice(products.getTotalOptionPrice());
                                getirOrderProduct.setTotalpricewithoption(products.getTotalPriceWithOption());
                                getirOrderProduct.setNote(products.getNote());

                                // First pass: each top-level option category becomes one
                                // GetirOrderProductCategory, carrying its options with id, getTr()
                                // name and price.
                                if (products.getOptionCategories() != null && products.getOptionCategories().size() > 0)
                                    for (GetirFootOrdersUnapprovedRes.Products.OptionCategories optionCategories : products.getOptionCategories()){

                                        GetirOrder.GetirOrderProduct.GetirOrderProductCategory getirOrderProductCategory = new GetirOrder.GetirOrderProduct.GetirOrderProductCategory();

                                        // The category id comes from getOptionCategory(), not from
                                        // a separate id field.
                                        getirOrderProductCategory.setId(optionCategories.getOptionCategory());
                                        getirOrderProductCategory.setName(optionCategories.getName().getTr());

                                        // A category with null or empty options is still added,
                                        // but its option list is never set.
                                        if (optionCategories.getOptions() != null && optionCategories.getOptions().size() > 0){

                                            ArrayList<GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions> getirOrderProductOptions = new ArrayList<>();

                                            for (GetirFootOrdersUnapprovedRes.Products.OptionCategories.Options options : optionCategories.getOptions()){

                                                GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions getirOrderProductOption = new GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions();

                                                getirOrderProductOption.setId(options.getOption());
                                                getirOrderProductOption.setName(options.getName().getTr());
                                                getirOrderProductOption.setPrice(options.getPrice());

                                                getirOrderProductOptions.add(getirOrderProductOption);
                                            }

                                            getirOrderProductCategory.setGetirOrderProductOptions(getirOrderProductOptions);
                                        }
                                        getirOrderProductCategories.add(getirOrderProductCategory);
                                    }

                                // Second pass over the same categories, reaching the categories
                                // nested inside each option. They are appended after all top-level
                                // ones and keep no link to the option that held them. For example,
                                // with categories A and B where option a1 of A holds category C,
                                // the list ends A, B, C.
                                if (products.getOptionCategories() != null && products.getOptionCategories().size() > 0)
                                    for (GetirFootOrdersUnapprovedRes.Products.OptionCategories optionCategories : products.getOptionCategories()){

                                        if (optionCategories.getOptions() != null && optionCategories.getOptions().size() > 0)
                                            for (GetirFootOrdersUnapprovedRes.Products.OptionCategories.Options options : optionCategories.getOptions()){

                                                if (options.getOptionCategories() != null && options.getOptionCategories().size() > 0)
                                                    for (GetirFootOrdersUnapprovedRes.Products.OptionCategories.Options.OptionCategories2 optionCategories2 : options.getOptionCategories()){

                                                        GetirOrder.GetirOrderProduct.GetirOrderProductCategory getirOrderProductCategory = new GetirOrder.GetirOrderProduct.GetirOrderProductCategory();

                                                        getirOrderProductCategory.setId(optionCategories2.getOptionCategory());
                                                        getirOrderProductCategory.setName(optionCategories2.getName().getTr());

                                                        // Nested categories get their options the same way
                                                        // as the top level. Again, a nested category without
                                                        // options is added with no option list.
                                                        if (optionCategories2.getOptions() != null && optionCategories2.getOptions().size() > 0){

                                                            ArrayList<GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions> getirOrderProductOptions = new ArrayList<>();

                                                            for (GetirFootOrdersUnapprovedRes.Products.OptionCategories.Options.OptionCategories2.Options2 options2 : optionCategories2.getOptions()){

                                                                GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions getirOrderProductOption = new GetirOrder.GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions();

                                                                getirOrderProductOption.setId(options2.getOption());
                                                                getirOrderProductOption.setName(options2.getName().getTr());
                                                                getirOrderProductOption.setPrice(options2.getPrice());

                                                                getirOrderProductOptions.add(getirOrderProductOption);
                                                            }

                                                            getirOrderProductCategory.setGetirOrderProductOptions(getirOrderProductOptions);
                                                        }
                                                        getirOrderProductCategories.add(getirOrderProductCategory);
                                                    }
                                            }
                                    }

                                // The flat list from both passes is attached to the product here,
                                // after both loops.
                                getirOrderProduct.setGetirOrderProductCategories(getirOrderProductCategories);

                                getirOrderProducts.add(getirOrderProduct);
                            }

                            getirOrder.setGetirOrderProducts(getirOrderProducts);

                            // Each order is written as soon as its full tree is built, so a later
                            // failure does not undo it.
                            util.getirService.insertOrUpdateOrder(getirOrder);

                        }

                } catch (Exception e) {
                    // The catch covers parsing, mapping and storing, and any exception ends the
                    // loop for the remaining orders.
                    GetirUtil.log.info("Error -> GetUnapprovedOrders() -> " + e.toString());
                } finally {
                    // Releases the body that string() has already read.
                    Objects.requireNonNull(response.body()).close();
                }
            }
            else if (util.activity != null)
                util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Sipariş Listesi Güncellenemedi", Toast.LENGTH_LONG).show());
        }
        else if (util.activity != null)
            util.activity.runOnUiThread(() -> Toast.makeText(util.activity, "Sipariş Listesi Güncellenemedi", Toast.LENGTH_LONG).show());
        // Runs on every path, so the non-200 branches, which never read the body, still release
        // it.
        Objects.requireNonNull(response.body()).close();
    }
}
