import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        for (int i = 0; i < 300 && game.batsman.state != state; ++i) {
            game.paint(GameTest.screen.getGraphics());
        }
        assertEquals(state, game.batsman.state);
    }

    @Test
    public void theStartShowsTheGameCanvas() throws InterruptedException {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        for (int i = 0; i < 50 && !(display.getCurrent() instanceof GameCanvas); ++i) {
            Thread.sleep(100);
        }
        assertTrue(display.getCurrent() instanceof GameCanvas);
    }

    @Test
    public void aDismissalTakesAWicketAndBringsTheNextBall() {
        GameCanvas game = new GameCanvas();
        game.batsmanAnimIndex = 1;
        game.batsman.state = 16;
        tickUntilState(game, 15);
        assertEquals(2, game.wicketsLeft);
        tickUntilState(game, 1);
        assertEquals(0, game.batsmanAnimIndex);
        assertEquals(0, game.phase);
    }

    @Test
    public void theLastWicketEndsTheInnings() {
        GameCanvas game = new GameCanvas();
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
        game.batsmanAnimIndex = 1;
        game.fielders[2].subState = 1;
        tickUntilState(game, 15);
        assertEquals(2, game.wicketsLeft);
        assertEquals(0, game.fielders[2].subState);
    }

    @Test
    public void theKeepersGatherOnTheLastBallEndsTheInnings() {
        GameCanvas game = new GameCanvas();
        game.ballsLeft = 0;
        game.batsmanAnimIndex = 1;
        game.fielders[2].subState = 4;
        tickUntilState(game, 19);
        assertEquals(10, game.phase);
        assertEquals(3, game.wicketsLeft);
    }
}
