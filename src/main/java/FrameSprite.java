/*
 * Shows collectible items, each a frame of collectStrip, and recycles a few objects across shared
 * per-slot tables, stepping four slots at a time. offsetX and offsetY are only read here. move
 * writes back just the frame index and visibility of the slot being left, and loadState places the
 * object at the new slot's stored offset from the current scroll.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameSprite extends Sprite2 {

    public static int maxIndex = 6;
    public static int[] offsetX;
    public static int[] offsetY;
    public static int[] frameIndexes;
    public static boolean[] visibleFlags;
    public short frameIndex = -1;

    public FrameSprite(int startX, int startY, Image frame, int anchorX, int anchorY, int width, int height, int frameCount, short frameIndex, int index) {
        super(startX, startY, frame, anchorX, anchorY, width, height, frameCount, index);
        this.frameIndex = frameIndex;
    }

    public void loadState() {
        posX = (GameLevel.scrollX + offsetX[index]) * 10;
        posY = (GameLevel.groundY + offsetY[index]) * 10;
        this.frameIndex = (short) frameIndexes[index];
        this.visible = visibleFlags[index];
    }

    public void move(int velX, int velY) {
        super.move(velX, velY);
        // Steps only when a slot four away exists; otherwise nothing changes and the object stays
        // off screen.
        if ((posX + width) / 10 < 0 && velX > 0) {
            if (index + 4 < maxIndex) {
                frameIndexes[index] = this.frameIndex;
                visibleFlags[index] = visible;
                index += 4;
                loadState();
            }
        } else if (posX / 10 > 127 && velX < 0) {
            if (index - 4 >= 0) {
                frameIndexes[index] = this.frameIndex;
                visibleFlags[index] = visible;
                index -= 4;
                loadState();
            }
        }
    }

    public void paint(Graphics g) {
        if (posX / 10 > 127 || (posX / 10 + width < 0) || !visible) {
            return;
        } else {
            // paint indexes collectFrames directly by frameIndex, so a visible item needs a
            // frameIndex within that table.
            g.setClip(posX / 10, posY / 10, GameImages.collectFrames[this.frameIndex].getWidth(), GameImages.collectFrames[this.frameIndex].getHeight());
            g.drawImage(GameImages.collectStrip, posX / 10 - GameImages.collectFrames[this.frameIndex].getX(),
                    posY / 10 - GameImages.collectFrames[this.frameIndex].getY(), 20);
            g.setClip(0, 0, 127, 128);
            ++animTick;
        }
    }
}
