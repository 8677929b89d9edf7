/*
 * A dialog with a two-column editable table that pairs OTU names with URLs, built and kept like
 * the attachment table, with a trailing blank row that the listener regrows. Export writes a
 * "#urls" header, then "otu;url" lines. Import reads the file text through FileToString and
 * rejects it unless the first line contains "#urls". Every row after that line is loaded in file
 * order, and the model is then replaced.
 */
package com.calvetro.phylograph.tables;

import com.calvetro.phylograph.utils.FileToString;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class TableURL extends JDialog {
	private static final long serialVersionUID = 6356887231441823196L;
	private DefaultTableModel tableModel = new DefaultTableModel();
	private JTable table = new JTable(this.tableModel);
	private String[] columnNames = { "OTU", "URL" };
	/**
	 * The single blank row is the trailing entry row that getOtuValues leaves out.
	 */
	private String[][] data = { { "", "" } };
	private FileToString fts = new FileToString();
	private JFrame frame;

//	================================================================================
//	Constructeur
//	================================================================================
	public TableURL(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);
		Container cp = this.getContentPane();
		JScrollPane scroll;
		this.setSize(new Dimension(600, 400));
		this.frame = frame;

		cp.setLayout(new BorderLayout());
		scroll = new JScrollPane();
		scroll.getViewport().add(this.table);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		cp.add(scroll, BorderLayout.CENTER);

		this.tableModel.setDataVector(this.data, this.columnNames);
		this.tableModel.addTableModelListener(new MyTableModelListener(
				this.table));
	}

//	================================================================================
//	Classe interne
//	================================================================================
	public class MyTableModelListener implements TableModelListener {
		JTable table;

		public MyTableModelListener(JTable table) {
			this.table = table;
		}

		@Override
		public void tableChanged(TableModelEvent e) {
			int firstRow = e.getFirstRow();
			int lastRow = e.getLastRow();
			@SuppressWarnings("unused")
			int column = e.getColumn();

			switch (e.getType()) {

			case TableModelEvent.UPDATE:

				// A full reload through setDataVector arrives with row -1 and is skipped.
				if (firstRow == -1) {
					return;
				}

				// Ajoute une ligne vide quand la derniere ligne est remplie
				for (int r = firstRow; r <= lastRow; r++) {
					// Adds a blank row once the last row has both cells filled; the INSERT event
					// that follows is not handled, so no loop occurs.
					if (r == this.table.getRowCount() - 1) {
						Object value0 = this.table.getValueAt(r, 0);
						Object value1 = this.table.getValueAt(r, 1);
						if (value0.toString().length() > 0
								&& value1.toString().length() > 0) {
							TableURL.this.tableModel.addRow(new Object[] {
									"", "" });
						}
					}
				}

				break;

			case TableModelEvent.DELETE:

				for (int r = firstRow; r <= lastRow; r++) {

				}

				break;

			case TableModelEvent.INSERT:

				for (int r = firstRow; r <= lastRow; r++) {

				}

				break;

			default:

				break;

			}

		}
	}

//	================================================================================
//	Methodes
//	================================================================================
	/**
	 * @return an array of Atributes
	 */
	public Object[][] getOtuValues() {
		// Assumes the trailing blank row exists and drops it, so 3 model rows give 2 result rows.
		Object[][] res = new Object[this.tableModel.getRowCount() - 1][this.tableModel
				.getColumnCount()];

		for (int row = 0; row < this.tableModel.getRowCount() - 1; row++) {
			for (int col = 0; col < this.tableModel.getColumnCount(); col++) {
				res[row][col] = this.tableModel.getValueAt(row, col);
			}
		}
		return res;
	}

	/**
	 * Methode publique utilisee pour l'export
	 * 
	 * @param prefFile
	 */
	public void exportOtu(String prefFile) {
		JFileChooser chooser = new JFileChooser(prefFile);
		chooser.setDialogTitle("Export OTU-URL table");
		chooser.setMultiSelectionEnabled(false);

		Object[][] values;
		StringBuffer sb;
		File output; // fichier de sortie
		FileWriter fw; // flux de "connexion" à la sortie
		BufferedWriter bw; // tampon d'écriture

		// The save dialog is opened without a parent window.
		int sel = chooser.showSaveDialog(null);

		if (sel == JFileChooser.APPROVE_OPTION) {
			output = chooser.getSelectedFile();

			values = this.getOtuValues();
			// The "#urls" header comes first so that readUrlFile accepts the exported file on
			// import.
			sb = new StringBuffer("#urls\r\n");

			for (int i = 0; i < values.length; i++) {
				sb.append(values[i][0] + ";" + values[i][1] + "\r\n");
			}

			try {
				fw = new FileWriter(output);
				bw = new BufferedWriter(fw);
				try {
					bw.write(sb.toString());
				} finally {
					bw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, "Could not write " + output + ":\n" + e.getMessage());
			}
			return;
		}
	}

	/**
	 * Methode publique utilisee pour l'importation
	 */
	public String importOtu() {
		File input = this.openFileDialog();
		if (input == null) {
			return null;
		}
		// readUrlFile returns -1 when the header is missing, and that case yields null here.
		int res = this.readUrlFile(input);
		if (input != null && res == 0) {
			return input.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Methode publique utilisee pour l'importation depuis un fichier donne
	 * 
	 * @param fileName
	 */
	public String importOtu(String fileName) {
		// Returns null for a file that does not exist.
		File input = new File(fileName);
		if (!input.exists()) {
			return null;
		}
		this.readUrlFile(input);
		return input.getAbsolutePath();

	}

	/**
	 * Ouvre une boite de dialog afin de selectionner un fichier
	 * 
	 * @return File le fichier selectionne ou null, si le fichier n'est pas
	 *         selectionne
	 */
	private File openFileDialog() {
		JFileChooser chooser = new JFileChooser();
		File input;
		chooser.setDialogTitle("Import OTU-URL table");
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int sel = chooser.showOpenDialog(this.frame);

		if (sel == JFileChooser.APPROVE_OPTION) {
			input = chooser.getSelectedFile();
			return input;
		}
		return null;
	}

	/**
	 * Methode utilisee pour extraire le contenu d'un fichier d'URLs
	 * 
	 * @param file
	 *            Fichier d'URLs
	 * @return 0 si execute normalement, -1 sinon
	 */
	private int readUrlFile(File file) {
		String fileContent = this.fts.getString(file);
		// Accepts LF or CRLF endings, and trailing empty lines are dropped by split; empty content
		// gives one empty line and fails the header check.
		String[] lines = fileContent.split("\r?\n");
		Object[][] otulist = new Object[lines.length][2];

		String[] parts;

		// The header may appear anywhere in the first line, since only indexOf is tested.
		if (lines[0].indexOf("#urls") < 0) {
			JOptionPane.showMessageDialog(this, "Not a valid URL file");
			return -1;
		}

		for (int i = 1; i < lines.length; i++) {
			parts = lines[i].split(";", -1);	// a row without URL keeps its empty part
			// Double quotes are removed from both cells, and any parts after the second are
			// ignored. A blank middle line yields a row with an empty OTU.
			otulist[i - 1][0] = parts[0].replace("\"", "");
			otulist[i - 1][1] = parts.length > 1 ? parts[1].replace("\"", "") : "";
		}

		otulist[otulist.length - 1][0] = "";
		otulist[otulist.length - 1][1] = "";
		// Replaces all rows; the structure event is skipped by the listener.
		this.tableModel.setDataVector(otulist, this.columnNames);

		return 0;
	}

}
