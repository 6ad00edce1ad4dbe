/*
 * Subclass of GetCardOperationInfosManager that only replaces its timeoutInterceptor with one
 * built from fixed arguments.
 */
package com.brabeto.octopusframework.manager

import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor

class CheckSuccessGetCardOperationInfosManager : GetCardOperationInfosManager() {

    override var timeoutInterceptor: SetTimeoutInterceptor = SetTimeoutInterceptor(2500, 10000, 3, true)
}
