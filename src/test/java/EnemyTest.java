/*
 * Plays short scenes against single enemies placed with onlyEnemy. It covers shooting down a kind
 * 1 enemy, each level's table, a patrol turning, contact damage and blink protection, and the
 * kinds that cannot be shot or that cost a life. Play starts with 3 player health, and blinkTimer
 * is cleared by hand wherever contact must land.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnemyTest extends GameTestBase {

    private Projectile shotAt(Enemy e) {
        // A state 1 bullet sized like one in flight, placed at the enemy's x and 5 px above its
        // bottom so the boxes overlap.
        Projectile p = new Projectile();
        p.state = 1;
        p.width = 38;
        p.height = 14;
        p.x = e.x;
        p.y = e.y - 5;
        return p;
    }

    @Test
    public void shotsTakeHealthAndAKillAddsItsScore() {
        startPlay();
        Enemy e = onlyEnemy(1, 100, 163);
        int score = game.score;
        // Each press fires one shot and the frames let it reach the enemy, so health goes 2, 1, 0
        // over two shots.
        press('5');
        frames(6);
        assertEquals(1, e.health);
        press('5');
        frames(8);
        assertFalse(e.active);
        // A kind 1 kill is worth 50, and the dead enemy leaves the list.
        assertEquals(score + 50, game.score);
        assertTrue(game.enemies.enemies.isEmpty());
    }

    @Test
    public void everyLevelHasEnemiesAndLevel5ItsLava() {
        startPlay();
        // Rebuilds the tables directly, and only level 5's table has a kind 8.
        for (int level = 1; level <= 5; level++) {
            game.levelNumber = level;
            game.enemies.update();
            assertTrue(game.enemies.enemies.size() >= 5);
            boolean lava = false;
            for (int i = 0; i < game.enemies.enemies.size(); i++) {
                lava |= ((Enemy) game.enemies.enemies.elementAt(i)).kind == 8;
            }
            assertEquals(level == 5, lava);
        }
    }

    @Test
    public void patrolTurnsOncePastItsBounds() {
        startPlay();
        // The player is placed far from the patrol, so no contact occurs.
        game.player.x = 500;
        Enemy e = new Enemy(163, 1, 100, 120);
        e.x = 102;
        e.update();
        // Starting at 102 and moving 4 px left, it reaches 98, past minX 100, and turns to state
        // 2.
        assertEquals(98, e.x);
        assertEquals(2, e.state);
        for (int i = 0; i < 6; i++) {
            e.update();
        }
        // Six steps of 4 px right give 98 + 24 = 122, past maxX 120, so it turns back to state 1
        // only after passing the bound.
        assertEquals(122, e.x);
        assertEquals(1, e.state);
    }

    @Test
    public void contactHurtsButNotWhileThePlayerBlinks() {
        startPlay();
        game.player.blinkTimer = 0;
        Enemy e = onlyEnemy(3, game.player.x, 163);
        e.update();
        // One contact costs 1 health, 3 to 2, and starts a 10-frame blink, so the second update
        // takes nothing.
        assertEquals(2, game.player.health);
        assertEquals(10, game.player.blinkTimer);
        e.update();
        assertEquals(2, game.player.health);
    }

    @Test
    public void kind0IsHiddenBelowFrame15() {
        startPlay();
        game.player.blinkTimer = 0;
        Enemy e = onlyEnemy(0, game.player.x, 163);
        // Below frame 15, a kind 0 enemy neither takes shots nor hurts on contact.
        assertFalse(e.collidesWith(shotAt(e)));
        e.update();
        assertEquals(3, game.player.health);
        e.frame = 15;
        assertTrue(e.collidesWith(shotAt(e)));
    }

    @Test
    public void thornsHurtButThornsAndLavaCannotBeShot() {
        startPlay();
        game.player.blinkTimer = 0;
        Enemy thorns = onlyEnemy(7, game.player.x, 163);
        Enemy lava = new Enemy(163, 8, game.player.x, game.player.x);
        // Thorns (kind 7) and lava (kind 8) never collide with shots, but thorns still hurt on
        // contact.
        assertFalse(thorns.collidesWith(shotAt(thorns)));
        assertFalse(lava.collidesWith(shotAt(lava)));
        thorns.update();
        assertEquals(2, game.player.health);
    }

    @Test
    public void lavaCostsAllThreeBloodAndALife() {
        startLevel(5);
        game.player.blinkTimer = 0;
        game.player.y = 163;
        game.timer = 500;
        Enemy lava = onlyEnemy(8, game.player.x, 170);
        lava.update();
        // Lava takes all health, zeroes the timer, costs a life (3 to 2) and moves the game to
        // state 7.
        assertTrue(game.player.health <= 0);
        assertEquals(0, game.timer);
        assertEquals(2, game.lives);
        assertEquals(7, game.gameState);
    }
}
