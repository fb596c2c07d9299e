/*
 * Plays the booted game from its title screen to its exit, sending keys through the emulator's
 * display and checking the game's static fields, the off-screen buffer's pixels and what Settings
 * saved. A @BeforeClass hook copies everything printed to System.out into a buffer and then boots
 * the MIDlet. The tests walk through the menu and its settings, the four levels, a lost life, game
 * over, the high score screen, Continue, a full win of level four, play with sound off, and Exit.
 * Small helpers read private fields by reflection, build polling conditions, and wrap moves such
 * as climbing a ladder or passing a trap.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * One test a job of shared/JOBS.md, played through the game as MicroEmulator runs it. The game keeps
 * its state in static fields, so the tests share one boot and run in order, each from where the one
 * before left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest extends GameDriver {
    /**
     * Values menuItem reports for each item, 0 to 7; scrolling right steps by one and wraps from 7
     * to 0.
     */
    static final int ITEM_HIGH_SCORE = 0, ITEM_HELP = 1, ITEM_SOUND = 2, ITEM_VIBRATION = 3, ITEM_EXIT = 4,
            ITEM_NEW_GAME = 5, ITEM_CONTINUE = 6, ITEM_INFO = 7;
    /**
     * Values the music player's trackIndex takes for each tune, as assertTune and t20 compare
     * them.
     */
    static final int TUNE_OPENING = 0, TUNE_NEXT_LEVEL = 1, TUNE_BONUS = 2, TUNE_WIN = 3, TUNE_LOSE = 4, TUNE_STRIKE = 5;
    /** Keys for level 4, found by playing it: at frame 30 + n, "JR" jumps right, "L" and "R" walk, "S" stops. */
    static final String LEVEL_4_PLAN = "0JR 6L 15L 21R 30L 36S 45L 54S 60JR 66L 75L 81R 90L 96S 105L 111S 120JR 126L"
            + " 135JR 141L 150L 159S 165JR 171L 180L 186L 195JR 201L 210L 219S 225JR 231L 240L 246L 255JR 261L 270L 279S"
            + " 285JR 291L 300L 306L 315JR 321L 330L 339S 345JR 351L 360L 366L 375JR 381L 390L 399S 405JR 411L 420L 426L"
            + " 435JR 441L 450L 459S 465JR 471L 480L 486L 495JR 501L 510L 519S 525JR 531L 540L 546L 555JR 561L 570L 579S"
            + " 585JR 591L 600L 606L 615JR 621L 630L 639S 645JR 651L 660L 666L 675JR 681L 690L 699S 705JR 711L 720L 726L"
            + " 735JR 741L 750L 759S 765JR 771L 780L 786L 795JR 801L 810L 819S 825JR 831L 840L 846L 855JR 861L 870L 879S"
            + " 885JR 891L 900L 906L 915JR 921L 930L 936L 945JR 951L";
    /**
     * Filled from start on with a copy of all System.out output; t15 clears it and then looks for
     * the vibration message.
     */
    static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() {
        // The original stream stays the delegate, so printed output still reaches the real
        // console.
        final PrintStream out = System.out;
        System.setOut(new PrintStream(out) {
            public void write(byte[] b, int off, int len) {
                // The bytes go first to the original stream, then the same range into console.
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        // Called after the tee is in place, so output from the boot is captured too.
        boot();
    }

    static PlayerSprite player() {
        return game().player;
    }

    static int power() {
        // Its power; a fresh start gives 47, and the cat takes it away in steps of 3 (t08, t15).
        return player().health;
    }

    static int screen() {
        // MenuScreen's private static screen, a short: the tests see 0 for the main menu, 1 for
        // info, 2 for help and 3 for the high score.
        return ((Short) field(MenuScreen.class, null, "screen"));
    }

    static void assertTune(int track) {
        MusicPlayer music = GameCanvas.instance.music;
        // Passes only if the expected track is selected and its thread has left NEW, that is, it
        // has been started; t20 relies on NEW staying put with sound off.
        assertEquals(track, music.trackIndex);
        assertNotEquals(Thread.State.NEW, music.thread.getState());
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        // Reads from the renderer's off-screen buffer rather than the display, one pixel at a
        // time.
        GameCanvas.instance.renderer.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so the result compares with plain 0xRRGGBB constants.
        return rgb[0] & 0xFFFFFF;
    }

    static void waitForPixel(final int x, final int y, final int rgb) {
        // Polls for up to three seconds, because the buffer is repainted on the game's thread.
        waitFor("colour " + Integer.toHexString(rgb), 3000, new Condition() {
            public boolean holds() {
                return pixel(x, y) == rgb;
            }
        });
    }

    /** From the level start screen: a key starts play, and '5' hides the level's text. */
    static void play() {
        // State 2 is the level start screen; the first '5' moves to play (state 3), and the second
        // hides the level's text.
        waitForState(2, 15000);
        press('5');
        waitForState(3, 3000);
        press('5');
    }

    /** How far right of the player the sprite stands, in pixels. */
    static int ahead(Sprite2 sprite) {
        // Positions are kept ten to a pixel, so a posX of 1500 against the player's 1250 gives 25.
        // A sprite behind the player gives a negative value.
        return (sprite.posX - player().posX) / 10;
    }

    /**
     * With a negative limit it waits until the sprite is that many pixels behind; passTrap uses
     * -22 this way.
     */
    static Condition aheadBelow(final Sprite2 sprite, final int pixels) {
        return new Condition() {
            public boolean holds() {
                return ahead(sprite) < pixels;
            }
        };
    }

    /** The player stands on a ladder, the one at the map's x or one further right. */
    static Condition onLadder(final int x) {
        return new Condition() {
            public boolean holds() {
                // stateIndex 7 is the climbing state. scrollX falls as the player goes right, so
                // for the ladder at 120 the view must be at -87 or lower.
                return player().stateIndex == 7 && GameLevel.scrollX <= 33 - x;
            }
        };
    }

    /** Walks right to the ladder at the map's x and climbs it until groundY is the given value. */
    static void climb(int x, final int groundY) {
        // holdUntil releases each key even on a timeout, so a failed climb does not leave a key
        // down for later tests.
        holdUntil('6', "the ladder at " + x, 10000, onLadder(x));
        holdUntil('2', "the ladder's top", 5000, new Condition() {
            public boolean holds() {
                return GameLevel.groundY == groundY;
            }
        });
    }

    /** Walks up to a trap of level 3, waits until it lets the player by, walks past it and returns its kind. */
    static int passTrap(int slot) {
        // The current level's private traps array; slot picks the trap, in order along the level.
        final Enemy trap = ((Enemy[]) field(GameLevel.class, game(), "traps"))[slot];
        // Stops 25 pixels short of the trap, close enough for the asserts below.
        holdUntil('6', "trap " + slot, 10000, aheadBelow(trap, 25));
        // It stands visible on the player's floor, in the way.
        assertTrue(trap.visible && trap.posY >= player().posY - trap.height && trap.posY <= player().posY + player().height);
        // The phases waited for match the free phases in GameRulesTest.b2, for example kind 1 lets
        // the player by at animTick 32 but hits at 30.
        waitFor("trap " + slot + " to open", 5000, new Condition() {
            public boolean holds() {
                // The gate is up and rising, the swing high and rising, the spikes down.
                return trap.kind == 1 ? trap.animTick >= 32 && trap.direction == 1
                        : trap.kind == 2 ? trap.animTick <= 32 && trap.direction == -1 : trap.animTick <= 3;
            }
        });
        // Walks on until the trap is more than 22 pixels behind the player.
        holdUntil('6', "past trap " + slot, 5000, aheadBelow(trap, -22));
        // t14 collects these kinds to check that the five traps show all three.
        return trap.kind;
    }

    static void openMenuInPlay() {
        // boot waits for the same step count of 10 before the title is used; '*' is pressed only
        // after play has reached it.
        waitFor("ten ticks of play", 3000, new Condition() {
            public boolean holds() {
                return GameCanvas.instance.step >= 10;
            }
        });
        press(KEY_STAR);
        // State 8 is the menu; scrollTo and choose wait for it too.
        waitForState(8, 5000);
    }

    @Test
    public void t01StartShowsLogosThenTitle() {
        // The canvas is the current displayable, set by the MIDlet at start.
        assertSame(GameCanvas.instance, Display.getDisplay(Shrek2.instance).getCurrent());
        assertNotNull(GameImages.dreamLogo);
        assertNotNull(GameImages.euroLogo);
        assertEquals(1, GameCanvas.state);
        // Waits until the title has been drawn, with this colour at point 60, 60.
        waitForPixel(60, 60, 0xFEB22E);
        assertTune(TUNE_OPENING);
    }

    @Test
    public void t02MenuScrollsThroughItsEightItems() {
        // '*' on the title opens the menu, which starts on Continue.
        press(KEY_STAR);
        waitForState(8, 3000);
        assertEquals(ITEM_CONTINUE, menuItem());
        Set<Integer> seen = new HashSet<Integer>();
        // Eight steps right from Continue (6) go 7, 0, 1 and on back to 6, so the set must end
        // with eight distinct items.
        for (int i = 0; i < 8; i++) {
            final int before = menuItem();
            press('6');
            waitFor("scroll right", 2000, new Condition() {
                public boolean holds() {
                    return menuItem() == (before + 1) % 8;
                }
            });
            seen.add(menuItem());
        }
        assertEquals(8, seen.size());
        // Back on Continue after the full turn, one '4' steps left to item 5.
        press('4');
        waitFor("scroll left", 2000, new Condition() {
            public boolean holds() {
                return menuItem() == ITEM_CONTINUE - 1;
            }
        });
    }

    @Test
    public void t03SoundTogglesAndIsSaved() {
        // choose leaves the menu on the sound item, so the next '*' toggles it back on; each
        // toggle must also reach Settings.
        choose(ITEM_SOUND);
        waitFor("sound off", 2000, new Condition() {
            public boolean holds() {
                return !MenuScreen.soundOn;
            }
        });
        assertFalse(Settings.isSoundOn());
        press(KEY_STAR);
        waitFor("sound on", 2000, new Condition() {
            public boolean holds() {
                return MenuScreen.soundOn;
            }
        });
        assertTrue(Settings.isSoundOn());
    }

    @Test
    public void t04VibrationTogglesAndIsSaved() {
        // A new store starts with vibration off; this test leaves it on, and t15 relies on that to
        // see the vibration message.
        assertFalse(Settings.isVibrationOn());
        choose(ITEM_VIBRATION);
        waitFor("vibration on", 2000, new Condition() {
            public boolean holds() {
                return MenuScreen.vibrationOn;
            }
        });
        assertTrue(Settings.isVibrationOn());
    }

    @Test
    public void t05HelpScrollsAndGoesBack() {
        choose(ITEM_HELP);
        waitFor("help", 2000, new Condition() {
            public boolean holds() {
                return screen() == 2;
            }
        });
        // Two presses of '8' and one of '2' leave scrollOffset at -7, written as 8 - 15; '#' goes
        // back to the menu and sets the offset to 8 again.
        press('8', '8', '2');
        assertEquals(8 - 15, ((Short) field(MenuScreen.class, null, "scrollOffset")).intValue());
        press(KEY_POUND);
        assertEquals(0, screen());
        assertEquals(8, ((Short) field(MenuScreen.class, null, "scrollOffset")).intValue());
    }

    @Test
    public void t06InfoShowsCreditsAndGoesBack() {
        choose(ITEM_INFO);
        assertEquals(1, screen());
        press(KEY_POUND);
        assertEquals(0, screen());
    }

    @Test
    public void t07NewGameShowsLevelOneThenPlays() {
        // New Game resets the level to 1 and the score to 0 before the level start screen appears.
        choose(ITEM_NEW_GAME);
        waitForState(2, 10000);
        assertEquals(1, Settings.getLevel());
        assertEquals(0, Settings.getScore());
        press('5');
        waitForState(3, 3000);
        // Index 0 of levelIntroTexts is level one's text, shown as the overlay when play begins.
        assertSame(GameTextData.levelIntroTexts[0], field(GameLevel.class, game(), "overlayLines"));
        assertTrue((Boolean) field(GameLevel.class, game(), "overlayVisible"));
        press('5');
        assertFalse((Boolean) field(GameLevel.class, game(), "overlayVisible"));
    }

    @Test
    public void t08PlayCollectsJumpsAndMeetsTheCat() {
        // A copy of the clock as play begins, compared after the cat to show that time runs.
        final short[] clock = {GameLevel.timeLeft[0], GameLevel.timeLeft[1]};
        // Walking right, the first pickup is worth 100 points and sets boostReady.
        holdUntil('6', "the boost pickup", 5000, new Condition() {
            public boolean holds() {
                return Settings.getScore() == 100;
            }
        });
        assertTrue((Boolean) field(GameLevel.class, game(), "boostReady"));
        assertFalse(((Sprite2[]) field(GameLevel.class, game(), "pickups"))[0].visible);
        assertSame(GameTextData.jumpHintLines, field(GameLevel.class, game(), "overlayLines"));
        // The boost is drawn in green at 78, 121 in the buffer.
        waitForPixel(78, 121, 0x00FF00);

        final int before = GameLevel.scrollX;
        // '5' hides the jump hint; '1' is then held until the player is in stateIndex 4, the high
        // jump.
        press('5');
        display().keyPressed('1');
        waitFor("high jump", 1000, new Condition() {
            public boolean holds() {
                return player().stateIndex == 4;
            }
        });
        // A velocityX of -80 is a jump to the left, and scrollX grows by 96 when it lands.
        assertEquals(-80, player().velocityX);
        display().keyReleased('1');
        waitFor("landing", 2000, new Condition() {
            public boolean holds() {
                return player().stateIndex == 1;
            }
        });
        assertEquals(before + 96, GameLevel.scrollX);

        // Ladder at map x 120, climbed until groundY is 113.
        climb(120, 113);
        // Power starts at 47, so any hit drops it below 47. Each hit costs 3, so the drop must be
        // a multiple of 3 and at least 3.
        holdUntil('6', "the cat", 8000, new Condition() {
            public boolean holds() {
                return power() < 47;
            }
        });
        assertTrue(power() <= 44);
        assertEquals(0, (47 - power()) % 3);
        assertEquals(1, game().duckCount);
        assertFalse(GameLevel.timeLeft[0] == clock[0] && GameLevel.timeLeft[1] == clock[1]);
        // Walks back left to the ladder, out of the cat's reach for the next test.
        holdUntil('4', "the ladder, away from the cat", 5000, onLadder(120));
    }

    @Test
    public void t09PauseAndResume() throws Exception {
        // '#' pauses into state 0 and, pressed again, resumes into state 3.
        press(KEY_POUND);
        waitForState(0, 2000);
        final int scrollX = GameLevel.scrollX;
        press(KEY_POUND);
        waitForState(3, 2000);
        Display display = Display.getDisplay(Shrek2.instance);
        // Showing another displayable pauses play. Showing the canvas again leaves it in state 0
        // until '#' is pressed, and scrollX is unchanged across all of it.
        display.setCurrent(new Form("elsewhere"));
        waitForState(0, 3000);
        display.setCurrent(GameCanvas.instance);
        pause(300);
        assertEquals(0, GameCanvas.state);
        press(KEY_POUND);
        waitForState(3, 2000);
        assertEquals(scrollX, GameLevel.scrollX);

        GameCanvas canvas = GameCanvas.instance;
        MIDletAccess host = MIDletBridge.getMIDletAccess(Shrek2.instance);
        // A pause and start from the host keeps the same canvas and leaves play running.
        host.pauseApp();
        host.startApp();
        pause(300);
        assertSame(canvas, GameCanvas.instance);
        assertEquals(3, GameCanvas.state);
    }

    @Test
    public void t10MenuInPlayReturnsToTheGame() {
        final int scrollX = GameLevel.scrollX;
        final int score = Settings.getScore();
        openMenuInPlay();
        // Continue from the menu opened in play returns to play with position, score and level
        // unchanged.
        choose(ITEM_CONTINUE);
        waitForState(3, 10000);
        assertEquals(scrollX, GameLevel.scrollX);
        assertEquals(score, Settings.getScore());
        assertEquals(1, Settings.getLevel());
    }

    @Test
    public void t11CheatCodeLowersTheTargets() {
        holdUntil('6', "a duck", 8000, new Condition() {
            public boolean holds() {
                return game().duckCount == 1;
            }
        });
        pause(200);
        // One duck is not enough to win level one without bonus mode.
        assertFalse(game().levelComplete);
        assertEquals(3, GameCanvas.state);
        // The cheat code turns bonus mode on and stamps lastTime. With bonus on, level one is won
        // at one duck (GameRulesTest.d1), so the pass screen (state 4) follows and the level
        // becomes 2.
        press('4', '3', '5', '5', '6', '9', '4', '6');
        assertTrue(GameTextData.bonusActive);
        assertTrue(System.currentTimeMillis() - GameTextData.lastTime < 7000);
        waitForState(4, 3000);
        assertEquals(2, Settings.getLevel());
        // '0' turns bonus mode off and clears the key history, checked here by its last slot.
        press('0');
        waitFor("bonus mode off", 1000, new Condition() {
            public boolean holds() {
                return !GameTextData.bonusActive;
            }
        });
        assertEquals(0, GameTextData.keyHistory[7]);
    }

    @Test
    public void t12LevelOneIsWonAtFifteenDucks() {
        // play starts level two after the cheat; New Game from the menu then replays level one
        // without bonus mode.
        play();
        openMenuInPlay();
        choose(ITEM_NEW_GAME);
        play();
        climb(120, 113);
        final Sprite2 cat = ((Sprite2[]) field(GameLevel.class, game(), "cats"))[0];
        // Walks right until the cat is 35 pixels ahead, taps '5' and holds '3'. The landing must
        // come more than 29 pixels past the cat.
        display().keyPressed('6');
        waitFor("the cat in reach of a high jump", 5000, aheadBelow(cat, 35));
        display().keyReleased('6');
        display().keyPressed('5');
        display().keyReleased('5');
        display().keyPressed('3');
        waitFor("the landing past the cat", 2000, new Condition() {
            public boolean holds() {
                return player().stateIndex == 1 && ahead(cat) < -29;
            }
        });
        // Power still at 47 shows the jump cleared the cat without a hit.
        assertEquals(47, power());
        climb(600, 113);
        // The pass screen is state 4; winning saves the high score and level 2, and leaves the
        // score as it was.
        holdUntil('6', "the pass screen", 20000, state(4));
        assertEquals(2, Settings.getLevel());
        assertTune(TUNE_NEXT_LEVEL);
        int score = Settings.getScore();
        assertTrue(score > 1500);
        assertEquals(score, Settings.loadHighScore());
        assertEquals(2, Settings.loadLevel());
        assertEquals(score, Settings.getScore());
    }

    @Test
    public void t13LevelTwoIsWonAtSevenPotions() {
        play();
        // Walking left at the level's start is blocked: blockedMessage is shown and scrollX stays
        // at 8 or less.
        hold('4', 400);
        assertSame(GameTextData.blockedMessage, field(GameLevel.class, game(), "overlayLines"));
        assertTrue(GameLevel.scrollX <= 8);
        climb(500, 113);
        climb(900, 113);
        holdUntil('6', "the pass screen", 20000, state(4));
        assertEquals(3, Settings.getLevel());
        assertEquals(3, Settings.loadLevel());
    }

    @Test
    public void t14LevelThreeIsWonPastItsFarEnd() {
        play();
        Enemy[] traps = (Enemy[]) field(GameLevel.class, game(), "traps");
        // Two traps have unusual heights, checked before any of them is passed.
        assertEquals(1000, traps[1].height);
        assertEquals(300, traps[3].height);
        Set<Integer> kinds = new HashSet<Integer>();
        kinds.add(passTrap(0));
        climb(444, 113);
        kinds.add(passTrap(1));
        kinds.add(passTrap(2));
        kinds.add(passTrap(3));
        // This ladder leads to a floor at groundY 141 rather than 113.
        climb(1324, 141);
        kinds.add(passTrap(4));
        holdUntil('6', "the pass screen", 10000, state(4));
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3)), kinds);
        assertEquals(4, Settings.getLevel());
        assertEquals(4, Settings.loadLevel());
    }

    @Test
    public void t15LifeLostRestartsTheLevel() {
        // Cleared so that only this test's output is searched for the vibration message.
        console.reset();
        play();
        // Level four is left without input until a life is lost (state 5). Lives drop from 3 to 2,
        // the strike tune plays, and the vibration message shows vibration is on.
        waitForState(5, 15000);
        assertEquals(2, GameCanvas.livesLeft);
        assertTune(TUNE_STRIKE);
        assertTrue(console.toString().contains("inizio VIBRATION"));
        waitForState(3, 5000);
        assertEquals(47, power());
        assertEquals(0, GameLevel.scrollX);
        // After the restart, power, position and clock are fresh: the first clock part is 0 and
        // the second at least 29.
        assertTrue(GameLevel.timeLeft[0] == 0 && GameLevel.timeLeft[1] >= 29);
    }

    @Test
    public void t16GameOverSavesTheHighScore() {
        final int score = Settings.getScore();
        // '5' starts play; the remaining lives run out, leading to state 7 with code 22 for a
        // loss.
        press('5');
        waitForState(7, 20000);
        assertEquals(22, GameCanvas.gameOverCode);
        assertTune(TUNE_LOSE);
        assertEquals(score, Settings.loadHighScore());
        waitForState(1, 8000);
        // Back on the title (state 1), the lives are set to 3 again.
        assertEquals(3, GameCanvas.livesLeft);
    }

    @Test
    public void t17HighScoreShowsAndResets() {
        // Read before screen 3 is shown: its paint reads the same store on the game's thread.
        assertTrue(Settings.loadHighScore() > 0);
        // '*' on the title opens the menu; the high score item is screen 3, and '#' leaves it.
        press(KEY_STAR);
        choose(ITEM_HIGH_SCORE);
        assertEquals(3, screen());
        press(KEY_POUND);
        assertEquals(0, screen());
        choose(ITEM_HIGH_SCORE);
        // '*' on the high score screen clears the stored score and returns to screen 0.
        press(KEY_STAR);
        assertEquals(0, screen());
        assertEquals(0, Settings.loadHighScore());
    }

    @Test
    public void t18ContinueStartsTheSavedLevel() {
        // Continue loads the saved level four and keeps the score carried from before.
        choose(ITEM_CONTINUE);
        waitForState(2, 10000);
        assertEquals(4, Settings.getLevel());
        assertTrue(Settings.getScore() > 0);
        assertEquals(Settings.loadLevel(), Settings.getLevel());
    }

    @Test
    public void t19WinAfterSurvivingLevelFour() throws Exception {
        // '5' starts play, and each plan event waits for its frame or for play to end.
        press('5');
        waitForState(3, 3000);
        int held = 0;
        for (String event : LEVEL_4_PLAN.split(" ")) {
            final int frame = 30 + Integer.parseInt(event.replaceAll("[A-Z]", ""));
            waitFor("frame " + frame, 5000, new Condition() {
                public boolean holds() {
                    // Stopping on a state other than 3 lets the loop finish fast once the level is
                    // over.
                    return (Integer) field(GameLevel.class, game(), "frameCount") >= frame || GameCanvas.state != 3;
                }
            });
            if (held != 0) {
                // Any held key is released before the next action, so each L or R replaces the one
                // before it.
                display().keyReleased(held);
                held = 0;
            }
            String action = event.replaceAll("[0-9]", "");
            if (action.equals("JR")) {
                display().keyPressed('3');
                display().keyReleased('3');
            } else if (!action.equals("S")) {
                held = action.equals("L") ? '4' : '6';
                display().keyPressed(held);
            }
        }
        if (held != 0) {
            display().keyReleased(held);
        }
        // State 7 with code 21 is the win. The lives were reset by t16, the win tune plays, and
        // the saved level goes back to 1.
        waitForState(7, 5000);
        assertEquals(21, GameCanvas.gameOverCode);
        assertEquals(3, GameCanvas.livesLeft);
        assertTune(TUNE_WIN);
        assertEquals(1, Settings.loadLevel());
        waitForState(1, 8000);
    }

    @Test
    public void t20NoTuneWithSoundOff() {
        // '*' opens the menu from the title, and choosing sound turns it off.
        press(KEY_STAR);
        choose(ITEM_SOUND);
        assertFalse(MenuScreen.soundOn);
        choose(ITEM_NEW_GAME);
        play();
        holdUntil('6', "the boost pickup", 5000, new Condition() {
            public boolean holds() {
                return Settings.getScore() == 100;
            }
        });
        // The bonus tune is selected on the pickup, but its thread is never started.
        assertEquals(TUNE_BONUS, GameCanvas.instance.music.trackIndex);
        assertEquals(Thread.State.NEW, GameCanvas.instance.music.thread.getState());
    }

    @Test
    public void t21ExitEndsTheMidlet() {
        openMenuInPlay();
        // The key is pressed but not released, because the MIDlet ends and its context becomes
        // null.
        scrollTo(ITEM_EXIT);
        display().keyPressed(KEY_STAR);
        waitFor("the MIDlet's end", 3000, new Condition() {
            public boolean holds() {
                return org.microemu.MIDletBridge.getMIDletContext(Shrek2.instance) == null;
            }
        });
    }
}
