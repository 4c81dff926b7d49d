package app.ui;

import android.content.Context;
import com.talvino.control.core.vpn.DomesticApps;

public final class ScanDomesticAppsCoroutine extends r1.i_2 implements y1.e_2 {
    public final Context context;

    public ScanDomesticAppsCoroutine(Context context, p1.d_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final p1.d_2 create(Object obj, p1.d_2 continuation) {
        return new ScanDomesticAppsCoroutine(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the other coroutines here, invoke returns the body's result, which is the boxed
        // count.
        return ((ScanDomesticAppsCoroutine) create((H1.y_2) obj, (p1.d_2) obj2)).invokeSuspend(k1.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
        A1.a_2.s0(obj);
        // Only the size of the scan result leaves this body, so an empty scan yields 0.
        return new Integer(DomesticApps.INSTANCE.scan(this.context).size());
    }
}
