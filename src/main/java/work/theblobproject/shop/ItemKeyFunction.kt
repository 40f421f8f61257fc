/*
 * Turns a list index into that element's key; an out-of-range index throws.
 */
package work.theblobproject.shop

class ItemKeyFunction(private val key: (Any?) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
