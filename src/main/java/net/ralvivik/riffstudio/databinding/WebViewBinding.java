/*
 * Holds a WebView that a concrete subclass finds in the inflated layout; the base class is given
 * no observable fields.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;

public abstract class WebViewBinding extends ViewDataBinding {

    public final WebView webView;

    protected WebViewBinding(DataBindingComponent bindingComponent, View root_, WebView webView_) {
        super(bindingComponent, root_, 0);
        webView = webView_;
    }
}
