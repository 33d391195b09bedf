/*
 * Reads values from the context's current theme by attribute id: colours, dimensions, booleans,
 * strings, integers and resource ids. Single-value lookups go through resolveAttribute with
 * references followed, while booleans and integers use a one-entry styled attribute array that is
 * recycled afterwards.
 */
package com.tt.kit.utils

import android.content.Context
import android.util.TypedValue

class AttrHelper(context: Context) {
    private val context: Context = context

    /**
     * 获取颜色值
     */
    fun getColor(attrResId: Int): Int {
        val outValue = TypedValue()
        // Passing true follows references, so an attribute pointing at a colour resource yields
        // the final colour value.
        context.theme.resolveAttribute(
            attrResId,
            outValue,
            true
        )
        // An attribute the theme does not define leaves data at 0, which reads as fully
        // transparent.
        return outValue.data
    }

    /**
     * 获取配置的尺寸 单位 px
     */
    fun getDimension(attrResId: Int): Float {
        val outValue = TypedValue()
        context.theme.resolveAttribute(
            attrResId,
            outValue,
            true
        )
        // Dimension units such as dp or sp are converted to pixels using the display's metrics.
        return outValue.getDimension(context.resources.displayMetrics)
    }

    /**
     * 获取配置的尺寸 单位 dp
     */
    fun getDimensionInDp(attrResId: Int): Float {
        val dimension = getDimension(attrResId)
        // For example, 48px at density 3.0 gives 16dp.
        return dimension / context.resources.displayMetrics.density
    }

    /**
     * 获取配置的Boolean值
     */
    fun getBoolean(attrResId: Int): Boolean {
        // The TypedArray must be recycled after reading; false is returned when the attribute is
        // absent.
        val a = context.theme.obtainStyledAttributes(intArrayOf(attrResId))
        val value = a.getBoolean(0, false)
        a.recycle()
        return value
    }

    /**
     * 获取配置的字符串值
     */
    fun getString(attrResId: Int): String? {
        val tv = TypedValue()
        context.theme.resolveAttribute(attrResId, tv, true)
        // Returns null when the attribute does not resolve to a string.
        return tv.string?.toString()
    }

    /**
     * 获取配置的整型值
     */
    fun getInt(attrResId: Int): Int {
        val a = context.theme.obtainStyledAttributes(intArrayOf(attrResId))
        val value = a.getInt(0, 0)
        a.recycle()
        return value
    }

    /**
     * 获取配置的资源id值
     */
    fun getResourceId(attrResId: Int): Int {
        val a = TypedValue()
        context.theme.resolveAttribute(attrResId, a, true)
        return a.resourceId
    }
}
