package gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Entity;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;

/**
 * Tree renderer showing DOM nodes with a type-specific icon and a label that adds attribute values
 * and entity or notation identifiers.
 */
public class CustomIconRenderer extends DefaultTreeCellRenderer{

	/**
	 * Overrides implementation from DefaultTreeCellRenderer.
	 * This method will attempt to load custom icons for each DOM node
	 * depending on its type.
	 */
	@Override
	public Component getTreeCellRendererComponent(final JTree tree,
			final Object value, final boolean sel, final boolean expanded,
			final boolean leaf, final int row, final boolean hasFocus) {
		// Called first so the selection colours and the default text and icon are set; the
		// branches below only override them.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		
		// Obtain a node name/value
		// All nodes of DOM tree are added as DOM NODE object (simply JTree contains Nodes).
		// However for last Level each leaf may have a String object instead of Node.
		Object nodeObj = ((DefaultMutableTreeNode) value).getUserObject();
		// The cast above assumes every tree cell is a DefaultMutableTreeNode; other user objects
		// (not Node, String, char[] or null) keep the default rendering.
		if (nodeObj instanceof Node) 
		{
			Node n = (Node) nodeObj;
			String name = n.getNodeName();
			// Attributes render as "name = value".
			if (n.getNodeType() == Node.ATTRIBUTE_NODE)
				name += " = " + n.getNodeValue();
			if (n.getNodeType() == Node.ENTITY_NODE)
			{
				Entity ent = (Entity) n;
                                // Entities list PUBLIC before SYSTEM, then the notation name; each
                                // part is added only when it is non-null.
                                if (ent.getPublicId() != null) name += " PUBLIC \"" + ent.getPublicId() +"\"";
                                if (ent.getSystemId() != null) name += " SYSTEM \"" + ent.getSystemId() +"\"";

				if (ent.getNotationName() != null)
					name += " " + ent.getNotationName();
			}
			if (n.getNodeType() == Node.NOTATION_NODE)
			{
				Notation notation = (Notation) n;
                                // Notations list SYSTEM before PUBLIC, the reverse of entities.
                                if (notation.getSystemId() != null) name += " SYSTEM \"" + notation.getSystemId() +"\"";
                                if (notation.getPublicId() != null) name += " PUBLIC \"" + notation.getPublicId() +"\"";

			}
			setText(name);

			Icon ico = getNodeIconResource(n.getNodeType());
			// Types with no mapped icon keep the default leaf or folder icon from super.
			if (null != ico) setIcon(ico);
		}
		// item is String
		else if (nodeObj instanceof String)
		{
			// Only the icon changes; the label stays the default text from super.
			setIcon(new ImageIcon(CustomIconRenderer.class.getResource("/resources/string.png")));
		}
		// item is Character array
		else if (nodeObj instanceof char[])
		{
			setText(new String((char[]) nodeObj));
			setIcon(new ImageIcon(CustomIconRenderer.class.getResource("/resources/result.png")));
		}
		// null = result is empty or corrupted
		else if (nodeObj == null)
		{
			// A null user object marks a result that is empty or could not be built.
			setText("Not valid result!");
			setIcon(new ImageIcon(CustomIconRenderer.class.getResource("/resources/error.png")));
		}
		return this;
	}

	/**
	 * For specific node type loads ad prepares an appropriate icon.
	 * In case no icon found returns null.
	 * 
	 * @param type
	 *            DOM node type
	 * @return Icon resource or null
	 */
	public static Icon getNodeIconResource(short type) {

            String name;
            // Returns null for node types not listed here, such as entity references and document
            // fragments; callers must handle that.
            switch (type)
            {
            case Node.ATTRIBUTE_NODE:
                name = "attribute.png";
                break;
            case Node.TEXT_NODE:
                name = "text.png";
                break;
            case Node.CDATA_SECTION_NODE:
                name = "cdata.png";
                break;
            case Node.ENTITY_NODE:
                name = "entity.png";
                break;
            case Node.DOCUMENT_NODE:
                name = "document.png";
                break;
            case Node.DOCUMENT_TYPE_NODE:
                name = "document_type.png";
                break;
            case Node.ELEMENT_NODE:
                name = "element.png";
                break;
            case Node.COMMENT_NODE:
                name = "comment.png";
                break;
            case Node.NOTATION_NODE:
                name = "notation.png";
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                name = "processing_instruction.png";
                break;
            default:
                return null;
            }
            return new ImageIcon(CustomIconRenderer.class.getResource("/resources/"+name));
	}	
}
