/*
 * Keeps Data entries in insertion order and finds them by name regardless of case. The last entry
 * found is cached in currentData and checked first on the next lookup. addAll, removeAt and
 * removeName clear that cache. The shared gson also lets Data rebuild a collection from a plain
 * list.
 */
package com.tt.kit.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import java.io.Serializable
import java.util.LinkedList
import java.util.Locale

class DataCollection : LinkedList<Data>(), Serializable {
    var currentData: Data? = null
    override fun add(data: Data): Boolean {
        if (this[data.name] != null) {
        }
        return super.add(data)
    }

    /**
     * Same-named entries already here, matched regardless of case, are removed first, so the new
     * ones replace them but land at the end of the list.
     */
    fun addAll(params: DataCollection?): Boolean {
        if (params != null) {
            for (i in params.indices) {
                if (this[params[i].name] != null) {
                    this.remove(this[params[i].name])
                }
            }
        }
        currentData = null
        return super.addAll(params!!)
    }

    // Case-insensitive lookup by name; the match is cached in currentData.
    operator fun get(name: String?): Data? {
        if (name == null) return null
        var res: Data? = null
        if (currentData != null) {
            if (currentData!!.name!!.toUpperCase() == name.toUpperCase(Locale.getDefault())) return currentData
        }
        for (i in this.indices) {
            if (this[i].name!!.toUpperCase() == name.toUpperCase(Locale.getDefault())) {
                res = this[i]
                currentData = this[i]
                break
            }
        }
        return res
    }

    /**
     * Unlike get, the match here is exact and case-sensitive, and only the first match is removed.
     * Breaking right after the removal keeps the for-each iterator from failing. The result is
     * true either way.
     */
    fun removeName(name: String?): Boolean {
        currentData = null
        if (this.size > 0) {
            for (p in this) {
                if (p.name.equals(name)) {
                    this.remove(p)
                    break
                }
            }
        }
        return true
    }

    /**
     * The entries are new Data objects, but each value object is shared with the original.
     */
    fun copy(): DataCollection {
        val temp = DataCollection()
        for (d in this) {
            temp.add(d.copy())
        }
        return temp
    }

    override fun removeAt(index: Int): Data {
        currentData = null
        return super.removeAt(index)
    }

    companion object {
        private const val serialVersionUID = 0L

        // Reads whole numbers back as Long, so a 1 sent between screens reads "1", not "1.0".
        val gson: Gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    }
}
