package work.theblobproject.shop

// Splits a spoken item list into clean shop item names. Voice input is noisy: it joins items
// with separators — 'and', 'next item', commas, semicolons, line breaks —, carries terminal
// punctuation, and items often open with a 'don't forget' carrier phrase. So we split on those
// separators, trim each item, drop the carrier phrase from the front of each one, and skip blanks.
fun parseDictatedItems(raw: String): List<String> =
    raw.split(Regex("""(?i)\bnext\s+item\b|\band\b|[,;\r\n]+"""))
        .map { it.trim().trimEnd('.', '!', '?').trim() }
        .map { it.replace(Regex("""(?i)^don['’]?t\s+forget\s+(?:the\s+)?"""), "").trim() }
        .filter { it.isNotBlank() }
