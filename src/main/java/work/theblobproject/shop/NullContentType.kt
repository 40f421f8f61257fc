/*
 * Content-type function that ignores its item and always returns null.
 */
package work.theblobproject.shop

object NullContentType : (Any?) -> Any? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
