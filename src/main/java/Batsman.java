/*
 * Runs the batsman's per-tick animation state machine and draws the result. update() reads state
 * and sets imageIndex, animIndex and frame, stepping timer, and ends by computing frameIndex =
 * animStarts[animIndex] + frame. render() uses frameIndex to pick a source rectangle from
 * frameRects (four values per frame) and a draw offset from offsets (two per frame), so update
 * must run before render for the drawn frame to match the state. The fields are public and shared
 * with GameCanvas and Fielder: Fielder starts state 17 by writing state, frame and timer directly,
 * and update reads wicketsLeft, writes ballInPlay and calls setPhase.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Batsman {

    public GameCanvas game;
    public int posX;
    public int posY;
    /**
     * Frame number within the current animation; added to animStarts[animIndex] to get frameIndex.
     */
    public byte frame;
    public byte frameIndex;
    public byte animIndex;
    /**
     * Selects a case in update(); for a value with no case, animIndex and frame keep their old
     * values and frameIndex is recomputed from them.
     */
    public byte state;
    /**
     * Tick counter for the current state, reset by each state's own cycle or by whoever sets the
     * state.
     */
    public byte timer;
    public byte style;
    public byte variant;
    /**
     * imageIndex picks the sheet: update only ever sets it to 0 (BM0) or 1 (BM1).
     */
    private Image[] images;
    public byte imageIndex;
    private short[] frameRects;
    public byte[] offsets;
    public byte[] animStarts;
    /**
     * Passed unchanged as the drawRegion transform; this class never assigns it, so it stays 0
     * (Sprite.TRANS_NONE) unless set from outside.
     */
    public byte transform;

    public Batsman(final GameCanvas game, final byte type, byte variant, byte style) {
        // Source rectangles, four shorts per frameIndex: x, y, width and height within
        // images[imageIndex], read at frameIndex*4.
        this.frameRects = new short[] { 0, 66, 34, 57, 34, 66, 34, 58, 45, 5, 22, 59, 67, 7, 25, 57, 92, 5, 35, 58, 127, 3, 25, 60, 0, 71, 21, 60, 20, 72, 24, 60, 45, 64, 22, 67, 67, 73, 25, 57, 91, 71, 25, 59, 117, 71, 24, 60, 1, 132, 25, 59, 26, 138, 34, 52, 60, 139, 34, 50, 67, 73, 25, 57, 91, 71, 25, 59, 95, 133, 18, 57, 0, 0, 35, 52, 35, 0, 24, 57, 59, 0, 25, 68, 84, 0, 30, 61, 114, 0, 27, 58, 141, 0, 25, 60, 159, 50, 37, 61, 84, 0, 30, 61, 67, 73, 25, 57, 91, 71, 25, 59, 112, 134, 38, 57, 127, 3, 25, 60, 136, 66, 22, 58, 141, 0, 25, 60, 136, 66, 22, 58, 0, 127, 22, 55, 23, 126, 24, 56, 47, 127, 22, 55, 69, 126, 25, 54, 94, 127, 23, 53, 117, 127, 23, 54, 0, 188, 25, 53, 25, 202, 26, 40, 51, 226, 25, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 143, 180, 22, 62, 152, 118, 22, 62, 77, 180, 22, 62, 99, 180, 22, 62, 121, 181, 22, 62, 0, 242, 21, 80, 21, 242, 21, 80, 42, 242, 21, 80, 63, 242, 21, 80, 84, 242, 21, 80, 105, 242, 21, 80, 77, 180, 22, 62, 126, 246, 22, 76, 148, 253, 22, 69, 170, 239, 21, 83, 174, 148, 21, 89 };
        // Draw offsets, two bytes per frameIndex (dx, dy) added to posX/posY; render also reads
        // entries 64 and 65, the pair for frameIndex 32, to place the state 16 effect.
        this.offsets = new byte[] { 0, 0, 0, 0, 10, 0, 5, 0, 3, -1, 13, -3, 11, -3, 6, 0, -7, -7, -2, 4, 0, 2, 0, 2, 9, -1, -10, 8, 8, 10, -2, 4, 0, 2, 1, 4, -3, 8, 3, 3, 6, -8, 7, 1, 7, -1, 12, -3, 11, -3, 10, -3, -2, 4, 0, 2, -14, 4, 13, -3, 12, 0, 12, -3, 12, 0, 12, 3, 12, 2, 12, 3, 12, 2, 12, 3, 12, 4, 12, 5, 12, 18, 13, 43, 0, 0, 0, 0, 0, 0, 9, -4, 9, -4, 9, -4, 9, -4, 9, -4, 9, -22, 9, -22, 9, -22, 9, -22, 9, -22, 9, -22, 9, -22, 9, -18, 9, -11, 9, -25, 9, -32 };
        // First frameIndex of each animation, indexed by animIndex; e.g. animIndex 7 with frame 2
        // gives 22 + 2 = 24.
        this.animStarts = new byte[] { 0, 2, 6, 9, 12, 15, 18, 22, 26, 30, 31, 47, 50, 56 };
        // Starts in state 1, the idle loop that every one-shot state returns to.
        this.state = 1;
        this.game = game;
        this.variant = variant;
        this.style = style;
        // If loading throws IOException, the trace is printed and construction still completes.
        try {
            this.images = new Image[5];
            this.images[0] = Image.createImage("/BM0.png");
            this.images[1] = Image.createImage("/BM1.png");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Advances one tick. Looping states (0, 1, 16–19) drive frame from timer, while one-shot
     * states (3–10) step frame and then return to state 1. Any exception is caught and printed, so
     * a bad index does not stop the caller.
     */
    public final void update() {
        try {
            switch (this.state) {
                // 18-tick loop: frame 2 on ticks 1–9, 0 on 10–11, 1 on 12–13, 0 on 14–15, 2 on
                // 16–17; tick 18 resets timer and frame to 0.
                case 0:
                    this.imageIndex = 1;
                    this.animIndex = 11;
                    ++this.timer;
                    if (this.timer < 10) {
                        this.frame = 2;
                    }
                    else if (this.timer < 12) {
                        this.frame = 0;
                    }
                    else if (this.timer < 14) {
                        this.frame = 1;
                    }
                    else if (this.timer < 16) {
                        this.frame = 0;
                    }
                    else if (this.timer < 18) {
                        this.frame = 2;
                    }
                    if (this.timer >= 18) {
                        this.timer = 0;
                        this.frame = 0;
                    }
                    break;
                // 9-tick idle loop: frame 0 on ticks 1–3, frame 1 on ticks 4–9; at tick 9 timer
                // returns to 0.
                case 1:
                    this.imageIndex = 1;
                    this.animIndex = 0;
                    ++this.timer;
                    if (this.timer < 4) {
                        this.frame = 0;
                        break;
                    }
                    this.frame = 1;
                    if (this.timer > 8) {
                        this.timer = 0;
                    }
                    break;
                // One-shot shot: frame climbs one per tick up to 3, then timer counts five ticks
                // before going back to state 1. frame is not reset here, so the caller must set
                // the starting frame and timer; from frame 0 this lasts 3 + 5 = 8 ticks.
                case 3:
                    this.imageIndex = 0;
                    this.animIndex = 1;
                    if (this.frame < 3) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                // Cases 4–7 follow the same pattern with a last frame of 2 and differ only in
                // animIndex; cases 8–10 use a last frame of 3.
                case 4:
                    this.imageIndex = 0;
                    this.animIndex = 2;
                    if (this.frame < 2) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                case 5:
                    this.imageIndex = 0;
                    this.animIndex = 3;
                    if (this.frame < 2) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                case 6:
                    this.imageIndex = 0;
                    this.animIndex = 4;
                    if (this.frame < 2) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                case 7:
                    this.imageIndex = 0;
                    this.animIndex = 5;
                    if (this.frame < 2) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                case 8:
                    this.imageIndex = 1;
                    this.animIndex = 6;
                    if (this.frame < 3) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                case 9:
                    this.imageIndex = 1;
                    this.animIndex = 7;
                    if (this.frame < 3) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                case 10:
                    this.imageIndex = 0;
                    this.animIndex = 8;
                    if (this.frame < 3) {
                        ++this.frame;
                        break;
                    }
                    ++this.timer;
                    if (this.timer > 4) {
                        this.timer = 0;
                        this.state = 1;
                    }
                    break;
                // Holds frame 0 for 11 ticks. If no wickets are left, the game moves to phase 1
                // and state stays 15; otherwise the batsman idles again and ballInPlay is cleared.
                case 15:
                    this.imageIndex = 1;
                    this.animIndex = 9;
                    this.frame = 0;
                    ++this.timer;
                    if (this.timer > 10) {
                        this.timer = 0;
                        if (this.game.wicketsLeft <= 0) {
                            this.game.players[0].animState = 8;
                            this.game.setPhase((byte)1);
                            break;
                        }
                        this.state = 1;
                        this.game.ballInPlay = 0;
                    }
                    break;
                // Ticks 1–13 toggle frame between 0 and 1 on odd ticks (render draws the effect
                // then). After that frame rises on even ticks to 10, is forced to 11 from tick 45,
                // and phase 17 is requested from tick 50. Starting from frame 0, the seven toggles
                // leave frame 1, which reaches 10 at tick 30.
                case 16:
                    this.imageIndex = 1;
                    this.animIndex = 10;
                    if (++this.timer < 14) {
                        if (this.timer % 2 == 0) {
                            break;
                        }
                        this.frame = (byte) ((this.frame != 0) ? 0 : 1);
                        break;
                    } else {
                        if (this.timer % 2 == 0 && this.frame < 10) {
                            ++this.frame;
                        }
                        if (this.timer >= 45) {
                            this.frame = 11;
                        }
                        if (this.frame >= 10 && this.timer >= 50) {
                            this.game.setPhase((byte)17);
                        }
                        break;
                    }
                // Acts only on odd ticks. Ticks 1–9 alternate frames 14 and 15, and tick 11 sets
                // frame 5, the value Fielder also sets on entry. Ticks 13–21 raise it to 10, tick
                // 31 forces 11, and from tick 41 phase 17 is requested.
                case 17:
                    this.imageIndex = 1;
                    this.animIndex = 10;
                    if (++this.timer % 2 == 0) {
                        break;
                    }
                    if (this.timer <= 11) {
                        this.frame = (byte) ((this.frame != 14) ? 14 : 15);
                        this.frame = ((this.timer > 9) ? 5 : this.frame);
                    }
                    else if (this.frame < 10) {
                        ++this.frame;
                    }
                    if (this.timer > 30) {
                        this.frame = 11;
                    }
                    if (this.frame >= 10 && this.timer >= 40) {
                        this.game.setPhase((byte)17);
                    }
                    break;
                // Every fifth tick frame advances through 0–5 and wraps to 0, restarting timer
                // each time, so one cycle is 30 ticks.
                case 18:
                    this.imageIndex = 1;
                    this.animIndex = 12;
                    ++this.timer;
                    if (this.timer < 5) {
                        break;
                    }
                    this.timer = 0;
                    this.frame = ((this.frame < 5) ? (++this.frame) : 0);
                    break;
                case 19:
                    this.imageIndex = 1;
                    this.animIndex = 13;
                    this.frame = 4;
                    ++this.timer;
                    // Bob up for the first half of the cycle, then back down
                    if (this.timer < 11) {
                        // posY moves on every tick of the 20-tick cycle: up on ticks 1–10, down on
                        // ticks 11–20.
                        --this.posY;
                        break;
                    }
                    ++this.posY;
                    // Resetting at 20 keeps up and down moves equal (10 each), so posY returns to
                    // where the cycle began.
                    if (this.timer >= 20) {
                        this.timer = 0;
                    }
                    break;
                // Static pose: frame 12 of animation 10, with timer left untouched.
                case 20:
                    this.imageIndex = 1;
                    this.animIndex = 10;
                    this.frame = 12;
                    break;
            }
            // E.g. animIndex 10 (start 31) with frame 12 gives frameIndex 43, whose rectangle
            // render reads at frameRects[172..175].
            this.frameIndex = (byte)(this.animStarts[this.animIndex] + this.frame);
        }
        catch (Exception e) {
            System.out.println("err in batsman update>>" + e);
        }
    }

    /**
     * Draws up to three layers in order: the state 16 effect behind the body, the body frame, and
     * the state 15 marker on top.
     */
    public final void render(final Graphics g) {
        if (this.state == 16 && this.timer < 14) {
            // The effect sheet is split into four equal columns (width >> 2); timer % 4 picks one,
            // so ticks 1–13 cycle columns 1, 2, 3, 0.
            g.drawRegion(GameCanvas.batsmanEffectSheet, this.timer % 4 * (GameCanvas.batsmanEffectSheet.getWidth() >> 2), 0, GameCanvas.batsmanEffectSheet.getWidth() >> 2, GameCanvas.batsmanEffectSheet.getHeight(), Sprite.TRANS_NONE, this.posX + this.offsets[64] - 10, this.posY + this.offsets[65] - 75 - 12, 0);
        }
        // Body position is posX + dx − 4 and posY + dy − 54, with anchor 0, which drawRegion
        // treats as top-left.
        g.drawRegion(this.images[this.imageIndex], this.frameRects[this.frameIndex * 4], this.frameRects[this.frameIndex * 4 + 1], this.frameRects[this.frameIndex * 4 + 2], this.frameRects[this.frameIndex * 4 + 3], this.transform, this.posX + this.offsets[this.frameIndex * 2] - 4, this.posY + this.offsets[this.frameIndex * 2 + 1] - 54, 0);
        // While timer is 0 or 1 in state 15, a fixed 30×22 region of BM1 is drawn at the game's
        // hint point, shifted by (−12, −7).
        if (this.state == 15 && this.timer < 2) {
            g.drawRegion(this.images[1], 166, 0, 30, 22, Sprite.TRANS_NONE, this.game.hintX - 12, this.game.hintY - 7, 0);
        }
    }
}
