package com.fenmeria.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.Order.DiscountBuilder;
import com.fenmeria.model.Order.EditHistory;
import com.fenmeria.model.Order.OrderItem;
import com.fenmeria.model.Order.OrderItem.OrderItemOption;
import com.fenmeria.model.Order.OrderItem.OrderItemProduct;
import com.fenmeria.model.Order.TaxBuilder;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.model.TableModel;
import com.fenmeria.util.LoggerUtil;
import com.fenmeria.util.Util;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Upgrades the schema and data to version 71. It reseeds the online sync table, adds unique
	 * indexes on the archive tables and the USER_HISTORY.MAIL column, then folds every order of a
	 * table into one order. Most failures are logged and rethrown so the upgrade aborts; failures
	 * while reading one table's orders are only logged.
	 */
	public final void upgradeDBForRefactoringV71(SQLiteDatabase db) {

		// Emptied first so initOnlineSyncTables starts from an empty table.
		db.execSQL("DELETE FROM ONLINE_SYNC_TABLE");
		initOnlineSyncTables(db);

		// SQLite throws if an index of this name already exists or if the archive table already
		// holds duplicate IDs, which aborts the upgrade.
		db.execSQL("CREATE UNIQUE INDEX idx_order_id ON ARCHIVE_ORDERS (ORDER_ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_item_id ON ARCHIVE_ORDER_ITEM (ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_option_id ON ARCHIVE_ORDER_ITEM_OPTION (ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_product_id ON ARCHIVE_ORDER_ITEM_PRODUCT (ID);");
		db.execSQL("CREATE UNIQUE INDEX idx_order_payment_id ON ARCHIVE_ORDER_PAYMENT (ID);");

		// ALTER TABLE throws if MAIL already exists, so this step runs once per database.
		db.execSQL("ALTER TABLE USER_HISTORY ADD COLUMN MAIL VARCHAR");

		// Deleting before inserting leaves exactly one 'mastermail' row, with an empty value.
		db.execSQL("DELETE FROM SETTINGS WHERE NAME = 'mastermail'");
		try {
			db.execSQL("INSERT INTO SETTINGS (NAME, VALUE) VALUES (?, ?)", new String[] { "mastermail", "" });
		} catch (Throwable e) {
			logger.recordException("upgradeDBForRefactoringV71 db error. upgradeDBForRefactoringV71:", Util.getErrorMsg(e), e);
			throw e;
		}

		// Copy each user's mail into the new USER_HISTORY.MAIL column
		ContentValues cv = new ContentValues();
		// The inner join skips users without a history row. A user with several history rows has
		// the same mail written to each HID.
		final String userHistoryQuery = "SELECT A. ID AS ID , A. MAIL AS MAIL ,B.HID AS HID FROM  USER A  INNER JOIN USER_HISTORY B ON B.ID = A.ID";
		try (Cursor cursor = db.rawQuery(userHistoryQuery, null); ) {
			while (cursor.moveToNext()) {

				final String mail = cursor.getString(cursor.getColumnIndex("MAIL"));
				final long id = cursor.getLong(cursor.getColumnIndex("ID"));
				final long hid = cursor.getLong(cursor.getColumnIndex("HID"));

				// The ContentValues is reused across rows, so it is cleared to make sure the
				// update writes only MAIL.
				cv.clear();
				cv.put("MAIL", mail);
				db.update("USER_HISTORY", cv, "HID=?", new String[] { String.valueOf(hid) });
				cv.clear();

			}
		} catch (Throwable e) {
			logger.recordException("refactoringInitUserHistoryTable71 db error.", Util.getErrorMsg(e), e);
			throw e;
		}

		final ArrayList<TableModel> tables = new ArrayList<>();
		// The inner join leaves out tables whose category row is missing, so their orders are
		// never merged.
		final String terminalTableQuery = "SELECT A.ID, A.STATUS, A.ENABLED, A.TABLE_NAME, A.DETAIL, A.PREV_STATUS, A.MASTER_TABLE_ID, A.ORDER_ID, A.TABLE_CATEGORY_ID, A.REZERVATION_STATUS , A.ORDER_TYPE FROM MEAL_TABLE A INNER JOIN TABLE_CATEGORY " + "B ON A.TABLE_CATEGORY_ID=B.ID ORDER BY A.TABLE_NAME";
		try(final Cursor cursor = db.rawQuery(terminalTableQuery , null);){
			while (cursor.moveToNext()) {
				tables.add(new TableModel(cursor.getLong(cursor.getColumnIndex("ID")), cursor.getInt(cursor.getColumnIndex("STATUS")),
						cursor.getInt(cursor.getColumnIndex("ENABLED")), cursor.getString(cursor.getColumnIndex("TABLE_NAME")),
						cursor.getString(cursor.getColumnIndex("DETAIL")), cursor.getInt(cursor.getColumnIndex("PREV_STATUS")),
						cursor.getLong(cursor.getColumnIndex("MASTER_TABLE_ID")), cursor.getLong(cursor.getColumnIndex("ORDER_ID")),
						cursor.getLong(cursor.getColumnIndex("TABLE_CATEGORY_ID")), cursor.getInt(cursor.getColumnIndex("REZERVATION_STATUS")),
						cursor.getInt(cursor.getColumnIndex("ORDER_TYPE")), 0));
			}
		} catch (Throwable e) {
			logger.recordException("db error. refactoringTableOrderstoSingleOrder: db error. db error. refactoringTableOrderstoSingleOrder::", Util.getErrorMsg(e), e);
			throw e;
		}

		// Merge all orders of each table into the table's first order
		for (TableModel tableModel : tables) {

			final long tableId = tableModel.getTableId();
			ArrayList<Order> tableOrderList = new ArrayList<>();
			List<String> creationDateArray = new ArrayList<>();

			// The table ID is matched against ORDERS.TABLE_HISTORY_ID. There is no ORDER BY, so
			// the "first" order is whichever row SQLite returns first.
			final String query = "SELECT A.ID, A.USER_HISTORY_ID, A.CREATED, A.COMPLETED, A.IP_ADDRESS, A.USER_NOTE, A.ORDER_STATE, A.TOTAL_AMOUNT, A.DISCOUNT_PERCENTAGE , A" + ".DISCOUNT_AMOUNT ,",
					query2 = "  A.DISCOUNT_REFERENCE ", query3 = " , A.ORDER_TYPE , A.TABLE_HISTORY_ID " + ", A.PERSON_COUNT,A.PROFIT,A.DELIVERY_TIME ",
					query4 = ",A.TAX_PERCENTAGE , A.TAX_AMOUNT " + ", A.TAX_NAME " + " FROM ORDERS A INNER JOIN ORDER_TABLE B ON B.ORDER_ID  = A.ID AND B.TABLE_HISTORY_ID = A" + ".TABLE_HISTORY_ID WHERE A.TABLE_HISTORY_ID =? ";

			try (Cursor orderCursor = db.rawQuery(query + query2 + query3 + query4, new String[] { String.valueOf(tableId) });){
				// Null discount and tax columns keep the values of the previous row
				int discountPer = 0;
				int taxPer = 0;
				double discountAmt = 0d;
				double taxAmt = 0d;
				// Dates are stored as "yyyy-MM-dd HH:mm:ss" and read in the device's default time
				// zone.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				df.setTimeZone(TimeZone.getDefault());
				while (orderCursor.moveToNext()) {
					// An order whose dates fail to parse is skipped. It stays in the database and
					// is neither merged nor deleted.
					try {
						discountPer = orderCursor.isNull(orderCursor.getColumnIndex("DISCOUNT_PERCENTAGE")) ? discountPer : orderCursor.getInt(orderCursor.getColumnIndex("DISCOUNT_PERCENTAGE"));
						discountAmt = orderCursor.isNull(orderCursor.getColumnIndex("DISCOUNT_AMOUNT")) ? discountAmt : orderCursor.getDouble(orderCursor.getColumnIndex("DISCOUNT_AMOUNT"));
						taxPer = orderCursor.isNull(orderCursor.getColumnIndex("TAX_PERCENTAGE")) ? taxPer : orderCursor.getInt(orderCursor.getColumnIndex("TAX_PERCENTAGE"));
						taxAmt = orderCursor.isNull(orderCursor.getColumnIndex("TAX_AMOUNT")) ? taxAmt : orderCursor.getDouble(orderCursor.getColumnIndex("TAX_AMOUNT"));
						// A Discount is built only when DISCOUNT_REFERENCE is set, and a Tax only
						// when TAX_NAME is set. Their amount and percentage may carry over from an
						// earlier row. Edit history, items and payments each cost extra queries
						// per order.
						Order order = new OrderBuilder().id(orderCursor.getLong(orderCursor.getColumnIndex("ID"))).userHistoryId(orderCursor.getLong(orderCursor.getColumnIndex("USER_HISTORY_ID")))
								.created(df.parse(orderCursor.getString(orderCursor.getColumnIndex("CREATED")))).completed(orderCursor.getString(orderCursor.getColumnIndex("COMPLETED")) == null ? null : df.parse(orderCursor.getString(orderCursor.getColumnIndex("COMPLETED")))).localIPAddress(orderCursor.getString(orderCursor.getColumnIndex("IP_ADDRESS")))
								.orderNote(orderCursor.getString(orderCursor.getColumnIndex("USER_NOTE"))).orderState(orderCursor.getInt(orderCursor.getColumnIndex("ORDER_STATE"))).totalAmount(orderCursor.getInt(orderCursor.getColumnIndex("TOTAL_AMOUNT"))).orderType(orderCursor.getInt(orderCursor.getColumnIndex("ORDER_TYPE")))
								.personCount(orderCursor.getInt(orderCursor.getColumnIndex("PERSON_COUNT"))).tableHistoryId(tableId).profit(orderCursor.getDouble(orderCursor.getColumnIndex("PROFIT"))).deliveryTime(orderCursor.getString(orderCursor.getColumnIndex("DELIVERY_TIME")) == null ? null : df.parse(orderCursor.getString(orderCursor.getColumnIndex("DELIVERY_TIME")))).discount(
								orderCursor.getString(orderCursor.getColumnIndex("DISCOUNT_REFERENCE")) == null ? null : new DiscountBuilder().amount(discountAmt).percentage(discountPer).reference(orderCursor.getString(orderCursor.getColumnIndex("DISCOUNT_REFERENCE"))).build()).tax(
								orderCursor.getString(orderCursor.getColumnIndex("TAX_NAME")) == null ? null : new TaxBuilder().amount(taxAmt).percentage(taxPer).taxName(orderCursor.getString(orderCursor.getColumnIndex("TAX_NAME"))).build()).editHistoryList(getOrderEditHistoryListByOrderId(orderCursor.getLong(orderCursor.getColumnIndex("ID")), db))
								.orderItemList(getOrderItemListByOrderId(orderCursor.getLong(orderCursor.getColumnIndex("ID")), db)).paymentList(getOrderPaymentList(orderCursor.getLong(orderCursor.getColumnIndex("ID")), db)).build();

						tableOrderList.add(order);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} catch (Throwable e) {
				// The upgrade continues with whatever orders were read before the error.
				logger.recordException("getTableOrderList db error. getOrderList(int tabIndex): ", Util.getErrorMsg(e), e);
			}

			// Tables with no readable orders keep their MEAL_TABLE row unchanged.
			if (tableOrderList.size() > 0) {

				// The first order is the merge target. Removing it leaves exactly the orders to
				// fold in and then delete.
				Order order = tableOrderList.get(0);
				tableOrderList.remove(0);

				List<OrderItem> rigthItemList = order.getOrderItemList();
				List<EditHistory> editHistoryList = order.getEditHistoryList();

				for (Order currentOrder : tableOrderList) {

					for (OrderItem currentItem : currentOrder.getOrderItemList()) {


						boolean isEqual = false, isEqualElement = false;
						boolean hasSimilar = false;

						// Look for an item with the same options and products to add the quantities to
						for (OrderItem anotherItem : rigthItemList) {
							hasSimilar = false;
							// Only items with the same type and item ID are candidates for
							// merging.
							if (currentItem.getType() == anotherItem.getType() && currentItem.getItemId() == anotherItem.getItemId()) {
								List<OrderItemOption> leftOptions = currentItem.getOrderItemOptionList(), rightOptions = anotherItem.getOrderItemOptionList();

								isEqual = false;

								// If either option list is null, isEqual stays false and the items
								// are never merged.
								if (leftOptions != null && rightOptions != null) {

									// An empty option list on either side counts as matching any
									// options.
									if (leftOptions.size() == 0 || rightOptions.size() == 0) {
										isEqual = true;
									} else {
										// Options are compared as a multiset of prop names, so
										// order does not matter. Example: left [A,A,B] against
										// right [A,B,A] leaves all counts at 0, a match. Against
										// [A,B], A is left at 1, no match.
										Map<String, Integer> map = new HashMap<>();

										for (OrderItemOption orderItemOption : leftOptions) {
											if (map.get(orderItemOption.getPropName()) == null) {
												map.put(orderItemOption.getPropName(), 1);
											} else {
												map.put(orderItemOption.getPropName(), map.get(orderItemOption.getPropName()) + 1);
											}
										}

										isEqual = true;
										for (OrderItemOption orderItemOption : rightOptions) {
											if (map.get(orderItemOption.getPropName()) == null) {
												isEqual = false;
												break;
											} else {
												map.put(orderItemOption.getPropName(), map.get(orderItemOption.getPropName()) - 1);
											}
										}

										if (isEqual) {
											Collection<Integer> test = map.values();
											for (Integer i : test) {
												if (i == 0)
													continue;
												else {
													isEqual = false;
													break;
												}
											}
										}
									}
								}

								List<OrderItemProduct> leftProps = currentItem.getOrderItemProductList(), rightProps = anotherItem.getOrderItemProductList();

								isEqualElement = false;

								// Products follow the same multiset rule, keyed by meal ID.
								if (leftProps != null && rightProps != null) {

									if (leftProps.size() == 0 || rightProps.size() == 0) {
										isEqualElement = true;
									} else {
										isEqualElement = true;
										Map<Long, Integer> map = new HashMap<>();

										for (OrderItemProduct leftProp : leftProps) {
											if (map.get(leftProp.getMealId()) == null) {
												map.put(leftProp.getMealId(), 1);
											} else {
												map.put(leftProp.getMealId(), map.get(leftProp.getMealId()) + 1);
											}

										}

										for (OrderItemProduct rightProp : rightProps) {
											if (map.get(rightProp.getMealId()) == null) {
												isEqualElement = false;
												break;
											} else {
												map.put(rightProp.getMealId(), map.get(rightProp.getMealId()) - 1);
											}
										}

										Collection<Integer> test = map.values();
										for (Integer i : test) {
											if (i == 0)
												continue;
											else {
												isEqualElement = false;
												break;
											}
										}
									}
								}

								if (isEqual && isEqualElement) {
									// Option quantities are added only where both prop item ID and
									// name match. Options of the incoming item with no counterpart
									// are not carried over.
									for (OrderItemOption itemOption : currentItem.getOrderItemOptionList()) {
										for (OrderItemOption orderItemOption : anotherItem.getOrderItemOptionList()) {
											if (itemOption.getPropItemId() == orderItemOption.getPropItemId() && itemOption.getPropName().equals(orderItemOption.getPropName()))
												orderItemOption.setPropQuantity(orderItemOption.getPropQuantity() + itemOption.getPropQuantity());
										}
									}

									hasSimilar = true;
									// Quantity, paid, ready, ikram, zayi and profit are all summed
									// into the existing item.
									anotherItem.setQuantity(anotherItem.getQuantity() + currentItem.getQuantity());
									anotherItem.setOrderId(order.getId());
									anotherItem.setPaidQuantity(anotherItem.getPaidQuantity() + currentItem.getPaidQuantity());
									anotherItem.setReadyQuantity(anotherItem.getReadyQuantity() + currentItem.getReadyQuantity());
									anotherItem.setIkram(anotherItem.getIkram() + currentItem.getIkram());
									anotherItem.setZayi(anotherItem.getZayi() + currentItem.getZayi());
									anotherItem.setProfit(anotherItem.getProfit() + currentItem.getProfit());

									// The first matching item takes the quantities; later
									// candidates are not checked.
									break;
								}
							}
						}

						// With no match, the item moves to the target order and is appended at the
						// next position. Example: a target with 3 items puts it at position 3. Its
						// options and products get the same position.
						if (hasSimilar == false) {

							currentItem.setOrderId(order.getId());
							currentItem.setPosition(rigthItemList.size());

							// The option and product lists must be non-null here, since they are
							// iterated without a check.
							for (OrderItemOption itemOption : currentItem.getOrderItemOptionList()) {
								itemOption.setOrderId(order.getId());
								itemOption.setPosition(currentItem.getPosition());
							}

							for (OrderItemProduct orderItemProduct : currentItem.getOrderItemProductList()) {
								orderItemProduct.setOrderId(order.getId());
								orderItemProduct.setPosition(currentItem.getPosition());
							}

							rigthItemList.add(currentItem);

						}
					}

					order.setTotalAmount(order.getTotalAmount() + currentOrder.getTotalAmount());

					// Tax amounts are summed, keeping the target's percentage and name. If the
					// target had no tax, it takes the merged order's tax as is. Discounts follow
					// the same rule.
					if (currentOrder.getTax() != null) {
						Order.Tax repeaterTax = currentOrder.getTax();
						if (order.getTax() != null) {
							Order.Tax tax = order.getTax();
							order.setTax(new TaxBuilder().amount(tax.getAmount() + repeaterTax.getAmount()).percentage(tax.getPercentage()).taxName(tax.getTaxName()).build());
						} else {
							order.setTax(repeaterTax);
						}
					}
					if (currentOrder.getDiscount() != null) {
						Order.Discount repeaterDiscount = currentOrder.getDiscount();
						if (order.getDiscount() != null) {
							Order.Discount discount = order.getDiscount();
							order.setDiscount(new DiscountBuilder().amount(discount.getAmount() + repeaterDiscount.getAmount()).percentage(discount.getPercentage()).reference(discount.getReference()).build());
						} else {
							order.setDiscount(repeaterDiscount);
						}
					}

					for (EditHistory editHistory : currentOrder.getEditHistoryList()) {
						editHistory.setOrderId(order.getId());
						editHistoryList.add(editHistory);
					}

					// These rows belong to an order being folded in. Its in-memory items now carry
					// the target's order ID.
					db.execSQL("DELETE FROM ORDER_ITEM WHERE ORDER_ID = " + currentOrder.getId());
					db.execSQL("DELETE FROM ORDER_ITEM_OPTION WHERE ORDER_ID = " + currentOrder.getId());
					db.execSQL("DELETE FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID = " + currentOrder.getId());
					db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + currentOrder.getId());

				}

				order.setOrderItemList(rigthItemList);
				order.setEditHistoryList(editHistoryList);
				// The target is marked UPDATE before update(db, order) writes it.
				order.setAction(Constants.Action.UPDATE);

				for (final Order currentOrder : tableOrderList) {

					long orderId = currentOrder.getId();

					db.beginTransaction();
					try{
						db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + orderId);
						db.setTransactionSuccessful();
					} catch (Throwable e){
						logger.recordException("clearOldEditHistory db error.", Util.getErrorMsg(e), e);
						throw e;
					}
					finally {
						db.endTransaction();
					}
				}

				update(db, order);


				// Only the merged orders lose their ORDER_TABLE link; the target's link stays.
				for (final Order currentOrder : tableOrderList) {
					long tableHistoryId = currentOrder.getTableHistoryId();
					long orderId = currentOrder.getId();

					String deleteQuery = "DELETE FROM ORDER_TABLE WHERE TABLE_HISTORY_ID =? AND ORDER_ID=?";
					try{
						db.execSQL(deleteQuery , new String[] { String.valueOf(tableHistoryId),String.valueOf(orderId) });
					} catch (Throwable e){
						logger.recordException("deleteTableOrder db error.", Util.getErrorMsg(e), e);
						throw e;
					}
				}


				for (final Order currentOrder : tableOrderList) {

					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					// Removes every remaining row of each merged order, including its payments and
					// its ORDERS row.
					db.beginTransaction();
					try{
						db.execSQL("DELETE FROM ORDER_PAYMENT WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDERS WHERE ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_ITEM WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_ITEM_OPTION WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_ITEM_PRODUCT WHERE ORDER_ID = " + currentOrder.getId());
						db.execSQL("DELETE FROM ORDER_EDIT_HISTORY WHERE ORDER_ID = " + currentOrder.getId());
						db.setTransactionSuccessful();
					} catch (Throwable e){
						logger.recordException("deleteTableOrder db error.", Util.getErrorMsg(e), e);
						throw e;
					}
					db.endTransaction();

				}

				// The table is pointed at the target order. All other columns are rewritten with
				// the values read before merging.
				long orderId = order.getId();
				tableModel.setOrderId(orderId);

				{

					ContentValues tableValues = new ContentValues();
					try{
						tableValues.put("STATUS", tableModel.getStatusCode());
						tableValues.put("ENABLED", tableModel.getIsEnabled());
						tableValues.put("TABLE_NAME", tableModel.getTableName());
						tableValues.put("DETAIL", tableModel.getTableDetail());
						tableValues.put("PREV_STATUS", tableModel.getPrevStatusCode());
						tableValues.put("MASTER_TABLE_ID", tableModel.getMasterTableId());
						tableValues.put("ORDER_ID", tableModel.getOrderId());
						tableValues.put("TABLE_CATEGORY_ID", tableModel.getTableCategoryId());
						tableValues.put("REZERVATION_STATUS", tableModel.getRezervationStatus());
						tableValues.put("ORDER_TYPE", tableModel.getTableordertype());
						db.update("MEAL_TABLE", tableValues, "ID=?", new String[] { Long.toString(tableModel.getTableId()) });
					} catch (Throwable e){
						logger.recordException("update db error. insert", Util.getErrorMsg(e), e);
						throw e;
					}
				}

			}
		}

		// Runs only after every table's orders have been merged.
		refactoringUserAuths71(db);

	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}


	public static final LoggerUtil logger = new LoggerUtil(DatabaseHelper.class);


}
