/*
 * Empty marker type that inputs to the cancel-payment call implement.
 */
package com.brabeto.octopusframework.ui.qrdisplay.data.base

interface BaseCancelPaymentParam
