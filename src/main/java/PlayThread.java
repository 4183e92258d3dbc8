/**
 * Starts one sound slot on a separate thread, so the caller returns before playback begins.
 */
public class PlayThread extends Thread {
	int fileSlot;
	SoundPlayer soundPlayer;

	PlayThread(int fileSlot, SoundPlayer soundPlayer) {
		this.fileSlot = fileSlot;
		this.soundPlayer = soundPlayer;
	}

	public void run() {
		//asynchronous play, startPlayer clears busy
		this.soundPlayer.startPlayer(this.fileSlot);
	}
}
