package org.normebex.ui.miniProgram

/** A page of search hits, as `{"data":{"apps":[...]}}`. */
class SearchResponse(var data: Data? = null) {
    class Data(var apps: List<SearchResultItem>? = null)
}
