/*
 * Key function that maps every input to null.
 */
package work.theblobproject.shop

object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
