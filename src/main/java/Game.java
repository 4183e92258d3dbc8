import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends Canvas {
	//the view and drawing state belong to the game, shared by every sprite
	public static boolean drawEnabled;
	public static int viewX;
	public static int viewY;
	public static int viewWidth;
	public static int viewHeight;
	public static Graphics graphics;
	public SoundPlayer sound;
	public Sprite[] sprites;

	public static InputStream openResource(String name) {
		return Game.class.getResourceAsStream(name);
	}

	public static void drawFrame(boolean flip, int frame, int x, int y) {
		//frames ship as one png a frame, named by number; no sprite flips
		try {
			// Frame 1 reads /1.png. A missing or unreadable frame is skipped without an error, so
			// a bad frame number draws nothing.
			Game.graphics.drawImage(Image.createImage("/" + frame + ".png"), x, y, Graphics.TOP | Graphics.LEFT);
		} catch (Exception exception) {
		}
	}

	protected void paint(Graphics g) {
		Game.graphics = g;
		Game.viewWidth = this.getWidth();
		Game.viewHeight = this.getHeight();
		// Sprites read these statics while drawing, so they are set before the sprite loop runs.
		Game.drawEnabled = true;
		g.setColor(0xFFFFFF);
		// The whole canvas is cleared every paint, so sprites from the last frame are never left
		// behind.
		g.fillRect(0, 0, Game.viewWidth, Game.viewHeight);
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i].drawIfVisible();
		}
	}

	protected void keyPressed(int keyCode) {
		// KEY_NUM0 to KEY_NUM7 have consecutive codes, so subtracting KEY_NUM0 gives slots 0 to 7.
		// Keys 8, 9 and all others play -1, which stops the current track.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM7) {
			//number keys play that sequence slot
			this.sound.play(keyCode - Canvas.KEY_NUM0);
		} else {
			this.sound.play(-1);
		}
	}
}
