// Stand-in for Baidu's PoiDetailSearchResult (not served here): PoiSearch never sends this kind of answer, as no
// detail or indoor search is made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
