package extensions

import android.view.View

fun View.show2() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}
