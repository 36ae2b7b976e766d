/*
 * Checks the effect list as the canvas fills it during play: a kill's score and explosion, a
 * single full-energy flash, the specks' drift and wrap, and clearing on a level rebuild. Tests
 * that count effects first empty the list with update.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EffectTest extends GameTestBase {

    @Test
    public void aKillShowsItsScoreAndAnExplosionThatEnd() {
        startPlay();
        Enemy e = onlyEnemy(2, 300, 163);
        e.health = 0;
        game.effects.update();
        frames(1);
        assertEquals(2, game.effects.effects.size());
        int[] score = (int[]) game.effects.effects.elementAt(0);
        // A kind 2 enemy at zero health is worth 150. Its score comes first in the list and the
        // explosion, type 1, second.
        assertEquals(150, score[4]);
        assertEquals(1, ((int[]) game.effects.effects.elementAt(1))[2]);
        // The score lasts 12 frames and the explosion 8, so after 1 + 12 frames both are gone.
        frames(12);
        assertTrue(game.effects.effects.isEmpty());
    }

    @Test
    public void theFullEnergyBarFlashesOnce() {
        startPlay();
        game.effects.update();
        game.energy = 300;
        frames(1);
        assertEquals(3, ((int[]) game.effects.effects.elementAt(0))[2]);
        game.energy = 300;
        frames(1);
        // Energy is still full, yet no second flash is added, and the first one, which lasts 4
        // frames, is still there.
        assertEquals(1, game.effects.effects.size());
    }

    @Test
    public void particlesDriftAndWrap() {
        startPlay();
        ParticleManager particles = game.particles;
        particles.xs[0] = LevelMap.levelWidth - 1;
        particles.ys[0] = LevelMap.horizonY - 1;
        particles.xs[1] = 10;
        particles.ys[1] = 20;
        frames(1);
        // levelWidth - 1 + 1 wraps to 0. horizonY - 1 + 2 passes the horizon and resets to the
        // top. The other speck just moves to 11, 22.
        assertEquals(0, particles.xs[0]);
        assertEquals(game.screenHeight - LevelMap.scrollLimitY, particles.ys[0]);
        assertEquals(11, particles.xs[1]);
        assertEquals(22, particles.ys[1]);
    }

    @Test
    public void aNewLevelClearsWhatTheLastOneLeft() {
        startPlay();
        game.effects.spawn(10, 10, 1);
        game.effects.showScore(10, 10, 50);
        game.handleCommand("主角死亡继续");
        assertTrue(game.effects.effects.isEmpty());
    }
}
