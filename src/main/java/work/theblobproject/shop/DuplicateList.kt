/*
 * Asks the DAO to duplicate a list along with the items state's current value.
 */
package work.theblobproject.shop

import androidx.compose.runtime.MutableState

class DuplicateList(
    private val activity: MainActivity,
    private val list: ShopList,
    private val items: MutableState<List<ShopItem>>
) {
    suspend fun run() = activity.dao.duplicate(list, items.value)
}
