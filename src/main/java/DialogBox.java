/*
 * Shows a full-screen yes/no question and turns keys into a choice, then calls back into the
 * canvas with the answer. open resets the choice to yes and the frame count. render counts drawn
 * frames so that isBlocking can report the first five. close clears type, which is what isOpen
 * tests, and render needs an open box because it reads type.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The yes/no questions of play: "01" goes on to the next level, "07" takes one more life. Choice
 * 1 is yes and 2 is no. Answers go back to the canvas through onDialogConfirm and onDialogCancel.
 */
public class DialogBox {

    // Frames after opening in which keys are not answered, so a key still held from play is not
    // taken as the answer.
    private final int blockFrames = 5;
    private final Font font = DrawUtil.smallFont;
    private GameCanvas game;
    private String type;
    private int choice;
    private int openFrames;

    public DialogBox(GameCanvas game) {
        this.game = game;
    }

    public void open(String type) {
        this.type = type;
        // Every question starts on yes.
        this.choice = 1;
        this.openFrames = 0;
    }

    public void close() {
        this.type = null;
    }

    public boolean isOpen() {
        return type != null;
    }

    public boolean isBlocking() {
        return openFrames < blockFrames;
    }

    public String getType() {
        return type;
    }

    public int getChoice() {
        return choice;
    }

    /**
     * Takes codes after GameCanvas.mapKey. Closed, only '7' acts and opens "07".
     */
    public void handleKey(int key) {
        // While the box is closed, every key other than '7' is ignored.
        if (!isOpen()) {
            if (key == '7') {
                open("07");
            }
            return;
        }
        switch (key) {
            case Canvas.UP:
            case Canvas.DOWN:
            case Canvas.LEFT:
            case Canvas.RIGHT:
                // Any arrow toggles between the two answers: 3 - 1 = 2 and 3 - 2 = 1.
                choice = 3 - choice;
                break;
            case Canvas.FIRE:
            // Code 21 answers with the current choice, as FIRE does, while 22 always cancels.
            // Neither closes the box here; the canvas callbacks decide that.
            case 21:
                if (choice == 1) {
                    game.onDialogConfirm();
                } else {
                    game.onDialogCancel();
                }
                break;
            case 22:
                game.onDialogCancel();
                break;
        }
    }

    public void render(Graphics g) {
        // The count is kept here rather than in handleKey, so the key block lasts a number of
        // frames actually drawn.
        openFrames++;
        // Any type other than "01" shows the extra-life question.
        String question = type.equals("01") ? "是否进入下一关？" : "是否增加一条生命？";
        g.setColor(0x000000);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(question, game.screenWidth / 2, 70, Graphics.TOP | Graphics.HCENTER);
        g.drawString(choice == 1 ? "[是]   否 " : " 是   [否]", game.screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
        g.drawString("确定", 2, game.screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString("返回", game.screenWidth - 2, game.screenHeight - font.getHeight(), Graphics.TOP | Graphics.RIGHT);
    }

    // The play screen's hint, at the top, clear of the HUD.
    public void renderOverlay(Graphics g) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString("按7键加一条命", 2, 2, Graphics.TOP | Graphics.LEFT);
    }
}
