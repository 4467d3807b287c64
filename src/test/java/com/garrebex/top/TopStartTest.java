/*
 * Starts the app from its launcher through AppHost and checks that the first screen is already a
 * TopActivity. Once the start has had time to settle, it checks that the html folder and the
 * working database exist and that the top screen's labels are filled in and its buttons wired.
 */
package com.garrebex.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrebex.host.AppHost;
import com.garrebex.vlj.g.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TopStartTest {

	@Test
	public void launcherRunsTheSplashAndShowsTheTopScreen() throws Exception {
		AppHost host = AppHost.launch();
		assertTrue(host.current() instanceof TopActivity);
		host.settle(15000);
		TopActivity top = host.current(TopActivity.class);
		assertFalse(top.isFinishing());

		File files = RuntimeEnvironment.getApplication().getFilesDir();
		assertTrue(new File(files, "html").isDirectory());
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("grammar_memorization.sqlite").exists());

		// the labels come from table localization_ui of the shipped database
		assertEquals(top.getLocalizedText("40"),
				((TextView) top.findViewById(R.id.ezoesikiMenuBtn)).getText().toString());
		// Guards the equality above, which would also pass if both the localized text and the
		// label were empty.
		assertFalse(top.getLocalizedText("40").isEmpty());
		assertFalse(((TextView) top.findViewById(R.id.jpnBtn)).getText().toString().isEmpty());
		assertTrue(top.findViewById(R.id.startBtn).hasOnClickListeners());
		assertTrue(top.findViewById(R.id.classesBtn).hasOnClickListeners());
	}
}
