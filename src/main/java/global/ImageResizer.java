package global;

import MainScreen.MainScreenGui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;

/**
 * Dialog for inserting an image into the entry text. The user picks a file, previews it at its
 * original size or as a scaled copy, and on Insert the chosen file is copied into the user images
 * folder. The copy's absolute path is then passed to the text formatting class at the caret
 * position saved at construction. Scaled copies are temp files tracked in alTempFilePaths and
 * deleted on Insert, Cancel or window close.
 */
public class ImageResizer implements ActionListener, WindowListener, KeyListener {
	
	// ImageResize gui components
	JTextPane txpImage;
	JTextField txfWidth, txfHeight, txfPercent;
	JLabel lblWidth, lblHeight, lblPercent;
	JCheckBox chkRatio;
	JLabel lblSizing;
	JRadioButton rbOrig, rbShrink, rbSmall;
	
	Font fntLabels, fntValues;
	
	// gui.setSize, Dimension, etc. values
	int intCompHeight;
	int intButtonWidth;
	Dimension dimButton, dimTextBox;
	
	// imageDialog dialog to open when a new File has been selected
	JDialog jdImageResize;
	
	// main buttons
	JButton btnResize, btnInsert, btnCancel;
	
	// Image selection related objects
	File fleInputImage;
	File fleOriginalImage;
	String strOutputImageFilePath;
	
	// Temporary file paths used for caching resultant image files
	ArrayList<String> alTempFilePaths;
	
	// Set to true when the dialog window is closing
	public boolean blnAllowClose;
	
	// Main GUI object
	MainScreenGui gui;
	
	// Current caret position in the main gui's text pane
	int intCaretPosition;
	
	
	/**
	 * General constructor
	 * @param guiIn                 Main GUI object
	 * @param intCaretPositionFinal Caret position in the txpEntryText
	 */
	public ImageResizer(MainScreenGui guiIn, int intCaretPositionFinal) {
		// Very generic constructor
		// @param: guiIn = Main GUI
		// @param: intCaretPositionFinal = The caret position in the txpEntryText
		
		try {
			
			// Only stores state; every Swing component stays null until openImageDialog builds it.
			gui = guiIn;
			blnAllowClose = false;
			alTempFilePaths = new ArrayList<>();
			
			this.intCaretPosition = intCaretPositionFinal;
		} catch (Exception ex) {
			System.out.println("Error at ImageResizer constuctor: " + ex);
		}
		
	} // End of ImageResizer
	
	
	/**
	 * Resizes an existing image and saves it to a new file in the user's
	 * File System
	 * @param strOutputImageFilePath The new image file's name used to be saved
	 *                               at the temp location
	 * @param intScaledWidth         The target width of the new image
	 * @param intScaledHeight        The target heightof the new image
	 * @return                       The resized image object
	 * @throws IOException           The possible exception thrown if input
	 *                               image cannot be read or the new image
	 *                               cannot be written/saved
	 */
	public File resize(String strOutputImageFilePath, int intScaledWidth, int intScaledHeight) throws IOException {
		// Generate a temp image file path to save the resize file temporarily
		strOutputImageFilePath = generateTempImageName(strOutputImageFilePath);
		
	    // Pixels come from fleInputImage; the path argument only names the output. ImageIO.read
	    // gives null when no reader fits, so getType() then throws. The new image copies the input
	    // type (ARGB for TYPE_CUSTOM, such as 16-bit PNGs), and the BufferedImage constructor throws
	    // IllegalArgumentException for a width or height below 1. All of these reach the caller.
	    BufferedImage biInputImage = ImageIO.read(fleInputImage);
	 
		// creates output image
		BufferedImage biOutputImage = new BufferedImage(intScaledWidth, intScaledHeight, biInputImage.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : biInputImage.getType());
		 	     
		// scales input image using the direct draw method
		Graphics2D g2d = biOutputImage.createGraphics();
		// Stretches to exactly the given width and height; the aspect ratio holds only if the
		// caller passes proportional values.
		g2d.drawImage(biInputImage, 0, 0, intScaledWidth, intScaledHeight, null);
		g2d.dispose();
		
		// extracts extension of output file
		String strFormat = strOutputImageFilePath.substring(strOutputImageFilePath.lastIndexOf(".") + 1);
		// The format is the text after the last dot of the generated temp path, e.g. "png" for
		// "...temp48213.png", so the extension must name a format ImageIO can write.
		File fleOutputImageFile = new File(strOutputImageFilePath);
		fleOutputImageFile.createNewFile();
		
		// writes to output file
		ImageIO.write(biOutputImage, strFormat, fleOutputImageFile);
		
		return fleOutputImageFile;
	
	} // End of resize
	
	
	/**
	 * Generates the image's new name so that it does not conflict with existing
	 * files in the Resta Jiro folder.
	 * @param strOriginalImageName The name of the image file
	 * @return                     The new name for the image file to not conflict
	 */
	private String generateNewImageName(String strOriginalImageName) {
		// Inserts 0 to 1000000 (inclusive, from Math.round) before the extension, e.g. "photo.jpg"
		// becomes "photo48213.jpg". A name with no dot makes substring(-1) throw, and the empty
		// starting value is returned.
		String strNewImageName = "";
		boolean blnOK = true;

		try {

			do {
				blnOK = true;
				// Extract the format off the image file
				String strFormat = strOriginalImageName.substring(strOriginalImageName.lastIndexOf("."));

				// Remove the format from the strOriginalImageName (kept whole for another try)
				String strImageStem = strOriginalImageName.substring(0, strOriginalImageName.lastIndexOf("."));

				// Pick a random number between 0 and 1000000
				int intRand = (int) (Math.round(Math.random() * 1000000));

				// Concatenate the image name with the number and the format
				strNewImageName = strImageStem + String.valueOf(intRand) + strFormat;

				// Check whether a file with this generated name already exists in the user images folder
				File fleTemp = new File(getUserImagesFilePath(), strNewImageName);

				if (fleTemp.exists()) {
					blnOK = false;
				}

				// Garbage collection
				fleTemp = null;
			} while (!blnOK);

			return strNewImageName;
		} catch (Exception ex) {
			System.out.println("Error at ImageResizer.generateNewImageName");
			return strNewImageName;
		} finally {
			// The return in finally overrides both earlier returns and any exception.
			return strNewImageName;
		}

	} // End of generateNewImageName
	
	
	/**
	 * Generates a temporary image name that does not currently exists.
	 * @param strImagePath The image file path to be checked with
	 * @return             The non-existing temporary file path to save the new
	 *                     image
	 */
	private String generateTempImageName(String strImagePath) {
		// Uniqueness is checked only against alTempFilePaths, not the disk, and each accepted path
		// is added there so deleteTempImageFiles can remove it. A retry appends a second number to
		// the already numbered stem. A path with no dot throws, and is returned unchanged and
		// untracked.
		boolean blnOK = true;

		try {

			do {
				blnOK = true;
				// Extract the format off the image file
				String strFormat = strImagePath.substring(strImagePath.lastIndexOf("."));

				// Remove the format from the strImagePath
				strImagePath = strImagePath.substring(0, strImagePath.lastIndexOf("."));

				// Pick a random number between 0 and 1000000
				int intRand = (int) (Math.round(Math.random() * 1000000));

				// Concatenate the image name with the number and the format
				strImagePath = strImagePath + String.valueOf(intRand) + strFormat;

				// Compare if this generated name matches any of the elements
				// in alTempFilePaths
				for (String strCheck : alTempFilePaths) {
					if (strCheck.equals(strImagePath)) {
						blnOK = false;
					}
				}

				// If reaches here, then this strImagePath is original
				if (blnOK) {
					// Add this strImagePath to alTempFilePaths
					alTempFilePaths.add(strImagePath);
				}
			} while (!blnOK);

			return strImagePath;
		} catch (Exception ex) {
			System.out.println("Error at ImageResizer.generateNewImageName");
			return strImagePath;
		} finally {
			return strImagePath;
		}

	} // End of generateTempImageName
	
	
	/**
	 * Gets the current input image's width
	 * @param fleImage The image file object selected as the image to resize
	 * @return         The image file object's width
	 */
	public int getImageWidth(File fleImage) {
		// Returns 0 when the image cannot be read; callers divide by this value.
		int intWidth = 0;
		
		try {
			BufferedImage biImage = ImageIO.read(fleInputImage);
			intWidth = biImage.getWidth();
			
		} catch (Exception ex) {
			System.err.println("Error at ImageResizer.getInputImageWidth");
		} finally {
			return intWidth;
		}
		
	} // End of getImageWidth
	
	
	/**
	 * Gets the current input image's height
	 * @param fleImage The image file object selected as the image to resize
	 * @return         The image file object's height
	 */
	public int getImageHeight(File fleImage) {
		// Returns 0 when the image cannot be read; callers divide by this value.
		int intHeight = 0;
		
		try {
			BufferedImage biImage = ImageIO.read(fleInputImage);
			intHeight = biImage.getHeight();
			
		} catch (Exception ex) {
			System.err.println("Error at ImageResizer.getInputImageWidth");
		} finally {
			return intHeight;
		}
		
	} // End of getImageHeight
	
	
	/**
	 * Calculates the width and the height of the input image based on its
	 * original values and a manual percentage resize to be applied
	 */
	private void calculatePercentageResize() {
		// Example: 1600x1200 at "25" gives 400x300, and the int cast truncates fractions.
		// Non-numeric text throws NumberFormatException, which is caught, leaving both fields
		// unchanged.
		try {
			
			double dblOldWidth = 0, dblOldHeight = 0, dblPercentage = 0;
			dblOldWidth = getImageWidth(fleInputImage);
			dblOldHeight = getImageHeight(fleInputImage);
			dblPercentage = java.lang.Double.valueOf(txfPercent.getText());
			
			double dblNewWidth = 0, dblNewHeight = 0;
			dblNewWidth = (dblOldWidth / 100) * dblPercentage;
			dblNewHeight = (dblOldHeight / 100) * dblPercentage;
			
			txfWidth.setText(String.valueOf((int) dblNewWidth));
			txfHeight.setText(String.valueOf((int) dblNewHeight));
			
		} catch (Exception ex) {
			System.err.println("Error at ImageResizer.calculatePercentageResize: " + ex);
		}
		
	} // End of calculatePercentageResize
	
	
	/**
	 * Displays the selected input image on the txpImage JTextPane
	 * @param flePreviewImage The File object's image or the resized File
	 *                        object's image to be displayed
	 */
	public void displayPreviewImage(File flePreviewImage) {
		try {
			// Cleared first so each call shows only one icon; insertIcon adds at the caret.
			txpImage.setText(null);
			// ImageIcon loads through Toolkit.getImage, which can return a cached image for a
			// repeated path. The distinct names from resize() mean each preview reads its own
			// file.
			ImageIcon imIcon = new ImageIcon(flePreviewImage.getPath());
			txpImage.insertIcon(imIcon);
		} catch (Exception ex) {
			System.err.println("Error at ImageResizer.displayPreviewImage: " + ex);
		}
		
	} // End of displayPreviewImage
	
	
	/**
	 * Prompts the user to select the image's physical location in the File
	 * System and opens up an image resize dialog if an image is selected
	 */
	public void openImageDialog() {
		try {
	        jdImageResize = new JDialog();
	        jdImageResize.setIconImage(new ImageIcon("support_files/zhong.png").getImage());
	        jdImageResize.setModal(true);
	        
	        // Must run before setSize, which reads dimButton. Example: pane 600 + button 180 + 200
	        // gives a 980x500 dialog.
	        initializeSizing();
	        
	        // Set the default size and title of the jdImageResize dialog
	        jdImageResize.setSize(gui.getTxpEntryText().getWidth() + this.dimButton.width + 200, 500);
	        jdImageResize.setTitle("Insert image into entry");
	        jdImageResize.addWindowListener(this);
	        
	        GridBagLayout gb = new GridBagLayout();
	        GridBagConstraints gc = new GridBagConstraints();
	        jdImageResize.setLayout(gb);
	        
	        // Centers on screen using the size already set above.
	        jdImageResize.setLocationRelativeTo(null);
	        // A title-bar close fires windowClosing, then disposal fires windowClosed.
	        jdImageResize.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	        
	        // The main txpImage JTextPane
	        gc.gridx = 0;
	        gc.gridy = 0;
	        // Spans both rows so the sizing panel and the button panel stack to its right.
	        gc.gridheight = 2;
	        gc.gridwidth = 1;
	        txpImage = new JTextPane();
	        JScrollPane jspImage = new JScrollPane(txpImage, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	        jspImage.setPreferredSize(new Dimension(gui.getTxpEntryText().getWidth(), 400));
	        jspImage.setMinimumSize(new Dimension(gui.getTxpEntryText().getWidth(), 400));
	        jdImageResize.add(jspImage, gc);
	        
	        // JPanel that contains the sizing options of the image
	        gc.gridx = 1;
	        gc.gridy = 0;
	        // gc is reused: ipadx, anchor and insets set here carry into the button panel unless
	        // overwritten.
	        gc.ipadx = 20;
	        gc.insets = new Insets(0, 20, 0, 0);
	        gc.gridheight = 1;
	        gc.anchor = GridBagConstraints.WEST;
	        JPanel panSizing = new JPanel();
	        panSizing.setBorder(BorderFactory.createLineBorder(Color.GRAY));
	        jdImageResize.add(panSizing, gc);
	        GridBagLayout gbSizing = new GridBagLayout();
	        GridBagConstraints gcSizing = new GridBagConstraints();
	        panSizing.setLayout(gbSizing);
	        
	        // JLabel Sizing
	        gcSizing.gridx = 0;
	        gcSizing.gridy = 0;
	        Insets iTop = new Insets(10, 5, 0, 5);
	        Insets iMiddle = new Insets(5, 5, 0, 5);
	        Insets iBottom = new Insets(5, 5, 10, 5);
	        gcSizing.insets = iTop;
	        lblSizing = new JLabel("<html><b>Sizing</b></html>");
	        panSizing.add(lblSizing, gcSizing);
	        
	        // Original JRadioButton
	        gcSizing.gridy = 1;
	        gcSizing.anchor = GridBagConstraints.WEST;
	        gcSizing.insets = iMiddle;
	        rbOrig = new JRadioButton("Original");
	        rbOrig.addActionListener(this);
	        // Preselected because the first preview shows the unscaled original.
	        rbOrig.setSelected(true);
	        panSizing.add(rbOrig, gcSizing);
	        
	        // Shrink to fit JRadioButton
	        gcSizing.gridy = 2;
	        rbShrink = new JRadioButton("Shrink to fit");
	        rbShrink.addActionListener(this);
	        panSizing.add(rbShrink, gcSizing);
	        
	        // Small JRadioButton
	        gcSizing.gridy = 3;
	        gcSizing.insets = iBottom;
	        rbSmall = new JRadioButton("Small");
	        rbSmall.addActionListener(this);
	        panSizing.add(rbSmall, gcSizing);
	        ButtonGroup bGroup = new ButtonGroup();
	        bGroup.add(rbOrig); bGroup.add(rbShrink); bGroup.add(rbSmall);
	        
	        // JPanel that contains the buttons Insert Image and Cancel
	        gc.gridx = 1;
	        gc.gridy = 1;
	        gc.gridwidth = 1;
	        gc.insets = new Insets(5, 20, 0, 0);
	        gc.anchor = GridBagConstraints.SOUTHWEST;
	        JPanel panButtons = new JPanel();
	        GridBagLayout gbButtons = new GridBagLayout();
	        GridBagConstraints gcButton = new GridBagConstraints();
	        panButtons.setLayout(gbButtons);
	        gcButton.gridx = 0;
	        gcButton.gridy = 0;
	        btnInsert = new JButton("Insert Image");
	        btnInsert.addActionListener(this);
	        panButtons.add(btnInsert, gcButton);
	        gcButton.gridx = 0;
	        gcButton.gridy = 1;
	        btnCancel = new JButton("Cancel");
	        btnCancel.addActionListener(this);
	        panButtons.add(btnCancel, gcButton);
	        jdImageResize.add(panButtons, gc);
			
	        // Components are built before the chooser, but the dialog is shown only if a file is
	        // approved.
	        fleInputImage = selectInputImage();
	        
	        // A cancelled pick never shows the dialog, so windowClosed never runs; the main window
	        // is re-enabled here, and the throw reaches the catch that makes it visible.
	        if (fleInputImage == null) {
	        	gui.setEnabled(true);
				throw new Exception("User cancelled image selection!");
	        } else {
		        displayPreviewImage(fleInputImage);
		        // Needs the components above and initializeSizing's fonts and dimensions.
		        setSizing();
		        // Modal, so this blocks until the dialog is disposed.
		        jdImageResize.setVisible(true);
	        }
	        
		} catch (Exception ex) {
			System.err.println("Error at ImageResizer.openImageDialog: " + ex);
			gui.setVisible(true);
		}
	    
	} // End of openImageDialog
	
	
	/**
	 * Gets the user-selected image from the file dialog
	 * @return The user-selected image
	 */
	public File selectInputImage() {
		// Reset so a cancel returns null. fleOriginalImage changes only on approval and stays the
		// base for every preset.
		fleInputImage = null;
		
		try {
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new ImageFileFilter());
			fc.setDialogTitle("Please select the image file");
			int intResult = fc.showOpenDialog(null);

			if (intResult == JFileChooser.APPROVE_OPTION) {
				fleInputImage = fc.getSelectedFile();
				fleOriginalImage = fleInputImage;
			}
		} catch (Exception ex) {
			System.err.println("Error at ImageResizer.selectInputImage: " + ex);
		} finally {
			return fleInputImage;
		}
		
	} // End of selectInputImage
	
	
	/**
	 * Sets the text width and height of the jdImageResize GUI components
	 */
	public void initializeSizing() {
		
		try {
			
			// Get the sizing type from the main GUI
			fntLabels = gui.getGuiSizing().getGuiLabelsFont();
			fntValues = gui.getSmallerLabelFont();
			
			// Any other descriptor falls to the default 30/85.
			switch(gui.getGuiSizing().getLabelSizeDescriptor().toLowerCase()) {
			case "x-small":
				intCompHeight = 26;
				intButtonWidth = 60;
				break;
			case "small":
				intCompHeight = 28;
				intButtonWidth = 70;
				break;
			case "medium":
				intCompHeight = 32;
				intButtonWidth = 80;
				break;
			case "large":
				intCompHeight = 34;
				intButtonWidth = 85;
				break;
			case "x-large":
				intCompHeight = 36;
				intButtonWidth = 90;
				break;
			case "xx-large":
				intCompHeight = 38;
				intButtonWidth = 95;
				break;
			default:
				intCompHeight = 30;
				intButtonWidth = 85;
				break;
			}
			// Example: "medium" gives 80 + 100 = 180 (190 with SansSerif), and the text box is 100
			// wide; both are 32 high.
			intButtonWidth += 100;
			
			// Add to intButtonWidth if the label font is SansSerif
			if (fntLabels.getName().equals("SansSerif")) {
				intButtonWidth += 10;
			}
			
			dimButton = new Dimension(intButtonWidth, intCompHeight);
			dimTextBox = new Dimension(intButtonWidth - 80, intCompHeight);
			
		} catch (Exception ex) {
			System.err.println("Error at GuiSizing.initializeSizing: " + ex);
		}
		
	} // End of initializeSizing
	
	
	/**
	 * Sets the sizing of the components of the image browser
	 */
	public void setSizing() {

		try {
			lblSizing.setFont(fntLabels);
			rbOrig.setFont(fntLabels);
			rbShrink.setFont(fntLabels);
			rbSmall.setFont(fntLabels);
			
			btnInsert.setFont(fntLabels);
			btnCancel.setFont(fntLabels);
			
			btnInsert.setPreferredSize(dimButton);
			btnCancel.setPreferredSize(dimButton);
			
			btnInsert.setMinimumSize(dimButton);
			btnCancel.setMinimumSize(dimButton);
			
		} catch (Exception ex) {
			System.err.println("Error at GuiSizing.setSizing: " + ex);
		}

	} // End of setSizing
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		try {
			
			// Only one branch can match per event. Each preset first resets fleInputImage to the
			// original.
			if (e.getSource() == rbOrig) {
				// Replace the displayed image (and the fleInputImage) with
				// the fleOriginalImage
				fleInputImage = fleOriginalImage;
				displayPreviewImage(fleInputImage);
			} else if (e.getSource() == rbShrink) {
				// Resize the fleInputImage to portray an image the same width
				// of the JTextPane that holds the main text
				fleInputImage = fleOriginalImage;
				// The size lookups read fleInputImage, which was just reset, so scaling starts
				// from the original, not an earlier temp. Example: pane 830 gives width 800;
				// 1600x1200 scales by 50% to 800x600.
				double dblOriginalWidth = 0, dblOriginalHeight = 0, dblNewWidth = 0,
					   dblResizePercentage = 0, dblNewHeight = 0;
				
				dblOriginalWidth = getImageWidth(fleOriginalImage);
				dblOriginalHeight = getImageHeight(fleOriginalImage);
				dblNewWidth = gui.getTxpEntryText().getWidth() - 30;
				
				dblResizePercentage = (dblNewWidth / dblOriginalWidth) * 100;
				dblNewHeight = (dblOriginalHeight / 100) * dblResizePercentage;
				
				// resize() adds random digits, so every click writes a new tracked temp file.
				String strOutputFilePath = System.getProperty("user.dir") + "/support_files/user_images/temp.png";
				File fle = resize(strOutputFilePath, (int) dblNewWidth, (int) dblNewHeight);
				// Insert copies fleInputImage, so the scaled file becomes what gets inserted.
				fleInputImage = fle;
				displayPreviewImage(fle);
			} else if (e.getSource() == rbSmall) {
				// Resize the fleInputImage to portray an image that takes up
				// half the width of the JTextPane that holds the main text
				fleInputImage = fleOriginalImage;
				// Width and percentage are both halved, keeping the ratio. Example: pane 830 and
				// 1600x1200 give 25%, or 400x300.
				double dblOriginalWidth = 0, dblOriginalHeight = 0, dblNewWidth = 0,
					   dblResizePercentage = 0, dblNewHeight = 0;
				
				dblOriginalWidth = getImageWidth(fleOriginalImage);
				dblOriginalHeight = getImageHeight(fleOriginalImage);
				dblNewWidth = gui.getTxpEntryText().getWidth() - 30;
				
				dblResizePercentage = (dblNewWidth / dblOriginalWidth) * 100;
				dblResizePercentage /= 2;
				dblNewWidth /= 2;
				dblNewHeight = (dblOriginalHeight / 100) * dblResizePercentage;
				
				String strOutputFilePath = System.getProperty("user.dir") + "/support_files/user_images/temp.png";
				File fle = resize(strOutputFilePath, (int) dblNewWidth, (int) dblNewHeight);
				fleInputImage = fle;
				displayPreviewImage(fle);
			}
			
			if (e.getSource() == btnInsert) {
				String strNewInsertFilePath = "";
				
				try {
					// Save the image to the user images folder under a new name
					// (to avoid any possible duplicate file names in Resta Jiro's folder)
					// and insert this image to the caret position in txpEntryText
					File fleInsertImage = fleInputImage;
					strNewInsertFilePath = fleOriginalImage.getAbsolutePath();
					
					// Generate a new name for the image file so it does not clash
					// with an existing file
					String strNewFileName = generateNewImageName(fleOriginalImage.getName());
					
					// Extract the image's format (the result is not used)
					strNewInsertFilePath.substring(strNewInsertFilePath.lastIndexOf("."));
					
					strNewInsertFilePath = this.getUserImagesFilePath() +
							File.separator + strNewFileName;
					
					File fleNewInsertFile = new File(strNewInsertFilePath);
					// Without copy options, Files.copy throws FileAlreadyExistsException when the
					// target exists. It copies before deleteTempImageFiles because the source may
					// be a temp file.
					Files.copy(fleInsertImage.toPath(), fleNewInsertFile.toPath());
					
					// Passes the copy's absolute path and the caret position captured when this
					// object was created.
					gui.getTextFormattingClass().createImage(intCaretPosition, importImage(fleNewInsertFile));
					
					// dispose() does not fire windowClosing, so temp files are deleted explicitly;
					// windowClosed still runs.
					deleteTempImageFiles();
					jdImageResize.dispose();
				} catch (FileAlreadyExistsException faee) {
					JOptionPane.showMessageDialog(null, "Unable to save resized image.\n" +
							"A file with the same name already exists:\n" + strNewInsertFilePath +
							"\nPlease rename (or make a renamed copy of) the original image and try again.",
							"File Name Already Exists", JOptionPane.ERROR_MESSAGE);
					
					deleteTempImageFiles();
					jdImageResize.dispose();
				}
				
			}
			
			if (e.getSource() == btnCancel) {
				// Deleted explicitly because dispose() skips windowClosing.
				deleteTempImageFiles();
				jdImageResize.dispose();
			}
			
		} catch (Exception ex) {
			
			// Other failures, such as unreadable images or invalid sizes, are only logged, and the
			// dialog stays open.
			System.err.println("Error at ImageResizer.actionPerformed: " + ex);
		}
		
	} // End of actionPerformed
	
	
	/**
	 * Gets the Resta Jiro images folder directory based on the user's OS
	 * @return The Resta Jiro image folder path
	 */
	private String getUserImagesFilePath() {
		// Both branches use user.dir; every OS but Mac takes the first.
		String strRJFolder = "";
		
		try {
			
			if (!System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				// OS is Windows (or any other but Mac)
				strRJFolder = System.getProperty("user.dir");
			} else if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				// OS is Mac OS
				strRJFolder = System.getProperty("user.dir");
			}
			
		} catch (Exception ex) {
			new ErrorHandler("ImageResizer", "getUserImagesFilePath", ex);
		} finally {
			// Always returns a path, even after an exception. java.io.File also accepts "/" as a
			// separator on Windows.
			return strRJFolder + "/support_files/user_images";
		}
		
	} // End of getUserImagesFilePath
	
	
	/**
	 * Returns the absolute path of the inserted image file
	 * @param fleImage The inserted file to be imported
	 * @return         The imported file path
	 */
	public String importImage(File fleImage) {
		return fleImage.getAbsolutePath();
		
	} // End of importImage
	
	
	/**
	 * Deletes all generated temporary image files within alTempFilePaths
	 */
	private void deleteTempImageFiles() {
		// The list is never cleared, so repeat calls re-check old paths; the exists check makes
		// that harmless. The chosen original is never added, so it is never deleted.
		try {
			
			for (String strTempPath : alTempFilePaths) {
				File fleTemp = new File(strTempPath);
				
				if (fleTemp.exists()) {
					fleTemp.delete();
				}
				
			}
			
		} catch (Exception ex) {
			System.err.println("Error at ImageResizer.deleteTempImageFiles: " + ex);
		}
		
	} // End of deleteTempImageFiles
	
	
	@Override
	public void windowOpened(WindowEvent e) {
		
	} // End of windowOpened

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs only on a user close request, not on dispose().
		deleteTempImageFiles();
		blnAllowClose = true;
		
	} // End of windowClosing

	@Override
	public void windowClosed(WindowEvent e) {
		// Runs after every disposal, including Insert and Cancel.
		gui.setEnabled(true);
		gui.setVisible(true);
		
	} // End of windowClosed

	@Override
	public void windowIconified(WindowEvent e) {
		
	} // End of windowIconified

	@Override
	public void windowDeiconified(WindowEvent e) {
		
	} // End of windowDeiconified

	@Override
	public void windowActivated(WindowEvent e) {
		
	} // End of windowActivated

	@Override
	public void windowDeactivated(WindowEvent e) {
		
	} // End of windowDeactivated

	@Override
	public void keyTyped(KeyEvent e) {
		
	} // End of keyTyped
	
	
	/**
	 * For manual changes in the image dimensions (based on width and height
	 * typing): calculates and returns the resized size of intValueToResize
	 * based on its percentage.
	 * @param intPart          The image's newly-resized value
	 * @param intWhole         The image's original value before being
	 *                         resized
	 * @param intValueToResize The image's new value from the intPart param
	 * @return                 The newly-resized value
	 */
	private int getManualResizeValue(int intPart, int intWhole, int intValueToResize) {
		// Calculates and returns the resized size of value Y based on the
		// percent of the change of original X
		double dblResult = 0;
		double dblPercentageResized = 0;
		
		// Example: part 800 of whole 1600 is 50%, so a value of 1200 gives 600. A whole of 0 gives
		// Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
		dblPercentageResized = ((double) intPart / intWhole) * 100;
		dblResult = (intValueToResize / 100.0) * dblPercentageResized;
		
		return (int) dblResult;
		
	} // End of getManualResizeValue

	@Override
	public void keyPressed(KeyEvent e) {
		
	} // End of keyPressed

	@Override
	public void keyReleased(KeyEvent e) {
		// Empty text is skipped so parsing only runs on content. A typed width drives the height
		// and vice versa, and the percentage is cleared because it no longer applies.
		if (chkRatio.isSelected()) {

			if (e.getSource() == txfWidth && !txfWidth.getText().equals("")) {
				// Clear the txfPercent
				txfPercent.setText("");
				
				// Calculate the being typed value's percentage of the current
				// image's width
				int intManualResizeValue = getManualResizeValue(Integer.valueOf(txfWidth.getText()), getImageWidth(fleInputImage), getImageHeight(fleInputImage));

				// Automatically resize txfHeight with the ratio of the current
				// image
				txfHeight.setText(String.valueOf(intManualResizeValue));
			} else if (e.getSource() == txfHeight && !txfHeight.getText().equals("")) {
				// Clear the txfPercent
				txfPercent.setText("");
				
				// Calculate the being typed value's percentage of the current
				// image's height
				int intManualResizeValue = getManualResizeValue(Integer.valueOf(txfHeight.getText()), getImageHeight(fleInputImage), getImageWidth(fleInputImage));

				// Automatically resize txfWidth with the ratio of the current
				// image
				txfWidth.setText(String.valueOf(intManualResizeValue));
			} else if (e.getSource() == txfPercent && !txfPercent.getText().equals("")) {
				// Use the value in txfPercent to resize both the image (to be
				// inserted in JTextPane and jpImage in jdImageResize)
				calculatePercentageResize();
			}
			
		}
		
	} // End of keyReleased
	
	
} // End of class ImageResizer
