/*
 * JFace menu action whose constructor sets its label and keeps the given Controller.
 */
package m.action;

import c.Controller;

import org.eclipse.jface.action.Action;

public class FileDeleteAction extends Action {

	Controller c;

	public FileDeleteAction(Controller c) {
		super();
		setText("このファイルを削除する");
		this.c = c;
	}

	public void run() {

	}
}
