/*
 * Runs one card payment session: it reads the session settings from the arguments into a
 * TapCardFragmentViewModel, optionally fetches the payment info for the token, arms NFC polling
 * and a countdown, and turns each result callback from ExecuteCardOperationHelperV2 into a dialog,
 * a success screen or an activity result. onActivityCreated must call setupViewModel, getBundle
 * and initViewModel in that order before readyCardOperation wires the helper's LiveData back to
 * this fragment. A tapped card enters in onFragmentNewIntent, the helper asks for execution
 * through executeCardOperationObserver, and CardOperationManager's response or throwable goes back
 * to the helper, which calls the listener methods here. The volatile flags isTapCard, isSuccess
 * and isDisplayR1000 gate the timeout and the cancel broadcast, and dialog buttons return through
 * onActivityResult by request code.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.galnozo.networking.instrumentation.AnimatedDraweeView
import com.alratec.apptypeinterface.DetectResults
import com.alratec.apptypeinterface.EngineAndDetectResults
import com.alratec.apptypeinterface.Executor
import com.alratec.apptypeinterface.TransactionType
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.cardoperation.core.http.OkHttpEventHandler
import com.brabeto.cardoperation.core.http.ProductionModeHttpClientFactory
import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor
import com.brabeto.cardoperation.core.json.handler.JsonClientImpl
import com.brabeto.cardoperation.payment.pojo.CardOperationResponse
import com.brabeto.cardoperation.payment.pojo.CardOperationStatus
import com.brabeto.cardoperation.payment.pojo.MerchantNames
import com.brabeto.cardoperation.util.DeviceUtil
import com.brabeto.cardoperation.util.SIMUtil
import com.brabeto.octopusframework.CancelBroadcastReceiver
import com.brabeto.octopusframework.NfcController
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.config.AppConfig
import com.brabeto.octopusframework.constants.AlertConstants
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.layout.DialogBackgroundView
import com.brabeto.octopusframework.manager.ApplicationInitHelper
import com.brabeto.octopusframework.manager.BundleManager
import com.brabeto.octopusframework.manager.CancelCardOperationManager
import com.brabeto.octopusframework.manager.CancelRequestGetCardOperationInfosManager
import com.brabeto.octopusframework.manager.CardOperationHelperV2
import com.brabeto.octopusframework.manager.CardOperationManager
import com.brabeto.octopusframework.manager.CardOperationObserver
import com.brabeto.octopusframework.manager.CheckSuccessGetCardOperationInfosManager
import com.brabeto.octopusframework.manager.ExecuteCardOperationHelperV2
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.manager.GetCardOperationInfosManager
import com.brabeto.octopusframework.manager.IncompletePaymentCounterHelper
import com.brabeto.octopusframework.manager.LocaleHelper
import com.brabeto.octopusframework.manager.PaymentCounterHelper
import com.brabeto.octopusframework.manager.R1000GetCardOperationInfosManager
import com.brabeto.octopusframework.manager.SharedPreferenceHelper
import com.brabeto.octopusframework.pojo.CardOperationInfo
import com.brabeto.octopusframework.pojo.CardOperationResponseImpl
import com.brabeto.octopusframework.pojo.IncompleteInfo
import com.brabeto.octopusframework.ui.cardoperation.activity.TapCardActivity
import com.brabeto.octopusframework.ui.cardoperation.retain.TapCardFragmentViewModel
import com.brabeto.octopusframework.ui.dialog.AlertDialogFragment
import com.brabeto.octopusframework.ui.dialog.AlertDialogFragmentV2
import com.brabeto.octopusframework.ui.qrdisplay.QrDisplayPaymentActivity
import com.brabeto.octopusframework.utils.DataUtil
import com.brabeto.octopusframework.utils.FragmentTransactionUtil
import com.brabeto.utilities.util.LogUtil
import android.os.AsyncTask

import java.math.BigDecimal
import java.util.HashMap

/**
 * The counter works in seconds (secondLeft, shown as MM:SS), so 300 is five minutes;
 * onActivityCreated passes the same number literally to startPaymentCounter.
 */
const val DEFAULT_PAYMENT_TIMEOUT = 300L

/**
 * Open so subclasses can swap the view, shop name, QR intent and the empty hook methods; the
 * fragment is both the NFC new-intent listener and the result listener the helper calls back.
 */
open class TapCardFragment : LoadingFragment(), NfcController.OnFragmentNewIntentListener, CardOperationHelperV2.CardOperationResultListener<CardOperationResponse>, CardOperationHelperV2.PaymentResultListener<CardOperationResponse> {

    /**
     * Main session countdown, kept in a fragment-scoped view model so its remaining seconds
     * survive re-creation and are used to restart the counter in onActivityCreated.
     */
    protected lateinit var paymentCounterHelper : PaymentCounterHelper

    /**
     * Fragment-scoped view model that receives detected cards and reports back through its
     * LiveData and the listener methods of this class.
     */
    protected lateinit var executeCardOperationHelper : ExecuteCardOperationHelperV2

    private lateinit var okHttpEventHandler : OkHttpEventHandler

    /**
     * Root view built by getFragmentView; findView looks up most child views inside it, so a
     * subclass returning another root must keep the same ids or override findView.
     */
    protected var dialogBackgroundView : DialogBackgroundView? = null

    /**
     * The views below are looked up in findView; those declared nullable may be missing from a
     * layout and are used with safe calls.
     */
    private var tapCardImageView : AnimatedDraweeView? = null

    protected var titleTextView : TextView? = null
    protected var shopNameTextView : TextView? = null
    private var rightTitleTextView : TextView? = null
    private lateinit var headerDividerView : View
    private var switchQrDividerView : View? = null

    private var qrDisplayPaymentButton : ImageView? = null
    private var cancelButton : Button? = null
    private var countDownTextView : TextView? = null
    private lateinit var paymentServiceImageView : ImageView
    private var footerDividerView : View? = null
    private var rootViewGroup : ViewGroup? = null

    lateinit var tapCardFragmentViewModel : TapCardFragmentViewModel

    /**
     * Set when a card is detected and cleared on most failures; while true, timeoutHandling does
     * nothing and the cancel broadcast is ignored. Volatile so a write in one thread is seen by
     * readers in another.
     */
    @Volatile
    private var isTapCard : Boolean = false

    /**
     * True while the R1000 dialog is up; it blocks the cancel broadcast until that dialog's result
     * clears it in onActivityResult.
     */
    private var isDisplayR1000 : Boolean = false

    /**
     * Once set, neither timeoutHandling nor the cancel broadcast acts; nothing in this class sets
     * it back to false.
     */
    @Volatile
    private var isSuccess : Boolean = false

    /**
     * Built in setupViewModel and attached to the helper's result LiveData in readyCardOperation.
     */
    lateinit var cardOperationObserver : CardOperationObserver

    /**
     * Typed as PaymentCounterHelper but obtained as IncompletePaymentCounterHelper; it runs the
     * short countdown that keeps the cancel button locked after an R47 or R1000 dialog.
     */
    lateinit var incompleteCounterHelper : PaymentCounterHelper
    
    protected lateinit var cardOperationManager : CardOperationManager

    private lateinit var cancelCardOperationManager : CancelCardOperationManager

    /**
     * Only initialised when start-app loading is on; any use without that flag throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var getCardOperationInfosManager : GetCardOperationInfosManager

    private lateinit var r1000GetCardOperationInfosManager : R1000GetCardOperationInfosManager

    /**
     * Ignores cards once the timeout dialog has been shown; otherwise marks a tap in progress,
     * records the tap time, hides the QR switch and hands the detection to the helper.
     * Synchronized with timeoutHandling so a tap and a timeout cannot interleave their flag
     * updates.
     */
    @Synchronized
    override fun onFragmentNewIntent(detectResults: EngineAndDetectResults<*,out DetectResults>) {
        if(tapCardFragmentViewModel.hasAlreadyShowTimeoutDialog) {
            return
        }
        isTapCard = true
        tapCardFragmentViewModel.timer = System.currentTimeMillis()
        LogUtil.d("MainActivityTImeCounting="+System.currentTimeMillis())
        tapCardFragmentViewModel.displayQrButton.postValue(false)
        // ApplicationInitHelper.instance must be set before a card can be tapped, or the !!
        // throws.
        executeCardOperationHelper!!.onNewIntent(ApplicationInitHelper.instance!!.application, detectResults)
    }

    /**
     * Falls back to the default Fragment view when getFragmentView returns null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.d("fragment onCreateView")
        var fragmentView = getFragmentView(inflater,container)
        if(fragmentView == null) {
            fragmentView = super.onCreateView(inflater, container, savedInstanceState)
        }
        if(savedInstanceState != null) {
            titleTextView?.text = savedInstanceState.getString("merchant_name")
            shopNameTextView?.text = savedInstanceState.getString("shop_name")
            rightTitleTextView?.text = savedInstanceState.getString("amount")
        }
        return fragmentView
    }

    /**
     * Wraps the tap card layout in a DialogBackgroundView with its white background shown;
     * subclasses override this to supply their own root.
     */
    open protected fun getFragmentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        dialogBackgroundView = DialogBackgroundView(context)
        dialogBackgroundView!!.addView(R.layout.tap_card_fragment_layout)
        dialogBackgroundView?.whiteBackgroundLayout?.visibility = View.VISIBLE
        return dialogBackgroundView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d("fragment onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        findView(view)
        setupView()
    }

    open protected fun setupView() {
        LogUtil.d("fragment setupView")
    }

    /**
     * requireNotNull makes the header divider, QR button, footer divider, switch divider and logo
     * mandatory: a layout missing any of them throws IllegalArgumentException here, while the
     * other views may be absent.
     */
    protected open fun findView(view: View) {
        rootViewGroup = view.findViewById(R.id.viewgroup_root)
        tapCardImageView = dialogBackgroundView?.findViewById(R.id.payment_dialog_tap_card_image)
        titleTextView = dialogBackgroundView?.findViewById(R.id.title_textview)
        shopNameTextView = dialogBackgroundView?.findViewById(R.id.textview_shop_name)
        rightTitleTextView = dialogBackgroundView?.findViewById(R.id.right_title_textview)
        headerDividerView = requireNotNull(dialogBackgroundView?.findViewById<View>(R.id.card_dialog_header_divider))
        qrDisplayPaymentButton = requireNotNull(dialogBackgroundView?.findViewById<ImageView>(R.id.imageview_qr_payment))
        cancelButton = dialogBackgroundView?.findViewById(R.id.payment_dialog_cancel_button)
        footerDividerView = requireNotNull(dialogBackgroundView?.findViewById<View>(R.id.view_footer))
        switchQrDividerView = requireNotNull(dialogBackgroundView?.findViewById<View>(R.id.divider_switch))
        countDownTextView = dialogBackgroundView?.findViewById(R.id.payment_dialog_count_down_timerview)
        paymentServiceImageView = requireNotNull(dialogBackgroundView?.findViewById<ImageView>(R.id.imageview_octopus_logo))
    }

    /**
     * The cancel receiver is registered first, setupViewModel must run before getBundle and
     * initViewModel because both write into tapCardFragmentViewModel, and oosType is read from the
     * view model only after getBundle has filled it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtil.d("fragment onActivityCreated")
        LogUtil.d("system time onActivityCreated="+System.currentTimeMillis())
        val intentFilter = IntentFilter("com.brabeto.nfc_reader.Cancel")
        requireActivity().registerReceiver(cancelBroadcastReceiver, intentFilter)
        setupViewModel()
        getBundle()
        initViewModel()
        // The OMA config and user agent both depend on sdkVersion and oosType, which getBundle has
        // just set.
        val omaConfig = DeviceUtil.getOMAConfig(requireContext(), tapCardFragmentViewModel.sdkVersion, oosType)
        tapCardFragmentViewModel!!.omaConfig = omaConfig
        LogUtil.d("header=" + DeviceUtil.getUserAgent(requireContext(), tapCardFragmentViewModel.sdkVersion, oosType))
        // Four cases. With start-app loading and no saved state, setupOnActivityCreated validates
        // and fetches the payment info, whose observer then calls readyCardOperation. On
        // re-creation the retained info is reused and the counter restarts from the seconds left,
        // or the fetch is repeated when no info was retained. Without start-app loading a fresh
        // start arms the card operation at once with a 300 second counter, and a re-creation
        // restarts from the seconds left.
        if (tapCardFragmentViewModel!!.hasStartAppLoading) {
            if (savedInstanceState == null) {
                setupOnActivityCreated()
            } else {
                if(tapCardFragmentViewModel.cardOperationInfo != null) {
                    readyCardOperation()
                    startPaymentCounter(paymentCounterHelper!!.secondLeft)
                } else {
                    setupOnActivityCreated()
                }
            }
        } else {
            if (savedInstanceState == null ) {
                dialogBackgroundView?.whiteBackgroundLayout?.visibility = View.VISIBLE
                setupOnActivityCreated()
                // Here setupOnActivityCreated only runs the checks, since setupCardOperation
                // fetches nothing without start-app loading.
                readyCardOperation()
                startPaymentCounter(300L)
            } else {
                LogUtil.d("restoring states")
                readyCardOperation()
                startPaymentCounter(paymentCounterHelper!!.secondLeft)
            }
        }
        setupUI()
    }

    /**
     * Every manager comes from ViewModelProviders.of(this), so they outlive configuration changes
     * with their LiveData, while the observers are tied to viewLifecycleOwner and stop with the
     * view.
     */
    private fun setupViewModel() {
        tapCardFragmentViewModel = ViewModelProviders.of(this).get(TapCardFragmentViewModel::class.java)
        // A null value leaves the QR button and its divider as they are; false makes them
        // INVISIBLE, so they keep their layout space.
        tapCardFragmentViewModel.displayQrButton.observe(viewLifecycleOwner, Observer { displayQrButton ->
            run {
                displayQrButton?.let { it ->
                    qrDisplayPaymentButton?.visibility = if (displayQrButton) View.VISIBLE else View.INVISIBLE
                    switchQrDividerView?.visibility = if (displayQrButton) View.VISIBLE else View.INVISIBLE
                }
            }
        })
        executeCardOperationHelper = ViewModelProviders.of(this).get(ExecuteCardOperationHelperV2::class.java)
        // The activity must implement NfcController; polling stays off here, and
        // readyCardOperation later tells the detector and the activity that a card operation is
        // ready.
        executeCardOperationHelper!!.setDetector((requireActivity() as NfcController).detector)
        LogUtil.d("isSettingViewModel allowpolling set false")
        executeCardOperationHelper!!.detector.allowPolling(false)
        // The info manager is only created with start-app loading, and setupCardOperation only
        // uses it under the same flag.
        if (tapCardFragmentViewModel.hasStartAppLoading) {
            getCardOperationInfosManager = ViewModelProviders.of(this).get(GetCardOperationInfosManager::class.java)
            getCardOperationInfosManager!!.cardOperationInfo.observe(viewLifecycleOwner,cardOperationInfoResponse)
            getCardOperationInfosManager!!.cardOperationFailStatus.observe(viewLifecycleOwner,cardOperationInfoErrorResponse)
        }
        r1000GetCardOperationInfosManager = ViewModelProviders.of(this).get(R1000GetCardOperationInfosManager::class.java)
        r1000GetCardOperationInfosManager.cardOperationInfo.observe(viewLifecycleOwner,r1000CardOperationInfoResponse)
        r1000GetCardOperationInfosManager.cardOperationFailStatus.observe(viewLifecycleOwner,r1000CardOperationInfoErrorResponse)
        checkSuccessGetCardOperationInfosManager = ViewModelProviders.of(this).get(CheckSuccessGetCardOperationInfosManager::class.java)
        checkSuccessGetCardOperationInfosManager!!.cardOperationInfo.observe(viewLifecycleOwner,checkSuccessCardOperationInfoResponse)
        checkSuccessGetCardOperationInfosManager!!.cardOperationFailStatus.observe(viewLifecycleOwner,checkSuccessCardOperationInfoErrorResponse)
        cancelRequestGetCardOperationInfosManager = ViewModelProviders.of(this).get(CancelRequestGetCardOperationInfosManager::class.java)
        cancelRequestGetCardOperationInfosManager!!.cardOperationInfo.observe(viewLifecycleOwner,cancelRequestCardOperationInfoResponse)
        cancelRequestGetCardOperationInfosManager!!.cardOperationFailStatus.observe(viewLifecycleOwner,cancelRequestCardOperationInfoErrorResponse)
        cancelCardOperationManager = ViewModelProviders.of(this).get(CancelCardOperationManager::class.java)
        cancelCardOperationManager.success.observe(viewLifecycleOwner, cancelResponseObserver)
        cancelCardOperationManager.fail.observe(viewLifecycleOwner, cancelErrorResponseObserver)
        paymentCounterHelper = ViewModelProviders.of(this).get(PaymentCounterHelper::class.java)
        incompleteCounterHelper = ViewModelProviders.of(this).get(IncompletePaymentCounterHelper::class.java)
        // Forwards results to this fragment through both listener interfaces; it is attached to
        // the helper's result LiveData in readyCardOperation.
        cardOperationObserver = CardOperationObserver(this as CardOperationHelperV2.CardOperationResultListener<*>, this as CardOperationHelperV2.PaymentResultListener<*>)
        cardOperationManager = ViewModelProviders.of(this).get(CardOperationManager::class.java)
        cardOperationManager!!.commandState.observe(viewLifecycleOwner, commandStateObserver)
        cardOperationManager!!.cardOperationResponse.observe(viewLifecycleOwner, cardOperationResponseObserver)
        cardOperationManager!!.throwable.observe(viewLifecycleOwner, throwableObserver)
    }

    /**
     * r1Code, r47Code and r1000Code are stored as resolved strings, while rOtherCode stays a
     * resource id and is passed to the helper as such.
     */
    fun initViewModel() {
        tapCardFragmentViewModel.r1Code = getString(R.string.r_payment_code_1)
        tapCardFragmentViewModel.r47Code = getString(R.string.r_payment_code_47)
        tapCardFragmentViewModel.r1000Code = getString(R.string.r_payment_code_1000)
        tapCardFragmentViewModel.rOtherCode = R.string.r_payment_code_other
    }

    /**
     * Stops at the first failed check, which has already shown its dialog; only input that passes
     * both reaches setupCardOperation.
     */
    open protected fun setupOnActivityCreated() {
        if(checking()) {
            return
        }
        if(checkToken()) {
            return
        }
        setupCardOperation()
    }

    /**
     * Returns true, after showing the invalid-id dialog, when the device id is rejected. oosType 0
     * or 1 lets an empty id pass the first test, and a null id then counts as length 0. Any
     * accepted id must be shorter than 256 characters.
     */
    private fun checking() : Boolean {
        if(oosType == 0 || oosType == 1 || !TextUtils.isEmpty(tapCardFragmentViewModel.deviceId)) {
            if((tapCardFragmentViewModel.deviceId?.length ?: 0) < 256) {
                return false
            }
        }
        showInvalidIdDialog()
        return true
    }

    /**
     * Returns false only when the token is non-empty and shorter than 256 characters and the
     * ticket is empty or shorter than 256. For example a 10-character token with a null ticket
     * passes, while a 300-character ticket shows the invalid-token dialog and returns true.
     */
    private fun checkToken() : Boolean {
        if (!TextUtils.isEmpty(tapCardFragmentViewModel.token)) {
            if (tapCardFragmentViewModel.token!!.length < 256) {
                if (TextUtils.isEmpty(tapCardFragmentViewModel.ticket)) {
                    return false
                }
                if (tapCardFragmentViewModel.ticket!!.length < 256) {
                    return false
                }
            }
        }
        showInvalidTokenDialog()
        return true
    }

    /**
     * With start-app loading, shows a non-cancelable loading dialog and asks for the payment info
     * by token; the answer arrives in cardOperationInfoResponse or cardOperationInfoErrorResponse.
     * The token!! relies on checkToken having passed. Without the flag nothing happens.
     */
    open protected fun setupCardOperation()  {
        LogUtil.d("omaConfig=" + tapCardFragmentViewModel.omaConfig)
        if (tapCardFragmentViewModel!!.hasStartAppLoading) {
            showLoadingDialog(false)
            getCardOperationInfosManager.getCardOperationInfos(tapCardFragmentViewModel.token!!, tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.sdkVersion, oosType)
        }
    }

    /**
     * With a check-success enquiry pending and the subclass asking for it, the QR switch waits for
     * the enquiry, and SWITCH_TO_QR is the flow continueOriginalFlow resumes if the payment did
     * not succeed.
     */
    private fun setupUI() {
        if (qrDisplayPaymentButton != null) {
            qrDisplayPaymentButton!!.setOnClickListener {
                if (tapCardFragmentViewModel.isCheckSuccessRequired && needEnquireStatusWhenCardToQr()) {
                    tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = TapCardFragmentViewModel.Status.SWITCH_TO_QR
                    enquireStatus(tapCardFragmentViewModel.checkSuccessIntent)
                } else {
                    onQrDisplayPaymentButtonClick()
                }
            }
        }
        if (cancelButton != null) {
            // Polling stops first so no card is read while the confirmation dialog is up; the
            // button result comes back in onActivityResult under alertDialogCancelRequestCode.
            cancelButton!!.setOnClickListener {
                executeCardOperationHelper!!.detector.allowPolling(false)
                // The message differs when an incomplete payment is pending.
                val errorMsg = if (tapCardFragmentViewModel!!.incompleteInfo == null) R.string.cancel_dialog_message else R.string.incomplete_cancel_dialog_message
                showErrorDialog(R.string.cancel_dialog_title, getString(errorMsg), R.string.retry, R.string.cancel, AlertConstants.alertDialogCancelRequestCode, true, false)
            }
        }
        // The polling animation depends on oosType.
        tapCardImageView?.setImageURI(DataUtil.getPollingGif(oosType))
    }

    /**
     * Arms a session: sets up the HTTP event handler and client for the token, fills the header,
     * hands token, ticket, incomplete info and R-code texts to the helper, attaches the helper
     * observers and, unless the manager already reports success, tells the detector and the
     * activity that a card can be read.
     */
    open protected fun readyCardOperation() {
        LogUtil.d("TapCardFragment trigger recreate readyCardOperation" + cardOperationManager!!.isCardOperationSuccessful)
        okHttpEventHandler = OkHttpEventHandler(context, AppConfig.OMN_URL, JsonClientImpl.defaultTimeoutInterceptor, tapCardFragmentViewModel.token)
        ProductionModeHttpClientFactory.getStaticClient(context, JsonClientImpl.defaultTimeoutInterceptor, okHttpEventHandler)
        tapCardFragmentViewModel!!.displayQrButton.setValue(tapCardFragmentViewModel!!.hasQrCode)
        // With start-app loading, cardOperationInfo must already be set, by
        // cardOperationInfoResponse or retained in the view model, or the !! below throws.
        if (tapCardFragmentViewModel!!.hasStartAppLoading) {
            dialogBackgroundView?.whiteBackgroundLayout?.visibility = View.VISIBLE
            LogUtil.d("TapCardFragment trigger recreate readyCardOperation33" + tapCardFragmentViewModel.cardOperationInfo!!.status)
            // A RETRY status is turned into incomplete info for this token and the QR switch is
            // hidden, so the session continues as an incomplete payment.
            if (tapCardFragmentViewModel!!.cardOperationInfo!!.status == CardOperationStatus.RETRY) {
                tapCardFragmentViewModel!!.incompleteInfo = IncompleteInfo(tapCardFragmentViewModel.token, false, IncompleteInfo.IncompleteType.PAYMENT, tapCardFragmentViewModel!!.cardOperationInfo)
                tapCardFragmentViewModel!!.displayQrButton.setValue(false)
            }
            LogUtil.d("TapCardFragment trigger recreate readyCardOperation44" + tapCardFragmentViewModel.incompleteInfo)
            titleTextView?.text = getMerchantName()
            shopNameTextView?.text = getShopName()
            if (rightTitleTextView != null) {
                // The amount is shown formatted by formatHKDDecimal.
                rightTitleTextView!!.text = FormatHelper.formatHKDDecimal(tapCardFragmentViewModel.cardOperationInfo!!.amount)
            }
        } else {
            titleTextView?.text = getMerchantName()
            // When resuming an incomplete payment stored on the device, the payment info is
            // rebuilt from SharedPreferences with card number, amount and merchant names, a
            // timeout of 0 and the stored expiry time.
            if (tapCardFragmentViewModel.isCurrentIncomplete) {
                val cardOperationInfo = CardOperationInfo()
                cardOperationInfo.retryCardId = SharedPreferenceHelper.getInstance().getIncompleteCardNo(ApplicationInitHelper.instance!!.application)
                cardOperationInfo.amount = SharedPreferenceHelper.getInstance().getIncompleteAmount(ApplicationInitHelper.instance!!.application)
                cardOperationInfo.timeout = 0L
                cardOperationInfo.merchantNames = MerchantNames(SharedPreferenceHelper.getInstance().getIncompleteMerchantEn(ApplicationInitHelper.instance!!.application),
                        SharedPreferenceHelper.getInstance().getIncompleteMerchantTc(ApplicationInitHelper.instance!!.application),
                        SharedPreferenceHelper.getInstance().getIncompleteMerchantTc(ApplicationInitHelper.instance!!.application),
                        SharedPreferenceHelper.getInstance().getIncompleteMerchantDefault(ApplicationInitHelper.instance!!.application))
                tapCardFragmentViewModel!!.cardOperationInfo = cardOperationInfo
                tapCardFragmentViewModel!!.incompleteInfo = IncompleteInfo(tapCardFragmentViewModel.token, false, IncompleteInfo.IncompleteType.PAYMENT, tapCardFragmentViewModel!!.cardOperationInfo)
                if (tapCardFragmentViewModel!!.incompleteInfo != null) {
                    tapCardFragmentViewModel!!.incompleteInfo!!.expiryTime = SharedPreferenceHelper.getInstance().getIncompleteExpiryTime(ApplicationInitHelper.instance!!.application)
                }
            }
        }
        // The token is stored for enquiries before the helper is initialised with it.
        SharedPreferenceHelper.getInstance().setEnquiryToken(ApplicationInitHelper.instance!!.application, tapCardFragmentViewModel.token)
        executeCardOperationHelper!!.init(tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.token, tapCardFragmentViewModel.ticket,
                tapCardFragmentViewModel.incompleteInfo, Constants.R_PAYMENT_CODE_ERROR, tapCardFragmentViewModel.r1Code, tapCardFragmentViewModel.r47Code, tapCardFragmentViewModel.rOtherCode, true)
        executeCardOperationHelper!!.pageType = ExecuteCardOperationHelperV2.PageType.PAYMENT
        // Observing again with the same observer object and the same owner is accepted by
        // LiveData, so readyCardOperation may run more than once for one view.
        executeCardOperationHelper!!.cardOperationResultLiveData.observe(viewLifecycleOwner, cardOperationObserver)
        executeCardOperationHelper!!.cardOperationRegCardLiveData.observe(viewLifecycleOwner, regCardObserver)
        executeCardOperationHelper!!.cardOperationSaveIncompleteLiveData.observe(viewLifecycleOwner, saveIncompleteObserver)
        executeCardOperationHelper!!.executeCardOperationLiveData.observe(viewLifecycleOwner, executeCardOperationObserver)

        setupIncompleteTimeoutCounter()
        setupExternalObservers()

        // When a successful operation survives re-creation, the NFC listener is not re-armed, so
        // no second tap can start another deduction.
        if (!cardOperationManager.isCardOperationSuccessful) {
            LogUtil.d("TapCardFragment trigger recreate readyCardOperation22")
            (activity as NfcController).setOnFragmentNewIntentListener(this)
            executeCardOperationHelper!!.detector.cardOperationIsReady()
            (activity as NfcController).cardOperationIsReady()
        } else {
            LogUtil.d("TapCardFragment isCardOperationSuccessful=true")
        }
    }

    /**
     * Localised name from the payment info, with defaultName when the lookup is empty; without
     * start-app loading there is no info and the generic octopus string is shown.
     */
    open fun getMerchantName() : String? {
        if (tapCardFragmentViewModel!!.hasStartAppLoading) {
            var merchantName = LocaleHelper.getStringByLocale(tapCardFragmentViewModel!!.cardOperationInfo!!.merchantNames.en, tapCardFragmentViewModel!!.cardOperationInfo!!.merchantNames.tc)
            if (TextUtils.isEmpty(merchantName)) {
                merchantName = tapCardFragmentViewModel!!.cardOperationInfo!!.merchantNames.defaultName
            }
            return merchantName
        } else {
            return getString(R.string.octopus)
        }
    }

    /**
     * The ticks and the timeout of this counter are observed in setupPaymentCounter, which runs
     * from onResume.
     */
    fun startPaymentCounter(timeoutTime : Long) {
        paymentCounterHelper!!.startCounter(timeoutTime)
    }

    /**
     * Both the tick text and the timeout are acted on only while the fragment is resumed.
     */
    protected open fun setupPaymentCounter() {
        paymentCounterHelper!!.getSecondLeftMutableData().observe(this, Observer { timeLeft ->
            if (this.isResumed) {
                countDownTextView?.text = DataUtil.formatMMSS(timeLeft!!)
            }
        })
        // On timeout nothing happens if the dialog was already shown; with a check-success enquiry
        // pending the server is asked first, with TIMEOUT as the flow to resume if the payment did
        // not succeed; otherwise timeoutHandling runs.
        paymentCounterHelper!!.isTimeout.observe(this, Observer { aBoolean ->
            if (aBoolean) {
                if (this.isResumed) {
                    if (!tapCardFragmentViewModel.hasAlreadyShowTimeoutDialog) {
                        if(tapCardFragmentViewModel.isCheckSuccessRequired) {
                            tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = TapCardFragmentViewModel.Status.TIMEOUT
                            enquireStatus(tapCardFragmentViewModel.checkSuccessIntent)
                        } else {
                            timeoutHandling()
                        }
                    }
                }
            }
        })
    }

    /**
     * Acts only when no tap is in progress and the payment has not succeeded. It then marks the
     * timeout dialog as shown, which also makes onFragmentNewIntent ignore later taps, clears any
     * stored incomplete payment and shows the dialog, whose result finishes with the failed code.
     */
    @Synchronized fun timeoutHandling() {
        if(!isTapCard && !isSuccess) {
            isTapCard = false
            tapCardFragmentViewModel.hasAlreadyShowTimeoutDialog = true
            SharedPreferenceHelper.getInstance().clearIncompleteInfo(ApplicationInitHelper.instance!!.application)
            showSessionTimeoutDialog()
        } else {
            LogUtil.d("card op in progress or done")
        }
    }

    /**
     * While the short counter runs, the cancel button shows the seconds left after its label, for
     * example the label followed by (12); at 0 the plain label returns, and on timeout the button
     * is re-enabled with its normal background.
     */
    open protected fun setupIncompleteTimeoutCounter() {
        incompleteCounterHelper.getSecondLeftMutableData().observe(viewLifecycleOwner, Observer { timeLeft ->
            if (timeLeft != null && timeLeft == 0L) {
                cancelButton?.text = getString(R.string.payment_dialog_cancel_button)
            } else {
                cancelButton?.text = getString(R.string.payment_dialog_cancel_button) + "(" + timeLeft + ")"
            }
        })
        incompleteCounterHelper.isTimeout.observe(viewLifecycleOwner, Observer { aBoolean -> if (aBoolean) {
            cancelButton?.setBackgroundResource(R.drawable.general_button_selector)
            cancelButton?.setClickable(true)
            cancelButton?.setText(R.string.payment_dialog_cancel_button)
        } })
    }

    /**
     * Answer to enquireStatus. A SUCCESS entry for this token completes the payment through
     * cardOperationSuccess(CardOperationInfo); any other status, a missing entry or a null map
     * resumes the flow stored in checkSuccessCurrentFlowStatus.
     */
    private val checkSuccessCardOperationInfoResponse = Observer<HashMap<String, CardOperationInfo>> { cardOperationInfos ->
        dismissLoadingDialog()
        if (cardOperationInfos != null) {
            val cardOperationInfo = cardOperationInfos[tapCardFragmentViewModel.token];
            if (cardOperationInfo != null) {
                if(cardOperationInfo!!.status == CardOperationStatus.SUCCESS) {
                    isSuccess = true
                    isTapCard = false
                    cardOperationSuccess(cardOperationInfo!!)
                } else {
                    LogUtil.d("r1000 call cardOp status return fail 1:" + cardOperationInfo!!.status)
                    continueOriginalFlow()
                }
            } else {
                LogUtil.d("r1000 call cardOp status return fail 2")
                continueOriginalFlow()
            }
        } else {
            LogUtil.d("r1000 call cardOp status return fail 3")
            continueOriginalFlow()
        }
    }

    /**
     * An enquiry error also resumes the stored flow.
     */
    private val checkSuccessCardOperationInfoErrorResponse = Observer<String> { _ ->
        dismissLoadingDialog()
        continueOriginalFlow()
    }

    /**
     * Answer to the status query sent by the cancel broadcast. SUCCESS finishes as a successful
     * payment, RETRY leaves the session running, and any other status, a missing entry or a null
     * map goes on to cancel.
     */
    private val cancelRequestCardOperationInfoResponse = Observer<HashMap<String, CardOperationInfo>> { cardOperationInfos ->
        dismissLoadingDialog()
        if (cardOperationInfos != null) {
            tapCardFragmentViewModel.cancelCardOperationInfo = cardOperationInfos[tapCardFragmentViewModel.token]
            if (tapCardFragmentViewModel.cancelCardOperationInfo != null) {
                if (tapCardFragmentViewModel!!.cancelCardOperationInfo!!.status == CardOperationStatus.SUCCESS) {
                    cardOperationSuccess(tapCardFragmentViewModel.cancelCardOperationInfo!!)
                } else if (tapCardFragmentViewModel!!.cancelCardOperationInfo!!.status != CardOperationStatus.RETRY) {
                    cancelCardOperation()
                }
            } else {
                cancelCardOperation()
            }
        } else {
            cancelCardOperation()
        }
    }

    /**
     * A failed query still goes on to cancel.
     */
    private val cancelRequestCardOperationInfoErrorResponse = Observer<String> { message ->
        dismissLoadingDialog()
        cancelCardOperation()
    }

    /**
     * A null map ends in a network error dialog. The timeout dialog flag is cleared once the
     * session has fresh info and a new counter. A map without an entry for this token also ends
     * in the network error dialog.
     */
    private val cardOperationInfoResponse = Observer<HashMap<String, CardOperationInfo>> { cardOperationInfos ->
        dismissLoadingDialog()
        if (cardOperationInfos != null && cardOperationInfos[tapCardFragmentViewModel.token] != null) {
            tapCardFragmentViewModel.cardOperationInfo = cardOperationInfos[tapCardFragmentViewModel.token]
            LogUtil.d("merchantName=" + tapCardFragmentViewModel.cardOperationInfo!!.merchantNames?.en)
            LogUtil.d("merchantName=" + tapCardFragmentViewModel.cardOperationInfo!!.merchantNames?.tc)
            LogUtil.d("merchantName=" + tapCardFragmentViewModel.cardOperationInfo!!.merchantNames?.defaultName)
            readyCardOperation()
            // The server's timeout becomes the counter length in seconds, and the timeout dialog
            // flag is then cleared for the new counter.
            val timeout = tapCardFragmentViewModel.cardOperationInfo!!.timeout
            startPaymentCounter(timeout)
            tapCardFragmentViewModel.hasAlreadyShowTimeoutDialog = false
        } else {
            showNetworkErrorDialog()
        }
    }

    /**
     * A failed fetch of the payment info ends the session through the network error dialog.
     */
    private val cardOperationInfoErrorResponse = Observer<String> { _ ->
        dismissLoadingDialog()
        showNetworkErrorDialog()
    }

    /**
     * Answer to the status query made after a card write network error: SUCCESS completes the
     * payment, anything else shows the R1000 dialog.
     */
    private val r1000CardOperationInfoResponse = Observer<HashMap<String, CardOperationInfo>> { cardOperationInfos ->
        LogUtil.d("r1000 call cardOp status returned");
        if(cardOperationInfos != null) {
            val cardOperationInfo = cardOperationInfos!![tapCardFragmentViewModel.token]
            if(cardOperationInfo != null) {
                if(cardOperationInfo!!.status == CardOperationStatus.SUCCESS) {
                    cardOperationSuccess(cardOperationInfo!!)
                } else {
                    LogUtil.d("r1000 call cardOp status fail 1:"+ cardOperationInfo!!.status);
                    displayR1000Message()
                }
            } else {
                LogUtil.d("r1000 call cardOp status fail 2");
                displayR1000Message()
            }
        } else {
            LogUtil.d("r1000 call cardOp status fail 3");
            displayR1000Message()
        }

    }

    /**
     * A failed query goes to the retry check instead of straight to the R1000 dialog.
     */
    private val r1000CardOperationInfoErrorResponse = Observer<String> { message ->
        LogUtil.d("r1000 call cardOp status return fail 4");
        checkIfRetryCardOpStatusCall()
    }


    /**
     * With the count at 0 and then 1 it queries again, so at most three queries go out in all; at
     * 2 it shows the R1000 dialog, which resets the count to 0.
     */
    private fun checkIfRetryCardOpStatusCall() {
        LogUtil.d("checkIfRetryCardOpStatusCall");
        if(tapCardFragmentViewModel.r1000CardOpCallRetryCount < 2) {
            LogUtil.d("checkIfRetryCardOpStatusCall re call");
            callCardOpStatus()
            tapCardFragmentViewModel.r1000CardOpCallRetryCount++
        } else {
            LogUtil.d("checkIfRetryCardOpStatusCall display r1000");
            displayR1000Message()
        }
    }

    private fun resetR1000Count() {
        tapCardFragmentViewModel.r1000CardOpCallRetryCount = 0
    }

    /**
     * Sets the R1000 flag that blocks the cancel broadcast, starts the short counter that locks
     * the cancel button and shows a non-cancelable dialog whose result, under
     * alertDialogIncompleteRequestCode, clears the flag and turns polling back on.
     */
    private fun displayR1000Message() {
        isDisplayR1000 = true
        dismissLoadingDialog()
        resetR1000Count()
        startIncompleteCounter()
        showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(tapCardFragmentViewModel.r1000Code, "R1000"), R.string.retry, AlertConstants.alertDialogIncompleteRequestCode, false)
        onR47Error()
        sendR1000Event()
    }

    private fun sendR1000Event() {
        // The event carries the token, the R1000 code, 0 and an empty string; nothing from the
        // emit call is used here.
        val appVersion = DeviceUtil.getAppVersion(context)
        val omnEvent = OkHttpEventHandler.buildOmnEvent(AppConfig.GET_INFO_URL, appVersion, tapCardFragmentViewModel.token, "R1000", 0L, "")
        OkHttpEventHandler.emitOmnEvent(AppConfig.OMN_URL, omnEvent)
    }

    /**
     * Resumes the step that was held back by the status enquiry, for example TIMEOUT runs
     * timeoutHandling and SWITCH_TO_QR opens the QR screen. A null status does nothing.
     */
    fun continueOriginalFlow() {
        LogUtil.d("continueOriginalFlow status="+ tapCardFragmentViewModel.checkSuccessCurrentFlowStatus);
        when (tapCardFragmentViewModel.checkSuccessCurrentFlowStatus) {
            TapCardFragmentViewModel.Status.CANCEL -> cancelCardOperation()
            TapCardFragmentViewModel.Status.TIMEOUT -> timeoutHandling()
            TapCardFragmentViewModel.Status.FAILED ->  cardOperationFailedHandling(tapCardFragmentViewModel.checkSuccessTempMessage, tapCardFragmentViewModel.checkSuccessTempStatus)
            TapCardFragmentViewModel.Status.ALREADY_SUCCESS_BY_OEPAY -> r93Handling()
            TapCardFragmentViewModel.Status.SWITCH_TO_QR -> onQrDisplayPaymentButtonClick()
            else -> {}
        }
        // Cleared after each resume, so a further enquiry answer without a new status does
        // nothing.
        tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = null
    }

    /**
     * Runs when the enquiry started by cardOperationAlreadySuccessByOepay does not return SUCCESS.
     * With a success screen, R93SuccessFragment is added with this fragment as target; otherwise
     * the activity finishes with the failed code.
     */
    private fun r93Handling() {
        SharedPreferenceHelper.getInstance().clearIncompleteInfo(ApplicationInitHelper.instance!!.application)
        if (tapCardFragmentViewModel.hasSuccessScreen) {
            isSuccess = true
            isTapCard = false
            R93SuccessFragment.newInstance(requireFragmentManager(), this)
        } else {
            isTapCard = false
            finishActivityOnR93FailRetrieveStatusError()
        }
    }

    /**
     * Each alert passes this fragment and its own request code, so the button result reaches
     * onActivityResult.
     */
    private fun showInvalidTokenDialog() {
        val alertDialogFragment = AlertDialogFragment.newInstance(this, Constants.invalidTokenDialogRequestCode, true)
        val builder = AlertDialogFragment.AlertDialogFragmentBuilder(alertDialogFragment)
        builder.setMessage(R.string.invalid_input_message)
        builder.setPositiveBtnLabel(R.string.ok)
        alertDialogFragment.show(fragmentManager!!, alertDialogFragment.javaClass.getSimpleName())
    }

    /**
     * Shares the invalid-token request code, so it also ends in finishActivityOnInvalidInput.
     */
    private fun showInvalidIdDialog() {
        val alertDialogFragment = AlertDialogFragment.newInstance(this, Constants.invalidTokenDialogRequestCode, true)
        val builder = AlertDialogFragment.AlertDialogFragmentBuilder(alertDialogFragment)
        builder.setMessage(R.string.invalid_id_message)
        builder.setPositiveBtnLabel(R.string.ok)
        alertDialogFragment.show(fragmentManager!!, alertDialogFragment.javaClass.getSimpleName())
    }

    /**
     * Open so a subclass can show its own timeout dialog.
     */
    open protected fun showSessionTimeoutDialog() {
        val alertDialogFragment = AlertDialogFragment.newInstance(this, Constants.sessionTimeoutDialogRequestCode, true)
        val builder = AlertDialogFragment.AlertDialogFragmentBuilder(alertDialogFragment)
        builder.setMessage(R.string.timeout_message)
        builder.setPositiveBtnLabel(R.string.ok)
        alertDialogFragment.show(fragmentManager!!, alertDialogFragment.javaClass.getSimpleName())
    }

    private fun showNetworkErrorDialog() {
        val alertDialogFragment = AlertDialogFragment.newInstance(this, Constants.networkErrorDialogRequestCode, true)
        val builder = AlertDialogFragment.AlertDialogFragmentBuilder(alertDialogFragment)
        builder.setMessage(R.string.network_fail)
        builder.setPositiveBtnLabel(R.string.ok)
        alertDialogFragment.show(fragmentManager!!, alertDialogFragment.javaClass.getSimpleName())
    }
    /**
     * An absent APPLICATION_TYPE becomes an empty string, which valueOf rejects with
     * IllegalArgumentException, so the arguments must carry a valid type. The boolean flags and
     * oosType are only written when their key is present; otherwise the view model keeps its
     * current value.
     */
    protected open fun getBundle() {
        tapCardFragmentViewModel.applicationType = CardOpFramework.ApplicationType.valueOf(arguments?.getString(Constants.APPLICATION_TYPE) ?: "")
        tapCardFragmentViewModel!!.receiptId = arguments!!.getString(Constants.RECEIPT_ID)
        tapCardFragmentViewModel.merchantName = arguments!!.getString(Constants.MERCHANT_NAME)
        tapCardFragmentViewModel.sdkVersion = arguments?.getString(Constants.SDK_VERSION) ?: ""
        if (arguments?.containsKey(Constants.HAS_SUCCESS_SCREEN) == true) {
            tapCardFragmentViewModel.hasSuccessScreen = arguments!!.getBoolean(Constants.HAS_SUCCESS_SCREEN)
        }
        if (arguments?.containsKey(Constants.HAS_START_APP_LOADING) == true) {
            tapCardFragmentViewModel!!.hasStartAppLoading = arguments!!.getBoolean(Constants.HAS_START_APP_LOADING)
        }
        if (arguments!!.containsKey(Constants.IS_CURRENT_INCOMPLETE)) {
            tapCardFragmentViewModel.isCurrentIncomplete = arguments!!.getBoolean(Constants.IS_CURRENT_INCOMPLETE)
        }
        if (arguments!!.containsKey(Constants.OOS_TYPE)) {
            tapCardFragmentViewModel.oosType = arguments!!.getInt(Constants.OOS_TYPE)
        }
        if (arguments!!.containsKey(Constants.HAS_QR_PAYMENT)) {
            tapCardFragmentViewModel.hasQrCode = arguments!!.getBoolean(Constants.HAS_QR_PAYMENT, false)
        }
        // A fresh session takes token and ticket from the arguments and stores a given device id
        // in the cardoperation SharedPreferenceHelper; an incomplete session restores all three
        // from this package's SharedPreferenceHelper instead.
        if (!tapCardFragmentViewModel.isCurrentIncomplete) {
            tapCardFragmentViewModel.token = arguments!!.getString(Constants.TOKEN)
            tapCardFragmentViewModel.ticket = arguments!!.getString(Constants.TICKET)
            if (arguments!!.containsKey(Constants.DEVICE_ID)) {
                tapCardFragmentViewModel!!.deviceId = arguments!!.getString(Constants.DEVICE_ID)
                com.brabeto.cardoperation.util.SharedPreferenceHelper.getInstance().setMposId(context, tapCardFragmentViewModel!!.deviceId)
            }
        } else {
            tapCardFragmentViewModel.token = SharedPreferenceHelper.getInstance().getIncompleteToken(ApplicationInitHelper.instance!!.application)
            tapCardFragmentViewModel.ticket = SharedPreferenceHelper.getInstance().getIncompleteTicket(ApplicationInitHelper.instance!!.application)
            tapCardFragmentViewModel!!.deviceId = SharedPreferenceHelper.getInstance().getIncompleteDeviceId(ApplicationInitHelper.instance!!.application)
            LogUtil.d("incomplete tap card token restored")
            // Setting the incomplete code now means the caller gets it if the session ends without
            // another result being set.
            requireActivity()!!.setResult(Constants.cardOperationIncompleteResultCode)
        }
    }

    /**
     * The AlertConstants request codes 104 to 108 and 10000 are the dialog codes passed to
     * showErrorDialog, and are handled after the Constants ones. Codes 104, 107 (retry) and 108
     * turn polling back on and reset NFC so the user can tap again.
     */
    open override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This pair must stay ahead of the plain cardOperationRequestCode branch at the end, since
        // else-if stops at the first match.
        if (requestCode == Constants.cardOperationRequestCode && resultCode == Constants.cardOperationR93ResultCode) {
            finishActivityOnR93FailRetrieveStatusError()
        } else if (requestCode == Constants.invalidTokenDialogRequestCode) {
            finishActivityOnInvalidInput()
        } else if (requestCode == Constants.sessionTimeoutDialogRequestCode) {
            finishActivityOnSessionTimout()
        } else if (requestCode == Constants.networkErrorDialogRequestCode) {
            finishActivityOnNetworkError()
        } else if (requestCode == AlertConstants.alertDialogRetryRequestCode) {
            // Retry dialogs resume polling and reset NFC so the user can tap again.
            executeCardOperationHelper!!.detector.allowPolling(true)
            (requireActivity() as NfcController).resetNfc()
        } else if(requestCode == AlertConstants.alertDialogIncompleteRequestCode) {
            isDisplayR1000 = false
            executeCardOperationHelper!!.detector.allowPolling(true)
            (requireActivity() as NfcController).resetNfc()
            incompleteCardOperation()
        } else if (requestCode == AlertConstants.alertDialogKillAllRequestCode) {
            finishActivityOnKillAll()
        } else if (requestCode == AlertConstants.alertDialogUpdateRequestCode) {
            finishActivityOnUpdate()
        } else if (requestCode == AlertConstants.alertDialogCancelRequestCode) {
            // RESULT_CANCELED from the cancel dialog goes ahead with cancelling, after a status
            // enquiry when one is required; any other result resumes polling and resets NFC.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (tapCardFragmentViewModel.isCheckSuccessRequired) {
                    tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = TapCardFragmentViewModel.Status.CANCEL
                    enquireStatus(tapCardFragmentViewModel.checkSuccessIntent)
                } else {
                    cancelCardOperation()
                }
            } else {
                executeCardOperationHelper!!.detector.allowPolling(true)
                (requireActivity() as NfcController).resetNfc()
            }
        } else if (requestCode == 10000) {
            finishCancelledActivity()
        } else if (requestCode == Constants.cardOperationRequestCode) {
            // Results from the QR screen or a success fragment. Success and cancel are passed to
            // the caller, which finishes without animation; a timeout starts a status enquiry with
            // TIMEOUT as the flow to resume.
            if (resultCode == Constants.cardOperationSuccessResultCode) {
                requireActivity()!!.setResult(resultCode, data)
                requireActivity()!!.finish()
                requireActivity()!!.overridePendingTransition(0, 0)
            } else if (resultCode == Constants.cardOperationCancelledResultCode) {
                requireActivity()!!.setResult(Constants.cardOperationCancelledResultCode, data)
                requireActivity()!!.finish()
                requireActivity()!!.overridePendingTransition(0, 0)
            } else if (resultCode == Constants.cardOperationTimeoutResultCode) {
                tapCardFragmentViewModel.isCheckSuccessRequired = true
                tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = TapCardFragmentViewModel.Status.TIMEOUT
                enquireStatus(data)
            } else if (resultCode == Constants.cardOperationGeneralResultCode) {
                // A general result stores the Intent and makes later timeout, cancel, QR switch
                // and failure paths ask for the status first.
                tapCardFragmentViewModel.checkSuccessIntent = data
                tapCardFragmentViewModel.isCheckSuccessRequired = true
            }
        }
    }

    /**
     * The answer goes to checkSuccessCardOperationInfoResponse, which completes the payment or
     * resumes checkSuccessCurrentFlowStatus, so callers set that status before calling.
     */
    open fun enquireStatus(intent : Intent?) {
        executeCardOperationHelper!!.detector.allowPolling(false)
        showLoadingDialog(false)
        checkSuccessGetCardOperationInfosManager.getCardOperationInfos(tapCardFragmentViewModel.token!!, tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.sdkVersion, oosType)
    }

    /**
     * Each finish method sets one result code and closes the activity; they are open so subclasses
     * can change how the session ends. Session timeout, network error, R93 and kill-all all report
     * cardOperationFailedResultCode.
     */
    open fun finishActivityOnInvalidInput() {
        requireActivity()!!.setResult(Constants.cardOperationInvalidInputResultCode)
        requireActivity()!!.finish()
    }

    open fun finishActivityOnSessionTimout() {
        requireActivity()!!.setResult(Constants.cardOperationFailedResultCode)
        requireActivity()!!.finish()
    }

    open fun finishActivityOnNetworkError() {
        requireActivity()!!.setResult(Constants.cardOperationFailedResultCode)
        requireActivity()!!.finish()
    }

    open fun finishActivityOnR93FailRetrieveStatusError() {
        requireActivity()!!.setResult(Constants.cardOperationFailedResultCode)
        requireActivity()!!.finish()
    }

    open fun finishActivityOnKillAll() {
        requireActivity()!!.setResult(Constants.cardOperationFailedResultCode)
        requireActivity()!!.finish()
    }

    /**
     * The only path here that reports cardOperationFrameworkNotUpToDateResultCode.
     */
    open fun finishActivityOnUpdate() {
        requireActivity()!!.setResult(Constants.cardOperationFrameworkNotUpToDateResultCode)
        requireActivity()!!.finish()
    }

    /**
     * Called through executeCardOperationObserver when the helper is ready to charge a detected
     * card. Shows the loading dialog, sets the reading message and starts a Deduct transaction;
     * the activity must be a TapCardActivity for the location. The response and throwable come
     * back through the observers near the end of this class.
     */
    override fun executeCardOperation(executor: Executor?) {
        LogUtil.d("executeCardOperation =$executor")
        ShowProgressDialogTask().execute()
        pollConnected()
        cardOperationManager.executeCardOperation(requireActivity(), tapCardFragmentViewModel!!.applicationType, oosType, executor, tapCardFragmentViewModel
                .token!!, tapCardFragmentViewModel!!.ticket, tapCardFragmentViewModel!!.omaConfig, tapCardFragmentViewModel!!.sdkVersion, tapCardFragmentViewModel!!.deviceId, getTimeoutMonitoringInterceptor(), (activity as TapCardActivity).getLocation(), TransactionType.Deduct)
    }

    /**
     * showLoadingDialog only posts LiveData values, which is allowed from the AsyncTask worker
     * thread; the dialog itself changes on the main thread when the values arrive.
     */
    inner class ShowProgressDialogTask : AsyncTask<Void?, Void?, Void?>() {
        protected override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            showLoadingDialog(false)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
        }
    }

    /**
     * Finishes at once when there is no token, or when an incomplete payment exists and its short
     * counter is at 0; otherwise asks the server to cancel the token, and either cancel observer
     * ends the session.
     */
    open fun cancelCardOperation() {
        isTapCard = false
        if (TextUtils.isEmpty(tapCardFragmentViewModel!!.token) || (tapCardFragmentViewModel!!.incompleteInfo != null && incompleteCounterHelper!!.secondLeft == 0L)) {
            finishCancelledActivity()
        } else {
            showLoadingDialog(false)
            cancelCardOperationManager!!.cancelCardOperation(tapCardFragmentViewModel.token!!, tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.sdkVersion, oosType)
        }
    }

    /**
     * The result code depends only on whether incomplete info exists: none gives cancelled,
     * otherwise incomplete.
     */
    open fun finishCancelledActivity() {
        if (tapCardFragmentViewModel!!.incompleteInfo == null) activity?.setResult(Constants.cardOperationCancelledResultCode) else activity?.setResult(Constants.cardOperationIncompleteResultCode)
        activity?.finish()
    }

    /**
     * Success confirmed by a status query rather than by the card; without a success screen the
     * info goes back to the caller as extras.
     */
    open fun cardOperationSuccess(cardOperationInfo : CardOperationInfo) {
        successHandling();
        isSuccess = true
        if(tapCardFragmentViewModel.hasSuccessScreen) {
            // With a success screen, a card id adds CardSuccessFragment and an account id adds
            // QrSuccessFragment, each checked on its own.
            if(!TextUtils.isEmpty(cardOperationInfo!!.cardId)) {
                LogUtil.d("r1000 call cardOp status return success page");
                displaySuccessFragment(BundleManager.successBundle(CardOperationResponseImpl(cardOperationInfo), tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.receiptId, tapCardFragmentViewModel.merchantName, oosType))
            }
            LogUtil.d("cardOperationInfo.accountId"+cardOperationInfo!!.accountId)
            if(!TextUtils.isEmpty(cardOperationInfo!!.accountId)) {
                QrSuccessFragment.newInstanceNoReturn(requireFragmentManager(),BundleManager.successBundle(CardOperationResponseImpl(cardOperationInfo), tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.receiptId, tapCardFragmentViewModel.merchantName, oosType))
            }
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra(Constants.RECEIPT_ID, tapCardFragmentViewModel.receiptId)
            returnIntent.putExtra(Constants.REFERENCE, cardOperationInfo.oosRefNo)
            if(cardOperationInfo.cardId != null)
                // The card id is padded by leadingEightZeroFormatter, and the account id and
                // remaining value extras are only added when present; the amount must be non-null
                // for toPlainString.
                returnIntent.putExtra(Constants.OCTOPUS_NO, SIMUtil.leadingEightZeroFormatter(cardOperationInfo.cardId))
            if(cardOperationInfo.accountId != null) {
                returnIntent.putExtra(Constants.ACCOUNT_ID, cardOperationInfo.accountId)
            }
            returnIntent.putExtra(Constants.TRANSACTION_AMOUNT, cardOperationInfo.amount.toPlainString())
            if(cardOperationInfo.remainingValue != null) {
                returnIntent.putExtra(Constants.REMAINING_VALUE, cardOperationInfo.remainingValue.toPlainString())
            }
            returnIntent.putExtra(Constants.PAYMENT_TIME, FormatHelper.formatDisplayFullDate(cardOperationInfo.transactionTime))
            requireActivity()!!.setResult(Constants.cardOperationSuccessResultCode, returnIntent)
            requireActivity()!!.finish()
        }
    }

    /**
     * Adds CardSuccessFragment with this fragment as target under cardOperationRequestCode, so its
     * result arrives in onActivityResult.
     */
    open fun displaySuccessFragment(successBundle : Bundle) {
        LogUtil.d("TapCardFragment redirectToCardSuccessFragment")
        CardSuccessFragment.newInstance(requireFragmentManager(), successBundle, this, Constants.cardOperationRequestCode)
    }

    /**
     * Success reported by the card operation itself. The flags are set before successHandling, so
     * a timeout or cancel broadcast arriving meanwhile does nothing.
     */
    override fun cardOperationSuccess(cardOperationResponse: CardOperationResponse?) {
        isSuccess = true
        isTapCard = false
        LogUtil.d("cardOperationSuccess")
        successHandling()
        if (tapCardFragmentViewModel!!.hasSuccessScreen) {
            displaySuccessFragment(BundleManager.successBundle(CardOperationResponseImpl(cardOperationResponse), tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.receiptId, tapCardFragmentViewModel.merchantName, oosType))
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra(Constants.RECEIPT_ID, tapCardFragmentViewModel.receiptId)
            returnIntent.putExtra(Constants.REFERENCE, cardOperationResponse!!.oosRefNo)
            returnIntent.putExtra(Constants.OCTOPUS_NO, SIMUtil.leadingEightZeroFormatter(cardOperationResponse.octopusNo))
            returnIntent.putExtra(Constants.TRANSACTION_AMOUNT, cardOperationResponse.transactionAmount.toPlainString())
            // Without a balance the remaining value is sent as an empty string rather than left
            // out.
            returnIntent.putExtra(Constants.REMAINING_VALUE, if (cardOperationResponse.balance != null) cardOperationResponse.balance.toPlainString() else "")
            returnIntent.putExtra(Constants.PAYMENT_TIME, FormatHelper.formatDisplayFullDate(cardOperationResponse.transactionTime))
            cardOperationResponse.oldOctopusNo
            returnIntent.putExtra(Constants.OLD_OCTOPUS_NO, SIMUtil.leadingEightZeroFormatter(cardOperationResponse.oldOctopusNo))
            requireActivity()!!.setResult(Constants.cardOperationSuccessResultCode, returnIntent)
            requireActivity()!!.finish()
        }
    }

    /**
     * Shared teardown for a success: stops polling and the countdown, locks the cancel button,
     * drops the incomplete info in memory and in SharedPreferences and resets the R1000 retry
     * count.
     */
    fun successHandling() {
        executeCardOperationHelper!!.detector.allowPolling(false)
        cancelButton?.isEnabled = false
        cancelButton?.isClickable = false
        dismissLoadingDialog()
        tapCardFragmentViewModel!!.incompleteInfo = null
        paymentCounterHelper!!.stopCountDown()
        LogUtil.d("cardOperationFailed22" + tapCardFragmentViewModel.applicationType)
        SharedPreferenceHelper.getInstance().clearIncompleteInfo(ApplicationInitHelper.instance!!.application)
        resetR1000Count()
    }

    /**
     * The flags are set first so nothing else ends the session during the enquiry; SUCCESS
     * completes the payment and anything else leads to r93Handling.
     */
    override fun cardOperationAlreadySuccessByOepay(cardOperationResponse: CardOperationResponse?) {
        isSuccess = true
        isTapCard = false
        tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = TapCardFragmentViewModel.Status.ALREADY_SUCCESS_BY_OEPAY
        enquireStatus(tapCardFragmentViewModel.checkSuccessIntent)
    }

    /**
     * Keeps an R51 message as the failure to show if the enquiry finds no success;
     * continueOriginalFlow then passes it to cardOperationFailedHandling.
     */
    override fun cardOperationAlreadyFailed(cardOperationResponse: CardOperationResponse?) {
        tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = TapCardFragmentViewModel.Status.FAILED
        tapCardFragmentViewModel.checkSuccessTempMessage = resources.getString(R.string.r_payment_code_51)
        tapCardFragmentViewModel.checkSuccessTempStatus = "R51"
        enquireStatus(tapCardFragmentViewModel.checkSuccessIntent)
    }

    /**
     * Uses the retry request code, so closing the dialog turns polling back on and resets NFC for
     * another tap.
     */
    override fun cardOperationNotRegistered(cardOperationResponse: CardOperationResponse?, errorMsg: String?, status: String?) {
        isTapCard = false
        dismissLoadingDialog()
        showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(errorMsg, status), R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
    }

    /**
     * Stops the countdown; the dialog's result finishes the activity with the not-up-to-date code.
     */
    override fun cardOperationUpdate(errorMsg: String?, status: String?) {
        isTapCard = false
        dismissLoadingDialog()
        paymentCounterHelper!!.stopCountDown()
        showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, FormatHelper.formatStatusString(errorMsg, status), R.string.ok, AlertConstants.alertDialogUpdateRequestCode, true)
    }

    /**
     * With twistedToR47 the short counter locks the cancel button and a non-cancelable R47 dialog
     * with the card number is shown, while isTapCard stays set so neither the timeout nor the
     * cancel broadcast ends the session. incompleteInfo must already be set, as
     * saveIncompletePaymentInfo does, or the !! throws. Otherwise it is a plain read failure shown
     * with the R1 text.
     */
    override fun cardOperationBadTap(twistedToR47: Boolean, errorMsg: String?, status: String?) {
        dismissLoadingDialog()
        if (twistedToR47) {
            startIncompleteCounter()
            showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(java.lang.String.format(tapCardFragmentViewModel.r47Code!!, tapCardFragmentViewModel!!.incompleteInfo!!.octopusNo), "R47"), R.string.retry, AlertConstants.alertDialogRetryRequestCode, false)
            onR47Error()
        } else {
            isTapCard = false
            showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, tapCardFragmentViewModel.r1Code!!, R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
        }
    }

    /**
     * Uses the invalid-token request code, so closing the dialog ends the session with the
     * invalid-input result.
     */
    override fun cardOperationInvalidInput(errorMsg: String?, status: String?) {
        isTapCard = false
        dismissLoadingDialog()
        showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, FormatHelper.formatStatusString(errorMsg, status), R.string.retry, Constants.invalidTokenDialogRequestCode, false)
    }

    override fun cardOperationOther(errorMsg: String?, status: String?) {
        isTapCard = false
        dismissLoadingDialog()
        val errorMsg: String? = if(status == "R55") {
            // For R55 the message is a format string filled with the incomplete card number, or
            // with an empty string when there is no incomplete info; a null message stays null.
            val errorMsgStr = if(errorMsg != null) java.lang.String.format(errorMsg, tapCardFragmentViewModel.incompleteInfo?.octopusNo ?: "")  else null;
            FormatHelper.formatStatusString(errorMsgStr, status)
        } else {
            FormatHelper.formatStatusString(errorMsg, status)
        }
        showErrorDialog(R.string.payment_result_other_title, errorMsg!!, R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
    }

    /**
     * Same two branches as cardOperationBadTap.
     */
    override fun cardOperationCardOperationException(twistedToR47: Boolean) {
        dismissLoadingDialog()
        if (twistedToR47) {
            startIncompleteCounter()
            showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(java.lang.String.format(tapCardFragmentViewModel.r47Code!!, tapCardFragmentViewModel!!.incompleteInfo!!.octopusNo), "R47"), R.string.retry, AlertConstants.alertDialogRetryRequestCode, false)
            onR47Error()
        } else {
            isTapCard = false
            showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, tapCardFragmentViewModel.r1Code!!, R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
        }
    }

    override fun cardOperationIOException(twistedToR47: Boolean) {
        LogUtil.d("twistedToR47$twistedToR47");
        dismissLoadingDialog()
        if (twistedToR47) {
            startIncompleteCounter()
            // Like the other R47 branches, except that a missing incomplete info gives an empty
            // card number; the other branch formats the R1 text with the R1 code.
            showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(java.lang.String.format(tapCardFragmentViewModel.r47Code!!, tapCardFragmentViewModel.incompleteInfo?.octopusNo ?: ""), "R47"), R.string.retry, AlertConstants.alertDialogRetryRequestCode, false)
            onR47Error()
        } else {
            isTapCard = false
            showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, FormatHelper.formatStatusString(tapCardFragmentViewModel.r1Code, "R1"), R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
        }
    }

    /**
     * Uses the retry request code, so OK turns polling back on.
     */
    override fun cardOperationSSLPeerException() {
        isTapCard = false
        dismissLoadingDialog()
        showErrorDialog(R.string.proxy_error_title, getString(R.string.proxy_error_message), R.string.ok, AlertConstants.alertDialogRetryRequestCode, true)
    }

    /**
     * Same two branches as cardOperationIOException, except that incompleteInfo!! must be set in
     * the R47 branch.
     */
    override fun cardOperationSocketTimeoutException(twistedToR47: Boolean) {
        dismissLoadingDialog()
        if (twistedToR47) {
            startIncompleteCounter()
            showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(java.lang.String.format(tapCardFragmentViewModel.r47Code!!, tapCardFragmentViewModel!!.incompleteInfo!!.octopusNo), "R47"), R.string.retry, AlertConstants.alertDialogRetryRequestCode, false)
            onR47Error()
        } else {
            isTapCard = false
            showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, FormatHelper.formatStatusString(tapCardFragmentViewModel.r1Code, "R1"), R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
        }
    }

    /**
     * Reached through dismissDialogWhenTimeoutDialog, which clears isTapCard before, so even the
     * R47 branch leaves the session open to timeout and cancel.
     */
    private fun showTimeoutDialog(twistedToR47: Boolean, errorMsg: String?) {
        LogUtil.d("showTimeoutDialog")
        dismissLoadingDialog()
        if (twistedToR47) {
            startIncompleteCounter()
            showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(java.lang.String.format(tapCardFragmentViewModel.r47Code!!, tapCardFragmentViewModel!!.incompleteInfo!!.octopusNo), "R47"), R.string.retry, AlertConstants.alertDialogRetryRequestCode, false)
            onR47Error()
        } else {
            isTapCard = false
            showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, errorMsg!!, R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
        }
    }

    /**
     * Keeps the unfinished payment in the view model and in SharedPreferences, where getBundle and
     * readyCardOperation read it back when IS_CURRENT_INCOMPLETE is set.
     */
    override fun saveIncompletePaymentInfo(cardOperationResponse: CardOperationResponse?) {
        LogUtil.d("saveIncompletePaymentInfo");
        val incompleteInfo = IncompleteInfo()
        incompleteInfo.token = tapCardFragmentViewModel.token
        incompleteInfo.octopusNo = cardOperationResponse!!.octopusNo
        incompleteInfo.amount = cardOperationResponse.transactionAmount
        // Expiry is now plus remainingTime seconds, for example remainingTime 60 at 1,000,000 ms
        // gives 1,060,000 ms.
        incompleteInfo.expiryTime = java.util.Date().time + cardOperationResponse.remainingTime * 1000
        // For TYPE_1 with a caller merchant name, that name fills all three in-memory names, while
        // the stored names always come from the response.
        if (tapCardFragmentViewModel!!.applicationType === CardOpFramework.ApplicationType.TYPE_1 && !TextUtils.isEmpty(tapCardFragmentViewModel!!.merchantName)) {
            incompleteInfo.merchantNameEn = tapCardFragmentViewModel!!.merchantName
            incompleteInfo.merchantNameTc = tapCardFragmentViewModel!!.merchantName
            incompleteInfo.merchantNameDefault = tapCardFragmentViewModel!!.merchantName
        } else {
            incompleteInfo.merchantNameEn = cardOperationResponse.merchantNames.en
            incompleteInfo.merchantNameTc = cardOperationResponse.merchantNames.tc
            incompleteInfo.merchantNameDefault = cardOperationResponse.merchantNames.defaultName
        }
        incompleteInfo.createTime = java.util.Date().time
        tapCardFragmentViewModel.incompleteInfo = incompleteInfo
        LogUtil.d("incompleteToken saved")
        val context = ApplicationInitHelper.instance!!.application
        SharedPreferenceHelper.getInstance().setIncompleteToken(context, tapCardFragmentViewModel.token)
        SharedPreferenceHelper.getInstance().setIncompleteTicket(context, tapCardFragmentViewModel.ticket)
        SharedPreferenceHelper.getInstance().setIncompleteCardNo(context, cardOperationResponse.octopusNo)
        SharedPreferenceHelper.getInstance().setIncompleteAmount(context, cardOperationResponse.transactionAmount)
        SharedPreferenceHelper.getInstance().setIncompleteExpiryTime(context, java.util.Date().time + cardOperationResponse.remainingTime * 1000)
        SharedPreferenceHelper.getInstance().setIncompleteMerchantEn(context, cardOperationResponse.merchantNames.en)
        SharedPreferenceHelper.getInstance().setIncompleteMerchantTc(context, cardOperationResponse.merchantNames.tc)
        SharedPreferenceHelper.getInstance().setIncompleteMerchantDefault(context, cardOperationResponse.merchantNames.defaultName)
        SharedPreferenceHelper.getInstance().setIncompleteReceiptId(context, tapCardFragmentViewModel!!.receiptId)
        SharedPreferenceHelper.getInstance().setIncompleteDeviceId(context, tapCardFragmentViewModel!!.deviceId)
        // The incomplete result code is set at once, so the caller gets it if the session ends
        // without a later result.
        requireActivity()!!.setResult(Constants.cardOperationIncompleteResultCode)
    }

    override fun cardOperationRegistrationInProgress(errorMsg: String?, status: String?) {
        isTapCard = false
        dismissLoadingDialog()
        showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(errorMsg, status), R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
    }

    override fun cardOperationRegistrationRemoved(errorMsg: String?, status: String?) {
        isTapCard = false
        dismissLoadingDialog()
        showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, FormatHelper.formatStatusString(errorMsg, status), R.string.retry, AlertConstants.alertDialogRetryRequestCode, true)
    }

    /**
     * Its dialog uses alertDialogIncompleteRequestCode, so its result also calls
     * incompleteCardOperation after polling resumes.
     */
    override fun cardOperationIncomplete(errorMsg: String?, status: String?, incompletePaymentCardNumber: String?) {
        dismissLoadingDialog()
        startIncompleteCounter()
        showErrorDialog(R.string.payment_result_general_title, FormatHelper.formatStatusString(java.lang.String.format(tapCardFragmentViewModel.r47Code!!, incompletePaymentCardNumber), "R47"), R.string.retry, AlertConstants.alertDialogIncompleteRequestCode, false)
        onR47Error()
    }

    /**
     * Empty hooks for subclasses, called after the incomplete dialog result, after each manager
     * response or throwable, and after each R47 or R1000 dialog.
     */
    protected open fun incompleteCardOperation() {
    }

    protected open fun onCardOperationResponse(cardOperationResponse: CardOperationResponse) {
    }

    protected open fun onCardOperationException(throwable: Throwable) {
    }

    protected open fun onR47Error() {
    }

    /**
     * Registration data from the helper has no effect in this class.
     */
    override fun registerCard(cardRegHexString: String?) {
    }

    protected open fun setupExternalObservers() {}

    /**
     * Queries the payment status instead of showing a dialog; the answer or the retries end in
     * r1000CardOperationInfoResponse or the R1000 dialog.
     */
    override fun cardOperationWriteCardNetworkError(errorMsg: String?, status: String?) {
        LogUtil.d("r1000 call cardOp status");
        callCardOpStatus();
    }

    private fun callCardOpStatus() {
        r1000GetCardOperationInfosManager.getCardOperationInfos(tapCardFragmentViewModel.token!!, tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.sdkVersion, oosType)
    }

    /**
     * Stops the countdown and drops stored incomplete info; with a check-success enquiry pending,
     * the error is kept and shown only if the enquiry finds no success.
     */
    override fun cardOperationFailed(errorMsg: String?, status: String?) {
        dismissLoadingDialog()
        LogUtil.d("cardOperationFailed");
        SharedPreferenceHelper.getInstance().clearIncompleteInfo(ApplicationInitHelper.instance!!.application)
        paymentCounterHelper!!.stopCountDown()
        if (tapCardFragmentViewModel.isCheckSuccessRequired) {
            tapCardFragmentViewModel.checkSuccessCurrentFlowStatus = TapCardFragmentViewModel.Status.FAILED
            tapCardFragmentViewModel.checkSuccessTempMessage = errorMsg
            tapCardFragmentViewModel.checkSuccessTempStatus = status
            enquireStatus(tapCardFragmentViewModel.checkSuccessIntent)
        } else {
            isTapCard = false
            cardOperationFailedHandling(errorMsg, status)
        }
    }

    /**
     * Its dialog uses the kill-all request code, so its result finishes the activity with the
     * failed code.
     */
    fun cardOperationFailedHandling(errorMsg: String?, status: String?) {
        isTapCard = false
        dismissLoadingDialog()
        showErrorDialog(R.string.payment_result_octopus_card_cannot_be_read, FormatHelper.formatStatusString(errorMsg, status), R.string.ok, AlertConstants.alertDialogKillAllRequestCode, true)
    }

    override fun dismissDialogWhenTimeoutDialog(twistedToR47: Boolean, errorMsg: String?) {
        isTapCard = false
        showTimeoutDialog(twistedToR47, errorMsg)
    }

    /**
     * Three overloads: one button, two buttons, and two buttons with a cross button built with the
     * V2 builder. All tag the dialog AlertDialogFragment and use fragmentManager!!, so the
     * fragment must be attached.
     */
    private fun showErrorDialog(title: Int, errorMsg: String, positiveBtnResource: Int, dialogRequestCode: Int, cancelable: Boolean) {
        val alertDialogFragment = AlertDialogFragmentV2.newInstance(this, dialogRequestCode, cancelable)
        val builder = AlertDialogFragment.AlertDialogFragmentBuilder(alertDialogFragment)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.setPositiveBtnLabel(positiveBtnResource)
        alertDialogFragment.show(fragmentManager!!, "AlertDialogFragment")
    }

    private fun showErrorDialog(title: Int, errorMsg: String, positiveBtnResource: Int, negativeBtnResource: Int, dialogRequestCode: Int, cancelable: Boolean) {
        val alertDialogFragment = AlertDialogFragmentV2.newInstance(this, dialogRequestCode, cancelable)
        val builder = AlertDialogFragment.AlertDialogFragmentBuilder(alertDialogFragment)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.setPositiveBtnLabel(positiveBtnResource)
        builder.setNegativeBtnLabel(negativeBtnResource)
        alertDialogFragment.show(fragmentManager!!, "AlertDialogFragment")
    }

    private fun showErrorDialog(title: Int, errorMsg: String, positiveBtnResource: Int, negativeBtnResource: Int, dialogRequestCode: Int, cancelable: Boolean, hasCrossButton: Boolean) {
        val alertDialogFragment = AlertDialogFragmentV2.newInstance(this, dialogRequestCode, cancelable)
        val builder = AlertDialogFragmentV2.Companion.AlertDialogFragmentBuilderV2(alertDialogFragment)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.setPositiveBtnLabel(positiveBtnResource)
        builder.setNegativeBtnLabel(negativeBtnResource)
        builder.setHasCrossButton(hasCrossButton)
        alertDialogFragment.show(fragmentManager!!, "AlertDialogFragment")
    }

    /**
     * The short counter gets the smaller of 30 seconds and the main counter's seconds left, for
     * example 45 left gives 30 and 12 left gives 12; the main counter must already hold a value or
     * the !! throws.
     */
    protected fun startIncompleteCounter() {
        LogUtil.d("paymentCounter value=" + paymentCounterHelper!!.secondLeftMutableData.value!!);
        if (paymentCounterHelper!!.secondLeftMutableData.value!! > 30) {
            incompleteCounterHelper!!.startCounter(30)
        } else {
            incompleteCounterHelper!!.startCounter(paymentCounterHelper!!.secondLeftMutableData.value!!)
        }
        // The cancel button stays locked until the short counter times out and its observer
        // re-enables it.
        cancelButton?.isClickable = false
        cancelButton?.setBackgroundResource(R.drawable.general_disable_button)
    }

    /**
     * True unless the short counter reports false; a counter that never reported, with a null
     * value, counts as cancellable.
     */
    fun isPaymentCancellable() : Boolean {
        return incompleteCounterHelper.isTimeout.value != false
    }

    /**
     * Success and failure of the cancel call are handled alike: the session ends with the
     * cancelled or incomplete result.
     */
    private val cancelResponseObserver = Observer<Boolean> { success ->
        dismissLoadingDialog()
        finishCancelledActivity()
    }

    private val cancelErrorResponseObserver = Observer<Boolean> { success ->
        dismissLoadingDialog()
        finishCancelledActivity()
    }

    /**
     * Connected shows the reading message; false or null shows the disconnected one.
     */
    private val commandStateObserver = Observer<Boolean> { commandState ->
        if (commandState != null && commandState) {
            pollConnected()
        } else {
            pollDisconnected()
        }
    }

    /**
     * Every response goes to the helper first, which routes it to the listener methods of this
     * class; the hook only gets non-null values.
     */
    private val cardOperationResponseObserver = Observer<CardOperationResponse> { cardOperationResponse ->
        LogUtil.d("TapCardFragment trigger recreate readyCardOperation success:" + cardOperationManager!!.isCardOperationSuccessful)
        executeCardOperationHelper!!.executeCardOperationResponse(cardOperationResponse)
        if (cardOperationResponse != null) {
            onCardOperationResponse(cardOperationResponse)
        }
    }

    /**
     * Errors follow the same route as responses, with the hook only getting non-null values.
     */
    private val throwableObserver = Observer<Throwable> { throwable ->
        LogUtil.d("showTimeoutDialog throwable");
        executeCardOperationHelper!!.executeCardOperationErrorResponse(throwable)
        if (throwable != null) {
            onCardOperationException(throwable)
        }
    }

    private val regCardObserver = Observer<String> { cardRegHexString -> registerCard(cardRegHexString) }

    private val saveIncompleteObserver = Observer<CardOperationResponse> {  cardOperationResponse -> saveIncompletePaymentInfo(cardOperationResponse) }

    private val executeCardOperationObserver = Observer<Executor> { executor ->  executeCardOperation(executor) }

    private lateinit var checkSuccessGetCardOperationInfosManager : CheckSuccessGetCardOperationInfosManager

    private lateinit var cancelRequestGetCardOperationInfosManager : CancelRequestGetCardOperationInfosManager

    /**
     * Registered in onActivityCreated and unregistered in onDestroy. A cancel broadcast is only
     * acted on when the helper is not in the R47 state and no tap, R1000 dialog or success is
     * active; it queries the status first and cancelRequestCardOperationInfoResponse decides.
     */
    var cancelBroadcastReceiver : CancelBroadcastReceiver = object : CancelBroadcastReceiver() {
        public override fun onReceive(context: Context?, intent: Intent?) {
            super.onReceive(context, intent)
            LogUtil.d("cancelBroadcastReceiver isTapCard?" + isTapCard)
            if (!executeCardOperationHelper!!.isTwistedToR47 && !isTapCard && !isDisplayR1000 && !isSuccess) {
                cancelRequestGetCardOperationInfosManager!!.getCardOperationInfos(tapCardFragmentViewModel.token!!, tapCardFragmentViewModel.applicationType, tapCardFragmentViewModel.sdkVersion, oosType)
            }
        }
    }

    /**
     * Read from the view model, so it only holds the argument value after getBundle.
     */
    open val oosType: Int
        get() = tapCardFragmentViewModel!!.oosType

    /**
     * Opens the QR payment screen with shared-element transitions for the header and footer views;
     * the shop name view is shared only when hasShopName is true. Its result comes back under
     * cardOperationRequestCode, and clearing isTapCard keeps the session open to timeout and
     * cancel.
     */
    open fun onQrDisplayPaymentButtonClick() {
        isTapCard = false
        val intent = createQrDisplayPaymentActivityIntent()
        val pairs = arrayListOf<Pair<View, String>>()
        pairs.add(Pair.create(titleTextView, "transition_merchant_name"))
        if (hasShopName()) {
            pairs.add(Pair.create(shopNameTextView, "transition_shop_name"))
        }
        pairs.add(Pair.create(rightTitleTextView, "transition_amount"))
        pairs.add(Pair.create(headerDividerView, "transition_header_divider"))
        pairs.add(Pair.create(footerDividerView, "transition_footer_divider"))
        pairs.add(Pair.create(switchQrDividerView, "transition_switch_divider"))
        pairs.add(Pair.create(qrDisplayPaymentButton, "transition_switch_mode"))
        pairs.add(Pair.create(paymentServiceImageView, "transition_footer_logo"))
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity() as Activity, *pairs.toTypedArray())
        startActivityForResult(intent, Constants.cardOperationRequestCode, options.toBundle())
    }

    open fun getShopName() : String? {
        return null
    }

    open fun hasShopName() : Boolean {
        return false
    }

    /**
     * Passes the main counter's seconds left, so the QR screen keeps the same deadline; without
     * start-app loading the amount is null and the name is the generic string.
     */
    open fun createQrDisplayPaymentActivityIntent() : Intent {
        val merchantName: String
        val totalAmount : BigDecimal?
        if (tapCardFragmentViewModel!!.hasStartAppLoading) {
            var name = LocaleHelper.getStringByLocale(tapCardFragmentViewModel!!.cardOperationInfo!!.merchantNames.en, tapCardFragmentViewModel!!.cardOperationInfo!!.merchantNames.tc)
            if (TextUtils.isEmpty(name)) {
                name = tapCardFragmentViewModel!!.cardOperationInfo!!.merchantNames.defaultName
            }
            merchantName = name
            totalAmount = tapCardFragmentViewModel!!.cardOperationInfo!!.amount
        } else {
            merchantName = getString(R.string.octopus)
            totalAmount = null
        }
        val intent = QrDisplayPaymentActivity.createIntent(requireContext(), tapCardFragmentViewModel!!.token!!, tapCardFragmentViewModel.applicationType, DeviceUtil.getAppVersion(requireContext()), oosType, tapCardFragmentViewModel.hasSuccessScreen, merchantName, tapCardFragmentViewModel!!.receiptId, tapCardFragmentViewModel!!.deviceId, totalAmount, paymentCounterHelper!!.secondLeft)
        return intent
    }

    /**
     * Connect and read timeouts come from the cardoperation SharedPreferenceHelper; 3 and false
     * are passed to SetTimeoutInterceptor as they stand.
     */
    open fun getTimeoutMonitoringInterceptor(): SetTimeoutInterceptor {
        val connectTimeout: Int = com.brabeto.cardoperation.util.SharedPreferenceHelper.getInstance().getConnectTimeout(context)
        val readTimeout: Int = com.brabeto.cardoperation.util.SharedPreferenceHelper.getInstance().getReadTimeout(context)
        return SetTimeoutInterceptor(connectTimeout, readTimeout, 3, false)
    }

    /**
     * Saves the header texts under the keys onCreateView reads back; a missing view is saved as
     * the text null, since toString on a null value gives that.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtil.d("tapcard fragrament onSaveInstanceState")
        outState.putString("merchant_name", titleTextView?.text.toString())
        outState.putString("shop_name", shopNameTextView?.text.toString())
        outState.putString("amount", rightTitleTextView?.text.toString())
        LogUtil.d("titleTextView:", titleTextView?.text.toString())
        LogUtil.d("shopNameTextView:", shopNameTextView?.text.toString())
        LogUtil.d("amount", rightTitleTextView?.text.toString())
    }

    /**
     * Subclass switch: when true, the QR button waits for the status enquiry while a check-success
     * enquiry is required.
     */
    open fun needEnquireStatusWhenCardToQr() : Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        executeCardOperationHelper!!.onPause()
    }

    /**
     * The payment counter observers are attached here, with the fragment itself as owner.
     */
    override fun onResume() {
        super.onResume()
        setupPaymentCounter()
        executeCardOperationHelper!!.onResume()
    }

    /**
     * The isInitialized checks cover a fragment destroyed before setupViewModel ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (cancelBroadcastReceiver != null) {
            requireActivity()!!.unregisterReceiver(cancelBroadcastReceiver)
        }
        if (this::incompleteCounterHelper.isInitialized) {
            incompleteCounterHelper.stopCountDown()
        }
        if (this::paymentCounterHelper.isInitialized) {
            paymentCounterHelper.stopCountDown()
        }
    }

    /**
     * LiveData would also drop these observers when the view lifecycle ends; removing them here
     * does it at once.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dismissLoadingDialog()
        if (executeCardOperationHelper != null) {
            executeCardOperationHelper!!.cardOperationResultLiveData.removeObserver(cardOperationObserver)
            executeCardOperationHelper!!.cardOperationRegCardLiveData.removeObserver(regCardObserver)
            executeCardOperationHelper!!.cardOperationSaveIncompleteLiveData.removeObserver(saveIncompleteObserver)
            executeCardOperationHelper!!.executeCardOperationLiveData.removeObserver(executeCardOperationObserver)
        }
        if (cardOperationManager != null) {
            cardOperationManager!!.commandState.removeObserver(commandStateObserver)
            cardOperationManager!!.cardOperationResponse.removeObserver(cardOperationResponseObserver)
            cardOperationManager!!.throwable.removeObserver(throwableObserver)
        }
    }

    companion object {

        /**
         * Adds the fragment with the last flag false, while the success fragments pass true.
         */
        fun newInstance(fragmentManager: FragmentManager, bundle : Bundle) {
            val tapCardFragment = TapCardFragment()
            tapCardFragment.arguments = bundle
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, tapCardFragment, R.id.fragment_container, false)
        }
    }
}
