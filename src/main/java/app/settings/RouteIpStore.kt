/*
 * Keeps one process-wide store that saves and reads a router IP string in the app's private
 * SharedPreferences, named after the package.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences

class RouteIpStore private constructor(context: Context) {

    companion object {
        private var instance: RouteIpStore? = null

        /**
         * Synchronized so concurrent first calls create one instance; only the first call's
         * context is used.
         */
        @Synchronized
        fun getInstance(context: Context): RouteIpStore? {
            if (instance == null) {
                instance = RouteIpStore(context)
            }
            return instance
        }
    }


    private var prefs: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    init {
        if (prefs == null || editor == null) {
            prefs = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            editor = prefs?.edit()
        }
    }

    fun getRouteIp(): String? = prefs?.getString("key_route_ip_address", null)

    /**
     * apply commits in the background, and passing null clears the saved address.
     */
    fun setRouteIp(routeIp: String?) {
        editor?.putString("key_route_ip_address", routeIp)
        editor?.apply()
    }
}
