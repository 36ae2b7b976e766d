/*
 * GameMenu is a state machine behind the splash, menus, settings, help, score and record screens.
 * render runs each frame: it reloads any released images, then draws the screen for the current
 * state. handleKey runs in three passes: it moves the selection, then acts on a confirm key (8 or
 * -6), then steps back on -7. previousState records where the sound and help screens were opened
 * from, because both the main menu and the in-game menu can open them. handleCommand forwards game
 * actions to the controller, and it releases the menu images first when play starts or resumes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu screen controller. The state values are 1 splash, 2 main menu, 3 sound setting, 4 help, 5
 * in-game menu, 6 score list and 7 record page, each matching a case in render and handleKey.
 */
public class GameMenu
{
  private int state = 1;

  /**
   * This is shared by the main menu (0–5) and the in-game menu (0–4). handleCommand resets it to 0
   * when switching between them.
   */
  private int cursor = 0;

  private Image splashImage;

  private final Font font;

  /**
   * 0 means on and 1 means off. It becomes soundOn only on confirm, and going back restores it
   * from soundOn.
   */
  private int optionIndex = 0;

  private boolean soundOn = true;

  /**
   * When false, the help topic list is shown. When true, the page for helpPage is shown.
   */
  private boolean helpOpen = false;

  /**
   * Topic index used by drawHelp: 0 intro, 1 tips, 2 controls, 3 items. Key handling wraps it
   * within 0–3.
   */
  private int helpPage = 0;

  private final String[] controlsLines = { "T菜单操作", "上/下键：移动光标", "左软键/确定键：确定", "右软键：返回", "T游戏操作", "1键：主角左斜跳", "2/上键：主角跳起", "3键：主角右斜跳", "4/左键：左移主角", "5/确定键：攻击", "6/右键：右移主角", "9键：超级必杀", "#键：保存游戏", "左软键：调出菜单" };

  private final String[] introLines = { "404教室是校园中驱", "之不散的阴影，让人", "感觉总是阴气逼人,", "各种传说层出不穷，", "学生们都不敢接近这", "间幽冥教室。然而卡", "斯是个玄学狂热爱好", "者，决定冒险解开幽", "冥教室的秘密，卡斯", "到底能遇到什么样的", "奇异状况呢？那就让", "游戏开始吧。" };

  private final String[] tipLines = { "玩家在游戏中会遇到", "各种阻档自己去路的", "障碍和冤灵，必须一", "一将其消灭，并得到", "通往下一关的提示道", "具，才能顺利的完成", "任务。" };

  private final String[] itemLines = { "日记：开启第二关", "钥匙：开启第三关", "法印：开启第四关", "水晶：开启第五关", "幽冥: 通关道具", "蓝魔瓶： +1条血", "红魔瓶： +1条血" };

  /**
   * Page within the open help topic. It is reset to 0 each time a topic opens, and arrow keys move
   * it only within 0–1, and only for topics 0 and 2.
   */
  private int pageIndex = 0;

  private final int delayFrames = 30;

  /**
   * Page of the record screen, 0 or 1. It is reset to 0 on entry.
   */
  private int subIndex = 0;

  private GameCanvas controller;

  /**
   * Set on entry to the sound or help screen and restored when leaving it.
   */
  private int previousState;

  private Image gameSelectImage;

  private Image setSelectImage;

  private Image helpSelectImage;

  private Image flagImage;

  private Image menuBackImage;

  private Image menuSelectImage;

  private Image buttonImage;

  private int[] highScores;

  /**
   * Counts render calls on the splash screen. After 15, the menu moves on by itself.
   */
  private int splashFrames = 0;

  /**
   * Only the splash image is loaded here; render loads the other menu images lazily.
   */
  public GameMenu(GameCanvas controller)
{
    font = DrawUtil.smallFont;
    this.controller = controller;

    splashImage = DrawUtil.loadImage("/images/splash.png");
    initialize();
  }

  /**
   * Nulling these drops the menu images while the game runs. Because loadImages checks each one
   * for null, the next render reloads them.
   */
  private void releaseImages()
  {
    gameSelectImage = null;
    setSelectImage = null;
    helpSelectImage = null;
    flagImage = null;
    menuBackImage = null;
    menuSelectImage = null;
    buttonImage = null;
  }

  /**
   * Runs at the start of every render, but the null checks mean only the first frame after a
   * release does any loading.
   */
  private void loadImages()
  {
    if (gameSelectImage == null)
      gameSelectImage = DrawUtil.loadImage("/images/gameSelect.png");
    if (setSelectImage == null) {
      setSelectImage = DrawUtil.loadImage("/images/setSelect.png");
    }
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

  private void initialize()
  {
  }

  /**
   * The background is drawn here, so this must come before the rows. The marker sits 15 px left of
   * x at y + spacing * index; for example, index 2 with spacing 17 gives y + 34.
   */
  private void drawFlag(Graphics g, int x, int y, int spacing, int limit, int index)
  {
    drawBackground(g);
    g.drawImage(flagImage, x - 15, y + spacing * index, 0);
  }

  private void drawBackground(Graphics g)
  {
    g.drawImage(menuBackImage, 0, 0, 0);
  }

  /**
   * Each row is a 17-px slice of a stacked label image, with source y = i * 17. Callers centre x
   * on the 176-px screen width.
   */
  private void drawMainMenu(Graphics g, int x, int y)
  {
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

  private void drawSetMenu(Graphics g, int x, int y) {
    drawFlag(g, x - 6, y, 17, 2, optionIndex);

    for (int i = 0; i < 2; i++) {
      DrawUtil.drawImageClipped(g, setSelectImage, x, y + i * 17, 0, i * 17, setSelectImage.getWidth(), 17);
    }
    drawButtons(g, 2);
  }

  private void drawHelp(Graphics g)
  {
    if (!helpOpen) {
      drawHelpMenu(g, (176 - helpSelectImage.getWidth()) / 2, 70);
    } else {
      drawBackground(g);
      switch (helpPage) {
      case 0:
        drawIntro(g);
        break;
      case 1:
        drawTipPage(g);
        break;
      case 2:
        drawControlsPage(g);
        break;
      case 3:
        drawItemPage(g);
      }
    }
  }

  private void drawHelpMenu(Graphics g, int x, int y)
  {
    drawFlag(g, x - 6, y, 17, 5, helpPage);

    for (int i = 0; i < 5; i++) {
      DrawUtil.drawImageClipped(g, helpSelectImage, x, y + i * 17, 0, i * 17, helpSelectImage.getWidth(), 17);
    }
    drawButtons(g, 2);
  }

  private void drawIntro(Graphics g)
  {
    drawBackground(g);
    switch (pageIndex) {
    case 0:
      DrawUtil.drawCenteredText(g, introLines, 0, 7, 30);
      break;
    case 1:
      DrawUtil.drawCenteredText(g, introLines, 7, 14, 30);
      break;
    case 2:
      DrawUtil.drawCenteredText(g, introLines, 14, 21, 30);
    }

    drawButtons(g, 1);
    // Passes a 1-based page number, so the first page shows only the forward arrow.
    drawArrows(g, pageIndex + 1, 2);
  }

  private void drawTipPage(Graphics g) {
    drawBackground(g);
    switch (pageIndex) {
    case 0:
      DrawUtil.drawCenteredText(g, tipLines, 0, 7, 30);
    }

    drawButtons(g, 1);
  }

  private void drawItemPage(Graphics g) {
    drawBackground(g);
    switch (pageIndex) {
    case 0:
      DrawUtil.drawCenteredText(g, itemLines, 0, 7, 30);
    }

    drawButtons(g, 1);
  }

  private void drawControlsPage(Graphics g) {
    drawBackground(g);
    switch (pageIndex) {
    case 0:
      DrawUtil.drawCenteredText(g, controlsLines, 0, 7, 30);
      break;
    case 1:
      DrawUtil.drawCenteredText(g, controlsLines, 7, 14, 30);
    }

    drawButtons(g, 1);
    drawArrows(g, pageIndex + 1, 2);
  }

  private void loadHighScores() {
    highScores = new HighScoreStore().loadScores();
  }

  /**
   * Rows are evenly spaced over a 208-px height: with paddingY 30, spacing = (208 - 60) / 5 = 29.
   * The rank is drawn at the left and each score is right-aligned at 176 - paddingX.
   */
  private void drawScores(Graphics g, int paddingX, int paddingY, int lineHeight) {
    drawBackground(g);
    // Graphics.setColor uses only the low 24 bits, so this draws white.
    g.setColor(0x0FFFFFFF);
    int spacing = (208 - 2 * paddingY) / 5;
    g.setFont(font);

    for (int i = 0; i < highScores.length; i++) {
      int valueWidth = font.stringWidth(Integer.toString(highScores[i]));
      g.drawString(i + 1 + ".", paddingX, paddingY + spacing * i, 0);
      g.drawString(Integer.toString(highScores[i]), 176 - paddingX - valueWidth, paddingY + spacing * i, 0);
    }

    drawButtons(g, 1);
  }

  public void render(Graphics g)
  {
    loadImages();
    switch (state) {
    case 1:
      drawBackground(g);
      g.drawImage(splashImage, 0, 0, 0);
      splashFrames += 1;
      // After 15 frames the splash reference is dropped and the main menu takes over.
      if (splashFrames >= 15) {
        splashFrames = 0;
        splashImage = null;
        state = 2;
      }
      break;
    case 2:
      drawMainMenu(g, (176 - menuSelectImage.getWidth()) / 2, 53);
      break;
    case 5:
      drawGameMenu(g, (176 - gameSelectImage.getWidth()) / 2, 61);
      break;
    case 3:
      drawSetMenu(g, (176 - setSelectImage.getWidth()) / 2, 87);
      break;
    case 4:
      drawHelp(g);
      break;
    case 6:
      drawScores(g, 25, 30, 30);
      break;
    case 7:
      drawRecordPage(g);
    }
  }

  private void drawRecordPage(Graphics g)
  {
    drawBackground(g);
    switch (subIndex) {
    case 0:
      DrawUtil.drawCenteredText(g, DrawUtil.contactInfo, 0, 8, 30);
      break;
    case 1:
      DrawUtil.drawCenteredText(g, DrawUtil.contactInfo, 8, 16, 30);
    }

    drawButtons(g, 1);
  }

  public void handleKey(int keyCode)
  {
    // Any key skips the splash. The return keeps that key from also acting as navigation or
    // confirm.
    if (state == 1) {
      splashImage = null;
      state = 2;
      controller.update();
      return;
    }

    switch (state) {
    case 2:
      switch (keyCode) {
      case 1:
        // Adding 5 modulo 6 steps back with wrap-around: 0 becomes 5.
        cursor = ((cursor + 5) % 6);
        break;
      case 6:
        cursor = ((cursor + 1) % 6);
      }
      break;
    case 3:
      switch (keyCode) {
      case 1:
        // Both keys toggle, because there are only two options.
        optionIndex = ((optionIndex + 1) % 2);
        break;
      case 6:
        optionIndex = ((optionIndex + 1) % 2);
      }
      break;
    case 4:
      if (!helpOpen) {
        switch (keyCode) {
        case 1:
          helpPage = ((helpPage + 3) % 4);
          break;
        case 6:
          helpPage = ((helpPage + 1) % 4);
        }
      }
      else {
        // Only the intro (0) and controls (2) topics page. The other topics ignore the arrow keys.
        switch (helpPage) {
        case 0:
          switch (keyCode) {
          case 1:
            if (pageIndex > 0)
              pageIndex -= 1;
            break;
          case 6:
            if (pageIndex < 1)
              pageIndex += 1;
          }
          break;
        case 2:
          switch (keyCode) {
          case 1:
            if (pageIndex > 0)
              pageIndex -= 1;
            break;
          case 6:
            if (pageIndex < 1)
              pageIndex += 1;
          }
          break;
        }
      }
      break;
    case 5:
      switch (keyCode) {
      case 1:
        cursor = ((cursor + 4) % 5);
        break;
      case 6:
        cursor = ((cursor + 1) % 5);
      }
      break;
    case 7:
      switch (keyCode) {
      case 1:
        if (subIndex > 0) {
          subIndex -= 1;
        }
        break;
      case 6:
        if (subIndex < 1)
          subIndex += 1;
      }
    }

    // fire or left soft key confirms
    if ((8 == keyCode) || (keyCode == -6)) {
      switch (state) {
      case 2:
        switch (cursor) {
        case 0:
          handleCommand("新游戏");
          break;
        case 1:
          // Remembering the main menu here lets the back key return to it.
          previousState = state;
          state = 3;
          break;
        case 2:
          previousState = state;
          state = 4;
          break;
        case 3:
          // Scores are reloaded from the store each time the list opens.
          loadHighScores();
          state = 6;
          break;
        case 4:
          subIndex = 0;
          state = 7;
          break;
        case 5:
          handleCommand("退出游戏");
        }

        break;
      // optionIndex 0 turns sound on and any other value turns it off. The controller is updated
      // before returning to the screen that opened this one.
      case 3:
        if (optionIndex == 0)
          soundOn = true;
        else {
          soundOn = false;
        }
        controller.update();
        state = previousState;
        break;
      case 4:
        // A confirm key opens the selected topic at its first page; once a topic is open, it does
        // nothing.
        if (!helpOpen) {
          pageIndex = 0;
          helpOpen = true;
        }
        break;
      case 5:
        switch (cursor) {
        case 0:
          handleCommand("继续游戏");
          break;
        case 1:
          previousState = state;
          state = 3;
          break;
        case 2:
          previousState = state;
          state = 4;
          break;
        case 3:
          handleCommand("主菜单");
          break;
        case 4:
          handleCommand("退出游戏");
        }

      }

    }

    // right soft key goes back
    if (keyCode == -7)
      switch (state) {
      // Unconfirmed changes are discarded by resyncing the selection with the current sound
      // setting.
      case 3:
        if (soundOn)
          optionIndex = 0;
        else {
          optionIndex = 1;
        }
        state = previousState;
        break;
      // Back from a help page returns to the topic list. Back from the list resets the topic and
      // leaves help.
      case 4:
        if (helpOpen)
          helpOpen = false;
        else {
          helpPage = 0;
          state = previousState;
        }
        break;
      // Scores and records return straight to the main menu, the only place that opens them.
      case 6:
        state = 2;
        break;
      case 7:
        state = 2;
      }
  }

  /**
   * The start and resume labels release the menu images before handing control to the controller.
   * The main-menu and game-menu labels only switch state locally and reset the cursor. The save,
   * load and quit labels are forwarded unchanged, and any other label is ignored.
   */
  public void handleCommand(String label)
  {
    if (label.equals("新游戏")) {
      releaseImages();
      controller.handleCommand("新游戏");
    } else if (label.equals("继续游戏")) {
      releaseImages();
      controller.handleCommand("继续游戏");
    } else if (label.equals("主菜单")) {
      initialize();
      cursor = 0;
      state = 2;
    } else if (label.equals("游戏菜单")) {
      cursor = 0;
      state = 5;
    } else if (label.equals("保存进度")) {
      controller.handleCommand("保存进度");
    } else if (label.equals("载入进度")) {
      controller.handleCommand("载入进度");
    } else if (label.equals("退出游戏")) {
      controller.handleCommand("退出游戏");
    }
  }

  public boolean isSoundOn()
  {
    return soundOn;
  }

  /**
   * Button frames are 17-px columns of buttonImage. Type 0 draws frame 0 at the left, type 1 draws
   * frame 1 at the right, and type 2 draws both.
   */
  private void drawButtons(Graphics g, int type)
  {
    switch (type)
    {
    case 0:
      DrawUtil.drawImageClipped(g, buttonImage, 
        15, 183, 
        17 * 0, 0, 
        17, 17);

      break;
    case 1:
      DrawUtil.drawImageClipped(g, buttonImage, 
        144, 183, 
        17 * 1, 0, 
        17, 17);

      break;
    case 2:
      DrawUtil.drawImageClipped(g, buttonImage, 
        15, 183, 
        17 * 0, 0, 
        17, 17);

      DrawUtil.drawImageClipped(g, buttonImage, 
        144, 183, 
        17 * 1, 0, 
        17, 17);
    }
  }

  /**
   * index is 1-based. Frame 2 appears when an earlier page exists, and frame 3 when a later one
   * does. Both are drawn at the same spot, so pageIndex 0 (index 1) shows only frame 3.
   */
  private void drawArrows(Graphics g, int index, int limit)
  {
    if (index > 1) {
      DrawUtil.drawImageClipped(g, buttonImage, 
        79, 195, 
        17 * 2, 0, 
        17, 17);

    }

    if (index < limit) {
      DrawUtil.drawImageClipped(g, buttonImage, 
        79, 195, 
        17 * 3, 0, 
        17, 17);
    }
  }
}
