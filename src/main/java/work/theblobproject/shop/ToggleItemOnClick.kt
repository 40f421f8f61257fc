/*
 * Flips one stored item's checked flag in a coroutine on the activity's lifecycle scope.
 */
package work.theblobproject.shop

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ToggleItemOnClick(
    private val activity: MainActivity,
    private val item: ShopItem
) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            activity.dao.updateItem(
                item.copy(
                    checked = !item.checked
                )
            )
        }
    }
}
