/*
 * Gives typed access to the loader container and the WebView of the fragment_web_view layout.
 * inflate builds the view tree and defers to bind. bind checks five child IDs in a fixed order and
 * builds the binding only when all five are present; otherwise it throws a NullPointerException
 * naming the first absent ID.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.microapp.fivegconverter.R;
import app.binding.ViewFinder;

/**
 * View holder for the {@code fragment_web_view} layout.
 */
public final class WebViewFragmentBinding {
  private final ConstraintLayout rootView;

  public final LinearLayoutCompat loader;

  public final WebView webView;

  /**
   * The ads holder, progress bar and progress message must exist for bind to succeed, but only
   * loader and webView are stored.
   */
  private WebViewFragmentBinding(ConstraintLayout rootView,
      LinearLayoutCompat adsHolder, LinearLayoutCompat loader,
      ProgressBar progressBar, AppCompatTextView progressMessage,
      WebView webView) {
    this.rootView = rootView;
    this.loader = loader;
    this.webView = webView;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WebViewFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WebViewFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root that bind expects;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WebViewFragmentBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id tracks the lookup in progress. For example, if only web_view is absent, the break
      // leaves id at R.id.web_view and the message names it.
      id = R.id.ads_holder;
      LinearLayoutCompat adsHolder = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (adsHolder == null) {
        break missingId;
      }

      id = R.id.loader;
      LinearLayoutCompat loader = (LinearLayoutCompat) ViewFinder.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_message;
      AppCompatTextView progressMessage = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = (WebView) ViewFinder.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout's root is
      // another type.
      return new WebViewFragmentBinding((ConstraintLayout) rootView, adsHolder, loader, progressBar,
          progressMessage, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
