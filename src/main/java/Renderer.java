/*
 * Draws the game's screens into one 127×128 off-screen image, buffer, through a single Graphics
 * object that all methods share. Each method paints one layer: the title screen, the level
 * background, text boxes, or the pause and status panels. Most methods put the clip back to the
 * full 127×128 area when they finish, so the next call starts unclipped. Sprite frames are cut
 * from larger sheets by clipping to the frame rectangle and drawing the whole sheet shifted by the
 * frame's offset. setupLevel fills the scroll and tiling values that drawBackground reads, so it
 * has to run first; until then wrapWidth is 0 and is used as a modulus divisor.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renderer {
    /**
     * Horizontal repeat distance of the tile column in drawBackground. setupLevel sets it to 130,
     * 200 or 100, and it must be non-zero before levels 1, 2 or 4 are drawn, because scrollOffsetX
     * is taken modulo it.
     */
    private int wrapWidth = 0;
    /**
     * Graphics of buffer; its colour, font and clip carry over from one draw call to the next,
     * which is why methods reset the clip after each clipped draw.
     */
    private Graphics graphics;
    public Image buffer;

    /**
     * setupLevel sets this to scrollY, except for level 3, which gets -70; nothing in this class
     * reads it.
     */
    public static int cameraLimit = 0;
    /**
     * Used in drawBackground as the x position of the backdrop tiles; setupLevel sets it to 50 for
     * level 4 and to 0 for the other levels.
     */
    public static int scrollSpeedX = 0;
    /**
     * cameraLimit is still 0 here because static fields initialise in textual order; this is the y
     * position of the backdrop image.
     */
    public static int scrollY = cameraLimit;
    /**
     * Horizontal offset of the tile columns and ground tiles in drawBackground; scrollOffsetY is
     * the row the ground tiles are drawn at.
     */
    public static int scrollOffsetX = 0;
    public static int scrollOffsetY = 0;
    /**
     * Subtracted from scrollOffsetY to get the tile-column baseline: level 1, with offset 86 and
     * bias -2, puts it at y 88.
     */
    private int bias = 0;

    /**
     * Both fonts request the same face, style and size, so switching between them does not change
     * how text looks.
     */
    private Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL); // font for titles & points
    private Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public Renderer() {
        // The clip starts as the whole buffer, and the later methods restore this same rectangle
        // after each clipped draw.
        this.buffer = Image.createImage(127, 128);
        this.graphics = this.buffer.getGraphics();
        this.graphics.setClip(0, 0, 127, 128);
    }

    public void renderMenu() {
        // Delegates to the menu of the shared GameCanvas instance, which paints with this buffer's
        // Graphics.
        GameCanvas.instance.menu.render(this.graphics);
    }

    public void drawScene() {
        // Fills the background and then lays the title art: the main image centred at x 63, a top
        // pattern at x 31, 63 and 93, and a side pattern three times down each edge at y 12, 46
        // and 80.
        this.graphics.setColor(0xFE, 0xB2, 0x2E); // orange background
        this.graphics.fillRect(0, 0, 127, 128);
        this.graphics.setColor(0xFFFFFF);
        this.graphics.drawImage(GameImages.openScreen, 63, 12, Graphics.HCENTER | Graphics.TOP);
        this.graphics.drawImage(GameImages.openScreenPattern, 63, 0, Graphics.HCENTER | Graphics.TOP);
        this.graphics.drawImage(GameImages.openScreenPattern, 31, 0, Graphics.HCENTER | Graphics.TOP);
        this.graphics.drawImage(GameImages.openScreenPattern, 93, 0, Graphics.HCENTER | Graphics.TOP);
        this.graphics.drawImage(GameImages.openScreenPattern2, 2, 12, Graphics.TOP | Graphics.LEFT); 
        this.graphics.drawImage(GameImages.openScreenPattern2, 2, 46, Graphics.TOP | Graphics.LEFT); 
        this.graphics.drawImage(GameImages.openScreenPattern2, 2, 80, Graphics.TOP | Graphics.LEFT); 
        this.graphics.drawImage(GameImages.openScreenPattern2, 125, 12, Graphics.TOP | Graphics.RIGHT); 
        this.graphics.drawImage(GameImages.openScreenPattern2, 125, 46, Graphics.TOP | Graphics.RIGHT); 
        this.graphics.drawImage(GameImages.openScreenPattern2, 125, 80, Graphics.TOP | Graphics.RIGHT); 

        // draw menu
        if ((GameCanvas.state == 1)) {

            // Shows one button from the buttonsImage sheet. The clip is set to the frame's size at
            // (0, 110), and the sheet is drawn shifted back by the frame's sheet position. If
            // button2Frame sits at (20, 5), the sheet is drawn at (-20, 105), so sheet pixel (20,
            // 5) lands on (0, 110) and nothing outside the frame shows.
            this.graphics.setClip(0, 110, GameImages.button2Frame.getWidth(), GameImages.button2Frame.getHeight());
            this.graphics.drawImage(GameImages.buttonsImage, 0-GameImages.button2Frame.getX(), 110 - GameImages.button2Frame.getY(), Graphics.TOP|Graphics.LEFT);
            // Without this reset, the hint below would be cut to the button rectangle.
            this.graphics.setClip(0, 0, 127, 128);

            // The tutorial hint shows for 2000 ms after timeStamp. On the first frame after that,
            // the flag is cleared and the hint stops.
            if (GameTextData.tutorialHint) {
                if (System.currentTimeMillis() - GameTextData.timeStamp < 2000) {
                    // drawBox centres a box 121 wide at x 3, since (127-121)/2 = 3; the text at y
                    // 44 falls inside its span from 42 to 60.
                    drawBox (42, 121, 18);
                    this.graphics.drawString ("Taste * für wählen", 63, 44, Graphics.TOP|Graphics.HCENTER);
                } else {
                    GameTextData.tutorialHint = false;
                }
            }

        } else if ((GameCanvas.state == 8)) {

            // Same clip-and-shift draw as in state 1, but with button1Frame.
            this.graphics.setClip(0, 110, GameImages.button1Frame.getWidth(), GameImages.button1Frame.getHeight());
            this.graphics.drawImage(GameImages.buttonsImage, 0-GameImages.button1Frame.getX(), 110 - GameImages.button1Frame.getY(), Graphics.TOP|Graphics.LEFT);
            this.graphics.setClip(0, 0, 127, 128);
        
        }
    }

    public void drawPause() {
        // A box 60 wide is centred at x 33; the word is left-aligned at x 50.
        this.drawBox (30, 60, 17);
        this.graphics.setFont(this.titleFont);
        this.graphics.setColor(0x000000);
        this.graphics.drawString ("Pause", 50, 35, Graphics.TOP | Graphics.LEFT);
    }

    public void drawHelpText() {
        // The help box stays up for 7000 ms after lastTime. creditLineHeight is the line pitch,
        // so with pitch 10 and 5 lines the box is 60 px high.
        if (System.currentTimeMillis()-GameTextData.lastTime < 7000){

            this.graphics.setColor(0xFC, 0xB4, 0x2C); // orange background
            // The box height is the line pitch times the line count, plus 10; the first line sits
            // 5 px below the box top at y 27.
            this.graphics.fillRect (3, 27, 121, (GameTextData.creditLineHeight * GameTextData.creditLines.length + 10));

            this.graphics.setColor(0x74, 0x83, 0x1D);

            for (int i = 0; i < GameTextData.creditLines.length; i++) {
                this.graphics.drawString(GameTextData.creditLines [i], 63, 32 + (GameTextData.creditLineHeight*i), Graphics.HCENTER|Graphics.TOP);
            }
        }
    }

    public void renderLevel() {
        // Delegates the level scene to the game object of the shared GameCanvas instance.
        GameCanvas.instance.game.render(this.graphics);
    }

    public void drawAreWeThereYet() {
        // A box 100 wide at y 30 is centred at x 13; the text is centred on x 63, the middle of
        // the buffer.
        this.drawBox (30, 100, 17);
        this.graphics.setFont(this.titleFont);
        this.graphics.setColor(0x000000);
        this.graphics.drawString ("Sind wir bald da?", 63, 35, Graphics.HCENTER|Graphics.TOP);

    }

    /**
     * Centres a rounded box horizontally using integer division, so width 60 gives x (127-60)/2 =
     * 33. The fill is drawn before the outline so the black frame stays on top, and the colour is
     * left black for the text callers draw next.
     */
    private void drawBox(int top, int width, int height) {
        this.graphics.setColor(0xB2B207);   // olive filling
        this.graphics.fillRoundRect ((127-width)/2, top, width, height, 12, 10);
        this.graphics.setColor(0x000000);   // black frame
        this.graphics.drawRoundRect ((127-width)/2, top, width, height, 12, 10);
    }

    public void drawStatus(int timeBonus, int step) {
        this.graphics.setFont(this.titleFont);
        // The first 19 steps show the end text of the level just won. Later steps show the score
        // and timeBonus.
        if (step < 20) {           // won level

            // getLevel() - 1 picks the text set: level 2 gives case 1 and levelEndTexts[0], level
            // 3 gives [1], and level 4 gives [2]. At level 1 no case matches and only the font is
            // set.
            switch (Settings.getLevel()-1) {

                case 1:
                    // Each case sizes its box to its text, with lines at a 10 px pitch from y 32;
                    // for example, 8 lines put the last one at y 102, inside a box 83 high that
                    // ends at y 113.
                    this.drawBox(30, 115, 83);
                    this.graphics.setColor(0x000000);
                    for (int i = 0; i < GameTextData.levelEndTexts[0].length; i++) {
                        this.graphics.drawString(GameTextData.levelEndTexts[0][i], 63, 32 + i*10, Graphics.TOP|Graphics.HCENTER);
                    }
                    break;

                case 2:
                    this.drawBox(30, 115, 53);
                    this.graphics.setColor(0x000000);
                    for (int i = 0; i < GameTextData.levelEndTexts[1].length; i++) {
                        this.graphics.drawString(GameTextData.levelEndTexts[1][i], 63, 32 + i*10, Graphics.TOP|Graphics.HCENTER);
                    }
                    break;

                case 3:
                    this.drawBox(30, 110, 63);
                    this.graphics.setColor(0x000000);
                    for (int i = 0; i < GameTextData.levelEndTexts[2].length; i++) {
                        this.graphics.drawString(GameTextData.levelEndTexts[2][i], 63, 32 + i*10, Graphics.TOP|Graphics.HCENTER);
                    }
                    break;

            }

        } else {                            // score and time bonus
            this.drawBox(30, 105, 53);
            this.graphics.setColor(0x000000);
            this.graphics.drawString(GameTextData.passTexts [0], 63, 32, Graphics.TOP |Graphics.HCENTER);
            this.graphics.drawString(GameTextData.passTexts [1]+Settings.getScore(), 63, 42, Graphics.TOP |Graphics.HCENTER);
            this.graphics.drawString(GameTextData.passTexts [2]+timeBonus, 63, 52, Graphics.TOP |Graphics.HCENTER);
            this.graphics.drawString(GameTextData.passTexts [3], 63, 62, Graphics.TOP |Graphics.HCENTER);
            this.graphics.drawString(GameTextData.passTexts [4], 63, 72, Graphics.TOP |Graphics.HCENTER);
        }

    }

    public void drawTitle(int level) {
        // level is 1-based, so level 1 reads levelNames[0]; a level below 1 or past the array's
        // length throws ArrayIndexOutOfBoundsException.
        this.drawBox(28, 97, 20);
        this.graphics.setFont(this.textFont);
        this.graphics.drawString(GameTextData.levelNames[level-1], 63, 37, Graphics.TOP |Graphics.HCENTER);
    }

    public void drawMessage(int gameOverCode) {
        this.graphics.setFont(this.titleFont);
        // Only codes 21 and 22 draw anything. All other values leave the buffer as it is.
        switch (gameOverCode) {

            case 21:
                // A tall box runs from y 18 to 116, and the ending lines start 4 px lower, at y
                // 22, with a 10 px pitch.
                this.drawBox(18, 120, 98);
                this.graphics.setColor(0x000000);
                for (int i = 0; i < GameTextData.endingTexts.length; i++) {
                    this.graphics.drawString(GameTextData.endingTexts[i], 63, 22 + i*10, Graphics.TOP|Graphics.HCENTER);
                }
                break;

            case 22:
                this.drawBox(30, 100, 53);
                this.graphics.setColor(0x000000);
                this.graphics.drawString (GameTextData.waitHints[0], 63, 34, Graphics.HCENTER|Graphics.TOP);
                this.graphics.drawString (GameTextData.waitHints[1], 63, 46, Graphics.HCENTER|Graphics.TOP);
                // The font change lasts past this call, but drawStatus and drawMessage both set
                // titleFont again first.
                this.graphics.setFont(this.textFont);
                this.graphics.drawString (GameTextData.waitHints[2], 63, 62, Graphics.HCENTER|Graphics.TOP);
                break;
        }
    }

    public void drawBackground() {
        this.graphics.setClip(0, 0, 127, 128);

        // Level 3 takes the tiled-wall branch below; levels 1, 2 and 4 get sky, backdrop, tree
        // columns and ground.
        if(Settings.getLevel() != 3) {

            if (Settings.getLevel() == 1) {      // day
                this.graphics.setColor (0xEEFFFF);
            } else if (Settings.getLevel() == 2) {// dusk
                this.graphics.setColor (0x9BBCE4);
            } else if (Settings.getLevel() == 4) {// dark
                this.graphics.setColor (0x000000);
            }

            this.graphics.fillRect(0, 0, 127, 128);

            // The backdrop is tiled every 32 px for counter -1 to 4. With scrollSpeedX 0 the x
            // positions are -32, 0, 32, 64, 96 and 128 % 127 = 1. Subtracting (scrollSpeedX / 32)
            // * 32 keeps the first tile within 32 px left of the screen for non-negative values.
            if (Settings.getLevel() != 4) {
                for (short counter = -1; counter < 5; counter++) {
                    this.graphics.drawImage(GameImages.bgImage, ((scrollSpeedX + (counter - (scrollSpeedX / 32)) * 32) % 127), scrollY, 20);    // top left
                }
            } else {
                // Level 4 draws the backdrop once at scrollSpeedX, which setupLevel sets to 50,
                // with no tiling.
                this.graphics.drawImage(GameImages.bgImage, scrollSpeedX, scrollY, 20);
            }

            // The column is drawn twice, wrapWidth apart, so one copy stays on screen as the other
            // wraps. With wrapWidth 130 and scrollOffsetX 50, the copies go to 50 and -80. With
            // -20, Java's % keeps the sign, giving -20, and the second copy goes to 110.
            this.drawTileColumn(scrollOffsetX % this.wrapWidth, scrollOffsetY - this.bias);

            if (scrollOffsetX >= 0) {
                this.drawTileColumn((scrollOffsetX % this.wrapWidth) - this.wrapWidth, scrollOffsetY - this.bias);
            } else {
                this.drawTileColumn((scrollOffsetX % this.wrapWidth) + this.wrapWidth, scrollOffsetY - bias);
            }

            // The ground tiles use the same 32-px tiling formula as the backdrop, driven by
            // scrollOffsetX at row scrollOffsetY.
            for (short counter = -1; counter < 5; counter++) {
                this.graphics.drawImage(GameImages.groundImage, ((scrollOffsetX + (counter - (scrollOffsetX / 32)) * 32)  % 127), scrollOffsetY, 20);    // bottom left
            }

        } else {                        // level 3

            graphics.setColor(0);
            graphics.fillRect(0, 0, 127, 128);

            // Level 3 tiles 46×37 wall images over a 5-by-6 grid, with x wrapping at 138 (3 × 46)
            // and y at 148 (4 × 37). With both offsets at 0, the columns land at -46, 0, 46, 92
            // and 0 again, and the rows at -37, 0, 37, 74, 111 and 0 again.
            int scrollOffsetXunit = scrollOffsetX / 46;
            int scrollOffsetYunit = scrollOffsetY / 37;

            for (short counterx = -1; counterx < 4; counterx++)
                for (short countery = -1; countery < 5; countery++)
                    graphics.drawImage(GameImages.wallImage, ((scrollOffsetX + (counterx - (scrollOffsetXunit)) * 46) % 138), (scrollOffsetY + (countery - (scrollOffsetYunit)) * 37) % 148, 20);

        }
        // Leaves the full clip so that whatever is drawn after the background is not cut.
        this.graphics.setClip (0, 0, 127, 128);

    }

    /**
     * Builds one vertical strip from treeImage pieces placed in 13 px steps above y. A
     * groundFrame1 piece goes one step up. Then, for counter 1, 4, …, 19, the loop draws
     * groundFrame2, groundFrame2 and groundFrame3 at steps counter, counter+1 and counter+2,
     * covering steps 1 to 21, up to y - 273. Each piece gets its own clip.
     */
    private void drawTileColumn (int x, int y) {

        this.graphics.setClip(x, y - 13, GameImages.groundFrame1.getWidth(), GameImages.groundFrame1.getHeight());            // top
        this.graphics.drawImage(GameImages.treeImage,(x - GameImages.groundFrame1.getX()), (y - 13 - GameImages.groundFrame1.getY()), Graphics.TOP|Graphics.LEFT);
        this.graphics.setClip(0, 0, 127, 128);

        for (int counter = 1; counter < 21; counter +=3) {      // ground columns
            this.graphics.setClip(x, y - counter * 13, GameImages.groundFrame2.getWidth(), GameImages.groundFrame2.getHeight());
            this.graphics.drawImage(GameImages.treeImage,(x - GameImages.groundFrame2.getX()), (y - counter * 13 - GameImages.groundFrame2.getY()), Graphics.TOP|Graphics.LEFT);
            this.graphics.setClip(0, 0, 127, 128);

            this.graphics.setClip(x, y - (counter+1) * 13, GameImages.groundFrame2.getWidth(), GameImages.groundFrame2.getHeight());
            this.graphics.drawImage(GameImages.treeImage,(x - GameImages.groundFrame2.getX()), (y - (counter+1) * 13 - GameImages.groundFrame2.getY()), Graphics.TOP|Graphics.LEFT);
            this.graphics.setClip(0, 0, 127, 128);

            this.graphics.setClip(x, y - (counter+2) * 13, GameImages.groundFrame3.getWidth(), GameImages.groundFrame3.getHeight());
            this.graphics.drawImage(GameImages.treeImage,(x - GameImages.groundFrame3.getX()), (y - (counter+2) * 13 - GameImages.groundFrame3.getY()), Graphics.TOP|Graphics.LEFT);
            this.graphics.setClip(0, 0, 127, 128);
        }

        this.graphics.setClip(0, 0, 127, 128);
    }

    public void drawTransition(int counter) {
        // White fill, then one centred logo: dreamLogo while counter is below 5, and euroLogo from
        // 5 on.
        this.graphics.setColor(0xFF, 0xFF, 0xFF);
        this.graphics.fillRect (0, 0, 127, 128);
        if (counter < 5) {
            this.graphics.drawImage(GameImages.dreamLogo, 63, 64, Graphics.VCENTER | Graphics.HCENTER);
        } else {
            this.graphics.drawImage(GameImages.euroLogo, 63, 64, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    public void setupLevel() {
            // Loads per-level scroll and tiling presets for Settings.getLevel(); any other level
            // leaves every value as it was.
            switch (Settings.getLevel()) {
                case 1:
                    scrollSpeedX = 0;
                    scrollY = 24;
                    scrollOffsetX = 0;
                    scrollOffsetY = 86;
                    bias = -2;
                    cameraLimit = scrollY;
                    wrapWidth = 130;

                    break;

                case 2:

                    scrollSpeedX = 0;
                    scrollY = 40;
                    scrollOffsetX = 0;
                    scrollOffsetY = 86;
                    bias = 0;
                    cameraLimit = scrollY;
                    wrapWidth = 130;

                    break;
                case 3:

                    scrollSpeedX = 0;
                    scrollY = 0;
                    scrollOffsetX = 0;
                    scrollOffsetY = 11;
                    bias = 19;
                    cameraLimit = -70;
                    wrapWidth = 200;

                    break;
                case 4:

                    scrollSpeedX = 50;
                    scrollY = 40;
                    scrollOffsetX = 0;
                    scrollOffsetY = 86;
                    bias = 0;
                    cameraLimit = scrollY;
                    wrapWidth = 100;
                    break;

            }

    }
}
