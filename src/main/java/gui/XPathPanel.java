/*
 * Holds the XPath input row: a DomSelector that picks the context node, the expression field, an
 * Evaluate button and a CharcodeSelector on the east side. Pressing Enter in the field or clicking
 * Evaluate runs actionPerformed. That method has XPathTester evaluate the expression against the
 * selected node and passes the resulting tree to XPathTester.addTree. addXPathLabel lets the menus
 * splice fragments into the field.
 */
package gui;

import editor.Editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathPanel extends JPanel implements ActionListener {

	private JPanel xPathPanel;
	private JTextField xPathField;
	private JButton action;
	DomSelector selector;
	XPathTester tester;
	
	public XPathPanel(Editor editor, XPathTester tester) {
		super();
		selector = new DomSelector(editor, tester);
		this.tester = tester;

    	this.setLayout(new BorderLayout());
        
        xPathPanel = new JPanel();
        FlowLayout topfl = new FlowLayout();
        topfl.setAlignment(FlowLayout.LEFT);
        xPathPanel.setLayout(topfl);
        xPathPanel.add(new JLabel("XPath: "));
        xPathPanel.add(selector);
        xPathField = new JTextField("/");
        // The initial "/" starts out selected, so the first fragment inserted from a menu replaces
        // it instead of being appended.
        xPathField.setSelectionStart(0);
        xPathField.setSelectionEnd(1);
        xPathField.setColumns(40);
        xPathPanel.add(xPathField);
        action = new JButton("Evaluate");
        action.requestFocusInWindow();
        xPathPanel.add(action);
        this.add(xPathPanel);
        this.add(new CharcodeSelector(editor), BorderLayout.EAST);

        xPathField.addActionListener(this);
        action.addActionListener(this);
        
	}

	public void actionPerformed(ActionEvent e) {
		// The button doubles as a busy flag. It is disabled for the run and re-enabled on every
		// return path, so an Enter press that arrives meanwhile is ignored.
		if (!action.isEnabled()) return;
		action.setEnabled(false);
    	Node nd = selector.getNode();
		if (nd == null) {
			tester.addTree(NodeTree.getErrNodeTree());
			JOptionPane.showMessageDialog(
					this,
					"First click on target icon to select Node",
					"Select Node",
					JOptionPane.INFORMATION_MESSAGE
			);
			action.setEnabled(true);
			return;
		}
		// A null result clears the view to the empty error tree, and no dialog is shown here.
		Object result = tester.processXPath(nd);
		if (result == null) {
			action.setEnabled(true);
			tester.addTree(NodeTree.getErrNodeTree());
			return;
		}
		if (result instanceof String) {
	        tester.addTree(NodeTree.getNodeTree((String)result));
		} else if (!(result instanceof NodeList)) {
			JOptionPane.showMessageDialog(
					this,
					"XPath evaluation hasn't returned NodeList",
					"Evaluating XPath failed",
					JOptionPane.ERROR_MESSAGE
			);
            tester.addTree(NodeTree.getErrNodeTree());
		} else {
            tester.addTree(NodeTree.getNodeTree((NodeList) result));
		}
		action.setEnabled(true);
		return;
	}

    public void addXPathLabel(String string) {
    	// A selection end of 0 means the caret is at the start with nothing selected, and the
    	// fragment is appended instead. Otherwise a selection is replaced, or with no selection
    	// the fragment goes in at the caret: "a/b" with the caret after "a" plus "//" gives
    	// "a///b".
    	if (xPathField.getSelectionEnd() > 0) {
    		int end = xPathField.getSelectionEnd();
    		int start = xPathField.getSelectionStart();
    		int len = xPathField.getText().length(); 
    		try {
				xPathField.setText(
						xPathField.getText(0, start) + 
						string +
						xPathField.getText(end, len - end)
				);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			}
    	} else {
    		xPathField.setText(xPathField.getText() + string);
    	}
	}

	public String getText() {
		return xPathField.getText();
	}

	public void performAction() {
		action.doClick();
	}

}
