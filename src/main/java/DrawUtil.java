/*
 * Provides drawing and helper routines for a 176 by 204 pixel screen: resource image loading,
 * white small-font text blocks, clipped and mirrored image drawing, and a random integer in a
 * range. The text methods place lines in a column whose shared left edge centres the widest line,
 * measured by maxTextWidth. Lines containing "T" are left out of that measurement and drawn by
 * their own centring. The clipped drawing methods always finish by resetting the clip to the full
 * screen.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DrawUtil {
	/**
	 * Shared by every text method here and by the game canvas.
	 */
	public static final Font smallFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final String[] contactInfo=new String[] { 
		"\u53d1\u884c\u5546:\u793a\u4f8b\u516c\u53f8",
		"\u5ba2\u670d\u7535\u8bdd:", 
		"000-00000000", 
		"\u5ba2\u670d\u90ae\u7bb1:", 
		"support@publisher.example", 
		"\u7f51\u5740:wap.publisher.example" };
	private static final Random random=new Random();

	public static Image loadImage(String fileName){
		Image image=null;
		// "/images" is 7 characters, so "/images/loading.png" becomes "/loading.png". A failed
		// load is printed and returns null.
		if(fileName.indexOf("/images")!=-1)
			fileName=fileName.substring(7);
		try{
			image=Image.createImage(fileName);
		}catch(Exception ex){ex.printStackTrace();}
		return image;
	}
	// lines containing "T" are centred on their own, without their first character
	public static void drawCenteredText(Graphics graphics,String[] text,int start,int end,int yy){
		int offset=end-start;
		// With a widest line of 100 px the column starts at (176-100)/2 = 38.
		int startX=(176-maxTextWidth(text, start, end, smallFont))/2;
		// Spreads rows over the height left below yy. For yy 20 and 4 lines, (204-40)/4 = 41 px
		// per row. end must exceed start, since this divides by end-start.
		int offsetY=(204-yy*2)/offset;
		graphics.setColor(0x0FFFFFFF);
		graphics.setFont(smallFont);
		int n=0;
		// Stops at the array end even when end is larger; n counts the rows drawn.
		for(int i=start;i<end&&i<text.length;i++,n++){
			if(text[i].indexOf("T")!=-1){
				String textTemp=text[i].substring(1,text[i].length());
				graphics.drawString(textTemp,(176-smallFont.stringWidth(textTemp))/2,yy+n*offsetY,Graphics.TOP|Graphics.LEFT);
			}else graphics.drawString(text[i],startX,yy+n*offsetY,Graphics.TOP|Graphics.LEFT);
		}

	}
	public static void drawTextLinesByHeight(Graphics graphics,String[] text,int start,int end,int yy){
		int startX=(176-maxTextWidth(text, start, end, smallFont))/2;
		// Rows are spaced by the font height instead of being spread over the screen.
		int height=smallFont.getHeight();
		
		graphics.setColor(0x0FFFFFFF);
		graphics.setFont(smallFont);
		int n=0;
		for(int i=start;i<end&&i<text.length;i++,n++){
			if(text[i].indexOf("T")!=-1){
				String textTemp=text[i].substring(1,text[i].length());
				graphics.drawString(textTemp,(176-smallFont.stringWidth(textTemp))/2,yy+n*height,Graphics.TOP|Graphics.LEFT);
			}else graphics.drawString(text[i],startX,yy+n*height,Graphics.TOP|Graphics.LEFT);
		}
	}
	private static int maxTextWidth(String[] text,int start,int end,Font df){
		int width=0;
		for(int i=start;i<end&&i<text.length;i++){
			// Skipped so these separately centred lines do not widen the shared column.
			if(text[i].indexOf("T")!=-1) continue;
			if(width<df.stringWidth(text[i]))
				width=df.stringWidth(text[i]);
		}
		return width;
	}
	public static void drawImageClipped(Graphics graphics,Image image,int x,int y,int xSrc, int ySrc,int w, int h){
		// Offsetting the image by the source position puts (xSrc, ySrc) at (x, y), and the clip
		// keeps only a w by h window.
		graphics.setClip(x, y, w, h);
		graphics.drawImage(image, x-xSrc, y-ySrc,Graphics.LEFT | Graphics.TOP);
		// Any clip the caller had set is replaced by the full screen.
		graphics.setClip(0, 0, 176,204);
	}
	public static void drawImageMirroredClipped(Graphics graphics,Image image,int x,int y,int xSrc, int ySrc,int w, int h){
		graphics.setClip(x, y, w, h);
		graphics.drawRegion(image, xSrc, ySrc, w, h,Sprite.TRANS_MIRROR, x, y, Graphics.LEFT | Graphics.TOP);
		graphics.setClip(0, 0, 176,204);
	}
	public static int randomInt(int lower,int upper){
		// The remainder lies between -(range-1) and range-1, and abs gives 0..range-1. For lower 2
		// and upper 5 a remainder of -2 gives 2+2 = 4, so results stay in [lower, upper).
		return Math.abs(random.nextInt()%(upper-lower))+lower;
	}
	public static void drawTextLines(Graphics graphics,String[] text,int yy){
		int height=smallFont.getHeight();
		graphics.setColor(0x0FFFFFFF);
		graphics.setFont(smallFont);
		// Lines containing "T" are drawn in the column here, but still do not count toward its
		// width.
		int startX=(176-maxTextWidth(text, 0, text.length, smallFont))/2;
		for(int i=0,n=0;i<text.length;i++,n++){
			graphics.drawString(text[i],startX,yy+n*height,Graphics.TOP|Graphics.LEFT);
		}
	}
}
