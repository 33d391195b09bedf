/*
 * Holds one named value of any type and reads it back as text, a number, a boolean or a nested
 * DataCollection. A null value reads as an empty string or an empty collection. Number reads drop
 * every comma before parsing. Both copy and clone share the held value object rather than
 * duplicating it.
 */
package com.tt.kit.model

import android.util.Log
import java.io.Serializable
import java.util.Locale

class Data : Cloneable, Serializable {
    var name: String? = null
    private var rawValue: Any? = null
    /**
     * Only the constructor or the value setter can store a collection. When nothing is stored,
     * each read builds a new empty DataCollection that is not kept, so entries added to it are
     * lost.
     */
    var dataCollectionValue: DataCollection? = null
        get() = if (rawValue != null) {
            // A collection read back from JSON between screens is a plain list of maps until read
            // again as a DataCollection.
            rawValue as? DataCollection ?: DataCollection.gson.fromJson(DataCollection.gson.toJsonTree(rawValue), DataCollection::class.java)
        } else {
            DataCollection()
        }
        private set

    constructor()
    constructor(name: String?, value: Any?) {
        this.name = name
        rawValue = value
    }

    /**
     * Assigns through the value setter from rawValue, so a null value stays null in the copy
     * rather than becoming the empty string that value reads return.
     */
    fun copy(): Data {
        val m = Data()
        try {
            m.name = name
            m.value = rawValue
            return m
        } catch (e: Exception) {
            Log.e("copy", e.message!!)
        }
        return m
    }

    var value: Any?
        get() = rawValue ?: ""
        set(value) {
            rawValue = value
        }

    val stringValue: String?
        get() = if (rawValue != null) rawValue.toString() else ""
    /**
     * For example, "1,234" gives 1234. A null or non-numeric value throws NumberFormatException
     * here and in floatValue, while longValue and doubleValue fall back to 0.
     */
    val intValue: Int
        get() {
            return rawValue.toString().replace(",", "").toInt()
        }
    val floatValue: Float
        get() {
            return rawValue.toString().replace(",", "").toFloat()
        }
    val longValue: Long
        get() {
            try {
                return rawValue.toString().replace(",", "").toLong()
            } catch (e: Exception) {
            }
            return 0
        }
    val doubleValue: Double
        get() {
            try {
                return rawValue.toString().replace(",", "").toDouble()
            } catch (e: Exception) {
            }
            return 0.0
        }

    // Accepts "true"/"false" in any case as well as "1"/"0"; anything else is false.
    fun getBooleanValue(): Boolean {
        var b = false
        if (rawValue != null) {
            if (rawValue.toString().toUpperCase(Locale.getDefault()) == "TRUE") b = true
        }
        if (rawValue != null) {
            if (rawValue.toString().toUpperCase(Locale.getDefault()) == "FALSE") b = false
        }
        if (rawValue != null && rawValue.toString() == "1") b = true
        if (rawValue != null && rawValue.toString() == "0") b = false
        return b
    }

    /**
     * Stores 1 or 0, not a Boolean, and getBooleanValue reads both back.
     */
    fun setBooleanValue(value: Boolean) {
        rawValue = if (value) {
            1
        } else {
            0
        }
    }

    public override fun clone(): Any {
        var c: Data? = null
        try {
            c = super.clone() as Data
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }
        return c!!
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
