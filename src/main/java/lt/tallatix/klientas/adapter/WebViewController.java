/*
 * Handles navigation and certificate errors for a WebView. https links open in an outside app
 * through an ACTION_VIEW intent instead of in the view, and any certificate error cancels the load
 * after a description is logged.
 */
package lt.tallatix.klientas.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewController extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false for a null or non-https URL lets the WebView load the page itself.
        if (null == url)
            return false;

        if (url.startsWith("https://") || url.startsWith("https://")) {
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            // Returning true tells the WebView that the load was handled, so the view does not
            // also open the page.
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // This default text covers error codes outside the four cases below.
        String message = "The certificate is not yet valid.";
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        message += " Do you want to continue anyway?";

        Log.e("ssl", message);
        // The message is only logged, and cancel stops the page load.
        handler.cancel();
    }
}
