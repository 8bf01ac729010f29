/*
 * Builds read-only JTree views of XPath results and DOM content. The DOM factories create a root
 * and fill it through the recursive addChildNodes, which stores each DOM Node itself as a tree
 * node's user object. Every tree is built through the private constructors, which attach
 * CustomIconRenderer. A string result becomes a root with one leaf, and getErrNodeTree gives a
 * tree whose root has no user object.
 */
package gui;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeTree extends JTree {

    private NodeTree(DefaultMutableTreeNode tNode) {
    	this(tNode, false);
    }

    
    private NodeTree(DefaultMutableTreeNode tNode, boolean nodeOnly) {
        super(tNode);
        setCellRenderer(new CustomIconRenderer());
    }

    
    public static NodeTree getNodeTree(String result) {
        DefaultMutableTreeNode tNode = new DefaultMutableTreeNode("result".toCharArray(), true);
        // The leaf prefixes the value, so a result of 3 shows as "String: 3".
        tNode.add(new DefaultMutableTreeNode("String: " + result));
        return new NodeTree(tNode);
    }

    
    static NodeTree getNodeTree(Element documentElement) {
    	return getNodeTree(documentElement, true);
    }
    
    
    static NodeTree getNodeTree(Element documentElement, boolean showNonNode) {
        DefaultMutableTreeNode tNode = new DefaultMutableTreeNode(documentElement, true);
        addChildNodes(tNode, documentElement.getChildNodes(), showNonNode);
        return new NodeTree(tNode);
    }
    
    
    public static NodeTree getNodeTree(NodeList result) {
        return getNodeTree(result, true);
    }


    public static NodeTree getNodeTree(NodeList result, boolean showNonNode) {
        DefaultMutableTreeNode tNode = new DefaultMutableTreeNode("result".toCharArray(), true);
    	addChildNodes(tNode, result, showNonNode);
        return new NodeTree(tNode);
    }

    
    public static NodeTree getNodeTree(Document doc) {
    	return getNodeTree(doc, true);
    }
    
    
    public static NodeTree getNodeTree(Document doc, boolean showNonNode) {
        DefaultMutableTreeNode tNode = new DefaultMutableTreeNode("result".toCharArray(), true);
    	addChildNodes(tNode, doc.getChildNodes(), showNonNode);
        return new NodeTree(tNode);
    }

    
	public static NodeTree getErrNodeTree() {
        // A bare root with no children, used wherever evaluation produced nothing to show.
        return new NodeTree(new DefaultMutableTreeNode(null));
	}

    
	/**
	 * Children of each tree node are added in this order: for a DOCTYPE its notations and
	 * entities, then attributes, then child nodes, or for a childless node a leaf with its value.
	 * For <a x="1">hi</a>, node a gets attribute x and then its text node, which gets the leaf
	 * "hi" when showNonNode is true.
	 */
	private static void addChildNodes(
    		DefaultMutableTreeNode tNode,
    		NodeList list,
    		boolean showNonNode
	) {
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			DefaultMutableTreeNode tNodeChild = new DefaultMutableTreeNode(n);
			tNode.add(tNodeChild);
			if (showNonNode && n.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
				DocumentType dtn = (DocumentType)n;
				addChildNodes(tNodeChild, dtn.getNotations());
				addChildNodes(tNodeChild, dtn.getEntities());
			}
			addChildNodes(tNodeChild, n.getAttributes());
			if (n.getChildNodes().getLength() > 0) {
				addChildNodes(tNodeChild, n.getChildNodes(), showNonNode);
			} else if (showNonNode && n.getNodeValue() != null) {
				tNodeChild.add(new DefaultMutableTreeNode(n.getNodeValue()));
			}
		}
	}

	private static void addChildNodes(
			DefaultMutableTreeNode tNode,
			NamedNodeMap attributes
	) {
		// DOM returns null attributes for any node that is not an element, so text and comment
		// nodes stop here.
		if (attributes == null) return;
		for (int i = 0; i < attributes.getLength(); i++) {
			Node n = attributes.item(i);
			tNode.add(new DefaultMutableTreeNode(n));
		}
	}

	
}
