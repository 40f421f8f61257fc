/*
 * Stores a titled list; its created time, set when the object is built, lets the list query show
 * the newest lists first.
 */
package work.theblobproject.shop

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shop_lists") data class ShopList(@PrimaryKey(autoGenerate = true) val id: Long = 0, val title: String, val created: Long = System.currentTimeMillis())
