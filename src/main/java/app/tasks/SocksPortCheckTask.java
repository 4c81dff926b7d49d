package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.AppSettings;

import H1.y_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Asks the view model whether the configured SOCKS port is open and returns its answer.
 */
public final class SocksPortCheckTask extends i_2 implements e_2 {
  public final AppViewModel viewModel;
  public final AppSettings settings;

  public SocksPortCheckTask(final AppViewModel appViewModel, final AppSettings appSettings, final d_2 continuation) {
    super(2, continuation);
    this.viewModel = appViewModel;
    this.settings = appSettings;
  }

  @Override
  public final d_2 create(final Object obj, final d_2 continuation) {
    // obj is ignored; the new task keeps the same view model and settings.
    return new SocksPortCheckTask(this.viewModel, this.settings, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    return ((SocksPortCheckTask) create((y_2) coroutineScope, (d_2) continuation)).invokeSuspend(k_2.a);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    final q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
    A1.a_2.s0(obj);
    // The port is read when the task runs, not when it is built.
    return this.viewModel.portOpen(this.settings.getSocksPort());
  }
}
