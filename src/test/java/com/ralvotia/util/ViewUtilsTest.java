/*
 * Checks ViewUtils under Robolectric against a bare Activity. It covers the loading overlay, the
 * one-dialog-at-a-time rule and the buttons each dialog type shows, a view's screen location and
 * size, and bitmap cropping, loading and saving. Dialog tests fetch the latest dialog through
 * ShadowDialog and append each callback to a string, so one assert checks the whole order of taps.
 */
package com.ralvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvotia.activity.MyApplication;
import com.ralvotia.activity.R;
import com.ralvotia.inf.MyDialogInterface;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

	/**
	 * JUnit builds a new instance per test method, so each test gets its own activity and an empty
	 * call log.
	 */
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	String calls = "";
	MyDialogInterface callback = new MyDialogInterface() {
		public void onButtonSure() {
			calls += "sure ";
		}

		public void onButtonCancel() {
			calls += "cancel ";
		}
	};

	@Test
	public void loadingOverlaySpinsOverTheContent() {
		View overlay = ViewUtils.initRotateAnimation(activity);
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().height);
		Animation spin = overlay.findViewById(R.id.loding_iv).getAnimation();
		assertEquals(Animation.INFINITE, spin.getRepeatCount());
		// The start time must be set explicitly rather than left to the first drawn frame.
		assertTrue(spin.getStartTime() != Animation.START_ON_FIRST_FRAME);
	}

	/**
	 * Fails unless the latest dialog is still showing, then returns its button with the given id.
	 */
	static Button button(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog.findViewById(id);
	}

	@Test
	public void oneDialogAtATimeWithTheRightButtons() {
		ViewUtils.showDialog("确认", "取消", "标题", "内容", activity, ViewUtils.Button_type_all, callback);
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals("内容", ((TextView) first.findViewById(R.id.dialog_message)).getText().toString());
		ViewUtils.showDialog("确认", "取消", "第二个", "内容", activity, ViewUtils.Button_type_sure, callback);
		// A second showDialog while the first is up creates no new dialog; the latest is still the
		// first.
		assertEquals(first, ShadowDialog.getLatestDialog());
		// Cancel adds "cancel " and closes the dialog, which lets the next showDialog through.
		button(R.id.btn_negative).performClick();
		assertFalse(first.isShowing());

		// Button_type_cancel shows only the negative button, while sure and confirm show only the
		// positive one. Each tap closes its dialog before the next round starts.
		for (int type : new int[] {ViewUtils.Button_type_sure, ViewUtils.Button_type_cancel, ViewUtils.Button_type_confirm}) {
			ViewUtils.showDialog("确认", "取消", "标题", "内容", activity, type, callback);
			int shown = type == ViewUtils.Button_type_cancel ? R.id.btn_negative : R.id.btn_positive;
			int hidden = type == ViewUtils.Button_type_cancel ? R.id.btn_positive : R.id.btn_negative;
			assertEquals(View.GONE, button(hidden).getVisibility());
			button(shown).performClick();
		}
		// The first tap and the loop give cancel, sure, cancel, sure; the confirm type's positive
		// button also reports onButtonSure.
		assertEquals("cancel sure cancel sure ", calls);

		// The system dialog follows the same one-at-a-time rule, and the confirm type labels its
		// single button 我知道了.
		ViewUtils.showSystemDialog("标题", "内容", activity, ViewUtils.Button_type_confirm, callback);
		Dialog system = ShadowDialog.getLatestDialog();
		ViewUtils.showSystemDialog("第二个", "内容", activity, ViewUtils.Button_type_confirm, callback);
		assertEquals(system, ShadowDialog.getLatestDialog());
		assertEquals("我知道了", button(R.id.btn_positive).getText().toString());
		button(R.id.btn_positive).performClick();
		// Tapping that button resets isShowingDialog, so a later dialog can show.
		assertFalse(ViewUtils.isShowingDialog);
	}

	@Test
	public void locationAndMeasuredSize() {
		TextView view = new TextView(activity);
		view.setText("银行卡");
		// A 300 × 200 view placed with margins of 30 and 20 inside the activity's content parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(300, 200);
		params.setMargins(30, 20, 0, 0);
		activity.setContentView(view, params);
		// Runs the pending layout pass so positions and sizes are set.
		shadowOf(Looper.getMainLooper()).idle();
		int[] parent = new int[2];
		((View) view.getParent()).getLocationOnScreen(parent);
		int[] loc = ViewUtils.getLocation(view);
		// getLocation returns {x, y, width, height}, and x, y must be the parent's screen position
		// plus the margins. For example, a parent at (0, 25) gives (30, 45).
		assertEquals(parent[0] + 30, loc[0]);
		assertEquals(parent[1] + 20, loc[1]);
		// Width and height must be positive but below 300 × 200, so they are not the laid-out size
		// of the view.
		assertTrue(loc[2] > 0 && loc[2] < 300 && loc[3] > 0 && loc[3] < 200);
	}

	@Test
	public void bitmapsAreCroppedLoadedAndSaved() throws Exception {
		// The crop expectations below depend on a 320 × 470 display recorded by MyApplication.
		assertEquals(320, MyApplication.screen_w);
		assertEquals(470, MyApplication.screen_h);
		// A 1000 × 1000 square comes back 714 × 1000: full height, narrower width.
		Bitmap wide = ViewUtils.dissectBackground(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
		assertEquals(714, wide.getWidth());
		assertEquals(1000, wide.getHeight());
		// A 200 × 1000 strip comes back 210 × 293. Both results have a width-to-height ratio near
		// 0.71 (714/1000 and 210/293).
		Bitmap tall = ViewUtils.dissectBackground(Bitmap.createBitmap(200, 1000, Bitmap.Config.ARGB_8888));
		assertEquals(210, tall.getWidth());
		assertEquals(293, tall.getHeight());

		Bitmap image = ViewUtils.readBitMap(activity, R.drawable.loding, activity.getResources());
		// readBitMap must decode with RGB_565.
		assertEquals(Bitmap.Config.RGB_565, image.getConfig());
		File old = new File(Files.createTempDirectory("pics").toFile(), "loding.png");
		// Seeds the target path with three junk bytes, so the save has to overwrite them.
		Files.write(old.toPath(), new byte[] {1, 2, 3});
		ViewUtils.saveBitmap(image, old.getParent() + "/", "loding.png");
		// A decodable image 48 pixels high shows the junk file was replaced.
		assertEquals(48, BitmapFactory.decodeFile(old.getPath()).getHeight());
		ViewUtils.saveBitmap(image, old.getParent() + "/a/b/", "loding.png");
		// Saving into a directory that does not exist must not create it.
		assertFalse(new File(old.getParent(), "a/b").exists());
	}
}
