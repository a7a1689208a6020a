/*
 * Wraps the app's calls to the food-order gateway: login, restaurant info and settings, order
 * state changes, cancel reasons and the poll for unapproved orders. Requests are built with OkHttp
 * under getBaseURL() and mostly run asynchronously. Each one carries the token from
 * AppData.GetirToken, or from the request object in the older overloads. The per-action Callback
 * classes and the inline callbacks parse answers with the shared gson, write to settingsService,
 * getirService or AppData, and show toasts when an Activity is set. Order actions through
 * postOrderState, and the String overload of getOrderCancelOptions, also tell the registered
 * observers the outcome. checkAuth or loginGetir must first store a token for the AppData-based
 * requests.
 */
package com.fenmeria.getir.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmeria.cashObserver.CashGetirASyncObserver;
import com.fenmeria.cashObserver.CashGetirSettingsASyncObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.getir.auth.GetirAuthReq;
import com.fenmeria.getir.auth.GetirAuthRes;
import com.fenmeria.getir.dbmodels.GetirRestaurant;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsReq;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelOptionsRes;
import com.fenmeria.getir.order_states.GetirFootOrdersCancelReq;
import com.fenmeria.getir.order_states.GetirFootOrdersPrepareReq;
import com.fenmeria.getir.order_states.GetirFootOrdersPrepareRes;
import com.fenmeria.getir.restaurants.GetirRestaurantInfoReq;
import com.fenmeria.getir.restaurants.GetirRestaurantInfoRes;
import com.fenmeria.model.AppData;
import com.fenmeria.services.GetirService;
import com.fenmeria.services.SettingsService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for the remote food-order gateway. Every request method checks connectivity first and
 * returns silently when offline; the order actions that report to the async observers report
 * "ERROR" instead. Responses arrive on an OkHttp worker thread, so UI work goes
 * through activity.runOnUiThread, and only when an Activity was supplied.
 */
public class GetirUtil {

    /**
     * Reads AppData.isDevUser on every call, so changing the flag affects the next request.
     * Endpoint paths are appended directly and rely on the trailing slash. The system property
     * "getir.baseUrl", when set, takes the place of both hosts (for a stand-in server); it must end
     * with a slash too.
     */
    public static String getBaseURL() {
        String baseUrl = System.getProperty("getir.baseUrl");
        if (baseUrl != null)
            return baseUrl;
        if (AppData.isDevUser)
            return "https://food-external-api-gateway.development.getirapi.com/";
        else
            return "https://food-external-api-gateway.getirapi.com/";
    }

    /**
     * A single static logger; the callback classes in this package log through GetirUtil.log as
     * well.
     */
    public static final Logger log = LoggerFactory.getLogger(GetirUtil.class);

    /**
     * Assigned in inject() from the application's AppComponent; it holds the token, restaurant id
     * and token times.
     */
    @Inject
    public SettingsService settingsService;

    /**
     * Assigned in inject(); the callbacks reach the local order and restaurant tables through this
     * field as util.getirService.
     */
    @Inject
    public GetirService getirService;

    /**
     * One Gson per instance, shared with its callbacks through util.gson.
     */
    public Gson gson = new Gson();

    /**
     * Content type for bodies built from gson output or from literal JSON such as "{}".
     */
    public static final MediaType JSON
            = MediaType.get("application/json; charset=utf-8");

    /**
     * One client per GetirUtil. The static loginGetir creates its own, because it has no instance.
     */
    public OkHttpClient client = new OkHttpClient();

    /**
     * Null when the no-argument constructor is used. In that case every toast and dialog is
     * skipped, and observer results reach the main thread through a Handler instead.
     */
    public Activity activity;

    /**
     * inject() runs first, so the services are in place before any request method is called.
     */
    public GetirUtil(Activity act) {
        inject();
        activity = act;
    }

    public GetirUtil() {
        inject();
    }

    /**
     * Reads AppData.mainApplication.component, so the application object must already be created
     * before any GetirUtil is built.
     */
    public final void inject() {
        AppComponent appComponent = AppData.mainApplication.component;

        settingsService = appComponent.getSettingsService();

        appComponent = AppData.mainApplication.component;

        getirService = appComponent.getGetirService();
    }

    /**
     * Posts authReq as JSON to auth/login. On a 200 answer it keeps the token, restaurant id and
     * token times in AppData and in settings. It returns nothing, tells no observer, and sends
     * nothing when offline.
     */
    public void checkAuth(GetirAuthReq authReq) {
        ConnectivityManager cm = (ConnectivityManager) AppData.mainApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {

            RequestBody body = RequestBody.create(JSON, gson.toJson(authReq));
            Request.Builder builder = new Request.Builder().post(body);
            Request request = builder.url(GetirUtil.getBaseURL() + "auth/login").build();

            Call call = client.newCall(request);

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    log.info("Error -> checkAuth() -> " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    GetirAuthRes getirAuthRes;

                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            try {

                                // A body that does not parse, or parses to null, throws inside the
                                // try and is only logged; AppData keeps the previous token.
                                getirAuthRes = gson.fromJson(response.body().string(), GetirAuthRes.class);

                                AppData.GetirToken = getirAuthRes.getToken();
                                AppData.GetirRestaurantId = getirAuthRes.getRestaurantId();
                                AppData.lastTokenDate = System.currentTimeMillis();
                                AppData.nextTokenDate = System.currentTimeMillis() + 3300000L; //subtract 5 mins from 60 mins

                                // Stored in settings as strings, so they outlive the process. The
                                // two times are kept as decimal millisecond counts.
                                settingsService.insertOrUpdate("GetirToken", AppData.GetirToken);
                                settingsService.insertOrUpdate("GetirRestaurantId", AppData.GetirRestaurantId);
                                settingsService.insertOrUpdate("lastTokenDate", String.valueOf(AppData.lastTokenDate));
                                settingsService.insertOrUpdate("nextTokenDate", String.valueOf(AppData.nextTokenDate));

                                log.info("checkAuth Response -> restaurantId=" + getirAuthRes.getRestaurantId());

                            } catch (Exception err) {
                                log.info("Error -> checkAuth() -> " + err.toString());
                            } finally {
                                // Closes the body that was read; the response.close() below then
                                // runs on every path, including the error branches.
                                response.body().close();
                            }
                        } else
                            log.info("Error -> checkAuth() -> Response Failed -> ResponseCode : " + response.code());
                    } else
                        log.info("Error -> checkAuth() -> Response Unsuccessful");
                    response.close();
                }
            };
            call.enqueue(callback);
        }
    }

    /**
     * Older overload: the token comes from the request object, and the result is only a toast. The
     * String overload at the end of the class uses AppData.GetirToken and reports to observers
     * instead.
     */
    public void setOrderStatusPrepare(GetirFootOrdersPrepareReq getirFootOrdersPrepareReq) {
        ConnectivityManager cm = (ConnectivityManager) AppData.mainApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {

            // OkHttp requires a non-null body for POST, so an empty byte array with no content
            // type is sent.
            RequestBody body = RequestBody.create(null, new byte[0]);
            Request request = new Request.Builder()
                    .addHeader("token", getirFootOrdersPrepareReq.getToken())
                    .post(body)
                    .url(GetirUtil.getBaseURL() + "food-orders/" + getirFootOrdersPrepareReq.getFoodOrderId() + "/prepare")
                    .build();

            Call call = client.newCall(request);

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    log.info("Error -> setOrderStatusPrepare() -> " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    GetirFootOrdersPrepareRes getirFootOrdersPrepareRes;

                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            try {

                                getirFootOrdersPrepareRes = gson.fromJson(response.body().string(), GetirFootOrdersPrepareRes.class);

                                log.info("setOrderStatusPrepare Response ->" + getirFootOrdersPrepareRes.toString());

                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        Toast.makeText(activity, "Siparişin Hazırlanıyor Durumuna Alındı", Toast.LENGTH_LONG).show();
                                    });
                                }

                            } catch (Exception e) {
                                log.info("Error -> setOrderStatusPrepare() -> " + e.toString());
                            } finally {
                                response.body().close();
                            }
                        } else {
                            if (activity != null) {
                                activity.runOnUiThread(() -> Toast.makeText(activity, "Siparişin Hazırlanıyor Durumuna Alınamadı", Toast.LENGTH_LONG).show());
                            }
                        }
                    } else if (activity != null) {
                        activity.runOnUiThread(() -> Toast.makeText(activity, "Siparişin Hazırlanıyor Durumuna Alınamadı", Toast.LENGTH_LONG).show());
                    }
                    response.close();
                }
            };
            call.enqueue(callback);
        }
    }

    /**
     * Older overload: a GET of the order's cancel reasons that shows them as a pick list when an
     * Activity is set. Without one, or on a non-200 answer, the reasons are only logged or
     * dropped, and no observer is told.
     */
    public void getOrderCancelOptions(GetirFootOrdersCancelOptionsReq getirFootOrdersCancelOptionsReq) {
        ConnectivityManager cm = (ConnectivityManager) AppData.mainApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {

            Request request = new Request.Builder().addHeader("token", getirFootOrdersCancelOptionsReq.getToken()).url(GetirUtil.getBaseURL() + "food-orders/" + getirFootOrdersCancelOptionsReq.getFoodOrderId() + "/cancel-options").build();
            Call call = client.newCall(request);

            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    log.info("Error -> getOrderCancelOptions() -> " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    List<GetirFootOrdersCancelOptionsRes> getirFootOrdersCancelOptionsResList;

                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            try {

                                Type listType = new TypeToken<List<GetirFootOrdersCancelOptionsRes>>() {
                                }.getType();
                                getirFootOrdersCancelOptionsResList = gson.fromJson(response.body().string(), listType);

                                if (activity != null) {
                                    activity.runOnUiThread(() -> {
                                        // Items keep the order of the response list, so the tapped
                                        // index maps back to the same element when the cancel
                                        // request is built.
                                        CharSequence[] cs = new CharSequence[getirFootOrdersCancelOptionsResList.size()];
                                        for (int i = 0; i < getirFootOrdersCancelOptionsResList.size(); i++) {
                                            cs[i] = getirFootOrdersCancelOptionsResList.get(i).getReason().getTr();
                                        }
                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog);
                                        builder.setTitle("Sipariş İptal Seçenekleri");
                                        // Picking a reason opens a confirmation dialog. Its
                                        // positive button cancels the order with that reason; its
                                        // negative one re-requests cancel options for the same
                                        // order id, using the current AppData.GetirToken.
                                        builder.setItems(cs, (dialog, which) -> {
                                            int selected = which;
                                            AlertDialog.Builder Builder = new AlertDialog.Builder(activity);
                                            Builder.setTitle("Uyarı");
                                            Builder.setMessage("Seçilen Sebep; " + cs[selected] + "." + "\n\n" + "Bu sebebi kullanarak siparişi iptal etmek istediğinize emin misiniz?");
                                            Builder.setIcon(android.R.drawable.ic_menu_info_details);
                                            Builder.setPositiveButton("İptal Et", (dialog1, whichMethod) -> {
                                                GetirFootOrdersCancelReq cancelReq = new GetirFootOrdersCancelReq();
                                                cancelReq.setFoodOrderId(getirFootOrdersCancelOptionsReq.getFoodOrderId());
                                                // Sends the id of the chosen reason; the other Body
                                                // argument is null.
                                                cancelReq.body = new GetirFootOrdersCancelReq.Body(null, getirFootOrdersCancelOptionsResList.get(selected).getId());
                                                setOrderStatusCanceled(cancelReq);
                                            });

                                            Builder.setNegativeButton("Geri", (dialog12, which1) -> getOrderCancelOptions(new GetirFootOrdersCancelOptionsReq(AppData.GetirToken, getirFootOrdersCancelOptionsReq.getFoodOrderId())));
                                            AlertDialog alert = Builder.create();
                                            alert.show();
                                        });
                                        // The empty listener just lets the button dismiss the pick
                                        // list.
                                        builder.setNeutralButton("Menüye Başa Dön", (dialog, whichButton) -> {
                                        });

                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    });
                                }

                                log.info("Response ->" + getirFootOrdersCancelOptionsResList.toString());
                            } catch (Exception e) {
                                log.info("Error -> getOrderCancelOptions() -> " + e.toString());
                            } finally {
                                response.body().close();
                            }
                        }
                    }
                    // Non-200 answers reach this line with no toast or log; the whole response is
                    // closed on every path.
                    response.close();
                }
            };
            call.enqueue(callback);
        }
    }

    /**
     * A GET of restaurants using the request's token; with a null token nothing is sent. On 200 it
     * upserts status, average preparation time, name, id and courier flag, then shows a toast. The
     * open, close and courier callbacks call it to refresh local data after a change.
     */
    public void getRestaurantInfo(GetirRestaurantInfoReq getirRestaurantInfoReq) {
        ConnectivityManager cm = (ConnectivityManager) AppData.mainApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            if (getirRestaurantInfoReq.getToken() != null) {
                Request.Builder builder = new Request.Builder()
                        .addHeader("token", getirRestaurantInfoReq.getToken());
                Request request = builder.url(GetirUtil.getBaseURL() + "restaurants").build();

                Call call = client.newCall(request);

                Callback callback = new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        log.info("Error -> getRestaurantInfo() -> " + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        GetirRestaurantInfoRes getirRestaurantInfoRes;

                        if (response.isSuccessful()) {
                            if (response.code() == 200) {
                                try {

                                    getirRestaurantInfoRes = gson.fromJson(response.body().string(), GetirRestaurantInfoRes.class);

                                    GetirRestaurant getirRestaurant = new GetirRestaurant();

                                    getirRestaurant.status = getirRestaurantInfoRes.getStatus();
                                    getirRestaurant.averagepreparationtime = getirRestaurantInfoRes.getAveragePreparationTime();
                                    getirRestaurant.name = getirRestaurantInfoRes.getName();
                                    getirRestaurant.id = getirRestaurantInfoRes.getId();

                                    // The courier flag is stored as 1 or 0.
                                    if (getirRestaurantInfoRes.isCourierAvailable()) getirRestaurant.iscourieravailable = 1;
                                    else getirRestaurant.iscourieravailable = 0;

                                    getirService.insertOrUpdateRestInfo(getirRestaurant);

                                    log.info("getRestaurantInfo Response ->" + getirRestaurantInfoRes.toString());

                                    if (activity != null) {
                                        activity.runOnUiThread(() -> Toast.makeText(activity, "Restoran Bilgileri Güncellendi", Toast.LENGTH_LONG).show());
                                    }

                                } catch (Exception e) {
                                    log.info("Error -> getRestaurantInfo() -> " + e.toString());
                                } finally {
                                    response.body().close();
                                }
                            }
                        }
                        response.close();
                    }
                };
                call.enqueue(callback);
            }
        }


    }

    /**
     * Logs in synchronously with the app key stored under "GetirAppSecretKey" and
     * AppData.GetirRestaurantSecretKey, keeps the token the way checkAuth does, then fetches the
     * restaurant and upserts it through getirService. True only when both answers are 200. Runs on
     * the calling thread, so callers use a worker thread.
     */
    public static boolean loginGetir(GetirService getirService, Context context) {
        // Offline returns false before any settings read or request.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected())
            return false;

        SettingsService settingsService = AppData.mainApplication.component.getSettingsService();
        Gson gson = new Gson();
        OkHttpClient client = new OkHttpClient();
        GetirAuthReq authReq = new GetirAuthReq(settingsService.getValue("GetirAppSecretKey"), AppData.GetirRestaurantSecretKey);

        try {
            Request request = new Request.Builder().post(RequestBody.create(JSON, gson.toJson(authReq))).url(GetirUtil.getBaseURL() + "auth/login").build();
            GetirAuthRes getirAuthRes;
            // try-with-resources closes the response even on the early return false.
            try (Response response = client.newCall(request).execute()) {
                // Only an exact 200 counts. Any other code returns false with AppData left
                // untouched.
                if (response.code() != 200) {
                    log.info("Error -> loginGetir() -> Response Failed -> ResponseCode : " + response.code());
                    return false;
                }
                getirAuthRes = gson.fromJson(response.body().string(), GetirAuthRes.class);
            }

            // The token is kept only after the login response is closed. A later failure in the
            // restaurants call returns false but leaves this new token saved.
            AppData.GetirToken = getirAuthRes.getToken();
            AppData.GetirRestaurantId = getirAuthRes.getRestaurantId();
            AppData.lastTokenDate = System.currentTimeMillis();
            AppData.nextTokenDate = System.currentTimeMillis() + 3300000L;
            settingsService.insertOrUpdate("GetirToken", AppData.GetirToken);
            settingsService.insertOrUpdate("GetirRestaurantId", AppData.GetirRestaurantId);
            settingsService.insertOrUpdate("lastTokenDate", String.valueOf(AppData.lastTokenDate));
            settingsService.insertOrUpdate("nextTokenDate", String.valueOf(AppData.nextTokenDate));

            // Uses the token just stored, so the restaurant is fetched with the new login.
            Request infoRequest = new Request.Builder().addHeader("token", AppData.GetirToken).url(GetirUtil.getBaseURL() + "restaurants").build();
            try (Response response = client.newCall(infoRequest).execute()) {
                if (response.code() != 200) {
                    log.info("Error -> loginGetir() -> restaurants -> ResponseCode : " + response.code());
                    return false;
                }
                GetirRestaurantInfoRes getirRestaurantInfoRes = gson.fromJson(response.body().string(), GetirRestaurantInfoRes.class);

                GetirRestaurant getirRestaurant = new GetirRestaurant();
                getirRestaurant.status = getirRestaurantInfoRes.getStatus();
                getirRestaurant.averagepreparationtime = getirRestaurantInfoRes.getAveragePreparationTime();
                getirRestaurant.name = getirRestaurantInfoRes.getName();
                getirRestaurant.id = getirRestaurantInfoRes.getId();
                getirRestaurant.iscourieravailable = getirRestaurantInfoRes.isCourierAvailable() ? 1 : 0;
                getirService.insertOrUpdateRestInfo(getirRestaurant);
            }
            log.info("loginGetir Response -> restaurantId=" + AppData.GetirRestaurantId);
            return true;
        } catch (Exception e) {
            log.info("Error -> loginGetir() -> " + e.toString());
            return false;
        }
    }

    /**
     * Uses the same connectivity test as the older methods, which still repeat it inline.
     */
    public final boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppData.mainApplication.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Passes the result of an order action to the async observers ("OK " + action or "ERROR") on
     * the UI thread, since the observers are screens.
     */
    public final void reportToObservers(String param) {
        // Falls back to a main-Looper Handler so observers run on the main thread even without an
        // Activity.
        if (activity != null)
            activity.runOnUiThread(() -> notifyObservers(param));
        else
            new Handler(Looper.getMainLooper()).post(() -> notifyObservers(param));
    }

    /**
     * Sends one state change of an order: POST food-orders/{foodOrderId}/{path} with the current
     * AppData.GetirToken in the "token" header. The answer goes to callback when one is given (it
     * shows the toasts), then the observers hear "OK " + action on an exact 200 and "ERROR" on
     * anything else, a transport error or no network, so a waiting screen always gets an answer.
     */
    public final void postOrderState(String foodOrderId, String path, RequestBody body, Callback callback, String action) {
        // Offline answers ERROR at once; the given callback is not invoked.
        if (!isConnected()) {
            reportToObservers("ERROR");
            return;
        }
        Request request = new Request.Builder()
                .addHeader("token", AppData.GetirToken)
                .post(body)
                .url(GetirUtil.getBaseURL() + "food-orders/" + foodOrderId + "/" + path)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null)
                    callback.onFailure(call, e);
                else
                    log.info("Error -> " + action + "() -> " + e.toString());
                reportToObservers("ERROR");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The outcome is fixed by the status code before the callback runs. Callbacks
                // catch their own parse errors, so a 200 with malformed JSON still reports "OK " +
                // action; only an IOException thrown out of onResponse turns it into ERROR.
                boolean ok = response.code() == 200;
                try {
                    if (callback != null)
                        callback.onResponse(call, response);
                    else
                        response.close();
                } catch (IOException e) {
                    log.info("Error -> " + action + "() -> " + e.toString());
                    ok = false;
                }
                reportToObservers(ok ? "OK " + action : "ERROR");
            }
        });
    }

    public void setOrderStatusVerified(String foodOrderId) {
        postOrderState(foodOrderId, "verify", RequestBody.create(null, new byte[0]), new SetOrderStatusVerifiedCallback(this), "setOrderStatusVerified");
    }

    public void setScheduledOrderStatusVerified(String foodOrderId) {
        postOrderState(foodOrderId, "verify-scheduled", RequestBody.create(null, new byte[0]), new VerifyScheduledOrderCallback(this), "setScheduledOrderStatusVerified");
    }

    /**
     * No callback is passed, so this overload shows no toast; only the observers hear the result.
     */
    public void setOrderStatusPrepare(String foodOrderId) {
        postOrderState(foodOrderId, "prepare", RequestBody.create(null, new byte[0]), null, "setOrderStatusPrepare");
    }

    public void setOrderStatusHandovered(String foodOrderId) {
        postOrderState(foodOrderId, "handover", RequestBody.create(null, new byte[0]), new SetOrderStatusHandoveredCallback(this), "setOrderStatusHandovered");
    }

    public void setOrderStatusDelivered(String foodOrderId) {
        postOrderState(foodOrderId, "deliver", RequestBody.create(null, new byte[0]), new SetOrderStatusDeliveredCallback(this), "setOrderStatusDelivered");
    }

    /**
     * Cancels the order with the reason and note of getirFootOrdersCancelReq.body, sent as JSON.
     */
    public void setOrderStatusCanceled(GetirFootOrdersCancelReq getirFootOrdersCancelReq) {
        postOrderState(getirFootOrdersCancelReq.getFoodOrderId(), "cancel", RequestBody.create(JSON, gson.toJson(getirFootOrdersCancelReq.body)), new SetOrderStatusCanceledCallback(this), "setOrderStatusCanceled");
    }

    /**
     * Fetches the cancel reasons of an order into AppData.getirFootOrdersCancelledResList (the
     * previous reasons are replaced) and reports "OK getOrderCancelOptions", or "ERROR".
     */
    public void getOrderCancelOptions(String foodOrderId) {
        if (!isConnected()) {
            reportToObservers("ERROR");
            return;
        }
        // Uses the token in AppData, unlike the older overload, which takes it from its request
        // object.
        Request request = new Request.Builder().addHeader("token", AppData.GetirToken).url(GetirUtil.getBaseURL() + "food-orders/" + foodOrderId + "/cancel-options").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log.info("Error -> getOrderCancelOptions() -> " + e.toString());
                reportToObservers("ERROR");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = "ERROR";
                // Any code other than 200 reports ERROR and leaves the previous list untouched.
                if (response.code() == 200) {
                    try {
                        Type listType = new TypeToken<List<GetirFootOrdersCancelOptionsRes>>() {
                        }.getType();
                        List<GetirFootOrdersCancelOptionsRes> options = gson.fromJson(response.body().string(), listType);
                        // The list is cleared before addAll. If the JSON is the literal null,
                        // addAll throws after the clear, so the list ends empty and ERROR is
                        // reported.
                        AppData.getirFootOrdersCancelledResList.clear();
                        AppData.getirFootOrdersCancelledResList.addAll(options);
                        result = "OK getOrderCancelOptions";
                    } catch (Exception e) {
                        log.info("Error -> getOrderCancelOptions() -> " + e.toString());
                    }
                }
                // The response is closed before observers are told, so their work never keeps the
                // connection open.
                response.close();
                reportToObservers(result);
            }
        });
    }

    /**
     * Sends one restaurant request (method and path under the base URL) with the current
     * AppData.GetirToken; the answer goes to callback. Nothing is sent without a network.
     */
    public final void sendRestaurantRequest(String method, String path, RequestBody body, Callback callback) {
        // Offline returns without calling callback, so that Callback class never hears about the
        // attempt.
        if (!isConnected())
            return;
        Request request = new Request.Builder()
                .addHeader("token", AppData.GetirToken)
                .method(method, body)
                .url(GetirUtil.getBaseURL() + path)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public void setRestaurantStatusOpen() {
        // Open, close and the two courier calls send an empty JSON object as their body.
        sendRestaurantRequest("PUT", "restaurants/status/open", RequestBody.create(JSON, "{}"), new SetRestaurantStatusOpenCallback(this));
    }

    public void setRestaurantStatusClose() {
        sendRestaurantRequest("PUT", "restaurants/status/close", RequestBody.create(JSON, "{}"), new SetRestaurantStatusCloseCallback(this));
    }

    public void setCourierServiceEnabled() {
        sendRestaurantRequest("POST", "restaurants/courier/enable", RequestBody.create(JSON, "{}"), new SetCourierServiceEnabledCallback(this));
    }

    public void setCourierServiceDisabled() {
        sendRestaurantRequest("POST", "restaurants/courier/disable", RequestBody.create(JSON, "{}"), new SetCourierServiceDisabledCallback(this));
    }

    public void setRestaurantAvgPreparationTime(int minutes) {
        // minutes is written as a bare JSON number; 25 gives {"averagePreparationTime":25}.
        sendRestaurantRequest("PUT", "restaurants/average-preparation-time", RequestBody.create(JSON, "{\"averagePreparationTime\":" + minutes + "}"), new SetRestaurantAvgPreparationTimeCallback(this));
    }

    /**
     * Fetches the orders that wait for approval; GetUnapprovedOrdersCallback stores them.
     */
    public void getUnapprovedOrders() {
        // POST with an empty JSON object; GetUnapprovedOrdersCallback parses and stores the
        // answer.
        sendRestaurantRequest("POST", "food-orders/periodic/unapproved", RequestBody.create(JSON, "{}"), new GetUnapprovedOrdersCallback(this));
    }

    /**
     * Parses a UTC timestamp with exactly three millisecond digits and a literal Z, then prints it
     * in the device's zone, because destdf has no zone set. A 12:00:00.000Z time reads 15:00:00 on
     * a device at UTC+3. Null gives null; a string without the milliseconds fails to parse and
     * gives "". New formatters are built on each call because SimpleDateFormat is not thread-safe
     * and callers run on OkHttp threads.
     */
    public static String formatDate(String date) {
        String outputDate = null;
        if (date != null) {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat srcdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            srcdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            SimpleDateFormat destdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            try {
                outputDate = destdf.format(srcdf.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
                outputDate = "";
            }
        }

        return outputDate;
    }

    /**
     * Iterates AppData.mCashGetirAsyncObservers in place. reportToObservers calls it on the main
     * thread.
     */
    public void notifyObservers(String param) {
        for (CashGetirASyncObserver cashGetirASyncObserver : AppData.mCashGetirAsyncObservers) {
            cashGetirASyncObserver.onDataChangedFromGetirAsync(param);
        }
    }

    /**
     * Same pattern for AppData.mCashGetirSettingsAsyncObservers, the settings observers.
     */
    public void notifySettings(String param) {
        for (CashGetirSettingsASyncObserver cashGetirSettingsASyncObserver : AppData.mCashGetirSettingsAsyncObservers) {
            cashGetirSettingsASyncObserver.onDataChangedFromGetirAsync(param);
        }
    }

}
