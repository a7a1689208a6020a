/*
 * Builds the user management screen as a ViewPager with one ListView page per entry of mTabs, each
 * page filled from userService with that role's users, plus add and bulk-delete buttons. Row check
 * boxes write to one shared list, AppData.selectedUserOperations, which drives the delete bar and
 * is emptied by cleanScreen. Adding and editing go through showUserDialog, deletion goes through
 * deleteSelectedUsersDialog, and checkForUserProcess covers changes to the logged-in user and ends
 * by running ScaleDialogTask. onCreate must fill mTabs before onCreateView runs, because the
 * pager, the role spinner and role lookups all index into it.
 */
package com.fenmeria.activity.usermanagement

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenmeria.R
import com.fenmeria.activity.LoginActivity
import com.fenmeria.activity.login.LoginPresenter
import com.fenmeria.cloud.LoginRemoteUserLambda15
import com.fenmeria.cloud.services.SubscriptionManagementService
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.User
import com.fenmeria.services.UserLicenseServiceImp
import com.fenmeria.services.UserService
import com.fenmeria.util.LoggerUtil
import com.fenmeria.util.SlidingTabLayout
import com.fenmeria.util.Util
import com.fenmeria.util.scale.ScaleDialogTask
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * User management: one tab per role with its users. A tapped user opens the edit dialog (name,
 * password, role, authorizations, delete); ticked users can be deleted together. A change to the
 * logged-in user itself ends with a new login.
 */
class UserManagementFragment : Fragment() {
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(UserManagementFragment::class.java)

        @JvmField
        val logger = LoggerUtil(UserManagementFragment::class.java)
    }

    /** Tab of the user pager: the role name, its indicator colour and its role code. */
    class SamplePagerItem(@JvmField val mTitle: CharSequence, @JvmField val mIndicatorColor: Int, @JvmField val roleCode: Int)

    /**
     * The order of mTabs is both the page order and the role spinner order, and showUserDialog
     * maps a spinner position back to a role code by that index.
     */
    val mTabs = ArrayList<SamplePagerItem>()
    var mViewPager: ViewPager? = null
    /**
     * These are set in onCreate and used below with !!, so those methods throw if they are called
     * before onCreate.
     */
    var userService: UserService? = null
    var userLicenseService: UserLicenseServiceImp? = null
    var subscriptionManagementService: SubscriptionManagementService? = null
    /**
     * Both are set in onCreateView, so updateDeleteBar, and therefore cleanScreen, must not run
     * before then.
     */
    private lateinit var llDeleteBar: LinearLayout
    private lateinit var tvSelectedUsers: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = AppData.mainApplication.component
        userService = component.userService
        userLicenseService = component.userLicenseService
        subscriptionManagementService = SubscriptionManagementService()
        // All five tabs share this one indicator colour.
        val color = Color.rgb(0, 95, 158)
        mTabs.add(SamplePagerItem(Constants.Role.CASH_REGISTER.description, color, Constants.RoleCode.CASH_REGISTER.description))
        mTabs.add(SamplePagerItem(Constants.Role.WAITER.description, color, Constants.RoleCode.WAITER.description))
        mTabs.add(SamplePagerItem(Constants.Role.KITCHEN.description, color, Constants.RoleCode.KITCHEN.description))
        mTabs.add(SamplePagerItem(Constants.Role.COURIER.description, color, Constants.RoleCode.COURIER.description))
        mTabs.add(SamplePagerItem(Constants.Role.SERVICE.description, color, Constants.RoleCode.SERVICE.description))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        log.info("UserManagementFragment-> onCreateView")
        val rootView = inflater.inflate(R.layout.fragment_user_management, container, false)
        llDeleteBar = rootView.findViewById(R.id.llDeleteBar)
        tvSelectedUsers = rootView.findViewById(R.id.tvSelectedUsers)
        val viewPager = rootView.findViewById<ViewPager>(R.id.viewpager)
        mViewPager = viewPager
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = mTabs.size
            // instantiateItem returns the ListView itself as the page key, so an identity check is
            // enough to match a view to its key.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
            override fun getPageTitle(position: Int): CharSequence = mTabs[position].mTitle
            // POSITION_NONE makes each notifyDataSetChanged from cleanScreen drop and recreate
            // every page, which reloads the user lists from userService.
            override fun getItemPosition(`object`: Any): Int = POSITION_NONE
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val listView = ListView(requireContext())
                // The user list is read once per page creation, and the adapter and the click
                // listener share it, so row indices stay in step until the page is rebuilt.
                val users = userService!!.getUserList(mTabs[position].roleCode)
                listView.adapter = UserListAdapter(users)
                listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, row, _ -> showUserDialog(users[row]) }
                container.addView(listView)
                return listView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        val slidingTabLayout = rootView.findViewById<SlidingTabLayout>(R.id.sliding_tabs)
        slidingTabLayout.setViewPager(viewPager)
        slidingTabLayout.setCustomTabColorizer(LoginPresenter(this, 26))
        rootView.findViewById<Button>(R.id.btnAddUser).setOnClickListener { showUserDialog(null) }
        rootView.findViewById<Button>(R.id.btnDeleteSelectedUsers).setOnClickListener { deleteSelectedUsersDialog() }
        // Clears any selection left over and hides the delete bar each time the view is created.
        cleanScreen()
        return rootView
    }

    private inner class UserListAdapter(private val users: List<User>) : BaseAdapter() {
        override fun getCount(): Int = users.size
        override fun getItem(position: Int): Any = users[position]
        override fun getItemId(position: Int): Long = users[position].id
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(R.layout.fragment_user_management_item, parent, false)
            val user = users[position]
            view.findViewById<TextView>(R.id.tvUserName).text = user.username
            val checkBox = view.findViewById<CheckBox>(R.id.cbxUserSelected)
            // Recycled rows still carry the previous row's listener, so setting isChecked without
            // detaching it first would change the selection for the wrong user.
            checkBox.setOnCheckedChangeListener(null)
            // The checked state is taken from the shared selection by id rather than from the
            // view, so it survives recycling and page rebuilds.
            checkBox.isChecked = AppData.selectedUserOperations.any { it.id == user.id }
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                AppData.selectedUserOperations.removeAll { it.id == user.id }
                if (isChecked) AppData.selectedUserOperations.add(user)
                updateDeleteBar()
            }
            return view
        }
    }

    private fun updateDeleteBar() {
        // For example, three ticked users show the bar with the text "3", and none hides it.
        llDeleteBar.visibility = if (AppData.selectedUserOperations.isEmpty()) View.GONE else View.VISIBLE
        tvSelectedUsers.text = AppData.selectedUserOperations.size.toString()
    }

    /** Drops the selection and redraws the pages. */
    fun cleanScreen() {
        AppData.selectedUserOperations.clear()
        updateDeleteBar()
        // Before onCreateView sets mViewPager, only the selection and the bar are reset.
        mViewPager?.adapter?.notifyDataSetChanged()
    }

    private fun deleteSelectedUsersDialog() {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_2button, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.deletealert)
        val btnConfirm = dialogView.findViewById<Button>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<Button>(R.id.cancel_button)
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
        btnCancel.text = LoginActivity.getStringResources().getString(R.string.cancel)
        val dialog = builder.create()
        // Nothing is deleted here; the confirm step is given to LoginRemoteUserLambda15 along with
        // this fragment and the dialog.
        btnConfirm.setOnClickListener(LoginRemoteUserLambda15(this, dialog, 25))
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    // Add (user null) or edit one user.
    private fun showUserDialog(user: User?) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_user_edit, null)
        builder.setView(dialogView)
        val etUserName = dialogView.findViewById<EditText>(R.id.etUserName)
        val etUserPassword = dialogView.findViewById<EditText>(R.id.etUserPassword)
        val spnUserRole = dialogView.findViewById<Spinner>(R.id.spnUserRole)
        val btnAuthorizations = dialogView.findViewById<Button>(R.id.btnAuthorizations)
        val btnDeleteUser = dialogView.findViewById<Button>(R.id.btnDeleteUser)
        // The spinner entries are the tab titles in mTabs order.
        spnUserRole.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, mTabs.map { it.mTitle.toString() })
        val dialog = builder.create()
        if (user != null) {
            etUserName.setText(user.username)
            // A role code that is not in mTabs gives -1, which is raised to 0 and so selects the
            // first tab.
            spnUserRole.setSelection(mTabs.indexOfFirst { it.roleCode == user.roleCode }.coerceAtLeast(0))
            btnAuthorizations.setOnClickListener {
                val intent = Intent(requireActivity(), UserManagementSettings::class.java)
                intent.putExtra("userId", user.id)
                startActivity(intent)
            }
            btnDeleteUser.setOnClickListener {
                dialog.dismiss()
                AppData.selectedUserOperations.clear()
                // The selection is replaced by this one user so the shared delete dialog acts on
                // that user alone; any ticked users are dropped.
                AppData.selectedUserOperations.add(user)
                deleteSelectedUsersDialog()
            }
        } else {
            btnAuthorizations.visibility = View.GONE
            btnDeleteUser.visibility = View.GONE
        }
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<Button>(R.id.btnSave).setOnClickListener {
            val name = etUserName.text.toString().trim()
            // A name that is empty after trimming is rejected with a field error, and the dialog
            // stays open.
            if (name.isEmpty()) {
                etUserName.error = LoginActivity.getStringResources().getString(R.string.hintmenuDesc)
                return@setOnClickListener
            }
            val roleCode = mTabs[spnUserRole.selectedItemPosition].roleCode
            try {
                if (user == null) {
                    // A new user is stored with id -1L and the password exactly as typed, which
                    // may be empty.
                    userService!!.insert(User(-1L, name, etUserPassword.text.toString(), roleCode, 1, "", "", ""), Constants.DataOperationAction.LOCALDB.action)
                    subscriptionManagementService!!.startAutoAssignSubscriptionsForWaiter()
                } else {
                    // Whether this is the logged-in user is decided from the stored name and role,
                    // compared by username and roleCode rather than id, before they are
                    // overwritten below.
                    val isCurrentUser = AppData.user.username == user.username && AppData.user.roleCode == user.roleCode
                    user.username = name
                    user.roleCode = roleCode
                    // An empty password field keeps the existing password.
                    if (etUserPassword.text.isNotEmpty()) user.password = etUserPassword.text.toString()
                    userService!!.update(user, false, Constants.DataOperationAction.LOCALDB.action)
                    if (isCurrentUser) {
                        dialog.dismiss()
                        // For the logged-in user the flow passes to checkForUserProcess and skips
                        // both the toast and cleanScreen.
                        checkForUserProcess(user, "update")
                        return@setOnClickListener
                    }
                }
                Toast.makeText(activity, LoginActivity.getStringResources().getString(R.string.user_saved), Toast.LENGTH_SHORT).show()
            } catch (e: Throwable) {
                log.error("save user error. " + Util.getErrorAndShowMsg(e, activity))
            }
            dialog.dismiss()
            cleanScreen()
        }
        dialog.show()
    }

    /**
     * A change that touches the logged-in user: with "multidelete" the selected users are deleted
     * first. Either way the user is told and then sent to the login screen.
     */
    fun checkForUserProcess(user: User?, operation: String) {
        log.info("UserManagementFragment-> checkForUserProcess $operation " + user?.username)
        if (operation == "multidelete") {
            // Loops over a copy of the shared selection. For each user it deletes the user row and
            // its authorizations, then its license if one is found, all with the local-DB action.
            for (selected in ArrayList(AppData.selectedUserOperations)) {
                userService!!.delete(selected.id, Constants.DataOperationAction.LOCALDB.action)
                userService!!.deleteUserAuth(selected.id, Constants.DataOperationAction.LOCALDB.action)
                val license = userLicenseService!!.getUserLicenseByUserId(selected.id)
                if (license != null) userLicenseService!!.delete(license.id, Constants.DataOperationAction.LOCALDB.action)
            }
            // Runs once after all deletions rather than once per user.
            subscriptionManagementService!!.startAutoAssignSubscriptionsForWaiter()
        }
        val builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.dialog_1button, null)
        builder.setView(dialogView)
        // Any other operation, such as "update", only shows this message.
        dialogView.findViewById<TextView>(R.id.txtMessage).text = LoginActivity.getStringResources().getString(R.string.currentUserSyncDelete)
        val btnOk = dialogView.findViewById<Button>(R.id.confirm_button)
        btnOk.text = LoginActivity.getStringResources().getString(R.string.ok)
        // The dialog cannot be cancelled, so the only way out is OK, which always runs
        // ScaleDialogTask.
        builder.setCancelable(false)
        val dialog = builder.create()
        btnOk.setOnClickListener {
            dialog.dismiss()
            ScaleDialogTask(this, 4).run()
        }
        dialog.show()
    }
}
