package com.lormevex.ui.panels;

import com.lormevex.globals.AppDetail;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * App name and version below the work area.
 */
public class BottomPanel extends JPanel {

	public BottomPanel() {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel(AppDetail.appName + " " + AppDetail.localAppVersion));
	}
}
