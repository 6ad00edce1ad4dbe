/*
 * Variant of GetCardOperationInfosManager that swaps in its own timeout interceptor with fixed
 * settings.
 */
package com.brabeto.octopusframework.manager

import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor

class CancelRequestGetCardOperationInfosManager() : GetCardOperationInfosManager() {
    override var timeoutInterceptor: SetTimeoutInterceptor =
        SetTimeoutInterceptor(2500, 10000, 3, true)
}
