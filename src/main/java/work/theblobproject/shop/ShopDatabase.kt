/*
 * Room database over the list and item tables, built once per process.
 */
package work.theblobproject.shop

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ShopList::class, ShopItem::class], version = 1, exportSchema = false) abstract class ShopDatabase : RoomDatabase() {
    abstract fun dao(): ShopDao
    /**
     * The volatile read skips the lock once the database is built; the second check inside
     * synchronized stops two racing threads from each building one.
     */
    companion object { @Volatile private var instance: ShopDatabase? = null; fun get(context: Context): ShopDatabase = instance ?: synchronized(this) { instance ?: Room.databaseBuilder(context.applicationContext, ShopDatabase::class.java, "blob-shop.db").build().also { instance = it } } }
}
