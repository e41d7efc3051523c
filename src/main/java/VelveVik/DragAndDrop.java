package VelveVik;

import MainScreen.DragAndDropPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import global.ErrorHandler;

/**
 * The drag and drop entry method: a yin, yang, old yin or old yang line is dragged from the row
 * at the top onto each of the six places of the cast below it (line 6 at the top). When all six
 * are filled, Save Cast stores the cast with the current entry. Built once at start-up and reused
 * for every entry, so initializeDropLineValues empties the places each time the tab is shown.
 */
public class DragAndDrop extends JPanel implements ActionListener {
    final String THIS_CLASS = "DragAndDrop";
    static final String[] LINE_NAMES = {"Line 1", "Line 2", "Line 3", "Line 4", "Line 5", "Line 6"};
    // The lines that can be dragged, with their values
    static final String[] SOURCE_NAMES = {"Yin", "Yang", "Old Yin", "Old Yang"};
    static final int[] SOURCE_VALUES = {8, 7, 6, 9};
    static final int LINE_WIDTH = 60;
    static final int LINE_HEIGHT = 10;
    
    DragAndDropPanel panel;
    
    JLabel lblSource, lblCast;
    JLabel[] lblSourceLines = new JLabel[4];
    // The six places, bottom (index 0) to top
    JLabel[] lblDropLines = new JLabel[6];
    int[] intDropLineValues = new int[6];
    JButton btnClear, btnSaveCast;
    
    // The value of the line being dragged (0 when none) and where it is, for painting it
    int intDragValue = 0;
    Point pntDrag;
    
    public DragAndDrop(DragAndDropPanel panelIn) {
        panel = panelIn;
        try {
            setLayout(new GridBagLayout());
            GridBagConstraints gc = new GridBagConstraints();
            Font fntLabels = panel.gui.getGuiSizing().getGuiLabelsFont();
            Font fntSmaller = panel.gui.getSmallerLabelFont();
            
            lblSource = new JLabel("Drag a line ...");
            lblSource.setFont(fntLabels);
            gc.gridx = 0;
            gc.gridy = 0;
            gc.gridwidth = 4;
            gc.insets = new Insets(0, 0, 8, 0);
            add(lblSource, gc);
            
            LineDragger ldg = new LineDragger();
            gc.gridwidth = 1;
            gc.insets = new Insets(0, 4, 0, 4);
            for (int i = 0; i < 4; i++) {
                lblSourceLines[i] = new JLabel(SOURCE_NAMES[i], new HexagramDiagram.LineIcon(SOURCE_VALUES[i], LINE_WIDTH * 4 / 5, LINE_HEIGHT), JLabel.CENTER);
                lblSourceLines[i].setVerticalTextPosition(JLabel.BOTTOM);
                lblSourceLines[i].setHorizontalTextPosition(JLabel.CENTER);
                lblSourceLines[i].setFont(fntSmaller);
                lblSourceLines[i].setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                lblSourceLines[i].addMouseListener(ldg);
                lblSourceLines[i].addMouseMotionListener(ldg);
                gc.gridx = i;
                gc.gridy = 1;
                add(lblSourceLines[i], gc);
            }
            
            lblCast = new JLabel("... onto each line of the cast");
            lblCast.setFont(fntLabels);
            gc.gridx = 0;
            gc.gridy = 2;
            gc.gridwidth = 4;
            gc.insets = new Insets(20, 0, 8, 0);
            add(lblCast, gc);
            
            // The places share one column and show their line at its right edge, so the lines
            // stand one above the other.
            gc.gridx = 1;
            gc.gridwidth = 2;
            gc.fill = GridBagConstraints.HORIZONTAL;
            gc.insets = new Insets(0, 0, 0, 0);
            for (int i = 5; i >= 0; i--) {
                lblDropLines[i] = new JLabel(LINE_NAMES[i], new HexagramDiagram.LineIcon(0, LINE_WIDTH, LINE_HEIGHT), JLabel.RIGHT);
                lblDropLines[i].setHorizontalTextPosition(JLabel.LEADING);
                lblDropLines[i].setIconTextGap(12);
                lblDropLines[i].setFont(fntSmaller);
                lblDropLines[i].setBorder(BorderFactory.createEmptyBorder(4, 3, 4, 3));
                gc.gridy = 9 - i;
                add(lblDropLines[i], gc);
            }
            gc.fill = GridBagConstraints.NONE;
            
            JPanel panButtons = new JPanel();
            btnClear = new JButton("Clear");
            btnClear.setFont(fntSmaller);
            btnClear.addActionListener(this);
            panButtons.add(btnClear);
            btnSaveCast = new JButton("Save Cast");
            btnSaveCast.setFont(fntSmaller);
            btnSaveCast.addActionListener(this);
            panButtons.add(btnSaveCast);
            gc.gridx = 0;
            gc.gridy = 10;
            gc.gridwidth = 4;
            gc.insets = new Insets(15, 0, 0, 0);
            add(panButtons, gc);
            
            initializeDropLineValues();
            setButtonEnableds();
        }
        catch (Exception ex) {
            new ErrorHandler(THIS_CLASS, "DragAndDrop", ex);
        }
    }
    
    /** Empties the six places. */
    public void initializeDropLineValues() {
        for (int i = 0; i < 6; i++) setDropLineValue(i, 0);
    }
    
    /** Clear when a place is filled, Save Cast when all six are. */
    public void setButtonEnableds() {
        boolean blnAny = false;
        boolean blnAll = true;
        for (int intValue : intDropLineValues) {
            if (intValue != 0) blnAny = true;
            else blnAll = false;
        }
        btnClear.setEnabled(blnAny);
        btnSaveCast.setEnabled(blnAll);
    }
    
    void setDropLineValue(int intPlace, int intValue) {
        intDropLineValues[intPlace] = intValue;
        lblDropLines[intPlace].setIcon(new HexagramDiagram.LineIcon(intValue, LINE_WIDTH, LINE_HEIGHT));
    }
    
    /** The line being dragged is dropped at the point (in this panel): onto the place there, if any. */
    void dropLine(Point pntDrop) {
        Component c = SwingUtilities.getDeepestComponentAt(this, pntDrop.x, pntDrop.y);
        for (int i = 0; i < 6; i++) {
            if (c == lblDropLines[i]) setDropLineValue(i, intDragValue);
        }
        setButtonEnableds();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnClear) {
            initializeDropLineValues();
            setButtonEnableds();
        }
        else if (e.getSource() == btnSaveCast) {
            int[] intLineValues = intDropLineValues.clone();
            initializeDropLineValues();
            setButtonEnableds();
            new HexagramCalculationClass(panel.gui).saveCast(panel.gui.mse.getEntryId(), intLineValues);
        }
    }
    
    /** Paints the line being dragged under the mouse, over the panel's components. */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (intDragValue != 0 && pntDrag != null) {
            new HexagramDiagram.LineIcon(intDragValue, LINE_WIDTH, LINE_HEIGHT).paintIcon(this, g, pntDrag.x - LINE_WIDTH / 2, pntDrag.y - LINE_HEIGHT / 2);
        }
    }
    
    /** Drags a line from the source labels: press picks it up, release drops it. */
    class LineDragger extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            for (int i = 0; i < 4; i++) {
                if (e.getSource() == lblSourceLines[i]) intDragValue = SOURCE_VALUES[i];
            }
            pntDrag = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), DragAndDrop.this);
            setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        }
        
        @Override
        public void mouseDragged(MouseEvent e) {
            pntDrag = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), DragAndDrop.this);
            repaint();
        }
        
        @Override
        public void mouseReleased(MouseEvent e) {
            if (intDragValue != 0) dropLine(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), DragAndDrop.this));
            intDragValue = 0;
            pntDrag = null;
            setCursor(Cursor.getDefaultCursor());
            repaint();
        }
    }
}
