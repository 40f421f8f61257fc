/*
 * One test for each thing the app does for its user, through MainActivity as the app joins it,
 * driven as a user drives it under Robolectric.
 */
package work.theblobproject.shop

import android.app.Activity
import android.content.Intent
import android.provider.CalendarContract
import android.speech.RecognizerIntent
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs each user-facing feature end to end on a live MainActivity under Robolectric, through the
 * Screen helper, which finds Compose semantics nodes by their text, clicks or types into them and
 * polls until the expected text appears. JUnit builds a fresh instance, and so a fresh Screen, for
 * each test, and close afterwards resets the database singleton so no list leaks into the next
 * test. Most tests set up state through the UI with openNewList, then check both what the screen
 * shows and what the activity's dao has stored. Speech and calendar intents are read back from
 * Robolectric's shadow activity rather than run.
 */
@RunWith(RobolectricTestRunner::class)
class FeaturesTest {
    /**
     * A var because storedListsComeBack swaps in a second Screen after closing the first.
     */
    private var screen = Screen()

    @After fun close() = screen.close()

    @Test fun createList() {
        screen.createList("Groceries")
        screen.awaitText("Groceries")
        // single() also fails if the add created more than one list.
        assertEquals("Groceries", screen.storedLists().single().title)
    }

    @Test fun openList() {
        screen.openNewList("Party")
        assertTrue(screen.shows("0 / 0 ITEMS COLLECTED"))
        assertTrue(screen.shows("ITEMS, SEPARATED BY COMMAS"))
    }

    @Test fun addItemsByTyping() {
        // The entry mixes a comma, a period with a trailing space and a newline, and the test
        // expects all three to split, giving three items.
        val id = screen.openNewList("Party", "milk, eggs. \nbread")
        screen.awaitText("0 / 3 ITEMS COLLECTED")
        assertEquals(listOf("milk", "eggs", "bread"), screen.storedItems(id).map { it.name })
        screen.type("ITEMS, SEPARATED BY COMMAS", "cheese")
        // The keyboard's done action adds items just as the ADD button does, taking the count from
        // 3 to 4.
        screen.pressDone("ITEMS, SEPARATED BY COMMAS")
        screen.awaitText("0 / 4 ITEMS COLLECTED")
    }

    @Test fun addItemsByVoice() {
        val id = screen.openNewList("Party")
        screen.click("SPEAK ITEMS")
        val started = shadowOf(screen.activity).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.action)
        // Only the first recognizer alternative should be used: its carrier words are dropped and
        // "and" and "next item" split it into milk, eggs, bread, while "ignored" must not appear.
        val heard = arrayListOf("don't forget the milk and eggs next item bread", "ignored")
        shadowOf(screen.activity).receiveResult(started, Activity.RESULT_OK, Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard))
        screen.awaitText("0 / 3 ITEMS COLLECTED")
        assertEquals(listOf("milk", "eggs", "bread"), screen.storedItems(id).map { it.name })
    }

    @Test fun checkAndUncheckItem() {
        screen.openNewList("Party", "milk, eggs")
        screen.click("milk")
        screen.awaitText("1 / 2 ITEMS COLLECTED")
        // Tapping the row checks the item; this taps the row's toggleable child instead, which
        // unchecks it.
        screen.click(screen.node("milk").children.first { it.config.contains(SemanticsProperties.ToggleableState) })
        screen.awaitText("0 / 2 ITEMS COLLECTED")
    }

    @Test fun deleteItem() {
        val id = screen.openNewList("Party", "milk, eggs")
        // The row's delete control is the child node whose texts include "Delete".
        screen.click(screen.node("milk").children.first { "Delete" in screen.texts(it) })
        screen.awaitText("0 / 1 ITEMS COLLECTED")
        assertEquals(listOf("eggs"), screen.storedItems(id).map { it.name })
    }

    @Test fun scheduleShopping() {
        screen.openNewList("Party", "milk, eggs")
        screen.click("milk")
        screen.awaitText("1 / 2 ITEMS COLLECTED")
        screen.click("SCHEDULE")
        val intent = shadowOf(screen.activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, intent.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.data)
        assertEquals("Shopping // Party", intent.getStringExtra(CalendarContract.Events.TITLE))
        val description = intent.getStringExtra(CalendarContract.Events.DESCRIPTION)!!
        // The event description marks checked items with ✓ and unchecked ones with ☐.
        assertTrue(description, "✓ milk" in description && "☐ eggs" in description)
    }

    @Test fun finishList() {
        screen.openNewList("Party", "milk")
        screen.click("milk")
        screen.awaitText("1 / 1 ITEMS COLLECTED")
        screen.click("FINISH LIST")
        // Finishing returns to the lists screen, where a copy of the list now shows; opening the
        // copy shows 0 / 1, so its item starts unchecked.
        screen.awaitText("Party (copy)")
        assertTrue(screen.shows("YOUR LISTS"))
        screen.click("Party (copy)")
        screen.awaitText("0 / 1 ITEMS COLLECTED")
    }

    @Test fun deleteList() {
        screen.openNewList("Party")
        screen.click("DELETE LIST")
        // KEEP closes the confirm dialog without deleting, so the list's uppercase header must
        // still show.
        screen.click("KEEP")
        screen.await("dialog gone") { !screen.shows("DELETE THIS LIST?") }
        assertTrue(screen.shows("PARTY"))
        screen.click("DELETE LIST")
        screen.click("DELETE")
        screen.awaitText("YOUR LISTS")
        // The lists screen can show before the deleted title leaves it, so this polls rather than
        // checking once.
        screen.await("list gone") { !screen.shows("Party") }
        assertEquals(emptyList<ShopList>(), screen.storedLists())
    }

    @Test fun backToAllLists() {
        screen.openNewList("Party")
        screen.click("← ALL LISTS")
        screen.awaitText("YOUR LISTS")
    }

    @Test fun shoppingMode() {
        screen.openNewList("Party", "milk, eggs")
        screen.awaitText("0 / 2 ITEMS COLLECTED")
        screen.click("START SHOPPING")
        screen.awaitText("Tap a checked item to undo")
        // Shopping mode hides the delete controls and the entry field.
        assertFalse(screen.shows("Delete") || screen.shows("ITEMS, SEPARATED BY COMMAS"))
        screen.click("milk")
        screen.awaitText("1 / 2 ITEMS COLLECTED")
        // The banner must wait until every item is checked.
        assertFalse(screen.shows("MISSION ACCOMPLISHED"))
        screen.click("eggs")
        screen.awaitText("✓ MISSION ACCOMPLISHED")
        screen.click("← BACK TO LIST")
        screen.awaitText("ITEMS, SEPARATED BY COMMAS")
    }

    @Test fun storedListsComeBack() {
        screen.openNewList("Party", "milk")
        screen.awaitText("0 / 1 ITEMS COLLECTED")
        // Checks that the data lives in a file on disk, so it can outlast the activity.
        assertTrue(screen.activity.getDatabasePath("blob-shop.db").exists())
        screen.close()
        // close cleared the database singleton, so this new activity reads the list back from the
        // file.
        screen = Screen()
        screen.click("Party")
        screen.awaitText("milk")
    }
}
