/*
 * Fills the rows of a list of cloud operations. Each row gets a label chosen from the table name
 * and operation type, plus the operation's time. The list widget calls getCount and getView.
 * getView inflates or reuses a row, caches its two text views in a COpr holder stored as the
 * view's tag, then passes the holder to setOperationText and formats the time itself. Both public
 * fields must be assigned before the widget asks for rows, since nothing here sets them. If
 * labeling or formatting fails, the row shows a generic unknown string instead.
 */
package com.fenmeria.util.cloudoperationsdialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeria.R;
import com.fenmeria.model.CloudOperation;
import com.fenmeria.model.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class CloudOperationListAdapter extends BaseAdapter {


	/**
	 * Builds row views from the cloud_operation_row layout, but only when the list widget offers
	 * no recycled view.
	 */
	public LayoutInflater inflater;

	/**
	 * Raw list whose size is the row count; a null list makes getCount throw.
	 */
	public ArrayList cloudOperationList;

	// Holds the text views of one operation row.
	public static final class COpr {

		public TextView operationText;

		/**
		 * Receives the formatted operation time; the field name is used as it stands throughout
		 * the adapter.
		 */
		public TextView operationTieme;
	}

	@Override public int getCount() {
		return cloudOperationList.size();
	}

	@Override public Object getItem(int position) {
		return null;
	}

	@Override public long getItemId(int position) {
		return 0;
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {

		// The cast runs outside both try blocks, so an element that is not a CloudOperation makes
		// getView itself throw a ClassCastException rather than showing an unknown text.
		CloudOperation co = (CloudOperation)cloudOperationList.get(position);
		COpr holder = null;

		if(convertView == null) {
			// A null parent inflates the layout without attaching it anywhere, and the returned
			// root becomes the row view.
			convertView = inflater.inflate(R.layout.cloud_operation_row, null);
		}

		if(convertView != null) {

			Object tag = convertView.getTag();

			// A freshly inflated view has no tag, so the holder is built and the findViewById
			// lookups run once per view. Recycled views reuse the stored holder. A recycled view
			// tagged with any other type would fail the cast below.
			if(tag == null) {

				holder = new COpr();
				holder.operationText = (TextView)convertView.findViewById(R.id.txtOperation);
				holder.operationTieme = (TextView)convertView.findViewById(R.id.txtOperationTime);

				convertView.setTag(holder);

			} else {
				holder = (COpr)tag;
			}

		}

		// The label and the time sit in separate try blocks so that a failure in one still lets
		// the other be set.
		try {
			setOperationText(co, holder);
		}
		catch (Exception ex) {
			holder.operationText.setText(R.string.unknown_operation);
		}

		try {
			// The pattern yields a dot-separated four-digit year, month and day, followed by
			// 24-hour time with seconds. A new formatter is made on each call, so no formatter
			// state is shared between rows.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", new Locale("en", "UK"));
			String formatted = sdf.format(co.getOperationTime());
			holder.operationTieme.setText(formatted);
		}
		catch (Exception ex) {
			// Reached when formatting throws, for example on a null operation time.
			holder.operationTieme.setText(R.string.unknown);
		}

		// The returned view may be a recycled row. Each text view is always written on every call,
		// either by the try or by its catch, so no text from a previous row survives.
		return convertView;
	}


	/**
	 * Chooses the label in two steps: first by table name, then, for most tables, by comparing the
	 * operation type with the INSERT, UPDATE and DELETE codes. A type matching none of those codes
	 * gets that table's generic operation string. For example, table "ORDERS" with the UPDATE code
	 * shows order_update, while a type of any other code shows order_operation. Also callable on
	 * its own with any holder whose operationText is set.
	 */
	public static void setOperationText(CloudOperation operation, COpr holder) {
		// A null table name throws here; the caller then shows the unknown operation text.
		switch (operation.getTableName()) {
			// Matching on a String uses equals, so table names must match these cases exactly,
			// including letter case.
			case "POCKET_ORDERS":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.pocket_order_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.pocket_order_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.pocket_order_delete);
				else
					holder.operationText.setText(R.string.pocket_order_operation);
				break;

			case "ORDERS":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.order_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.order_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.order_delete);
				else
					holder.operationText.setText(R.string.order_operation);
				break;

			case "EXPENSES":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.expense_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.expense_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.expense_delete);
				else
					holder.operationText.setText(R.string.expense_operation);
				break;

			case "LENDING_ORDERS":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.lending_order_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.lending_order_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.lending_order_delete);
				else
					holder.operationText.setText(R.string.lending_order_operation);
				break;

			case "CUSTOMERS":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.customer_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.customer_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.customer_delete);
				else
					holder.operationText.setText(R.string.customer_operation);
				break;

			// "MEAL" maps to the product strings, just as "MEAL_CATEGORY" below maps to the
			// product_category strings; the case labels and resource names do not share words.
			case "MEAL":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.product_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.product_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.product_delete);
				else
					holder.operationText.setText(R.string.product_operation);
				break;

			// Matches only this exact spelling, so a table name spelled any other way falls to the
			// default branch.
			case "REZERVATION":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.reservation_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.reservation_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.reservation_delete);
				else
					holder.operationText.setText(R.string.reservation_operation);
				break;

			// "MEAL_TABLE" maps to the table strings and "TABLE_CATEGORY" below to table_category.
			case "MEAL_TABLE":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.table_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.table_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.table_delete);
				else
					holder.operationText.setText(R.string.table_operation);
				break;

			case "TABLE_CATEGORY":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.table_category_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.table_category_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.table_category_delete);
				else
					holder.operationText.setText(R.string.table_category_operation);
				break;

			case "MEAL_CATEGORY":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.product_category_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.product_category_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.product_category_delete);
				else
					holder.operationText.setText(R.string.product_category_operation);
				break;

			case "PAYMENT_TYPE":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.payment_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.payment_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.payment_delete);
				else
					holder.operationText.setText(R.string.payment_operation);
				break;

			// The operation type is not checked here, so every operation on this table shows the
			// same end_of_day text.
			case "SYSTEM_STATUS":
				holder.operationText.setText(R.string.end_of_day);
				break;

			case "USER":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.user_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.user_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.user_delete);
				else
					holder.operationText.setText(R.string.user_operation);
				break;

			// Like SYSTEM_STATUS, this ignores the operation type and always shows the printer
			// selection text.
			case "PRINTER_SELECTION":
				holder.operationText.setText(R.string.Printer_Select);
				break;

			case "RESTAURANT_DATA":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.res_data_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.res_data_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.res_data_delete);
				else
					holder.operationText.setText(R.string.res_data_operation);
				break;

			case "UNIT_TYPE":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.unit_type_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.unit_type_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.unit_type_delete);
				else
					holder.operationText.setText(R.string.unit_type_operation);
				break;

			case "SALE_TAX":
				if (operation.getOperationType() == Constants.CloudOperationType.INSERT.getCode())
					holder.operationText.setText(R.string.sale_tax_insert);
				else if (operation.getOperationType() == Constants.CloudOperationType.UPDATE.getCode())
					holder.operationText.setText(R.string.sale_tax_update);
				else if (operation.getOperationType() == Constants.CloudOperationType.DELETE.getCode())
					holder.operationText.setText(R.string.sale_tax_delete);
				else
					holder.operationText.setText(R.string.sale_tax_operation);
				break;

			// Any table name not listed above lands here. An empty string lands here too, because
			// a null name throws before the switch runs.
			default:
				holder.operationText.setText(R.string.unknown_operation);
				break;
		}
	}
}
