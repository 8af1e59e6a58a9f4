/*
 * Prints, rather than asserts, what a launcher-style start produces. It walks the view tree from
 * the window's decor view and writes each view's class, id, visibility, size and any text,
 * indented by depth. It then writes every call in the game.calls record, one per line, or
 * "(nothing yet)".
 */
package jp.co.galdanix.pixelrooms2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches AppActivity as the launcher does and prints what the
 * screen holds and what the game's native library received. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		AppActivity activity = Game.start();
		StringBuilder out = new StringBuilder("Screen of " + activity.getLocalClassName() + ":\n");
		print(activity.getWindow().getDecorView(), "  ", out);
		out.append("The game received:\n");
		String calls = System.getProperty("game.calls", "");
		// Unlike Game.calls, this prints the raw record, queries included; trim drops the outer
		// newlines, so the indent replacement leaves no empty indented line.
		out.append(calls.isEmpty() ? "  (nothing yet)\n" : "  " + calls.trim().replace("\n", "\n  ") + "\n");
		System.out.print(out);
	}

	private static void print(View view, String indent, StringBuilder out) {
		out.append(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			out.append(" id=").append(view.getId());
		}
		// Any visibility other than VISIBLE or GONE is printed as invisible.
		out.append(view.getVisibility() == View.VISIBLE ? " visible" : view.getVisibility() == View.GONE ? " gone" : " invisible");
		out.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
		if (view instanceof TextView) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Each level of depth adds two more spaces of indent.
				print(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
