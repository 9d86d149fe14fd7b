/*
 * Logs Firebase analytics events from a Context: logEvent forwards to logEventWithParam, which
 * skips a null event name and cuts longer names to 40 characters.
 */
@file:JvmName("AnalyticsKt")

package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

fun Context.logEvent(eventName: String?) {
    this.logEventWithParam(eventName, null, null)
}

fun Context.logEventWithParam(eventName: String?, paramName: String?, paramValue: String?) {
    if (eventName == null) {
        return
    }

    var newEventName = eventName

    if (newEventName.length > 40) {
        newEventName = newEventName.substring(0, 40)
    }

    var pName = paramName
    // Missing parameters fall back, so logEvent("open") sends key "open" with value "open".
    if (pName == null) pName = newEventName
    var pVal = paramValue
    if (pVal == null) pVal = pName

    val bundle = Bundle()
    bundle.putString(pName, pVal)
    FirebaseAnalytics.getInstance(this)
        .logEvent(newEventName, bundle)
}
