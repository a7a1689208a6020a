/*
 * Edits or builds one option group of a meal in a dialog and hands the result to whichever
 * listener was set. The arguments give the meal id, the action and, for a new group, its position.
 * UPDATE_ITEM with a non-null AppData.updatePropertyItem edits that object; anything else starts
 * empty. On OK the rows become Property objects with prices in hundredths, and notifyResult
 * reports them, while cancel reports through notifyCancel.
 */
package com.fenmeria.activity.mealmanagement

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Property
import com.fenmeria.model.PropertyItem
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Dialog for one option group of a meal: its name, whether its options remove something from the
 * meal or are priced extras, and the options themselves. With the UPDATE_ITEM action it edits
 * AppData.updatePropertyItem in place; otherwise it builds a new group. The meal is saved by the
 * detail screen. [menuContentListener] is either a [MenuContentListener] of this class, told with an
 * Intent whose "OnOk" is "ok" after a change, or a mealmanagement [com.fenmeria.activity.mealmanagement.MenuContentListener].
 */
class MealOptionFragment : DialogFragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MealOptionFragment::class.java)
    }

    fun interface MenuContentListener {
        fun onResult(intent: Intent?)
    }

    /**
     * Typed Any so that either listener kind fits; with any other value, or null, results go
     * nowhere.
     */
    var menuContentListener: Any? = null
    private lateinit var llOptionRows: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = requireArguments()
        val mealId = args.getLong("mealId", -1L)
        val action = args.getString("action") ?: Constants.MenuOperation.ADD_MEAL_OPTION.description
        // Position given to a new group; -1 when the argument is missing.
        val pos = args.getInt("pos", -1)
        log.info("MealOptionFragment-> onCreateView $action")
        val rootView = inflater.inflate(R.layout.fragment_meal_option, container, false)
        val txtOptionName = rootView.findViewById<EditText>(R.id.txtOptionName)
        val rbRemoveOptions = rootView.findViewById<RadioButton>(R.id.rbRemoveOptions)
        val rbAddOptions = rootView.findViewById<RadioButton>(R.id.rbAddOptions)
        llOptionRows = rootView.findViewById(R.id.llOptionRows)
        rbRemoveOptions.text = LoginActivity.getStringResources().getString(R.string.selectdeleteprops)
        rbAddOptions.text = LoginActivity.getStringResources().getString(R.string.selectaddprops)

        val editedItem = if (action == Constants.MenuOperation.UPDATE_ITEM.description) AppData.updatePropertyItem else null
        if (editedItem != null) {
            txtOptionName.setText(editedItem.name)
            // Type 1 means priced extras; any other type shows as removals.
            if (editedItem.type == 1) rbAddOptions.isChecked = true else rbRemoveOptions.isChecked = true
            if (editedItem.propertyList != null) {
                // Stored prices are in hundredths: 250.0 shows as 2.5, and a null price shows as
                // an empty field.
                for (property in editedItem.propertyList) addOptionRow(property.propName, (property.price ?: 0.0) / 100.0)
            }
        } else {
            rbRemoveOptions.isChecked = true
            // A new group starts as removals with one empty row.
            addOptionRow("", 0.0)
        }

        rootView.findViewById<Button>(R.id.btnAddOptionRow).setOnClickListener { addOptionRow("", 0.0) }
        rootView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
            // Cancel reports a null result to either listener kind.
            notifyCancel(mealId)
        }
        rootView.findViewById<Button>(R.id.btnOk).setOnClickListener {
            // A blank group name marks the field with an error and keeps the dialog open.
            if (txtOptionName.text.toString().trim().isEmpty()) {
                txtOptionName.error = LoginActivity.getStringResources().getString(R.string.hintmenuDesc)
                return@setOnClickListener
            }
            val type = if (rbAddOptions.isChecked) 1 else 0
            val propItemId = editedItem?.id ?: -1L
            val properties = ArrayList<Property>()
            for (i in 0 until llOptionRows.childCount) {
                val row = llOptionRows.getChildAt(i)
                val name = row.findViewById<EditText>(R.id.etOptionName).text.toString().trim()
                // Rows with a blank name are left out of the group without an error.
                if (name.isEmpty()) continue
                val priceField = row.findViewById<EditText>(R.id.etOptionPrice)
                // A comma counts as the decimal point: "2,5" parses to 2.5 and is stored as 250.0.
                val priceText = priceField.text.toString().replace(",", ".")
                val parsedPrice = priceText.toDoubleOrNull()
                // Only extras need a valid number. An unparsable price there moves focus to that
                // field and saves nothing, while an empty price means 0.
                if (type == 1 && priceText.isNotEmpty() && parsedPrice == null) {
                    priceField.requestFocus()
                    return@setOnClickListener
                }
                // Removal options always get price 0, whatever was typed.
                val price = if (type == 1 && parsedPrice != null) parsedPrice * 100.0 else 0.0
                // The fourth argument is 1 only for a positive price; the last links the option to
                // the edited group's id, or to -1 for a new group.
                properties.add(Property(0L, mealId, name, if (price > 0) 1 else 0, price, type, propItemId))
            }
            dismiss()
            // An edit changes the shared object in place and replaces its whole option list, so
            // the meal that holds it sees the change without another insert.
            if (editedItem != null) {
                editedItem.name = txtOptionName.text.toString().trim()
                editedItem.type = type
                editedItem.propertyList = properties
                val intent = Intent()
                intent.putExtra("OnOk", "ok")
                notifyResult(mealId, editedItem, intent)
            } else {
                // A new group has id -1 and takes its position from the arguments.
                val item = PropertyItem(-1L, mealId, txtOptionName.text.toString().trim(), type, pos, properties)
                notifyResult(mealId, item, null)
            }
        }
        return rootView
    }

    private fun addOptionRow(name: String, price: Double) {
        // Inflated against the list for its layout params but not attached, then added at the end.
        val row = layoutInflater.inflate(R.layout.meal_option_row, llOptionRows, false)
        row.findViewById<EditText>(R.id.etOptionName).setText(name)
        // A zero price shows as an empty field; other prices show as the Double's text, e.g. 2.5.
        row.findViewById<EditText>(R.id.etOptionPrice).setText(if (price > 0) price.toString() else "")
        row.findViewById<ImageButton>(R.id.imgRemoveOption).setOnClickListener { llOptionRows.removeView(row) }
        llOptionRows.addView(row)
    }

    private fun notifyResult(mealId: Long, item: PropertyItem, intent: Intent?) {
        when (val listener = menuContentListener) {
            is MenuContentListener -> {
                // A new group goes into the open meal; the detail screen saves it with the meal.
                if (intent == null) (activity as? MealDetailActivity)?.copyMeal?.propertyItems?.add(item)
                // This listener kind always receives an Intent with OnOk set to ok, for a new
                // group as well as an edited one.
                listener.onResult(intent ?: Intent().putExtra("OnOk", "ok"))
            }
            is com.fenmeria.activity.mealmanagement.MenuContentListener -> listener.selectedItem(mealId, item)
        }
    }

    private fun notifyCancel(mealId: Long) {
        // The cast null as Any? picks the second selectedItem overload, since the PropertyItem one
        // takes no null.
        when (val listener = menuContentListener) {
            is MenuContentListener -> listener.onResult(null)
            is com.fenmeria.activity.mealmanagement.MenuContentListener -> listener.selectedItem(mealId, null as Any?)
        }
    }
}
