package jp.co.galdanix.pixelrooms2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;

/** Test support: starts the app as the launcher does and reads what the game's native library received. */
final class Game {

	private Game() {
	}

	/** Clears the native call record and starts AppActivity. */
	static AppActivity start() {
		System.clearProperty("game.calls");
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper. */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The calls the game received, in order, leaving out its queries. */
	static List<String> calls() {
		return Arrays.stream(System.getProperty("game.calls", "").split("\n"))
				.filter(c -> !c.isEmpty() && !c.startsWith("NativeCallIs") && !c.startsWith("NativeCallGetInAppPurchaseProductIdentifier")
						&& !c.startsWith("NativeCallInAppPurchaseProductIdentifierCount"))
				.collect(Collectors.toList());
	}

	/** Waits up to two seconds for the game to receive the given call. */
	static void awaitCall(String call) throws InterruptedException {
		for (int i = 0; i < 200 && !calls().contains(call); i++) {
			Thread.sleep(10);
		}
	}
}
