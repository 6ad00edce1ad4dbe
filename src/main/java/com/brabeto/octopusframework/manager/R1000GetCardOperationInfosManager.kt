/*
 * Variant of the info manager that overrides the timeout interceptor passed to its HTTP client.
 */
package com.brabeto.octopusframework.manager

import com.brabeto.cardoperation.core.http.SetTimeoutInterceptor

class R1000GetCardOperationInfosManager : GetCardOperationInfosManager() {
    override var timeoutInterceptor = SetTimeoutInterceptor(2500, 10 * 1000, 3, true)

}
