/*
 * Uploads a diagnostic report to the panel at panelBase with the account's token, then shows the
 * outcome as a banner on the view model and returns Unit. create copies all five captured values
 * into a new task, and invoke runs that copy at once with Unit.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.net.PanelApi;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UploadKernelLogTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String panelBase;
  public final Account account;
  public final String versionTag;
  public final String diagNote;
  public final AppViewModel viewModel;

  public UploadKernelLogTask(final String panelBase, final Account account, final String versionTag, final String diagNote, final AppViewModel appViewModel, final Continuation continuation) {
    super(2, continuation);
    this.panelBase = panelBase;
    this.account = account;
    this.versionTag = versionTag;
    this.diagNote = diagNote;
    this.viewModel = appViewModel;
  }

  @Override
  public final Continuation create(final Object obj, final Continuation continuation) {
    return new UploadKernelLogTask(this.panelBase, this.account, this.versionTag, this.diagNote, this.viewModel, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    return ((UploadKernelLogTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    // A failed resume result is rethrown, so no upload or banner happens.
    kotlin.ResultKt.throwOnFailure(obj);
    // The title is a fixed prefix, a middle-dot separator and then versionTag, so a versionTag of
    // "beta" ends the title with " · beta". The token is read here, so a null account throws
    // before anything is sent.
    final boolean uploadDiag = PanelApi.INSTANCE.uploadDiag(this.panelBase, this.account.getToken(), "内核日志 \u00b7 3.0.32 \u00b7 " + this.versionTag, this.diagNote);
    // true selects the success text pointing to the panel's diagnostic report page; false selects
    // the failure text suggesting a check of the network and panel address, or a later retry.
    final String message = uploadDiag ? "日志已上传，管理员可在面板「诊断报告」查看" : "上传失败：检查网络、面板地址，或稍后重试";
    // The banner is shown for both outcomes, so every completed upload attempt gives the user
    // feedback.
    this.viewModel.banner(message);
    return Unit.INSTANCE;
  }
}
