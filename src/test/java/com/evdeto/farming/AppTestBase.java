package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.Encoder;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.stubserver.StubServer;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the platform server stand-in on this machine
 * (system property farming.server, read where the app builds its addresses).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;
	private static int phones;

	static {
		try {
			server = StubServer.start(0);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty(StubServer.PROPERTY, server.url());
	}

	/** Each test starts with an empty server stand-in (same address) and signed out of the chat stand-in. */
	@Before
	public void freshServerAndSignedOutOfChat() throws IOException {
		int port = server.port();
		server.stop();
		server = StubServer.start(port);
		EMClient.getInstance().logout(false, null);
	}

	/** Lets the main looper run until the condition holds (network answers arrive from other threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		if (!settled(condition)) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/** Lets the main looper run until the condition holds, for at most 15 s; says whether it came to hold. */
	private static boolean settled(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** Starts an activity the way its caller does and lets its first requests come back. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		answersDelivered();
		return controller.get();
	}

	/**
	 * Lets the main looper run until Volley has handed every request out of the app's queue back (answer or error),
	 * as settled allows: a slow machine may still be waiting for the server after the first idle.
	 */
	private static void answersDelivered() {
		settled(AppTestBase::requestsDone);
	}

	private static boolean requestsDone() {
		try {
			java.lang.reflect.Field f = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
			f.setAccessible(true);
			java.util.Set<?> current = (java.util.Set<?>) f.get(com.evdeto.farming.util.VolleyManager.getRequestQueue());
			synchronized (current) {
				return current.isEmpty();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The activity that the given one started last, started for real. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " but " + next.getComponent().getClassName());
		}
		return open(expected, next);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		}
		v.performClick();
		idle();
		answersDelivered();
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run for the given time of the app's clock. */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Like waitFor, but moves the app's clock on in 10 ms steps: ultra-ptr's refresh frame scrolls its header with
	 * a runnable that reposts itself at once until its time is up, so idle() alone never returns while a list refreshes.
	 * Answers once the condition holds and the looper has nothing left to run.
	 */
	protected static void await(String what, BooleanSupplier condition) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			for (int i = 0; i < 200 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (looper.isIdle() && condition.getAsBoolean()) {
				return;
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			if (looper.isIdle()) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		throw new AssertionError("timed out waiting for " + what + " (last toast: " + lastToast() + ")");
	}

	/** Lets the app's clock run on for the given time, as await does (delayed starts, header animations). */
	protected static void pass(long millis) {
		long until = SystemClock.uptimeMillis() + millis;
		await("time to pass", () -> SystemClock.uptimeMillis() >= until);
	}

	/** Whether the activity started last (not taken) is of the given type. */
	protected static boolean started(Activity from, Class<? extends Activity> type) {
		Intent next = shadowOf(from).peekNextStartedActivity();
		return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
	}

	/** Logs in through the login screen; answers the intent of the main screen it starts (open() it to go on). */
	protected static Intent loginAs(String phone, String password) {
		return loginAs(phone, password, MainActivity.class);
	}

	/** Logs in through the login screen until it starts the given screen; answers that screen's intent. */
	protected static Intent loginAs(String phone, String password, Class<? extends Activity> next) {
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.et_login_username, phone);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login);
		waitFor(next.getSimpleName(), () -> started(login, next));
		return shadowOf(login).getNextStartedActivity();
	}

	/** A phone number not used before. */
	protected static String newPhone() {
		return "1370000" + String.format("%04d", ++phones);
	}

	/** Registers a new phone with the password secret1; answers the phone. */
	protected static String newUser() {
		String phone = newPhone();
		Accounts.register(server, phone, "secret1");
		return phone;
	}

	/** Logs in on the server stand-in directly; answers its user_info (verify, id, enterprise_info_id …). */
	protected static JSONObject serverLogin(String phone, String password) {
		JSONObject q = new JSONObject();
		q.put("username", phone);
		q.put("passwd", Encoder.encodePassword(password, "SHA"));
		return Accounts.call(server, "app.user.login", q).getJSONObject("user_info");
	}

	/** The gateway session (verify) of a user with the password secret1, to store data the way the app's other screens do. */
	protected static String verify(String phone) {
		return serverLogin(phone, "secret1").getString("verify");
	}

	/** Calls the gateway with the given session and expects it to succeed. */
	protected static JSONObject call(String verify, String method, JSONObject field) {
		field.put("verify", verify);
		JSONObject answer = Accounts.call(server, method, field);
		assertEquals(answer.toJSONString(), "INVOKE_SUCCESS", answer.getString("invoke_result"));
		return answer;
	}

	/** Calls the gateway as the signed-in user. */
	protected static JSONObject call(String method, JSONObject field) {
		return call(SharedPreferenceUtil.getVerify(), method, field);
	}

	/** The intent as a device hands it over: extras go through a parcel. */
	protected static Intent parcelled(Intent in) {
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent out = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return out;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The first view under root (root included) showing the text, or null. */
	protected static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void clickText(View root, String text) {
		View v = withText(root, text);
		assertNotNull("no view with text " + text, v);
		v.performClick();
		idle();
	}

	/** Clicks the text (a button) in the dialog shown last. */
	protected static void clickDialogText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		clickText(dialog.getWindow().getDecorView(), text);
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The list's scrolling stops (handed to the list's scroll listener, where screens load more). */
	protected static void stopScrolling(android.widget.AbsListView lv) throws ReflectiveOperationException {
		java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((android.widget.AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A private field of an object (state a screen keeps to itself). */
	protected static Object fieldOf(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A real picture file (what a gallery pick answers). */
	protected static String photo(Activity a, String name) throws IOException {
		File file = new File(a.getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	/** A page of the server stand-in. */
	protected static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
