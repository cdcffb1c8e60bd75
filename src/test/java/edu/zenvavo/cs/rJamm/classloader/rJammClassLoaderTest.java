package edu.zenvavo.cs.rJamm.classloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Test;

public class rJammClassLoaderTest {
    @Test
    public void loadsClassesFromTheJarsFolderPastOnesItCannotOpen() throws Exception {
        File root = Files.createTempDirectory("rjamm").toFile();
        File src = new File(root, "demo/Hello.java");
        src.getParentFile().mkdirs();
        Files.writeString(src.toPath(),
            "package demo; public class Hello { public String toString() { return \"hello\"; } }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.getPath()));
        File jars = new File(root, "jars");
        jars.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(jars, "demo.jar")))) {
            jar.putNextEntry(new JarEntry("demo/Hello.class"));
            jar.write(Files.readAllBytes(new File(root, "demo/Hello.class").toPath()));
            jar.putNextEntry(new JarEntry("demo/greeting.txt"));
            jar.write("hi".getBytes());
        }
        Files.writeString(new File(jars, "broken.jar").toPath(), "not a jar");
        new File(jars, "folder.jar").mkdir();
        System.setProperty("jamm.binDir", new File(root, "bin").getPath());

        rJammClassLoader loader = new rJammClassLoader();
        Class<?> hello = loader.loadClass("demo.Hello");
        assertEquals("hello", hello.getDeclaredConstructor().newInstance().toString());
        assertNotNull(hello.getClassLoader());
        assertNotNull(hello.getResource("greeting.txt"));
    }
}
