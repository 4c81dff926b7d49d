/*
 * Groups a fixed palette into one immutable value made of forty-two Color fields plus one
 * TextSelectionColors. As a data class it gets structural equality and copy, so a variant palette
 * can be derived by overriding only some fields.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.text.selection.TextSelectionColors

/**
 * No parameter has a default, so every construction must supply all forty-three values, in order
 * or by name.
 */
data class ColorScheme(
    val colorA: Color,
    val colorB: Color,
    val colorC: Color,
    val colorD: Color,
    val colorE: Color,
    val colorF: Color,
    val colorG: Color,
    val colorH: Color,
    val colorI: Color,
    val colorJ: Color,
    val shape: TextSelectionColors,
    val colorL: Color,
    val colorM: Color,
    val colorN: Color,
    val colorO: Color,
    val colorP: Color,
    val colorQ: Color,
    val colorR: Color,
    val colorS: Color,
    val colorT: Color,
    val colorU: Color,
    val colorV: Color,
    val colorW: Color,
    val colorX: Color,
    val colorY: Color,
    val colorZ: Color,
    val colorAlpha: Color,
    val colorBeta: Color,
    val colorGamma: Color,
    val colorDelta: Color,
    val colorEpsilon: Color,
    val colorZeta: Color,
    val colorEta: Color,
    val colorTheta: Color,
    val colorIota: Color,
    val colorKappa: Color,
    val colorLambda: Color,
    val colorMu: Color,
    val colorNu: Color,
    val colorXi: Color,
    val colorOmicron: Color,
    val colorPi: Color,
    val colorRho: Color,
)
