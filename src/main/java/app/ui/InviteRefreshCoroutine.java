package app.ui;

import D.f1_2;
import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;

import java.util.List;

/**
 * Refreshes invite and subscription data only while the account value reports logged in. A
 * logged-out account makes the body a no-op.
 */
public final class InviteRefreshCoroutine extends r1.i_2 implements y1.e_2 {
    public final AppViewModel model;
    public final f1_2 account;

    public InviteRefreshCoroutine(AppViewModel model, f1_2 account, p1.d_2 continuation) {
        super(2, continuation);
        this.model = model;
        this.account = account;
    }

    @Override
    public final p1.d_2 create(Object obj, p1.d_2 continuation) {
        return new InviteRefreshCoroutine(this.model, this.account, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InviteRefreshCoroutine coroutine = (InviteRefreshCoroutine) create((H1.y_2) obj, (p1.d_2) obj2);
        k1.k_2 unit = k1.k_2.a;
        // The body never suspends, so invoke runs it synchronously and always returns Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
        A1.a_2.s0(obj);
        List items = ScreenData.items;
        if (((Account) this.account.getValue()).getLoggedIn()) {
            this.model.refreshInviteAndSub();
        }
        return k1.k_2.a;
    }
}
