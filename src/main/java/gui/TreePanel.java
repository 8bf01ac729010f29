/*
 * Shows the current result tree in a scroll pane above an "expand" checkbox. addTree swaps in a
 * new tree, and the checkbox expands or collapses the rows of whichever tree is shown.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

class TreePanel extends JPanel {

	JCheckBox expand;
	JTree tree;

	public TreePanel() {
		super();
		this.setLayout(new BorderLayout());
		expand = new JCheckBox();
		JPanel epanel = new JPanel();
		epanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		epanel.add(expand);
		JLabel elabel = new JLabel("expand");
		epanel.add(elabel);
		add(epanel, BorderLayout.SOUTH);
		elabel.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicking the label toggles the box and fires its action listener, as a click on
				// the box would.
				expand.doClick();
			}
		});
		expand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tree == null) return;
				if (expand.isSelected()) {
					// Expanding adds rows, so the loop rereads the count on each pass and reaches
					// nested rows as they appear.
					int i = 1;
					while(i < tree.getRowCount()) tree.expandRow(i++);
				} else {
					// Works from the bottom up and stops before row 0, leaving the root expanded.
					int i = tree.getRowCount();
					while(i > 0) tree.collapseRow(i--);
				}
				revalidate();
			}
		});

	}

	void addTree(JTree tree) {
		// The checkbox strip sits at index 0, so index 1 is the previous tree's scroll pane.
		if (this.tree != null) this.remove(1);
		this.tree = tree;
		this.add(new JScrollPane(tree,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
				), BorderLayout.CENTER);
		if (expand.isSelected()) {
			int i = 0;
			while (i < tree.getRowCount()) {
				tree.expandRow(i++);
			}
		}
		revalidate();
	}

}
