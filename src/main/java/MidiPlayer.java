import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays a MIDI resource, with volume taken from the global sound level.
 */
public class MidiPlayer implements PlayerListener{
    private Player player;
    private VolumeControl vc;
    private final String midiFile;

    public MidiPlayer(final String midiFile) {
        this.midiFile = midiFile;
        open();
    }

    private void open() {
        try {
            // The resource stream is handed to the player as MIDI; if creation fails, player stays
            // null and later calls on this object do nothing.
            player = Manager.createPlayer(getClass().getResourceAsStream(midiFile), "audio/midi");
            player.addPlayerListener(this);
            player.realize();
            // Realize must come before getControl, since controls are only available on a realized
            // player.
            vc = (VolumeControl)player.getControl("VolumeControl");
            vc.setLevel(Spider.soundVolume);
        } catch(IOException ioe){
            System.out.println(""+ioe);
        } catch(MediaException me){
            System.out.println(""+me+"  "+midiFile);
        }
    }

    public final void start(){
        if(player==null) {
            return;
        }
        // A player that has played its tune to the end may have closed itself (MicroEmulator
        // does); a new one is opened to play it again.
        if(player.getState()==Player.CLOSED) {
            open();
        }
        // Calling start on a player that is already STARTED is skipped, so repeated calls do not
        // restart the tune.
        if(player.getState()!=Player.STARTED) {
            try {
                player.start();
            } catch (MediaException e) {
                System.out.println("" + e);
            }
        }
    }

    public final void stop(){
        if(player==null || player.getState()==Player.CLOSED) {
            return;
        }
        try {
            player.stop();
            // Deallocate releases the player's resources; start can still be called again later.
            player.deallocate();
        } catch (MediaException e) {
            System.out.println(""+e);
        }
    }

    public final void close(){
        if(player==null || player.getState()==Player.CLOSED) {
            return;
        }
        try {
            player.stop();
            player.deallocate();
            player.close();
        } catch (MediaException e) {
            System.out.println(""+e);
        }
    }

    public final void playerUpdate(Player p, String evt, Object data){
        // END_OF_MEDIA is compared by reference, relying on the player passing the constant
        // itself.
        if(evt == PlayerListener.END_OF_MEDIA){
            this.stop();
        }
    }

    public final void applyVolume(){
        if(player==null) {
            return;
        }
        // Re-obtain the VolumeControl and apply the current global sound level.
        vc = (VolumeControl)player.getControl("VolumeControl");
        vc.setLevel(Spider.soundVolume);
    }
}
