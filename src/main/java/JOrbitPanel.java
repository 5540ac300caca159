import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

/**
 * JOrbitPanel is a JPanel to present the orbits or the phase portrait of
 * the system.
 * 
 */
public class JOrbitPanel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener{
	
	// Constants
	private static final long serialVersionUID = 2261507969059978951L;
	
	// Private var
	private float iniX = 0.0f;
	/**
	 * Initial point of the orbit in real coordinates.
	 */
	private float iniY = 0.0f;
	private int prevX, prevY;
	/**
	 * Pixel offset of the view, accumulated while dragging.
	 */
	private int selCenterX = 0, selCenterY = 0;
	/**
	 * Half the visible range in real units. The default shows [-10, 10] on both axes.
	 */
	private float radiusX = 10.0f, radiusY = 10.0f;
	
	// Var for Phase portrait
	private int[] phasePortraitX = {-3,-2,2,3, 0,0,0,0};
	private int[] phasePortraitY = {0,0,0,0, -3,-2,2,3};
	
	// Public var
	public int iter = 500;
	public boolean selected = false;
	public boolean discrete = true;
	public boolean phasePortrait = false;
	public boolean anim = false;
	
	/**
	 * Draw the JOrbitPanel and paint the orbit or the phase portrait.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// After this, pixel 0,0 is the real origin, so realToInt* adds no centre or drag offset.
		g.translate(getWidth()/2 + selCenterX, getHeight()/2 + selCenterY);
		g.setColor(Color.BLACK);
		
		float det = MainWindow.window.getLeftGraph().getDeterminant();
		float tr = MainWindow.window.getLeftGraph().getTrace();
		Complex eig1 = MainWindow.window.getLeftGraph().getEigenValue(true);
		Complex eig2 = MainWindow.window.getLeftGraph().getEigenValue(false);
		
		float x = iniX;
		float y = iniY;
		
		//If discrete paint points
		if (this.discrete) {
			// Iterates the companion-matrix map (x, y) → (y, -det·x + tr·y), joining consecutive
			// iterates.
			for (int i = 0; i < iter; i++) {
				float nx = y;
				float ny = -det * x + tr * y;
				
				g.drawLine(realToIntX(x), realToIntY(y), realToIntX(nx), realToIntY(ny));
				x = nx;
				y = ny;
			}
		}
		// If continuous draw phase portrait, the slope in every point and the orbit
		else {
			// Draw slopes and vectors
			for (int i = 0; i < getWidth(); i+=15)
				for (int j = 0; j < getHeight(); j+=15){
					float valx = intToRealX(i);
					float valy = intToRealY(j);
					// Slope dy/dx of the flow x' = y, y' = -det·x + tr·y.
					float m = (- det * valx + tr * valy) / valy;
					// Dividing by factor normalises (1, m), so every slope segment is
					// 10·radius/width real units, which is 5 px at any zoom.
					float factor = (float) Math.sqrt(Math.pow(m, 2) + 1);
					// Since x' = y, the flow points right above the axis and left below it, which
					// sets the side each segment is drawn on.
					if (j <= getHeight()/2) {
						g.setColor(Color.BLACK);
						g.drawLine(realToIntX(valx), realToIntY(valy), realToIntX(valx + 10 * radiusX / getWidth() / factor), realToIntY(valy + 10 * radiusY / getHeight() * m / factor));
					}
					else {
						g.setColor(Color.BLACK);
						g.drawLine(realToIntX(valx - 10 * radiusX / getWidth() / factor), realToIntY(valy - 10 * radiusY / getHeight() * m / factor), realToIntX(valx), realToIntY(valy));
					}
					g.setColor(Color.RED);
					// Red dot marks the sample point.
					g.drawRect(realToIntX(valx)-1, realToIntY(valy), 1, 1);
				}
			
			// Paint orbit
			float incX = 0.5f * radiusX / getWidth();
			float incY = 0.5f * radiusY / getHeight();
			g.setColor(Color.BLACK);
			if (!this.phasePortrait)
				for (int i = 0; i < iter; i++) {
					float m = (- det * x + tr * y) / y;
					float factor = (float) Math.sqrt(Math.pow(m, 2) + 1);
					float nx=0,ny=0;
					if(y>=0){
						nx = x + incX / factor;
						ny = y + incY * m / factor;
					}
					else {
						nx = x - incX / factor;
						ny = y - incY * m / factor;
					}
					g.drawLine(realToIntX(x), realToIntY(y), realToIntX(nx), realToIntY(ny));
					x = nx;
					y = ny;
				}
			// Phase portrait
			else {
				// Each seed is traced forward and backward in time. The backward trace reverses
				// the step direction.
				for (int p = 0; p < phasePortraitX.length; p++){
					x = intToRealX( getWidth()/2 + phasePortraitX[p] * getWidth() / 8);
					// The 0.1 offset keeps the start off y = 0, where the slope divides by y.
					y = intToRealY( getHeight()/2 + phasePortraitY[p] * getHeight() / 8) + 0.1f;
					float x2 = x;
					float y2 = y;
					g.drawString("X", realToIntX(x)-3, realToIntY(y)+5);
					
					for (int i = 0; i < iter; i++) {
						float m = (- det * x + tr * y) / y; //slope for the forward trace
						float m2 = (- det * x2 + tr * y2) / y2;	//slope for the backward trace
						float factor = (float) Math.sqrt(Math.pow(m, 2) + 1); //denominator for the forward trace
						float factor2 = (float) Math.sqrt(Math.pow(m2, 2) + 1); //denominator for the backward trace
						float nx=0,ny=0,nx2=0,ny2=0; //next x and y for the forward and backward traces
						
						if(y>=0){
							nx = x + incX / factor;
							ny = y + incY * m / factor;
						}
						else {
							nx = x - incX / factor;
							ny = y - incY * m / factor;
						}
						
						if(y2>=0){
							nx2 = x2 - incX / factor2;
							ny2 = y2 - incY * m2 / factor2;
						}
						else {
							nx2 = x2 + incX / factor2;
							ny2 = y2 + incY * m2 / factor2;
						}
						g.drawLine(realToIntX(x), realToIntY(y), realToIntX(nx), realToIntY(ny));
						g.drawLine(realToIntX(x2), realToIntY(y2), realToIntX(nx2), realToIntY(ny2));
						x = nx;
						y = ny;
						x2 = nx2;
						y2 = ny2;
					}
				}
			}
		}
		
		// Draw initial point
		g.setColor(Color.BLUE);
		g.drawString("X", realToIntX(iniX)-3, realToIntY(iniY)+5);
		
		
		// Draw X and Y axis and values
		g.drawLine(-5000, 0, 5000, 0);
		g.drawLine(0, 5000, 0, -5000);
		for (int i = -5000; i <= 5000; i+=100) {
			// A tick every 100 px, labelled in real units. With width 800 and radius 10, 100 px is
			// 2.5.
			g.drawString(Float.toString(i*2*radiusX/getWidth()), i, 0);
			g.drawLine(i, 5, i, -5);
			g.drawString(Float.toString(-i*2*radiusY/getHeight()), 0, i);
			g.drawLine(5, i, -5, i);
		}
		// Draw labels and coordinates limits
		g.drawString(Float.toString(radiusY + selCenterY / getHeight()), getWidth() - 15, getHeight() / 2 - 5);
		g.drawString(Float.toString(radiusX + selCenterX / getWidth()), getWidth() / 2 + 10, 15);
		g.drawString("x", getWidth()/2 - 15, 15);
		g.drawString("y", -15, -getHeight()/2 + 15);
		g.setColor(Color.BLACK);
		// Subtracting the drag offset keeps the border on the panel edge despite the translate.
		g.drawRect(-getWidth()/2-selCenterX, -getHeight()/2-selCenterY, getWidth()-1, getHeight()-1);
		
		// Draw eigen vectors
		g.setColor(Color.CYAN);
		// Skipped for null, for the empty value of a det-0 point, and for complex eigenvalues. The
		// line runs from y = -500 to y = 500 through the origin.
		if (eig1 != null && !eig1.equals(new Complex()) && eig1.getImaginary() == 0) {
			g.drawLine(realToIntX(-500 * eig1.getReal().floatValue() / det), realToIntY(-500), realToIntX(+500 * eig1.getReal().floatValue() / det), realToIntY(+500));
		}
		g.setColor(Color.LIGHT_GRAY);
		if (eig2 != null && !eig2.equals(new Complex()) && eig2.getImaginary() == 0) {
			g.drawLine(realToIntX(-500 * eig2.getReal().floatValue() / det), realToIntY(-500), realToIntX(+500 * eig2.getReal().floatValue() / det), realToIntY(+500));
		}
	}

	private int realToIntX(float value) {
		// Real to pixel relative to the translated origin. y is negated because screen y grows
		// downward.
		return  (int) (value * (getWidth() / (2 * radiusX)));
	}
	private int realToIntY(float value) {
		return  (int) (- value * (getHeight() / (2 * radiusY)));
	}
	private float intToRealX(int x) {
		// Takes raw panel pixels, so the centre and drag offset are removed here.
		return  ((float) x - getWidth()/2 - selCenterX)  * (2 * radiusX / getWidth());
	}
	private float intToRealY(int y) {
		return  - ((float) y - getHeight()/2 - selCenterY) * (2 * radiusY / getHeight());
	}
	
	/**
	 * Update the initial point and select or unselect an orbit.
	 */
	public void mouseClicked(MouseEvent event) {
		if (!anim){
			// A click toggles freezing the initial point at the click position.
			selected = !selected;
			setInitialPoint(event.getX(), event.getY());
			repaint();
			MainWindow.window.selected();
		}
	}
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}
	public void mousePressed(MouseEvent event) {
		// Starting position for the drag deltas.
		prevX = event.getX();
		prevY = event.getY();
	}
	
	/**
	 * Change the cursor after dragging.
	 */
	public void mouseReleased(MouseEvent event) {
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * Update the position of the selectCenter to translate the panel.
	 */
	public void mouseDragged(MouseEvent event) {
		selCenterX += event.getX() - prevX;
		selCenterY += event.getY() - prevY;
		prevX = event.getX();
		prevY = event.getY();
		
		// While unselected, the initial point follows the cursor during a drag.
		if(!selected) setInitialPoint(event.getX(), event.getY());
		
		this.setCursor(new Cursor(Cursor.MOVE_CURSOR));
		repaint();
	}
	
	/**
	 * Update the initial point after mouse move.
	 */
	public void mouseMoved(MouseEvent event) {
		if(!selected){
			setInitialPoint(event.getX(), event.getY());
			repaint();
		}
	}
	
	/**
	 * Update the values radiusX and radiusY to zoom the view.
	 */
	public void mouseWheelMoved(MouseWheelEvent event) {
		// Each notch scales the radius by 10/width. With width 800 that is 1.25%, and positive
		// rotation zooms out.
		radiusX += 10 * event.getWheelRotation() * radiusX / getWidth();
		radiusY += 10 * event.getWheelRotation() * radiusY / getHeight();
		if(!selected) setInitialPoint(event.getX(), event.getY());
		repaint();
	}
	
	/**
	 * Set and update the initial point iniX and iniY.
	 * @param x
	 * @param y
	 */
	private void setInitialPoint(int x, int y) {
		// Same pixel-to-real conversion as intToRealX and intToRealY.
		iniX = ((float) x - getWidth()/2 - selCenterX) * (2 * radiusX / getWidth());
		iniY = - ((float) y - getHeight()/2 - selCenterY) * (2 *  radiusY / getHeight());
		
		MainWindow.window.getIniXLabel().setText("X = " + iniX);
		MainWindow.window.getIniYLabel().setText("Y = " + iniY);
	}
	
	/**
	 * Center the view.
	 */
	public void centerView() {
		selCenterX = 0;
		selCenterY = 0;
		
		repaint();
	}

	/**
	 * Update the radius of X and Y to zoom in the view of the orbit panel.
	 */
	public void zoomIn() {
		// Multiplies the radius by (1 - 10/width), so it shrinks but stays positive while the
		// width exceeds 10 px.
		radiusX += -10f * radiusX / getWidth();
		radiusY += -10f * radiusY / getHeight();
		repaint();
	}
	
	/**
	 * Update the radius of X and Y to zoom out the view of the orbit panel.
	 */
	public void zoomOut() {
		radiusX += 10f * radiusX / getWidth();
		radiusY += 10f * radiusY / getHeight();
		repaint();
	}
	
	/**
	 * Update the radius of X and Y to reset the zoom to the default value.
	 */
	public void zoomReset() {
		radiusX = 10f;
		radiusY = 10f;
		repaint();
	}


}
