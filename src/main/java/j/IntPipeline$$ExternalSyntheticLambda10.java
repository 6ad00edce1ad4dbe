/*
 * Adapts a BiConsumer into a BinaryOperator: apply passes both arguments to the wrapped consumer,
 * then returns the first argument, so the result is whatever the consumer left in that object. The
 * int given at construction picks a switch branch in both apply and andThen, but every branch ends
 * with the same call and return.
 */
package j$.util.stream;

import j$.util.function.Predicate$_CC;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;

public final class IntPipeline$$ExternalSyntheticLambda10 implements BinaryOperator {
    public final int $r8$classId;
    public final BiConsumer f$0;

    public final BiFunction andThen(Function function) {
        switch (this.$r8$classId) {
            case 0:
                return Predicate$_CC.$default$andThen(this, function);
            case 1:
                return Predicate$_CC.$default$andThen(this, function);
            default:
                return Predicate$_CC.$default$andThen(this, function);
        }
    }

    /**
     * The int goes into the class-id field and chooses the branch; any value other than 0 or 1
     * takes the default branch.
     */
    public IntPipeline$$ExternalSyntheticLambda10(BiConsumer biConsumer, int i) {
        this.$r8$classId = i;
        this.f$0 = biConsumer;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                BiConsumer biConsumer = this.f$0;
                biConsumer.accept(obj, obj2);
                // The result is the first argument itself, not a new value, so any change the
                // consumer made to it is carried forward.
                return obj;
            case 1:
                BiConsumer biConsumer2 = this.f$0;
                int i2 = DoublePipeline.$r8$clinit;
                biConsumer2.accept(obj, obj2);
                return obj;
            default:
                BiConsumer biConsumer3 = this.f$0;
                int i3 = LongPipeline.$r8$clinit;
                biConsumer3.accept(obj, obj2);
                return obj;
        }
    }
}
