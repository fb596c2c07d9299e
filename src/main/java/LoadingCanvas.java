/*
 * Draws a loading screen: a message followed by a cycling run of dots, and a bar under it. The
 * bar's blue fill is either progress times a whole-pixel step, or the full bar length when
 * indeterminate is set. Callers update progress or indeterminate and request repaints; key and
 * pointer events are accepted and ignored.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends Canvas {

	String message = "loading. please wait";
	int total = 0;
	int progress = 0;
	int dotCount = 1;
	boolean indeterminate = false;

	LoadingCanvas(int total) {
		this.total = total;
	}

	public void paint(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 0);
		String str = "";
		for (int i = 0; i < dotCount; i++) {
			str += ".";
		}
		g.drawString(message + str, 0, 0, Graphics.TOP | Graphics.LEFT);
		// Each paint advances the dot count 1, 2, 3, then back to 0, so successive frames show one
		// to three dots and then none.
		dotCount++;
		if (dotCount > 3) {
			dotCount = 0;
		}
		// draw progress bar
		// shrink it 10 pixels from both ends
		// draw bounding box
		g.fillRect(10, getHeight() / 2 - 5, getWidth() - 20, 10);
		// total must be nonzero since it divides here; the division floors, e.g. a 128-pixel-wide
		// canvas with total 5 gives 108 / 5 = 21 pixels per step, so full progress fills 105 of
		// the 108-pixel bar.
		int scale = (getWidth() - 20) / total;
		// draw scaling progress
		if (indeterminate) {
			// fill the length of bar
			int len = getWidth() - 20;
			// draw progress bar
			g.setColor(0, 0, 255);
			g.fillRect(10, getHeight() / 2 - 5, len, 10);
		} else {
			g.setColor(0, 0, 255);
			g.fillRect(10, getHeight() / 2 - 5, (scale * progress), 10);
		}

	}

	protected void keyReleased(int keyCode) {

	}

	protected void keyRepeated(int keyCode) {

	}

	protected void keyPressed(int keyCode) {

	}

	protected void pointerPressed(int x, int y) {

	}

	protected void pointerReleased(int x, int y) {

	}

	protected void pointerDragged(int x, int y) {

	}

}
