/*
 * Writes a chosen checked value for one item without suspending the caller, launched on the
 * activity's lifecycle scope.
 */
package work.theblobproject.shop

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class SetItemChecked(
    private val activity: MainActivity,
    private val item: ShopItem
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        activity.lifecycleScope.launch {
            activity.dao.updateItem(
                item.copy(
                    checked = checked
                )
            )
        }
    }
}
