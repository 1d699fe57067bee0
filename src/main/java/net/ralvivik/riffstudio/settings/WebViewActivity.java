/*
 * Shows one of two bundled HTML pages, the privacy policy or the terms, in a WebView. launch
 * passes the page number as the page extra. onCreate maps that number to a title and an asset file
 * and reads the file through loadPageFromAssets, which substitutes the app name. It then hands the
 * escaped text to the WebView, or finishes when reading failed. The activity uses the
 * application-wide component and injects nothing.
 */
package net.ralvivik.riffstudio.settings;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.ralvivik.riffcommon.app.BaseApplication;
import net.ralvivik.riffcommon.app.BaseActivity;
import net.ralvivik.riffcommon.component.AppComponent;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.databinding.WebViewBinding;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public class WebViewActivity extends BaseActivity<AppComponent> {
    /**
     * Values of the page extra; 0 is also what a missing extra falls back to.
     */
    public static final int PRIVACY_POLICY = 0;
    public static final int TOS = 1;

    public static void launch(Context context, int page) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    public final void injectComponent(AppComponent component) {
        // NOOP
    }

    @Override
    public final AppComponent createComponent() {
        return BaseApplication.getComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewBinding b = DataBindingUtil.setContentView(this, R.layout.activity_web_view);
        b.webView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(this, R.color.gunmetal));
        final int titleRes;
        final String pageToLoad;
        // A missing extra defaults to 0, the privacy policy; any value other than 0 or 1 throws.
        switch (getIntent().getIntExtra("page", 0)) {
            case PRIVACY_POLICY:
                titleRes = R.string.setting_privacy_policy_title;
                pageToLoad = "privacy-policy.html";
                break;
            case TOS:
                titleRes = R.string.setting_terms_and_conditions_title;
                pageToLoad = "terms-and-conditions.html";
                break;
            default:
                throw new IllegalArgumentException("invalid page");
        }
        setTitle(titleRes);
        String html = loadPageFromAssets(pageToLoad);
        // A null means the asset could not be read, so the activity closes instead of showing an
        // empty page.
        if (html == null) {
            finish();
            return;
        }
        // loadData reads the page as a URL: '#' would end it there, and '%' opens an escape.
        b.webView.loadData(html.replace("%", "%25").replace("#", "%23"), "text/html", "UTF-8");
    }

    private String loadPageFromAssets(String page) {
        BufferedReader r = null;
        try {
            // Decodes as UTF-8, matching the encoding later declared to loadData.
            r = new BufferedReader(new InputStreamReader(getAssets().open(page), "UTF-8"));
            StringBuilder b = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) b.append(line);
            // Every $$$APP_NAME$$$ token is replaced with the app_name string.
            return b.toString().replace("$$$APP_NAME$$$", getString(R.string.app_name));
        } catch (IOException e) {
            logReadError(e);
        } finally {
            // A failure while closing is only logged; the page already returned from the try block
            // is still used.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    logReadError(e);
                }
            }
        }
        // Reached only after a read failure.
        return null;
    }

    private static void logReadError(Exception e) {
        Timber.e(ReportedException.newWithCause(e, "couldn't read HTML page from assets"));
    }
}
