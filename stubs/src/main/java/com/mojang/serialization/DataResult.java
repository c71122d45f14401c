// Stand-in for DataFixerUpper's DataResult: a decoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * An error here holds only its message, with no partial value or lifecycle, unlike
 * DataFixerUpper's DataResult, whose errors may carry a partial result that map also transforms.
 */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    /** The value; empty when this is an error. */
    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    /** Stand-in only: the error message, if this is an error. */
    public Optional<String> errorMessage() {
        return isError() ? Optional.of(message.get()) : Optional.empty();
    }

    public R getOrThrow() {
        if (isError()) throw new IllegalStateException(message.get());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return isSuccess() ? success(function.apply(value)) : error(message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, DataResult<T>> function) {
        return isSuccess() ? function.apply(value) : error(message);
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']";
    }
}
