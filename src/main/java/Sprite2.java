/*
 * Base sprite that keeps position, anchor and size in tenths of a pixel (the constructors multiply
 * by 10) and divides by 10 when drawing. paint cycles through the frames array, checkCollision
 * tests bounding-box overlap with a Sprite, and move shifts the position by the anchor minus the
 * given point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite2 {

	Graphics graphics;

	Image[] frames;
	Image frame;
	/**
	 * All in tenths of a pixel: posX 350 is drawn at pixel 35.
	 */
	int posX, posY, // Position of the top-left of the boundingbox
	anchorX, anchorY,
			width, height,
			animTick;

	public int index = -1;
	public boolean visible = true;

	public int frameCount = 0;

	public Sprite2(int x, int y, final Image[] frames, int anchorX, int anchorY, int width, int height, int frameCount, int index) {
		this.frames = frames;
		this.posX = x * 10;
		this.posY = y * 10;
		this.anchorX = anchorX * 10;
		this.anchorY = anchorY * 10;
		this.width = width * 10;
		this.height = height * 10;
		this.index = index;

		this.frameCount = frameCount;
	}

	public Sprite2(int x, int y, final Image frame, int anchorX, int anchorY, int width, int height, int frameCount, int index) {
		this.frame = frame;
		this.posX = x * 10;
		this.posY = y * 10;
		this.anchorX = anchorX * 10;
		this.anchorY = anchorY * 10;
		this.width = width * 10;
		this.height = height * 10;
		this.index = index;

		this.frameCount = frameCount;
	}

	// boolean return true if otherSprite is colliding with this sprite
	public boolean checkCollision(Sprite otherSprite) {
		// Needs this sprite's left edge on the 0..127 screen; the boxes then overlap when the
		// offset between them lies between minus the other's size and this sprite's size, on both
		// axes.
		boolean collided = false;

		// make sure they are in bound first
		if (posX / 10 <= 127 && posX / 10 >= 0 &&

		this.visible && otherSprite.alive &&
		-otherSprite.width <= otherSprite.posX - posX && otherSprite.posX - posX <= this.width && -otherSprite.height <= otherSprite.posY - posY
				&& otherSprite.posY - posY <= this.height) {
			collided = true;
		}

		return collided;
	}

	public void move(int newX, int newY) {
		// With anchorX stored as 50 and newX 30, posX grows by 20, which is 2 pixels.
		posX += (anchorX - newX);
		posY += (anchorY - newY);
	}

	public void paint(Graphics g) {
		if (posX / 10 <= 127 && posX / 10 + width >= 0 && visible == true) {
			graphics = g;
			// frameCount must be positive, and frames is set only by the array constructor, so
			// paint needs that one.
			int frameNo = animTick % frameCount;

			graphics.drawImage(frames[frameNo], posX / 10, posY / 10, Graphics.TOP | Graphics.LEFT);
			animTick++;

		}
	}
}
