/*
 * Holds the API base URL and maps an action code to its request path, giving an empty string for
 * any code except "demo".
 */
package com.tt.kit.action

object ActionCode {
    const val BASE_URL : String = "http://api.example"

    // 获取业务接口
    fun getUrl(actionCode : String) : String{
        if(actionCode == "demo") return "/sys/dept/list/enterprise"
        return ""
    }
}
