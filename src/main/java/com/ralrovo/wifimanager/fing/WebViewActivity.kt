package com.ralrovo.wifimanager.fing

import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import ads.AdManager
import com.ralrovo.wifimanager.activities.BaseActivity
import com.microapp.fivegconverter.R
import app.ui.WebViewFragmentBinding
import extensions.hide
import extensions.show
import app.settings.RouteIpStore

class WebViewActivity : BaseActivity() {


    private var binding: WebViewFragmentBinding? = null
    override fun getLayoutId(): Int = R.layout.fragment_web_view


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WebViewFragmentBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        binding?.apply {
            // Set before any page loads, and nothing in this activity sets it back.
            AdManager.appOpenEnabled = false
            // If the store instance or the IP is null, the string templates below insert the text
            // null into the logged and loaded addresses.
            var ip = RouteIpStore.getInstance(this@WebViewActivity)?.getRouteIp()
            Log.d("WebViewActivity", "initialize: https://$ip")

            // Setup WebView
            with(webView.settings) {
                javaScriptEnabled = true
            }

            loader.show()

            // The client receives the binding so it can hide the loader itself once loading ends.
            webView.webViewClient = LoaderWebViewClient(this, this@WebViewActivity)
            webView.loadUrl("http://$ip/")
        }
    }

    override fun initViews() {

    }


    class LoaderWebViewClient(
        private val binding: WebViewFragmentBinding,
        private val activity: WebViewActivity
    ) : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            binding.loader.hide()
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            Toast.makeText(activity, "Error:$description", Toast.LENGTH_SHORT).show()
        }

        /**
         * Loading the URL here and returning true keeps navigation in this WebView instead of
         * passing the link to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
