/*
 * Coroutine body that calls AppViewModel.checkEgress with an argument chosen from the tunnel state
 * held in a Compose State. create copies the captured model and state into a fresh instance,
 * invoke runs that instance once, and invokeSuspend does the work without suspending.
 */
package app.ui;

import androidx.compose.runtime.State;
import com.talvino.control.AppViewModel;
import com.talvino.control.core.TunnelState;

import java.util.List;

public final class CheckEgressCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AppViewModel model;
    public final State tunnelState;

    public CheckEgressCoroutine(AppViewModel model, State tunnelState, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.model = model;
        this.tunnelState = tunnelState;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new CheckEgressCoroutine(this.model, this.tunnelState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CheckEgressCoroutine coroutine = (CheckEgressCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        // The value from invokeSuspend is dropped, so callers of invoke always get Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, before any work is done.
        kotlin.ResultKt.throwOnFailure(result);
        // The state is read when the body runs: TunnelState.ON gives 1500, and any other state,
        // such as STARTING or ERROR, gives 0.
        this.model.checkEgress(((TunnelState) this.tunnelState.getValue()) == TunnelState.ON ? 1500L : 0L);
        return kotlin.Unit.INSTANCE;
    }
}
