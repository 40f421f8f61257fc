/*
 * Passes this list's id and the entry text, read when run is called, to the activity's item adder.
 */
package work.theblobproject.shop

import androidx.compose.runtime.MutableState

class AddEntryItemsCopy(
    private val activity: MainActivity,
    private val list: ShopList,
    private val entry: MutableState<String>
) {
    suspend fun run() = activity.addItems(list.id, entry.value)
}
