package com.fendaria.edu.teacher.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DelegatesExt {
    /**
     * A property kept under [name] in the "teacher" preferences; reads give [default] until set.
     */
    fun preference(context: Context, name: String, default: String): ReadWriteProperty<Any?, String> =
            Preference(context, name, default)
}

private class Preference(context: Context, private val name: String, private val default: String) :
        ReadWriteProperty<Any?, String> {
    private val prefs = context.getSharedPreferences("teacher", Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String = prefs.getString(name, default) ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        prefs.edit().putString(name, value).apply()
    }
}
