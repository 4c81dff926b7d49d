package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.net.PanelApi;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Logs in at the view model's panel base with a username and password fixed at construction.
 */
public final class LoginTask extends i_2 implements e_2 {
   public final String $password;
   public final AppViewModel $viewModel;
   public final String $username;

   public LoginTask(AppViewModel viewModel, String username, String password, d_2 completion) {
      super(2, completion);
      this.$viewModel = viewModel;
      this.$username = username;
      this.$password = password;
   }

   /**
    * The value argument is ignored; each run gets a fresh copy of the captured fields.
    */
   @Override
   public final d_2 create(Object value, d_2 completion) {
      return new LoginTask(this.$viewModel, this.$username, this.$password, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((LoginTask) this.create(scope, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      PanelApi api = PanelApi.INSTANCE;
      // The panel base is read when the body runs, not when the task is built.
      String panelBase = this.$viewModel.getPanelBase();
      return api.login(panelBase, this.$username, this.$password);
   }
}
