/*
 * Puts an inflated custom layout into an ActionBar and exposes setters for its title, right-hand
 * text, one left and two right image buttons, and the bar's colours and visibility. The
 * constructor configures the bar to show only the custom view, then init looks up the child views
 * and routes their clicks through this helper. onClick forwards each click to the listener field
 * that callers assign for that view. A null ActionBar is tolerated: the view is still inflated and
 * the setters act on it, but the bar-level calls do nothing.
 */
package com.tt.kit.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import com.tt.kit.R

class AcitonBarHelper : View.OnClickListener {
    var actionBar: ActionBar? = null
    var actionBarView: View? = null
    var btnLeftButton: ImageButton? = null
    var btnRightButton1: ImageButton? = null
    var btnRightButton2: ImageButton? = null
    var textTitle: TextView? = null
    var textRight: TextView? = null
    /**
     * Callers assign these after construction; a null listener means the click is ignored.
     */
    var mOnLeftClickListener: View.OnClickListener? = null
    var mOnRightClickListener: View.OnClickListener? = null
    var mOnRightClickListener2: View.OnClickListener? = null


    constructor(actionBar: ActionBar?, context: Context) {
        this.actionBar = actionBar
        // The throwaway LinearLayout only supplies layout params during inflation; attachToRoot
        // false keeps the view unattached so the ActionBar can take it.
        actionBarView = LayoutInflater.from(context).inflate(R.layout.tt_action_bar, LinearLayout(context), false)
        // MATCH_PARENT in both directions lets the custom view fill the whole bar.
        this.actionBar?.setCustomView(actionBarView, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))
        // Replacing all display options with DISPLAY_SHOW_CUSTOM hides the home icon and the
        // default title.
        this.actionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        this.actionBar?.setElevation(0F)
        this.actionBar?.setDisplayShowHomeEnabled(false)
        this.actionBar?.setDisplayShowTitleEnabled(false)
        this.actionBar?.setDisplayShowCustomEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Once set as the custom view, the layout's parent is the bar's Toolbar when one
            // exists.
            val parent = actionBarView!!.parent
            if (parent != null) {
                val p = parent as Toolbar
                // Zeroing the Toolbar's content insets lets the custom view reach both screen
                // edges instead of starting after the default left inset.
                p.setContentInsetsAbsolute(0, 0)
            }
        }
        // Must run after inflation, since it looks up children of actionBarView.
        this.init()
    }

    fun init() {
        btnLeftButton = actionBarView?.findViewById(R.id.btnLeft)
        btnRightButton1 = actionBarView?.findViewById(R.id.btnRight1)
        btnRightButton2 = actionBarView?.findViewById(R.id.btnRight2)
        textTitle = actionBarView?.findViewById(R.id.textTitle)
        textRight = actionBarView?.findViewById(R.id.btnRightText)

        btnLeftButton?.setOnClickListener(this)
        btnRightButton1?.setOnClickListener(this)
        btnRightButton2?.setOnClickListener(this)
        textRight?.setOnClickListener(this)
    }

    fun setRightText(text: String) {
        textRight?.text = text
    }

    fun setTitleText(text: String) {
        textTitle?.text = text
    }

    fun setLeftButtonImage(resource: Int) {
        btnLeftButton?.setImageResource(resource)
    }

    /**
     * Tints whatever drawable the button currently shows, so call it after setLeftButtonImage; a
     * later image change is not tinted.
     */
    fun setLeftButtonColor(color: Int) {
        if (btnLeftButton != null) {
            val d = btnLeftButton!!.drawable
            DrawableCompat.setTint(d, color);
            btnLeftButton?.setImageDrawable(d)
        }
    }

    fun setTitleColor(color: Int) {
        textTitle?.setTextColor(color)
    }

    fun setTitleSize(size: Float) {
        textTitle?.textSize = size
    }

    /**
     * Any value other than View.VISIBLE, such as INVISIBLE or GONE, hides the whole bar.
     */
    fun setVisibility(visible: Int) {
        if (actionBar != null) {
            if (visible == View.VISIBLE) {
                actionBar?.show()
            } else {
                actionBar?.hide()
            }
        }
    }

    fun setRightButton1Image(resource: Int) {
        btnRightButton1?.setImageResource(resource)
    }

    fun setRightButton1Color(color: Int) {
        if (btnRightButton1 != null) {
            val d = btnRightButton1!!.drawable
            DrawableCompat.setTint(d, color);
            btnRightButton1?.setImageDrawable(d)
        }
    }

    fun setRightButton2Image(resource: Int) {
        btnRightButton2?.setImageResource(resource)
    }

    fun setRightButton2Color(color: Int) {
        if (btnRightButton2 != null) {
            val d = btnRightButton2!!.drawable
            DrawableCompat.setTint(d, color);
            btnRightButton2?.setImageDrawable(d)
        }
    }

    fun setRightTextColor(color: Int) {
        textRight?.setTextColor(color)
    }

    fun setRightTextSize(size: Float) {
        // The size is taken in sp, the default unit of TextView.setTextSize.
        textRight?.setTextSize(size)
    }

    /**
     * The colour is applied to both the bar and the custom view, so no strip of the bar's own
     * background shows around the layout.
     */
    fun setBackgroundColor(backgroundColor: Int) {
        if (actionBar != null) {
            val colorDrawable = ColorDrawable()
            colorDrawable.setColor(backgroundColor)
            actionBar?.setBackgroundDrawable(colorDrawable)
            actionBarView?.background = colorDrawable
            actionBarView?.setBackgroundColor(backgroundColor)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnLeft -> mOnLeftClickListener?.onClick(view);
            // The first right button and the right text share mOnRightClickListener, so one
            // listener serves both.
            R.id.btnRight1 -> mOnRightClickListener?.onClick(view);
            R.id.btnRight2 -> mOnRightClickListener2?.onClick(view);
            R.id.btnRightText -> mOnRightClickListener?.onClick(view);
        }
    }
}
