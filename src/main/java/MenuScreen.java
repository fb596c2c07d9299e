/*
 * Runs a menu on a 127 by 128 area with four screens: a carousel of eight entries, a credits page,
 * a scrolling help text and a high-score page. Nearly all state is static, so the static
 * handleKey, called once per key, and the instance methods render and updateScroll share it;
 * render draws whatever screen and entry handleKey last chose. Selecting an entry toggles sound or
 * vibration through Settings, opens a sub-screen, ends the application, or hands control back to
 * GameCanvas by setting its state fields and calling restart.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen {

	/**
	 * 0 is the carousel, 1 the credits page, 2 the help text, 3 the high-score page; only
	 * handleKey changes it.
	 */
	private static short screen = 0;
	private static int lastKey = 0;

	/**
	 * Read once when the class initializes; after that the select toggles change these copies and
	 * write them back through Settings.
	 */
	public static boolean soundOn = Settings.isSoundOn();
	public static boolean vibrationOn = Settings.isVibrationOn();

	/**
	 * 0 while the carousel is still; handleKey sets -25 or 25, and updateScroll consumes it and
	 * sets it back to 0.
	 */
	private static short scrollSpeed = 0;
	/**
	 * Only menuIndex % 8 is used: 302 % 8 = 6, so the menu opens on the continue entry. Java's
	 * remainder is negative for a negative index, which would reach the default case and draw no
	 * label.
	 */
	private static int menuIndex = 302;

	/**
	 * Row positions that updateScroll shifts while a scroll runs and restores to these same values
	 * when it ends.
	 */
	private short topY = 21, middleY = 63, bottomY = 105, hiddenY = -21, lowerY = 148;
	/**
	 * Top y of the first text line on the credits and help pages; only the help page's up and down
	 * keys change it, and leaving either page puts it back to 8.
	 */
	private static short scrollOffset = 8;

	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

	/**
	 * Counts carousel renders; it drives the blinking of the arrows.
	 */
	private int tick = 0;

	/**
	 * A scroll lasts one step plus a reset: with scrollSpeed -25, middleY goes 63 to 38, which
	 * stays inside 21..105; the next call would give 13, so it takes the else branch instead.
	 */
	public void updateScroll() {
		if (middleY + scrollSpeed <= 105 && middleY + scrollSpeed >= 21) {

			hiddenY += scrollSpeed;
			topY += scrollSpeed;
			middleY += scrollSpeed;
			bottomY += scrollSpeed;
			lowerY += scrollSpeed;

		} else {
			// update the index
			if (scrollSpeed < 0) {
				// Negative speed, set by the right key, moves to the next entry; positive speed,
				// set by the left key, moves to the previous one.
				menuIndex++;
			} else {
				menuIndex--;
			}

			// reset the scrolling
			topY = 21;
			// These must equal the initial field values, because the next scroll starts from them.
			middleY = 63;
			bottomY = 105;
			hiddenY = -21;
			lowerY = 148;

			// set to stationary again
			scrollSpeed = 0;
		}
	}

	public void render(Graphics g) {
		// Each call restores the full 127 by 128 clip, because the credits and help pages narrow
		// it while drawing.
		g.setClip(0, 0, 127, 128);
		g.setFont(font);

		switch (screen) {
		case 0:
			g.setColor(0x626415);

			// The label is drawn at a fixed spot no matter where the scroll rows are; only the
			// index picks it.
			switch (menuIndex % 8) {
			case 0:
				g.drawString("Bestenliste", 63, 98, Graphics.TOP | Graphics.HCENTER);

				break;
			case 1:
				g.drawString("Hilfe", 63, 98, Graphics.TOP | Graphics.HCENTER);

				break;
			case 2:
				if (soundOn)
					g.drawString("Ton an", 63, 98, Graphics.TOP | Graphics.HCENTER);
				else
					g.drawString("Ton aus", 63, 98, Graphics.TOP | Graphics.HCENTER);
				break;
			case 3:
				if (vibrationOn)
					g.drawString("Vibration an", 63, 98, Graphics.TOP | Graphics.HCENTER);
				else
					g.drawString("Vibration aus", 63, 98, Graphics.TOP | Graphics.HCENTER);
				break;
			case 4:
				g.drawString("Ende", 63, 98, Graphics.TOP | Graphics.HCENTER);

				break;
			case 5:
				g.drawString("Neues Spiel", 63, 98, Graphics.TOP | Graphics.HCENTER);

				break;
			case 6:
				g.drawString("Weiter", 63, 98, Graphics.TOP | Graphics.HCENTER);

				break;
			case 7:
				g.drawString("Info", 63, 98, Graphics.TOP | Graphics.HCENTER);

				break;
			default:

				break;
			}

			// tick % 20 is never negative while tick stays positive, so the arrows show for 10
			// renders and hide for the next 10.
			if (tick % 20 >= 0 && tick % 20 < 10) {
				g.drawImage(GameImages.arrowImage, 15, 98, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameImages.arrow1Image, 108, 98, Graphics.TOP | Graphics.LEFT);
			}
			tick++;

			break;
		case 1:
			g.setColor(184, 206, 20);
			// fill background
			g.fillRect(0, 0, 127, 128);

			g.setColor(0x21454b);
			// Cuts the text off at row 113, so scrolled lines cannot cover the back hint drawn at
			// y 118 once the full clip is restored.
			g.setClip(0, 0, 127, 113);
			// Credit lines are 12 pixels apart from scrollOffset; this page has no scroll keys, so
			// it always starts at 8.
			g.drawString("Shrek \u00ae DreamWorks ", 63, scrollOffset, Graphics.TOP | Graphics.HCENTER);
			g.drawString("L.L.C. - Shrek2 TM ", 63, scrollOffset + 12, Graphics.TOP | Graphics.HCENTER);
			g.drawString("und \u00a9 2004 DreamWorks ", 63, scrollOffset + 12 * 2, Graphics.TOP | Graphics.HCENTER);
			g.drawString("L.L.C Ver\u00f6ffentlicht", 63, scrollOffset + 12 * 3, Graphics.TOP | Graphics.HCENTER);
			g.drawString("von Examplesoft und Sampleworks", 63, scrollOffset + 12 * 4, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Hilfe & Support", 63, scrollOffset + 12 * 5, Graphics.TOP | Graphics.HCENTER);
			g.drawString("Ver.3.2.2", 63, scrollOffset + 12 * 6, Graphics.TOP | Graphics.HCENTER);
			g.drawString("www.examplesoft.example", 63, scrollOffset + 12 * 7, Graphics.TOP | Graphics.HCENTER);
			g.drawString("support@examplesoft.example", 63, scrollOffset + 12 * 8, Graphics.TOP | Graphics.HCENTER);
			

			g.setClip(0, 0, 127, 128);
			g.setColor(0x000000);
			g.drawString("Zur\u00fcck #", 124, 118, Graphics.TOP | Graphics.RIGHT);
			break;
		case 2:
			g.setColor(0xB8, 0xCE, 0x14);
			// fill background
			g.fillRect(0, 0, 127, 128);
			g.setColor(0x21454b);
			// Help lines are 15 pixels apart, 58 in all, so the last one sits at scrollOffset +
			// 855. At the lowest offset of -802 that puts it at y 53, inside the clipped area.
			g.setClip(0, 0, 127, 113);
			g.drawString("Kann Shrek Fionas", 0, scrollOffset, Graphics.TOP | Graphics.LEFT);
			g.drawString("Herz in derzweiten", 0, scrollOffset + 15, Graphics.TOP | Graphics.LEFT);
			g.drawString("Runde", 0, scrollOffset + 15 * 2, Graphics.TOP | Graphics.LEFT);
			g.drawString("zur\u00fcckgewinnen?", 0, scrollOffset + 15 * 3, Graphics.TOP | Graphics.LEFT);

			g.drawString("Glaubst du, dass du", 0, scrollOffset + 15 * 4, Graphics.TOP | Graphics.LEFT);
			g.drawString("der Herausforderung", 0, scrollOffset + 15 * 5, Graphics.TOP | Graphics.LEFT);
			g.drawString("gewachsen bist,der ", 0, scrollOffset + 15 * 6, Graphics.TOP | Graphics.LEFT);
			g.drawString("du in diesems ", 0, scrollOffset + 15 * 7, Graphics.TOP | Graphics.LEFT);
			g.drawString("pannenden Spiel", 0, scrollOffset + 15 * 8, Graphics.TOP | Graphics.LEFT);
			g.drawString("gegen\u00fcber stehst?", 0, scrollOffset + 15 * 9, Graphics.TOP | Graphics.LEFT);
			g.drawString("Shrek steht eine", 0, scrollOffset + 15 * 10, Graphics.TOP | Graphics.LEFT);
			g.drawString("abenteuerliche", 0, scrollOffset + 15 * 11, Graphics.TOP | Graphics.LEFT);
			g.drawString("Reise bevor,eine", 0, scrollOffset + 15 * 12, Graphics.TOP | Graphics.LEFT);
			g.drawString("lange und m\u00fchsame", 0, scrollOffset + 15 * 13, Graphics.TOP | Graphics.LEFT);
			g.drawString("Reise,auf der er ", 0, scrollOffset + 15 * 14, Graphics.TOP | Graphics.LEFT);
			g.drawString("viele Hindernisse", 0, scrollOffset + 15 * 15, Graphics.TOP | Graphics.LEFT);
			g.drawString("\u00fcberwinden muss,um", 0, scrollOffset + 15 * 16, Graphics.TOP | Graphics.LEFT);
			g.drawString("die Liebe seines ", 0, scrollOffset + 15 * 17, Graphics.TOP | Graphics.LEFT);
			g.drawString("Lebens zu gewinnen.", 0, scrollOffset + 15 * 18, Graphics.TOP | Graphics.LEFT);
			g.drawString("Wird Shrek der", 0, scrollOffset + 15 * 19, Graphics.TOP | Graphics.LEFT);
			g.drawString("Belastung und den ", 0, scrollOffset + 15 * 20, Graphics.TOP | Graphics.LEFT);
			g.drawString("Hindernissen ", 0, scrollOffset + 15 * 21, Graphics.TOP | Graphics.LEFT);
			g.drawString("standhalten,die ihn", 0, scrollOffset + 15 * 22, Graphics.TOP | Graphics.LEFT);
			g.drawString("auf dieser Reise", 0, scrollOffset + 15 * 23, Graphics.TOP | Graphics.LEFT);
			g.drawString("erwarten?", 0, scrollOffset + 15 * 24, Graphics.TOP | Graphics.LEFT);

			g.drawString("Tasten:", 0, scrollOffset + 15 * 25, Graphics.TOP | Graphics.LEFT);
			g.drawString("Pfeil nach oben(8):", 0, scrollOffset + 15 * 26, Graphics.TOP | Graphics.LEFT);
			g.drawString("Aufw\u00e4rts klettern", 0, scrollOffset + 15 * 27, Graphics.TOP | Graphics.LEFT);

			g.drawString("Pfeil nach links(4):", 0, scrollOffset + 15 * 28, Graphics.TOP | Graphics.LEFT);
			g.drawString("Nach links bewegen/", 0, scrollOffset + 15 * 29, Graphics.TOP | Graphics.LEFT);
			g.drawString("Zur\u00fcck bewegen", 0, scrollOffset + 15 * 30, Graphics.TOP | Graphics.LEFT);

			g.drawString("Pfeil nach rechts(6):", 0, scrollOffset + 15 * 31, Graphics.TOP | Graphics.LEFT);
			g.drawString("Nach rechts bewegen/", 0, scrollOffset + 15 * 32, Graphics.TOP | Graphics.LEFT);
			g.drawString("Vorw\u00e4rts bewegen", 0, scrollOffset + 15 * 33, Graphics.TOP | Graphics.LEFT);

			g.drawString("Pfeil nach unten(2):", 0, scrollOffset + 15 * 34, Graphics.TOP | Graphics.LEFT);
			g.drawString("Middle + Top Left ", 0, scrollOffset + 15 * 35, Graphics.TOP | Graphics.LEFT);
			g.drawString("Abw\u00e4rts klettern/", 0, scrollOffset + 15 * 36, Graphics.TOP | Graphics.LEFT);
			g.drawString("Hinlegen", 0, scrollOffset + 15 * 37, Graphics.TOP | Graphics.LEFT);

			g.drawString("Obere linke ", 0, scrollOffset + 15 * 38, Graphics.TOP | Graphics.LEFT);
			g.drawString("Taste(7) Nach links", 0, scrollOffset + 15 * 39, Graphics.TOP | Graphics.LEFT);
			g.drawString("springen Obere", 0, scrollOffset + 15 * 40, Graphics.TOP | Graphics.LEFT);
			g.drawString("rechte Taste(9)", 0, scrollOffset + 15 * 41, Graphics.TOP | Graphics.LEFT);
			g.drawString("Nach", 0, scrollOffset + 15 * 42, Graphics.TOP | Graphics.LEFT);
			g.drawString("rechtsspringen", 0, scrollOffset + 15 * 43, Graphics.TOP | Graphics.LEFT);

			g.drawString("Mittlere + obere ", 0, scrollOffset + 15 * 44, Graphics.TOP | Graphics.LEFT);
			g.drawString("linke Taste (5+7)HS", 0, scrollOffset + 15 * 45, Graphics.TOP | Graphics.LEFT);
			g.drawString("- Hoch und nach", 0, scrollOffset + 15 * 46, Graphics.TOP | Graphics.LEFT);
			g.drawString("links springen", 0, scrollOffset + 15 * 47, Graphics.TOP | Graphics.LEFT);
			g.drawString("Mittlere + obere", 0, scrollOffset + 15 * 48, Graphics.TOP | Graphics.LEFT);
			g.drawString("rechte ", 0, scrollOffset + 15 * 49, Graphics.TOP | Graphics.LEFT);
			g.drawString("Taste(5+9)HS - Hoch", 0, scrollOffset + 15 * 50, Graphics.TOP | Graphics.LEFT);
			g.drawString("und nach rechts", 0, scrollOffset + 15 * 51, Graphics.TOP | Graphics.LEFT);
			g.drawString("springen.", 0, scrollOffset + 15 * 52, Graphics.TOP | Graphics.LEFT);

			// Empty strings draw nothing but still use up a 15-pixel slot, leaving a blank line.
			g.drawString("", 0, scrollOffset + 15 * 53, Graphics.TOP | Graphics.LEFT);
			g.drawString("* Taste: Ja/W\u00e4hlen", 0, scrollOffset + 15 * 54, Graphics.TOP | Graphics.LEFT);
			g.drawString("# Taste: Nein/Zur\u00fcck", 0, scrollOffset + 15 * 55, Graphics.TOP | Graphics.LEFT);

			g.drawString("", 0, scrollOffset + 15 * 56, Graphics.TOP | Graphics.LEFT);
			g.drawString("Viel Gl\u00fcck", 0, scrollOffset + 15 * 57, Graphics.TOP | Graphics.LEFT);

			g.setClip(0, 0, 127, 128);
			g.setColor(0x000000);
			g.drawString("Zur\u00fcck #", 124, 118, Graphics.TOP | Graphics.RIGHT);
			break;
		case 3:
			g.setColor(0xB8, 0xCE, 0x14);
			// fill background
			g.fillRect(0, 0, 127, 128);
			g.setColor(0x21454b);
			g.drawString("Dein Spielstand:", 63, 20, Graphics.TOP | Graphics.HCENTER);
			// A nonzero score offers a reset with yes and no hints. A zero score shows the value
			// with only a back hint, but the select key still reaches the reset in handleKey.
			if (Settings.loadHighScore() != 0) {
				g.drawString(String.valueOf(Settings.loadHighScore()), 63, 40, Graphics.TOP | Graphics.HCENTER);
				g.drawString("M\u00f6chtest du", 63, 57, Graphics.TOP | Graphics.HCENTER);
				g.drawString("Ihn zur\u00fccksetzen?", 63, 75, Graphics.TOP | Graphics.HCENTER);
				g.setColor(0);
				g.drawString("Ja *", 3, 118, Graphics.TOP | Graphics.LEFT);
				g.drawString("Nein #", 124, 118, Graphics.TOP | Graphics.RIGHT);
			} else {
				g.drawString(String.valueOf(Settings.loadHighScore()), 50, 40, Graphics.TOP | Graphics.LEFT);
				g.drawString("Zur\u00fcck #", 102, 118, Graphics.TOP | Graphics.LEFT);
			}
			break;
		}

	}

	/**
	 * Does one key press: it maps several raw key codes to each action (select, back, right, down,
	 * left, up) and acts on the current screen. Nothing is drawn here; render shows the result on
	 * the next frame.
	 */
	public static void handleKey(int key) {
		// Written on every key, before the key is handled.
		GameTextData.message = " " + GameCanvas.resetRequested;

		lastKey = key;

		System.out.println("PREMUTO IN MENU VALUE" + key);
		switch (lastKey) {
		case -6:
		case -5:
		case 8:
		case '*': // select
			System.out.println("PREMUTO -21!!!");
			// On the credits and help pages select does nothing; only back leaves them.
			switch (screen) {
			case 0:
				switch (menuIndex % 8) {

				case 4:
					Shrek2.instance.destroyApp(true);

					break;
				case 5:

					// The state is first set to 2 and then overwritten with 10; nextState keeps 2
					// as the target. restart runs only after every field is set, so it sees the
					// complete handoff.
					GameCanvas.pendingAction = 1;

					GameCanvas.state = 2;
					GameCanvas.previousState = 8;
					GameCanvas.loading = true;
					GameCanvas.nextState = 2;
					GameCanvas.state = 10;
					GameCanvas.instance.restart();

					break;
				case 2:
					// Flips the flag, then stores it, so the label drawn by render and the saved
					// setting always agree.
					if (soundOn)
						soundOn = false;
					else
						soundOn = true;

					Settings.setSound(soundOn);
					break;
				case 3:
					if (vibrationOn)
						vibrationOn = false;
					else
						vibrationOn = true;

					Settings.setVibration(vibrationOn);
					break;
				case 0:
					screen = 3;
					break;
				case 7:
					screen = 1;
					break;
				case 1:
					screen = 2;
					break;
				case 6: // back to current mode
					// previousState 1 resumes into state 2 with pendingAction 2; any other
					// previous state is resumed as it was, with pendingAction 3. Both paths mark
					// previousState as 8.
					if (GameCanvas.previousState == 1) {
						GameCanvas.pendingAction = 2;

						GameCanvas.state = 2;
						GameCanvas.previousState = 8;
					} else {
						GameCanvas.pendingAction = 3;
						GameCanvas.state = GameCanvas.previousState;
						GameCanvas.previousState = 8;
					}
					GameCanvas.loading = true;
					// nextState must copy state before the next line replaces state with 10,
					// otherwise the target would be lost.
					GameCanvas.nextState = GameCanvas.state;
					GameCanvas.state = 10;
					GameCanvas.instance.restart();
					break;
				}
				break;

			case 3:
				// Reached from either branch of the high-score page, so it also runs when the
				// score is already zero.
				Settings.resetHighScore();

				screen = 0;
				break;
			default:

				break;
			}
			break;
		case -7:
		case '#': // back

			// Pages 3 and 1 fall through into 2; all three reset the text offset, so the help text
			// reopens at its top.
			switch (screen) {
			case 3:
			case 1:

			case 2:
				scrollOffset = 8;
				screen = 0;
				break;
			default:
				break;
			}

			break;
		case -4:
		case 5:
		case '6': // right
			// Only starts a scroll on the carousel; updateScroll moves the rows and changes
			// menuIndex.
			if (screen == 0) {
				scrollSpeed = -25;
			}
			break;
		case -2:
		case 6:
		case '8': // down
			if (screen == 2) {
				// Steps of 15 from 8 go 8, -7, ..., -787; -787 still passes the test, so the
				// lowest offset is -802.
				if (scrollOffset > -792)
					scrollOffset -= 15;
			}
			break;
		case -3:
		case 2:
		case '4': // left
			if (screen == 0) {
				scrollSpeed = 25;
			}
			break;
		case -1:
		case 1:
		case '2': // up
			if (screen == 2) {
				// From -802, 54 up steps land exactly on 8 again, and the test stops any further
				// step.
				if (scrollOffset < 8)
					scrollOffset += 15;
			}
			break;
		}

	}

}
