package com.brabeto.octopusframework.ui.cardoperation.fragment

/**
 * Payment timeout, in whatever unit its users read it as.
 */
const val DEFAULT_PAYMENT_TIMEOUT = 300L
