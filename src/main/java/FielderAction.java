/*
 * Plays a WAV resource clip when constructed and releases it on finish; GameCanvas closes the
 * previous clip before starting another.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** The fielder's sound: plays the resource "/" + id + ".wav" until finish closes it. */
public final class FielderAction {

    private Player player;

    public FielderAction(int id) {
        try {
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/" + id + ".wav"), "audio/x-wav");
            this.player.start();
        } catch (Exception e) {
            System.out.println("err in fielder action>>" + e);
        }
    }

    public final void finish() {
        if (this.player != null) {
            this.player.close();
        }
    }
}
