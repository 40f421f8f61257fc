/*
 * Submits the entry field's text, read at call time, as new items on this list through the
 * activity.
 */
package work.theblobproject.shop

import androidx.compose.runtime.MutableState

class AddEntryItems(
    private val activity: MainActivity,
    private val list: ShopList,
    private val entry: MutableState<String>
) {
    suspend fun run() = activity.addItems(list.id, entry.value)
}
