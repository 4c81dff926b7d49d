package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.net.PanelApi;

import H1.y_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Fetches the package list from the panel at the view model's panel base.
 */
public final class LoadPackagesTask extends i_2 implements e_2 {
  public final AppViewModel viewModel;

  public LoadPackagesTask(final AppViewModel appViewModel, final d_2 continuation) {
    super(2, continuation);
    this.viewModel = appViewModel;
  }

  @Override
  public final d_2 create(final Object obj, final d_2 continuation) {
    return new LoadPackagesTask(this.viewModel, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    return ((LoadPackagesTask) create((y_2) coroutineScope, (d_2) continuation)).invokeSuspend(k_2.a);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
    A1.a_2.s0(obj);
    // The panel base is read when the task runs, so it reflects the view model at that moment.
    return PanelApi.INSTANCE.packages(this.viewModel.getPanelBase());
  }
}
