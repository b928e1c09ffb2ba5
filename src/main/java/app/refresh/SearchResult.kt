package app.refresh

/**
 * The search state that [RefreshLoop.onStateChanged] is given: its refresh loop runs while the
 * state is [Found]. The code names no other state.
 */
enum class SearchResult {
    Found
}
