/*
 * Loads a single page into a WebView under a toolbar. A progress view stays visible between the
 * client's page-start and page-finish callbacks.
 */
package com.elnevik.ca.view.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.elnevik.ca.R

/**
 * Shows the page at the "url" argument inside the app, under the "Title" argument.
 */
class WebViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.txt_toolbar_title).text = arguments?.getString("Title")
        // Back goes through the activity's back handling, not through the WebView's page history.
        view.findViewById<View>(R.id.img_toolbar_back).setOnClickListener { activity?.onBackPressed() }
        val progress = view.findViewById<View>(R.id.progress_webView)
        val webView = view.findViewById<WebView>(R.id.webView_webViewFragment)
        // Links open inside the same view; the progress shows while a page loads.
        webView.webViewClient = object : WebViewClient() {
            // This fires for every page loaded in the view, so the progress also returns for links
            // followed inside it.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        // Loading starts only after the client is set, so the first page also shows and hides the
        // progress.
        webView.loadUrl(arguments?.getString("url").orEmpty())
    }
}
