/*
 * Key function that maps every input to null.
 */
package work.theblobproject.shop

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
