/*
 * Coroutine body that writes an int into a text MutableState as its decimal string, but only while
 * a boolean MutableState reads false. create rebuilds the lambda with the same captured value and
 * states, invoke runs it once and returns Unit, and nothing in the body suspends.
 */
package app.ui;

public final class ConditionalValueCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Number written as text; create passes it unchanged to every new instance.
     */
    public final int value;
    public final androidx.compose.runtime.MutableState condition;
    public final androidx.compose.runtime.MutableState text;

    public ConditionalValueCoroutine(int value, androidx.compose.runtime.MutableState condition, androidx.compose.runtime.MutableState text, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.value = value;
        this.condition = condition;
        this.text = text;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ConditionalValueCoroutine(this.value, this.condition, this.text, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ConditionalValueCoroutine coroutine = (ConditionalValueCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The condition is read when the body runs, not when the lambda is built. For example,
        // value 42 with condition false sets text to "42", while with condition true the text
        // keeps what it held. A null condition value fails with NullPointerException on unboxing.
        if (!((Boolean) this.condition.getValue()).booleanValue()) {
            this.text.setValue(String.valueOf(this.value));
        }
        return kotlin.Unit.INSTANCE;
    }
}
