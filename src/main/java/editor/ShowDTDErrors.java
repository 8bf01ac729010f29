/*
 * Collects SAX warnings, errors and fatal errors into three maps keyed by message, counting
 * repeats. It then shows each non-empty group in its own dialog with a matching severity icon.
 */
package editor;

import java.awt.Component;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class ShowDTDErrors implements ErrorHandler {

	Component component;
	/**
	 * LinkedHashMap keeps first-seen order, so dialog lines follow the order in which the parser
	 * reported them.
	 */
	LinkedHashMap<String, Integer> warning = new LinkedHashMap<String, Integer>();
	LinkedHashMap<String, Integer> error = new LinkedHashMap<String, Integer>();
	LinkedHashMap<String, Integer> fError = new LinkedHashMap<String, Integer>();
	
	public ShowDTDErrors (Component component) {
		this.component = component;
	}

	public void warning(SAXParseException exception) {
		String message = exception.getMessage();
		// A repeated message raises its count: the same text reported twice is listed once as
		// "(2x)".
		warning.put(message, (warning.containsKey(message)) ? warning.get(message)+1 : 1);
	}

	public void error(SAXParseException exception) {
		String message = exception.getMessage();
		error.put(message, (error.containsKey(message)) ? error.get(message)+1 : 1);
	}

	public void fatalError(SAXParseException exception) {
		String message = exception.getMessage();
		fError.put(message, (fError.containsKey(message)) ? fError.get(message)+1 : 1);
	}	
	
	/**
	 * Dialogs appear in the order warnings, errors, fatal errors; empty groups show nothing.
	 */
	public void showMistakes () {
		showMistakes (warning, JOptionPane.INFORMATION_MESSAGE);
		showMistakes (error, JOptionPane.WARNING_MESSAGE);
		showMistakes (fError, JOptionPane.ERROR_MESSAGE);
	}
	
	private void showMistakes (LinkedHashMap<String, Integer> map, int messageType) {
		if (map.size() == 0) return;
		StringBuffer err = new StringBuffer();
		for (String o: map.keySet())
			err.append(o).append(" (").append(map.get(o)).append("x)\n");
		
		JOptionPane.showMessageDialog(component, err, "DTD Errors", messageType);
	}

	/**
	 * Counts distinct messages, not occurrences, so one message seen three times counts as 1.
	 */
	public int getMistakesCount() {
		return warning.size() + error.size() + fError.size();
	}	
}
