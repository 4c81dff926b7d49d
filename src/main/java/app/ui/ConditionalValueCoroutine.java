package app.ui;

/**
 * Writes value into text as a decimal string unless condition currently holds true.
 */
public final class ConditionalValueCoroutine extends r1.i_2 implements y1.e_2 {
    public final int value;
    public final D.f0_2 condition;
    public final D.f0_2 text;

    public ConditionalValueCoroutine(int value, D.f0_2 condition, D.f0_2 text, p1.d_2 continuation) {
        super(2, continuation);
        this.value = value;
        this.condition = condition;
        this.text = text;
    }

    @Override
    public final p1.d_2 create(Object obj, p1.d_2 continuation) {
        return new ConditionalValueCoroutine(this.value, this.condition, this.text, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConditionalValueCoroutine coroutine = (ConditionalValueCoroutine) create((H1.y_2) obj, (p1.d_2) obj2);
        k1.k_2 unit = k1.k_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
        A1.a_2.s0(obj);
        // Example: value 42 with condition false sets text to "42". With condition true, text
        // keeps its current value.
        if (!((Boolean) this.condition.getValue()).booleanValue()) {
            this.text.setValue(String.valueOf(this.value));
        }
        return k1.k_2.a;
    }
}
