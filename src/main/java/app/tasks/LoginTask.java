/*
 * Logs in against the panel with the captured username and password and returns the result of
 * PanelApi.login. Unlike the other panel tasks, no token is sent: the body passes only the view
 * model's panel base and the two credentials. create copies all three captured values onto a new
 * continuation, so each run uses the values fixed at construction.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.net.PanelApi;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoginTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String $password;
   public final AppViewModel $viewModel;
   public final String $username;

   public LoginTask(AppViewModel viewModel, String username, String password, Continuation completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$username = username;
      this.$password = password;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new LoginTask(this.$viewModel, this.$username, this.$password, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoginTask) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.ResultKt.throwOnFailure(result);
      PanelApi api = PanelApi.INSTANCE;
      String panelBase = this.$viewModel.getPanelBase();
      return api.login(panelBase, this.$username, this.$password);
   }
}
