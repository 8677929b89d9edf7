/*
 * A dialog with a two-column editable table that pairs OTU names with attachment values. The table
 * always ends with a blank row, and the listener adds a new one whenever that row is filled.
 * getOtuValues returns every row except the blank one. Export writes those rows as "otu;value"
 * lines. Import reads such a file into a map and replaces the whole table. tableModel is the one
 * state shared by the listener, import and export.
 */
package com.calvetro.phylograph.tables;

import com.calvetro.phylograph.utils.FileToString;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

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

public class TableAttachment extends JDialog {
	private static final long serialVersionUID = -8598808562421374542L;
	private DefaultTableModel tableModel = new DefaultTableModel();
	private JTable table = new JTable(this.tableModel);
	private String[] columnNames = { "OTU", "Attachment" };
	/**
	 * The single blank row is the trailing entry row that getOtuValues leaves out.
	 */
	private String[][] data = { { "", "" } };
	private FileToString fts = new FileToString();
	private JFrame frame;

//	================================================================================
//	Constructeur
//	================================================================================
	public TableAttachment(JFrame frame, String title, boolean modal) {
		super(frame, title, modal);

		this.frame = frame;
		Container cp = this.getContentPane();
		JScrollPane scroll;
		this.setSize(new Dimension(600, 400));

		cp.setLayout(new BorderLayout());
		scroll = new JScrollPane();
		scroll.getViewport().add(this.table);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		cp.add(scroll, BorderLayout.CENTER);

		this.tableModel.setDataVector(this.data, this.columnNames);
		// Registered after setDataVector, so the initial fill raises no event here.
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

				// setDataVector raises a structure change, which arrives as an UPDATE with row -1,
				// so a full reload is skipped here.
				if (firstRow == -1) {
					return;
				}

				// Ajoute une ligne vide quand la derniere ligne est remplie
				for (int r = firstRow; r <= lastRow; r++) {
					// Acts only when the edited row is the last one and both cells are non-empty.
					// addRow then raises an INSERT event, not an UPDATE, so it does not trigger
					// itself again.
					if (r == this.table.getRowCount() - 1) {
						Object value0 = this.table.getValueAt(r, 0);
						Object value1 = this.table.getValueAt(r, 1);
						if (value0.toString().length() > 0
								&& value1.toString().length() > 0) {
							TableAttachment.this.tableModel.addRow(new Object[] {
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
		// Assumes at least one row, the trailing blank one: with 3 model rows it copies rows 0 and
		// 1 only.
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
		// prefFile is the directory the save dialog starts in.
		JFileChooser chooser = new JFileChooser(prefFile);
		chooser.setDialogTitle("Export OTU-Attachment table");
		chooser.setMultiSelectionEnabled(false);

		Object[][] values;
		StringBuffer sb;
		File output; // fichier de sortie
		FileWriter fw; // flux de "connexion" à la sortie
		BufferedWriter bw; // tampon d'écriture

		int sel = chooser.showSaveDialog(this.frame);

		if (sel == JFileChooser.APPROVE_OPTION) {
			output = chooser.getSelectedFile();

			values = this.getOtuValues();
			sb = new StringBuffer();

			for (int i = 0; i < values.length; i++) {
				// Each row becomes "otu;value" followed by CRLF, with no header line, e.g. A and x
				// give "A;x\r\n".
				sb.append(values[i][0] + ";" + values[i][1] + "\r\n");
			}

			try {
				fw = new FileWriter(output);
				bw = new BufferedWriter(fw);
				// The inner finally closes the writer even when write fails, and the outer catch
				// reports either failure in a dialog.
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
	 * 
	 * @throws IOException
	 */
	public String importOtu() throws IOException {
		// Returns the chosen file's absolute path, or null if the dialog is cancelled.
		// readAttachmentFile returns 0 or throws, so a completed read always gives the path.
		File input = this.openFileDialog();
		if (input == null) {
			return null;
		}
		int res = this.readAttachmentFile(input);
		if (input != null && res == 0) {
			return input.getAbsolutePath();
		}
		return null;
	}

	/**
	 * Methode publique utilisee pour l'importation depuis un fichier donne
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	public String importOtu(String fileName) throws IOException {
		// Returns null for a file that does not exist; read errors propagate as IOException to the
		// caller.
		File input = new File(fileName);
		if (!input.exists()) {
			return null;
		}
		this.readAttachmentFile(input);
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
		chooser.setDialogTitle("Import OTU-Attachment table");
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
	 * Methode utilisee pour extraire le contenu d'un fichier d'attachements
	 * 
	 * @param file
	 *            Fichier d'attachements
	 * @return 0 si execute normalement
	 */
	@SuppressWarnings("resource")
	private int readAttachmentFile(File file) throws IOException {
		// A HashMap means a repeated OTU keeps its last value, and rows come out in hash order
		// rather than file order.
		Map<String, String> mapData = new HashMap<>();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines are trimmed first, so blank lines and lines starting with '#' after
				// leading spaces are skipped.
				if (!line.equals("") && line.charAt(0) != '#') {
					String[] parts = line.split(";");
					String value = "";
					// Only an exact two-part split keeps a value: "A;x" gives A to x, while "A"
					// and "A;x;y" both give A an empty value. The key is not trimmed, so "A ;x"
					// gives key "A ".
					if (parts.length == 2)
						value = parts[1].trim();
					mapData.put(parts[0], value);
				}
			}
		} finally {
			reader.close();
		}
		// One extra row is kept for the trailing blank entry row that the listener and
		// getOtuValues rely on.
		Object[][] otulist = new Object[mapData.size() + 1][2];
		int i = 0;
		for (String key : mapData.keySet()) {
			otulist[i][0] = key;
			otulist[i][1] = mapData.get(key);
			i++;
		}

		otulist[otulist.length - 1][0] = "";
		otulist[otulist.length - 1][1] = "";
		// Replaces every row at once; the resulting structure event is ignored by the listener.
		this.tableModel.setDataVector(otulist, this.columnNames);
		return 0;
	}

}
