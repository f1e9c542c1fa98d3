/*
 * Runs LicenseExample in a child JVM, with its settings folder and Java preferences moved into a
 * temporary directory, and checks its exit status and combined output. No license ends in status
 * 9, a key given at the prompt is installed into the settings folder, a server given with -f is
 * tried, and -d without a valid license ends in 255. Static helpers offer a call-recording service
 * double and a factory built from such doubles.
 */
package com.welvitro.ready.license;

import static org.junit.jupiter.api.Assertions.*;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiCoreModule;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The part's start (LicenseExample) runs in a JVM of its own: its paths end the program.
public class LicenseBootstrapTest {
    @TempDir
    Path dir;

    // "exit code\noutput" of the main class run with its own settings folder in dir, input on stdin
    public static String run(Path dir, String input, Class<?> main, String... args) throws Exception {
        // The child uses the same java binary and classpath as the test JVM, and the two -D
        // options point the settings folder and the java.util.prefs user root at dir, so the run's
        // settings and preferences land there.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "-D" + LicensedModule.SETTINGS_FOLDER_PROPERTY + "=" + dir, "-Djava.util.prefs.userRoot=" + dir, main.getName()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // Closing the stream after writing marks the end of input, so a prompt that reads past the
        // scripted lines gets end of input instead of waiting.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes());
        }
        // Reading to end of stream before waitFor keeps the child from blocking on a full output
        // pipe; the 60-second wait fails the test if the child still does not end.
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return process.exitValue() + "\n" + output;
    }

    // a service double: answers by method name (exceptions thrown), records its calls as "Module.method"
    public static LicenseManagerService service(LicensedModule module, List<String> calls, Map<String, Object> answers) {
        return (LicenseManagerService) Proxy.newProxyInstance(LicenseBootstrapTest.class.getClassLoader(), new Class<?>[] {LicenseManagerService.class}, (p, m, a) -> {
            calls.add(module + "." + m.getName());
            // getLicensedModule takes no arguments, so a is null and the module is returned;
            // supports(x) answers whether x is this module.
            if (m.getName().equals("getLicensedModule") || m.getName().equals("supports")) {
                return a == null ? module : a[0] == module;
            }
            Object answer = answers.get(m.getName());
            if (answer instanceof Exception) {
                throw (Exception) answer;
            }
            return answer != null ? answer : m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
        });
    }

    // a factory whose services are the given doubles
    public static LicenseManagerServiceFactory factory(LicenseManagerService... services) throws Exception {
        Constructor<LicenseManagerServiceFactory> constructor = LicenseManagerServiceFactory.class.getDeclaredConstructor(Injector.class);
        constructor.setAccessible(true);
        LicenseManagerServiceFactory factory = constructor.newInstance(Guice.createInjector(new ReadyApiCoreModule()));
        Field field = LicenseManagerServiceFactory.class.getDeclaredField("readyApiLicenseManagers");
        field.setAccessible(true);
        // Replaces the services the injector-built factory created with the doubles; List.of
        // rejects null elements and cannot be changed afterwards.
        field.set(factory, List.of(services));
        return factory;
    }

    @Test
    void withoutLicenseTheStartPromptsAndExitsWith9() throws Exception {
        String result = run(dir, "\n", LicenseExample.class, "SoapUIPro");
        // The single empty line answers the path prompt, and the run ends with status 9.
        assertTrue(result.startsWith("9\n"), result);
        assertTrue(result.contains("No license file given.") && result.contains("No valid license found, shutting down."), result);
    }

    @Test
    void licenseFileGivenAtThePromptIsInstalledAndItsActivationRefused() throws Exception {
        Path key = Path.of("example/license.key").toAbsolutePath();
        String result = run(dir, key + "\nMr\nAda\nL\nCo\nStreet 1\nTown\nST\nLand\n123\nada@example.com\n999\n", LicenseExample.class, "ServiceV");
        assertTrue(result.startsWith("9\n"), result);
        assertTrue(result.contains("License installed for virtualization.") && result.contains("License activation failed: REFUSED"), result);
        // The key lands under dir because the settings folder property points there.
        assertTrue(Files.exists(dir.resolve(LicensedModule.ServiceV.getLicenseFileName())));
    }

    @Test
    void floatingServerIsSetAndTheRefusedInstallLoggedWithAnalyticsFromItsFile() throws Exception {
        Files.createFile(dir.resolve("analytics.dat"));
        Files.copy(Path.of("example/license.key"), dir.resolve(LicensedModule.SoapUIPro.getLicenseFileName()));
        // No input is given. The copied key lets the run reach the floating install against
        // localhost:1099, which refuses, yet the status is still 0.
        String result = run(dir, "", LicenseExample.class, "SoapUIPro", "-f", "localhost:1099");
        assertTrue(result.startsWith("0\n"), result);
        assertTrue(result.contains("Floating license server localhost:1099 refused") && !result.contains("server null"), result);
        assertTrue(result.contains("Failed to install floating license."), result);
        assertTrue(Files.readString(dir.resolve("ready-settings.xml")).contains("disable_analytics\">false<"));
    }

    @Test
    void deactivatingWithoutValidLicenseExitsWithMinus1() throws Exception {
        String result = run(dir, "", LicenseExample.class, "Secure", "-d");
        // An exit status of -1 shows up as 255 where the process keeps only the low eight bits of
        // its status.
        assertTrue(result.startsWith("255\n") && result.contains("No valid license to deactivate/check in"), result);
    }
}
