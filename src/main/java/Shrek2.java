import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Shrek2 extends MIDlet {
    // cached reference to the display for our application
    Display display = null;
    // main view
    public GameCanvas gameView = null;
    // static class instance reference
    public static Shrek2 instance;

    public Shrek2() {
        // load the display
        display = Display.getDisplay(this);

    }

    /**
     * Initialize the application.
     */
    public void startApp() {

        // The static reference is set before startGame, so it is already in place while the canvas
        // is being built.
        instance = this;
        // A resume after pauseApp calls startApp again and keeps the running canvas.
        if (gameView == null) {
            startGame((short) 1);
        }
    }

    /**
     * Displays the GameView
     *
     */
    public void startGame(short state) {
        // Asks for a collection before the canvas loads its images, so memory from the previous
        // screen can be reclaimed first.
        System.gc();
        try {
            //start the main canvas

            GameCanvas.state = state;
            // GameCanvas.state is assigned first, so the value is already set when this
            // constructor runs.
            gameView = new GameCanvas(display);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Error in run ActiveCanvas");

        }
    }

    public void pauseApp() {
    }

    /**
     * Exit MIDlet.
     *
     */
    public void destroyApp(boolean arg0) {
        if (gameView != null) {
        }
        notifyDestroyed();
    }
}
