/*
 * Runs a six-ball batting game. The run loop repaints every 80 ms, and each paint advances the
 * batsman, draws the fielders and batsman around the screen centre, and ends the innings once the
 * balls run out. Key presses start a ball by setting batsman and fielder states, and setPhase
 * handles wickets and the end of the innings. Every canvas shares the static sheets and frame
 * tables.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static Image batsmanEffectSheet;
    public static Image fielderSheet;
    public static Image catchSheet;
    // Four shorts per frame: source x, y, width and height. Frames 0..7 are 20x36 cells side by
    // side in Fielder.sprites[0], frames 8..18 in Fielder.sprites[1].
    public static short[] regions = new short[] { 0, 0, 20, 36, 20, 0, 20, 36, 40, 0, 20, 36, 60, 0, 20, 36, 80, 0, 20, 36, 100, 0, 20, 36, 120, 0, 20, 36, 140, 0, 20, 36, 0, 0, 20, 36, 20, 0, 20, 36, 40, 0, 20, 36, 60, 0, 20, 36, 80, 0, 20, 36, 100, 0, 20, 36, 120, 0, 20, 36, 140, 0, 20, 36, 160, 0, 20, 36, 180, 0, 20, 36, 200, 0, 20, 36 };
    // Two bytes per frame, added to posX and posY; flippedOffsets serve variant 1.
    public static byte[] offsets = new byte[38];
    /**
     * 38 bytes cover frames 0..18 at two bytes each; new arrays are all zero, so as built every
     * frame draws at posX, posY.
     */
    public static byte[] flippedOffsets = new byte[38];
    // The first frame of each Fielder.baseOffset: states 0 and 1 draw 0..7, state 2 draws 8..18.
    public static byte[] frameBase = new byte[] { 0, 8 };
    private static Random generator = new Random();
    public Batsman batsman;
    public Fielder[] fielders;
    public Player[] players;
    public byte phase;
    public byte wicketsLeft;
    public byte ballsLeft;
    public byte ballInPlay;
    public int hintX;
    public int hintY;
    public FielderAction fielderAction;
    /**
     * Volatile so that the false written by GameMIDlet.destroyApp on another thread stops the run
     * loop.
     */
    volatile boolean running;

    public GameCanvas() {
        this.setFullScreenMode(true);
        this.wicketsLeft = 3;
        this.ballsLeft = 6;
        this.players = new Player[] { new Player() };
        this.batsman = new Batsman(this, (byte)0, (byte)0, (byte)0);
        // Positions are relative to the screen centre, where paint moves the origin; keyPressed
        // treats index 2 as the keeper and 0 and 1 as the outfielders.
        this.fielders = new Fielder[] { new Fielder(this, -124, -70, 20, 36, (byte)0, (byte)0), new Fielder(this, 46, -70, 20, 36, (byte)1, (byte)1), new Fielder(this, -7, 18, 20, 36, (byte)0, (byte)2) };
        try {
            GameCanvas.batsmanEffectSheet = Image.createImage("/batsmanEffectSheet.png");
            GameCanvas.fielderSheet = Image.createImage("/fielderSheet.png");
            GameCanvas.catchSheet = Image.createImage("/catchSheet.png");
            Fielder.sprites = new Image[] { Image.createImage("/fielder0.png"), Image.createImage("/fielder1.png") };
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /** A number from min up to max - 1. */
    public static int random(int min, int max) {
        // max must exceed min, since nextInt rejects a bound of zero or less; random(0, 3) gives
        // 0, 1 or 2.
        return min + GameCanvas.generator.nextInt(max - min);
    }

    public void run() {
        while (this.running) {
            this.repaint();
            // serviceRepaints waits for paint to finish, so each pass is exactly one tick followed
            // by the 80 ms sleep.
            this.serviceRepaints();
            try {
                Thread.sleep(80);
            } catch (InterruptedException ie) {
            }
        }
    }

    /** One tick: Fielder.render animates as it draws. */
    protected void paint(Graphics g) {
        // The batsman advances before anything is drawn, so this frame already shows the new
        // state.
        this.batsman.update();
        g.setColor(0x2E8B3A);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.translate(this.getWidth() / 2, this.getHeight() / 2);
        for (int i = 0; i < this.fielders.length; ++i) {
            this.fielders[i].render(g);
        }
        this.batsman.render(g);
        g.translate(-(this.getWidth() / 2), -(this.getHeight() / 2));
        // The balls have run out, even when the last one ended in a chase or a wicket.
        if (this.phase == 0 && this.ballInPlay == 0 && this.ballsLeft <= 0) {
            this.setPhase((byte)10);
        }
    }

    /**
     * Plays a ball while the innings goes on and no ball is in play: keys 1–8 play shots,
     * batsman states 3–10, and 0 leaves the ball.
     */
    protected void keyPressed(int keyCode) {
        // KEY_NUM0 to KEY_NUM8 are the contiguous codes 48 to 56, so 9, star, pound and negative
        // game keys are ignored.
        if (this.phase != 0 || this.ballInPlay != 0 || keyCode < Canvas.KEY_NUM0 || keyCode > Canvas.KEY_NUM8) {
            return;
        }
        // The ball counts before its outcome is chosen, so the last ball leaves ballsLeft at 0 and
        // paint ends the innings when ballInPlay returns to 0.
        --this.ballsLeft;
        this.ballInPlay = 1;
        this.batsman.frame = 0;
        this.batsman.timer = 0;
        if (keyCode == Canvas.KEY_NUM0) {
            // Through to the keeper, who gathers it, or bowled.
            if (GameCanvas.random(0, 2) == 0) {
                this.batsman.state = 0;
                this.fielders[2].subState = 4;
            } else {
                this.batsman.state = 16;
            }
            return;
        }
        // KEY_NUM1 gives state 3 and KEY_NUM8 gives state 10; for example, KEY_NUM4 is 52 - 49 + 3
        // = 6.
        this.batsman.state = (byte) (keyCode - Canvas.KEY_NUM1 + 3);
        // Hit into the field, where both outfielders chase it, or edged to the keeper.
        if (GameCanvas.random(0, 3) < 2) {
            this.fielders[0].subState = 1;
            this.fielders[1].subState = 1;
        } else {
            this.fielders[2].subState = 1;
        }
    }

    /**
     * 17: a wicket falls at the stumps, and batsman state 15 brings the next ball or ends the
     * innings. 1 (all out) and 10 (no balls left) end the innings with the batsman's closing pose.
     */
    public void setPhase(byte phase) {
        // Resetting timer and frame makes whichever state follows start from its first frame.
        this.batsman.timer = 0;
        this.batsman.frame = 0;
        if (phase == 17) {
            --this.wicketsLeft;
            this.hintX = this.batsman.posX;
            this.hintY = this.batsman.posY;
            this.batsman.state = 15;
            return;
        }
        this.phase = phase;
        // With wicketsLeft 2 and phase 10 this picks 18; with no wicket lost it picks 19.
        this.batsman.state = (byte) ((phase == 1) ? 20 : ((this.wicketsLeft < 3) ? 18 : 19));
    }

    public void playFielderAction(int id) {
        if (this.fielderAction != null) {
            this.fielderAction.finish();
        }
        this.fielderAction = new FielderAction(id);
    }
}
