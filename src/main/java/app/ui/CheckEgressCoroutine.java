package app.ui;

import D.f1_2;
import com.talvino.control.AppViewModel;
import com.talvino.control.core.TunnelState;

import java.util.List;

/**
 * Makes exactly one checkEgress call, with an argument picked from the current tunnel state.
 */
public final class CheckEgressCoroutine extends r1.i_2 implements y1.e_2 {
    public final AppViewModel model;
    public final f1_2 tunnelState;

    public CheckEgressCoroutine(AppViewModel model, f1_2 tunnelState, p1.d_2 continuation) {
        super(2, continuation);
        this.model = model;
        this.tunnelState = tunnelState;
    }

    @Override
    public final p1.d_2 create(Object obj, p1.d_2 continuation) {
        return new CheckEgressCoroutine(this.model, this.tunnelState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CheckEgressCoroutine coroutine = (CheckEgressCoroutine) create((H1.y_2) obj, (p1.d_2) obj2);
        k1.k_2 unit = k1.k_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
        A1.a_2.s0(obj);
        List items = ScreenData.items;
        // With the tunnel ON, checkEgress gets 1500. Every other state, including STARTING and
        // ERROR, passes 0.
        this.model.checkEgress(((TunnelState) this.tunnelState.getValue()) == TunnelState.ON ? 1500L : 0L);
        return k1.k_2.a;
    }
}
