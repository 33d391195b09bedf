/*
 * Base activity that forces light mode, runs subclass setup hooks, holds at most one
 * non-cancelable loading dialog and moves DataCollection values between screens. Every navigation
 * and result method stores the DataCollection as JSON under the "data" extra, and getReceiveParam
 * and onActivityResult read that same key back. Both sides of a screen transition must therefore
 * use these helpers. Subclasses override initView, initData and onCreated for setup and getResult
 * to receive results.
 */
package com.tt.kit.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.tt.kit.dialog.TTLoadingDialog
import com.tt.kit.model.DataCollection
import com.tt.kit.utils.ToastHelper

open class TTBaseNoActionBarActivity : AppCompatActivity(),
    IViewController {
    /**
     * 加載框
     */
    var loadingDialog: TTLoadingDialog? = null
    fun toast(text: String) {
        ToastHelper.show(this, text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //关闭暗黑模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // Runs after super.onCreate in the order initView, initData, onCreated, so initData can
        // use whatever initView prepared.
        initView()
        initData()
        onCreated()
    }

    open fun initView() {}
    open fun initData() {}
    open fun onCreated() {}


    /**
     * 头部左侧按钮点击回调
     * 关闭当前页面
     */
    fun leftButtonOnClick() {
        finish()
    }

    fun rightButton1OnClick() {}
    fun rightButton2OnClick() {}
    fun showProgeassDialog() {
        // A dialog is created only when none is held; a second call while one is showing does
        // nothing.
        if (loadingDialog == null) {
            loadingDialog = TTLoadingDialog(this)
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.show()
        }
    }

    fun showProgeassDialog(text: String) {
        if (loadingDialog == null) {
            loadingDialog = TTLoadingDialog(this)
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.show()
            // setText must follow show() because TTLoadingDialog inflates its view there; if a
            // dialog was already held, the new text is never applied.
            loadingDialog!!.setText(text)
        }
    }

    fun hiddenProgeassDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.cancel()
        }
        // Clearing the field even when nothing was held lets the next show call build a fresh
        // dialog.
        loadingDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        hiddenProgeassDialog()
    }

    override fun onResume() {
        super.onResume()
        Log.e("onResume", "onResume")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun toActivity(clazz: Class<*>, params: DataCollection) {
        val intent = Intent()
        intent.setClass(this, clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivity(intent)
    }

    /**
     * 在新任务中打开页面并清空原任务栈
     */
    override fun toActivityNewTaskClear(clazz: Class<*>, params: DataCollection) {
        val intent = Intent().apply {
            setClass(this@TTBaseNoActionBarActivity, clazz)
            putExtra("data", Gson().toJson(params))
            // CLEAR_TASK together with NEW_TASK removes the existing activities in the task, so
            // the target becomes the root and Back does not return here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    override fun toActivityForResult(clazz: Class<*>, params: DataCollection, requestCode: Int) {
        val intent = Intent()
        intent.setClass(this, clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivityForResult(intent, requestCode)
    }

    override fun getReceiveParam(): DataCollection {
        val params = intent?.extras?.getString("data")
        // A missing intent, missing extras or an empty string yields a new empty DataCollection
        // instead of null.
        if (TextUtils.isEmpty(params)) return DataCollection()
        return DataCollection.gson.fromJson(params, DataCollection::class.java)
    }

    override fun getResult(data: DataCollection, resultCode: Int) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A result without "data" still reaches getResult with an empty DataCollection; if parsing
        // throws, the error is printed and getResult is not called.
        try {
            val result = intent?.extras?.getString("data")
            if (TextUtils.isEmpty(result)) {
                getResult(DataCollection(), resultCode)
            } else {
                getResult(DataCollection.gson.fromJson(result, DataCollection::class.java), resultCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun finish(data: DataCollection, resultCode: Int) {
        val intent = Intent().apply {
            // Packs data under the same key as toActivity so the caller's onActivityResult can
            // parse it, then closes this screen.
            putExtra("data", Gson().toJson(data))
        }
        setResult(resultCode, intent)
        finish()
    }


}
