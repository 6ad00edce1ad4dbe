/*
 * Stand-in for the desugared library (j$), which no served package holds: only the types and
 * members that src/main/java/j names, so that those two files compile.
 */
package j$.util.stream;

public abstract class DoublePipeline {
    public static int $r8$clinit;
}
