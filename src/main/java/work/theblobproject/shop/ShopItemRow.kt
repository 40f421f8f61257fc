/*
 * Draws one row of a lazy shopping-item list: a checkbox, the item name and, outside shopping
 * mode, a Delete button. Tapping the row or the checkbox both call activity.toggleItem, and
 * shopping.value sets padding, font size and whether Delete shows.
 */
package work.theblobproject.shop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * shopping is a MutableState read during composition, so flipping it recomposes every row that
 * reads it.
 */
class ShopItemRow(
    private val items: List<ShopItem>,
    private val activity: MainActivity,
    private val shopping: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // index must lie within items, or the lookup throws.
        val item = items[index]
        // Vertical padding doubles from 7 dp to 14 dp while shopping.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .background(surface, RoundedCornerShape(12.dp))
                .clickable { activity.toggleItem(item) }
                .padding(horizontal = 10.dp, vertical = if (shopping.value) 14.dp else 7.dp)
        ) {
            Checkbox(
                checked = item.checked,
                onCheckedChange = { activity.toggleItem(item) }
            )
            // weight(1f) gives the name the leftover width, pushing Delete to the end; checked
            // items are drawn light grey.
            Text(
                item.name,
                modifier = Modifier.weight(1f),
                color = if (item.checked) Color.LightGray else foreground,
                fontSize = if (shopping.value) 20.sp else 16.sp )
            if (!shopping.value) {
                TextButton(
                    onClick = { activity.deleteItem(item) },
                    content = { Text("Delete") }
                )
            }
        }
    }
}
