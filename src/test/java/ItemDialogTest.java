/*
 * Checks the dialogs after clearing a level or losing the last life, along with potions and
 * respawn, by driving the game a frame or a key at a time through GameTestBase. The helpers set up
 * each case: onPlayer moves an item onto the player so the next frame picks it up, clearLevel does
 * that with item 0 after emptying the enemies, and loseLastLife lets one enemy land the final hit.
 * The dialog is read by reflection from the game's dialog field, and a null type means none is
 * open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemDialogTest extends GameTestBase {

    private Fruit onPlayer(int index) {
        Fruit item = (Fruit) game.items.items.elementAt(index);
        item.x = game.player.x;
        item.y = game.player.y;
        return item;
    }

    private DialogBox dialog() throws Exception {
        return (DialogBox) get(game, "dialog");
    }

    private void clearLevel() {
        game.enemies.enemies.removeAllElements();
        onPlayer(0);
        frames(1);
        // One frame reaches state 5; the 26 frames after it open the dialog of type "01".
        assertEquals(5, game.gameState);
        frames(26);
    }

    private void loseLastLife() {
        game.lives = 1;
        game.player.health = 1;
        game.player.blinkTimer = 0;
        // Health 1 and blinkTimer 0 let this single update take the last life, and the 21 frames
        // after it bring up the "07" dialog.
        onlyEnemy(3, game.player.x, 163).update();
        frames(21);
    }

    @Test
    public void theGoalClearsTheLevelAndYesLoadsTheNext() throws Exception {
        startPlay();
        clearLevel();
        assertEquals("01", dialog().getType());
        // Keys are ignored while the dialog blocks (see the last test), so five frames pass before
        // -21 answers yes.
        frames(5);
        press(-21);
        assertNull(dialog().getType());
        frames(11);
        assertEquals(2, game.levelNumber);
        assertEquals(2, game.gameState);
        // Item 0 on level 2 has kind 2, as after loading in SaveTest, so the items were rebuilt
        // for the new level.
        assertEquals(2, ((Fruit) game.items.items.elementAt(0)).kind);
    }

    @Test
    public void noAfterAClearGoesToTheMainMenu() throws Exception {
        startPlay();
        clearLevel();
        frames(5);
        // DOWN moves the cursor from yes to no before FIRE answers.
        action(DOWN);
        action(FIRE);
        assertEquals(0, game.gameState);
        assertNull(dialog().getType());
    }

    @Test
    public void clearingLevel5ShowsTheEndingThenTheMainMenu() throws Exception {
        startLevel(5);
        clearLevel();
        // Level 5 opens no dialog: state 8 shows first, and within 101 frames state 0 is back.
        assertNull(dialog().getType());
        assertEquals(8, game.gameState);
        frames(101);
        assertEquals(0, game.gameState);
    }

    @Test
    public void potionsAddBloodUpTo3() {
        startPlay();
        game.player.health = 2;
        onPlayer(1);
        frames(1);
        assertEquals(3, game.player.health);
        // A kind-5 item is still taken and deactivated at full health, but health stays at 3.
        Fruit red = new Fruit(game.player.x, game.player.y, 5);
        game.items.items.addElement(red);
        frames(1);
        assertEquals(3, game.player.health);
        assertTrue(!red.active);
    }

    @Test
    public void aLostLifePutsThePlayerBackWhereHeLastStood() {
        startPlay();
        game.enemies.enemies.removeAllElements();
        game.player.x = 120;
        // One frame at x 120 records it as the respawn spot; the move to 140 gets no frame, so 120
        // is kept.
        frames(1);
        game.player.x = 140;
        game.player.state = 2;
        game.player.health = 1;
        game.player.blinkTimer = 0;
        onlyEnemy(3, 140, 163).update();
        assertEquals(7, game.gameState);
        assertEquals(2, game.lives);
        // The enemy is removed so nothing hits again during the 21-frame wait.
        game.enemies.enemies.removeAllElements();
        frames(21);
        assertEquals(3, game.gameState);
        assertEquals(120, game.player.x);
        assertEquals(3, game.player.health);
    }

    @Test
    public void theLastLifeAsksFor07AndYesResumesWithALife() throws Exception {
        startPlay();
        loseLastLife();
        assertEquals("07", dialog().getType());
        frames(5);
        action(FIRE);
        assertEquals(3, game.gameState);
        assertEquals(1, game.lives);
    }

    @Test
    public void noToTheLast07GoesToTheMainMenu() throws Exception {
        startPlay();
        loseLastLife();
        frames(5);
        press(-22);
        assertEquals(0, game.gameState);
    }

    @Test
    public void key7InPlayOpens07AndItIgnoresKeysWhileItBlocks() throws Exception {
        startPlay();
        press('7');
        assertEquals("07", dialog().getType());
        // FIRE in the first frames changes nothing: lives stay 3 and the dialog stays open. After
        // five frames the same key answers yes and adds a life, from 3 to 4.
        action(FIRE);
        assertEquals(3, game.lives);
        assertEquals("07", dialog().getType());
        frames(5);
        action(FIRE);
        assertEquals(4, game.lives);
        assertEquals(3, game.gameState);
        assertNull(dialog().getType());
    }
}
