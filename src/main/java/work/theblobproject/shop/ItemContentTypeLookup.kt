/*
 * Maps a list index to that item's content type through contentType.
 */
package work.theblobproject.shop

class ItemContentTypeLookup(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
