/*
 * Builds a folder through TestSupport.jarsWith that holds a class Hello. It adds a file and a
 * directory, both named like jars, that cannot be opened as jars, then checks that a fresh
 * rJammClassLoader still loads Hello.
 */
package edu.zenvavo.cs.rJamm.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import edu.zenvavo.cs.TestSupport;

import org.junit.Test;

public class rJammClassLoaderTest {
    @Test
    public void loadsClassesFromTheJarsFolderPastOnesItCannotOpen() throws Exception {
        File jars = TestSupport.jarsWith("Hello",
            "public class Hello { public String toString() { return \"hello\"; } }");
        // The text content makes broken.jar unreadable as a zip, and folder.jar is a directory, so
        // the loader must skip both.
        Files.writeString(new File(jars, "broken.jar").toPath(), "not a jar");
        new File(jars, "folder.jar").mkdir();

        rJammClassLoader loader = new rJammClassLoader();
        Class<?> hello = loader.loadClass("Hello");
        assertEquals("hello", hello.getDeclaredConstructor().newInstance().toString());
        // A null here would mean the bootstrap loader supplied the class.
        assertNotNull(hello.getClassLoader());
        assertNotNull(hello.getResource("Hello.class"));
    }
}
