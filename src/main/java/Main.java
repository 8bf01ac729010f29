/*
 * Creates the XPathTester window, centers it on the screen's center point and makes it visible.
 */
import gui.XPathTester;

import java.awt.GraphicsEnvironment;
import java.awt.Point;

/**
 * Hlavní třída aplikace
 */
public class Main {
  public static void main(String[] args) {
    XPathTester guiTester = new XPathTester();

    Point stred = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();

    // umístění okna do středu obrazovky
    int y = stred.y - guiTester.getHeight()/2;
    // Only y is clamped at 0, which keeps a tall window's top edge on screen.
    guiTester.setLocation(stred.x - guiTester.getWidth()/2, y>=0 ? y : 0);
    guiTester.setVisible(true);
  }
}
