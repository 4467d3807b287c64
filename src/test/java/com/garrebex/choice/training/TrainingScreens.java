package com.garrebex.choice.training;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrebex.host.AppHost;
import com.garrebex.lesson.TrainingList1Activity;
import com.garrebex.vlj.g.lite.R;
import com.garrebex.vlj_g_b1.common.BaseActivity;
import com.garrebex.vlj_g_b1.localization.LocalizationManager;
import com.garrebex.vlj_g_b1.setup.InitTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Test set-up for the training screens: the shipped databases as the splash installs them, the
 * downloaded content files, and the lesson's training list (lesson 8101 of grammarbiz_training.sql).
 */
final class TrainingScreens {
	static final String[] IMAGES = { "tr_8101_a.png", "tr_8101_q.png", "tr_8102_a.png", "tr_8103_a.png",
			"tr_8104_a.png", "tr_8105_q.png", "tr_card_8101.png", "tr_card_8101_over.png", "tr_card_8102.png",
			"tr_card_8102_over.png", "tr_card_8103.png", "tr_card_8103_over.png" };
	static final String[] SOUNDS = { "tr_8101_a.mp3", "tr_8101_q.mp3", "tr_8102_a.mp3", "tr_8102_q.mp3",
			"tr_8103_a.mp3", "tr_8103_q.mp3", "tr_8104_a.mp3", "tr_8104_q.mp3" };

	private TrainingScreens() {
	}

	/** Databases installed by InitTask, content files in files/images and files/sounds, known media. */
	static void install() throws Exception {
		// a new process: the localization singleton of an earlier test holds that test's context
		Field instance = LocalizationManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		FragmentActivity splash = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		InitTask task = new InitTask(splash, new InitTask.InitListener() {
			public void onInitFinished() {
			}

			public void onFailure() {
			}
		});
		task.execute().get(30, TimeUnit.SECONDS);
		idle();
		Context app = RuntimeEnvironment.getApplication();
		// a 48x48 PNG stands for every downloaded image
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/img_training_utiyoso_innner.png"));
		for (String name : IMAGES) {
			File f = new File(app.getFilesDir(), "images/" + name);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), png);
		}
		for (String name : SOUNDS) {
			writeSound(name);
		}
		// The host's media engine plays every file it is given for 0.3 s, and ignores calls made in the
		// wrong state as the device does (the result panels start a player that has no source).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener(
				(player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	static void writeSound(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sounds/" + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
		}
	}

	/** The training list of lesson 8101, opened as the lesson menu opens it. */
	static AppHost openList() throws Exception {
		return openList("8101");
	}

	static AppHost openList(String lessonId) throws Exception {
		BaseActivity.selectedId = lessonId;
		AppHost host = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TrainingList1Activity.class));
		idle();
		return host;
	}

	/** Taps row {@code position} of the list and returns the screen it opens. */
	static Activity tapRow(AppHost host, int position) throws Exception {
		ListView list = (ListView) host.current().findViewById(R.id.listView1);
		shadowOf(list).performItemClick(position);
		host.settle(1000);
		Activity screen = host.current();
		idle();
		return screen;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Drags a view by its centre onto the centre of target through the window, as a finger would. */
	static void drag(Activity activity, View choice, View target) {
		int[] s = new int[2];
		choice.getLocationInWindow(s);
		int[] t = new int[2];
		target.getLocationInWindow(t);
		float sx = s[0] + choice.getWidth() / 2f, sy = s[1] + choice.getHeight() / 2f;
		float tx = t[0] + target.getWidth() / 2f, ty = t[1] + target.getHeight() / 2f;
		View decor = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
		idle();
		for (int i = 1; i <= 4; i++) {
			decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
					sx + (tx - sx) * i / 4, sy + (ty - sy) * i / 4, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, tx, ty, 0));
		idleFor(600);
	}

	/** Changes the installed content, which TrainingDao reads from grammar_memorization.sqlite. */
	static void changeContent(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("grammar_memorization.sqlite").getAbsolutePath(), null, 0);
		db.execSQL(sql, args);
		db.close();
	}

	/** is_learned of the history row and of the upload row for the training, or -1 when missing. */
	static int[] history(int trainingId) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("grammar_memorization.sqlite").getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
		int[] result = { -1, -1 };
		String[] tables = { "grammar_memorization", "user_data_upload_grammar_memorization" };
		for (int i = 0; i < 2; i++) {
			Cursor c = db.rawQuery("SELECT is_learned FROM " + tables[i] + " WHERE lesson_id = 8101 AND training_id = ?",
					new String[] { String.valueOf(trainingId) });
			if (c.moveToFirst()) {
				result[i] = c.getInt(0);
			}
			c.close();
		}
		db.close();
		return result;
	}
}
