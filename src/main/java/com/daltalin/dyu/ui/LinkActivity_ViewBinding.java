/*
 * Binds LinkActivity's webviewLink and pdf_view fields to the WebView and PDFView found in source,
 * throwing at once if either id is missing or has another type; unbind nulls both fields and drops
 * the target.
 */
package com.daltalin.dyu.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.pdfview.PDFView;
import com.daltalin.dyu.R;

public class LinkActivity_ViewBinding<T extends LinkActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LinkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.webviewLink = Utils.findRequiredViewAsType(source, R.id.webview_link, "field 'webviewLink'", WebView.class);
    target.pdf_view = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdf_view'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webviewLink = null;
    target.pdf_view = null;

    this.target = null;
  }
}
