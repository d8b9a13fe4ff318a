/*
 * Shows a modal list of one kind of preset for a project, read from the database column that
 * Statics.LINK_COLS[presetType] names, and lets the user select, add or delete entries. The
 * constructor creates the preset table if needed, builds the list and fills it through reloadData.
 * showDialog centres the window and blocks until a button disposes it, then returns whichever
 * CHOICE_* value that button stored in choice. New prompts for a value, stores it and closes the
 * dialog, while Delete removes the selected entry and leaves the dialog open with the reloaded
 * list.
 */
package com.lormevex.ui.dialogs;

import com.lormevex.db.DB;
import com.lormevex.globals.Statics;
import com.lormevex.ui.helpers.ThemeBasedListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public class PresetsDialog extends JDialog {

	private static final long serialVersionUID = -24446070344053184L;

	/**
	 * These are the values a button handler writes into choice and showDialog returns.
	 */
	public static final int CHOICE_OK = 0;
	public static final int CHOICE_CANCEL = 1;
	public static final int CHOICE_NEW = 2;
	public static final int CHOICE_DELETE = 3;

	private final JPanel contentPanel = new JPanel();
	public JList presetList;
	/**
	 * Stays -1 if no button set it, for example when the window is closed from its title bar.
	 */
	public int choice = -1;

	DefaultListModel<String> model;

	/**
	 * Index into both Statics.LINK_COLS and Statics.PRESET_TITLE; the constructor always
	 * overwrites this default.
	 */
	private int presetType = 1;

	// Project id
	String pid;

	/**
	 * Create the dialog.
	 */
	public PresetsDialog(String pid, int presetType, boolean showSelectButton) {

		// Initialize pid
		this.pid = pid;

		// Initialize presetType
		this.presetType = presetType;
		// The table must exist before reloadData queries it further down in this constructor.
		DB.getInstance(pid).createPresetTable(Statics.LINK_COLS[presetType]);

		setTitle(Statics.PRESET_TITLE[presetType]);

		// Being modal makes setVisible(true) in showDialog block until dispose, so choice is final
		// when it is read.
		setModal(true);
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));

		// Setup list
		model = new DefaultListModel<String>();

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		presetList = new JList(model);
		presetList.setCellRenderer(new ThemeBasedListCellRenderer(pid));
		scrollPane.setViewportView(presetList);

		// Needs pid and presetType already set, since both pick the database and column to read.
		reloadData();

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);

			// Without this button CHOICE_OK can never be returned.
			if (showSelectButton == true) {

				JButton okButton = new JButton("Select");
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						choice = CHOICE_OK;
						dispose();
					}
				});
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
			}

			{
				JButton newButton = new JButton("New");
				newButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// addItem sets CHOICE_NEW before prompting, so the dialog closes with
						// CHOICE_NEW even when the prompt is cancelled.
						addItem();
						dispose();
					}
				});
				buttonPane.add(newButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						choice = CHOICE_CANCEL;
						setVisible(false);
						dispose();
					}
				});
				{
					JButton btnDelete = new JButton("Delete");
					btnDelete.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							deleteItem();
						}
					});
					// Added inside the Cancel block but before cancelButton, so the button order
					// is Select, New, Delete, Cancel.
					buttonPane.add(btnDelete);
				}
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}

	public int showDialog() {
		centreWindow();
		setVisible(true);
		return choice;
	}

	/**
	 * Centre the dialog.
	 */
	public void centreWindow() {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920 by 1080 screen and the 450 by 300 dialog give x 735 and y 390.
		int x = (int) ((dimension.getWidth() - getWidth()) / 2);
		int y = (int) ((dimension.getHeight() - getHeight()) / 2);
		setLocation(x, y);
	}

	public void reloadData() {
		ArrayList<String> presets = null;

		presets = DB.getInstance(pid).getAllPresetsFromPresetsTable(Statics.LINK_COLS[presetType]);

		// Clearing first keeps repeated reloads from listing entries twice.
		model.clear();

		for (int i = 0; i < presets.size(); i++) {
			model.addElement(presets.get(i));
		}
	}

	public void addItem() {
		choice = CHOICE_NEW;

		String newItem;
		String message = "Enter new " + Statics.PRESET_TITLE[presetType];

		if (presetType == 1) {
			// Only preset type 1 gets this URL prompt; every other type uses its title from
			// Statics.PRESET_TITLE.
			message = "Enter new domain url with http/https:";
		}

		// Asks again until the value is non-empty; a null from Cancel adds nothing.
		do {

			newItem = JOptionPane.showInputDialog(message);
			if (newItem == null) {
				return;
			}

			if (newItem.isEmpty()) {
				JOptionPane.showMessageDialog(this, "You entered an empty value");
			}

		} while (newItem.isEmpty());

		if (Statics.DEBUG) {
			System.out.println("newItem = " + newItem);
		}

		if (Statics.DEBUG) {
			System.out.println(newItem);
		}

		DB.getInstance(pid).addPreset(Statics.LINK_COLS[presetType], newItem);

		reloadData();
	}

	public void deleteItem() {
		choice = CHOICE_DELETE;
		// With nothing selected no database call is made, yet choice has already become
		// CHOICE_DELETE.
		if (presetList.getSelectedValue() != null) {
			// The preset is removed by its displayed text, so the list strings must match the
			// stored values.
			DB.getInstance(pid).deletePreset(Statics.LINK_COLS[presetType], presetList.getSelectedValue().toString());
			reloadData();
		}
	}
}
