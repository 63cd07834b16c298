/*
 * Pages search results for a SearchQuery, sending the page number, size and query in one request
 * per load. Keys are 1-based page numbers: there is no previous key on page 1, and no next key
 * once a page reaches the server's hit count. Any failure is logged and returned as
 * LoadResult.Error.
 */
package paging

import android.util.Log

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.wellero.android.model.Biblio
import com.wellero.android.model.BiblioSearchRequest
import com.wellero.android.model.SearchQuery

import app.network.ClientHolder

class SearchPagingSource(private val query: SearchQuery) : PagingSource<Int, Biblio>() {

    private val pageSize = 10

    override fun getRefreshKey(state: PagingState<Int, Biblio>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val anchorPage = state.closestPageToPosition(anchorPosition) ?: return null
        // A null result makes the refresh load with a null key, which load treats as page 1.
        return anchorPage.prevKey?.plus(1) ?: anchorPage.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): PagingSource.LoadResult<Int, Biblio> {
        return try {
            val nextPage = params.key ?: 1 // Default to page 1 if null
            val request = BiblioSearchRequest(nextPage, pageSize, query)
            val searchPageWrapper =
                ClientHolder.instance.api().search(request)

            // For example, page 2 of size 10 with 20 hits gives 20 >= 20, so the second page is
            // the last.
            val isLastPage = (nextPage * pageSize >= searchPageWrapper.hits.paginator.count)
            val prevKey = if (nextPage == 1) null else nextPage - 1
            val nextKey = if (isLastPage) null else nextPage + 1

            LoadResult.Page(
                data = searchPageWrapper.hits.results,
                prevKey = prevKey,
                nextKey = nextKey
            )
        } catch (exception: Exception) {
            Log.e("ReaderApp", "SearchPagingDataSource load:${exception}")
            return LoadResult.Error(exception)
        }
    }
}
