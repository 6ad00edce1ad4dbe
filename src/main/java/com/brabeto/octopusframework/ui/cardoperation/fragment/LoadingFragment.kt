/*
 * Keeps one ProgressDialog whose message, visibility and cancelable flag follow three LiveData
 * fields of a LoadingFragmentViewModel, so subclasses drive the dialog through the view model
 * instead of touching it directly. onCreate builds the dialog and reads the strings before it
 * attaches the observers, so any observer call, which can come as soon as the fragment starts,
 * finds them set. showLoadingDialog posts all three values, the poll methods change only the
 * message, and onDestroy dismisses the dialog.
 */
package com.brabeto.octopusframework.ui.cardoperation.fragment

import android.app.ProgressDialog
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.ui.cardoperation.retain.LoadingFragmentViewModel

open class LoadingFragment : Fragment() {
    
    /**
     * Message texts read from resources in onCreate; they are lateinit, so calling the show or
     * poll methods before onCreate throws.
     */
    private lateinit var loadingText: String
    private lateinit var pollConnectedText: String
    private lateinit var pollDisconnectedText: String
    
    // View model
    private lateinit var fragmentViewModel: LoadingFragmentViewModel
    
    private var orig = -1
    
    // Dialogs
    private lateinit var progressDialog: ProgressDialog
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The view model is scoped to this fragment, so the dialog's message, visibility and
        // cancelable values survive a configuration change and the new dialog is brought back to
        // the same state.
        fragmentViewModel = ViewModelProviders.of(this).get(LoadingFragmentViewModel::class
                .java)
        setupProgressDialog()
    
        pollConnectedText = getString(R.string.enquiry_nfc_reading)
        pollDisconnectedText = getString(R.string.enquiry_nfc_disconnected)
        loadingText = getString(R.string.loading)
        
        setupObservers()
    }
    
    private fun setupProgressDialog() {
        // requireActivity throws if the fragment is not attached yet; the message starts as the
        // loading text until the message LiveData delivers a value.
        progressDialog = ProgressDialog(requireActivity(), R.style.Theme_Dialog).apply {
            setMessage(getString(R.string.loading))
        }
    }
    
    private fun setupObservers() {
        // All three observers ignore null, so a LiveData that was never set leaves the dialog
        // unchanged.
        fragmentViewModel.loadingDialogMessage.observe(this, Observer {
            if (it == null)
                return@Observer
            progressDialog.setMessage(it)
        })
        fragmentViewModel.loadingDialogShowing.observe(this, Observer {
            if (it == null)
                return@Observer
            if (it) progressDialog.show() else progressDialog.dismiss()
        })
        fragmentViewModel.loadingDialogCancelable.observe(this, Observer {
            if (it == null)
                return@Observer
            progressDialog.setCancelable(it)
        })
    }
    
    /**
     * postValue lets callers use this from any thread; the values reach the observers later on the
     * main thread, and a second post before delivery replaces the first.
     */
    fun showLoadingDialog(cancelable: Boolean) {
        fragmentViewModel.loadingDialogCancelable.postValue(cancelable)
        fragmentViewModel.loadingDialogMessage.postValue(loadingText)
        fragmentViewModel.loadingDialogShowing.postValue(true)
    }
    
    fun dismissLoadingDialog() {
        // Posted like the show, so a show posted just before this call is replaced by this value
        // rather than delivered after it.
        fragmentViewModel.loadingDialogShowing.postValue(false)
    }
    
    /**
     * Uses setValue, so it must run on the main thread, and observers get the new message at once.
     */
    fun pollConnected() {
        fragmentViewModel.loadingDialogMessage.value = pollConnectedText
    }
    
    fun pollDisconnected() {
        fragmentViewModel.loadingDialogMessage.value = pollDisconnectedText
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Dismissed directly, because the LiveData observers stop receiving values once the
        // fragment is destroyed.
        progressDialog.dismiss()
    }
    
}
