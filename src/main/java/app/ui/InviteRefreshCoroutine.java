/*
 * Coroutine body that calls AppViewModel.refreshInviteAndSub only for a signed-in account read
 * from a Compose State. create copies the model and account state into a new instance, and invoke
 * runs it once and returns Unit whatever invokeSuspend yields.
 */
package app.ui;

import androidx.compose.runtime.State;
import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;

import java.util.List;

public final class InviteRefreshCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AppViewModel model;
    public final State account;

    public InviteRefreshCoroutine(AppViewModel model, State account, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.model = model;
        this.account = account;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        return new InviteRefreshCoroutine(this.model, this.account, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        InviteRefreshCoroutine coroutine = (InviteRefreshCoroutine) create((kotlinx.coroutines.CoroutineScope) scope, (kotlin.coroutines.Continuation) completion);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The account is read at run time, and if getLoggedIn() is false the body does nothing. A
        // null account value fails here with NullPointerException.
        if (((Account) this.account.getValue()).getLoggedIn()) {
            this.model.refreshInviteAndSub();
        }
        return kotlin.Unit.INSTANCE;
    }
}
