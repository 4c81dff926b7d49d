/*
 * Runs node and account steps on the view model as a click handler, chosen by action. Step 0 adds
 * a direct node and resets the flag, while 1 and 2 run diagnosis without or with the true flag.
 * Step 3 redeems a code and any other value binds an invite code; both of these clear the input
 * text afterwards.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.talvino.control.AppViewModel

@Suppress("UNCHECKED_CAST")
class NodeActions(
    val viewModel: AppViewModel,
    val inputState: MutableState<*>,
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                viewModel.addDirectNode()
                setFlag(inputState as MutableState<Boolean>, false)
            }
            // Both diagnosis modes trim the input; the redeem and invite paths pass it untrimmed.
            1 -> viewModel.runDiagnosis((inputState.value as String).trim(), false)
            2 -> viewModel.runDiagnosis((inputState.value as String).trim(), true)
            3 -> {
                viewModel.redeemCode(inputState.value as String)
                (inputState as MutableState<String>).value = ""
            }
            else -> {
                viewModel.bindInviteCode(inputState.value as String)
                (inputState as MutableState<String>).value = ""
            }
        }
    }
}
