/*
 * The rules, branches and error paths that the app's features rest on.
 */
package work.theblobproject.shop

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Covers the rules beneath the features: how dictated text is split, which inputs add nothing,
 * what a canceled recognizer result does, how duplicate treats checked items, the newest-first
 * order of lists and the toast shown when no app takes an intent. Some tests drive the UI through
 * Screen; others call parseDictatedItems, addItems or the dao directly inside runBlocking.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val screen = Screen()
    /**
     * A getter, so it always reads the dao of the activity Screen is currently holding.
     */
    private val dao get() = screen.activity.dao

    @After fun close() = screen.close()

    @Test fun dictationSplitsOnEachSeparatorAndDropsTheCarrierPhrase() {
        // Splits on "and" and "next item" in any case, on commas, semicolons and CRLF alike.
        assertEquals(listOf("milk", "eggs", "bread", "butter", "cheese", "jam", "candy"),
            parseDictatedItems("milk and eggs, bread; butter\r\ncheese Next Item jam AND candy"))
        // "don't forget" is dropped whether written with a straight apostrophe, a curly one or
        // none, and trailing !, ? and . are stripped.
        assertEquals(listOf("milk", "eggs", "bread"), parseDictatedItems("Don't forget the milk! and don’t forget eggs?, dont forget bread."))
        // Input made only of separators gives no items.
        assertEquals(emptyList<String>(), parseDictatedItems(" , ; and next item \n "))
    }

    @Test fun blankTitleOrEntryAddsNothing() {
        screen.createList("   ")
        assertEquals(emptyList<ShopList>(), screen.storedLists())
        val id = screen.openNewList("Party")
        screen.type("ITEMS, SEPARATED BY COMMAS", "  ")
        screen.click("ADD")
        // addItems is called directly, skipping the UI, to show that separators and a lone period
        // give no items.
        runBlocking { screen.activity.addItems(id, ", ,\n . ") }
        assertEquals(emptyList<ShopItem>(), screen.storedItems(id))
    }

    @Test fun canceledRecognizerResultAddsNothing() {
        val id = screen.openNewList("Party")
        screen.click("SPEAK ITEMS")
        val started = shadowOf(screen.activity).nextStartedActivityForResult.intent
        shadowOf(screen.activity).receiveResult(started, Activity.RESULT_CANCELED, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("milk")))
        // Nothing new will appear on screen to wait for, so a single settle lets any write finish
        // before the check.
        screen.settle()
        assertEquals(emptyList<ShopItem>(), screen.storedItems(id))
    }

    @Test fun duplicateKeepsTheOriginalAndCopiesUnchecked() = runBlocking {
        val id = dao.addList(ShopList(title = "Party"))
        dao.addItem(ShopItem(listId = id, name = "milk", checked = true))
        dao.duplicate(dao.lists().first().single(), dao.items(id).first())
        val copy = dao.lists().first().single { it.title == "Party (copy)" }
        // The original keeps its checked state; only the copy is reset.
        assertEquals(listOf("milk" to true), dao.items(id).first().map { it.name to it.checked })
        assertEquals(listOf("milk" to false), dao.items(copy.id).first().map { it.name to it.checked })
    }

    @Test fun listsComeNewestFirst() {
        for (title in listOf("Older", "Newer")) {
            screen.createList(title)
            screen.awaitText(title)
        }
        // Nodes come flattened depth-first, so a lower index here means higher on screen.
        val shown = screen.nodes().flatMap { screen.texts(it) }
        assertTrue(shown.toString(), shown.indexOf("Newer") < shown.indexOf("Older"))
    }

    @Test fun withNoAppToTakeTheIntentScheduleAndSpeechShowToasts() {
        // With activity checking on, no installed app matches the calendar or speech intent, so
        // the app takes its no-handler path.
        shadowOf(screen.activity.application).checkActivities(true)
        screen.openNewList("Party")
        screen.click("SCHEDULE")
        assertEquals("Install or enable a calendar app to schedule shopping", ShadowToast.getTextOfLatestToast())
        screen.click("SPEAK ITEMS")
        assertEquals("Speech recognition unavailable on this device", ShadowToast.getTextOfLatestToast())
    }
}
