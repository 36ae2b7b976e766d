/*
 * Shows full-screen text pages for a GameCanvas host, chosen by a numeric state: 1 level cleared,
 * 2 save done, 3 intro story, 4 game over, 5 ending, 6 life lost. setState() loads the text, and
 * render() draws only states 2, 3 and 5 each frame. onFinished() turns the end of a text into a
 * host command. The intro scrolls itself and calls onFinished(21) when done, which makes the host
 * start the game.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文本面板类 - 负责显示各种文本界面（剧情、结局等）
 */
public class TextPanel {

    private byte state;           // 当前文本状态
    /**
     * setState() always resets this to 0, and every text here has only page 0.
     */
    private byte lineIndex;       // 当前页索引
    private String[][] lines;     // 文本内容数组
    private Font font = DrawUtil.smallFont;
    /**
     * Screen row of the first line; it moves only for the intro, which scrolls upward.
     */
    private int textY;            // 文本绘制Y坐标（用于滚动动画）
    private GameCanvas host;      // 宿主GameCanvas引用

    public TextPanel(GameCanvas host) {
        this.host = host;
    }

    /**
     * 设置当前文本状态，初始化对应的文本内容
     */
    public void setState(byte state) {
        // textY is set only for states 3 and 5, the intro and the ending. An unknown state keeps
        // the previous lines.
        this.state = state;
        this.lineIndex = 0;
        switch (this.state) {
            case 1: // 过关文字
                this.lines = new String[][] {
                        {"恭喜过关",
                                "按任意键继续"}
                };
                break;

            case 2: // 保存成功文字
                this.lines = new String[][] {
                        {"保存进度成功",
                                "按任意键返回"}
                };
                break;

            case 3: // 开场剧情
                // The intro starts at 204 - 51 = 153, three quarters of the way down a 204-pixel
                // area.
                this.textY = 204 - 204 / 4;
                this.lines = new String[][] {
                        {"404教室是校园中驱","之不散的阴影，让人",
                                "感觉总是阴气逼人,","各种传说层出不穷，",
                                "学生们都不敢接近这","间幽冥教室。然而卡",
                                "斯是个玄学狂热爱好","者，决定冒险解开幽","冥教室的秘密，卡斯",
                                "到底能遇到什么样的","奇异状况呢？那就让","游戏开始吧。"}
                };
                break;
            case 4: // 游戏结束文本
                this.lines = new String[][] {
                        {"敌人占领阵地",
                                "游戏结束"}
                };
                break;
            case 5: // 游戏通关文本
                // The ending is placed at 39 and is never scrolled by render().
                this.textY = 204 - 165;
                this.lines = new String[][] {
                        {"卡斯最终解开404幽", "冥教室的秘密，一起","起腥风血雨的战斗，",
                                "最终正义战胜邪恶，","校园里的恶灵统统被",
                                "消灭，学校又恢复到",
                                "以前的宁静 "}
                };
                break;

            case 6: // 失去生命文字
                this.lines = new String[][] {
                        {"敌人登陆成功",
                                "失去一条生命"}
                };
                break;
        }
    }

    /**
     * 绘制剧情文本
     */
    public final void render(Graphics g) {
        switch (this.state) {
            case 3: // 开场剧情滚动动画
                DrawUtil.drawTextLinesByHeight(g, this.lines[this.lineIndex], 0,
                        this.lines[this.lineIndex].length + 1, this.textY);
                // Moves the intro up 2 pixels on every render call.
                this.textY -= 2;

                // Ends when the bottom of the text passes y 70. For example, with 12 lines and a
                // 12-pixel font, that happens once textY drops below 70 - 144 = -74.
                if (this.textY + this.lines[this.lineIndex].length * this.font.getHeight() < 70)
                    this.onFinished(21);
                break;

            case 2: // 保存成功文字
                DrawUtil.drawTextLines(g, this.lines[this.lineIndex], 80);
                break;

            case 5: // 结局剧情
                DrawUtil.drawTextLinesByHeight(g, this.lines[this.lineIndex], 0,
                        this.lines[this.lineIndex].length + 1, this.textY);

                if (this.textY + this.lines[this.lineIndex].length * this.font.getHeight() < 100)
                    this.onFinished(21);
                break;
        }
    }

    /**
     * 文本结束时续接
     */
    public final void onFinished(int arg) {
        switch (this.state) {
            case 2: // 保存确认返回
                this.host.handleCommand("保存进度返回");
                break;

            case 3: // 开场剧情结束->开始游戏
                // Only the code 21, which render() passes when the intro ends, starts the game.
                if (arg == 21)
                    this.host.handleCommand("开始游戏");
                break;
        }
    }

}
