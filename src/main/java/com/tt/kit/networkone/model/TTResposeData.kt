/*
 * Holds a response's code, message and result; isList tests the result at runtime, while isTList
 * only checks whether R is exactly List.
 */
package com.tt.kit.networkone.model

/**
 *  @description Describe: 响应的数据
 */
class TTResposeData<T> {

    var code = 0

    var message = ""

    var result: T? = null


    fun isList(): Boolean {
        if (result is List<*>) {
            return true
        }
        return false
    }


    inline fun <reified R> isTList(): Boolean {
        return R::class.java == List::class.java
    }


}
