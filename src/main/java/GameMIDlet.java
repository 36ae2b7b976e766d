/*
 * Creates the canvas only once, since startApp runs again after a pause, and starts a single
 * thread for its loop. Later calls only make the canvas current again, and the MIDlet ends itself
 * when the loop returns.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the GameCanvas, runs its loop on a thread of its own and ends the MIDlet when
 * the loop returns ("退出游戏").
 */
public class GameMIDlet extends MIDlet implements Runnable {
	private GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
			new Thread(this).start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void run() {
		canvas.runGameLoop();
		notifyDestroyed();
	}
}
