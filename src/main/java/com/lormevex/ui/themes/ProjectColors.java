/*
 * Seven pastel colour choices for projects, with a per-path cache of each project's choice.
 * getProjectColor loads the choice once from the PROJECT_COLOR metadata of the project's DB and
 * keeps it. setProjectColor writes the DB, updates the cache and then fires the colour change
 * event. The alternate row colours are shared by all projects.
 */
package com.lormevex.ui.themes;

import com.lormevex.db.DB;
import com.lormevex.events.Events;

import java.awt.Color;
import java.util.HashMap;

/**
 * Colour choices of a project. The choice is kept in the project file's metadata and read once.
 */
public enum ProjectColors {
	BLUE("Blue", new Color(214, 234, 248)),
	GREEN("Green", new Color(213, 245, 227)),
	YELLOW("Yellow", new Color(252, 243, 207)),
	ORANGE("Orange", new Color(250, 229, 211)),
	PINK("Pink", new Color(250, 219, 216)),
	PURPLE("Purple", new Color(232, 218, 239)),
	GREY("Grey", new Color(229, 232, 232));

	private static final String PROJECT_COLOR = "PROJECT_COLOR";
	private static final Color ALTERNATE_ROW_COLOR_2 = new Color(242, 242, 242);
	/**
	 * Keyed by the path string as given, so two spellings of one file get separate entries.
	 */
	private static HashMap<String, ProjectColors> projectColors = new HashMap<String, ProjectColors>();

	private String title;
	private Color color;

	ProjectColors(String title, Color color) {
		this.title = title;
		this.color = color;
	}

	public String getTitle() {
		return title;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * An unset project gets BLUE.
	 */
	public static ProjectColors getProjectColor(String projectFilePath) {
		if (!projectColors.containsKey(projectFilePath)) {
			String name = DB.getInstance(projectFilePath).getMetaData(PROJECT_COLOR);
			// A stored name has to match a constant name exactly, as valueOf throws for anything
			// else. A null or empty value gives BLUE.
			projectColors.put(projectFilePath, (name == null || name.isEmpty()) ? BLUE : valueOf(name));
		}
		return projectColors.get(projectFilePath);
	}

	public static void setProjectColor(String projectFilePath, ProjectColors projectColor) {
		// The cache is updated before the event fires, so handlers calling getProjectColor get the
		// new colour, not the cached old one.
		DB.getInstance(projectFilePath).setMetaData(PROJECT_COLOR, projectColor.name());
		projectColors.put(projectFilePath, projectColor);
		Events.fireProjectColorChangeEvent(projectFilePath);
	}

	public static Color getLinksTableAlternateRowColor1() {
		return Color.WHITE;
	}

	public static Color getLinksTableAlternateRowColor2() {
		return ALTERNATE_ROW_COLOR_2;
	}
}
