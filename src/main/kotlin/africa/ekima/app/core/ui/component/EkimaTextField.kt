package africa.ekima.app.core.ui.component

import africa.ekima.app.core.designsystem.theme.EkimaCorners
import africa.ekima.app.core.designsystem.theme.EkimaSpacing
import africa.ekima.app.core.designsystem.theme.ekimaError
import africa.ekima.app.core.designsystem.theme.ekimaFieldHeight
import africa.ekima.app.core.designsystem.theme.ekimaPrimary

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// Border widths for the field outline at rest and when focused.
private val RESTING_BORDER_WIDTH: Dp = 1.dp
/**
 * border draws inside the bounds without adding space, so switching widths on focus never moves
 * the content.
 */
private val FOCUSED_BORDER_WIDTH: Dp = 1.5.dp

// Start inset of the label when a leading icon is present, so the caption clears the icon.
private val LABEL_START_WITH_ICON: Dp = 36.dp

// Square slot for a leading or trailing icon: the field height minus the vertical padding.
private val ICON_SLOT_SIZE: Dp = ekimaFieldHeight - EkimaSpacing.sm * 2

// Vertical offset that lifts a resting label up onto the border line when it floats, and the scale
// applied to it so the caption reads as small floating metadata. Both are animated.
private val FLOATED_LABEL_OFFSET_Y: Dp = (-20).dp
/**
 * At 0.75, a 16sp style draws at the size of 12sp text.
 */
private const val FLOATED_LABEL_SCALE = 0.75f

/**
 * The Ekima text field. It is a controlled component (the caller owns [value] and [onValueChange])
 * drawn as a bordered field:
 *
 * - Resting: the [label] sits inside the field, vertically centred where a placeholder would, in a
 *   muted "On Surface Variant" tone.
 * - Focused: the 1.5dp border turns "Primary" green, AND the label lifts up onto the border line,
 *   shrinking and turning green too — the classic Material "notched" floating label.
 *
 * [label] is the floating caption. [backgroundColor] should be set to the enclosing surface when the
 * field sits on a different one so the floated label can mask the gap it needs to read as cut out
 * of the border; it defaults to the theme's surface.
 *
 * [placeholder] is shown only for a field that HAS no label.
 */
@Composable
fun EkimaTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    textStyle: TextStyle = LocalTextStyle.current,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    shape: Shape = RoundedCornerShape(EkimaCorners.control),
) {
    // Set only by the inner BasicTextField's focus callback. It drives the border width, both
    // colours and the label float.
    var isFocused by remember { mutableStateOf(false) }
    // The label floats onto the border line once focused OR when a value is present (Material
    // behaviour). While it floats it is masked with the background colour behind it.
    val hasLabel = label != null
    // A non-empty value keeps the label floated after focus is lost. Only an empty, unfocused
    // field shows the label resting inside.
    val labelFloated = hasLabel && (isFocused || value.isNotEmpty())
    // Only the input text takes this colour. The label and placeholder pass their own color, which
    // overrides the style's.
    val resolvedTextStyle = textStyle.copy(
        color = if (enabled) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.outline,
    )

    // An error repaints border and label in "Error Red"; otherwise both go "Primary" green when
    // focused. At rest the border is grey "Outline" and the label "On Surface Variant".
    val borderColor by animateColorAsState(
        targetValue = when {
            // Error is checked first, so a focused field in error stays red. The border width
            // still follows focus alone.
            isError -> ekimaError
            isFocused -> ekimaPrimary
            else -> MaterialTheme.colorScheme.outline
        },
        label = "ekimaFieldBorderColor",
    )
    val labelColor by animateColorAsState(
        targetValue = when {
            // Same precedence as the border: an error overrides the focus colour.
            isError -> ekimaError
            isFocused -> ekimaPrimary
            else -> MaterialTheme.colorScheme.onSurfaceVariant
        },
        label = "ekimaFieldLabelColor",
    )

    // The label is drawn after the Row in this Box, so it paints over the border line it floats
    // onto.
    Box(modifier = modifier) {
        // The bordered control body; the outline width and colour follow focus and error state.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = ekimaFieldHeight)
                .border(
                    width = if (isFocused) FOCUSED_BORDER_WIDTH else RESTING_BORDER_WIDTH,
                    color = borderColor,
                    shape = shape,
                )
                .padding(horizontal = EkimaSpacing.md, vertical = EkimaSpacing.sm),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (leadingIcon != null) {
                // Fixed-size slot for the leading icon.
                Box(
                    modifier = Modifier
                        .padding(end = EkimaSpacing.xs)
                        .size(ICON_SLOT_SIZE),
                    contentAlignment = Alignment.Center,
                ) { leadingIcon() }
            }
            // weight(1f) gives the input whatever width the icon slots leave, down to zero.
            Box(modifier = Modifier.weight(1f)) {
                BasicTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .pointerHoverIcon(PointerIcon.Text)
                        .onFocusChanged { isFocused = it.isFocused },
                    enabled = enabled,
                    readOnly = readOnly,
                    textStyle = resolvedTextStyle,
                    keyboardOptions = keyboardOptions,
                    keyboardActions = keyboardActions,
                    singleLine = singleLine,
                    maxLines = maxLines,
                    visualTransformation = visualTransformation,
                    cursorBrush = SolidColor(ekimaPrimary),
                )
                // Placeholder only for a field WITHOUT a label: the floating label is the caption
                // otherwise, so the two never stack on top of each other.
                if (!hasLabel && placeholder != null && value.isEmpty()) {
                    // The placeholder shares the input's style so its text lines up with where
                    // typed text appears. It is drawn over the empty field.
                    Text(
                        text = placeholder,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = resolvedTextStyle,
                    )
                }
            }
            if (trailingIcon != null) {
                Box(
                    modifier = Modifier
                        .padding(start = EkimaSpacing.xs)
                        .size(ICON_SLOT_SIZE),
                    contentAlignment = Alignment.Center,
                ) { trailingIcon() }
            }
        }

        // The animated floating label, aligned to the field's vertical centre. At rest it sits
        // mid-height, clear of the leading icon; when floated it lifts up onto the border line and
        // shrinks (scaled from the leading edge), masked by a background in [backgroundColor] so it
        // appears cut out of the outline.
        if (label != null) {
            // An offset of 0 keeps the label on the Box's vertical centre, where a resting caption
            // sits. The negative target moves it up by 20dp.
            val labelOffsetY by animateDpAsState(
                targetValue = if (labelFloated) FLOATED_LABEL_OFFSET_Y else 0.dp,
                label = "ekimaFieldLabelOffset",
            )
            val labelScale by animateFloatAsState(
                targetValue = if (labelFloated) FLOATED_LABEL_SCALE else 1f,
                label = "ekimaFieldLabelScale",
            )
            // align(CenterStart) centres the label on the whole Box. A field that grows past
            // ekimaFieldHeight moves the resting label down with its centre.
            Text(
                text = label,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = if (leadingIcon != null) LABEL_START_WITH_ICON else EkimaSpacing.md)
                    .offset(y = labelOffsetY)
                    .graphicsLayer {
                        // graphicsLayer scales only the drawing. Layout still measures the label
                        // at full size.
                        scaleX = labelScale
                        scaleY = labelScale
                        // Pivot at the leading edge and vertical centre, so the shrunk label keeps
                        // its start aligned with the start padding. Scaling about the centre would
                        // pull the text inward from both sides.
                        transformOrigin = TransformOrigin(0f, 0.5f)
                    }
                    // Mask behind the floated label so it reads as cut out of the border line.
                    .then(
                        if (labelFloated) {
                            // The background comes before the padding, so the fill covers the xs
                            // padding on each side too. It sits after graphicsLayer, so the mask
                            // is scaled with the text and gaps the border slightly wider than the
                            // glyphs.
                            Modifier.background(backgroundColor).padding(horizontal = EkimaSpacing.xs)
                        } else {
                            Modifier
                        },
                    ),
                color = labelColor,
                style = resolvedTextStyle,
            )
        }
    }
}
