package com.garrebex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does the host's part for tests and the launcher, as Android would: starts activities, brings up each
 * activity that the one on top starts, finishes them and hands results back, runs the main looper and
 * waits for background work, and draws the windows into a PNG.
 */
public class AppHost {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	/** Starts the manifest's launcher activity. */
	public static AppHost launch() throws Exception {
		install();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		String name = found.get(0).activityInfo.name;
		main.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
		return start(main);
	}

	/** Starts the activity the intent names, as the host would. */
	@SuppressWarnings("unchecked")
	public static AppHost start(Intent intent) throws Exception {
		install();
		AppHost host = new AppHost();
		host.bringUp(intent);
		return host;
	}

	/** The package as the host installed it: signed with the host's own certificate, not the app's.
	 * Each start is a fresh process: the singletons that a test before this one left behind are gone, and the
	 * application starts again on the databases as they are now. */
	private static void install() throws Exception {
		Field instance = Class.forName("com.garrebex.vlj_g_b1.localization.LocalizationManager").getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Class.forName("com.garrebex.top.TopActivity").getField("currentLevel").set(null, null);
		Field langs = Class.forName("app.lang.update.LangCache").getDeclaredField("langs");
		langs.setAccessible(true);
		((java.util.Map<?, ?>) langs.get(null)).clear();
		RuntimeEnvironment.getApplication().onCreate();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.signatures = new Signature[] { new Signature("3082") };
	}

	@SuppressWarnings("unchecked")
	private void bringUp(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	public Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	/** Turns the device: the host rebuilds the top activity from the state it saved. */
	public Activity rotate() {
		return stack.get(stack.size() - 1).recreate().get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> cls) {
		return (T) current();
	}

	/** Runs the app until nothing more happens (or the time runs out): idles the main looper, waits for
	 * background tasks, starts what was started, closes what finished and hands its result back. */
	public Activity settle(long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			if (step() || busy()) {
				quiet = 0;
			} else {
				quiet++;
			}
		}
		return current();
	}

	private static boolean busy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
				|| !shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** One round: true when an activity was started or closed. */
	public boolean step() throws Exception {
		Activity top = current();
		ShadowActivity shadow = shadowOf(top);
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		if (forResult != null && forResult.intent.getComponent() != null) {
			bringUp(forResult.intent);
			return true;
		}
		if (top.isFinishing() && stack.size() > 1) {
			ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
			int code = shadow.getResultCode();
			Intent data = shadow.getResultIntent();
			done.pause().stop().destroy();
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			ShadowActivity belowShadow = shadowOf(below.get());
			Intent started = done.getIntent();
			belowShadow.receiveResult(started, code, data);
			below.resume();
			return true;
		}
		return false;
	}

	/** Lets frames pass as the display would: each round advances the clock and draws the window, so
	 * that scrolling and animations that run in draw calls move on. */
	public void frames(int count) {
		View decor = current().getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	/** Draws the windows of the app (the activity, then its dialogs) into target/NAME.png and returns the file. */
	public File screenshot(String name) throws Exception {
		List<View> roots = rootViews();
		View base = current().getWindow().getDecorView();
		int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		base.draw(canvas);
		for (View root : roots) {
			if (root == base || root.getWidth() == 0 || !root.isShown()) {
				continue;
			}
			canvas.save();
			canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
		}
		File file = new File(System.getProperty("buildDir", "target"), name + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@SuppressWarnings("unchecked")
	private static List<View> rootViews() throws Exception {
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object instance = global.getMethod("getInstance").invoke(null);
		Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		return new ArrayList<>((List<View>) views.get(instance));
	}
}
