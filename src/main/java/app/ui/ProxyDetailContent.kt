package app.ui

import D.*
import app.actions.NodeClipboardAction
import app.ui.components.GlassComponents
import app.ui.glass.PackedColors as GlassColors
import B.q2
import com.talvino.control.AppViewModel
import com.talvino.control.core.ProxyNode
import D.e1_2
import D.f1_2
import java.util.Locale
import kotlin.jvm.internal.Lambda

// Variant 0 draws the node details inside the glass surface, variant 1 wraps them for the bottom sheet.
class ProxyDetailContent(
    val node: ProxyNode,
    val speeds: f1_2<*>,
    val clipboard: k0.d0_2,
    val viewModel: AppViewModel,
    val scope: D.f0_2<*>,
    val variant: Int,
) : Lambda<Any?>(3), y1.f_2 {
    /**
     * The o1 argument must be a D.r_2 and o2 a Number holding change flags; o is never read, and
     * any other types fail the casts.
     */
    override fun d(o: Any?, o1: Any?, o2: Any?): Any? {
        val unit = k1.k_2.a
        when (variant) {
            0 -> {
                val composer = o1 as D.r_2
                val changed = (o2 as Number).toInt()
                // 0x51 keeps bits 0, 4 and 6 of the flags; the body is skipped through
                // composer.P() only when bit 4 alone survives and composer.B() agrees.
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val companion = P.i_2.b
                    val rootModifier = l1.w_2.O(androidx.compose.foundation.layout.d_2.b(companion, 1.0f), l1.w_2.I(composer))
                    composer.U(-483455358)
                    val startAlignment = P.a_2.r
                    val columnPolicy = q.s_2.a(startAlignment, composer)
                    composer.U(-1323940314)
                    val rootHash = composer.P
                    val rootLocals = composer.p()
                    val constructor = j0.i_2.b
                    val rootContent = ui.layout.T_2.i(rootModifier)
                    // Checked once and reused by every nested row and column below; when false,
                    // D.t_2.E() runs and a NullPointerException ends the call.
                    val validApplier = composer.a is D.d_2
                    if (!validApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    // When composer.O_3 is set, the node is created with constructor; otherwise
                    // composer.j0() runs instead.
                    if (composer.O_3) {
                        composer.o(constructor)
                    } else {
                        composer.j0()
                    }
                    val setMeasurePolicy = j0.i_2.e
                    D.t_2.R(composer, columnPolicy, setMeasurePolicy)
                    val setLocalMap = j0.i_2.d
                    D.t_2.R(composer, rootLocals, setLocalMap)
                    val setHash = j0.i_2.f
                    // The hash is written only on the O_3 path or when the stored value from
                    // composer.K() differs, so an unchanged hash costs no write.
                    if (composer.O_3 || composer.K() != rootHash) {
                        D.m_2.r(rootHash, composer, rootHash, setHash)
                    }
                    D.m_2.s(0, rootContent, D.J0_2(composer), composer, 2058660585)

                    // Header row: name and tags on the left, latency on the right
                    val headerAlignment = P.a_2.p
                    composer.U(693286680)
                    val startArrangement = q.i_2.a
                    val headerPolicy = q.N_2.a(startArrangement, headerAlignment, composer)
                    composer.U(-1323940314)
                    val headerHash = composer.P
                    val headerLocals = composer.p()
                    val headerContent = ui.layout.T_2.i(companion)
                    if (!validApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(constructor)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, headerPolicy, setMeasurePolicy)
                    D.t_2.R(composer, headerLocals, setLocalMap)
                    if (composer.O_3 || composer.K() != headerHash) {
                        D.m_2.r(headerHash, composer, headerHash, setHash)
                    }
                    D.m_2.s(0, headerContent, D.J0_2(composer), composer, 2058660585)

                    val titleModifier = q.O_2.a(1.0f)
                    composer.U(-483455358)
                    val titleColumnPolicy = q.s_2.a(startAlignment, composer)
                    composer.U(-1323940314)
                    val titleHash = composer.P
                    val titleLocals = composer.p()
                    val titleContent = ui.layout.T_2.i(titleModifier)
                    if (!validApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(constructor)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, titleColumnPolicy, setMeasurePolicy)
                    D.t_2.R(composer, titleLocals, setLocalMap)
                    if (composer.O_3 || composer.K() != titleHash) {
                        D.m_2.r(titleHash, composer, titleHash, setHash)
                    }
                    D.m_2.s(0, titleContent, D.J0_2(composer), composer, 2058660585)
                    // The name has a fixed 20 sp size regardless of its length.
                    q2.b(node.name, null, GlassColors.primaryText, GlassComponents.sp(20), null, w0.l_2.k, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, composer, 199680, 0, 131026)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(companion, 4f))

                    composer.U(693286680)
                    val rowAlignment = P.a_2.o
                    val tagPolicy = q.N_2.a(startArrangement, rowAlignment, composer)
                    composer.U(-1323940314)
                    val tagHash = composer.P
                    val tagLocals = composer.p()
                    val tagContent = ui.layout.T_2.i(companion)
                    if (!validApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(constructor)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, tagPolicy, setMeasurePolicy)
                    D.t_2.R(composer, tagLocals, setLocalMap)
                    if (composer.O_3 || composer.K() != tagHash) {
                        D.m_2.r(tagHash, composer, tagHash, setHash)
                    }
                    D.m_2.s(0, tagContent, D.J0_2(composer), composer, 2058660585)
                    // Locale.ROOT keeps the label the same on every device, so a Turkish locale
                    // cannot turn "i" into a dotted capital.
                    val typeLabel = node.type.uppercase(Locale.ROOT)
                    GlassComponents.Tag(typeLabel, GlassColors.accent, composer, 0, 0)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.k(companion, 6f))
                    val securityLabel = node.securityLabel
                    val positiveColor = GlassColors.positive
                    GlassComponents.Tag(securityLabel, positiveColor, composer, 0, 0)
                    // The first close ends the tag row and the second ends the title column, so
                    // the latency badge lands in the header row beside them.
                    D.m_2.v(composer, false, true, false, false)
                    D.m_2.v(composer, false, true, false, false)
                    // speeds.value must be a Map keyed by node id; a missing id yields null, and a
                    // non-Long value fails the cast.
                    GlassComponents.LatencyBadge(
                        GlassComponents.latencyText((speeds.value as Map<*, *>)[node.id] as Long?),
                        GlassComponents.latencyColor((speeds.value as Map<*, *>)[node.id] as Long?), false, composer, 0, 4)
                    // Closes the header row opened with 693286680 before the detail rows start.
                    D.m_2.v(composer, false, true, false, false)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(companion, 14f))

                    // Connection details; optional fields are shown only when set
                    GlassComponents.InfoRow("\u5730\u5740", node.endpoint, 0L, composer, 6, 4)
                    // Each optional row sits between its own composer.U constant and
                    // composer.t(false), so the bracket is emitted even when the row is hidden.
                    composer.U(-653300990)
                    // An empty string hides the row; these fields are read with .length, so they
                    // must not be null.
                    if (node.sni.length > 0) {
                        GlassComponents.InfoRow("SNI", node.sni, 0L, composer, 6, 4)
                    }
                    composer.t(false)
                    composer.U(-653298671)
                    if (node.fingerprint.length > 0) {
                        GlassComponents.InfoRow("\u6307\u7eb9", node.fingerprint, 0L, composer, 6, 4)
                    }
                    composer.t(false)
                    composer.U(-653295890)
                    if (node.shortId.length > 0) {
                        GlassComponents.InfoRow("ShortId", node.shortId, 0L, composer, 6, 4)
                    }
                    composer.t(false)
                    composer.U(-653293181)
                    if (node.publicKey.length > 0) {
                        // The ellipsis is appended whatever C0 returns.
                        GlassComponents.InfoRow("PublicKey", G1.f_2.C0(24, node.publicKey) + "\u2026", 0L, composer, 6, 4)
                    }
                    composer.t(false)
                    composer.U(-653289851)
                    if (node.flow.length > 0) {
                        GlassComponents.InfoRow("Flow", node.flow, 0L, composer, 6, 4)
                    }
                    composer.t(false)
                    composer.U(-653287436)
                    if (node.uuid.length > 0) {
                        GlassComponents.InfoRow("UUID", G1.f_2.C0(16, node.uuid) + "\u2026", 0L, composer, 6, 4)
                    }
                    composer.t(false)
                    composer.U(-653284529)
                    if (node.password.length > 0) {
                        // The password is masked, at most 12 bullets
                        val length = node.password.length
                        // The count is min(length, 12): a 5-character password gives 5, a
                        // 30-character one gives 12, so the length is only revealed up to 12.
                        GlassComponents.InfoRow("\u5bc6\u7801", G1.n_2.f0(if (length > 12) 12 else length, "\u2022"), 0L, composer, 6, 4)
                    }
                    composer.t(false)
                    // With an empty path nothing follows the network name; otherwise D.m_2.j joins
                    // a space and the path onto it.
                    GlassComponents.InfoRow("\u4f20\u8f93",
                        node.network + (if (node.path.length > 0) D.m_2.j(" ", node.path) else ""), 0L, composer, 6,
                        4)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(companion, 16f))

                    val actionsModifier = androidx.compose.foundation.layout.d_2.b(companion, 1.0f)
                    // The same 10f serves as the spacing inside both button rows and as the spacer
                    // under the first one.
                    val gap = 10f
                    val actionsSpacing = q.f_2(gap)
                    composer.U(693286680)
                    val actionsPolicy = q.N_2.a(actionsSpacing, rowAlignment, composer)
                    composer.U(-1323940314)
                    val actionsHash = composer.P
                    val actionsLocals = composer.p()
                    val actionsContent = ui.layout.T_2.i(actionsModifier)
                    if (!validApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(constructor)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, actionsPolicy, setMeasurePolicy)
                    D.t_2.R(composer, actionsLocals, setLocalMap)
                    if (composer.O_3 || composer.K() != actionsHash) {
                        D.m_2.r(actionsHash, composer, actionsHash, setHash)
                    }
                    // Unlike the rows above, this row's content is invoked directly and 2058660585
                    // is passed to composer.U afterwards.
                    actionsContent.d(D.J0_2(composer), composer, 0)
                    composer.U(2058660585)
                    val copyIcon = l1.w_2.r()
                    GlassComponents.GlassButton("\u590d\u5236\u94fe\u63a5", q.O_2.a(1.0f), copyIcon, 0L, false, false,
                        NodeClipboardAction(clipboard, viewModel, node, scope, 2), composer, 6, 56)
                    // This button takes its width from its content, while the copy button gets
                    // weight 1.0 of the row.
                    GlassComponents.GlassButton("\u6d4b\u901f", null, n.o_2.r(), GlassColors.secondaryAccent, false, false, NodeAction(viewModel, node, 2), composer,
                        24582, 34)
                    D.m_2.v(composer, false, true, false, false)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(companion, gap))

                    val manageModifier = androidx.compose.foundation.layout.d_2.b(companion, 1.0f)
                    val manageSpacing = q.f_2(gap)
                    composer.U(693286680)
                    val managePolicy = q.N_2.a(manageSpacing, rowAlignment, composer)
                    composer.U(-1323940314)
                    val manageHash = composer.P
                    val manageLocals = composer.p()
                    val manageContent = ui.layout.T_2.i(manageModifier)
                    if (!validApplier) {
                        D.t_2.E()
                        throw NullPointerException()
                    }
                    composer.X()
                    if (composer.O_3) {
                        composer.o(constructor)
                    } else {
                        composer.j0()
                    }
                    D.t_2.R(composer, managePolicy, setMeasurePolicy)
                    D.t_2.R(composer, manageLocals, setLocalMap)
                    if (composer.O_3 || composer.K() != manageHash) {
                        D.m_2.r(manageHash, composer, manageHash, setHash)
                    }
                    manageContent.d(D.J0_2(composer), composer, 0)
                    composer.U(2058660585)
                    val selectIcon = n.o_2.n()
                    // Variant 0 of NodeStateAction is attached to this button, and variant 1 to
                    // the delete button below.
                    GlassComponents.GlassButton("\u8bbe\u4e3a\u5f53\u524d", q.O_2.a(1.0f), selectIcon, positiveColor, false, false,
                        NodeStateAction(viewModel, node, scope, 0), composer, 6, 48)
                    // The delete icon is built once and cached
                    var deleteIcon = l1.z.b
                    // l1.z.b is only written here, after builder.b() succeeds, so later calls skip
                    // the path building.
                    if (deleteIcon == null) {
                        val builder = Z.d_2("Rounded.Delete")
                        val fill = V.L_2(V.q_2.b)
                        val deletePath = e1_2(1)
                        deletePath.i(6.0f, 19.0f)
                        deletePath.d(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        deletePath.f(8.0f)
                        deletePath.d(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        deletePath.l(9.0f)
                        deletePath.d(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        deletePath.e(8.0f)
                        deletePath.d(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        deletePath.m(10.0f)
                        deletePath.b()
                        deletePath.i(18.0f, 4.0f)
                        deletePath.f(-2.5f)
                        deletePath.h(-0.71f, -0.71f)
                        deletePath.d(-0.18f, -0.18f, -0.44f, -0.29f, -0.7f, -0.29f)
                        deletePath.e(9.91f)
                        deletePath.d(-0.26f, 0.0f, -0.52f, 0.11f, -0.7f, 0.29f)
                        deletePath.g(8.5f, 4.0f)
                        deletePath.e(6.0f)
                        deletePath.d(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                        deletePath.k(0.45f, 1.0f, 1.0f, 1.0f)
                        deletePath.f(12.0f)
                        deletePath.d(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                        deletePath.k(-0.45f, -1.0f, -1.0f, -1.0f)
                        deletePath.b()
                        Z.d_2.a(builder, deletePath.i, fill)
                        deleteIcon = builder.b()
                        l1.z.b = deleteIcon
                    }
                    // The delete button gets the cached icon and the danger color.
                    GlassComponents.GlassButton("\u5220\u9664", null, deleteIcon, GlassColors.danger, false, false, NodeStateAction(viewModel, node, scope, 1), composer,
                        24582, 34)
                    D.m_2.v(composer, false, true, false, false)
                    l1.z.g(composer, androidx.compose.foundation.layout.d_2.c(companion, gap))
                    // These four closes end the groups still open from the root column; their
                    // count must stay in step with the openings above.
                    composer.t(false)
                    composer.t(true)
                    composer.t(false)
                    composer.t(false)
                }
                // Variant 0 returns k1.k_2.a whether or not the body was skipped.
                return unit
            }
            else -> {
                val composer = o1 as D.r_2
                val changed = (o2 as Number).toInt()
                // Same skip test as variant 0.
                if ((changed and 0x51) == 16 && composer.B()) {
                    composer.P()
                } else {
                    val cornerRadius = 30f
                    val accent = GlassColors.accent
                    val tint = V.q_2(accent)
                    val padding = 20f
                    val contentPadding = q.I_2(padding, padding, padding, padding)
                    // The surface content is a fresh ProxyDetailContent with variant 0 and the
                    // same node, speeds, clipboard, view model and scope; 30f corners and 20f
                    // padding on every side.
                    GlassComponents.GlassSurface(null, cornerRadius, tint, contentPadding,
                        L.h_2.b(composer, -926642443, ProxyDetailContent(node, speeds, clipboard, viewModel, scope, 0)), composer, 27696,
                        1)
                }
                return unit
            }
        }
    }
}
