/*
 * Adds a Zest graph holding one labelled node straight into the parent shell when open is called;
 * run does nothing.
 */
package v.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.zest.core.widgets.Graph;
import org.eclipse.zest.core.widgets.GraphNode;

/**
 *
 * グラフ用モードレスダイアログ。
 */

public class ModeLessZestGraphDialog extends Dialog implements Runnable {

	private Shell shell;
	private Shell parent;

	private Graph graph;

	public ModeLessZestGraphDialog(Shell parent) {
		super(parent);
		this.parent = parent;
	}

	public void open() {

		createContents();
	}

	public void createContents() {

		// Parented to the caller's shell, so that shell's layout places the graph, and disposing
		// the shell disposes the graph.
		graph = new Graph(parent, SWT.NONE);

		//ノードを追加
		new GraphNode(graph, SWT.NONE, "Jim");

	}

	/**
	 * runnableで呼び出し
	 */
	@Override
	public void run() {
	}

}
