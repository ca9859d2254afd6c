/*
 * Stand-in for the device's web engine (Chromium's WebView is not on this host): a shadow of
 * android.webkit.WebView over Robolectric's ShadowWebView. It runs no JavaScript and draws
 * nothing. Loading an http(s) URL fetches the page (from the local HTTP stand-in, where the app's
 * hosts resolve), following the server's redirects, and tells the app's clients as the engine
 * does: shouldOverrideUrlLoading for each redirect (one to the app's own scheme ends there),
 * onPageStarted, onProgressChanged, onReceivedTitle (the page's <title>), onPageFinished, or
 * onReceivedError when the page cannot be had; a file it does not show (not text or image) goes
 * to the download listener instead. Back goes to the previous page of the history
 * and loads it again.
 */
package host.web;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    @RealObject
    private WebView webView;
    private String title;
    private String html;
    /** The page's address after the server's redirects, as the engine reports it. */
    private String pageUrl;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            pushEntryToHistory(url);
            load(url, headers);
        }
    }

    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            load(getOriginalUrl(), null);
        }
    }

    @Implementation
    @Override
    protected String getTitle() {
        return title;
    }

    @Implementation
    @Override
    protected String getUrl() {
        return pageUrl != null ? pageUrl : super.getUrl();
    }

    /** The text of the page shown (no script runs on it). */
    public String getHtml() {
        return html;
    }

    private static String resolve(URL base, String location) {
        try {
            return base.toURI().resolve(location).toString();
        } catch (java.net.URISyntaxException e) {
            return location;
        }
    }

    private void load(String url, Map<String, String> headers) {
        String page = null;
        String error = null;
        String landed = url;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            if (headers != null) {
                headers.forEach(connection::setRequestProperty);
            }
            int status = connection.getResponseCode();
            // a server redirect is offered to the app first, as the engine does; an http(s) one it
            // leaves is followed, and one to another scheme (the app's own links) goes no further
            for (int hops = 0; status / 100 == 3 && connection.getHeaderField("Location") != null && hops < 10; hops++) {
                String next = resolve(connection.getURL(), connection.getHeaderField("Location"));
                WebViewClient client = getWebViewClient();
                if ((client != null && client.shouldOverrideUrlLoading(webView, next)) || !next.startsWith("http")) {
                    return;
                }
                connection = (HttpURLConnection) new URL(next).openConnection();
                connection.setInstanceFollowRedirects(false);
                status = connection.getResponseCode();
            }
            landed = connection.getURL().toString();
            String type = connection.getContentType();
            if (status < 300 && type != null && !type.startsWith("text/") && !type.startsWith("image/")) {
                // a file the engine does not show goes to the app's download listener
                String file = landed;
                String disposition = connection.getHeaderField("Content-Disposition");
                long length = connection.getContentLengthLong();
                new Handler(Looper.getMainLooper()).post(() -> {
                    System.out.println("[web] download offered: " + file + " (" + type + ")");
                    if (getDownloadListener() != null) {
                        getDownloadListener().onDownloadStart(file, webView.getSettings().getUserAgentString(), disposition, type, length);
                    }
                });
                return;
            }
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    in.transferTo(body);
                }
                page = body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            error = e.toString();
        }
        String text = page;
        String failure = error;
        String at = landed;
        Matcher m = TITLE.matcher(page == null ? "" : page);
        String pageTitle = m.find() ? Html.fromHtml(m.group(1).trim(), Html.FROM_HTML_MODE_LEGACY).toString() : url;
        // the engine reports from its own thread to the app's main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            WebChromeClient chrome = getWebChromeClient();
            html = text;
            pageUrl = at;
            if (client != null) {
                client.onPageStarted(webView, at, null);
            }
            if (failure != null) {
                title = null;
                if (client != null) {
                    client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, failure, url);
                }
            } else {
                title = pageTitle;
                if (chrome != null) {
                    chrome.onProgressChanged(webView, 100);
                    chrome.onReceivedTitle(webView, pageTitle);
                }
            }
            if (client != null) {
                client.onPageFinished(webView, at);
            }
        });
    }
}
