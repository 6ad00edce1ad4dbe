/*
 * Keeps enquiry screen values in a ViewModel so they outlive the fragment's recreation. The fields
 * are plain mutable properties with no logic or observers.
 */
package com.brabeto.octopusframework.ui.cardoperation.retain

import androidx.lifecycle.ViewModel

import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.R

class EnquiryFragmentViewModel : ViewModel() {

    lateinit var applicationType: CardOpFramework.ApplicationType

    var r1Code: String = ""
    var r47Code: String = ""
    /**
     * A string resource ID, not text.
     */
    var rOtherCode: Int = R.string.r_enquiry_code_other
    var omaConfig: String = ""
    var key: String = ""

    var sdkVersion: String = ""

    var deviceId: String? = ""
    var mposHmac: String? = ""
    var spid: String? = ""
    var timeStamp: String? = ""

}
