/*
 * Draws one shopping list as a full-width clickable card in a lazy list, with its body built by
 * ShopListContent(list).
 */
package work.theblobproject.shop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ShopListCard(
    private val items: List<ShopList>,
    private val selected: MutableState<ShopList?>,
    private val shopping: MutableState<Boolean>
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val list = items[index]
        // A click sets both shared states at once: it selects this list and turns shopping mode
        // off.
        Card(
            onClick = {
                selected.value = list
                shopping.value = false
            },
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = surface),
            content = ShopListContent(list),
        )
    }
}

/** The card's body: the list's title, padded. */
fun ShopListContent(list: ShopList): @Composable ColumnScope.() -> Unit = { Text(list.title, Modifier.padding(16.dp), color = foreground) }
