/*
 * On first start, builds the game canvas with its sound bank and three sprites and shows it; pause
 * stops every sound and destroy closes them, so both rely on startApp having run.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
	public Game game;

	protected void startApp() {
		// A restart after pause reuses the built game instead of reloading it.
		if (this.game == null) {
			//the bank that ships holds two sounds
			SoundPlayer.playerCount = 2;
			this.game = new Game();
			this.game.sound = new SoundPlayer();
			//two sprites inside the screen, one outside it
			this.game.sprites = new Sprite[] {
				new Sprite((short)36, (short)20, (short)36, (short)20, (short)20, (short)20, (short)0, 0),
				new Sprite((short)76, (short)60, (short)56, (short)40, (short)60, (short)40, (short)1, 0),
				new Sprite((short)516, (short)500, (short)36, (short)20, (short)500, (short)20, (short)0, 0)
			};
		}
		Display.getDisplay(this).setCurrent(this.game);
	}

	protected void pauseApp() {
		this.game.sound.stopAll();
	}

	protected void destroyApp(boolean unconditional) {
		this.game.sound.closeAll();
	}
}
