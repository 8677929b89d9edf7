/*
 * Lets the user choose the style, size, family and color of six text categories (OTU, OTU link,
 * Label, Bootstrap, Attachment, Cluster) and shows each choice on a sample label. initComponents
 * builds the default fonts, colors and widgets with matching selections, createPanelCombo lays
 * them out as one row per category, and addListeners attaches four shared listeners. Each listener
 * finds the category from the action command prefix of its source, replaces that category's Font
 * or Color field, refreshes the sample and repacks. The twelve font and color fields are the
 * shared state: getFontArray and getColorArray read them, and setFontArray overwrites the fonts
 * and moves the combos to match.
 */
package com.calvetro.phylograph.dialogs;

import com.calvetro.phylograph.InternalF;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The font and color fields are the dialog's result; every listener writes them at once, so the
 * getters return the last edit whether or not Apply was pressed.
 */
public class FontDialog extends JDialog{

	/**
	 * Para implementar la interface Serializable
	 */
	private static final long serialVersionUID = 5324190739232392987L;
	/**
	 * Constante que almacena las familias de letras disponibles.
	 */
	private static final String[] family = {"Arial", "Courier", "Georgia",
		"Helvetica", "Monospaced", "Serif",	"SansSerif", "Times New Roman"};
	/**
	 * Componentes: etiquetas y combos
	 */
	private JLabel labelOtu, labelOtuLink, labelLabel, labelBootstrap, labelHost, labelCluster,
				   labelPreview, labelType, labelSize, labelFamily, labelColor,
				   labelOtuTest, labelOtuLinkTest , labelLabelTest, labelBootstrapTest, labelHostTest, labelClusterTest; 
	/**
	 * Each category owns one type, one size and one family combo; the action commands set in
	 * initComponents carry the category prefix that the listeners dispatch on.
	 */
	private JComboBox<?> comboOtuType, comboOtuLinkType, comboLabelType, comboBootstrapType, comboHostType, comboClusterType;
	private JComboBox<?> comboOtuSize, comboOtuLinkSize, comboLabelSize, comboBootstrapSize, comboHostSize, comboClusterSize;
	private JComboBox<?> comboOtuFamily, comboOtuLinkFamily, comboLabelFamily, comboBootstrapFamily, comboHostFamily, comboClusterFamily;
	/**
	 * The order must match the Font style constants: index 0 is PLAIN, 1 BOLD, 2 ITALIC and 3
	 * BOLD|ITALIC. TypeListener passes the index as the style, and setFontArray passes getStyle()
	 * back as the index.
	 */
	private String[] type;
	/**
	 * Every entry must parse as an int, because SizeListener uses Integer.parseInt on it and
	 * getIndexOfSize matches it against String.valueOf of a font size.
	 */
	private String[] size;
	
	/**
	 * Font is immutable, so each edit builds a new Font from the old one's remaining attributes
	 * and reassigns the field.
	 */
	private Font fontOtu, fontOtuLink, fontLabel, fontBootstrap, fontHost, fontCluster;
	/**
	 * Kept apart from the fonts because a Font carries no color; each color is shown as the button
	 * background and the sample's foreground.
	 */
	private Color colorOtu, colorOtuLink, colorLabel, colorBootstrap, colorHost, colorCluster;
	/**
	 * Botones de color y boton de aplicar.
	 */
	private ColorButton cbuttonOtu, cbuttonOtuLink, cbuttonLabel, cbuttonBootstrap, cbuttonHost, cbuttonCluster;
	private JButton buttonApply;

	
	/**
	   * Metodo constructor. 
	   * Crea el contenido del dialog. 
	   */
	   public FontDialog(JFrame frame, String title, boolean modal) {
	        // With modal true, a caller's setVisible(true) blocks until ApplyListener hides the
	        // dialog.
	        super(frame, title, modal);

	        // adding the content panel
	        Container cp = getContentPane();

	        // Must run before createPanelCombo, which adds the components created here to the
	        // panels.
	        initComponents();
	        cp.setLayout(new BorderLayout());
	        cp.add(createPanelCombo(), BorderLayout.CENTER);
	        // An empty label serves as bottom padding below the rows.
	        cp.add(new JLabel("  "), BorderLayout.SOUTH);

	        // adding the listeners
	        addListeners();

	        // addListeners runs after initComponents has made its default setSelectedIndex calls,
	        // so those calls reach no listener and leave the default Font fields as built.
	        setResizable(false);
	        pack();
	      } // fin constructor


	   
	   /**
	    * Metodo que inicializa los componentes graficos y otras 
	    * caracteristicas. 
	    */
public void initComponents() {
    	
    	// default fonts
    	fontOtu = new Font("SansSerif", Font.PLAIN, 12);
    	// These defaults must agree with the combo selections made below (style index, size index
    	// 6 = "12" or 4 = "10", family index 6 = "SansSerif"), since nothing syncs them until a
    	// combo fires.
    	fontOtuLink = new Font("SansSerif", Font.PLAIN, 12);
    	fontLabel = new Font("SansSerif", Font.BOLD, 12);
    	fontBootstrap = new Font("SansSerif", Font.PLAIN, 10);
    	fontHost = new Font("SansSerif", Font.ITALIC, 12);
    	fontCluster = new Font("SansSerif", Font.PLAIN, 12);
    	
    	// default colors
    	colorOtu = Color.BLACK;
    	// The OTU link color starts as blue; its sample's foreground is set to blue below to
    	// match.
    	colorOtuLink = Color.BLUE;
    	colorLabel = Color.BLACK;
    	colorBootstrap = Color.BLACK;
    	colorHost = Color.BLACK;
    	colorCluster = Color.BLACK;
    	
		// The same type and size arrays back all six combos of each kind.
		type = new String[] {"Normal", "Bold", "Italic", "Bold+Italic"};
		// Sizes 6 to 22 run in steps of one, so index i below 17 holds 6+i (index 6 is "12"); 28,
		// 34 and 40 follow.
		size = new String[] {"6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
   		"16", "17", "18", "19", "20", "21", "22", "28", "34", "40"};   
		
		// Sample labels show each category's name in its current font and color.
		labelOtuTest = new JLabel("OTU");
		labelOtuLinkTest = new JLabel("OTU link");
		labelLabelTest = new JLabel("Label");
		labelBootstrapTest = new JLabel("Bootstrap");
		labelHostTest = new JLabel("Attachment");
		labelClusterTest = new JLabel("Cluster");
		// alignment
		labelOtuTest.setHorizontalAlignment(SwingConstants.CENTER);
		labelOtuLinkTest.setHorizontalAlignment(SwingConstants.CENTER);
		labelLabelTest.setHorizontalAlignment(SwingConstants.CENTER);
		labelBootstrapTest.setHorizontalAlignment(SwingConstants.CENTER);
		labelHostTest.setHorizontalAlignment(SwingConstants.CENTER);
		labelClusterTest.setHorizontalAlignment(SwingConstants.CENTER);
		// fonts
		labelOtuTest.setFont(fontOtu);
		labelOtuLinkTest.setFont(fontOtuLink);
		labelLabelTest.setFont(fontLabel);
		labelBootstrapTest.setFont(fontBootstrap);
		labelHostTest.setFont(fontHost);
		labelClusterTest.setFont(fontCluster);
		// backgroud color
		labelOtuTest.setOpaque(true);
		labelOtuLinkTest.setOpaque(true);
		labelLabelTest.setOpaque(true);
		labelBootstrapTest.setOpaque(true);
		labelHostTest.setOpaque(true);
		labelClusterTest.setOpaque(true);
		labelOtuTest.setBackground(Color.WHITE);
		labelOtuLinkTest.setBackground(Color.WHITE);
		labelLabelTest.setBackground(Color.WHITE);
		labelBootstrapTest.setBackground(Color.WHITE);
		labelHostTest.setBackground(Color.WHITE);
		labelClusterTest.setBackground(Color.WHITE);
		// font color
		labelOtuTest.setForeground(Color.BLACK);
		labelOtuLinkTest.setForeground(Color.BLUE);
		labelLabelTest.setForeground(Color.BLACK);
		labelBootstrapTest.setForeground(Color.BLACK);
		labelHostTest.setForeground(Color.BLACK);
		labelClusterTest.setForeground(Color.BLACK);
		
		// Row captions; the leading spaces indent them from the dialog edge.
		labelOtu = new JLabel("  OTU: ");
		labelOtuLink = new JLabel("  OTU link: ");
		labelLabel = new JLabel("  Label: ");
		labelBootstrap = new JLabel("  Bootstrap: ");
		labelHost = new JLabel("  Attachment: ");
		labelCluster = new JLabel("  Cluster: ");
		
		labelType = new JLabel("Type");
		labelSize = new JLabel("Size");
		labelFamily = new JLabel("Family");
		labelColor = new JLabel("Color");
		labelPreview = new JLabel("Preview");
		
		labelType.setHorizontalAlignment(SwingConstants.CENTER);
		labelSize.setHorizontalAlignment(SwingConstants.CENTER);
		labelFamily.setHorizontalAlignment(SwingConstants.CENTER);
		labelColor.setHorizontalAlignment(SwingConstants.CENTER);
		labelPreview.setHorizontalAlignment(SwingConstants.CENTER);
		
		// Selection index 0 "Normal" matches Font.PLAIN in fontOtu.
		comboOtuType = new JComboBox<Object>(type);
		comboOtuSize = new JComboBox<Object>(size);
		comboOtuFamily = new JComboBox<Object>(family);
		// The "taxa_" prefix marks the OTU row; all three listeners branch on these prefixes.
		comboOtuType.setActionCommand("taxa_type");
		comboOtuSize.setActionCommand("taxa_size");
		comboOtuFamily.setActionCommand("taxa_family");
		comboOtuType.setSelectedIndex(0);
		// Index 6 is "12" in the size list and "SansSerif" in the family list, matching fontOtu.
		comboOtuSize.setSelectedIndex(6);
		comboOtuFamily.setSelectedIndex(6);
		
		comboOtuLinkType = new JComboBox<Object>(type);
		comboOtuLinkSize = new JComboBox<Object>(size);
		comboOtuLinkFamily = new JComboBox<Object>(family);
		comboOtuLinkType.setActionCommand("taxalink_type");
		comboOtuLinkSize.setActionCommand("taxalink_size");
		comboOtuLinkFamily.setActionCommand("taxalink_family");
		comboOtuLinkType.setSelectedIndex(0);
		comboOtuLinkSize.setSelectedIndex(6);
		comboOtuLinkFamily.setSelectedIndex(6);
		
		comboLabelType = new JComboBox<Object>(type);
		comboLabelSize = new JComboBox<Object>(size);
		comboLabelFamily = new JComboBox<Object>(family);
		comboLabelType.setActionCommand("label_type");
		comboLabelSize.setActionCommand("label_size");
		comboLabelFamily.setActionCommand("label_family");
		// Index 1 "Bold" matches the Font.BOLD default of fontLabel.
		comboLabelType.setSelectedIndex(1);
		comboLabelSize.setSelectedIndex(6);
		comboLabelFamily.setSelectedIndex(6);
		
		comboBootstrapType = new JComboBox<Object>(type);
		comboBootstrapSize = new JComboBox<Object>(size);
		comboBootstrapFamily = new JComboBox<Object>(family);
		comboBootstrapType.setActionCommand("bootstrap_type");
		comboBootstrapSize.setActionCommand("bootstrap_size");
		comboBootstrapFamily.setActionCommand("bootstrap_family");
		comboBootstrapType.setSelectedIndex(0);
		// Index 4 is "10", matching the size-10 default of fontBootstrap.
		comboBootstrapSize.setSelectedIndex(4);
		comboBootstrapFamily.setSelectedIndex(6);
		
		comboHostType = new JComboBox<Object>(type);
		comboHostSize = new JComboBox<Object>(size);
		comboHostFamily = new JComboBox<Object>(family);
		comboHostType.setActionCommand("host_type");
		comboHostSize.setActionCommand("host_size");
		comboHostFamily.setActionCommand("host_family");
		// Index 2 "Italic" matches the Font.ITALIC default of fontHost.
		comboHostType.setSelectedIndex(2);
		comboHostSize.setSelectedIndex(6);
		comboHostFamily.setSelectedIndex(6);
		
		comboClusterType = new JComboBox<Object>(type);
		comboClusterSize = new JComboBox<Object>(size);
		comboClusterFamily = new JComboBox<Object>(family);
		comboClusterType.setActionCommand("cluster_type");
		comboClusterSize.setActionCommand("cluster_size");
		comboClusterFamily.setActionCommand("cluster_family");
		comboClusterType.setSelectedIndex(0);
		comboClusterSize.setSelectedIndex(6);
		comboClusterFamily.setSelectedIndex(6);
		
		// Each swatch starts with the category's default color.
		cbuttonOtu = new ColorButton(colorOtu);
		cbuttonOtuLink = new ColorButton(colorOtuLink);
		cbuttonLabel = new ColorButton(colorLabel);
		cbuttonBootstrap = new ColorButton(colorBootstrap);
		cbuttonHost = new ColorButton(colorHost);
		cbuttonCluster = new ColorButton(colorCluster);
		
		// The "_color" commands go through the same prefix dispatch in ColorListener.
		cbuttonOtu.setActionCommand("taxa_color");
		cbuttonOtuLink.setActionCommand("taxalink_color");
		cbuttonLabel.setActionCommand("label_color");
		cbuttonBootstrap.setActionCommand("bootstrap_color");
		cbuttonHost.setActionCommand("host_color");
		cbuttonCluster.setActionCommand("cluster_color");
		
		buttonApply = new JButton("Apply");
		// The Apply listener is attached here rather than in addListeners.
		buttonApply.addActionListener(new ApplyListener());
	 }
	 
	   
	   /**
	    * Metodo que agrega los listener a los componentes. 
	    * 
	    */
	   private void addListeners() {

		    // listener actualizar typografia
	        TypeListener tl = new TypeListener();
	        // One TypeListener instance serves all six type combos; it tells them apart by their
	        // action commands.
	        comboOtuType.addActionListener(tl);
	        comboOtuLinkType.addActionListener(tl);
	        comboLabelType.addActionListener(tl);
	        comboBootstrapType.addActionListener(tl);
	        comboHostType.addActionListener(tl);
	        comboClusterType.addActionListener(tl);
	        
	        // listener actualizar tamano
	        SizeListener sl = new SizeListener();
	        // Likewise one SizeListener for the six size combos.
	        comboOtuSize.addActionListener(sl);
	        comboOtuLinkSize.addActionListener(sl);
	        comboLabelSize.addActionListener(sl);
	        comboBootstrapSize.addActionListener(sl);
	        comboHostSize.addActionListener(sl);
	        comboClusterSize.addActionListener(sl);
	        
	        // listener actualizar familia
	        FamilyListener fl = new FamilyListener();
	        // Likewise one FamilyListener for the six family combos.
	        comboOtuFamily.addActionListener(fl);
	        comboOtuLinkFamily.addActionListener(fl);
	        comboLabelFamily.addActionListener(fl);
	        comboBootstrapFamily.addActionListener(fl);
	        comboHostFamily.addActionListener(fl);
	        comboClusterFamily.addActionListener(fl);
	        
	        // listener actualizar color
	        ColorListener colorlistener = new ColorListener();
	        // One ColorListener for the six swatches; it opens the color chooser for the category
	        // named by the button's command.
	        cbuttonOtu.addActionListener(colorlistener);
			cbuttonOtuLink.addActionListener(colorlistener);
			cbuttonLabel.addActionListener(colorlistener);
			cbuttonBootstrap.addActionListener(colorlistener);
			cbuttonHost.addActionListener(colorlistener);
			cbuttonCluster.addActionListener(colorlistener);
		}
	    
	   /**
	    * Clase interna ColorButton: boton que muestra un color.
	    */
	   class ColorButton extends JButton {
		   	
		private static final long serialVersionUID = -2970121423316062624L;

		// construct and initialize
		    public ColorButton(Color colorDef){
		        super();
		        // A fixed 20x20 size with no border lets the background fill the button as a color
		        // swatch; setFocusable(false) keeps it out of keyboard focus.
		        setPreferredSize(new Dimension(20, 20));
		        setBorderPainted(false);
		        setFocusable(false);
		        setBackground(colorDef);
		    } // fin constructor
	   } // fin clase ColorButton
		    
	   
	   /**
	    * Metodo que crea el panel.
	    * @return
	    */
	   private JPanel createPanelCombo(){
		   // A Y_AXIS BoxLayout stacks the category rows and the Apply row top to bottom.
		   JPanel panel = new JPanel();
		   BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		   panel.setLayout(boxLayout);

		   JPanel panelOtu = new JPanel();
		   // Each row lists, left to right: caption, type, size, family, color swatch and sample.
		   panelOtu.setLayout(new FlowLayout(FlowLayout.LEFT));
		   panelOtu.add(labelOtu);
		   panelOtu.add(comboOtuType);
		   panelOtu.add(comboOtuSize);
		   panelOtu.add(comboOtuFamily);
		   panelOtu.add(cbuttonOtu);
		   panelOtu.add(labelOtuTest);
		   
		   JPanel panelOtuLink = new JPanel();
		   panelOtuLink.setLayout(new FlowLayout(FlowLayout.LEFT));
		   panelOtuLink.add(labelOtuLink);
		   panelOtuLink.add(comboOtuLinkType);
		   panelOtuLink.add(comboOtuLinkSize);
		   panelOtuLink.add(comboOtuLinkFamily);
		   panelOtuLink.add(cbuttonOtuLink);
		   panelOtuLink.add(labelOtuLinkTest);
		   // The OTU link combos are disabled, so only its color can be changed in the dialog; its
		   // font changes only through setFontArray.
		   comboOtuLinkType.setEnabled(false);
		   comboOtuLinkSize.setEnabled(false);
		   comboOtuLinkFamily.setEnabled(false);

		   JPanel panelLabel = new JPanel();
		   panelLabel.setLayout(new FlowLayout(FlowLayout.LEFT));
		   panelLabel.add(labelLabel);
		   panelLabel.add(comboLabelType);
		   panelLabel.add(comboLabelSize);
		   panelLabel.add(comboLabelFamily);
		   panelLabel.add(cbuttonLabel);
		   panelLabel.add(labelLabelTest);

		   JPanel panelBootstrap = new JPanel();
		   panelBootstrap.setLayout(new FlowLayout(FlowLayout.LEFT));
		   panelBootstrap.add(labelBootstrap);
		   panelBootstrap.add(comboBootstrapType);
		   panelBootstrap.add(comboBootstrapSize);
		   panelBootstrap.add(comboBootstrapFamily);
		   panelBootstrap.add(cbuttonBootstrap);
		   panelBootstrap.add(labelBootstrapTest);

		   JPanel panelAttachment = new JPanel();
		   panelAttachment.setLayout(new FlowLayout(FlowLayout.LEFT));
		   panelAttachment.add(labelHost);
		   panelAttachment.add(comboHostType);
		   panelAttachment.add(comboHostSize);
		   panelAttachment.add(comboHostFamily);
		   panelAttachment.add(cbuttonHost);
		   panelAttachment.add(labelHostTest);

		   JPanel panelCluster = new JPanel();
		   panelCluster.setLayout(new FlowLayout(FlowLayout.LEFT));
		   panelCluster.add(labelCluster);
		   panelCluster.add(comboClusterType);
		   panelCluster.add(comboClusterSize);
		   panelCluster.add(comboClusterFamily);
		   panelCluster.add(cbuttonCluster);
		   panelCluster.add(labelClusterTest);
		   
		   JPanel panelApply = new JPanel();
		   // The Apply button sits centered in its own last row.
		   panelApply.setLayout(new FlowLayout(FlowLayout.CENTER));
		   panelApply.add(buttonApply);

		   // FlowLayout uses each component's preferred size, so these fixed widths (80 for
		   // captions, 140 for samples) keep the columns aligned across rows.
		   labelOtu.setPreferredSize(new Dimension(80, 20));
		   labelOtuLink.setPreferredSize(new Dimension(80, 20));
		   labelLabel.setPreferredSize(new Dimension(80, 20));
		   labelBootstrap.setPreferredSize(new Dimension(80, 20));
		   labelHost.setPreferredSize(new Dimension(80, 20));
		   labelCluster.setPreferredSize(new Dimension(80, 20));
		   labelOtuTest.setPreferredSize(new Dimension(140, 20));
		   labelOtuLinkTest.setPreferredSize(new Dimension(140, 20));
		   labelLabelTest.setPreferredSize(new Dimension(140, 20));
		   labelBootstrapTest.setPreferredSize(new Dimension(140, 20));
		   labelHostTest.setPreferredSize(new Dimension(140, 20));
		   labelClusterTest.setPreferredSize(new Dimension(140, 20));

		   panel.add(panelOtu);
		   panel.add(panelOtuLink);
		   panel.add(panelLabel);
		   panel.add(panelBootstrap);
		   panel.add(panelAttachment);
		   panel.add(panelCluster);
		   panel.add(panelApply);

		   return panel;
	   }

	   
	   /**
	    * Clase interna TypeListener
	    */
	   class TypeListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The index is used directly as the Font style; for example "Bold+Italic" at index 3
			// gives BOLD|ITALIC. Family and size are carried over from the current font.
			int style = ((JComboBox<?>)ae.getSource()).getSelectedIndex();
			String origen = ((JComboBox<?>)ae.getSource()).getActionCommand();
			// "taxalink_type" does not start with "taxa_" because its fifth character is 'l', so
			// the branches cannot overlap. A command matching no prefix changes nothing but still
			// repacks.
			if(origen.startsWith("taxa_")){
				fontOtu = new Font(fontOtu.getFamily(), style, fontOtu.getSize());
				labelOtuTest.setFont(fontOtu);
			}else if(origen.startsWith("taxalink_")){
				fontOtuLink = new Font(fontOtuLink.getFamily(), style, fontOtuLink.getSize());
				labelOtuLinkTest.setFont(fontOtuLink);
			}else if(origen.startsWith("label_")){
				fontLabel = new Font(fontLabel.getFamily(), style, fontLabel.getSize());
				labelLabelTest.setFont(fontLabel);
			}else if(origen.startsWith("bootstrap_")){
				fontBootstrap = new Font(fontBootstrap.getFamily(), style, fontBootstrap.getSize());
				labelBootstrapTest.setFont(fontBootstrap);
			}else if(origen.startsWith("host_")){
				fontHost = new Font(fontHost.getFamily(), style, fontHost.getSize());
				labelHostTest.setFont(fontHost);
			}else if(origen.startsWith("cluster_")){
				fontCluster = new Font(fontCluster.getFamily(), style, fontCluster.getSize());
				labelClusterTest.setFont(fontCluster);
			}
			// Repacks so the dialog follows any change in the sample's size.
			pack();		
		}
	   }// TypeListener
	   
	   /**
	    * Clase interna SizeListener
	    */
	   class SizeListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent ae) {
			String origen = ((JComboBox<?>)ae.getSource()).getActionCommand();
			if(((JComboBox<?>)ae.getSource()).getSelectedItem() == null) return;	// a size not in the list: the font keeps it
			// The item text becomes the point size, for example "28" gives 28; family and style
			// are carried over.
			int size = Integer.parseInt(((JComboBox<?>)ae.getSource()).getSelectedItem().toString());
			if(origen.startsWith("taxa_")){
				fontOtu = new Font(fontOtu.getFamily(), fontOtu.getStyle(), size);
				labelOtuTest.setFont(fontOtu);
			}else if(origen.startsWith("taxalink_")){
				fontOtuLink = new Font(fontOtuLink.getFamily(), fontOtuLink.getStyle(), size);
				labelOtuLinkTest.setFont(fontOtuLink);
			}else if(origen.startsWith("label_")){
				fontLabel = new Font(fontLabel.getFamily(), fontLabel.getStyle(), size);
				labelLabelTest.setFont(fontLabel);
			}else if(origen.startsWith("bootstrap_")){
				fontBootstrap = new Font(fontBootstrap.getFamily(), fontBootstrap.getStyle(), size);
				labelBootstrapTest.setFont(fontBootstrap);
			}else if(origen.startsWith("host_")){
				fontHost = new Font(fontHost.getFamily(), fontHost.getStyle(), size);
				labelHostTest.setFont(fontHost);
			}else if(origen.startsWith("cluster_")){
				fontCluster = new Font(fontCluster.getFamily(), fontCluster.getStyle(), size);
				labelClusterTest.setFont(fontCluster);
			}
			pack();
		}
	   }// SizeListener
	   
	   /**
	    * Clase interna FamilyListener
	    */
	   class FamilyListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent ae) {
			if(((JComboBox<?>)ae.getSource()).getSelectedItem() == null) return;	// a family not in the list: the font keeps it
			// The family name is taken as listed; style and size are carried over from the current
			// font.
			String family = ((JComboBox<?>)ae.getSource()).getSelectedItem().toString();
			String origen = ((JComboBox<?>)ae.getSource()).getActionCommand();
			if(origen.startsWith("taxa_")){
				fontOtu = new Font(family, fontOtu.getStyle(), fontOtu.getSize());
				labelOtuTest.setFont(fontOtu);
			}else if(origen.startsWith("taxalink_")){
				fontOtuLink = new Font(family, fontOtuLink.getStyle(), fontOtuLink.getSize());
				labelOtuLinkTest.setFont(fontOtuLink);
			}else if(origen.startsWith("label_")){
				fontLabel = new Font(family, fontLabel.getStyle(), fontLabel.getSize());
				labelLabelTest.setFont(fontLabel);
			}else if(origen.startsWith("bootstrap_")){
				fontBootstrap = new Font(family, fontBootstrap.getStyle(), fontBootstrap.getSize());
				labelBootstrapTest.setFont(fontBootstrap);
			}else if(origen.startsWith("host_")){
				fontHost = new Font(family, fontHost.getStyle(), fontHost.getSize());
				labelHostTest.setFont(fontHost);
			}else if(origen.startsWith("cluster_")){
				fontCluster = new Font(family, fontCluster.getStyle(), fontCluster.getSize());
				labelClusterTest.setFont(fontCluster);
			}
			pack();
		}
	   }// FamilyListener
	   
	   /**
	    * Clase interna ColorListener
	    */
	   class ColorListener implements ActionListener{

		@Override
		public void actionPerformed(ActionEvent ae) {
			// The cast to JButton also covers the ColorButton sources.
			String origen = ((JButton)ae.getSource()).getActionCommand();
			if(origen.startsWith("taxa_")){
				// showDialog is modal and returns null when the user cancels; requireNonNullElse
				// then keeps the previous color, so the field never becomes null. The swatch and
				// the sample are then repainted with the result.
				colorOtu = Objects.requireNonNullElse(JColorChooser.showDialog(null, "Choose font color", colorOtu), colorOtu);
				cbuttonOtu.setBackground(colorOtu);
				labelOtuTest.setForeground(colorOtu);
			}else if(origen.startsWith("taxalink_")){
				colorOtuLink = Objects.requireNonNullElse(JColorChooser.showDialog(null, "Choose font color", colorOtuLink), colorOtuLink);
				cbuttonOtuLink.setBackground(colorOtuLink);
				labelOtuLinkTest.setForeground(colorOtuLink);
			}else if(origen.startsWith("label_")){
				colorLabel = Objects.requireNonNullElse(JColorChooser.showDialog(null, "Choose font color", colorLabel), colorLabel);
				cbuttonLabel.setBackground(colorLabel);
				labelLabelTest.setForeground(colorLabel);
			}else if(origen.startsWith("bootstrap_")){
				colorBootstrap = Objects.requireNonNullElse(JColorChooser.showDialog(null, "Choose font color", colorBootstrap), colorBootstrap);
				cbuttonBootstrap.setBackground(colorBootstrap);
				labelBootstrapTest.setForeground(colorBootstrap);
			}else if(origen.startsWith("host_")){
				colorHost = Objects.requireNonNullElse(JColorChooser.showDialog(null, "Choose font color", colorHost), colorHost);
				cbuttonHost.setBackground(colorHost);
				labelHostTest.setForeground(colorHost);
			}else if(origen.startsWith("cluster_")){
				colorCluster = Objects.requireNonNullElse(JColorChooser.showDialog(null, "Choose font color", colorCluster), colorCluster);
				cbuttonCluster.setBackground(colorCluster);
				labelClusterTest.setForeground(colorCluster);
			}
			pack();
			
		}
	   }// ColorListener
	   
	   class ApplyListener implements ActionListener{

		/**
		 * Hides the dialog.
		 */
		@Override
		public void actionPerformed(ActionEvent ae) {
			// Hiding does not dispose, so the same dialog and its state can be shown again; for a
			// modal dialog this also lets the blocked setVisible(true) call return.
			setVisible(false);
			
		}
	   }// ApplyListener
	   
	   
	   /**
	    * Funcion que devuelve el arreglo de fuentes.
	    * @return
	    */
	   public Font[] getFontArray(){
		   // Builds a new array on each call, in the fixed order OTU, OTU link, Label, Bootstrap,
		   // Attachment, Cluster, holding the current Font fields.
		   Font[] arrayFonts = {fontOtu, fontOtuLink, fontLabel, fontBootstrap, fontHost, fontCluster};
		   return arrayFonts;
	   }
	   
	   /**
	    * Funcion que devuelve el arreglo de colores editable.
	    * @return
	    */
	   public Color[] getColorArray(){
		   // Same order as getFontArray, holding the current colors.
		   Color[] arrayColors = {colorOtu, colorOtuLink, colorLabel, colorBootstrap, colorHost, colorCluster};
		   return arrayColors;
	   }
	   
	   
	   /**
	    * The array is indexed by the InternalF constants, and every slot it reads must hold a
	    * non-null Font, since its style, size and family are read below.
	    */
	   public void setFontArray(Font[] newFontArray){
		   
		   // The fields are assigned before any combo changes. Changing a combo's selection fires
		   // its action listener, which rebuilds the font from these fields and so keeps the new
		   // values.
		   fontOtu = newFontArray[InternalF.OTU];
		   fontOtuLink = newFontArray[InternalF.OTULINK];
		   fontLabel = newFontArray[InternalF.LABEL];
		   fontBootstrap = newFontArray[InternalF.BOOTSTRAP];
		   fontHost = newFontArray[InternalF.ATTACHMENT];
		   fontCluster = newFontArray[InternalF.CLUSTER];
		   
		   labelOtuTest.setFont(fontOtu);
		   labelOtuLinkTest.setFont(fontOtuLink);
		   labelLabelTest.setFont(fontLabel);
		   labelBootstrapTest.setFont(fontBootstrap);
		   labelHostTest.setFont(fontHost);
		   labelClusterTest.setFont(fontCluster);
		   
		   // getStyle() yields 0 to 3, which is exactly the position of the matching entry in the
		   // type list.
		   comboOtuType.setSelectedIndex(fontOtu.getStyle());
		   comboOtuLinkType.setSelectedIndex(fontOtuLink.getStyle());
		   comboLabelType.setSelectedIndex(fontLabel.getStyle());
		   comboBootstrapType.setSelectedIndex(fontBootstrap.getStyle());
		   comboHostType.setSelectedIndex(fontHost.getStyle());
		   comboClusterType.setSelectedIndex(fontCluster.getStyle());
		   
		   // A size that is not listed (for example 24) gives -1, which clears the selection;
		   // SizeListener then returns early, so the font keeps 24.
		   comboOtuSize.setSelectedIndex(getIndexOfSize(comboOtuSize, fontOtu.getSize()));
		   comboOtuLinkSize.setSelectedIndex(getIndexOfSize(comboOtuLinkSize, fontOtuLink.getSize()));
		   comboLabelSize.setSelectedIndex(getIndexOfSize(comboLabelSize, fontLabel.getSize()));
		   comboBootstrapSize.setSelectedIndex(getIndexOfSize(comboBootstrapSize, fontBootstrap.getSize()));
		   comboHostSize.setSelectedIndex(getIndexOfSize(comboHostSize, fontHost.getSize()));
		   comboClusterSize.setSelectedIndex(getIndexOfSize(comboClusterSize, fontCluster.getSize()));
		   
		   // As with sizes, an unlisted family gives -1 and clears the combo while the font keeps
		   // its family.
		   comboOtuFamily.setSelectedIndex(getIndexOfFamily(comboOtuFamily, fontOtu.getFamily()));
		   comboOtuLinkFamily.setSelectedIndex(getIndexOfFamily(comboOtuLinkFamily, fontOtuLink.getFamily()));
		   comboLabelFamily.setSelectedIndex(getIndexOfFamily(comboLabelFamily, fontLabel.getFamily()));
		   comboBootstrapFamily.setSelectedIndex(getIndexOfFamily(comboBootstrapFamily, fontBootstrap.getFamily()));
		   comboHostFamily.setSelectedIndex(getIndexOfFamily(comboHostFamily, fontHost.getFamily()));
		   comboClusterFamily.setSelectedIndex(getIndexOfFamily(comboClusterFamily, fontCluster.getFamily()));
	   }
	   
	   
	   
	   /**
	    * funcion para devolver el index de cierta familia de letra
	    * en el combo, o -1 si no esta.
	    * @param combo
	    * @param value
	    * @return
	    */
	   private int getIndexOfFamily(JComboBox<?> combo, String value){
		   
		   // A linear scan with a case-sensitive equals between each item and the name; the first
		   // match wins.
		   for(int i = 0; i < combo.getItemCount(); i++){
			   if(combo.getItemAt(i).equals(value))
				   return i;			   
		   }
		   // -1 is the not-found result; passed to setSelectedIndex it clears the selection.
		   return -1;
	   }
	   
	   /**
	    * funcion para devolver el index de cierto tamano de
	    * letra en el combo, o -1 si no esta.
	    * @param combo
	    * @param value
	    * @return
	    */
	   private int getIndexOfSize(JComboBox<?> combo, int value){
		   
		   for(int i = 0; i < combo.getItemCount(); i++){
			   // The int is turned into text to compare with the String items: 10 gives "10",
			   // found at index 4.
			   String str = String.valueOf(value);
			   if(combo.getItemAt(i).equals(str))
				   return i;			   
		   }
		   // -1 when the size is not in the list, for example 24.
		   return -1;
	   }

}
