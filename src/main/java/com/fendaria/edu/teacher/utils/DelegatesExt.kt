/*
 * Builds String property delegates backed by the "teacher" store from SPUtil. A class can declare
 * a field with by preference(...), and each read or write then goes to that store under the given
 * name.
 */
package com.fendaria.edu.teacher.utils

import android.content.Context
import com.calranor.vc_core.util.SPUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DelegatesExt {
    /**
     * A property kept under [name] in the "teacher" preferences; reads give [default] until set.
     */
    fun preference(context: Context, name: String, default: String): ReadWriteProperty<Any?, String> =
            object : ReadWriteProperty<Any?, String> {
                private val sp = SPUtil.getInstance("teacher", context)

                // A null from read is also replaced by default, so this getter never returns null.
                override fun getValue(thisRef: Any?, property: KProperty<*>): String = sp.read(name, default) ?: default

                override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) = sp.write(name, value)
            }
}
