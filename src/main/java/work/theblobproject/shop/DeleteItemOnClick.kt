/*
 * Deletes one item by id through the DAO in a lifecycle-scoped coroutine, so the caller does not
 * suspend.
 */
package work.theblobproject.shop

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class DeleteItemOnClick(
    private val activity: MainActivity,
    private val item: ShopItem
) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            activity.dao.deleteItem(item.id)
        }
    }
}
