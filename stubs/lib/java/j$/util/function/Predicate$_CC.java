/*
 * Stand-in for the desugared library (j$), which no served package holds: only the types and
 * members that src/main/java/j names, so that those two files compile.
 */
package j$.util.function;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class Predicate$_CC {

    /** BiFunction.andThen: the function's result passed through after. */
    public static BiFunction $default$andThen(BiFunction function, Function after) {
        // There is no null check on after here, so a null after fails only when the result is
        // applied, while BiFunction.andThen throws NullPointerException at once.
        return (a, b) -> after.apply(function.apply(a, b));
    }
}
