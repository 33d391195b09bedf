/*
 * Receives the outcome of a request: the data, or a failure code and message.
 */
package com.tt.kit.networktwo

/**
 *  @description 数据回调
 */
interface ICallback<T> {

    fun onSuccess(obj: T)

    fun onFailed(code: String, msg: String)

}
