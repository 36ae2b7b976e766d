/*
 * Runs the game on a full-screen canvas as a state machine held in gameState. paint draws the
 * current mode and also advances it, with frame counters for timed screens, while keyPressed
 * routes input by mode and handleCommand turns menu command strings into state changes.
 * runGameLoop repaints about every 100 ms until exitRequested is set. Loading builds each
 * subsystem one step per frame on the first run and re-initialises the same objects later.
 * saveState and loadState handle the counters and then each subsystem in one fixed order. Dialogs
 * "01" and "07" are answered through onDialogConfirm and onDialogCancel.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas  {
	public final int screenWidth = 176, screenHeight = 204;
	public final int panelWidth = 163, panelHeight = 163;
	private final byte modeMenu = 0;
	private final byte modeTitle = 2;
	private final byte modeLoading = 1;
	public final byte modeGame = 3;   
	private final byte modeLevelClear = 5; 
	private final byte modeLifeLost = 7; 
	private final byte modeEnding = 8;
	private final byte modeGameOver = 9;
	private final byte modeExit = 10;
	private final byte modeIntro = 11;
	/**
	 * Holds one of the mode constants above; paint and keyPressed switch on it.
	 */
	public byte gameState;

	public int energy,energyFlashCount = 0;
	public int levelNumber,lives,score,timer;
	private boolean soundEnabled;
	private MenuScreen menu;
	private TextPanel textPanel;

	public Player player;
	public LevelMap level;
	public EnemyManager enemies;
	public ItemManager items;
	public EffectManager effects;
	public ParticleManager particles;

	private final Font font = DrawUtil.smallFont;
	/**
	 * Shared by the timed screens; each resets it to 0 when it moves on.
	 */
	private int frameCounter;
	private Image gameOverImage;

	private Image loadingImage;
	private MusicPlayer music;
	/**
	 * True while resuming a saved game rather than starting a new one.
	 */
	private boolean loading;
	/**
	 * Advanced once per loading frame; drawLoadingScreen sends it back to 0 when loading ends.
	 */
	private int loadingStep = 0;
	/**
	 * Subsystem objects are constructed only while this is true, so later loads reuse them.
	 */
	private boolean firstRun;
	private DialogBox dialog = new DialogBox(this);
	private boolean flashing = false;
	private boolean infoShown;
	/**
	 * runGameLoop paints nothing while this is false.
	 */
	private boolean focused = true;
	private boolean exitRequested = false;
	public boolean showingLogo = false;

	public GameCanvas() {

		setFullScreenMode(true);
		initMusic();

		menu = new MenuScreen(this);
		// Gives actors a shared reference to this canvas.
		Actor.setCanvas(this);
		firstRun=true;
		gameState = modeMenu;
	}
	/**
	 * Writes five ints in a fixed order that loadState must read back in the same order. A write
	 * failure is printed and the subsystem writes still run.
	 */
	public final void saveState(DataOutputStream os) {
		try{
			os.writeInt(this.levelNumber);
			os.writeInt(this.lives);
			os.writeInt(this.score);
			os.writeInt(this.energy);
			os.writeInt(this.timer);
		}catch(Exception e){e.printStackTrace();}
		
		// The subsystem order must match loadState.
		player.save(os);
		level.saveState(os);
		items.save(os);
		enemies.save(os);
		effects.save(os);
		particles.save(os);
	}
	public final void loadState(DataInputStream is) {
		try{
			this.levelNumber=is.readInt();
			this.lives=is.readInt();
			this.score=is.readInt();
			this.energy=is.readInt();
			this.timer=is.readInt();
		}catch(Exception e){e.printStackTrace();}
		
		player.load(is);
		level.loadState(is);
		items.load(is);
		enemies.load(is);
		effects.load(is);
		particles.load(is);
	}
	private void initMusic() {
		music = new MusicPlayer();
		music.load("/start.mid");
	}
	public final void update() {
		syncSoundSetting();
		if (!soundEnabled) {
			// stopMusic skips this call when sound is off, so the player is stopped directly.
			music.stop();
		}else{
			playMusic("start");
		}
	}

	public final void playMusic(final String id) {
		if (!soundEnabled) {
			return;
		}
		// Only starts the track when it is not already playing, so repeated update calls do not
		// restart it.
		if (id.equals("start")&&!music.isPlaying()) {
			music.load("/start.mid");
			music.setLoopCount(-1);
			music.play();
		} 
	}

	private final void stopMusic() {
		if (!soundEnabled){
			return;
		}
		music.stop();
	}

	/**
	 * soundEnabled holds the menu's sound setting, and playMusic and stopMusic do nothing while it
	 * is false.
	 */
	private final void syncSoundSetting() {
		this.soundEnabled = this.menu.isSoundEnabled();
	}

	/**
	 * false starts a new game with 3 lives, score 0, level 1 and no energy. true keeps the
	 * counters, and loading step 1 then calls SaveManager.load.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		if(!loading){
			this.lives=3;
			this.score=0;
			this.levelNumber=1;
			this.energy=0;
		}
		this.gameState = modeLoading;
	}

	// loads one part of the game per frame while drawing the progress bar
	private void drawLoadingScreen(final Graphics g, final int y) {
		g.setColor(0x000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (this.loadingImage == null){
			this.loadingImage = DrawUtil.loadImage("/images/loading.png");
		}
		// The first call draws the empty 92 px bar from source row y 25. The second draws the
		// filled part, 4 px per step, so step 5 gives 20 px.
		DrawUtil.drawImageClipped(g, this.loadingImage, (screenWidth-this.loadingImage.getWidth())/2, y,0, 25, 92, 25);
		DrawUtil.drawImageClipped(g, this.loadingImage, (screenWidth-this.loadingImage.getWidth())/2+46, y,44, 0, 4*this.loadingStep, 25);
		// Step 6 has no case and only advances the bar.
		switch (loadingStep) {
			case 0:
				if(firstRun) textPanel=new TextPanel(this);
				break;
			case 1:
				// Saved data is read here, before step 2 loads the level.
				if(loading){
					 new SaveManager().load(this);
				}
				break;
			case 2:
				if(firstRun) level=new LevelMap(this);
				this.level.loadLevel();
				break;
			case 3:
				if(firstRun) player = new Player();
				player.reset();
				break;
			case 4:
				if(firstRun) enemies = new EnemyManager(this);
				enemies.update();
				break;
			case 5:
				if(firstRun) items = new ItemManager(this);
				items.update();
				break;
			case 7:
				if(firstRun) effects = new EffectManager();
				effects.update();
				break;
			case 8:
				syncSoundSetting();
				break;
			case 9:
				if(firstRun) particles = new ParticleManager(this);
				particles.update();
				update();
				break;
			case 10:
				// The increment at the end of this method turns -1 into 0 for the next load.
				loadingStep=-1;
				if(loading){
					 new SaveManager().loadResume(this);
					 loading=false;
					 gameState=modeGame;
				}else{
					// The first new game shows the intro text (state 3) under modeIntro, with a skip
					// label, before play starts. Later new games go straight to the level title.
					if(firstRun){
	            		this.textPanel.setState((byte) 3);
	            		this.gameState = modeIntro;
	            	}else{
	            		gameState = this.modeTitle;
	            	}
				}
				firstRun=false;
				break;
		}
		loadingStep++;
	}

	/**
	 * Re-initialises the existing objects, so it needs a completed first load.
	 */
	private void restartLevel() {
		player.reset();
		level.loadLevel();
		enemies.update();
		items.update();
		effects.update();
		particles.update();
	}

	public void paint(Graphics graphics) {
		if(showingLogo){
			// The logo image is loaded again on every paint while showingLogo is set.
			Image img=DrawUtil.loadImage("/logo1.png");
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0,0,screenWidth,screenHeight);
			graphics.drawImage(img, screenWidth/2, screenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
			return;
		}
		// An open dialog replaces the whole frame.
		if(this.dialog.isOpen()) {
			this.dialog.render(graphics);
			return;
		}
		switch (this.gameState) {
		case modeMenu:
			menu.render(graphics);
            if(infoShown) textPanel.render(graphics);
			break;
		case modeLoading:
			drawLoadingScreen(graphics, 174);
			break;
		case modeTitle:
			level.drawTiles(graphics);
			player.render(graphics);
			level.drawHud(graphics);
			drawLevelTitle(graphics);
            frameCounter++;
            // The title stays for 21 frames, about two seconds at the loop's 100 ms pace.
            if(frameCounter>20){
               this.gameState = modeGame;
               frameCounter=0;
            }
			break;
		case modeGame:
			level.drawTiles(graphics);
			particles.draw(graphics);
			items.draw(graphics);
			player.render(graphics);
			enemies.draw(graphics, player);
			effects.draw(graphics);
			level.drawHud(graphics);
			// Entity and scroll updates run inside paint, so game logic advances once per repaint.
			level.updateEntity(player);
			level.updateScroll(player);
			// The red fill lasts one frame after each flashScreen call.
			if(flashing){
				flashing=false;
				graphics.setColor(0xFF0000);
				graphics.fillRect(0,0,screenWidth,screenHeight);
			}
			if(infoShown) textPanel.render(graphics);
			if(!this.dialog.isOpen()) this.dialog.renderOverlay(graphics);
			break;
		case modeLevelClear:
			level.drawTiles(graphics);
			particles.draw(graphics);
			items.draw(graphics);
			player.render(graphics);
			enemies.draw(graphics, player);
			effects.draw(graphics);
			level.drawHud(graphics);
			level.updateEntity(player);
			if(gameOverImage == null) gameOverImage = DrawUtil.loadImage("/images/over.png");
			// over.png holds rows 33 px tall. Source y 33 picks this state's row, 0 is used for
			// the ending and 66 for game over.
			DrawUtil.drawImageClipped(graphics,gameOverImage, (screenWidth-gameOverImage.getWidth())/2, 70, 0, 33,gameOverImage.getWidth(),33);
			frameCounter++;
            if(frameCounter>25){
               frameCounter=0;
               // Finishing level 5 goes to modeEnding instead of offering the next-level dialog
               // "01".
               if (levelNumber == 5) this.gameState = modeEnding;
                else this.dialog.open("01");
            }
			break;
		case modeLifeLost:
			level.drawTiles(graphics);
			particles.draw(graphics);
			items.draw(graphics);
			enemies.draw(graphics, player);
			effects.draw(graphics);
			level.drawHud(graphics);
			frameCounter++;
            // The player is not drawn in this state. After 21 frames, no lives left opens dialog
            // "07"; otherwise play resumes from the player's restored state.
            if(frameCounter>20){
                if(this.lives == 0) this.dialog.open("07");
                else {
                    player.restoreState();
                    this.gameState = modeGame;
                }
                frameCounter=0;
            }
			break;
		case modeEnding:
			level.drawTiles(graphics);
			player.render(graphics);
			level.drawHud(graphics);
			if(gameOverImage == null) gameOverImage = DrawUtil.loadImage("/images/over.png");
			DrawUtil.drawImageClipped(graphics,gameOverImage, (screenWidth-gameOverImage.getWidth())/2, 10, 0, 0,gameOverImage.getWidth(),33);
			// The text panel is forced to state 5 every frame, and the menu returns after 101
			// frames.
			textPanel.setState((byte) 5);
			textPanel.render(graphics);
			frameCounter++;
            if(frameCounter>100){
               frameCounter=0;
               // Dropping the image makes the next timed screen reload it.
               gameOverImage=null;
               handleCommand("主菜单");
            }
			break;
		case modeGameOver:
			level.drawTiles(graphics);
			particles.draw(graphics);
			items.draw(graphics);
			enemies.draw(graphics, player);
			effects.draw(graphics);
			level.drawHud(graphics);
			level.updateEntity(player);
			if(gameOverImage == null) gameOverImage = DrawUtil.loadImage("/images/over.png");
			DrawUtil.drawImageClipped(graphics,gameOverImage, (screenWidth-gameOverImage.getWidth())/2, 70, 0, 66,gameOverImage.getWidth(),33);
			frameCounter++;
            if(frameCounter>25){
               frameCounter=0;
               gameOverImage=null;
               handleCommand("主菜单");
            }
			break;
		case modeExit:
			this.exitRequested = true;
			break;
		case modeIntro:
			level.drawTiles(graphics);
			textPanel.render(graphics);
			graphics.setColor(0);
            graphics.fillRect(0,screenHeight-35,screenWidth,35);
            graphics.setColor(0xFFFFFF);
            // Drawn on a black bar 35 px tall at the bottom of the screen.
            graphics.drawString("跳过",2,screenHeight-font.getHeight(),Graphics.TOP|Graphics.LEFT);
			break;
		}
	}
	private void drawLevelTitle(final Graphics g) {
		// Shown for any level number outside 1 to 5.
		String titleText = "\u7b2c\u4e00\u5173";
		switch (levelNumber) {
		case 1:
			titleText = "\u53bb\u5bfb\u627e\u5e7d\u51a5\u65e5\u8bb0";
			break;
		case 2:
			titleText = "\u627e\u51fa\u901a\u5f80\u7b2c\u4e09\u5173\u94a5\u5319";
			break;
		case 3:
			titleText = "\u5bfb\u627e\u9a71\u9010\u6076\u9b54\u7684\u6cd5\u5370";
			break;
		case 4:
			titleText = "\u53bb\u5bfb\u627e\u7eff\u8272\u6c34\u6676";
			break;
		case 5:
			titleText = "\u5bfb\u627e\u901a\u5173\u7684\u5e7d\u51a5\u4e4b\u5fc3";
			break;
		}
		g.setColor(0x0FFFFFFF);
		// Centred horizontally, one font height above the vertical middle.
		g.drawString(titleText, (this.screenWidth-this.font.stringWidth(titleText))/2, this.screenHeight/2-this.font.getHeight(), Graphics.LEFT|Graphics.TOP);
	}
	public void showLevelClear() {
		this.gameState = modeLevelClear;
	}

	private void saveHighScore() {
		HighScoreStore store=new HighScoreStore();
	    int[] scores=store.loadScores();
	    // Only slot 4 is compared, and it is replaced only when the current score is higher.
	    if(scores[4] < score){
	    	scores[4]=score;
	    	store.saveScores(scores);
	    }
	}

	public void onDialogConfirm() {
		String type = this.dialog.getType();
        if(type == null) return;
		// Only choice 1 acts. "01" moves to the next level through modeLoading without setLoading,
		// so the lives and score counters carry over. "07" grants one extra life.
		if(this.dialog.getChoice() == 1){
			if(type.equals("01")){
				this.levelNumber++;
				gameState = this.modeLoading;
				this.dialog.close();
			}else if(type.equals("07")){
                if(this.gameState == modeLifeLost){
                    this.player.restoreState();
                    this.gameState = modeGame;
                }
                this.lives++;
				this.dialog.close();
			}
		}
	}

	public void onDialogCancel() {
		String type = this.dialog.getType();
        if(type == null) return;
		// "01" returns to the main menu. "07" returns there only when no lives remain; otherwise
		// play resumes.
		if(type.equals("01")){
			handleCommand("主菜单");
			this.dialog.close();
		}else if(type.equals("07")){
            if(this.lives <= 0){
                handleCommand("主菜单");
                this.dialog.close();
            }else{
                this.gameState = modeGame;
                this.dialog.close();
            }
		}
	}

	public void keyPressed(int keyCode) {
		keyCode = mapKey(keyCode);
		// A non-blocking open dialog takes every key.
		if(this.dialog.isOpen() && !this.dialog.isBlocking()){
			this.dialog.handleKey(keyCode);
			return;
		}
		switch (this.gameState) {
		case modeMenu:
            // The key that closes the info panel is used up and goes nowhere else.
            if(infoShown) {
               infoShown=false;
               break;
            }
			menu.handleKey(keyCode);
			break;
		case modeGame:
            if(infoShown){
               infoShown=false;
               break;
            }
			switch (keyCode) {
			// '7' goes to the dialog, '#' saves progress, code 21 opens the game menu, and any
			// other key goes to the player.
			case '7':
				if(!this.dialog.isOpen()) this.dialog.handleKey(keyCode);
				break;
			case '#':
				handleCommand("保存进度");
				break;
            case 21:
               this.handleCommand("游戏菜单");return;
            default:
               this.player.onKeyPressed(keyCode);return;
            }
			break;
		case modeExit:
			handleCommand("退出游戏");
			break;
        case modeIntro:
            textPanel.onFinished(keyCode);
            break;
        }
	}

	public void keyReleased(int keyCode) {
		keyCode = mapKey(keyCode);
		switch (this.gameState) {
		case modeGame:
			// Only play forwards key releases.
			this.player.onKeyReleased(keyCode);
		}
	}
	// digit and '#' keys pass through; codes 21 and 22 (either sign) are kept as their absolute value
	private int mapKey(int keyCode){
		if((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) || keyCode == Canvas.KEY_POUND) return keyCode;
		int absCode = Math.abs(keyCode);
		switch (absCode) {
		case 21:
		case 22:
			return absCode;
		default:
			// Any other key becomes a game action, so the player receives actions rather than raw
			// key codes.
			return getGameAction(keyCode);
		}
	}

	public final void handleCommand(final String cmd) {
		if (cmd.equals("主菜单")) {
			// Leaving to the main menu stops music and records the high score before the menu
			// takes over.
			stopMusic();
			saveHighScore();
			this.gameState = modeMenu;
			menu.handleCommand("主菜单");
		}else if (cmd.equals("游戏菜单")) {
			this.gameState = modeMenu;
			menu.handleCommand("游戏菜单");
		}else if (cmd.equals("保存进度")) {
			saveProgress();
		}else if (cmd.equals("保存进度返回")) {
            this.infoShown = false;
		}else if (cmd.equals("新游戏")) {
			setLoading(false);
		}else if (cmd.equals("继续游戏")) {
			syncSoundSetting();
			this.gameState = modeGame;
		}else if (cmd.equals("主角死亡继续")) {
			// Rebuilds the level through restartLevel, with no loading screen.
			restartLevel();
			this.gameState = modeGame;
		}else if (cmd.equals("开始游戏")) {
			// Starting from modeIntro passes through the level title first.
			if(this.gameState == modeIntro){
                this.gameState = modeTitle;
            }else{
                this.gameState = modeGame;
            }
		}else if (cmd.equals("保存进度")) {
			saveProgress();
		}else if (cmd.equals("载入进度")) {
			setLoading(true);
		}else if (cmd.equals("游戏结束")) {
			this.gameState = modeGameOver;
		}else if (cmd.equals("退出游戏")) {
			this.exitRequested = true;
			stopMusic();
		}
	}

	public void flashScreen() {
		this.flashing = true;
	}

	/**
	 * The state changes here, and paint in modeLifeLost later checks the new count.
	 */
	public void loseLife() {
		this.gameState = modeLifeLost;
		lives--;
	}
    private void saveProgress() {
    	new SaveManager().save(this);
        // Panel state 2 stays shown until the next key press clears infoShown.
        this.textPanel.setState((byte) 2);
        infoShown=true;
   }
	public void hideNotify() {
		pauseGame();
	}
	public void showNotify() {
		resumeGame();
	}
	private void pauseGame(){
		this.focused = false;
		stopMusic();
		if(this.gameState == modeGame){
			// Releasing keys here keeps the player from carrying a held key through the pause.
			this.player.onKeyReleased(0);
            if(this.gameState == modeGame){
            	infoShown=false;
            	handleCommand("游戏菜单");
            }
		}
	}
	private void resumeGame(){
		// Acts only after a pause. A running game is sent to the game menu, and update restarts or
		// stops music according to the setting.
		if(!this.focused) {
         if(this.gameState == modeGame){
          infoShown=false;
          handleCommand("游戏菜单");
         }
         update();
      }
		this.focused = true;
	}

	public boolean runGameLoop() {
		// The logo shows for one second before the loop starts.
		showingLogo = true;
		repaint();
		try{Thread.sleep(1000);}catch(Exception ex){}
		showingLogo = false;
		this.focused = true;
		while (!this.exitRequested) {
			if(!this.focused) continue;
			final long t = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			final long dt = System.currentTimeMillis()-t;
			// Frames are padded to 100 ms, so a 30 ms frame sleeps 70 ms.
			if (dt < 100) {
				try {
					Thread.sleep(100-dt);
				}
				catch (Exception e2) {}
			}
		}
		return this.exitRequested;
	}
}
