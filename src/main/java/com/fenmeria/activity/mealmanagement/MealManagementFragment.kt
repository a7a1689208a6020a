/*
 * Lists meals by category in a tabbed pager and runs bulk actions on ticked meals. Categories load
 * once in onCreate and give one tab each, so tab position i stands for categories[i], which
 * currentCategoryId relies on. Ticks live in the shared AppData.delOperations list and the static
 * check-all flags. Redraws go through refreshPages and bulk-panel changes through
 * updateBulkActions, and cleanScreen resets all of it on a tab change and after a bulk run. While
 * its view exists the fragment registers itself as the only admin observer, so taps and ticks on
 * the pages call back into it.
 */
package com.fenmeria.activity.mealmanagement

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.work.ListenableFutureRunnable
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.activity.tableorders.MealManagementClickListener
import com.fenmeria.adminObservers.AdminDelObserver
import com.fenmeria.adminObservers.AdminObserver
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Meal
import com.fenmeria.model.MealCategory
import com.fenmeria.services.MealCategoryServiceImpl
import com.fenmeria.services.MealService
import com.fenmeria.services.MealServiceImpl
import com.fenmeria.services.PropertyService
import com.fenmeria.services.PropertyServiceImpl
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

/**
 * Meal management: one tab per meal category with its meals and menus. A tapped meal opens in
 * MealDetailActivity; ticked meals can be deleted or switched on and off together.
 */
class MealManagementFragment : Fragment(), AdminObserver, AdminDelObserver {
    /**
     * The flags are static, so every instance shares them, as does any code that reads them;
     * cleanScreen resets both.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(MealManagementFragment::class.java)

        // Set while every meal of the page is ticked by the check-all box.
        @JvmField
        var checkAll = false

        // Set by the check-all box; a single tick afterwards drops both flags.
        @JvmField
        var checkAllClicked = false
    }

    /** Tab of the meal management pager: the category name and its indicator colour. */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int) {
        fun createFragment(position: Int): Fragment = MealContainerFragment.newInstance(position, mIndicatorColor, mTitle)
    }

    /**
     * Runs parallel to categories: both are filled in the same loop, and the pager position
     * indexes into each.
     */
    val mTabs = ArrayList<SamplePagerItem>()
    private val categories = ArrayList<MealCategory>()
    lateinit var mealService: MealService
    lateinit var propertyService: PropertyService
    lateinit var mealCategoryService: MealCategoryServiceImpl
    var mViewPager: ViewPager? = null
    private lateinit var llBulkActions: LinearLayout
    private lateinit var tvSelectedCount: TextView
    private lateinit var chkAll: CheckBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The services come from the application's component and must be set here, before the
        // listeners made in onCreateView use them.
        val component = AppData.mainApplication.component as DaggerAppComponent
        mealService = component.mealService
        propertyService = component.propertyService
        mealCategoryService = component.mealCategoryService
        try {
            @Suppress("UNCHECKED_CAST")
            categories.addAll(mealCategoryService.mealCategoryList as List<MealCategory>)
            for (category in categories) {
                // Every tab gets the same indicator colour; only the title comes from the
                // category.
                mTabs.add(SamplePagerItem(category.categoryName, Color.rgb(0, 95, 158)))
            }
        } catch (e: Throwable) {
            log.error("onCreate error. " + Util.getErrorAndShowMsg(e, activity))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("MealManagementFragment-> onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_meal_management, container, false)
        llBulkActions = rootView.findViewById(R.id.llBulkActions)
        tvSelectedCount = rootView.findViewById(R.id.tvSelectedCount)
        chkAll = rootView.findViewById(R.id.chkAll)
        val viewPager = rootView.findViewById<ViewPager>(R.id.viewpager)
        mViewPager = viewPager
        // Only the visible page is resumed. Returning POSITION_NONE makes notifyDataSetChanged
        // rebuild every page fragment, which is how refreshPages redraws the ticks after the
        // shared selection changes.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = mTabs.size
            override fun getItem(position: Int): Fragment = mTabs[position].createFragment(position)
            override fun getPageTitle(position: Int): CharSequence = mTabs[position].mTitle
            override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
        }
        val slidingTabLayout = rootView.findViewById<SlidingTabLayout>(R.id.sliding_tabs)
        slidingTabLayout.setViewPager(viewPager)
        slidingTabLayout.setCustomTabColorizer(LoginPresenter(this, 19))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Switching tabs drops every tick, so a selection never spans two categories.
                cleanScreen()
            }
        })

        // Clearing first leaves this fragment as the only admin observer and the only delete
        // observer; onDestroyView removes it again.
        AppData.mAdminObservers.clear()
        AppData.mAdminObservers.add(this)
        AppData.mAdminDelObservers.clear()
        AppData.mAdminDelObservers.add(this)

        rootView.findViewById<FloatingActionButton>(R.id.fabAddMeal).setOnClickListener {
            val intent = Intent(requireActivity(), MealDetailActivity::class.java)
            // A mealId of -1 opens the detail screen for a new meal in the current tab's category,
            // or in category -1 when there are no categories.
            intent.putExtra("mealId", -1L)
            intent.putExtra("categoryId", currentCategoryId())
            startActivity(intent)
        }
        rootView.findViewById<FloatingActionButton>(R.id.fbtnHelpMeal).setOnClickListener { openHelp() }
        chkAll.setOnClickListener {
            // Ticking fills delOperations with every meal of the current category and unticking
            // empties it; either way the pages are rebuilt to show the new ticks.
            checkAll = chkAll.isChecked
            checkAllClicked = chkAll.isChecked
            AppData.delOperations.clear()
            if (checkAll) {
                @Suppress("UNCHECKED_CAST")
                AppData.delOperations.addAll((mealService as MealServiceImpl).getMealList(currentCategoryId()) as List<Meal>)
            }
            refreshPages()
            updateBulkActions()
        }
        rootView.findViewById<Button>(R.id.btnDeleteSelected).setOnClickListener {
            confirmAllMeals(Constants.ProgressType.DELALLMEALS.code, R.string.MealManagement_Alert3)
        }
        rootView.findViewById<Button>(R.id.btnUpdateSelected).setOnClickListener {
            confirmAllMeals(Constants.ProgressType.UPDATEALLMEALS.code, R.string.MealManagement_Alert9)
        }
        updateBulkActions()
        return rootView
    }

    private fun currentCategoryId(): Long {
        // Example: with three categories and the third tab showing, position 2 returns
        // categories[2].id. With no categories the position is 0, which is not below size 0, so -1
        // is returned.
        val position = mViewPager?.currentItem ?: 0
        return if (position < categories.size) categories[position].id else -1L
    }

    private fun refreshPages() {
        mViewPager?.adapter?.notifyDataSetChanged()
        // Besides the pager, each list adapter registered for display refresh redraws; entries of
        // other types are passed over.
        for (observer in AppData.mAdminDisplayRefreshObserver) {
            (observer as? BaseAdapter)?.notifyDataSetChanged()
        }
    }

    private fun updateBulkActions() {
        // The bulk panel shows only while at least one meal is ticked, and the count is the list
        // size, e.g. "3".
        llBulkActions.visibility = if (AppData.delOperations.isEmpty()) View.GONE else View.VISIBLE
        tvSelectedCount.text = AppData.delOperations.size.toString()
    }

    // Confirmation for the ticked meals; the confirm button runs operationAllMeals.
    private fun confirmAllMeals(progressType: Int, messageRes: Int) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        // The message starts with the ticked count, e.g. "4 " followed by the chosen string.
        dialogView.findViewById<TextView>(R.id.txtMessage).text =
            AppData.delOperations.size.toString() + " " + LoginActivity.getStringResources().getString(messageRes)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val dialog = builder.create()
        // The listener gets a copy of the ticked meals, so when cleanScreen later clears
        // AppData.delOperations, the list being worked on is not emptied.
        btnConfirm.setOnClickListener(MealManagementClickListener(this, dialog, progressType, ArrayList(AppData.delOperations)))
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * DELALLMEALS deletes the given meals with their options; UPDATEALLMEALS switches each of them
     * on when it is off and off when it is on.
     */
    fun operationAllMeals(progressType: Int, mealList: List<Meal>) {
        // One try wraps the whole loop: an exception stops the remaining meals, while the meals
        // already handled stay deleted or toggled.
        try {
            for (meal in mealList) {
                // A delete removes the meal from the local database, then the options stored under
                // its id.
                if (progressType == Constants.ProgressType.DELALLMEALS.code) {
                    (mealService as MealServiceImpl).delete(meal.id, Constants.DataOperationAction.LOCALDB.action)
                    (propertyService as PropertyServiceImpl).deleteWitMealId(meal.id)
                } else {
                    // Toggle: enabled 1 becomes 0 and any other value becomes 1, then the meal is
                    // written back locally.
                    meal.enabled = if (meal.enabled == 1) 0 else 1
                    mealService.update(meal, Constants.DataOperationAction.LOCALDB.action)
                }
            }
        } catch (e: Throwable) {
            log.error("operationAllMeals error. " + Util.getErrorAndShowMsg(e, activity))
        }
        // Runs after success and after failure, so the ticks are always dropped and the pages
        // redrawn with the new data.
        cleanScreen()
    }

    /** Drops every tick and redraws the pages. */
    fun cleanScreen() {
        checkAll = false
        checkAllClicked = false
        AppData.delOperations.clear()
        // requireContext throws if the fragment is no longer attached, and chkAll must already be
        // bound by onCreateView.
        DbOperation.clearSelectedProducts(requireContext())
        chkAll.isChecked = false
        refreshPages()
        updateBulkActions()
    }

    private fun openHelp() {
        val language = Locale.getDefault().language
        // The device language picks the help page: Turkish has its own page, and any other
        // language is passed along in the query.
        val url = if (language == "tr") "https://help.pos-vendor.example/tr/yardim-merkezi"
        else "https://help.pos-vendor.example/en-help-center?lang=$language"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            requireActivity().runOnUiThread(ListenableFutureRunnable(this, 24))
        }
    }

    /** A tapped meal opens in the detail screen. */
    override fun onDataChanged(meal: Meal) {
        val intent = Intent(requireActivity(), MealDetailActivity::class.java)
        // The existing meal's id and its own category go to the detail screen, in place of the -1
        // used for a new meal.
        intent.putExtra("mealId", meal.id)
        intent.putExtra("categoryId", meal.categoryId)
        startActivity(intent)
    }

    /** A tick changed on a page. */
    override fun onDataChanged(isNeedToAdd: Boolean, meal: Meal, isNeedToCreateNew: Boolean) {
        log.info("MealManagementFragment-> selection " + meal.mealName + " " + isNeedToAdd)
        // Unticking any single meal also unticks the check-all box; the panel is then recounted
        // from delOperations as it stands.
        if (!isNeedToAdd) chkAll.isChecked = false
        updateBulkActions()
    }

    override fun onDestroyView() {
        // Unregistered together with the view, since the callbacks above touch chkAll and the bulk
        // panel, which belong to it.
        AppData.mAdminObservers.remove(this)
        AppData.mAdminDelObservers.remove(this)
        super.onDestroyView()
    }
}
