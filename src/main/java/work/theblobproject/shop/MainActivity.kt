/*
 * Holds four private color constants, named by role, for use within this file only.
 */
package work.theblobproject.shop

import androidx.compose.ui.graphics.Color

private val background = Color(0xFF181B19); private val surface = Color(0xFF292E2A); private val accent = Color(0xFFC2D5A5); private val foreground = Color(0xFFF3F3ED)
