/*
 * Bottom sheet fragment with the same loading-dialog, navigation and JSON "data" result helpers as
 * the base activity, but routed through the host activity. Setup hooks run from onStart rather
 * than onCreate, once per instance and in the order onCreated, initData, initView. getReceiveParam
 * reads the host activity's intent. finish(data, resultCode) sets the result on the host activity
 * and closes it, not only this sheet.
 */
package com.tt.kit.dialog

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.tt.kit.base.IViewController
import com.tt.kit.model.DataCollection
import com.tt.kit.utils.TTLog

open class TTBottomSheetDialogFragment : BottomSheetDialogFragment(), IViewController {
    /**
     * 加載框
     */
    var loadingDialog: TTLoadingDialog? = null
    fun toast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    open fun initView() {}
    open fun initData() {}
    open fun onCreated() {}
    fun showProgeassDialog() {
        if (loadingDialog == null) {
            // requireActivity throws if the fragment is not attached, so the dialog can only be
            // shown while it is.
            loadingDialog = TTLoadingDialog(requireActivity())
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        }
    }

    fun showProgeassDialog(text: String) {
        if (loadingDialog == null) {
            loadingDialog = TTLoadingDialog(requireActivity())
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
            // Text is set after show() because TTLoadingDialog creates its view there; an
            // already-held dialog keeps its old text.
            loadingDialog?.setText(text)
        }
    }

    fun hiddenProgeassDialog() {
        if (loadingDialog != null) {
            loadingDialog?.cancel()
        }
        loadingDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a still-open dialog so it does not outlive the fragment.
        hiddenProgeassDialog()
    }

    override fun toActivity(clazz: Class<*>, params: DataCollection) {
        val intent = Intent()
        intent.setClass(requireActivity(), clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivity(intent)
    }

    /**
     * 在新任务中打开页面并清空原任务栈
     */
    override fun toActivityNewTaskClear(clazz: Class<*>, params: DataCollection) {
        val intent = Intent().apply {
            // activity!! throws NullPointerException if the fragment is detached.
            setClass(activity!!, clazz)
            putExtra("data", Gson().toJson(params))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    override fun toActivityForResult(clazz: Class<*>, params: DataCollection, requestCode: Int) {
        val intent = Intent()
        intent.setClass(requireActivity(), clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivityForResult(intent, requestCode)
    }

    override fun getReceiveParam(): DataCollection {
        // Reads the host activity's launch intent, not fragment arguments; missing or empty data
        // gives an empty DataCollection.
        val params = activity?.intent?.getStringExtra("data")
        if (TextUtils.isEmpty(params)) return DataCollection()
        return DataCollection.gson.fromJson(params, DataCollection::class.java)
    }

    override fun getResult(data: DataCollection, resultCode: Int) {}
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Same handling as the activity: empty data gives an empty DataCollection, and a parse
        // failure is printed and skips getResult.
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
        // If the fragment is detached, no result is set and nothing is finished.
        activity?.let {
            val intent = Intent().apply {
                putExtra("data", Gson().toJson(data))
            }
            it.setResult(resultCode, intent)
        }
        activity?.finish()
    }


    /**
     * onStart fires each time the sheet becomes visible again, so this flag limits the setup hooks
     * to the first start of this instance.
     */
    var isFirst = true

    override fun onStart() {
        super.onStart()
        if (isFirst) {
            onCreated()
            initData()
            initView()
            isFirst = false
        }
        TTLog.e("onStart", "onStart")
    }


}
