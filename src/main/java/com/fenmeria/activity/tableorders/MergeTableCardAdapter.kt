/*
 * Shows tables as cards for choosing which table to merge, with each card's short label and its
 * merge role. getView reuses rows through Holder. It resets every card to plain colors, then
 * repaints it from the shared AppData.masterTableName and AppData.linkedTableName. Tapping a card
 * other than the master table records it as the linked table and makes each registered
 * MergeTableFragment load the previous and target TableModel through TableServiceImpl. The list is
 * then redrawn. Creating the adapter replaces whatever AppData.mReverseMergeTableObserver held
 * with this instance.
 */
package com.fenmeria.activity.tableorders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.TableModel
import com.fenmeria.services.TableServiceImpl

import java.util.Locale

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * tableModelList is untyped, but getItemId, getView and the click handler cast its elements to
 * TableModel, so it must hold only TableModel items.
 */
class MergeTableCardAdapter(val context: Context, val tableModelList: ArrayList<*>) : BaseAdapter() {

    /**
     * Updated on every card tap, including a tap on the master table, where nothing else changes.
     */
    var selectedTableName: String =""

    init {
        MergeTableFragment()
        // Clearing before adding leaves this adapter as the only entry, so a new adapter replaces
        // an older one instead of joining it.
        AppData.mReverseMergeTableObserver.clear()
        AppData.mReverseMergeTableObserver.add(this)
    }

    override fun getCount(): Int {
        return tableModelList.size
    }

    override fun getItem(position: Int): Any? {
        return tableModelList.get(position)
    }

    override fun getItemId(position: Int): Long {
        return (tableModelList.get(position) as TableModel).tableId
    }

    /**
     * A new row is inflated and its views are cached in a Holder kept as the tag. A recycled
     * convertView reuses that Holder, so every visual property must be set again below.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        lateinit var viewHolder: Holder
        lateinit var containerView : View
        if (convertView == null) {
            val mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            containerView = mInflater.inflate(R.layout.fragment_tableorder_mergetable_item, null)
            viewHolder = Holder()
            viewHolder.tvTableName = containerView.findViewById(R.id.tableName) as TextView
            viewHolder.tvTableDetail = containerView.findViewById(R.id.tableDetail) as TextView
            viewHolder.tableSelectInfo = containerView.findViewById(R.id.tableSelectInfo) as TextView
            viewHolder.cardView = containerView.findViewById(R.id.cardview_id) as CardView
            containerView.tag = viewHolder
        } else {
            containerView = convertView
            viewHolder = convertView.tag as Holder
        }
        val tableName = (tableModelList.get(position) as TableModel).tableName
        val orderService = AppData.mainApplication.component.orderService
        val userService = AppData.mainApplication.component.userService
        viewHolder.tvTableDetail.text = "( " + (tableModelList.get(position) as TableModel).tableDetail + " )"
        // Label rule: a name with digits shows its first letter uppercased plus all its digits
        // ("table12" gives "T12", "1a2" gives "A12"), or only the digits when it has no ASCII
        // letters ("12" gives "12"). A name with no digits shows its first two characters
        // uppercased ("bar" gives "BA"), or the whole name when it is one character or empty.
        if (!tableNameDigits((tableModelList.get(position) as TableModel).tableName).equals("")) {
            val characters = tableName.toCharArray()
            val sb = StringBuilder()
            for (character in characters) {
                if (character in 'a'..'z' || character in 'A'..'Z') {
                    sb.append(character)
                }
            }
            val stringWithNoInt = sb.toString()
            if (stringWithNoInt == "") {
                viewHolder.tvTableName.text = tableNameDigits((tableModelList.get(position) as TableModel).tableName)
            } else {
                viewHolder.tvTableName.text = stringWithNoInt.substring(0, 1).uppercase(Locale.getDefault()) + tableNameDigits((tableModelList.get(position) as TableModel).tableName)
            }
        } else {
            if ((tableModelList.get(position) as TableModel).tableName.length > 1) {
                viewHolder.tvTableName.text = (tableModelList.get(position) as TableModel).tableName.substring(0, 2).uppercase(Locale.getDefault())
            } else {
                viewHolder.tvTableName.text = (tableModelList.get(position) as TableModel).tableName.uppercase(Locale.getDefault())
            }
        }
        // Plain colors go on first so a recycled card does not keep the highlight of the table it
        // showed before.
        viewHolder.tableSelectInfo.text = ""
        viewHolder.cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
        viewHolder.tableSelectInfo.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
        viewHolder.tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
        viewHolder.tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
        // When a master table is set, the master card shows mergeSelectedTable on DeepSkyBlue and
        // the linked card shows mergeMergedTable. When no master is set, the linked card shows
        // mergeSelectedTable on the login_text_color background instead.
        if (AppData.masterTableName != "" ) {
            if(AppData.masterTableName == tableName){
                viewHolder.tableSelectInfo.text = LoginActivity.stringResources.getString(R.string.mergeSelectedTable)
                viewHolder.cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.DeepSkyBlue))
                viewHolder.tableSelectInfo.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                viewHolder.tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                viewHolder.tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
            }else {
                if(AppData.linkedTableName == tableName) {
                    viewHolder.tableSelectInfo.text = LoginActivity.stringResources.getString(R.string.mergeMergedTable)
                    viewHolder.cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
                    viewHolder.tableSelectInfo.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                    viewHolder.tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                    viewHolder.tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                }else{
                    viewHolder.tableSelectInfo.text = ""
                    viewHolder.cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                    viewHolder.tableSelectInfo.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
                    viewHolder.tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
                    viewHolder.tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
                }
            }
        } else {
            if(AppData.linkedTableName == tableName) {
                viewHolder.tableSelectInfo.text = LoginActivity.stringResources.getString(R.string.mergeSelectedTable)
                viewHolder.cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
                viewHolder.tableSelectInfo.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                viewHolder.tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                viewHolder.tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
            }else{
                viewHolder.tableSelectInfo.text = ""
                viewHolder.cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
                viewHolder.tableSelectInfo.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
                viewHolder.tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
                viewHolder.tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.login_text_color))
            }

        }
        val model = tableModelList.get(position) as TableModel
        // The listener is replaced on every bind, so a recycled card reports its current position
        // and model, not those of an earlier row.
        viewHolder.cardView.setOnClickListener {
            mergeTableItemViewClickListener(position, model, viewHolder)
        }
        return containerView
    }

    /**
     * Does nothing when the tapped table is the master table. Otherwise it colors the tapped card
     * at once and stores its name in AppData.linkedTableName. notifyDataSetChanged then redraws
     * all cards, so the previously linked table goes back to plain colors.
     */
    fun mergeTableItemViewClickListener(
        position: Int,
        model: TableModel,
        viewHolder: Holder
    ) {
        selectedTableName = (tableModelList.get(position) as TableModel).tableName
        if (AppData.masterTableName != selectedTableName){
            val targetTable = tableModelList.get(position) as TableModel
            val masterTableName = model.tableName.toString()
            // Each entry in mMergeTableObserver is cast to MergeTableFragment, and any other type
            // throws ClassCastException before the card is repainted. previousTableModel is loaded
            // from the fragment's own previousTableId, and mergedTableModel from the tapped
            // table's id.
            AppData.mMergeTableObserver.forEach { restObserver ->
                restObserver as MergeTableFragment
                restObserver.previousTableModel = (restObserver.tableService as TableServiceImpl).getTable(restObserver.previousTableId.toLong())
                restObserver.mergedTableModel = (restObserver.tableService as TableServiceImpl).getTable(targetTable.tableId)
            }

            viewHolder.tableSelectInfo.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
            viewHolder.tvTableName.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
            viewHolder.tvTableDetail.setTextColor(LoginActivity.stringResources.getColor(R.color.RowOdd))
            viewHolder.cardView.setCardBackgroundColor(LoginActivity.stringResources.getColor(R.color.login_text_color))

            viewHolder.tableSelectInfo.text = LoginActivity.stringResources.getString(R.string.mergeMergedTable)
            AppData.linkedTableName = selectedTableName
            notifyDataSetChanged()
        }
    }

    /**
     * Holds the card's views, looked up once per inflated row, so getView does not search for them
     * on each bind.
     */
    class Holder {
        lateinit var tvTableName: TextView
        lateinit var tvTableDetail: TextView
        lateinit var cardView: CardView
        lateinit var tableSelectInfo: TextView
    }

    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ChangeTableCardAdapter::class.java)

        @JvmStatic
        fun tableNameDigits(tableName: String): String {
            val characters = tableName.toCharArray()
            val sb = StringBuilder()
            for (character in characters) {
                if (character.isDigit()){
                    sb.append(character)
                }
            }
            return sb.toString()
        }
    }
}
