/*
 * Models a row of platform cells drawn from one image, using Sprite2's tenths-of-a-pixel
 * coordinates. setPattern turns two bit masks into per-cell solid flags and countdown timers;
 * checkCollision finds the cell under another sprite and starts a touched timed cell counting
 * down; paint draws the cells and decrements running timers once per frame. move shifts the row
 * with the scene and, when the row leaves the screen, reloads it from the static layout tables
 * four entries along. The mode (rise or fall) changes the cell lookup, the width and the drawing
 * offsets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Platform extends Sprite2 {

	public static int columnCount = 29;
	/**
	 * Layout tables indexed by a platform's index; move reads them at index ± 4, kept inside
	 * 0..columnCount-1.
	 */
	public static int[] xOffsets, yOffsets;
	public static int[] solidMasks, activeMasks;
	public boolean collided = false;
	public boolean[] cellFilled;
	/**
	 * 0 means no timer; activeTimer means armed but not started; values in between are a running
	 * countdown that paint lowers by 1 each frame.
	 */
	public int[] cellTimers;
	public int cellCount;
	public int trailCount = 2, currentCell, cellWidth = 17;
	/**
	 * Static, so a change affects every platform.
	 */
	public static int activeTimer = 50;
	private boolean touching = false;
	public static short MODE_RISE = 0, MODE_FALL = 1;
	/**
	 * setMode does not recompute width; the fall formula applies only at the next setPattern call,
	 * which is made by move.
	 */
	private short mode = MODE_RISE;

	public boolean isTouching() {
		return touching;
	}

	public void setMode(short mode) {
		this.mode = mode;
	}

	public Platform(int x, int y, final Image[] frame, int anchorX, int anchorY, int height, int solidCellCount, int activeCellCount, int cellWidth, int trailCount, int index) {
		// Width is passed as 0 because setPattern computes it from the cell count just after.
		super(x, y, frame, anchorX, anchorY, 0, height, 1, index);
		this.trailCount = trailCount;
		this.cellWidth = cellWidth;
		setPattern(solidCellCount, activeCellCount);
	}

	public boolean checkCollision(Sprite otherSprite) {

		boolean collided = false;
		int remainder = 0;

		// Needs the platform at least partly on the 128-pixel screen, visible, otherSprite.alive
		// set, and the sprite in range on both axes. Otherwise touching and currentCell keep their
		// previous values.
		if (posX / 10 <= 127 && (posX + width) / 10 >= 0 && this.visible && otherSprite.alive && -otherSprite.width - 100 <= otherSprite.posX - posX + 100
				&& otherSprite.posX - posX <= this.width
				&& -otherSprite.height <= otherSprite.posY - posY
				&& otherSprite.posY - posY + otherSprite.height - height <= height
		) {
			// Check cell collision
			int cell = 0;

			// Cleared here, so an early return below leaves touching false and currentCell
			// unchanged.
			touching = false;
			if (mode == MODE_RISE) {
				// Counts cells back from the right edge: with cellCount 3, width 600, posX 1000
				// and cellWidth 17, a sprite at 1200 is 400 units from the edge, 400 / 170 = 2, so
				// cell = 1.
				cell = cellCount - (width + posX - otherSprite.posX) / (cellWidth * 10);
				if (cell < -1 || cell > 7)
					return false;
			}

			if (mode == MODE_FALL) {

				// Same lookup shifted one cell left; the remainder is the leftover distance within
				// a cell, measured from cellCount - 1.
				cell = cellCount - 1 - (width + posX - otherSprite.posX) / (cellWidth * 10);
				remainder = cellCount - 1 - (width + posX - otherSprite.posX) % (cellWidth * 10);

			}

			if (cell >= 0 && cell < cellCount) {

				// touching ends true only over a cell that is neither solid nor timed.
				if (!cellFilled[cell] && cellTimers[cell] == 0) {
					touching = true;
				} else {
					touching = false;
				}

				// The first contact with an armed cell moves its timer off the full value; paint
				// then counts it down to 0.
				if (cellTimers[cell] == activeTimer) {
					if (cellTimers[cell] != 0) {
						cellTimers[cell]--;
					}

				}

			}
			// Stored even when it lies outside 0..cellCount-1.
			currentCell = cell;

			if (mode == MODE_FALL) {
				// In fall mode a sprite past the left end of the cells also counts as touching:
				// any cell below -1, or cell -1 with a remainder below -145.
				if (currentCell < -1 || (currentCell == -1 && remainder < -145)) {
					touching = true;
				}
			}

			collided = true;
		}

		return collided;
	}

	/**
	 * Bit 0 of each mask is the rightmost cell: solid 6 (binary 110) gives 3 cells, reversed to
	 * cellFilled true, true, false. solidCells must be nonnegative and below 2^16, since a
	 * negative mask never shifts to zero and a 17th bit would index past the 16-entry arrays.
	 */
	public void setPattern(int solidCells, int activeCells) {

		int i = 0, count = 0;
		boolean[] isSolid = new boolean[16];
		boolean[] isActive = new boolean[16];

		cellFilled = new boolean[16];
		cellTimers = new int[16];

		while (solidCells != 0) {
			if ((solidCells & 0x01) == 1) {
				isSolid[i] = true;
			} else {
				isSolid[i] = false;
			}
			if ((activeCells & 0x01) == 1) {
				isActive[i] = true;
			} else {
				isActive[i] = false;
			}

			i++;
			count++;
			solidCells >>= 1;
			activeCells >>= 1;
		}

		// The count is the position of the highest solid bit plus one, and active bits above that
		// position are dropped.
		cellCount = count;

		// reverse order of cells to match collision cells
		for (int j = 0; j < cellCount; j++) {
			cellFilled[cellCount - (j + 1)] = isSolid[j];
			if (isActive[j] == true) {
				cellTimers[cellCount - (j + 1)] = activeTimer;
			} else {
				cellTimers[cellCount - (j + 1)] = 0;
			}
		}

		// Width in tenths of a pixel, e.g. 3 cells with cellWidth 17 and trailCount 2 give 3 * 20
		// * 10 = 600.
		width = cellCount * (cellWidth + trailCount + 1) * 10;

		if (trailCount == 1)
			width = cellCount * (cellWidth + trailCount + 2) * 10;

		if (mode == MODE_FALL)
			width = cellCount * (cellWidth + trailCount) * 10;

	}

	public void paint(Graphics g) {
		int x = 0;
		if (visible == true) {
			graphics = g;

			// draw active cells in place
			for (int cell = 0; cell < cellCount; cell++) {

				if (cellTimers[cell] != 0) {
					if (mode == MODE_RISE) {
						if (cellTimers[cell] == activeTimer) {
							graphics.drawImage(frames[0], posX / 10 + x, posY / 10, Graphics.TOP | Graphics.LEFT);
						} else {

							// The low two bits of the timer nudge the drawing down 0 to 3 pixels,
							// so the cell shakes while it counts down.
							int posOffset = cellTimers[cell] & 0x03;
							graphics.drawImage(frames[0], posX / 10 + x, posY / 10 + posOffset, Graphics.TOP | Graphics.LEFT);
							cellTimers[cell]--;
						}
					} else if (mode == MODE_FALL) {
						if (cellTimers[cell] == activeTimer) {
							graphics.drawImage(frames[0], posX / 10 + x, posY / 10 - 7, Graphics.TOP | Graphics.LEFT);
						} else {

							int posOffset = cellTimers[cell] & 0x03; // shake while the timer runs down
							graphics.drawImage(frames[0], posX / 10 + x, posY / 10 + posOffset - 10, Graphics.TOP | Graphics.LEFT);
							cellTimers[cell]--;
						}
					}

				}
				// draw solid cell
				else if (cellFilled[cell]) {
					// In rise mode a solid cell at position 7 is never drawn.
					if (mode == MODE_RISE && cell != 7) {
						graphics.drawImage(frames[0], posX / 10 + x, posY / 10, Graphics.TOP | Graphics.LEFT);
					} // if

					if (mode == MODE_FALL) {

						graphics.drawImage(frames[0], posX / 10 + x, posY / 10 - 7, Graphics.TOP | Graphics.LEFT);

					}
				}
				// draw hole between cells
				else {
					if (mode == MODE_RISE) {
						graphics.setColor(173, 138, 99);
						// Holes are two strips 17 pixels wide, whatever cellWidth is.
						graphics.fillRect(posX / 10 + x, posY / 10 + 1, 17, 2);
						graphics.setColor(206, 174, 115);
						graphics.fillRect(posX / 10 + x + 1, posY / 10 + 6, 17, 2);
					}
				}

				x += (cellWidth);
			}

			if (mode == MODE_RISE) {
				// Extra copies of the image go to the left of posX, one cellWidth apart.
				for (int trailCount = 0; trailCount < this.trailCount; trailCount++) {
					graphics.drawImage(frames[0], posX / 10 - (cellWidth) * (trailCount + 1), posY / 10, Graphics.TOP | Graphics.LEFT);
				}
			}

		} // endif
	}

	public void move(int newX, int newY) {
		super.move(newX, newY);
		// When the row is fully off the left edge and newX is positive, it jumps four table
		// entries ahead; the mirror branch jumps four back. At either end of the table it simply
		// stays off screen.
		if ((posX + width) / 10 < 0 && newX > 0) {

			if (this.index + 4 < Platform.columnCount) {
				this.index += 4;
				posX = (GameLevel.scrollX + xOffsets[this.index]) * 10;
				posY = (GameLevel.groundY + yOffsets[this.index]) * 10;
				setPattern(solidMasks[this.index], activeMasks[this.index]);
			}
		} else if (posX / 10 > 127 && newX < 0) {
			if (this.index - 4 >= 0) {
				this.index -= 4;
				posX = (GameLevel.scrollX + xOffsets[this.index]) * 10;
				posY = (GameLevel.groundY + yOffsets[this.index]) * 10;
				setPattern(solidMasks[this.index], activeMasks[this.index]);
			}
		}
	}
}
