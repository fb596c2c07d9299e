/*
 * Draws a vertical column of one tile, frames[0] repeated repeatCount times 30 pixels apart, and
 * recycles each object across shared per-slot tables two slots at a time. The tables are only
 * read: leaving an edge loads the new slot's offsets, height and repeat count, and with no slot
 * two away the current slot is reloaded.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileRow extends Sprite2 {

    public static short maxIndex;
    public static int[] offsetX;
    public static int[] offsetY;
    public static int[] heights;
    public static int[] repeatCounts;
    private int repeatCount = 1;

    public TileRow(int startX, int startY, Image[] frames, int anchorX, int anchorY, int width, int height, int repeatCount, int index) {
        super(startX, startY, frames, anchorX, anchorY, width, height, 1, index);
        this.repeatCount = repeatCount;
    }

    @Override
    public void paint(Graphics g) {
        if (posX / 10 > 127 || (posX / 10 + width < 0) || !visible) {
            return;
        } else {
            super.graphics = g;
            // A repeatCount of 0 draws nothing; 3 draws tiles 0, 30 and 60 pixels below the top,
            // each 2 pixels right of posX.
            for (short k = 0; k < this.repeatCount; k++) {
                g.drawImage(this.frames[0], posX / 10 + 2, posY / 10 + 30 * k, 20);
            }
            ++animTick;
        }
    }

    @Override
    public void move(int velX, int velY) {
        super.move(velX, velY);
        if ((posX + width) / 10 < 0 && velX > 0) {
            if (index + 2 < maxIndex) {
                index += 2;
            }
            posX = (GameLevel.scrollX + offsetX[index]) * 10;
            posY = (GameLevel.groundY + offsetY[index]) * 10;
            // heights holds pixels, scaled here to tenths to match posX and posY.
            height = heights[index] * 10;
            repeatCount = repeatCounts[index];
        } else if (posX / 10 > 127 && velX < 0) {
            if (index - 2 >= 0) {
                index -= 2;
            }
            posX = (GameLevel.scrollX + offsetX[index]) * 10;
            posY = (GameLevel.groundY + offsetY[index]) * 10;
            height = heights[index] * 10;
            repeatCount = repeatCounts[index];
        }
    }
}
