/*
 * Checks the menu screen by reading its private fields (state, soundEnabled, helpPage, helpOpen,
 * subIndex, scores, infoIndex) by reflection after each key. choose(n) presses DOWN n times and
 * then FIRE, so an entry is picked by its position. musicStarted reports whether the game's tune
 * is playing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest extends GameTestBase {

    private Object menu(String field) throws Exception {
        return get(get(game, "menu"), field);
    }

    private void choose(int downs) {
        for (int i = 0; i < downs; i++) {
            action(DOWN);
        }
        action(FIRE);
    }

    private boolean musicStarted() throws Exception {
        // The tune is the MIDP media Player held by the game's music object; STARTED means it is
        // playing.
        javax.microedition.media.Player player = (javax.microedition.media.Player) get(get(game, "music"), "player");
        return player.getState() == javax.microedition.media.Player.STARTED;
    }

    @Test
    public void theLeftSoftKeyAndPausingOpenTheInGameMenu() throws Exception {
        startPlay();
        press(-21);
        assertEquals(0, game.gameState);
        assertEquals(5, menu("state"));
        choose(0);
        assertEquals(3, game.gameState);
        // hideNotify, which MIDP calls when the canvas leaves the screen, opens the same menu as
        // key -21. The fifth entry of that menu sets exitRequested.
        game.hideNotify();
        assertEquals(0, game.gameState);
        assertEquals(5, menu("state"));
        game.showNotify();
        choose(4);
        assertTrue((Boolean) get(game, "exitRequested"));
        // The command string reopens the in-game menu without a key. Its fourth entry gives menu
        // state 2, the state where every back in these tests lands.
        game.handleCommand("游戏菜单");
        choose(3);
        assertEquals(2, menu("state"));
    }

    @Test
    public void soundOnPlaysTheLoopingTuneOffStopsItBackKeepsTheSetting() throws Exception {
        // Before play, key -21 skips the splash and reaches the main menu, whose tune is already
        // playing.
        press(-21);
        assertTrue(musicStarted());
        choose(1);
        // The cursor moves to the other setting, but -22 leaves without applying it, so
        // soundEnabled stays true.
        action(DOWN);
        press(-22);
        assertEquals(2, menu("state"));
        assertEquals(true, menu("soundEnabled"));
        assertTrue(musicStarted());
        choose(0);
        choose(1);
        assertFalse(musicStarted());
        assertEquals(false, menu("soundEnabled"));
        choose(0);
        action(UP);
        action(FIRE);
        assertTrue(musicStarted());
    }

    @Test
    public void helpHasFourEntriesTwoPagedAndTwoBacksToLeave() throws Exception {
        press(-21);
        choose(2);
        assertEquals(4, menu("state"));
        // UP from the first help entry wraps to the last one, helpPage 3, so there are four
        // entries.
        action(UP);
        assertEquals(3, menu("helpPage"));
        action(DOWN);
        choose(0);
        assertEquals(true, menu("helpOpen"));
        action(DOWN);
        action(DOWN);
        assertEquals(1, menu("subIndex"));
        // Two DOWN presses end on subIndex 1, the second page. A frame is drawn, then -22 closes
        // the entry, and a second -22 leaves help.
        frames(1);
        press(-22);
        assertEquals(false, menu("helpOpen"));
        assertEquals(4, menu("state"));
        press(-22);
        assertEquals(2, menu("state"));
    }

    @Test
    public void aScoreThatBeatsTheFifthIsKeptHighestFirst() throws Exception {
        // top is the highest stored score, whatever earlier runs saved, so the scores top+1 to
        // top+5 all beat the table and push the old ones out.
        int top = new HighScoreStore().loadScores()[0];
        startPlay();
        for (int i = 1; i <= 6; i++) {
            // The last, lower than the fifth, is not kept.
            game.score = i < 6 ? top + i : top;
            game.handleCommand("主菜单");
        }
        // Each 主菜单 command ends the run with game.score. The fourth entry then shows the table in
        // state 6, and a fresh store reads the same list, so the scores were saved.
        choose(3);
        assertEquals(6, menu("state"));
        int[] expected = {top + 5, top + 4, top + 3, top + 2, top + 1};
        assertArrayEquals(expected, (int[]) menu("scores"));
        assertArrayEquals(expected, new HighScoreStore().loadScores());
        frames(1);
        press(-22);
        assertEquals(2, menu("state"));
    }

    @Test
    public void theInfoPageShowsThePublishersLines() throws Exception {
        press(-21);
        choose(4);
        assertEquals(7, menu("state"));
        // One frame draws the info page before whiteIn looks at the screen.
        frames(1);
        assertTrue(whiteIn(30, 170));
        action(DOWN);
        assertEquals(1, menu("infoIndex"));
        press(-22);
        assertEquals(2, menu("state"));
    }
}
