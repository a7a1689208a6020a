package com.fenmeria.activity.quickorder

import android.os.Bundle
import android.text.InputType
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.daimajia.swipe.SwipeLayout.SwipeDetector
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.R
import com.fenmeria.activity.report.ReportFragment6
import com.fenmeria.activity.report.ReportFragmentExternalSyntheticLambda0
import com.fenmeria.cashObserver.CashKeyboardObserver
import com.fenmeria.cashObserver.CashOrderProductNoPropObserver
import com.fenmeria.cashObserver.CashOrderProductObserver
import com.fenmeria.cashObserver.CashPartialObserver
import com.fenmeria.cashObserver.CloudSyncObserver
import com.fenmeria.cashObserver.InternetConnectionObserver
import com.fenmeria.cashObserver.PrinterObserver
import com.fenmeria.cashObserver.ScaleObserver
import com.fenmeria.model.AppData
import com.fenmeria.util.IOnBackPressed
import com.fenmeria.util.MyKeyboard
import com.fenmeria.util.ScreenOrientationManager
import com.fenmeria.util.barcodeScanner.BarcodeGraphicTracker.BarcodeGraphicTrackerListener
import com.fenmeria.util.barcodeScanner.ScannerOverlay
import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay
import com.fenmeria.util.weekview.WeekView2
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * One fragment serves both the phone layout and the tablet layout, in either orientation. Most
 * view fields are nullable because each is found only in the layout or orientation branch that
 * contains it.
 */
class QuickOrderFragment : Fragment(), CashOrderProductObserver, IOnBackPressed,
    BarcodeGraphicTrackerListener, CashKeyboardObserver, CashOrderProductNoPropObserver,
    ScaleObserver, View.OnClickListener, CashPartialObserver, PrinterObserver, CloudSyncObserver,
    InternetConnectionObserver {
    /**
     * Set only when the screen is not landscape; these stay null in landscape.
     */
    var btnFastPay: Button? = null
    var btnThreeDots: LinearLayout? = null
    var llbtnFastPay: LinearLayout? = null
    var llGuestNumber: LinearLayout? = null
    var llTotalPayment: LinearLayout? = null
    var btnbackPaymentScreen: Button? = null
    var llCashPayment: LinearLayout? = null
    var llCreditPayment: LinearLayout? = null
    var llTicketPayment: LinearLayout? = null

    var llpos1: RelativeLayout? = null
    var llpos3: LinearLayout? = null
    /**
     * Found only in the non-landscape branch; null in landscape.
     */
    var llpos4: LinearLayout? = null
    var llPaymentInfo: LinearLayout? = null

    /**
     * Set in both branches but from different ids. When not landscape they hold the same views as
     * btnCancel and btnCompleteOrder. In landscape they are views of their own.
     */
    var btnCancelOrderSummary: Button? = null
    var btnOrderComplete: Button? = null

    var llAmountBePaidLayout: LinearLayout? = null
    /**
     * Found only in the non-landscape branch; null in landscape.
     */
    var llCustomerInfo: RelativeLayout? = null
    var llListOrderSummary: RelativeLayout? = null
    var llslide: LinearLayout? = null
    var llpaket1: LinearLayout? = null
    var llpaket2: LinearLayout? = null
    var llpaket3: LinearLayout? = null

    var llMealPlug: LinearLayout? = null
    var llCash: LinearLayout? = null
    var llBarcodeScanner: LinearLayout? = null
    var llchanges: LinearLayout? = null
    var llTimer: LinearLayout? = null
    var llTimerIcon: LinearLayout? = null
    var llScannerBackIcon: LinearLayout? = null

    var llconfirmbtns: LinearLayout? = null

    var edtSearch: EditText? = null
    var imgSearchCancel: ImageView? = null
    var llcardOrList: LinearLayout? = null
    var llScannerBack: LinearLayout? = null
    var address: TextView? = null
    var addressdesc: TextView? = null
    /**
     * Found only in landscape. Their click listeners are also set inside that branch.
     */
    var btn_print: Button? = null
    var btn_print_kitchen: Button? = null
    var btnaddMoney: Button? = null
    var imgbarcodescan: ImageView? = null
    var imgScan: ImageView? = null
    var imgdelete: ImageView? = null
    var lledit: LinearLayout? = null
    var lldelete: LinearLayout? = null
    var imgedit: ImageView? = null
    var listsummary: ListView? = null

    /**
     * Assigned only when not landscape. In landscape it stays uninitialised, and any read throws
     * UninitializedPropertyAccessException rather than yielding null.
     */
    lateinit var mLayout: SlidingUpPanelLayout

    var llRemainPayment: LinearLayout? = null
    var llRemainPaymentPartial: LinearLayout? = null
    var llChangePayment: LinearLayout? = null
    var llChangePaymentPartial: LinearLayout? = null
    var llCashPaymentPartial: LinearLayout? = null
    var llCreditPaymentPartial: LinearLayout? = null
    var llTicketPaymentPartial: LinearLayout? = null
    var llMealPlugPartial: LinearLayout? = null
    var llCashPartial: LinearLayout? = null
    var llcreditPartial: LinearLayout? = null
    var btnCashPaymentPartial: ImageView? = null
    var btnCreditPaymentPartial: ImageView? = null
    var btnMealPlugPaymentPartial: ImageView? = null
    var btnIncreasePeopleCount: ImageButton? = null
    var btnDecreasePeopleCount: ImageButton? = null

    var btnSaleTax: Button? = null
    var imgCancelTax: ImageView? = null
    var imgContainer: LinearLayout? = null
    var llTaxLine: LinearLayout? = null
    var imgScale: ImageView? = null
    var llPersonCount: LinearLayout? = null
    var btnCancel: Button? = null
    var btnPayPartial: Button? = null
    var btnSpecial: Button? = null


    var imggetstack: ImageButton? = null

    var llgetstack: LinearLayout? = null

    var btnDiscount: Button? = null
    var llDiscountLine: LinearLayout? = null

    var btnCompleteOrder: Button? = null

    var btnMealPlugPayment: ImageView? = null
    var btnCashPayment: ImageView? = null
    var btnCreditPayment: ImageView? = null

    /**
     * Found only in landscape.
     */
    var llpos2: RelativeLayout? = null
    var btnDot: Button? = null

    var llCustomerInfoGone: LinearLayout? = null

    /**
     * The order-summary keypad. Found only when not landscape, and wired to the main keypad
     * buttons near the end of onCreateView.
     */
    var btnDotOS: Button? = null
    var btnSpecialOS: Button? = null
    var btnAdd0OS: Button? = null
    var btnAdd1OS: Button? = null
    var btnAdd2OS: Button? = null
    var btnAdd3OS: Button? = null
    var btnAdd4OS: Button? = null
    var btnAdd5OS: Button? = null
    var btnAdd6OS: Button? = null
    var btnAdd7OS: Button? = null
    var btnAdd8OS: Button? = null
    var btnAdd9OS: Button? = null
    var keyboard: MyKeyboard? = null

    /**
     * Found only when not landscape.
     */
    var imgup: ImageView? = null

    var llpartial: LinearLayout? = null
    var llcredit: LinearLayout? = null
    var imgcourier: ImageButton? = null
    var llpersondelete: LinearLayout? = null
    var llpersonadd: LinearLayout? = null
    var imgpersondelete: ImageButton? = null
    var imgpersonadd: ImageButton? = null
    var llimgcourier: LinearLayout? = null

    /**
     * One slot shared by every instance of this fragment. Each onCreateView overwrites it with the
     * pager of the view just built, so it refers to the most recently created one.
     */
    companion object {
        lateinit var mViewPager: QuickOrderViewPager
    }

    /**
     * Set in onCreateView; reading it before the view is created throws.
     */
    lateinit var mGraphicOverlay: GraphicOverlay
    var imgFlash: ImageButton? = null
    var imgMultiScan: ImageButton? = null
    var imgSingleScan: ImageButton? = null
    var llFlashMain: LinearLayout? = null
    var llFlash: LinearLayout? = null
    var llMultiScan: LinearLayout? = null
    var llSingleScan: LinearLayout? = null

    var fabaddStack: FloatingActionButton? = null
    var fbtnOnlineOptions: FloatingActionButton? = null
    var imgBtnBack: Button? = null
    var imgBtnChangeView: ImageButton? = null
    var imgBtnPayment: Button? = null
    var imgScannerBack: ImageButton? = null
    var llAddMealButtonsOS: LinearLayout? = null
    var llCategoryTab: LinearLayout? = null
    var llDragOrderSummary: LinearLayout? = null
    var llListViewOrderSummary: RelativeLayout? = null
    var llmealInformations: LinearLayout? = null
    var llorderTypes: LinearLayout? = null
    var llx: RelativeLayout? = null

    /**
     * Builds the view for the current screen class and orientation, finds the views, attaches all
     * listeners and then starts the order. Declared final, so subclasses cannot replace this
     * set-up.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {


        // Runs before the layout choice below, which reads
        // ScreenOrientationManager.isScreenSetForTablet.
        ScreenOrientationManager.setScreenOrientaion(requireActivity())

        val rootView: View

        // Every id reached further down through !! or a non-null typed val must exist in whichever
        // of these two layouts is inflated. A missing id throws a NullPointerException where it is
        // first dereferenced.
        rootView = if (!ScreenOrientationManager.isScreenSetForTablet) {
            inflater.inflate(R.layout.fragment_quick_order, container, false)
        } else {
            inflater.inflate(R.layout.fragment_quick_order_big, container, false)
        }

        listsummary = rootView.findViewById(R.id.listView5)
        txtstackcount = rootView.findViewById(R.id.txtstackcount)
        imggetstack = rootView.findViewById(R.id.imggetstack)
        llgetstack = rootView.findViewById(R.id.llgetstack)
        // Writes the shared companion slot, not an instance field.
        mViewPager = rootView.findViewById(R.id.viewpager1)
        llCategoryTab = rootView.findViewById(R.id.llslideLayoutSearch)
        llcardOrList = rootView.findViewById(R.id.llcardOrList)
        llslide = rootView.findViewById(R.id.llslide)
        imgBtnChangeView = rootView.findViewById(R.id.imBtnChangeView)
        txtKurye = rootView.findViewById(R.id.txtkurye)
        llimgcourier = rootView.findViewById(R.id.llimgcourier)
        imgcourier = rootView.findViewById(R.id.imgcourier)
        val delorderType = rootView.findViewById<LinearLayout>(R.id.llDelOrderType)
        //region Paymetn
        llChangePaymentPartial = rootView.findViewById(R.id.llChangePaymentPartial)
        llRemainPaymentPartial = rootView.findViewById(R.id.llRemainPaymentPartial)

        btnCreditPayment = rootView.findViewById(R.id.btnCreditPayment)
        btnMealPlugPayment = rootView.findViewById(R.id.btnMealPlug)
        mPreview = rootView.findViewById(R.id.preview)
        mGraphicOverlay = rootView.findViewById(R.id.graphicOverlay)
        val scanOverlay: ScannerOverlay = rootView.findViewById(R.id.scan_overlay)
        // The scan overlay is made visible as soon as the view is built, whatever visibility the
        // layout gives it.
        scanOverlay.setVisibility(View.VISIBLE)

        val scanListener =
            GestureDetector(requireActivity(), SwipeDetector(this, 1))

        val scaleListener = ScaleGestureDetector(
            requireActivity(), WeekView2(
                this, 1
            )
        )

        btnDiscount = rootView.findViewById(R.id.btnDiscountInfo)
        btnSaleTax = rootView.findViewById(R.id.btnSaleTax)
        llChangePayment = rootView.findViewById(R.id.llChangePayment)
        llRemainPayment = rootView.findViewById(R.id.llRemainPayment)

        txtOrderSummary = rootView.findViewById(R.id.txtOrderSummary)


        btnCompleteOrder = rootView.findViewById(R.id.btnCompleteOrder)

        llListViewOrderSummary = rootView.findViewById(R.id.llListViewOrderSummary)
        val orderSummaryTextLL: LinearLayout = rootView.findViewById(R.id.orderSummaryTextLL)

        tableBtnView = rootView.findViewById(R.id.tableBtnView)
        txtOrderNote = rootView.findViewById(R.id.txtOrderNote)
        // setRawInputType changes only the input type reported to the keyboard. Unlike
        // setInputType, it leaves the view's key listener and text transformation as the layout
        // declared them.
        txtOrderNote!!.setRawInputType(InputType.TYPE_CLASS_TEXT)

        tvTotalPayment = rootView.findViewById(R.id.tvTotalPayment)
        tvRemainPayment = rootView.findViewById(R.id.tvRemainPayment)
        tvChangePayment = rootView.findViewById(R.id.tvChangePayment)
        tvMidSum = rootView.findViewById(R.id.tvara)
        btnCancel = rootView.findViewById(R.id.btnvzg)
        llCustomerInfoGone = rootView.findViewById(R.id.llCustomerInfoGone)
        val llviewPager: LinearLayout = rootView.findViewById(R.id.llviewPager)
        tvDiscount = rootView.findViewById(R.id.tv_discount)
        totalPerCount = rootView.findViewById(R.id.tv_total_per_person)
        tvTotalAccount = rootView.findViewById(R.id.tv_total_account)
        btnaddMoney = rootView.findViewById(R.id.btnaddMoney)
        paket1 = rootView.findViewById(R.id.paket1)
        paket2 = rootView.findViewById(R.id.paket2)
        paket3 = rootView.findViewById(R.id.paket3)

        // The nullable cast keeps a missing view as null, but a view of another class still throws
        // ClassCastException.
        llx = rootView.findViewById(R.id.llx) as RelativeLayout?

        llMealPlug = rootView.findViewById(R.id.llMealPlug)
        llCash = rootView.findViewById(R.id.llCash)
        llcredit = rootView.findViewById(R.id.llCredit) as LinearLayout?
        val llPaymentInputs: LinearLayout = rootView.findViewById(R.id.llPaymentInputs)
        llpaket1 = rootView.findViewById(R.id.llpaket1)
        llpaket2 = rootView.findViewById(R.id.llpaket2)
        llpaket3 = rootView.findViewById(R.id.llpaket3)

        llorderTypes = rootView.findViewById(R.id.llorderTypes)

        llDragOrderSummary = rootView.findViewById(R.id.llDragOrderSummary)
        llmealInformations = rootView.findViewById(R.id.llmealInformations)
        val addMealButtons: LinearLayout = rootView.findViewById(R.id.addMealButtons)
        fbtnOnlineOptions = rootView.findViewById(R.id.fbtnOnlineOptions)
        tvCashPaymentAmount = rootView.findViewById(R.id.editTextNakitTutari)
        tvCashPaymentAmountDecimal = rootView.findViewById(R.id.editTextNakitTutariDecimal)
        tvCreditPaymentAmount = rootView.findViewById(R.id.editTextKKartTutari)
        tvCreditPaymentAmountDecimal = rootView.findViewById(R.id.editTextKKartTutariDecimal)
        tvTicketPaymentAmount = rootView.findViewById(R.id.editTextYemekFisTutari)
        tvTicketPaymentAmountDecimal = rootView.findViewById(R.id.editTextYemekFisTutariDecimal)
        txtCashSeperator = rootView.findViewById(R.id.txtcashseparator)
        txtCreditSeperator = rootView.findViewById(R.id.txtcreditseparator)
        txtTicketSeperator = rootView.findViewById(R.id.txtticketseparator)
        txtNumberOfCustomers = rootView.findViewById(R.id.txtCustomerCount)

        llslide = rootView.findViewById(R.id.llslide)
        val llImgScan: LinearLayout = rootView.findViewById(R.id.llimgScan)
        llScannerBack = rootView.findViewById(R.id.llScannerBack)
        val llsearch: LinearLayout = rootView.findViewById(R.id.llsearch)
        llcardOrList = rootView.findViewById(R.id.llcardOrList)
        llpos1 = rootView.findViewById(R.id.llpos1)
        txt_meal_name = rootView.findViewById(R.id.txt_meal_name)
        txt_meal_price = rootView.findViewById(R.id.txt_meal_price)
        txt_meal_quantity = rootView.findViewById(R.id.txt_meal_quantity)
        btnCashPayment = rootView.findViewById(R.id.btnCashPayment)
        llpos3 = rootView.findViewById(R.id.llpos3)
        val llSelectedMealButtons: LinearLayout = rootView.findViewById(R.id.llDelOrderType)
        edtSearch = rootView.findViewById(R.id.tvSearchBarcode)
        ordertypeImages = rootView.findViewById(R.id.ordertypeImages)
        searchImg = rootView.findViewById(R.id.searchImg)
        imgScan = rootView.findViewById(R.id.imgscan)
        imgbarcodescan = rootView.findViewById(R.id.imgbarcodescan)
        tvtotal = rootView.findViewById(R.id.tvtotal)
        imgSearchCancel = rootView.findViewById(R.id.imgSearchCancel)
        llDiscountLine = rootView.findViewById(R.id.llDiscountLine)
        llPaymentInfo = rootView.findViewById(R.id.llPaymentInfo)

        llBarcodeScanner = rootView.findViewById(R.id.llBarcodeScanner)
        txtbarcodeTimer = rootView.findViewById(R.id.txtTimer)
        llFlash = rootView.findViewById(R.id.llFlash)
        llFlashMain = rootView.findViewById(R.id.llFlashMain)
        llSingleScan = rootView.findViewById(R.id.llSingleScan)
        llMultiScan = rootView.findViewById(R.id.llMultiScan)

        imgFlash = rootView.findViewById(R.id.imgFlash)
        imgSingleScan = rootView.findViewById(R.id.imgSingleScan)
        imgMultiScan = rootView.findViewById(R.id.imgMultiScan)

        llTimer = rootView.findViewById(R.id.llTimer)
        llTimerIcon = rootView.findViewById(R.id.llTimerIcon)
        llScannerBackIcon = rootView.findViewById(R.id.llScannerBackIcon)
        imgScannerBack = rootView.findViewById(R.id.imgScannerBack)

        fabaddStack = rootView.findViewById(R.id.fabaddStack)





        title = rootView.findViewById(R.id.title)
        address = rootView.findViewById(R.id.address) as TextView?
        addressdesc = rootView.findViewById(R.id.addressdesc) as TextView?
        phone = rootView.findViewById(R.id.phone) as TextView?
        name = rootView.findViewById(R.id.name) as TextView?
        lledit = rootView.findViewById(R.id.lledit) as LinearLayout?
        lldelete = rootView.findViewById(R.id.lldelete) as LinearLayout?
        imgedit = rootView.findViewById(R.id.imgedit) as ImageView?
        imgdelete = rootView.findViewById(R.id.imgdelete) as ImageView?
        imgCancelTax = rootView.findViewById<ImageView>(R.id.imgCancelTax)
        tvTaxAmount = rootView.findViewById(R.id.tvTaxAmount)
        // The tax-cancel icon must sit directly inside a LinearLayout in both layouts; any other
        // parent type throws ClassCastException here.
        imgContainer = (imgCancelTax!!.getParent() as LinearLayout)
        val llPaymentBox: LinearLayout = rootView.findViewById(R.id.llPaymentBox)
        llAmountBePaidLayout = rootView.findViewById<LinearLayout>(R.id.llAmountBePaidLayout)
        val scaleLayout: LinearLayout = rootView.findViewById(R.id.llscale)
        imgScale = rootView.findViewById(R.id.imgscale)
        btnPayPartial = rootView.findViewById(R.id.btnPartial)
        val btnCompletePartial: Button = rootView.findViewById(R.id.btnCompletePartial)
        val btnBackpartial: Button = rootView.findViewById(R.id.btnbackpartial)
        tvCashPaymentAmountPartial = rootView.findViewById(R.id.editTextNakitTutariPartial)
        tvCashPaymentAmountDecimalPartial =
            rootView.findViewById(R.id.editTextNakitTutariDecimalPartial)
        tvCreditPaymentAmountPartial = rootView.findViewById(R.id.editTextKKartTutariPartial)
        tvCreditPaymentAmountDecimalPartial =
            rootView.findViewById(R.id.editTextKKartTutariDecimalPartial)
        tvTicketPaymentAmountPartial = rootView.findViewById(R.id.editTextYemekFisTutariPartial)
        tvTicketPaymentAmountDecimalPartial =
            rootView.findViewById(R.id.editTextYemekFisTutariDecimalPartial)
        val txtCashSeperatorPartial: TextView = rootView.findViewById(R.id.txtcashseparatorPartial)
        val txtCreditSeperatorPartial: TextView = rootView.findViewById(R.id.txtcreditseparatorPartial)
        val txtTicketSeperatorPartial: TextView = rootView.findViewById(R.id.txtticketseparatorPartial)
        tvTotalPaymentPartial = rootView.findViewById(R.id.tvTotalPaymentPartial)
        tvRemainPaymentPartial = rootView.findViewById(R.id.tvRemainPaymentPartial)
        tvChangePaymentPartial = rootView.findViewById(R.id.tvChangePaymentPartial)

        llMealPlugPartial = rootView.findViewById(R.id.llMealPlugPartial)
        llCashPartial = rootView.findViewById(R.id.llCashPartial)
        llcreditPartial = rootView.findViewById(R.id.llCreditPartial)
        btnCashPaymentPartial = rootView.findViewById(R.id.btnCashPaymentPartial)
        btnCreditPaymentPartial = rootView.findViewById(R.id.btnCreditPaymentPartial)
        btnMealPlugPaymentPartial = rootView.findViewById(R.id.btnMealPlugPartial)
        llpartial = rootView.findViewById(R.id.llpartial)
        partiallistview = rootView.findViewById(R.id.listViewPartial)

        keyboard = rootView.findViewById(R.id.keyboard)
        imggetstack = rootView.findViewById(R.id.imggetstack)
        llgetstack = rootView.findViewById(R.id.llgetstack)

        llTaxLine = rootView.findViewById(R.id.llTaxLine)
        imgCancelTax = rootView.findViewById(R.id.imgCancelTax)
        tvTaxAmount = rootView.findViewById(R.id.tvTaxAmount)


        // Makes the two cash fields focusable with selectable text, so they can take focus and
        // show a selection while typing goes through the in-app keyboard.
        tvCashPaymentAmount!!.setTextIsSelectable(true)
        tvCashPaymentAmountDecimal!!.setTextIsSelectable(true)

        // Amounts are typed with the in-app keyboard, not the system one
        tvCashPaymentAmount!!.setShowSoftInputOnFocus(false)
        tvCashPaymentAmountDecimal!!.setShowSoftInputOnFocus(false)



        llPersonCount = rootView.findViewById(R.id.llPersonCount)
        llpersondelete = rootView.findViewById(R.id.llpersondelete)
        llpersonadd = rootView.findViewById(R.id.llpersonadd)

        txtPersonCount = rootView.findViewById(R.id.txtPersonCount)
        imgpersondelete = rootView.findViewById(R.id.imgpersondelete)
        imgpersonadd = rootView.findViewById(R.id.imgpersonadd)
        txtOrderTypeInfo = rootView.findViewById(R.id.txtOrderTypeInfo)
        txtTicketPaymentPartial = rootView.findViewById(R.id.txtTicketPaymentPartial)
        btnIncreasePeopleCount = rootView.findViewById(R.id.btnIncreaseCustomerCount)
        btnDecreasePeopleCount = rootView.findViewById(R.id.btnDecreaseCustomerCount)

        txtTicketPayment = rootView.findViewById(R.id.txtTicketPayment)
        llCashPaymentPartial = rootView.findViewById(R.id.llCashPaymentPartial)
        llCreditPaymentPartial = rootView.findViewById(R.id.llCreditPaymentPartial)
        llTicketPaymentPartial = rootView.findViewById(R.id.llTicketPaymentPartial)

        //endregion


        //region RightKeyboard
        val btnAdd0 = rootView.findViewById<Button>(R.id.btnAdd0)
        // The ten digit buttons are appended in order 0 to 9. A button's position in buttons
        // equals its digit only if the list was empty before this view was built. buttons must
        // already be non-null at this point.
        buttons!!.add(btnAdd0)
        // The fragment itself is the click listener, so these presses reach its onClick.
        btnAdd0.setOnClickListener(this)

        val btnAdd1 = rootView.findViewById<Button>(R.id.btnAdd1)
        btnAdd1.setOnClickListener(this)
        buttons!!.add(btnAdd1)

        val btnAdd2 = rootView.findViewById<Button>(R.id.btnAdd2)
        btnAdd2.setOnClickListener(this)
        buttons!!.add(btnAdd2)

        val btnAdd3 = rootView.findViewById<Button>(R.id.btnAdd3)
        btnAdd3.setOnClickListener(this)
        buttons!!.add(btnAdd3)

        val btnAdd4 = rootView.findViewById<Button>(R.id.btnAdd4)
        btnAdd4.setOnClickListener(this)
        buttons!!.add(btnAdd4)

        val btnAdd5 = rootView.findViewById<Button>(R.id.btnAdd5)
        btnAdd5.setOnClickListener(this)
        buttons!!.add(btnAdd5)

        val btnAdd6 = rootView.findViewById<Button>(R.id.btnAdd6)
        btnAdd6.setOnClickListener(this)
        buttons!!.add(btnAdd6)

        val btnAdd7 = rootView.findViewById<Button>(R.id.btnAdd7)
        btnAdd7.setOnClickListener(this)
        buttons!!.add(btnAdd7)

        val btnAdd8 = rootView.findViewById<Button>(R.id.btnAdd8)
        btnAdd8.setOnClickListener(this)
        buttons!!.add(btnAdd8)

        val btnAdd9 = rootView.findViewById<Button>(R.id.btnAdd9)
        btnAdd9.setOnClickListener(this)
        buttons!!.add(btnAdd9)

        btnDot = rootView.findViewById<Button>(R.id.btnDot)
        btnDot!!.setOnClickListener(this)

        btnSpecial = rootView.findViewById<Button>(R.id.btnSpecialNumber)
        // Clears the shared selected-product price every time the view is built, before any
        // product can be chosen on it.
        AppData.currentSelectedProductPrice = 0.0
        //endregion
        if (!isOrientationLandscape()) {
            mLayout = rootView.findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
            imgBtnBack = rootView.findViewById(R.id.btnBackOrderSummary)
            imgBtnPayment = rootView.findViewById(R.id.btnPayOrderSummary)
            imgup = rootView.findViewById(R.id.imgUp)

            val llListTablet: LinearLayout = rootView.findViewById(R.id.llListTablet)

            llCustomerInfo = rootView.findViewById<RelativeLayout>(R.id.llCustomerInfo)

            llListOrderSummary = rootView.findViewById<RelativeLayout>(R.id.llListOrderSummary)


            llpos4 = rootView.findViewById(R.id.llpos4)

            llAddMealButtonsOS = rootView.findViewById<LinearLayout>(R.id.addMealButtonsOS)

            btnAdd0OS = rootView.findViewById<Button>(R.id.btnAdd0OS)
            btnAdd1OS = rootView.findViewById<Button>(R.id.btnAdd1OS)
            btnAdd2OS = rootView.findViewById<Button>(R.id.btnAdd2OS)
            btnAdd3OS = rootView.findViewById<Button>(R.id.btnAdd3OS)
            btnAdd4OS = rootView.findViewById<Button>(R.id.btnAdd4OS)
            btnAdd5OS = rootView.findViewById<Button>(R.id.btnAdd5OS)
            btnAdd6OS = rootView.findViewById<Button>(R.id.btnAdd6OS)
            btnAdd7OS = rootView.findViewById<Button>(R.id.btnAdd7OS)
            btnAdd8OS = rootView.findViewById<Button>(R.id.btnAdd8OS)
            btnAdd9OS = rootView.findViewById<Button>(R.id.btnAdd9OS)
            btnDotOS = rootView.findViewById<Button>(R.id.btnDotOS)
            btnSpecialOS = rootView.findViewById<Button>(R.id.btnSpecialNumberOS)
            orderSummaryDraggedView = rootView.findViewById<LinearLayout>(R.id.orderSummaryDraggedView)
            transition_screen_ll = rootView.findViewById<LinearLayout>(R.id.transition_screen_ll)
            llbtnFastPay = rootView.findViewById(R.id.llbtnFastPay)
            btnFastPay = rootView.findViewById(R.id.btnFastPay)
            btnThreeDots = rootView.findViewById(R.id.llthreedots)
            llGuestNumber = rootView.findViewById(R.id.llGuestNumber)
            llTotalPayment = rootView.findViewById(R.id.llTotalPayment)
            btnbackPaymentScreen = rootView.findViewById<Button>(R.id.btnback)
            llCashPayment = rootView.findViewById<LinearLayout>(R.id.llCashPayment)
            llCreditPayment = rootView.findViewById<LinearLayout>(R.id.llCreditPayment)
            llTicketPayment = rootView.findViewById<LinearLayout>(R.id.llTicketPayment)
            // Same id as btnCancel, so in this branch both fields hold one view. A view keeps a
            // single click listener, so the one set later on btnCancel replaces the one set on
            // btnCancelOrderSummary.
            btnCancelOrderSummary = rootView.findViewById<Button>(R.id.btnvzg)
            // Same id as btnCompleteOrder. The listener set on btnCompleteOrder comes after the
            // one set on btnOrderComplete and replaces it.
            btnOrderComplete = rootView.findViewById<Button>(R.id.btnCompleteOrder)

            llchanges = rootView.findViewById(R.id.llchanges)
            llconfirmbtns = rootView.findViewById(R.id.llconfirmbtns)

        } else {
            btn_print = rootView.findViewById(R.id.btn_print)
            btn_print_kitchen = rootView.findViewById(R.id.btn_print_kitchen)
            llpos2 = rootView.findViewById<RelativeLayout?>(R.id.llpos2)

            val llCashInput: LinearLayout = rootView.findViewById(R.id.llinputcash)
            val llCreditInput: LinearLayout = rootView.findViewById(R.id.llinputcredit)
            val llTicketInput: LinearLayout = rootView.findViewById(R.id.llinputticket)
            val llCashPayment2: LinearLayout = rootView.findViewById(R.id.llinputcashPartial)
            val llCreditPayment2: LinearLayout = rootView.findViewById(R.id.llinputcreditPartial)
            val llTicketPayment2: LinearLayout = rootView.findViewById(R.id.llinputticketPartial)
            val llCustomer: LinearLayout = rootView.findViewById(R.id.llCustomer)
            val llProducts: LinearLayout = rootView.findViewById(R.id.llProducts)

            // Landscape has separate cancel and complete buttons, so the listeners set on them
            // below stay in effect.
            btnCancelOrderSummary = rootView.findViewById<Button?>(R.id.btnCancelOrderSummary)
            btnOrderComplete = rootView.findViewById<Button?>(R.id.btnOrderComplete)

            // The print buttons exist only in landscape, so their listeners are set here rather
            // than with the rest below.
            btn_print!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda10(
                    this,
                    0
                )
            )

            btn_print_kitchen!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda10(
                    this,
                    16
                )
            )
        }

        rootView.setOnKeyListener(
            ReportFragmentExternalSyntheticLambda0(
                this,
                3
            )
        )

        initOperations()

        imgCancelTax!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                7
            )
        )

        btnSaleTax!!.setOnClickListener(QuickOrderFragment1(this, 0))
        lledit!!.setOnClickListener(QuickOrderFragment1(this, 1))
        imgedit!!.setOnClickListener(QuickOrderFragment1(this, 2))
        lldelete!!.setOnClickListener(QuickOrderFragment1(this, 3))
        imgdelete!!.setOnClickListener(QuickOrderFragment1(this, 4))
        imgBtnChangeView!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                11
            )
        )
        llgetstack!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                22
            )
        )
        imggetstack!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                29
            )
        )
        fabaddStack!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda78(
                this,
                9
            )
        )
        imgScale!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda78(
                this,
                18
            )
        )
        // The listeners of each class differ only by the integer passed with the fragment. Within
        // this method no integer repeats for the same listener class.
        imgcourier!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 3))
        llimgcourier!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 6))
        txtKurye!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 7))
        llSingleScan!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 8))
        llMultiScan!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 9))
        llFlash!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 10))
        llFlashMain!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 11))
        llScannerBackIcon!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 12))
        imgScannerBack!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 13))
        llTimer!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 14))
        llTimerIcon!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 15))
        txtbarcodeTimer!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 17))
        // The timer label starts from the shared AppData.barcodeTimer value each time the view is
        // built.
        txtbarcodeTimer!!.setText(AppData.barcodeTimer.toString())
        imgFlash!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 18))
        imgSingleScan!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 19))
        imgMultiScan!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 20))
        mListener = QuickOrderFragment6(this)
        llScannerBack!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 21))
        imgbarcodescan!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 22))
        imgScan!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 23))
        searchImg!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 24))
        llpersonadd!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 25))
        llpersondelete!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 26))
        imgpersonadd!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 27))
        imgpersondelete!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 28))
        llpaket1!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 29))
        llpaket2!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 0))
        llpaket3!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 1))
        paket1!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 2))
        paket2!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 3))
        paket3!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 4))
        imgSearchCancel!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 5))
        edtSearch!!.addTextChangedListener(QuickOrderFragment7(this))
        tvCashPaymentAmountDecimal!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                6
            )
        )
        tvCashPaymentAmount!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                8
            )
        )



        // QuickOrderFragmentExternalSyntheticLambda46 takes 0 to 6 across the focus listeners.
        // Among the decimal fields, only the cash one gets a focus listener.
        tvCashPaymentAmount!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                0
            )
        )
        tvCreditPaymentAmount!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                1
            )
        )
        tvTicketPaymentAmount!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                2
            )
        )
        // QuickOrderFragment8 takes 0 to 11 across the twelve amount fields. The cash decimal
        // field uses 11, and the others run 0 to 10 in order of full fields and then partial
        // fields.
        tvCashPaymentAmount!!.addTextChangedListener(QuickOrderFragment8(this, 0))

        tvCashPaymentAmountDecimal!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                3
            )
        )
        tvCashPaymentAmountDecimal!!.addTextChangedListener(QuickOrderFragment8(this, 11))

        tvCreditPaymentAmount!!.addTextChangedListener(QuickOrderFragment8(this, 1))
        tvCreditPaymentAmountDecimal!!.addTextChangedListener(QuickOrderFragment8(this, 2))
        tvTicketPaymentAmount!!.addTextChangedListener(QuickOrderFragment8(this, 3))
        tvTicketPaymentAmountDecimal!!.addTextChangedListener(QuickOrderFragment8(this, 4))


        tvCashPaymentAmountPartial!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                4
            )
        )
        tvCreditPaymentAmountPartial!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                5
            )
        )
        tvTicketPaymentAmountPartial!!.setOnFocusChangeListener(
            QuickOrderFragmentExternalSyntheticLambda46(
                this,
                6
            )
        )
        tvCashPaymentAmountPartial!!.addTextChangedListener(QuickOrderFragment8(this, 5))

        tvCashPaymentAmountDecimalPartial!!.addTextChangedListener(QuickOrderFragment8(this, 6))

        tvCreditPaymentAmountPartial!!.addTextChangedListener(QuickOrderFragment8(this, 7))

        tvCreditPaymentAmountDecimalPartial!!.addTextChangedListener(QuickOrderFragment8(this, 8))

        tvTicketPaymentAmountPartial!!.addTextChangedListener(QuickOrderFragment8(this, 9))

        tvTicketPaymentAmountDecimalPartial!!.addTextChangedListener(QuickOrderFragment8(this, 10))

        btnMealPlugPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                9
            )
        )
        btnCreditPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                10
            )
        )
        btnCashPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                12
            )
        )
        // When not landscape, this view is also btnCompleteOrder, whose listener set a few lines
        // below replaces this one.
        btnOrderComplete!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                13
            )
        )
        // When not landscape, this view is also btnCancel, whose listener set further down
        // replaces this one.
        btnCancelOrderSummary!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                14
            )
        )
        btnDiscount!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 15))
        btnCompleteOrder!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                16
            )
        )
        btnIncreasePeopleCount!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                17
            )
        )
        btnDecreasePeopleCount!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda37(
                this,
                18
            )
        )

        btnMealPlugPayment!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 19))
        btnCreditPayment!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 20))
        llCash!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 21))
        llcredit!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 23))
        llMealPlug!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 24))
        llMealPlug!!.setOnLongClickListener(
            QuickOrderFragmentExternalSyntheticLambda11(
                this,
                1
            )
        )
        llMealPlugPartial!!.setOnLongClickListener(
            QuickOrderFragmentExternalSyntheticLambda11(
                this,
                2
            )
        )
        btnMealPlugPaymentPartial!!.setOnLongClickListener(
            QuickOrderFragmentExternalSyntheticLambda11(
                this,
                3
            )
        )
        btnMealPlugPayment!!.setOnLongClickListener(
            QuickOrderFragmentExternalSyntheticLambda11(
                this,
                4
            )
        )
        btnCashPayment!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 25))
        btnPayPartial!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 26))
        btnBackpartial.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 27))
        btnCompletePartial.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda37(this, 28))
        // Set after btnCancelOrderSummary's listener. When not landscape both names hold one view,
        // so this listener is the one that takes effect.
        btnCancel!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda78(this, 0))
        btnSpecial!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda78(this, 1))
        btnSpecial!!.setOnLongClickListener(
            QuickOrderFragmentExternalSyntheticLambda11(
                this,
                5
            )
        )

        // btnaddMoney is found in both orientations but gets a click listener only in landscape.
        if (isOrientationLandscape()) {
            btnaddMoney!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda78(this, 2))
        }
        llCashPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda78(
                this,
                3
            )
        )
        llCreditPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda78(
                this,
                4
            )
        )
        llTicketPaymentPartial!!.setOnClickListener(
            QuickOrderFragmentExternalSyntheticLambda78(
                this,
                5
            )
        )
        // The touch listener sees each event before the click listener. If it returns true for an
        // event, the view's own click handling is skipped for that gesture.
        fbtnOnlineOptions!!.setOnTouchListener(ReportFragment6(this, 1))
        fbtnOnlineOptions!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda78(this, 6))
        // Every field dereferenced in this block is found only in the non-landscape branch above.
        // Moving a line out of it throws in landscape.
        if (!isOrientationLandscape()) {
            llCashPayment!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda78(this, 7))
            llpos4!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda78(this, 8))
            llCreditPayment!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda78(
                    this,
                    10
                )
            )
            llTicketPayment!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda78(
                    this,
                    11
                )
            )

            // Runs after the payment rows above have their listeners and before the panel slide
            // listener is added.
            createTabletPaymentScreenTop()

            // mLayout was assigned in the matching non-landscape branch above, so this read does
            // not reach its uninitialised state.
            mLayout.addPanelSlideListener(QuickOrderFragment21(this))
            btnFastPay!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda78(
                    this,
                    12
                )
            )
            llbtnFastPay!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda78(
                    this,
                    13
                )
            )
            btnThreeDots!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda78(
                    this,
                    14
                )
            )

            btnbackPaymentScreen!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda78(
                    this,
                    15
                )
            )
            imgBtnPayment!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda78(
                    this,
                    16
                )
            )
            imgBtnBack!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda78(this, 17))
            // Each order-summary key is paired with its main-keypad button btnAddN. The integer is
            // not the digit: it is 0 for btnAdd0, 9 for btnAdd1, and n − 1 for btnAdd2 to btnAdd9
            // (btnAdd5 uses 4).
            btnAdd0OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd0,
                    0
                )
            )
            btnAdd1OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd1,
                    9
                )
            )
            btnAdd2OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd2,
                    1
                )
            )
            btnAdd3OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd3,
                    2
                )
            )
            btnAdd4OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd4,
                    3
                )
            )
            btnAdd5OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd5,
                    4
                )
            )
            btnAdd6OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd6,
                    5
                )
            )
            btnAdd7OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd7,
                    6
                )
            )
            btnAdd8OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd8,
                    7
                )
            )
            btnAdd9OS!!.setOnClickListener(
                QuickOrderFragmentExternalSyntheticLambda97(
                    this,
                    btnAdd9,
                    8
                )
            )

            btnDotOS!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 1))
            btnSpecialOS!!.setOnClickListener(QuickOrderFragmentExternalSyntheticLambda10(this, 2))
            btnSpecialOS!!.setOnLongClickListener(
                QuickOrderFragmentExternalSyntheticLambda11(
                    this,
                    0
                )
            )
        }
        // Runs checkReview at most once while the shared flag stays set. The flag is raised only
        // after checkReview returns, so if it throws, the flag stays false.
        if (!AppData.hasShownSubscriptionWarning) {
            checkReview()
            AppData.hasShownSubscriptionWarning = true
        }

        // Starts the order only after every view and listener above is in place.
        initiliazeOrder()
        return rootView
    }
}
