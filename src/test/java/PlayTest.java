/*
 * Drives play with the number keys to check running, jumping, shooting, the special attack,
 * platforms and a barrier. hold presses a key, runs n frames and releases it, so the distance
 * moved grows with n. Each test removes the enemies first so that nothing interrupts the player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest extends GameTestBase {

    private void hold(int keyCode, int n) {
        game.keyPressed(keyCode);
        frames(n);
        game.keyReleased(keyCode);
    }

    @Test
    public void runJumpAndShoot() {
        startPlay();
        game.enemies.enemies.removeAllElements();
        assertEquals(3, game.gameState);
        hold('6', 10);
        assertEquals(90, game.player.x);
        assertTrue(game.level.scrollX > 0);
        // Five frames of LEFT bring x from 90 to 60, which is 6 px a frame, and leave variant 1.
        hold(game.getKeyCode(Canvas.LEFT), 5);
        assertEquals(60, game.player.x);
        assertEquals(1, game.player.variant);
        // A jump rises 30 px over six frames, then lands back on the ground.
        press('2');
        frames(6);
        assertEquals(133, game.player.y);
        frames(10);
        assertEquals(163, game.player.y);
        assertEquals(4, game.player.state);
        // Keys 1 and 3 jump sideways, 5 px a frame.
        press('3');
        frames(16);
        assertEquals(2, game.player.variant);
        // Starting from x 60, the sideways jump passes 100 and ends on the ground at 163.
        assertTrue(game.player.x > 100);
        assertEquals(163, game.player.y);
        press('5');
        frames(3);
        // The player's shot is kept in game.enemies.projectiles.
        assertEquals(1, game.enemies.projectiles.size());
    }

    @Test
    public void specialAttackNeedsAFullEnergyBar() {
        startPlay();
        game.enemies.enemies.removeAllElements();
        // At 200 energy key 9 does nothing. 300 is enough, and the attack uses up energy once
        // state 8 ends.
        game.energy = 200;
        press('9');
        frames(1);
        assertEquals(4, game.player.state);
        assertEquals(0, game.enemies.projectiles.size());
        game.energy = 300;
        frames(7);
        press('9');
        frames(5);
        assertEquals(8, game.player.state);
        assertTrue(game.enemies.projectiles.size() > 0);
        frames(20);
        assertEquals(4, game.player.state);
        assertTrue(game.energy < 300);
    }

    @Test
    public void stepsCarryAndHolesDrop() {
        startPlay();
        game.enemies.enemies.removeAllElements();
        // Level 1: the first step beside the ground, then the gap at 444..476 in the floor at 80.
        game.player.x = 530;
        press('2');
        frames(12);
        assertEquals(151, game.player.y);
        game.player.x = 420;
        game.player.y = 80;
        frames(3);
        assertEquals(80, game.player.y);
        // Through the gap onto the step at (450, 100) below it.
        hold('6', 4);
        frames(20);
        assertEquals(104, game.player.y);
    }

    @Test
    public void theLevel4BarrierBlocks() {
        startLevel(4);
        game.enemies.enemies.removeAllElements();
        game.player.x = 250;
        frames(1);
        // Twelve frames at 6 px would take x from 250 to 322, but the barrier keeps it under 300.
        hold('6', 12);
        assertTrue(game.player.x < 300);
    }
}
