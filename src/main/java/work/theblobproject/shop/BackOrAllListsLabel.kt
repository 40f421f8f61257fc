/*
 * Renders the back-button caption inside a row, worded by the shared shopping flag.
 */
package work.theblobproject.shop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class BackOrAllListsLabel(private val shopping: MutableState<Boolean>) {
    @Composable
    operator fun RowScope.invoke() = Text(if (shopping.value) "← BACK TO LIST" else "← ALL LISTS")
}
