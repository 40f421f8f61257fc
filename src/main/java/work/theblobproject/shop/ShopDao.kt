/*
 * Room queries for lists and items; the two read queries return Flows that emit again whenever
 * their tables change.
 */
package work.theblobproject.shop

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao interface ShopDao {
    @Query("SELECT * FROM shop_lists ORDER BY created DESC") fun lists(): Flow<List<ShopList>>
    /**
     * Has no ORDER BY, so the order of items is whatever SQLite returns.
     */
    @Query("SELECT * FROM shop_items WHERE list_id = :listId") fun items(listId: Long): Flow<List<ShopItem>>
    @Insert suspend fun addList(list: ShopList): Long
    @Insert suspend fun addItem(item: ShopItem)
    @Update suspend fun updateItem(item: ShopItem)
    @Query("DELETE FROM shop_items WHERE id = :id") suspend fun deleteItem(id: Long)
    @Query("DELETE FROM shop_lists WHERE id = :id") suspend fun deleteList(id: Long)

    suspend fun duplicate(list: ShopList, items: List<ShopItem>) {
        // addList returns the new row id, and each copied item uses it as its listId; only names
        // are copied, so the copies start unchecked.
        val copy = addList(ShopList(title = "${list.title} (copy)"))
        items.forEach { addItem(ShopItem(listId = copy, name = it.name)) }
    }
}
