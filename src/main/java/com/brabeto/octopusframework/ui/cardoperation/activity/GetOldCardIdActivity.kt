/*
 * Attaches GetOldCardIdFragment in the same way the enquiry activity attaches its fragment.
 * onCreate logs the start time, inflates the base layout and, only when not being restored, calls
 * setupActivity and then setupFragment with the launch extras.
 */
package com.brabeto.octopusframework.ui.cardoperation.activity

import android.os.Bundle
import com.alratec.apptypeinterface.TransactionType
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.ui.cardoperation.fragment.GetOldCardIdFragment
import com.brabeto.utilities.util.LogUtil

class GetOldCardIdActivity : NfcActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("system time oncreate=" + System.currentTimeMillis())
        setContentView(R.layout.base_layout)
        if (savedInstanceState == null) {
            setupActivity()
        }
    }

    protected fun setupActivity() {
        setupFragment()
    }

    protected fun setupFragment() {
        GetOldCardIdFragment.newInstance(supportFragmentManager, intent!!.extras)
    }

    /**
     * The base class passes this type to NfcComponent when it sets up card reading.
     */
    override val transactionType: TransactionType
        get() = TransactionType.Enquiry
}
