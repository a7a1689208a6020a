/*
 * Turns an order event, identified by a cloud operation code, into device feedback.
 * createNotification picks a branch by which build flavor's description equals "reposPlay" and
 * checks that event's setting. It then either posts a detailed notification through
 * pushNotification or only beeps and vibrates through notificationSoundAndVibrate. Every setting
 * is read from SettingsService as a string and counts as on only when it equals "true". Both paths
 * end in playBeep and vibrate, which keep throttle stamps in AppData so that each fires at most
 * once per five seconds. One instance is shared through getInstance.
 */
package com.fenmeria.cloud.repositories;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealTableHistory;
import com.fenmeria.model.Order;
import com.fenmeria.services.MealService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.TableService;
import com.fenmeria.services.UserService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import com.fenmeria.util.ViewUtilsKt;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushOrderNotificationManager {
    /**
     * Filled once by the constructor from the application component. Settings supply every on/off
     * flag, meals decide whether the kitchen is involved, tables supply table names, and users
     * resolve who took an order.
     */
    public final SettingsService settingsService;
    public final MealService mealService;
    public final TableService tableService;
    public final UserService userService;

    public static final LoggerUtil logger = new LoggerUtil(PushOrderNotificationManager.class);
    // Source of notification ids, seeded from the clock so that ids differ across process restarts.
    private static final AtomicInteger notificationIds = new AtomicInteger((int) System.currentTimeMillis());
    /**
     * Used for string resources, system services and the media player. Through the singleton, the
     * context given to the first getInstance call is the one kept.
     */
    public final Context mcontext;
    /**
     * Formats order created or completed times as year-month-day followed by 24-hour time,
     * appended to the localized "order date" label.
     */
    public final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static PushOrderNotificationManager instance;

    /**
     * Serves as both the id and the visible name of the notification channel, and is also passed
     * to the notification builder.
     */
    public final String channelId = Constants.NotificationChannelsID.REPOS_CLOUD_DATA_SYNC.getCode();

    /**
     * AppData.mainApplication.component must already be set up, because all four services are
     * pulled from it here. The context is only stored.
     */
    public PushOrderNotificationManager(Context context) {
        settingsService = AppData.mainApplication.component.getSettingsService();
        mealService = AppData.mainApplication.component.getMealService();
        tableService = AppData.mainApplication.component.getTableService();
        userService = AppData.mainApplication.component.getUserService();

        this.mcontext = context;
    }

    /**
     * The method is synchronized, so concurrent first calls still build one instance. The context
     * argument of any later call is ignored.
     */
    public static synchronized PushOrderNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushOrderNotificationManager(context);
        }
        return instance;
    }

    /**
     * Does nothing when the stored context is null. Within a flavor, an actionId that no branch
     * lists produces neither a notification nor a sound. The first flavor group that matches wins,
     * so the kitchen and waiter branches run only when none of the four descriptions tested first
     * equals "reposPlay".
     */
    public final void createNotification(Order order, int actionId) {
        logger.flowMethodObject("createNotification", "", Order.class, order.getId(), false);

        if (mcontext != null) {
            if ("reposPlay".equals(Constants.FlavorType.REPOS.getDescription())
                    || "reposPlay".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
                    || "reposPlay".equals(Constants.FlavorType.BUPOS.getDescription())
                    || "reposPlay".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription())) {
                logger.flowMethodObject("createNotificationForCash", "action -> " + actionId + " ", Order.class, order.getId(), false);
                if (actionId == Constants.CloudOperationType.INSERT.getCode()) {
                    // Each event kind needs its own toggle to be "true". After that,
                    // notificationWithDetail chooses between a full notification and a bare sound
                    // and vibration.
                    if (settingsService.getValue("notificationOnInsertWaiter") != null && settingsService.getValue("notificationOnInsertWaiter").equals("true")) {
                        if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {
                            // A non-table order is labelled with its completion time. A table
                            // order is labelled with the table name fetched by its table history
                            // id, and on insert a table order already in the completed state gets
                            // nothing.
                            if (order.getOrderType() != Constants.OrderType.TABLE_ORDER.getCode()) {
                                pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderinsert), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                            } else {
                                if (order.getOrderState() != Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                    MealTableHistory tableHistory = tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                    pushNotification(Constants.CloudRequestType.INSERT_TABLE_ORDER.getCode(), mcontext.getString(R.string.notification_orderinsert), mcontext.getString(R.string.tableName) + tableHistory.getTableName());
                                }
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }
                } else if (actionId == Constants.CloudOperationType.UPDATE.getCode()) {
                    if (settingsService.getValue("notificationOnUpdateWaiter") != null && settingsService.getValue("notificationOnUpdateWaiter").equals("true")) {
                        if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {

                            List<Order.EditHistory> ehList = order.getEditHistoryList();
                            // Only the last edit history entry decides the case. An empty history
                            // gives -1.
                            Integer detailCode = (!ehList.isEmpty()) ? ehList.get(ehList.size() - 1).getDetailCode() : -1;

                            if (detailCode == Constants.OrderDetailCode.ORDER_COMPLETED.getCode()) {
                                // Order type 3 takes the table-name text. A completed order of
                                // that type is pushed as PAYMENT, which pushNotification adds no
                                // "Message" extra for. Other types show the completion time.
                                if (order.getOrderType() == 3) {
                                    MealTableHistory tableHistory = tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                    pushNotification(Constants.CloudRequestType.PAYMENT.getCode(), mcontext.getString(R.string.OrderState_Completed), mcontext.getString(R.string.tableName) + tableHistory.getTableName());
                                } else {
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_UPDATE.getCode(), mcontext.getString(R.string.OrderState_Completed), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                }
                            } else {
                                if (order.getOrderType() == 3) {
                                    MealTableHistory tableHistory = tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                    pushNotification(Constants.CloudRequestType.UPDATE_TABLE_ORDER.getCode(), mcontext.getString(R.string.notification_orderupdate), mcontext.getString(R.string.tableName) + tableHistory.getTableName());
                                } else {
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_UPDATE.getCode(), mcontext.getString(R.string.notification_orderupdate), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                }
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }
                } else if (actionId == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()) {
                    if (settingsService.getValue("notificationOnReadyPartial") != null && settingsService.getValue("notificationOnReadyPartial").equals("true")) {
                        if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {

                            if (order.getOrderType() == 3) {
                                MealTableHistory tableHistory = tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready), mcontext.getString(R.string.tableName) + tableHistory.getTableName());
                            } else {
                                // Partial-ready and all-ready pushes for non-table orders use the
                                // creation time, where the insert and update branches use the
                                // completion time.
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }
                } else if (actionId == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()) {
                    if (settingsService.getValue("notificationOnReadyAll") != null && settingsService.getValue("notificationOnReadyAll").equals("true")) {
                        if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {

                            if (order.getOrderType() == 3) {
                                MealTableHistory tableHistory = tableService.getTableHistoryWithHID(order.getTableHistoryId());
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready), mcontext.getString(R.string.tableName) + tableHistory.getTableName());
                            } else {
                                pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }
                }
            } else if ("reposPlay".equals(Constants.FlavorType.KITCHEN.getDescription())) {
                logger.flowMethodObject("createNotificationForKitchen", "action -> " + actionId + " ", Order.class, order.getId(), false);

                // The kitchen is only notified when a meal of the order goes to the kitchen printer
                boolean isNeedNotificationForKitchen = false;
                // Scans every item. A MEAL item is looked up by its own id; any other item is
                // checked through the meal id of each of its products. A meal the service does not
                // return is skipped. The flag, once set, stays set, and the loop runs to the end.
                for (Order.OrderItem orderItem : order.getOrderItemList()) {
                    if (orderItem.getType() == Constants.ProductType.MEAL.getCode()) {
                        long id = orderItem.getItemId();
                        Meal meal = mealService.getMeal(id);
                        if (meal != null) {
                            if (meal.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()
                                    || meal.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()) {
                                isNeedNotificationForKitchen = true;
                            }
                        }
                    } else {
                        for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
                            long id = orderItemProduct.getMealId();
                            Meal meal = mealService.getMeal(id);

                            if (meal != null) {
                                if (meal.getPrinterSelection() == Constants.MealPrinterSelection.KITCHEN_PRINTER.getCode()
                                        || meal.getPrinterSelection() == Constants.MealPrinterSelection.CASH_AND_KITCHEN_PRINTER.getCode()) {
                                    isNeedNotificationForKitchen = true;
                                }
                            }
                        }
                    }

                }

                if (isNeedNotificationForKitchen) {
                    logger.flowMethodObject("createNotificationForKitchen", "isNeedNotificationForKitchen -> yes ", Order.class, order.getId(), false);
                    if (actionId == Constants.CloudOperationType.INSERT.getCode()) {
                        if (settingsService.getValue("notificationOnInsertKitchen") != null && settingsService.getValue("notificationOnInsertKitchen").equals("true")) {
                            if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {
                                // Both order kinds push the same text with the creation time; only
                                // a table order already completed is skipped. All kitchen pushes
                                // use the QUICKORDER_INSERT code, so pushNotification tags them
                                // "Notification_OnlineCashOrder".
                                if (order.getOrderType() != Constants.OrderType.TABLE_ORDER.getCode()) {
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderinsert), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                                } else {
                                    if (order.getOrderState() != Constants.OrderState.ORDER_COMPLETED.getCode()) {
                                        pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderinsert), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                                    }
                                }
                            } else {
                                notificationSoundAndVibrate();
                            }
                        }
                    } else if (actionId == Constants.CloudOperationType.UPDATE.getCode() || actionId == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode() || actionId == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()) {
                        // Here the detail flag is tested before the update toggle. With detail
                        // off, sound and vibration run even when notificationOnUpdateKitchen is
                        // off. With detail on and the toggle off, nothing happens.
                        if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {
                            if (settingsService.getValue("notificationOnUpdateKitchen") != null && settingsService.getValue("notificationOnUpdateKitchen").equals("true")) {

                                List<Order.EditHistory> ehList = order.getEditHistoryList();
                                Integer detailCode = (!ehList.isEmpty()) ? ehList.get(ehList.size() - 1).getDetailCode() : -1;

                                // A deletion always pushes. A completion also needs
                                // AppData.notificationOnCompleteKitchen. The four edit and add
                                // codes push "updated", and any other last code, including -1 for
                                // an empty history, pushes nothing.
                                if (detailCode == Constants.OrderDetailCode.DELETED.getCode()) {
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.OrderState_Canceled), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCreated()));
                                } else if (detailCode == Constants.OrderDetailCode.ORDER_COMPLETED.getCode()) {
                                    if (AppData.notificationOnCompleteKitchen) {
                                        pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.OrderState_Completed), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                    }
                                } else if (detailCode == Constants.OrderDetailCode.EDITED.getCode() || detailCode == Constants.OrderDetailCode.ORDER_ADDED.getCode() ||
                                        detailCode == Constants.OrderDetailCode.IKRAM_ADDED.getCode() || detailCode == Constants.OrderDetailCode.IKRAM_EDITED.getCode()) {
                                    pushNotification(Constants.CloudRequestType.QUICKORDER_INSERT.getCode(), mcontext.getString(R.string.notification_orderupdate), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                                }
                            }
                        } else {
                            notificationSoundAndVibrate();
                        }
                    }
                } else {
                    logger.flowMethodObject("createNotificationForKitchen", "isNeedNotificationForKitchen -> no ", Order.class, order.getId(), false);
                }
            } else if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription())) {
                logger.flowMethodObject("createNotificationForWaiter", "action -> " + actionId + " ", Order.class, order.getId(), false);
                // Inserts never notify in this flavor.
                if (actionId == Constants.CloudOperationType.INSERT.getCode()) {
                    return;
                }

                // Unless all waiters are notified, only the waiter who took the order is
                if (settingsService.getValue("notificationWaiterAll") == null || !settingsService.getValue("notificationWaiterAll").equals("true")) {
                    // With no stored user id nothing is shown. The stored value is parsed as a
                    // long, so it must be decimal digits. Example: if the order's user history
                    // resolves to user 7, a stored "7" continues and a stored "8" returns.
                    if (settingsService.getValue("lastUserIdLogged") == null) {
                        return;
                    }
                    long hid = order.getUserHistoryId();
                    if (userService.getUserHistoryWithHID(hid).getUserId() != Long.parseLong(settingsService.getValue("lastUserIdLogged"))) {
                        return;
                    }
                }

                if (actionId == Constants.CloudOperationType.UPDATE_ORDER_ITEM.getCode()) {
                    if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {
                        // A table history id of -1 or 0 takes the time text and skips the table
                        // lookup.
                        if (order.getTableHistoryId() == -1 || order.getTableHistoryId() == 0) {
                            pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                        } else {
                            MealTableHistory tableHistory = tableService.getTableHistoryWithHID(order.getTableHistoryId());
                            pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode(), mcontext.getString(R.string.notification_orderpartialready), mcontext.getString(R.string.tableName) + tableHistory.getTableName());
                        }
                    } else {
                        notificationSoundAndVibrate();
                    }
                } else if (actionId == Constants.CloudOperationType.UPDATE_ORDER_ITEM_ALL.getCode()) {
                    if (settingsService.getValue("notificationWithDetail") != null && settingsService.getValue("notificationWithDetail").equals("true")) {
                        if (order.getTableHistoryId() == -1 || order.getTableHistoryId() == 0) {
                            pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready), mcontext.getString(R.string.orderDate) + dateFormatter.format(order.getCompleted()));
                        } else {
                            MealTableHistory tableHistory = tableService.getTableHistoryWithHID(order.getTableHistoryId());
                            pushNotification(Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode(), mcontext.getString(R.string.notification_orderready), mcontext.getString(R.string.tableName) + tableHistory.getTableName());
                        }
                    } else {
                        notificationSoundAndVibrate();
                    }
                }

            }
        }
    }

    /**
     * Sound and vibration are decided separately, each only on an exact "true", and each still
     * passes through its own five-second throttle.
     */
    public final void notificationSoundAndVibrate() {
        if (settingsService.getValue("notificationWithSound") != null && settingsService.getValue("notificationWithSound").equals("true")) {
            playBeep();
        }
        if (settingsService.getValue("notificationWithVibration") != null && settingsService.getValue("notificationWithVibration").equals("true")) {
            vibrate();
        }
    }

    public final void playBeep() {
        // A stamp of 0 is moved five seconds ahead, so the very first call plays nothing. Example:
        // a first call at time t sets the stamp to t+5000, and t+5000 < t fails. A call at t+6000
        // passes, plays, and moves the stamp to t+11000.
        if (AppData.lastSyncDateForPlayBeep.get() == 0) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000);
        }
        if (AppData.lastSyncDateForPlayBeep.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForPlayBeep.set(System.currentTimeMillis() + 5000);
            // Plays the system default notification sound on the notification stream. prepare()
            // loads it synchronously before start.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mPlayer = new MediaPlayer();

            try {
                mPlayer.setDataSource(mcontext, notification);
                mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

                mPlayer.prepare();

                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = new MediaPlayer();
                }
                mPlayer.setVolume(1.0f, 1.0f);
                // No reference to the player is kept, so releasing it when playback ends is what
                // frees it.
                mPlayer.setOnCompletionListener(mp -> mp.release());
                mPlayer.start();

            } catch (IOException e) {
                // An IOException from setDataSource or prepare releases the player and is logged.
                // The stamp has already moved, so the next attempt waits five seconds.
                mPlayer.release();
                final String errorMsg = Util.getErrorMsg(e);
                logger.recordException("playBeep ", errorMsg, e);
            }
        }
    }

    /**
     * actionID is a cloud request type code that only selects the "Message" extra. title and
     * detailInfo become the notification's title and text. Any exception is logged and swallowed,
     * so the caller never learns that no notification was posted.
     */
    public final void pushNotification(int actionID, String title, String detailInfo) {
        logger.method("pushNotification", "action -> " + actionID + " title -> " + title + " detailInfo ->  " + detailInfo + " ", false);



        try {
            Intent intentActivity = new Intent(mcontext, LoginActivity.class);

            // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and closes the
            // activities above it, instead of stacking a new one.
            intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The four quick-order and kitchen codes map to "Notification_OnlineCashOrder", and
            // the two table codes and REQUESTEDPAYMENT map to "Notification_TableOrder". Any other
            // code, such as PAYMENT, adds no extra.
            if (actionID == Constants.CloudRequestType.QUICKORDER_INSERT.getCode() ||
                    actionID == Constants.CloudRequestType.QUICKORDER_UPDATE.getCode() ||
                    actionID == Constants.CloudRequestType.KITCHEN_UPDATE_ALL.getCode() ||
                    actionID == Constants.CloudRequestType.KITCHEN_UPDATE_SINGLE.getCode()) {
                intentActivity.putExtra("Message", "Notification_OnlineCashOrder");
            } else if (actionID == Constants.CloudRequestType.INSERT_TABLE_ORDER.getCode() || actionID == Constants.CloudRequestType.UPDATE_TABLE_ORDER.getCode() || actionID == Constants.CloudRequestType.REQUESTEDPAYMENT.getCode()) {
                intentActivity.putExtra("Message", "Notification_TableOrder");
            }


            // The notification only opens the login screen when the app is not running
            PendingIntent intent = null;
            if (!Util.isAppRunning(mcontext)) {
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
                // PendingIntent, whose extras are replaced by the latest push. FLAG_IMMUTABLE
                // meets the mutability flag that newer Android versions require. While the app
                // runs, no content intent is attached.
                intent = PendingIntent.getActivity(mcontext, 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }


            NotificationManager notificationManager = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Notification channels exist only from Android O. The channel is deleted and
                // created again on every push, using the settings read below.
                notificationManager.deleteNotificationChannel(channelId);

                // The id doubles as the user-visible channel name.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);

                notificationChannel.enableLights(true);


                notificationChannel.setLightColor(Color.RED);


                // The four branches below apply identical settings. One of them runs only when
                // both flags hold exactly "true" or "false". Otherwise, for example with a null
                // setting, the channel keeps its other constructor defaults.
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setSound(null, null);

                // Sound and vibration are played by the app itself, so the channel stays silent
                if ("true".equals(settingsService.getValue("notificationWithSound")) &&
                        "true".equals(settingsService.getValue("notificationWithVibration"))) {
                    // Vibration is set to a zero-length pattern and switched off. Badges and a Do
                    // Not Disturb bypass are requested.
                    notificationChannel.setVibrationPattern(new long[]{0L});


                    notificationChannel.enableVibration(false);


                    notificationChannel.setShowBadge(true);


                    notificationChannel.setBypassDnd(true);
                } else if ("true".equals(settingsService.getValue("notificationWithSound")) && "false".equals(settingsService.getValue("notificationWithVibration"))) {

                    notificationChannel.setVibrationPattern(new long[]{0L});


                    notificationChannel.enableVibration(false);


                    notificationChannel.setShowBadge(true);


                    notificationChannel.setBypassDnd(true);
                } else if ("false".equals(settingsService.getValue("notificationWithSound")) && "true".equals(settingsService.getValue("notificationWithVibration"))) {

                    notificationChannel.setVibrationPattern(new long[]{0L});


                    notificationChannel.enableVibration(false);


                    notificationChannel.setShowBadge(true);


                    notificationChannel.setBypassDnd(true);
                } else if ("false".equals(settingsService.getValue("notificationWithSound")) && "false".equals(settingsService.getValue("notificationWithVibration"))) {

                    notificationChannel.setVibrationPattern(new long[]{0L});


                    notificationChannel.enableVibration(false);


                    notificationChannel.setShowBadge(true);

                    notificationChannel.setBypassDnd(true);
                }

                // Registers the channel before the notification that names it is built.
                notificationManager.createNotificationChannel(notificationChannel);
            }




            // Priority MAX covers devices before O, where no channel applies. InboxStyle repeats
            // the detail text as the expanded line. The notification cancels itself when tapped
            // and is stamped with the current time.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mcontext, channelId)
                    .setSmallIcon(ViewUtilsKt.getSmallIconForNotification())
                    .setColor(861702074)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentText(detailInfo)
                    .setStyle(new NotificationCompat.InboxStyle()
                            .addLine(detailInfo))
                    .setContentIntent(intent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setChannelId(channelId);

            // In every branch the notification itself is silenced with an empty vibration pattern
            // and no sound, and playBeep and vibrate supply the feedback under their throttles. If
            // either flag is neither exactly "true" nor "false", for example null, no branch runs
            // and neither is played.
            if ("true".equals(settingsService.getValue("notificationWithSound")) &&
                    "true".equals(settingsService.getValue("notificationWithVibration"))) {
                mBuilder.setVibrate(new long[]{0L});
                mBuilder.setSound(null);
                playBeep();
                vibrate();
            } else if ("true".equals(settingsService.getValue("notificationWithSound")) && "false".equals(settingsService.getValue("notificationWithVibration"))) {

                mBuilder.setVibrate(new long[]{0L});
                mBuilder.setSound(null);
                playBeep();
            } else if ("false".equals(settingsService.getValue("notificationWithSound")) && "true".equals(settingsService.getValue("notificationWithVibration"))) {

                mBuilder.setVibrate(new long[]{0L});
                mBuilder.setSound(null);
                vibrate();
            } else if ("false".equals(settingsService.getValue("notificationWithSound")) && "false".equals(settingsService.getValue("notificationWithVibration"))) {

                mBuilder.setVibrate(new long[]{0L});
                mBuilder.setSound(null);
            }

            // The id comes from a counter, so each push keeps its own notification.
            int notificationId = notificationIds.incrementAndGet();
            // The seed is the clock truncated to an int and may be negative. incrementAndGet wraps
            // on overflow, and notify takes any int id.
            notificationManager.notify(notificationId, mBuilder.build());
        } catch (Exception e) {
            logger.recordException("pushNotification ", Util.getErrorMsg(e), e);
        }

    }

    /**
     * Uses the same throttle as playBeep, with its own AppData stamp, so a first call never
     * vibrates and later calls vibrate at most once per five seconds.
     */
    public final void vibrate() {
        if (AppData.lastSyncDateForVibrate.get() == 0) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000);
        }

        if (AppData.lastSyncDateForVibrate.get() < System.currentTimeMillis()) {
            AppData.lastSyncDateForVibrate.set(System.currentTimeMillis() + 5000);
            Vibrator vibrator = (Vibrator) mcontext.getSystemService(Context.VIBRATOR_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A single pulse of 1000 ms at the default amplitude. cancel() first stops any
                // vibration still running, so the new pulse starts cleanly.
                final VibrationEffect vibrationEffect = VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE);
                vibrator.cancel();
                vibrator.vibrate(vibrationEffect);
            } else {
                // Devices before O have no VibrationEffect, so they use the duration-only call for
                // the same 1000 ms.
                vibrator.vibrate(1000);
            }
        }
    }
}
