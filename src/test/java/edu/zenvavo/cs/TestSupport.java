package edu.zenvavo.cs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

/** What the tests share: finding and driving components, waiting, jars, a home with a participant. */
public class TestSupport {
    /** The first component of the type under root (a button or label: with that text, when given). */
    @SuppressWarnings("unchecked")
    public static <T> T find(Component root, Class<T> type, String text) {
        // With text given, the match must be a JLabel or an AbstractButton, or the cast throws.
        if (type.isInstance(root) && (text == null || text.equals(root instanceof JLabel
                ? ((JLabel) root).getText() : ((AbstractButton) root).getText()))) {
            return (T) root;
        }
        if (root instanceof Container) {
            // Depth-first, in child order, so the first match in that order wins.
            for (Component kid : ((Container) root).getComponents()) {
                T found = find(kid, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first showing window of the type that holds a component of the other type. */
    public static Window window(Class<?> type, Class<?> holding) throws Exception {
        // Retries until such a window shows. Returns null after ten seconds.
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && type.isInstance(w) && find(w, holding, null) != null) return w;
            }
            return null;
        });
    }

    public static void onEdt(Runnable r) throws Exception {
        // Blocks until r has run. An exception thrown in r arrives wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }

    public static void click(Component root, String button) throws Exception {
        // doClick runs the button's listeners before returning, so a button that opens a modal
        // dialog blocks this call.
        onEdt(() -> find(root, AbstractButton.class, button).doClick());
    }

    /** Polls for up to ten seconds until the value is neither null nor false. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            T v = value.call();
            // After the deadline the last value is returned even if null or false, so the caller's
            // assertion fails rather than hangs.
            if ((v != null && !Boolean.FALSE.equals(v)) || System.currentTimeMillis() > end) return v;
            Thread.sleep(50);
        }
    }

    /**
     * Compiles the source of a class in the default package against the project's classes, puts
     * it in a jar in a new jars folder, and points jamm.binDir beside it. Returns the folder.
     */
    public static File jarsWith(String className, String source) throws Exception {
        File root = Files.createTempDirectory("jars").toFile();
        File src = new File(root, className + ".java");
        Files.writeString(src.toPath(), source);
        // Compiles against target/classes, so the project must be built first.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", "target/classes", "-d", root.getPath(), src.getPath()) != 0) {
            throw new AssertionError("cannot compile " + className);
        }
        File jars = new File(root, "jars");
        jars.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(
                new FileOutputStream(new File(jars, className + ".jar")))) {
            // A default-package class, so the entry name is just the class file name.
            jar.putNextEntry(new JarEntry(className + ".class"));
            jar.write(Files.readAllBytes(new File(root, className + ".class").toPath()));
        }
        // The bin folder lies beside jars and is not created here.
        System.setProperty("jamm.binDir", new File(root, "bin").getPath());
        return jars;
    }

    /** A new home folder whose saved participant is the one named; see user.home. */
    public static File participantHome(String name, String color) throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File props = new File(home, ".hotjava/collaboration.properties");
        props.getParentFile().mkdirs();
        Properties p = new Properties();
        p.setProperty("collab.userName", name);
        p.setProperty("collab.userColor", color);
        try (FileOutputStream out = new FileOutputStream(props)) {
            p.store(out, null);
        }
        return home;
    }
}
