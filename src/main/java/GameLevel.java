/*
 * Builds and runs one playable level. Loading reads the level's map resource into static per-type
 * offset tables and creates a fixed number of world objects from their first entries. Each frame
 * these objects move by the player's velocity, are tested against the player, and are drawn under
 * a HUD while a clock counts down. The constructor and every reset path go through init, which
 * reads the level number from Settings, so that number must be set beforehand. Input comes through
 * handleAction, collisions and health through update, and movement, the clock and the win test
 * through tick, which returns what player.update returns. The level number decides which object
 * kinds exist: levels 1 to 3 use map data, while level 4 builds fixed objects plus a pool of
 * bolts.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameLevel {

    /**
     * Set by checkWinCondition, which tick calls, once the level's target is met; every reset path
     * clears it again.
     */
    public boolean levelComplete = false;
    /**
     * Copied from Settings after loading; the per-level switches in update, render, tick and
     * checkWinCondition all use it.
     */
    private int levelId = 0;
    /**
     * Ticks since the last reset, incremented at the end of tick. Level 4 fires a bolt whenever it
     * is a multiple of 15, and a debug line prints scrollX at multiples of 10.
     */
    private int frameCount = 0;
    /**
     * Earned by a frameIndex 0 pickup and shown as the boost icon. It is spent by the first jump
     * made while the window opened by action 5 is still running.
     */
    private boolean boostReady = false;
    /**
     * Earned by a frameIndex 1 pickup and spent on the next kind 4 trap touched. Because it is a
     * flag, a second pickup before spending it adds nothing.
     */
    private boolean hasWater = false;
    /**
     * Counts frameIndex 2 pickups toward the level 1 target, just as potionCount counts frameIndex
     * 3 pickups toward the level 2 target.
     */
    public int duckCount = 0;
    public int potionCount = 0;
    /**
     * Marks that checkHazards pushed the player back. The first update with no blocking contact
     * zeroes velocityX and clears the flag, so the push lasts only while the contact does.
     */
    public boolean bounced = false;
    /**
     * Set by spawnBolt and cleared by the first bolt that reaches the player, so only one bolt hit
     * costs health between two spawn calls.
     */
    public boolean pendingHit;
    private GameImages game = null;
    /**
     * Each object array gets a fixed slot count from its loader: ladders 2, platforms 4, pickups
     * 4, traps 5, cats 2 (1 on level 4), hazards 1 to 4, bolts 5. Slot i of a map-loaded array is
     * built from entry i of its class's static tables.
     */
    private Sprite2[] hazards = null;
    private SplashEffect[] bolts = null;
    private FrameSprite[] pickups = null;
    private Platform[] platforms = null;
    private TileRow[] ladders = null;
    private ScrollingSprite[] cats = null;
    private Enemy[] traps = null;
    /**
     * Recreated on every reset. Every collision check and the world movement in tick read its
     * state, velocity and health.
     */
    public PlayerSprite player = null;
    /**
     * Base x for every object created during loading. The callers of resetState zero it first so
     * each reload places objects from the start, and the level 3 target tests it.
     */
    public static int scrollX = 0;
    /**
     * Base y added to every loaded y offset; resetState puts it back to 73 before reloading.
     */
    public static int groundY = 73;
    /**
     * While true, new overlay messages are ignored, tick does not advance the clock and spawnBolt
     * launches nothing. Any handleAction call, or retry, hides it.
     */
    private boolean overlayVisible = false;
    private short overlayLineCount = 0;
    private String[] overlayLines;
    private Font overlayFont;
    private boolean jumpHintDue;
    private boolean fireHintDue;
    /**
     * Clock as {minutes, seconds}, filled from the first two values of Settings.getLevelSizes().
     * tickTimer counts it down, render draws it and the level 4 target tests it. releaseObjects
     * sets it to null, so render and tick must not run until initTimer has rebuilt it.
     */
    public static short[] timeLeft;
    /**
     * Time of the last clock step; tickTimer steps only once at least 1000 ms have passed since
     * this stamp.
     */
    private long lastClockTick;
    public boolean resetPending;
    /**
     * End of the boost window in System.currentTimeMillis() terms. Action 5 sets it 400 ms ahead,
     * and a boosted jump puts it back to 0.
     */
    public long boostDeadline;

    /**
     * The overlay font is made only once, here. init then builds the player, the level objects for
     * Settings.getLevel() and the clock.
     */
    public GameLevel(GameImages game) {
        this.overlayFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        this.jumpHintDue = true;
        this.fireHintDue = true;
        this.lastClockTick = 0L;
        this.resetPending = true;
        this.boostDeadline = 0L;
        // Assigned before init because the loaders read sprite images from this.game.
        this.game = game;
        this.init();
    }

    /**
     * Reloads the level from the start and also hides any overlay. reset and restartLevel do the
     * same reload but leave a shown overlay in place.
     */
    public void retry() {
        scrollX = 0;
        this.resetState();
        this.overlayVisible = false;
    }

    public void reset() {
        scrollX = 0;
        this.resetState();
    }

    public void restartLevel() {
        scrollX = 0;
        this.resetState();
        this.levelComplete = false;
    }

    /**
     * Clears counters, hint flags and item flags, restores groundY, frees the objects, then
     * rebuilds everything through init. Callers zero scrollX first because init places every
     * object relative to it.
     */
    private void resetState() {
        this.duckCount = 0;
        this.potionCount = 0;
        this.jumpHintDue = true;
        this.fireHintDue = true;
        this.boostReady = false;
        this.hasWater = false;
        this.levelComplete = false;
        this.frameCount = 0;
        groundY = 73;
        this.releaseObjects();
        this.init();
    }

    /**
     * Drops the player and empties each slot of the six map and hazard arrays, keeping the arrays
     * themselves. The bolt pool is left alone and gets replaced by the next level 4 load.
     */
    public void releaseObjects() {
        if (this.player != null) {
            this.player = null;
        }
        int idx;
        if (this.pickups != null) {
            for (idx = 0; idx < this.pickups.length; ++idx) {
                this.pickups[idx] = null;
            }
        }
        if (this.ladders != null) {
            for (idx = 0; idx < this.ladders.length; ++idx) {
                this.ladders[idx] = null;
            }
        }
        if (this.hazards != null) {
            for (idx = 0; idx < this.hazards.length; ++idx) {
                this.hazards[idx] = null;
            }
        }
        if (this.platforms != null) {
            for (idx = 0; idx < this.platforms.length; ++idx) {
                this.platforms[idx] = null;
            }
        }
        if (this.cats != null) {
            for (idx = 0; idx < this.cats.length; ++idx) {
                this.cats[idx] = null;
            }
        }
        if (this.traps != null) {
            for (idx = 0; idx < this.traps.length; ++idx) {
                this.traps[idx] = null;
            }
        }
        this.resetPending = true;
        timeLeft = null;
        System.gc();
    }

    /**
     * The player is created first, then the level objects for Settings.getLevel(), then the clock;
     * levelId is read from Settings again only after loading.
     */
    private void init() {
        this.createPlayer();
        this.loadLevel(Settings.getLevel());
        this.initTimer();
        this.levelId = Settings.getLevel();
    }

    private void createPlayer() {
        this.player = new PlayerSprite(29, groundY, GameImages.shrekSheet);
    }

    /**
     * Stamping lastClockTick now makes the first clock step come one second after loading, not at
     * once.
     */
    private void initTimer() {
        timeLeft = new short[2];
        timeLeft[0] = Settings.getLevelSizes()[0];
        timeLeft[1] = Settings.getLevelSizes()[1];
        this.lastClockTick = System.currentTimeMillis();
    }

    /**
     * Reads the ladder section: an int count, then four columns of count ints each (x offsets, y
     * offsets, heights, repeat counts) into TileRow's static tables. Only two TileRow objects are
     * built, slot i from entry i, so the section needs at least two entries. Any read failure,
     * including a call on a null dis, is caught and printed, which ends this section's load.
     */
    private void loadLadders(final DataInputStream dis, final int levelNumber) {
        try {
            final int count = dis.readInt();
            TileRow.offsetX = new int[count];
            TileRow.offsetY = new int[count];
            TileRow.heights = new int[count];
            TileRow.repeatCounts = new int[count];
            // The columns follow one another rather than row by row, so each loop must read all
            // count values before the next column starts.
            for (short i = 0; i < count; ++i) {
                TileRow.offsetX[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                TileRow.offsetY[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                TileRow.heights[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                TileRow.repeatCounts[i] = dis.readInt();
            }
            TileRow.maxIndex = (short)count;
            this.ladders = new TileRow[2];
            for (short i = 0; i < this.ladders.length; ++i) {
                this.ladders[i] = new TileRow(GameLevel.scrollX + TileRow.offsetX[i], GameLevel.groundY + TileRow.offsetY[i], this.game.ladderImages, 0, 0, 14, TileRow.heights[i], TileRow.repeatCounts[i], i);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the platform section in the same column layout (x, y, solid masks, active masks). It
     * then builds four Platform objects from entries 0 to 3, each given the level's height, cell
     * width and motion mode, so the section needs at least four entries.
     */
    private void loadPlatforms(final DataInputStream dis, final int levelNumber) {
        int height = 4;
        int cellWidth = 0;
        int trailCount = 0;
        short motionMode = 0;
        // Levels 1 and 2 use cell width 17 with MODE_RISE and level 3 uses cell width 28 with
        // MODE_FALL. Any other level keeps cell width 0 and mode 0.
        switch (levelNumber) {
            case 1: {
                height = 4;
                cellWidth = 17;
                trailCount = 0;
                motionMode = Platform.MODE_RISE;
                break;
            }
            case 2: {
                height = 4;
                cellWidth = 17;
                trailCount = 0;
                motionMode = Platform.MODE_RISE;
                break;
            }
            case 3: {
                height = 4;
                cellWidth = 28;
                trailCount = 0;
                motionMode = Platform.MODE_FALL;
                break;
            }
        }
        try {
            final int count = dis.readInt();
            Platform.xOffsets = new int[count];
            Platform.yOffsets = new int[count];
            Platform.solidMasks = new int[count];
            Platform.activeMasks = new int[count];
            for (short i = 0; i < count; ++i) {
                Platform.xOffsets[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                Platform.yOffsets[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                Platform.solidMasks[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                Platform.activeMasks[i] = dis.readInt();
            }
            Platform.columnCount = count;
            this.platforms = new Platform[4];
            for (short i = 0; i < this.platforms.length; ++i) {
                (this.platforms[i] = new Platform(GameLevel.scrollX + Platform.xOffsets[i], GameLevel.groundY + Platform.yOffsets[i], this.game.stepImages, 0, 0, height, Platform.solidMasks[i], Platform.activeMasks[i], cellWidth, trailCount, i)).setMode(motionMode);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Places fixed hazards at hard-coded offsets from scrollX and groundY; the argument is the
     * level number, and any value other than 1 to 4 leaves hazards as it was.
     */
    private void createHazards(final int i) {
        switch (i) {
            case 1: {
                (this.hazards = new Sprite2[4])[0] = new Sprite2(GameLevel.scrollX - 300, GameLevel.groundY + 2, this.game.rockImages, 0, 0, 22, 34, 1, 0);
                this.hazards[1] = new Sprite2(GameLevel.scrollX + 180, GameLevel.groundY + 2, this.game.rockImages, 0, 0, 22, 34, 1, 0);
                this.hazards[2] = new Sprite2(GameLevel.scrollX + 698, GameLevel.groundY + 2, this.game.rockImages, 0, 0, 22, 34, 1, 0);
                this.hazards[3] = new Sprite2(GameLevel.scrollX + 1700, GameLevel.groundY + 2, this.game.rockImages, 0, 0, 22, 34, 1, 0);
                break;
            }
            case 2: {
                (this.hazards = new Sprite2[2])[0] = new Sprite2(GameLevel.scrollX, GameLevel.groundY + 2, this.game.rockImages, 0, 0, 22, 34, 1, 0);
                // This second level 2 rock passes 30 and 47 where the other rocks pass 22 and 34,
                // and it sits at groundY + 3 instead of + 2.
                this.hazards[1] = new Sprite2(GameLevel.scrollX + 3468, GameLevel.groundY + 3, this.game.rockImages, 0, 0, 30, 47, 1, 0);
                break;
            }
            case 3: {
                (this.hazards = new Sprite2[1])[0] = new Sprite2(GameLevel.scrollX + 660, GameLevel.groundY + 2, this.game.rockImages, 0, 0, 22, 34, 1, 0);
                break;
            }
            case 4: {
                (this.hazards = new Sprite2[2])[0] = new Sprite2(GameLevel.scrollX, GameLevel.groundY, this.game.rockImages, 0, 0, 22, 34, 1, 0);
                // This second level 4 rock is the only hazard that passes 1 as the last argument;
                // every other one passes 0.
                this.hazards[1] = new Sprite2(GameLevel.scrollX + 180, GameLevel.groundY, this.game.rockImages, 0, 0, 22, 34, 1, 1);
                break;
            }
        }
    }

    /**
     * Reads the cat section in the column layout (x, y, speeds) and builds two ScrollingSprite
     * objects from entries 0 and 1.
     */
    private void loadCats(final DataInputStream dis, final int levelNumber) {
        // Level 4 reads nothing here: it gets one fixed sprite, the fairy, with speed 30.
        if (levelNumber != 4) {
            try {
                final int count = dis.readInt();
                ScrollingSprite.xOffsets = new int[count];
                ScrollingSprite.yOffsets = new int[count];
                ScrollingSprite.speeds = new short[count];
                for (short i = 0; i < count; ++i) {
                    ScrollingSprite.xOffsets[i] = dis.readInt();
                }
                for (short i = 0; i < count; ++i) {
                    ScrollingSprite.yOffsets[i] = dis.readInt();
                }
                for (short i = 0; i < count; ++i) {
                    // Speeds are stored as int in the file and narrowed to short, so a value
                    // outside -32768 to 32767 wraps.
                    ScrollingSprite.speeds[i] = (short)dis.readInt();
                }
                ScrollingSprite.maxIndex = (short)count;
                // Slot i takes column i, so the file needs at least two cat entries.
                this.cats = new ScrollingSprite[2];
                for (short i = 0; i < this.cats.length; ++i) {
                    this.cats[i] = new ScrollingSprite(GameLevel.scrollX + ScrollingSprite.xOffsets[i], GameLevel.groundY + ScrollingSprite.yOffsets[i], GameImages.sceneSprites, -2, 0, 44, 19, 2, ScrollingSprite.speeds[i], i);
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else {
            ScrollingSprite.maxIndex = 1;
            this.cats = new ScrollingSprite[1];
            this.cats[0] = new ScrollingSprite(GameLevel.scrollX + 130, GameLevel.groundY - 50, GameImages.sceneSprites, -5, 0, 48, 40, 2, 30, 0);
        }
    }

    /**
     * Reads the trap section in the column layout (x, y, kinds) and derives each trap's trigger
     * range from its kind: kinds 1 and 2 get 100, kind 4 gets 40, and kinds 3 and 5 get 30. The
     * ranges go only to the Enemy constructors and are not kept in a static table.
     */
    private void loadTraps(final DataInputStream dis, final int levelNumber) {
        try {
            // Declared outside the loop, so a kind outside 1 to 5 takes the range of the entry
            // before it, or 0 if it is the first entry; for example, kinds {3, 9} give ranges {30,
            // 30}.
            int triggerRange = 0;
            final int count = dis.readInt();
            Enemy.offsetX = new int[count];
            Enemy.offsetY = new int[count];
            Enemy.kinds = new int[count];
            final int[] triggerRanges = new int[count];
            for (short i = 0; i < count; ++i) {
                Enemy.offsetX[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                Enemy.offsetY[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                Enemy.kinds[i] = dis.readInt();
                switch (Enemy.kinds[i]) {
                    case 1: {
                        triggerRange = 100;
                        break;
                    }
                    case 2: {
                        triggerRange = 100;
                        break;
                    }
                    case 3: {
                        triggerRange = 30;
                        break;
                    }
                    case 4: {
                        triggerRange = 40;
                        break;
                    }
                    case 5: {
                        triggerRange = 30;
                        break;
                    }
                }
                triggerRanges[i] = triggerRange;
            }
            Enemy.maxIndex = (short)count;
            // Slot i takes column i, so the file needs at least five trap entries.
            this.traps = new Enemy[5];
            for (short i = 0; i < this.traps.length; ++i) {
                this.traps[i] = new Enemy(GameLevel.scrollX + Enemy.offsetX[i], GameLevel.groundY + Enemy.offsetY[i], this.game.extraImages, 0, 0, 22, triggerRanges[i], Enemy.kinds[i], i);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the pickup section in the column layout (x, y, frame indexes), marks every entry
     * visible and builds four FrameSprite objects from entries 0 to 3. The frame index later picks
     * the effect in collectPickups.
     */
    private void loadPickups(final DataInputStream dis, final int levelNumber) {
        try {
            final int count = dis.readInt();
            int heightAdjust = 0;
            // Every y offset is shifted down by 3 on level 1 and by 8 on level 2; a stored 10
            // becomes 13 or 18, and other levels keep it as stored.
            if (levelNumber == 1) {
                heightAdjust = 3;
            }
            if (levelNumber == 2) {
                heightAdjust = 8;
            }
            FrameSprite.offsetX = new int[count];
            FrameSprite.offsetY = new int[count];
            FrameSprite.frameIndexes = new int[count];
            FrameSprite.visibleFlags = new boolean[count];
            for (short i = 0; i < count; ++i) {
                FrameSprite.offsetX[i] = dis.readInt();
            }
            for (short i = 0; i < count; ++i) {
                FrameSprite.offsetY[i] = dis.readInt() + heightAdjust;
            }
            for (short i = 0; i < count; ++i) {
                FrameSprite.frameIndexes[i] = dis.readInt();
                FrameSprite.visibleFlags[i] = true;
            }
            FrameSprite.maxIndex = count;
            this.pickups = new FrameSprite[4];
            for (short i = 0; i < this.pickups.length; ++i) {
                this.pickups[i] = new FrameSprite(GameLevel.scrollX + FrameSprite.offsetX[i], GameLevel.groundY + FrameSprite.offsetY[i], GameImages.collectStrip, 0, 0, 15, 13, 1, (short)FrameSprite.frameIndexes[i], i);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The loaders below read the map sections in a fixed order: ladders, platforms, pickups, then
     * cats or traps. This call order must match the section order in the file. Level 4 has no
     * map file and leaves dis null, so its calls must not read from it.
     */
    private void loadLevel(final int levelId) {
        InputStream in1 = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        if (levelId != 4) {
            try {
                // The map file is read once to count its bytes, then again into a buffer of that size.
                in1 = Shrek2.instance.getClass().getResourceAsStream(new StringBuffer().append("mapLevel_").append(levelId).append(".cf").toString());
                int length = 0;
                // Counts the bytes one read() call at a time; a 1200-byte map takes 1200 calls
                // before the buffer is allocated.
                while (in1.read() != -1) {
                    ++length;
                }
                final byte[] bin = new byte[length];
                in1.close();
                in1 = null;
                Runtime.getRuntime().gc();
                // Reopened under the same name, for example mapLevel_2.cf for level 2, because the
                // first stream has already been read to its end.
                in1 = Shrek2.instance.getClass().getResourceAsStream(new StringBuffer().append("mapLevel_").append(levelId).append(".cf").toString());
                // readFully either fills the whole buffer or throws, so a second read that comes
                // up short lands in the catch below.
                new DataInputStream(in1).readFully(bin);
                in1.close();
                in1 = null;
                // All loaders share this one stream and each consumes its whole section, so every
                // loader starts exactly where the previous one stopped.
                bais = new ByteArrayInputStream(bin);
                dis = new DataInputStream(bais);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // After the shared ladder, platform and pickup sections, level 1 reads cats and levels 2
        // and 3 read traps; level 3 creates no hazards. Level 4 reads nothing from the file and
        // adds a pool of five bolts.
        switch (levelId) {
            case 1: {
                this.loadLadders(dis, 1);
                this.loadPlatforms(dis, 1);
                this.loadPickups(dis, 1);
                this.loadCats(dis, 1);
                this.createHazards(1);
                break;
            }
            case 2: {
                this.loadLadders(dis, 2);
                this.loadPlatforms(dis, 2);
                this.loadPickups(dis, 2);
                this.loadTraps(dis, 2);
                this.createHazards(2);
                break;
            }
            case 3: {
                this.loadLadders(dis, 3);
                this.loadPlatforms(dis, 3);
                this.loadPickups(dis, 3);
                this.loadTraps(dis, 3);
                break;
            }
            case 4: {
                this.loadCats(dis, 4);
                this.createHazards(4);
                // The five bolts form a pool; spawnBolt reuses the first one that is not visible.
                this.bolts = new SplashEffect[5];
                for (short i = 0; i < this.bolts.length; ++i) {
                    this.bolts[i] = new SplashEffect(GameImages.sceneSprites, i);
                }
                break;
            }
        }
    }

    /**
     * Puts the player on a ladder when the player touches it in mode 0 and not in jump states 4 or
     * 5. It then sets state 7, where handleAction's up and down actions move vertically. The
     * return value is true if any ladder holds the player this update.
     */
    private boolean checkLadders() {
        boolean contact = false;
        for (short slot = 0; slot < this.ladders.length; ++slot) {
            final Sprite2 rung = this.ladders[slot];
            if (this.player.stateIndex != 4 && this.player.stateIndex != 5 && rung.checkCollision(this.player) && this.player.getMode() == 0) {
                // A ladder holds the player only if its x is 0 to 40 to the right of the player's
                // x; rung.posX 120 with player.posX 100 gives 20 and holds, while player.posX 130
                // gives -10 and does not.
                if (rung.posX - this.player.posX <= 40 && rung.posX - this.player.posX >= 0) {
                    this.player.setInputs(true, true, true, true, false, false);
                    // When the ladder's top is no more than 90 above the player's y, one input
                    // flag is masked and vertical speed stops; rung.posY 50 with player.posY 120
                    // gives 50 >= 30.
                    if (rung.posY >= this.player.posY - 90) {
                        this.player.setInputs(true, true, false, true, false, false);
                        this.player.velocityY = 0;
                    }
                    // The same kind of stop applies, with a different flag, when the ladder's
                    // bottom (posY + height) is no more than 90 below the player's y.
                    if (rung.posY + rung.height <= this.player.posY + 90) {
                        this.player.setInputs(true, true, true, false, false, false);
                        this.player.velocityY = 0;
                    }
                    // Horizontal speed is cut only on the update that first enters state 7, so a
                    // walk started while already climbing keeps its velocityX.
                    if (this.player.stateIndex != 7) {
                        this.player.velocityX = 0;
                    }
                    this.player.stateIndex = 7;
                    contact = true;
                }
                else {
                    // Touching a ladder outside that 0 to 40 range puts the player back into state
                    // 1.
                    this.player.stateIndex = 1;
                }
            }
        }
        return contact;
    }

    /**
     * Each bolt that touches the player goes back to the pool. Only the first one after a spawn
     * costs 10 health, because that hit clears pendingHit.
     */
    private boolean checkBolts(final SplashEffect[] effects) {
        boolean hit = false;
        for (short slot = 0; slot < effects.length; ++slot) {
            if (effects[slot].checkCollision(this.player)) {
                if (this.pendingHit) {
                    this.player.health -= 10;
                    this.pendingHit = false;
                }
                effects[slot].release();
            }
        }
        return hit;
    }

    /**
     * Platforms are tested only in state 1. The result is true if some platform collides and none
     * of the colliding ones reports isTouching; any colliding platform that does report it makes
     * the result false at once.
     */
    private boolean checkPlatforms() {
        boolean contact = false;
        if (this.player.stateIndex == 1) {
            for (int slot = 0; slot < this.platforms.length; ++slot) {
                if (this.platforms[slot].checkCollision(this.player)) {
                    if (this.platforms[slot].isTouching()) {
                        return false;
                    }
                    contact = true;
                }
            }
        }
        return contact;
    }

    /**
     * Pushes the player back from any hazard touched. In mode 0 the push goes against the facing
     * direction, and in any other mode horizontal speed just stops. The return value is true only
     * for a mode 0 contact.
     */
    private boolean checkHazards() {
        boolean blocked = false;
        for (short slot = 0; slot < this.hazards.length; ++slot) {
            if (this.hazards[slot].checkCollision(this.player)) {
                // Every contact requests the blocked message; setOverlayLines ignores the request
                // while another overlay is shown.
                this.setOverlayLines(GameTextData.blockedMessage);
                if (this.player.getMode() == 0) {
                    blocked = true;
                    if (this.player.facing == 8) {
                        this.player.setInputs(false, true, false, false, true, false);
                        // -80 is the boosted left jump speed. Walking left at -40 into a rock
                        // first stops at 0; on the next update, with contact still held, 0 becomes
                        // a push of 40 and bounced is set.
                        if (this.player.velocityX == -80 || this.player.velocityX == 0) {
                            this.player.velocityX = 40;
                            this.bounced = true;
                        }
                        else {
                            this.player.velocityX = 0;
                        }
                    }
                    else {
                        this.player.setInputs(true, false, false, false, false, true);
                        if (this.player.velocityX == 80 || this.player.velocityX == 0) {
                            this.player.velocityX = -40;
                            this.bounced = true;
                        }
                        else {
                            this.player.velocityX = 0;
                        }
                    }
                }
                else {
                    this.player.velocityX = 0;
                }
            }
        }
        if (!blocked && this.bounced) {
            this.player.velocityX = 0;
            this.bounced = false;
        }
        return blocked;
    }

    /**
     * Every pickup touched adds 100 to the Settings score and notifies the HUD. frameIndex picks
     * the extra effect, and kinds 2 and 3 raise the level's own duckCount and potionCount that
     * checkWinCondition tests.
     */
    private boolean collectPickups() {
        boolean collected = false;
        for (short slot = 0; slot < this.pickups.length; ++slot) {
            if (this.pickups[slot].checkCollision(this.player)) {
                this.pickups[slot].visible = false;
                Settings.addScore(100);
                GameCanvas.instance.music.playCollectBonus();
                // A frame index outside 0 to 4 still hides the pickup and adds the score, but
                // leaves collected false.
                switch (this.pickups[slot].frameIndex) {
                    case 0: {
                        collected = true;
                        this.boostReady = true;
                        if (this.jumpHintDue) {
                            this.jumpHintDue = false;
                            this.setOverlayLines(GameTextData.jumpHintLines);
                        }
                        break;
                    }
                    case 1: {
                        collected = true;
                        this.hasWater = true;
                        if (this.fireHintDue) {
                            this.fireHintDue = false;
                            this.setOverlayLines(GameTextData.fireHintLines);
                        }
                        break;
                    }
                    case 2: {
                        collected = true;
                        ++this.duckCount;
                        break;
                    }
                    case 3: {
                        collected = true;
                        ++this.potionCount;
                        break;
                    }
                    case 4: {
                        collected = true;
                        // Refills health to the bar's full width.
                        this.player.health = this.player.barWidth;
                        break;
                    }
                }
            }
        }
        return collected;
    }

    /**
     * Returns whether any cat touched the player. Two cats touched in one update reverse velocityX
     * twice, leaving it as it was.
     */
    private boolean checkCats() {
        boolean touched = false;
        for (short slot = 0; slot < this.cats.length; ++slot) {
            // Cats are skipped in states 4 and 5. Each contact costs 3 and reverses horizontal
            // velocity.
            if (this.player.stateIndex != 5 && this.player.stateIndex != 4 && this.cats[slot].checkCollision(this.player)) {
                this.player.health -= 3;
                this.cats[slot].bounce();
                this.player.velocityX = (short)(this.player.velocityX * -1);
                touched = true;
            }
        }
        return touched;
    }

    /**
     * Returns whether any trap touched the player. The cost per contact is 1 for most kinds, 3 for
     * kind 4 without water, and 2 for kind 4 with water, which is then spent.
     */
    private boolean checkTraps() {
        boolean touched = false;
        for (short slot = 0; slot < this.traps.length; ++slot) {
            if (this.traps[slot].checkCollision(this.player)) {
                // A kind 1 trap turns around when touched while the player's velocityX is 0.
                if (this.player.velocityX == 0 && this.traps[slot].kind == 1) {
                    this.traps[slot].direction = (short)(this.traps[slot].direction * -1);
                }
                // A kind 4 trap is hidden by spending the water from a frameIndex 1 pickup. Any
                // other contact costs 1. It also reverses the player's velocityX, except for kinds
                // 3 and 5 or while in state 4 or 5.
                if (this.traps[slot].kind == 4 && this.hasWater) {
                    this.traps[slot].visible = false;
                    this.hasWater = false;
                }
                else {
                    --this.player.health;
                    if (this.traps[slot].kind != 3 && this.traps[slot].kind != 5 && this.player.stateIndex != 4 && this.player.stateIndex != 5) {
                        this.player.velocityX = (short)(this.player.velocityX * -1);
                    }
                }
                // A kind 4 trap costs 2 more on every contact, even when the water removes it.
                if (this.traps[slot].kind == 4) {
                    this.player.health -= 2;
                }
                touched = true;
            }
        }
        return touched;
    }

    /**
     * Sets the player's allowed inputs for this update, runs the level's collision checks and
     * applies knockback. Ladders are tested before platforms, and platforms are skipped while a
     * ladder holds the player, so standing is true only off a ladder and on a platform. Level 4
     * clears one more input flag than the other levels and tests only hazards and bolts.
     */
    public void update() {
        boolean standing = false;
        switch (this.levelId) {
            case 1: {
                this.player.setInputs(true, true, false, true, true, true);
                if (!this.checkLadders() && this.checkPlatforms()) {
                    standing = true;
                }
                this.collectPickups();
                this.checkCats();
                this.checkHazards();
                // In state 1 with no platform under the player and Renderer.scrollY past
                // Renderer.cameraLimit, the player is knocked back. Otherwise a mode 2 left by an
                // earlier knockback is cleared.
                if (this.player.stateIndex == 1 && !standing && Renderer.scrollY > Renderer.cameraLimit) {
                    this.knockback();
                    break;
                }
                if (this.player.getMode() == 2) {
                    this.player.setMode(0);
                    this.player.velocityY = 0;
                    break;
                }
                break;
            }
            case 2: {
                this.player.setInputs(true, true, false, true, true, true);
                this.checkTraps();
                if (!this.checkLadders() && this.checkPlatforms()) {
                    standing = true;
                }
                this.collectPickups();
                this.checkHazards();
                if (this.player.stateIndex == 1 && !standing && Renderer.scrollY > Renderer.cameraLimit) {
                    this.knockback();
                    break;
                }
                if (this.player.getMode() == 2) {
                    this.player.setMode(0);
                    this.player.velocityY = 0;
                    break;
                }
                break;
            }
            case 3: {
                this.player.setInputs(true, true, false, true, true, true);
                // Level 3 has no camera test before knockback and runs checkLadders a second time
                // after the knockback step.
                this.checkTraps();
                if (!this.checkLadders() && this.checkPlatforms()) {
                    standing = true;
                }
                this.collectPickups();
                if (this.player.stateIndex == 1 && !standing) {
                    this.knockback();
                }
                else if (this.player.getMode() == 2) {
                    this.player.setMode(0);
                    this.player.velocityY = 0;
                }
                this.checkLadders();
                break;
            }
            case 4: {
                this.player.setInputs(true, true, false, false, true, true);
                this.checkHazards();
                this.checkBolts(this.bolts);
                break;
            }
        }
        // Hits lower player.health and a frameIndex 4 pickup refills it to barWidth. At zero
        // or below the player drops to state 0.
        if (this.player.health <= 0) {
            this.player.stateIndex = 0;
        }
    }

    /**
     * Each knockback costs one point of player.health. A later update with no knockback clears
     * mode 2 and velocityY.
     */
    private void knockback() {
        this.player.setMode(2);
        this.player.velocityY = 40;
        --this.player.health;
    }

    /**
     * Takes lines as the overlay only when none is shown, so the first message stays until
     * handleAction or retry hides it; render draws overlayLineCount entries from the array.
     */
    public void setOverlayLines(final String[] lines) {
        if (!this.overlayVisible) {
            try {
                this.overlayVisible = true;
                this.overlayLineCount = (short)lines.length;
                this.overlayLines = lines;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * bonusActive lowers every target. Level 1 needs a duckCount of 1 instead of 15, level 2 a
     * potionCount of 1 instead of 7, and level 3 scrollX below -720 instead of -1720.
     */
    private void checkWinCondition() {
        if (GameTextData.bonusActive) {
            switch (this.levelId) {
                case 1: {
                    if (this.duckCount >= 1) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.potionCount >= 1) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (GameLevel.scrollX < -720) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
                case 4: {
                    // Level 4 is won on the clock: minutes at 0 or below with seconds at 29 here,
                    // or at 1 without the bonus. A value such as 0:29 lasts about one second, so
                    // tick's call sees it.
                    if (GameLevel.timeLeft[0] <= 0 && GameLevel.timeLeft[1] == 29) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
            }
        }
        else {
            switch (this.levelId) {
                case 1: {
                    if (this.duckCount >= 15) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.potionCount >= 7) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (GameLevel.scrollX < -1720) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (GameLevel.timeLeft[0] <= 0 && GameLevel.timeLeft[1] == 1) {
                        this.levelComplete = true;
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws in layers: map objects, then the level's own objects, then the player, then the HUD,
     * with the overlay on top. Level 4 has no platforms, ladders or pickups, so it skips the first
     * group.
     */
    public void render(final Graphics graphics) {
        if (this.levelId != 4) {
            int slot;
            for (slot = 0; slot < this.platforms.length; ++slot) {
                this.platforms[slot].paint(graphics);
            }
            for (slot = 0; slot < this.ladders.length; ++slot) {
                this.ladders[slot].paint(graphics);
            }
            for (slot = 0; slot < this.pickups.length; ++slot) {
                this.pickups[slot].paint(graphics);
            }
        }
        switch (this.levelId) {
            case 1: {
                int slot;
                for (slot = 0; slot < this.cats.length; ++slot) {
                    this.cats[slot].paint(graphics);
                }
                graphics.drawImage(GameImages.waterPart, this.player.posX / 10 + 1, GameLevel.groundY + 27, 20);
                for (slot = 0; slot < this.hazards.length; ++slot) {
                    this.hazards[slot].paint(graphics);
                }
                break;
            }
            case 2: {
                for (int slot = 0; slot < this.traps.length; ++slot) {
                    this.traps[slot].paint(graphics);
                }
                for (int slot = 0; slot < this.hazards.length; ++slot) {
                    this.hazards[slot].paint(graphics);
                }
                break;
            }
            case 3: {
                for (int slot = 0; slot < this.traps.length; ++slot) {
                    this.traps[slot].paint(graphics);
                }
                break;
            }
            case 4: {
                for (int slot = 0; slot < this.cats.length; ++slot) {
                    this.cats[slot].paint(graphics);
                }
                for (int slot = 0; slot < this.bolts.length; ++slot) {
                    this.bolts[slot].paint(graphics);
                }
                for (int slot = 0; slot < this.hazards.length; ++slot) {
                    this.hazards[slot].paint(graphics);
                }
                break;
            }
        }
        // The full 127 by 128 screen clip is set before and after the player, so the player's
        // paint neither inherits a clip nor leaves one behind for the HUD.
        graphics.setClip(0, 0, 127, 128);
        this.player.paint(graphics);
        graphics.setClip(0, 0, 127, 128);
        graphics.drawImage(this.game.scoreBar, 0, 0, 20);
        // Anchor 20 is TOP | LEFT. The score's last digit sits at x 41 and the digits grow
        // leftward; seconds at 93 are padded to two digits, and minutes end at 81.
        this.drawNumber(41, 3, Settings.getScore(), false, graphics);
        this.drawNumber(93, 3, GameLevel.timeLeft[1], true, graphics);
        this.drawNumber(81, 3, GameLevel.timeLeft[0], false, graphics);
        // One icon per spare life, starting at x 115 and stepping 10 left; with livesLeft 3, icons
        // go at 115 and 105.
        int lx = 115;
        for (int i = 0; i < GameCanvas.livesLeft - 1; ++i) {
            // Clipping to the numberFrame size and shifting numStrip by the frame's x and y shows
            // only that frame of the strip.
            graphics.setClip(lx, 2, GameImages.numberFrame.getWidth(), GameImages.numberFrame.getHeight());
            graphics.drawImage(GameImages.numStrip, lx - GameImages.numberFrame.getX(), 2 - GameImages.numberFrame.getY(), 20);
            lx -= 10;
            graphics.setClip(0, 0, 127, 128);
        }
        graphics.drawImage(this.game.powerBar, 0, 128 - this.game.powerBar.getHeight(), 20);
        // Item icons are right-aligned, from x 127 leftward: boost and water take 12 each, while
        // duck and potion take 21 each with their count drawn to the left. With boost and 3 ducks,
        // the duck icon ends at 115 and the 3 sits at 109.
        int hudX = 127;
        if (this.boostReady) {
            graphics.drawImage(this.game.boostIcon, hudX, 11, Graphics.TOP | Graphics.RIGHT);
            hudX -= 12;
        }
        if (this.hasWater) {
            graphics.drawImage(this.game.waterIcon, hudX, 11, Graphics.TOP | Graphics.RIGHT);
            hudX -= 12;
        }
        if (this.duckCount > 0) {
            graphics.drawImage(this.game.duckIcon, hudX, 11, Graphics.TOP | Graphics.RIGHT);
            this.drawNumber(hudX - 6, 13, this.duckCount, false, graphics);
            hudX -= 21;
        }
        if (this.potionCount > 0) {
            graphics.drawImage(this.game.potionIcon, hudX, 11, Graphics.TOP | Graphics.RIGHT);
            this.drawNumber(hudX - 6, 13, this.potionCount, false, graphics);
            hudX -= 21;
        }
        if (!this.overlayVisible) {
            return;
        }
        graphics.setColor(11710983);
        // The box grows 10 per line plus 3; two lines give height 23, with the strings at y 12 and
        // 22 centered on x 63.
        graphics.fillRoundRect(0, 10, 127, 10 * this.overlayLineCount + 3, 12, 10);
        graphics.setColor(0);
        graphics.drawRoundRect(0, 10, 127, 10 * this.overlayLineCount + 3, 12, 10);
        graphics.setFont(this.overlayFont);
        for (int slot = 0; slot < this.overlayLineCount; ++slot) {
            graphics.drawString(this.overlayLines[slot], 63, 12 + 10 * slot, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Does nothing while the overlay shows. Otherwise it arms pendingHit and launches the first
     * idle bolt from the origin toward targetX; when all five are busy none launches, but
     * pendingHit is still set.
     */
    private void spawnBolt(final int originX, final int originY, final int targetX) {
        if (!this.overlayVisible) {
            this.pendingHit = true;
            for (short i = 0; i < this.bolts.length; ++i) {
                if (!this.bolts[i].visible) {
                    this.bolts[i].launch(originX, originY, targetX);
                    break;
                }
            }
        }
    }

    /**
     * Any action first dismisses the overlay. Update sets stateIndex 0 once player.health
     * reaches zero or below, and from then on every action is ignored.
     */
    public void handleAction(final int action) {
        if (this.overlayVisible) {
            this.overlayVisible = false;
        }
        if (this.player.stateIndex == 0) {
            return;
        }
        // Action codes: 1 and 3 jump left and right, 4 and 6 walk, 2 and 8 climb up and down in
        // state 7, and 5 opens the boost window.
        switch (action) {
            case 1: {
                if (this.player.stateIndex != 4 && this.player.stateIndex != 5 && this.player.isJumpLeft()) {
                    this.player.currentFrame = 0;
                    this.player.stateIndex = 4;
                    this.player.facing = 8;
                    // A jump within the window doubles horizontal speed and raises vertical speed
                    // to 60; after the window the flag is kept and the jump is normal.
                    if (this.boostReady && this.boostDeadline > System.currentTimeMillis()) {
                        this.player.velocityX = -80;
                        this.player.velocityY = 60;
                        this.boostReady = false;
                        this.boostDeadline = 0L;
                    }
                    else {
                        this.player.velocityX = -40;
                        this.player.velocityY = 40;
                    }
                    return;
                }
                break;
            }
            case 2: {
                if (this.player.isMoveUp()) {
                    // Up moves the player only on a ladder (state 7); elsewhere it just stops
                    // vertical speed.
                    if (this.player.stateIndex == 7) {
                        this.player.velocityY = -40;
                        break;
                    }
                    this.player.velocityY = 0;
                    break;
                }
                else {
                    break;
                }
            }
            case 3: {
                if (this.player.stateIndex != 4 && this.player.stateIndex != 5 && this.player.isJumpRight()) {
                    this.player.currentFrame = 0;
                    this.player.stateIndex = 5;
                    this.player.facing = 0;
                    if (this.boostReady && this.boostDeadline > System.currentTimeMillis()) {
                        this.player.velocityY = 60;
                        this.player.velocityX = 80;
                        this.boostReady = false;
                        this.boostDeadline = 0L;
                    }
                    else {
                        this.player.velocityX = 40;
                        this.player.velocityY = 40;
                    }
                    return;
                }
                break;
            }
            case 4: {
                if (this.player.stateIndex != 5 && this.player.stateIndex != 4 && this.player.isMoveLeft()) {
                    this.player.velocityX = -40;
                    this.player.facing = 8;
                    break;
                }
                break;
            }
            case 5: {
                if (this.player.getMode() == 0 && this.boostReady) {
                    // The window lasts 400 ms: pressed at t = 1000, a jump at 1300 is boosted and
                    // a jump at 1500 is not.
                    this.boostDeadline = System.currentTimeMillis() + 400L;
                    break;
                }
                break;
            }
            case 6: {
                if (this.player.stateIndex != 5 && this.player.stateIndex != 4 && this.player.isMoveRight()) {
                    this.player.velocityX = 40;
                    this.player.facing = 0;
                    break;
                }
                break;
            }
            case 8: {
                // Down moves the player only on a ladder; any other press of 8, including one
                // refused by isMoveDown, stops vertical speed.
                if (this.player.isMoveDown() && this.player.stateIndex == 7) {
                    this.player.velocityY = 40;
                    break;
                }
                this.player.velocityY = 0;
                break;
            }
        }
    }

    /**
     * Steps the clock by one second at most per call. Since the stamp becomes now rather than the
     * old stamp plus 1000, late calls push later steps back; a step at 1030 ms means the next
     * needs 2030.
     */
    private void tickTimer() {
        final long now = System.currentTimeMillis();
        if (now >= this.lastClockTick + 1000L) {
            if (GameLevel.timeLeft[1] > 0) {
                --GameLevel.timeLeft[1];
            }
            else {
                // At 0 seconds the clock wraps to 59 and takes one minute, so 1:00 becomes 0:59.
                GameLevel.timeLeft[1] = 59;
                --GameLevel.timeLeft[0];
            }
            this.lastClockTick = now;
        }
    }

    /**
     * Runs one frame: the win test, the player's own update, the clock unless the overlay shows,
     * then moves the level's objects by the player's velocity. Because lastClockTick is not moved
     * while the overlay shows, the first tick after it closes steps the clock at once if a second
     * has passed.
     */
    public int tick() {
        this.checkWinCondition();
        final int result = this.player.update();
        // Velocity is read after player.update, so every world object moves by this frame's final
        // velocity.
        final short dx = this.player.velocityX;
        final short dy = this.player.velocityY;
        if (!this.overlayVisible) {
            this.tickTimer();
        }
        if (this.levelId != 4) {
            int slot;
            for (slot = 0; slot < this.ladders.length; ++slot) {
                this.ladders[slot].move(dx, dy);
            }
            for (slot = 0; slot < this.platforms.length; ++slot) {
                this.platforms[slot].move(dx, dy);
            }
            for (slot = 0; slot < this.pickups.length; ++slot) {
                this.pickups[slot].move(dx, dy);
            }
        }
        switch (this.levelId) {
            case 1: {
                int slot;
                for (slot = 0; slot < this.cats.length; ++slot) {
                    this.cats[slot].move(dx, dy);
                }
                for (slot = 0; slot < this.hazards.length; ++slot) {
                    this.hazards[slot].move(dx, dy);
                }
                break;
            }
            case 2: {
                for (int slot = 0; slot < this.traps.length; ++slot) {
                    this.traps[slot].move(dx, dy);
                }
                for (int slot = 0; slot < this.hazards.length; ++slot) {
                    this.hazards[slot].move(dx, dy);
                }
                break;
            }
            case 3: {
                for (int slot = 0; slot < this.traps.length; ++slot) {
                    this.traps[slot].move(dx, dy);
                }
                break;
            }
            case 4: {
                int slot;
                for (slot = 0; slot < this.cats.length; ++slot) {
                    this.cats[slot].move(dx, dy);
                }
                for (slot = 0; slot < this.bolts.length; ++slot) {
                    this.bolts[slot].move(dx, dy);
                }
                for (slot = 0; slot < this.hazards.length; ++slot) {
                    this.hazards[slot].move(dx, dy);
                }
                // Fires every 15 ticks, including the first at frameCount 0, from the fairy in cat
                // slot 0 toward the player's x.
                if (this.frameCount % 15 == 0) {
                    this.spawnBolt(this.cats[0].posX, this.cats[0].posY, this.player.posX);
                    break;
                }
                break;
            }
        }
        if (this.frameCount % 10 == 0) {
            // Debug output of scrollX every 10 ticks.
            System.out.println(new StringBuffer().append("xGround = ").append(GameLevel.scrollX).toString());
        }
        ++this.frameCount;
        return result;
    }

    /**
     * Draws value right to left, ending at drawX with 4 px per digit. Negative values draw
     * nothing, and 0 draws a single 0.
     */
    private void drawNumber(final int drawX, final int drawY, final int value, final boolean padZero, final Graphics g) {
        if (value < 0) {
            return;
        }
        int offset = drawX;
        // Only the last four digits are drawn; 12345 shows as 2345.
        int remaining = value % 10000;
        do {
            final int digit = remaining % 10;
            remaining /= 10;
            g.drawImage(GameImages.numberImages[digit], offset, drawY, 20);
            offset -= 4;
        } while (remaining > 0);
        // Padding adds one leading 0 below 10, so 7 with padZero draws 7 at drawX and 0 at drawX -
        // 4.
        if (padZero && value < 10) {
            g.drawImage(GameImages.numberImages[0], offset, drawY, 20);
        }
    }
}
