package com.lormevex;

import static org.junit.Assert.fail;

import com.lormevex.events.Events;
import com.lormevex.license.Registration;
import com.lormevex.ui.MainFrame;
import com.lormevex.ui.panels.WorkPanel;
import com.lormevex.ui.panels.links.LinkEntryPanel;
import com.lormevex.ui.panels.project.ProjectPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program as main does and answers its dialogs: input dialogs take the next of
 * answers (none or CANCEL cancels), the others are answered OK / Yes and their message is kept
 * in messages.
 */
public class TestApp {
	public static final String CANCEL = "\u0000cancel";
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	public static final ConcurrentLinkedDeque<String> answers = new ConcurrentLinkedDeque<String>();

	static {
		Thread closer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows()) {
					final JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JOptionPane.class) : null;
					if (pane != null) {
						SwingUtilities.invokeLater(() -> answer(pane));
					}
				}
				sleep(50);
			}
		});
		closer.setDaemon(true);
		closer.start();
	}

	private static void answer(JOptionPane pane) {
		if (pane.getValue() != JOptionPane.UNINITIALIZED_VALUE || !pane.isShowing()) {
			return;
		}
		if (pane.getWantsInput()) {
			String answer = answers.poll();
			if (answer != null && !answer.equals(CANCEL)) {
				pane.setInputValue(answer);
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				pane.setValue(JOptionPane.CANCEL_OPTION);
			}
		} else {
			messages.add(String.valueOf(pane.getMessage()));
			pane.setValue(JOptionPane.YES_OPTION);
		}
	}

	/**
	 * Runs Lormevex.main, waits for the registration window the licence check opens, then shows
	 * the main frame behind it, as a test may.
	 */
	public static MainFrame start() {
		Lormevex.main(new String[0]);
		waitFor(() -> registrationWindow() != null);
		sleep(1000);
		onEdt(() -> MainFrame.getInstance().showMainFrameEvent());
		return MainFrame.getInstance();
	}

	public static Registration registrationWindow() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof Registration && f.isShowing()) {
				return (Registration) f;
			}
		}
		return null;
	}

	/**
	 * Starts stubs/ShortenerStandIn.java on a free port and points the app's shortener urls at it.
	 * Returns its base url.
	 */
	public static String startStandIn(String latestVersion) throws IOException {
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ShortenerStandIn.java", "" + port, latestVersion).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		waitFor(() -> {
			try (Socket s = new Socket("localhost", port)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		String base = "http://localhost:" + port + "/";
		System.setProperty("lormevex.google.url", base + "urlshortener/v1/url");
		System.setProperty("lormevex.bitly.url", base + "v4/shorten");
		return base;
	}

	/**
	 * Opens a new project file in the main frame's work panel, as AddProjectTabPanel does.
	 */
	public static ProjectPanel openProject(String name) throws IOException {
		String path = new File(Files.createTempDirectory("projects").toFile(), name + ".llp").getAbsolutePath();
		onEdt(() -> Events.fireAddProjectTabEvent(new File(path)));
		WorkPanel workPanel = get(MainFrame.getInstance(), "workPanel");
		return (ProjectPanel) workPanel.getSelectedComponent();
	}

	public static List<JButton> buttons(Container container, String text) {
		List<JButton> found = new ArrayList<JButton>();
		for (Component c : container.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText())) {
				found.add((JButton) c);
			} else if (c instanceof Container) {
				found.addAll(buttons((Container) c, text));
			}
		}
		return found;
	}

	public static void click(AbstractButton button) {
		onEdt(() -> button.doClick());
	}

	/**
	 * Types each non-null value with its field's "+" button: category, destination, source,
	 * medium, campaign, term, content.
	 */
	public static void enter(LinkEntryPanel panel, String... values) {
		List<JButton> plus = buttons(panel, "+");
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				answers.add(values[i]);
				click(plus.get(i));
			}
		}
	}

	/**
	 * Opens the project's New Link form with the navigation panel's button and enters the values.
	 */
	public static LinkEntryPanel newLink(ProjectPanel projectPanel, String... values) {
		click(get(get(get(projectPanel, "linksPanel"), "navigationPanel"), "btnNewLink"));
		LinkEntryPanel newLinkPanel = get(projectPanel, "newLinkPanel");
		enter(newLinkPanel, values);
		return newLinkPanel;
	}

	public static void saveNewLink(ProjectPanel projectPanel, String... values) {
		click(buttons(newLink(projectPanel, values), "Save").get(0));
	}

	public static void onEdt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			sleep(50);
		}
		// what the event thread did before is seen here
		onEdt(() -> {});
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A field's value, private ones included.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * The first component of the type inside the container, depth first.
	 */
	public static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
