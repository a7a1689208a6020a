/*
 * Feeds an expandable list of a meal's option groups and their options. groups holds PropertyItem
 * objects, and children maps each PropertyItem to its MealContentShow rows. Group rows show the
 * group name and report edit or delete taps, with the PropertyItem, to every admin meal item
 * observer. Child rows show an option name and its price. The property service is static and set
 * by inject, and options without a name fall back to it only after inject has run.
 */
package com.fenmeria.activity.mealmanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageButton
import android.widget.TextView
import com.fenmeria.R
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.MealContentShow
import com.fenmeria.model.PropertyItem
import com.fenmeria.services.PropertyService
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.util.Util

/**
 * The option groups of a meal (groups) with their options (children). Each group row has edit and
 * delete buttons, which are reported to the AdminMealItemObservers.
 */
class MealContentAdapter() : BaseExpandableListAdapter() {
    /**
     * The no-argument constructor leaves this null and keeps the groups and children empty.
     */
    private var activity: MealDetailActivity? = null
    private var groups: List<*> = ArrayList<PropertyItem>()
    /**
     * Rows are looked up with the entries of groups as keys, so each key must equal a PropertyItem
     * held in groups.
     */
    private var children: Map<PropertyItem, ArrayList<MealContentShow>> = HashMap()

    constructor(activity: MealDetailActivity, groups: List<*>, children: Map<PropertyItem, ArrayList<MealContentShow>>) : this() {
        this.activity = activity
        this.groups = groups
        this.children = children
    }

    companion object {
        /**
         * This is shared by all instances, so one inject call serves every adapter.
         */
        var propertyService: PropertyService? = null
    }

    /** Takes the property service from the app component; option rows without a name are named from it. */
    fun inject() {
        propertyService = (AppData.mainApplication.component as DaggerAppComponent).propertyService
    }

    override fun getGroupCount(): Int = groups.size

    /**
     * A group with no entry in children counts as having 0 children.
     */
    override fun getChildrenCount(groupPosition: Int): Int = children[groups[groupPosition] as PropertyItem]?.size ?: 0

    override fun getGroup(groupPosition: Int): Any = groups[groupPosition]!!

    /**
     * Unlike getChildrenCount, this expects the group to have an entry; the !! throws when it is
     * missing.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any = children[groups[groupPosition] as PropertyItem]!![childPosition]

    override fun getGroupId(groupPosition: Int): Long = (groups[groupPosition] as PropertyItem).id

    /**
     * A child's id is its option's propId, not its position.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = (getChild(groupPosition, childPosition) as MealContentShow).propId

    override fun hasStableIds(): Boolean = false

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // Recycled rows get new click listeners below, which replace the ones bound to the group
        // the row showed before.
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.meal_content_group_item, parent, false)
        val propertyItem = groups[groupPosition] as PropertyItem
        view.findViewById<TextView>(R.id.txtGroupName).text = propertyItem.name
        view.findViewById<ImageButton>(R.id.imgEditGroup).setOnClickListener {
            notifyObservers(propertyItem, Constants.MenuOperation.UPDATE_ITEM.description)
        }
        view.findViewById<ImageButton>(R.id.imgDeleteGroup).setOnClickListener {
            notifyObservers(propertyItem, Constants.MenuOperation.DELETE_ITEM.description)
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.meal_content_child_item, parent, false)
        val content = getChild(groupPosition, childPosition) as MealContentShow
        var name = content.name
        // A row with a null name takes the propName of its property once the service is set. With
        // no service or no matching property, the row shows no name.
        if (name == null && propertyService != null) {
            name = (propertyService as PropertyServiceImpl).getProperty(content.propId)?.propName
        }
        view.findViewById<TextView>(R.id.txtContentName).text = name
        view.findViewById<TextView>(R.id.txtContentPrice).text =
            if (content.extraPrice > 0) Util.formatPriceWithCurrencySymbol(content.extraPrice) else ""
        return view
    }

    /**
     * Child rows cannot be selected, so only the group buttons react to taps.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = false

    private fun notifyObservers(propertyItem: PropertyItem, operation: String) {
        // Observers receive the operation as its Constants.MenuOperation description string, in
        // the order they were registered.
        for (observer in AppData.mAdminMealItemObservers) {
            observer.onDataChanged(propertyItem, operation)
        }
    }
}
