/*
 * Stand-in for Zest's Graph widget (org.eclipse.zest.core.widgets), which no registry here
 * serves; written for this project from v.dialog.ModeLessZestGraphDialog. It draws the texts
 * of its nodes one under another.
 */
package org.eclipse.zest.core.widgets;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class Graph extends Canvas {
	final ArrayList<GraphNode> nodes = new ArrayList<GraphNode>();

	public Graph(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Paint, e -> {
			for (int k = 0; k < nodes.size(); k++) {
				e.gc.drawText(nodes.get(k).text, 10, 10 + k * 20);
			}
		});
	}
}
