/*
 * Declares the object-valued stream contract: intermediate methods such as filter, map, sorted,
 * limit, skip and the flatMap variants return another stream, while forEach, reduce, collect,
 * count, the match tests and find/min/max produce a result. Optional results use j$.util.Optional,
 * and the flatMap methods take a FlatMapApiFlips$FunctionStreamWrapper instead of a plain
 * Function.
 */
package j$.util.stream;

import j$.util.Optional;

import java.util.Comparator;
import java.util.Iterator;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public interface Stream<T> extends BaseStream {
    boolean allMatch(Predicate predicate);

    boolean anyMatch(Predicate predicate);

    long count();

    Stream distinct();

    Stream filter(Predicate predicate);

    Optional findAny();

    Optional findFirst();

    Stream flatMap(FlatMapApiFlips$FunctionStreamWrapper flatMapApiFlips$FunctionStreamWrapper);

    DoubleStream flatMapToDouble(FlatMapApiFlips$FunctionStreamWrapper flatMapApiFlips$FunctionStreamWrapper);

    IntStream flatMapToInt(FlatMapApiFlips$FunctionStreamWrapper flatMapApiFlips$FunctionStreamWrapper);

    LongStream flatMapToLong(FlatMapApiFlips$FunctionStreamWrapper flatMapApiFlips$FunctionStreamWrapper);

    void forEach(Consumer consumer);

    void forEachOrdered(Consumer consumer);

    @Override
    Iterator iterator();

    Stream limit(long j);

    <R> Stream<R> map(Function<? super T, ? extends R> function);

    DoubleStream mapToDouble(ToDoubleFunction toDoubleFunction);

    IntStream mapToInt(ToIntFunction toIntFunction);

    LongStream mapToLong(ToLongFunction toLongFunction);

    Optional max(Comparator comparator);

    Optional min(Comparator comparator);

    boolean noneMatch(Predicate predicate);

    Stream peek(Consumer consumer);

    Optional reduce(BinaryOperator binaryOperator);

    /**
     * The identity starts the fold, the BiFunction folds each element into a partial result, and
     * the BinaryOperator merges two partial results.
     */
    Object reduce(Object obj, BiFunction biFunction, BinaryOperator binaryOperator);

    Object reduce(Object obj, BinaryOperator binaryOperator);

    Stream skip(long j);

    Stream sorted();

    Stream sorted(Comparator comparator);

    Object[] toArray();

    Object[] toArray(IntFunction intFunction);

    <R, A> R collect(Collector<? super T, A, R> collector);

    /**
     * The Supplier makes a fresh container, the first BiConsumer adds one element into it, and the
     * second merges one container into another.
     */
    Object collect(Supplier supplier, BiConsumer biConsumer, BiConsumer biConsumer2);
}
