/*
 * Robolectric tests for B5GooglePlayApi that watch it only through the stubs. Each message it
 * sends to Unity becomes a log line under the tag "Unity". Each product the billing stub counts as
 * owned is a key in the "iab_owned" preferences. Robolectric gives each test a fresh application,
 * so both the store and the log start empty.
 */
package cn.cynovan.hnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class B5GooglePlayApiTest
{
	/**
	 * This is the same preferences file the IabHelper stub opens (mode 0 is MODE_PRIVATE), so
	 * tests can seed and inspect owned products directly.
	 */
	SharedPreferences mStore = RuntimeEnvironment.getApplication().getSharedPreferences("iab_owned", 0);

	static B5GooglePlayApi launch() {
		return Robolectric.buildActivity(B5GooglePlayApi.class).setup().get();
	}

	/**
	 * Lists the messages sent to Unity in order, each as object.method(parameter), the way the
	 * UnityPlayer stub logs them.
	 */
	static List<String> told() {
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** Buys gem_100 with a store whose purchase screen answers resultCode. */
	static B5GooglePlayApi buy(int resultCode) {
		B5GooglePlayApi game = launch();
		// With no activity for this intent, the billing stub fails the purchase at once with
		// response 3. An empty ResolveInfo is enough to let it start the purchase screen.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.vending.billing.PURCHASE"), new ResolveInfo());
		game.buyProduct("gem_100");
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, resultCode, null);
		return game;
	}

	@Test
	public void signInAnswersTheAccountWhileSignedIn() {
		ShadowAccountManager accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
		B5GooglePlayApi game = launch();
		game.onGoogleSignIn();
		accounts.addAccount(new Account("player@example.com", "com.google"));
		game.onGoogleSignIn();
		accounts.removeAllAccounts();
		game.onGoogleSignIn();
		game.onGoogleSignOut();
		game.onGoogleSignIn();
		// The name is still reported after all accounts are removed, because the GameHelper stub
		// keeps the last name when connect finds no account; only sign-out clears it.
		assertEquals(Arrays.asList("SDKManager.GoogleSignInSuc()", "SDKManager.GoogleSignInSuc(player@example.com)",
				"SDKManager.GoogleSignInSuc(player@example.com)", "SDKManager.GoogleSignInSuc()"), told());
	}

	@Test
	public void launchConsumesAPurchaseLeftOwned() {
		// A product left owned from an earlier session, with an empty payload, must be consumed
		// during setup.
		mStore.edit().putString("gem_100", "").commit();
		launch();
		assertTrue(mStore.getAll().isEmpty());
	}

	@Test
	public void buyUnpaidOwnsNothing() {
		// No purchase screen is registered here, so the purchase fails before any payment.
		launch().buyProduct("gem_100");
		assertEquals(Arrays.asList("SDKManager.SetProductID(gem_100)"), told());
		assertTrue(mStore.getAll().isEmpty());
	}

	@Test
	public void buyPaidOwnsTheProduct() {
		buy(Activity.RESULT_OK);
		// A paid product stays owned after ConsumeProduct is sent, until the game consumes it.
		assertEquals(Arrays.asList("SDKManager.SetProductID(gem_100)", "SDKManager.ConsumeProduct()"), told());
		assertTrue(mStore.contains("gem_100"));
	}

	@Test
	public void buyCanceledOwnsNothing() {
		buy(Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("SDKManager.SetProductID(gem_100)"), told());
		assertTrue(mStore.getAll().isEmpty());
	}

	@Test
	public void justDoConsumeConsumesOnlyWhenTrue() throws Exception {
		B5GooglePlayApi game = buy(Activity.RESULT_OK);
		game.JustDoConsume(false);
		assertTrue(mStore.contains("gem_100"));
		game.JustDoConsume(true);
		assertTrue(mStore.getAll().isEmpty());
	}

	@Test
	public void verifiedPurchaseIsConsumedOnlyWhenTrue() {
		B5GooglePlayApi game = buy(Activity.RESULT_OK);
		game.OnPurchaseVerifyFinished(false);
		assertTrue(mStore.contains("gem_100"));
		game.OnPurchaseVerifyFinished(true);
		assertTrue(mStore.getAll().isEmpty());
	}
}
