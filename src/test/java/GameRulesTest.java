/*
 * Checks the rules that GameJobsTest plays through, calling the game's own classes directly while
 * the booted game idles on its title. The tests cover Settings storage, platform cells and trap
 * phases, menu scrolling, each level's win check with and without bonus mode, the clock, and the
 * cheat key sequence. Private fields and methods are reached by reflection through call, set and
 * GameDriver.field. The a-tests run first and read the new store's defaults before later tests
 * write to it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The rules the jobs rest on, through the game's own classes, in a MIDlet booted in MicroEmulator
 * with a new record store. The game waits on its title screen meanwhile.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameRulesTest extends GameDriver {

    @BeforeClass
    public static void start() {
        boot();
    }

    static Object call(Object target, String name) throws Exception {
        // Only methods without parameters that are declared on the target's own class can be found
        // this way.
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The value must box the field's type, as Integer for levelId and Long for lastClockTick.
        field.set(target, value);
    }

    @Test
    public void a1NewStoreHoldsTheDefaults() {
        // Defaults of a new memory record store: sound on, vibration off, level 1, no high score.
        assertTrue(Settings.isSoundOn());
        assertFalse(Settings.isVibrationOn());
        assertEquals(1, Settings.loadLevel());
        assertEquals(0, Settings.loadHighScore());
    }

    @Test
    public void a2FlagsLevelAndScoreRoundTrip() {
        Settings.setSound(false);
        Settings.setVibration(true);
        assertFalse(Settings.isSoundOn());
        assertTrue(Settings.isVibrationOn());
        // Flags are put back to the defaults after the check.
        Settings.setSound(true);
        Settings.setVibration(false);

        // loadLevel also restores the score saved with the level: 250 with level 3. After level 1
        // is saved with a score of 0, it loads 0.
        Settings.resetScore();
        Settings.addScore(250);
        Settings.saveLevel(3);
        Settings.resetScore();
        assertEquals(3, Settings.loadLevel());
        assertEquals(250, Settings.getScore());
        Settings.saveLevel(1);
        assertEquals(1, Settings.loadLevel());
        assertEquals(0, Settings.getScore());

        // The level stops at 4 on nextLevel, ignores setLevel(0), and resetLevel sets it to 1.
        Settings.setLevel(4);
        Settings.nextLevel();
        assertEquals(4, Settings.getLevel());
        Settings.setLevel(0);
        assertEquals(4, Settings.getLevel());
        Settings.resetLevel();
        assertEquals(1, Settings.getLevel());
    }

    @Test
    public void a3HighScoreIsKeptOnlyWhenBeaten() {
        // A saved high score is only replaced by a higher one, 300 not beating 500. After
        // resetHighScore, 300 is saved.
        Settings.resetScore();
        Settings.addScore(500);
        Settings.saveHighScore();
        assertEquals(500, Settings.loadHighScore());
        Settings.resetScore();
        Settings.addScore(300);
        Settings.saveHighScore();
        assertEquals(500, Settings.loadHighScore());
        Settings.resetHighScore();
        assertEquals(0, Settings.loadHighScore());
        Settings.saveHighScore();
        assertEquals(300, Settings.loadHighScore());
        Settings.resetHighScore();
        Settings.resetScore();
    }

    static PlayerSprite standingPlayer() {
        // A player at 29, 73, the spot that the platforms and traps below are placed against.
        return new PlayerSprite(29, 73, null);
    }

    /** A platform whose top is at y 101, under the feet of a player whose top is at 73. */
    static Platform platform(int x, int solid, int active) {
        // A platform whose image is 17 pixels wide, with four cells; solid and active are cell
        // masks.
        return new Platform(x, 101, new Image[]{Image.createImage(17, 8)}, 0, 0, 4, solid, active, 17, 0, 0);
    }

    @Test
    public void b1PlatformCellsHoldDropAndCrumble() {
        PlayerSprite player = standingPlayer();
        // With every cell solid (0xF) the player is held and isTouching stays false.
        Platform solid = platform(29, 0xF, 0);
        assertEquals(4, solid.cellCount);
        assertTrue(solid.checkCollision(player));
        assertFalse(solid.isTouching());

        // Shifted to x 19, the player is over cell 1; with mask 0xB, isTouching turns true.
        Platform holed = platform(19, 0xB, 0);
        assertTrue(holed.checkCollision(player));
        assertEquals(1, holed.currentCell);
        assertTrue(holed.isTouching());

        // Cell 1 is not solid here but is active, so it holds at first. After activeTimer paints
        // it gives way.
        Platform crumbling = platform(19, 0x8, 0x4);
        assertTrue(crumbling.checkCollision(player));
        assertFalse(crumbling.isTouching());
        Graphics graphics = Image.createImage(127, 128).getGraphics();
        for (int i = 0; i < Platform.activeTimer; i++) {
            crumbling.paint(graphics);
        }
        crumbling.checkCollision(player);
        assertTrue(crumbling.isTouching());

        // A platform at y 120 is too low to meet the player.
        Platform below = new Platform(29, 120, new Image[]{Image.createImage(17, 8)}, 0, 0, 4, 0xF, 0, 17, 0, 0);
        assertFalse(below.checkCollision(player));

        // In MODE_FALL even a full solid mask reports touching.
        Platform falling = platform(44, 0xF, 0);
        falling.setMode(Platform.MODE_FALL);
        assertTrue(falling.checkCollision(player));
        assertTrue(falling.isTouching());
    }

    /** A trap of level 3 where the player stands, at the given point of its motion. */
    static Enemy trap(int kind, int phase) {
        // A 22 by 30 trap at the player's own position; animTick sets the phase of its motion.
        Enemy trap = new Enemy(29, 73, null, 0, 0, 22, 30, kind, 0);
        trap.animTick = phase;
        return trap;
    }

    @Test
    public void b2TrapsHitOnlyInTheirClosedPhase() {
        PlayerSprite player = standingPlayer();
        // The boundaries are 30 and 32 for kind 1, 32 and 34 for kind 2, and 19 and 20 for kind 3.
        assertTrue(trap(1, 30).checkCollision(player));
        assertFalse(trap(1, 32).checkCollision(player));
        assertFalse(trap(2, 32).checkCollision(player));
        assertTrue(trap(2, 34).checkCollision(player));
        assertFalse(trap(3, 19).checkCollision(player));
        assertTrue(trap(3, 20).checkCollision(player));

        Enemy reloaded = trap(1, 23);
        // Sixty moves from phase 23 must keep animTick at 71 or below.
        for (int i = 0; i < 60; i++) {
            reloaded.move(0, 0);
            assertTrue(reloaded.animTick <= 71);
        }

        Enemy ahead = trap(3, 20);
        // Moved 300 units left, a trap in its hitting phase no longer meets the player.
        ahead.move(-300, 0);
        assertFalse(ahead.checkCollision(player));
    }

    @Test
    public void c1MenuIndexStepsOncePerScroll() {
        MenuScreen menu = new MenuScreen();
        int start = (Integer) field(MenuScreen.class, null, "menuIndex");
        // handleKey only starts a scroll. The first updateScroll leaves the index as it is and the
        // second steps it by one; the third adds nothing, so a key gives one step.
        MenuScreen.handleKey('6');
        menu.updateScroll();
        assertEquals(start, field(MenuScreen.class, null, "menuIndex"));
        menu.updateScroll();
        assertEquals(start + 1, field(MenuScreen.class, null, "menuIndex"));
        menu.updateScroll();
        assertEquals(start + 1, field(MenuScreen.class, null, "menuIndex"));
        MenuScreen.handleKey('4');
        menu.updateScroll();
        menu.updateScroll();
        assertEquals(start, field(MenuScreen.class, null, "menuIndex"));
        MenuScreen.handleKey('#');
        assertEquals((short) 0, field(MenuScreen.class, null, "screen"));
    }

    @Test
    public void d1WinConditionsPerLevelAndBonus() throws Exception {
        GameLevel game = game();
        // Each row holds a level, a value one short of a win, and a winning value. For example,
        // level one needs 15 ducks, or 1 with bonus. Level three needs scrollX at -1724, or -724,
        // and level four needs the clock's second part at 1, or 29.
        int[][] normal = {{1, 14, 15}, {2, 6, 7}, {3, -1720, -1724}, {4, 2, 1}};
        int[][] bonus = {{1, 0, 1}, {2, 0, 1}, {3, -720, -724}, {4, 30, 29}};
        for (int[][] table : new int[][][]{normal, bonus}) {
            GameTextData.bonusActive = table == bonus;
            for (int[] row : table) {
                set(game, "levelId", row[0]);
                for (int i = 1; i <= 2; i++) {
                    game.levelComplete = false;
                    game.duckCount = row[0] == 1 ? row[i] : 0;
                    game.potionCount = row[0] == 2 ? row[i] : 0;
                    GameLevel.scrollX = row[0] == 3 ? row[i] : 0;
                    // Levels other than four keep the clock at 0, 59 so that time plays no part.
                    GameLevel.timeLeft = new short[]{0, (short) (row[0] == 4 ? row[i] : 59)};
                    call(game, "checkWinCondition");
                    assertEquals("level " + row[0] + " at " + row[i], i == 2, game.levelComplete);
                }
            }
        }
        // Restored so that the game on the title is left without bonus mode or a won level.
        GameTextData.bonusActive = false;
        game.levelComplete = false;
    }

    @Test
    public void d2ClockCountsDownAndWraps() throws Exception {
        GameLevel game = game();
        // A lastClockTick of 0 counts as a second long past: 1, 0 becomes 0, 59. A second call at
        // once changes nothing, until the tick is cleared again.
        GameLevel.timeLeft = new short[]{1, 0};
        set(game, "lastClockTick", 0L);
        call(game, "tickTimer");
        assertEquals(0, GameLevel.timeLeft[0]);
        assertEquals(59, GameLevel.timeLeft[1]);
        call(game, "tickTimer");
        assertEquals(59, GameLevel.timeLeft[1]);
        set(game, "lastClockTick", 0L);
        call(game, "tickTimer");
        assertEquals(58, GameLevel.timeLeft[1]);
    }

    @Test
    public void e1CheatCodeNeedsItsEightKeysInOrder() {
        // A wrong last key leaves bonus mode off. An extra key before the code still lets it
        // match, and a further key keeps it on.
        press('4', '3', '5', '5', '6', '9', '4', '7');
        assertFalse(GameTextData.bonusActive);
        press('1', '4', '3', '5', '5', '6', '9', '4', '6');
        assertTrue(GameTextData.bonusActive);
        press('6');
        assertTrue(GameTextData.bonusActive);
        // '0' turns bonus mode off and zeroes every slot of the key history.
        press('0');
        assertFalse(GameTextData.bonusActive);
        for (int key : GameTextData.keyHistory) {
            assertEquals(0, key);
        }
    }
}
