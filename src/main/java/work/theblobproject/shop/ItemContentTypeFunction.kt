/*
 * Maps a list index to the content type of the element at that position.
 */
package work.theblobproject.shop

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
