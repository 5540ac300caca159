/*
 * Builds the Swing window: a JEigenPanel and a JOrbitPanel side by side, with a control area below
 * that shows the matrix entries, eigenvalues, determinant, trace and start point, and holds
 * controls for zoom, iteration count, animation and discrete or continuous mode. Public getters
 * hand out the live labels and panels so their contents can be set from outside this class.
 * Animation state is shared by writing straight into the panels' public fields (iter, anim,
 * discrete, phasePortrait). Iniciar, Parar, the timer and the mode buttons each keep the same
 * rule: the Iniciar and Parar buttons are never both enabled.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class MainWindow {

	private JFrame frmPlanoFase;
	private JLabel detLabel, trLabel, eig1Label, eig2Label;
	/**
	 * Assigned in main on the event thread; the Cambiar handler writes the iteration count through
	 * it, so that handler depends on main having created this instance.
	 */
	public static MainWindow window;

	private JEigenPanel leftGraph;
	private JOrbitPanel rightGraph;

	private JLabel matrixB, matrixC, matrixD, matrixA;
	private JTextField iterationsField;
	private JLabel lblX, lblY;

	private JRadioButton rdbtnDiscreto, rdbtnContinuo;
	private JButton btnIniciar, btnParar;
	private JCheckBox chckbxRetratoFase;
	private Timer timer;
	/**
	 * Ceiling of an animation run and the value iter is set to whenever a run ends; it changes
	 * only when Cambiar parses a number.
	 */
	private int iterations = 500;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Every component is created on the event dispatch thread, as Swing requires.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					window = new MainWindow();
					window.frmPlanoFase.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public MainWindow() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmPlanoFase = new JFrame();
		frmPlanoFase.setTitle("Plano fase");
		frmPlanoFase.setBounds(100, 100, 703, 555);
		frmPlanoFase.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frmPlanoFase.getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel graphsPanel = new JPanel();
		frmPlanoFase.getContentPane().add(graphsPanel, BorderLayout.CENTER);
		graphsPanel.setLayout(new BoxLayout(graphsPanel, BoxLayout.X_AXIS));

		leftGraph = new JEigenPanel();
		// The panel listens to its own mouse events, so dragging and clicking are handled inside
		// it.
		leftGraph.addMouseMotionListener(leftGraph);
		leftGraph.addMouseListener(leftGraph);
		leftGraph.setBorder(new LineBorder(new Color(0, 0, 0)));
		leftGraph.setBackground(Color.WHITE);
		graphsPanel.add(leftGraph);
		
		rightGraph = new JOrbitPanel();

		rightGraph.addMouseListener(rightGraph);
		rightGraph.addMouseMotionListener(rightGraph);
		rightGraph.addMouseWheelListener(rightGraph);

		rightGraph.setBorder(null);
		rightGraph.setBackground(Color.WHITE);

		graphsPanel.add(rightGraph);

		JPanel controlPanel = new JPanel();
		frmPlanoFase.getContentPane().add(controlPanel, BorderLayout.SOUTH);
		controlPanel.setLayout(new GridLayout(0, 2, 0, 0));

		JPanel leftDataPanel = new JPanel();
		controlPanel.add(leftDataPanel);
		leftDataPanel.setLayout(new GridLayout(0, 2, 0, 0));

		JLabel lblMatriz = new JLabel("  Matriz");
		leftDataPanel.add(lblMatriz);
		
		JPanel matrixPanel = new JPanel();
		leftDataPanel.add(matrixPanel);
		matrixPanel.setLayout(new GridLayout(2, 2, 0, 0));

		matrixA = new JLabel("0.0");
		matrixPanel.add(matrixA);

		matrixB = new JLabel("1.0");
		matrixPanel.add(matrixB);

		matrixC = new JLabel("0.0");
		matrixPanel.add(matrixC);

		matrixD = new JLabel("0.0");
		matrixPanel.add(matrixD);

		JLabel lblAut = new JLabel("  Autovalor 1");
		leftDataPanel.add(lblAut);
		
		eig1Label = new JLabel("0.0");
		leftDataPanel.add(eig1Label);
		
		JLabel lblAut2 = new JLabel("  Autovalor 2");
		leftDataPanel.add(lblAut2);
		
		eig2Label = new JLabel("0.0");
		leftDataPanel.add(eig2Label);

		JLabel lblDet = new JLabel("  Determinante  ");
		leftDataPanel.add(lblDet);
		
		detLabel = new JLabel("0.0");
		leftDataPanel.add(detLabel);
		
		JLabel lblTr = new JLabel("  Traza");
		leftDataPanel.add(lblTr);
		
		trLabel = new JLabel("0.0");
		trLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
		leftDataPanel.add(trLabel);

		JPanel rightDataPanel = new JPanel();
		controlPanel.add(rightDataPanel);
		// Components below are placed by MigLayout cell constraints as "cell column row [spanx
		// spany]"; "cell 1 1 1 2", for example, spans one column and two rows.
		rightDataPanel.setLayout(new MigLayout("", "[][][343px]", "[][][][14px][][20px][]"));

		JButton centerViewButton = new JButton("Centrar vista");
		centerViewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				rightGraph.centerView();
			}
		});
		
		rightDataPanel.add(centerViewButton, "cell 1 0");
		
		
		JLabel lblZoom = new JLabel("Zoom");
		lblZoom.setHorizontalAlignment(SwingConstants.RIGHT);
		rightDataPanel.add(lblZoom, "flowx,cell 2 0,alignx right");
		
		JLabel lblPuntoDeInicio = new JLabel("Punto de inicio");
		rightDataPanel.add(lblPuntoDeInicio, "cell 1 1 1 2");

		lblY = new JLabel("y = 0.0");
		rightDataPanel.add(lblY, "cell 2 2,alignx right");
		
		JLabel lblIteraciones = new JLabel("Iteraciones");
		rightDataPanel.add(lblIteraciones, "cell 1 3,growx,aligny center");

		iterationsField = new JTextField();
		iterationsField.setHorizontalAlignment(SwingConstants.TRAILING);
		iterationsField.setText("500");
		rightDataPanel.add(iterationsField, "flowx,cell 2 3,growx,aligny center");
		iterationsField.setColumns(10);
		
		JButton changeIterationsButton = new JButton("Cambiar");
		changeIterationsButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				try {
					// Any integer, zero or negative included, is accepted as typed. Non-numeric
					// text goes to the error dialog and leaves both counts unchanged.
					int iterations = Integer.parseInt(iterationsField.getText());
					// The panel's counter is set to the full count, so the repaint shows the whole
					// orbit rather than a partial animation frame.
					rightGraph.iter = iterations;
					MainWindow.window.iterations = iterations;
					rightGraph.repaint();
				} catch (NumberFormatException e) {
					JOptionPane.showMessageDialog(frmPlanoFase, "Formato del numero incorrecto.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		rightDataPanel.add(changeIterationsButton, "cell 2 3");
		
		lblX = new JLabel("x = 0.0");
		rightDataPanel.add(lblX, "cell 2 1,alignx right");
		
		JButton zoomInButton = new JButton("+");
		// Zoom buttons react on press, while Reset and Centrar vista react on a full click.
		zoomInButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				rightGraph.zoomIn();
			}
		});
		rightDataPanel.add(zoomInButton, "cell 2 0");
		
		JButton zoomOutButton = new JButton("-");
		zoomOutButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				rightGraph.zoomOut();
			}
		});
		rightDataPanel.add(zoomOutButton, "cell 2 0");
		
		JButton zoomResetButton = new JButton("Reset");
		zoomResetButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				rightGraph.zoomReset();
			}
		});
		rightDataPanel.add(zoomResetButton, "cell 2 0");

		
		JLabel lblAnimacion = new JLabel("Animacion");
		rightDataPanel.add(lblAnimacion, "cell 1 4");

		// Starts with a 200 ms delay; the mode buttons switch it between 200 ms (discrete) and 5
		// ms (continuous). repaint only schedules painting, so each frame is drawn after iter has
		// been incremented. With iterations = 500 and a start from 0, the 500th tick stops the
		// timer, which takes about 100 s at 200 ms.
		timer = new Timer(200, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				rightGraph.repaint();
				rightGraph.iter++;
				if (rightGraph.iter >= iterations) {
					btnParar.setEnabled(false);
					btnIniciar.setEnabled(true);
					// Clamps iter to exactly iterations, so a finished run looks the same as one
					// cut short by Parar.
					rightGraph.iter = iterations;
					rightGraph.anim = false;
					leftGraph.anim = false;
					
					timer.stop();
				}
			}
		});

		btnIniciar = new JButton("Iniciar");
		btnIniciar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				// Mouse listeners are still called when the button is disabled, unlike action
				// listeners. This check keeps a click on the greyed button from restarting the
				// timer.
				if (btnIniciar.isEnabled()) {
					btnParar.setEnabled(true);
					btnIniciar.setEnabled(false);
					rightGraph.anim = true;
					leftGraph.anim = true;
					
					// Each run restarts from the first iterate, not from where a stopped run left
					// off.
					rightGraph.iter = 0;
					timer.start();
				}
			}
		});
		// Stays disabled until selected() finds both panels selected.
		btnIniciar.setEnabled(false);
		rightDataPanel.add(btnIniciar, "flowx,cell 2 4,alignx right");

		JLabel lblMapa = new JLabel("Mapa");
		rightDataPanel.add(lblMapa, "cell 1 5 1 2");
		
		rdbtnDiscreto = new JRadioButton("Discreto");
		rdbtnDiscreto.setSelected(true);
		rdbtnDiscreto.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The !discrete test makes choosing the already active mode a no-op. The mode is
				// read from the left panel, because both panels are always switched together.
				if(rdbtnDiscreto.isSelected() && !leftGraph.discrete) {
					leftGraph.discrete = true;
					rightGraph.discrete = true;
					btnParar.setEnabled(false);
					btnIniciar.setEnabled(true);
					// A mode change ends any run in progress, shows the complete orbit and
					// restores the slower discrete tick.
					rightGraph.iter = iterations;
					rightGraph.anim = false;
					leftGraph.anim = false;
					// Phase portrait is offered only in continuous mode. Disabling the box does
					// not clear rightGraph.phasePortrait, so a setting chosen earlier stays in the
					// panel.
					chckbxRetratoFase.setEnabled(false);
					
					timer.stop();
					timer.setDelay(200);
					
					leftGraph.repaint();
					rightGraph.repaint();
				}
			}
			
		});
		rightDataPanel.add(rdbtnDiscreto, "flowx,cell 2 5,alignx right");

		rdbtnContinuo = new JRadioButton("Continuo");
		rdbtnContinuo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if(rdbtnContinuo.isSelected() && leftGraph.discrete) {
					leftGraph.discrete = false;
					rightGraph.discrete = false;
					btnParar.setEnabled(false);
					btnIniciar.setEnabled(true);
					rightGraph.iter = iterations;
					rightGraph.anim = false;
					leftGraph.anim = false;
					chckbxRetratoFase.setEnabled(true);
					
					timer.stop();
					// Continuous mode ticks every 5 ms, giving a smoother trajectory than the 200
					// ms discrete steps.
					timer.setDelay(5);
					
					leftGraph.repaint();
					rightGraph.repaint();
				}
			}
		});
		rightDataPanel.add(rdbtnContinuo, "cell 2 5");

		// The group makes the two mode buttons mutually exclusive, so each one's listener only
		// sees its own button being selected.
		ButtonGroup group = new ButtonGroup();
		group.add(rdbtnDiscreto);
		group.add(rdbtnContinuo);

		btnParar = new JButton("Parar");
		btnParar.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Same disabled-button guard as Iniciar. Stopping jumps iter to the full count
				// instead of freezing on the current frame.
				if (btnParar.isEnabled()) {
					btnParar.setEnabled(false);
					btnIniciar.setEnabled(true);
					rightGraph.iter = iterations;
					rightGraph.anim = false;
					leftGraph.anim = false;
					
					timer.stop();
				}
			}
		});
		btnParar.setEnabled(false);
		rightDataPanel.add(btnParar, "cell 2 4");
		
		chckbxRetratoFase = new JCheckBox("Retrato Fase");
		chckbxRetratoFase.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				if(chckbxRetratoFase.isEnabled()) {
					// Copies the box's state to the panel only while the box is enabled, which is
					// only in continuous mode.
					rightGraph.phasePortrait = chckbxRetratoFase.isSelected();
					rightGraph.repaint();
				}
			}
		});
		chckbxRetratoFase.setEnabled(false);
		rightDataPanel.add(chckbxRetratoFase, "cell 2 6,alignx right");
		
		JMenuBar menuBar = new JMenuBar();
		// The menu bar is placed in the content pane's north region rather than installed with
		// setJMenuBar.
		frmPlanoFase.getContentPane().add(menuBar, BorderLayout.NORTH);

		JMenu mnAyuda = new JMenu("Ayuda");
		menuBar.add(mnAyuda);

	}

	/**
	 * Getters return the live components themselves, so callers update the display by setting text
	 * on them directly.
	 */
	public JLabel getDetLabel() {
		return detLabel;
	}

	public JLabel getTrLabel() {
		return trLabel;
	}

	public JLabel getLabelEig1() {
		return eig1Label;
	}

	public JLabel getLabelEig2() {
		return eig2Label;
	}

	public JEigenPanel getLeftGraph() {
		return leftGraph;
	}

	public JOrbitPanel getRightGraph() {
		return rightGraph;
	}

	public JLabel getMatrixB() {
		return matrixB;
	}

	public JLabel getMatrixC() {
		return matrixC;
	}

	public JLabel getMatrixD() {
		return matrixD;
	}

	public JLabel getMatrixA() {
		return matrixA;
	}

	public JLabel getIniXLabel() {
		return lblX;
	}

	public JLabel getIniYLabel() {
		return lblY;
	}
	
	/**
	 * Meant to be called when either panel's selected flag changes. Iniciar is enabled only when
	 * both flags are true and disabled otherwise, whatever the animation state.
	 */
	public void selected() {
		if(leftGraph.selected && rightGraph.selected) {
			btnIniciar.setEnabled(true);
		} else {
			btnIniciar.setEnabled(false);
		}
	}
}
