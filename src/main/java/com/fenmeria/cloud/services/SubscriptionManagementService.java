/*
 * Keeps the locally stored store subscriptions and the per-user licenses in step with each other.
 * Subscriptions come in two families, selected by an integer type: admin subscriptions, with
 * monthly and yearly SKUs, and waiter subscriptions, with WAITER_1, WAITER_2, WAITER_3 and
 * WAITER_5 SKUs. Each lookup loads the full subscription list from the play store manager service
 * and filters it by SKU family and end date. Insert and update compute an end date by stepping the
 * purchase time forward in whole periods. The license methods turn those subscriptions into active
 * or inactive user licenses, and startAutoAssignSubscriptionsForWaiter ties the two together.
 * Every write uses the LOCALDB data operation action.
 */
package com.fenmeria.cloud.services;

import com.fenmeria.cloud.dagger.DaggerAppComponent;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.PlayStoreManager;
import com.fenmeria.model.User;
import com.fenmeria.model.UserLicense;
import com.fenmeria.services.OrderService;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.PlayStoreManagerServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.fenmeria.services.UserLicenseServiceImp;
import com.fenmeria.services.UserService;
import com.fenmeria.services.UserServiceImpl;
import com.fenmeria.util.LoggerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public final class SubscriptionManagementService {
  public static final LoggerUtil log = new LoggerUtil(SubscriptionManagementService.class);
  /**
   * Service references taken once from the application's Dagger component in the constructor and
   * shared by all methods; none are reassigned.
   */
  public final OrderService orderService;
  public final UserService userService;
  public final SettingsService settingsService;
  public final PlayStoreManagerServiceImpl playStoreManagerService;
  public final UserLicenseServiceImp userLicenseService;

  /**
   * Requires AppData.mainApplication.component to be set and to be a DaggerAppComponent before
   * construction; otherwise the casts or dereferences fail here.
   */
  public SubscriptionManagementService() {
    log.flow("SubscriptionManagementService", "create");
    settingsService = ((DaggerAppComponent) AppData.mainApplication.component).getSettingsService();
    orderService = ((DaggerAppComponent) AppData.mainApplication.component).getOrderService();
    userService = ((DaggerAppComponent) AppData.mainApplication.component).getUserService();
    userLicenseService = ((DaggerAppComponent) AppData.mainApplication.component).getUserLicenseService();
    playStoreManagerService = ((DaggerAppComponent) AppData.mainApplication.component).getPlayStoreManagerService();
  }

  /**
   * Turns a list of subscriptions into a number of waiter seats by summing a weight per SKU:
   * WAITER_1 adds 1, WAITER_2 adds 2, WAITER_3 adds 3 and WAITER_5 adds 500. For example, one
   * WAITER_1 and one WAITER_3 give 4. Admin SKUs add nothing.
   */
  public static Integer calculateSubscribeUserCount(final ArrayList<PlayStoreManager> activeSubscriptions, final int type) {
    int subscribeCount = 0;
    // For any type other than WAITER the list is not read and the result is 0. With type WAITER a
    // null list throws.
    if (type == Constants.SubscriptionType.WAITER.getCode()) {
      for (PlayStoreManager manager : activeSubscriptions) {
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())) {
          subscribeCount = subscribeCount + 1;
        }
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())) {
          subscribeCount = subscribeCount + 2;
        }
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())) {
          subscribeCount = subscribeCount + 3;
        }
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
          // A single WAITER_5 entry yields 500 seats, which in
          // startAutoAssignSubscriptionsForWaiter covers every enabled waiter unless there are
          // more than 500.
          subscribeCount = subscribeCount + 500;
        }
      }
    }

    return subscribeCount;
  }

  /**
   * Deletes stored subscriptions of one family by SKU. Admin SKUs are removed whatever their end
   * date. Waiter SKUs are removed only once their end date plus a grace period has passed.
   */
  public final void deletAllSubscription(int type) {
    log.method("deletAllSubscription", "Type : " + type, false);
    final ArrayList<PlayStoreManager> activeSubscriptions = playStoreManagerService.getPlayStoreManagerList();
    Calendar current = Calendar.getInstance();
    for (PlayStoreManager manager : activeSubscriptions) {
      if (type == Constants.SubscriptionType.ADMIN.getCode()) {
        // No end date check in this branch: every admin monthly or yearly entry is deleted.
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
            || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
            || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
          log.method("deletAllSubscription", "Sku : " + manager.getSubscriptionSku() +
                  "startDate : " + manager.getPurchasedDate() + "EnDate : " + manager.getPurchaseEndDate(), false);
          playStoreManagerService.delete(manager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
        }
      } else if (type == Constants.SubscriptionType.WAITER.getCode()) {
        // grace period after the end date before a waiter subscription is removed
        long graceDateLen = 604800000L;
        // The grace period is 604800000 ms, which is seven days, or 300000 ms, which is five
        // minutes, for dev users. The dev value shortens testing cycles.
        if (AppData.isDevUser){
          graceDateLen = 300000L;
        }
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
          // Example: an end date of 1,000,000 ms and a seven-day grace delete the entry only once
          // now exceeds 605,800,000 ms. If the end date is exactly at the limit, the entry is
          // kept.
          if (manager.getPurchaseEndDate().getTime() + graceDateLen < current.getTimeInMillis()) {
            log.method("deletAllSubscription", "Sku : " + manager.getSubscriptionSku() +
                "startDate : " + manager.getPurchasedDate() + " EnDate : " + manager.getPurchaseEndDate(), false);
            playStoreManagerService.delete(manager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
          }
        }
      }
    }
  }

  /**
   * Removes subscriptions whose end date is older than a family-specific grace period. Admin
   * entries get 129600000 ms, which is 36 hours. Waiter entries get 604800000 ms, which is seven
   * days. Entries of the other family are left alone.
   */
  public final void deleteOutofDateSubscription(final int type) {
    log.method("deletOutofDateSubscription", "Type : " + type, false);
    final ArrayList<PlayStoreManager> activeSubscriptions = playStoreManagerService.getPlayStoreManagerList();
    Calendar current = Calendar.getInstance();
    // grace period after the end date before an admin subscription is removed
    long graceDateLen = 129600000L;
    // Dev users get a 90000 ms, or 90-second, admin grace, so expiry can be exercised quickly.
    if (AppData.isDevUser) {
      graceDateLen = 90000L;
    }
    for (PlayStoreManager manager : activeSubscriptions) {
      if (type == Constants.SubscriptionType.ADMIN.getCode()) {
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
            || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
            || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())
        ) {
          // Deletion is strict: the end date plus the grace must be earlier than the time captured
          // once before the loop.
          if (manager.getPurchaseEndDate().getTime() + graceDateLen < current.getTimeInMillis()) {
            log.method("deletOutofDateSubscription", "Sku : " + manager.getSubscriptionSku() +
                "startDate : " + manager.getPurchasedDate() + " EnDate : " + manager.getPurchaseEndDate(), false);
            playStoreManagerService.delete(manager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
          }
        }
      } else if (type == Constants.SubscriptionType.WAITER.getCode()) {
        // Recomputed on every loop pass. It matches the waiter grace in deletAllSubscription:
        // seven days, or five minutes for dev users.
        long graceWaiterDateLen = 604800000L;
        if (AppData.isDevUser){
          graceWaiterDateLen = 300000L;
        }
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
            || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
          if (manager.getPurchaseEndDate().getTime() + graceWaiterDateLen < current.getTimeInMillis()) {
            log.method("deletOutofDateSubscription", "Sku : " + manager.getSubscriptionSku() +
                "startDate : " + manager.getPurchasedDate() + " EnDate : " + manager.getPurchaseEndDate(), false);
            playStoreManagerService.delete(manager.getSubscriptionSku(), Constants.DataOperationAction.LOCALDB.getAction());
          }
        }
      }
    }
  }

  /**
   * Returns a new list with every subscription of the requested family whose end date lies
   * strictly in the future, in the stored order. An unknown type or an empty store yields an empty
   * list, never null.
   */
  public final ArrayList<PlayStoreManager> getActiveSubscriptions(int type) {
    final ArrayList<PlayStoreManager> activeSubscriptions = playStoreManagerService.getPlayStoreManagerList();
    ArrayList<PlayStoreManager> activeStoreManagers = new ArrayList<>();
    if (activeSubscriptions.size() > 0) {
      Calendar today = Calendar.getInstance();
      for (PlayStoreManager manager : activeSubscriptions) {
        if (type == Constants.SubscriptionType.ADMIN.getCode()) {
          if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
            // An end date equal to the current millisecond counts as expired. No grace period
            // applies here, unlike the delete methods.
            if (manager.getPurchaseEndDate().getTime() > today.getTimeInMillis()) {
              activeStoreManagers.add(manager);
            }
          }
        } else if (type == Constants.SubscriptionType.WAITER.getCode()) {
          if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
            if (manager.getPurchaseEndDate().getTime() > today.getTimeInMillis()) {
              activeStoreManagers.add(manager);
            }
          }
        }
      }
    }
    log.method("getActiveSubscription", String.valueOf(activeStoreManagers), false);
    return activeStoreManagers;
  }

  /**
   * Same filter as getActiveSubscriptions, but it stops at the first match in stored order. It
   * returns null when nothing of the family is active.
   */
  public final PlayStoreManager getFirstActiveSubscription(int type) {
    final ArrayList<PlayStoreManager> activeSubscriptions = playStoreManagerService.getPlayStoreManagerList();
    PlayStoreManager activeStoreManager = null;
    if (activeSubscriptions.size() > 0) {
      Calendar today = Calendar.getInstance();
      for (PlayStoreManager manager : activeSubscriptions) {
        if (type == Constants.SubscriptionType.ADMIN.getCode()) {
          if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
            if (manager.getPurchaseEndDate().getTime() > today.getTimeInMillis()) {
              activeStoreManager = manager;
              break;
            }
          }
        } else if (type == Constants.SubscriptionType.WAITER.getCode()) {
          if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
            if (manager.getPurchaseEndDate().getTime() > today.getTimeInMillis()) {
              activeStoreManager = manager;
              break;
            }
          }
        }
      }
    }
    log.method("getFirstActiveSubscription", String.valueOf(activeStoreManager), false);
    return activeStoreManager;
  }

  /**
   * Stores a new subscription whose end date is the first period boundary after now, counted from
   * the purchase time unixMilliSecond. The purchased date is the purchase time. The update date is
   * the wall clock at insert time.
   */
  public final void insertSubscription(String sku, String email, long unixMilliSecond, String orderId, int type) {
    log.method("insertSubscription", "Sku : " + sku + " gpa : " + orderId, false);
    PlayStoreManager manager = new PlayStoreManager();
    long id = -1L;
    manager.setId(id);
    manager.setMasterMail(AppData.masterMail);
    manager.setSubscriptionSku(sku);
    Date now = new Date(unixMilliSecond);
    manager.setPurchasedDate(now);
    // The purchase time and the update time can differ: the first comes from the caller, the
    // second is the moment of insertion.
    manager.setPurchaseUpdateDate(new Date());
    Calendar startCalendarDate = Calendar.getInstance();
    Calendar currentCalendarDate = Calendar.getInstance();
    Date startDate = new Date(unixMilliSecond);
    startCalendarDate.setTime(startDate);
    // advance the start date by whole periods until it passes the current time
    while (startCalendarDate.compareTo(currentCalendarDate) < 0) {
      // Yearly SKUs step 12 months and every other SKU steps one month; dev users step 30 or 5
      // minutes instead. Example, monthly: purchase Jan 10 and now Mar 20 give Feb 10, then Mar
      // 10, then Apr 10 as the end. A purchase time already in the future skips the loop, so the
      // end equals the purchase time.
      if (sku.equals(Constants.ReposSubScriptions.YEARLY.getDescription()) || sku.equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
        if (AppData.isDevUser) {
          startCalendarDate.add(Calendar.MINUTE, 30);
        } else {
          int m = Calendar.MONTH;
          // Calendar.add clamps the day to the month length. Jan 31 plus one month gives Feb 28 or
          // 29, and later steps keep that smaller day: Mar 28, Apr 28, and so on.
          startCalendarDate.add(m, 12);
        }
      } else {
        if (AppData.isDevUser) {
          startCalendarDate.add(Calendar.MINUTE, 5);
        } else {
          int m = Calendar.MONTH;
          startCalendarDate.add(m, 1);
        }
      }
    }
    // The end is the first boundary that is equal to or after the instant captured in
    // currentCalendarDate.
    long endDate = startCalendarDate.getTimeInMillis();
    Date end_Date = new Date(endDate);
    manager.setPurchaseEndDate(end_Date);
    manager.setSubscriptionType(type);
    manager.setGbaNumber(orderId);
    manager.setPurchasedEmail(email);
    playStoreManagerService.insert(manager, Constants.DataOperationAction.LOCALDB.getAction());
  }

  /**
   * Same filter as getFirstActiveSubscription, reduced to a yes or no. The break ends the scan at
   * the first active entry.
   */
  public final boolean isActiveSubscriptionExist(int type) {
    final ArrayList<PlayStoreManager> activeSubscriptions = playStoreManagerService.getPlayStoreManagerList();
    boolean activeEsits = false;
    if (activeSubscriptions.size() > 0) {
      Calendar today = Calendar.getInstance();
      for (PlayStoreManager manager : activeSubscriptions) {
        if (type == Constants.SubscriptionType.ADMIN.getCode()) {
          if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.MONTHLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.MONTHLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.YEARLY.getDescription())
              || manager.getSubscriptionSku().equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
            if (manager.getPurchaseEndDate().getTime() > today.getTimeInMillis()) {
              activeEsits = true;
              break;
            }
          }
        } else if (type == Constants.SubscriptionType.WAITER.getCode()) {
          if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())
              || manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
            if (manager.getPurchaseEndDate().getTime() > today.getTimeInMillis()) {
              activeEsits = true;
              break;
            }
          }
        }
      }
    }
    log.method("isActiveSubscriptionExist", String.valueOf(activeEsits), false);
    return activeEsits;
  }

  /**
   * Looks the SKU up directly. Any stored entry counts, whether or not it has expired.
   */
  public final boolean isSubscriptionExist(String sku) {
    PlayStoreManager obj = playStoreManagerService.getPlayStoreManager(sku);
    log.method("isSubscriptionExist", "Sku : " + sku + " exizt : " + (obj != null), false);
    return obj != null;
  }

  /**
   * Reports whether the stored entry for the SKU differs from the caller's data. A missing entry
   * always gives false. A null email or orderId throws before anything is compared.
   */
  public final boolean isSubscriptionNeedUpdate(String sku, String email, String orderId, boolean end) {
    PlayStoreManager obj = playStoreManagerService.getPlayStoreManager(sku);
    if (obj != null) {
      boolean emailNeedUpdate = !email.equals(obj.getPurchasedEmail());
      boolean edDateNeedUpdate = false;
      Calendar currentDate = Calendar.getInstance();
      currentDate.setTime(new Date());
      // Dropping milliseconds makes "now" compare at whole-second precision against the stored end
      // date.
      currentDate.set(Calendar.MILLISECOND, 0);
      if (end) {
        if (currentDate.getTime().compareTo(obj.getPurchaseEndDate()) > 0) {
          edDateNeedUpdate = true;
        }
      }
      boolean gpaNeedUpdate = !orderId.equals(obj.getGbaNumber());

      // Checked in this order: an expired end date (only when end is true), then a different order
      // id, then a different email. Any one of them returns true.
      if (edDateNeedUpdate) {
        return true;
      } else if (gpaNeedUpdate) {
        return true;
      } else {
        return emailNeedUpdate;
      }
    }
    return false;
  }

  /**
   * Activates and tags with the SKU every license of the type's roles. Admin covers the ADMIN and
   * CASH_REGISTER roles; waiter covers the WAITER role. An update is written only when the active
   * flag or the SKU actually changes.
   */
  public final void setSubscribeAllUser(int type, String sku) {
    final ArrayList<UserLicense> licenseList = userLicenseService.getUserLicenseList();
    for (UserLicense getLicense : licenseList) {
      if (type == Constants.SubscriptionType.ADMIN.getCode()) {
        // The role codes are compared with ==, so a match depends on the two values being the same
        // object.
        if (getLicense.getUserRoleCode() == Constants.RoleCode.ADMIN.getDescription()
            || getLicense.getUserRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
          // Any value other than 1 is treated as inactive and set to 1, together with the SKU.
          if (getLicense.getLicenseActive() != 1) {
            getLicense.setLicenseActive(1);
            getLicense.setSubscriptionManagerSku(sku);
            userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
          } else {
            // An already active license is rewritten only when its SKU differs. A null stored SKU
            // throws here.
            if (!getLicense.getSubscriptionManagerSku().equals(sku)) {
              getLicense.setSubscriptionManagerSku(sku);
              userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
            }
          }
        }
      } else if (type == Constants.SubscriptionType.WAITER.getCode()) {
        if (getLicense.getUserRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
          if (getLicense.getLicenseActive() != 1) {
            getLicense.setLicenseActive(1);
            getLicense.setSubscriptionManagerSku(sku);
            userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
          } else {
            if (!getLicense.getSubscriptionManagerSku().equals(sku)) {
              getLicense.setSubscriptionManagerSku(sku);
              userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
            }
          }
        }
      }
    }
  }

  /**
   * Single-user form of setSubscribeAllUser, for any role. A user without a license is ignored,
   * and a write happens only when something changes.
   */
  public final void setSubscribeUser(long userID, String sku) {
    UserLicense getLicense = userLicenseService.getUserLicenseByUserId(userID);
    if (getLicense != null) {
      if (getLicense.getLicenseActive() != 1) {
        getLicense.setLicenseActive(1);
        getLicense.setSubscriptionManagerSku(sku);
        userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
      } else {
        if (!getLicense.getSubscriptionManagerSku().equals(sku)) {
          getLicense.setSubscriptionManagerSku(sku);
          userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
        }
      }
    }
  }

  /**
   * Shares the waiter seats among enabled waiters, then re-syncs admin licenses. Seats come from
   * calculateSubscribeUserCount over the active waiter subscriptions. Waiters who already hold an
   * active license are served first, then waiters with an inactive license. Everyone left over is
   * unset. Finally, if an admin subscription is active, every admin and cash register license gets
   * its SKU.
   */
  public final void startAutoAssignSubscriptionsForWaiter() {
    final ArrayList<PlayStoreManager> activeSubscriptions = getActiveSubscriptions(Constants.SubscriptionType.WAITER.getCode());
    // Seat budget. For example, an active WAITER_2 plus WAITER_1 gives 3, so at most three waiters
    // enter manageingUserList.
    int userSubscriptionCount = calculateSubscribeUserCount(activeSubscriptions, Constants.SubscriptionType.WAITER.getCode());
    ArrayList<User> manageingUserList = new ArrayList<>();
    ArrayList<User> waitingUserList = new ArrayList<>();
    // Only enabled users (enabled == 1) take part. Reversing the list decides which waiters win
    // when seats run short.
    ArrayList<User> usersList = ((UserServiceImpl) userService).getUserList(Constants.RoleCode.WAITER.getDescription());
    ArrayList<User> waiters = new ArrayList<>();
    for (User u : usersList) {
      if (u.getEnabled() == 1) {
        waiters.add(u);
      }
    }
    Collections.reverse(waiters);
    // already licensed waiters are served first, then unlicensed ones
    for (User u : waiters) {
      // First pass: active licenses use up seats before any inactive one. This way current holders
      // keep their seats when capacity shrinks.
      UserLicense userLicense = userLicenseService.getUserLicenseByUserId(u.getId());
      if (userLicense != null) {
        if (userLicense.getLicenseActive() == 1) {
          if (userSubscriptionCount > 0) {
            manageingUserList.add(u);
            userSubscriptionCount--;
          }
        }
      }
    }
    // Second pass: waiters whose licenseActive is exactly 0 take the remaining seats. Waiters
    // without a license, or with any other flag value, are never picked.
    for (User u : waiters) {
      UserLicense userLicense = userLicenseService.getUserLicenseByUserId(u.getId());
      if (userLicense != null) {
        if (userLicense.getLicenseActive() == 0) {
          if (userSubscriptionCount > 0) {
            manageingUserList.add(u);
            userSubscriptionCount--;
          }
        }
      }

    }
    // Every enabled waiter not picked above goes to waitingUserList, matched by id. This includes
    // waiters without a license, for whom unsetSubscribeUser later does nothing.
    for (User u : waiters) {
      boolean contain = false;
      for (User mu : manageingUserList) {
        if (mu.getId() == u.getId()) {
          contain = true;
        }
      }
      if (!contain) {
        waitingUserList.add(u);
      }
    }
    // Per-SKU counters cap assignments at 1 for WAITER_1, 2 for WAITER_2 and 3 for WAITER_3,
    // across all entries of the same SKU. WAITER_5 has no counter.
    int count_WAITER_1 = 0;
    int count_WAITER_2 = 0;
    int count_WAITER_3 = 0;
    for (User u : manageingUserList) {
      // For each picked user, subscriptions are scanned in the stored order. The first SKU that
      // still has room handles the user, and the break moves on to the next user. A SKU whose
      // counter is full is skipped and the scan continues.
      for (PlayStoreManager manager : activeSubscriptions) {
        if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_1.getDescription())) {
          // The license is fetched again for each matching SKU. Only a licenseActive of 1 gets
          // setSubscribeUser and bumps the counter.
          if (count_WAITER_1 < 1) {
            UserLicense userLicense = userLicenseService.getUserLicenseByUserId(u.getId());
            if (userLicense != null) {
              if (userLicense.getLicenseActive() == 1) {
                setSubscribeUser(userLicense.getUserId(), manager.getSubscriptionSku());
                count_WAITER_1++;
                break;
              } else {
                // A picked user whose license is 0 goes to unsetSubscribeUser. For an inactive
                // license that only clears a non-empty SKU, so the user stays inactive, and no
                // counter is used.
                if (userLicense.getLicenseActive() == 0) {
                  unsetSubscribeUser(userLicense.getUserId());
                  break;
                }
              }
            }
          }
        } else if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_2.getDescription())) {
          if (count_WAITER_2 < 2) {
            UserLicense userLicense = userLicenseService.getUserLicenseByUserId(u.getId());
            if (userLicense != null) {
              if (userLicense.getLicenseActive() == 1) {
                setSubscribeUser(userLicense.getUserId(), manager.getSubscriptionSku());
                count_WAITER_2++;
                break;
              } else {
                if (userLicense.getLicenseActive() == 0) {
                  unsetSubscribeUser(userLicense.getUserId());
                  break;
                }
              }
            }
          }
        } else if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_3.getDescription())) {
          if (count_WAITER_3 < 3) {
            UserLicense userLicense = userLicenseService.getUserLicenseByUserId(u.getId());
            if (userLicense != null) {
              if (userLicense.getLicenseActive() == 1) {
                setSubscribeUser(userLicense.getUserId(), manager.getSubscriptionSku());
                count_WAITER_3++;
                break;
              } else {
                if (userLicense.getLicenseActive() == 0) {
                  unsetSubscribeUser(userLicense.getUserId());
                  break;
                }
              }
            }
          }
        } else if (manager.getSubscriptionSku().equals(Constants.ReposSubScriptions.WAITER_5.getDescription())) {
          // Unlimited: every active-licensed user reaching a WAITER_5 entry is assigned its SKU.
          UserLicense userLicense = userLicenseService.getUserLicenseByUserId(u.getId());
          if (userLicense != null) {
            if (userLicense.getLicenseActive() == 1) {
              setSubscribeUser(userLicense.getUserId(), manager.getSubscriptionSku());
              break;
            } else {
              if (userLicense.getLicenseActive() == 0) {
                unsetSubscribeUser(userLicense.getUserId());
                break;
              }
            }
          }
        }
      }
    }
    // Users left without a seat are unset. Their license may be deactivated depending on
    // isWaiterLicenceEnable in unsetSubscribeUser.
    for (User u : waitingUserList) {
      unsetSubscribeUser(u.getId());
    }
    // Uses the first active admin subscription in stored order. With none active, admin licenses
    // are left unchanged.
    PlayStoreManager admin = getFirstActiveSubscription(Constants.SubscriptionType.ADMIN.getCode());
    if (admin != null) {
      String sku = admin.getSubscriptionSku();
      setSubscribeAllUser(Constants.SubscriptionType.ADMIN.getCode(), sku);
    }

  }

  /**
   * Reverse of setSubscribeAllUser for the type's roles: every matching license ends with an empty
   * SKU. An active license is also deactivated only under a condition. For admin, that is an order
   * count above Constants.ORDERSIZELIMITPLAYSTORE; for waiter, isWaiterLicenceEnable returning
   * true.
   */
  public final void unsetSubscribeAllUser(int type) {
    final ArrayList<UserLicense> licenseList = userLicenseService.getUserLicenseList();
    for (UserLicense getLicense : licenseList) {
      if (type == Constants.SubscriptionType.ADMIN.getCode()) {
        if (getLicense.getUserRoleCode() == Constants.RoleCode.ADMIN.getDescription()
            || getLicense.getUserRoleCode() == Constants.RoleCode.CASH_REGISTER.getDescription()) {
          if (getLicense.getLicenseActive() == 1) {
            // When the order count is at or below the limit, an admin or cash register license
            // stays active and only loses its SKU.
            if (((SettingsServiceImpl) settingsService).getOrderCount() > Constants.ORDERSIZELIMITPLAYSTORE) {
              getLicense.setLicenseActive(0);
              getLicense.setSubscriptionManagerSku("");
              userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
            } else {
              // The update is written only if the SKU is not already empty, which avoids a write
              // when nothing changed.
              if (!getLicense.getSubscriptionManagerSku().equals("")) {
                getLicense.setSubscriptionManagerSku("");
                userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
              }
            }
          } else {
            if (!getLicense.getSubscriptionManagerSku().equals("")) {
              getLicense.setSubscriptionManagerSku("");
              userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
            }
          }
        }
      } else if (type == Constants.SubscriptionType.WAITER.getCode()) {
        if (getLicense.getUserRoleCode() == Constants.RoleCode.WAITER.getDescription()) {
          if (getLicense.getLicenseActive() == 1) {
            // Same pattern for waiters, gated by the order service instead of the order count.
            if (((OrderServiceImpl) orderService).isWaiterLicenceEnable()) {
              getLicense.setLicenseActive(0);
              getLicense.setSubscriptionManagerSku("");
              userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
            } else {
              if (!getLicense.getSubscriptionManagerSku().equals("")) {
                getLicense.setSubscriptionManagerSku("");
                userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
              }
            }
          } else {
            if (!getLicense.getSubscriptionManagerSku().equals("")) {
              getLicense.setSubscriptionManagerSku("");
              userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
            }
          }
        }
      }
    }
  }

  /**
   * Single-user, waiter-style unset used by startAutoAssignSubscriptionsForWaiter. It deactivates
   * only when isWaiterLicenceEnable is true; otherwise it just clears the SKU. A missing license
   * is ignored.
   */
  public final void unsetSubscribeUser(long userid) {
    UserLicense getLicense = userLicenseService.getUserLicenseByUserId(userid);
    if (getLicense != null) {
      if (getLicense.getLicenseActive() == 1) {
        // Whatever the user's role, this gate comes from the order service, not from the settings
        // order count that unsetSubscribeAllUser uses for admins.
        if (((OrderServiceImpl) orderService).isWaiterLicenceEnable()) {
          getLicense.setLicenseActive(0);
          getLicense.setSubscriptionManagerSku("");
          userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
        } else {
          if (!getLicense.getSubscriptionManagerSku().equals("")) {
            getLicense.setSubscriptionManagerSku("");
            userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
          }
        }
      } else {
        if (!getLicense.getSubscriptionManagerSku().equals("")) {
          getLicense.setSubscriptionManagerSku("");
          userLicenseService.update(getLicense, Constants.DataOperationAction.LOCALDB.getAction());
        }
      }
    }
  }

  /**
   * Rewrites the stored entry for the SKU from a fresh object that keeps the stored id and master
   * mail. Email and order id are taken from the caller; when they match, the stored value is
   * copied, which ends in the same result. Nothing happens when the SKU is not stored.
   */
  public final void updateSubscription(String sku, String email, long unixMilliSecond, String orderId, int type, boolean isSubScribeRenew) {
    log.method("updateSubscription", "Sku : " + sku + " gpa : " + orderId, false);
    PlayStoreManager playStoreManager = playStoreManagerService.getPlayStoreManager(sku);
    PlayStoreManager obj = new PlayStoreManager();
    // All writes happen inside this check, so an unknown SKU leaves the store untouched.
    if (playStoreManager != null) {
      if (!email.equals(playStoreManager.getPurchasedEmail())) {
        obj.setPurchasedEmail(email);
      } else {
        obj.setPurchasedEmail(playStoreManager.getPurchasedEmail());
      }

      Calendar currentDate = Calendar.getInstance();
      currentDate.setTime(new Date());
      currentDate.set(Calendar.MILLISECOND, 0);
      // The end date is recomputed only when a renewal is signalled and the stored end date lies
      // in the past, compared at whole seconds. Otherwise the stored end and update dates are
      // carried over.
      if (isSubScribeRenew) {
        if (currentDate.getTime().compareTo(playStoreManager.getPurchaseEndDate()) > 0) {
          obj.setPurchaseUpdateDate(new Date());
          Calendar startCalendarDate = Calendar.getInstance();
          Calendar currentCalendarDate = Calendar.getInstance();
          Date startDate = new Date(unixMilliSecond);
          startCalendarDate.setTime(startDate);
          // Same period stepping as in insertSubscription, starting from the new purchase time.
          // Example: a yearly purchase on 2 Mar with now at 5 Jun gives 2 Mar of the next year as
          // the end.
          while (startCalendarDate.compareTo(currentCalendarDate) < 0) {
            if (sku.equals(Constants.ReposSubScriptions.YEARLY.getDescription()) || sku.equals(Constants.BuPOSSubScriptions.YEARLY.getDescription())) {
              if (AppData.isDevUser) {
                startCalendarDate.add(Calendar.MINUTE, 30);
              } else {
                int m = Calendar.MONTH;
                startCalendarDate.add(m, 12);
              }
            } else {
              if (AppData.isDevUser) {
                startCalendarDate.add(Calendar.MINUTE, 5);
              } else {
                int m = Calendar.MONTH;
                startCalendarDate.add(m, 1);
              }
            }
          }
          long endDate = startCalendarDate.getTimeInMillis();
          Date end_Date = new Date(endDate);
          obj.setPurchaseEndDate(end_Date);
        } else {
          // Renewal requested but not yet expired: the dates stay as they are, so an early renew
          // does not extend the end.
          obj.setPurchaseEndDate(playStoreManager.getPurchaseEndDate());
          obj.setPurchaseUpdateDate(playStoreManager.getPurchaseUpdateDate());
        }

      } else {
        obj.setPurchaseEndDate(playStoreManager.getPurchaseEndDate());
        obj.setPurchaseUpdateDate(playStoreManager.getPurchaseUpdateDate());
      }

      if (!orderId.equals(playStoreManager.getGbaNumber())) {
        obj.setGbaNumber(orderId);
      } else {
        obj.setGbaNumber(playStoreManager.getGbaNumber());
      }
      // The stored id identifies the row for update; without it the fresh object would carry no
      // id.
      obj.setId(playStoreManager.getId());
      obj.setMasterMail(playStoreManager.getMasterMail());
      obj.setSubscriptionSku(sku);
      // The purchased date is always replaced with the caller's time, even when the end date is
      // kept.
      Date now = new Date(unixMilliSecond);
      obj.setPurchasedDate(now);
      obj.setSubscriptionType(type);
      // The whole object is written, so any field not set above is written with whatever value a
      // fresh PlayStoreManager holds.
      playStoreManagerService.update(obj, Constants.DataOperationAction.LOCALDB.getAction());
    }
  }
}
