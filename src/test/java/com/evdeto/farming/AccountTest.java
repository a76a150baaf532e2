package com.evdeto.farming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evdeto.farming.ui.LoginActivity;
import com.evdeto.farming.ui.WelcomeActivity;
import com.evdeto.farming.ui.fragment.MainActivity;

import org.junit.Test;

/** The guide on the first run, then login against the server stand-in. */
public class AccountTest extends AppTestBase {

	@Test
	public void guideLeadsToLoginOnceThenLoginOpensDirectly() {
		WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
		ViewPager pager = welcome.findViewById(R.id.pager_welcome);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages (0 to 3).
		pager.setCurrentItem(3);
		click(welcome, R.id.rl_welcome);
		assertNotNull(follow(welcome, LoginActivity.class));

		WelcomeActivity again = open(WelcomeActivity.class, new Intent());
		// The first run through the guide is what makes this launch skip it.
		assertTrue(again.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithRegisteredUserOpensMainAndWrongPasswordIsRefused() {
		Accounts.register(server, "13800000001", "secret1");
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.et_login_username, "13800000001");
		type(login, R.id.et_login_password, "wrong99");
		click(login, R.id.btn_login);
		// The server answer arrives on another thread, so the toast shows up only after the looper
		// has run.
		waitFor("refusal", () -> lastToast() != null);
		assertTrue(lastToast(), lastToast().contains("密码"));

		type(login, R.id.et_login_password, "secret1");
		click(login, R.id.btn_login);
		waitFor("main screen", () -> {
			// This uses peek rather than get, so that follow below can still take the same intent.
			Intent next = shadowOf(login).peekNextStartedActivity();
			return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
		});
		MainActivity main = follow(login, MainActivity.class);
		assertNotNull(main.findViewById(R.id.rg_main_tab));
	}
}
