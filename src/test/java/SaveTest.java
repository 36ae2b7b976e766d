/*
 * Checks saving with key # and loading into a new canvas, along with two command strings that
 * handleCommand turns into other states.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveTest extends GameTestBase {

    @Test
    public void hashSavesAndLoadRebuildsTheSavedGame() throws Exception {
        startLevel(2);
        game.score = 4321;
        game.lives = 2;
        game.player.x = 200;
        // This leaves one enemy fewer than a fresh level 2 has, so the later count shows the
        // enemies came from the save.
        game.enemies.enemies.removeElementAt(0);
        int enemies = game.enemies.enemies.size();
        press('#');
        assertEquals(true, get(game, "infoShown"));
        frames(2);
        assertTrue(whiteIn(80, 100));
        press('4');
        assertEquals(false, get(game, "infoShown"));
        assertEquals(3, game.gameState);

        // newCanvas starts over. Key -21 reaches the menu, and its 载入进度 command loads the game,
        // taking the same 11 frames as a new game.
        newCanvas();
        press(-21);
        ((MenuScreen) get(game, "menu")).handleCommand("载入进度");
        frames(11);
        assertEquals(3, game.gameState);
        assertEquals(2, game.levelNumber);
        assertEquals(4321, game.score);
        assertEquals(2, game.lives);
        assertEquals(200, game.player.x);
        assertEquals(enemies, game.enemies.enemies.size());
        assertEquals(2, ((Fruit) game.items.items.elementAt(0)).kind);
    }

    @Test
    public void theWinCommandShowsTheWinScreenThenTheMainMenu() {
        startPlay();
        game.handleCommand("游戏结束");
        assertEquals(9, game.gameState);
        frames(26);
        assertEquals(0, game.gameState);
    }

    @Test
    public void continueAfterDeathResetsTheLevelsSprites() {
        startPlay();
        game.player.x = 300;
        game.enemies.enemies.removeAllElements();
        game.handleCommand("主角死亡继续");
        assertEquals(3, game.gameState);
        // 主角死亡继续 restores the level's start, with x 30 and its five enemies, even though all the
        // enemies were removed.
        assertEquals(30, game.player.x);
        assertEquals(5, game.enemies.enemies.size());
    }
}
