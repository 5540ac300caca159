/*
 * Runs end-to-end tests of the phase-plane program by starting it through MainWindow.main, as a
 * user would, and then driving its Swing components from the test thread. Before each test, start
 * fills the shared fields with the window, both graph panels and their frame, and after each test
 * close disposes of that frame. Each test finds buttons by their text, sends synthetic mouse
 * events on the event thread, and then checks label texts, panel fields, or pixel colours of a
 * panel painted into an image. Every helper that touches components runs its work through
 * EventQueue.invokeAndWait, so the checks see the results of each event.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * One test for each thing the program does, started as a user starts it, through MainWindow.main.
 */
public class MainWindowTest {

	/**
	 * Set in start before every test and read by the helper methods, which is why those helpers
	 * are instance methods.
	 */
	private MainWindow window;
	private JEigenPanel left;
	private JOrbitPanel right;
	private JFrame frame;

	@Before
	public void start() throws Exception {
		MainWindow.main(new String[0]);
		// An empty task passed to invokeAndWait returns only after every event queued before it
		// has run, including any work that main posted.
		EventQueue.invokeAndWait(() -> {});
		window = MainWindow.window;
		left = window.getLeftGraph();
		right = window.getRightGraph();
		frame = (JFrame) SwingUtilities.getWindowAncestor(left);
		paint(left);	// the left panel fills its arrays when painted
	}

	@After
	public void close() throws Exception {
		// Every test opens a new frame through main, so the old one is disposed of here.
		EventQueue.invokeAndWait(frame::dispose);
	}

	@Test
	public void startOpensTheWindow() {
		assertEquals("Plano fase", frame.getTitle());
		assertTrue(frame.isShowing() && right.isShowing() && button("Iniciar").isShowing());
	}

	@Test
	public void mapColoursEachKindWithBothPalettes() throws Exception {
		float[][] points = {{-1, 0.5f}, {-3, 1}, {1, 0.2f}, {1, -1}};	// focus, nodes and saddle
		// The colours are in the same order as the points, one palette per map kind.
		Color[] discrete = {Color.ORANGE, new Color(0, 191, 6), new Color(140, 6, 6), new Color(0, 64, 255)};
		Color[] continuous = {Color.YELLOW, Color.GREEN, Color.RED, Color.CYAN};
		for (Color[] palette : new Color[][] {discrete, continuous}) {
			// The first pass has no click, so it checks the colouring of the default mode.
			if (palette == continuous) click(button("Continuo"));
			BufferedImage image = paint(left);
			for (int p = 0; p < points.length; p++) {
				int[] at = leftPixel(points[p][0], points[p][1]);
				assertEquals(palette[p].getRGB(), image.getRGB(at[0], at[1]));
			}
		}
	}

	@Test
	public void pointUnderMouseFillsLabelsAndMatrix() throws Exception {
		for (float[] point : new float[][] {{-1, 2}, {3, 1}, {1.5f, 0}}) {
			move(left, leftPixel(point[0], point[1]));
			float tr = Float.parseFloat(window.getTrLabel().getText());
			float det = Float.parseFloat(window.getDetLabel().getText());
			assertEquals(point[0], tr, 0.05);
			assertEquals(point[1], det, point[1] == 0 ? 0 : 0.05);
			// Matrix cell C must hold -det and cell D the trace, as in the matrix of the map (x,
			// y) -> (y, -det x + tr y).
			assertEquals(-det, Float.parseFloat(window.getMatrixC().getText()), 0);
			assertEquals(window.getTrLabel().getText(), window.getMatrixD().getText());
			// Both eigenvalues: a1 + a2 = tr, (a1 + b1 i)(a2 + b2 i) = det
			double[] e1 = parts(window.getLabelEig1()), e2 = parts(window.getLabelEig2());
			assertEquals(tr, e1[0] + e2[0], 1e-4);
			assertEquals(0, e1[1] + e2[1], 1e-4);
			assertEquals(det, e1[0] * e2[0] - e1[1] * e2[1], 1e-4);
			assertEquals(0, e1[0] * e2[1] + e1[1] * e2[0], 1e-4);
			// The pair is complex exactly when tr² < 4det: for (-1, 2), 1 < 8 gives complex roots,
			// and for (3, 1), 9 > 4 gives real roots.
			assertEquals(tr * tr < 4 * det, e1[1] != 0);
		}
	}

	@Test
	public void clickFixesAndFreesThePoint() throws Exception {
		int[] first = leftPixel(-1, 2), second = leftPixel(3, 1);
		move(left, first);
		String tr = window.getTrLabel().getText();
		// The click fixes the point, so the move at 176 must not change the trace label. The
		// second click frees it again.
		click(left, first[0], first[1]);
		move(left, second);
		assertEquals(tr, window.getTrLabel().getText());
		click(left, second[0], second[1]);
		move(left, second);
		assertNotEquals(tr, window.getTrLabel().getText());
	}

	@Test
	public void orbitFromTheInitialPointAndStartEnabled() throws Exception {
		int[] point = leftPixel(3, 1);
		click(left, point[0], point[1]);
		int w = right.getWidth(), h = right.getHeight();
		int[] initial = {w / 2 + w / 4, h / 2 - h / 4};	// (5, 5) at the default zoom
		move(right, initial);
		// substring(4) drops the four characters in front of the number in the label.
		float x = xLabel(), y = Float.parseFloat(window.getIniYLabel().getText().substring(4));
		assertEquals(5, x, 0.1);
		assertEquals(5, y, 0.1);
		click(right, initial[0], initial[1]);
		assertTrue(button("Iniciar").isEnabled());

		// First step of the map, (x, y) -> (y, -det x + tr y): its midpoint is painted black
		float det = left.getDeterminant(), tr = left.getTrace();
		BufferedImage image = paint(right);
		// For tr = 3, det = 1 and (5, 5), the next point is (5, -5 + 15) = (5, 10), so the
		// midpoint is (5, 7.5).
		assertTrue(near(image, (x + y) / 2, (y - det * x + tr * y) / 2, Color.BLACK));
		// The eigenvector lines y = lambda x of the real eigenvalues
		for (double lambda : new double[] {(tr + Math.sqrt(tr * tr - 4 * det)) / 2, (tr - Math.sqrt(tr * tr - 4 * det)) / 2})
			assertTrue(near(image, -2, (float) (-2 * lambda), Color.CYAN) || near(image, -2, (float) (-2 * lambda), Color.LIGHT_GRAY));

		// A second click on the same initial point turns Iniciar off again.
		click(right, initial[0], initial[1]);
		assertFalse(button("Iniciar").isEnabled());
	}

	@Test
	public void zoomPanAndCentreTheView() throws Exception {
		// At the default view this pixel is the point (5, 5), found as w/4 pixels divided by w/20
		// pixels per unit.
		int[] pixel = {right.getWidth() * 3 / 4, right.getHeight() / 4};
		move(right, pixel);
		float x = xLabel();
		click(button("+"));
		move(right, pixel);
		assertTrue(xLabel() < x);
		click(button("Reset"));
		move(right, pixel);
		// Reset must bring back the exact same value, so the tolerance is 0.
		assertEquals(x, xLabel(), 0);
		click(button("-"));
		move(right, pixel);
		assertTrue(xLabel() > x);
		click(button("Reset"));
		// A wheel rotation of -1 must zoom in, the same as the "+" button.
		EventQueue.invokeAndWait(() -> right.dispatchEvent(new MouseWheelEvent(right, MouseEvent.MOUSE_WHEEL,
				0, 0, pixel[0], pixel[1], 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1)));
		assertTrue(xLabel() < x);
		click(button("Reset"));
		// The press and the drag run in one task, so nothing can come between them. A 30-pixel
		// drag to the right moves the view, so the same pixel shows a smaller x.
		EventQueue.invokeAndWait(() -> {
			mouse(right, MouseEvent.MOUSE_PRESSED, pixel[0], pixel[1]);
			mouse(right, MouseEvent.MOUSE_DRAGGED, pixel[0] + 30, pixel[1]);
		});
		move(right, pixel);
		assertTrue(xLabel() < x);
		click(button("Centrar vista"));
		move(right, pixel);
		assertEquals(x, xLabel(), 0);
	}

	@Test
	public void changeIterationsOrShowTheFormatError() throws Exception {
		// Takes the first text field found in depth-first order.
		JTextField field = (JTextField) find(frame, c -> c instanceof JTextField);
		AbstractButton change = button("Cambiar");
		EventQueue.invokeAndWait(() -> field.setText("40"));
		click(change);
		assertEquals(40, right.iter);

		EventQueue.invokeAndWait(() -> field.setText("abc"));
		EventQueue.invokeLater(() -> clickNow(change, 1, 1));	// the dialog is modal
		JDialog dialog = null;
		// Polls every 50 ms, up to 100 times (about 5 seconds), for a JDialog that is showing.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window shown : Window.getWindows())
				if (shown instanceof JDialog && shown.isShowing()) dialog = (JDialog) shown;
		}
		JOptionPane pane = (JOptionPane) find(dialog, c -> c instanceof JOptionPane);
		assertEquals("Formato del numero incorrecto.", pane.getMessage());
		EventQueue.invokeAndWait(dialog::dispose);
		// The failed parse must leave the iteration count as it was.
		assertEquals(40, right.iter);
	}

	@Test
	public void animationStartsAndStops() throws Exception {
		int[] point = leftPixel(-1, 0.5f);
		click(left, point[0], point[1]);
		click(right, right.getWidth() / 2 + 20, right.getHeight() / 2);
		AbstractButton start = button("Iniciar"), stop = button("Parar");
		int[] restarted = new int[1];
		// The click and the read run in one event task, so no animation step can change iter
		// between them.
		EventQueue.invokeAndWait(() -> {
			clickNow(start, 1, 1);
			restarted[0] = right.iter;
		});
		assertEquals(0, restarted[0]);
		assertFalse(start.isEnabled());
		assertTrue(stop.isEnabled());
		Thread.sleep(700);
		// Flushes the animation events already queued before iter is read.
		EventQueue.invokeAndWait(() -> {});
		assertTrue(right.iter > 0);
		click(stop);
		// Stopping leaves iter at 500, whatever count the animation had reached.
		assertEquals(500, right.iter);
		assertTrue(start.isEnabled());
		assertFalse(stop.isEnabled());
	}

	@Test
	public void mapKindAndPhasePortrait() throws Exception {
		AbstractButton portrait = button("Retrato Fase");
		// In the default discrete mode the portrait button is off. It is turned on only after
		// switching to Continuo.
		assertFalse(portrait.isEnabled());
		click(button("Continuo"));
		assertFalse(left.discrete || right.discrete);
		assertTrue(portrait.isEnabled());
		BufferedImage orbit = paint(right);
		click(portrait);
		assertTrue(right.phasePortrait);
		BufferedImage portraitImage = paint(right);
		// The two whole pixel arrays are compared, so they must differ in at least one pixel.
		assertFalse(Arrays.equals(orbit.getRGB(0, 0, orbit.getWidth(), orbit.getHeight(), null, 0, orbit.getWidth()),
				portraitImage.getRGB(0, 0, orbit.getWidth(), orbit.getHeight(), null, 0, orbit.getWidth())));
		click(button("Discreto"));
		assertTrue(left.discrete && right.discrete);
		assertFalse(portrait.isEnabled());
	}

	/** The pixel of the left panel for a trace and a determinant. */
	private int[] leftPixel(float tr, float det) {
		// The left panel spans -4 to 4 on both axes, with y flipped. For a width and height of
		// 400, tr = -1 gives x = 3*400/8 = 150, and det = 2 gives y = 399 - 300 = 99.
		return new int[] {(int) ((tr + 4) * left.getWidth() / 8), left.getHeight() - 1 - (int) ((det + 4) * left.getHeight() / 8)};
	}

	/** Whether a pixel next to the point (x, y) of the phase plane, at the default view, has the colour. */
	private boolean near(BufferedImage image, float x, float y, Color colour) {
		// The default view spans -10 to 10 on both axes. With a width of 400, x = 5 gives 200 +
		// 5*400/20 = 300.
		int px = right.getWidth() / 2 + (int) (x * right.getWidth() / 20), py = right.getHeight() / 2 - (int) (y * right.getHeight() / 20);
		// Checks a 3x3 neighbourhood to absorb one pixel of rounding.
		for (int i = -1; i <= 1; i++)
			for (int j = -1; j <= 1; j++)
				if (image.getRGB(px + i, py + j) == colour.getRGB()) return true;
		return false;
	}

	/** The real and imaginary parts of an eigenvalue label, "a", "a + bi" or "a - bi". */
	private static double[] parts(JLabel label) {
		// Removing "i" and splitting on spaces turns "1.0 - 2.0i" into "1.0", "-", "2.0". Joining
		// the last two gives -2.0, and a real-only label gives one piece.
		String[] s = label.getText().replace("i", "").split(" ");
		return new double[] {Double.parseDouble(s[0]), s.length == 1 ? 0 : Double.parseDouble(s[1] + s[2])};
	}

	private float xLabel() {
		return Float.parseFloat(window.getIniXLabel().getText().substring(4));
	}

	private AbstractButton button(String text) {
		return (AbstractButton) find(frame, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	/**
	 * Searches depth first and returns the first match in pre-order, or null when nothing matches.
	 */
	private static Component find(Component c, Predicate<Component> test) {
		if (test.test(c)) return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, test);
				if (found != null) return found;
			}
		return null;
	}

	private static BufferedImage paint(JComponent c) throws Exception {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> {
			Graphics g = image.createGraphics();
			// Calling paint directly draws into the image, without waiting for a repaint on
			// screen.
			c.paint(g);
			g.dispose();
		});
		return image;
	}

	private static void move(Component c, int[] at) throws Exception {
		EventQueue.invokeAndWait(() -> mouse(c, MouseEvent.MOUSE_MOVED, at[0], at[1]));
	}

	/** Clicks the middle of c. */
	private static void click(Component c) throws Exception {
		click(c, c.getWidth() / 2, c.getHeight() / 2);
	}

	/** Presses, releases and clicks the left button at (x, y) of c. */
	private static void click(Component c, int x, int y) throws Exception {
		EventQueue.invokeAndWait(() -> clickNow(c, x, y));
	}

	/** The same, on the event thread. */
	private static void clickNow(Component c, int x, int y) {
		// Sends pressed, released and clicked in the same order as a real click, so listeners of
		// any of the three react.
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			mouse(c, id, x, y);
	}

	private static void mouse(Component c, int id, int x, int y) {
		// Move and drag events carry no button, and only the press event carries the button-1 down
		// mask.
		boolean moved = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
				x, y, 1, false, moved ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
	}
}
