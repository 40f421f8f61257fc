/*
 * Stores one named item of a list, unchecked by default, tied to its list through the list_id
 * column.
 */
package work.theblobproject.shop

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shop_items") data class ShopItem(@PrimaryKey(autoGenerate = true) val id: Long = 0, @ColumnInfo(name = "list_id") val listId: Long, val name: String, val checked: Boolean = false)
