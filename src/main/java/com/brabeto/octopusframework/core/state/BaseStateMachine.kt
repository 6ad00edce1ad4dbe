/*
 * Tracks the current state of a machine whose transitions come from a pluggable StateMachineGraph,
 * publishing that state through LiveData and recording every trigger in history. setGraph must be
 * called first because it seeds both the LiveData and the history. Until then, trigger does
 * nothing, since the current value is still null. isVia and hasBeenTriggeredBy answer their
 * questions by scanning the history list.
 */
package com.brabeto.octopusframework.core.state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.brabeto.octopusframework.core.log.Logger

abstract class BaseStateMachine<S : BaseState, T : BaseTrigger>(protected val logManager: Logger?) {

    sealed class Record {

        data class Initial<S>(val state: S) : Record()

        data class Step<T, S>(val trigger: T, val state: S) : Record()
    }

    private lateinit var graph: StateMachineGraph<S, T>

    val history: MutableList<Record> = mutableListOf()

    val stateLiveData = MutableLiveData<S>()

    abstract fun identifier(): String

    fun setGraph(graph: StateMachineGraph<S, T>) {
        this.graph = graph
        // setValue updates synchronously, so this must run on the main thread. Calling setGraph
        // again appends another Initial record without clearing the existing history.
        stateLiveData.value = graph.initialState()
        history.add(Record.Initial(graph.initialState()))
    }

    fun observeState(owner: LifecycleOwner, observer: (S) -> Unit) {
        stateLiveData.observe(
            owner,
            Observer { state: S? -> state?.let { observer(it) } }
        )
    }

    fun observeStateForever(observer: (S) -> Unit) {
        stateLiveData.observeForever { state: S? -> state?.let { observer(it) } }
    }

    fun trigger(trigger: T) {

        val currentState = stateLiveData.value ?: return
        val nextState = graph.resolveNextState(currentState, trigger)

        // postValue delivers later on the main thread, so stateLiveData.value may still hold the
        // old state right after this call.
        if (nextState != currentState) {
            // If the state is set to the same, the observer will not be triggered
            stateLiveData.postValue(nextState)
        }

        // A step is recorded even when the graph returns the same state, so hasBeenTriggeredBy
        // also sees triggers that changed nothing.
        history.add(Record.Step(trigger, nextState))
        logManager?.d("${identifier()}: ${currentState.name} -> (${trigger.name}) -> ${nextState.name}")
    }

    fun isVia(state: S): Boolean {

        val hasPassedInitialState = history.filterIsInstance<Record.Initial<S>>()
            .map { it.state }
            .contains(state)

        val hasStepped = history.filterIsInstance<Record.Step<T, S>>()
            .map { it.state }
            .contains(state)

        return hasPassedInitialState || hasStepped
    }

    fun hasBeenTriggeredBy(trigger: T): Boolean {

        return history.filterIsInstance<Record.Step<T, S>>()
            .map { it.trigger }
            .contains(trigger)
    }
}
