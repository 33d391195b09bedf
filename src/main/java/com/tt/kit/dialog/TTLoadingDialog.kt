/*
 * Loading dialog whose content is a spinning image and an optional text label. Each show()
 * inflates a fresh 90×90 dp layout and starts an endless linear rotation, which onStop cancels.
 * The view, and with it setText, is usable only after show().
 */
package com.tt.kit.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.tt.kit.R
import com.tt.kit.utils.TTUtils

class TTLoadingDialog(context: Context) : Dialog(
    context, R.style.commonDialogStyle
) {
    /**
     * Assigned only in show(); reading it earlier, such as calling setText first, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: View
    private var animator: ObjectAnimator? = null
    override fun create() {
        super.create()
        setCancelable(false)
    }

    fun setText(text: String) {
        val txt_title = view.findViewById<TextView>(R.id.text)
        // An empty string hides the label instead of leaving a blank line.
        if (text.isEmpty()) {
            txt_title.visibility = View.GONE
        } else {
            txt_title.setText(text, TextView.BufferType.NORMAL)
            txt_title.visibility = View.VISIBLE
        }
    }

    override fun show() {
        super.show()
        view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_loading, null)
        val dialogWidth = TTUtils.dpToPx(context, 90).toInt()
        val dialogHeight = TTUtils.dpToPx(context, 90).toInt()
        setContentView(view, ViewGroup.LayoutParams(dialogWidth, dialogHeight))
        val image: ImageView = view.findViewById<ImageView>(R.id.image)
        image.setImageResource(R.mipmap.image_loading)
        val animator = ObjectAnimator.ofFloat(image, "rotation", 0f, 360f)
        this.animator = animator
        animator.setDuration(1000)
        // -1 repeats the animation until the dialog stops: one full turn per second, at a constant
        // speed.
        animator.setRepeatCount(-1)
        animator.setInterpolator(LinearInterpolator())
        animator.start()
    }

    override fun onStop() {
        super.onStop()
        // Stops the endless rotation once the dialog stops, for example after cancel or dismiss.
        animator?.cancel()
    }
}
