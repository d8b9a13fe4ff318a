/*
 * Builds a panel with two titled sections, one for opening an existing project file and one for
 * creating a new one. Each section has a path text field, a Select button that fills the field
 * from a file chooser limited to project files, and an action button. The action button checks the
 * typed path against the file system, shows an error dialog when the check fails, and otherwise
 * passes the File to Events.fireAddProjectTabEvent. The open field is prefilled from the
 * application property holding the last opened project path.
 */
package com.lormevex.ui.panels.project;

import com.lormevex.events.Events;
import com.lormevex.globals.AppDetail;
import com.lormevex.ui.helpers.ExtensionFileFilter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class AddProjectTabPanel extends JPanel {
	private JTextField newProjectFileTextField;
	private JTextField existingProjectFileTextField;
	/**
	 * These two buttons are package-private, unlike the private text fields, so other classes in
	 * this package can reach them; their click listeners are attached in the constructor.
	 */
	JButton createProjectBtn;
	JButton openProjectBtn;
	
	/**
	 * Create the panel.
	 */
	public AddProjectTabPanel() {
		// Outer grid of one column and two rows: the trailing Double.MIN_VALUE entries are the
		// extra slots after the last real column and row, and both real rows weigh 1.0 so the open
		// and create sections split the height evenly.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[2];
		gridBagLayout.rowHeights = new int[3];
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel openProjectPanel = new JPanel();
		openProjectPanel.setBorder(new TitledBorder(null, "Open Existing Project", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		GridBagConstraints gbc_openProjectPanel = new GridBagConstraints();
		// BOTH fill with 20-pixel insets makes each section stretch over its half of the panel
		// while keeping a margin around its titled border.
		gbc_openProjectPanel.insets = new Insets(20, 20, 20, 20);
		gbc_openProjectPanel.fill = GridBagConstraints.BOTH;
		gbc_openProjectPanel.gridx = 0;
		gbc_openProjectPanel.gridy = 0;
		add(openProjectPanel, gbc_openProjectPanel);
		GridBagLayout gbl_openProjectPanel = new GridBagLayout();
		gbl_openProjectPanel.columnWidths = new int[3];
		gbl_openProjectPanel.rowHeights = new int[3];
		// Column 0, holding the label and text field, takes all spare width, while column 1,
		// holding the Select button, stays at its preferred width.
		gbl_openProjectPanel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_openProjectPanel.rowWeights = new double[]{0.0, 0.0, 0.0};
		openProjectPanel.setLayout(gbl_openProjectPanel);
		
		JLabel lblExistingprojectfile = new JLabel("Choose a file path of an existing Project");
		GridBagConstraints gbc_lblExistingprojectfile = new GridBagConstraints();
		gbc_lblExistingprojectfile.anchor = GridBagConstraints.WEST;
		gbc_lblExistingprojectfile.insets = new Insets(20, 5, 5, 5);
		gbc_lblExistingprojectfile.gridx = 0;
		gbc_lblExistingprojectfile.gridy = 0;
		openProjectPanel.add(lblExistingprojectfile, gbc_lblExistingprojectfile);
		
		existingProjectFileTextField = new JTextField();
		existingProjectFileTextField.setColumns(10);
		GridBagConstraints gbc_existingProjectTextField = new GridBagConstraints();
		gbc_existingProjectTextField.insets = new Insets(0, 0, 5, 5);
		// HORIZONTAL fill together with the column 0 weight lets the path field widen as the panel
		// grows.
		gbc_existingProjectTextField.fill = GridBagConstraints.HORIZONTAL;
		gbc_existingProjectTextField.gridx = 0;
		gbc_existingProjectTextField.gridy = 1;
		openProjectPanel.add(existingProjectFileTextField, gbc_existingProjectTextField);
		
		JButton existingProjectFileSelectionBtn = new JButton("Select");
		// Listeners only delegate to private methods, so the behaviour lives in the methods below
		// rather than in the anonymous classes.
		existingProjectFileSelectionBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				existingProjectFileSelectionBtnClicked();
			}
		});
		GridBagConstraints gbc_existingProjectFileSelectionBtn = new GridBagConstraints();
		gbc_existingProjectFileSelectionBtn.insets = new Insets(0, 0, 5, 0);
		gbc_existingProjectFileSelectionBtn.gridx = 1;
		gbc_existingProjectFileSelectionBtn.gridy = 1;
		openProjectPanel.add(existingProjectFileSelectionBtn, gbc_existingProjectFileSelectionBtn);
		
		openProjectBtn = new JButton("Open Project");
		openProjectBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openProject();
			}
		});
		GridBagConstraints gbc_openProjectBtn = new GridBagConstraints();
		gbc_openProjectBtn.insets = new Insets(0, 0, 5, 0);
		// Spanning both columns centres the action button under the path field and Select button
		// together.
		gbc_openProjectBtn.gridwidth = 2;
		gbc_openProjectBtn.gridx = 0;
		gbc_openProjectBtn.gridy = 2;
		openProjectPanel.add(openProjectBtn, gbc_openProjectBtn);
		
		JPanel newProjectPanel = new JPanel();
		newProjectPanel.setBorder(new TitledBorder(null, "Create New Project", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		GridBagConstraints gbc_newProjectPanel = new GridBagConstraints();
		gbc_newProjectPanel.insets = new Insets(20, 20, 20, 20);
		gbc_newProjectPanel.fill = GridBagConstraints.BOTH;
		gbc_newProjectPanel.gridx = 0;
		gbc_newProjectPanel.gridy = 1;
		add(newProjectPanel, gbc_newProjectPanel);
		GridBagLayout gbl_newProjectPanel = new GridBagLayout();
		gbl_newProjectPanel.columnWidths = new int[3];
		gbl_newProjectPanel.rowHeights = new int[3];
		gbl_newProjectPanel.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_newProjectPanel.rowWeights = new double[]{0.0, 0.0, 0.0};
		newProjectPanel.setLayout(gbl_newProjectPanel);
		
		JLabel lblNewProjectFile = new JLabel("Choose a file path for the new Project");
		GridBagConstraints gbc_lblNewProjectFile = new GridBagConstraints();
		gbc_lblNewProjectFile.anchor = GridBagConstraints.WEST;
		gbc_lblNewProjectFile.insets = new Insets(20, 5, 5, 5);
		gbc_lblNewProjectFile.gridx = 0;
		gbc_lblNewProjectFile.gridy = 0;
		newProjectPanel.add(lblNewProjectFile, gbc_lblNewProjectFile);
		
		newProjectFileTextField = new JTextField();
		GridBagConstraints gbc_newProjectFileTextField = new GridBagConstraints();
		gbc_newProjectFileTextField.insets = new Insets(0, 0, 5, 5);
		gbc_newProjectFileTextField.fill = GridBagConstraints.HORIZONTAL;
		gbc_newProjectFileTextField.gridx = 0;
		gbc_newProjectFileTextField.gridy = 1;
		newProjectPanel.add(newProjectFileTextField, gbc_newProjectFileTextField);
		newProjectFileTextField.setColumns(10);
		
		JButton newProjectFileSelectionBtn = new JButton("Select");
		newProjectFileSelectionBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newProjectFileSelectionBtnClicked();
			}
		});
		GridBagConstraints gbc_newProjectFileSelectionBtn = new GridBagConstraints();
		gbc_newProjectFileSelectionBtn.insets = new Insets(0, 0, 5, 0);
		gbc_newProjectFileSelectionBtn.gridx = 1;
		gbc_newProjectFileSelectionBtn.gridy = 1;
		newProjectPanel.add(newProjectFileSelectionBtn, gbc_newProjectFileSelectionBtn);
		
		createProjectBtn = new JButton("Create Project");
		createProjectBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				createProject();
			}
		});
		GridBagConstraints gbc_createProjectBtn = new GridBagConstraints();
		gbc_createProjectBtn.insets = new Insets(0, 0, 5, 0);
		gbc_createProjectBtn.gridwidth = 2;
		gbc_createProjectBtn.gridx = 0;
		gbc_createProjectBtn.gridy = 2;
		newProjectPanel.add(createProjectBtn, gbc_createProjectBtn);

		// Prefill with the last opened project path
		existingProjectFileTextField.setText(AppDetail.getProperty("PROP_LAST_OPENED_PROJECT_PATH"));
	}
	
	private void newProjectFileSelectionBtnClicked() {
		// The chooser opens in the user's home directory, and the accept-all filter is switched
		// off so the project-file filter is the only choice offered.
		JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(new ExtensionFileFilter("Lormevex Project File", ".llp"));
		if(fileChooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
			String fileStr = fileChooser.getSelectedFile().getAbsolutePath();
			
			// The suffix test is made on the lowercased path, so "/home/u/Demo.LLP" stays
			// unchanged while "/home/u/demo" becomes "/home/u/demo.llp".
			if(!fileStr.toLowerCase().endsWith(".llp"))
				fileStr = fileStr + ".llp";
			
			newProjectFileTextField.setText(fileStr);
		}
	}
	
	private void existingProjectFileSelectionBtnClicked() {
		JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(new ExtensionFileFilter("Lormevex Project File", "llp"));
		if(fileChooser.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
			// The same suffix rule applies when picking an existing file, so the field always ends
			// in ".llp" after a chooser selection, though a path typed by hand is not adjusted.
			String fileStr = fileChooser.getSelectedFile().getAbsolutePath();
			
			if(!fileStr.toLowerCase().endsWith(".llp")) 
				fileStr = fileStr + ".llp";
			existingProjectFileTextField.setText(fileStr);
		}
	}
	
	private void createProject() {
		// An empty field is rejected first, so no File is built from a blank path and the user is
		// told to pick one.
		if(newProjectFileTextField.getText().isEmpty()){
			JOptionPane.showMessageDialog(null, "Choose a file path for the new Project", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		File f = new File(newProjectFileTextField.getText());
		// Creation is refused when anything already exists at the path, which keeps an existing
		// file from being handed on as a new project.
		if(f.exists()){
			JOptionPane.showMessageDialog(null, "The file already exisits", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Creating and opening both end in the same event carrying only the File; the checks above
		// are the only difference between the two paths.
		Events.fireAddProjectTabEvent(f);
	}
	
	private void openProject() {
		File f = new File(existingProjectFileTextField.getText());
		// Opening needs the path to exist; no other check is made here before the event fires.
		if(!f.exists()){
			JOptionPane.showMessageDialog(null, "The file does not exisits", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Events.fireAddProjectTabEvent(f);
	}
}
