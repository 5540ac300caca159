import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

/**
 * JEigenPanel is a JPanel to present the atractors of the system on the
 * trace-determinant plane.
 * 
 */
public class JEigenPanel extends JPanel implements MouseMotionListener, MouseListener{

	// Constant
	private static final long serialVersionUID = 8296096527591271099L;
	
	// Private var
	private Complex[][][] eigenArray;
	private float[][][] trDetArray;
	private int width, height;
	private float selDet, selTr;
	private Complex selEig1, selEig2;
	
	public boolean selected = false;	//If a point is selected by mouse or not
	public boolean discrete = true;
	public boolean anim = false;
	
	/**
	 * Draw the JEigenPanel and creates the atractors.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// Rounding up to an even size makes column width/2 map to trace 0 exactly and row height/2
		// to determinant 0 exactly, so the exact zero tests below hit one column and one row. The
		// arrays get the rounded size, so indexing by any panel pixel stays in range.
		height = getHeight() % 2 == 1 ? getHeight() + 1 : getHeight();
		width = getWidth() % 2 == 1 ? getWidth() + 1 : getWidth();
		eigenArray = new Complex[width][height][2];
		trDetArray = new float[width][height][2];
		
		for (int i = 0; i < width; i++)
			for (int j = 0; j < height; j++) {
				// Maps pixels onto [-4, 4). With width 400: i=0 gives -4, i=200 gives 0, i=399
				// gives 3.98.
				float tr = (i * 8.0f) / width - 4.0f;	//Convert int i to real number
				float det = (j * 8.0f) / height - 4.0f; //Convert int j to real number
				// Discriminant of the characteristic polynomial λ² - tr·λ + det. Its sign decides
				// between real and complex eigenvalues.
				float discr = tr * tr - 4 * det;
				Complex eig1, eig2;
				
				// With det 0 the roots are tr and 0. The second one is stored as an empty Complex,
				// and JOrbitPanel tests for that value.
				if (det == 0.0f) {		/*ATRACCIO DETERMINANT NUL*/
					eig1 = new Complex(tr, 0.0, false);
					eig2 = new Complex();						  //Segon eigenvalue buit
					drawPoint(i, j, Color.BLACK, g);
				}
				else {
					// With tr 0 the roots are ±sqrt(det): imaginary when det > 0, real when det <
					// 0.
					if (tr == 0.0f) {
						if (det > 0.0f) {		/*ATRACCIO DETERMINANT POSITIU*/
							eig1 = new Complex(0.0, Math.sqrt(det), false);
							eig2 = new Complex(0.0, -Math.sqrt(det), false);
							drawPoint(i, j, Color.BLACK, g);
						}
						else {					/*ATRACCIO DETERMINANT NEGATIU*/
							eig1 = new Complex(Math.sqrt(-det), 0.0, false);
							eig2 = new Complex(-Math.sqrt(-det), 0.0, false);
							drawPoint(i, j, Color.BLACK, g);
						}
					}
					else {
						// Complex pair tr/2 ± i·sqrt(-discr)/2. Both have the same magnitude, so
						// the discrete test amounts to det < 1.
						if (discr < 0.0f) {	/*ATRACCIO ELIPTIC O FOCUS (EiGEnVALORS COMPLEXOS)*/
							eig1 = new Complex(tr/2.0, Math.sqrt(-discr)/2, false);
							eig2 = new Complex(tr/2.0, -Math.sqrt(-discr)/2, false);
							double mag1 = eig1.getMagnitude();
							double mag2 = eig2.getMagnitude();
							
							if (!discrete) {
								drawPoint(i, j, Color.YELLOW, g);
							}
							else if (mag1 < 1.0 && mag2 < 1.0)
								drawPoint(i, j, Color.ORANGE, g);
							else
								drawPoint(i, j, Color.YELLOW, g);
						}
						else {				/*ATRACCIO NO-ELIPTIC*/
							// In continuous mode only the signs of the real roots pick the colour.
							// In discrete mode the colour depends on whether each magnitude is
							// below 1.
							eig1 = new Complex(tr/2.0 + Math.sqrt(discr)/2, 0.0, false);
							eig2 = new Complex(tr/2.0 - Math.sqrt(discr)/2, 0.0, false);
							double mag1 = eig1.getMagnitude();
							double mag2 = eig2.getMagnitude();
							
							if (eig1.getReal() > 0 && eig2.getReal() > 0) {		//REPULSOR (NODE REPULSOR)
								if (!discrete) {
									drawPoint(i, j, Color.RED, g);
								}
								else if (mag1 < 1.0f && mag2 < 1.0f)			//NODE ATRACTOR
									drawPoint(i, j, new Color(140, 6, 6), g);
								else if (mag1 < 1.0f && mag2 > 1.0f || mag1 > 1.0f && mag2 < 1.0f)//SELLA
									drawPoint(i, j, Color.RED, g);
								else
									drawPoint(i, j, new Color(255, 69, 69), g);
							}
							else if (eig1.getReal() < 0 && eig2.getReal() < 0) {		//ATRACTOR (NODE ATRACTOR)
								if (!discrete) {
									drawPoint(i, j, Color.GREEN, g);
								}
								else if (mag1 < 1.0f && mag2 < 1.0f)//NODE ATRACTOR
									drawPoint(i, j, new Color(12, 140, 6), g);
								else if (mag1 < 1.0f && mag2 > 1.0f || mag1 > 1.0f && mag2 < 1.0f)//SELLA
									drawPoint(i, j, new Color(0, 191, 6), g);
								else
									drawPoint(i, j, Color.GREEN, g);
								
							}
							else {			/*ATRACCIO SELLA (EIGENVALOR REAL POSITIU Y EIGENVALOR REAL NEGATIU)*/
								if (!discrete) {
									drawPoint(i, j, Color.CYAN, g);
								}
								else if (mag1 < 1.0f && mag2 < 1.0f)			//NODE ATRACTOR
									drawPoint(i, j, Color.BLUE, g);
								else if (mag1 < 1.0f && mag2 > 1.0f || mag1 > 1.0f && mag2 < 1.0f)//SELLA
									drawPoint(i, j, new Color(0, 64, 255), g);
								else
									drawPoint(i, j, Color.CYAN, g);
								
							}
								
						}
					}
				}
				// Every pixel's values are kept so the mouse handlers can read them without
				// recomputing.
				eigenArray[i][j][0] = eig1;
				eigenArray[i][j][1] = eig2;
				trDetArray[i][j][0] = tr;
				trDetArray[i][j][1] = det;
			}
		
		//Draw axis and bounds
		g.setColor(Color.BLACK);
		g.drawString("Det", width/2 + 1, 12);
		g.drawString("^", width/2 - 2, 40);
		g.drawString("Tr", width - 20, height/2 - 2);
		g.drawString(">", width - 40, height/2 + 4);
		g.drawString("4", 5, 15);
		g.drawString("4", width - 15, height - 10);
		g.drawString("-4", 5, height - 10);
	}
	
	/**
	 * Flips the y value to screen coordinates and draws the point
	 */
	private void drawPoint(int x, int y, Color color, Graphics g) {
		g.setColor(color);
		// Row j is drawn at screen row height - j - 1, so det grows upward. A zero-length line
		// draws a single pixel.
		g.drawLine(x, height - y - 1, x, height - y - 1);
	}

	/**
	 * Is a listener to simulate a tooltip that shows the trace and determinant of the point the mouse is.
	 */
	public void mouseDragged(MouseEvent event) {}
	public void mouseMoved(MouseEvent event) {
		if (!selected){
			// The mouse y is flipped the same way as in drawPoint to find the same array cell.
			MainWindow.window.getTrLabel().setText(Float.toString(trDetArray[event.getX()][height - event.getY() - 1][0]));
			MainWindow.window.getDetLabel().setText(Float.toString(trDetArray[event.getX()][height - event.getY() - 1][1]));
			MainWindow.window.getLabelEig1().setText(eigenArray[event.getX()][height - event.getY() - 1][0].toString());
			MainWindow.window.getLabelEig2().setText(eigenArray[event.getX()][height - event.getY() - 1][1].toString());
		
			// C = -det and D = tr fill the companion matrix [[0,1],[-det,tr]], whose trace and
			// determinant are the hovered point's.
			MainWindow.window.getMatrixC().setText(Float.toString(- trDetArray[event.getX()][height - event.getY() - 1][1]));
			MainWindow.window.getMatrixD().setText(Float.toString( trDetArray[event.getX()][height - event.getY() - 1][0]));
			// Hovering updates the selection read by JOrbitPanel only while nothing is selected. A
			// click freezes it.
			selTr = trDetArray[event.getX()][height - event.getY() - 1][0];
			selDet = trDetArray[event.getX()][height - event.getY() - 1][1];
			selEig1 = eigenArray[event.getX()][height - event.getY() - 1][0];
			selEig2 = eigenArray[event.getX()][height - event.getY() - 1][1];
			
			MainWindow.window.getRightGraph().repaint();
		}
	}
	
	/**
	 * Is a listener to select or unselect a point and see the point traces
	 * on the other side of the window even if mouse is out of this panel.
	 */
	public void mouseClicked(MouseEvent e) {
		if (!anim){
			// The values are reloaded at the click position whether the click selects or
			// unselects.
			selTr = trDetArray[e.getX()][height - e.getY() - 1][0];
			selDet = trDetArray[e.getX()][height - e.getY() - 1][1];
			selEig1 = eigenArray[e.getX()][height - e.getY() - 1][0];
			selEig2 = eigenArray[e.getX()][height - e.getY() - 1][1];
			
			selected = !selected;
			MainWindow.window.getRightGraph().repaint();
			MainWindow.window.selected();
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	/**
	 * Returns the determinant of the selected point. Is used for
	 * drawing the orbits in the JOrbitPanel
	 * @return the determinant of the selected point.
	 */
	public float getDeterminant() {
		return selDet;
	}
	
	/**
	 * Returns the trace of the selected point. Is used for
	 * drawing the orbits in the JOrbitPanel
	 * @return the trace of the selected point.
	 */
	public float getTrace() {
		return selTr;
	}

	/**
	 * Returns the first eigen value if is true and the second 
	 * if is false.
	 * @return the eigen value of the selected point. Is used for
	 * drawing the eigen vectors in the JOrbitPanel.
	 */
	public Complex getEigenValue(boolean first) {
		// For a point with det 0 the second value is the empty Complex.
		if (first) return selEig1;
		else	   return selEig2;
	}
}
