/*
 * Puts the application context into the shared Configurator and returns it for chaining, as in
 * init(context).withApiHost(host).configure(). Both getters read through getConfiguration, so they
 * throw until configure has run.
 */
package com.fendaria.edu.teacher.app

import android.content.Context

class TeacherCore {
    companion object{
        fun init(context: Context):Configurator{
            // The application context is stored rather than the passed one, written straight into
            // the map without the ready check.
            getConfigurator().getConfigs()[Configurator.ConfigKeys.APPCONTEXT] = context.applicationContext
            return getConfigurator()
        }
        private fun getConfigurator():Configurator{
           return Configurator.getInstance()
        }

        private fun<T> getConfiguration(key:Any):T{
            return getConfigurator().getConfiguration(key)
        }
        fun getApplicationContext(): Context {
            return getConfiguration<Context>(Configurator.ConfigKeys.APPCONTEXT)
        }

        fun getApiHost(): String {
            return getConfiguration<String>(Configurator.ConfigKeys.BASE_URL)
        }
    }
}
