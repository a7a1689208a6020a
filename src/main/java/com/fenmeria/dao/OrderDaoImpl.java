/*
 * Reads and writes customer orders in the app's SQLite database through the shared helper in
 * AppData. It maps ORDERS rows and their option, product and payment child rows into model objects
 * built with builders. New order and order-item ids come from counters kept in settings, which are
 * seeded on first use from the highest id in the live and archive tables. update rewrites one
 * order inside a single transaction, optionally queues a cloud update, and stamps the
 * PROCESS_STATUS row for the caller's token. The service fields are never assigned in this class,
 * so they must be set before getNewOrderId, getNewOrderItemId or update runs.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cloud.repositories.CloudDataOperationRepository;
import com.fenmeria.model.AppData;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;
import com.fenmeria.model.CourierOrder;
import com.fenmeria.model.LendingOrder;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.RecordOrder;
import com.fenmeria.services.CloudOperationService;
import com.fenmeria.services.MealService;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.StockHistoryServiceImpl;
import com.fenmeria.services.UserService;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Müşterilerden alınan siparişlerle ilgili tüm bilgileri kapsar.
 */
public final class OrderDaoImpl implements OrderDao {

	public static final Logger log = LoggerFactory.getLogger(OrderDaoImpl.class);
	public static final LoggerUtil logger = new LoggerUtil(OrderDaoImpl.class);
	/**
	 * Assigned from outside. settingsService holds the id counters, while cloudOperationService
	 * and userService are used only by update.
	 */
	public SettingsService settingsService;
	public CloudOperationService cloudOperationService;
	public UserService userService;
	public MealService mealService;
	public StockHistoryServiceImpl stockHistoryService;

	/**
	 * Returns the highest order id seen in one table, but never less than rootID. A rootID of 0
	 * selects the live ORDERS table, and any other value selects ARCHIVE_ORDERS. For example,
	 * getMaxOrderId(-1) on an empty archive gives max(0, -1) = 0.
	 */
	public static long getMaxOrderId(long rootID) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		long maxOrderId = 0;
		String query;
		if (rootID == 0) {
			query = "SELECT MAX(ID) FROM ORDERS";
		} else {
			query = "SELECT MAX(ORDER_ID) FROM ARCHIVE_ORDERS";
		}
		// MAX always yields exactly one row, so the loop runs once. On an empty table that row is
		// NULL, which the cursor reads back as 0.
		try (Cursor rs = conn.rawQuery(query, null)) {
			while (rs.moveToNext()) {
				maxOrderId = rs.getLong(0);
			}
		} catch (Throwable e) {
			log.error("db error. getMaxOrderId: " + Util.getErrorMsg(e));
			// The error is logged and then rethrown, so callers such as getNewOrderId see the
			// failure.
			throw e;
		}
		return Math.max(maxOrderId, rootID);
	}


	/**
	 * Same scheme as getMaxOrderId, applied to order items. A rootId of 0 reads MAX(ID) from
	 * ORDER_ITEM, and any other value reads MAX(ORDER_ID) from ARCHIVE_ORDER_ITEM. The result is
	 * never below rootId.
	 */
	public static long getMaxOrderMealId(long rootId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		long maxOrderMealId = 0;

		String query;
		if (rootId == 0)
			query = "SELECT MAX(ID) FROM ORDER_ITEM";
		else
			query = "SELECT MAX(ORDER_ID) FROM ARCHIVE_ORDER_ITEM";

		try (Cursor rs = conn.rawQuery(query, null)) {

			while (rs.moveToNext()) {
				maxOrderMealId = rs.getLong(0);
			}
		} catch (Throwable e) {
			log.error("db error. getMaxOrderId: " + Util.getErrorMsg(e));
			throw e;
		}

		return Math.max(maxOrderMealId, rootId);
	}


	/**
	 * Synchronized, so that two calls on the same instance cannot read and advance the stored
	 * counter at the same time. The id is persisted before it is returned, which means a second
	 * call always continues from it.
	 */
	@Override
	public synchronized long getNewOrderId() {
		long orderId = 0;
		try {
			String _orderId = settingsService.getValue("ORDER_ID");
			// On first use no ORDER_ID setting exists, so the counter starts from the larger of
			// the archive maximum (-1 selects the archive) and the live maximum (0 selects
			// ORDERS).
			if (_orderId == null) {
				orderId = getMaxOrderId(-1);
				long liveMaxOrderId = getMaxOrderId(0);
				if (liveMaxOrderId > orderId) {
					orderId = liveMaxOrderId;
				}
			} else {
				// The stored text is parsed as an int. A counter outside int range throws here and
				// reaches the caller wrapped in a RuntimeException.
				orderId = Integer.parseInt(_orderId);
			}

			// When the WAITER flavor description equals this fixed string, counters below one
			// million jump past it. For example, a stored 41 becomes 1000042, while the other
			// branch turns 41 into 42. Once an id is at or above 1000000, plain increments follow.
			if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) && orderId < 1000000) {
				orderId += 1000001;
			} else {
				++orderId;
			}
			settingsService.insertOrUpdate("ORDER_ID", String.valueOf(orderId));
		} catch (Throwable e) {
			// On failure the error is logged and rethrown, so no unsaved or zero id is returned.
			log.error("db error. getNewOrderId: " + Util.getErrorMsg(e));
			throw new RuntimeException(e);
		}

		return orderId;
	}


	/**
	 * Works like getNewOrderId, but uses the ORDER_ITEM_ID setting and the order-item tables, and
	 * parses the stored value as a long.
	 */
	@Override
	public synchronized long getNewOrderItemId() {
		long orderMealId = 0;
		try {
			String _orderMealId = settingsService.getValue("ORDER_ITEM_ID");
			if (_orderMealId == null) {
				orderMealId = getMaxOrderMealId(-1);
				long orderMealId2 = getMaxOrderMealId(0);
				if (orderMealId2 > orderMealId)
					orderMealId = orderMealId2;
			} else {
				orderMealId = Long.parseLong(_orderMealId);
			}

			if ("reposPlay".equals(Constants.FlavorType.WAITER.getDescription()) && orderMealId < 1000000) {
				orderMealId += 1000001;
			} else {
				++orderMealId;
			}
			settingsService.insertOrUpdate("ORDER_ITEM_ID", String.valueOf(orderMealId));
		} catch (Throwable e) {
			// Unlike getNewOrderId, the error here is only logged. The caller gets the value
			// reached so far: 0 if reading the counter failed, or the already incremented id if
			// only saving it failed.
			log.error("db error. getNewOrderId: " + Util.getErrorMsg(e));
		}

		return orderMealId;
	}

	/**
	 * Loads every option row of one order item, or an empty list if there are none. The item id is
	 * bound as a query argument and copied into each option from the argument rather than from the
	 * ORDER_ITEM_ID column.
	 */
	public static ArrayList<Order.OrderItem.OrderItemOption> getOrderItemOptionListByOrderItemId(long orderMealId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		ArrayList<Order.OrderItem.OrderItemOption> orderItemOptionList = new ArrayList<>();
		String query = "SELECT ID, ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION , TYPE  , PROP_ITEM_ID,PROP_ITEM_NAME FROM ORDER_ITEM_OPTION "
				+ "WHERE ORDER_ITEM_ID = ?";
		try (Cursor rs = conn.rawQuery(query, new String[]{String.valueOf(orderMealId)})) {
			while (rs.moveToNext()) {
				long orderItemOptionId = rs.getLong(rs.getColumnIndex("ID"));
				long orderId = rs.getLong(rs.getColumnIndex("ORDER_ID"));
				String propName = rs.getString(rs.getColumnIndex("PROP_NAME"));
				int propQuantity = rs.getInt(rs.getColumnIndex("PROP_QUANTITIY"));
				int priceable = rs.getInt(rs.getColumnIndex("PROP_PRICEABLE"));
				double propPrice = rs.getDouble(rs.getColumnIndex("PROP_PRICE"));
				int position = rs.getInt(rs.getColumnIndex("POSITION"));
				int propType = rs.getInt(rs.getColumnIndex("TYPE"));
				long productId = rs.getLong(rs.getColumnIndex("PROP_ITEM_ID"));
				String propItemName = rs.getString(rs.getColumnIndex("PROP_ITEM_NAME"));
				orderItemOptionList.add(new Order.OrderItem.OrderItemOptionBuilder().id(orderItemOptionId)
						.orderId(orderId).orderItemId(orderMealId).propName(propName)
						.propQuantity(propQuantity).priceable(priceable).propPrice(propPrice).position(position)
						.propType(propType).propItemId(productId).propItemName(propItemName)
						.build());
			}
		} catch (Throwable e) {
			log.error("db error. getOrderItemOptionListByOrderItemId(long orderItemId): " + Util.getErrorMsg(e));
			throw e;
		}
		return orderItemOptionList;
	}

	/**
	 * Loads the options of every item in one order. Each option takes its item id from the
	 * ORDER_ITEM_ID column, while orderId comes from the argument.
	 */
	@Override
	public ArrayList<Order.OrderItem.OrderItemOption> getOrderItemOptionListByOrderId(long orderId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();

		ArrayList<Order.OrderItem.OrderItemOption> orderItemOptionList = new ArrayList<>();
		String query = "SELECT ID, ORDER_ID, ORDER_ITEM_ID, PROP_NAME, PROP_QUANTITIY, PROP_PRICEABLE, PROP_PRICE, POSITION , TYPE  , PROP_ITEM_ID,PROP_ITEM_NAME FROM ORDER_ITEM_OPTION "
				+ " WHERE ORDER_ID ='" + orderId + "'";
		try (Cursor rs = conn.rawQuery(query, null)) {
			while (rs.moveToNext()) {
				long orderItemOptionId = rs.getLong(rs.getColumnIndex("ID"));
				long orderMealId = rs.getLong(rs.getColumnIndex("ORDER_ITEM_ID"));
				String propName = rs.getString(rs.getColumnIndex("PROP_NAME"));
				int propQuantity = rs.getInt(rs.getColumnIndex("PROP_QUANTITIY"));
				int priceable = rs.getInt(rs.getColumnIndex("PROP_PRICEABLE"));
				double propPrice = rs.getDouble(rs.getColumnIndex("PROP_PRICE"));
				int position = rs.getInt(rs.getColumnIndex("POSITION"));
				int propType = rs.getInt(rs.getColumnIndex("TYPE"));
				long productId = rs.getLong(rs.getColumnIndex("PROP_ITEM_ID"));
				String propItemName = rs.getString(rs.getColumnIndex("PROP_ITEM_NAME"));
				orderItemOptionList.add(new Order.OrderItem.OrderItemOptionBuilder().id(orderItemOptionId)
						.orderId(orderId).orderItemId(orderMealId).propName(propName)
						.propQuantity(propQuantity).priceable(priceable).propPrice(propPrice).position(position)
						.propType(propType).propItemId(productId).propItemName(propItemName)
						.build());
			}
		} catch (Throwable e) {
			log.error("db error. getOrderItemOptionListByOrderId(long orderId): " + Util.getErrorMsg(e));
			throw e;
		}
		return orderItemOptionList;
	}

	/**
	 * Loads the product rows of one order item, or an empty list. The order item id is copied from
	 * the argument, and EXTRA_PRICE is read as an int.
	 */
	public static ArrayList<Order.OrderItem.OrderItemProduct> getOrderItemProductListByOrderItemId(long orderMealId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		ArrayList<Order.OrderItem.OrderItemProduct> orderItemProductList = new ArrayList<>();

		String query = "SELECT ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, POSITION ,TYPE ,PROP_ITEM_ID,PROP_ITEM_NAME,EXTRA_PRICE,MEAL_HISTORY_ID FROM ORDER_ITEM_PRODUCT WHERE ORDER_ITEM_ID = ?";
		try (Cursor rs = conn.rawQuery(query, new String[]{String.valueOf(orderMealId)})) {
			while (rs.moveToNext()) {
				long orderItemProductId = rs.getLong(rs.getColumnIndex("ID"));
				long orderId = rs.getLong(rs.getColumnIndex("ORDER_ID"));
				long mealId = rs.getLong(rs.getColumnIndex("MEAL_ID"));
				int position = rs.getInt(rs.getColumnIndex("POSITION"));
				int propType = rs.getInt(rs.getColumnIndex("TYPE"));
				long propItemId = rs.getLong(rs.getColumnIndex("PROP_ITEM_ID"));
				int extraPrice = rs.getInt(rs.getColumnIndex("EXTRA_PRICE"));
				long mealHistoryId = rs.getLong(rs.getColumnIndex("MEAL_HISTORY_ID"));
				String propItemName = rs.getString(rs.getColumnIndex("PROP_ITEM_NAME"));
				orderItemProductList.add(new Order.OrderItem.OrderItemProductBuilder().id(orderItemProductId)
						.orderId(orderId).orderItemId(orderMealId)
						.mealId(mealId).position(position).propType(propType)
						.propItemId(propItemId).extraPrice(extraPrice)
						.mealHistoryId(mealHistoryId).propItemName(propItemName)
						.build());
			}
		} catch (Throwable e) {
			log.error("db error. getOrderItemProductListByOrderItemId(long orderItemId): " + Util.getErrorMsg(e));
			throw e;
		}
		return orderItemProductList;
	}

	/**
	 * Loads the product rows of every item in one order. Each row carries its own ORDER_ITEM_ID,
	 * so callers can regroup the products by item.
	 */
	@Override
	public ArrayList<Order.OrderItem.OrderItemProduct> getOrderItemProductListByOrderId(long orderId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		ArrayList<Order.OrderItem.OrderItemProduct> orderItemProductList = new ArrayList<>();

		String query = "SELECT ID, ORDER_ID, ORDER_ITEM_ID, MEAL_ID, POSITION ,TYPE ,PROP_ITEM_ID,PROP_ITEM_NAME,EXTRA_PRICE,MEAL_HISTORY_ID FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID='" + orderId + "'";
		try (Cursor rs = conn.rawQuery(query, null)) {
			while (rs.moveToNext()) {
				long orderItemProductId = rs.getLong(rs.getColumnIndex("ID"));
				long orderMealId = rs.getLong(rs.getColumnIndex("ORDER_ITEM_ID"));
				long mealId = rs.getLong(rs.getColumnIndex("MEAL_ID"));
				int position = rs.getInt(rs.getColumnIndex("POSITION"));
				int propType = rs.getInt(rs.getColumnIndex("TYPE"));
				long propItemId = rs.getLong(rs.getColumnIndex("PROP_ITEM_ID"));
				int extraPrice = rs.getInt(rs.getColumnIndex("EXTRA_PRICE"));
				long mealHistoryId = rs.getLong(rs.getColumnIndex("MEAL_HISTORY_ID"));
				String propItemName = rs.getString(rs.getColumnIndex("PROP_ITEM_NAME"));
				orderItemProductList.add(new Order.OrderItem.OrderItemProductBuilder().id(orderItemProductId)
						.orderId(orderId).orderItemId(orderMealId)
						.mealId(mealId).position(position).propType(propType)
						.propItemId(propItemId).extraPrice(extraPrice)
						.mealHistoryId(mealHistoryId).propItemName(propItemName)
						.build());
			}
		} catch (Throwable e) {
			log.error("db error. getOrderItemProductListByOrderId(long orderId): " + Util.getErrorMsg(e));
			throw e;
		}
		return orderItemProductList;
	}

	/**
	 * Returns the given id, or the next free id if a row with it already exists in the table.
	 */
	@Override
	public synchronized long checkIfExistsAndGenerateNewID(long id, String tableName) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		Cursor cursor = conn.rawQuery("SELECT * FROM " + tableName + " WHERE " + "ID=?", new String[]{String.valueOf(id)});
		// Each cursor is closed before recursing or returning, so only one probe cursor is open at
		// a time.
		if (cursor.getCount() > 0) {
			cursor.close();
			return checkIfExistsAndGenerateNewID(id + 1, tableName);
		} else
			cursor.close();
		return id;
	}

	/**
	 * Order nesnesinin şu andaki anlık halini yakalar
	 */
	@Override
	public Order getOrder(long orderId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		Order order = null;
		String query = "SELECT ID, USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, "
				+ "DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE, TABLE_HISTORY_ID ,PERSON_COUNT ,PROFIT , DELIVERY_TIME ,TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME FROM ORDERS WHERE ID=?";
		try (Cursor rs = conn.rawQuery(query, new String[]{String.valueOf(orderId)})) {
			// These stay 0 when the matching DISCOUNT or TAX column is NULL. Declaring them
			// outside the loop keeps them in scope for the builder below.
			int percentage = 0;
			double amount = 0;
			double taxPercentage = 0;
			double taxAmount = 0;

			while (rs.moveToNext()) {
				long orderHistoryId = rs.getLong(rs.getColumnIndex("USER_HISTORY_ID"));
				String _creationDate = rs.getString(rs.getColumnIndex("CREATED"));
				String _completionDate = rs.getString(rs.getColumnIndex("COMPLETED"));
				String localIPAddress = rs.getString(rs.getColumnIndex("IP_ADDRESS"));
				String orderNote = rs.getString(rs.getColumnIndex("USER_NOTE"));
				int orderState = rs.getInt(rs.getColumnIndex("ORDER_STATE"));
				// TOTAL_AMOUNT is read as an integer and passed to the builder as read. update
				// stores it as the amount times 100, rounded.
				double totalAmount = rs.getInt(rs.getColumnIndex("TOTAL_AMOUNT"));
				boolean isNullDiscountPercentage = rs.isNull(rs.getColumnIndex("DISCOUNT_PERCENTAGE"));
				if (!isNullDiscountPercentage)
					percentage = rs.getInt(rs.getColumnIndex("DISCOUNT_PERCENTAGE"));
				if (!rs.isNull(rs.getColumnIndex("DISCOUNT_AMOUNT")))
					amount = rs.getDouble(rs.getColumnIndex("DISCOUNT_AMOUNT"));
				String reference = rs.getString(rs.getColumnIndex("DISCOUNT_REFERENCE"));
				long tableHistoryId = rs.getLong(rs.getColumnIndex("TABLE_HISTORY_ID"));
				int orderType = rs.getInt(rs.getColumnIndex("ORDER_TYPE"));
				int personCount = rs.getInt(rs.getColumnIndex("PERSON_COUNT"));
				double profit = rs.getDouble(rs.getColumnIndex("PROFIT"));
				String _deliveryTime = rs.getString(rs.getColumnIndex("DELIVERY_TIME"));

				if (!rs.isNull(rs.getColumnIndex("TAX_PERCENTAGE")))
					taxPercentage = rs.getDouble(rs.getColumnIndex("TAX_PERCENTAGE"));

				if (!rs.isNull(rs.getColumnIndex("TAX_AMOUNT")))
					taxAmount = rs.getDouble(rs.getColumnIndex("TAX_AMOUNT"));

				String taxName = rs.getString(rs.getColumnIndex("TAX_NAME"));
				try {
					// This pattern and the default time zone match how update formats CREATED,
					// COMPLETED and DELIVERY_TIME. Only CREATED is required; a NULL CREATED makes
					// the parse call fail.
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					simpleDate.setTimeZone(TimeZone.getDefault());
					order = new OrderBuilder().id(orderId).userHistoryId(orderHistoryId)
							.created(simpleDate.parse(_creationDate))
							.completed((_completionDate == null) ? null : simpleDate.parse(_completionDate))
							.localIPAddress(localIPAddress).orderNote(orderNote).orderState(orderState)
							.totalAmount(totalAmount).orderType(orderType)
							.personCount(personCount).tableHistoryId(tableHistoryId)
							.profit(profit)
							.deliveryTime(_deliveryTime == null ? null : simpleDate.parse(_deliveryTime))
							.discount((reference == null ? null
									: new Order.DiscountBuilder().amount(amount).percentage(percentage).reference(reference)
									.build()))
							.tax((taxName == null ? null : new Order.TaxBuilder().amount(taxAmount).percentage(taxPercentage).taxName(taxName)
									.build()))
							.build();
				} catch (ParseException e) {
					// A bad date leaves order as null, or as the value built from an earlier row,
					// and the error is only printed.
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			log.error("db error. getOrder: " + Util.getErrorMsg(e));
		}
		return order;
	}

	/**
	 * Sistemde oluşturulmuş olan tüm siparişleri veri tabanından okur.
	 */
	@Override
	public ArrayList<Order> getOrderList() {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		ArrayList<Order> orderList = new ArrayList<>();
		String query = "SELECT ID, USER_HISTORY_ID, CREATED, COMPLETED, IP_ADDRESS, USER_NOTE, ORDER_STATE, TOTAL_AMOUNT, DISCOUNT_PERCENTAGE, "
				+ "DISCOUNT_AMOUNT, DISCOUNT_REFERENCE, ORDER_TYPE, TABLE_HISTORY_ID ,PERSON_COUNT ,PROFIT,DELIVERY_TIME,TAX_PERCENTAGE , TAX_AMOUNT , TAX_NAME FROM ORDERS";
		try (Cursor rs = conn.rawQuery(query, null)) {
			int percentage = 0;
			double amount = 0;
			double taxPercentage = 0;
			double taxAmount = 0;
			while (rs.moveToNext()) {
				long orderId = rs.getLong(rs.getColumnIndex("ID"));
				long orderHistoryId = rs.getLong(rs.getColumnIndex("USER_HISTORY_ID"));
				String _creationDate = rs.getString(rs.getColumnIndex("CREATED"));
				String _completionDate = rs.getString(rs.getColumnIndex("COMPLETED"));
				String localIPAddress = rs.getString(rs.getColumnIndex("IP_ADDRESS"));
				String orderNote = rs.getString(rs.getColumnIndex("USER_NOTE"));
				int orderState = rs.getInt(rs.getColumnIndex("ORDER_STATE"));
				double totalAmount = rs.getInt(rs.getColumnIndex("TOTAL_AMOUNT"));
				if (!rs.isNull(rs.getColumnIndex("DISCOUNT_PERCENTAGE")))
					percentage = rs.getInt(rs.getColumnIndex("DISCOUNT_PERCENTAGE"));
				if (!rs.isNull(rs.getColumnIndex("DISCOUNT_AMOUNT")))
					amount = rs.getDouble(rs.getColumnIndex("DISCOUNT_AMOUNT"));
				String reference = rs.getString(rs.getColumnIndex("DISCOUNT_REFERENCE"));
				long tableHistoryId = rs.getLong(rs.getColumnIndex("TABLE_HISTORY_ID"));
				int orderType = rs.getInt(rs.getColumnIndex("ORDER_TYPE"));
				int personCount = rs.getInt(rs.getColumnIndex("PERSON_COUNT"));
				double profit = rs.getDouble(rs.getColumnIndex("PROFIT"));
				String _deliveryTime = rs.getString(rs.getColumnIndex("DELIVERY_TIME"));

				if(!rs.isNull(rs.getColumnIndex("TAX_PERCENTAGE")))
					taxPercentage = rs.getDouble(rs.getColumnIndex("TAX_PERCENTAGE"));

				if(!rs.isNull(rs.getColumnIndex("TAX_AMOUNT")))
					taxAmount = rs.getDouble(rs.getColumnIndex("TAX_AMOUNT"));

				String taxName = rs.getString(rs.getColumnIndex("TAX_NAME"));

				try {
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					simpleDate.setTimeZone(TimeZone.getDefault());
					ArrayList<Order.Payment> orderPaymentList = new ArrayList<>();
					// One payment query runs per order, so n orders cost n+1 queries on the same
					// connection.
					String paymentQuery="SELECT* FROM ORDER_PAYMENT "+"WHERE ORDER_ID='"+orderId+"'";
					try (Cursor paymentCursor = conn.rawQuery(paymentQuery, null)){
						while (paymentCursor.moveToNext()) {
							long id = paymentCursor.getLong(paymentCursor.getColumnIndex("ID"));
							long order_id = paymentCursor.getLong(paymentCursor.getColumnIndex("ORDER_ID"));
							long paymentType = paymentCursor.getLong(paymentCursor.getColumnIndex("PAYMENT_TYPE"));
							double amountPayment = paymentCursor.getDouble(paymentCursor.getColumnIndex("PAYMENT_AMOUNT"));
							// Stored payment amounts are divided by 100 when read. For example, a
							// PAYMENT_AMOUNT of 2550 becomes 25.5.
							orderPaymentList.add(new Order.PaymentBuilder().paymentTypeCode(paymentType).id(id)
									.amount(amountPayment / 100).orderId(order_id).build());
						}
					} catch (Throwable e) {
						log.error("db error. getOrderList: " + Util.getErrorMsg(e));
						// The rethrown error is not a ParseException, so it escapes to the outer
						// catch. There it is logged, and the orders collected so far are returned.
						throw e;
					}
					
					Order order = new OrderBuilder().id(orderId).userHistoryId(orderHistoryId)
							.created(simpleDate.parse(_creationDate))
							.completed((_completionDate == null) ? null : simpleDate.parse(_completionDate))
							.localIPAddress(localIPAddress).orderNote(orderNote).orderState(orderState)
							.totalAmount(totalAmount).orderType(orderType)
							.personCount(personCount).tableHistoryId(tableHistoryId)
							.profit(profit)
							.deliveryTime(_deliveryTime == null ? null : simpleDate.parse(_deliveryTime))
							.discount((reference == null ? null
									: new Order.DiscountBuilder().amount(amount).percentage(percentage).reference(reference)
									.build()))
							.tax((taxName == null ? null : new Order.TaxBuilder().amount(taxAmount).percentage(taxPercentage).taxName(taxName)
									.build()))
							.paymentList(orderPaymentList)
							.build();
					orderList.add(order);
				} catch (ParseException e) {
					// A date that fails to parse drops only this order; the loop continues with
					// the next row.
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			// Any other failure ends the loop. The orders read before it are returned rather than
			// an exception.
			log.error("db error. getOrderList: " + Util.getErrorMsg(e));
		}
		return orderList;
	}

	/**
	 * Siparişle ilgili güncellenen bilgileri veri tabanına yazar.
	 */
	@Override
	public void update(Order order, String token) {
		Integer unchanged = 0;
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Locale.US keeps the digits in the date text ASCII, so the parsers in getOrder and
		// getOrderList can read them back.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		simpleDate.setTimeZone(TimeZone.getDefault());
		conn.beginTransaction();
		try {
			values.put("USER_HISTORY_ID", order.getUserHistoryId());
			values.put("IP_ADDRESS", order.getLocalIPAddress());
			values.put("USER_NOTE", order.getOrderNote());
			// An order state of -1 is stored as 1; every other state is stored unchanged.
			values.put("ORDER_STATE", (order.getOrderState() == -1) ? 1 : order.getOrderState());
			// Stored as the amount times 100, rounded. For example, 12.5 becomes 1250.
			values.put("TOTAL_AMOUNT", Math.round(order.getTotalAmount() * 100));
			if (order.getDiscount() == null) {
				// With no discount, zeros and an empty reference are written instead of NULLs.
				// Because of this, the readers rebuild a discount object with reference "".
				values.put("DISCOUNT_PERCENTAGE", unchanged);
				values.put("DISCOUNT_AMOUNT", unchanged);
				values.put("DISCOUNT_REFERENCE", "");
			}
			else {
				values.put("DISCOUNT_PERCENTAGE", order.getDiscount().getPercentage());
				// The discount amount is multiplied by 100 but not rounded, so it is stored as a
				// double. The tax amount below is rounded.
				values.put("DISCOUNT_AMOUNT", order.getDiscount().getAmount()*100);
				values.put("DISCOUNT_REFERENCE", order.getDiscount().getReference());
			}

			if(order.getTax()!=null){
				values.put("TAX_PERCENTAGE",order.getTax().getPercentage());
				values.put("TAX_AMOUNT",Math.round(order.getTax().getAmount()*100));
				values.put("TAX_NAME",order.getTax().getTaxName());
			}else{
				values.putNull("TAX_PERCENTAGE");
				values.putNull("TAX_AMOUNT");
				values.putNull("TAX_NAME");
			}

			values.put("ORDER_TYPE", order.getOrderType());
			values.put("COMPLETED", (order.getCompleted() == null) ? null : simpleDate.format(order.getCompleted()));
			values.put("CREATED", (order.getCreated() == null) ? null : simpleDate.format(order.getCreated()));
			values.put("TABLE_HISTORY_ID", order.getTableHistoryId());
			values.put("PERSON_COUNT", order.getPersonCount());
			values.put("PROFIT",order.getProfit());
			values.put("DELIVERY_TIME", order.getDeliveryTime() == null ? null : simpleDate.format(order.getDeliveryTime()));
			// Only the ORDERS columns are updated here. The child rows are rebuilt next, so the
			// stored order ends up holding exactly the items in the given object.
			conn.update("ORDERS", values, "ID='" + order.getId() + "'", null);
			// Deleting the children first lets the reinsertion below reuse option and product ids
			// without primary-key conflicts.
			conn.execSQL("DELETE FROM ORDER_ITEM WHERE ORDER_ID = " + order.getId());
			conn.execSQL("DELETE FROM ORDER_ITEM_OPTION WHERE ORDER_ID = " + order.getId());
			conn.execSQL("DELETE FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID = " + order.getId());
			// getAction() is read on this path whenever an edit history list is present.
			if (order.getEditHistoryList() != null
					&& (order.getAction().getCode() == Constants.Action.UPDATE.getCode()
					|| order.getAction().getCode() == Constants.Action.LINKED.getCode()
					|| order.getAction().getCode() == Constants.Action.MERGE.getCode()))
				conn.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + order.getId());
			for (Order.OrderItem orderItem : order.getOrderItemList()) {
				// Every item gets a fresh id starting from the current millisecond. Inside this
				// transaction the connection sees rows it has just inserted, so a second item in
				// the same millisecond is pushed to millis+1.
				long orderItemId = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM");
				values.clear();
				values.put("ID", orderItemId);
				values.put("ORDER_ID", order.getId());
				values.put("ITEM_ID", orderItem.getItemId());
				values.put("QUANTITY", orderItem.getQuantity());
				values.put("ORDER_COMPLETED",
						(orderItem.getCompleted() == null) ? null : simpleDate.format(orderItem.getCompleted()));
				values.put("PRINTABLE", orderItem.getPrintable());
				values.put("PRODUCT_ORIGIN", orderItem.getProductOrigin());
				values.put("IKRAM", orderItem.getIkram());
				values.put("ZAYI", orderItem.getZayi());
				values.put("POSITION", orderItem.getPosition());
				values.put("PROFIT", orderItem.getProfit());
				values.put("PAID_QUANTITY",orderItem.getPaidQuantity());
				values.put("READY_QUANTITY",orderItem.getReadyQuantity());
				values.put("TYPE",orderItem.getType());
				values.put("ITEM_HISTORY_ID", orderItem.getItemHistoryId());
				// insertOrThrow raises on a constraint failure, which aborts the whole update.
				conn.insertOrThrow("ORDER_ITEM", null, values);

				for (Order.OrderItem.OrderItemOption orderItemOption : orderItem.getOrderItemOptionList()) {
					long orderItemOptionId;
					// An id of -1 marks a new option, which gets a generated id. Any other id is
					// kept, since its old row was deleted above.
					if (orderItemOption.getId() == -1) {
						orderItemOptionId = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM_OPTION");
					} else {
						orderItemOptionId = orderItemOption.getId();
					}

					values.clear();
					values.put("ID", orderItemOptionId);
					values.put("ORDER_ID", order.getId());
					// Options and products are linked to the new item id, not to any earlier one,
					// because the item id changes on every update.
					values.put("ORDER_ITEM_ID", orderItemId);
					values.put("PROP_NAME", orderItemOption.getPropName());
					values.put("PROP_QUANTITIY", orderItemOption.getPropQuantity());
					values.put("PROP_PRICEABLE", orderItemOption.getPriceable());
					values.put("PROP_PRICE", orderItemOption.getPropPrice());
					values.put("POSITION", orderItemOption.getPosition());
					values.put("TYPE", orderItemOption.getPropType());
					values.put("PROP_ITEM_ID",orderItemOption.getPropItemId());
					values.put("PROP_ITEM_NAME",orderItemOption.getPropItemName());
					conn.insertOrThrow("ORDER_ITEM_OPTION", null, values);
				}

				for (Order.OrderItem.OrderItemProduct orderItemProduct : orderItem.getOrderItemProductList()) {
					long orderItemProductId;
					// Uses the same -1 rule as the options above.
					if (orderItemProduct.getId() == -1) {
						orderItemProductId = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_ITEM_PRODUCT");
					} else {
						orderItemProductId = orderItemProduct.getId();
					}

					values.clear();
					values.put("ID", orderItemProductId);
					values.put("ORDER_ID", order.getId());
					values.put("ORDER_ITEM_ID", orderItemId);
					values.put("MEAL_ID", orderItemProduct.getMealId());
					values.put("POSITION", orderItemProduct.getPosition());
					values.put("TYPE", orderItemProduct.getPropType());
					values.put("PROP_ITEM_ID", orderItemProduct.getPropItemId());
					values.put("EXTRA_PRICE", orderItemProduct.getExtraPrice());
					values.put("MEAL_HISTORY_ID",orderItemProduct.getMealHistoryId());
					values.put("PROP_ITEM_NAME",orderItemProduct.getPropItemName());
					conn.insertOrThrow("ORDER_ITEM_PRODUCT", null, values);
				}

			}
			
			// A null payment list leaves the stored payments untouched. A non-null list, even an
			// empty one, replaces them all.
			if(order.getPaymentList()!=null){
				conn.execSQL("DELETE FROM ORDER_PAYMENT WHERE ORDER_ID = "+ order.getId());
				for (Order.Payment payment : order.getPaymentList()) {
					// An id of -1 gets a generated id, and any other id is reused after the delete
					// above.
					long paymentId = payment.getId()==-1 ? checkIfExistsAndGenerateNewID(System.currentTimeMillis(),"ORDER_PAYMENT") : payment.getId();
					values.clear();
					values.put("ID", paymentId);
					values.put("ORDER_ID", order.getId());
					values.put("PAYMENT_TYPE", payment.getPaymentTypeCode());
					// The amount is written as given.
					values.put("PAYMENT_AMOUNT", payment.getAmount());
					// USER_NAME comes from the order's user history. If that history is not found,
					// it falls back to the latest history of the signed-in user in AppData.user.
					if(userService.getUserHistoryWithHID(order.getUserHistoryId())!=null){
						values.put("USER_NAME",userService.getUserHistoryWithHID(order.getUserHistoryId()).getUserName());
					}else{
						values.put("USER_NAME",userService.getUserHistoryWithHID(userService.getMaxUserHistroyId(AppData.user.getId())).getUserName());
					}
					
					log.info("Order Payment Add -> id: " + order.getId());
					conn.insertOrThrow("ORDER_PAYMENT", null, values);
				}
			}

			// Edit history was deleted above only for UPDATE, LINKED and MERGE with a list, and
			// these write it back; any other action keeps the stored edit history.
			if (order.getAction().getCode() == Constants.Action.UPDATE.getCode()) {
				if (order.getEditHistoryList() != null) {
					long id;
					for (Order.EditHistory editHistory : order.getEditHistoryList()) {
						if (editHistory.getId() == -1) {
							id = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY");
						} else {
							id = editHistory.getId();
						}

						// The UPDATE branch also removes any row that already has this id, which
						// can belong to another order because the bulk delete above matched only
						// this order. This removes the conflict before the insert.
						conn.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ID = " + id);
						values.clear();
						values.put("ID", id);
						values.put("ORDER_ID", order.getId());
						values.put("USER_HISTORY_ID", editHistory.getUserHistoryId());
						values.put("ACTION_ID", editHistory.getActionId());
						values.put("DETAIL", editHistory.getDetailCode());
						values.put("COMPLETED", (editHistory.getCompleted() == null) ? null : simpleDate.format(editHistory.getCompleted()));
						conn.insertOrThrow("ORDER_EDIT_HISTORY", null, values);
					}
				}
			} else if (order.getAction().getCode() == Constants.Action.LINKED.getCode()) {
				if (order.getEditHistoryList() != null) {
					for (Order.EditHistory editHistory : order.getEditHistoryList()) {
						long id;
						if (editHistory.getId() == -1) {
							id = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY");
						} else {
							id = editHistory.getId();
						}
						values.clear();
						values.put("ID", id);
						values.put("ORDER_ID", order.getId());
						values.put("USER_HISTORY_ID", editHistory.getUserHistoryId());
						values.put("ACTION_ID", editHistory.getActionId());
						values.put("DETAIL", editHistory.getDetailCode());
						values.put("COMPLETED", (editHistory.getCompleted() == null) ? null : simpleDate.format(editHistory.getCompleted()));
						conn.insertOrThrow("ORDER_EDIT_HISTORY", null, values);
					}
				}
			} else if (order.getAction().getCode() == Constants.Action.MERGE.getCode() && order.getEditHistoryList() != null) {
				for (Order.EditHistory editHistory : order.getEditHistoryList()) {
					long id;
					if (editHistory.getId() == -1) {
						id = checkIfExistsAndGenerateNewID(System.currentTimeMillis(), "ORDER_EDIT_HISTORY");
					} else {
						id = editHistory.getId();
					}
					values.clear();
					values.put("ID", id);
					values.put("ORDER_ID", order.getId());
					values.put("USER_HISTORY_ID", editHistory.getUserHistoryId());
					values.put("ACTION_ID", editHistory.getActionId());
					values.put("DETAIL", editHistory.getDetailCode());
					values.put("COMPLETED", (editHistory.getCompleted() == null) ? null : simpleDate.format(editHistory.getCompleted()));
					conn.insertOrThrow("ORDER_EDIT_HISTORY", null, values);
				}
			}

			// Only updates that originate from the local database are queued for the cloud. A
			// WAITING UPDATE operation is recorded first, and its id is sent with the order.
			if (token.equals(Constants.DataOperationAction.LOCALDB.getAction())) {
				CloudDataOperationRepository cloudDataOperationRepository = new CloudDataOperationRepository();
				long cloudId = cloudOperationService.insert(new CloudOperation(-1L,
						Constants.TableName.ORDER.getDescription(), order.getId(),
						Constants.CloudOperationType.UPDATE.getCode(),
						Constants.CloudOperationState.WAITING.getCode(),
						new Date(System.currentTimeMillis()), System.currentTimeMillis()));
				// getOrder runs on the same connection inside this open transaction, so it sees
				// the ORDERS row as just updated.
				cloudDataOperationRepository.insertUpdateOrder(getOrder(order.getId()), cloudId);
			}


			// Stamps the local completion time on the PROCESS_STATUS row whose TOKEN matches. If
			// no row matches, nothing changes.
			conn.execSQL("UPDATE PROCESS_STATUS SET COMPLETED = datetime('now','localtime') WHERE TOKEN=?", new Object[]{token});
			// Without this call, endTransaction would roll back everything above.
			conn.setTransactionSuccessful();
		} catch (Throwable e) {
			log.error("db error. update: " + Util.getErrorMsg(e));
			throw e;
		} finally {
			conn.endTransaction();
		}
	}

	/**
	 * If several rows matched, the last one read would win. An error is logged at info level, and
	 * null is returned as if the row were missing.
	 */
	public RecordOrder getRecordOrder(long recordOrderId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		RecordOrder recordOrder = null;
		String query = "SELECT ID, ORDER_ID, STATE FROM RECORD_ORDER WHERE ID=?";
		try (Cursor rs = conn.rawQuery(query, new String[]{String.valueOf(recordOrderId)})) {
			while (rs.moveToNext()) {
				long orderId = rs.getLong(rs.getColumnIndex("ORDER_ID"));
				int state = rs.getInt(rs.getColumnIndex("STATE"));
				recordOrder = new RecordOrder(recordOrderId, orderId, state);
			}
		} catch (Throwable e) {
			log.info(e.getMessage());
		}
		return recordOrder;
	}

	/**
	 * Returns null when no row has this id. Errors are logged and rethrown.
	 */
	public CourierOrder getCourierOrder(long courierOrderId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		CourierOrder courierOrder = null;
		String query = "SELECT ID, ORDER_ID ,USER_HISTORY_ID FROM COURIER_ORDER WHERE ID=?";
		try (Cursor rs = conn.rawQuery(query, new String[]{String.valueOf(courierOrderId)})) {
			if (rs.moveToNext()) {
				long orderId = rs.getLong(rs.getColumnIndex("ORDER_ID"));
				long userHistoryId = rs.getLong(rs.getColumnIndex("USER_HISTORY_ID"));
				courierOrder = new CourierOrder(courierOrderId, orderId, userHistoryId);
			}
		} catch (Throwable e) {
			log.error("db error. getCourierOrder: " + Util.getErrorMsg(e));
			throw e;
		}
		return courierOrder;
	}

	/**
	 * The constructor takes the customer history id before the order id, which is the reverse of
	 * the SELECT column order.
	 */
	public LendingOrder getLendingOrder(long lendingOrderId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		LendingOrder lendingOrder = null;
		String query = "SELECT ID, ORDER_ID, CUSTOMER_HISTORY_ID , STATE , DEBT FROM LENDING_ORDERS WHERE ID=?";
		try (Cursor rs = conn.rawQuery(query, new String[]{String.valueOf(lendingOrderId)})) {
			if (rs.moveToNext()) {
				long orderId = rs.getLong(rs.getColumnIndex("ORDER_ID"));
				long customerHistoryId = rs.getLong(rs.getColumnIndex("CUSTOMER_HISTORY_ID"));
				int state = rs.getInt(rs.getColumnIndex("STATE"));
				double debt = rs.getDouble(rs.getColumnIndex("DEBT"));

				lendingOrder = new LendingOrder(lendingOrderId, customerHistoryId, orderId, state, debt);
			}
		} catch (Throwable e) {
			log.error("db error. getLendingOrder: " + Util.getErrorMsg(e));
			throw e;
		}
		return lendingOrder;
	}

	/**
	 * Looks up by ORDER_ID, which may match several rows. Only the first row is used, and without
	 * ORDER BY, SQL does not fix which row comes first.
	 */
	public LendingOrder getLendingOrderWithOrder(long orderId) {
		SQLiteDatabase conn = AppData.dbHelper.getWritableDatabase();
		LendingOrder lendingOrder = null;
		String query = "SELECT ID, ORDER_ID, CUSTOMER_HISTORY_ID , STATE , DEBT FROM LENDING_ORDERS WHERE ORDER_ID=?";
		try (Cursor rs = conn.rawQuery(query, new String[]{String.valueOf(orderId)})) {
			if (rs.moveToNext()) {
				long id = rs.getLong(rs.getColumnIndex("ID"));
				long orderId_ = rs.getLong(rs.getColumnIndex("ORDER_ID"));
				long customerHistoryId = rs.getLong(rs.getColumnIndex("CUSTOMER_HISTORY_ID"));
				int state = rs.getInt(rs.getColumnIndex("STATE"));
				double debt = rs.getDouble(rs.getColumnIndex("DEBT"));

				lendingOrder = new LendingOrder(id, customerHistoryId, orderId_, state, debt);
			}
		} catch (Throwable e) {
			log.error("db error. getLendingOrderWithOrder: " + Util.getErrorMsg(e));
			throw e;
		}
		return lendingOrder;
	}
}
