/*
 * Shows a full-screen prompt dialog whose title, subtitle and icon depend on which page opened it,
 * and reports the user's choice through an InAppPromptListener. show inflates the layout and shows
 * or hides the watch-video row. It then fills in the page-specific text and wires three buttons.
 * Premium reports true and watch video reports false, each passing fromPage and then dismissing
 * the dialog. The cross only dismisses.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.microapp.fivegconverter.R
import listener.InAppPromptListener

object InAppPromptDialog {

    /**
     * Tells the listener the premium option was chosen for fromPage, then closes the dialog.
     */
    private fun onConfirmClick(
        inappPromptListener: InAppPromptListener,
        fromPage: String,
        dialog: Dialog,
        view: View
    ) {
        inappPromptListener.onResult(
            true,
            fromPage
        )
        dialog.dismiss()
    }

    /**
     * Reached from the watch-video button; reports false with the same fromPage before closing.
     */
    private fun onCancelClick(
        inappPromptListener: InAppPromptListener,
        fromPage: String,
        dialog: Dialog,
        view: View
    ) {
        inappPromptListener.onResult(
            false,
            fromPage
        )
        dialog.dismiss()
    }

    /**
     * Closes the dialog without calling the listener, so a cross tap produces no result for the
     * caller.
     */
    private fun onCloseClick(
        dialog: Dialog,
        view: View
    ) {
        dialog.dismiss()
    }

    fun show(
        context: Context,
        watchLayoutVisible: Boolean,
        fromPage: String,
        inappPromptListener: InAppPromptListener
    ) {
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.inapp_bind_prompt)
        // window may be null; when present, it gets a black background and fills the screen in
        // both directions.
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            it.setLayout(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }
        // Back presses and outside touches do not close it, so the user closes it with the buttons
        // wired below.
        dialog.setCancelable(false)

        val title = dialog.findViewById<TextView>(R.id.tv_inapp_title)
        val subTitle = dialog.findViewById<TextView>(R.id.tv_inapp_sub_title)
        val icon = dialog.findViewById<ImageView>(R.id.iv_inapp_prompt_icon)
        val cross = dialog.findViewById<ImageView>(R.id.iv_cross)
        val premium = dialog.findViewById<TextView>(R.id.tv_premium)
        val watch_video = dialog.findViewById<TextView>(R.id.tv_watch_video)
        val watch_layout = dialog.findViewById<RelativeLayout>(R.id.rl_watch_layout)

        // The watch-video row is hidden with GONE, which also frees its space in the layout.
        if (watchLayoutVisible) {
            watch_layout.visibility = View.VISIBLE
        } else {
            watch_layout.visibility = View.GONE
        }

        // A fromPage that matches none of the three NetworkUtils pages keeps the layout's own text
        // and icon.
        if (fromPage == NetworkUtils.CONNECTED_DEVICE_PAGE) {
            title.text = context.getString(R.string.inapp_prompt_connected_device_title)
            subTitle.text = context.getString(R.string.inapp_prompt_connected_device_subtitle)
            icon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_inapp_prompt_connected_device_icon,
                    null
                )
            )
        } else if (fromPage == NetworkUtils.WIFI_PASS_PAGE) {
            title.text = context.getString(R.string.inapp_prompt_wifi_pass_title)
            subTitle.text = context.getString(R.string.inapp_prompt_wifi_pass_subtitle)
            icon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_inapp_prompt_wifi_pass_icon,
                    null
                )
            )
        } else if (fromPage == NetworkUtils.NET_BLOCKER_PAGE) {
            title.text = context.getString(R.string.inapp_prompt_net_title)
            subTitle.text = context.getString(R.string.inapp_prompt_net_subtitle)
            icon.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_inapp_prompt_net_blocker_icon,
                    null
                )
            )
        }

        // Each lambda captures this dialog and fromPage, so a click reports and closes this
        // instance only.
        premium.setOnClickListener { onConfirmClick(inappPromptListener, fromPage, dialog, it) }
        watch_video.setOnClickListener { onCancelClick(inappPromptListener, fromPage, dialog, it) }
        cross.setOnClickListener { onCloseClick(dialog, it) }

        dialog.show()
    }
}
