/*
 * Server reply envelope holding a code, a message and an optional typed result.
 */
package com.tt.kit.networktwo.model

class TTResposeData<T>(
        var code: Int = 0,
        var msg: String = "",
        var result: T? = null,
)
