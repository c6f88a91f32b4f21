/*
 * Drives the helicopter rescue game end to end through its real window. Before each test a fresh
 * PE03 frame is built on the event thread, and all windows are disposed afterwards. Tests send key
 * events straight to the panel's key listeners, click menu items, and answer option dialogs found
 * among the open windows. They read private fields of the panel and game by reflection and poll
 * with waitFor until a condition holds or 30 seconds pass. Screen checks sample pixels with Robot,
 * so a real display is needed. The last two tests use Helicopter and gamePlay directly, without a
 * frame.
 */
package prilerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test a job of the game, driven through PE03's menus and the panel's own key listener.
 */
public class GameTest {

    /**
     * Replaced before every test by start; panel is the frame's content pane, which the tests
     * expect to be a GamePaneel.
     */
    private PE03 frame;
    private GamePaneel panel;

    @Before
    public void start() throws Exception {
        // Builds the frame on the event thread and blocks until it exists.
        frame = edt(PE03::new);
        panel = (GamePaneel) frame.getContentPane();
        // The first paint is done before a test begins, so no later paint is the window's own.
        waitFor(() -> get(panel, "status") != null);
    }

    @After
    public void stop() throws Exception {
        // invokeAndWait lets disposal finish before the next test builds its frame;
        // Window.getWindows also returns dialogs that a failing test left open.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void startOpensTheGameWithMapAndHud() throws Exception {
        assertEquals("--- Helicopter Rescue ---", frame.getTitle());
        assertEquals(786, frame.getWidth());
        assertEquals(491, frame.getHeight());
        assertFalse(frame.isResizable());
        // getItem returns null for a separator, which shows up here as "-". So the expected string
        // puts a separator third in the Start menu, and Exit is item 3.
        String menus = "";
        for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = frame.getJMenuBar().getMenu(m);
            menus += menu.getText() + ":";
            for (int i = 0; i < menu.getItemCount(); i++) {
                menus += (menu.getItem(i) == null ? "-" : menu.getItem(i).getText()) + ",";
            }
        }
        assertEquals("Start:New Game,Save scores,-,Exit game,Options:Help,Help:Help,About,", menus);
        Object game = get(panel, "game");
        Object[] icons = {get(panel, "hud"), get(panel, "life"), get(panel, "imgHelp"),
            get(panel, "imgAbout"), get(panel, "savedVictims"), get(game, "background"),
            get(game, "base"), get(get(panel, "heli"), "heli"), get(vic(0), "victim")};
        // COMPLETE means the image finished loading without error, so a wrong path fails here
        // rather than showing as a blank picture.
        for (Object icon : icons) {
            assertEquals(MediaTracker.COMPLETE, ((ImageIcon) icon).getImageLoadStatus());
        }
        waitFor(() -> "Systems: Green".equals(get(panel, "status")));
        assertEquals(0, get(panel, "score"));
        assertEquals(3, get(panel, "lives"));
        assertEquals("Boost press CTRL", get(panel, "boost"));
        assertEquals(0, (int) edt(() -> game().getVictimsSaved()));
        // The list is helicopter x, helicopter y and map x; a new game starts at 245, 230 and map
        // 0.
        assertEquals(Arrays.asList(245, 230, 0), heliAndMap());
    }

    @Test
    public void arrowsFlyAndScrollTheMap() throws Exception {
        // Flying sideways at ground level crashes, as the crash test shows, so each sideways
        // flight first climbs to y 180.
        hold(KeyEvent.VK_UP, () -> heliAndMap().get(1) <= 180);
        int y = heliAndMap().get(1);
        hold(KeyEvent.VK_RIGHT, () -> heliAndMap().get(2) < -20);
        // Once the map has scrolled past -20, the helicopter is expected to sit at screen x 470
        // with its height unchanged, so the map moves rather than the helicopter.
        assertEquals(Arrays.asList(470, y), heliAndMap().subList(0, 2));
        hold(KeyEvent.VK_LEFT, () -> heliAndMap().get(0) < 230);
        // Flying back left must bring the map back to 0 before the helicopter passes x 230.
        assertEquals(0, (int) heliAndMap().get(2));
        hold(KeyEvent.VK_DOWN, () -> heliAndMap().get(1) == 230);
    }

    @Test
    public void ctrlBoostsSidewaysUntilTheMapEnds() throws Exception {
        hold(KeyEvent.VK_UP, () -> heliAndMap().get(1) <= 180);
        press(KeyEvent.VK_CONTROL);
        assertEquals("Boost ON, hit <=火=>", get(panel, "boost"));
        // With boost on, holding right must carry the helicopter to its right limit of 685, with
        // the map stopped at -2255.
        hold(KeyEvent.VK_RIGHT, () -> heliAndMap().get(0) == 685);
        assertEquals(-2255, (int) heliAndMap().get(2));
        // Boost is expected to cut the sideways timer's delay from 20 ms to 1 ms, and releasing
        // CTRL restores it.
        assertEquals(1, timer("timerMoveH").getDelay());
        release(KeyEvent.VK_CONTROL);
        assertEquals("Boost press CTRL", get(panel, "boost"));
        assertEquals(20, timer("timerMoveH").getDelay());
    }

    @Test
    public void landingBesideVictimsSavesThemForTheirWorldX() throws Exception {
        // Victim 0 lies 30 px right of the helicopter on the ground, victim 1 further on.
        place(275, 395, 2500, 2600, 2700);
        // Victim 0 is 30 px from the helicopter at x 245, inside the 14 to 50 px pickup window, so
        // it is saved without any key press.
        waitFor(() -> game().getVictimsSaved() == 1);
        hold(KeyEvent.VK_UP, () -> heliAndMap().get(1) <= 180);
        // From x 360, victim 1 at 395 is 35 px away, which is inside the window, so landing there
        // saves it.
        hold(KeyEvent.VK_RIGHT, () -> heliAndMap().get(0) >= 360);
        hold(KeyEvent.VK_DOWN, () -> heliAndMap().get(1) == 230);
        waitFor(() -> game().getVictimsSaved() == 2);
        assertFalse((Boolean) get(vic(0), "saveMe"));
        assertFalse((Boolean) get(vic(1), "saveMe"));
        // Each saved victim scores its x minus 52; with the map at 0 this gives 223 + 343 = 566,
        // and the panel is expected to show three times that, 1698.
        int base = (275 - 52) + (395 - 52);
        assertEquals(base, (int) edt(() -> game().score()));
        waitFor(() -> (int) get(panel, "score") == base * 3);
    }

    @Test
    public void crashWaitsForF12AndTheLastLifeEndsTheGame() throws Exception {
        String[] after = {"Systems: Fading", "Systems: Critical"};
        // Each pass crashes by flying right along the ground. The last life skips the F12 restart
        // and should end the game.
        for (int lives = 3; lives >= 1; lives--) {
            hold(KeyEvent.VK_RIGHT, () -> (Boolean) get(panel, "crashed"));
            assertTrue((Boolean) get(panel, "pause"));
            assertEquals("img/heliC.png", ((ImageIcon) get(get(panel, "heli"), "heli")).getDescription());
            if (lives == 1) {
                break;
            }
            waitFor(() -> "Press F12 key".equals(get(panel, "status")));
            release(KeyEvent.VK_F12);
            // After a restart, lives drops by one and the status text follows it. With 3 lives the
            // index is 3 - 3 = 0, giving "Systems: Fading"; with 2 it is 1, giving "Systems:
            // Critical".
            assertEquals(lives - 1, get(panel, "lives"));
            String status = after[3 - lives];
            waitFor(() -> status.equals(get(panel, "status")));
            assertFalse((Boolean) get(panel, "pause"));
        }
        waitFor(() -> (Boolean) get(panel, "theEnd"));
        assertEquals("img/GameOverLost.jpg", ((ImageIcon) get(panel, "gameEnded")).getDescription());
    }

    @Test
    public void allSavedAndOnTheBaseWins() throws Exception {
        // The helicopter starts on the base, so saving all five there wins at once.
        place(275, 280, 285, 290, 295);
        waitFor(() -> (Boolean) get(panel, "theEnd"));
        assertEquals(5, (int) edt(() -> game().getVictimsSaved()));
        assertEquals("img/GameOverWon.jpg", ((ImageIcon) get(panel, "gameEnded")).getDescription());
        assertTrue((Boolean) get(panel, "pause"));
    }

    @Test
    public void newGameAsksAndStartsOverOnlyOnYes() throws Exception {
        // Crashing and climbing first leaves the game with 2 lives, away from its start position.
        // That way both the No answer (nothing changes) and the Yes answer (a full reset) can be
        // told apart.
        hold(KeyEvent.VK_RIGHT, () -> (Boolean) get(panel, "crashed"));
        release(KeyEvent.VK_F12);
        hold(KeyEvent.VK_UP, () -> heliAndMap().get(1) < 220);
        Object game = get(panel, "game");
        // invokeLater, not invokeAndWait, because the confirm dialog is modal and blocks the event
        // thread's call until answer clicks a button from the test thread.
        SwingUtilities.invokeLater(() -> item(0, 0).doClick());
        answer(UIManager.getString("OptionPane.noButtonText"), null);
        assertSame(game, get(panel, "game"));
        assertEquals(2, get(panel, "lives"));
        // F2 released is expected to bring up the same confirm dialog as the New Game menu item.
        SwingUtilities.invokeLater(() -> key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F2));
        answer(UIManager.getString("OptionPane.yesButtonText"), null);
        // Yes must replace the game object, not reset the old one; lives, position and score must
        // be back to their starting values.
        waitFor(() -> get(panel, "game") != game);
        assertEquals(3, get(panel, "lives"));
        assertEquals(Arrays.asList(245, 230, 0), heliAndMap());
        waitFor(() -> (int) get(panel, "score") == 0);
    }

    @Test
    public void savedScoresFollowTheEarlierOnes() throws Exception {
        // The scores file sits in the working directory, so any existing copy is moved aside and
        // restored in finally.
        Path file = Paths.get("HRScore.txt");
        Path kept = Paths.get("HRScore.txt.kept");
        boolean had = Files.exists(file);
        if (had) {
            Files.move(file, kept, StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            // Only victim 0 is within reach of the helicopter, so the score settles at (275 - 52)
            // * 3 = 669.
            place(275, 2400, 2500, 2600, 2700);
            int score = (275 - 52) * 3;
            waitFor(() -> (int) get(panel, "score") == score);
            SwingUtilities.invokeLater(() -> item(0, 1).doClick());
            answer(UIManager.getString("OptionPane.okButtonText"), "Ann");
            waitFor(() -> Files.exists(file) && Files.readAllLines(file).size() == 1);
            SwingUtilities.invokeLater(() -> key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F11));
            answer(UIManager.getString("OptionPane.okButtonText"), "Bob");
            // The second save must append after the first, giving "Ann: 669" then "Bob: 669".
            List<String> two = Arrays.asList("Ann: " + score, "Bob: " + score);
            waitFor(() -> two.equals(Files.readAllLines(file)));
        } finally {
            Files.deleteIfExists(file);
            if (had) {
                Files.move(kept, file);
            }
        }
    }

    @Test
    public void exitAnsweredNoKeepsTheGame() throws Exception {
        // item(0, 3) is Exit, because index 2 of the Start menu is the separator.
        SwingUtilities.invokeLater(() -> item(0, 3).doClick());
        answer(UIManager.getString("OptionPane.noButtonText"), null);
        assertTrue(edt(frame::isShowing));
    }

    @Test
    public void helpCheckboxShowsEachVictimsPoints() throws Exception {
        // Each expected number is a victim's x minus 52, with a leading space each: 100 gives 48,
        // 600 gives 548, up to 2900 giving 2848.
        place(100, 600, 1200, 2000, 2900);
        // The first Options item toggles helpOn, so a second click turns it off again.
        SwingUtilities.invokeAndWait(() -> item(1, 0).doClick());
        assertEquals(" 48 548 1148 1948 2848", edt(() -> game().test()));
        assertTrue((Boolean) get(panel, "helpOn"));
        SwingUtilities.invokeAndWait(() -> item(1, 0).doClick());
        assertFalse((Boolean) get(panel, "helpOn"));
    }

    @Test
    public void helpScreenShowsAtOncePausedUntilSpace() throws Exception {
        SwingUtilities.invokeAndWait(() -> item(2, 0).doClick());
        waitUntilShown("img/GHelp.jpg", true);
        // An arrow while paused moves nothing.
        press(KeyEvent.VK_RIGHT);
        // While the help screen pauses the game, an arrow press must not start the sideways timer.
        assertFalse(timer("timerMoveH").isRunning());
        release(KeyEvent.VK_SPACE);
        waitUntilShown("img/GHelp.jpg", false);
        assertFalse((Boolean) get(panel, "pause"));
        // F1 released must bring the help screen back and pause again, just like the menu item.
        release(KeyEvent.VK_F1);
        waitUntilShown("img/GHelp.jpg", true);
        assertTrue((Boolean) get(panel, "pause"));
    }

    @Test
    public void aboutScreenShowsAtOncePausedUntilSpace() throws Exception {
        SwingUtilities.invokeAndWait(() -> item(2, 1).doClick());
        waitUntilShown("img/About.jpg", true);
        assertTrue((Boolean) get(panel, "pause"));
        release(KeyEvent.VK_SPACE);
        waitUntilShown("img/About.jpg", false);
    }

    @Test
    public void helicopterStaysInsideItsBounds() {
        // 700 steps are more than enough to reach each limit, so the asserts check the clamped
        // values.
        Helicopter heli = new Helicopter();
        for (int i = 0; i < 700; i++) {
            heli.goUp();
            heli.goLeft(false);
        }
        // The upper left limit is 20, 20 and the lower right limit is 685, 230; at 685,
        // goLeft(true) leaves x unchanged.
        assertEquals(Arrays.asList(20, 20), Arrays.asList(heli.getX(), heli.getY()));
        for (int i = 0; i < 700; i++) {
            heli.goDown();
            heli.goRight(false);
        }
        assertEquals(Arrays.asList(685, 230), Arrays.asList(heli.getX(), heli.getY()));
        heli.goLeft(true);
        assertEquals(685, heli.getX());
    }

    @Test
    public void pickupNeedsTheGroundAndTheWindowInWorldX() {
        gamePlay game = new gamePlay();
        // 300 mapRight calls shift the victims' scored positions by 300, which is why 414 and 450
        // score as 714 and 750.
        for (int i = 0; i < 300; i++) {
            game.mapRight();
        }
        // Screen x: 13 and 51 px right of the helicopter are outside the window, 14 and 50 in.
        int[] vicX = game.getLocX();
        vicX[0] = 413;
        vicX[1] = 451;
        vicX[2] = 414;
        vicX[3] = 450;
        vicX[4] = 1000;
        // At y 229 the helicopter is not on the ground, so no victim in range is saved.
        game.saveVictim(400, 229);
        assertEquals(0, game.getVictimsSaved());
        game.saveVictim(400, 230);
        // The repeated call saves no one new, so victims already saved are never counted twice.
        game.saveVictim(400, 230);
        assertEquals(2, game.getVictimsSaved());
        assertEquals((714 - 52) + (750 - 52), game.score());
    }

    private void waitUntilShown(String image, boolean shown) throws Exception {
        // Renders the expected image off screen and takes its center pixel at 300, 140. The panel
        // pixel at 390, 160 is compared with it, which holds when the image is drawn at 90, 20 in
        // the panel.
        BufferedImage art = new BufferedImage(600, 280, BufferedImage.TYPE_INT_RGB);
        new ImageIcon(image).paintIcon(null, art.getGraphics(), 0, 0);
        Color want = new Color(art.getRGB(300, 140));
        Point at = edt(panel::getLocationOnScreen);
        Robot robot = new Robot();
        waitFor(() -> {
            Color seen = robot.getPixelColor(at.x + 390, at.y + 160);
            // A total channel difference under 24 counts as the same colour, which allows for
            // small rendering differences.
            boolean same = Math.abs(seen.getRed() - want.getRed()) + Math.abs(seen.getGreen()
                    - want.getGreen()) + Math.abs(seen.getBlue() - want.getBlue()) < 24;
            return same == shown;
        });
    }

    private void place(int... screenX) throws Exception {
        // Writes into the array that getLocX returns, so the game sees the new positions directly.
        // It runs on the event thread so game timers never read a half-written array. At least
        // five values are needed, or arraycopy throws.
        SwingUtilities.invokeAndWait(() -> System.arraycopy(screenX, 0, game().getLocX(), 0, 5));
    }

    /**
     * Button labels come from UIManager, so matching works in whatever language the look and feel
     * uses. A name is typed only into input dialogs, in their first text field.
     */
    private void answer(String button, String name) throws Exception {
        waitFor(() -> pane() != null);
        SwingUtilities.invokeAndWait(() -> {
            JOptionPane pane = pane();
            if (name != null) {
                all(pane, JTextField.class).get(0).setText(name);
            }
            for (AbstractButton b : all(pane, AbstractButton.class)) {
                if (button.equals(b.getText())) {
                    b.doClick();
                }
            }
        });
    }

    private static JOptionPane pane() {
        // Returns the first JOptionPane found in a showing window, or null when no dialog is open
        // yet.
        for (Window w : Window.getWindows()) {
            List<JOptionPane> panes = all(w, JOptionPane.class);
            if (w.isShowing() && !panes.isEmpty()) {
                return panes.get(0);
            }
        }
        return null;
    }

    /**
     * Searches the component tree depth first, collecting nested matches; the container passed in
     * is not itself tested.
     */
    private static <T> List<T> all(java.awt.Container c, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof java.awt.Container) {
                found.addAll(all((java.awt.Container) child, type));
            }
        }
        return found;
    }

    private AbstractButton item(int menu, int item) {
        return frame.getJMenuBar().getMenu(menu).getItem(item);
    }

    private gamePlay game() {
        return (gamePlay) get(panel, "game");
    }

    private Object vic(int i) throws Exception {
        return ((Object[]) get(game(), "vic"))[i];
    }

    private javax.swing.Timer timer(String name) throws Exception {
        return edt(() -> (javax.swing.Timer) get(panel, name));
    }

    private List<Integer> heliAndMap() throws Exception {
        // All three values are read in one event-thread task so they come from the same moment.
        return edt(() -> {
            Helicopter heli = (Helicopter) get(panel, "heli");
            return Arrays.asList(heli.getX(), heli.getY(), game().getX());
        });
    }

    /** Holds an arrow key down until the condition holds, then lets it go. */
    private void hold(int code, Callable<Boolean> until) throws Exception {
        press(code);
        waitFor(until);
        release(code);
    }

    private void press(int code) throws Exception {
        // invokeAndWait ensures the game has handled the key before the test goes on.
        SwingUtilities.invokeAndWait(() -> key(KeyEvent.KEY_PRESSED, code));
    }

    private void release(int code) throws Exception {
        SwingUtilities.invokeAndWait(() -> key(KeyEvent.KEY_RELEASED, code));
    }

    private void key(int id, int code) {
        // Calling each listener directly sidesteps keyboard focus, so the test does not depend on
        // the window being focused. Modifiers are 0: CTRL is sent as its own key code.
        KeyEvent e = new KeyEvent(panel, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
        for (java.awt.event.KeyListener l : panel.getKeyListeners()) {
            if (id == KeyEvent.KEY_PRESSED) {
                l.keyPressed(e);
            } else {
                l.keyReleased(e);
            }
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition runs on the event thread every 5 ms; after 30 seconds the test fails with
        // "timed out". Exceptions thrown by the condition propagate and fail the test.
        long end = System.currentTimeMillis() + 30000;
        while (!edt(condition)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    private static <T> T edt(Callable<T> c) throws Exception {
        // Conditions that call edt again, such as heliAndMap inside waitFor, already run on the
        // event thread; queuing them and waiting on get would deadlock.
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        // Exceptions thrown by the callable reach the caller wrapped in an ExecutionException from
        // task.get.
        FutureTask<T> task = new FutureTask<>(c);
        SwingUtilities.invokeLater(task);
        return task.get();
    }

    private static Object get(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            // setAccessible opens private fields, and any failure becomes an AssertionError that
            // fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
