package com.evdeto.farming;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;

import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.ui.WelcomeActivity;
import com.evdeto.farming.ui.fragment.MainActivity;
import com.evdeto.farming.util.CommonUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The way in from the first screen on a phone of 360 x 740 dp, by touches at the controls' centres: the guide, sign-in,
 * the main screen and each of its tabs. Every control that the code listens to on these screens has a size, lies on
 * the screen (or in something that scrolls) and is the view that a touch at its centre presses.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class StartWalkTest extends AppTestBase {

	@Test
	public void guideSignInAndEveryTabAreUsableByTouch() {
		String phone = newUser();
		WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
		ViewPager pager = welcome.findViewById(R.id.pager_welcome);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		pass(10);
		touch(welcome, welcome.findViewById(R.id.rl_welcome));
		LoginActivity login = follow(welcome, LoginActivity.class);

		checkControls(login);
		type(login, R.id.et_login_username, phone);
		type(login, R.id.et_login_password, "secret1");
		touch(login, login.findViewById(R.id.btn_login));
		waitFor("main screen", () -> started(login, MainActivity.class));
		MainActivity main = follow(login, MainActivity.class);

		for (int tab : new int[] {R.id.rb_main_home_page, R.id.rb_main_farming, R.id.rb_main_plantation, R.id.rb_main_group, R.id.rb_main_service}) {
			RadioButton button = main.findViewById(tab);
			touch(main, button);
			pass(300);
			assertTrue(button.getText() + " not checked by its touch", button.isChecked());
			checkControls(main);
		}
	}

	/** Touches the view's centre as a finger does (down, then up). */
	private static void touch(Activity a, View v) {
		press(a, v, MotionEvent.ACTION_UP);
	}

	/** Each shown, enabled control that the code listens to, outside lists and pagers (their rows scroll in), is usable by touch. */
	private static void checkControls(Activity a) {
		List<View> controls = new ArrayList<>();
		collect(a.getWindow().getDecorView(), controls);
		for (View v : controls) {
			press(a, v, MotionEvent.ACTION_CANCEL);
		}
	}

	/**
	 * Puts a finger down at the view's centre, after scrolling to it as a person does, and lifts it with the given action
	 * (up: a tap; cancel: no tap); fails if the view is 0 px, off the screen or not the one that the finger presses.
	 */
	private static void press(Activity a, View v, int lift) {
		View root = a.getWindow().getDecorView();
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		pass(10);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
		assertTrue(name(v) + " is 0 px: " + r.toShortString(), v.getWidth() > 0 && v.getHeight() > 0);
		assertTrue(name(v) + " off the screen: " + r.toShortString(), new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r.centerX(), r.centerY()));
		pause();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		pass(ViewConfiguration.getTapTimeout() + 10);
		boolean pressed = v.isPressed();
		root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), lift, r.exactCenterX(), r.exactCenterY(), 0));
		pass(10);
		assertTrue(name(v) + " not reached by a touch at its centre", pressed);
	}

	private static void collect(View v, List<View> into) {
		if (!v.isShown() || v instanceof AbsListView || v instanceof ViewPager || v.getClass().getName().contains("RecyclerView")) {
			return;
		}
		if (v.hasOnClickListeners() && v.isEnabled() && v.getId() != View.NO_ID) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	/** A person's pause between two touches: the screens drop a touch that comes within CommonUtils' double-click time. */
	private static void pause() {
		try {
			java.lang.reflect.Field last = CommonUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String name(View v) {
		return v.getResources().getResourceEntryName(v.getId());
	}
}
