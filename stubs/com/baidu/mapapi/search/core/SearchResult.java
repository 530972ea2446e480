// Stand-in for Baidu's search answer base (not served here): how the search went.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
