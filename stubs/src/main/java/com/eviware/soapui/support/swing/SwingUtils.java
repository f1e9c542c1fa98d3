// Stand-in for the platform's Swing helpers: ending the program.
package com.eviware.soapui.support.swing;

public class SwingUtils {
    public static void exit(int status) {
        System.exit(status);
    }
}
