/*
 * Shows the curtain success screen of SuccessFragment with every data getter returning null, and
 * hides the e-receipt button and the amount text once the view exists. newInstance makes the
 * passed fragment its target under the card operation request code before adding it. The finish
 * button ends the activity with the failed result code and no data.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.utils.FragmentTransactionUtil

import java.math.BigDecimal

class R93SuccessFragment : SuccessFragment() {
    
    companion object {
        /**
         * setTargetFragment links this screen to the given fragment under cardOperationRequestCode
         * before FragmentTransactionUtil adds it with the last flag true.
         */
        fun newInstance(fragmentManager: FragmentManager, fragment: Fragment) {
            val successFragment = R93SuccessFragment().apply {
                setTargetFragment(fragment, Constants.cardOperationRequestCode)
            }
            FragmentTransactionUtil.addfragmentRedirect(fragmentManager, successFragment, R.id.fragment_container, true)
        }
    }
    
    private lateinit var eReceiptButton: View
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onSetupViewModels()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // dialogBackgroundView and curtainAmountTextView come from the superclass and are used
        // after super.onViewCreated, so this lookup must stay after that call.
        eReceiptButton = dialogBackgroundView.findViewById(R.id.button_curtain_reveal)
        
        eReceiptButton.visibility = View.GONE
        curtainAmountTextView.visibility = View.GONE
    }
    
    private fun onSetupViewModels() {
    }
    
    override fun onFinishButtonClick() {
        // The activity result is the failed code with no data Intent.
        requireActivity().setResult(Constants.cardOperationFailedResultCode)
        requireActivity().finish()
    }
    
    override fun shouldShowCurtainView() = true
    
    override fun getOemReferenceNumber(): String? =
        null
    
    override fun getOctopusNumber(): String? =
        null
    
    override fun getPaymentTime(): String? =
        null
    
    override fun getAccountId(): String? =
        null
    
    override fun getAmountDeducted(): BigDecimal? =
        null
    
    override fun getMerchantName(): String? =
        null
    
    override fun getReceiptId(): String? =
        null
    
    override fun getRemainingValue(): BigDecimal? =
        null
    
    override fun getReferenceNumber(): String? =
        null
    
}
