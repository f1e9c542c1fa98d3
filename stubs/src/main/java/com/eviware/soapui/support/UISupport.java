/*
 * Stand-in for the platform's user messages: without the desktop they are written to the console.
 */
package com.eviware.soapui.support;

import java.io.IOException;

public class UISupport {
    public static void showInfoMessage(String message) {
        System.out.println(message);
    }

    public static void showErrorMessage(String message) {
        System.err.println(message);
    }

    /**
     * Asks the question on the console and reads one line from standard input: "y" or "yes" agrees.
     */
    public static boolean confirm(String question, String title) {
        System.out.println(title + ": " + question + " [y/N]");
        StringBuilder answer = new StringBuilder();
        try {
            for (int c = System.in.read(); c != -1 && c != '\n'; c = System.in.read()) {
                answer.append((char) c);
            }
        } catch (IOException e) {
            return false;
        }
        String a = answer.toString().trim();
        return a.equalsIgnoreCase("y") || a.equalsIgnoreCase("yes");
    }
}
