/*
 * Tests that Navigator.openWebView leads to a WebViewActivity showing the given title and loading
 * the given URL in its own WebView. The intent captured from a plain host activity is used to
 * start WebViewActivity, and its title view and WebView are then checked. False from
 * shouldOverrideUrlLoading for a second link means the WebView loads links itself.
 */
package com.nortatra.business.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortatra.business.R;
import com.nortatra.business.util.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void openWebViewShowsTheTitleAndLoadsTheUrlInside() {
        // Robolectric's WebView does not fetch the URL; it only records the last one loaded.
        String url = "http://127.0.0.1:8010/files/offer.html?id=1";
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Navigator.getInstance().openWebView(host, "连衣裙", url);
        // openWebView starts the activity from the host; the recorded intent carries the title and
        // url extras.
        Intent intent = shadowOf(host).getNextStartedActivity();

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("连衣裙", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8010/files/offer.html?id=2"));
    }
}
