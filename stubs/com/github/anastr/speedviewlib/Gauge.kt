/* Stand-in for SpeedView's gauge type (the library is not served here): a plain view. */
package com.github.anastr.speedviewlib

import android.content.Context
import android.view.View

abstract class Gauge(context: Context) : View(context)
