/*
 * Entry point that builds the Controller from fixed settings and passes it to a new MainView
 * window.
 */
package util;

import c.Controller;

import java.io.IOException;

import v.MainView;

public class Main {

	public static void main(String[] args) throws IOException {

		Controller controller = new Controller("data/", 1.2, "http://127.0.0.1/hoge1/version.html");

		new MainView(controller, "Mind Clipper");
	}

}
