/*
 * Gives each JUnit test a running game without a MIDlet. The emulator starts once per JVM, and a
 * fresh GameCanvas and an off-screen image are made before each test. Helpers drive the game by
 * calling paint once per frame and keyPressed then keyReleased per key. Others read pixels back,
 * jump straight to play or to a level, place a lone enemy, and read private fields by reflection.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Boots MicroEmulator once, then gives each test a new GameCanvas as the MIDlet creates it, a
 * 176x204 screen to paint on, and key presses as the phone sends them.
 */
public abstract class GameTestBase {
    private static boolean booted;
    protected GameCanvas game;
    protected Image screen;
    protected Graphics g;

    @BeforeClass
    public static void boot() {
        // BeforeClass runs for every test class, and the static flag keeps the emulator from
        // starting twice in one JVM.
        if (!booted) {
            org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
            booted = true;
        }
    }

    @Before
    public void newCanvas() {
        // camera is static and outlives a canvas; clearing it lets the new canvas's map take its
        // place.
        Actor.camera = null;
        game = new GameCanvas();
        screen = Image.createImage(176, 204);
        g = screen.getGraphics();
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            // One paint is one game frame, since the canvas runs its logic while painting.
            game.paint(g);
        }
    }

    protected void press(int keyCode) {
        // Press and then release, so no key stays held into the next frame.
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    protected void action(int gameAction) {
        // getKeyCode turns a game action into this device's key code, which press then sends.
        press(game.getKeyCode(gameAction));
    }

    protected int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so callers can compare plain RGB.
        return rgb[0] & 0xFFFFFF;
    }

    // True when some pixel in rows top to bottom - 1 is white, as text is drawn.
    protected boolean whiteIn(int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            // 176 is the width of the image made in newCanvas.
            for (int x = 0; x < 176; x++) {
                if (pixel(x, y) == 0xFFFFFF) {
                    return true;
                }
            }
        }
        return false;
    }

    // Skips the splash, chooses "新游戏", waits out the loading and skips the intro and title.
    protected void startPlay() {
        press(-21);
        press(-21);
        // These frame counts are what the splash, loading and intro take, so changing those
        // lengths breaks every test that uses this.
        frames(11);
        press(-21);
        frames(21);
    }

    // Play on the given level, rebuilt as "主角死亡继续" rebuilds it.
    protected void startLevel(int level) {
        startPlay();
        game.levelNumber = level;
        game.handleCommand("主角死亡继续");
    }

    protected Enemy onlyEnemy(int kind, int x, int y) {
        EnemyManager manager = game.enemies;
        manager.enemies.removeAllElements();
        // Bounds of x to x + 1 keep a patrolling kind near x. x and y are then forced so the enemy
        // starts exactly where asked, whatever the constructor chose.
        Enemy e = new Enemy(y, kind, x, x + 1);
        e.x = x;
        e.y = y;
        manager.enemies.addElement(e);
        return e;
    }

    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on owner's own class, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, FIRE = Canvas.FIRE;
}
