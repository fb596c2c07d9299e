import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player sprite. Positions and velocities are in tenths of a pixel and are divided by 10 for
 * drawing.
 */
public class PlayerSprite extends Sprite {

    private int mode = 0;
    private final int barX = 78;
    private final int barY = 121;
    private final int barHeight = 5;
    private boolean moveUp = true;
    private boolean moveDown = true;
    private boolean moveLeft = true;
    private boolean moveRight = true;
    private boolean jumpRight = true;
    private boolean jumpLeft = true;
    public short barWidth = 0;
    public int facing = 0;

    public PlayerSprite(int x, int y, Image image) {
        super(x, y, true, image, 1, 20, 32, 47, 3);
        this.barWidth = 47;
        initFrames();
    }

    /**
     * paint builds frame indices from these values. Mode 2 uses 1 + 3 + 3 = 7, a standing state-1
     * frame is 5, and running cycles 4 to 6. A nonzero facing adds 10, so the frame table needs 20
     * entries.
     */
    private void initFrames() {
        super.timer = 1;
        hitCount = 3;
        phase = 3;
        counter = 2;
    }

    public void setMode(int mode) {
        switch (mode) {
            case 0: {
                setInputs(true, true, false, false, true, true);
                this.mode = mode;
                break;
            }
            case 2: {
                this.mode = mode;
                // Only down stays enabled, so hasInput remains true and update keeps running.
                setInputs(false, false, false, true, false, false);
                break;
            }
        }
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Argument order is not field order: left, right, up, down, jump right, then jump left.
     */
    public void setInputs(boolean left, boolean right, boolean up, boolean down, boolean jumpRight, boolean jumpLeft) {
        this.moveUp = up;
        this.moveDown = down;
        this.moveLeft = left;
        this.moveRight = right;
        this.jumpRight = jumpRight;
        this.jumpLeft = jumpLeft;
    }

    public boolean isMoveUp() {
        return this.moveUp;
    }

    public boolean isMoveDown() {
        return this.moveDown;
    }

    public boolean isMoveLeft() {
        return this.moveLeft;
    }

    public boolean isMoveRight() {
        return this.moveRight;
    }

    public boolean isJumpRight() {
        return this.jumpRight;
    }

    public boolean isJumpLeft() {
        return this.jumpLeft;
    }

    public boolean hasInput() {
        if (this.moveRight || this.moveLeft || this.moveUp || this.moveDown || this.jumpRight || this.jumpLeft) {
            return true;
        }
        return false;
    }

    public int update() {
        if (this.hasInput()) {
            switch (stateIndex) {
                case 0: {
                    // Counts animSpeed down to zero, then clears flipped, which halts the
                    // scrolling below and all sprite drawing in paint.
                    if (animSpeed > 0) {
                        --animSpeed;
                        break;
                    }
                    flipped = false;
                    break;
                }
                case 1:
                case 7: {
                    if (!flipped) {
                        break;
                    }
                    // The world moves opposite to velocity. Division truncates, so velocityX 35
                    // shifts scrollX by 3 and scrollSpeedX by 1, and speeds under 10 move nothing.
                    GameLevel.scrollX -= velocityX / 10;
                    Renderer.scrollOffsetX -= velocityX / 10;
                    Renderer.scrollSpeedX -= velocityX / 30;
                    GameLevel.groundY -= velocityY / 10;
                    Renderer.scrollOffsetY -= velocityY / 10;
                    Renderer.scrollY -= velocityY / 30;
                    break;
                }
                case 4:
                case 5: {
                    if (!flipped) {
                        break;
                    }
                    ++offsetX;
                    if (offsetX <= cellWidth) {
                        // Up to tick cellHeight, velocityY is made negative and active is set;
                        // after that it is positive until cellWidth. With 10 and 20, ticks 1-10
                        // and 11-20 split the arc and tick 21 returns to state 1.
                        velocityY = (short) Math.abs(velocityY);
                        if (offsetX <= super.cellHeight) {
                            active = true;
                            velocityY = (short) (-velocityY);
                        } else {
                            active = false;
                        }
                        GameLevel.groundY -= velocityY / 10;
                        Renderer.scrollOffsetY -= velocityY / 10;
                        Renderer.scrollY -= velocityY / 30;
                        GameLevel.scrollX -= velocityX / 10;
                        Renderer.scrollOffsetX -= velocityX / 10;
                        Renderer.scrollSpeedX -= velocityX / 30;
                        break;
                    }
                    velocityX = 0;
                    velocityY = 0;
                    offsetX = 0;
                    stateIndex = 1;
                    break;
                }
            }
        }
        return 0;
    }

    public void paint(Graphics g) {
        int index = 0;
        super.graphics = g;
        // While flipped is false, nothing of the sprite is drawn and currentFrame does not
        // advance; the bar is still drawn.
        if (this.flipped) {
            if (mode == 0) {
                switch (stateIndex) {
                    case 0: {
                        index = 0;
                        break;
                    }
                    case 1: {
                        if (currentFrame != 0) {
                            if (velocityX == 0) {
                                index += phase + super.timer + hitCount - 2;
                                break;
                            }
                            index += currentFrame % phase + super.timer + hitCount;
                            break;
                        }
                        index = startFrame;
                        break;
                    }
                    case 4:
                    case 5: {
                        if (currentFrame != 0) {
                            index += currentFrame / 4 % hitCount + super.timer;
                        } else {
                            index = 2;
                        }
                        break;
                    }
                    case 7: {
                        if (velocityY == 0) {
                            index = 8;
                            break;
                        }
                        index = currentFrame % counter + 8;
                        break;
                    }
                }
                if (facing == 0) {
                    // The clip exposes one cell of the sheet, and shifting the sheet by that
                    // cell's x and y puts the cell at the sprite position. Anchor 20 is TOP |
                    // LEFT.
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[index].getWidth(), GameImages.shrekFrames[index].getHeight());
                    g.drawImage(GameImages.shrekSheet, posX / 10 - GameImages.shrekFrames[index].getX(), posY / 10 - GameImages.shrekFrames[index].getY(), 20);
                    // setClip replaces the clip rather than narrowing it, so the full 127 x 128
                    // area is back before the next draw.
                    g.setClip(0, 0, 127, 128);
                } else {
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[index + 10].getWidth(), GameImages.shrekFrames[index + 10].getHeight());
                    g.drawImage(GameImages.shrek2Sheet, posX / 10 - GameImages.shrekFrames[index + 10].getX(), posY / 10 - GameImages.shrekFrames[index + 10].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                }

            }
            if (mode == 2) {
                if (facing == 0) {
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[super.timer + hitCount + phase].getWidth(), GameImages.shrekFrames[super.timer + hitCount + phase].getHeight());
                    g.drawImage(GameImages.shrekSheet, posX / 10 - GameImages.shrekFrames[super.timer + hitCount + phase].getX(), posY / 10 - GameImages.shrekFrames[super.timer + hitCount + phase].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                } else {
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[super.timer + hitCount + phase + 10].getWidth(), GameImages.shrekFrames[super.timer + hitCount + phase + 10].getHeight());
                    g.drawImage(GameImages.shrek2Sheet, posX / 10 - GameImages.shrekFrames[super.timer + hitCount + phase + 10].getX(), posY / 10 - GameImages.shrekFrames[super.timer + hitCount + phase + 10].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                }
            }
            ++currentFrame;
        }
        g.setClip(0, 0, 127, 128);
        g.setColor(255, 0, 0);
        g.fillRect(barX, barY, barWidth, barHeight);
        g.setColor(0, 255, 0);
        // The green bar is frameCount pixels long and 3 high over the 5-high red bar, so a red
        // strip always shows beneath it.
        g.fillRect(barX, barY, this.frameCount, 3);
    }
}
