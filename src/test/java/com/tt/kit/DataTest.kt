/*
 * Checks how Data parses its stored text into numbers, booleans and nested collections. Checks how
 * DataCollection finds entries by name, merges, removes and copies them. A last test reads theme
 * attributes through AttrHelper on a Robolectric activity.
 */
package com.tt.kit

import com.tt.kit.model.Data
import com.tt.kit.model.DataCollection
import com.tt.kit.utils.AttrHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DataTest {
    /**
     * Adds each given Data in order.
     */
    private fun collection(vararg data: Data) = DataCollection().apply { data.forEach { add(it) } }

    @Test
    fun dataReadsTypedValues() {
        // Grouping commas are dropped before parsing, so "1,234" reads as 1234 and "1,234.5" as
        // 1234.5.
        assertEquals(1234, Data("n", "1,234").intValue)
        assertEquals(1234.5f, Data("n", "1,234.5").floatValue)
        // Text that doesn't parse reads as zero rather than throwing.
        assertEquals(0L, Data("n", "abc").longValue)
        assertEquals(0.0, Data("n", "abc").doubleValue, 0.0)
        assertEquals(1234567L, Data("n", "1,234,567").longValue)
        assertEquals("", Data().value)
        // Reading a boolean ignores the case of true/false and also accepts 1 and 0.
        assertTrue(Data("b", "True").getBooleanValue())
        assertFalse(Data("b", "FALSE").getBooleanValue())
        assertTrue(Data("b", "1").getBooleanValue())
        assertFalse(Data("b", "0").getBooleanValue())
        val flag = Data("b", null).apply { setBooleanValue(true) }
        // setBooleanValue(true) stores the Int 1, and reading it back still gives true.
        assertEquals(1, flag.value)
        assertTrue(flag.getBooleanValue())
    }

    @Test
    fun collectionFindsAddsReplacesRemovesAndCopies() {
        val a = Data("Name", "x")
        val list = collection(a, Data("Name", "y"))
        assertEquals(2, list.size)
        // Lookup by name ignores case and returns the stored instance itself.
        assertSame(a, list["NAME"])
        list.remove(list[1])
        assertNull(list["other"])

        // Typed as nullable, so the call picks DataCollection.addAll over LinkedList's.
        val incoming: DataCollection? = collection(Data("name", "z"), Data("age", "3"))
        // The merge replaces the existing "Name" entry with incoming "name"/"z" and appends "age",
        // as the next assertion shows.
        list.addAll(incoming)
        assertEquals(listOf("name" to "z", "age" to "3"), list.map { it.name to it.stringValue })

        // Unlike the indexed get, removeName matches case exactly: "AGE" removes nothing and the
        // size stays 2.
        list.removeName("AGE")
        assertEquals(2, list.size)
        list.removeName("age")
        assertEquals(listOf("name"), list.map { it.name })

        val copy = list.copy()
        // The copy holds new Data objects with the same names and values.
        assertNotSame(list[0], copy[0])
        assertEquals("z", copy["name"]!!.stringValue)
    }

    @Test
    fun nestedCollectionReadsBack() {
        val inner = collection(Data("k", "v"))
        assertSame(inner, Data("inner", inner).dataCollectionValue)
        // A null value reads back as an empty collection, not null.
        assertTrue(Data("inner", null).dataCollectionValue!!.isEmpty())
    }

    @Test
    fun getForgetsEntriesThatAreGone() {
        // Lookups must follow the list's current contents: after addAll replaces "a" and removeAt
        // drops it, get reflects each change.
        val list = collection(Data("a", "old"))
        assertEquals("old", list["a"]!!.stringValue)
        val incoming: DataCollection? = collection(Data("a", "new"))
        list.addAll(incoming)
        assertEquals("new", list["a"]!!.stringValue)
        list.removeAt(0)
        assertNull(list["a"])
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun attrHelperReadsTheActivityTheme() {
        val activity = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        val attrs = AttrHelper(activity)
        // Both getColor and getInt return the resolved colour integer of colorPrimary.
        assertEquals(activity.getColor(R.color.primary_material_dark), attrs.getColor(R.attr.colorPrimary))
        assertEquals(activity.getColor(R.color.primary_material_dark), attrs.getInt(R.attr.colorPrimary))
        assertEquals(R.color.material_grey_900, attrs.getResourceId(R.attr.colorPrimary))
        // At xhdpi (density 2) the 56dp action bar height gives 112 px, and getDimensionInDp
        // divides back to 56.
        assertEquals(112f, attrs.getDimension(R.attr.actionBarSize))
        assertEquals(56f, attrs.getDimensionInDp(R.attr.actionBarSize))
        assertTrue(attrs.getBoolean(R.attr.windowActionBar))
        assertTrue(attrs.getString(R.attr.homeAsUpIndicator)!!.endsWith(".xml"))
        // getString gives null for an attribute that isn't a string, such as a colour.
        assertNull(attrs.getString(R.attr.colorPrimary))
    }
}
