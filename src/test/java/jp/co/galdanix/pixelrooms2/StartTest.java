/*
 * Checks that a start places a frame first in the content view, with the Cocos2d-x GL surface as
 * that frame's first child and shown on screen. It also checks that the view with id 1000 in that
 * frame starts as GONE.
 */
package jp.co.galdanix.pixelrooms2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsEngineFrameWithHiddenAdSpace() {
		AppActivity activity = Game.start();

		FrameLayout frame = activity.findViewById(android.R.id.content);
		FrameLayout engine = (FrameLayout) frame.getChildAt(0);
		assertTrue(engine.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isShown());
		// findViewById searches the frame's whole subtree, so the view with id 1000 need not be a
		// direct child.
		View adSpace = engine.findViewById(1000);
		assertEquals(View.GONE, adSpace.getVisibility());
	}
}
