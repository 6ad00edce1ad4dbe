/*
 * Holds the base request code for location permission requests.
 */
package com.brabeto.octopusframework.ui.cardoperation.activity

const val LOCATION_BASE_REQUESTCODE = 1010
