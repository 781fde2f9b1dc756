/*
 * Runs the whole host flow once for a person to watch. It builds B5GooglePlayApi, then signs in,
 * buys, consumes, reports a verified purchase and signs out, in the order the game's SDKManager
 * calls them.
 */
package cn.cynovan.hnr;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: Android's part as host, then the calls that the game's SDKManager makes. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void play() throws Exception {
		// Prints every log line, including the messages to Unity, to standard output.
		ShadowLog.stream = System.out;
		// When -Daccount is not given, no Google account exists, so sign-in finds none.
		String account = System.getProperty("account");
		if (account != null) {
			shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(account, "com.google"));
		}
		ActivityController<B5GooglePlayApi> controller = Robolectric.buildActivity(B5GooglePlayApi.class).setup();
		B5GooglePlayApi game = controller.get();
		game.onGoogleSignIn();
		game.buyProduct(System.getProperty("product"));
		game.JustDoConsume(true);
		game.OnPurchaseVerifyFinished(true);
		game.onGoogleSignOut();
		controller.stop();
	}
}
