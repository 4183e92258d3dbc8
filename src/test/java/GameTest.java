/*
 * Exercises the MIDlet lifecycle, key handling, the sound player's flag-selected modes and sprite
 * culling on a headless emulator device; since game and sound state are static, each test starts
 * from reset values and sets flag bits before building a SoundPlayer.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
	@BeforeClass
	public static void device() {
		//a canvas can be made only once the emulator's device is set up
		org.microemu.app.Headless.main(new String[0]);
	}

	/**
	 * Static fields outlive each test, so bank size, flag bits, busy mark and view origin are
	 * restored here.
	 */
	@Before
	public void reset() {
		SoundPlayer.playerCount = 2;
		SoundPlayer.flags = 0;
		SoundPlayer.busy = false;
		Game.viewX = 0;
		Game.viewY = 0;
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	static Sprite sprite(int x, int y, int frame) {
		return new Sprite((short)(x + 16), (short)x, (short)(y + 16), (short)y, (short)x, (short)y, (short)frame, 0);
	}

	@Test
	public void startShowsTheGameAndPaintsItsSprites() throws Exception {
		GameMIDlet midlet = new GameMIDlet();
		midlet.startApp();
		// The display may switch asynchronously, so this waits up to 50 × 20 ms, one second.
		for (int i = 0; i < 50 && Display.getDisplay(midlet).getCurrent() != midlet.game; i++) {
			Thread.sleep(20);
		}
		assertSame(midlet.game, Display.getDisplay(midlet).getCurrent());
		Image image = Image.createImage(176, 176);
		// New graphics draw black, so the white pixel checked next proves paint cleared the
		// background.
		image.getGraphics().fillRect(0, 0, 176, 176);
		midlet.game.paint(image.getGraphics());
		assertEquals(0xFFFFFF, pixel(image, 5, 5));
		// (20, 20) is the first sprite's corner and (75, 55) lies inside the second at (60, 40);
		// the third, at 500, is off the image.
		assertEquals(0xFF0000, pixel(image, 20, 20));
		assertEquals(0x0000FF, pixel(image, 75, 55));
	}

	@Test
	public void pauseStopsAndDestroyClosesTheSounds() throws Exception {
		GameMIDlet midlet = new GameMIDlet();
		midlet.startApp();
		Player midi = midlet.game.sound.players[1];
		midlet.game.sound.play(1);
		midlet.pauseApp();
		assertEquals(Player.PREFETCHED, midi.getState());
		midlet.destroyApp(true);
		assertEquals(Player.CLOSED, midi.getState());
		assertNull(midlet.game.sound.players[1]);
	}

	@Test
	public void bankLoadsOnlyForAKnownPlayerCount() {
		SoundPlayer sound = new SoundPlayer();
		assertNotNull(sound.players[0]);
		assertNotNull(sound.players[1]);
		// Three is not a bank size the constructor knows, so it loads no players.
		SoundPlayer.playerCount = 3;
		assertNull(new SoundPlayer().players);
	}

	@Test
	public void numberKeysPlayTheirSlotAndOtherKeysStop() {
		Game game = new Game();
		game.sound = new SoundPlayer();
		// KEY_NUM1 minus KEY_NUM0 gives slot 1; the star key sends -1, which stops it back to
		// prefetched.
		game.keyPressed(Canvas.KEY_NUM1);
		assertEquals(1, game.sound.currentTrack);
		assertEquals(Player.STARTED, game.sound.players[1].getState());
		game.keyPressed(Canvas.KEY_STAR);
		assertEquals(-1, game.sound.currentTrack);
		assertEquals(Player.PREFETCHED, game.sound.players[1].getState());
	}

	@Test
	public void sequenceSlotPicksTheFileAndEmptyOrOutOfRangeSlotsDoNothing() {
		SoundPlayer sound = new SoundPlayer();
		sound.play(0);
		assertSame(sound.players[0], sound.currentPlayer);
		assertEquals(0, sound.currentTrack);
		// Slot 3 now points at file 2, beyond the two-file bank; neither it nor slot 2 replaces
		// track 0.
		sound.sequence[3] = 2;
		sound.play(2);
		sound.play(3);
		assertSame(sound.players[0], sound.currentPlayer);
		assertEquals(0, sound.currentTrack);
	}

	@Test
	public void asynchronousPlayStartsTheTrackAndClearsBusy() throws Exception {
		// Flag 4 plays through a PlayThread; busy is polled for up to 100 × 20 ms, two seconds.
		SoundPlayer.flags = 4;
		SoundPlayer sound = new SoundPlayer();
		sound.play(1);
		for (int i = 0; i < 100 && SoundPlayer.busy; i++) {
			Thread.sleep(20);
		}
		assertFalse(SoundPlayer.busy);
		assertEquals(1, sound.currentTrack);
		assertEquals(Player.STARTED, sound.players[1].getState());
	}

	@Test
	public void flag8KeepsATrackOnlyWhileItPlays() {
		// With flag 8, play(0) is ignored while track 1 plays and taken once -1 stops it.
		SoundPlayer.flags = 8;
		SoundPlayer sound = new SoundPlayer();
		sound.play(1);
		sound.play(0);
		assertEquals(1, sound.currentTrack);
		sound.play(-1);
		sound.play(0);
		assertEquals(0, sound.currentTrack);
	}

	@Test
	public void flag16PrefetchesThePlayedTrack() {
		SoundPlayer.flags = 0x10;
		SoundPlayer sound = new SoundPlayer();
		sound.play(1);
		assertEquals(1, sound.prefetchedTrack);
	}

	@Test
	public void reopenModePlaysANewPlayerFromItsFileAndClosesTheOldOne() {
		// Flag 0x80 opens a fresh player per play, leaving players[1] null.
		SoundPlayer.flags = 0x80;
		SoundPlayer sound = new SoundPlayer();
		sound.play(1);
		Player midi = sound.currentPlayer;
		assertNotNull(midi);
		assertNull(sound.players[1]);
		assertEquals(Player.STARTED, midi.getState());
		sound.play(0);
		assertEquals(Player.CLOSED, midi.getState());
		assertEquals(0, sound.currentTrack);
		//the same slot again closes the old player too
		sound.play(1);
		midi = sound.currentPlayer;
		sound.play(1);
		assertEquals(Player.CLOSED, midi.getState());
		assertEquals(Player.STARTED, sound.currentPlayer.getState());
		sound.closeAll();
	}

	@Test
	public void spriteIsDrawnLessTheViewOriginOnlyWhollyInsideAndEnabled() {
		Image image = Image.createImage(100, 100);
		Game.graphics = image.getGraphics();
		// Less the origin (10, 20), these sprites sit at (-8, 30), (92, 30), (40, -8) and (40,
		// 92), each 16-pixel box crossing a view edge.
		Game.viewX = 10;
		Game.viewY = 20;
		Game.viewWidth = 100;
		Game.viewHeight = 100;
		Game.drawEnabled = true;
		//across the left, right, top and bottom edges
		sprite(2, 50, 0).drawIfVisible();
		sprite(102, 50, 0).drawIfVisible();
		sprite(50, 12, 0).drawIfVisible();
		sprite(50, 112, 0).drawIfVisible();
		Game.drawEnabled = false;
		sprite(50, 50, 0).drawIfVisible();
		int[] rgb = new int[100 * 100];
		image.getRGB(rgb, 0, 100, 0, 0, 100, 100);
		for (int i = 0; i < rgb.length; i++) {
			assertEquals(0xFFFFFF, rgb[i] & 0xFFFFFF);
		}
		Game.drawEnabled = true;
		// (30, 40) less the origin is (20, 20), so pixel (36, 36) lies just past the 16-pixel box.
		sprite(30, 40, 1).drawIfVisible();
		assertEquals(0x0000FF, pixel(image, 20, 20));
		assertEquals(0xFFFFFF, pixel(image, 36, 36));
	}
}
