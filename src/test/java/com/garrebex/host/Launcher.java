package com.garrebex.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (README: mvn test -Dtest=Launcher): starts the manifest's
 * launcher activity, brings up what it starts until the app settles, and saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		AppHost host = AppHost.launch();
		host.settle(Long.getLong("launcher.millis", 15000));
		System.out.println("Screen: " + host.current().getClass().getName());
		System.out.println("Screenshot: " + host.screenshot("screen"));
	}
}
