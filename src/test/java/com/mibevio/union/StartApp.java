/*
 * Renders the app's first screen to a file. It starts MainActivity and waits until a dialog is
 * showing. It then draws the activity, a dim layer and the centred dialog onto one bitmap, saves
 * the bitmap as a PNG, and prints the texts shown in the dialog.
 */
package com.mibevio.union;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ys.zhiquweiduan.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (see README): the server stand-in, then CzApplication and MainActivity as
 * the host starts them. Writes target/app-start.png of the screen and prints the dialog's texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends SdkTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = startApp();
		// The dialog may appear only after posted work runs, so the test waits for it to be
		// showing.
		waitFor(() -> latestDialog() != null && latestDialog().isShowing());
		Dialog dialog = latestDialog();

		View screen = activity.getWindow().getDecorView();
		View top = dialog.getWindow().getDecorView();
		int width = screen.getWidth(), height = screen.getHeight();
		// The dialog window's width comes from its layout params. The window is measured at
		// exactly that width and at most the screen height, then laid out by hand, so getWidth and
		// getHeight give the size used to centre it.
		int dialogWidth = dialog.getWindow().getAttributes().width;
		top.measure(View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		canvas.drawARGB(120, 0, 0, 0); // the dim behind a dialog
		// Centres the dialog; for example, an 800-pixel-wide dialog on a 1080-pixel-wide screen is
		// shifted right by 140.
		canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
		top.draw(canvas);
		File png = new File("target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath() + " (" + width + "x" + height + ")");
		System.out.println("dialog: " + dialog.getClass().getSimpleName());
		printTexts(top);
	}

	/**
	 * Walks the tree depth first. Shown TextViews, including Button and EditText subclasses, are
	 * printed, and their children are not visited; other ViewGroups are searched recursively.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
