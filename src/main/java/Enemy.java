/*
 * Runs the level's traps: each instance moves with the world, advances its kind's animTick cycle,
 * tests a box collision against the hero and draws that kind's frames from shared sheets.
 * Positions are kept in tenths of a pixel, so posX / 10 is the screen column on a 127-pixel-wide
 * view. The static offsetX, offsetY and kinds tables are shared by all instances and hold one slot
 * per trap. When an instance scrolls out past an edge, move saves its slot and reloads the
 * instance from the slot five further on, so one object serves slots index, index + 5 and so on
 * below maxIndex. paint and checkCollision read the animTick that move advances, except for kind
 * 4, whose count paint advances.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Sprite2 {

    /**
     * Slot count of the shared tables; move only steps to a slot below it. With 6 and a stride of
     * 5, slot 0 can step to 5 but slot 1 cannot step to 6.
     */
    public static short maxIndex = 6;
    /**
     * Per-slot position in pixels relative to GameLevel.scrollX and GameLevel.groundY, so a stored
     * slot keeps moving with the scroll while no object is on it.
     */
    public static int[] offsetX;
    public static int[] offsetY;
    /**
     * Per-slot trap kind, copied into kind whenever a slot is loaded.
     */
    public static int[] kinds;
    public short kind = 1;
    /**
     * Step sign for the back-and-forth animTick cycles of kinds 1, 2, 3 and 5; it is not stored
     * per slot, so it carries over when a new slot is loaded.
     */
    public short direction = 1;

    public Enemy(int startX, int startY, Image[] frames, int anchorX, int anchorY, int width, int height, int kind, int index) {
        super(startX, startY, frames, anchorX, anchorY, width, height, 1, index);
        this.kind = (short) kind;
    }

    /**
     * The box is measured from this trap's corner: the hero's posX may lie from half the hero's
     * width before it to width after it, and posY from a full hero height above to height below.
     */
    public boolean checkCollision(Sprite hero) {
        boolean colliding = false;
        // An off-screen or invisible trap, or a hero not alive, never collides.
        if (posX / 10 > 127 || (posX / 10 < 0) || !visible) {
            return colliding;
        } else if (hero.alive && (-hero.width / 2 <= hero.posX - posX && hero.posX - posX <= width)
                && (-hero.height <= hero.posY - posY && hero.posY - posY <= height)) {
            // Inside the box, kind 1 hits while hero.height/10 exceeds animTick, kind 2 while it
            // is below, kinds 3 and 5 once animTick reaches 20, and kind 4 always.
            if (kind == 1 && hero.height / 10 > animTick) {
                colliding = true;
            }
            // With a hero height of 300, kind 2 needs animTick of 31 or more to hit.
            if (kind == 2 && hero.height / 10 < animTick) {
                colliding = true;
            }
            // animTick / 10 > 1 means animTick is 20 or more, when paint shows frames 1 and 2 of
            // trapFrames or woodFrames.
            if ((kind == 3 || kind == 5) && animTick / 10 > 1) {
                colliding = true;
            }

            if (kind == 4) {
                colliding = true;
            }
            return colliding;
        } else {
            return colliding;
        }
    }

    /**
     * Slides the trap by the world velocity, advances its animation while it is within 30 pixels
     * of the view, then recycles it through the slot tables once it has fully left the screen.
     */
    public void move(int velX, int velY) {
        super.move(velX, velY);
        // The animation zone runs from column -30 to 157, wider than the screen, so a trap keeps
        // cycling just before it scrolls into view.
        if (posX / 10 > 127 + 30 || (posX / 10 + 30 < 0))
        {}
        else {
            if (kind == 1) {
                // Rises by 2 to 70, then falls to 14, from any phase a reloaded slot carries.
                if (animTick >= 70) {
                    direction = -1;
                }
                if (animTick <= 14) {
                    direction = 1;
                }
                animTick += direction * 2;
            }
            // Bounces between 0 and 46 in steps of 2: from 44 going up it reaches 46, then the >=
            // 45 test turns it back. The > 100 reset sends a larger carried-over count, such as
            // one left by kind 4, straight to 0.
            if (kind == 2) {
                if (animTick >= 45) {
                    direction = -1;
                }
                if (animTick <= 0) {
                    direction = 1;
                }
                animTick += direction * 2;
                if (animTick > 100) {
                    animTick = 0;
                }
            }
            // Counts up by 1 and wraps from 40 to 0, a 40-tick cycle; any value above 40 carried
            // in from another kind is also reset to 0 on the first step.
            if (kind == 3 || kind == 5) {
                if (animTick > 40) {
                    direction = -1;
                }
                if (animTick <= 0) {
                    direction = 1;
                }
                animTick += direction;
                if (animTick >= 40) {
                    animTick = 0;
                }
            }
        }
        // Past the left edge with velX positive: save this slot's offsets and kind, step five
        // slots higher if that slot exists, and load it. With no such slot the same slot is saved
        // and reloaded.
        if ((posX + width) / 10 < 0 && velX > 0) {
            if (index + 5 < maxIndex) {
                // Offsets are stored relative to the current scroll; for example posX 1500 with
                // scrollX -40 stores 190, and a later scrollX of -200 reloads it at column -10.
                offsetX[index] = posX / 10 - GameLevel.scrollX;
                offsetY[index] = posY / 10 - GameLevel.groundY;
                kinds[index] = kind;
                index += 5;
            }
            posX = (GameLevel.scrollX + offsetX[index]) * 10;
            posY = (GameLevel.groundY + offsetY[index]) * 10;
            kind = (short) kinds[index];
        } else if (posX / 10 > 127 && velX < 0) {
            if (index - 5 >= 0) {
                offsetX[index] = posX / 10 - GameLevel.scrollX;
                offsetY[index] = posY / 10 - GameLevel.groundY;
                kinds[index] = kind;
                index -= 5;
            }
            posX = (GameLevel.scrollX + offsetX[index]) * 10;
            posY = (GameLevel.groundY + offsetY[index]) * 10;
            kind = (short) kinds[index];
        }
    }

    /**
     * Each frame is cut from a sheet by clipping to the frame's size at the destination and
     * drawing the whole sheet shifted back by the frame's source x and y; anchor 20 is TOP | LEFT.
     * Every draw is followed by a clip reset to the full 127 by 128 view so the next draw is not
     * cut.
     */
    public void paint(Graphics g) {
        if (posX / 10 > 127 || (posX / 10 + width < 0) || !visible) {
            return;
        } else {
            if (kind == 1) {
                // The gate image is raised by animTick, 14 to 70 pixels from move's cycle, and the
                // wall frame is stacked above the trap at 34 to 104 pixels up in steps of 10, then
                // at 120.
                g.drawImage(GameImages.gateImage, posX / 10, posY / 10 - animTick, 20);

                g.setClip(posX / 10 - 10, posY / 10 - 34, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 34 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);
                g.setClip(posX / 10 - 10, posY / 10 - 44, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 44 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);
                g.setClip(posX / 10 - 10, posY / 10 - 54, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 54 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);
                g.setClip(posX / 10 - 10, posY / 10 - 64, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 64 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);

                g.setClip(posX / 10 - 10, posY / 10 - 74, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 74 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);

                g.setClip(posX / 10 - 10, posY / 10 - 84, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 84 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);

                g.setClip(posX / 10 - 10, posY / 10 - 94, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 94 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);

                g.setClip(posX / 10 - 10, posY / 10 - 104, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 104 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);

                g.setClip(posX / 10 - 10, posY / 10 - 120, GameImages.wallFrame.getWidth(), GameImages.wallFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - 10 - GameImages.wallFrame.getX(),
                        posY / 10 - 120 - GameImages.wallFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);


            }
            if (kind == 2) {
                g.setColor(0, 0, 0);
                // A black post 6 by 58 pixels sits 14 pixels right of the corner, and the gate
                // frame is drawn animTick pixels below the top.
                g.fillRect(posX / 10 + 14, posY / 10, 6, 58);
                g.setClip(posX / 10, posY / 10 + animTick, GameImages.gateFrame.getWidth(), GameImages.gateFrame.getHeight());
                g.drawImage(GameImages.trapStrip, posX / 10 - GameImages.gateFrame.getX(),
                        posY / 10 + animTick - GameImages.gateFrame.getY(), 20);
                g.setClip(0, 0, 127, 128);
            }
            if (kind == 3) {
                // l runs 0 to 3 over the 40-tick cycle; at 0 nothing is drawn, otherwise frame l -
                // 1 is drawn l pixels higher, for example animTick 27 gives l 2, frame 1, raised 2
                // pixels.
                int l = animTick / 10;
                if (l > 0) {
                    g.setClip(posX / 10, posY / 10 - l, GameImages.trapFrames[l - 1].getWidth(), GameImages.trapFrames[l - 1].getHeight());
                    g.drawImage(GameImages.trapStrip, posX / 10 - GameImages.trapFrames[l - 1].getX(),
                            posY / 10 - l - GameImages.trapFrames[l - 1].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                }
            }
            // Same cycle and offsets as kind 3, drawn from woodTrap with woodFrames.
            if (kind == 5) {
                int l = animTick / 10;
                if (l > 0) {
                    g.setClip(posX / 10, posY / 10 - l, GameImages.woodFrames[l - 1].getWidth(), GameImages.woodFrames[l - 1].getHeight());
                    g.drawImage(GameImages.woodTrap, posX / 10 - GameImages.woodFrames[l - 1].getX(), posY / 10 - l -
                            GameImages.woodFrames[l - 1].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                }
            }
            // Kind 4 has no cycle in move: animTick grows once per paint and its parity alternates
            // the two fire frames.
            if (kind == 4) {
                g.setClip(posX / 10, posY / 10, GameImages.fireFrames[animTick % 2].getWidth(), GameImages.fireFrames[animTick % 2].getHeight());
                g.drawImage(GameImages.fireTrap, posX / 10 - GameImages.fireFrames[animTick % 2].getX(),
                        posY / 10 - GameImages.fireFrames[animTick % 2].getY(), 20);
                g.setClip(0, 0, 127, 128);
                ++animTick;
            }
        }
    }
}
