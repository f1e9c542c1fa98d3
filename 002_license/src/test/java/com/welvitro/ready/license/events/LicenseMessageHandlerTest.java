/*
 * Tests how the license message handler reacts to lost-license messages. One test runs this
 * class's main in a separate JVM through LicenseBootstrapTest.run and checks its console output.
 * Another calls the handler directly with stub services that record every call. The third needs a
 * display and clicks through the floating checkout dialog that an idle loss opens. Each handler
 * that a test creates is unregistered, so later posts to the shared event bus do not reach it.
 */
package com.welvitro.ready.license.events;

import static com.welvitro.ready.license.LicenseBootstrapTest.factory;
import static com.welvitro.ready.license.LicenseBootstrapTest.service;
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.eviware.x.form.support.AForm;
import com.google.inject.Guice;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseBootstrapTest;
import com.welvitro.ready.license.LicenseExample;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.UpdateLicenseForm;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LicenseMessageHandlerTest {
    // run in a JVM of its own: after the start's refused checkout, the handler's prompt ends the program
    public static void main(String[] args) {
        // The arguments select the Secure module and give the -f address localhost:1099.
        LicenseExample.main(new String[] {"Secure", "-f", "localhost:1099"});
        System.gc();
        // The loss is posted on the shared bus, so it reaches whatever handler start-up
        // registered.
        ReadyApiCoreModule.getEventBus().post(new LicenseLostMessage(LicensedModule.Secure.name(), LicenseLostMessage.Reason.LICENSE_EXPIRED));
        // This line is printed only if the handler's prompt returns instead of ending the JVM; the
        // test checks that it is absent.
        System.out.println("still running");
    }

    @Test
    void lostLicenseWithoutAnyValidOnePromptsAndExits(@TempDir Path dir) throws Exception {
        // Runs main in its own JVM with a single newline as console input, which is an empty
        // answer to the prompt, and collects what it prints.
        String result = LicenseBootstrapTest.run(dir, "\n", LicenseMessageHandlerTest.class);
        assertTrue(result.startsWith("9\n") && result.contains("No license file given."), result);
        assertTrue(result.contains("No valid license provided, shutting down.") && !result.contains("still running"), result);
    }

    @Test
    void lostLicenseInvalidatesItsModuleUnlessDeactivated() throws Exception {
        List<String> calls = new ArrayList<>();
        // There are two recording stubs. LoadUING has no canned answers, and ServiceV answers
        // isLicenseValid with true. Every call is appended to calls as Module.method.
        LicenseManagerServiceFactory factory = factory(service(LicensedModule.LoadUING, calls, Map.of()),
                service(LicensedModule.ServiceV, calls, Map.of("isLicenseValid", true)));
        LicenseMessageHandler handler = new LicenseMessageHandler(factory, new LicenseBootstrap(factory));
        // The handler is unregistered at once, so only the direct calls below reach it.
        handler.unregister();
        handler.handleLicenseLostMessage(new LicenseLostMessage("LoadUING", LicenseLostMessage.Reason.LICENSE_DEACTIVATED));
        // A deactivation must not invalidate the module.
        assertFalse(calls.contains("LoadUING.invalidateLicense"));
        handler.handleLicenseLostMessage(new LicenseLostMessage("LoadUING", LicenseLostMessage.Reason.LICENSE_EXPIRED));
        assertTrue(calls.contains("LoadUING.invalidateLicense"));
        // ServiceV still has a valid license, so neither ServiceV's invalidation nor a headless
        // prompt may happen.
        assertFalse(calls.contains("ServiceV.invalidateLicense") || calls.stream().anyMatch(c -> c.endsWith("promptForLicenseInHeadlessMode")), calls.toString());
    }

    /**
     * Depth-first search of the component tree. It returns the first component, in child order,
     * that is an instance of type, or null when there is none.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            // A matching child is returned without looking inside it; a child that does not match
            // but is a container is searched recursively.
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void idleLossOpensTheFloatingCheckoutDialogThatShowsTheRefusal() throws Exception {
        // The test is skipped rather than failed where AWT has no display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
        LicenseMessageHandler handler = Guice.createInjector(new ReadyApiCoreModule()).getInstance(LicenseMessageHandler.class);
        try {
            ReadyApiCoreModule.getEventBus().post(new LicenseLostDueToIdleMessage(LicensedModule.ServiceV));
            // Awaiting an empty task on the event-dispatch thread makes sure that work queued
            // there before it, such as showing the dialog, has already run.
            SwingUtilities.invokeAndWait(() -> { });
            // Takes the first dialog that is showing; orElseThrow fails the test when none is
            // open.
            JDialog dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().orElseThrow();
            // The expected title is the update-license form's AForm name plus the module suffix.
            assertEquals(UpdateLicenseForm.class.getAnnotation(AForm.class).name() + " - virtualization", dialog.getTitle());
            AddNewLicenseView view = find(dialog.getContentPane(), AddNewLicenseView.class);
            // The text is set and the button clicked on the event-dispatch thread, and
            // invokeAndWait returns only after doClick has run.
            SwingUtilities.invokeAndWait(() -> {
                find(view, JTextField.class).setText("localhost:1099");
                find(view, JButton.class).doClick();
            });
            assertEquals("localhost:1099", LicenseManagerServiceFactory.getInstance().getLicenseManagerServiceForModule(LicensedModule.ServiceV)
                    .getFloatingLicenseServerAddress());
            // The refusal message is read from the view's third child component.
            assertEquals("The floating license server localhost:1099 gave no license.", ((JLabel) view.getComponent(2)).getText());
            SwingUtilities.invokeAndWait(dialog::dispose);
        } finally {
            // The handler is unregistered even when an assert fails, so it does not receive later
            // tests' messages.
            handler.unregister();
        }
    }
}
