// Stand-in for the desugar runtime class that the D8/desugar tool injects at build time (not a
// served library): prints the throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
