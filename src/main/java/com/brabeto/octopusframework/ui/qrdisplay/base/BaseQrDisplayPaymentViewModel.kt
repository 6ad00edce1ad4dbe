/*
 * Runs a QR-code payment screen as a finite state machine. The machine starts at Init, checks
 * safety and session, fetches payment info, encodes it as a QR bitmap, then polls for the payment
 * result every three seconds for up to two minutes, and can branch into cancel, abandon or timeout
 * endings. resolveNextState holds the transition table. The observer installed by initStateMachine
 * maps each entered state to a handler, and most handlers launch a coroutine that ends by firing
 * the next trigger. The coroutines share the payment info, bitmap, error, result and polling
 * deadline stored in this view model's fields.
 */
package com.brabeto.octopusframework.ui.qrdisplay.base

import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brabeto.octopusframework.core.log.Logger
import com.brabeto.octopusframework.core.qr.BaseQrEncoder
import com.brabeto.octopusframework.core.state.BaseState
import com.brabeto.octopusframework.core.state.BaseStateMachine
import com.brabeto.octopusframework.core.state.BaseTrigger
import com.brabeto.octopusframework.core.state.StateMachineGraph
import com.brabeto.octopusframework.data.ApplicationError
import com.brabeto.octopusframework.data.Result
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentInfo
import com.brabeto.octopusframework.ui.qrdisplay.data.base.BaseQrDisplayPaymentResult
import com.brabeto.octopusframework.ui.qrdisplay.data.base.QrDisplayPaymentRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * Subclasses supply the repository calls and graphImpl. The class also implements
 * StateMachineGraph itself, giving the default transition table below.
 */
abstract class BaseQrDisplayPaymentViewModel :
    ViewModel(),
    StateMachineGraph<BaseQrDisplayPaymentViewModel.StateMachine.State, BaseQrDisplayPaymentViewModel.StateMachine.Trigger> {

    /**
     * Must be assigned before initStateMachine, which passes it to the StateMachine constructor.
     */
    lateinit var logger: Logger

    /**
     * Used only by generateQrBitmap to turn the payment code into a bitmap.
     */
    lateinit var qrEncoder: BaseQrEncoder

    /**
     * Read by resolveNextState at three points: Init on Start, CheckSafetyNet on SafetyNetPassed,
     * and CheckSession on SessionVerified. When true, the flow goes ReceiveDeepLink →
     * CheckSafetyNet → HandleDeepLink → CheckSession → GetPaymentInfo and skips PreparePayment.
     */
    var isViaDeepLink = false

    var isEmbeddedMode = true

    /*
    Repository
     */

    internal lateinit var repository: QrDisplayPaymentRepository

    /**
     * Called by cancellingPayment. The Result it returns is not inspected there.
     */
    abstract suspend fun cancelOnlinePayment(): Result<Any>

    /**
     * Called by getPaymentInfo. Success stores the info and moves on; Failure records the error
     * and fires Error.
     */
    abstract suspend fun getQrDisplayPaymentInfo(): Result<BaseQrDisplayPaymentInfo>

    /**
     * Called on every poll by getPaymentResult. The status inside a Success decides which trigger
     * fires.
     */
    abstract suspend fun getQrDisplayPaymentResult(): Result<BaseQrDisplayPaymentResult>

    /*
    State Machine
     */

    lateinit var stateMachine: StateMachine

    /**
     * Graph handed to the machine by setGraph in initStateMachine. Transitions are taken from this
     * object's resolveNextState.
     */
    abstract val graphImpl: StateMachineGraph<StateMachine.State, StateMachine.Trigger>

    var timeout: Long? = null

    /**
     * Must run after logger and graphImpl are available and before any trigger is fired.
     * stateMachine is lateinit, so an earlier access throws UninitializedPropertyAccessException.
     * Each call builds a new machine and registers a new observer.
     */
    fun initStateMachine() {

        stateMachine = StateMachine(logger)
        stateMachine.setGraph(graphImpl)

        // Each branch either does nothing or starts a handler. Handlers that launch coroutines
        // return at once, and their trigger arrives later from a background thread.
        stateMachine.observeStateForever {

            when (it) {

                StateMachine.State.Init -> {
                }

                /*
                @event deep link should handled elsewhere
                 */
                StateMachine.State.ReceiveDeepLink -> {
                }

                StateMachine.State.CheckSafetyNet -> {
                    // The default checkSafetyNet fires SafetyNetPassed straight away, so without
                    // an override the machine moves on to HandleDeepLink or CheckSession.
                    checkSafetyNet()
                }

                /*
                @event deep link should handled elsewhere
                 */
                StateMachine.State.HandleDeepLink -> {
                }

                StateMachine.State.CheckSession -> {
                    checkSession()
                }

                StateMachine.State.PurgeSession -> {
                    purgeSession()
                }

                StateMachine.State.PreparePayment -> {
                    // The default preparePayment fires nothing, so the machine stays here until
                    // PaymentPrepared is fired.
                    preparePayment()
                }

                StateMachine.State.GetPaymentInfo -> {
                    getPaymentInfo()
                }

                /*
                @event UI elements should be prepared upon the result of `getPaymentInfo` being returned
                 */
                StateMachine.State.HandlePaymentInfo -> {
                }

                StateMachine.State.GenerateQr -> {
                    generateQrBitmap()
                }

                StateMachine.State.GetPaymentResult -> {
                    getPaymentResult()
                }

                StateMachine.State.WaitNextTrial -> {
                    // Entered after every PaymentUndone or SkipThisTrial. The delayed job it
                    // starts is the one that stopPolling cancels.
                    waitForNextPoll()
                }

                StateMachine.State.StopPoll -> {
                    /*
                    @event
                    Nothing is done for `StopPoll` here.
                    A `RestartPolling` trigger can bring the machine back to the `GetPaymentResult` state.
                     */
                }

                StateMachine.State.DisplayResult -> {
                }

                StateMachine.State.Dead -> {

                }

                StateMachine.State.Abandoned -> {
                    // Stops any pending poll delay. A request already in flight may still report
                    // later, which the Abandoned row below accepts.
                    onPaymentAbandoned()
                }

                StateMachine.State.FinalEnquiry -> {
                    // finalCheckPaymentResult is a suspend function, so it runs in a coroutine. It
                    // is expected to fire one of the two FinalEnquiryDone triggers.
                    GlobalScope.launch {
                        finalCheckPaymentResult()
                    }
                }

                StateMachine.State.CancellingPayment -> {
                    // Entered from any state in the info, QR or polling phase on CancelPayment.
                    cancellingPayment()
                }

                StateMachine.State.Finish -> {
                }
                StateMachine.State.Cancelled -> {
                }
                StateMachine.State.TimedOut -> {
                }

            }

        }

    }

    /*
    State Machine Initial State
     */
    override fun initialState(): StateMachine.State {
        // A fresh machine is expected to start here and to leave only on Start or Error.
        return StateMachine.State.Init
    }

    /**
     * Pure lookup from the current state and trigger to the next state. Any pair not listed
     * throws. For example, RetryPolling while in GetPaymentResult throws the IllegalStateException
     * built below instead of being ignored.
     */
    override fun resolveNextState(
        currentState: StateMachine.State,
        trigger: StateMachine.Trigger
    ): StateMachine.State {

        // Built before the when, so every rejected pair, including the nested one under
        // FinalEnquiry, reports the same state and trigger names.
        val invalidTriggerException =
            IllegalStateException("${currentState.name} does not support trigger ${trigger.name}")

        return when (currentState) {

            StateMachine.State.Init -> when (trigger) {
                // With isViaDeepLink false, Start leads to CheckSafetyNet, then through the
                // default handlers to CheckSession and then PreparePayment.
                StateMachine.Trigger.Start -> if (isViaDeepLink) StateMachine.State.ReceiveDeepLink else StateMachine.State.CheckSafetyNet
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                else -> throw invalidTriggerException
            }

            StateMachine.State.ReceiveDeepLink -> when (trigger) {
                StateMachine.Trigger.DeepLinkReceived -> StateMachine.State.CheckSafetyNet
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                else -> throw invalidTriggerException
            }

            StateMachine.State.CheckSafetyNet -> when (trigger) {
                // The deep-link branch adds the HandleDeepLink step between safety and session
                // checks.
                StateMachine.Trigger.SafetyNetPassed -> if (isViaDeepLink) StateMachine.State.HandleDeepLink else StateMachine.State.CheckSession
                StateMachine.Trigger.SafetyNetFailed -> StateMachine.State.Dead
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                else -> throw invalidTriggerException
            }

            StateMachine.State.HandleDeepLink -> when (trigger) {
                StateMachine.Trigger.DeepLinkHandled -> StateMachine.State.CheckSession
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                else -> throw invalidTriggerException
            }

            StateMachine.State.CheckSession -> when (trigger) {
                // The deep-link path goes straight to GetPaymentInfo. The normal path must first
                // pass PreparePayment.
                StateMachine.Trigger.SessionVerified -> if (isViaDeepLink) StateMachine.State.GetPaymentInfo else StateMachine.State.PreparePayment
                StateMachine.Trigger.SessionExpired -> StateMachine.State.PurgeSession
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                else -> throw invalidTriggerException
            }

            StateMachine.State.PurgeSession -> when (trigger) {
                // An expired session always ends in Dead after purging. There is no route back to
                // payment.
                StateMachine.Trigger.SessionPurged -> StateMachine.State.Dead
                else -> throw invalidTriggerException
            }

            StateMachine.State.PreparePayment -> when (trigger) {
                StateMachine.Trigger.PaymentPrepared -> StateMachine.State.GetPaymentInfo
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                else -> throw invalidTriggerException
            }

            StateMachine.State.GetPaymentInfo -> when (trigger) {
                StateMachine.Trigger.PaymentInfoReceived -> StateMachine.State.HandlePaymentInfo
                StateMachine.Trigger.CancelPayment -> StateMachine.State.CancellingPayment
                StateMachine.Trigger.AbandonPayment -> StateMachine.State.Abandoned
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                StateMachine.Trigger.Timeout -> StateMachine.State.FinalEnquiry
                else -> throw invalidTriggerException
            }

            StateMachine.State.HandlePaymentInfo -> when (trigger) {
                StateMachine.Trigger.PaymentInfoHandled -> StateMachine.State.GenerateQr
                StateMachine.Trigger.CancelPayment -> StateMachine.State.CancellingPayment
                StateMachine.Trigger.AbandonPayment -> StateMachine.State.Abandoned
                StateMachine.Trigger.Error -> StateMachine.State.Dead
                StateMachine.Trigger.Timeout -> StateMachine.State.FinalEnquiry
                else -> throw invalidTriggerException
            }

            StateMachine.State.GenerateQr -> when (trigger) {
                StateMachine.Trigger.QrBitmapGenerated -> StateMachine.State.GetPaymentResult
                StateMachine.Trigger.CancelPayment -> StateMachine.State.CancellingPayment
                StateMachine.Trigger.AbandonPayment -> StateMachine.State.Abandoned
                StateMachine.Trigger.Timeout -> StateMachine.State.FinalEnquiry
                else -> throw invalidTriggerException
            }

            StateMachine.State.GetPaymentResult -> when (trigger) {
                StateMachine.Trigger.PaymentDone -> StateMachine.State.DisplayResult

                /*
                @event the payment is not done yet.
                We need to check the payment result repeatedly.
                 */
                StateMachine.Trigger.PaymentUndone -> StateMachine.State.WaitNextTrial

                // A skipped trial is treated like a pending result, so the same wait-and-retry
                // loop runs.
                StateMachine.Trigger.SkipThisTrial -> StateMachine.State.WaitNextTrial

                StateMachine.Trigger.CancelPayment -> StateMachine.State.CancellingPayment

                StateMachine.Trigger.AbandonPayment -> StateMachine.State.Abandoned

                /*
                @event cancellation success
                */
                StateMachine.Trigger.CancelPaymentSuccess -> StateMachine.State.FinalEnquiry

                StateMachine.Trigger.Timeout -> StateMachine.State.FinalEnquiry
                else -> throw invalidTriggerException
            }

            StateMachine.State.WaitNextTrial -> when (trigger) {
                /*
                @event up to the time limit, we can check payment result again.
                 */
                StateMachine.Trigger.RetryPolling -> StateMachine.State.GetPaymentResult

                /*
                @event exceeded time limit, we are not going to check it anymore.
                 */
                StateMachine.Trigger.StopPolling -> StateMachine.State.StopPoll

                StateMachine.Trigger.CancelPayment -> StateMachine.State.CancellingPayment

                StateMachine.Trigger.AbandonPayment -> StateMachine.State.Abandoned

                StateMachine.Trigger.Timeout -> StateMachine.State.FinalEnquiry
                else -> throw invalidTriggerException
            }

            StateMachine.State.StopPoll -> when (trigger) {
                StateMachine.Trigger.RestartPolling -> StateMachine.State.GetPaymentResult
                StateMachine.Trigger.CancelPayment -> StateMachine.State.CancellingPayment
                StateMachine.Trigger.AbandonPayment -> StateMachine.State.Abandoned
                StateMachine.Trigger.Timeout -> StateMachine.State.FinalEnquiry
                else -> throw invalidTriggerException
            }

            StateMachine.State.DisplayResult -> when (trigger) {
                StateMachine.Trigger.DismissResult -> StateMachine.State.Finish
                else -> throw invalidTriggerException
            }

            StateMachine.State.CancellingPayment -> when (trigger) {
                /*
                @event
                The cancellation call has finished.
                Let's check the result immediately.
                 */
                StateMachine.Trigger.CancelPaymentSuccess -> StateMachine.State.FinalEnquiry
                // A failed cancellation keeps the machine in CancellingPayment. The observer
                // therefore calls cancellingPayment again only if the underlying machine
                // re-notifies the same state.
                StateMachine.Trigger.Error -> StateMachine.State.CancellingPayment

                /*
                @event the payment was done while we were still in cancellation state.
                 */
                StateMachine.Trigger.PaymentDone -> StateMachine.State.DisplayResult

                /*
                @event payment is not done / we do not know about its result.
                 */
                StateMachine.Trigger.PaymentUndone -> StateMachine.State.CancellingPayment

                else -> throw invalidTriggerException
            }

            StateMachine.State.TimedOut -> when (trigger) {
                // TimedOut absorbs late poll results and stays put.
                StateMachine.Trigger.PaymentDone -> StateMachine.State.TimedOut
                StateMachine.Trigger.PaymentUndone -> StateMachine.State.TimedOut
                else -> throw invalidTriggerException
            }

            StateMachine.State.FinalEnquiry -> when (trigger) {
                /*
                @event the final enquiry found the payment done, go ahead to `DisplayResult` state.
                 */
                StateMachine.Trigger.FinalEnquiryDoneWithSuccess -> StateMachine.State.DisplayResult
                StateMachine.Trigger.FinalEnquiryDoneWithoutSuccess -> {

                    when {
                        // Cancellation is checked before timeout. If both triggers appear in the
                        // machine's history, the result is Cancelled. If neither appears, the
                        // nested when throws.
                        stateMachine.hasBeenTriggeredBy(StateMachine.Trigger.CancelPaymentSuccess) -> StateMachine.State.Cancelled

                        stateMachine.hasBeenTriggeredBy(StateMachine.Trigger.Timeout) -> StateMachine.State.TimedOut

                        else -> throw invalidTriggerException
                    }

                }

                else -> throw invalidTriggerException
            }

            StateMachine.State.Finish -> when (trigger) {
                // Finish accepts repeated DismissResult and stays put.
                StateMachine.Trigger.DismissResult -> StateMachine.State.Finish
                else -> throw invalidTriggerException
            }

            StateMachine.State.Dead -> when (trigger) {
                /*
                @event payment done, silently ignored this state transition.
                 */
                StateMachine.Trigger.PaymentDone -> StateMachine.State.Dead

                /*
                @event payment undone, silently ignored this state transition.
                 */
                StateMachine.Trigger.PaymentUndone -> StateMachine.State.Dead

                else -> throw invalidTriggerException
            }

            StateMachine.State.Abandoned -> when (trigger) {
                /*
                @event payment done, silently ignored this state transition.
                 */
                StateMachine.Trigger.PaymentDone -> StateMachine.State.Abandoned

                /*
                @event payment undone, silently ignored this state transition.
                 */
                StateMachine.Trigger.PaymentUndone -> StateMachine.State.Abandoned

                // Abandoned absorbs late poll results and errors, since a poll launched before
                // abandoning can still finish afterwards.
                StateMachine.Trigger.Error -> StateMachine.State.Abandoned

                else -> throw invalidTriggerException
            }

            StateMachine.State.Cancelled -> when (trigger) {
                // A payment found done after cancellation still leads to DisplayResult. Other late
                // results keep the machine in Cancelled.
                StateMachine.Trigger.PaymentDone -> StateMachine.State.DisplayResult
                StateMachine.Trigger.PaymentUndone -> StateMachine.State.Cancelled
                StateMachine.Trigger.PaymentInfoReceived -> StateMachine.State.Cancelled
                StateMachine.Trigger.Error -> StateMachine.State.Cancelled
                else -> throw invalidTriggerException
            }

        }

    }

    /**
     * Override to run a real check. The override must fire SafetyNetPassed, SafetyNetFailed or
     * Error, or the machine stops here.
     */
    protected open fun checkSafetyNet() {
        stateMachine.trigger(StateMachine.Trigger.SafetyNetPassed)
    }

    /**
     * Override to verify the session. It should fire SessionVerified, SessionExpired or Error.
     */
    protected open fun checkSession() {
        stateMachine.trigger(StateMachine.Trigger.SessionVerified)
    }

    /**
     * Fires SessionPurged, which the graph always routes to Dead.
     */
    protected open fun purgeSession() {
        stateMachine.trigger(StateMachine.Trigger.SessionPurged)
    }

    /**
     * Overrides must fire PaymentPrepared or Error for the flow to continue.
     */
    protected open fun preparePayment() {

    }

    /*
    Payment Info
     */

    protected open fun getPaymentInfo() = GlobalScope.launch {

        // Runs in a GlobalScope coroutine, so the suspend call leaves the main thread free.
        val result = getQrDisplayPaymentInfo()

        if (result is Result.Success) {

            // postValue delivers the info to LiveData observers on the main thread.
            // generateQrBitmap later reads it back through value.
            qrDisplayPaymentInfo.postValue(result.data)

            stateMachine.trigger(StateMachine.Trigger.PaymentInfoReceived)

        } else if (result is Result.Failure) {

            // Kept so the UI can read why the machine moved to Dead.
            applicationError = result.error

            stateMachine.trigger(StateMachine.Trigger.Error)

        }

    }

    val qrDisplayPaymentInfo = MutableLiveData<BaseQrDisplayPaymentInfo>()

    /*
    QR
     */

    protected open fun generateQrBitmap() = GlobalScope.launch {

        // checkNotNull throws IllegalStateException if no payment info has been stored yet.
        checkNotNull(qrDisplayPaymentInfo.value).also {

            // The paymentCode from the fetched info is what gets encoded into the bitmap.
            val result = qrEncoder.generateBitmap(it.paymentCode)

            if (result is Result.Success) {

                // Stored before the trigger, so anything reacting to GetPaymentResult can already
                // read the bitmap.
                paymentQrBitmap = result.data

                stateMachine.trigger(StateMachine.Trigger.QrBitmapGenerated)

            } else if (result is Result.Failure) {

                //TODO: show error elegantly
                applicationError = result.error

            }

        }
    }

    /**
     * Set only by generateQrBitmap. It is null until a QR has been generated.
     */
    var paymentQrBitmap: Bitmap? = null

    /*
    Payment Result
     */

    var pollingEndsAt: OffsetDateTime? = null

    /**
     * Written by getPaymentInfo and generateQrBitmap on Failure.
     */
    var applicationError: ApplicationError? = null

    /**
     * Holds the latest delay job from waitForNextPoll. Each call replaces the previous one.
     */
    private var waitForNextPollJob: Job? = null

    var hasAlreadyShowTimeoutDialog = false

    /**
     * Overwritten on every successful poll, so it holds the latest status the repository returned.
     */
    var qrPaymentResult: BaseQrDisplayPaymentResult? = null

    protected open fun getPaymentResult() = GlobalScope.launch {

        if (pollingEndsAt == null) {
            // Set only when empty. For example, a first poll at 10:00:00 gives a deadline of
            // 10:02:00, and later polls keep it.
            pollingEndsAt = OffsetDateTime.now().plus(POLLING_DURATION_MILLIS, ChronoUnit.MILLIS)
        }

        /*
        if the app is in background, do not check payment result.
        instead, skip this trial, i.e. switch to WaitNextTrial
         */
        if (activityAtForeground.not()) {
            // The deadline is still set before this skip, so time spent in the background counts
            // against the two-minute window.
            stateMachine.trigger(StateMachine.Trigger.SkipThisTrial)
            return@launch
        }

        val result = getQrDisplayPaymentResult()

        if (result is Result.Success) {

            qrPaymentResult = result.data

            // SUCCESS fires PaymentDone, PENDING fires PaymentUndone, CANCELLED fires
            // CancelPaymentSuccess, and NOTFOUND or a null status fires Error.
            when (qrPaymentResult?.status) {

                null -> {

                    stateMachine.trigger(StateMachine.Trigger.Error)

                }

                BaseQrDisplayPaymentResult.Status.SUCCESS -> {

                    stateMachine.trigger(StateMachine.Trigger.PaymentDone)

                }

                BaseQrDisplayPaymentResult.Status.PENDING -> {

                    stateMachine.trigger(StateMachine.Trigger.PaymentUndone)

                }

                BaseQrDisplayPaymentResult.Status.CANCELLED -> {

                    stateMachine.trigger(StateMachine.Trigger.CancelPaymentSuccess)

                }

                BaseQrDisplayPaymentResult.Status.NOTFOUND -> {

                    stateMachine.trigger(StateMachine.Trigger.Error)

                }

            }

        } else {

            /*
            @event
            Any failure is treated as the payment not being done yet, so polling goes on.
             */

            stateMachine.trigger(StateMachine.Trigger.PaymentUndone)

        }

    }

    /**
     * Starts false, so every getPaymentResult call fires SkipThisTrial until something sets it to
     * true.
     */
    var activityAtForeground: Boolean = false

    /**
     * Waits one interval, then compares the current time with pollingEndsAt to choose between
     * retrying and stopping.
     */
    protected open fun waitForNextPoll() = GlobalScope.launch {

        // A suspending delay, so cancelling the job through stopPolling ends it here before any
        // trigger fires.
        delay(POLLING_INTERVAL_MILLIS)

        /*
        keep polling until `pollingEndsAt`, then stop polling and reset the deadline.
         */
        if (OffsetDateTime.now()
                .compareTo(pollingEndsAt) < 0
        ) {
            stateMachine.trigger(StateMachine.Trigger.RetryPolling)
        } else {
            stateMachine.trigger(StateMachine.Trigger.StopPolling)
            // Cleared after StopPolling, so a later RestartPolling → GetPaymentResult opens a new
            // two-minute window.
            pollingEndsAt = null
        }

    }.also {
        // Recorded so stopPolling can cancel this delay.
        waitForNextPollJob = it
    }

    /*
    Flow Control
     */

    fun switchToCardPayment() {
        // Accepted from GetPaymentInfo, HandlePaymentInfo, GenerateQr, GetPaymentResult,
        // WaitNextTrial and StopPoll. Other states throw.
        stateMachine.trigger(StateMachine.Trigger.AbandonPayment)
    }

    fun restartPolling() {
        // Valid only in StopPoll, where the graph returns to GetPaymentResult.
        stateMachine.trigger(StateMachine.Trigger.RestartPolling)
    }

    fun stopPolling() {

        // Cancels only the pending delay. A getPaymentResult coroutine that has already started
        // keeps running and may still fire its trigger.
        waitForNextPollJob?.also {
            it.cancel()
        }

    }

    fun onPaymentAbandoned() = GlobalScope.launch {
        // Cancelling the wait means no RetryPolling or StopPolling reaches the Abandoned state,
        // which would reject them.
        stopPolling()
    }

    /**
     * Polling is stopped first so no wait job fires RetryPolling into CancellingPayment, which
     * would reject it.
     */
    open fun cancellingPayment() = GlobalScope.launch {

        stopPolling()

        cancelOnlinePayment()

        // Fired once the cancel call returns, whatever the outcome, moving the machine to
        // FinalEnquiry. finalCheckPaymentResult then decides between DisplayResult and Cancelled.
        stateMachine.trigger(StateMachine.Trigger.CancelPaymentSuccess)

    }

    /*
    final check of the payment result, run when entering the `FinalEnquiry` state.
     */
    abstract suspend fun finalCheckPaymentResult()

    /*
    SM
     */

    class StateMachine(logger: Logger) :
        BaseStateMachine<StateMachine.State, StateMachine.Trigger>(logger) {

        // Each state is a singleton object. The name string is what the transition error message
        // and BaseState expose.
        sealed class State(override val name: String) : BaseState {

            object Init : State("Init")

            /*
            happen when the QR code is opened through deep link
             */
            object ReceiveDeepLink : State("ReceiveDeepLink")

            object CheckSafetyNet : State("CheckSafetyNet")

            /*
            happen when the QR code is opened through deep link
             */
            object HandleDeepLink : State("HandleDeepLink")

            object CheckSession : State("CheckSession")

            object PurgeSession : State("PurgeSession")

            object PreparePayment : State("PreparePayment")

            object GetPaymentInfo : State("GetPaymentInfo")

            object HandlePaymentInfo : State("HandlePaymentInfo")

            object GenerateQr : State("GenerateQr")

            object GetPaymentResult : State("GetPaymentResult")

            object WaitNextTrial : State("WaitNextTrial")

            /*
            polling timeout
            */
            object StopPoll : State("StopPoll")

            /*
            display payment result
            */
            object DisplayResult : State("DisplayResult")
            object Dead : State("Dead")
            object Abandoned : State("Abandoned")
            object FinalEnquiry : State("FinalEnquiry")
            object Finish : State("Finish")
            object CancellingPayment : State("CancellingPayment")
            object Cancelled : State("Cancelled")
            object TimedOut : State("TimedOut")

        }

        // Singleton triggers. FinalEnquiry relies on the machine remembering which of them have
        // fired, through hasBeenTriggeredBy.
        sealed class Trigger(override val name: String) : BaseTrigger {

            object Start : Trigger("Start")

            object DeepLinkReceived : Trigger("DeepLinkReceived")

            object DeepLinkHandled : Trigger("DeepLinkHandled")

            object SafetyNetPassed : Trigger("SafetyNetPassed")

            object SafetyNetFailed : Trigger("SafetyNetFailed")

            object SessionVerified : Trigger("SessionVerified")

            object SessionExpired : Trigger("SessionExpired")

            object SessionPurged : Trigger("SessionPurged")

            object PaymentPrepared : Trigger("PaymentPrepared")

            object PaymentInfoReceived : Trigger("PaymentInfoReceived")

            object PaymentInfoHandled : Trigger("PaymentInfoHandled")

            object QrBitmapGenerated : Trigger("QrBitmapGenerated")

            /*
            the payment is done
             */
            object PaymentDone : Trigger("PaymentDone")

            /*
            the payment is not done yet
            */
            object PaymentUndone : Trigger("PaymentUndone")

            object RetryPolling : Trigger("RetryPolling")

            object SkipThisTrial : Trigger("SkipThisTrial")

            object StopPolling : Trigger("StopPolling")

            object RestartPolling : Trigger("RestartPolling")

            object DismissResult : Trigger("DismissResult")

            object CancelPayment : Trigger("CancelPayment")

            object AbandonPayment : Trigger("AbandonPayment")

            object CancelPaymentSuccess : Trigger("CancelPaymentSuccess")

            object Error : Trigger("Error")

            object Timeout : Trigger("Timeout")

            object FinalEnquiryDoneWithSuccess : Trigger("FinalEnquiryDoneWithSuccess")

            object FinalEnquiryDoneWithoutSuccess :
                Trigger("FinalEnquiryDoneWithoutSuccess")

        }

        // Fixed label returned to the base machine for this flow.
        override fun identifier() = "QrDisplayPayment"

    }

    companion object {

        /**
         * Computed as 60 × 2 × 1000 = 120000 ms, the two-minute polling window measured from the
         * first poll.
         */
        private const val POLLING_DURATION_MILLIS = 60 * 2 * 1_000L

        /**
         * Pause between the end of one poll and the start of the next.
         */
        private const val POLLING_INTERVAL_MILLIS = 3_000L

    }

}
