/*
 * Preloads a fixed number of sound resources, named by index with an extension chosen by the
 * format code, into realized Players with their volume controls. It then plays one selected sound
 * at a time. select stops the current player before switching, play starts only the selected one,
 * setVolume applies to every loaded player, and close releases them all. Any exception while
 * loading is swallowed, leaving the remaining slots null.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    private VolumeControl[] volumeControls;
    public int current;
    public Player[] players;
    private String fileExt;
    private String mimeSubtype;
    private int count;
    private InputStream stream;

    public SoundPlayer(int format, int soundsCount) {
        try {
            this.count = soundsCount;
            this.setFormat(format);
            this.current = 0;
            this.players = new Player[soundsCount];
            this.volumeControls = new VolumeControl[soundsCount];

            for (int idx = 0; idx < soundsCount; ++idx) {
                // Resources sit at the jar root as index plus extension; for example, format 1 and
                // index 2 read /2.mid with type audio/midi.
                this.stream = this.getClass().getResourceAsStream("/" + idx + "." + this.fileExt);
                this.players[idx] = Manager.createPlayer(this.stream, "audio/" + this.mimeSubtype);
                this.players[idx].realize();
                this.volumeControls[idx] = (VolumeControl) this.players[idx].getControl("VolumeControl");
            }

            this.stream = null;
            System.gc();
        } catch (Exception ex) {
            // ignored
        }
    }

    public final void select(int soundId) {
        // An out-of-range id only prints an error and keeps the previous selection.
        if (soundId >= 0 && soundId < this.players.length) {
            if (this.current >= 0 && this.current < this.players.length) {
                this.halt();
            }
            this.current = soundId;
        } else {
            System.out.println("soundOpen Error!");
        }
    }

    public final void play(int times) {
        // A player that is already started is skipped, so a repeated play does not restart it;
        // times of 0 keeps the player's existing loop count.
        if (this.current >= 0 && this.current < this.players.length && this.players[this.current] != null && this.players[this.current].getState() != Player.STARTED) {
            try {
                if (times != 0) {
                    this.players[this.current].setLoopCount(times);
                }
                this.players[this.current].start();
            } catch (Exception ex) {
                // ignored
            }
        }
    }

    public final void stop() {
        try {
            // Any exception, including an out-of-range current or a player array cleared by close,
            // is swallowed here.
            if (this.players[this.current] == null) {
                return;
            }
            if (this.players[this.current].getState() == Player.STARTED) {
                this.players[this.current].stop();
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    public final void halt() {
        try {
            if (this.players[this.current] == null) {
                return;
            }
            if (this.players[this.current].getState() == Player.STARTED) {
                this.players[this.current].stop();
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    public final void setVolume(int vol) {
        try {
            for (int idx = 0; idx < this.count; ++idx) {
                if (this.volumeControls[idx] != null) {
                    // vol is multiplied by ten, so vol 0 to 10 maps onto the VolumeControl level
                    // range 0 to 100.
                    this.volumeControls[idx].setLevel(vol * 10);
                }
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    public final void close() {
        for (int idx = 0; idx < this.players.length; ++idx) {
            if (this.players[idx] != null) {
                this.players[idx].close();
            }
        }
        // After this, players is null and select or play would throw, so close must be the last
        // call.
        this.players = null;
        this.stream = null;
        System.gc();
    }

    private void setFormat(int type) {
        switch (type) {
            case 0:
                this.fileExt = "amr";
                this.mimeSubtype = "amr";
                break;
            case 1:
                this.fileExt = "mid";
                this.mimeSubtype = "midi";
                break;
            case 2:
                this.fileExt = "wav";
                this.mimeSubtype = "x-wav";
        }
    }
}
