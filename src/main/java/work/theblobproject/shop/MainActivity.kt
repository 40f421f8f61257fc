/*
 * Runs a shopping-list app in Compose with two screens: a screen of all lists, where lists are
 * created and opened, and a screen for one open list, which has an editing mode and a shopping
 * mode. Flows from the dao feed lists and items into Compose state through LaunchedEffect
 * collectors, and writes run as lifecycleScope coroutines. Speech results arrive through the
 * activity-result launcher into the dictated field, and an effect turns that text into items and
 * then resets it. Scheduling hands the list as text to a calendar insert intent.
 *
 * Holds four color constants, named by role; the row and card files read surface and foreground.
 */
package work.theblobproject.shop

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.speech.RecognizerIntent
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import java.util.Locale
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private val background = Color(0xFF181B19); val surface = Color(0xFF292E2A); private val accent = Color(0xFFC2D5A5); val foreground = Color(0xFFF3F3ED)

class MainActivity : ComponentActivity() {
    /**
     * by lazy defers the database lookup until the first dao call, which happens inside
     * composition effects after onCreate.
     */
    val dao by lazy { ShopDatabase.get(this).dao() }

    /**
     * Held as observable state on the activity rather than remembered, so the launcher callback
     * can write it and the effect keyed on it reruns; an empty string means no dictation is
     * pending.
     */
    private var dictated by mutableStateOf("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both system bars use the dark style with a transparent scrim, so content draws behind
        // them; safeDrawingPadding on the root column keeps text clear of the bars.
        enableEdgeToEdge(SystemBarStyle.dark(android.graphics.Color.TRANSPARENT), SystemBarStyle.dark(android.graphics.Color.TRANSPARENT))
        setContent { ShopApp() }
    }

    @Composable
    private fun ShopApp() {
        var lists by remember { mutableStateOf<List<ShopList>>(emptyList()) }
        val selectedState = remember { mutableStateOf<ShopList?>(null) }
        var selected by selectedState
        // Switches the open list between editing controls and shopping mode; the back button
        // clears it before it clears the selection.
        val shoppingState = remember { mutableStateOf(false) }
        var shopping by shoppingState
        val itemsState = remember { mutableStateOf<List<ShopItem>>(emptyList()) }
        var items by itemsState
        var title by remember { mutableStateOf("") }
        var entry by remember { mutableStateOf("") }
        var showDelete by remember { mutableStateOf(false) }

        // Only RESULT_OK changes dictated, and only to the first recognition candidate; a missing
        // intent or empty result list yields an empty string, which the dictation effect ignores.
        val microphone = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) dictated = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull().orEmpty()
        }

        // Runs for the whole composition, and each emission replaces the lists wholesale.
        LaunchedEffect(Unit) { dao.lists().collectLatest { lists = it } }
        // Keyed on the selected id, so opening another list cancels the previous item collection;
        // returning to the list screen sets items to empty.
        LaunchedEffect(selected?.id) {
            val current = selected
            if (current == null) items = emptyList() else dao.items(current.id).collectLatest { items = it }
        }

        // Adds recognized speech to the open list, then clears it
        LaunchedEffect(dictated) {
            // With no open list the effect returns without clearing dictated.
            val listId = selected?.id ?: return@LaunchedEffect
            if (dictated.isBlank()) return@LaunchedEffect
            parseDictatedItems(dictated).forEach { dao.addItem(ShopItem(listId = listId, name = it)) }
            // Resetting to an empty string reruns this effect, which stops at the blank check; it
            // also changes the key, so repeating the same phrase triggers the effect again.
            dictated = ""
        }

        // The current entry text is passed by value into the coroutine, so clearing the field
        // right away does not affect what gets added.
        fun addEntry(list: ShopList) {
            if (entry.isNotBlank()) {
                lifecycleScope.launch { addItems(list.id, entry) }
                entry = ""
            }
        }

        MaterialTheme(colorScheme = darkColorScheme(primary = accent, background = background, onBackground = foreground, surface = surface, onSurface = foreground)) {
            Column(Modifier.fillMaxSize().background(background).safeDrawingPadding().padding(20.dp)) {
                Text("BLOB // SHOP", color = foreground, fontSize = 27.sp, fontWeight = FontWeight.Black)
                Text("DEPARTMENT OF NECESSITIES", color = accent, fontSize = 11.sp)
                Spacer(Modifier.height(24.dp))

                if (selected == null) {
                    Text("YOUR LISTS", color = foreground, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(title, { title = it }, label = { ListTitleLabel() }, singleLine = true, modifier = Modifier.weight(1f))
                        Spacer(Modifier.width(8.dp))
                        // As with addEntry, the title is captured before the field is cleared, and
                        // blank titles create nothing.
                        Button(onClick = { if (title.isNotBlank()) { lifecycleScope.launch { createList(title) }; title = "" } }) { AddListLabel() }
                    }
                    Spacer(Modifier.height(16.dp))
                    // Keying rows by id keeps each row's composition tied to its list when the
                    // order changes.
                    val cards = ShopListCard(lists, selectedState, shoppingState)
                    LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) { items(lists.size, ItemKeyFunction({ (it as ShopList).id }, lists), ItemContentTypeFunction(NullContentType, lists)) { with(cards) { invoke(it) } } }
                } else {
                    // selected is non-null in this branch; the local copy gives the lambdas below
                    // a fixed list to act on.
                    val list = selected!!
                    // Goes back one level: shopping mode returns to editing, and editing returns
                    // to the list screen.
                    TextButton(onClick = { if (shopping) shopping = false else selected = null }) { with(BackOrAllListsLabel(shoppingState)) { invoke() } }
                    Text(list.title.uppercase(Locale.getDefault()), color = foreground, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    // For example, 2 checked out of 5 items shows "2 / 5 ITEMS COLLECTED".
                    val collected = items.count { it.checked }
                    Text("$collected / ${items.size} ITEMS COLLECTED", color = accent)
                    Spacer(Modifier.height(12.dp))
                    if (!shopping) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(entry, { entry = it }, label = { EntryLabel() }, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { addEntry(list) }), singleLine = true, modifier = Modifier.weight(1f))
                            Spacer(Modifier.width(6.dp))
                            Button(onClick = { addEntry(list) }) { AddEntryLabel() }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                            // launch throws ActivityNotFoundException when no activity handles the
                            // recognizer intent, and that case becomes a toast.
                            OutlinedButton(onClick = {
                                try {
                                    microphone.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                                        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                                        putExtra(RecognizerIntent.EXTRA_PROMPT, "Say items separated by and, commas, or next item")
                                    })
                                } catch (_: ActivityNotFoundException) {
                                    Toast.makeText(this@MainActivity, "Speech recognition unavailable on this device", Toast.LENGTH_LONG).show()
                                }
                            }) { SpeechLabel() }
                            OutlinedButton(onClick = { schedule(list, items) }) { ScheduleLabel() }
                        }
                        Button(onClick = { shopping = true }, modifier = Modifier.fillMaxWidth()) { StartShoppingLabel() }
                    } else if (items.isNotEmpty() && collected == items.size) {
                        Text("\u2713 MISSION ACCOMPLISHED", color = accent, fontSize = 19.sp, fontWeight = FontWeight.Bold)
                        Text("You may now proceed to the checkout and discover how expensive cheese has become.", color = foreground)
                        Spacer(Modifier.height(12.dp))
                    }
                    Spacer(Modifier.height(12.dp))
                    // weight(1f) gives the item list the remaining height, so the controls below
                    // it stay on screen.
                    val rows = ShopItemRow(items, this@MainActivity, shoppingState)
                    LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) { items(items.size, ItemKeyFunction({ (it as ShopItem).id }, items), ItemContentTypeFunction(NullContentType, items)) { with(rows) { invoke(it) } } }
                    if (shopping) {
                        Text("Tap a checked item to undo", color = accent, fontSize = 12.sp)
                    } else {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The selection is cleared at once, while DuplicateList runs afterwards
                            // with the list and items captured at the click.
                            OutlinedButton(onClick = { lifecycleScope.launch { DuplicateList(this@MainActivity, list, itemsState).run() }; selected = null }) { FinishListLabel() }
                            OutlinedButton(onClick = { showDelete = true }) { DeleteListLabel() }
                        }
                    }
                    // Unlike finish, confirming deletion clears the selection and closes the
                    // dialog only after removeList returns inside the coroutine.
                    if (showDelete) AlertDialog(onDismissRequest = { showDelete = false }, confirmButton = { DeleteConfirmButton { lifecycleScope.launch { removeList(list); selected = null; showDelete = false } } }, dismissButton = { DeleteDismissButton { showDelete = false } }, title = { DeleteDialogTitle() }, text = { DeleteDialogText() })
                }
            }
        }
    }

    private suspend fun createList(title: String) = dao.addList(ShopList(title = title))

    private suspend fun removeList(list: ShopList) = dao.deleteList(list.id)

    fun toggleItem(item: ShopItem) = ToggleItemOnClick(this, item)()

    fun deleteItem(item: ShopItem) = DeleteItemOnClick(this, item)()

    /** Splits typed text on commas and line breaks and adds each non-blank entry to the list. */
    suspend fun addItems(listId: Long, raw: String) {
        // Each piece is trimmed before its trailing periods are removed, so "milk, eggs. \nbread"
        // gives milk, eggs and bread, and empty pieces such as the one between ", ," are dropped.
        raw.split(',', '\n').map { it.trim().trimEnd('.') }.filter { it.isNotBlank() }
            .forEach { dao.addItem(ShopItem(listId = listId, name = it)) }
    }

    private fun schedule(list: ShopList, items: List<ShopItem>) {
        val details = buildString {
            append("BLOB // SHOP list: ${list.title}\n\n")
            // One line per item, marked with a check if collected and an empty box otherwise.
            items.forEach { item -> append(if (item.checked) "✓ " else "☐ ").append(item.name).append('\n') }
            append("\nOpen BLOB // SHOP to update the live checklist.")
        }
        // ACTION_INSERT on the Events content URI opens a calendar app's new-event editor
        // prefilled with the title and the description; the app itself writes nothing to the
        // calendar.
        val intent = Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, "Shopping // ${list.title}")
            .putExtra(CalendarContract.Events.DESCRIPTION, details)
        try { startActivity(intent) } catch (_: ActivityNotFoundException) {
            Toast.makeText(this, "Install or enable a calendar app to schedule shopping", Toast.LENGTH_LONG).show()
        }
    }
}

@Composable private fun ListTitleLabel() = Text("NEW LIST TITLE")
@Composable private fun AddListLabel() = Text("ADD LIST")
@Composable private fun EntryLabel() = Text("ITEMS, SEPARATED BY COMMAS")
@Composable private fun AddEntryLabel() = Text("ADD")
@Composable private fun SpeechLabel() = Text("SPEAK ITEMS")
@Composable private fun ScheduleLabel() = Text("SCHEDULE")
@Composable private fun StartShoppingLabel() = Text("START SHOPPING")
@Composable private fun FinishListLabel() = Text("FINISH LIST")
@Composable private fun DeleteListLabel() = Text("DELETE LIST")
@Composable private fun DeleteDialogTitle() = Text("DELETE THIS LIST?")
@Composable private fun DeleteDialogText() = Text("THE LIST AND ALL ITS ITEMS WILL BE GONE.")
@Composable private fun DeleteConfirmButton(onClick: () -> Unit) = TextButton(onClick) { Text("DELETE") }
@Composable private fun DeleteDismissButton(onClick: () -> Unit) = TextButton(onClick) { Text("KEEP") }
