/*
 * Supplies the start state and the transition function that a BaseStateMachine consults.
 */
package com.brabeto.octopusframework.core.state

interface StateMachineGraph<S : BaseState, T : BaseTrigger> {

    fun initialState(): S

    fun resolveNextState(currentState: S, trigger: T): S
}
