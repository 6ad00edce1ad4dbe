/*
 * Retains loading dialog state across fragment recreation for fragments that observe these fields.
 */
package com.brabeto.octopusframework.ui.cardoperation.retain

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brabeto.octopusframework.manager.SingleLiveEvent

class LoadingFragmentViewModel : ViewModel() {

    val loadingDialogShowing: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * MutableLiveData replays its last message to each new observer.
     */
    val loadingDialogMessage: MutableLiveData<String> = MutableLiveData()

    val loadingDialogCancelable: MutableLiveData<Boolean> = MutableLiveData()

}
