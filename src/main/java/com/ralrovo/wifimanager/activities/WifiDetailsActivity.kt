/*
 * Shows the details of one device passed in by the companion start method as a serializable extra:
 * its name, brand, first IP address and MAC address. Each field has a copy button that puts the
 * field's current text on the clipboard. A banner view is added to the ads holder. The block
 * button opens WebViewActivity only while Wi-Fi is connected, and otherwise shows a short toast
 * asking the user to check the Wi-Fi network.
 */
package com.ralrovo.wifimanager.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.ralrovo.wifimanager.fing.WebViewActivity
import com.microapp.fivegconverter.R
import app.ui.WifiDetailsBinding
import app.wifi.FingDeviceData
import app.settings.NetworkUtils

class WifiDetailsActivity : BaseActivity() {

    private var binding: WifiDetailsBinding? = null

    companion object {
        /**
         * Stores the device under "key_fing_data", the key setupViews reads back, and sets
         * "key_from_fing" to true. A null device is allowed and leaves every field without text.
         */
        fun start(activity: Context, data: FingDeviceData?) {
            val intent = Intent(activity, WifiDetailsActivity::class.java)
            intent.putExtra("key_fing_data", data)
            intent.putExtra("key_from_fing", true)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_details
    }

    override fun initViews() {
    }

    /**
     * Replaces the primary clip with the given plain text under the label "label" and then
     * confirms with a short toast. An empty field copies an empty string.
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Copy Successfully", Toast.LENGTH_SHORT).show()
    }


    /**
     * The binding must be inflated and set as content before setupViews, because setupViews runs
     * only inside binding?.run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WifiDetailsBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        setupViews()
    }

    private fun setupViews() {

        // The cast is to a nullable type, so a missing extra gives null rather than an exception,
        // and the fields below get null text.
        val data = intent.getSerializableExtra("key_fing_data") as FingDeviceData?

        binding?.run {
            toolbar.setNavigationOnClickListener {
                onBackPressed()
            }

            copyDeviceName.setOnClickListener {
                copyToClipboard(deviceName.text.toString())
            }

            copyBrand.setOnClickListener {
                copyToClipboard(brand.text.toString())
            }

            copyIpAddress.setOnClickListener {
                copyToClipboard(ipAddress.text.toString())
            }

            copyMacAddressName.setOnClickListener {
                copyToClipboard(macAddress.text.toString())
            }

            deviceName.text = data?.name
            // Only the first address in the list is shown. A null list or null data leaves the
            // field empty.
            ipAddress.text = data?.ipAddresses?.get(0)
            brand.text = data?.brand
            macAddress.text = data?.macAddress

            adsHolder.addView(getBannerView())

            // The Wi-Fi check runs on each tap, not once at setup, so the result follows the
            // connection state at the time of the tap.
            blockButton.setOnClickListener {
                if (NetworkUtils.isWifiConnected(this@WifiDetailsActivity)) {
                    startActivity(Intent(this@WifiDetailsActivity, WebViewActivity::class.java))
                } else {
                    Toast.makeText(
                        this@WifiDetailsActivity,
                        getString(R.string.please_check_your_wi_fi_network),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }

    }


}
