/**
 * Each request starts a new thread that stops and closes the current player, loads
 * trackPaths[trackIndex] and plays it. The threads take turns, so each closes the player that the
 * one before it opened.
 */
public class MusicPlayer implements Runnable {

    int pendingState = 0;
    int trackIndex = 0;
    MidiPlayer player;
    boolean stopped = false;
    Thread thread;
    private volatile int state = 0;
    String[] trackPaths = new String[]{"/res/sound/opening.mid", "/res/sound/next-level.mid",
        "/res/sound/collect-bonus.mid", "/res/sound/player-wins.mid", "/res/sound/player-lose.mid",
        "/res/sound/strike.mid"};

    public MusicPlayer() {
        this.player = new MidiPlayer(this.trackPaths[0]);
    }

    private void startTrack(int i, int t) {
        this.trackIndex = t;
        this.thread = new Thread(this);
        try {
            // With sound off the thread is never started, although trackIndex is still set.
            if (MenuScreen.soundOn)
            {
                this.thread.start();
            }
        } catch (Exception e) {
            System.out.println("Thread interrupted!!!");
        }
    }

    public int getState() {
        return this.player.getState();
    }

    public synchronized void run() {

        this.player.stop();

        // Exceptions from close, load and play are ignored, and the later steps still run.
        try {
            this.player.close();
            // Polls until the player reports state 0 before replacing it.
            while (this.getState() != 0) {
                GameTextData.message = "closing";
            }
        } catch (Exception e) {
        }
        try {
            this.player = new MidiPlayer(this.trackPaths[this.trackIndex]);
        } catch (Exception e) {
        }
        try {
            player.play();
            GameTextData.message = "play";
        } catch (Exception e) {
        }
    }

    public void playOpening() {
        this.startTrack(1, 0);
    }

    public void playStrike() {
        this.startTrack(2, 5);
    }

    public void playLose() {
        this.startTrack(4, 4);
    }

    public void playWin() {
        this.startTrack(4, 3);
    }

    public void playNextLevel() {
        this.startTrack(5, 1);
    }

    public void playCollectBonus() {
        // Level 1 skips the sound when duckCount is 15, and level 2 when potionCount is 7; other
        // levels never play it.
        if (GameCanvas.instance.game.duckCount != 15 && Settings.getLevel() == 1) {
            this.startTrack(6, 2);
        } else if (GameCanvas.instance.game.potionCount != 7 && Settings.getLevel() == 2) {
            this.startTrack(6, 2);

        }

    }
}
