/*
 * Tests the game in a headless MicroEmulator that launches GameMIDlet once before all tests. Most
 * tests build their own GameCanvas, set its fields directly and drive it by calling paint on a
 * shared 320x240 offscreen image instead of using the run thread. They then check batsman states,
 * wickets, balls and phase. Tests that depend on random outcomes retry or repeat until the wanted
 * branch appears.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameTest {

    private static Image screen;

    @BeforeClass
    public static void start() {
        Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
        GameTest.screen = Image.createImage(320, 240);
    }

    /** One tick is one paint, as GameCanvas.run gives it. */
    private static void tickUntilState(GameCanvas game, int state) {
        // 300 ticks, about 24 seconds at the run loop's 80 ms pace, bound the wait; the assert
        // then reports a state that was never reached.
        for (int i = 0; i < 300 && game.batsman.state != state; ++i) {
            game.paint(GameTest.screen.getGraphics());
        }
        assertEquals(state, game.batsman.state);
    }

    private static void tickUntilNextBall(GameCanvas game) {
        for (int i = 0; i < 300 && game.ballInPlay != 0; ++i) {
            game.paint(GameTest.screen.getGraphics());
        }
        assertEquals(0, game.ballInPlay);
    }

    @Test
    public void theStartShowsTheGameCanvas() throws InterruptedException {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Polls up to 50 times at 100 ms, five seconds in all, since the emulator may not have
        // shown the canvas yet.
        for (int i = 0; i < 50 && !(display.getCurrent() instanceof GameCanvas); ++i) {
            Thread.sleep(100);
        }
        assertTrue(display.getCurrent() instanceof GameCanvas);
    }

    @Test
    public void aDismissalTakesAWicketAndBringsTheNextBall() {
        GameCanvas game = new GameCanvas();
        // Setting state 16 directly skips keyPressed, so ballsLeft stays 6 and this ball is not
        // the last.
        game.ballInPlay = 1;
        game.batsman.state = 16;
        tickUntilState(game, 15);
        assertEquals(2, game.wicketsLeft);
        tickUntilState(game, 1);
        assertEquals(0, game.ballInPlay);
        assertEquals(0, game.phase);
    }

    @Test
    public void theLastWicketEndsTheInnings() {
        GameCanvas game = new GameCanvas();
        // With one wicket left, this dismissal leaves 0, and the test expects phase 1 with pose
        // 20, the state that setPhase(1) picks.
        game.wicketsLeft = 1;
        game.batsman.state = 16;
        tickUntilState(game, 20);
        assertEquals(1, game.phase);
        assertEquals(0, game.wicketsLeft);
        assertEquals(8, game.players[0].animState);
    }

    @Test
    public void theKeepersCatchTakesAWicket() {
        GameCanvas game = new GameCanvas();
        game.ballInPlay = 1;
        // subState 1 on the keeper is the edge that keyPressed chooses one time in three.
        game.fielders[2].subState = 1;
        tickUntilState(game, 15);
        assertEquals(2, game.wicketsLeft);
        assertEquals(0, game.fielders[2].subState);
    }

    @Test
    public void theKeepersGatherOnTheLastBallEndsTheInnings() {
        GameCanvas game = new GameCanvas();
        // With ballsLeft 0, paint calls setPhase(10) once ballInPlay drops to 0, and three wickets
        // left give pose 19.
        game.ballsLeft = 0;
        game.ballInPlay = 1;
        game.fielders[2].subState = 4;
        tickUntilState(game, 19);
        assertEquals(10, game.phase);
        assertEquals(3, game.wicketsLeft);
    }

    @Test
    public void aShotKeyPlaysTheShotUsesABallAndReturnsToTheStance() {
        GameCanvas game = new GameCanvas();
        game.keyPressed(Canvas.KEY_NUM4);
        // KEY_NUM4 maps to 4 - 1 + 3 = 6.
        assertEquals(6, game.batsman.state);
        assertEquals(5, game.ballsLeft);
        assertEquals(1, game.ballInPlay);
        tickUntilState(game, 1);
    }

    @Test
    public void keysThatAreNoShotAndKeysWhileABallIsInPlayChangeNothing() {
        GameCanvas game = new GameCanvas();
        game.keyPressed(Canvas.KEY_POUND);
        // Neither key is in the KEY_NUM0 to KEY_NUM8 range, so nothing changes.
        game.keyPressed(Canvas.KEY_NUM9);
        assertEquals(6, game.ballsLeft);
        assertEquals(1, game.batsman.state);
        game.keyPressed(Canvas.KEY_NUM1);
        // Ignored because the KEY_NUM1 ball is still in play.
        game.keyPressed(Canvas.KEY_NUM8);
        assertEquals(5, game.ballsLeft);
        assertEquals(3, game.batsman.state);
    }

    @Test
    public void theChaseBringsTheNextBall() {
        GameCanvas game;
        // Retries until the two-in-three branch sends the outfielders chasing.
        do {
            game = new GameCanvas();
            game.keyPressed(Canvas.KEY_NUM2);
        } while (game.fielders[0].subState != 1);
        assertEquals(1, game.fielders[1].subState);
        tickUntilNextBall(game);
        assertEquals(3, game.wicketsLeft);
    }

    @Test
    public void theLeaveBringsTheKeepersGatherOrBowled() {
        boolean gathered = false;
        boolean bowled = false;
        // Each leave is gathered or bowled with even odds, so 40 tries miss one outcome with
        // probability 2 / 2^40.
        for (int i = 0; i < 40; ++i) {
            GameCanvas game = new GameCanvas();
            game.keyPressed(Canvas.KEY_NUM0);
            if (game.batsman.state == 0 && game.fielders[2].subState == 4) {
                gathered = true;
                tickUntilNextBall(game);
            } else if (game.batsman.state == 16 && game.fielders[2].subState == 0) {
                bowled = true;
            } else {
                fail("state " + game.batsman.state + ", keeper " + game.fielders[2].subState);
            }
        }
        assertTrue(gathered && bowled);
    }

    @Test
    public void theBallsRunningOutAfterAWicketEndTheInningsWithThePose() {
        GameCanvas game = new GameCanvas();
        game.ballsLeft = 0;
        game.wicketsLeft = 2;
        // The first paint finds no balls left and sets phase 10, and with a wicket down it picks
        // pose 18.
        tickUntilState(game, 18);
        assertEquals(10, game.phase);
        // Phase 10 makes keyPressed return, so the pose stays.
        game.keyPressed(Canvas.KEY_NUM1);
        assertEquals(18, game.batsman.state);
    }

    @Test
    public void theClosingPoseEndsACycleWhereItBegan() {
        GameCanvas game = new GameCanvas();
        // State 19 is set directly; ballsLeft 6 keeps paint from ending the innings during the 20
        // ticks.
        game.batsman.state = 19;
        for (int i = 0; i < 20; ++i) {
            game.paint(GameTest.screen.getGraphics());
        }
        assertEquals(0, game.batsman.posY);
    }
}
