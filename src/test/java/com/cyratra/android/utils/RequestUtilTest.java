/*
 * Tests RequestUtil.performPreClickCallAsync by capturing the outgoing pre-click request instead
 * of sending it. A JVM-wide https handler returns a fake connection for the pre-click host whose
 * connect records the URL and headers in static fields and releases a latch; preClick resets the
 * latch, starts the call and waits. The tests then read the tracking headers, including the
 * expected browser, which depends on what the shadow package manager has registered.
 */
package com.cyratra.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

	/**
	 * Built before the factory is installed, so it keeps the JDK's own https handler.
	 */
	private static URL sDefaultHttps;
	/**
	 * volatile because connect may run off the test thread while the test reads these fields.
	 */
	private static volatile URL sUrl;
	private static volatile Map<String, List<String>> sHeaders;
	private static volatile CountDownLatch sConnected;

	/** Catches https connections to the pre-click host, so nothing goes out; other hosts keep the JDK handler. */
	@BeforeClass
	public static void catchConnections() throws Exception {
		sDefaultHttps = new URL("https://localhost/");
		// A stream handler factory can be set only once per JVM, hence @BeforeClass; returning
		// null for other protocols leaves them on their default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws java.io.IOException {
				if (!"www.bbc.co.uk".equals(u.getHost())) {
					// A URL built with sDefaultHttps as context and an https spec takes that URL's
					// handler, so other hosts get a real JDK connection.
					return new URL(sDefaultHttps, u.toExternalForm()).openConnection();
				}
				return new HttpsURLConnection(u) {
					@Override public void connect() {
						// connected is never set here, so getRequestProperties still returns the
						// headers the caller added instead of throwing.
						sUrl = url;
						sHeaders = getRequestProperties();
						sConnected.countDown();
					}
					// Stubs for the abstract methods of HttpsURLConnection; no network or TLS is
					// involved.
					@Override public void disconnect() {}
					@Override public boolean usingProxy() { return false; }
					@Override public String getCipherSuite() { return null; }
					@Override public Certificate[] getLocalCertificates() { return null; }
					@Override public Certificate[] getServerCertificates() { return null; }
				};
			}
		});
	}

	private static Map<String, List<String>> preClick() throws Exception {
		sConnected = new CountDownLatch(1);
		RequestUtil.performPreClickCallAsync(RuntimeEnvironment.getApplication(), "pub", "https://click.example/1", "android");
		// A timeout fails the assert after ten seconds rather than hanging the run.
		assertTrue(sConnected.await(10, TimeUnit.SECONDS));
		return sHeaders;
	}

	@Test
	public void sendsTheTrackingHeadersWithUndefinedBrowserWhenNoneIsDefault() throws Exception {
		// No activity handles http views in this test, so the browser header is undefined.
		Map<String, List<String>> headers = preClick();
		assertEquals("https://www.bbc.co.uk/", sUrl.toString());
		assertEquals("no-cache", headers.get("cache-control").get(0));
		assertEquals("https://click.example/1", headers.get("x-tracking-click-url").get(0));
		assertEquals("undefined", headers.get("x-tracking-expected-post-click-browser").get(0));
		assertEquals("Android", headers.get("x-tracking-os").get(0));
		assertEquals(Build.VERSION.RELEASE, headers.get("x-tracking-os-version").get(0));
		assertEquals("android", headers.get("x-tracking-sdk-type").get(0));
		assertEquals("2.2.0", headers.get("x-tracking-sdk-version").get(0));
	}

	@Test
	public void namesTheDefaultBrowserAndItsCustomTabs() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		// An activity with a DEFAULT VIEW filter for http makes this package the resolved browser.
		pm.addActivityIfNotPresent(browser);
		pm.addIntentFilterForActivity(browser, view);
		assertEquals("org.example.browser", preClick().get("x-tracking-expected-post-click-browser").get(0));

		ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
		// A service in the same package answering the custom tabs action adds the Custom tab
		// suffix.
		pm.addServiceIfNotPresent(tabs);
		pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
		assertEquals("org.example.browser (Custom tab)",
				preClick().get("x-tracking-expected-post-click-browser").get(0));
	}
}
