package app.tasks;

import android.app.Application;

import com.talvino.control.core.vpn.DomesticApps;

import H1.y_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Scans installed apps through DomesticApps with the stored application and returns the scan
 * result unchanged.
 */
public final class ScanDomesticAppsTask extends i_2 implements e_2 {
  public final Application application;

  public ScanDomesticAppsTask(final Application application, final d_2 continuation) {
    super(2, continuation);
    this.application = application;
  }

  @Override
  public final d_2 create(final Object obj, final d_2 continuation) {
    // obj is ignored; the new task keeps the same application.
    return new ScanDomesticAppsTask(this.application, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    return ((ScanDomesticAppsTask) create((y_2) coroutineScope, (d_2) continuation)).invokeSuspend(k_2.a);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
    A1.a_2.s0(obj);
    return DomesticApps.INSTANCE.scan(this.application);
  }
}
