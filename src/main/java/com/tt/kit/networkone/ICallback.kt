/*
 * Receives a request's data on success, or its code and message.
 */
package com.tt.kit.networkone

interface ICallback {
    fun onSuccess(data: String?)
    fun onFailed(code: String?, msg: String?)
}
