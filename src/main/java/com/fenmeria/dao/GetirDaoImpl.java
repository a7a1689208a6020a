/*
 * Stores orders and restaurant info in local SQLite tables and reads them back as object trees.
 * insertOrUpdateOrder writes an order and its nested client, products, categories and options as
 * upserts in one transaction. The two static existence checks pick update or insert, and the
 * method may notify the observers held in AppData.mCashRefreshGetirObservers. getOpenOrderList and
 * getCompletedOrderList split stored orders by status and rebuild each order by querying the child
 * tables by the order's ID. insertOrUpdateRestInfo and getRestaurantInfo write and read the
 * restaurant row. Every method takes its database from AppData.dbHelper, so that helper must exist
 * before any call.
 */
package com.fenmeria.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.getir.dbmodels.GetirOrder;
import com.fenmeria.getir.dbmodels.GetirOrder.GetirOrderClient;
import com.fenmeria.getir.dbmodels.GetirOrder.GetirOrderProduct;
import com.fenmeria.getir.dbmodels.GetirRestaurant;
import com.fenmeria.getir.util.GetirConstants;
import com.fenmeria.model.AppData;
import com.fenmeria.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetirDaoImpl implements GetirDao {
	public static final Logger log = LoggerFactory.getLogger(GetirDaoImpl.class);

	// Returns true if the table holds a row matching the given column values.
	public static boolean CheckIsDataAlreadyInDBorNot(String columnToLookfor, String id, String whereColumn, Object whereColumnValue, String orderBelongssTo) {
		// columnToLookfor is placed into the FROM clause as a table name, and whereColumn and
		// orderBelongssTo are placed in as column names. Only the compared values go in as bound
		// arguments, so callers must pass identifiers from the fixed schema, as every caller in
		// this class does.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		Cursor cursor = null;
		// A null whereColumnValue selects the one-column match whereColumn=id, and orderBelongssTo
		// is then not used. Otherwise both columns must match. For example, (GETIR_ORDER_CLIENT,
		// clientId, ID, orderId, ORDER_ID) checks ID=clientId AND ORDER_ID=orderId.
		if (whereColumnValue == null) {
			cursor = db.rawQuery("SELECT * FROM " + columnToLookfor + " WHERE " + whereColumn + "=?", new String[]{id});
		} else {
			// whereColumnValue is turned into text with String.valueOf before binding, so any
			// object type works as long as its string form equals the stored value.
			cursor = db.rawQuery("SELECT * FROM " + columnToLookfor + " WHERE " + whereColumn + "=? AND " + orderBelongssTo + "=?",
					new String[]{id, String.valueOf(whereColumnValue)});
		}

		// Only the row count matters: one match or several duplicates both give true. The cursor
		// is closed on both return paths.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	// Same as CheckIsDataAlreadyInDBorNot, matching on three columns.
	public static boolean CheckIsDataAlreadyInDBorNot3(String columnToLookfor, String id, String whereColumn, Object whereColumnValue,
													 String orderBelongssTo, Object orderBelongsToValue, String existOrBelongssTo) {
		// Table and column names are placed into the SQL the same way as in the two-column check.
		// Here the bound values id, whereColumnValue and orderBelongsToValue are compared, in that
		// order, against whereColumn, orderBelongssTo and existOrBelongssTo.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		Cursor cursor = null;
		// When whereColumnValue is null, both the second and the third pair are skipped, so the
		// check falls back to whereColumn=id alone and orderBelongsToValue is ignored.
		if (whereColumnValue == null) {
			cursor = db.rawQuery("SELECT * FROM " + columnToLookfor + " WHERE " + whereColumn + "=?", new String[]{id});
		} else {
			// The category caller passes product ID, order ID and category ID. That gives
			// ORDER_PRODUCT_ID=? AND ORDER_ID=? AND ID=?, the same three columns its update uses.
			// String.valueOf turns a null orderBelongsToValue into the text "null".
			cursor = db.rawQuery("SELECT * FROM " + columnToLookfor + " WHERE " + whereColumn + "=? AND " + orderBelongssTo + "=? AND " + existOrBelongssTo + "=?",
					new String[]{id, String.valueOf(whereColumnValue), String.valueOf(orderBelongsToValue)});
		}

		if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.close();
		return true;
	}

	@Override
	public void insertOrUpdateOrder(GetirOrder getirOrder) {
		// Set when this call adds the order row, or finds an existing row and the incoming status
		// is APPROVAL_PENDING. Only this flag decides whether observers are told about the order.
		boolean isInsertedNewOrder = false;
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Every row of the order tree is written inside this one transaction, so a failure in any
		// child write also undoes the order row written before it.
		db.beginTransaction();
		try {
			// One ContentValues is reused for every row. Each section clears it first so that
			// columns from the previous table are not carried into the next insert or update.
			values.clear();
			values.put("ID", getirOrder.id);
			values.put("STATUS", getirOrder.status);
			values.put("ISSCHEDULED", getirOrder.isScheduled);
			values.put("CONFIRMATIONID", getirOrder.confirmationId);
			values.put("CLIENTNOTE", getirOrder.clientNote);
			values.put("TOTALPRICE", getirOrder.totalPrice);
			values.put("TOTALDISCOUNTEDPRICE", getirOrder.totalDiscountedPrice);
			values.put("CHECKOUTDATE", getirOrder.checkoutDate);
			values.put("SCHEDULEDDATE", getirOrder.scheduledDate);
			values.put("VERIFYDATE", getirOrder.verifyDate);
			values.put("SCHEDULEVERIFIEDDATE", getirOrder.scheduleVerifiedDate);
			values.put("PREPAREDATE", getirOrder.prepareDate);
			values.put("HANDOVERDATE", getirOrder.handoverDate);
			values.put("REACHDATE", getirOrder.reachDate);
			values.put("DELIVERDATE", getirOrder.deliverDate);
			values.put("DELIVERYTYPE", getirOrder.deliveryType);
			values.put("ISECOFRIENDLY", getirOrder.isEcoFriendly);
			values.put("DONOTKNOCK", getirOrder.doNotKnock);
			values.put("PAYMENTMETHOD", getirOrder.paymentMethod);
			values.put("PAYMENTMETHODTEXT", getirOrder.paymentMethodText);
			values.put("CANCELNOTE", getirOrder.cancelNote);
			values.put("CANCELREASON", getirOrder.cancelReason);

			// The order row is keyed by ID alone. The check runs before the write so that a known
			// ID is updated in place and a new ID gets a fresh row.
			if (CheckIsDataAlreadyInDBorNot("GETIR_ORDER", getirOrder.id, "ID", null, null)) {
				db.update("GETIR_ORDER", values, "ID=?", new String[]{getirOrder.id});
				// An update still counts as new when the incoming status has the APPROVAL_PENDING
				// code. Each repeated write of a pending order therefore notifies observers again,
				// while updates with any other status do not.
				if (getirOrder.status == GetirConstants.OrderStatus.APPROVAL_PENDING.getCode()) {
					isInsertedNewOrder = true;
				}
			} else {
				db.insert("GETIR_ORDER", null, values);
				isInsertedNewOrder = true;
			}

			// The client row is optional. When present it is keyed by its own ID plus ORDER_ID, so
			// the same client ID under two different orders gives two separate rows.
			if (getirOrder.getirOrderClient != null) {
				values.clear();
				values.put("ID", getirOrder.getirOrderClient.id);
				values.put("ORDER_ID", getirOrder.id);
				values.put("NAME", getirOrder.getirOrderClient.name);
				values.put("CLIENTPHONENUMBER", getirOrder.getirOrderClient.clientphonenumber);
				values.put("CLIENTUNMASKEDPHONENUMBER", getirOrder.getirOrderClient.clientunmaskedphonenumber);
				values.put("CONTACTPHONENUMBER", getirOrder.getirOrderClient.contactphonenumber);
				values.put("LAT", getirOrder.getirOrderClient.lat);
				values.put("LON", getirOrder.getirOrderClient.lon);
				values.put("ADDRESS", getirOrder.getirOrderClient.address);
				values.put("APTNO", getirOrder.getirOrderClient.aptno);
				values.put("FLOOR", getirOrder.getirOrderClient.floor);
				values.put("DOORNO", getirOrder.getirOrderClient.doorno);
				values.put("DESCRIPTION", getirOrder.getirOrderClient.description);

				// The update uses the same (ID, ORDER_ID) pair in its WHERE clause that the check
				// just tested, so the check and the write always refer to the same rows.
				if (CheckIsDataAlreadyInDBorNot("GETIR_ORDER_CLIENT", getirOrder.getirOrderClient.id, "ID", getirOrder.id, "ORDER_ID")) {
					db.update("GETIR_ORDER_CLIENT", values, "ID=? AND ORDER_ID=?", new String[]{getirOrder.getirOrderClient.id, getirOrder.id});
				} else {
					db.insert("GETIR_ORDER_CLIENT", null, values);
				}
			}

			// Each product is upserted by (ID, ORDER_ID). Stored products, categories or options
			// that the incoming order no longer lists are left as they are, because this method
			// only inserts or updates.
			if (getirOrder.getirOrderProducts != null) {
				for (GetirOrderProduct product : getirOrder.getirOrderProducts) {
					values.clear();
					values.put("ID", product.id);
					values.put("ORDER_ID", getirOrder.id);
					values.put("COUNT", product.count);
					values.put("PRODUCT", product.product);
					values.put("CHAINPRODUCT", product.chainproduct);
					values.put("NAME", product.name);
					values.put("NOTE", product.note);

					values.put("PRICE", product.price);
					values.put("OPTIONPRICE", product.optionprice);
					values.put("PRICEWITHOPTION", product.pricewithoption);

					values.put("TOTALPRICE", product.totalprice);
					values.put("TOTALOPTIONPRICE", product.totaloptionprice);
					values.put("TOTALPRICEWITHOPTION", product.totalpricewithoption);

					// For order A with product P, the check asks GETIR_ORDER_PRODUCTS for ID=P AND
					// ORDER_ID=A. A hit updates those rows and a miss inserts one new row.
					if (CheckIsDataAlreadyInDBorNot("GETIR_ORDER_PRODUCTS", product.id, "ID", getirOrder.id, "ORDER_ID")) {
						db.update("GETIR_ORDER_PRODUCTS", values, "ID=? AND ORDER_ID=?", new String[]{product.id, getirOrder.id});
					} else {
						db.insert("GETIR_ORDER_PRODUCTS", null, values);
					}

					// Categories store ORDER_ID and ORDER_PRODUCT_ID because the two list readers
					// find a product's categories by exactly those two columns.
					if (product.getirOrderProductCategories != null) {
						for (GetirOrderProduct.GetirOrderProductCategory category : product.getirOrderProductCategories) {
							values.clear();
							values.put("ID", category.id);
							values.put("ORDER_ID", getirOrder.id);
							values.put("ORDER_PRODUCT_ID", product.id);
							values.put("NAME", category.name);
							// This is a three-column check: ORDER_PRODUCT_ID=product.id,
							// ORDER_ID=order ID and ID=category.id. It matches the WHERE clause of
							// the update below, so the same category ID under different products
							// or orders stays separate.
							if (CheckIsDataAlreadyInDBorNot3("GETIR_ORDER_PRODUCTS_CATEGORY", product.id, "ORDER_PRODUCT_ID",
									getirOrder.id, "ORDER_ID", category.id, "ID")) {
								db.update("GETIR_ORDER_PRODUCTS_CATEGORY", values, "ORDER_PRODUCT_ID=? AND ORDER_ID=? AND ID=?",
										new String[]{product.id, getirOrder.id, category.id});
							} else {
								db.insert("GETIR_ORDER_PRODUCTS_CATEGORY", null, values);
							}

							// Option rows also store CATEGORY_ID, which the readers use to attach
							// each option to its category.
							if (category.getirOrderProductOptions != null) {
								for (GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions option : category.getirOrderProductOptions) {
									values.clear();
									values.put("ID", option.id);
									values.put("ORDER_ID", getirOrder.id);
									values.put("ORDER_PRODUCT_ID", product.id);
									values.put("CATEGORY_ID", category.id);
									values.put("NAME", option.name);
									values.put("PRICE", option.price);

									// Option rows are checked and updated by (ID,
									// ORDER_PRODUCT_ID, ORDER_ID, CATEGORY_ID).
									if (DatabaseUtils.queryNumEntries(db, "GETIR_ORDER_PRODUCTS_OPTIONS", "ID=? AND ORDER_PRODUCT_ID=? AND ORDER_ID=? AND CATEGORY_ID=?",
											new String[]{option.id, product.id, getirOrder.id, category.id}) > 0) {
										// Unlike the other levels, this check calls
										// DatabaseUtils.queryNumEntries directly on this db handle
										// rather than the static helpers. It counts rows matching
										// all four keys.
										db.update("GETIR_ORDER_PRODUCTS_OPTIONS", values, "ID=? AND ORDER_PRODUCT_ID=? AND ORDER_ID =? AND CATEGORY_ID=?",
												new String[]{option.id, product.id, getirOrder.id, category.id});
									} else {
										db.insert("GETIR_ORDER_PRODUCTS_OPTIONS", null, values);
									}
								}
							}
						}
					}
				}


				// Notify listeners about a new or pending order
				if (isInsertedNewOrder) {
					// Each observer receives the same "newGetirOrder" message. This runs before
					// setTransactionSuccessful, so an exception from any listener reaches the
					// catch below and rolls back every row of this order.
					Iterator<CashRefreshGetirObserver> mCashRefreshGetirObservers = AppData.mCashRefreshGetirObservers.iterator();
					while (mCashRefreshGetirObservers.hasNext()) {
						CashRefreshGetirObserver observer = mCashRefreshGetirObservers.next();
						observer.onDataChangedFromGetirService("newGetirOrder");
					}
					boolean isActivityActive = AppData.isActivityActive;
				}
			}
			// Marks the transaction for commit. It is reached only when every write and
			// notification above returned normally.
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			// Any Throwable, including runtime errors, is logged and rethrown unchanged, so
			// callers still see the failure after the rollback.
			log.error("db error. insertOrUpdateOrder: " + Util.getErrorMsg(e));
			throw e;
		} finally {
			// endTransaction commits if the transaction was marked successful and rolls back
			// otherwise. Because it sits in finally, it runs on both the normal and the exception
			// path.
			db.endTransaction();
		}
	}

	@Override
	public long getNewGetirOrdersCount() {
		// Counts GETIR_ORDER rows whose STATUS equals either of the two literal codes; SQLite
		// treats == the same as =.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		int count = 0;

		try {
			// COUNT always returns one row, so an empty table or no matching status gives 0, not
			// an error.
			count = (int) DatabaseUtils.longForQuery(db,
					"SELECT COUNT(ID) FROM GETIR_ORDER WHERE STATUS==325 OR STATUS==400", null);
		} catch (Throwable e) {
			log.error("db error. getNewGetirOrdersCount: " + Util.getErrorMsg(e));
			throw e;
		}
		return count;
	}

	@Override
	public List<GetirOrder> getOpenOrderList() {
		// Open means STATUS is none of DELIVERED, CANCELLED_BY_ADMIN or CANCELLED_BY_RESTAURANT. A
		// row with NULL STATUS fails every != test in SQL, and the = tests in
		// getCompletedOrderList, so it appears in neither list.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		List<GetirOrder> list = new ArrayList<GetirOrder>();

		// Each order row triggers its own client and product queries, each product its own
		// category query, and each category its own option query. The number of queries therefore
		// grows with the size of every order tree. All cursors are opened with try-with-resources
		// and close even when a read throws.
		try (Cursor cursor = db.rawQuery(
				"SELECT ID, STATUS ,ISSCHEDULED, CONFIRMATIONID , CLIENTNOTE , TOTALPRICE , TOTALDISCOUNTEDPRICE, CHECKOUTDATE , SCHEDULEDDATE ,VERIFYDATE , SCHEDULEVERIFIEDDATE ,PREPAREDATE ,HANDOVERDATE, REACHDATE, DELIVERDATE,DELIVERYTYPE,ISECOFRIENDLY,DONOTKNOCK,PAYMENTMETHOD,PAYMENTMETHODTEXT,CANCELNOTE,CANCELREASON FROM GETIR_ORDER WHERE STATUS !=? AND STATUS !=?  AND STATUS !=?",
				new String[]{String.valueOf(GetirConstants.OrderStatus.DELIVERED.getCode()), String.valueOf(GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode()), String.valueOf(GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode())})) {
			GetirOrder order;
			while (cursor.moveToNext()) {
				order = new GetirOrder();

				// Columns are found by name with getColumnIndex, so these names must match the
				// SELECT list. Their order in the SQL does not matter.
				String id = cursor.getString(cursor.getColumnIndex("ID"));
				int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
				int isScheduled = cursor.getInt(cursor.getColumnIndex("ISSCHEDULED"));
				String confirmationId = cursor.getString(cursor.getColumnIndex("CONFIRMATIONID"));
				String clientNote = cursor.getString(cursor.getColumnIndex("CLIENTNOTE"));
				double totalPrice = cursor.getDouble(cursor.getColumnIndex("TOTALPRICE"));
				double totalDiscountedPrice = cursor.getDouble(cursor.getColumnIndex("TOTALDISCOUNTEDPRICE"));
				String checkoutDate = cursor.getString(cursor.getColumnIndex("CHECKOUTDATE"));
				String scheduledDate = cursor.getString(cursor.getColumnIndex("SCHEDULEDDATE"));
				String verifyDate = cursor.getString(cursor.getColumnIndex("VERIFYDATE"));
				String scheduleVerifiedDate = cursor.getString(cursor.getColumnIndex("SCHEDULEVERIFIEDDATE"));
				String prepareDate = cursor.getString(cursor.getColumnIndex("PREPAREDATE"));
				String handoverDate = cursor.getString(cursor.getColumnIndex("HANDOVERDATE"));
				String reachDate = cursor.getString(cursor.getColumnIndex("REACHDATE"));
				String deliverDate = cursor.getString(cursor.getColumnIndex("DELIVERDATE"));
				int deliveryType = cursor.getInt(cursor.getColumnIndex("DELIVERYTYPE"));
				int isEcoFriendly = cursor.getInt(cursor.getColumnIndex("ISECOFRIENDLY"));
				int doNotKnock = cursor.getInt(cursor.getColumnIndex("DONOTKNOCK"));
				int paymentMethod = cursor.getInt(cursor.getColumnIndex("PAYMENTMETHOD"));
				String paymentMethodText = cursor.getString(cursor.getColumnIndex("PAYMENTMETHODTEXT"));
				String cancelNote = cursor.getString(cursor.getColumnIndex("CANCELNOTE"));
				String cancelReason = cursor.getString(cursor.getColumnIndex("CANCELREASON"));

				order.id = (id);
				order.status = (status);
				order.isScheduled = (isScheduled);
				order.confirmationId = (confirmationId);
				order.clientNote = (clientNote);
				order.totalPrice = (totalPrice);
				order.totalDiscountedPrice = (totalDiscountedPrice);
				order.checkoutDate = (checkoutDate);
				order.scheduledDate = (scheduledDate);
				order.verifyDate = (verifyDate);
				order.scheduleVerifiedDate = (scheduleVerifiedDate);
				order.prepareDate = (prepareDate);
				order.handoverDate = (handoverDate);
				order.reachDate = (reachDate);
				order.deliverDate = (deliverDate);
				order.deliveryType = (deliveryType);
				order.isEcoFriendly = (isEcoFriendly);
				order.doNotKnock = (doNotKnock);
				order.paymentMethod = (paymentMethod);
				order.paymentMethodText = (paymentMethodText);
				order.cancelNote = (cancelNote);
				order.cancelReason = (cancelReason);

				// A client object is attached even when no GETIR_ORDER_CLIENT row exists, with its
				// fields left at their defaults. Callers cannot use a null getirOrderClient to
				// detect a missing client.
				GetirOrderClient orderClient = new GetirOrderClient();
				try (Cursor clientCursor = db.rawQuery(
						"SELECT ID, ORDER_ID ,NAME, CLIENTPHONENUMBER , CLIENTUNMASKEDPHONENUMBER , CONTACTPHONENUMBER , LAT, LON , ADDRESS ,APTNO , FLOOR ,DOORNO ,DESCRIPTION  FROM GETIR_ORDER_CLIENT WHERE ORDER_ID =?",
						new String[]{id})) {
					// Every matching row writes into the same object, so when one order has
					// several client rows the last one read wins.
					while (clientCursor.moveToNext()) {
						String clientId = clientCursor.getString(clientCursor.getColumnIndex("ID"));
						String clientOrderId = clientCursor.getString(clientCursor.getColumnIndex("ORDER_ID"));
						String clientName = clientCursor.getString(clientCursor.getColumnIndex("NAME"));
						String clientPhoneNumber = clientCursor.getString(clientCursor.getColumnIndex("CLIENTPHONENUMBER"));
						String clientUnMaskedPhoneNumber = clientCursor.getString(clientCursor.getColumnIndex("CLIENTUNMASKEDPHONENUMBER"));
						String contactPhoneNumber = clientCursor.getString(clientCursor.getColumnIndex("CONTACTPHONENUMBER"));
						String lat = clientCursor.getString(clientCursor.getColumnIndex("LAT"));
						String lon = clientCursor.getString(clientCursor.getColumnIndex("LON"));
						String address = clientCursor.getString(clientCursor.getColumnIndex("ADDRESS"));
						String aptNo = clientCursor.getString(clientCursor.getColumnIndex("APTNO"));
						String floor = clientCursor.getString(clientCursor.getColumnIndex("FLOOR"));
						String doorNo = clientCursor.getString(clientCursor.getColumnIndex("DOORNO"));
						String description = clientCursor.getString(clientCursor.getColumnIndex("DESCRIPTION"));

						orderClient.id = clientId;
						orderClient.name = clientName;
						orderClient.clientphonenumber = clientPhoneNumber;
						orderClient.clientunmaskedphonenumber = clientUnMaskedPhoneNumber;
						orderClient.contactphonenumber = contactPhoneNumber;
						orderClient.lat = lat;
						orderClient.lon = lon;
						orderClient.address = address;
						orderClient.aptno = aptNo;
						orderClient.floor = floor;
						orderClient.doorno = doorNo;
						orderClient.description = description;
					}
					order.getirOrderClient = orderClient;
				} catch (Throwable e) {
					log.error("db error. getOpenOrderList -> getClint: " + Util.getErrorMsg(e));
					throw e;
				}

				// Products come back as an empty list rather than null when none are stored, and
				// the same holds for categories and options below.
				List<GetirOrderProduct> productList = new ArrayList<GetirOrderProduct>();
				GetirOrderProduct orderProduct;

				try (Cursor productCursor = db.rawQuery(
						"SELECT ID, ORDER_ID ,COUNT, PRODUCT , CHAINPRODUCT , NAME , NOTE, PRICE , OPTIONPRICE ,PRICEWITHOPTION , TOTALPRICE ,TOTALOPTIONPRICE ,TOTALPRICEWITHOPTION  FROM GETIR_ORDER_PRODUCTS WHERE ORDER_ID =?",
						new String[]{id})) {
					while (productCursor.moveToNext()) {
						orderProduct = new GetirOrderProduct();

						String productId = productCursor.getString(productCursor.getColumnIndex("ID"));
						String productOrderId = productCursor.getString(productCursor.getColumnIndex("ORDER_ID"));
						int productCount = productCursor.getInt(productCursor.getColumnIndex("COUNT"));
						String orderProductProduct = productCursor.getString(productCursor.getColumnIndex("PRODUCT"));
						String orderProdcutChainProduct = productCursor.getString(productCursor.getColumnIndex("CHAINPRODUCT"));
						String orderProductName = productCursor.getString(productCursor.getColumnIndex("NAME"));
						String orderProductNote = productCursor.getString(productCursor.getColumnIndex("NOTE"));
						double orderProductPrice = productCursor.getDouble(productCursor.getColumnIndex("PRICE"));
						double orderProductOptionPrice = productCursor.getDouble(productCursor.getColumnIndex("OPTIONPRICE"));
						double orderProductPriceWithOption = productCursor.getDouble(productCursor.getColumnIndex("PRICEWITHOPTION"));
						double orderProductTotalPrice = productCursor.getDouble(productCursor.getColumnIndex("TOTALPRICE"));
						double orderProductTotalOptionPrice = productCursor.getDouble(productCursor.getColumnIndex("TOTALOPTIONPRICE"));
						double orderProductTotalPriceWithOption = productCursor.getDouble(productCursor.getColumnIndex("TOTALPRICEWITHOPTION"));

						orderProduct.id = productId;
						orderProduct.count = productCount;
						orderProduct.product = orderProductProduct;
						orderProduct.chainproduct = orderProdcutChainProduct;
						orderProduct.name = orderProductName;
						orderProduct.price = orderProductPrice;
						orderProduct.optionprice = orderProductOptionPrice;
						orderProduct.pricewithoption = orderProductPriceWithOption;
						orderProduct.totalprice = orderProductTotalPrice;
						orderProduct.totaloptionprice = orderProductTotalOptionPrice;
						orderProduct.totalpricewithoption = orderProductTotalPriceWithOption;
						orderProduct.note = orderProductNote;

						List<GetirOrderProduct.GetirOrderProductCategory> categoryList = new ArrayList<GetirOrderProduct.GetirOrderProductCategory>();
						GetirOrderProduct.GetirOrderProductCategory category;
						// Categories are filtered by both ORDER_ID and ORDER_PRODUCT_ID, the pair
						// insertOrUpdateOrder writes, so equal category IDs under different
						// products are not mixed.
						try (Cursor categoryCursor = db.rawQuery(
								"SELECT ID, ORDER_ID ,ORDER_PRODUCT_ID, NAME FROM GETIR_ORDER_PRODUCTS_CATEGORY WHERE ORDER_ID =? AND ORDER_PRODUCT_ID =?",
								new String[]{id, productId})) {
							while (categoryCursor.moveToNext()) {
								category = new GetirOrderProduct.GetirOrderProductCategory();

								String categoryId = categoryCursor.getString(categoryCursor.getColumnIndex("ID"));
								String categoryOrderId = categoryCursor.getString(categoryCursor.getColumnIndex("ORDER_ID"));
								String categoryProductOrderId = categoryCursor.getString(categoryCursor.getColumnIndex("ORDER_PRODUCT_ID"));
								String categoryName = categoryCursor.getString(categoryCursor.getColumnIndex("NAME"));

								category.id = categoryId;
								category.name = categoryName;

								List<GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions> optionsList = new ArrayList<GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions>();
								GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions options;
								// Options are filtered by order, product and category IDs,
								// matching the CATEGORY_ID column that insertOrUpdateOrder stores
								// for each option.
								try (Cursor optionCursor = db.rawQuery(
										"SELECT ID, ORDER_ID ,ORDER_PRODUCT_ID, CATEGORY_ID , NAME ,PRICE FROM GETIR_ORDER_PRODUCTS_OPTIONS WHERE ORDER_ID =? AND ORDER_PRODUCT_ID =? AND CATEGORY_ID =?",
										new String[]{id, productId, categoryId})) {
									while (optionCursor.moveToNext()) {
										options = new GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions();
										String optionsId = optionCursor.getString(optionCursor.getColumnIndex("ID"));
										String optionsOrderId = optionCursor.getString(optionCursor.getColumnIndex("ORDER_ID"));
										String optionsProductOrderId = optionCursor.getString(optionCursor.getColumnIndex("ORDER_PRODUCT_ID"));
										String optionsCategoryOrderId = optionCursor.getString(optionCursor.getColumnIndex("CATEGORY_ID"));
										String optionsName = optionCursor.getString(optionCursor.getColumnIndex("NAME"));
										double optionsPrice = optionCursor.getDouble(optionCursor.getColumnIndex("PRICE"));

										options.id = optionsId;
										options.name = optionsName;
										options.price = optionsPrice;
										optionsList.add(options);
									}

								} catch (Throwable e) {
									// Each nested catch logs and rethrows. One failing inner query
									// is therefore logged once at every enclosing level before it
									// leaves the method.
									log.error("db error. getOpenOrderList -> getProductsCategories: " + Util.getErrorMsg(e));
									throw e;
								}
								category.getirOrderProductOptions = (optionsList);
								categoryList.add(category);
							}
						} catch (Throwable e) {
							log.error("db error. getOpenOrderList -> getProductsCategories: " + Util.getErrorMsg(e));
							throw e;
						}
						orderProduct.getirOrderProductCategories = (categoryList);
						productList.add(orderProduct);
					}
				} catch (Throwable e) {
					log.error("db error. getOpenOrderList -> getProductsOptions: " + Util.getErrorMsg(e));
					throw e;
				}
				order.getirOrderProducts = (productList);

				list.add(order);
			}
		} catch (Throwable e) {
			log.error("db error. getOpenOrderList: " + Util.getErrorMsg(e));
			throw e;
		}
		// No ORDER BY is given, so the order of the list follows whatever order SQLite returns the
		// GETIR_ORDER rows in.
		return list;
	}

	@Override
	public List<GetirOrder> getCompletedOrderList() {
		// Selects by status the exact opposite of getOpenOrderList: STATUS must equal one of the
		// same three codes. The rest of the method rebuilds each order tree in the same way.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		List<GetirOrder> list = new ArrayList<GetirOrder>();

		try (Cursor cursor = db.rawQuery(
				"SELECT ID, STATUS ,ISSCHEDULED, CONFIRMATIONID , CLIENTNOTE , TOTALPRICE , TOTALDISCOUNTEDPRICE, CHECKOUTDATE , SCHEDULEDDATE ,VERIFYDATE , SCHEDULEVERIFIEDDATE ,PREPAREDATE ,HANDOVERDATE, REACHDATE, DELIVERDATE,DELIVERYTYPE,ISECOFRIENDLY,DONOTKNOCK,PAYMENTMETHOD,PAYMENTMETHODTEXT,CANCELNOTE,CANCELREASON FROM GETIR_ORDER WHERE STATUS =? OR STATUS =?  OR STATUS =?",
				new String[]{String.valueOf(GetirConstants.OrderStatus.DELIVERED.getCode()), String.valueOf(GetirConstants.OrderStatus.CANCELLED_BY_ADMIN.getCode()), String.valueOf(GetirConstants.OrderStatus.CANCELLED_BY_RESTAURANT.getCode())})) {
			GetirOrder order;
			while (cursor.moveToNext()) {
				order = new GetirOrder();

				String id = cursor.getString(cursor.getColumnIndex("ID"));
				int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
				int isScheduled = cursor.getInt(cursor.getColumnIndex("ISSCHEDULED"));
				String confirmationId = cursor.getString(cursor.getColumnIndex("CONFIRMATIONID"));
				String clientNote = cursor.getString(cursor.getColumnIndex("CLIENTNOTE"));
				double totalPrice = cursor.getDouble(cursor.getColumnIndex("TOTALPRICE"));
				double totalDiscountedPrice = cursor.getDouble(cursor.getColumnIndex("TOTALDISCOUNTEDPRICE"));
				String checkoutDate = cursor.getString(cursor.getColumnIndex("CHECKOUTDATE"));
				String scheduledDate = cursor.getString(cursor.getColumnIndex("SCHEDULEDDATE"));
				String verifyDate = cursor.getString(cursor.getColumnIndex("VERIFYDATE"));
				String scheduleVerifiedDate = cursor.getString(cursor.getColumnIndex("SCHEDULEVERIFIEDDATE"));
				String prepareDate = cursor.getString(cursor.getColumnIndex("PREPAREDATE"));
				String handoverDate = cursor.getString(cursor.getColumnIndex("HANDOVERDATE"));
				String reachDate = cursor.getString(cursor.getColumnIndex("REACHDATE"));
				String deliverDate = cursor.getString(cursor.getColumnIndex("DELIVERDATE"));
				int deliveryType = cursor.getInt(cursor.getColumnIndex("DELIVERYTYPE"));
				int isEcoFriendly = cursor.getInt(cursor.getColumnIndex("ISECOFRIENDLY"));
				int doNotKnock = cursor.getInt(cursor.getColumnIndex("DONOTKNOCK"));
				int paymentMethod = cursor.getInt(cursor.getColumnIndex("PAYMENTMETHOD"));
				String paymentMethodText = cursor.getString(cursor.getColumnIndex("PAYMENTMETHODTEXT"));
				String cancelNote = cursor.getString(cursor.getColumnIndex("CANCELNOTE"));
				String cancelReason = cursor.getString(cursor.getColumnIndex("CANCELREASON"));

				order.id = (id);
				order.status = (status);
				order.isScheduled = (isScheduled);
				order.confirmationId = (confirmationId);
				order.clientNote = (clientNote);
				order.totalPrice = (totalPrice);
				order.totalDiscountedPrice = (totalDiscountedPrice);
				order.checkoutDate = (checkoutDate);
				order.scheduledDate = (scheduledDate);
				order.verifyDate = (verifyDate);
				order.scheduleVerifiedDate = (scheduleVerifiedDate);
				order.prepareDate = (prepareDate);
				order.handoverDate = (handoverDate);
				order.reachDate = (reachDate);
				order.deliverDate = (deliverDate);
				order.deliveryType = (deliveryType);
				order.isEcoFriendly = (isEcoFriendly);
				order.doNotKnock = (doNotKnock);
				order.paymentMethod = (paymentMethod);
				order.paymentMethodText = (paymentMethodText);
				order.cancelNote = (cancelNote);
				order.cancelReason = (cancelReason);


				// Same rule as the open list: a client object is always set. It is filled from the
				// last matching row, or left at its defaults when none exists.
				GetirOrderClient orderClient = new GetirOrderClient();
				try (Cursor clientCursor = db.rawQuery(
						"SELECT ID, ORDER_ID ,NAME, CLIENTPHONENUMBER , CLIENTUNMASKEDPHONENUMBER , CONTACTPHONENUMBER , LAT, LON , ADDRESS ,APTNO , FLOOR ,DOORNO ,DESCRIPTION  FROM GETIR_ORDER_CLIENT WHERE ORDER_ID =?",
						new String[]{id})) {
					while (clientCursor.moveToNext()) {
						String clientId = clientCursor.getString(clientCursor.getColumnIndex("ID"));
						String clientOrderId = clientCursor.getString(clientCursor.getColumnIndex("ORDER_ID"));
						String clientName = clientCursor.getString(clientCursor.getColumnIndex("NAME"));
						String clientPhoneNumber = clientCursor.getString(clientCursor.getColumnIndex("CLIENTPHONENUMBER"));
						String clientUnMaskedPhoneNumber = clientCursor.getString(clientCursor.getColumnIndex("CLIENTUNMASKEDPHONENUMBER"));
						String contactPhoneNumber = clientCursor.getString(clientCursor.getColumnIndex("CONTACTPHONENUMBER"));
						String lat = clientCursor.getString(clientCursor.getColumnIndex("LAT"));
						String lon = clientCursor.getString(clientCursor.getColumnIndex("LON"));
						String address = clientCursor.getString(clientCursor.getColumnIndex("ADDRESS"));
						String aptNo = clientCursor.getString(clientCursor.getColumnIndex("APTNO"));
						String floor = clientCursor.getString(clientCursor.getColumnIndex("FLOOR"));
						String doorNo = clientCursor.getString(clientCursor.getColumnIndex("DOORNO"));
						String description = clientCursor.getString(clientCursor.getColumnIndex("DESCRIPTION"));

						orderClient.id = clientId;
						orderClient.name = clientName;
						orderClient.clientphonenumber = clientPhoneNumber;
						orderClient.clientunmaskedphonenumber = clientUnMaskedPhoneNumber;
						orderClient.contactphonenumber = contactPhoneNumber;
						orderClient.lat = lat;
						orderClient.lon = lon;
						orderClient.address = address;
						orderClient.aptno = aptNo;
						orderClient.floor = floor;
						orderClient.doorno = doorNo;
						orderClient.description = description;
					}
					order.getirOrderClient = orderClient;
				} catch (Throwable e) {
					log.error("db error. getCompletedOrders -> getClint: " + Util.getErrorMsg(e));
					throw e;
				}

				List<GetirOrderProduct> productList = new ArrayList<GetirOrderProduct>();
				GetirOrderProduct orderProduct;

				try (Cursor productCursor = db.rawQuery(
						"SELECT ID, ORDER_ID ,COUNT, PRODUCT , CHAINPRODUCT , NAME , NOTE, PRICE , OPTIONPRICE ,PRICEWITHOPTION , TOTALPRICE ,TOTALOPTIONPRICE ,TOTALPRICEWITHOPTION  FROM GETIR_ORDER_PRODUCTS WHERE ORDER_ID =?",
						new String[]{id})) {
					while (productCursor.moveToNext()) {
						orderProduct = new GetirOrderProduct();

						String productId = productCursor.getString(productCursor.getColumnIndex("ID"));
						String productOrderId = productCursor.getString(productCursor.getColumnIndex("ORDER_ID"));
						int productCount = productCursor.getInt(productCursor.getColumnIndex("COUNT"));
						String orderProductProduct = productCursor.getString(productCursor.getColumnIndex("PRODUCT"));
						String orderProdcutChainProduct = productCursor.getString(productCursor.getColumnIndex("CHAINPRODUCT"));
						String orderProductName = productCursor.getString(productCursor.getColumnIndex("NAME"));
						String orderProductNote = productCursor.getString(productCursor.getColumnIndex("NOTE"));
						double orderProductPrice = productCursor.getDouble(productCursor.getColumnIndex("PRICE"));
						double orderProductOptionPrice = productCursor.getDouble(productCursor.getColumnIndex("OPTIONPRICE"));
						double orderProductPriceWithOption = productCursor.getDouble(productCursor.getColumnIndex("PRICEWITHOPTION"));
						double orderProductTotalPrice = productCursor.getDouble(productCursor.getColumnIndex("TOTALPRICE"));
						double orderProductTotalOptionPrice = productCursor.getDouble(productCursor.getColumnIndex("TOTALOPTIONPRICE"));
						double orderProductTotalPriceWithOption = productCursor.getDouble(productCursor.getColumnIndex("TOTALPRICEWITHOPTION"));

						orderProduct.id = productId;
						orderProduct.count = productCount;
						orderProduct.product = orderProductProduct;
						orderProduct.chainproduct = orderProdcutChainProduct;
						orderProduct.name = orderProductName;
						orderProduct.price = orderProductPrice;
						orderProduct.optionprice = orderProductOptionPrice;
						orderProduct.pricewithoption = orderProductPriceWithOption;
						orderProduct.totalprice = orderProductTotalPrice;
						orderProduct.totaloptionprice = orderProductTotalOptionPrice;
						orderProduct.totalpricewithoption = orderProductTotalPriceWithOption;
						orderProduct.note = orderProductNote;

						List<GetirOrderProduct.GetirOrderProductCategory> categoryList = new ArrayList<GetirOrderProduct.GetirOrderProductCategory>();
						GetirOrderProduct.GetirOrderProductCategory category;
						try (Cursor categoryCursor = db.rawQuery(
								"SELECT ID, ORDER_ID ,ORDER_PRODUCT_ID, NAME FROM GETIR_ORDER_PRODUCTS_CATEGORY WHERE ORDER_ID =? AND ORDER_PRODUCT_ID =?",
								new String[]{id, productId})) {
							while (categoryCursor.moveToNext()) {
								category = new GetirOrderProduct.GetirOrderProductCategory();

								String categoryId = categoryCursor.getString(categoryCursor.getColumnIndex("ID"));
								String categoryOrderId = categoryCursor.getString(categoryCursor.getColumnIndex("ORDER_ID"));
								String categoryProductOrderId = categoryCursor.getString(categoryCursor.getColumnIndex("ORDER_PRODUCT_ID"));
								String categoryName = categoryCursor.getString(categoryCursor.getColumnIndex("NAME"));

								category.id = categoryId;
								category.name = categoryName;

								List<GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions> optionsList = new ArrayList<GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions>();
								GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions options;
								try (Cursor optionCursor = db.rawQuery(
										"SELECT ID, ORDER_ID ,ORDER_PRODUCT_ID, CATEGORY_ID , NAME ,PRICE FROM GETIR_ORDER_PRODUCTS_OPTIONS WHERE ORDER_ID =? AND ORDER_PRODUCT_ID =? AND CATEGORY_ID =?",
										new String[]{id, productId, categoryId})) {
									while (optionCursor.moveToNext()) {
										options = new GetirOrderProduct.GetirOrderProductCategory.GetirOrderProductOptions();
										String optionsId = optionCursor.getString(optionCursor.getColumnIndex("ID"));
										String optionsOrderId = optionCursor.getString(optionCursor.getColumnIndex("ORDER_ID"));
										String optionsProductOrderId = optionCursor.getString(optionCursor.getColumnIndex("ORDER_PRODUCT_ID"));
										String optionsCategoryOrderId = optionCursor.getString(optionCursor.getColumnIndex("CATEGORY_ID"));
										String optionsName = optionCursor.getString(optionCursor.getColumnIndex("NAME"));
										double optionsPrice = optionCursor.getDouble(optionCursor.getColumnIndex("PRICE"));

										options.id = optionsId;
										options.name = optionsName;
										options.price = optionsPrice;
										optionsList.add(options);
									}

								} catch (Throwable e) {
									log.error("db error. getOpenOrderList -> getProductsCategories: " + Util.getErrorMsg(e));
									throw e;
								}
								category.getirOrderProductOptions = (optionsList);
								categoryList.add(category);
							}
						} catch (Throwable e) {
							log.error("db error. getCompletedOrders -> getProductsCategories: " + Util.getErrorMsg(e));
							throw e;
						}
						orderProduct.getirOrderProductCategories = (categoryList);
						productList.add(orderProduct);
					}
				} catch (Throwable e) {
					log.error("db error. getCompletedOrders -> getProductsOptions: " + Util.getErrorMsg(e));
					throw e;
				}
				order.getirOrderProducts = (productList);

				list.add(order);

			}
		} catch (Throwable e) {
			log.error("db error. getCompletedOrders: " + Util.getErrorMsg(e));
			throw e;
		}
		// Empty when no stored order has one of the three final status codes.
		return list;
	}

	@Override
	public void insertOrUpdateRestInfo(GetirRestaurant getirRestaurant) {
		// Restaurant info is a single upsert keyed by ID inside its own transaction, separate from
		// any order transaction.
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		db.beginTransaction();
		try {
			values.clear();
			values.put("ID", getirRestaurant.id);
			values.put("AVERAGEPREPARATIONTIME", getirRestaurant.averagepreparationtime);
			values.put("STATUS", getirRestaurant.status);
			values.put("ISCOURIERAVAILABLE", getirRestaurant.iscourieravailable);
			values.put("NAME", getirRestaurant.name);

			// Existence is checked by ID only, so a restaurant with a different ID is added as a
			// second row instead of replacing the first.
			if (CheckIsDataAlreadyInDBorNot("GETIR_RESTAURANT", getirRestaurant.id, "ID", null, null)) {
				db.update("GETIR_RESTAURANT", values, "ID=?", new String[]{getirRestaurant.id});
			} else {
				db.insert("GETIR_RESTAURANT", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			log.error("db error. insertOrUpdateRestInfo: " + Util.getErrorMsg(e));
			throw e;
		} finally {
			// As in insertOrUpdateOrder, the write is committed only after
			// setTransactionSuccessful. On a throw, this finally block rolls it back.
			db.endTransaction();
		}
	}

	@Override
	public GetirRestaurant getRestaurantInfo() {
		SQLiteDatabase db = AppData.dbHelper.getWritableDatabase();
		List<GetirRestaurant> list = new ArrayList<GetirRestaurant>();
		// Returned as is when the table is empty, so callers get an object with default field
		// values, never null.
		GetirRestaurant restaurant = new GetirRestaurant();

		try (Cursor cursor = db.rawQuery(
				"SELECT ID, AVERAGEPREPARATIONTIME ,STATUS, ISCOURIERAVAILABLE  , NAME FROM GETIR_RESTAURANT", null)) {
			// Every row is read into the same object, so when more than one restaurant is stored,
			// the last row in cursor order is the one returned.
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("ID"));
				int averagepreparationtime = cursor.getInt(cursor.getColumnIndex("AVERAGEPREPARATIONTIME"));
				int status = cursor.getInt(cursor.getColumnIndex("STATUS"));
				int iscourieravailable = cursor.getInt(cursor.getColumnIndex("ISCOURIERAVAILABLE"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));

				restaurant.id = id;
				restaurant.name = name;
				restaurant.iscourieravailable = iscourieravailable;
				restaurant.status = status;
				restaurant.averagepreparationtime = averagepreparationtime;
			}
		} catch (Throwable e) {
			log.error("db error. getRestaurantInfo: " + Util.getErrorMsg(e));
			throw e;
		}
		return restaurant;
	}
}
