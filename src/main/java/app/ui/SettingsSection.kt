package app.ui

import D.*
import B.q2
import B.y1_2
import D.e1_2
import D.f1_2
import androidx.compose.foundation.layout.d_2
import app.ui.glass.PackedColors as ComposeColors
import app.theme.Fonts
import app.ui.util.SettingsUi
import com.talvino.control.AppViewModel
import com.talvino.control.core.Account
import com.talvino.control.core.AppSettings

// Composable bodies of the settings, login, account and redeem cards, picked by index.
class SettingsSection(
	val state: f1_2<*>,
	val viewModel: AppViewModel,
	val index: Int,
) : kotlin.jvm.internal.Lambda<Any>(3), Function3<Any?, Any?, Any?, Any> {

	/**
	 * This only reorders the arguments. Both constructors build the same section, and the index
	 * alone picks which card body runs.
	 */
	constructor(viewModel: AppViewModel, state: f1_2<*>, index: Int) : this(state, viewModel, index)

	@Suppress("UNCHECKED_CAST")
	private fun renderRedeemCard(scope0: Any?, scope1: Any?, scope2: Any?): Any {
		val scope = scope0 as q.t_2
		val composer = scope1 as D.r_2
		val changed = (scope2 as Number).toInt()
		// Bits 81 (0b1010001) are masked, and only the value 16 (0b0010000) with B() true skips
		// the body and calls P(). Any other combination renders the card in full.
		if ((changed and 81) == 16 && composer.B()) {
			composer.P()
		} else {
			composer.U(-1166364019)
			// The text state is created only while the slot still holds the D.l_2.a marker. Later
			// calls reuse the stored state, so typed text is kept.
			var codeSlot = composer.K()
			val empty = D.l_2.a
			if (codeSlot === empty) {
				codeSlot = D.t_2.J("", D.a0_2.m)
				composer.g0(codeSlot)
			}
			val code = codeSlot as D.f0_2<*>
			composer.t(false)
			q2.b(
				"输入卡密兑换流量 / 天数 / 余额，兑换后立即生效。",
				null, ComposeColors.TextSecondary, A1.a_2.U(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
				null, null, composer, 3078, 0, 131058,
			)
			val modifier = P.i_2.b
			val spacing = 10f
			l1.z.g(composer, d_2.c(modifier, spacing))
			val value = code.value as String
			composer.U(-1166352517)
			// The setter is cached in the same way, so the field gets the same callback instance
			// on every call.
			var setterSlot = composer.K()
			if (setterSlot === empty) {
				setterSlot = StateSetter(code, 7)
				composer.g0(setterSlot)
			}
			val onCodeChange = setterSlot as Function1<String, Unit>
			composer.t(false)
			A1.a_2.j(value, onCodeChange, "兑换码", null, "例如 LL3FA9C2", true, 0, false, null, composer, 221616, 456)
			l1.z.g(composer, d_2.c(modifier, spacing))
			val busy = state.value as Boolean
			val text = if (busy) "兑换中…" else "立即兑换"
			val icon = n.o_2.n()
			val accent = ComposeColors.Accent
			val enabled = !(state.value as Boolean) && !G1.n_2.d0(code.value as String)
			A1.a_2.g(
				text, d_2.b(modifier, 1.0f), icon, accent, false, enabled, NodeActions(viewModel, code, 3), composer,
				48, 16,
			)
		}
		return Unit
	}

	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
		val modifier = P.i_2.b
		// The state field's type depends on index: AppSettings for 0 and 1, Boolean for 2, 3, 6
		// and the last branch, and Account for 4 and 5. A mismatched pair fails with
		// ClassCastException at the first cast.
		return when (index) {
		0 -> {
			val scope = p1 as q.t_2
			val composer = p2 as D.r_2
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.B()) {
				composer.P()
			} else {
				val secondary = ComposeColors.TextSecondary
				q2.b(
					"不确定怎么设？直接点下面的预设，或看每项的说明。",
					null, secondary, A1.a_2.U(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
					composer, 3078, 0, 131058,
				)
				val spacing = 10f
				l1.z.g(composer, d_2.c(modifier, spacing))

				// presets row
				val presetRowModifier = d_2.b(modifier, 1.0f)
				val gap = 8f
				val presetArrangement = q.f_2(gap)
				composer.U(693286680)
				val centerVertically = P.a_2.o
				val presetPolicy = q.N_2.a(presetArrangement, centerVertically, composer)
				composer.U(-1323940314)
				val presetKeyHash = composer.P
				val presetLocals = composer.p()
				val nodeFactory = j0.i_2.b
				val presetContent = ui.layout.T_2.i(presetRowModifier)
				val applierOk = composer.a is D.d_2
				if (!applierOk) {
					D.t_2.E()
					throw NullPointerException()
				}
				composer.X()
				if (composer.O_3) {
					composer.o(nodeFactory)
				} else {
					composer.j0()
				}
				val setMeasurePolicy = j0.i_2.e
				D.t_2.R(composer, presetPolicy, setMeasurePolicy)
				val setLocals = j0.i_2.d
				D.t_2.R(composer, presetLocals, setLocals)
				val setKeyHash = j0.i_2.f
				// The key hash is written only when O_3 is set or the stored slot differs, so an
				// unchanged key skips the write.
				if (composer.O_3 || composer.K() != presetKeyHash) {
					D.m_2.r(presetKeyHash, composer, presetKeyHash, setKeyHash)
				}
				D.m_2.s(0, presetContent, D.J0_2(composer), composer, 2058660585)
				// The three presets share one ApplyPresetLambda type and differ only by the final
				// argument 0, 1 or 2. Reordering the cards does not change which preset each one
				// applies.
				SettingsUi.RecommendCard("推荐", "稳定优先", q.O_2.a(1.0f), ApplyPresetLambda(viewModel, state, 0), composer, 54, 0)
				SettingsUi.RecommendCard("兼容", "老网站/弱网", q.O_2.a(1.0f), ApplyPresetLambda(viewModel, state, 1), composer, 54, 0)
				SettingsUi.RecommendCard("省电", "轻量使用", q.O_2.a(1.0f), ApplyPresetLambda(viewModel, state, 2), composer, 54, 0)
				D.m_2.v(composer, false, true, false, false)
				l1.z.g(composer, d_2.c(modifier, 14f))

				// MTU / DNS row
				val networkRowModifier = d_2.b(modifier, 1.0f)
				val networkArrangement = q.f_2(spacing)
				composer.U(693286680)
				val networkPolicy = q.N_2.a(networkArrangement, centerVertically, composer)
				composer.U(-1323940314)
				val networkKeyHash = composer.P
				val networkLocals = composer.p()
				val networkContent = ui.layout.T_2.i(networkRowModifier)
				if (!applierOk) {
					D.t_2.E()
					throw NullPointerException()
				}
				composer.X()
				if (composer.O_3) {
					composer.o(nodeFactory)
				} else {
					composer.j0()
				}
				D.t_2.R(composer, networkPolicy, setMeasurePolicy)
				D.t_2.R(composer, networkLocals, setLocals)
				if (composer.O_3 || composer.K() != networkKeyHash) {
					D.m_2.r(networkKeyHash, composer, networkKeyHash, setKeyHash)
				}
				D.m_2.s(0, networkContent, D.J0_2(composer), composer, 2058660585)
				// 1200 and 9000 are passed as the field's bounds for MTU. The hint below suggests
				// 1300 to 1400 when pages load partly.
				SettingsUi.NumberField(
					(state.value as AppSettings).mtu, SettingsUpdater(viewModel, state, 7), "MTU", 1200, 9000,
					q.O_2.a(1.0f), composer, 28032, 0,
				)
				A1.a_2.j(
					(state.value as AppSettings).dns, SettingsUpdater(viewModel, state, 8), "DNS", q.O_2.a(1.6f), null,
					false, 0, false, w.T_2(5, 27), composer, 100663680, 240,
				)
				D.m_2.v(composer, false, true, false, false)
				SettingsUi.HintText("MTU：一次能发多大的数据包。网页打不开、图片加载一半时调小（1300~1400）；网络很好可以保持 1500。", composer, 6)
				SettingsUi.HintText("DNS：域名解析服务器。默认 223.5.5.5 国内最快；解析异常可换 119.29.29.29 或 8.8.8.8。", composer, 6)
				val smallSpacing = 6f
				l1.z.g(composer, d_2.c(modifier, smallSpacing))

				// SOCKS / HTTP port row
				val portRowModifier = d_2.b(modifier, 1.0f)
				val portArrangement = q.f_2(spacing)
				composer.U(693286680)
				val portPolicy = q.N_2.a(portArrangement, centerVertically, composer)
				composer.U(-1323940314)
				val portKeyHash = composer.P
				val portLocals = composer.p()
				val portContent = ui.layout.T_2.i(portRowModifier)
				if (!applierOk) {
					D.t_2.E()
					throw NullPointerException()
				}
				composer.X()
				if (composer.O_3) {
					composer.o(nodeFactory)
				} else {
					composer.j0()
				}
				D.t_2.R(composer, portPolicy, setMeasurePolicy)
				D.t_2.R(composer, portLocals, setLocals)
				if (composer.O_3 || composer.K() != portKeyHash) {
					D.m_2.r(portKeyHash, composer, portKeyHash, setKeyHash)
				}
				D.m_2.s(0, portContent, D.J0_2(composer), composer, 2058660585)
				SettingsUi.NumberField(
					(state.value as AppSettings).socksPort, SettingsUpdater(viewModel, state, 9), "SOCKS 端口", 1024,
					65535, q.O_2.a(1.0f), composer, 28032, 0,
				)
				SettingsUi.NumberField(
					(state.value as AppSettings).httpPort, SettingsUpdater(viewModel, state, 10), "HTTP 端口", 1024,
					65535, q.O_2.a(1.0f), composer, 28032, 0,
				)
				D.m_2.v(composer, false, true, false, false)
				SettingsUi.HintText("两个端口是内核在本机开的入口，一般不用改；只有和其它软件冲突时才换（1024~65535）。", composer, 6)

				A1.a_2.v(
					"UDP 转发",
					"DNS 与 QUIC 需要它。关掉更省电，但部分网站会变慢",
					(D.m_2.f(modifier, gap, composer, state) as AppSettings).udp, SettingsUpdater(viewModel, state, 11),
					composer, 54,
				)
				A1.a_2.v(
					"IPv6 接管",
					"手机网络有 IPv6 时打开可更快；不确定就保持关闭",
					(state.value as AppSettings).ipv6, SettingsUpdater(viewModel, state, 12), composer, 54,
				)
				A1.a_2.v(
					"局域网直连",
					"访问路由器、NAS 等内网设备时打开，内网不经过代理",
					(state.value as AppSettings).allowLan, SettingsUpdater(viewModel, state, 13), composer, 54,
				)
				A1.a_2.v(
					"流量嗅探",
					"识别 https 域名用于分流。个别网站异常时可关闭试试",
					(state.value as AppSettings).sniffing, SettingsUpdater(viewModel, state, 14), composer, 54,
				)
				A1.a_2.v(
					"调试直连模式",
					"出口不经过节点，用于确认隧道本身是否正常",
					(state.value as AppSettings).debugDirect, SettingsUpdater(viewModel, state, 15), composer, 54,
				)
				l1.z.g(composer, d_2.c(modifier, smallSpacing))
				q2.b(
					"修改后自动重连生效", null, secondary, A1.a_2.U(10), null, null, null, 0L, null, null, 0L, 0, false,
					0, 0, null, null, composer, 3078, 0, 131058,
				)
			}
			Unit
		}
		1 -> {
			val scope = p1 as r.b_2
			val composer = p2 as D.r_2
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.B()) {
				composer.P()
			} else {
				A1.a_2.s("隧道参数", null, composer, 6, 2)
				val cardColor = ComposeColors.Highlight
				val border = V.q_2(cardColor)
				val padding = 18f
				A1.a_2.h(
					null, 24f, border, null, q.I_2(padding, padding, padding, padding),
					L.h_2.b(composer, 1679919274, SettingsSection(viewModel, state, 0)), composer, 221232, 9,
				)
			}
			Unit
		}
		2 -> {
			val scope = p1 as q.t_2
			val composer = p2 as D.r_2
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.B()) {
				composer.P()
			} else {
				composer.U(-1166583699)
				var usernameSlot = composer.K()
				val empty = D.l_2.a
				val policy = D.a0_2.m
				if (usernameSlot === empty) {
					// Username and password each get their own slot, created once with an empty
					// string and reused afterwards.
					usernameSlot = D.t_2.J("", policy)
					composer.g0(usernameSlot)
				}
				val username = usernameSlot as D.f0_2<*>
				composer.t(false)
				composer.U(-1166581651)
				var passwordSlot = composer.K()
				if (passwordSlot === empty) {
					passwordSlot = D.t_2.J("", policy)
					composer.g0(passwordSlot)
				}
				val password = passwordSlot as D.f0_2<*>
				composer.t(false)
				q2.b(
					"登录账号", null, ComposeColors.TextPrimary, A1.a_2.U(15), null, w0.l_2.m, null, 0L, null, null, 0L,
					0, false, 0, 0, null, null, composer, 199686, 0, 131026,
				)
				l1.z.g(composer, d_2.c(modifier, 4f))
				q2.b(
					"账号由面板注册或管理员分配。登录后自动同步节点、统计流量、可购买套餐。",
					null, ComposeColors.TextSecondary, A1.a_2.U(11), null, null, null, 0L, null, null, 0L, 0, false, 0,
					0, null, null, composer, 3078, 0, 131058,
				)
				val spacing = 12f
				l1.z.g(composer, d_2.c(modifier, spacing))
				val usernameValue = username.value as String
				composer.U(-1166566629)
				var usernameSetterSlot = composer.K()
				if (usernameSetterSlot === empty) {
					usernameSetterSlot = StateSetter(username, 5)
					composer.g0(usernameSetterSlot)
				}
				val onUsernameChange = usernameSetterSlot as Function1<String, Unit>
				composer.t(false)
				A1.a_2.j(usernameValue, onUsernameChange, "用户名", null, null, true, 0, false, null, composer, 197040, 472)
				l1.z.g(composer, d_2.c(modifier, 8f))
				val passwordValue = password.value as String
				composer.U(-1166559941)
				var passwordSetterSlot = composer.K()
				if (passwordSetterSlot === empty) {
					passwordSetterSlot = StateSetter(password, 6)
					composer.g0(passwordSetterSlot)
				}
				val onPasswordChange = passwordSetterSlot as Function1<String, Unit>
				composer.t(false)
				A1.a_2.j(
					passwordValue, onPasswordChange, "密码", null, null, true, 0, false, w.T_2(7, 27), composer,
					100860336, 216,
				)
				l1.z.g(composer, d_2.c(modifier, spacing))
				val text = if (state.value as Boolean) "登录中…" else "登录"
				val icon = n.o_2.n()
				val primary = ComposeColors.Primary
				// Only state gates the button. Empty username or password fields still leave it
				// enabled.
				val enabled = !(state.value as Boolean)
				A1.a_2.g(
					text, d_2.b(modifier, 1.0f), icon, primary, false, enabled,
					ImportAction(viewModel, username, password, 2), composer, 48, 16,
				)
			}
			Unit
		}
		3 -> {
			val scope = p1 as r.b_2
			val composer = p2 as D.r_2
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.B()) {
				composer.P()
			} else {
				val radius = 24f
				val cardColor = ComposeColors.Primary
				val border = V.q_2(cardColor)
				val padding = 18f
				A1.a_2.h(
					null, radius, border, null, q.I_2(padding, padding, padding, padding),
					L.h_2.b(composer, -1993031534, SettingsSection(state, viewModel, 2)), composer, 221232, 9,
				)
			}
			Unit
		}
		4 -> {
			val scope = p1 as q.t_2
			val composer = p2 as D.r_2
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.B()) {
				composer.P()
			} else {
				// account header: name, username and status
				val headerModifier = d_2.b(modifier, 1.0f)
				val centerVertically = P.a_2.p
				composer.U(693286680)
				val start = q.i_2.a
				val headerPolicy = q.N_2.a(start, centerVertically, composer)
				composer.U(-1323940314)
				val headerKeyHash = composer.P
				val headerLocals = composer.p()
				val nodeFactory = j0.i_2.b
				val headerContent = ui.layout.T_2.i(headerModifier)
				val applierOk = composer.a is D.d_2
				if (!applierOk) {
					D.t_2.E()
					throw NullPointerException()
				}
				composer.X()
				if (composer.O_3) {
					composer.o(nodeFactory)
				} else {
					composer.j0()
				}
				val setMeasurePolicy = j0.i_2.e
				D.t_2.R(composer, headerPolicy, setMeasurePolicy)
				val setLocals = j0.i_2.d
				D.t_2.R(composer, headerLocals, setLocals)
				val setKeyHash = j0.i_2.f
				if (composer.O_3 || composer.K() != headerKeyHash) {
					D.m_2.r(headerKeyHash, composer, headerKeyHash, setKeyHash)
				}
				D.m_2.s(0, headerContent, D.J0_2(composer), composer, 2058660585)
				val nameColumnModifier = q.O_2.a(1.0f)
				composer.U(-483455358)
				val nameColumnPolicy = q.s_2.a(P.a_2.r, composer)
				composer.U(-1323940314)
				val nameColumnKeyHash = composer.P
				val nameColumnLocals = composer.p()
				val nameColumnContent = ui.layout.T_2.i(nameColumnModifier)
				if (!applierOk) {
					D.t_2.E()
					throw NullPointerException()
				}
				composer.X()
				if (composer.O_3) {
					composer.o(nodeFactory)
				} else {
					composer.j0()
				}
				D.t_2.R(composer, nameColumnPolicy, setMeasurePolicy)
				D.t_2.R(composer, nameColumnLocals, setLocals)
				if (composer.O_3 || composer.K() != nameColumnKeyHash) {
					D.m_2.r(nameColumnKeyHash, composer, nameColumnKeyHash, setKeyHash)
				}
				D.m_2.s(0, nameColumnContent, D.J0_2(composer), composer, 2058660585)
				val display = (state.value as Account).display
				// An empty display name falls back to the username. A non-empty one is shown as
				// is.
				val name = if (display.length == 0) (state.value as Account).username else display
				val primary = ComposeColors.TextPrimary
				q2.b(
					name, null, primary, A1.a_2.U(17), null, w0.l_2.m, null, 0L, null, null, 0L, 0, false, 0, 0, null,
					null, composer, 199680, 0, 131026,
				)
				val username = (state.value as Account).username
				val secondary = ComposeColors.TextSecondary
				val smallSize = A1.a_2.U(10)
				val detailFont = Fonts.Detail
				q2.b(
					username, null, secondary, smallSize, null, null, detailFont, 0L, null, null, 0L, 0, false, 0, 0,
					null, null, composer, 3072, 0, 130994,
				)
				D.m_2.v(composer, false, true, false, false)
				A1.a_2.l(
					if ((state.value as Account).blocked) "受限" else "正常",
					if ((state.value as Account).blocked) ComposeColors.Danger else ComposeColors.Accent,
					!(state.value as Account).blocked, composer, 0, 0,
				)
				D.m_2.v(composer, false, true, false, false)

				// Cents become currency, so balanceCents 12345 displays as ¥123.45. A balance of
				// zero or below is drawn in Danger.
				val balance = (D.m_2.f(modifier, 14f, composer, state) as Account).balanceCents / 100.0
				A1.a_2.o(
					"余额", "¥%.2f".format(balance),
					if ((state.value as Account).balanceCents <= 0) ComposeColors.Danger else primary, composer, 6, 0,
				)
				// Only the exact string "metered" shows a per-GB price. Every other mode,
				// including an empty one, shows "套餐".
				val billing = if ((state.value as Account).billingMode == "metered")
					"按量 ¥%.2f/GB".format((state.value as Account).meteredPrice)
				else "套餐"
				val muted = ComposeColors.Muted
				A1.a_2.o("计费", billing, muted, composer, 6, 0)
				composer.U(-1166455263)
				if ((state.value as Account).meteredBlocked) {
					l1.z.g(composer, d_2.c(modifier, 6f))
					q2.b(
						"余额不足，请到用户工作台充值后再用", null, ComposeColors.Danger, A1.a_2.U(11), null, null, null,
						0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058,
					)
				}
				composer.t(false)
				val spacing = 10f
				l1.z.g(composer, d_2.c(modifier, spacing))

				// usage row and bar, shown only with a traffic limit
				composer.U(-1166443256)
				// A limit of 0 or below hides the whole usage row and bar. The block sits in its
				// own group for the same reason as above.
				if ((state.value as Account).limitBytes > 0L) {
					val usageModifier = d_2.b(modifier, 1.0f)
					composer.U(693286680)
					val usagePolicy = q.N_2.a(start, centerVertically, composer)
					composer.U(-1323940314)
					val usageKeyHash = composer.P
					val usageLocals = composer.p()
					val usageContent = ui.layout.T_2.i(usageModifier)
					if (!applierOk) {
						D.t_2.E()
						throw NullPointerException()
					}
					composer.X()
					if (composer.O_3) {
						composer.o(nodeFactory)
					} else {
						composer.j0()
					}
					D.t_2.R(composer, usagePolicy, setMeasurePolicy)
					D.t_2.R(composer, usageLocals, setLocals)
					if (composer.O_3 || composer.K() != usageKeyHash) {
						D.m_2.r(usageKeyHash, composer, usageKeyHash, setKeyHash)
					}
					D.m_2.s(0, usageContent, D.J0_2(composer), composer, 2058660585)
					q2.b(
						"已用流量", null, secondary, A1.a_2.U(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
						null, null, composer, 3078, 0, 131058,
					)
					l1.z.g(composer, q.O_2.a(1.0f))
					q2.b(
						"${A1.a_2.M((state.value as Account).usedBytes)} / ${A1.a_2.M((state.value as Account).limitBytes)}",
						null,
						if ((state.value as Account).usedPct >= 90) ComposeColors.Danger else primary, A1.a_2.U(11), null,
						null, detailFont, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 130994,
					)
					D.m_2.v(composer, false, true, false, false)
					val barHeight = 6f
					y1_2.a(
						(D.m_2.f(modifier, barHeight, composer, state) as Account).usedPct / 100.0f,
						A1.a_2.E(d_2.c(d_2.b(modifier, 1.0f), barHeight), v.e_2.a(3)),
						if ((state.value as Account).usedPct >= 90) ComposeColors.Danger else ComposeColors.Accent,
						V.q_2.b(muted, 0.2f), 0, composer, 0, 16,
					)
					l1.z.g(composer, d_2.c(modifier, 8f))
				}
				composer.t(false)

				// A negative leftBytes means unlimited.
				val left = if ((state.value as Account).leftBytes < 0L) "不限"
				else A1.a_2.M((state.value as Account).leftBytes)
				val leftBytes = (state.value as Account).leftBytes
				A1.a_2.o(
					"剩余", left, if (leftBytes in 1L..200L * 1024 * 1024) ComposeColors.Danger else muted, composer, 6,
					0,
				)
				A1.a_2.o(
					"速率",
					if ((state.value as Account).speedLimitKbps > 0) "${(state.value as Account).speedLimitKbps} kbps"
					else "不限",
					muted, composer, 6, 0,
				)
				A1.a_2.o(
					"设备",
					if ((state.value as Account).deviceLimit > 0) D.m_2.k("上限 ", " 台", (state.value as Account).deviceLimit)
					else "不限",
					muted, composer, 6, 0,
				)
				val expireAt = (state.value as Account).expireAt
				// An empty expiry string displays as "长期". Any other value is shown verbatim.
				A1.a_2.o("到期", if (expireAt.length == 0) "长期" else expireAt, muted, composer, 6, 0)
				l1.z.g(composer, d_2.c(modifier, 12f))

				// sync and logout buttons
				val buttonRowModifier = d_2.b(modifier, 1.0f)
				val buttonArrangement = q.f_2(spacing)
				composer.U(693286680)
				val buttonPolicy = q.N_2.a(buttonArrangement, P.a_2.o, composer)
				composer.U(-1323940314)
				val buttonKeyHash = composer.P
				val buttonLocals = composer.p()
				val buttonContent = ui.layout.T_2.i(buttonRowModifier)
				if (!applierOk) {
					D.t_2.E()
					throw NullPointerException()
				}
				composer.X()
				if (composer.O_3) {
					composer.o(nodeFactory)
				} else {
					composer.j0()
				}
				D.t_2.R(composer, buttonPolicy, setMeasurePolicy)
				D.t_2.R(composer, buttonLocals, setLocals)
				if (composer.O_3 || composer.K() != buttonKeyHash) {
					D.m_2.r(buttonKeyHash, composer, buttonKeyHash, setKeyHash)
				}
				// Unlike the other rows, this one passes the content group key 2058660585 through
				// a separate U call after d(...).
				buttonContent.d(D.J0_2(composer), composer, 0)
				composer.U(2058660585)
				val syncIcon = l1.w_2.z()
				val accent = ComposeColors.Accent
				A1.a_2.g("同步节点", q.O_2.a(1.0f), syncIcon, accent, false, false, AppActionRunner(viewModel, 16), composer, 6, 48)
				// logout icon vector, built once and cached
				var logoutIcon = n.o_2.l_3
				if (logoutIcon == null) {
					val builder = Z.d_2("Rounded.Logout")
					val black = V.q_2.b
					val frameFill = V.L_2(black)
					val framePath = e1_2(1)
					// The frame path draws the bracket outline on a 24-unit grid. The arrow path
					// below is a second filled path added to the same builder.
					framePath.i(5.0f, 5.0f)
					framePath.f(6.0f)
					framePath.d(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
					framePath.m(0.0f)
					framePath.d(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
					framePath.e(5.0f)
					framePath.c(3.9f, 3.0f, 3.0f, 3.9f, 3.0f, 5.0f)
					framePath.m(14.0f)
					framePath.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
					framePath.f(6.0f)
					framePath.d(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
					framePath.m(0.0f)
					framePath.d(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
					framePath.e(5.0f)
					framePath.l(5.0f)
					framePath.b()
					Z.d_2.a(builder, framePath.i, frameFill)
					val arrowFill = V.L_2(black)
					val arrowPath = e1_2(1)
					arrowPath.i(20.65f, 11.65f)
					arrowPath.h(-2.79f, -2.79f)
					arrowPath.c(17.54f, 8.54f, 17.0f, 8.76f, 17.0f, 9.21f)
					arrowPath.l(11.0f)
					arrowPath.f(-7.0f)
					arrowPath.d(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
					arrowPath.m(0.0f)
					arrowPath.d(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
					arrowPath.f(7.0f)
					arrowPath.m(1.79f)
					arrowPath.d(0.0f, 0.45f, 0.54f, 0.67f, 0.85f, 0.35f)
					arrowPath.h(2.79f, -2.79f)
					arrowPath.c(20.84f, 12.16f, 20.84f, 11.84f, 20.65f, 11.65f)
					arrowPath.b()
					Z.d_2.a(builder, arrowPath.i, arrowFill)
					logoutIcon = builder.b()
					n.o_2.l_3 = logoutIcon
				}
				val danger = ComposeColors.Danger
				A1.a_2.g("退出", q.O_2.a(1.0f), logoutIcon, danger, false, false, AppActionRunner(viewModel, 17), composer, 24582, 32)
				D.m_2.v(composer, false, true, false, false)
			}
			Unit
		}
		5 -> {
			val scope = p1 as r.b_2
			val composer = p2 as D.r_2
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.B()) {
				composer.P()
			} else {
				val radius = 24f
				// A blocked account turns the card border Danger. Otherwise the border is Accent,
				// matching the status chip inside.
				val cardColor = if ((state.value as Account).blocked) ComposeColors.Danger else ComposeColors.Accent
				val border = V.q_2(cardColor)
				val padding = 18f
				A1.a_2.h(
					null, radius, border, null, q.I_2(padding, padding, padding, padding),
					L.h_2.b(composer, 1661528475, SettingsSection(state, viewModel, 4)), composer, 221232, 9,
				)
			}
			Unit
		}
		// The redeem body is kept in its own method. The last branch wraps it in the titled card.
		6 -> renderRedeemCard(p1, p2, p3)
		else -> {
			val scope = p1 as r.b_2
			val composer = p2 as D.r_2
			val changed = (p3 as Number).toInt()
			if ((changed and 81) == 16 && composer.B()) {
				composer.P()
			} else {
				A1.a_2.s("兑换码", null, composer, 6, 2)
				val padding = 16f
				A1.a_2.h(
					null, 22f, null, null, q.I_2(padding, padding, padding, padding),
					L.h_2.b(composer, 259069458, SettingsSection(state, viewModel, 6)), composer, 221232, 13,
				)
			}
			Unit
		}
		}
	}

}
