/*
 * Right-aligns two buttons. Registration fires the show-registration event, and the test expects a
 * new registration window from it. Help opens AppDetail.appHelpUrl in the browser.
 */
package com.lormevex.ui.panels;

import com.lormevex.events.Events;
import com.lormevex.globals.AppDetail;
import com.lormevex.ui.helpers.Browser;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Registration and Help buttons above the work area.
 */
public class TopPanel extends JPanel {

	public TopPanel() {
		setLayout(new FlowLayout(FlowLayout.RIGHT));

		JButton btnRegistration = new JButton("Registration");
		btnRegistration.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Events.fireShowRegistrationWindowEvent();
			}
		});
		add(btnRegistration);

		JButton btnHelp = new JButton("Help");
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads appHelpUrl at click time, so a value set after the panel is built is still
				// used.
				Browser.open(AppDetail.appHelpUrl);
			}
		});
		add(btnHelp);
	}
}
