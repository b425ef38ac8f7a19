/*
 * Stores string, int and boolean values by key in one private SharedPreferences file, behind a
 * single shared instance. The first getInstance call opens the file it names, and later calls
 * return that same object whatever name they pass. Writes are applied asynchronously, and reads
 * come straight from the preferences object.
 */
package com.calranor.vc_core.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

class SPUtil private constructor(name: String, context: Context) {

    private val sp: SharedPreferences

    fun write(key: String, value: String) {
        // Each write takes its own editor and applies only that one change.
        val editor = sp!!.edit()
        editor!!.putString(key, value)
        editor!!.apply()
    }

    fun write(key: String, value: Int) {
        val editor = sp!!.edit()
        editor!!.putInt(key, value)
        editor!!.apply()
    }

    fun write(key: String, value: Boolean) {
        val editor = sp!!.edit()
        editor!!.putBoolean(key, value)
        editor!!.apply()
    }

    fun remove(key: String) {
        val editor = sp!!.edit()
        editor!!.remove(key)
        editor!!.apply()
    }

    fun read(key: String, defaultValue: Int): Int {
        return sp!!.getInt(key, defaultValue!!)
    }

    fun read(key: String, defaultValue: Boolean?): Boolean {
        return sp!!.getBoolean(key, defaultValue!!)
    }

    fun read(key: String, defaultValue: String): String? {
        return sp!!.getString(key, defaultValue)
    }

    /**
     * A missing key reads as an empty string.
     */
    fun read(key: String): String {
        return sp!!.getString(key, "") as String
    }

    //只对调用者提供一个入口，所以将标志置为private
    init {
        // An empty name fails here, before any preferences file is opened.
        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException("Sp Name不能为空")
        }
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    companion object {

        //静态实例对象
        private var instance: SPUtil? = null


        //获取SPUtil对象型实例
        fun getInstance(name: String, comtext: Context): SPUtil {
            // The outer check skips the lock once the instance is built, and the inner one stops
            // two threads that both saw null from each creating an instance.
            if (instance == null) {
                synchronized(SPUtil::class.java) {
                    if (instance == null) {
                        instance = SPUtil(name, comtext)
                    }
                }
            }
            return instance!!
        }
    }

}
