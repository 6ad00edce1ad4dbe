/*
 * Hosts the enquiry flow on top of NfcActivity, which prepares NFC for the Enquiry transaction
 * type. onCreate inflates the shared base layout and, only on a fresh start, calls setupActivity
 * and then setupFragment to attach EnquiryCardFragment with the launch extras. Both setup methods
 * are open so subclasses can swap the fragment.
 */
package com.brabeto.octopusframework.ui.cardoperation.activity

import android.os.Bundle
import com.alratec.apptypeinterface.TransactionType
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.ui.cardoperation.fragment.EnquiryCardFragment
import com.brabeto.utilities.util.LogUtil

open class EnquiryCardActivity : NfcActivity() {
    override val transactionType: TransactionType
        get() = TransactionType.Enquiry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d("EnquiryCardActivity onCreate")
        setContentView(R.layout.base_layout)
        // On restore the fragment manager brings back the existing fragment, so setup is skipped
        // to avoid adding a second one.
        if (savedInstanceState == null) {
            setupActivity()
        }
    }

    protected open fun setupActivity() {
        setupFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d("EnquiryCardActivity onDestroy")
    }

    protected open fun setupFragment() {
        LogUtil.d("EnquiryCardActivity setupFragment")
        EnquiryCardFragment.newInstance(supportFragmentManager, intent!!.extras)
    }
}
