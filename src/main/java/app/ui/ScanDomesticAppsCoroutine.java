/*
 * Coroutine body that runs DomesticApps.INSTANCE.scan on the captured context and yields the size
 * of the returned collection as an Integer. invoke passes invokeSuspend's result straight back, so
 * the caller receives the count rather than Unit.
 */
package app.ui;

import android.content.Context;
import com.talvino.control.core.vpn.DomesticApps;

public final class ScanDomesticAppsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;

    public ScanDomesticAppsCoroutine(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new ScanDomesticAppsCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ScanDomesticAppsCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The scan runs in full on each invocation with nothing cached, and an empty result gives
        // 0.
        return new Integer(DomesticApps.INSTANCE.scan(this.context).size());
    }
}
