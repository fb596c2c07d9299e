/*
 * Animates a sprite cut from the sceneSprites sheet and moves it back into play once it drifts far
 * off either side. Positions are in tenths of a pixel, so posX / 10 is the screen x. move counts
 * calls and flips the sign of anchorX every frameDelay calls, and paint reads that sign to pick
 * frames. Replacement positions and delays come from the shared offset and speed tables, stepped
 * two entries at a time.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollingSprite extends Sprite2 {

    /**
     * Upper bound for index: stepping by 2 from 4 would reach 6, which is not below 6, so index
     * stays at 4.
     */
    public static short maxIndex = 6;
    public short frameDelay = 0;
    private short frameCounter = 0;
    
    public static int[] xOffsets;
    public static int[] yOffsets;
    public static short[] speeds;

    public ScrollingSprite(int x, int y, Image image, int anchorX, int anchorY, int width, int height, int frameCount, int frameDelay, int index) {
        super(x, y, image, anchorX, anchorY, width, height, frameCount, index);
        this.frameDelay = (short)frameDelay;
    }

    @Override
    public void paint(Graphics g) {
        if (posX/10 <= 127 && (posX/10 + width) >= 0 && visible) {
            graphics = g;
            // A positive anchorX selects catFrames[frame + 2], otherwise catFrames[frame]; with
            // frameCount 2, that means entries 2–3 or 0–1.
            int frame = animTick % frameCount;
            if (anchorX > 0) {
                graphics.setClip(posX / 10, posY / 10, GameImages.catFrames[frame + 2].getWidth(), GameImages.catFrames[frame + 2].getHeight());
                graphics.drawImage(GameImages.sceneSprites, (posX/10) - GameImages.catFrames[frame + 2].getX(), posY/10 - GameImages.catFrames[frame + 2].getY(), Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, 127, 128);
            } else {
                graphics.setClip(posX / 10, posY / 10, GameImages.catFrames[frame].getWidth(), GameImages.catFrames[frame].getHeight());
                graphics.drawImage(GameImages.sceneSprites, (posX/10) - GameImages.catFrames[frame].getX(), posY/10 - GameImages.catFrames[frame].getY(), Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, 127, 128);
            }
            animTick++;
        }
    }
    
    @Override
    public void move (int refX, int refY) {
        frameCounter++;

        super.move(refX, refY);
        if (frameCounter >= frameDelay) {
            anchorX = -anchorX;
            frameCounter = 0;
        }

        // More than one screen width off the left while refX is positive, the sprite takes the
        // next table entry and is placed relative to GameLevel.scrollX and groundY, multiplied by
        // 10 for tenths.
        if(((posX+width)/10 < -127) && (refX>0)) {              // left the screen on the left side
            if (index+2 < maxIndex)
                index+=2;
            posX = (GameLevel.scrollX +xOffsets[index]) * 10;
            posY = (GameLevel.groundY + yOffsets[index])*10;                       
            frameDelay = speeds[index];
            anchorX = -Math.abs(anchorX);
            frameCounter = 0;
        } else if(((posX/10) > 254) && (refX<0)) {
            if (index-2 >= 0)
                index-=2;
            posX = (GameLevel.scrollX +xOffsets[index]) * 10;
            posY = (GameLevel.groundY + yOffsets[index])*10;                       
            frameDelay = speeds[index];
            anchorX = -Math.abs(anchorX);
            frameCounter = 0;
        }
    }
    
    public void bounce() {
        // Flips only after more than 10 moves and mirrors the count: with frameDelay 30 and
        // frameCounter 12, it becomes 18, so the next flip in move comes 12 calls later.
        if (Math.abs(frameCounter) > 10) {
            anchorX *= -1;
            frameCounter = (short)(frameDelay - frameCounter);
        }        
    }
}
