/*
 * Runs ParseDate.main with one argument while System.out goes to a buffer, and finally restores
 * System.out even if main throws. The tests then check the printed text.
 */
package edu.zenvavo.cs.util;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

public class ParseDateTest {
    private static String run(String arg) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            ParseDate.main(new String[] {arg});
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    public void numberPrintsItsDateAndGarbageThePlainMessage() {
        // 86400000 ms is one day after the epoch. A bad argument must print the message with the
        // input right after it.
        assertTrue(run("86400000").contains("Long: 86400000 = " + new Date(86400000L)));
        assertTrue(run("soon").contains("not a valid longsoon"));
    }
}
