package com.fendaria.edu.teacher.utils

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DelegatesExt {
    /**
     * A property kept under [name] in the "teacher" preferences; reads give [default] until set.
     */
    fun <T> preference(context: Context, name: String, default: T): ReadWriteProperty<Any?, T> =
            Preference(context, name, default)
}

private class Preference<T>(context: Context, private val name: String, private val default: T) :
        ReadWriteProperty<Any?, T> {
    private val prefs = context.getSharedPreferences("teacher", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is String -> prefs.getString(name, default)
        is Int -> prefs.getInt(name, default)
        is Long -> prefs.getLong(name, default)
        is Boolean -> prefs.getBoolean(name, default)
        is Float -> prefs.getFloat(name, default)
        else -> throw IllegalArgumentException("Unsupported preference type")
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        when (value) {
            is String -> editor.putString(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            is Boolean -> editor.putBoolean(name, value)
            is Float -> editor.putFloat(name, value)
            else -> throw IllegalArgumentException("Unsupported preference type")
        }
        editor.apply()
    }
}
