/*
 * Base fragment that implements IViewController on top of its host activity. Screens exchange a
 * DataCollection serialized by Gson as JSON under the "data" intent extra: the toActivity variants
 * write it, getReceiveParam reads the host activity's incoming copy, and onActivityResult parses a
 * returned copy into getResult. The onCreated, initData and initView hooks run in that order on
 * the first onStart only, guarded by isFirst. A single nullable loadingDialog field tracks the
 * progress dialog, and onDestroy closes it.
 */
package com.elnotec.shadowsocks.ui.frg

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.tt.kit.base.IViewController
import com.tt.kit.dialog.TTLoadingDialog
import com.tt.kit.model.DataCollection
import com.tt.kit.utils.TTLog
import com.tt.kit.utils.ToastHelper

open class TTBaseFragment : Fragment(), IViewController {


    /**
     * Non-null exactly while a dialog made by showProgeassDialog is held; hiddenProgeassDialog
     * resets it.
     */
    var loadingDialog: TTLoadingDialog? = null
    /**
     * Cleared after the first onStart so later starts, such as returning from another screen, do
     * not rerun the setup hooks.
     */
    var isFirst = true;
    fun toast(text: String) {
        ToastHelper.show(activity!!, text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

    fun showProgeassDialog() {
        // Only one dialog at a time: a call while one is held does nothing.
        if (loadingDialog == null) {
            loadingDialog = TTLoadingDialog(requireActivity())
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        }
    }

    /**
     * With a dialog already held the new text is not applied, so calling with "A" then "B" keeps
     * "A" on screen.
     */
    fun showProgeassDialog(text: String) {
        if (loadingDialog == null) {
            loadingDialog = TTLoadingDialog(requireActivity())
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
            loadingDialog?.setText(text)
        }
    }

    fun hiddenProgeassDialog() {
        if (loadingDialog != null) {
            loadingDialog?.cancel()
        }
        // Reset even when nothing was held, so the next show always builds a fresh dialog.
        loadingDialog = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a still-open dialog so it does not outlive the fragment.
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
        if (isFirst) {
            onCreated()
            initData()
            initView()
            isFirst = false
        }

        TTLog.e("onStart", "onStart")
    }

    override fun toActivity(clazz: Class<*>, params: DataCollection) {
        var intent = Intent()
        intent.setClass(requireActivity(), clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivity(intent)
    }

    override fun toActivityNewTaskClear(clazz: Class<*>, params: DataCollection) {
        var intent = Intent()
        intent.setClass(activity!!, clazz)
        intent.putExtra("data", Gson().toJson(params))
        // NEW_TASK with CLEAR_TASK removes every activity in the target task, so the started
        // screen becomes its only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun toActivityForResult(clazz: Class<*>, params: DataCollection, requestCode: Int) {
        var intent = Intent()
        intent.setClass(requireActivity(), clazz)
        intent.putExtra("data", Gson().toJson(params))
        startActivityForResult(intent, requestCode)
    }

    override fun getReceiveParam(): DataCollection {
        var data = activity?.intent?.getStringExtra("data")
        // A missing or empty extra yields an empty collection rather than null.
        if (TextUtils.isEmpty(data)) {
            return DataCollection()
        }
        return DataCollection.gson.fromJson(data, DataCollection::class.java)
    }

    override fun getResult(data: DataCollection, resultCode: Int) { }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result, including a cancelled one with no data, reaches getResult; malformed JSON
        // is caught here, and getResult is then skipped.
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
        // The result is set only while attached, and the whole host activity is finished, not just
        // this fragment.
        if(activity != null) {
            var intent = Intent()
            intent.putExtra("data", Gson().toJson(data))
            activity!!.setResult(resultCode, intent)
        }
        getActivity()?.finish()
    }
}
