/*
 * Supplies the composable bodies of a settings screen's cards: tunnel parameters, a login form, an
 * account summary and a redeem-code form. One class, a three-argument Lambda and Function3, serves
 * them all. invoke takes the scope, the Composer and the changed mask, then branches on index.
 * Indices 1, 3 and 5 and the default branch each draw a GlassCard whose content is a new
 * SettingsSection with index 0, 2, 4 or 6 and the same state. That state is cast where read, to
 * AppSettings for 0–1, Boolean for 2–3, 6 and default, and Account for 4–5, so a mismatched value
 * throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "OPT_IN_USAGE_ERROR") // the inline Row/Column/Box of compiled code reads the library's internal layout API
package app.ui

import androidx.compose.material3.Text
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.fillMaxWidth
import app.ui.glass.PackedColors
import app.ui.glass.GlassFonts
import app.ui.util.SettingsUi
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.rowWeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.materializeAndStartGroup
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import app.compose.endGroups
import app.compose.rememberAndApply
import app.compose.spacerThenValue
import app.compose.updaterSet
import app.ui.glass.InfoRow
import app.ui.glass.StatusPill
import app.ui.glass.colorOf
import app.ui.glass.formatBytes
import app.ui.glass.sp
import app.ui.glass.withAlpha
import app.ui.icons.IconCache
import app.ui.util.GlassCard
import app.ui.util.IconTextButton
import app.ui.util.SectionTitle
import app.ui.util.SwitchSetting
import app.ui.util.TextInputField
import androidx.compose.ui.unit.dp
import androidx.compose.ui.draw.clip

// Composable bodies of the settings, login, account and redeem cards, picked by index.
class SettingsSection(
	val state: State<*>,
	val viewModel: AppViewModel,
	val index: Int,
) : kotlin.jvm.internal.Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {

	/**
	 * Takes the same three values as the primary constructor with the first two swapped. Index 1
	 * builds its card content through this form; indices 3, 5 and the default branch use the
	 * primary order.
	 */
	constructor(viewModel: AppViewModel, state: State<*>, index: Int) : this(state, viewModel, index)

	/**
	 * Body for index 6. It remembers the typed code in its own MutableState and shows a
	 * description, a text field and a full-width button. It reads state.value as a Boolean busy
	 * flag. The label and the enabled flag are recomputed from the busy flag and the current code
	 * on every pass.
	 */
	@Suppress("UNCHECKED_CAST")
	private fun renderRedeemCard(scope0: Any?, scope1: Any?, scope2: Any?): Any {
		val scope = scope0 as ColumnScope
		val composer = scope1 as Composer
		val changed = (scope2 as Number).toInt()
		// Bits 81 (0b1010001) are masked, and only the value 16 (0b0010000) with skipping true skips
		// the body and calls skipToGroupEnd(). Any other combination renders the card in full.
		if ((changed and 81) == 16 && composer.skipping) {
			composer.skipToGroupEnd()
		} else {
			// The fixed integer passed here keys the group. Each remember sits in a replaceable
			// group of its own. The start and end calls must stay paired, or later slot reads land
			// on the wrong entries.
			composer.startReplaceableGroup(-1166364019)
			// The text state is created only while the slot still holds the Composer.Empty marker. Later
			// calls reuse the stored state, so typed text is kept.
			var codeSlot = composer.rememberedValue()
			val empty = Composer.Empty
			if (codeSlot === empty) {
				codeSlot = mutableStateOf("", structuralEqualityPolicy())
				composer.updateRememberedValue(codeSlot)
			}
			val code = codeSlot as MutableState<*>
			composer.endReplaceableGroup()
			// Tells the user to enter a card code to redeem traffic, days or balance, taking
			// effect at once.
			Text(
				"输入卡密兑换流量 / 天数 / 余额，兑换后立即生效。",
				null, PackedColors.TextSecondary, sp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
				null, null, composer, 3078, 0, 131058,
			)
			val modifier = Modifier
			// The same 10 dp gap is used above and below the text field.
			val spacing = 10f
			Spacer(height(modifier, spacing), composer, 0)
			val value = code.value as String
			// The change callback is remembered like the text state. TextInputField then gets the
			// same StateSetter instance on every recomposition rather than a new one each pass.
			composer.startReplaceableGroup(-1166352517)
			var setterSlot = composer.rememberedValue()
			if (setterSlot === empty) {
				setterSlot = StateSetter(code, 7)
				composer.updateRememberedValue(setterSlot)
			}
			val onCodeChange = setterSlot as Function1<String, Unit>
			composer.endReplaceableGroup()
			// Label "兑换码" with a sample code as the placeholder text. The value shown always comes
			// from the remembered state, so typing shows up only through onCodeChange.
			TextInputField(value, onCodeChange, "兑换码", null, "例如 LL3FA9C2", true, 0, false, null, composer, 221616, 456)
			Spacer(height(modifier, spacing), composer, 0)
			// The shared state holds a plain Boolean in this body. True switches the label to
			// "兑换中…".
			val busy = state.value as Boolean
			val text = if (busy) "兑换中…" else "立即兑换"
			val icon = Icons.Rounded.CheckCircle
			val accent = PackedColors.Accent
			// Both conditions must hold. With busy false and the code "  ", isNotBlank is false,
			// so the button stays disabled. With busy false and "LL3FA9C2" it is enabled.
			val enabled = !(state.value as Boolean) && (code.value as String).isNotBlank()
			// The click handler is a new NodeActions built on each pass from viewModel and the
			// code state, unlike the remembered setter above.
			IconTextButton(
				text, fillMaxWidth(modifier, 1.0f), icon, accent, false, enabled, NodeActions(viewModel, code, 3), composer,
				48, 16,
			)
		}
		return Unit
	}

	/**
	 * p1 is the layout scope, p2 the Composer and p3 the changed mask. Indices 0, 2, 4 and 6
	 * expect a ColumnScope and are card contents. Indices 1, 3 and 5 and every other value,
	 * including negatives and anything above 6, expect a LazyItemScope and emit a whole card.
	 * Every branch returns Unit.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
		// Every modifier chain in the branches starts from this empty Modifier.
		val modifier = Modifier
		return when (index) {
		// Tunnel-parameter content, in order: a hint, three preset cards, an MTU/DNS row with
		// hints, a port row with a hint, five switches and a footer note. All values are read from
		// state.value cast to AppSettings.
		0 -> {
			val scope = p1 as ColumnScope
			val composer = p2 as Composer
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.skipping) {
				composer.skipToGroupEnd()
			} else {
				val secondary = PackedColors.TextSecondary
				Text(
					"不确定怎么设？直接点下面的预设，或看每项的说明。",
					null, secondary, sp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
					composer, 3078, 0, 131058,
				)
				// Reused as the horizontal gap of the MTU/DNS, port and button-style rows through
				// spacing.dp.
				val spacing = 10f
				Spacer(height(modifier, spacing), composer, 0)

				// presets row
				val presetRowModifier = fillMaxWidth(modifier, 1.0f)
				// The 8 dp gap spaces the preset cards and is passed again to spacerThenValue
				// before the UDP switch.
				val gap = 8f
				val presetArrangement = Arrangement.spacedBy(gap.dp)
				// Opens the row's replaceable group. The node group below stays open while the
				// three preset cards are emitted into the row. Nothing in this block closes either
				// group before the endGroups call that follows the cards, so children must be
				// emitted between the two.
				composer.startReplaceableGroup(693286680)
				// Despite the name, children align to the top of the row. The MTU/DNS and port
				// rows reuse this value.
				val centerVertically = Alignment.Top
				val presetPolicy = rowMeasurePolicy(presetArrangement, centerVertically, composer)
				composer.startReplaceableGroup(-1323940314)
				// The key hash and composition locals are read before the node starts, then handed
				// to the node through the ComposeUiNode setters.
				val presetKeyHash = composer.compoundKeyHash
				val presetLocals = composer.currentCompositionLocalMap
				val nodeFactory = ComposeUiNode.Constructor
				val presetContent = modifierMaterializerOf(presetRowModifier)
				// Computed once and reused by the checks of the two later rows in this branch.
				val applierOk = composer.applier is Applier<*>
				if (!applierOk) {
					invalidApplier()
					throw NullPointerException()
				}
				// On first composition, inserting is true and a layout node is created from
				// ComposeUiNode.Constructor. On later passes, useNode reuses the existing node.
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(nodeFactory)
				} else {
					composer.useNode()
				}
				val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
				updaterSet(composer, presetPolicy, setMeasurePolicy)
				val setLocals = ComposeUiNode.SetResolvedCompositionLocals
				updaterSet(composer, presetLocals, setLocals)
				val setKeyHash = ComposeUiNode.SetCompositeKeyHash
				// The key hash is written only while inserting or when the stored slot differs, so an
				// unchanged key skips the write.
				if (composer.inserting || composer.rememberedValue() != presetKeyHash) {
					rememberAndApply(presetKeyHash, composer, presetKeyHash, setKeyHash)
				}
				materializeAndStartGroup(0, presetContent, SkippableUpdater(composer), composer, 2058660585)
				// Each preset card has weight 1, so the three share the row width equally after
				// the two 8 dp gaps. ApplyPresetLambda gets viewModel, state and 0, 1 or 2 for the
				// cards labelled 推荐, 兼容 and 省电.
				SettingsUi.RecommendCard("推荐", "稳定优先", rowWeight(1.0f), ApplyPresetLambda(viewModel, state, 0), composer, 54, 0)
				SettingsUi.RecommendCard("兼容", "老网站/弱网", rowWeight(1.0f), ApplyPresetLambda(viewModel, state, 1), composer, 54, 0)
				SettingsUi.RecommendCard("省电", "轻量使用", rowWeight(1.0f), ApplyPresetLambda(viewModel, state, 2), composer, 54, 0)
				endGroups(composer, false, true, false, false)
				// 14 dp separates the presets from the network fields.
				Spacer(height(modifier, 14f), composer, 0)

				// MTU / DNS row
				val networkRowModifier = fillMaxWidth(modifier, 1.0f)
				val networkArrangement = Arrangement.spacedBy(spacing.dp)
				composer.startReplaceableGroup(693286680)
				val networkPolicy = rowMeasurePolicy(networkArrangement, centerVertically, composer)
				composer.startReplaceableGroup(-1323940314)
				val networkKeyHash = composer.compoundKeyHash
				val networkLocals = composer.currentCompositionLocalMap
				val networkContent = modifierMaterializerOf(networkRowModifier)
				if (!applierOk) {
					invalidApplier()
					throw NullPointerException()
				}
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(nodeFactory)
				} else {
					composer.useNode()
				}
				updaterSet(composer, networkPolicy, setMeasurePolicy)
				updaterSet(composer, networkLocals, setLocals)
				if (composer.inserting || composer.rememberedValue() != networkKeyHash) {
					rememberAndApply(networkKeyHash, composer, networkKeyHash, setKeyHash)
				}
				materializeAndStartGroup(0, networkContent, SkippableUpdater(composer), composer, 2058660585)
				// The MTU field gets 1200 and 9000 next to its label, and the port fields below
				// get 1024 and 65535, which matches the range the port hint shows. Each editor
				// gets its own SettingsUpdater index, 7 to 15, built anew on every pass.
				SettingsUi.NumberField(
					(state.value as AppSettings).mtu, SettingsUpdater(viewModel, state, 7), "MTU", 1200, 9000,
					rowWeight(1.0f), composer, 28032, 0,
				)
				// DNS has weight 1.6 against MTU's 1.0. After the 10 dp gap it takes 1.6 / 2.6,
				// about 62 %, of the remaining width. The Uri keyboard type suits typing a server
				// address.
				TextInputField(
					(state.value as AppSettings).dns, SettingsUpdater(viewModel, state, 8), "DNS", rowWeight(1.6f), null,
					false, 0, false, KeyboardOptions(keyboardType = KeyboardType.Uri), composer, 100663680, 240,
				)
				endGroups(composer, false, true, false, false)
				// Hint texts explain when to lower MTU and when to switch DNS servers.
				SettingsUi.HintText("MTU：一次能发多大的数据包。网页打不开、图片加载一半时调小（1300~1400）；网络很好可以保持 1500。", composer, 6)
				SettingsUi.HintText("DNS：域名解析服务器。默认 223.5.5.5 国内最快；解析异常可换 119.29.29.29 或 8.8.8.8。", composer, 6)
				val smallSpacing = 6f
				Spacer(height(modifier, smallSpacing), composer, 0)

				// SOCKS / HTTP port row
				val portRowModifier = fillMaxWidth(modifier, 1.0f)
				val portArrangement = Arrangement.spacedBy(spacing.dp)
				composer.startReplaceableGroup(693286680)
				val portPolicy = rowMeasurePolicy(portArrangement, centerVertically, composer)
				composer.startReplaceableGroup(-1323940314)
				val portKeyHash = composer.compoundKeyHash
				val portLocals = composer.currentCompositionLocalMap
				val portContent = modifierMaterializerOf(portRowModifier)
				if (!applierOk) {
					invalidApplier()
					throw NullPointerException()
				}
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(nodeFactory)
				} else {
					composer.useNode()
				}
				updaterSet(composer, portPolicy, setMeasurePolicy)
				updaterSet(composer, portLocals, setLocals)
				if (composer.inserting || composer.rememberedValue() != portKeyHash) {
					rememberAndApply(portKeyHash, composer, portKeyHash, setKeyHash)
				}
				materializeAndStartGroup(0, portContent, SkippableUpdater(composer), composer, 2058660585)
				SettingsUi.NumberField(
					(state.value as AppSettings).socksPort, SettingsUpdater(viewModel, state, 9), "SOCKS 端口", 1024,
					65535, rowWeight(1.0f), composer, 28032, 0,
				)
				SettingsUi.NumberField(
					(state.value as AppSettings).httpPort, SettingsUpdater(viewModel, state, 10), "HTTP 端口", 1024,
					65535, rowWeight(1.0f), composer, 28032, 0,
				)
				endGroups(composer, false, true, false, false)
				// Tells the user the two ports are local entry points and need changing only on a
				// conflict.
				SettingsUi.HintText("两个端口是内核在本机开的入口，一般不用改；只有和其它软件冲突时才换（1024~65535）。", composer, 6)

				// Unlike the other switches, udp is read from the value spacerThenValue returns
				// for modifier, the 8 dp gap, composer and state, cast to AppSettings.
				SwitchSetting(
					"UDP 转发",
					"DNS 与 QUIC 需要它。关掉更省电，但部分网站会变慢",
					(spacerThenValue(modifier, gap, composer, state) as AppSettings).udp, SettingsUpdater(viewModel, state, 11),
					composer, 54,
				)
				SwitchSetting(
					"IPv6 接管",
					"手机网络有 IPv6 时打开可更快；不确定就保持关闭",
					(state.value as AppSettings).ipv6, SettingsUpdater(viewModel, state, 12), composer, 54,
				)
				SwitchSetting(
					"局域网直连",
					"访问路由器、NAS 等内网设备时打开，内网不经过代理",
					(state.value as AppSettings).allowLan, SettingsUpdater(viewModel, state, 13), composer, 54,
				)
				SwitchSetting(
					"流量嗅探",
					"识别 https 域名用于分流。个别网站异常时可关闭试试",
					(state.value as AppSettings).sniffing, SettingsUpdater(viewModel, state, 14), composer, 54,
				)
				SwitchSetting(
					"调试直连模式",
					"出口不经过节点，用于确认隧道本身是否正常",
					(state.value as AppSettings).debugDirect, SettingsUpdater(viewModel, state, 15), composer, 54,
				)
				Spacer(height(modifier, smallSpacing), composer, 0)
				// The footer says changes take effect through an automatic reconnect.
				Text(
					"修改后自动重连生效", null, secondary, sp(10), null, null, null, 0L, null, null, 0L, 0, false,
					0, 0, null, null, composer, 3078, 0, 131058,
				)
			}
			Unit
		}
		// Item for the tunnel section: a "隧道参数" title, then a GlassCard bordered in the Highlight
		// colour. Its content is the index 0 body, wrapped by composableLambda under a fixed key.
		1 -> {
			val scope = p1 as LazyItemScope
			val composer = p2 as Composer
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.skipping) {
				composer.skipToGroupEnd()
			} else {
				SectionTitle("隧道参数", null, composer, 6, 2)
				val cardColor = PackedColors.Highlight
				val border = colorOf(cardColor)
				val padding = 18f
				GlassCard(
					null, 24f, border, null, PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp),
					composableLambda(composer, 1679919274, true, SettingsSection(viewModel, state, 0)), composer, 221232, 9,
				)
			}
			Unit
		}
		// Login form. Username and password live in two remembered states that start empty. They
		// keep their text across recompositions as long as this body stays in the composition.
		2 -> {
			val scope = p1 as ColumnScope
			val composer = p2 as Composer
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.skipping) {
				composer.skipToGroupEnd()
			} else {
				composer.startReplaceableGroup(-1166583699)
				var usernameSlot = composer.rememberedValue()
				val empty = Composer.Empty
				// One structural equality policy instance is shared by both text states.
				val policy = structuralEqualityPolicy<String>()
				if (usernameSlot === empty) {
					usernameSlot = mutableStateOf("", policy)
					composer.updateRememberedValue(usernameSlot)
				}
				val username = usernameSlot as MutableState<*>
				composer.endReplaceableGroup()
				composer.startReplaceableGroup(-1166581651)
				var passwordSlot = composer.rememberedValue()
				if (passwordSlot === empty) {
					passwordSlot = mutableStateOf("", policy)
					composer.updateRememberedValue(passwordSlot)
				}
				val password = passwordSlot as MutableState<*>
				composer.endReplaceableGroup()
				// A 15 sp semibold "登录账号" title, then a note that accounts come from the panel or
				// an administrator.
				Text(
					"登录账号", null, PackedColors.TextPrimary, sp(15), null, FontWeight.SemiBold, null, 0L, null, null, 0L,
					0, false, 0, 0, null, null, composer, 199686, 0, 131026,
				)
				Spacer(height(modifier, 4f), composer, 0)
				Text(
					"账号由面板注册或管理员分配。登录后自动同步节点、统计流量、可购买套餐。",
					null, PackedColors.TextSecondary, sp(11), null, null, null, 0L, null, null, 0L, 0, false, 0,
					0, null, null, composer, 3078, 0, 131058,
				)
				val spacing = 12f
				Spacer(height(modifier, spacing), composer, 0)
				val usernameValue = username.value as String
				composer.startReplaceableGroup(-1166566629)
				var usernameSetterSlot = composer.rememberedValue()
				if (usernameSetterSlot === empty) {
					usernameSetterSlot = StateSetter(username, 5)
					composer.updateRememberedValue(usernameSetterSlot)
				}
				val onUsernameChange = usernameSetterSlot as Function1<String, Unit>
				composer.endReplaceableGroup()
				// Both setters are remembered StateSetter instances with indices 5 and 6, so each
				// field gets the same callback every pass.
				TextInputField(usernameValue, onUsernameChange, "用户名", null, null, true, 0, false, null, composer, 197040, 472)
				Spacer(height(modifier, 8f), composer, 0)
				val passwordValue = password.value as String
				composer.startReplaceableGroup(-1166559941)
				var passwordSetterSlot = composer.rememberedValue()
				if (passwordSetterSlot === empty) {
					passwordSetterSlot = StateSetter(password, 6)
					composer.updateRememberedValue(passwordSetterSlot)
				}
				val onPasswordChange = passwordSetterSlot as Function1<String, Unit>
				composer.endReplaceableGroup()
				// The Password keyboard type only selects the keyboard.
				TextInputField(
					passwordValue, onPasswordChange, "密码", null, null, true, 0, false, KeyboardOptions(keyboardType = KeyboardType.Password), composer,
					100860336, 216,
				)
				Spacer(height(modifier, spacing), composer, 0)
				// The button depends only on the busy Boolean in state. Unlike the redeem button,
				// empty username or password fields do not disable it.
				val text = if (state.value as Boolean) "登录中…" else "登录"
				val icon = Icons.Rounded.CheckCircle
				val primary = PackedColors.Accent
				val enabled = !(state.value as Boolean)
				// ImportAction is built on each pass from viewModel, both text states and index 2.
				IconTextButton(
					text, fillMaxWidth(modifier, 1.0f), icon, primary, false, enabled,
					ImportAction(viewModel, username, password, 2), composer, 48, 16,
				)
			}
			Unit
		}
		// Item for the login card. There is no title, the border comes from the Accent colour, and
		// the content is the index 2 body.
		3 -> {
			val scope = p1 as LazyItemScope
			val composer = p2 as Composer
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.skipping) {
				composer.skipToGroupEnd()
			} else {
				val radius = 24f
				val cardColor = PackedColors.Accent
				val border = colorOf(cardColor)
				val padding = 18f
				GlassCard(
					null, radius, border, null, PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp),
					composableLambda(composer, -1993031534, true, SettingsSection(state, viewModel, 2)), composer, 221232, 9,
				)
			}
			Unit
		}
		// Account summary. Shown in order: a header row with the name, username and status pill;
		// balance and billing rows with an optional warning; a usage bar when a limit exists; rows
		// for remaining traffic, speed, devices and expiry; then sync and logout buttons. All
		// values come from state.value cast to Account.
		4 -> {
			val scope = p1 as ColumnScope
			val composer = p2 as Composer
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.skipping) {
				composer.skipToGroupEnd()
			} else {
				// account header: name, username and status
				val headerModifier = fillMaxWidth(modifier, 1.0f)
				// Unlike the tunnel rows, the header and usage rows centre their children
				// vertically.
				val centerVertically = Alignment.CenterVertically
				composer.startReplaceableGroup(693286680)
				val start = Arrangement.Start
				val headerPolicy = rowMeasurePolicy(start, centerVertically, composer)
				composer.startReplaceableGroup(-1323940314)
				val headerKeyHash = composer.compoundKeyHash
				val headerLocals = composer.currentCompositionLocalMap
				val nodeFactory = ComposeUiNode.Constructor
				val headerContent = modifierMaterializerOf(headerModifier)
				val applierOk = composer.applier is Applier<*>
				if (!applierOk) {
					invalidApplier()
					throw NullPointerException()
				}
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(nodeFactory)
				} else {
					composer.useNode()
				}
				val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
				updaterSet(composer, headerPolicy, setMeasurePolicy)
				val setLocals = ComposeUiNode.SetResolvedCompositionLocals
				updaterSet(composer, headerLocals, setLocals)
				val setKeyHash = ComposeUiNode.SetCompositeKeyHash
				if (composer.inserting || composer.rememberedValue() != headerKeyHash) {
					rememberAndApply(headerKeyHash, composer, headerKeyHash, setKeyHash)
				}
				materializeAndStartGroup(0, headerContent, SkippableUpdater(composer), composer, 2058660585)
				// Weight 1 gives the name column all width left after the status pill, which keeps
				// the pill at the row's end.
				val nameColumnModifier = rowWeight(1.0f)
				// This column sits inside the header row. Of the two endGroups calls that follow,
				// the first comes after the column's texts and the second after the pill.
				composer.startReplaceableGroup(-483455358)
				val nameColumnPolicy = columnMeasurePolicy(Alignment.Start, composer)
				composer.startReplaceableGroup(-1323940314)
				val nameColumnKeyHash = composer.compoundKeyHash
				val nameColumnLocals = composer.currentCompositionLocalMap
				val nameColumnContent = modifierMaterializerOf(nameColumnModifier)
				if (!applierOk) {
					invalidApplier()
					throw NullPointerException()
				}
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(nodeFactory)
				} else {
					composer.useNode()
				}
				updaterSet(composer, nameColumnPolicy, setMeasurePolicy)
				updaterSet(composer, nameColumnLocals, setLocals)
				if (composer.inserting || composer.rememberedValue() != nameColumnKeyHash) {
					rememberAndApply(nameColumnKeyHash, composer, nameColumnKeyHash, setKeyHash)
				}
				materializeAndStartGroup(0, nameColumnContent, SkippableUpdater(composer), composer, 2058660585)
				val display = (state.value as Account).display
				// Falls back to the username only when display is empty. Display "" with username
				// "abc" shows "abc", but a display of " " is shown as it is.
				val name = if (display.length == 0) (state.value as Account).username else display
				val primary = PackedColors.TextPrimary
				Text(
					name, null, primary, sp(17), null, FontWeight.SemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null,
					null, composer, 199680, 0, 131026,
				)
				val username = (state.value as Account).username
				val secondary = PackedColors.TextSecondary
				val smallSize = sp(10)
				val detailFont = GlassFonts.Mono
				Text(
					username, null, secondary, smallSize, null, null, detailFont, 0L, null, null, 0L, 0, false, 0, 0,
					null, null, composer, 3072, 0, 130994,
				)
				endGroups(composer, false, true, false, false)
				// A blocked account shows "受限" in Danger with false as the third argument.
				// Otherwise it shows "正常" in Accent with true.
				StatusPill(
					if ((state.value as Account).blocked) "受限" else "正常",
					if ((state.value as Account).blocked) PackedColors.Danger else PackedColors.Accent,
					!(state.value as Account).blocked, composer, 0, 0,
				)
				endGroups(composer, false, true, false, false)

				// Cents become currency units: 12345 gives 123.45, shown as "¥123.45", and -50
				// gives "¥-0.50".
				val balance = (spacerThenValue(modifier, 14f, composer, state) as Account).balanceCents / 100.0
				// The balance turns Danger at zero as well as below it.
				InfoRow(
					"余额", "¥%.2f".format(balance),
					if ((state.value as Account).balanceCents <= 0) PackedColors.Danger else primary, composer, 6, 0,
				)
				// Only the exact string "metered" shows a per-GB price; meteredPrice 0.5 gives "按量
				// ¥0.50/GB". Any other mode, including other letter cases, shows "套餐".
				val billing = if ((state.value as Account).billingMode == "metered")
					"按量 ¥%.2f/GB".format((state.value as Account).meteredPrice)
				else "套餐"
				val muted = PackedColors.TextMuted
				InfoRow("计费", billing, muted, composer, 6, 0)
				// The replaceable group wraps the conditional warning, so the slots after it line
				// up the same whether or not the warning is emitted.
				composer.startReplaceableGroup(-1166455263)
				if ((state.value as Account).meteredBlocked) {
					Spacer(height(modifier, 6f), composer, 0)
					Text(
						"余额不足，请到用户工作台充值后再用", null, PackedColors.Danger, sp(11), null, null, null,
						0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058,
					)
				}
				composer.endReplaceableGroup()
				val spacing = 10f
				Spacer(height(modifier, spacing), composer, 0)

				// usage row and bar, shown only with a traffic limit
				composer.startReplaceableGroup(-1166443256)
				if ((state.value as Account).limitBytes > 0L) {
					val usageModifier = fillMaxWidth(modifier, 1.0f)
					composer.startReplaceableGroup(693286680)
					val usagePolicy = rowMeasurePolicy(start, centerVertically, composer)
					composer.startReplaceableGroup(-1323940314)
					val usageKeyHash = composer.compoundKeyHash
					val usageLocals = composer.currentCompositionLocalMap
					val usageContent = modifierMaterializerOf(usageModifier)
					if (!applierOk) {
						invalidApplier()
						throw NullPointerException()
					}
					composer.startReusableNode()
					if (composer.inserting) {
						composer.createNode(nodeFactory)
					} else {
						composer.useNode()
					}
					updaterSet(composer, usagePolicy, setMeasurePolicy)
					updaterSet(composer, usageLocals, setLocals)
					if (composer.inserting || composer.rememberedValue() != usageKeyHash) {
						rememberAndApply(usageKeyHash, composer, usageKeyHash, setKeyHash)
					}
					materializeAndStartGroup(0, usageContent, SkippableUpdater(composer), composer, 2058660585)
					Text(
						"已用流量", null, secondary, sp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
						null, null, composer, 3078, 0, 131058,
					)
					// A weight-1 spacer pushes the used/limit figure to the right edge of the row.
					Spacer(rowWeight(1.0f), composer, 0)
					// At usedPct 90 or more, the figure and the bar both switch to Danger.
					Text(
						"${formatBytes((state.value as Account).usedBytes)} / ${formatBytes((state.value as Account).limitBytes)}",
						null,
						if ((state.value as Account).usedPct >= 90) PackedColors.Danger else primary, sp(11), null,
						null, detailFont, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 130994,
					)
					endGroups(composer, false, true, false, false)
					val barHeight = 6f
					// The percentage is scaled to a fraction: usedPct 45 gives 0.45.
					LinearProgressIndicator(
						(spacerThenValue(modifier, barHeight, composer, state) as Account).usedPct / 100.0f,
						height(fillMaxWidth(modifier, 1.0f), barHeight).clip(RoundedCornerShape(3)),
						if ((state.value as Account).usedPct >= 90) PackedColors.Danger else PackedColors.Accent,
						withAlpha(muted, 0.2f), 0, composer, 0, 16,
					)
					Spacer(height(modifier, 8f), composer, 0)
				}
				composer.endReplaceableGroup()

				// A negative leftBytes means unlimited and shows "不限". Zero and positive values go
				// through formatBytes.
				val left = if ((state.value as Account).leftBytes < 0L) "不限"
				else formatBytes((state.value as Account).leftBytes)
				val leftBytes = (state.value as Account).leftBytes
				// Danger marks 1 byte up to 200 MiB (209,715,200 bytes) remaining. Exactly 0 and
				// negative values stay muted, so 150 MiB is red but 0 is not.
				InfoRow(
					"剩余", left, if (leftBytes in 1L..200L * 1024 * 1024) PackedColors.Danger else muted, composer, 6,
					0,
				)
				// A speed limit above zero shows as "N kbps". Zero or below shows "不限".
				InfoRow(
					"速率",
					if ((state.value as Account).speedLimitKbps > 0) "${(state.value as Account).speedLimitKbps} kbps"
					else "不限",
					muted, composer, 6, 0,
				)
				// A device limit above zero shows as "上限 N 台", otherwise "不限".
				InfoRow(
					"设备",
					if ((state.value as Account).deviceLimit > 0) "上限 " + (state.value as Account).deviceLimit + " 台"
					else "不限",
					muted, composer, 6, 0,
				)
				val expireAt = (state.value as Account).expireAt
				// An empty expireAt shows "长期". Any other string is shown as stored, without
				// parsing.
				InfoRow("到期", if (expireAt.length == 0) "长期" else expireAt, muted, composer, 6, 0)
				Spacer(height(modifier, 12f), composer, 0)

				// sync and logout buttons
				val buttonRowModifier = fillMaxWidth(modifier, 1.0f)
				val buttonArrangement = Arrangement.spacedBy(spacing.dp)
				composer.startReplaceableGroup(693286680)
				val buttonPolicy = rowMeasurePolicy(buttonArrangement, Alignment.Top, composer)
				composer.startReplaceableGroup(-1323940314)
				val buttonKeyHash = composer.compoundKeyHash
				val buttonLocals = composer.currentCompositionLocalMap
				val buttonContent = modifierMaterializerOf(buttonRowModifier)
				if (!applierOk) {
					invalidApplier()
					throw NullPointerException()
				}
				composer.startReusableNode()
				if (composer.inserting) {
					composer.createNode(nodeFactory)
				} else {
					composer.useNode()
				}
				updaterSet(composer, buttonPolicy, setMeasurePolicy)
				updaterSet(composer, buttonLocals, setLocals)
				if (composer.inserting || composer.rememberedValue() != buttonKeyHash) {
					rememberAndApply(buttonKeyHash, composer, buttonKeyHash, setKeyHash)
				}
				// Unlike the other rows, this one passes the content group key 2058660585 through
				// a separate startReplaceableGroup call after invoking it.
				buttonContent.invoke(SkippableUpdater(composer), composer, 0)
				composer.startReplaceableGroup(2058660585)
				val syncIcon = Icons.Rounded.Sync
				val accent = PackedColors.Accent
				// The sync button has weight 1 and action index 16. The logout button beside it
				// shares the row equally with index 17.
				IconTextButton("同步节点", rowWeight(1.0f), syncIcon, accent, false, false, AppActionRunner(viewModel, 16), composer, 6, 48)
				// logout icon vector, built once and cached
				var logoutIcon = IconCache.logout
				if (logoutIcon == null) {
					// 24 dp in size with a 24 by 24 viewport. The frame path is added first, then
					// the arrow path, both filled with solid black.
					val builder = ImageVector.Builder("Rounded.Logout", 24.dp, 24.dp, 24f, 24f)
					val black = Color.Black
					val frameFill = SolidColor(black)
					val framePath = PathBuilder()
					framePath.moveTo(5.0f, 5.0f)
					framePath.horizontalLineToRelative(6.0f)
					framePath.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
					framePath.verticalLineToRelative(0.0f)
					framePath.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
					framePath.horizontalLineTo(5.0f)
					framePath.curveTo(3.9f, 3.0f, 3.0f, 3.9f, 3.0f, 5.0f)
					framePath.verticalLineToRelative(14.0f)
					framePath.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
					framePath.horizontalLineToRelative(6.0f)
					framePath.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
					framePath.verticalLineToRelative(0.0f)
					framePath.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
					framePath.horizontalLineTo(5.0f)
					framePath.verticalLineTo(5.0f)
					framePath.close()
					builder.addPath(framePath.nodes, fill = frameFill)
					val arrowFill = SolidColor(black)
					val arrowPath = PathBuilder()
					arrowPath.moveTo(20.65f, 11.65f)
					arrowPath.lineToRelative(-2.79f, -2.79f)
					arrowPath.curveTo(17.54f, 8.54f, 17.0f, 8.76f, 17.0f, 9.21f)
					arrowPath.verticalLineTo(11.0f)
					arrowPath.horizontalLineToRelative(-7.0f)
					arrowPath.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
					arrowPath.verticalLineToRelative(0.0f)
					arrowPath.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
					arrowPath.horizontalLineToRelative(7.0f)
					arrowPath.verticalLineToRelative(1.79f)
					arrowPath.curveToRelative(0.0f, 0.45f, 0.54f, 0.67f, 0.85f, 0.35f)
					arrowPath.lineToRelative(2.79f, -2.79f)
					arrowPath.curveTo(20.84f, 12.16f, 20.84f, 11.84f, 20.65f, 11.65f)
					arrowPath.close()
					builder.addPath(arrowPath.nodes, fill = arrowFill)
					logoutIcon = builder.build()
					// Storing the icon here is what stops the next pass from rebuilding the paths.
					IconCache.logout = logoutIcon
				}
				val danger = PackedColors.Danger
				IconTextButton("退出", rowWeight(1.0f), logoutIcon, danger, false, false, AppActionRunner(viewModel, 17), composer, 24582, 32)
				endGroups(composer, false, true, false, false)
			}
			Unit
		}
		// Item for the account card. The border is Danger for a blocked account and Accent
		// otherwise, and the content is the index 4 body over the same Account state.
		5 -> {
			val scope = p1 as LazyItemScope
			val composer = p2 as Composer
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.skipping) {
				composer.skipToGroupEnd()
			} else {
				val radius = 24f
				val cardColor = if ((state.value as Account).blocked) PackedColors.Danger else PackedColors.Accent
				val border = colorOf(cardColor)
				val padding = 18f
				GlassCard(
					null, radius, border, null, PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp),
					composableLambda(composer, 1661528475, true, SettingsSection(state, viewModel, 4)), composer, 221232, 9,
				)
			}
			Unit
		}
		// The redeem form body lives in its own method; this branch only forwards the three
		// arguments.
		6 -> renderRedeemCard(p1, p2, p3)
		else -> {
			// Any index other than 0 through 6 lands here. It draws the "兑换码" title and a card
			// with 22 and 16 dp padding and no border colour, whose content is the index 6 redeem
			// body.
			val scope = p1 as LazyItemScope
			val composer = p2 as Composer
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.skipping) {
				composer.skipToGroupEnd()
			} else {
				SectionTitle("兑换码", null, composer, 6, 2)
				val padding = 16f
				GlassCard(
					null, 22f, null, null, PaddingValues(padding.dp, padding.dp, padding.dp, padding.dp),
					composableLambda(composer, 259069458, true, SettingsSection(state, viewModel, 6)), composer, 221232, 13,
				)
			}
			Unit
		}
		}
	}

}
