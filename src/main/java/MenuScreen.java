/*
 * Runs the game's front-end menus as a small state machine held in state: 1 splash, 2 main menu, 3
 * settings, 4 help, 5 in-game menu, 6 high scores and 7 a text info page. The owning GameCanvas
 * calls render each frame and handleKey for each key press. render makes sure the menu sprite
 * sheets are loaded, then hands off to one draw method for the current state. handleKey first
 * moves the current state's cursor, then applies a confirm key (FIRE or code 21), then a back key
 * (code 22). Actions that leave the menus go out through handleCommand to the GameCanvas, and
 * returnState records which menu opened settings or help.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
    /**
     * Takes the values 1 to 7 as dispatched in render, and starts at 1 so the splash shows first.
     */
    private int state = 1; // 状态：主菜单/设置/帮助
    /**
     * Shared by the main menu (0..5) and the in-game menu (0..4). Both wrap around, and switching
     * between the two through handleCommand resets it to 0.
     */
    private int cursor; // 主菜单/游戏菜单光标
    private Image splashImage; // 启动画面
    private final Font font = DrawUtil.smallFont;
    /**
     * 0 means sound on and 1 means off. Only the confirm key copies it into soundEnabled, and the
     * back key resets it from soundEnabled.
     */
    private int settingIndex; // 设置所选
    private boolean soundEnabled = true; // 音效开关
    private boolean helpOpen = false; // 帮助页是否打开
    private int helpPage = 0; // 帮助条目：0 简介，1 提示，2 操作，3 道具
    private final String[] controlsTexts =
    { // 操作指令文本
            "T菜单操作",
            "上/下键：移动光标","左软键/确定键：确定","右软键：返回",
            "T游戏操作",
            "1键：主角左斜跳","2/上键：主角跳起","3键：主角右斜跳",
            "4/左键：左移主角","5/确定键：攻击","6/右键：右移主角",
            "9键：超级必杀","#键：保存游戏","左软键：调出菜单"
    };
    private final String[] introTexts = {
        "404教室是校园中驱",
        "之不散的阴影，让人",
        "感觉总是阴气逼人,",
        "各种传说层出不穷，",
        "学生们都不敢接近这",
        "间幽冥教室。然而卡",
        "斯是个玄学狂热爱好",
        "者，决定冒险解开幽",
        "冥教室的秘密，卡斯",
        "到底能遇到什么样的",
        "奇异状况呢？那就让", "游戏开始吧。",
    };
    private final String[] tipTexts = {
        "玩家在游戏中会遇到",
        "各种阻档自己去路的",
        "障碍和冤灵，必须一",
        "一将其消灭，并得到",
        "通往下一关的提示道",
        "具，才能顺利的完成", "任务。",
    };
    private final String[] itemTexts = {
            "日记：开启第二关", "钥匙：开启第三关", "法印：开启第四关", "水晶：开启第五关",
            "幽冥: 通关道具", "蓝魔瓶： +1条血", "红魔瓶： +1条血",
    };
    /**
     * Reset to 0 whenever a help page opens. handleKey keeps it in 0..1 for the intro and controls
     * pages.
     */
    private int subIndex = 0; // 帮助页内的分页
    private final int lineSpacing = 30;
    /**
     * Sub-page of the state 7 info page, kept in 0..1 and reset to 0 each time that page is
     * entered from the main menu.
     */
    private int infoIndex = 0;
    private GameCanvas listener;
    /**
     * Set to 2 or 5 when settings or help is entered from the main or in-game menu, so leaving
     * those screens restores the caller.
     */
    private int returnState; // 返回时恢复的状态
    private Image gameSelectImage;
    private Image helpSelectImage;
    private Image setSelectImage;
    private Image flagImage;
    private Image menuBackImage;
    private Image menuSelectImage;
    private Image buttonImage;
    /**
     * Filled by loadScores just before state 6 is entered. drawScores prints one row per entry.
     */
    private int[] scores;
    /**
     * Counts render calls made in state 1; the 15th call ends the splash.
     */
    private int splashFrame = 0; // 启动画面已显示的帧数
    /**
     * Only the splash image is loaded here. The menu images load on the first render through
     * loadImages.
     */
    public MenuScreen(GameCanvas listener) { // 构造函数
        this.listener = listener;
        splashImage = DrawUtil.loadImage("/images/splash.png");
        setup();
    }
    /**
     * Drops the menu images before play starts so their memory can be reclaimed. render reloads
     * them through loadImages the next time a menu is drawn.
     */
    private void releaseImages() {
        gameSelectImage = null;
        setSelectImage = null;
        helpSelectImage = null;
        flagImage = null;
        menuBackImage = null;
        menuSelectImage = null;
        buttonImage = null;
    }
    /**
     * Runs at the start of every render, so each check loads an image only when it is missing, for
     * example after releaseImages.
     */
    private void loadImages() {
        if (gameSelectImage == null)
            gameSelectImage = DrawUtil.loadImage("/images/gameSelect.png");
        if (setSelectImage == null)
            setSelectImage = DrawUtil.loadImage("/images/setSelect.png");
        if (helpSelectImage == null)
            helpSelectImage = DrawUtil.loadImage("/images/helpSelect.png");
        if (flagImage == null)
            flagImage = DrawUtil.loadImage("/images/flag.png");
        if (menuBackImage == null)
            menuBackImage = DrawUtil.loadImage("/images/menuBack.png");
        if (menuSelectImage == null)
            menuSelectImage = DrawUtil.loadImage("/images/menuSelect.png");
        if (buttonImage == null)
            buttonImage = DrawUtil.loadImage("/images/button.png");
    }
    private void setup() {
    }
    /**
     * Paints the background first, so every menu that calls this starts from a clean frame. The
     * flag sits 15 pixels left of x on the row of index; for example, index 2 with 17-pixel rows
     * from y 51 puts it at y 85.
     */
    private void drawFlag(Graphics g, int x, int y, int itemHeight, int itemCount, int index) {
        drawBackground(g);
        g.drawImage(flagImage, x - 15, y + itemHeight * index, Graphics.TOP | Graphics.LEFT);
    }
    private void drawBackground(Graphics g) {
        g.drawImage(menuBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    /**
     * Each of the six rows copies a 17-pixel strip from the same height of the sprite sheet, so
     * image row i lands at y + 17*i. The flag goes first because drawFlag also paints the
     * background.
     */
    private void drawMainMenu(Graphics g, int x, int y) {
        drawFlag(g, x - 6, y, 17, 6, cursor);
        for (int i = 0; i < 6; i++) {
            DrawUtil.drawImageClipped(g, menuSelectImage, x, y + i * 17, 0, i * 17, menuSelectImage.getWidth(), 17);
        }
        drawButtons(g, 0);
    }
    private void drawGameMenu(Graphics g, int x, int y) {
        drawFlag(g, x - 6, y, 17, 5, cursor);
        for (int i = 0; i < 5; i++) {
            DrawUtil.drawImageClipped(g, gameSelectImage, x, y + i * 17, 0, i * 17, gameSelectImage.getWidth(), 17);
        }
        drawButtons(g, 0);
    }
    /**
     * Two rows for sound on and off, highlighted by settingIndex rather than cursor, with both
     * soft-key cells shown.
     */
    private void drawSetMenu(Graphics g, int x, int y) { // 設置菜單
        drawFlag(g, x - 6, y, 17, 2, settingIndex);
        for (int i = 0; i < 2; i++) {
            DrawUtil.drawImageClipped(g, setSelectImage, x, y + i * 17, 0, i * 17, setSelectImage.getWidth(), 17);
        }
        drawButtons(g, 2);
    }
    /**
     * While no page is open, this shows the list of help entries with helpPage highlighted. Once
     * confirm opens a page, helpPage picks which text page is drawn.
     */
    private void drawHelp(Graphics g) { // 绘制帮助菜单
        if (!helpOpen) {
            drawHelpMenu(g, (listener.screenWidth - helpSelectImage.getWidth()) / 2, 68);
        } else {
            drawBackground(g);
            switch (helpPage) {
            case 0:
                drawIntroPage(g);
                break;
            case 1:
                drawTipPage(g);
                break;
            case 2:
                drawControlsPage(g);
                break;
            case 3:
                drawItemPage(g);
                break;
            default:
                break;
            }
        }
    }
    private void drawHelpMenu(Graphics g, int x, int y) { // 帮助条目
        drawFlag(g, x - 6, y, 17, 5, helpPage);
        for (int i = 0; i < 5; i++) {
            DrawUtil.drawImageClipped(g, helpSelectImage, x, y + i * 17, 0, i * 17, helpSelectImage.getWidth(), 17);
        }
        drawButtons(g, 2);
    }
    /**
     * Each sub-page hands drawCenteredText a window of introTexts that starts at 7 * subIndex and
     * ends seven entries later.
     */
    private void drawIntroPage(Graphics g) {
        drawBackground(g);
        switch (subIndex) {
        case 0:
            DrawUtil.drawCenteredText(g, introTexts, 0, 7, 30);
            break;
        case 1:
            DrawUtil.drawCenteredText(g, introTexts, 7, 14, 30);
            break;
        case 2:
            DrawUtil.drawCenteredText(g, introTexts, 14, 21, 30);
            break;
        default:
            break;
        }
        drawButtons(g, 1);
        // subIndex is zero-based while drawArrows expects a one-based page, hence the +1.
        drawArrows(g, subIndex + 1, 2);
    }
    /**
     * Tips have only sub-page 0, so no arrows are drawn.
     */
    private void drawTipPage(Graphics g) {
        drawBackground(g);
        switch (subIndex) {
        case 0:
            DrawUtil.drawCenteredText(g, tipTexts, 0, 7, 30);
            break;
        default:
            break;
        }
        drawButtons(g, 1);
    }
    private void drawItemPage(Graphics g) {
        drawBackground(g);
        switch (subIndex) {
        case 0:
            DrawUtil.drawCenteredText(g, itemTexts, 0, 7, 30);
            break;
        default:
            break;
        }
        drawButtons(g, 1);
    }
    /**
     * Two sub-pages of controlsTexts in windows of seven entries, matching the 0..1 range that
     * handleKey allows for helpPage 2.
     */
    private void drawControlsPage(Graphics g) {
        drawBackground(g);
        switch (subIndex) {
        case 0:
            DrawUtil.drawCenteredText(g, controlsTexts, 0, 7, 30);
            break;
        case 1:
            DrawUtil.drawCenteredText(g, controlsTexts, 7, 14, 30);
            break;
        default:
            break;
        }
        drawButtons(g, 1);
        drawArrows(g, subIndex + 1, 2);
    }
    /**
     * Reads the stored scores afresh each time the scores screen is opened.
     */
    private void loadScores() {
        scores = new HighScoreStore().loadScores();
    }
    private void drawScores(Graphics g, int x, int y, int count) {
        drawBackground(g);
        // MIDP ignores the high byte of the colour, so the text draws in white.
        g.setColor(0x0FFFFFFF);
        // Splits the height left after a y margin at top and bottom into five rows. For example, a
        // height of 220 with y 30 gives (220 - 60) / 5 = 32, so rows start at 30, 62, 94 and so
        // on.
        int lf = (listener.screenHeight - 2 * y) / 5;
        g.setFont(font);
        for (int i = 0; i < scores.length; i++) {
            // Width of the score text, used to right-align it x pixels from the right edge.
            int px = font.stringWidth(Integer.toString(scores[i]));
            g.drawString(i + 1 + ".", x, y + lf * i, Graphics.TOP | Graphics.LEFT); // 绘制左侧
            g.drawString(Integer.toString(scores[i]), listener.screenWidth - x - px, y + lf * i, Graphics.TOP | Graphics.LEFT); // 绘制右侧
        }
        drawButtons(g, 1);
    }
    /**
     * Called once per frame. Images are checked first because every state below draws from them.
     */
    public void render(Graphics g) { // 按当前状态绘制
        loadImages();
        switch (state) {
        case 1:
            drawBackground(g);
            g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // The splash runs by frames rather than by time, so it lasts 15 render calls.
            splashFrame++;
            if (splashFrame >= 15) {
                splashFrame = 0;
                splashImage = null; // GC
                state = 2;
            }
            break;
        case 2:
            // Each menu sprite sheet is centred horizontally; only the starting y differs from
            // menu to menu.
            drawMainMenu(g, (listener.screenWidth - menuSelectImage.getWidth()) / 2, 51);
            break;
        case 3:
            drawSetMenu(g, (listener.screenWidth - setSelectImage.getWidth()) / 2, 85);
            break;
        case 4:
            drawHelp(g);
            break;
        case 5:
            drawGameMenu(g, (listener.screenWidth - gameSelectImage.getWidth()) / 2, 59);
            break;
        case 6:
            drawScores(g, 25, 30, 30);
            break;
        case 7:
            drawRecordPage(g);
            break;
        default:
            break;
        }
    }
    /**
     * Pages through DrawUtil.contactInfo in windows of eight entries, chosen by infoIndex.
     */
    private void drawRecordPage(Graphics g) {
        drawBackground(g);
        switch (infoIndex) {
        case 0:
            DrawUtil.drawCenteredText(g, DrawUtil.contactInfo, 0, 8, 30);
            break;
        case 1:
            DrawUtil.drawCenteredText(g, DrawUtil.contactInfo, 8, 16, 30);
            break;
        default:
            break;
        }
        drawButtons(g, 1);
    }
    /**
     * Handles a key in three passes over the same keyCode: cursor movement for the current state,
     * then the confirm action, then the back action. Each pass reads state as the previous pass
     * left it.
     */
    public void handleKey(int keyCode) { // 按键处理
        // The early return stops the skipping key from also acting on the main menu.
        if (state == 1) { // 启动画面时按任意键跳过
            splashImage = null; // 释放内存
            state = 2; // 主菜单
            listener.update();
            return;
        }
        switch (state) { // 上下按键作出响応
        case 2:
            switch (keyCode) {
            case Canvas.UP:
                // Adding count minus one instead of subtracting one keeps the value non-negative;
                // from 0 it wraps to 5.
                cursor = (cursor + 5) % 6; // 上移
                break;
            case Canvas.DOWN:
                cursor = (cursor + 1) % 6; // 下移
                break;
            }
            break;
        case 3:
            switch (keyCode) {
            case Canvas.UP:
                // With only two settings, up and down both just toggle between 0 and 1.
                settingIndex = (settingIndex + 1) % 2;
                break;
            case Canvas.DOWN:
                settingIndex = (settingIndex + 1) % 2;
                break;
            }
            break;
        case 4:
            if (!helpOpen) {
                switch (keyCode) {
                case Canvas.UP:
                    // Wraps helpPage over 0..3 in the same way as the menu cursors.
                    helpPage = (helpPage + 3) % 4;
                    break;
                case Canvas.DOWN:
                    helpPage = (helpPage + 1) % 4;
                    break;
                }
                // This break leaves the whole state 4 case, so the page scrolling below runs only
                // while a help page is open.
                break;
            }
            // Only the intro page (0) and the controls page (2) have a second sub-page; on the
            // other pages, up and down do nothing.
            switch (helpPage) {
            case 0:
                switch (keyCode) {
                case Canvas.UP:
                    if (subIndex > 0) {
                        subIndex--;
                    }
                    break;
                case Canvas.DOWN:
                    if (subIndex < 1) {
                        subIndex++;
                    }
                    break;
                }
                break;
            case 2:
                switch (keyCode) {
                case Canvas.UP:
                    if (subIndex > 0) {
                        subIndex--;
                    }
                    break;
                case Canvas.DOWN:
                    if (subIndex < 1) {
                        subIndex++;
                    }
                    break;
                }
            }
            break;
        case 5:
            switch (keyCode) {
            case Canvas.UP:
                cursor = (cursor + 4) % 5; // 上移
                break;
            case Canvas.DOWN:
                cursor = (cursor + 1) % 5; // 下移
                break;
            }
            break;
        case 7:
            switch (keyCode) {
            case Canvas.UP:
                if (infoIndex > 0) {
                    infoIndex--;
                }
                break;
            case Canvas.DOWN:
                if (infoIndex < 1) {
                    infoIndex++;
                }
                break;
            }
        }
        // Confirm acts on the cursor as the movement pass left it. States 6 and 7 have no confirm
        // action.
        if ((Canvas.FIRE == keyCode) || (keyCode == 21)) { // 确定键或左软键按下
            switch (state) {
            case 2:
                switch (cursor) {
                case 0:
                    handleCommand("新游戏");
                    break;
                case 1:
                    // Records the main menu so that settings returns here.
                    returnState = state;
                    state = 3;
                    break;
                case 2:
                    returnState = state;
                    state = 4;
                    break;
                case 3:
                    // Scores must be loaded before state 6 renders, because drawScores reads
                    // scores.length.
                    loadScores();
                    state = 6;
                    break;
                case 4:
                    infoIndex = 0;
                    state = 7;
                    break;
                case 5:
                    handleCommand("退出游戏");
                    break;
                }
                break;
            case 3: // 按下设置菜单
                // Applies the highlighted choice, tells the canvas to update, and returns to
                // whichever menu opened settings.
                if (settingIndex == 0) {
                    soundEnabled = true;
                } else {
                    soundEnabled = false;
                }
                listener.update();
                state = returnState;
                break;
            case 4:
                if (!helpOpen) {
                    // Opening a page always starts at its first sub-page.
                    subIndex = 0;
                    helpOpen = true; // 打开帮助菜单
                }
                break;
            case 5:
                switch (cursor) {
                case 0:
                    handleCommand("继续游戏");
                    break;
                case 1:
                    returnState = state;
                    state = 3;
                    break;
                case 2:
                    returnState = state;
                    state = 4;
                    break;
                case 3:
                    handleCommand("主菜单");
                    break;
                case 4:
                    handleCommand("退出游戏");
                    break;
                }
                break;
            }
        }
        // Back from settings restores settingIndex from soundEnabled, so an unconfirmed move is
        // discarded. Help backs out one level at a time, and scores and info always return to the
        // main menu.
        if (keyCode == 22) { // 右软键：返回
            switch (state) {
            case 3:
                if (soundEnabled) {
                    settingIndex = 0;
                } else {
                    settingIndex = 1;
                }
                state = returnState;
                break;
            case 4:
                if (helpOpen) {
                    helpOpen = false; // 关闭帮助菜单
                } else {
                    helpPage = 0; // 重置帮助条目
                    state = returnState; // 回到进入前的菜单
                }
                break;
            case 6:
                state = 2;
                break;
            case 7:
                state = 2;
                break;
            }
        }
    }
    /**
     * Before leaving for play, the menu images are released. The main-menu and game-menu commands
     * only reset cursor and state here. Save, load and quit are forwarded unchanged, and any other
     * string is ignored.
     */
    public void handleCommand(String command) {
        if (command.equals("新游戏")) {
            releaseImages();
            listener.handleCommand("新游戏");
        } else if (command.equals("继续游戏")) {
            releaseImages();
            listener.handleCommand("继续游戏");
        } else if (command.equals("主菜单")) {
            setup();
            cursor = 0;
            state = 2;
        } else if (command.equals("游戏菜单")) {
            cursor = 0;
            state = 5;
        } else if (command.equals("保存进度")) {
            listener.handleCommand("保存进度");
        } else if (command.equals("载入进度")) {
            listener.handleCommand("载入进度");
        } else if (command.equals("退出游戏")) {
            listener.handleCommand("退出游戏");
        }
    }
    public boolean isSoundEnabled() {
        return soundEnabled;
    }
    /**
     * Type 0 draws the left soft-key cell and type 1 the right cell, taken from x 17 of the sheet;
     * type 2 draws both. All sit at y 179, at x 15 and 144.
     */
    private void drawButtons(Graphics g, int type) {
        switch (type) {
        case 0:
            DrawUtil.drawImageClipped(g, buttonImage, 15, 179, 0, 0, 17, 17);
            break;
        case 1:
            DrawUtil.drawImageClipped(g, buttonImage, 144, 179, 17, 0, 17, 17);
            break;
        case 2:
            DrawUtil.drawImageClipped(g, buttonImage, 15, 179, 0, 0, 17, 17);
            DrawUtil.drawImageClipped(g, buttonImage, 144, 179, 17, 0, 17, 17);
            break;
        }
    }
    /**
     * page is one-based. The cell at 34 is drawn when an earlier sub-page exists, and the cell at
     * 51 when a later one exists. On page 1 of 2 only the second cell shows.
     */
    private void drawArrows(Graphics g, int page, int pageCount) {
        if (page > 1) {
            DrawUtil.drawImageClipped(g, buttonImage, 79, 191, 34, 0, 17, 17);
        }
        if (page < pageCount) {
            DrawUtil.drawImageClipped(g, buttonImage, 79, 191, 51, 0, 17, 17);
        }
    }
}
