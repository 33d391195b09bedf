/*
 * Contract shared by the base activity and fragment for opening screens with a DataCollection
 * payload, reading the incoming payload, receiving a returned result and finishing with one.
 */
package com.tt.kit.base

import com.tt.kit.model.DataCollection

interface IViewController {
    // 跳转activity
    fun toActivity(clazz: Class<*>, params: DataCollection)
    // 跳转activity
    fun toActivityNewTaskClear(clazz: Class<*>, params: DataCollection)
    // 跳转activity
    fun toActivityForResult(clazz: Class<*>, params: DataCollection, requestCode : Int)
    // 获取其他activity传来的数据
    fun getReceiveParam() : DataCollection
    // 获取返回的数据
    fun getResult(data : DataCollection, resultCode : Int)
    //结束并返回数据
    fun finish(data: DataCollection, resultCode: Int)
}
