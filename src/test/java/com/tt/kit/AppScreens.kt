/*
 * Each subclass appends hook names to its calls list, so tests can check which hooks ran and in
 * what order. AppActivity also keeps the result its base delivers, and it supplies the container
 * with id 1 that fragments are added to.
 */
package com.tt.kit

import android.os.Bundle
import android.widget.FrameLayout
import com.elnotec.shadowsocks.ui.frg.TTBaseFragment
import com.tt.kit.base.TTBaseActivity
import com.tt.kit.base.TTBaseNoActionBarActivity
import com.tt.kit.dialog.TTBottomSheetDialogFragment
import com.tt.kit.model.DataCollection

// The app's side: screens that subclass the library's bases under the app's AppCompat theme.

class AppActivity : TTBaseActivity() {
    /**
     * Hook names in the order they ran; the button hooks append after the three lifecycle entries.
     */
    val calls = mutableListOf<String>()
    /**
     * Null until the base hands a result to getResult.
     */
    var result: Pair<DataCollection, Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme comes before super.onCreate so the base's setup runs under an AppCompat theme
        // with an action bar.
        setTheme(R.style.Theme_AppCompat_Light_DarkActionBar)
        super.onCreate(savedInstanceState)
        // Container 1 is where tests add fragments with add(1, fragment).
        setContentView(FrameLayout(this).apply { id = 1 })
    }

    /**
     * Each override calls super first so the base's own hook work still runs; the title set here
     * is the one tests expect.
     */
    override fun onCreated() { super.onCreated(); calls += "onCreated"; setTitleText("Home") }
    override fun initData() { super.initData(); calls += "initData" }
    override fun initView() { super.initView(); calls += "initView" }
    override fun rightButton1OnClick() { super.rightButton1OnClick(); calls += "right1" }
    override fun rightButton2OnClick() { super.rightButton2OnClick(); calls += "right2" }
    override fun getResult(data: DataCollection, resultCode: Int) { result = data to resultCode }
}

class PlainActivity : TTBaseNoActionBarActivity() {
    val calls = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }

    /**
     * No super calls here; the tests expect this base to run initView, initData, then onCreated.
     */
    override fun initView() { calls += "initView" }
    override fun initData() { calls += "initData" }
    override fun onCreated() { calls += "onCreated" }
}

class AppFragment : TTBaseFragment() {
    val calls = mutableListOf<String>()

    override fun onCreated() { super.onCreated(); calls += "onCreated" }
    override fun initData() { super.initData(); calls += "initData" }
    override fun initView() { super.initView(); calls += "initView" }
}

class AppSheet : TTBottomSheetDialogFragment() {
    val calls = mutableListOf<String>()

    override fun onCreated() { calls += "onCreated" }
    override fun initData() { calls += "initData" }
    override fun initView() { calls += "initView" }
}
