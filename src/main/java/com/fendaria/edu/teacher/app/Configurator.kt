/*
 * Holds app-wide settings in one static map keyed by ConfigKeys, reached through a lazily created
 * single instance. Values go in through withApiHost or directly through getConfigs, and
 * getConfiguration refuses every read until configure has marked the map ready.
 */
package com.fendaria.edu.teacher.app

class Configurator private constructor() {

    enum class ConfigKeys{
        CONFIG_READY,
        BASE_URL,
        APPCONTEXT,
    }
    init {
        // This runs once, when Holder first creates the instance, so reads fail until configure is
        // called.
        CONFIGS[ConfigKeys.CONFIG_READY] = false
    }
    fun configure(){
        CONFIGS[ConfigKeys.CONFIG_READY] = true
    }
    fun withApiHost(host:String):Configurator{
        CONFIGS[ConfigKeys.BASE_URL] = host
        return this
    }

    private fun checkConfiguration(){
        val isReady:Boolean = CONFIGS!![ConfigKeys.CONFIG_READY] as Boolean
        if (!isReady)
            throw RuntimeException("Configuration is not ready,call configure")

    }
    @Suppress("UNCHECKED_CAST")
    fun <T> getConfiguration(key: Any):T {
        checkConfiguration()
        // A key that was never stored throws here instead of being cast from null.
        if (CONFIGS!![key] == null)
            throw NullPointerException("$key IS NULL")
        return CONFIGS!![key] as T

    }
    companion object{
       private val CONFIGS :HashMap<Any,Any> = HashMap<Any,Any>()
       fun getInstance() =Holder.instance
    }

    private object Holder{
        val instance = Configurator()
    }

    fun getConfigs(): HashMap<Any, Any> {
        return CONFIGS
    }
}
