/*
 * Checks under Robolectric that ErrorDialogFragment shows the very AlertDialog handed to
 * newInstance and passes that dialog to its cancel listener when it is cancelled. It also checks
 * that a null dialog is refused at creation with a NullPointerException carrying a fixed message.
 */
package jp.co.galdanix.pixelrooms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.errors.ErrorDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest {

	@Test
	public void showsGivenDialogAndCancelReachesListener() {
		AppActivity activity = Game.start();
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Update Google Play services").create();
		List<DialogInterface> cancelled = new ArrayList<>();

		// The listener is a method reference that adds to the list, so the list both counts the
		// cancel callbacks and keeps the dialog each one received.
		ErrorDialogFragment.newInstance(dialog, cancelled::add).show(activity.getFragmentManager(), "error");
		Game.idle();
		assertTrue(dialog.isShowing());
		// The fragment looked up by its tag must wrap the same dialog object that was passed in,
		// not a new one.
		assertSame(dialog, ((ErrorDialogFragment) activity.getFragmentManager().findFragmentByTag("error")).getDialog());

		// Cancelling the dialog itself, rather than dismissing the fragment, must both close it
		// and reach the listener exactly once.
		dialog.cancel();
		Game.idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, cancelled.size());
		assertSame(dialog, cancelled.get(0));
	}

	@Test
	public void nullDialogIsRefused() {
		NullPointerException e = assertThrows(NullPointerException.class, () -> ErrorDialogFragment.newInstance(null, d -> {
		}));
		assertEquals("Cannot display null dialog", e.getMessage());
	}
}
