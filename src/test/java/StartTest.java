/*
 * Checks start-up: the logo, the splash, the main menu, and the new-game path through loading,
 * intro and title. The first test runs runGameLoop on its own thread, waits in real time for the
 * logo to end, and drives frames from the test thread. The one-element array carries the loop's
 * return value out of that thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends GameTestBase {

    @Test
    public void logoThenSplashThenMenuAndExitEndsTheLoop() throws Exception {
        final boolean[] ended = new boolean[1];
        Thread loop = new Thread() {
            public void run() {
                ended[0] = game.runGameLoop();
            }
        };
        loop.start();
        Thread.sleep(300);
        assertTrue(game.showingLogo);
        frames(1);
        assertEquals(0xFFFFFF, pixel(0, 0));
        assertEquals(0x0000A0, pixel(88, 102));
        // The logo is timed by the clock, not by frames, and is gone within 1.3 seconds of the
        // loop starting.
        Thread.sleep(1000);
        assertFalse(game.showingLogo);
        frames(1);
        assertEquals(0x14143C, pixel(0, 0));
        frames(15);
        assertEquals(0x1E1E28, pixel(0, 0));
        // Up from the first entry wraps to the last, "退出游戏".
        action(UP);
        action(FIRE);
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertTrue(ended[0]);
    }

    @Test
    public void anyKeySkipsTheSplashAndDownWrapsToNewGame() {
        frames(1);
        press('5');
        frames(1);
        assertEquals(0x1E1E28, pixel(0, 0));
        for (int i = 0; i < 6; i++) {
            // Six DOWN presses come back to the first entry, so the main menu has six entries. Key
            // -21 then picks that entry as FIRE would.
            action(DOWN);
        }
        press(-21);
        assertEquals(1, game.gameState);
    }

    @Test
    public void newGameLoadsForElevenFramesThenIntroThenTitleThenPlay() {
        press(-21);
        press(-21);
        frames(10);
        assertEquals(1, game.gameState);
        frames(1);
        assertEquals(11, game.gameState);
        assertEquals(1, game.levelNumber);
        assertEquals(3, game.lives);
        press(-21);
        assertEquals(2, game.gameState);
        frames(20);
        assertEquals(2, game.gameState);
        frames(1);
        assertEquals(3, game.gameState);
    }

    @Test
    public void theIntroEndsByItselfWhenItHasScrolled() {
        press(-21);
        press(-21);
        frames(11);
        // The intro is still running 110 frames after it starts and ends on its own within ten
        // more.
        frames(110);
        assertEquals(11, game.gameState);
        frames(10);
        assertEquals(2, game.gameState);
    }
}
