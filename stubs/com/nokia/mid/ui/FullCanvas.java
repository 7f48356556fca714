/*
 * Unlike Nokia's FullCanvas, this stub leaves addCommand and setCommandListener working, where
 * Nokia's throws IllegalStateException.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's full-screen canvas, which no registry serves: a MIDP Canvas
 * that turns full-screen mode on.
 */
public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
