/*
 * Test helper: starts MainActivity under Robolectric and drives its Compose UI through the
 * semantics tree of every window (ui-test is not served), as a user would: read, click, type.
 */
package work.theblobproject.shop

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class Screen {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()

    /** Lets the main looper, Compose and Room's threads catch up, then lays out every window. */
    @OptIn(ExperimentalComposeUiApi::class)
    fun settle() {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        composeRoots().forEach { it.measureAndLayoutForTest() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun composeRoots(): List<ViewRootForTest> {
        val global = WindowManagerGlobal.getInstance()
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
        }
        global.viewRootNames.forEach { walk(global.getRootView(it)) }
        return found
    }

    fun nodes(): List<SemanticsNode> {
        fun flat(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flat(it) }
        return composeRoots().flatMap { flat(it.semanticsOwner.rootSemanticsNode) }
    }

    fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun shows(text: String) = nodes().any { node -> texts(node).any { it.contains(text) } }

    /** Polls until [condition] holds, failing after about ten seconds. */
    fun await(what: String, condition: () -> Boolean) {
        repeat(1000) { settle(); if (condition()) return }
        fail("never true: $what; screen shows ${nodes().flatMap { texts(it) }}")
    }

    fun awaitText(text: String) = await(text) { shows(text) }

    /** The clickable node whose own texts include [text], once it shows. */
    fun node(text: String): SemanticsNode {
        var found: SemanticsNode? = null
        await(text) {
            found = nodes().lastOrNull { node -> texts(node).contains(text) && node.config.getOrNull(SemanticsActions.OnClick) != null }
            found != null
        }
        return found!!
    }

    fun click(text: String) = click(node(text))

    fun click(node: SemanticsNode) {
        node.config[SemanticsActions.OnClick].action!!()
        settle()
    }

    private fun field(label: String) = nodes().first { node -> texts(node).contains(label) && node.config.getOrNull(SemanticsActions.SetText) != null }

    fun type(label: String, value: String) {
        field(label).config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        settle()
    }

    fun pressDone(label: String) {
        field(label).config[SemanticsActions.OnImeAction].action!!()
        settle()
    }

    /** Types [title] on the lists screen and presses the add button. */
    fun createList(title: String) {
        type("NEW LIST TITLE", title)
        click("ADD LIST")
    }

    /** Creates a list through the lists screen, opens it, adds [entry] if given; returns its id. */
    fun openNewList(title: String, entry: String = ""): Long {
        createList(title)
        click(title)
        awaitText(title.uppercase())
        if (entry.isNotEmpty()) {
            type("ITEMS, SEPARATED BY COMMAS", entry)
            click("ADD")
        }
        return storedLists().first().id
    }

    fun storedLists() = runBlocking { activity.dao.lists().first() }

    fun storedItems(listId: Long) = runBlocking { activity.dao.items(listId).first() }

    /** Ends the activity and lets Compose's process-wide dispatcher drain before the next start. */
    fun close() {
        controller.pause().stop().destroy()
        repeat(5) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        ShopDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
