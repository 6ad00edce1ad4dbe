/*
 * Abstract base screen for a QR payment, driven by the view model's state machine. Arguments are
 * unwrapped on attach, view models are built in onCreate, and views are found and wired in
 * onViewCreated before observers start. Each state change first runs a state-specific action, such
 * as showing the amount, showing the QR bitmap, playing a sound or finishing on cancel. It then
 * shows the views that getVisibleViews returns and hides every other controllable view. In
 * embedded mode a countdown from PaymentCounterHelper fills the timer text, and its timeout stops
 * polling and fires the Timeout trigger.
 */
package com.brabeto.octopusframework.ui.qrdisplay.base

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.manager.FormatHelper
import com.brabeto.octopusframework.manager.PaymentCounterHelper
import com.brabeto.octopusframework.manager.SharedPreferenceHelper
import com.brabeto.octopusframework.ui.cardoperation.fragment.LoadingFragment
import com.brabeto.octopusframework.ui.qrdisplay.base.BaseQrDisplayPaymentViewModel.StateMachine
import com.brabeto.octopusframework.utils.DataUtil
import com.brabeto.utilities.util.LogUtil
import java.math.BigDecimal
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

abstract class BaseQrDisplayPaymentFragment : LoadingFragment() {

    /**
     * Never assigned in this class, yet onSetupViews and onSetupObservers read it, so a subclass
     * must set it before onViewCreated, for example in an onSetupViewModels override.
     */
    protected lateinit var viewModel: BaseQrDisplayPaymentViewModel

    protected lateinit var paymentCounterHelper: PaymentCounterHelper

    /**
     * Created in onSetupViewModels and released three seconds after each onPause.
     */
    private lateinit var mediaPlayer: MediaPlayer

    protected lateinit var rootViewGroup: ViewGroup

    protected lateinit var rootCardView: CardView

    protected lateinit var paymentHeaderViewGroup: ViewGroup

    protected lateinit var merchantNameTextView: TextView

    protected lateinit var shopNameTextView: TextView

    protected lateinit var amountTextView: TextView

    protected lateinit var cardPaymentImageView: ImageView

    protected lateinit var qrImageView: ImageView

    protected lateinit var qrProgressBar: ProgressBar

    protected lateinit var pollingView: View

    protected lateinit var startPollButton: Button

    protected lateinit var cancelButton: Button

    protected lateinit var timerTextView: TextView

    protected lateinit var switchDivider: View

    // Views whose visibility is driven by the current payment state
    protected val controllableViews = mutableListOf<View>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreate, so values a subclass reads from the bundle are ready for
        // onSetupViewModels; a null bundle is skipped.
        arguments?.apply { onUnwrapBundle(this) }
    }

    protected open fun onUnwrapBundle(arguments: Bundle) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onSetupViewModels()

        // Must follow onSetupViewModels, because it reads paymentCounterHelper, which that step
        // creates.
        onPostSetupViewModels()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        if (getFragmentLayoutRes() != 0) inflater.inflate(
            getFragmentLayoutRes(),
            container,
            false
        ) else null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views must be bound before onSetupViews and onSetupObservers, since both use these
        // lateinit fields.
        onFindViews(view)

        onSetupViews()

        onSetupObservers()
    }

    @LayoutRes
    protected open fun getFragmentLayoutRes(): Int = R.layout.fragment_payment_qr_display

    protected open fun onFindViews(view: View) {

        rootViewGroup = view.findViewById(R.id.viewgroup_root)
        rootCardView = view.findViewById(R.id.cardview_qr_display_payment)

        paymentHeaderViewGroup = view.findViewById(R.id.viewgroup_payment_header)

        merchantNameTextView = view.findViewById(R.id.textview_merchant_name)

        shopNameTextView = view.findViewById(R.id.textview_shop_name)

        amountTextView = view.findViewById(R.id.textview_amount)

        cardPaymentImageView = view.findViewById(R.id.imageview_octopus_payment)

        qrImageView = view.findViewById(R.id.imageview_qr)

        qrProgressBar = view.findViewById(R.id.progressbar_qr)

        pollingView = view.findViewById(R.id.viewgroup_polling)

        startPollButton = view.findViewById(R.id.button_polling)

        cancelButton = view.findViewById(R.id.button_cancel)

        timerTextView = view.findViewById(R.id.textview_timer)

        switchDivider = view.findViewById(R.id.divider_switch)

        // rootCardView is not added here, so states can show it but the hide pass never hides it.
        controllableViews.addAll(listOf(qrImageView, qrProgressBar, pollingView, startPollButton, paymentHeaderViewGroup))
    }

    protected open fun onSetupViews() {

        // Embedded mode gets a transparent background and shows the card-payment switch icon and
        // divider; otherwise both are GONE.
        if (viewModel.isEmbeddedMode) {
            rootViewGroup.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transparent_background))
        }

        cardPaymentImageView.visibility = if(viewModel.isEmbeddedMode) {View.VISIBLE} else {View.GONE}

        switchDivider.visibility = if(viewModel.isEmbeddedMode) {View.VISIBLE} else {View.GONE}

        cardPaymentImageView.setOnClickListener {
            viewModel.switchToCardPayment()
        }

        startPollButton.setOnClickListener {
            viewModel.restartPolling()
        }

        cancelButton.setOnClickListener {
            onCancelButtonClick()
        }

    }

    protected open fun onCancelButtonClick() {
    }

    protected open fun onSetupViewModels() {

        mediaPlayer = MediaPlayer()

        // Scoped to this fragment through ViewModelProviders, so the counter survives
        // configuration changes of the fragment.
        paymentCounterHelper = ViewModelProviders.of(this).get(PaymentCounterHelper::class.java)
    }

    protected open fun onPostSetupViewModels() {
        // A null timeout starts no counter here.
        getTimeout()?.apply {
            paymentCounterHelper.startCounter(this)
        }
    }

    abstract fun getTimeout(): Long?

    protected open fun onSetupObservers() {

        // Runs for every state emitted: first the side effect for that state, then the visibility
        // pass below.
        viewModel.stateMachine.observeState(this) { state ->

                when (state) {

                    StateMachine.State.CheckSession -> {}

                    StateMachine.State.PreparePayment -> {}

                    StateMachine.State.GetPaymentInfo -> {
                        showAmount()
                        showMerchantName()
                    }

                    StateMachine.State.HandlePaymentInfo -> {}

                    StateMachine.State.GenerateQr -> {
                        // Resumes the activity's postponed enter transition once QR generation
                        // begins.
                        ActivityCompat.startPostponedEnterTransition(requireActivity())
                    }

                    StateMachine.State.GetPaymentResult -> {
                        showQrBitmap()
                    }

                    StateMachine.State.WaitNextTrial -> {}

                    StateMachine.State.StopPoll -> {}

                    StateMachine.State.DisplayResult -> {
                        playSound()
                    }

                    StateMachine.State.TimedOut -> {}

                    StateMachine.State.Finish -> {}

                    StateMachine.State.Dead -> {}

                    StateMachine.State.Cancelled -> {
                        requireActivity().setResult(Constants.cardOperationCancelledResultCode)
                        requireActivity().finish()
                    }

                    StateMachine.State.Abandoned -> {}

                    StateMachine.State.CancellingPayment -> {}

                    else -> {}

                }

                // For example, with StopPoll visible is [rootCardView, header, qrImageView,
                // startPollButton], so hidden becomes [qrProgressBar, pollingView], and both go
                // GONE.
                val expectedVisibleViews = getVisibleViews(state).toMutableList()
                // List minus removes by equality, so views not in controllableViews are never
                // hidden here.
                val expectedHiddenViews = (controllableViews - expectedVisibleViews).toMutableList()

                with(expectedVisibleViews) {
                    forEach {
                        appearView(it)
                    }
                }

                with(expectedHiddenViews) {
                    forEach {
                        disappearView(it)
                    }
                }
            }

        if (viewModel.isEmbeddedMode) {
            paymentCounterHelper.secondLeftMutableData.observe(this) {
                timerTextView.text = DataUtil.formatMMSS(it)
            }

            paymentCounterHelper.isTimeout.observe(this) {
                val currentState = viewModel.stateMachine.stateLiveData.value
                // A timeout is acted on only outside the listed final or cancelling states. The
                // countdown is stopped first, then polling, then Timeout is triggered on the state
                // machine.
                if (it &&
                    currentState != StateMachine.State.DisplayResult &&
                    currentState != StateMachine.State.Finish &&
                    currentState != StateMachine.State.CancellingPayment &&
                    currentState != StateMachine.State.Cancelled&&
                    currentState != StateMachine.State.Dead) {
                    paymentCounterHelper.stopCountDown();
                    viewModel.stopPolling()
                    viewModel.stateMachine.trigger(StateMachine.Trigger.Timeout)
                }
            }
        }

    }


    fun View.appear() {
        visibility = View.VISIBLE
        alpha = 1.0f
    }

    fun View.disappear(toGone: Boolean = true) {
        // INVISIBLE keeps the view's layout space while GONE frees it. Alpha is zeroed too, and
        // appear resets it to 1.
        visibility = if (toGone) View.GONE else View.INVISIBLE
        alpha = 0.0f
    }

    private fun appearView(it: View) {
        // The poll button is enabled only while shown, so a hidden button cannot trigger
        // restartPolling.
        if (it == startPollButton) {
            it.appear()
            it.isEnabled = true
        } else {
            it.appear()
        }
    }

    private fun disappearView(it: View) {
        when (it) {
            startPollButton -> {
                it.disappear(toGone = false)
                it.isEnabled = false
            }
            // The QR image goes INVISIBLE rather than GONE, so the card keeps its size while the
            // QR is hidden.
            qrImageView -> {
                it.disappear(false)
            }
            else -> it.disappear()
        }
    }

    protected open fun getVisibleViews(state: StateMachine.State): List<View> {
        // Used as an expression without else, so the compiler requires a branch for each State. A
        // new state must be added here.
        return when (state) {

            // An empty list hides every controllable view, while rootCardView keeps whatever
            // visibility it had.
            StateMachine.State.Init -> emptyList()

            StateMachine.State.ReceiveDeepLink -> emptyList()

            StateMachine.State.CheckSafetyNet -> emptyList()

            StateMachine.State.HandleDeepLink -> emptyList()

            StateMachine.State.CheckSession -> listOf(
                rootCardView,
                paymentHeaderViewGroup,
                qrProgressBar
            )

            StateMachine.State.PurgeSession -> listOf(
                rootCardView,
                paymentHeaderViewGroup,
                qrProgressBar
            )

            StateMachine.State.PreparePayment -> listOf(
                rootCardView,
                paymentHeaderViewGroup,
                qrProgressBar
            )

            StateMachine.State.GetPaymentInfo -> listOf(
                rootCardView,
                paymentHeaderViewGroup,
                qrProgressBar
            )

            StateMachine.State.HandlePaymentInfo -> listOf(
                rootCardView,
                paymentHeaderViewGroup,
                qrProgressBar
            )

            StateMachine.State.GenerateQr -> listOf(
                rootCardView,
                paymentHeaderViewGroup,
                qrProgressBar
            )

            // Once the QR exists, the progress bar is hidden and the QR plus the polling indicator
            // are shown.
            StateMachine.State.GetPaymentResult -> listOf(rootCardView, paymentHeaderViewGroup, qrImageView, pollingView)

            StateMachine.State.WaitNextTrial -> listOf(rootCardView, paymentHeaderViewGroup, qrImageView, pollingView)

            StateMachine.State.StopPoll -> listOf(rootCardView, paymentHeaderViewGroup, qrImageView, startPollButton)

            StateMachine.State.DisplayResult -> emptyList()

            StateMachine.State.TimedOut -> emptyList()

            StateMachine.State.Finish -> emptyList()

            // Terminal-like states keep only the card visible, hiding the header, QR, progress bar
            // and polling views.
            StateMachine.State.Dead -> listOf(rootCardView)

            StateMachine.State.Cancelled -> listOf(rootCardView)

            StateMachine.State.Abandoned -> listOf(rootCardView)

            StateMachine.State.CancellingPayment -> emptyList()

            StateMachine.State.FinalEnquiry -> emptyList()

        }
    }

    private fun showAmount() {
        getTransactionAmount()?.let {
            // A null amount leaves the previous text unchanged.
            amountTextView.text = FormatHelper.formatHKDDecimal(it)
        }
    }

    abstract fun getTransactionAmount(): BigDecimal?

    private fun showMerchantName() {
        // A null merchant name clears the text to empty instead of leaving old text.
        val merchantName = getMerchantName() ?: ""
        merchantNameTextView.text = merchantName
    }

    abstract fun getMerchantName(): String?

    private fun showQrBitmap() {
        // Reads the bitmap the view model holds when GetPaymentResult is reached.
        qrImageView.setImageBitmap(viewModel.paymentQrBitmap)
    }

    private fun playSound() {
        // Sound plays only when the stored preference allows it, and it goes through DataUtil
        // rather than mediaPlayer.
        if (SharedPreferenceHelper.getInstance().isAllowPlaySound(requireContext())) {
            DataUtil.setupMedia(requireContext(), true, 0)
        }
    }

    protected fun setTimerSecondsLeft(secondsLeft: Long, format : String = "mm:ss") {
        val formatter = DateTimeFormatter.ofPattern(format)
        // ofSecondOfDay accepts 0 to 86399 and throws DateTimeException otherwise. For example,
        // 125 becomes 00:02:05 and prints "02:05", while the default pattern drops hours, so 3700
        // prints "01:40".
        timerTextView.text = LocalTime.ofSecondOfDay(secondsLeft).format(formatter)
    }

    override fun onPause() {
        super.onPause()
        // Release the media player shortly after the fragment is paused
        Handler().postDelayed(Runnable {
            try {
                LogUtil.d("online payment release")
                mediaPlayer.release()
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }, 3000)
    }
}
