/*
 * Stand-in for Zest's GraphNode (org.eclipse.zest.core.widgets), which no registry here serves;
 * written for this project from v.dialog.ModeLessZestGraphDialog: a text shown by its Graph.
 */
package org.eclipse.zest.core.widgets;

public class GraphNode {
	final String text;

	public GraphNode(Graph graph, int style, String text) {
		this.text = text;
		graph.nodes.add(this);
		graph.redraw();
	}
}
