/*
 * Base activity that sets up the action bar, runs subclass setup hooks and implements
 * IViewController for screen navigation. onCreate turns off night mode, builds an AcitonBarHelper
 * whose left and two right button listeners call overridable methods, then runs onCreated,
 * initData and initView in that order. Navigation passes a DataCollection as Gson JSON in the
 * "data" extra, getReceiveParam reads it back from this activity's intent, and onActivityResult
 * hands returned data to getResult. One nullable loadingDialog field holds the progress dialog.
 */
package com.tt.kit.base

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.google.gson.Gson
import com.tt.kit.R
import com.tt.kit.dialog.TTLoadingDialog
import com.tt.kit.model.DataCollection
import com.tt.kit.utils.AcitonBarHelper
import com.tt.kit.utils.ToastHelper

open class TTBaseActivity : AppCompatActivity(), IViewController {

    var acitonBarHelper : AcitonBarHelper? = null

    var loadingDialog : TTLoadingDialog? = null

    fun toast(text : String) {
        ToastHelper.show(this, text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The default night mode is process-wide, so every activity created from this base resets
        // the whole app to the light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // The helper is built before the hooks so subclasses can call setTitleText or
        // hideActionBar from onCreated, initData or initView.
        initActionBar()
        onCreated()
        initData()
        initView()
    }

    @CallSuper
    open fun initView() {

    }
    @CallSuper
    open fun initData() {

    }

    @CallSuper
    open fun onCreated() {

    }

    // 初始化actionbar内容
    fun initActionBar() {
        acitonBarHelper = AcitonBarHelper(this.getSupportActionBar(), this)
        acitonBarHelper?.setBackgroundColor(this.resources.getColor(R.color.teal_200))
        acitonBarHelper?.setTitleColor(this.resources.getColor(R.color.black))

        // Each listener forwards to an open method, so subclasses change click behaviour by
        // overriding it rather than touching the helper.
        acitonBarHelper?.mOnLeftClickListener = (object : View.OnClickListener {
            override fun onClick(v: View?) {
                leftButtonOnClick()
            }

        })
        acitonBarHelper?.mOnRightClickListener = (object : View.OnClickListener{
            override fun onClick(v: View?) {
                rightButton1OnClick()
            }

        })
        acitonBarHelper?.mOnRightClickListener2 = (object : View.OnClickListener{
            override fun onClick(v: View?) {
                rightButton2OnClick()
            }

        })
    }

    // 隐藏actionbar
    open fun hideActionBar() {
        // Does nothing if the helper holds no action bar.
        acitonBarHelper?.actionBar?.hide()
    }

    // 标题文字
    open fun setTitleText(text : String) {
        acitonBarHelper?.setTitleText(text)
    }

    // 标题右边文字
    open fun setRightText(text : String) {
        acitonBarHelper?.setRightText(text)
    }

    // 右边按钮图片
    open fun setRightButton1Image(resource : Int) {
        acitonBarHelper?.setRightButton1Image(resource)
    }

    // 右边第二个按钮图片
    open fun setRightButton2Image(resource : Int) {
        acitonBarHelper?.setRightButton2Image(resource)
    }

    // 点击左边按钮
    @CallSuper
    open fun leftButtonOnClick() {
        // The default acts as back; overrides that call super, as @CallSuper requires, still close
        // the screen.
        finish()
    }

    // 点击右边按钮
    @CallSuper
    open fun rightButton1OnClick() {

    }

    // 点击右边第二个按钮
    @CallSuper
    open fun rightButton2OnClick() {

    }

    // 显示加载dialog
    fun showProgeassDialog() {
        // Only one dialog at a time; a call while one is held neither shows another nor changes
        // anything.
        if(loadingDialog == null) {
            loadingDialog = TTLoadingDialog(this)
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        }
    }

    fun showProgeassDialog(text : String) {
        // The text is set only on a newly created dialog.
        if(loadingDialog == null) {
            loadingDialog = TTLoadingDialog(this)
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
            loadingDialog?.setText(text)
        }
    }

    // 隐藏加载dialog
    fun hiddenProgeassDialog() {
        if(loadingDialog != null)
            loadingDialog?.cancel()
        // Cleared unconditionally so the next show builds a new dialog.
        loadingDialog = null
    }
    override fun onDestroy() {
        super.onDestroy()
        // Closes a held dialog, since it belongs to this activity's window.
        hiddenProgeassDialog()
    }

    override fun onResume() {
        super.onResume()
        Log.e("onResume","onResume")
    }

    override fun onPause() {
        super.onPause()

    }
    override fun onStart() {
        super.onStart()
    }
    override fun toActivity(clazz: Class<*>, params: DataCollection) {
        var intent = Intent()
        intent.setClass(this, clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivity(intent)
    }

    override fun toActivityNewTaskClear(clazz: Class<*>, params: DataCollection) {
        var intent = Intent()
        intent.setClass(this, clazz)
        intent.putExtra("data", Gson().toJson(params))
        // Clears the target task, leaving the started activity as its only entry.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun toActivityForResult(clazz: Class<*>, params: DataCollection, requestCode: Int) {
        var intent = Intent()
        intent.setClass(this, clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivityForResult(intent, requestCode)
    }

    override fun getReceiveParam(): DataCollection {
        var data = intent?.extras?.getString("data")
        // A missing or empty extra gives an empty collection rather than null.
        if (TextUtils.isEmpty(data)) {
            return DataCollection()
        }
        return DataCollection.gson.fromJson(data, DataCollection::class.java)
    }

    override fun getResult(data: DataCollection, resultCode: Int) { }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result, even a cancel without data, calls getResult; a JSON parse failure is caught,
        // and getResult is skipped.
        try {
            var json = data?.extras?.getString("data")
            if(TextUtils.isEmpty(json)) {
                getResult(DataCollection(), resultCode)
            }
            else {
                getResult(DataCollection.gson.fromJson(json, DataCollection::class.java), resultCode)
            }
        }
        catch (e : Exception) {
            e.printStackTrace()
        }
    }

    override fun finish(data: DataCollection, resultCode: Int) {
        var intent = Intent()
        intent.putExtra("data", Gson().toJson(data))
        setResult(resultCode, intent)
        // Resolves to the no-argument Activity.finish, not this overload, so it closes the
        // activity after the result is set.
        finish()
    }
}
