/*
 * Animates and draws one fielder, advancing its animation one tick on every render() call. render
 * calls animate, which steps a state/subState machine and may draw backdrop or catch overlays
 * first; render then draws the fielder frame from GameCanvas's shared tables, indexed by
 * frameBase[baseOffset] + animStep. States 0 and 1 are mirror images of an idle-and-walk routine,
 * and state 2 is a rise, catch and throw sequence. Sequences end by writing back into GameCanvas:
 * clearing ballInPlay, calling setPhase, finishing fielderAction, or restarting the batsman in
 * state 17 through its public fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Fielder {

    private GameCanvas game;
    /**
     * Static and shared by all fielders; this class never assigns it, so it must be filled before
     * the first render. imageIndex selects entry 0 or 1.
     */
    public static Image[] sprites;
    /**
     * Recomputed on each render; indexes GameCanvas.regions four values per frame and the offset
     * tables two per frame.
     */
    public byte frame;
    public byte state;
    /**
     * animate moves subState to 0, 2 and 3 itself but never to 1 or 4, so those sequences begin
     * only when another class sets them.
     */
    public byte subState;
    public byte imageIndex;
    public byte transform;
    public int posX;
    public int posY;
    /**
     * Two uses: in states 0 and 1 it is a 0/1 still-or-shuffle flag; in state 2 it accumulates 4
     * per tick as rise distance, and it is reset to 0 when a catch ends.
     */
    public short offset;
    public byte variant;
    public byte timer;
    public byte counter;
    public byte animStep;
    /**
     * Index into GameCanvas.frameBase; set to 1 in state 2 and otherwise left at its default 0.
     */
    public byte baseOffset;

    public Fielder(GameCanvas game, int x, int y, int width, int height, byte variant, byte state) {
        this.game = game;
        this.posX = x;
        this.posY = y;
        this.variant = variant;
        this.state = state;
    }

    /**
     * Steps one tick of the current state. Overlays drawn here land beneath the fielder frame,
     * because render draws that frame afterwards.
     */
    private void animate(Graphics g) {
        switch (this.state) {
            case 0:
                this.imageIndex = 0;
                switch (this.subState) {
                    // Idle: once timer passes 7, a random draw may pick a new still or shuffle
                    // mode and restart the timer; shuffling cycles animStep 0–3.
                    case 0: {
                        this.timer++;
                        // Randomly toggle between standing still and shuffling
                        if (this.timer > 7 && GameCanvas.random(0, 10) < 5) {
                            this.offset = (short) (GameCanvas.random(0, 10) < 5 ? 0 : 1);
                            this.timer = 0;
                        }
                        if (this.offset == 0) {
                            this.animStep = 0;
                        } else {
                            this.animStep = ((this.animStep >= 3) ? 0 : ++this.animStep);
                        }
                        break;
                    }
                    // Walk burst: one pixel right per tick for 6 ticks, then back to idle with
                    // ballInPlay cleared. counter survives between bursts, so the fourth burst (24
                    // pixels in all) jumps posX by 10 into subState 2 instead.
                    case 1: {
                        this.animStep = ((this.animStep >= 3) ? 0 : ++this.animStep);
                        ++this.posX;
                        ++this.timer;
                        if (this.timer >= 6) {
                            ++this.counter;
                            if (this.counter >= 4) {
                                this.subState = 2;
                                this.posX += 10;
                                this.counter = 0;
                            } else {
                                this.subState = 0;
                                this.timer = 0;
                                game.ballInPlay = 0;
                            }
                        }
                        break;
                    }
                    // After the first step, animStep loops 4–7 for 21 ticks (counter 1–21), then
                    // everything resets and the fielder returns to idle at posX −124.
                    case 2: {
                        this.animStep = ((this.animStep >= 7) ? 4 : ++this.animStep);
                        ++this.counter;
                        if (this.counter > 20) {
                            this.subState = 0;
                            this.animStep = 0;
                            this.timer = 0;
                            this.counter = 0;
                            this.posX = -124;
                        }
                        break;
                    }
                }
                // The whole fielderSheet is drawn as a backdrop at (posX − 35, posY + 29) on every
                // tick of this state.
                g.drawRegion(GameCanvas.fielderSheet, 0, 0, GameCanvas.fielderSheet.getWidth(), GameCanvas.fielderSheet.getHeight(), Sprite.TRANS_NONE, this.posX - 50 + 15, this.posY + 42 - 13, 0);
                break;
            case 1:
                this.imageIndex = 0;
                // Mirrors state 0 with Sprite.TRANS_MIRROR, walking left. Unlike
                // state 0, it moves the batsman to state 17 when the subState 2 hold ends.
                this.transform = Sprite.TRANS_MIRROR;
                switch (this.subState) {
                    case 0: {
                        this.timer++;
                        // Randomly toggle between standing still and shuffling
                        if (this.timer > 7 && GameCanvas.random(0, 10) < 5) {
                            this.offset = (short) (GameCanvas.random(0, 10) < 5 ? 0 : 1);
                            this.timer = 0;
                        }
                        if (this.offset == 0) {
                            this.animStep = 0;
                        } else {
                            this.animStep = ((this.animStep >= 3) ? 0 : ++this.animStep);
                        }
                        break;
                    }
                    case 1: {
                        this.animStep = ((this.animStep >= 3) ? 0 : ++this.animStep);
                        // Walks left one pixel per tick; the fourth burst jumps 7 pixels left
                        // instead of 10 right.
                        --this.posX;
                        ++this.timer;
                        if (this.timer >= 6) {
                            ++this.counter;
                            if (this.counter >= 4) {
                                this.subState = 2;
                                this.posX -= 7;
                                this.counter = 0;
                            } else {
                                this.subState = 0;
                                this.timer = 0;
                                game.ballInPlay = 0;
                            }
                        }
                        break;
                    }
                    case 2: {
                        this.animStep = ((this.animStep >= 7) ? 4 : ++this.animStep);
                        ++this.counter;
                        if (this.counter > 20) {
                            // Restarts the batsman's state 17 sequence from tick 0 with frame 5,
                            // the frame that sequence settles on at tick 11.
                            game.batsman.state = 17;
                            game.batsman.frame = 5;
                            game.batsman.timer = 0;
                            this.subState = 0;
                            this.animStep = 0;
                            this.timer = 0;
                            this.counter = 0;
                            // Resets to posX 46, where the state 0 version uses −124.
                            this.posX = 46;
                        }
                        break;
                    }
                }
                // The mirrored backdrop is placed at posX + 78 rather than posX − 35.
                g.drawRegion(GameCanvas.fielderSheet, 0, 0, GameCanvas.fielderSheet.getWidth(), GameCanvas.fielderSheet.getHeight(), Sprite.TRANS_MIRROR, this.posX + 112 - 34, this.posY + 42 - 13, 0);
                break;
            // Catch sequence using sprite sheet 1 and frameBase[1]; subState 0 is a still pose
            // awaiting a start.
            case 2:
                this.imageIndex = 1;
                this.baseOffset = 1;
                switch (this.subState) {
                    case 0:
                        this.animStep = 0;
                        break;
                    // Rise: posX is pinned to 7 while posY falls 4 and offset grows 4 per tick.
                    // animStep runs 1, 0, 2 over each 3 ticks because timer resets at 3. From
                    // offset 0, tick 21 reaches 84 > 80 and moves to subState 2, 84 pixels up.
                    case 1:
                        ++this.timer;
                        this.posX = 7;
                        this.posY -= 4;
                        this.offset += 4;
                        if (this.timer % 2 == 0 && this.timer < 3) {
                            this.animStep = 0;
                        } else if (this.timer == 1) {
                            this.animStep = 1;
                        } else {
                            this.animStep = 2;
                            this.timer = 0;
                        }
                        if (this.offset > 80) {
                            this.subState = 2;
                            this.timer = 0;
                        }
                        break;
                    // An 8-tick loop: ticks 1–3 step animStep within 3–7, tick 4 holds, 5 and 6
                    // set steps 5 and 4 and play action 4, and 7 and 8 draw the two 76×55 halves
                    // of catchSheet. The right half is skipped when counter is 3, so after four
                    // loops (32 ticks) the catch ends.
                    case 2:
                        this.posX = -2;
                        ++this.timer;
                        if (this.timer < 4) {
                            if (this.animStep < 2 || this.animStep > 6) {
                                this.animStep = 2;
                            }
                            ++this.animStep;
                        } else if (this.timer == 5) {
                            this.animStep = 5;
                        } else if (this.timer == 6) {
                            this.animStep = 4;
                            game.playFielderAction(4);
                        } else if (this.timer == 7) {
                            this.animStep = 7;
                            g.drawRegion(GameCanvas.catchSheet, 0, 0, 76, 55, Sprite.TRANS_NONE, this.posX - 24, this.posY + 15, 0);
                        } else if (this.timer == 8) {
                            this.animStep = 8;
                            if (this.counter < 3) {
                                g.drawRegion(GameCanvas.catchSheet, 76, 0, 76, 55, Sprite.TRANS_NONE, this.posX - 24, this.posY + 15, 0);
                            }
                            this.timer = 0;
                            ++this.counter;
                        }
                        if (this.counter > 3) {
                            game.batsman.state = 17;
                            game.batsman.frame = 5;
                            game.batsman.timer = 0;
                            this.subState = 0;
                            this.animStep = 0;
                            this.timer = 0;
                            this.counter = 0;
                            this.offset = 0;
                            this.posX = -7;
                            this.posY = 18;
                            // fielderAction may be null, so finish() is guarded here and in
                            // subState 3.
                            if (game.fielderAction != null) {
                                game.fielderAction.finish();
                            }
                        }
                        break;
                    // Throw: animStep 5 on ticks 1–2, 9 on 3–4, 10 on 5–6 (action 4 plays at tick
                    // 5), then 8 until tick 30, when the throw ends and the fielder resets to (−7,
                    // 18).
                    case 3:
                        ++this.timer;
                        if (this.timer < 3) {
                            this.animStep = 5;
                        } else if (this.timer < 5) {
                            this.animStep = 9;
                        } else if (this.timer < 7) {
                            if (this.timer == 5) {
                                game.playFielderAction(4);
                            }
                            this.animStep = 10;
                        } else {
                            this.animStep = 8;
                        }
                        if (this.timer >= 30) {
                            if (game.fielderAction != null) {
                                game.fielderAction.finish();
                            }
                            // With no balls left the game moves to phase 10; otherwise only
                            // ballInPlay is reset to 0.
                            if (game.ballsLeft <= 0) {
                                game.setPhase((byte)10);
                            } else {
                                game.ballInPlay = 0;
                            }
                            this.subState = 0;
                            this.animStep = 0;
                            this.timer = 0;
                            this.counter = 0;
                            this.offset = 0;
                            this.posX = -7;
                            this.posY = 18;
                        }
                        break;
                    // Short hop: posX and posY each fall 3 per tick and offset grows 4. From
                    // offset 0, tick 4 reaches 16 ≥ 15 and moves to subState 3 after a net move of
                    // (−12, −12).
                    case 4:
                        ++this.timer;
                        this.posX -= 3;
                        this.posY -= 3;
                        this.offset += 4;
                        if (this.timer % 2 == 0 && this.timer < 3) {
                            this.animStep = 0;
                        } else if (this.timer == 1) {
                            this.animStep = 1;
                        } else {
                            this.animStep = 2;
                            this.timer = 0;
                        }
                        if (this.offset >= 15) {
                            this.subState = 3;
                            this.timer = 0;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Each call is one animation tick followed by the draw. Variant 1 takes offsets from
     * flippedOffsets instead of offsets; e.g. baseOffset 1 and animStep 2 give frame frameBase[1]
     * + 2, read at regions[frame*4] and the offset pair at frame*2.
     */
    public final void render(Graphics g) {
        this.animate(g);
        this.frame = (byte)(GameCanvas.frameBase[this.baseOffset] + this.animStep);
        g.drawRegion(sprites[this.imageIndex], GameCanvas.regions[this.frame * 4], GameCanvas.regions[this.frame * 4 + 1], GameCanvas.regions[this.frame * 4 + 2],
                GameCanvas.regions[this.frame * 4 + 3], this.transform,
                this.posX
                + ((this.variant == 1) ? GameCanvas.flippedOffsets[this.frame * 2] : GameCanvas.offsets[this.frame * 2]),
                this.posY
                + ((this.variant == 1) ? GameCanvas.flippedOffsets[this.frame * 2 + 1] : GameCanvas.offsets[this.frame * 2 + 1]),
                0);
    }
}
