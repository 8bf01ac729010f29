/*
 * Right-aligned bar with two buttons that check the selected document. One button only parses it
 * for well-formedness; the other parses it with DTD validation and reports problems through a
 * ShowDTDErrors handler. A success dialog follows only if a document was produced and no problems
 * were collected.
 */
package editor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Document;

class ValidatorPanel extends JPanel {

	JCheckBox validate;
	Editor editor;

	public ValidatorPanel (Editor editor) {
		this.editor = editor;

		this.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JButton wellformed = new JButton ("Well formed");
		JButton validate = new JButton ("Validate DTD");

		this.add(wellformed);
		this.add(validate);

		wellformed.addActionListener(new ValidateAction(false));
		validate.addActionListener(new ValidateAction(true));
	}

	private class ValidateAction implements ActionListener {
		boolean dtd = false;

		public ValidateAction (boolean dtd) {
			this.dtd = dtd;
		}

		public void actionPerformed(ActionEvent e) {
			// A fresh handler on each click keeps counts from earlier runs from carrying over.
			ShowDTDErrors handler = new ShowDTDErrors(ValidatorPanel.this.getParent());
			String okText;
			Document doc;
			if (dtd) {
				okText = "XML document is valid.";
				doc = editor.getDOM(handler);
			}
			else {
				okText = "XML document is well-formed.";
				// Without a handler the parse does not validate and the handler stays empty, so
				// success depends only on doc being non-null.
				doc = editor.getDOM();
			}

			handler.showMistakes();
			if (doc != null && handler.getMistakesCount() == 0)
				JOptionPane.showMessageDialog(ValidatorPanel.this.getParent(), okText, "Valid", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
