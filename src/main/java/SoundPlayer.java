import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
	public static int playerCount;
	public static int sampleMode;
	public static int loopCount = 1;
	public static int flags;
	public static boolean busy = false;
	public Player[] players;
	public Player currentPlayer;
	byte[] mediaIds = new byte[8];
	byte[] typeTable;
	String mimeType = "0";
	public int currentTrack = -1;
	public int prefetchedTrack = -1;
	public int volume = 70;
	public byte[] sequence = new byte[8];

	public SoundPlayer(){
		int mediaSelect;
		int typeAddr;
		// Each count's block is 16 bytes (8 media ids, then 8 sequence entries), and typeAddr
		// always brings the stream to byte 64, e.g. count 2: skip 16, read 16, skip 32.
		switch (SoundPlayer.playerCount){
			case 1:
			mediaSelect = 0;
			typeAddr = 16 * 3;
			break;
			case 2:
			mediaSelect = 16;
			typeAddr = 32;
			break;
			case 4:
			mediaSelect = 32;
			typeAddr = 16;
			break;
			case 8:
			mediaSelect = 48;
			typeAddr = 0;
			break;
			// Any other count leaves players null, so play returns without sound.
			default:
			return;
		}
		
		int j;
		try {
			InputStream inputstream = Game.openResource("/s.map");
			//skip to correct amount of playerCount
			inputstream.skip(mediaSelect);
			//grab each file slot where relevant
			for (j = 0; j < 8; j++) {
				// Past the end of the file read returns -1, which is stored as -1, the empty-slot
				// mark tested below.
				mediaIds[j] = (byte)inputstream.read();
			}
			//grab each seq entry
			for (j = 0; j < 8; j++) {
				sequence[j] = (byte)inputstream.read();
			}
			//skip to MediaType definitions
			inputstream.skip(typeAddr);
			//get amount of file types that follow
			byte lenTypeTbl = (byte)inputstream.read();
			// The count is signed, so a byte above 127 gives a negative size and the allocation
			// throws into the catch below.
			typeTable = new byte[lenTypeTbl];
			//grab each type
			for(int i=0; i<lenTypeTbl; i++){
				typeTable[i] = (byte)inputstream.read();
			}
			inputstream.close();
			inputstream = null;
		} catch (Exception exception){
			//missing file map, or error opening files
			return;
		}
		
		this.players = new Player[SoundPlayer.playerCount];
		//if re-open discarding save memory (slower load time for audio starts)
		if((flags & 0x80) == 0) {
			for(j=0; j < SoundPlayer.playerCount; j++){
				if(this.mediaIds[j] != -1){
					this.setMimeType(j);
					try {
						InputStream in = Game.openResource("/" + Integer.toString(this.mediaIds[j]));
						this.players[j] = Manager.createPlayer(in, this.mimeType);
						this.players[j].realize();
						if((flags & 2) != 0){
							this.players[j].prefetch();
						}
					} catch(Exception e){
						return;
					}
					// Requests a collection after each load, before the next player is created.
					System.gc();
				}
			}
		}
		System.gc();
	}

	private void setMimeType(int mediaNum) {
		// Media ids index typeTable directly; a type code not listed keeps the previous mimeType,
		// initially "0".
		switch(this.typeTable[this.mediaIds[mediaNum]]) {
			case 3:
					this.mimeType = "audio/x-tone";
					break;
				case 6:
					this.mimeType = "audio/midi";
					break;
				case 7:
					this.mimeType = "audio/x-wav";
					break;
				case 8:
					this.mimeType = "audio/mpeg";
					break;
				case 9:
					this.mimeType = "audio/amr";
					break;
		}
	}

	public void play(int seqSlot) {
		if(SoundPlayer.playerCount == 0){
			//no sound files available
			return;
		}
		if(busy){
			//previous play call not finished resolving
			return;
		}
		
		if(seqSlot < 0){
			//seqSlot stop command
			if(currentTrack >= 0){
				//stop the current track
				stopPlayer(1);
			}
			return;
		}
		
		// seqSlot must be below 8, the sequence length, or this throws out of play.
		int fileSlot = this.sequence[seqSlot];
		
		//did we get something out of bounds
		if(fileSlot < 0 || fileSlot >= SoundPlayer.playerCount){
			//requested file slot does not exist
			return;
		}
		
		//try and make sure the thing we want to play exists
		if(this.players == null || (flags & 0x80) == 0 && this.players[fileSlot] == null){
			// && binds tighter than ||, so with bit 0x80 a null entry is allowed because
			// startPlayer creates the player itself.
			return;
		}
		
		//handle existing audio file Conditions
		if(this.currentPlayer != null || this.currentTrack >= 0){
			//already playing audio from another seqSlot
			if((flags & 8) != 0 && this.currentPlayer.getState() == Player.STARTED) {
				//still playing current Track
				//and flag is set to forbid interrupting sound for another.
				return;
			}
			
			//close Current Player?
			if((flags & 0x80) != 0) {
				this.closePlayer(fileSlot);
			} else if(flags >= 32) {
				//should we stop the existing sound before playing new seqSlot
				if((flags & 0x40) != 0) {
					this.stopPlayer(1);
				}
				//should we deallocate existing sound before playing new seqSlot
				if((flags & 0x20) != 0 && this.prefetchedTrack != fileSlot) {
					// Deallocation is skipped when the requested track is the prefetched one.
					this.deallocatePlayer(1);
				}
			}
			
		}
		
		//we are now good to start playing audio again
		if((flags & 4) == 0){
			// play immediately
			this.startPlayer(fileSlot);
		} else {
			// asynchronous play
			busy = true;
			// busy drops further play calls until startPlayer clears it on the thread.
			PlayThread playThread = new PlayThread(fileSlot, this);
			playThread.start();
		}
	}

	public void startPlayer(int fileSlot) {
		try {

			//load media from file
			if((flags & 0x80) != 0) {
				//reload player from file source, closing the one closePlayer kept for this track
				if(fileSlot == this.currentTrack) {
					this.currentPlayer.close();
				}
				this.setMimeType(fileSlot);
				this.currentPlayer = Manager.createPlayer(Game.openResource("/" + Integer.toString(this.mediaIds[fileSlot])), this.mimeType);
				this.currentPlayer.realize();
			} else {
				this.currentPlayer = this.players[fileSlot];
			}
			
			if((flags & 0x10) != 0 && this.prefetchedTrack != fileSlot) {
				this.currentPlayer.prefetch();
				this.prefetchedTrack = fileSlot;
			}
			
			// instanceof also rejects a null result, so volume is only set where the control
			// exists.
			Control control = this.currentPlayer.getControl("VolumeControl");
			if (control instanceof VolumeControl) {
				VolumeControl vol = (VolumeControl) control;
				vol.setLevel(this.volume);
			}
			
			// Must come before start, since setLoopCount throws on a started player; a count of 0
			// also throws, leaving the track unstarted.
			this.currentPlayer.setLoopCount(SoundPlayer.loopCount);
			this.currentPlayer.start();
			
			// Only reached once start returns without throwing.
			currentTrack = fileSlot;
			
		} catch (Exception exception) {
		}
		
		// Cleared even after an exception, so one failed start does not block later play calls.
		busy = false;
	}

	public void stopPlayer(int mode) {
		switch(mode){
			case 1:
			//stop immediately and rewind
			try {
				this.currentPlayer.stop();
				currentTrack = -1;
				// Rewinding makes the next start play from the beginning; currentTrack is cleared
				// only if stop did not throw.
				this.currentPlayer.setMediaTime(0L);
			} catch (Exception exception) {
				
			}
			break;
		}
	}

	public void deallocatePlayer(int mode) {
		switch(mode){
			case 1:
			try {
			this.currentPlayer.deallocate();
			currentTrack = -1;
			} catch (Exception exception) {
				
			}
			break;
		}
	}
	
	public void closePlayer(int fileSlot) {
		try {
			// The requested track's player stays open here; startPlayer closes it before
			// reloading.
			if(fileSlot != this.currentTrack){
				this.currentPlayer.close();
				this.currentPlayer = null;
				this.currentTrack = -1;
			}
		} catch (Exception exception){

		}
	}

	public void stopAll() {
		try {
			// Any exception ends the loop, leaving later players as they were.
			for(int i=0; i < SoundPlayer.playerCount; i++)
			{
				if(this.players[i] != null)
				{
					this.players[i].stop();
				}
			}
		} catch (Exception exception){
			
		}
	}

	public void closeAll() {
		for(int i=0; i < SoundPlayer.playerCount; i++)
		{
			if(this.players[i] != null)
			{
				this.players[i].close();
				this.players[i] = null;
			}
		}
	}
}
