/*
 * Names a state; BaseStateMachine prints it in each transition log line.
 */
package com.brabeto.octopusframework.core.state

interface BaseState {

    val name: String
}
