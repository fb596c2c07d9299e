/*
 * Controls the hero. update applies the current state's motion each tick by shifting the level and
 * renderer scroll fields against the hero's velocity, leaving posX and posY unchanged. paint picks
 * a frame from the state, mode and facing, then draws the health bar. setMode and setInputs decide
 * which moves are allowed, and update does nothing while none are. Frame numbers come from the
 * counts set by initFrames and index a frame table whose entries 10 further on belong to the
 * second sheet, used when facing is not 0.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite extends Sprite {

    /**
     * 0 for the state-driven frames, 2 for the single fixed pose that only allows down; setMode
     * ignores any other value.
     */
    private int mode = 0;
    /**
     * Health bar corner in screen pixels, near the bottom right of the 127 by 128 view.
     */
    private final int barX = 78;
    private final int barY = 121;
    private final int barHeight = 5;
    private boolean moveUp = true;
    private boolean moveDown = true;
    private boolean moveLeft = true;
    private boolean moveRight = true;
    private boolean jumpRight = true;
    private boolean jumpLeft = true;
    /**
     * Length of the red bar, set to 47 by the constructor.
     */
    public short barWidth = 0;
    /**
     * 0 draws from shrekSheet; any other value draws from shrek2Sheet using frame index + 10.
     */
    public int facing = 0;

    public PlayerSprite(int x, int y, Image image) {
        super(x, y, true, image, 1, 20, 32, 47, 3);
        this.barWidth = 47;
        initFrames();
    }

    /**
     * With these counts paint uses frames 1 to 3 for jumps, 4 to 6 for running, 5 when standing
     * still, 7 in mode 2 and 8 and 9 for climbing.
     */
    private void initFrames() {
        super.jumpFrame = 1;
        jumpFrames = 3;
        runFrames = 3;
        climbFrames = 2;
    }

    public void setMode(int mode) {
        // Mode 0 allows left, right and both jumps, with up and down off.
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

    /**
     * update runs only while at least one move is allowed, so setInputs with every flag false
     * freezes every state, the death countdown included.
     */
    public boolean hasInput() {
        if (this.moveRight || this.moveLeft || this.moveUp || this.moveDown || this.jumpRight || this.jumpLeft) {
            return true;
        }
        return false;
    }

    /**
     * State 0 counts down to death, 1 and 7 move at constant velocity, and 4 and 5 run the jump
     * arc; other states do nothing. The result is always 0.
     */
    public int update() {
        if (this.hasInput()) {
            switch (stateIndex) {
                case 0: {
                    // Counts deathDelay down to zero, then clears alive, which halts the
                    // scrolling below and all sprite drawing in paint.
                    if (deathDelay > 0) {
                        --deathDelay;
                        break;
                    }
                    alive = false;
                    break;
                }
                case 1:
                case 7: {
                    if (!alive) {
                        break;
                    }
                    // Velocity is in tenths of a pixel per tick: the level and the renderer
                    // offsets move by velocity / 10 and the renderer speed fields by velocity /
                    // 30, so velocityX 25 shifts 2 pixels and 0 on the slower fields, integer
                    // division dropping the rest.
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
                    if (!alive) {
                        break;
                    }
                    ++jumpTick;
                    if (jumpTick <= jumpTicks) {
                        // Up to tick riseTicks, velocityY is made negative and rising is set;
                        // after that it is positive until jumpTicks. With 6 and 12, ticks 1-6
                        // and 7-12 split the arc and tick 13 returns to state 1.
                        velocityY = (short) Math.abs(velocityY);
                        if (jumpTick <= super.riseTicks) {
                            rising = true;
                            velocityY = (short) (-velocityY);
                        } else {
                            rising = false;
                        }
                        GameLevel.groundY -= velocityY / 10;
                        Renderer.scrollOffsetY -= velocityY / 10;
                        Renderer.scrollY -= velocityY / 30;
                        GameLevel.scrollX -= velocityX / 10;
                        Renderer.scrollOffsetX -= velocityX / 10;
                        Renderer.scrollSpeedX -= velocityX / 30;
                        break;
                    }
                    // After the last tick the hero stops and returns to state 1 with jumpTick
                    // cleared for the next jump.
                    velocityX = 0;
                    velocityY = 0;
                    jumpTick = 0;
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
        // While alive is false, nothing of the sprite is drawn and currentFrame does not
        // advance; the bar is still drawn.
        if (this.alive) {
            if (mode == 0) {
                switch (stateIndex) {
                    case 0: {
                        index = 0;
                        break;
                    }
                    case 1: {
                        // currentFrame 0 shows startFrame; after that a still hero shows frame 5
                        // and a moving one cycles 4, 5, 6, one step per paint.
                        if (currentFrame != 0) {
                            if (velocityX == 0) {
                                index += runFrames + super.jumpFrame + jumpFrames - 2;
                                break;
                            }
                            index += currentFrame % runFrames + super.jumpFrame + jumpFrames;
                            break;
                        }
                        index = startFrame;
                        break;
                    }
                    case 4:
                    case 5: {
                        if (currentFrame != 0) {
                            // Each jump frame is held for four paints: currentFrame 1 to 3 give
                            // frame 1, 4 to 7 frame 2, 8 to 11 frame 3, then the cycle repeats;
                            // currentFrame 0 shows frame 2.
                            index += currentFrame / 4 % jumpFrames + super.jumpFrame;
                        } else {
                            index = 2;
                        }
                        break;
                    }
                    case 7: {
                        // A climber with no vertical speed holds frame 8; otherwise it alternates
                        // 8 and 9.
                        if (velocityY == 0) {
                            index = 8;
                            break;
                        }
                        index = currentFrame % climbFrames + 8;
                        break;
                    }
                }
                if (facing == 0) {
                    // The same sheet technique as the traps: clip to the frame's size at the
                    // hero's pixel position and draw the sheet shifted back by the frame's source
                    // corner.
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[index].getWidth(), GameImages.shrekFrames[index].getHeight());
                    g.drawImage(GameImages.shrekSheet, posX / 10 - GameImages.shrekFrames[index].getX(), posY / 10 - GameImages.shrekFrames[index].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                } else {
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[index + 10].getWidth(), GameImages.shrekFrames[index + 10].getHeight());
                    g.drawImage(GameImages.shrek2Sheet, posX / 10 - GameImages.shrekFrames[index + 10].getX(), posY / 10 - GameImages.shrekFrames[index + 10].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                }

            }
            // Mode 2 ignores stateIndex and always shows frame 7, or 17 from the second sheet.
            if (mode == 2) {
                if (facing == 0) {
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames].getWidth(), GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames].getHeight());
                    g.drawImage(GameImages.shrekSheet, posX / 10 - GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames].getX(), posY / 10 - GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                } else {
                    g.setClip(posX / 10, posY / 10, GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames + 10].getWidth(), GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames + 10].getHeight());
                    g.drawImage(GameImages.shrek2Sheet, posX / 10 - GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames + 10].getX(), posY / 10 - GameImages.shrekFrames[super.jumpFrame + jumpFrames + runFrames + 10].getY(), 20);
                    g.setClip(0, 0, 127, 128);
                }
            }
            ++currentFrame;
        }
        g.setClip(0, 0, 127, 128);
        g.setColor(255, 0, 0);
        // Drawn after the clip reset, so the bar is not cut by the last sprite clip.
        g.fillRect(barX, barY, barWidth, barHeight);
        g.setColor(0, 255, 0);
        // The green bar is health pixels long and 3 high over the 5-high red bar, so a red
        // strip always shows beneath it.
        g.fillRect(barX, barY, this.health, 3);
    }
}
