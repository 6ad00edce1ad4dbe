/*
 * Shows IncompleteFragment in the base layout. Unlike the card activities, it extends
 * AppCompatActivity directly and does no NFC handling. Callers build its launch Intent with
 * createIntent, and onCreate passes those extras to the fragment unchanged.
 */
package com.brabeto.octopusframework.ui.cardoperation.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brabeto.cardoperation.core.controller.CardOpFramework
import com.brabeto.octopusframework.R
import com.brabeto.octopusframework.constants.Constants
import com.brabeto.octopusframework.ui.cardoperation.fragment.IncompleteFragment

class IncompleteActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_layout)
        IncompleteFragment.newInstance(supportFragmentManager, intent!!.extras)
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, applicationType: CardOpFramework.ApplicationType, hasSuccessScreen: Boolean, oosType: Int, hasStartAppLoading: Boolean): Intent = Intent(context, IncompleteActivity::class.java).apply {
            putExtra(Constants.APPLICATION_TYPE, applicationType.name)
            putExtra(Constants.SDK_VERSION, "")
            putExtra(Constants.HAS_SUCCESS_SCREEN, hasSuccessScreen)
            putExtra(Constants.HAS_START_APP_LOADING, hasStartAppLoading)
            putExtra(Constants.OOS_TYPE, oosType)
        }
    }
}
