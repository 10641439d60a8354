package com.selritia.renrentong;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * Robolectric's Android runtime holds a few old org.apache.http classes (hostname verifiers,
 * params) that clash with the httpclient 4.5 the app ships: the app's own copy is used, as the
 * app is built with it. Registered in META-INF/services.
 */
public class AppConfigurer extends AndroidConfigurer {
	public AppConfigurer(ShadowProviders shadowProviders) {
		super(shadowProviders);
	}

	@Override
	public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
		// Keeps Robolectric's default setup before adding the one exclusion.
		super.configure(builder, interceptors);
		// org.apache.http is then loaded outside Robolectric's sandbox loader, so the app's
		// httpclient takes precedence over the runtime's classes.
		builder.doNotAcquirePackage("org.apache.http");
	}
}
