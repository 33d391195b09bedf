/*
 * Drives the library's screen bases through the app subclasses under Robolectric. It checks hook
 * order, action bar content and buttons, and DataCollection passed between activities through
 * intents. It also checks results returned from an activity or a bottom sheet, each base's loading
 * dialog, the plain and bottom dialog styles, and toasts. Activities are built with setup(), so
 * they are created, started and resumed before any assertion. Work posted to the main looper runs
 * only when the looper is idled.
 */
package com.tt.kit

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.tt.kit.dialog.TTBaseDialog
import com.tt.kit.dialog.TTBaseDialogBottom
import com.tt.kit.model.Data
import com.tt.kit.model.DataCollection
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * A started intent, when given, becomes the activity's intent so it receives that intent's
     * extras.
     */
    private fun open(intent: Intent? = null) = Robolectric.buildActivity(AppActivity::class.java, intent).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun collection(vararg pairs: Pair<String, String>) = DataCollection().apply { pairs.forEach { add(Data(it.first, it.second)) } }

    /**
     * Idling finishes the sheet's fragment transaction and dialog show before the sheet is
     * returned.
     */
    private fun sheetIn(activity: AppActivity) = AppSheet().also { it.show(activity.supportFragmentManager, "sheet"); idle() }

    // Starts a screen for a result, finishes it through `finish`, and hands its result back, as the system does.
    private fun resultOf(finish: (AppActivity) -> Unit): Pair<DataCollection, Int> {
        val caller = open()
        // Robolectric records the launch with its extras and request code 3 instead of starting
        // anything.
        caller.toActivityForResult(AppActivity::class.java, collection("q" to "1"), 3)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(3, started.requestCode)
        // The callee is built from the recorded intent, as the system would start it.
        val callee = open(started.intent)
        finish(callee)
        assertTrue(callee.isFinishing)
        // Robolectric doesn't route results back by itself, so the callee's result code and intent
        // go to the caller by hand; the caller's base passes them on to getResult.
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
        return caller.result!!
    }

    @Test
    fun actionBarScreenShowsItsBarAndTitle() {
        val activity = open()
        val helper = activity.acitonBarHelper!!
        // The action-bar base runs onCreated, then initData, then initView.
        assertEquals(listOf("onCreated", "initData", "initView"), activity.calls)
        // The helper's view is installed as the support action bar's custom view.
        assertSame(helper.actionBarView, activity.supportActionBar!!.customView)
        assertEquals("Home", helper.textTitle!!.text.toString())
        assertEquals(activity.getColor(R.color.black), helper.textTitle!!.currentTextColor)
        assertEquals(activity.getColor(R.color.teal_200), (helper.actionBarView!!.background as ColorDrawable).color)
        activity.setRightText("Save")
        assertEquals("Save", helper.textRight!!.text.toString())
        activity.hideActionBar()
        assertFalse(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun actionBarButtonsCallTheirHooks() {
        val activity = open()
        val helper = activity.acitonBarHelper!!
        helper.btnRightButton1!!.performClick()
        helper.textRight!!.performClick()
        helper.btnRightButton2!!.performClick()
        // drop(3) skips the lifecycle entries; the right text and the first right button both call
        // rightButton1OnClick.
        assertEquals(listOf("right1", "right1", "right2"), activity.calls.drop(3))
        assertFalse(activity.isFinishing)
        // The left button finishes the screen.
        helper.btnLeftButton!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screenWithoutActionBarRunsHooksAndFinishes() {
        val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        // This base runs its hooks in the reverse of the action-bar base's order.
        assertEquals(listOf("initView", "initData", "onCreated"), activity.calls)
        activity.leftButtonOnClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun startedScreenReceivesTheData() {
        val caller = open()
        val sent = collection("id" to "7", "name" to "Ann").apply {
            // Non-string values travel too: the Int 3 reads back as "3" and the boolean as "1".
            add(Data("count", 3))
            add(Data("flag", null).apply { setBooleanValue(true) })
            add(Data("inner", collection("k" to "v")))
        }
        caller.toActivity(PlainActivity::class.java, sent)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(PlainActivity::class.java.name, intent.component!!.className)
        val received = Robolectric.buildActivity(PlainActivity::class.java, intent).setup().get().getReceiveParam()
        // take(4) leaves out the nested entry; the names, text and order survive the intent.
        assertEquals(listOf("id" to "7", "name" to "Ann", "count" to "3", "flag" to "1"), received.take(4).map { it.name to it.stringValue })
        assertEquals(3, received["count"]!!.intValue)
        assertTrue(received["flag"]!!.getBooleanValue())
        assertEquals("v", received["inner"]!!.dataCollectionValue!!["k"]!!.stringValue)
        // An activity started without extras gets an empty collection, not null.
        assertTrue(open().getReceiveParam().isEmpty())

        caller.toActivityNewTaskClear(PlainActivity::class.java, DataCollection())
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking ignores any other flags and checks that both NEW_TASK and CLEAR_TASK are set.
        assertEquals(flags, shadowOf(caller).nextStartedActivity.flags and flags)
    }

    @Test
    fun finishedScreenReturnsItsDataToTheCaller() {
        val (data, code) = resultOf { it.finish(collection("ok" to "yes"), 5) }
        assertEquals("yes", data["ok"]!!.stringValue)
        assertEquals(5, code)
    }

    @Test
    fun bottomSheetResultReachesTheCaller() {
        // The sheet's finish sets the result on its host activity and finishes it, so the caller
        // gets the result as it would from an activity.
        val (data, code) = resultOf { sheetIn(it).finish(collection("picked" to "blue"), 9) }
        assertEquals("blue", data["picked"]!!.stringValue)
        assertEquals(9, code)
    }

    @Test
    fun fragmentRunsHooksOnItsFirstStartAndReadsTheHostIntent() {
        val caller = open()
        caller.toActivity(AppActivity::class.java, collection("k" to "v"))
        val controller = Robolectric.buildActivity(AppActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val fragment = AppFragment()
        // Container 1 comes from AppActivity's content view.
        controller.get().supportFragmentManager.beginTransaction().add(1, fragment).commitNow()
        // The stop/start cycle gives the fragment a second onStart; the hooks still appear once,
        // so they run only on the first start.
        controller.pause().stop().start().resume()
        assertEquals(listOf("onCreated", "initData", "initView"), fragment.calls)
        // The fragment reads its parameters from its host activity's intent.
        assertEquals("v", fragment.getReceiveParam()["k"]!!.stringValue)
    }

    @Test
    fun bottomSheetShowsAndRunsHooksOnce() {
        val sheet = sheetIn(open())
        assertTrue(sheet.dialog!!.isShowing)
        // A second onStart doesn't repeat the hooks.
        sheet.onStart()
        assertEquals(listOf("onCreated", "initData", "initView"), sheet.calls)
    }

    @Test
    fun loadingDialogShowsOnceAndCloses() {
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val activity = controller.get()
        activity.showProgeassDialog("Loading")
        val dialog = activity.loadingDialog!!
        assertTrue(dialog.isShowing)
        assertEquals(90, dialog.view.layoutParams.width)
        assertEquals(90, dialog.view.layoutParams.height)
        assertEquals("Loading", dialog.view.findViewById<TextView>(R.id.text).text.toString())
        val image = dialog.view.findViewById<ImageView>(R.id.image)
        assertEquals(R.mipmap.image_loading, shadowOf(image.drawable).createdFromResId)
        // Advancing the looper clock 250 ms lets the loading animation run, so the image has
        // rotated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        assertNotEquals(0f, image.rotation)

        // Showing again while the dialog is open reuses it.
        activity.showProgeassDialog()
        assertSame(dialog, activity.loadingDialog)
        activity.hiddenProgeassDialog()
        assertFalse(dialog.isShowing)
        // After a hide, the next show builds a new dialog; empty text hides the text view.
        activity.showProgeassDialog("")
        val second = activity.loadingDialog!!
        assertNotSame(dialog, second)
        assertEquals(View.GONE, second.view.findViewById<TextView>(R.id.text).visibility)
        // Destroying the activity dismisses a dialog that is still showing.
        controller.pause().stop().destroy()
        assertFalse(second.isShowing)
    }

    @Test
    fun otherBasesShowAndHideTheLoadingDialog() {
        val host = open()
        val fragment = AppFragment()
        host.supportFragmentManager.beginTransaction().add(1, fragment).commitNow()
        val plain = Robolectric.buildActivity(PlainActivity::class.java).setup().get()
        val sheet = sheetIn(host)
        // Each pair shows the base's dialog with text and returns it, then hides it, so one loop
        // covers every base.
        val bases = listOf(
            { text: String -> plain.showProgeassDialog(text); plain.loadingDialog!! } to { plain.hiddenProgeassDialog() },
            { text: String -> fragment.showProgeassDialog(text); fragment.loadingDialog!! } to { fragment.hiddenProgeassDialog() },
            { text: String -> sheet.showProgeassDialog(text); sheet.loadingDialog!! } to { sheet.hiddenProgeassDialog() },
        )
        for ((show, hide) in bases) {
            val dialog = show("Wait")
            assertTrue(dialog.isShowing)
            assertEquals("Wait", dialog.view.findViewById<TextView>(R.id.text).text.toString())
            hide()
            assertFalse(dialog.isShowing)
        }
    }

    @Test
    fun plainAndBottomDialogsUseTheirStyles() {
        val activity = open()
        val plain = TTBaseDialog(activity).apply { show() }
        val bottom = TTBaseDialogBottom(activity).apply { show() }
        for (dialog in listOf(plain, bottom)) {
            assertTrue(dialog.isShowing)
            assertTrue(dialog.window!!.hasFeature(Window.FEATURE_NO_TITLE))
        }
        // Only the bottom dialog is placed at the bottom and uses the window animation.
        assertEquals(Gravity.BOTTOM, bottom.window!!.attributes.gravity)
        assertEquals(R.style.dialogWindowAnim, bottom.window!!.attributes.windowAnimations)
    }

    @Test
    fun toastOfEachBaseShowsItsText() {
        val activity = open()
        val fragment = AppFragment()
        activity.supportFragmentManager.beginTransaction().add(1, fragment).commitNow()
        // Each lambda shows one toast, and the loop checks the latest toast right after it, so the
        // two lists must stay in the same order.
        val toasts = listOf(
            { activity.toast("activity") },
            { Robolectric.buildActivity(PlainActivity::class.java).setup().get().toast("plain") },
            { fragment.toast("fragment") },
            { sheetIn(activity).toast("sheet") },
        )
        for ((i, text) in listOf("activity", "plain", "fragment", "sheet").withIndex()) {
            toasts[i]()
            assertEquals(text, ShadowToast.getTextOfLatestToast())
        }
    }
}
