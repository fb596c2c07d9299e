/*
 * Drives a small MIDP game as a state machine on a 127 by 128 pixel canvas. run performs one tick
 * for the current state value, then repaints and queues itself again with Display.callSerially, so
 * after the first call from the constructor's thread the loop continues on the display's event
 * thread. The key handlers change the shared static state, previousState, step and flag fields,
 * and the next tick reads them. The state values are pause (0), first loading (1), level start
 * (2), play (3), pass (4), life lost (5), game over (7), options (8), options loading (9) and a
 * two-phase loading state (10). Drawing goes into the renderer's buffer, which paint copies to the
 * screen, with a full-screen wait message over it while loading is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Main game canvas, managing all modes.
 **/
public class GameCanvas extends Canvas implements Runnable {
    /**
     * Set to 21 after winning level 4 and to 22 when the last life is lost. The game over screen
     * passes it to drawMessage and sets it back to 0 when that screen ends.
     */
    public static int gameOverCode = 0;
    /**
     * Set by the constructor to the canvas being built.
     */
    public static GameCanvas instance;
    private Display display;
    /**
     * Target length of one play tick in milliseconds, used by the sleep at the end of the play
     * state.
     */
    private short tickMillis = (short) 30;
    /**
     * The state numerals.
     **/
    private static final short STATE_PAUSE = 0, STATE_PLAY = 3, STATE_DIE = 5, STATE_GAMEOVER = 7, STATE_OPTIONS = 8, STATE_LOADINGOP = 9;
    /**
     * state is the value run switches on, and it starts at 2, the level start screen. Pause and
     * options return to previousState. State 10 moves to nextState on its second tick.
     */
    public static short state = 2, previousState = 2, nextState;
    /**
     * While menuOpen is true the options state keeps running; once it is false the options tick
     * returns to previousState.
     */
    public static boolean menuOpen = false, resetRequested = false;
    /**
     * Chooses what restart does: 1 starts a new game, 2 continues from the saved level and 3
     * reloads image set 1. Starting a level sets it to -1, which matches none of these.
     */
    public static short pendingAction = -1;
    public GameLevel game = null;
    public Renderer renderer = null;
    public GameImages assets = null;
    public MusicPlayer music = null;
    public MenuScreen menu = null;
    /**
     * The current state of the loop and time.
     **/
    protected short step = 0;
    /**
     * Time the current play tick began, advanced by tickMillis to give the deadline for that
     * tick's sleep.
     */
    private long nextMillis = 0;
    /**
     * True until the first tick of state 1 has loaded the images; after that, state 1 runs its
     * numbered steps.
     */
    private static boolean justStarted = true;

    public GameCanvas(Display display) {
        this.display = display;
        // Set before the loop starts, so other code can reach the canvas through instance.
        instance = this;
        renderer = new Renderer();
        music = new MusicPlayer();

        // The canvas is made current before the loop thread starts, so the isShown check in run
        // sees it displayed.
        this.display.setCurrent(this);
        loadingCanvas = new LoadingCanvas(10);
        // This thread makes only the first call to run. Each run ends by queueing itself with
        // callSerially, so later ticks run on the display's event thread.
        Thread thread = new Thread(this);
        try {
            // Waits 10 ms before starting the thread. An interruption is printed and construction
            // goes on.
            Thread.sleep(10);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        thread.start();
    }

    /**
     * Reset to 3 when the game over screen ends. A play tick takes one life whenever it finds the
     * player dead or the timer at zero.
     */
    public static short livesLeft = 3;
    /**
     * Bonus from the last completed level, kept so the pass screen can draw it.
     */
    private int timeBonus = 0;
    /**
     * startPressed is set by any key on the start screen and read on the next tick. pauseRequested
     * arms an automatic pause: the next tick that finds the canvas hidden switches to pause and
     * clears the flag.
     */
    private boolean startPressed = false, pauseRequested = false;
    /**
     * loading makes paint cover the screen with the wait message. tutorialMode makes most keys
     * raise a hint and lets the star key open options without the loading step. loadingPhase tells
     * state 10 which of its two ticks it is on.
     */
    public static boolean loadingScreen = false, loading = false, tutorialMode = false, loadingPhase = false;
    LoadingCanvas loadingCanvas;

    /**
     * Called when the canvas launches every tick. Detects the current case and runs accordingly.
     **/
    public void run() {
        try {
            // Clearing pauseRequested here means a hidden canvas is paused only once, and the old
            // state is kept so it can be resumed.
            if (!isShown() && pauseRequested) {
                pauseRequested = false;
                previousState = state;
                state = STATE_PAUSE;
            }

            switch (state) {
                case STATE_PAUSE: // pause menu
                    renderer.drawPause();
                    break;
                case 1: // first loading
                    loading = false;
                    // The very first pass only loads the images; later ticks advance step from 1
                    // upward.
                    if (justStarted) {
                        loading = true;
                        step = 0;
                        Settings.resetLevel();
                        assets = new GameImages();
                        assets.loadImages(0);
                        justStarted = false;
                        step++;
                    } else {
                        // Step 1 builds the level, menu and opening music, and arms the auto
                        // pause.
                        if (step == 1) {
                            game = new GameLevel(assets);
                            music.playOpening();
                            menu = new MenuScreen();
                            step++;
                            pauseRequested = true;
                        } else if (step < 10) {
                            loading = false;
                            step++;
                            renderer.drawTransition(step);
                            Thread.sleep(400);
                            // tutorialMode is switched on here unless this state was entered from
                            // the game over screen.
                            if (previousState != STATE_GAMEOVER) {
                                tutorialMode = true;
                            }
                        } else {
                            // Once step is 10, the scene is drawn on each tick until a key moves
                            // the game to another state.
                            renderer.drawScene();
                        }
                    }
                    break;
                case 2: // level start screen
                    try {
                        // The start screen ticks about every 200 ms and waits for keyPressed to
                        // set startPressed.
                        Thread.sleep(200);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        System.err.println("Error in thread START");
                    }
                    if (startPressed) {
                        // The menu is dropped and garbage collection requested before play begins.
                        // pendingAction -1 and step 0 start the level clean.
                        menu = null;
                        java.lang.Runtime.getRuntime().gc();
                        startPressed = false;
                        pendingAction = -1;
                        step = 0;
                        previousState = 2;
                        state = STATE_PLAY;
                        // getLevel is 1-based here, so level 1 reads index 0 of levelIntroTexts.
                        game.setOverlayLines(GameTextData.levelIntroTexts[Settings.getLevel() - 1]);
                    } else {
                        renderer.drawBackground();
                        renderer.renderLevel();
                        loading = false;
                        renderer.drawTitle(Settings.getLevel());
                    } 
                    break;
                case STATE_PLAY: // main level
                    loading = false;
                    if (menuOpen) {
                        menuOpen = false;
                    }
                    // Marks the start of this tick for the frame pacing at the end of the case.
                    nextMillis = System.currentTimeMillis();
                    game.tick();
                    game.update();
                    step++;
                    renderer.drawBackground();
                    renderer.renderLevel();
                    // A life is lost on any tick where the player is not alive or both timer
                    // fields are zero.
                    if (game.player.alive && (GameLevel.timeLeft[0] > 0 || GameLevel.timeLeft[1] > 0)) {
                    } else {
                        // Example: with 3 lives, the first loss leaves 2 and leads to the life
                        // lost screen. The third loss leaves 0 and leads to game over with code
                        // 22.
                        livesLeft--;
                        if (livesLeft > 0) {
                            // When the vibration option is on, a MelodyPlayer plays for about 700
                            // ms before the strike sound, and the tick is blocked for that time.
                            if (MenuScreen.vibrationOn) {
                                MelodyPlayer vibration = new MelodyPlayer();
                                vibration.playMelody();
                                try {
                                    Thread.sleep(700);
                                } catch (Exception exception) {
                                }
                                vibration.stopMelody();
                            }
                            music.playStrike();
                            state = STATE_DIE;
                            previousState = STATE_PLAY;
                            step = 0;
                            // The level is set up again and the player retried. step 0 starts the
                            // life lost screen's count.
                            renderer.setupLevel();
                            game.retry();

                        } else {
                            music.playLose();
                            renderer.setupLevel();
                            game.reset();
                            gameOverCode = 22;
                            state = STATE_GAMEOVER;
                            previousState = STATE_PLAY;
                            step = 0;
                        }
                        // The high score is saved after each lost life, whether or not the game
                        // ends.
                        Settings.saveHighScore();
                    }
                    if (game.levelComplete) {
                        // The two timer fields combine as first * 60 + second. For timeLeft {2,
                        // 15} the bonus is 2 * 60 + 15 = 135, which is added to the score and
                        // later drawn on the pass screen.
                        timeBonus = GameLevel.timeLeft[0] * 60 + GameLevel.timeLeft[1];
                        Settings.addScore(timeBonus);
                        // Level 4 ends the game with a win. Win and loss both go to the game over
                        // screen, told apart by gameOverCode 21 or 22.
                        if (Settings.getLevel() == 4) {
                            music.playWin();
                            gameOverCode = 21;
                            previousState = STATE_PLAY;
                            state = STATE_GAMEOVER;
                            step = 0;
                            // Saving level 1 means a later continue starts from the first level.
                            Settings.saveLevel(1);
                        } else {
                            // The next level is made current, rebuilt and its backgrounds loaded,
                            // then the pass screen (state 4) follows. The new level number is
                            // saved so continue resumes there.
                            Settings.nextLevel();
                            game.restartLevel();
                            System.gc();
                            assets.loadBackgroundImages();
                            music.playNextLevel();
                            state = 4;
                            previousState = STATE_PLAY;
                            step = 0;
                            Settings.saveLevel(Settings.getLevel());
                        }

                        Settings.saveHighScore();
                        renderer.setupLevel();
                    }
                    try {
                        // Sleeps until 30 ms after the tick began, but at least 5 ms. If the
                        // tick's work took 12 ms the sleep is 18 ms; if it took 40 ms the sleep is
                        // 5 ms.
                        nextMillis += tickMillis;
                        Thread.sleep(Math.max(5, nextMillis - System.currentTimeMillis()));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        System.err.println("Error in thread RUNNING");
                    }
                    break;
                case 4: // pass screen
                    try {
                        Thread.sleep(200);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        System.err.println("Error in thread STRIKE");
                    }
                    step++;
                    // Steps 1 to 39 draw the bonus at about 200 ms each, roughly 8 s in all. Then
                    // the next level's start screen follows.
                    if (step < 40) {
                        renderer.drawStatus(timeBonus, step);
                    } else {
                        step = 0;
                        previousState = 4;
                        state = 2;
                        // loading stays true until the start screen's next draw clears it.
                        loading = true;
                        renderer.drawBackground();
                        renderer.renderLevel();
                    } 
                    break;
                case STATE_DIE: // life lost screen
                    try {
                        Thread.sleep(200);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        System.err.println("Error in thread STRIKE");
                    }
                    step++;
                    // Nine frames of the life lost message are shown, then play resumes with
                    // previousState 5.
                    if (step < 10) {
                        renderer.drawBackground();
                        renderer.renderLevel();
                        renderer.drawAreWeThereYet();
                    } else {
                        step = 0;
                        state = STATE_PLAY;
                        previousState = STATE_DIE;
                    }
                    break;
                case STATE_GAMEOVER: // game over screen
                    try {
                        Thread.sleep(200);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        System.err.println("Error in thread GAMEOVER");
                    }
                    step++;
                    renderer.drawBackground();
                    renderer.renderLevel();
                    // The message is shown for 19 ticks. On the 20th tick the game goes back to
                    // three lives and the first level, loads the opening screen and enters state
                    // 1.
                    if (step < 20) {
                        renderer.drawMessage(gameOverCode);
                    } else {
                        loading = true;
                        // Because step is 10, state 1 goes straight to its drawing branch and
                        // skips its loading steps, and the star key can open the menu at once.
                        step = 10;
                        gameOverCode = 0;
                        menuOpen = true;
                        livesLeft = 3;
                        state = 1;
                        previousState = STATE_GAMEOVER;
                        Settings.resetLevel();
                        game.reset();
                        assets.loadOpenScreen();
                        renderer.setupLevel();
                        System.gc();
                    }
                    break;
                case STATE_OPTIONS: // options menu logic
                    // When menuOpen has been cleared, this tick still draws the menu before the
                    // next tick runs the restored state.
                    if (!menuOpen) {
                        state = previousState;
                    }
                    renderer.drawScene();
                    renderer.renderMenu();
                    menu.updateScroll();
                    break;
                case STATE_LOADINGOP: // load the options menu
                    // Image sets 1 and 2 are freed and the opening screen is loaded, and the next
                    // tick enters options.
                    assets.destroyImages(1);
                    assets.destroyImages(2);
                    assets.loadOpenScreen();
                    loading = false;
                    state = STATE_OPTIONS;
                    tutorialMode = false;
                    System.out.println("LOADINGMENU");
                    break;
                case 10: // two-phase loading, then switch to nextState
                    if (loading) {
                        System.out.println("gia' true");
                    }
                    // The first tick swaps image set 2 for set 1 and sets loadingPhase. The second
                    // switches to nextState and clears the flag, so the next entry runs both
                    // phases again.
                    if (!loadingPhase) {
                        assets.destroyImages(2);
                        assets.loadImages(1);
                        loadingPhase = true;
                        System.out.println("LOADING");
                    } else {
                        state = nextState;
                        System.out.println("LOADING2");
                        loadingPhase = false;

                    }
                    break;
            }
        } catch (Exception exception) {
            // An exception in a tick is printed and the loop continues, because the repaint and
            // callSerially below still run.
            exception.printStackTrace();
        }

        repaint();
        // callSerially queues the next tick to run after pending repaints have been serviced.
        display.callSerially(this);
    }

    /**
     * Called on any main game interaction (typing/pressing a game button).
     * Handles:
     * - Bonus Code
     * - Keypad commands
     */
    public void keyPressed(int key) {
        int i = 0;
        // Every key press stores its code as text in GameTextData.message.
        GameTextData.message = "" + key;
        
        if (!GameTextData.bonusActive) {
            // The history is shifted one place left and the new key is stored in the last slot,
            // while the check compares indices 0 to 7. While the bonus is active no keys are
            // recorded. Only key 0 ends the bonus, and it zeroes the history, so the code must be
            // typed again in full.
            for (i = 0; i < GameTextData.keyHistory.length - 1; i++) {
                GameTextData.keyHistory[i] = GameTextData.keyHistory[i + 1];
            }
            GameTextData.keyHistory[i] = key;
            // bonus code 4-3-5-5-6-9-4-6
            if (GameTextData.keyHistory[0] == KEY_NUM4 && GameTextData.keyHistory[1] == KEY_NUM3 && GameTextData.keyHistory[2] == KEY_NUM5 && GameTextData.keyHistory[3] == KEY_NUM5 && GameTextData.keyHistory[4] == KEY_NUM6 && GameTextData.keyHistory[5] == KEY_NUM9 && GameTextData.keyHistory[6] == KEY_NUM4 && GameTextData.keyHistory[7] == KEY_NUM6)
            {
                GameTextData.bonusActive = true;
                GameTextData.lastTime = System.currentTimeMillis();
            }
        } else if (key == KEY_NUM0) {
            GameTextData.bonusActive = false;
            for (int counter = 0; counter < GameTextData.keyHistory.length; counter++) {
                GameTextData.keyHistory[counter] = 0;
            }
        }
        // On the start screen any key only marks the start and is not passed to the game.
        if (state == 2) {
            startPressed = true;
            return;
        } else if (state == STATE_PAUSE && (key == KEY_NUM1 || key == KEY_NUM3)) {
            return;
        }
        // In options, keys go to MenuScreen.handleKey; on the pass screen all keys are dropped.
        if (state == STATE_OPTIONS || state == 4) {
            if (state == STATE_OPTIONS) {
                MenuScreen.handleKey(key);
            }
            return;
        } else if (tutorialMode && key != 35) {
            GameTextData.tutorialHint = true;
            GameTextData.timeStamp = System.currentTimeMillis();
        }
        // The digit passed to handleAction gives the direction: 4 is left, 2 up, 6 right and 8
        // down, while 1, 3 and 5 are passed as themselves. The literals 1, 2, 5 and 6 equal the
        // MIDP game action values UP, LEFT, RIGHT and DOWN, but here they are compared with the
        // raw key code.
        switch (key) {
            case KEY_NUM4:
            case 2:
            case -3: // left arrow button (main button)
                game.handleAction(4);
                break;
            case KEY_NUM1:
                game.handleAction(1);
                break;
            case KEY_NUM2:
            case 1:
            case -1: // up arrow button (main button)
                game.handleAction(2);
                break;
            case 5:
            case KEY_NUM6:
            case -4: // right arrow button (main button)
                game.handleAction(6);
                break;
            case 6:
            case KEY_NUM8:
            case -2: // down arrow button (main button)
                game.handleAction(8);
                break;
            case KEY_NUM3:
                game.handleAction(3);
                break;
            case KEY_NUM5:
                game.handleAction(5);
                break;
            case KEY_STAR:
            case -6: // left Softkey (main button - start)
                // The menu opens only once step has reached 10 and the game is not paused. In
                // play, step counts ticks, so at least ten play ticks must have run.
                if ((step >= 10) && state != STATE_PAUSE) {
                    loading = true;
                    menu = new MenuScreen();
                    menuOpen = true;
                    previousState = state;
                    if (tutorialMode) {
                        loading = false;
                        state = STATE_OPTIONS;
                        tutorialMode = false;
                    } else {
                        state = STATE_LOADINGOP;
                        System.out.println("okwweewewew");
                    }
                }
                break;
            case KEY_POUND:
            case -7: // right Softkey (main button - pause)
                System.out.println("PREMUTO -21!!!");
                // Resuming restores the saved state and arms the auto pause again. Pausing is
                // allowed only from play, so this key does nothing in other states.
                if (state == STATE_PAUSE) {
                    state = previousState;
                    previousState = STATE_PAUSE;
                    pauseRequested = true;
                } else if (state == STATE_PLAY) {
                    previousState = state;
                    state = STATE_PAUSE;
                }
                break;
        }
    }

    /**
     * Called when interaction is released. Stops the player's movement when a direction key is released.
     **/
    public void keyReleased(int key) {
        
        // Only in play or pause, releasing any direction key or 5 stops the player on both axes,
        // even if another direction key is still held.
        if (state == STATE_PLAY || state == STATE_PAUSE) {
            switch (key) {
                case KEY_NUM4:
                case 2:
                case -3: // left arrow button (main button)
                case KEY_NUM2:
                case 1:
                case -1: // up arrow button (main button)
                case 5:
                case KEY_NUM6:
                case -4: // right arrow button (main button)
                case 6:
                case KEY_NUM8:
                case -2: // down arrow button (main button)
                case KEY_NUM5: {
                          game.player.velocityX = 0;
                          game.player.velocityY = 0;
                          break;
                      }
                default: {
                      break;
                  }
            }
        }

    }

    /**
     * Called when the canvas is painted.
     **/
    protected void paint(Graphics graphics) {
        graphics.setClip(0, 0, 127, 128);
        if (GameTextData.bonusActive) {
            graphics.setClip(0, 0, 127, 128);
            // The help text is drawn before the buffer is copied to the screen.
            renderer.drawHelpText();
        }
        // Anchor 20 is TOP | LEFT, so the buffer's top-left corner sits at the origin.
        graphics.drawImage(renderer.buffer, 0, 0, 20);
        // The loading cover is drawn after the buffer and hides it completely while loading is
        // true.
        if (loading) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, 127, 128);
            graphics.setColor(0, 0, 0);
            // TOP | HCENTER centres the text horizontally at x = 63.
            graphics.drawString("Loading... Please Wait", 63, 64, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Applies the pending action while the loading screen is shown.
     **/
    public void restart() {
        // loading is set first, so paint shows the wait message while resources are being reset.
        loading = true;
        menu = null;
        java.lang.Runtime.getRuntime().gc();
        switch (pendingAction) {
            case 1: // new game
                Settings.resetScore();
                Settings.resetLevel();
                renderer.setupLevel();
                game.reset();
                break;
            case 2: // continue from the saved level
                // Continue reads the saved level and makes it current before rebuilding.
                Settings.setLevel(Settings.loadLevel());
                renderer.setupLevel();
                game.reset();
                break;
            case 3: // reload image set 1
                assets.loadImages(1);
                break;
        }
        // Every branch, and any other pendingAction value, ends by loading the background images.
        assets.loadBackgroundImages();
    }
}
